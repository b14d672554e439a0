/*
 * A plain mutable holder for one upload's data: two file names, a file path, a raw HashMap of
 * fields, the servlet request, a size and an exception. No method does any work beyond storing or
 * returning its field, and every field starts as null until its setter is called.
 */
package com.st.util;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class UploadDataX 
{
	private String fileName = null;
	private String uploadedFileName = null;
	private String uploadedFilePath = null;
	/**
	 * Raw HashMap, so key and value types are not checked; getFields returns the same map instance
	 * that was passed to setFields.
	 */
	private HashMap fields = null;
	private HttpServletRequest request = null;
	private Long fileSize = null;
	/**
	 * Held as a plain value; getException returns null unless setException was called with
	 * something else.
	 */
	private Exception exception = null;
	
	public UploadDataX( )
	{
		
	}
	
	public void setException( Exception exception ) {
		this.exception = exception;
	}	
	
	public Exception getException( ) {
		return this.exception;
	}	
	
	public String getUploadedFileName ()
	{
		return uploadedFileName;
	}
	public void setUploadedFileName (String name)
	{
		uploadedFileName = name;
	}
	
	public String getFileName ()
	{
		return fileName;
	}
	public void setFileName (String fileName)
	{
		this.fileName = fileName;
	}
	
	public String getUploadedFilePath() {
		return uploadedFilePath;
	}
	public void setUploadedFilePath(String uploadedFilePath) {
		this.uploadedFilePath = uploadedFilePath;
	}
	public HashMap getFields() {
		return fields;
	}
	public void setFields(HashMap fields) {
		this.fields = fields;
	}
	
	public Long getFileSize() {
		return fileSize;
	}
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public HttpServletRequest getRequest() 
	{
		return request;
	}
	public void setRequest(HttpServletRequest request) 
	{
		this.request = request;
	}
}
