/*
 * Checks that a named variable exists and, when asked, that it holds a non-null value. When saveOn
 * is empty a failed check throws, using the custom message if one is given. Otherwise the outcome
 * is logged and written as "true" or "false" into the variable named by saveOn.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

public class VariableCheck extends BasicInstruction {
	public VariableCheck() {
		super(
				"Verify variable", 
				"It verifies if the variable is defined.", 
				"lblInstVariableCheck", 
				true);
		
		add(new BasicInstructionParameter(
				"name",  
				"Name", 
				"Name of the variable to be verified.",  
				"lblInstVariableCheckName"));
		
		add(new BasicInstructionParameter(
				"empty",  
				"Empty", 
				"Enter 'true' to check if it has value; otherwise, enter 'false'. Default value is 'false'.",  
				"lblInstVariableCheckEmpty"));

		add(new BasicInstructionParameter(
				"avoidSensitive",  
				"Case insensitive", 
				"Enter 'true' to check variable ignoring case in name; otherwise, enter 'false'. By default, the value is 'false'.",  
				"lblInstVariableCheckAvoidSensitive"));
		
		add(new BasicInstructionParameter(
				"message",  
				"Message", 
				"Message to show if validation fails.",  
				"lblInstVariableCheckMessage"));

		add(new BasicInstructionParameter(
				"label",  
				"Label", 
				"Enter 'true' to indicate that the message is a label.",  
				"lblInstVariableCheckLabel"));

		add(new BasicInstructionParameter(
				"saveOn",  
				"Save in", 
				"Name of the variable where the value will be saved. If it is empty and the variable does not exist, an exception will be thrown.",  
				"lblInstVariableCheckSaveOn"));
	}
	
	  

	@Override
	public void execute() throws InstructionExecutionException {
		String name = getParameterValue("name");
		String empty = getParameterValue("empty");
		String avoidSensitive = getParameterValue("avoidSensitive");
		String message = getParameterValue("message");
		String saveOn = getParameterValue("saveOn");
		boolean label = BooleanUtils.isTrue(getParameterValue("label"));
		// An empty saveOn turns failed checks into exceptions instead of logged results.
		boolean throwExceptionVal = StringUtil.isEmpty(saveOn);
		if (StringUtil.isEmpty(name)) {
			throw new InstructionExecutionException("The parameter 'name' can't be empty");
		}
		// Defaults to false, so only existence is checked unless empty is given as true.
		if (StringUtil.isEmpty(empty)) {
			empty = "false";
		}
		// With label set, the message is treated as a label key and replaced by its text before
		// any error uses it.
		if (label && StringUtil.notEmpty(message)) {
			message = getLabelTextPackage(message);
		}
		boolean checkValue = BooleanUtils.isTrue(empty);
		boolean avoidSensitiveBoolean = BooleanUtils.isTrue(avoidSensitive);
		// avoidSensitive makes both the existence check and the value reads ignore the case of the
		// name.
		boolean existsVariable = existsVariable(name, avoidSensitiveBoolean);
		// For example, a missing variable x with saveOn r logs that x exists is false and sets r
		// to "false" without throwing.
		if (!existsVariable) {
				if (throwExceptionVal) {
					throw new InstructionExecutionException(StringUtil.notEmpty(message) ? message : "The variable '" + name + "' does not exists");
				} else {
					addMessageLog("Validation '" + name + " exists: " + "false");
					saveVariableValue(saveOn, "false");
				}
			return;
		}
		if (existsVariable && checkValue) {
			// A variable that exists but holds null fails the value check the same way a missing
			// one fails the existence check.
			Object variableValue = getVariableValue(name, avoidSensitiveBoolean);
			if (variableValue == null) {
					if (throwExceptionVal) {
						throw new InstructionExecutionException(StringUtil.notEmpty(message) ? message : "The variable '" + name + "' has no value");
					} else {
						addMessageLog("Validation '" + name + " has value: " + "false");
						saveVariableValue(saveOn, "false");
					}
				return;
			}
		}
		// Reached only when every requested check passed; the current value is logged and "true"
		// is saved.
		addMessageLog("Variable " + name + " exists" + " with value '" + getVariableValueAsString(name, avoidSensitiveBoolean) + "'");
		saveVariableValue(saveOn, "true");
	}

}
