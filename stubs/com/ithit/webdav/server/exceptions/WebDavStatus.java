/*
 * Replaces com.ithit.webdav.server.exceptions.WebDavStatus (IT Hit WebDAV Server for Java, a
 * licensed library served by no public registry).
 */
package com.ithit.webdav.server.exceptions;

/**
 * An HTTP status that a WebDAV request ends with.
 */
public final class WebDavStatus {

	public static final WebDavStatus INTERNAL_ERROR = new WebDavStatus(500, "Internal Server Error");

	private final int code;
	private final String description;

	private WebDavStatus(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		return code + " " + description;
	}
}
