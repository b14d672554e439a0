/*
 * Adds one address to the email of the nearest enclosing SendEmail instruction. execute validates
 * the email parameter, fills in a default name and a default target list, then walks up the parent
 * chain to find the SendEmail and calls its addRecipient, addRecipientCC or addRecipientBCC. The
 * chosen list depends on the as parameter.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.StringUtil;

/**
 * It adds a (recipient) address to an email.
 * 
 */
public class SendEmailAddAddress extends BasicInstruction {

	/**
	 * These keys are the only accepted values for the as parameter, compared after lowercasing.
	 */
	private static final String RECIPIENT_TO_KEY = "to";
	private static final String RECIPIENT_CC_KEY = "cc";
	private static final String RECIPIENT_BCC_KEY = "bcc";

	public SendEmailAddAddress() {

		super("Add address (email)", "Add's a new address (email) as a recipient of an email.", "lblInsMessageSendEmailAddAddress", true);
		// The instruction can only work inside a parent chain that contains a SendEmail, so it is
		// marked as needing a parent.
		setRequiresParent(true);

		add(new BasicInstructionParameter("email", "Email", "Email address to send the email to.", "lblInstSendEmailAddAddressEmail", true));
		add(new BasicInstructionParameter("name", "Name", "Name of the recipient (optional).", "lblInstSendEmailAddAddressName", false));
		add(new BasicInstructionParameter("as", "As", "Where to include the address in the email, where the possible values are '" + RECIPIENT_TO_KEY + "' (default value if empty), '" + RECIPIENT_CC_KEY + "' (carbon copy) or '" + RECIPIENT_BCC_KEY + "' (blind carbon copy).", "lblInstSendEmailAddAddressAs", false));
	}

	/**
	 * Searches ancestors, not just the direct parent: inside an intermediate instruction X nested
	 * in SendEmail, the first call gets X, recurses with X and returns the SendEmail; it returns
	 * null once the chain ends.
	 */
	private SendEmail findSendEmail(BasicInstruction instruction) {

		BasicInstruction parent = instruction.getParent();

		if (parent == null) {
			return null;
		}

		if (parent instanceof SendEmail) {
			return (SendEmail) parent;
		} else {
			return findSendEmail(parent);
		}
	}

	@Override
	public void execute() throws InstructionExecutionException {

		String emailValue = getParameterValue("email");
		String nameValue = getParameterValue("name");
		String asValue = getParameterValue("as");


		if (StringUtil.isEmpty(emailValue)) {
			throw new InstructionExecutionException("The parameter 'email' can't be empty");
		}

		// Si esta vacio, pongo el nombre igual al email
		if (StringUtil.isEmpty(nameValue)) {
			nameValue = emailValue;
		}

		// Si esta vacio, pongo por defecto en la seccion 'To'
		if (StringUtil.isEmpty(asValue)) {
			asValue = RECIPIENT_TO_KEY;
		}

		// Lowercasing lets "CC", "Cc" and "cc" all select the carbon-copy list.
		String target = asValue.toLowerCase();

		SendEmail email = findSendEmail(this);

		// Without an enclosing SendEmail there is no email to add to, so execution stops here.
		if (email == null) {
			throw new InstructionExecutionException("Expecting as parent a SendEmail instruction, but found: " + ClassUtil.getClassName(getParent().getClass()));
		}

		addMessageTrace("Adding address : " + nameValue + " (" + emailValue + ")");

		// Any value other than the three keys, such as "cco", reaches the final branch and fails.
		if (RECIPIENT_TO_KEY.equals(target)) {

			email.addRecipient(nameValue, emailValue);

		} else if (RECIPIENT_CC_KEY.equals(target)) {

			email.addRecipientCC(nameValue, emailValue);

		} else if (RECIPIENT_BCC_KEY.equals(target)) {

			email.addRecipientBCC(nameValue, emailValue);

		} else {
			throw new InstructionExecutionException("The parameter 'as' (with value '" + target + "') is invalid. Expecting: " + RECIPIENT_TO_KEY + " | " + RECIPIENT_CC_KEY + " | " + RECIPIENT_BCC_KEY);
		}
	}
}
