/*
 * Gathers a mail step by step: the caller adds recipients to three separate lists and attachments,
 * then sets subject, content and content type. The getters return the same collections the object
 * holds, so a change made to a returned collection changes this mail.
 */
package biz.lanrevik.sdk.mail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The parts of an e-mail: recipients (to, cc, bcc), subject, content with its content type, and
 * attached files.
 */
public class EMailData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An attached file: the name shown in the mail and the path of the file.
	 */
	public static class File implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Name and path are fixed once built and kept as given, null included.
		 */
		private final String name;
		private final String path;

		public File(String name, String path) {
			this.name = name;
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * Each list keeps the order of its adds and accepts duplicates and nulls.
	 */
	private final Collection<EMailRecipient> recipients = new ArrayList<EMailRecipient>();
	private final Collection<EMailRecipient> recipientsCC = new ArrayList<EMailRecipient>();
	private final Collection<EMailRecipient> recipientsBCC = new ArrayList<EMailRecipient>();
	private final Collection<File> files = new ArrayList<File>();
	private String subject;
	private String content;
	/**
	 * A mail whose type is never set reports text/plain.
	 */
	private String contentType = "text/plain";

	public void addRecipient(EMailRecipient recipient) {
		recipients.add(recipient);
	}

	public void addRecipientCC(EMailRecipient recipient) {
		recipientsCC.add(recipient);
	}

	public void addRecipientBCC(EMailRecipient recipient) {
		recipientsBCC.add(recipient);
	}

	public void addFile(File file) {
		files.add(file);
	}

	/**
	 * Adding to the returned collection has the same effect as addRecipient.
	 */
	public Collection<EMailRecipient> getRecipients() {
		return recipients;
	}

	public Collection<EMailRecipient> getRecipientsCC() {
		return recipientsCC;
	}

	public Collection<EMailRecipient> getRecipientsBCC() {
		return recipientsBCC;
	}

	public Collection<File> getFiles() {
		return files;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * "text/plain" (the default) or "text/html".
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Any value is kept as given, including null.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
