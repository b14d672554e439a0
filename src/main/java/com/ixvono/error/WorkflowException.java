/*
 * Workflow error holding either a text message or a wrapped cause.
 */
package com.ixvono.error;

public class WorkflowException extends Exception {

	private static final long serialVersionUID = 1L;
	private String message = null;

	public WorkflowException(String message) {
		this.message = message;
	}

	public WorkflowException(Exception ex) {
		super(ex);
		// Copies the cause's stack trace so this exception reports where the cause was thrown.
		super.setStackTrace(ex.getStackTrace());
	}

	@Override
	public String getMessage() {
		if(message!=null){
			return message;
		}
		return super.getMessage();
	}
}
