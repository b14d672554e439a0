/*
 * Holds four settings for a validation: a success value and an error value stored as strings, a
 * flag for continuing after an error, and a flag for showing messages as a label. Every setting
 * can be set through the constructor and changed later through its setter.
 */
package biz.lanrevik.apia.framework.command;

public class ValidationInformation {
	private String onSuccess;
	private String onError;
	private boolean onErrorContinue;
	private boolean messagesAsLabel;
	
	/**
	 * The arguments are stored in order as onSuccess, onError, onErrorContinue and
	 * messagesAsLabel.
	 */
	public ValidationInformation(String success, String error, boolean continueOnError, boolean messagesAsLabel) {
		super();
		this.onSuccess = success;
		this.onError = error;
		this.onErrorContinue = continueOnError;
		this.messagesAsLabel = messagesAsLabel;
	}
	
	public String getOnSuccess() {
		return onSuccess;
	}
	
	public void setOnSuccess(String success) {
		this.onSuccess = success;
	}
	
	public String getOnError() {
		return onError;
	}
	
	public void setOnError(String error) {
		this.onError = error;
	}
	
	public boolean isOnErrorContinue() {
		return onErrorContinue;
	}
	
	public void setOnErrorContinue(boolean continueOnError) {
		this.onErrorContinue = continueOnError;
	}
	
	public boolean isMessagesAsLabel() {
		return this.messagesAsLabel;
	}
	
	public void setMessagesAsLabel(boolean messagesAsLabel) {
		this.messagesAsLabel = messagesAsLabel;
	}
}
