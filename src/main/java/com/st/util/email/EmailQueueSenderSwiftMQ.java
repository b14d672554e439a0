/*
 * Puts an EmailData object on a SwiftMQ queue and, outside test mode, makes sure a daemon receiver
 * thread is running to consume it. sendMesage serializes the mail with Java serialization, writes
 * each byte as decimal text followed by "|", and sends that string as a non-persistent TextMessage
 * over a connection opened and closed per call. The static connection settings are read from
 * Parameters and shared between this sender and the receiver it starts. reloadParameters rereads
 * them, pushes them to the current receiver with setStillRun(false), and clears mailConsumer so
 * the next non-test send starts a fresh thread. In test mode the settings come from the request
 * instead, no thread is started, and a new receiver runs consumeTest once after sending.
 */
package com.st.util.email;

import com.talvalor.Parameters;
import com.swiftmq.jms.QueueImpl;
import com.swiftmq.jms.SwiftMQConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.servlet.http.HttpServletRequest;

/**
 * Envio asincrono de correos mediante una cola SwiftMQ
 * 
 */
public class EmailQueueSenderSwiftMQ {

  /**
   * Null until the first non-test send and after reloadParameters; a thread that has ended is also
   * replaced on the next send.
   */
  static Thread mailConsumer = null;
  static String user = Parameters.QUEUE_USER;
  static String password = Parameters.QUEUE_PASSWORD;
  static String server = Parameters.QUEUE_SERVER;
  static String port = Parameters.QUEUE_PORT;
  /**
   * Queue name and router joined with "@", for example "mail" and "r1" give "mail@r1".
   */
  static String subject = Parameters.QUEUE_NAME + "@" + Parameters.QUEUE_SWIFT_ROUTER;
  static EmailQueueReceiverSwiftMQ emailQueueReceiver;

  public static void sendMesage(EmailData email, boolean test, HttpServletRequest request) throws JMSException,
      IOException, Exception {

    String txtUser = user;
    String txtPassword = password;
    String txtServer = server;
    String txtPort = port;
    String txtSubject = subject;
    Connection conn = null;

    try {
      if (!test) {
        // Only one receiver thread is kept; as a daemon it does not keep the JVM alive.
        if (mailConsumer == null || !mailConsumer.isAlive()) {
          emailQueueReceiver = new EmailQueueReceiverSwiftMQ();
          emailQueueReceiver.setStillRun(true);
          emailQueueReceiver.setUser(user);
          emailQueueReceiver.setSubject(subject);
          emailQueueReceiver.setServer(server);
          emailQueueReceiver.setPort(port);
          emailQueueReceiver.setPassword(password);
          mailConsumer = new Thread(emailQueueReceiver);
          mailConsumer.setDaemon(true);
          mailConsumer.start();
        }
      } else {
        // Every setting is replaced by a request value here; a missing parameter becomes null.
        txtUser = request.getParameter("prmtQueUser");
        txtPassword = request.getParameter("prmtQuePassword");
        txtServer = request.getParameter("prmtQueServer");
        txtPort = request.getParameter("prmtQuePort");
        txtSubject = request.getParameter("prmtQueName");
      }

      Map<String, String> props = new HashMap<String, String>();
      props.put("socketfactory","com.swiftmq.net.PlainSocketFactory");
      props.put("hostname", txtServer);
      props.put("port", txtPort);
      props.put("keepaliveinterval", "55000");
      props.put("reconnect_enabled", "true");
      props.put("duplicate_detection_enabled", "true");
      props.put("smqp_consumer_cache_size", "1");

      QueueConnectionFactory factory =
          (QueueConnectionFactory) SwiftMQConnectionFactory.create(props);

      QueueImpl dest = new QueueImpl(txtSubject);

      // A null or empty user opens the connection without credentials.
      conn = txtUser != null && txtUser.length() > 0 ? factory.createQueueConnection(txtUser,
          txtPassword) : factory.createQueueConnection();

      Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
      MessageProducer producer = session.createProducer(dest);
      producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutput out = null;
      out = new ObjectOutputStream(bos);
      out.writeObject(email);
      out.close();

      // the serialized mail travels as its bytes separated by "|"
      byte[] result = bos.toByteArray();
      // Bytes are signed, so values such as -84 and 5 become "-84|5|"; the string grows with each
      // byte appended.
      String emailSerialized = "";
      for (int i = 0; i < result.length; i++) {
        emailSerialized += result[i] + "|";
      }

      TextMessage message = session.createTextMessage(emailSerialized);
      producer.send(message);

      producer.close();
      session.close();
      // The finally block closes the connection again and ignores any error from that second
      // close.
      conn.close();

      // The test consumer connects on its own with the same settings, after this connection is
      // closed.
      if (test) {
        EmailQueueReceiverSwiftMQ st = new EmailQueueReceiverSwiftMQ();
        st.consumeTest(txtUser, txtPassword, txtServer, txtPort, txtSubject);
      }

    } catch (JMSException e) {
      throw e;
    } catch (Exception e) {
      throw e;
    } finally {
      try {
        if (conn != null)
          conn.close();
      } catch (Throwable ignore) {
      }
    }
  }

  public static void reloadParameters() {
    user = Parameters.QUEUE_USER;
    password = Parameters.QUEUE_PASSWORD;
    server = Parameters.QUEUE_SERVER;
    port = Parameters.QUEUE_PORT;
    subject = Parameters.QUEUE_NAME + "@" + Parameters.QUEUE_SWIFT_ROUTER;
    if (emailQueueReceiver != null) {
      emailQueueReceiver.setStillRun(false);
      emailQueueReceiver.setUser(user);
      emailQueueReceiver.setSubject(subject);
      emailQueueReceiver.setServer(server);
      emailQueueReceiver.setPort(port);
      emailQueueReceiver.setPassword(password);
    }
    // Clearing the reference lets the next non-test send start a new thread even while the old one
    // is still alive.
    mailConsumer = null;
  }

}
