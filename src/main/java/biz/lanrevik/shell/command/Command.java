/*
 * Contract every shell command fulfils, along with the names used in its XML responses: a
 * ShellCommandResponse with a count attribute wraps CommandResponse elements, each holding
 * Command, Open and a ShowLines list of Line elements.
 */
package biz.lanrevik.shell.command;

import biz.lanrevik.apia.xml.Xml;

import java.util.Collection;

public interface Command {

    public static final String SHELL_RESPONSE_TAG = "ShellCommandResponse";
    public static final String RESPONSE_TAG = "CommandResponse";
    public static final String SHOW_LINES_TAG = "ShowLines";
    public static final String LINE_TAG = "Line";
    public static final String OPEN_TAG = "Open";
    public static final String VALUE_TAG = "Value";

    public static final String COMMAND_TAG = "Command";

    public static final String COUNT_ATTR = "count";
    public static final String URL_ATTR = "url";
    public static final String TITLE_ATTR = "title";


    String getName();


    String getCommandLine();


    void setCommandLine(String cmdLine);


    boolean matchesName(String name);


    Collection<String> getHelp();


    Collection<String> getSyntax();


    Xml execute2(String cmdLine) throws CommandException2;


    /**
     * Replaces placeholders in the text with current values.
     */
    String resolveVariables(String insert)throws CommandException2;
}
