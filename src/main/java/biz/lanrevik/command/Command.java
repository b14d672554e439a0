/*
 * Contract for listing types: claim a key, list all items, or describe one by name.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.shell.command.CommandException2;

public interface Command {

    boolean accepts(String key);

    Xml listAll() throws CommandException2;

    Xml describe(String n) throws CommandException2;
}
