package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.StringUtil;

/**
 * It splits a text and saves it in several variables. The name of the variables is composed of a prefix (user config.)
 * and a suffix given by the program. Example, if a text has 3 parts and the given name for the variables is "text",
 * the results of the values can be found in text_0, text_1, text_2
 * 
 */
public class Split extends BasicInstruction {

	public Split() {

		super("Split text", "It splits a text and saves the result in multiple variables with the same prefix", "lblInstSplit", true);
		add(new BasicInstructionParameter("value", "Value", "Value to be split", "lblInstSplitValue"));
		add(new BasicInstructionParameter("separator", "Separator", "Text separator to be used", "lblInstSplitSeparator"));
		add(new BasicInstructionParameter("saveOn", "Save in", "Name of the variable where to save the result. Results will start at index '_0' and '_length' will contain the number of variables", "lblInstSplitSaveOn"));
	}

	/**
	 * Puts ", " before every element except the first; null or empty input gives "". Used only for
	 * the trace message.
	 */
	private String join(String[] values) {
		StringBuilder builder = new StringBuilder();
		boolean first = false;
		if (values != null) {
			for (String value : values) {
				if (first) {
					builder.append(", ");
				}
				builder.append(value);
				first = true;
			}
		}
		return builder.toString();
	}

	@Override
	public void execute() throws InstructionExecutionException {

		String value = getParameterValue("value");
		String separator = getParameterValue("separator");
		String saveOn = getParameterValue("saveOn");
		
		if (StringUtil.isEmpty(value)) {
			throw new InstructionExecutionException("The 'value' parameter can't be empty");
		}
		if (StringUtil.isEmpty(separator)) {
			throw new InstructionExecutionException("The 'separator' parameter can't be empty");
		}
		if (StringUtil.isEmpty(saveOn)) {
			throw new InstructionExecutionException("The name of the parameter (saveOn) can't be empty");
		}

		// Example: value "a;b;c", separator ";", saveOn "text" gives text_length = 3 and text_0 =
		// "a", text_1 = "b", text_2 = "c".
		String[] parts = StringUtil.split(value, separator);

		addMessageTrace("Text: " + value + ", splitted in: " + join(parts));
		
		// Written before the parts, and as 0 when split returns null, so _length always exists
		// after a successful run.
		saveVariableValue(saveOn + "_length", Integer.valueOf(parts == null ? 0 : parts.length));
		
		if (parts != null) {
			// Only indexes below the new length are written. Variables left by an earlier, longer
			// split keep their values, so readers should stop at _length.
			for (int i = 0; i < parts.length; i++) {
				saveVariableValue(saveOn + "_" + i, parts[i]);
			}
		}
	}
}
