/*
 * Splits a string on a separator and stores the pieces, in order, as a single collection variable.
 * execute requires the string, saveOn and separator parameters to be non-empty, splits with the
 * StringUtil from org.hsqldb.lib imported here, copies each piece into an ArrayList and saves that
 * list under the name given in saveOn.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.hsqldb.lib.StringUtil;

public class StringToCollection extends BasicInstruction {

	public StringToCollection() {

		super("String to collection", "It splits a string into a collection of elements.", "lblInstStringToCollection", true);

		add(new BasicInstructionParameter("string", "String", "String to be split.", "lblInsStringToCollectionString"));
		add(new BasicInstructionParameter("saveOn", "Save in", "Name of the variable where to save the collection.", "lblInsStringToCollectionSaveOn"));
		add(new BasicInstructionParameter("separator", "Separator", "Separator to search for the value in the string.", "lblInsStringToCollectionSeparator"));
	}
	
	@Override
	public void execute() throws InstructionExecutionException {

		String string = getParameterValue("string");
		String saveOn = getParameterValue("saveOn");
		String separator = getParameterValue("separator");

		// Empty checks here use the same hsqldb StringUtil as the split below.
		if (StringUtil.isEmpty(string)) {
			throw new InstructionExecutionException("Property 'string' can't be empty.");
		}
		if (StringUtil.isEmpty(saveOn)) {
			throw new InstructionExecutionException("Property 'saveOn' can't be empty.");
		}
		if (StringUtil.isEmpty(separator)) {
			throw new InstructionExecutionException("Property 'separator' can't be empty.");
		}

		String[] parts = StringUtil.split(string, separator);

		// The list is presized to the number of pieces; with "a;b;c" and separator ";" it ends up
		// holding three elements.
		Collection collection = new ArrayList(CollectionUtil.size(parts));
		
		// Guards the loop so a null result from split leaves the collection empty instead of
		// failing.
		if (parts != null) {
			for(String part : parts) {
				collection.add(part);
			}
		}
		// The whole collection is stored as one variable rather than one variable per piece.
		saveVariableValue(saveOn, collection);
	}
}
