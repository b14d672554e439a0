/*
 * Grouping instruction registered under the label key lblInstLoadAndExecInst, with one parameter,
 * file, for the location of an XML file of instructions; it overrides both grouping hooks.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

/**
 * It loads instructions from an independent XML file and executes them.
 */
public class LoadAndExecuteInstructions extends BasicAgrupationInstruction {

	public LoadAndExecuteInstructions() {
		// Unlike the loop instructions, it passes false as the fourth constructor argument, where
		// they pass true.
		super("Load and execute instructions", "It loads instructions from an independent XML file and executes them.",
				"lblInstLoadAndExecInst", false, true);

		this.add(new BasicInstructionParameter("file", "File", "XML file location with instructions.",
				"lblInstLoadAndExecInstFile"));
	}

	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
		return false;
	}

	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
		return false;
	}

}
