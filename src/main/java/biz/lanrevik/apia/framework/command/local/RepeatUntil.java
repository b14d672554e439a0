/*
 * Declares a grouping instruction that takes one condition parameter. Its beforeExecution returns
 * true without reading that condition, so the nested instructions are entered regardless of it.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

public class RepeatUntil extends BasicAgrupationInstruction {

	/**
	 * Basic setting for the instruction
	 */
	public RepeatUntil() {
		super(
				"Repeat until",
				"It repeats the execution of a series of instructions while the condition evaluates as true. First, the condition is evaluated; then, instructions are executed.",
				"lblInstRepeatUntil",
				true, true);

		add(new BasicInstructionParameter("condition", "Condition", "Condition to evaluate", "lblInstRepeatUntilCondition"));

	}

	
	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		return true;
	}

}
