package com.st.util.email;

import com.talvalor.DogmaException;
import com.talvalor.util.DogmaUtil;
import com.ibm.mq.MQC;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.internet.InternetAddress;

public class EmailQueueReceiverWebsphereMQ implements Runnable {

	private String user;
	private String password;
	private String server;
	private String port;
	private String subject;
	private String queueManagerName;
	private String channel;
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
	 * @return the queueManagerName
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}

	/**
	 * @param queueManagerName
	 *            the queueManagerName to set
	 */
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void consume() throws DogmaException {

		try {
			MQEnvironment.hostname = server;
			MQEnvironment.port = Integer.parseInt(port);
			MQEnvironment.channel = channel; // The Channel
			MQEnvironment.userID = user; // userId
			MQEnvironment.password = password; // password
			MQQueueManager qMgr = null;
			MQQueue queue = null;
			String stringMessage;
			try {
				qMgr = new MQQueueManager(queueManagerName);
				int openOptions = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_OUTPUT;
				queue = qMgr.accessQueue(subject, openOptions);
				MQMessage message = new MQMessage();
				MQGetMessageOptions options = new MQGetMessageOptions();
				try {
					queue.get(message, options);
				} catch (MQException e) {
					if (e.reasonCode != CMQC.MQRC_NO_MSG_AVAILABLE) {
						throw e;
					}
					Thread.sleep(5000);
					return;
				}
				stringMessage = message.readUTF();
			} finally {
				try {
					if (queue != null) {
						queue.close();
					}
				} finally {
					if (qMgr != null) {
						qMgr.disconnect();
					}
				}
			}
			if (stringMessage != null && !stringMessage.equalsIgnoreCase("")) {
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

				// CCEMAIL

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
							emailData.addCcReciber(
									cc[i * 10 + j].getAddress(), cc[i * 10 + j]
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

				// BCC EMAIl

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
		} catch (Exception e) {
			throw new DogmaException(e);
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
	 * @param queueName
	 *            the name of the email queue
	 * @param queueManager
	 *            the name of the queue manager
	 * @param channel
	 *            the channel used for the connection
	 * @throws DogmaException
	 *             in case of an exception it wraps the exception and throws
	 *             a DogmaException
	 */
	public void consumeTest(String user, String password, String server,
			String port, String queueName, String queueManager, String channel)
			throws DogmaException {
		try {
			MQEnvironment.hostname = server;
			MQEnvironment.port = Integer.parseInt(port);
			MQEnvironment.channel = channel;
			MQEnvironment.userID = user;
			MQEnvironment.password = password;
			MQQueueManager qMgr = new MQQueueManager(queueManager);
			int openOptions = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_OUTPUT;
			MQQueue queue = qMgr.accessQueue(queueName, openOptions);
			MQMessage message = new MQMessage();
			MQGetMessageOptions options = new MQGetMessageOptions();
			try {
				queue.get(message, options);
			} catch (Exception e) {
				Thread.sleep(5000);
			}
			String stringMessage = message.readUTF();
			queue.close();
			qMgr.disconnect();
			if (stringMessage != null && !stringMessage.equalsIgnoreCase("")) {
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

		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

}
