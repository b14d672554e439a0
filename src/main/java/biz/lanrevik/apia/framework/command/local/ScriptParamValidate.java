package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.StringUtil;

public class ScriptParamValidate extends BasicInstruction {

	/**
	 * Basic setting for the instruction
	 */
	public ScriptParamValidate() {
		super(
				"Verify variable",
				"It verifies if the variable is defined.",
				"lblInstScriptParamValidate",
				true);

		setValidForExecution(false);
		setValidForQuery(true);
		setValidForShell(true);
		setRequiresParent(false);

		add(new BasicInstructionParameter(
				"name", //name 
				"Name", // label
				"Name of the variable to be verified.", //tip
				"lblInstScriptParamValidateName" //labelKey
				));

		add(new BasicInstructionParameter(
				"required", //name 
				"Empty", // label
				"Enter 'true' to check if it has value; otherwise, enter 'false'. Default value is 'false'.", //tip
				"lblInstScriptParamValidateEmpty" //labelKey
				));
	}
	
	private Script findParentScript(BasicInstruction ins) {
		BasicInstruction parent = ins.getParent();
		if(parent == null)
			return null;
		if(parent instanceof Script) {
			return (Script) parent;
		}
		return findParentScript(parent);
	}

	@Override
	public void execute() throws InstructionExecutionException {
		
		// Check of required parameters
		String name = getParameterValue("name");
		String required = getParameterValue("required");
		
		
		if(StringUtil.isEmpty(name)) {
			throw new InstructionExecutionException("The parameter 'name' can't be empty");
		}
		
		if(StringUtil.isEmpty(required)) {
			required = "false";
		}
		
		Script parentScript = findParentScript(this);
		
		// Locate the parent of the instruction
		if(parentScript == null) {
			throw new InstructionExecutionException("Expecting as parent a Script instruction, but found: " +
					(getParent() == null ? "null" : ClassUtil.getClassName(getParent().getClass())));
		}
		
		// Locate the parameter inside the running script and, if there is, create or update
		// the variable with the parameter value
		BasicInstructionParameter param = parentScript.getParameter(name);
		
		// If there is a value, set it or update it as a variable
		if(param != null) {
			VariableCreateUpdate.createUpdate(param.getId(), param.getValue(), this);
		}
		
		boolean req = BooleanUtils.isTrue(required);
		
		if(!existsVariable(name) ) {
			if(req) {
				throw new InstructionExecutionException("No parameter defined with name: " + name);
			} else {
				// Create the variable with an empty value
				VariableCreateUpdate.createUpdate(name, "", this);
			}
		}
		
		if(req) {
			Object o = getVariableValue(name);
			if(o == null 
					|| o instanceof String && StringUtil.isEmpty((String) o)
					) {
				throw new InstructionExecutionException("The parameter '" + name + "' has no value.");
			}
		}

	}
	


}
