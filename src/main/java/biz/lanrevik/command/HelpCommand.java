/*
 * Prints the help of every command the dispatcher knows, plus its own. init builds one instance of
 * each type in CommandDispatcher.COMMAND_TYPES. execute2 then collects each instance's name and
 * help lines into one response.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.CommandDispatcher;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;
import biz.lanrevik.shell.command.Command;

import com.talvalor.UserData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HelpCommand extends AbstractCommand {

    private final static String COMMAND_NAME = "help";

    /**
     * Holds shell commands: the Command type here is the one imported from the shell package, not
     * the listing interface in this package.
     */
    public Collection<Command> commands;

    public HelpCommand(UserData userData) {
        super(COMMAND_NAME, userData);
        init();
    }

    @Override
    public void init() {
        try {

            commands = new ArrayList<Command>();

            for(Class<?> commandType:CommandDispatcher.COMMAND_TYPES) {
                // Skipping its own type avoids endless recursion, since building a HelpCommand
                // calls init again.
                if(!HelpCommand.class.equals(commandType)) {
                    Constructor<?> ctr = commandType.getDeclaredConstructor(new Class[] {UserData.class});
                    ((Collection) commands).add(ctr.newInstance(new Object[] {userData}));
                }
            }

        } catch (Exception e) {
            // The first failing constructor ends the loop; commands built before it stay, the rest
            // are missing, and super.init still runs.
            System.out.println("NO SE HAN PODIDO CARGAR LOS COMANDOS DE APIA COMMAND.");
            e.printStackTrace();
        }

        super.init();
    }

    @Override
    public Collection<String> getHelp() {
        Collection<String> help = new ArrayList<String>();
        help.add(getLabel("msgASHelpCommHelp"));
        help.add("");
        help.addAll(getSyntax());
        return help;
    }

    @Override
    public Collection<String> getSyntax() {

        Collection<String> syntax = super.getSyntax();
        syntax.add("help");

        return syntax;
    }

    @Override
    public Xml execute2(String cmd) throws CommandException2 {

        setCommandLine(cmd);

        //El primero es el nombre del comando, de modo que lo obvio
        args = splitArgs(cmd);

        // Only a bare help is accepted; any further argument gives a syntax error.
        if(args.length == 1) {

            // Entries are keyed by command name, so two commands with the same name leave one
            // entry, and HashMap gives the sections no fixed order.
            Map<String, Collection<String>> helpMap = new HashMap<String, Collection<String>>();

            if(CollectionUtil.notEmpty(commands)) {
                for(Command c:commands) {
                    helpMap.put(c.getName(), c.getHelp());
                }
            }

            // Put last so its own help wins if another command reports the same name.
            helpMap.put(getName(), getHelp());

            Collection<String> output = new ArrayList<String>();

            for(String key:helpMap.keySet()) {

                output.add(key + ":");
                output.addAll(helpMap.get(key));
                output.add("");
            }

            return buildResponse(this, output);
        }
        return buildSyntaxError();
    }
}
