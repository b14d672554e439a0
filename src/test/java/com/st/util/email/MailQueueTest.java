/*
 * Runs the mail queue end to end against an ActiveMQ broker and a Wiser SMTP server started inside
 * each test. A third test checks what the queue receiver does with a queued object of a foreign
 * class. Each mail test saves the Parameters fields it overrides and points them at the local
 * servers. It then calls EmailQueueSender.reloadParameters, and in finally it restores the saved
 * values and reloads again. Delivery happens on another thread, so the tests poll every 200 ms up
 * to a deadline instead of checking once.
 */
package com.st.util.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.mail.internet.MimeMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.subethamail.wiser.Wiser;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.util.DogmaUtil;

/**
 * The mail queue (prmtUseMailQueue, prmtQueImpl ACTIVEMQ): a mail that the program sends through
 * DogmaUtil.sendMail goes to the ActiveMQ queue of the queue parameters, the queue's consumer thread
 * takes it off and sends it to the SMTP server of the mail parameters. Both servers run in this
 * JVM on this machine (an ActiveMQ broker, SubEthaSMTP's Wiser). Skipped when the database of
 * scripts/db.sh, from which the parameters load, is not reachable.
 */
class MailQueueTest {

	/**
	 * Opens and closes one connection. Any SQLException is taken to mean the database is out of
	 * reach, and the calling test is skipped.
	 */
	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Binding port 0 lets the system choose a free port, which is read before the socket closes.
	 * The port is known to be free only at that moment, not when the server later binds it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void queuedMailReachesTheSmtpServer() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// Set before Parameters is first read in this test, so the application path points into
		// the temporary folder.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);

