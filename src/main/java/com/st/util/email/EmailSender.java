/*
 * Builds and sends one JavaMail message from an EmailData object. send rejects data lacking host,
 * SMTP host or SMTP user, copies the data's settings into Properties and creates a Session that
 * also uses the data object as its Authenticator. It sets sender, To, Cc and Bcc recipients and an
 * encoded subject, then either builds a multipart body with one attachment part per document or
 * sets a single body with a charset added. Transport.send delivers it; any failure surfaces as an
 * exception, otherwise the result is true.
 */
package com.st.util.email;

import com.talvalor.Parameters;
import com.st.util.StringUtil;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Wrapper de la clase de envio de correo JavaMail
 *
 */
public class EmailSender {

    /**
     * Envia un correo electronico a sus destinatarios
     *
     * @param  data                Objeto correo del cual se extraen las propiedades necesarias para el envio
     * @return                     True si el correco se envio correctamente
     */
    public static boolean send(EmailData data) throws EmailSenderException, MessagingException {

        int count = 0;

        // Only null fails these checks; empty strings pass.
        if (data.getHost() == null) {
            throw new EmailSenderException("Host must be specified for sending e-mail");
        }

        if (data.getSmtpHost() == null) {
            throw new EmailSenderException("SMTP Host must be specified for sending e-mail");
        }

        if (data.getSmtpUser() == null) {
            throw new EmailSenderException("SMTP User must be specified for sending e-mail");
        }

        // JavaMail and activation lookups on this thread then use the loader of this class; the
        // previous loader is not restored.
        Thread.currentThread().setContextClassLoader(EmailSender.class.getClassLoader());
        Properties props = new Properties();
        data.setPropertiesTo(props);
        // Passing data as the Authenticator means credentials come from EmailData itself.
        Session session = Session.getInstance(props, data);

        session.setDebug(data.getDebug());

        MimeMessage msg = new MimeMessage(session);

        // With no sender address, no From is set here.
        if (data.getSenderAddress() != null) {
            msg.setFrom(data.getSenderAddress());
        }

        msg.setRecipients(Message.RecipientType.TO, data.getRecibersAddresses());
        msg.setRecipients(Message.RecipientType.CC, data.getCcRecibersAddresses());
        msg.setRecipients(Message.RecipientType.BCC, data.getBccRecibersAddresses());

        msg.setSubject(data.getSubject(), Parameters.APP_ENCODING);

        // getDocuments decides whether to attach, while attachDocuments iterates
        // getEmailDocuments.
        if (data.getDocuments() != null && !data.getDocuments().isEmpty()) {
            attachDocuments(msg, data);
        } else {
            setBodyContent(msg, data);
        }

        // Send message
        Transport.send(msg);

        // Always true when reached; failures arrive as exceptions.
        return true;
    }

    private static void attachDocuments(Message msg, EmailData data) throws MessagingException {

        Multipart mp = new MimeMultipart();

// create and fill the first message part
        MimeBodyPart mbp1 = new MimeBodyPart();
        // The body type is used as given; no charset is added on this path.
        mbp1.setContent(data.getMessage(), data.getMessageType());
        mp.addBodyPart(mbp1);

        for (EmailDocument doc : data.getEmailDocuments()) {

            String archivo = doc.getFullPath();

// create the attachment part
            FileDataSource fds = new FileDataSource(archivo);
            MimeBodyPart mbpDoc = new MimeBodyPart();
            mbpDoc.setDataHandler(new DataHandler(fds));

            // Separators are normalized to the platform so the name can be cut after the last one;
            // on Windows "docs/a/report.pdf" gives "report.pdf".
            archivo = StringUtil.replace(archivo, "/", File.separator);
            if (!StringUtil.isEmpty(doc.getFileName())) {
                mbpDoc.setFileName(doc.getFileName());
            } else {
                mbpDoc.setFileName(archivo.substring(archivo.lastIndexOf(File.separator) + 1, archivo.length()));
            }

            mp.addBodyPart(mbpDoc);
        }
// add the Multipart to the message
        msg.setContent(mp);
    }

    private static void setBodyContent(Message msg, EmailData data) throws MessagingException {
        // The charset is appended only when absent, for example "text/html" becomes "text/html;
        // charset=UTF-8" when APP_ENCODING is UTF-8, and the change is written back into data.
        if (data.getMessageType().indexOf("charset") == -1) {
            data.setMessageType(data.getMessageType() + "; charset=" + Parameters.APP_ENCODING);
        }
        msg.setContent(data.getMessage(), data.getMessageType());
    }

}
