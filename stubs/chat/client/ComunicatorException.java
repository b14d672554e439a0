/*
 * Replaces chat.client.ComunicatorException (the chat server's client error; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.client;

/**
 * A chat command or connection that failed, with a code.
 */
public class ComunicatorException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The code of a server that cannot be reached or spoken to. */
	public static final int NO_SERVER = -1;

	private final int code;

	public ComunicatorException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
