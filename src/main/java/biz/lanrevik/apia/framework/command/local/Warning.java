/*
 * Shows a warning to the user built from the "message" parameter, optionally read as a label code
 * when the "label" parameter is true. A label code is resolved as a package label first, then as a
 * system label, and the resulting text is then run through processValue. An empty message ends
 * execution without adding any warning.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;

import org.hsqldb.lib.StringUtil;

/**
 * It generates a warning message to show to the user.
 */
public class Warning extends BasicInstruction {

    /**
     * Constructor
     */
    public Warning() {

        super("Generate warning message for user", "It generates a warning message to show to the user.",
                "lblInstMessage", true);

        add(new BasicInstructionParameter("message", "Message", "Message to show to the user",
                "lblInstWarningMessage"));

        add(new BasicInstructionParameter("label", "Label",
                "It indicates if the message is a label code ('true' | 'false')", "lblInstWarningLabel"));
    }

    @Override
    public void execute() throws InstructionExecutionException {

        String message = getParameterValue("message");
        boolean label = BooleanUtils.isTrue(getParameterValue("label"));

        // Returning here means no empty warning is ever shown.
        if (StringUtil.isEmpty(message)) {
            return;
        }

        String output = message;
        if (label) {

            // The package label wins over a system label with the same code; if neither exists,
            // the code itself is kept as the text but is still processed.
            if (existsLabelPackage(message)) {
                output = getLabelTextPackage(message);
            } else if (existsLabelSystem(message)) {
                output = getLabelTextSystem(message);
            }
            // Only the label branch goes through processValue, so a plain message is shown exactly
            // as given.
            output = processValue(output);
        }

        addMessageWarning(output);
    }
}
