package com.talvalor.error;

/**
 * An error whose message is the key of a label: whoever shows it translates the key with
 * LabelManager (BasicInstruction does so for the causes of business class errors).
 */
public class LabelKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public LabelKeyException(String labelKey) {
		super(labelKey);
	}

	public LabelKeyException(String labelKey, Throwable cause) {
		super(labelKey, cause);
	}

	/** The key of the label that says what went wrong. */
	public String getLabelKey() {
		return getMessage();
	}
}
