package biz.lanrevik.sdk.http.upload;

/**
 * A failed multipart upload. The cause is the commons-fileupload exception when the parsing
 * failed (FileUploadBase.SizeLimitExceededException when the request was too large); a
 * validation refuses a file with its own message.
 */
public class HttpServletRequestFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpServletRequestFileException(String message) {
		super(message);
	}

	public HttpServletRequestFileException(Throwable cause) {
		super(cause);
	}

	public HttpServletRequestFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
