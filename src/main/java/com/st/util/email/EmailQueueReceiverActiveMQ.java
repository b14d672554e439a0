package com.st.util.email;

import com.talvalor.DogmaException;
import com.talvalor.util.DogmaUtil;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.internet.InternetAddress;

import org.apache.activemq.ActiveMQConnectionFactory;

public class EmailQueueReceiverActiveMQ implements MessageListener, ExceptionListener, Runnable {

	private String user;
	private String password;
	private String url;
	private String subject;
	private boolean stillRun;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isStillRun() {
		return stillRun;
	}

	public void setStillRun(boolean stillRun) {
		this.stillRun = stillRun;
	}

	/**
	 * Toma un correo de la cola y lo envía en lotes a los destinatarios, copias y copias ocultas.
	 *
	 * @throws DogmaException
	 */
	public void consume() throws DogmaException {

		Connection conn = null;

		try {
			ActiveMQConnectionFactory connFactory = new ActiveMQConnectionFactory(
					this.user, this.password, this.url);

			conn = connFactory.createConnection();
			conn.setExceptionListener(this);
			conn.start();
			Session sesion = conn.createSession(false, Session.CLIENT_ACKNOWLEDGE);

			/*
			 * A message queue uses a point-to-point (PTP) model, i.e. an
			 * application sends a message to another by specifying a message
			 * queue as the destination. Queue names are unique within each JMS
			 * provider.
			 */
			Queue destination = sesion.createQueue(this.subject);

			/*
			 * Productor sin destino fijo
			 */
			MessageProducer clientProduce = sesion
					.createProducer(null);

			/*
			 * Specifies the delivery mode of the message. The persistent mode
			 * instructs the JMS provider to log the message to stable storage,
			 * thus guaranteeing that the message will not be lost in the event
			 * of a provider failure. The non-persistent mode does not require
			 * the provider to store the message, nor is the client required to
			 * confirm receipt of the message. The result is better performance
			 * at the cost of reduced reliability. By default, DeliveryMode is
			 * set to PERSISTENT. The value is taken from the JMSDeliveryMode
			 * header field when sent.
			 */
			clientProduce.setDeliveryMode(DeliveryMode.PERSISTENT);

			/**
			 * Obtenemos el consumidor del mensaje de la cola
			 */
			MessageConsumer consumer = sesion.createConsumer(destination);

			/*
			 * Se cuelga por 1 segundo esperando un mensaje en la cola.
			 */
			Message emailMessage = consumer.receive(1000);
			if (emailMessage != null && (emailMessage instanceof TextMessage)) {
				TextMessage message = (TextMessage) emailMessage;

				/* Recrear el correo a partir de la cadena */
				String stringBytes[] = StringUtil.split(message.getText(), "|", false);
				byte[] bytes = new byte[stringBytes.length];
				for (int i = 0; i<stringBytes.length; i++) {
					bytes[i] = Byte.parseByte(stringBytes[i]);
				}

				ObjectInputStream readEmail = new ObjectInputStream(
						new ByteArrayInputStream(bytes));
				readEmail.setObjectInputFilter(EmailData.QUEUE_FILTER);
				EmailData data = null; //Keep the original data to resending to other clients
				EmailData copy = null; //The copy of the original EmailData with a batch of recipients
				data = (EmailData) readEmail.readObject();
				readEmail.close();

				/*
				 * Colección de recibers para recorrer uno por uno y respetar la
				 * definición lógica entre lo para y lo con copia
				 */
				Collection<String []> tos = data.getRecibers().values();
				InternetAddress [] ccs = data.getCcRecibersAddresses();
				InternetAddress [] bccs = data.getBccRecibersAddresses();

				//SEND EMAIL
				//To avoid send to all recibers in the same time and exceeds the max recibers number allowed by mail servers we implement this send 
				//in batches.
				int maxSize = 10;
				Iterator<String[]> toIterator = tos.iterator();
				copy = new EmailData();
				copy.setSubject(data.getSubject());
				copy.setMessage(data.getMessage());
				copy.addDocuments(data.getDocuments());
				DogmaUtil.setEmailData(copy);
				String [] mainReciber = null;
				int sends = 0;
				while (toIterator.hasNext()) {
					if(sends < maxSize){
						//Keep adding recibers
						mainReciber = toIterator.next();
						copy.addReciber(mainReciber [0],mainReciber[1]);
						sends++;
					}else{
						//Send the email
						EmailSender.send(copy);
						//Clear the recipients of the copy
						copy.setRecibers(new HashMap<String, String[]>());
						copy.setAddresses(null);
						sends = 0;
					}
				}
				
				if(copy.getRecibers().values().size() > 0){
					//Send the email because is the last mail
					EmailSender.send(copy);	
				}

				/*
				 * Cicla las colecciones de cc y bcc para distribuir correo
				 */
				//SEND EMAIL CC
				boolean send = false;
				copy = new EmailData();
				copy.setSubject(data.getSubject());
				copy.setMessage(data.getMessage());
				copy.addDocuments(data.getDocuments());
				DogmaUtil.setEmailData(copy);
				int i, j;
				for (i = 0; i < (ccs.length / maxSize + 1); i++) {
					for (j = 0; j < maxSize; /* incrementa por otra parte */) {

						if (ccs.length > (i * maxSize) + j) {
							copy.addCcReciber( ccs [ (i * maxSize) + j ].getAddress(), ccs [ (i * maxSize) + j ].getPersonal() );
							send = true;
							j++;
						}else{
							/*
							 * En caso que no se alcance a cumplir el bloque se envía los restantes
							 */
							if(send){
								EmailSender.send(copy);
								send = false;
							}
							j = maxSize;
						}
					}

					if(send){
						EmailSender.send(copy);
					}
					send = false;
					copy = new EmailData();
					copy.setSubject(data.getSubject());
					copy.setMessage(data.getMessage());
					copy.addDocuments(data.getDocuments());
					DogmaUtil.setEmailData(copy);
				}
				
				
				//SEND EMAIL BCC
				send = false;
				copy = new EmailData();
				copy.setSubject(data.getSubject());
				copy.setMessage(data.getMessage());
				copy.addDocuments(data.getDocuments());
				DogmaUtil.setEmailData(copy);
				for (i = 0; i < (bccs.length / maxSize + 1); i++) {
					for (j = 0; j < maxSize; /* incrementa por otra parte */) {

						if (bccs.length > (i * maxSize) + j) {

							copy.addBccReciber( bccs [ (i * maxSize) + j ].getAddress(), bccs [ (i * maxSize) + j ].getPersonal() );
							send = true;
							j++;
						}else{

							/*
							 * En caso que no se alcance a cumplir el bloque se envía los restantes
							 */
							if(send){
								EmailSender.send(copy);
								send = false;
							}
							j = maxSize;
						}
					}

					if(send){
						EmailSender.send(copy);
					}
					send = false;
					copy = new EmailData();
					copy.setSubject(data.getSubject());
					copy.setMessage(data.getMessage());
					copy.addDocuments(data.getDocuments());
					DogmaUtil.setEmailData(copy);
				}
			}
			if (emailMessage != null) {
				emailMessage.acknowledge();
			}
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable ignore) {
			}
		}
	}

	public void onMessage(Message message) {}
	public void onException(JMSException exception) {}

	@Override
	public void run() {
		int intents = 0;
		while(this.isStillRun()){
			try {
				this.consume();
				Thread.sleep(5000L);
				intents = 0;
			} catch (DogmaException e) {
				intents++;
				Log.debug("Mail error: " + e.getMessage() + " stacktrace: " + e.getCompleteStackTrace());
			} catch (InterruptedException e) {
				intents++;
				Log.debug(e.getMessage());
			}
			if(intents == 3){
				this.stillRun = false;
			}
		}
	}


	/**
	 * Consume la cola de email con los parametros definidos y envia al primer mail encolado.
	 *
	 * @throws DogmaException
	 */
	public void consumeTest(String user, String password, String url, String subject) throws DogmaException {

		Connection conn = null;

		try {
			ActiveMQConnectionFactory connFactory = new ActiveMQConnectionFactory(
					user, password, url);

			conn = connFactory.createConnection();
			conn.setExceptionListener(this);
			conn.start();
			Session sesion = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);

			/*
			 * A message queue uses a point-to-point (PTP) model, i.e. an
			 * application sends a message to another by specifying a message
			 * queue as the destination. Queue names are unique within each JMS
			 * provider.
			 */
			Queue destination = sesion.createQueue(subject);

			/*
			 * Productor sin destino fijo
			 */
			MessageProducer clientProduce = sesion
					.createProducer(null);
			/*
			 * Specifies the delivery mode of the message. The persistent mode
			 * instructs the JMS provider to log the message to stable storage,
			 * thus guaranteeing that the message will not be lost in the event
			 * of a provider failure. The non-persistent mode does not require
			 * the provider to store the message, nor is the client required to
			 * confirm receipt of the message. The result is better performance
			 * at the cost of reduced reliability. By default, DeliveryMode is
			 * set to PERSISTENT. The value is taken from the JMSDeliveryMode
			 * header field when sent.
			 */
			clientProduce.setDeliveryMode(DeliveryMode.PERSISTENT);

			/*
			 * Obtenemos el consumidor del mensaje de la cola
			 */
			MessageConsumer consumer = sesion.createConsumer(destination);

			/*
			 * Se cuelga por 1 segundo esperando un mensaje en la cola.
			 */
			Message emailMessage = consumer.receive(1000);
			if (emailMessage != null && (emailMessage instanceof TextMessage)) {
				TextMessage message = (TextMessage) emailMessage;

				/* Recrear el correo a partir de la cadena */
				String stringBytes[] = StringUtil.split(message.getText(), "|", false);
				byte[] bytes = new byte[stringBytes.length];
				for (int i = 0; i<stringBytes.length; i++) {
					bytes[i] = Byte.parseByte(stringBytes[i]);
				}

				ObjectInputStream readEmail = new ObjectInputStream(new ByteArrayInputStream(bytes));
				readEmail.setObjectInputFilter(EmailData.QUEUE_FILTER);
				EmailData emailData = null;
				emailData = (EmailData) readEmail.readObject();
				readEmail.close();

				EmailSender.send(emailData);
			}

		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Throwable ignore) {
			}
		}
	}
}
