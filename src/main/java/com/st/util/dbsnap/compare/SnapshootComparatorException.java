/*
 * Checked exception for comparison failures; parser and I/O errors are wrapped by message only.
 */
package com.st.util.dbsnap.compare;

public class SnapshootComparatorException extends Exception {

	private static final long serialVersionUID = 4186823368573723061L;

	public SnapshootComparatorException(String message) {
		
		super(message);
		
	}
	
}
