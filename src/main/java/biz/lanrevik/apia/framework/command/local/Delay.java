/*
 * Pauses the current thread for the number of milliseconds given in the time parameter; an empty
 * value makes it return at once without logging.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import org.hsqldb.lib.StringUtil;

public class Delay extends BasicInstruction {

  public Delay() {
    super("Generate delay", "It generates a delay in the execution.", "lblInstDelay", true);

    add(new BasicInstructionParameter("time", "Time (ms)", "Time in milliseconds to generate a delay",
        "lblInsDelayTime"));
  }

  @Override
  public void execute() throws InstructionExecutionException {
    String timeValue = getParameterValue("time");
    if (StringUtil.isEmpty(timeValue)) {
      return;
    }

    // generate the delay
    addMessageLog("Generating delay of " + timeValue + " ms");
    // A non-numeric time or an interrupted sleep is only logged, so the instruction never fails:
    // "abc" logs the parse error and returns without waiting.
    try {
      Thread.sleep(Long.parseLong(timeValue));
    } catch (Exception e) {
      addMessageLog("Delay ended abnormaly with exception: " + e.getLocalizedMessage());
    }
  }
}
