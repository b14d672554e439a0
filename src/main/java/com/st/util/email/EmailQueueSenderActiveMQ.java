package com.st.util.email;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.SendFailedException;
import javax.servlet.http.HttpServletRequest;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.IndentPrinter;

/**
 * Sends an email job to an ActiveMQ JMS queue. The connection parameters for
 * the queue server are set in the admin parameters:
 * <ul>
 * <li>QUEUE_SERVER
 * <li>QUEUE_PORT
 * <li>QUEUE_NAME
 * <li>QUEUE_USER
 * <li>QUEUE_PASSWORD
 * </ul>
 */
public class EmailQueueSenderActiveMQ {

	static Thread mailConsumer = null;
	static String user = Parameters.QUEUE_USER;
	static String password = Parameters.QUEUE_PASSWORD;
	static String url = "tcp://" + Parameters.QUEUE_SERVER + ":" + Parameters.QUEUE_PORT;
	static String subject = Parameters.QUEUE_NAME; 
	static EmailQueueReceiverActiveMQ emailQueueRecieverActiveMQ;


	/**
	 * Sens a email messages to an JMS Queue The connection parameters for the
	 * JMS Server are set in the Admin parameters:
	 * <ul>
	 * <li>QUEUE_SERVER
	 * <li>QUEUE_PORT
	 * <li>QUEUE_NAME
	 * <li>QUEUE_USER
	 * <li>QUEUE_PASSWORD
	 * </ul>
	 * In test mode the connection parameters are taken from the request and
	 * the message is consumed right away.
	 * 
	 * @param data
	 *            the EmaiData contains all the general inforamtion about the
	 *            email and the lists of reciber sand documents
	 * @throws JMSException
	 *             if something goes wrong when sending the message to the
	 *             JMS queue this exception will be thrown
	 */
	public static void sendMesage(EmailData data, boolean test, HttpServletRequest request) throws JMSException, SendFailedException, IOException, DogmaException {

		String user = EmailQueueSenderActiveMQ.user;
		String password = EmailQueueSenderActiveMQ.password;
		String url = EmailQueueSenderActiveMQ.url;
		String subject = EmailQueueSenderActiveMQ.subject;
		Connection connection = null;
		try {
			
			
			if(!test) {
				if (mailConsumer == null || !mailConsumer.isAlive()) {
					emailQueueRecieverActiveMQ = new EmailQueueReceiverActiveMQ();
					emailQueueRecieverActiveMQ.setStillRun(true);
					emailQueueRecieverActiveMQ.setUser(user);
					emailQueueRecieverActiveMQ.setUrl(url);
					emailQueueRecieverActiveMQ.setSubject(subject);
					emailQueueRecieverActiveMQ.setPassword(password);
					mailConsumer = new Thread(emailQueueRecieverActiveMQ);
					mailConsumer.setDaemon(true);
					mailConsumer.start();
				}
			} else {
				user = request.getParameter("prmtQueUser");
				password = request.getParameter("prmtQuePassword");
				url = "tcp://" + request.getParameter("prmtQueServer") + ":" + request.getParameter("prmtQuePort");
				subject = request.getParameter("prmtQueName");
			}

			
			ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
					user, password, url);
			connection = connectionFactory.createConnection();
			connection.start();
			Session session = connection.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			Destination destination = session.createQueue(subject);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			ByteArrayOutputStream bstream = new ByteArrayOutputStream();
			ObjectOutput systre = new ObjectOutputStream(bstream);
			systre.writeObject(data);
			systre.close();
			byte[] emaiByteArray = bstream.toByteArray();

			String temp = "";
			for (int i = 0; i < emaiByteArray.length; i++) {
				temp += emaiByteArray[i] + "|";
			}

			TextMessage message = session.createTextMessage(temp);
			producer.send(message);
			ActiveMQConnection amqConnection = (ActiveMQConnection) connection;
			amqConnection.getConnectionStats()
					.dump(new IndentPrinter());
			if(test) {
				EmailQueueReceiverActiveMQ emailQueueReceiver = new EmailQueueReceiverActiveMQ();
				emailQueueReceiver.consumeTest(user, password, url, subject);
			}
		} catch (JMSException e) {
			throw e;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable th) {
			}
		}
	}
	
	public static void reloadParameters() {
		user = Parameters.QUEUE_USER;
		password = Parameters.QUEUE_PASSWORD;
		url = "tcp://" + Parameters.QUEUE_SERVER + ":" + Parameters.QUEUE_PORT;
		subject = Parameters.QUEUE_NAME; 
		if(emailQueueRecieverActiveMQ !=null ) {
			emailQueueRecieverActiveMQ.setStillRun(false);
			emailQueueRecieverActiveMQ.setUser(user);
			emailQueueRecieverActiveMQ.setUrl(url);
			emailQueueRecieverActiveMQ.setSubject(subject);
			emailQueueRecieverActiveMQ.setPassword(password);
		}
		mailConsumer = null;
	}
	
	
}
