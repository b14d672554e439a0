/*
 * Replaces occurrences of one text with another inside a given value and saves the result in a
 * named variable. All four parameters are checked before any work is done, and each run logs the
 * original and replaced text.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.StringUtil;

public class Replace extends BasicInstruction {

	/**
	 * Basic setting for the instruction
	 */
	public Replace() {
		super(
				"Replace text",
				"It replaces a text in the value with another one.",
				"lblInstReplace",
				true);

		add(new BasicInstructionParameter(
				"value", //name 
				"Value", // label
				"Value that contains the text" , //tip
				"lblInstReplaceValue" // labelKey
				));

		add(new BasicInstructionParameter(
				"replace", //name 
				"Replace", // label
				"Text that will be replaced", //tip
				"lblInstReplaceSeparator" //labelKey
				));
		
		add(new BasicInstructionParameter(
				"for", //name 
				"For", // label
				"New value", //tip
				"lblInstReplaceFor" //labelKey
				));
		add(new BasicInstructionParameter(
				"saveOn", //name
				"Save in", //label
				"Name of the variable where to save the result.",
				"lblInstReplaceSaveOn" // label key
				) );
	}

	/**
	 * Any empty parameter aborts with an exception naming it, so the replacement text cannot be
	 * empty and this instruction cannot delete text; nothing is saved when a check fails.
	 */
	@Override
	public void execute() throws InstructionExecutionException {
		
		// Check of required parameters
		String value = getParameterValue("value");
		String theReplace = getParameterValue("replace");
		String theFor = getParameterValue("for");
		String saveOn = getParameterValue("saveOn");
		
		if(StringUtil.isEmpty(value)) {
			throw new InstructionExecutionException("The 'value' parameter can't be empty");
		}
		
		if(StringUtil.isEmpty(theReplace)) {
			throw new InstructionExecutionException("The 'replace' parameter can't be empty");
		}
		
		if(StringUtil.isEmpty(theFor)) {
			throw new InstructionExecutionException("The 'for' parameter can't be empty");
		}
		
		if(StringUtil.isEmpty(saveOn)) {
			throw new InstructionExecutionException("The name of the parameter (saveOn) can't be empty");
		}
				
		// Replace it
		String replaced = StringUtil.replaceAll(value, theReplace, theFor);
		
		addMessageLog("Text: " + value + ", replaced as: " + replaced);
		
		// Save it on the value
		saveVariableValue(saveOn, replaced);
		
	}

}
