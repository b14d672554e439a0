/*
 * Creates or overwrites a variable from the name and value parameters. execute validates the name
 * and turns an empty value into null, then delegates to the static createUpdate, which takes the
 * instruction whose variables it changes.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecution;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.sql.Connection;
import java.util.ArrayList;

import org.hsqldb.lib.StringUtil;

/**
 * It creates or updates a variable with the specified value.
 */
public class VariableCreateUpdate extends BasicInstruction {
	
	public VariableCreateUpdate() {
		super(
				"Create/Update variable", 
				"It creates/updates a variable with the specified value.", 
				"lblInstVariableCreateUpdate", 
				true);
		
		add(new BasicInstructionParameter("name",  
				"Name", 
				"Name of the variable to be created/updated.",  
				"lblInstVariableCreateUpdateName"));
		
		add(new BasicInstructionParameter("value",  
				"Value", 
				"Value to be set to the variable. If it is empty, the value of the variable will be erased. Any change made to a connection variable will generate an error.",  
				"lblInstVariableCreateUpdateValue"));
	}
	
	@Override
	public void execute() throws InstructionExecutionException {
		String name = getParameterValue("name");
		String value = getParameterValue("value");
		if (StringUtil.isEmpty(name)) {
			throw new InstructionExecutionException("The parameter 'name' can't be empty");
		}
		// An empty value becomes null, so saving it erases the variable's value.
		if (StringUtil.isEmpty(value)) {
			value = null;
		}
		createUpdate(name, value, this);
	}

	/**
	 * Refuses to replace a variable that holds a java.sql.Connection. Otherwise, in verbose mode
	 * it traces either the old and new values or the creation, then saves the value.
	 */
	static public void createUpdate(String name, String value, BasicInstruction instruction) throws InstructionExecutionException {
		boolean existsVariable = instruction.existsVariable(name);
		if (existsVariable) {
			Object variableValue = instruction.getVariableValue(name);
			if (variableValue instanceof Connection) {
				throw new InstructionExecutionException("Can't change the value to variable '" + name + "' since is a connection variable");
			}
		}
		if (InstructionExecution.getVerbose()) {
			if (existsVariable) {
				ArrayList<String> params = new ArrayList<String>(3);
				params.add(name);
				params.add(instruction.getVariableValueAsString(name));
				params.add(value);
				instruction.addMessageTrace(LabelManager.getName(ThreadData.getUserData(), "msgUpdateVariable",params));
			} else {
				ArrayList<String> params = new ArrayList<String>(2);
				params.add(name);
				params.add(value);
				instruction.addMessageTrace(LabelManager.getName(ThreadData.getUserData(), "msgCreateVariable",params));

			}
		}
		instruction.saveVariableValue(name, value);
	}
}
