/*
 * Grouping instruction that runs its children amount times and can expose a 1-based pass number in
 * the variable named by saveCountOn. beforeExecution parses amount and sets up the remaining and
 * count fields. afterExecution decrements the first, increments the second and reports whether
 * passes remain.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.StringUtil;

/**
 * It executes the inner commands a fixed amount of times consecutively.
 */
public class LoopCount extends BasicAgrupationInstruction {

    private int remaining = 0;
    private int count = 0;

    public LoopCount() {
        super("Iterate execution instructions", "It executes a set of instructions a fixed amount of times.",
                "lblInstLoopCount", true, true);
        this.add(new BasicInstructionParameter("amount", "Amount",
                "Amount of times the statements will be executed.", "lblInstLoopCountAmount"));
        this.add(new BasicInstructionParameter("saveCountOn", "Save count in",
                "Name of the variable where to save the iteration count.", "lblInstLoopCountAmount"));
    }

    private void saveCount() throws InstructionExecutionException {
        String saveCountOn = this.getParameterValue("saveCountOn");
        if (StringUtil.notEmpty(saveCountOn)) {
            this.saveVariableValue(saveCountOn, Integer.valueOf(this.count));
        }
    }

    @Override
    protected boolean beforeExecution() throws InstructionExecutionException {
        String parameterCount = this.getParameterValue("amount");
        try {
            // A missing or non-numeric amount, such as null or 3.5, makes parseInt throw and is
            // reported as an instruction error.
            this.remaining = Integer.parseInt(parameterCount);
        } catch (Exception e) {
            throw new InstructionExecutionException("Invalid value at 'amount' parameter, a number was excepcted.");
        }
        // A zero or negative amount stores count 0 and runs no pass. For amount 3 the children see
        // counts 1, 2 and 3 while remaining goes 3, 2, 1, and the final call drops remaining to 0.
        this.count = this.remaining > 0 ? 1 : 0;

        this.saveCount();

        return this.remaining > 0;
    }

    @Override
    protected boolean afterExecution() throws InstructionExecutionException {
        this.remaining--;
        this.count++;

        this.saveCount();

        return this.remaining > 0;
    }
}
