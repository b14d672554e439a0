/*
 * Serializes a DwProcessVo with standard Java serialization and writes the bytes as pipe-separated
 * signed decimal text. It sends that text as a non-persistent message to an ActiveMQ queue.
 * Connection settings live in static fields that are read from Parameters when the class loads and
 * refreshed by reloadParameters. Unless Configuration disables the consumer, each send first makes
 * sure a daemon thread running BIUpdProQueueReceiverActiveMQ is alive and configured with the same
 * settings. reloadParameters clears the receiver's stillRun flag and drops the thread reference,
 * so the next send starts a fresh receiver.
 */
package com.talvalor.bi.queue.process;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.DwProcessVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.SendFailedException;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.IndentPrinter;

/**
 * Simple JMS Message Sender (API Utility) for ActiveMQ 
 */
public class BIUpdProQueueSenderActiveMQ {

    /**
     * Thread that runs the receiver; it is null before the first send and after reloadParameters.
     */
    static Thread biProUpdConsumer = null;
    static String user = Parameters.BI_QUEUE_USER;
    static String password = Parameters.BI_QUEUE_PASSWORD;
    static String url = "tcp://"+ Parameters.BI_QUEUE_SERVER+":"+Parameters.BI_QUEUE_PORT;
    static String subject = Parameters.BI_QUEUE_NAME;
    /**
     * Shared with reloadParameters, which changes this same instance's settings.
     */
    static BIUpdProQueueReceiverActiveMQ biProUpdQueueRecieverActiveMQ;
    
    public static void sendMesage(DwProcessVo biProcessVo)
            throws JMSException, SendFailedException, IOException, DogmaException {
        // Getting JMS connection from the server
        
        String userActiveMQ= user;
        // The connection below uses these local copies, read once when the call starts.
        String passwordActiveMQ = password; 
        String urlActiveMQ = url;
        String subjectActiveMQ = subject;  

        Connection connection = null;
        try {

            if (!Configuration.DISABLE_BI_QUEUE_CONSUMER) {
                // A new receiver is started when none has been started yet or the previous thread
                // has ended.
                if (biProUpdConsumer == null || !biProUpdConsumer.isAlive()) {
                    biProUpdQueueRecieverActiveMQ =  new BIUpdProQueueReceiverActiveMQ();
                    biProUpdQueueRecieverActiveMQ.setStillRun(true);
                    biProUpdQueueRecieverActiveMQ.setUser(user);
                    biProUpdQueueRecieverActiveMQ.setUrl(url);
                    biProUpdQueueRecieverActiveMQ.setSubject(subject);
                    biProUpdQueueRecieverActiveMQ.setPassword(password);
                    biProUpdConsumer = new Thread(biProUpdQueueRecieverActiveMQ);
                    // As a daemon thread, the receiver does not keep the JVM running on its own.
                    biProUpdConsumer.setDaemon(true);
                    biProUpdConsumer.start();
                }
            }
            
            ConnectionFactory connectionFactory =  
                    new ActiveMQConnectionFactory(userActiveMQ, passwordActiveMQ, urlActiveMQ);
            // Each call opens its own connection, which the finally block closes.
            connection = connectionFactory.createConnection();
            connection.start();

            // Creating session for sending messages
            Session session = connection.createSession(false,
                    Session.AUTO_ACKNOWLEDGE);
            // Getting the queue
            Destination destination = session.createQueue(subjectActiveMQ);

            MessageProducer messageProducer = session.createProducer(destination);
            // Non-persistent delivery means the broker does not store the message, so it can be
            // lost if the broker restarts.
            messageProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
 
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(biProcessVo);
           
            // Closing flushes the ObjectOutputStream's buffer; without this, toByteArray could
            // return an incomplete stream.
            out.close();
            
            byte[] objByte= bos.toByteArray();
            
            String strObject = "";
            // Each byte is written as a signed decimal followed by "|", so the serialization
            // header bytes 0xAC 0xED become "-84|-19|".
            for (int i=0;i<objByte.length;i++){
                strObject =strObject+ objByte[i]+"|";
            }

            TextMessage message = session.createTextMessage(strObject);
            messageProducer.send(message);

            ActiveMQConnection activeMQConnection = (ActiveMQConnection) connection;
            // Writes the connection statistics through an IndentPrinter after the send.
            activeMQConnection.getConnectionStats().dump(new IndentPrinter());

        } catch (JMSException e) {
            // The JMSException is rethrown unchanged; the finally block still closes the
            // connection.
            throw e;

        } finally {
            try {
                if (connection != null) {
                    // Any error from close is swallowed so it cannot replace the send's result or
                    // an earlier exception.
                    connection.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }
    

  public static void reloadParameters(){
      user = Parameters.BI_QUEUE_USER;
      password = Parameters.BI_QUEUE_PASSWORD;
      url = "tcp://"+ Parameters.BI_QUEUE_SERVER+":"+Parameters.BI_QUEUE_PORT;
      subject = Parameters.BI_QUEUE_NAME;
      if (biProUpdQueueRecieverActiveMQ !=null){
          biProUpdQueueRecieverActiveMQ.setStillRun(false);
          biProUpdQueueRecieverActiveMQ.setUser(user);
          biProUpdQueueRecieverActiveMQ.setUrl(url);
          biProUpdQueueRecieverActiveMQ.setSubject(subject);
          biProUpdQueueRecieverActiveMQ.setPassword(password);
      }
        // With the reference cleared, the next sendMesage call starts a new receiver thread; the
        // old thread is not waited on.
        biProUpdConsumer=null;
  }
    
   
}
