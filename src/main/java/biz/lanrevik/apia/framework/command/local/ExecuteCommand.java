/*
 * Runs the command parameter as an operating-system process through Runtime.exec, logs when it
 * starts and ends, and can save the exit code in a variable. The calling thread reads standard
 * output line by line until the process closes it, and echoes lines to the log only when
 * showOutput is true. A separate thread drains standard error. Only after output ends does it wait
 * for the process and read its exit value, and a started process is destroyed on every path.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Instruction that executes a command in the operating system.
 */
public class ExecuteCommand extends BasicInstruction {

    public ExecuteCommand() {
        super("Execute command on OS", "It executes a command in the operating system.", "lblInstExecuteCommand", true);
        this.add(new BasicInstructionParameter("command", "Command", "Command to be executed.",
                "lblInstExecuteCommandCommand"));
        this.add(new BasicInstructionParameter("showOutput", "Show output",
                "It shows the output of the process execution in the log.", "lblInstExecuteShowOutput"));
        this.add(new BasicInstructionParameter("saveExiteValueAt", "Save at",
                "Name of the variable where the exit value of the process will be saved.",
                "lblInstExecuteCommandSaveExitValueAt"));
    }

    @Override
    public void execute() throws InstructionExecutionException {
        String command = this.getParameterValue("command");
        String showOutputS = this.getParameterValue("showOutput");
        String exitValSaveAt = this.getParameterValue("saveExiteValueAt");

        // An empty command fails before the try block, so it is not logged as an execution error
        // and no process is created.
        if (StringUtil.isEmpty(command)) {
            throw new InstructionExecutionException("No command defined to be executed");
        }

        Process process = null;

        try {
            this.addMessageLog("Start execution of command: " + command);

            // The single-string form of exec splits the command on whitespace, so quotes in the
            // command do not group words into one argument.
            process = Runtime.getRuntime().exec(command);
            // The error stream is read apart and dropped, so a full error pipe does not block the process.
            InputStream stdError = process.getErrorStream();
            new Thread(() -> {
                try {
                    stdError.transferTo(OutputStream.nullOutputStream());
                } catch (IOException e) {
                    // the stream closes with the process
                }
            }).start();
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Output is still read to the end when showOutput is off and only the logging is
            // skipped, so the child does not stall writing to a full output pipe.
            boolean showOutput = StringUtil.notEmpty(showOutputS) && BooleanUtils.isTrue(showOutputS);

            String s = null;
            // readLine returns null only once the process closes its standard output, which
            // normally happens as it exits, so this loop also paces the wait below.
            while ((s = stdInput.readLine()) != null) {
                if (showOutput) {
                    this.addMessageLog(s);
                }
            }

            this.addMessageTrace("Waiting for execution end");

            // waitFor may throw InterruptedException, which the catch below logs and wraps like
            // any other failure.
            process.waitFor();
            int exitVal = process.exitValue();
            // The exit code is stored as text, e.g. exit value 2 is saved as "2", and only when a
            // variable name was given.
            if (StringUtil.notEmpty(exitValSaveAt)) {
                saveVariableValue(exitValSaveAt, Integer.toString(exitVal));
            }
            this.addMessageLog("Command execution ended with result: " + exitVal);
        } catch (Exception e) {
            this.addMessageError("Error during execution: " + e.getMessage());
            throw new InstructionExecutionException(e);
        } finally {
            // After a normal waitFor the process has already ended; on the error paths it may
            // still be running, and this stops it.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
