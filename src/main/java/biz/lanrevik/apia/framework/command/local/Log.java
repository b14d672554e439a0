/*
 * Writes the value of its single log parameter as one line of the execution log, and does nothing
 * when that parameter is empty.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import org.hsqldb.lib.StringUtil;

/**
 * Instruction that shows a message in the log.
 */
public class Log extends BasicInstruction {

    public Log() {
        super("Generate log line", "It generates a line in the execution log.", "lblInstLog", true);
        this.add(new BasicInstructionParameter("log", "Log", "Log to be shown", "lblInstLogLog"));
    }

    @Override
    public void execute() throws InstructionExecutionException {

        String log = this.getParameterValue("log");

        // An empty or missing value returns quietly instead of failing, unlike Message, which
        // raises an execution error.
        if (StringUtil.isEmpty(log)) {
            return;
        }

        this.addMessageLog(log);
    }
}
