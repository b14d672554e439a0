/*
 * Holds the results of handling one upload as a mutable bean: two file names (fileName and
 * uploadedFileName), the stored path, the size, a map of fields, the servlet request and a
 * DogmaException. Each property is a plain getter and setter pair with no validation, and every
 * field starts null. Nothing ties the values together, so whoever fills the object must keep them
 * consistent, and readers should check getException before relying on the rest.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class UploadDataX {

	private String fileName = null;
	private String uploadedFileName = null;
	private String uploadedFilePath = null;
	/**
	 * Keys are Strings but values are untyped Object, so readers must cast each value they take
	 * out.
	 */
	private HashMap<String, Object> fields = null;
	private HttpServletRequest request = null;
	/**
	 * Boxed Long, so a size that was never set reads as null rather than 0.
	 */
	private Long fileSize = null;
	private DogmaException exception = null;
	
	public UploadDataX() {
		
	}

	public void setException(DogmaException exception) {
		this.exception = exception;
	}
	
	public DogmaException getException() {
		return this.exception;
	}
	
	public String getUploadedFileName() {
		return uploadedFileName;
	}

	public void setUploadedFileName(String uploadedFileName) {
		this.uploadedFileName = uploadedFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUploadedFilePath() {
		return uploadedFilePath;
	}

	public void setUploadedFilePath(String uploadedFilePath) {
		this.uploadedFilePath = uploadedFilePath;
	}

	public HashMap<String, Object> getFields() {
		return fields;
	}

	public void setFields(HashMap<String, Object> fields) {
		this.fields = fields;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}




	
}
