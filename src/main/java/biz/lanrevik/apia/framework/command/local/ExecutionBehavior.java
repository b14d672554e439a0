/*
 * Shell instruction that changes how the current execution behaves. It turns verbose output,
 * tolerance of non-fatal errors and user-message-only output on or off. A parameter is applied
 * only when it is given, so one call can change one setting and leave the others as they were.
 * Verbose goes through the static InstructionExecution.setVerbose, while the other two are set on
 * the execution returned by getExecution. The three boolean fields record the last value this
 * instance applied.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecution;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.Collection;

/**
 * Defines different configurations for the execution.
 */
public class ExecutionBehavior extends ApiaBasicInstruction {
    private static final String TRUE_VALUE = "true";
    private static final String VERBOSE_PARAM = "verbose";
    private static final String IGNORE_NON_FATAL_PARAM = "ignoreNonFatalErrors";
    private static final String ONLY_USER_MESSAGE_PARAM = "onlyUserMessage";
    private static final String INSTRUCTION_NAME = "ExecutionBehavior";

    /**
     * These labels are resolved once, when the class is initialised, with the user data of the
     * thread current at that moment, so every later use shows the text resolved for that first
     * user data.
     */
    private static final String DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgExecutionBehavior");
    private static final String VERBOSE_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(), "msgExeBehVerbose");
    private static final String IGNORE_NON_FATAL_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(),
            "msgExeBehIgnNonFatError");

    private static final String ONLY_USER_MESSAGE_DESCRIPTION = LabelManager.getName(ThreadData.getUserData(),
            "msgExeBehOnlyUserMsg");

    /**
     * Builds the usage text passed to the superclass, e.g. ExecutionBehavior [-verbose="{TRUE |
     * FALSE}"] followed by the same pattern for ignoreNonFatalErrors and onlyUserMessage.
     */
    private static final String EXAMPLE = LabelManager.getName(ThreadData.getUserData(), "lblExample") + ": \n" + "  "
            + INSTRUCTION_NAME + " [-" + VERBOSE_PARAM + "=\"{TRUE | FALSE}\"]" + " [-" + IGNORE_NON_FATAL_PARAM
            + "=\"{TRUE | FALSE}\"]" + " [-" + ONLY_USER_MESSAGE_PARAM + "=\"{TRUE | FALSE}\"]";

    private boolean verbose;
    private boolean ignoreNonFatalErrors;
    private boolean onlyUserMessage;

    public ExecutionBehavior() {
        super(INSTRUCTION_NAME, DESCRIPTION, "--lblExecutionBehavior--", true, EXAMPLE);

        // The instruction is offered only in the shell, not for execution or query use.
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);

        this.add(new BasicInstructionParameter(VERBOSE_PARAM, "Verbose", VERBOSE_DESCRIPTION));
        this.add(new BasicInstructionParameter(IGNORE_NON_FATAL_PARAM, "Ignore non fatal error",
                IGNORE_NON_FATAL_DESCRIPTION));
        this.add(new BasicInstructionParameter(ONLY_USER_MESSAGE_PARAM, "Show only user message",
                ONLY_USER_MESSAGE_DESCRIPTION));
    }

    /**
     * This constructor only forwards its arguments: it registers no parameters of its own and sets
     * none of the validity flags.
     */
    public ExecutionBehavior(String id, String description, String descriptionDocKey, boolean active,
            Collection<BasicInstructionParameter> params) {
        super(id, description, descriptionDocKey, active, params);
    }

    @Override
    public void execute() throws InstructionExecutionException, DAOException {
        // Each value is compared to "true" ignoring case, so TRUE or True enable a setting and any
        // other non-empty text, such as yes or 1, disables it.
        String verbose = getParameterValue(VERBOSE_PARAM);
        if (!StringUtil.isEmpty(verbose)) {
            this.verbose = verbose.equalsIgnoreCase(TRUE_VALUE);
            InstructionExecution.setVerbose(this.verbose);
        }

        String ignoreNonFatalErrors = getParameterValue(IGNORE_NON_FATAL_PARAM);
        if (!StringUtil.isEmpty(ignoreNonFatalErrors)) {
            this.ignoreNonFatalErrors = ignoreNonFatalErrors.equalsIgnoreCase(TRUE_VALUE);
            this.getExecution().setIgnoreNonFatalErrors(this.ignoreNonFatalErrors);
        }

        String onlyUserMessage = getParameterValue(ONLY_USER_MESSAGE_PARAM);
        if (!StringUtil.isEmpty(onlyUserMessage)) {
            this.onlyUserMessage = onlyUserMessage.equalsIgnoreCase(TRUE_VALUE);
            this.getExecution().setOnlyUserMessage(this.onlyUserMessage);
        }
    }
}
