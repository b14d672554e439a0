/*
 * Holds string result codes for processing and sending, plus connector publication labels; the
 * processed and sent OK and error codes share the values "1" and "-1".
 */
package com.dranenor.constants;

public class MTProperties {
	
	public static final String MT_CODE_PROCESSED_OK="1";
	public static final String MT_CODE_PROCESSED_ALREADY_EXECUTED="888";
	public static final String MT_CODE_PROCESSED_ERROR="-1";
	public static final String MT_CODE_PROCESSED_UNKNOWN="-2";
	
	public static final String MT_CODE_SENDED_OK="1";
	public static final String MT_CODE_SENDED_ERROR="-1";
	
	public static final String MT_CONNECTOR_PUBLISHED = "PUBLICADO";
	public static final String MT_CONNECTOR_NOT_PUBLISHED = "NO PUBLICADO";
	
}
