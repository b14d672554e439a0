package com.st.util.email;

import com.talvalor.DogmaException;
import com.talvalor.util.DogmaUtil;
import com.st.util.StringUtil;
import com.st.util.log.Log;
import com.swiftmq.jms.QueueImpl;
import com.swiftmq.jms.SwiftMQConnectionFactory;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.internet.InternetAddress;

/**
 * Queue Receiver to send e-mail data.
 * Reads serialized e-mail data from a SwiftMQ queue and sends it,
 * splitting the receivers, cc and bcc receivers into groups of ten.
 */
public class EmailQueueReceiverSwiftMQ implements Runnable {

	private String user;
	private String password;
	private String server;
	private String port;
	private String subject;
	private boolean stillRun;

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Tries to consume a queue message, using the server, port and subject
	 * set in this receiver
	 * 
	 * @throws DogmaException
	 *             in case of an exception it wraps the exception and throws
	 *             a DogmaException
	 */
	public void consume() throws DogmaException {

		QueueConnection connection = null;
		try {
			Map myMap = new HashMap();
			myMap.put("socketfactory",
					"com.swiftmq.net.PlainSocketFactory");
			myMap.put("hostname", server);
			myMap.put("port", port);
			myMap.put("keepaliveinterval", "55000");
			myMap.put("reconnect_enabled", "true");
			myMap.put("duplicate_detection_enabled", "true");
			myMap.put("smqp_consumer_cache_size", "1");
			QueueConnectionFactory factory = (QueueConnectionFactory) SwiftMQConnectionFactory
					.create(myMap);
			QueueImpl destination = new QueueImpl(subject);
			connection = StringUtil.notEmpty(user) ? factory.createQueueConnection(user,
					password) : factory.createQueueConnection();
			QueueSession session = connection.createQueueSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			QueueReceiver receiver = session.createReceiver(destination);
			connection.start();
			Message m = receiver.receive();
			if (m != null) {
				if (m instanceof TextMessage) {
					TextMessage message = (TextMessage) m;
					String stringMessage = message.getText();
					String[] byteArray = StringUtil.split(stringMessage, "|", false);
					byte b[] = new byte[byteArray.length];
					for (int i = 0; i < byteArray.length; i++) {
						b[i] = Byte.parseByte(byteArray[i]);
					}
					ObjectInputStream istream = new ObjectInputStream(
							new ByteArrayInputStream(b));
					istream.setObjectInputFilter(EmailData.QUEUE_FILTER);
					EmailData data = (EmailData) istream.readObject();
					istream.close();
					Collection v = data.getRecibers().values();
					InternetAddress[] bcc = data.getBccRecibersAddresses();
					InternetAddress[] cc = data.getCcRecibersAddresses();
					Iterator itera = v.iterator();
					EmailData emailData = new EmailData();
					emailData.setSubject(data.getSubject());
					emailData.setMessage(data.getMessage());
					emailData.addDocuments(data.getDocuments());
					DogmaUtil.setEmailData(emailData);
					String key = null;
					String[] value = null;
					int counter = 0;
					while (itera.hasNext()) {
						if (counter < 10) {
							value = (String[]) itera.next();
							emailData.addReciber(value[0], value[1]);
							counter++;
						} else {
							EmailSender.send(emailData);
							emailData.setRecibers(new HashMap());
							emailData.setAddresses(null);
							counter = 0;
						}
					}
					if (emailData.getRecibers().values().size() > 0) {
						EmailSender.send(emailData);
					}

					// CC EMAIL
					emailData = new EmailData();
					emailData.setSubject(data.getSubject());
					emailData.setMessage(data.getMessage());
					emailData.addDocuments(data.getDocuments());
					DogmaUtil.setEmailData(emailData);
					counter = 0;
					boolean addedCc = false;
					for (int i = 0; i < cc.length / 10 + 1; i++) {
						for (int j = 0; j < 10; j++) {
							if (cc.length > (i * 10) + j) {
								emailData.addCcReciber(cc[i * 10 + j]
										.getAddress(), cc[i * 10 + j]
										.getPersonal());
								addedCc = true;
							} else {
								if (addedCc) {
									EmailSender.send(emailData);
									addedCc = false;
								}
								break;
							}
						}
						if (addedCc) {
							EmailSender.send(emailData);
						}
						addedCc = false;
						emailData = new EmailData();
						emailData.setSubject(data.getSubject());
						emailData.setMessage(data.getMessage());
						emailData.addDocuments(data.getDocuments());
						DogmaUtil.setEmailData(emailData);
					}

					// BCC EMAIL

					emailData = new EmailData();
					emailData.setSubject(data.getSubject());
					emailData.setMessage(data.getMessage());
					emailData.addDocuments(data.getDocuments());
					DogmaUtil.setEmailData(emailData);
					counter = 0;
					boolean addedBcc = false;
					for (int i = 0; i < bcc.length / 10 + 1; i++) {
						for (int j = 0; j < 10; j++) {
							if (bcc.length > (i * 10) + j) {
								emailData.addBccReciber(bcc[i * 10 + j]
										.getAddress(), bcc[i * 10 + j]
										.getPersonal());
								addedBcc = true;
							} else {
								if (addedBcc) {
									EmailSender.send(emailData);
									addedBcc = false;
								}
								break;
							}
						}
						if (addedBcc) {
							EmailSender.send(emailData);
						}
						addedBcc = false;
						emailData = new EmailData();
						emailData.setSubject(data.getSubject());
						emailData.setMessage(data.getMessage());
						emailData.addDocuments(data.getDocuments());
						DogmaUtil.setEmailData(emailData);
					}
				}
			}
			if (m != null) {
				m.acknowledge();
			}
			receiver.close();
			session.close();
			connection.close();
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * Main loop where the queue consumer is running, every 5 seconds the
	 * consume will be invoked. In case of a exception on every loop will add a
	 * error in the scceded attempts variable After three consecutive errors the
	 * while loop will end which means the thread will die
	 */
	public void run() {
		int succededAttemps = 0;
		while (isStillRun()) {
			try {
				consume();
				Thread.sleep(5000);
				succededAttemps = 0;
			} catch (DogmaException dogmaException) {
				succededAttemps++;
				Log.debug("Mail error: " + dogmaException.getMessage()
						+ " stacktrace: "
						+ dogmaException.getCompleteStackTrace());
			} catch (InterruptedException interruptedException) {
				succededAttemps++;
				Log.debug(interruptedException.getMessage());
			}
			if (succededAttemps == 3) {
				stillRun = false;
			}
		}
	}

	/**
	 * Sets the boolean stillRun
	 * 
	 * @param stillRun
	 */
	public void setStillRun(boolean stillRun) {
		this.stillRun = stillRun;
	}

	/**
	 * Returns if the main loop of the consumer service
	 * 
	 * @return true if in the next loop of the consumer should be running, false
	 *         otherwise
	 */
	public boolean isStillRun() {
		return stillRun;
	}

	/**
	 * Tries to consume a queue message
	 * 
	 * @param user
	 *            user needed for the queue server connection
	 * @param password
	 *            password needed for the queue server connection
	 * @param server
	 *            the server where the queue is running
	 * @param port
	 *            the port where the queue service is running
	 * @param subject
	 *            the name of the email queue
	 * @throws DogmaException
	 *             in case of an exception it wraps the exception and throws
	 *             a DogmaException
	 */
	public void consumeTest(String user, String password, String server,
			String port, String subject) throws DogmaException {

		QueueConnection connection = null;
		try {
			Map myMap = new HashMap();
			myMap.put("socketfactory",
					"com.swiftmq.net.PlainSocketFactory");
			myMap.put("hostname", server);
			myMap.put("port", port);
			myMap.put("keepaliveinterval", "55000");
			myMap.put("reconnect_enabled", "true");
			myMap.put("duplicate_detection_enabled", "true");
			myMap.put("smqp_consumer_cache_size", "1");
			QueueConnectionFactory factory = (QueueConnectionFactory) SwiftMQConnectionFactory
					.create(myMap);
			QueueImpl destination = new QueueImpl(subject);
			connection = StringUtil.notEmpty(user) ? factory.createQueueConnection(user,
					password) : factory.createQueueConnection();
			QueueSession session = connection.createQueueSession(false,
					Session.AUTO_ACKNOWLEDGE);
			QueueReceiver receiver = session.createReceiver(destination);
			connection.start();
			Message m = receiver.receive();
			if (m != null) {
				if (m instanceof TextMessage) {
					TextMessage message = (TextMessage) m;
					String stringMessage = message.getText();
					String[] byteArray = StringUtil.split(stringMessage, "|", false);
					byte b[] = new byte[byteArray.length];
					for (int i = 0; i < byteArray.length; i++) {
						b[i] = Byte.parseByte(byteArray[i]);
					}
					ObjectInputStream istream = new ObjectInputStream(
							new ByteArrayInputStream(b));
					istream.setObjectInputFilter(EmailData.QUEUE_FILTER);
					EmailData data = (EmailData) istream.readObject();
					istream.close();
					com.st.util.email.EmailSender.send(data);
				}
			}
			receiver.close();
			session.close();
			connection.close();
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable th) {
			}
		}
	}

}
