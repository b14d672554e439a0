/*
 * Adds a success message for the user, either as literal text or resolved from a label code.
 * execute returns without adding anything when the message is empty; otherwise it looks the code
 * up in the package labels and then the system labels and runs processValue on it when label is
 * true, before passing the text to addMessageSuccess.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;

import org.hsqldb.lib.StringUtil;

/**
 * It generates a success message
 * 
 */
public class Success extends BasicInstruction {

	public Success() {

		super("Generate success message for user", "It generates a success message to show to the user.", "lblInstSuccess", true);

		add(new BasicInstructionParameter("message", "Message", "Message to show to the user", "lblInstSuccessMessage"));
		add(new BasicInstructionParameter("label", "Label", "It indicates if the message is a label code (true | false)", "lblInstSuccessLabel"));
	}

	@Override
	public void execute() throws InstructionExecutionException {

		String messageValue = getParameterValue("message");
		// Only a value that BooleanUtils.isTrue accepts treats the message as a label code;
		// anything else sends it as plain text.
		boolean isLabel = BooleanUtils.isTrue(getParameterValue("label"));

		// An empty message ends execution quietly instead of raising an error.
		if (StringUtil.isEmpty(messageValue)) {
			return;
		}

		String text = messageValue;

		if (isLabel) {

			// Package labels take precedence over system labels; if neither has the code, the raw
			// code itself remains as the text.
			if (existsLabelPackage(text)) {
				text = getLabelTextPackage(text);
			} else if (existsLabelSystem(text)) {
				text = getLabelTextSystem(text);
			}

			text = processValue(text);
		}

		addMessageSuccess(text);
	}
}
