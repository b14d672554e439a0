/*
 * Routes BI process-update sends and parameter reloads to the queue implementation named by
 * Parameters.BI_QUEUE_IMPLEMENTATION, compared without regard to case; only ActiveMQ has a sender
 * here.
 */
package com.talvalor.bi.queue.process;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.DwProcessVo;

import java.io.IOException;

import javax.jms.JMSException;
import javax.mail.SendFailedException;

public class BIUpdProQueueSender {
	
	static final String ACTIVEMQ = "ACTIVEMQ";
	static final String SWIFTMQ = "SWIFTMQ";
	static final String WEBSPHERE = "WEBSPHERE";
	public static final String[] queueImplementations = {ACTIVEMQ};
		
    public static void sendMessage(DwProcessVo record) throws JMSException, SendFailedException, IOException, Exception
    {
    	// The setting must not be null, since equalsIgnoreCase is called on it. A value that
    	// matches none of the three names throws DogmaException.
    	if (Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(ACTIVEMQ))
    	{
    		BIUpdProQueueSenderActiveMQ.sendMesage(record);
    	}
    	else
    		if (Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(SWIFTMQ) || 
   				Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(WEBSPHERE))
    		{
    		// Todavia no implementadas.     			
			}
    		else
    		{
    			throw new DogmaException("There is no implementation for "+Parameters.BI_QUEUE_IMPLEMENTATION);
    		}
    }

	/**
	 * Uses the same dispatch as sendMessage, but a value that matches none of the names does
	 * nothing instead of throwing.
	 */
	public static void reloadParameters() {
    	if (Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(ACTIVEMQ))
    	{
    		BIUpdProQueueSenderActiveMQ.reloadParameters();
    	}
    	else
    		if (Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(SWIFTMQ) || 
   				Parameters.BI_QUEUE_IMPLEMENTATION.equalsIgnoreCase(WEBSPHERE))
    		{
    		// Todavia no implementadas.     			
			}
    	}
}
