package biz.lanrevik.sdk.http.upload;

import java.io.File;

/**
 * Check applied by HttpServletRequestFile to each uploaded file once it is stored; throwing
 * refuses the file and ends the upload with that exception.
 */
public interface IHttpServletRequestFileValidation {

	/**
	 * @param fileName the name of the file as the client sent it
	 * @param file the stored file
	 */
	void validate(String fileName, File file) throws HttpServletRequestFileException;
}
