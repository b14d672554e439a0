/*
 * Builds one outgoing email from instruction parameters and lets nested instructions add to it
 * before it is checked and logged. beforeExecution reads the to, cc, bcc, subject, content and
 * asHtml parameters and creates a new EMailData in the mail field. Child instructions such as
 * SendEmailAddAddress and SendEmailAttachFile find this instance among their ancestors and call
 * its public add methods, which write into that same field. afterExecution then logs the recipient
 * and attachment counts and requires at least one recipient in any of the three lists. The add
 * methods therefore depend on beforeExecution having run first.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.mail.EMailData;
import biz.lanrevik.sdk.mail.EMailRecipient;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

/**
 * It sends an email.
 * 
 */
public class SendEmail extends BasicAgrupationInstruction {

	/**
	 * Holds the email being assembled; it is null until beforeExecution runs and is replaced on
	 * each run, so earlier recipients and attachments are not carried over.
	 */
	private EMailData mail;

	public SendEmail() {

		// The parameters registered below are read by name in beforeExecution, so a renamed key
		// must be changed in both places.
		super("Send email", "It sends an email to one or more email addresses.", "lblInstSendEmail", true, true);

		add(new BasicInstructionParameter("to", "To", "Email address(es) (separated by ',') where to send the email.", "lblInstSendEmailTo"));
		add(new BasicInstructionParameter("cc", "CC", "Email address(es) (separated by ',') where to send a carbon copy of the email.", "lblInstSendEmailCC"));
		add(new BasicInstructionParameter("bcc", "BCC", "Email address(es) (separated by ',') where to send a blind carbon copy of the email.", "lblInstSendEmailBCC"));
		add(new BasicInstructionParameter("subject", "Subject", "Email subject.", "lblInstSendEmailSubject"));
		add(new BasicInstructionParameter("content", "Content", "Email content, it can be text or HTML code, depending on what is set in asHtml..", "lblInstSendEmailContent"));
		add(new BasicInstructionParameter("asHtml", "As HTML", "When 'true' is set, the content of the email will be sent as HTML; when 'false' is set, it will be sent as text.", "lblInstSendEmailAsHtml"));
	}

	/**
	 * Subject and content are checked before any recipient is built, so a missing subject or
	 * content fails the instruction even when addresses were given.
	 */
	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {

		String toValue = getParameterValue("to");
		String ccValue = getParameterValue("cc");
		String bccValue = getParameterValue("bcc");
		String subjectValue = getParameterValue("subject");
		String contentValue = getParameterValue("content");
		String asHtmlValue = getParameterValue("asHtml");

		if (StringUtil.isEmpty(subjectValue)) {
			throw new InstructionExecutionException("No subject has been defined");
		}
		if (StringUtil.isEmpty(contentValue)) {
			throw new InstructionExecutionException("No content has been defined");
		}

		String[] toList = StringUtil.split(toValue, ",");
		String[] ccList = StringUtil.split(ccValue, ",");
		String[] bccList = StringUtil.split(bccValue, ",");

		// When BooleanUtils.isTrue accepts the asHtml value, the content type is set to text/html;
		// any other value, including an empty one, gives text/plain.
		boolean asHtml = BooleanUtils.isTrue(asHtmlValue);

		addMessageTrace("Preparing email with subject " + subjectValue + " (content as HTML: " + asHtml + ")");

		// Creating a fresh EMailData here is what the add methods below write into, so they must
		// run after this method.
		mail = new EMailData();

		for (int i = 0; i < CollectionUtil.size(toList); i++) {
			mail.addRecipient(new EMailRecipient(toList[i]));
		}
		for (int i = 0; i < CollectionUtil.size(ccList); i++) {
			mail.addRecipientCC(new EMailRecipient(ccList[i]));
		}
		for (int i = 0; i < CollectionUtil.size(bccList); i++) {
			mail.addRecipientBCC(new EMailRecipient(bccList[i]));
		}

		mail.setSubject(subjectValue);
		mail.setContentType(asHtml ? "text/html" : "text/plain");
		mail.setContent(contentValue);

		return true;
	}

	/**
	 * Recipients from the parameters and recipients added by child instructions are counted
	 * together here, because they all share the mail field.
	 */
	@Override
	protected boolean afterExecution() throws InstructionExecutionException {

		addMessageLog("Sending email to " + CollectionUtil.size(mail.getRecipients()) + " with copy to " + CollectionUtil.size(mail.getRecipientsCC()) + " and hidden copy to " + CollectionUtil.size(mail.getRecipientsBCC()) + " and with " + CollectionUtil.size(mail.getFiles()) + " attached files.");

		// The instruction fails only when the To, CC and BCC lists are all empty; a single BCC
		// address is enough to pass.
		if (CollectionUtil.isEmpty(mail.getRecipients()) && CollectionUtil.isEmpty(mail.getRecipientsCC()) && CollectionUtil.isEmpty(mail.getRecipientsBCC())) {
			throw new InstructionExecutionException("At least one of the following parameters must have a value: to, cc, cco");
		}

		try {

			addMessageTrace("Start sending email...");

		} catch (Exception e) {
			addMessageError("Error while sending email: " + e.getMessage());
			throw new InstructionExecutionException(e);
		}

		return false;
	}

	/**
	 * Stores the attachment under the display name given, with path as passed in;
	 * SendEmailAttachFile passes an absolute path.
	 */
	public void addAttachment(String name, String path) {
		EMailData.File file = new EMailData.File(name, path);
		mail.addFile(file);
	}

	/**
	 * Unlike the comma-separated parameter, this form keeps a display name alongside the address.
	 */
	public void addRecipient(String name, String email) {
		mail.addRecipient(new EMailRecipient(name, email));
	}

	public void addRecipientCC(String name, String email) {
		mail.addRecipientCC(new EMailRecipient(name, email));
	}

	public void addRecipientBCC(String name, String email) {
		mail.addRecipientBCC(new EMailRecipient(name, email));
	}
}
