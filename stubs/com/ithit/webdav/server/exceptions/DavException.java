/*
 * Replaces com.ithit.webdav.server.exceptions.DavException (IT Hit WebDAV Server for Java, a
 * licensed library served by no public registry).
 */
package com.ithit.webdav.server.exceptions;

/**
 * A WebDAV request that failed, with the status to answer.
 */
public class DavException extends Exception {

	private static final long serialVersionUID = 1L;

	private final WebDavStatus status;

	public DavException(String message, WebDavStatus status) {
		super(message);
		this.status = status;
	}

	public DavException(String message, Throwable cause, WebDavStatus status) {
		super(message, cause);
		this.status = status;
	}

	public WebDavStatus getStatus() {
		return status;
	}
}
