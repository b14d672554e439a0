package com.st.util.dpt;

/**
 * Clase publica porque debe ser lanzada desde paquetes distintos
 */
public class AssertionFailedError extends InternalError {

	private static final long serialVersionUID	= -5671517451931671997L;

	public AssertionFailedError() {
		super();
	}

	/**
	 * @param s
	 */
	public AssertionFailedError(String s) {
		super(s);
	}

	/**
	 * @param type
	 * @param s
	 */
	public AssertionFailedError(int type, String s) {
		super(s);
	}

}
