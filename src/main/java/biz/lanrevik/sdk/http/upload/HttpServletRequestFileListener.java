package biz.lanrevik.sdk.http.upload;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.fileupload.ProgressListener;

/**
 * Progress of a multipart upload, kept in the session so that other requests can poll it:
 * bytes read, total size, a status and free parameters. HttpServletRequestFile sets STATUS_UPLOADING
 * when parsing starts; the application sets the end states (2 ended, 3 error, 4 too large, and
 * its own codes).
 */
public class HttpServletRequestFileListener implements ProgressListener, Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_ENDED = 2;
	public static final int STATUS_ERROR = 3;
	public static final int STATUS_TOO_LARGE = 4;

	private volatile int status = STATUS_NOT_STARTED;
	private volatile long totalRead;
	private volatile long totalSize = -1;
	private Integer maxFileSize;
	private final HashMap<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * Called by commons-fileupload as the request is read; the size is -1 when unknown.
	 */
	public void update(long bytesRead, long contentLength, int items) {
		this.totalRead = bytesRead;
		this.totalSize = contentLength;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTotalRead() {
		return totalRead;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * The size limit to report to the user, when known.
	 */
	public Integer getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(Integer maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public synchronized void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public synchronized Object getParameter(String name) {
		return parameters.get(name);
	}

	public synchronized void removeParameter(String name) {
		parameters.remove(name);
	}
}
