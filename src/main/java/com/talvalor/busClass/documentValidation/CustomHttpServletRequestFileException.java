package com.talvalor.busClass.documentValidation;

import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;

/**
 * An uploaded file refused by a document validator. The message says why: VIRUS_FOUND,
 * MAGIC_BYTES_CHECK_FAILED, or a text of the validator's own that is shown to the user.
 */
public class CustomHttpServletRequestFileException extends HttpServletRequestFileException {

	private static final long serialVersionUID = 1L;

	public CustomHttpServletRequestFileException(String message) {
		super(message);
	}
}
