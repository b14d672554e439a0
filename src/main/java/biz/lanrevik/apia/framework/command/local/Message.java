/*
 * Shows the message parameter to the end user through addMessageUser, and reports an execution
 * error with label text when the message is empty.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import org.hsqldb.lib.StringUtil;

/**
 * Instruction that shows a message to the end user.
 */
public class Message extends ApiaBasicInstruction {
    private static final String MESSAGE_PARAM = "message";
    private static final String INSTRUCTION_NAME = "Message";

    /**
     * Like the labels in ExecutionBehavior, these are resolved once at class initialisation from
     * the user data current at that moment.
     */
    private static final String DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgMessage");
    private static final String PARAMETER_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgMsgMessage");

    /**
     * The public usage line reads Message -message="{text}" and is appended to the inherited
     * EXAMPLE prefix to form this class's EXAMPLE.
     */
    public static final String EXAMPLE_OF_USE = INSTRUCTION_NAME + " -" + MESSAGE_PARAM + "=\"{text}\"";

    private static final String EXAMPLE = BasicInstruction.EXAMPLE + ": \n" + "  " + EXAMPLE_OF_USE;

    public Message() {
        super(INSTRUCTION_NAME, DESCRIPTION, "lblInstMessage", true, EXAMPLE);

        this.add(new BasicInstructionParameter(MESSAGE_PARAM, "Message", PARAMETER_DESCRIPTION,
                "lblInstMessageMessage"));
    }

    @Override
    public void execute() throws InstructionExecutionException {

        String parameterMessage = this.getParameterValue(MESSAGE_PARAM);

        if (StringUtil.isEmpty(parameterMessage)) {
            this.throwExecutionError(LabelManager.getName(ThreadData.getUserData(), "pnl2MessageNoMsg"));
            // The return keeps an empty message from ever reaching addMessageUser.
            return;
        }

        this.addMessageUser(parameterMessage);
    }
}
