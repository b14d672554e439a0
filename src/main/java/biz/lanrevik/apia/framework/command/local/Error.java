/*
 * Shows a user-defined error message from a procedure, or stops the procedure with it. An empty
 * message does nothing. When label is true, the text is looked up first as a package label and
 * then as a system label, then passed through processValue. When stop is true, the text is thrown
 * as an execution error; otherwise it is added as an error message.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;

import org.hsqldb.lib.StringUtil;

/**
 * <p>Instrucción que muestra un mensaje de error.</p>
 *
 */
public class Error extends BasicInstruction {

    public Error() {
        super("Generate error for user", "It generates a message to show to the user.", "lblInstMessage", true);
        add(new BasicInstructionParameter("message", "Message", "Message to show to the user", "lblInstErrorMessage"));
        add(new BasicInstructionParameter("label", "Label", "It indicates if the message is a label code (true | false)", "lblInstErrorLabel"));
        add(new BasicInstructionParameter("stop", "Stop", "It indicates if the message should stop the execution of the procedure (true | false)", "lblInstErrorStop"));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        final String message = getParameterValue("message");
        // Any value that BooleanUtils does not treat as true, including a missing one, leaves the
        // flag false.
        final boolean isLabel = BooleanUtils.isTrue(getParameterValue("label"));
        final boolean isStop = BooleanUtils.isTrue(getParameterValue("stop"));

        if (StringUtil.isEmpty(message)) {
            return;
        }
        String text = message;
        if(isLabel) {
        	// A package label takes priority over a system label of the same code. When neither
        	// exists, the code itself stays as the text.
        	if(existsLabelPackage(text)) {
        		text = getLabelTextPackage(text);
        	}
        	else if (existsLabelSystem(text)) {
        		text = getLabelTextSystem(text);
        	}
        	// processValue runs on every label-mode message, whether or not a label was found.
        	text = processValue(text);
        }
        if(isStop) {
        	// Stopping throws, so the message is carried by the exception and addMessageError
        	// below is not reached.
        	throw new InstructionExecutionException(text);
        }
		addMessageError(text);
    }

}
