package com.talvalor.busClass.object;

/**
 * A message carries two separate statuses: one for its transfer on the bus and one for the process
 * that handled it.
 */
public interface IMessage {
	public enum ProcessStatus {
		PROCESSED_OK,PROCESSED_ERROR,PROCESSED_ALREADY_EXECUTED,PROCESSED_UNKNWON;
	}
	
	public IElementMessage getElementTransfer();
	
	/**
	 * @return The status of the publish response (OK, Error, ...)
	 */
	public IChannelConnector.StatusSendTransfer getTransferStatus();
	
	/**
	 * @return The description of the status during transfer in the bus
	 */
	public String getTransferStatusDescription();
	
	/**
	 * @return The status of the process that process the message (OK,Error,...)
	 */
	public ProcessStatus getProcessStatus();
	
	/**
	 * @return Description of the process status at processing time
	 */
	public String getProcessStatusDescription();
	
}
