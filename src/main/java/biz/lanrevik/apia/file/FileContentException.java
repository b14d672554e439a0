/*
 * Checked exception that the file extractors use to wrap I/O and parse failures.
 */
package biz.lanrevik.apia.file;

public class FileContentException extends Exception {

	private static final long serialVersionUID = 662745183550302829L;

	public FileContentException(Exception e){
		super(e);
	}
}
