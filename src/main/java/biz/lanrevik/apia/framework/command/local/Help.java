/*
 * Shell instruction that prints usage information. Without a for parameter it prints general usage
 * and examples. With one, it looks the instruction up in InstructionEngine, retrying once with the
 * first letter upper-cased. It then either prints that instruction's text, description, parameters
 * and examples, or warns and lists the instructions that findAllFor returns for the name.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionEngine;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaConstants;
import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Shows help on different commands.
 */
public class Help extends BasicInstruction {

    /**
     * Like ExecutionBehavior, Help is flagged valid only for the shell.
     */
    public Help() {
        super("Help", "It displays instruction help.", "lblInstHelp", true);
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);

        this.add(new BasicInstructionParameter("for", "For",
                "Name of the instruction for which help will be displayed.", "lblInsDelayTime"));
    }

    /**
     * Wraps the engine's CommandException so that execute deals with one exception type; a null
     * result means no instruction matched and is handled by the caller.
     */
    private BasicInstruction lookupInstruction(String instructionName) throws InstructionExecutionException {
        try {
            return InstructionEngine.getInstance().getInstructionInstance(instructionName, 3, true);
        } catch (CommandException e) {
            throw new InstructionExecutionException(e);
        }
    }

    @Override
    public void execute() throws InstructionExecutionException {

        String instructionName = this.getParameterValue("for");

        // The empty-name branch returns early, which also keeps substring(0, 1) below from running
        // on an empty string.
        if (StringUtil.isEmpty(instructionName)) {
            this.addMessageInfo(
                    "APIA version " + DogmaConstants.APIA_VERSION + " - APIA date " + DogmaConstants.APIA_DATE);
            this.addMessageInfo(
                    "Usage: Help -for='<instruction name>' for help on an instruction or find instructions.");
            this.addMessageInfo("To execute multiple commands use ENTER or write one command after the other.");
            this.addMessageInfo("To add childs to a command use ( and ).");
            this.addMessageInfo("Command example: Message -message=hello");
            this.addMessageInfo("Command example: Message -message=\"Hello with spaces\"");
            this.addMessageInfo("Command example: Message -message='Hello with spaces'");
            this.addMessageInfo("Command with childs example: Container ( Message -message=1 Message -message=2 )");
            return;
        }

        BasicInstruction basicInstruction = this.lookupInstruction(instructionName);

        // Retry with the first letter upper-cased when it is lower case, e.g. message becomes
        // Message; a name starting with an upper-case letter gets no second lookup.
        if (basicInstruction == null) {
            // Try changing case

            String firstChar = instructionName.substring(0, 1);

            if (firstChar.toLowerCase().equals(firstChar)) {

                instructionName = firstChar.toUpperCase() + instructionName.substring(1);

                basicInstruction = this.lookupInstruction(instructionName);
            }
        }

        // When both lookups fail, the warning is followed by suggestions from findAllFor; a null
        // or empty result adds nothing more before the method returns.
        if (basicInstruction == null) {
            this.addMessageWarning(
                    LabelManager.getName(ThreadData.getUserData(), "msgCantFindInstruction", instructionName));

            Collection<BasicInstruction> allInstructions = null;

            try {
                allInstructions = InstructionEngine.getInstance().findAllFor(3, instructionName, null);
            } catch (CommandException e) {
                throw new InstructionExecutionException(e);
            }

            if (CollectionUtil.notEmpty(allInstructions)) {
                // A TreeSet sorts the class names and drops duplicates, so several matches of the
                // same class appear once.
                Collection<String> allInstructionNames = new TreeSet<String>();

                for (BasicInstruction basicInstruction2 : allInstructions) {
                    allInstructionNames.add(ClassUtil.getClassName(basicInstruction2.getClass()));
                }

                StringBuilder sb = new StringBuilder();

                sb.append("Maybe you meant:\r\n");

                for (String name : allInstructionNames) {
                    sb.append("  ");
                    sb.append(name);
                    sb.append("\r\n");
                }

                this.addMessageInfo(sb.toString());
            }
            return;
        }

        // The text starts as "Text: Description." with a period appended when the description
        // lacks one, then any additional documentation on the same line; every line ends in CRLF.
        StringBuilder sb = new StringBuilder();

        sb.append(StringUtil.noNull(basicInstruction.getText()).trim());
        sb.append(": ");
        sb.append(StringUtil.noNull(basicInstruction.getDescription()).trim());

        if (StringUtil.notEmpty(basicInstruction.getDescription()) && !basicInstruction.getDescription().endsWith(".")) {
            sb.append(".");
        }

        if (StringUtil.notEmpty(basicInstruction.getAdditionalDocumentation())) {
            sb.append(" " + basicInstruction.getAdditionalDocumentation());
        }

        sb.append("\r\n");

        if (CollectionUtil.notEmpty(basicInstruction.getParameters())) {
            // Each parameter gets an indented line such as "  Command (command): Command to be
            // executed.", with a missing text or description rendered as empty via noNull.
            for (BasicInstructionParameter parameter : basicInstruction.getParameters()) {
                sb.append("  ");
                sb.append(StringUtil.noNull(parameter.getText()).trim());
                sb.append(" (" + parameter.getId());
                sb.append("): ");
                sb.append(StringUtil.noNull(parameter.getDescription()).trim());

                if (StringUtil.notEmpty(parameter.getDescription()) && !parameter.getDescription().endsWith(".")) {
                    sb.append(".");
                }
                sb.append("\r\n");
            }
        }

        // Examples of use close the text when present, and the whole text goes out as one info
        // message.
        if (StringUtil.notEmpty(basicInstruction.getExamplesOfUse())) {
            sb.append(basicInstruction.getExamplesOfUse()).append("\r\n");
        }

        this.addMessageInfo(sb.toString());
    }
}
