/*
 * Checked exception whose message is a label key or wrapped error text.
 */
package com.st.util.dbsnap;

public class SnapshootException extends Exception {

	private static final long serialVersionUID = -4616783703637092136L;

	public  SnapshootException(String message){
		super(message);
	}
}
