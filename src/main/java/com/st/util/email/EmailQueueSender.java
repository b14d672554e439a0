package com.st.util.email;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.io.IOException;

import javax.jms.JMSException;
import javax.mail.SendFailedException;
import javax.servlet.http.HttpServletRequest;

/**
 * Sends an email job to a JMS queue, the implementation of he JMS queue will
 * correspond to the parameter QUEUE_IMPLEMENTATION. The posibles values are
 * defined in EmailQueueSender.queueImplementations The connection parameter for the
 * queue server are set in the admin parameters:
 * <ul>
 * <li>QUEUE_IMPLEMENTATION (possible values: EmailQueueSender.queueImplementations
 * <li>QUEUE_SERVER
 * <li>QUEUE_PORT
 * <li>QUEUE_NAME
 * <li>QUEUE_USER
 * <li>QUEUE_PASSWORD
 * </ul>
 */
public class EmailQueueSender {

	final static String ACTIVEMQ = "ACTIVEMQ";
	final static String SWIFTMQ = "SWIFTMQ";
	final static String WEBSPHERE = "WEBSPHERE";
	public final static String[] queueImplementations = {ACTIVEMQ, SWIFTMQ, WEBSPHERE};

	public static void sendMesage(EmailData data, boolean test, HttpServletRequest request) throws JMSException, SendFailedException, IOException, Exception {
		if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(ACTIVEMQ)) {
			EmailQueueSenderActiveMQ.sendMesage(data, test, request);
		} else if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(SWIFTMQ)) {
			EmailQueueSenderSwiftMQ.sendMesage(data, test, request);
		} else if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(WEBSPHERE)) {
			EmailQueueSenderWebsphereMQ.sendMesage(data, test, request);
		} else {
			throw new DogmaException("There is no implementation for " + Parameters.QUEUE_IMPLEMENTATION);
		}
	}
	
	public static void reloadParameters() {
		if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(ACTIVEMQ)) {
			EmailQueueSenderActiveMQ.reloadParameters();
		} else if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(SWIFTMQ)) {
			EmailQueueSenderSwiftMQ.reloadParameters();
		} else if(Parameters.QUEUE_IMPLEMENTATION.equalsIgnoreCase(WEBSPHERE)) {
			EmailQueueSenderWebsphereMQ.reloadParameters();
		} 
	}
	

}
