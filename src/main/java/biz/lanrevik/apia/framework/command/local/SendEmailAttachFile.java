/*
 * Attaches a file to the email of the nearest enclosing SendEmail instruction. execute checks that
 * the path names an existing, readable regular file, picks a display name, finds the SendEmail
 * among its ancestors with the same recursive search SendEmailAddAddress uses, and passes the name
 * and absolute path to addAttachment.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.File;

/**
 * It adds a file as a attached file in a mail.
 * 
 */
public class SendEmailAttachFile extends BasicInstruction {

	public SendEmailAttachFile() {

		super("Add attachment", "It adds a file as an attachment in an email.", "lblInsMessageSendEmailAttachFile", true);
		setRequiresParent(true);

		add(new BasicInstructionParameter("file", "File", "Path to the file to attach to the email.", "lblInstSendEmailAttachFileFile", true));
		add(new BasicInstructionParameter("name", "Name", "Name of the attachment. If empty, the name of the file will be used.", "lblInstSendEmailAttachFileName", false));
	}

	/**
	 * Climbs the parent chain until a SendEmail is found, returning null if none exists.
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

		String fileValue = getParameterValue("file");
		String nameValue = getParameterValue("name");

		if (StringUtil.isEmpty(fileValue)) {
			throw new InstructionExecutionException("The parameter 'file' can't be empty");
		}

		// The checks run in order: existence, then regular file (a directory fails here), then
		// read permission, so the error names the first condition that fails.
		File file = new File(fileValue);

		if (!file.exists()) {
			throw new InstructionExecutionException("The file '" + fileValue + "' does not exists");
		}
		if (!file.isFile()) {
			throw new InstructionExecutionException("The file '" + fileValue + "' is not a file");
		}
		if (!file.canRead()) {
			throw new InstructionExecutionException("The file '" + fileValue + "' can't be read");
		}
		// With no name given, a path of "/tmp/report.pdf" yields the attachment name "report.pdf".
		if (StringUtil.isEmpty(nameValue)) {
			nameValue = file.getName();
		}

		SendEmail email = findSendEmail(this);

		if (email == null) {
			throw new InstructionExecutionException("Expecting as parent a SendEmail instruction, but found: " + ClassUtil.getClassName(getParent().getClass()));
		}

		addMessageTrace("Adding attachment to email: " + fileValue + " - as: " + nameValue);

		// The absolute path is taken now, so a relative path is resolved against the working
		// directory at the time this instruction runs.
		email.addAttachment(nameValue, file.getAbsolutePath());
	}
}
