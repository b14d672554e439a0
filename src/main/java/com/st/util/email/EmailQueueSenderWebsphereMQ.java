/*
 * Sends an EmailData object to an IBM MQ queue and, outside test mode, keeps one daemon receiver
 * thread running to read it back. Each send points the process-wide MQEnvironment at the
 * configured host, port and channel, connects to the named queue manager, opens the queue, puts a
 * single message and then closes the queue and disconnects in a finally block. The mail is
 * serialized with Java serialization and carried as a "|"-separated text of its signed byte
 * values, written with writeUTF. The static settings are shared with the receiver it starts; user
 * and password are passed only to that receiver, not to MQEnvironment. reloadParameters rereads
 * them, updates the current receiver with setStillRun(false) and clears mailConsumer so a new
 * thread starts on the next non-test send.
 */
package com.st.util.email;

import com.talvalor.Parameters;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Static-only helper; all state lives in the static fields and is shared by every caller.
 */
public class EmailQueueSenderWebsphereMQ {

    static Thread mailConsumer = null;
    static String user = Parameters.QUEUE_USER;
    static String password = Parameters.QUEUE_PASSWORD;
    static String server = Parameters.QUEUE_SERVER;
    static String port = Parameters.QUEUE_PORT;
    static String subject = Parameters.QUEUE_NAME;
    /**
     * Queue manager and channel are settings this variant needs on top of the SwiftMQ ones.
     */
    static String queueManagerName = Parameters.QUEUE_MANAGER;
    static String channel = Parameters.QUEUE_CHANNEL;
    static EmailQueueReceiverWebsphereMQ emailQueueReceiver;

    public static void sendMesage(EmailData email, boolean test, HttpServletRequest request) throws Exception {

        String txtUser = user;
        String txtPassword = password;
        String txtServer = server;
        String txtPort = port;
        String txtSubject = subject;
        String txtQueueManagerName = queueManagerName;
        String txtChannel = channel;

        try {
            
            
            if (!test) {
                // A receiver is started only when none exists or the previous thread has ended.
                if (mailConsumer == null || !mailConsumer.isAlive()) {
                    emailQueueReceiver = new EmailQueueReceiverWebsphereMQ();
                    emailQueueReceiver.setStillRun(true);
                    emailQueueReceiver.setUser(user);
                    emailQueueReceiver.setSubject(subject);
                    emailQueueReceiver.setServer(server);
                    emailQueueReceiver.setQueueManagerName(queueManagerName);
                    emailQueueReceiver.setPort(port);
                    emailQueueReceiver.setPassword(password);
                    emailQueueReceiver.setChannel(channel);
                    mailConsumer = new Thread(emailQueueReceiver);
                    mailConsumer.setDaemon(true);
                    mailConsumer.start();
                }
            } else {
                // Test mode takes all seven settings from the request; any missing parameter
                // becomes null.
                txtUser = request.getParameter("prmtQueUser");
                txtPassword = request.getParameter("prmtQuePassword");
                txtServer = request.getParameter("prmtQueServer");
                txtPort = request.getParameter("prmtQuePort");
                txtSubject = request.getParameter("prmtQueName");
                txtQueueManagerName = request.getParameter("prmtQueManager");
                txtChannel = request.getParameter("prmtQueChannel");
            }

            // MQEnvironment fields are static, so these values also apply to any other
            // MQQueueManager created later in the same JVM.
            MQEnvironment.hostname = txtServer;
            // A null or non-numeric port throws NumberFormatException here, before any connection
            // is made.
            MQEnvironment.port = Integer.parseInt(txtPort);
            MQEnvironment.channel = txtChannel;

            // The queue manager is created before the inner try, so if its constructor fails there
            // is nothing to disconnect.
            MQQueueManager queueManager = new MQQueueManager(txtQueueManagerName);
            MQQueue queue = null;
            try {

            // MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT
            int openOptions = 17;

            queue = queueManager.accessQueue(txtSubject, openOptions);

            MQMessage message = new MQMessage();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = null;
            out = new ObjectOutputStream(bos);
            out.writeObject(email);
            out.close();

            // the serialized mail travels as its bytes separated by "|"
            byte[] result = bos.toByteArray();
            String emailSerialized = "";
            for (int i = 0; i < result.length; i++) {
                // Same format as the SwiftMQ sender: byte values -84 and 5 become "-84|5|".
                emailSerialized += result[i] + "|";
            }

            message.writeUTF(emailSerialized);

            MQPutMessageOptions pmo = new MQPutMessageOptions();

            // Default put options are used; no message id or persistence is set here.
            queue.put(message, pmo);

            } finally {
                // The queue is null when accessQueue failed, yet disconnect still runs.
                if (queue != null) {
                    queue.close();
                }
                queueManager.disconnect();
            }

            // The test read runs with its own connection after this one is closed.
            if (test) {
                EmailQueueReceiverWebsphereMQ st = new EmailQueueReceiverWebsphereMQ();
                st.consumeTest(txtUser, txtPassword, txtServer, txtPort, txtSubject, txtQueueManagerName, txtChannel);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    public static void reloadParameters() {
        user = Parameters.QUEUE_USER;
        password = Parameters.QUEUE_PASSWORD;
        server = Parameters.QUEUE_SERVER;
        port = Parameters.QUEUE_PORT;
        subject = Parameters.QUEUE_NAME;
        queueManagerName = Parameters.QUEUE_MANAGER;
        channel = Parameters.QUEUE_CHANNEL;
        if (emailQueueReceiver != null) {
            emailQueueReceiver.setStillRun(false);
            emailQueueReceiver.setUser(user);
            emailQueueReceiver.setSubject(subject);
            emailQueueReceiver.setServer(server);
            emailQueueReceiver.setQueueManagerName(queueManagerName);
            emailQueueReceiver.setPort(port);
            emailQueueReceiver.setPassword(password);
            emailQueueReceiver.setChannel(channel);
        }
        // Dropping the reference makes the next non-test send start a new receiver thread.
        mailConsumer = null;
    }

}
