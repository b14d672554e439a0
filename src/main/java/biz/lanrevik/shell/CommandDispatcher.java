/*
 * Turns one input line into one shell response. The line is split on ";" and each part is matched
 * by its first word to a command built once from COMMAND_TYPES. That command resolves the part's
 * variables and runs it through execute2, and buildShellResponse wraps all the results.
 * loadCommands must succeed first, because findCommand searches only the loaded commands.
 */
package biz.lanrevik.shell;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.command.CompleteTaskCommand;
import biz.lanrevik.command.ExecBusClassCommand;
import biz.lanrevik.command.HelpCommand;
import biz.lanrevik.command.ListCommand;
import biz.lanrevik.command.QueryCommand;
import biz.lanrevik.command.StartProcessCommand;
import biz.lanrevik.command.WorkTaskCommand;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.Command;
import biz.lanrevik.shell.command.CommandException2;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class CommandDispatcher {

    private static CommandDispatcher instance;

    /**
     * The split is done on the raw line, so a ; inside a quoted value also starts a new command.
     */
    private final static String COMMAND_SEPARATOR = ";";

    private final static String WORD_SEPARATOR = " ";

    private boolean loaded = false;

    /**
     * Order matters, because findCommand returns the first command whose name matches. Each type
     * needs a constructor that takes UserData.
     */
    public static final Class<? extends AbstractCommand>[] COMMAND_TYPES = new Class[] {CompleteTaskCommand.class, ExecBusClassCommand.class,
                    HelpCommand.class, StartProcessCommand.class, QueryCommand.class, WorkTaskCommand.class, ListCommand.class};

    private Collection<Command> commands;

    /**
     * Builds one instance of each type, all sharing the given session, and the same instances
     * serve every later line. If any constructor fails, the error is printed and loaded stays
     * false, so the next call starts over with a new list.
     */
    public void loadCommands(final UserData userData) {
        if (!this.loaded) {
            try {
                this.commands = new ArrayList<Command>();
                Command command;
                for (Class<? extends AbstractCommand> type : COMMAND_TYPES) {
                    command = type.getDeclaredConstructor(UserData.class).newInstance(userData);
                    this.commands.add(command);
                }
                this.loaded = true;
            } catch (final Exception e) {
                System.out.println("NO SE HAN PODIDO CARGAR LOS COMANDOS DE APIA COMMAND.");
                e.printStackTrace();
            }
        }
    }

    public Xml execute(final String line) throws DogmaException {
        final Collection<Xml> responses = new ArrayList<Xml>();
        // Blank input still yields an empty shell response.
        if (StringUtil.isEmptyTrim(line))
            return AbstractCommand.buildShellResponse(responses);
        final String[] aux = splitCommands(line.trim());
        Xml commandResponse;
        for (String commandLine : aux) {
            // A command error becomes that part's response, and the loop goes on with the next
            // part. Other exceptions leave execute.
            try {
                final Command command = findCommand(commandLine);
                if (command == null)
                    throw new CommandException2(LabelManager.getName("msgCommNoEx"));
                // Variables are resolved before the command parses the text.
                final String resolved = command.resolveVariables(commandLine);
                commandResponse = command.execute2(resolved);
                responses.add(commandResponse);
            } catch (final CommandException2 e) {
                final Collection<String> details = new ArrayList<String>(2);
                details.add(LabelManager.getName("msgCommandError"));
                details.add(e.getMessage());
                commandResponse = AbstractCommand.buildResponse(commandLine, details);
                responses.add(commandResponse);
            }
        }
        commandResponse = AbstractCommand.buildShellResponse(responses);
        return commandResponse;
    }

    private String[] splitCommands(final String commands) {
        if (!StringUtil.isEmptyTrim(commands)) {
            final String[] toReturn = StringUtil.split(commands, CommandDispatcher.COMMAND_SEPARATOR);
            if (toReturn != null && toReturn.length > 0) {
                for (int i = 0; i < toReturn.length; i++) {
                    if (toReturn[i] != null) {
                        toReturn[i] = toReturn[i].trim();
                    }
                }
            }
            return toReturn;
        }
        return null;
    }

    private Command findCommand(final String line) {
        if (CollectionUtil.notEmpty(this.commands)) {
            // The command word is the text before the first space.
            final String commandName = StringUtil.split(line, WORD_SEPARATOR)[0];
            for (Command command : this.commands) {
                if (command.matchesName(commandName))
                    return command;
            }
        }
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Setting this to false lets the next loadCommands rebuild every command, for example with a
     * new session.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
