/*
 * Replaces com.ithit.webdav.server.Logger (IT Hit WebDAV Server for Java, a licensed library
 * served by no public registry).
 */
package com.ithit.webdav.server;

/**
 * Where the WebDAV engine writes its log.
 */
public interface Logger {

	void logDebug(String message);

	void logError(String message, Throwable error);
}