		BrokerService broker = new BrokerService();
		// A non-persistent broker without JMX keeps no messages beyond its own lifetime and opens
		// no management connector.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		int queuePort = freePort();
		broker.addConnector("tcp://localhost:" + queuePort);
		broker.start();
		Wiser smtp = new Wiser();
		smtp.setHostname("localhost");
		smtp.setPort(freePort());
		smtp.start();
		// These values are captured before any override, so the finally block can restore exactly
		// what was loaded.
		boolean useQueue = Parameters.USE_MAIL_QUEUE;
		String host = Parameters.MAIL_HOST, smtpHost = Parameters.MAIL_SMTP_HOST, server = Parameters.QUEUE_SERVER, port = Parameters.QUEUE_PORT;
		Integer smtpPort = Parameters.MAIL_SMTP_PORT;
		try {
			Parameters.USE_MAIL_QUEUE = true;
			Parameters.QUEUE_IMPLEMENTATION = "ACTIVEMQ";
			Parameters.QUEUE_SERVER = "localhost";
			Parameters.QUEUE_PORT = String.valueOf(queuePort);
			Parameters.MAIL_HOST = "localhost";
			Parameters.MAIL_SMTP_HOST = "localhost";
			Parameters.MAIL_SMTP_PORT = smtp.getServer().getPort();
			EmailQueueSender.reloadParameters();

			// A true result only says the call succeeded; whether the mail actually arrives is
			// checked by polling Wiser below.
			assertTrue(DogmaUtil.sendMail(new String[] { "clerk@localhost" }, null, null, "Order 17 is ready",
					"<p>The order can be reviewed.</p>", null, false, null));

			long until = System.currentTimeMillis() + 20000;
			// Waits at most 20 seconds and leaves as soon as Wiser holds a message.
			while (smtp.getMessages().isEmpty() && System.currentTimeMillis() < until) {
				Thread.sleep(200);
			}
			assertEquals(1, smtp.getMessages().size());
			MimeMessage mail = smtp.getMessages().get(0).getMimeMessage();
			assertEquals("Order 17 is ready", mail.getSubject());
			// The envelope receiver is the SMTP recipient address, checked on top of the subject
			// read from the MIME message.
			assertEquals("clerk@localhost", smtp.getMessages().get(0).getEnvelopeReceiver());
		} finally {
			Parameters.USE_MAIL_QUEUE = useQueue;
			Parameters.MAIL_HOST = host;
			Parameters.MAIL_SMTP_HOST = smtpHost;
			Parameters.MAIL_SMTP_PORT = smtpPort;
			Parameters.QUEUE_SERVER = server;
			Parameters.QUEUE_PORT = port;
			EmailQueueSender.reloadParameters();
			smtp.stop();
			broker.stop();
		}
	}

	@Test
	void aMailThatFailsToSendStaysInTheQueue() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);

		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		int queuePort = freePort();
		broker.addConnector("tcp://localhost:" + queuePort);
		broker.start();
		// the SMTP server is down when the first mail is taken off the queue
		Wiser smtp = new Wiser();
		// Wiser is set up here but not started until later, so nothing listens on its port when
		// the first mail is taken off the queue.
		smtp.setHostname("localhost");
		smtp.setPort(freePort());
		boolean useQueue = Parameters.USE_MAIL_QUEUE;
		String host = Parameters.MAIL_HOST, smtpHost = Parameters.MAIL_SMTP_HOST, server = Parameters.QUEUE_SERVER, port = Parameters.QUEUE_PORT;
		Integer smtpPort = Parameters.MAIL_SMTP_PORT;
		try {
			Parameters.USE_MAIL_QUEUE = true;
			Parameters.QUEUE_IMPLEMENTATION = "ACTIVEMQ";
			Parameters.QUEUE_SERVER = "localhost";
			Parameters.QUEUE_PORT = String.valueOf(queuePort);
			Parameters.MAIL_HOST = "localhost";
			Parameters.MAIL_SMTP_HOST = "localhost";
			Parameters.MAIL_SMTP_PORT = smtp.getServer().getPort();
			EmailQueueSender.reloadParameters();

			assertTrue(DogmaUtil.sendMail(new String[] { "clerk@localhost" }, null, null, "Order 17 is ready",
					"<p>The order can be reviewed.</p>", null, false, null));
			long until = System.currentTimeMillis() + 5000;
			// Waits for the static consumer thread to end, which the test takes as the sign that
			// the first send has failed, or for 5 seconds at most. Only then is the server started
			// and the second mail sent.
			while (EmailQueueSenderActiveMQ.mailConsumer.isAlive() && System.currentTimeMillis() < until) {
				Thread.sleep(200);
			}
			// Starting the server now means the first mail can only arrive if it stayed in the
			// queue after the failed attempt.
			smtp.start();
			assertTrue(DogmaUtil.sendMail(new String[] { "clerk@localhost" }, null, null, "Order 18 is ready",
					"<p>The order can be reviewed.</p>", null, false, null));

			until = System.currentTimeMillis() + 30000;
			while (smtp.getMessages().size() < 2 && System.currentTimeMillis() < until) {
				Thread.sleep(200);
			}
			// Two messages show that the failed mail was kept and later delivered alongside the
			// second one.
			assertEquals(2, smtp.getMessages().size());
		} finally {
			Parameters.USE_MAIL_QUEUE = useQueue;
			Parameters.MAIL_HOST = host;
			Parameters.MAIL_SMTP_HOST = smtpHost;
			Parameters.MAIL_SMTP_PORT = smtpPort;
			Parameters.QUEUE_SERVER = server;
			Parameters.QUEUE_PORT = port;
			EmailQueueSender.reloadParameters();
			smtp.stop();
			broker.stop();
		}
	}

	/** A serializable class that is not the mail's; it counts the times a stream builds it. */
	static class Note implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Incremented in readObject, which runs only when a stream rebuilds a Note. Writing a Note
		 * out does not touch it.
		 */
		static int built;
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			built++;
		}
	}

	@Test
	void aQueuedObjectOfAnotherClassIsNotBuilt() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		String url = "tcp://localhost:" + freePort();
		broker.addConnector(url);
		broker.start();
		try {
			// the message in the senders' form: the serialized bytes, each followed by "|"
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(new Note());
			}
			StringBuilder text = new StringBuilder();
			// Each byte becomes its signed decimal value followed by '|'; for example, the byte -1
			// becomes "-1|".
			for (byte b : bytes.toByteArray()) text.append(b).append('|');
			javax.jms.Connection connection = new ActiveMQConnectionFactory(url).createConnection();
			try {
				javax.jms.Session session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
				javax.jms.MessageProducer producer = session.createProducer(session.createQueue("NOTES"));
				producer.send(session.createTextMessage(text.toString()));
				// Two copies are sent, so each of the two receive calls below has a message to
				// take.
				producer.send(session.createTextMessage(text.toString()));
			} finally {
				connection.close();
			}
			// Reset after serialization and sending, so the count covers only what the receiver
			// itself builds.
			Note.built = 0;
			EmailQueueReceiverActiveMQ receiver = new EmailQueueReceiverActiveMQ();
			receiver.setUrl(url);
			receiver.setSubject("NOTES");
			// Both consume and consumeTest are expected to throw DogmaException. built staying at
			// 0 then shows that neither of them turned the bytes back into a Note.
			assertThrows(DogmaException.class, receiver::consume);
			assertThrows(DogmaException.class, () -> receiver.consumeTest(null, null, url, "NOTES"));
			assertEquals(0, Note.built);
		} finally {
			broker.stop();
		}
	}
}
