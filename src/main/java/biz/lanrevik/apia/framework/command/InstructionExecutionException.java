/*
 * Exception raised while running instructions, optionally tagged with the uid of the failing
 * instruction. When it wraps a variable-engine or variable value-type exception, it reports the
 * cause's own message in place of its own.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.variable.VariableEngineException;
import biz.lanrevik.apia.framework.command.variable.VariableVo;

public class InstructionExecutionException extends Exception {
	private static final long serialVersionUID = 2568791226491220523L;
	private String instructionUid;
	
	public InstructionExecutionException(String message) {
		super(message);
	}
	
	public InstructionExecutionException(Exception ex) {
		super(ex);
	}
	
	public InstructionExecutionException(String message, Exception ex) {
		super(message, ex);
	}
	
	public InstructionExecutionException(Throwable ex) {
		super(ex);
	}

	/**
	 * With a known cause, the cause's message is returned; for example, wrapping a
	 * VariableEngineException with message "bad name" through the single-argument constructor
	 * gives "bad name" rather than the cause's class name followed by ": bad name", and a message
	 * given alongside such a cause is replaced.
	 */
	@Override
	public String getMessage() {
		if (!isKnownMessage()) 
			return super.getMessage();
		
		if (super.getCause() == null)
			return super.getMessage();
		
		if (super.getCause() instanceof VariableEngineException) 
			return super.getCause().getMessage();
		
		else if (super.getCause() instanceof VariableVo.NotSupportedValueType) 
			return super.getCause().getMessage();

		else if (super.getCause() instanceof VariableVo.InvalidaValueType) 
			return super.getCause().getMessage();
		
		return super.getMessage(); 
	}

	/**
	 * True when there is no cause or the cause is one of the three variable exception types; any
	 * other cause makes getMessage fall back to the standard message.
	 */
	public boolean isKnownMessage() {
		if (super.getCause() == null)
			return true;
		
		if (super.getCause() instanceof VariableEngineException) 
			return true;
		
		else if (super.getCause() instanceof VariableVo.NotSupportedValueType) 
			return true;

		else if (super.getCause() instanceof VariableVo.InvalidaValueType) 
			return true;
		
		return false;
	}

	public String getInstructionUid() {
		return instructionUid;
	}

	public void setInstructionUid(String instructionUid) {
		this.instructionUid = instructionUid;
	}

}
