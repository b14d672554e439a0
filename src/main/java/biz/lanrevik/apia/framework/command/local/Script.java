package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.ShellEngine;
import biz.lanrevik.apia.framework.command.engine.ScriptService;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ShellCommandVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class Script extends BasicAgrupationInstruction {

	/** Key to save the stack of scripts to be executed, and avoiding the possibility
	 * of an infinite loop
	 */
	private static final String STACK_KEY = "scriptStack";

	/** Maximum number of stacked executions */
	private static int MAX_STACK_SIZE = 50;


	/** Instruction title */
	private static final String TITLE = "Run Script";

	/** Instruction description */
	private static final String DESCRIPTION =
			LabelManager.getName(ThreadData.getUserData(), "msgScript");

	/** Used to get the parameter name */
	private static final String NAME_PARAM = "name";

	/** Used to get the parameter name label */
	private static final String NAME_LABEL =
			LabelManager.getName(ThreadData.getUserData(), "msgScriptName");


	/**
	 * Basic setting for the instruction
	 */
	public Script() {
		super(
				"Run Script",
				DESCRIPTION,
				"lblInstScript",
				true,
				true);

		setValidForExecution(false);
		setValidForQuery(true);
		setValidForShell(true);
		setDynamicParameter(true);

		add(new BasicInstructionParameter(
				NAME_PARAM, //name
				"Script Name", // label
				NAME_LABEL, // description
				"lblScriptName", // labelKey
				true //this is a required parameter
				));
	}


	/**
	 * Obtains the script execution stack managed on the executionObject context
	 * @return reference to the ArrayList (by reference, you can add or remove elements to the stack)
	 */
	private ArrayList<String> getScriptStack() {
		Object obj = getExecutionObject(STACK_KEY);

		// if there is no stack or if it is not an ArrayList, create the stack
		if(obj == null || !(obj instanceof ArrayList)) {
			obj = new ArrayList<String>(1);
			setExecutionObject(STACK_KEY, obj);
		}

		return (ArrayList<String>) obj;
	}

	/**
	 * Avoids an infinite loop by checking the size of the stack against the maximum depth.
	 * @throws InstructionExecutionException
	 */
	private void checkStackDepth() throws InstructionExecutionException {

		ArrayList<String> stack = getScriptStack();

		if(CollectionUtil.size(stack) > MAX_STACK_SIZE) {
			throw new InstructionExecutionException("Max number (" + MAX_STACK_SIZE + ") of script stack reached: " +stack);
		}
	}

	@Override
	protected boolean beforeExecution() throws InstructionExecutionException, Parser.ParserException {

		// Process the name of the script
		String name = getParameterValue(NAME_PARAM);

		if(StringUtil.isEmpty(name)) {
			throwExecutionError(LabelManager.getName(userData, "msgReq", NAME_PARAM), true);
		}

		try {
			// Check if the script exists

			ScriptService engine = ScriptService.getInstance();

			ShellCommandVo scriptVo = engine.getScript(getApiaConn(), api.getCurrentEnvironmentId(), name.toUpperCase());

			if(scriptVo == null) {
				throwExecutionError(LabelManager.getName(ThreadData.getUserData(), "msgScriptNotFound", name), true);
			} else {
				String cmds = scriptVo.getShellCommCommand();
				ShellEngine shellEngine = ShellEngine.getInstance();
				Collection<BasicInstruction> instructions = shellEngine.process(cmds);

				// Set it as sub-instructions
				setInstructions(instructions);
			}




		} catch (BusClassException | CommandException e) {
			e.printStackTrace();
			throw new InstructionExecutionException(e);
		}

		// Add the name of the script to the stack trace
		getScriptStack().add(name);

		// Check that it does not exceed the maximum depth of the stack, to avoid an infinite loop
		checkStackDepth();

		return true; // continue processing to execute as sub-instructions
	}

	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
		// Remove the script from the stack
		ArrayList<String> stack = getScriptStack();
		stack.remove(stack.size()-1);
		return false;
	}

}
