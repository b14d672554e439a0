/*
 * Application exception over DogmaException that can carry a retry flag; the wrapping constructor
 * leaves retryable false, and only the message constructor sets it.
 */
package biz.lanrevik.apia.exception;

import com.talvalor.DogmaException;

public class ApiaException extends DogmaException {

	private static final long serialVersionUID2 = -4203678458454341396L;

	private boolean retryable;

	public ApiaException(Exception e){
		super(e);
	}
	
	public ApiaException(String message, boolean retryable) {
		super(message);
		this.retryable=retryable;
	}
	
	public boolean isRetryable() {
		return retryable;
	}

}
