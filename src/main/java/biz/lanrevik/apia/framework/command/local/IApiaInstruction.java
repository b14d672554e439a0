/*
 * Contract for instructions that report their current settings as text through getCurrentInfo. Its
 * constants hold pieces of the shell command syntax: the dash before a parameter, =" and " around
 * its value, and parentheses with newlines around child commands.
 */
package biz.lanrevik.apia.framework.command.local;

import java.util.HashMap;

public interface IApiaInstruction {

	public static final String START_VALUE = "=\"";
	public static final String END_VALUE = "\"";
	public static final String BAR = "-";
	public static final String START_INNER_COMMANDS = "(\n";
	public static final String END_INNER_COMMANDS = ")\n";
	public static final String SPACE_STRING = " ";
	public static final String NEW_LINE = "\n";
	public static final String EMPTY_STRING = "";
	public static final String INIT_COMMENT = "/** ";
	public static final String END_COMMENT = " **/";

	
	public String getCurrentInfo();
	
	public static String createStringCommand(HashMap<String, Object> params){
		
		return null;
		
	}
	
}
