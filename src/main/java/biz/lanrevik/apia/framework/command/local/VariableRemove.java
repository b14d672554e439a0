/*
 * Removes a named variable; the name must be non-empty, and a name with no variable is left alone
 * without error.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import org.hsqldb.lib.StringUtil;

/**
 * It removes a variables.
 */
public class VariableRemove extends BasicInstruction {
	
	public VariableRemove() {
		super(
				"Remove variable", 
				"It removes a variable and its content", 
				"lblInstVariableRemove", 
				true);
		add(new BasicInstructionParameter("name",  
				"Name", 
				"Name of variable to be removed.",  
				"lblInstVariableRemoveName"));
	}
	
	@Override
	public void execute() throws InstructionExecutionException {
		String name = getParameterValue("name");
		if (StringUtil.isEmpty(name)) {
			throw new InstructionExecutionException("The parameter 'name' can't be empty");
		}
		
		// Only an existing variable is traced with its current value and then removed.
		if (existsVariable(name)) {
			addMessageTrace("Removing value from: " + name + ", value deleted: '" + getVariableValue(name) + "'");
			removeVariable(name);
		}
	}

}
