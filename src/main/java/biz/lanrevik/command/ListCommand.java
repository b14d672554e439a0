/*
 * Dispatches the shell "list" command: execute2 splits the line, reads the second token as a
 * sub-command keyword and hands off to the sub-command that accepts it. With no further token it
 * calls listAll, and with one more token it calls describe with that token upper-cased.
 * Sub-commands are built once by init through reflection and kept in subCommands. Each sub-command
 * is itself a ListCommand built without sub-commands of its own.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.talvalor.UserData;

import java.util.ArrayList;
import java.util.Collection;

public class ListCommand extends AbstractCommand {

    private static final String LIST_NAME = "list";
    /**
     * init() creates each class by reflection, so each needs a constructor taking only UserData.
     * findSubCommand casts to Command, so each must implement it.
     */
    public static final Class<? extends ListCommand>[] SUB_COMMAND_CLASSES = new Class[]{
            AttributeCommand.class
            , BusClassCommand.class
            , BusEntityCommand.class
            , ProcessListCommand.class
            , QueryCommand2.class
    };

    /**
     * Set only after every sub-command was built, so after a failed init it stays false and the
     * next init call starts over with a fresh list.
     */
    private boolean initialized = false;
    private int argIndex;
    public Collection<ListCommand> subCommands;


    public ListCommand(UserData userData) {
        super(LIST_NAME, userData);
        this.init();
    }


    /**
     * Sub-commands pass false here, because the one-argument constructor calls init, which would
     * construct each sub-command again and recurse without end.
     */
    public ListCommand(UserData userData, boolean initializeSubCommands) {
        super(LIST_NAME, userData);
        if (initializeSubCommands) {
            this.init();
        }
    }


    @Override
    public void init() {
        if (!initialized) {
            try {
                subCommands = new ArrayList();
                for (Class<? extends ListCommand> cmdClass : SUB_COMMAND_CLASSES) {
                    if (!HelpCommand.class.equals(cmdClass)) {
                        subCommands.add(cmdClass.getDeclaredConstructor(UserData.class).newInstance(this.userData));
                    }
                }
                initialized = true;
            } catch (Exception ex) {
                System.out.println("NO SE HAN PODIDO CARGAR LOS SUBTIPOS DE LISTAS.");
                ex.printStackTrace();
            }
            super.init();
        }
    }


    @Override
    public Collection<String> getHelp() {
        Collection lines = new ArrayList();
        lines.add(getLabel("msgASHelpCommLst"));
        lines.add("");
        lines.addAll(getSyntax());
        return lines;
    }


    @Override
    public Collection<String> getSyntax() {
        Collection lines = super.getSyntax();
        lines.add("list query [qryName]");
        lines.add("list busClass [busClassName]");
        lines.add("list process [proName]");
        lines.add("list attribute [attName]");
        lines.add("list entity [entName]");
        lines.add("list -h");
        return lines;
    }


    @Override
    public Xml execute2(String cmdLine) throws CommandException2 {
        Command command;
        this.setCommandLine(cmdLine);
        argIndex = 0;
        // args must be split before resetUsed sizes argUsed from it; index 0 is the "list" keyword
        // itself and is marked used at once.
        args = this.splitArgs(cmdLine);
        resetUsed();
        this.markUsed(argIndex);
        if (args.length > 1) {
            argIndex++;
            this.markUsed(argIndex);
            if (!this.isHelpFlag(this.getArg(argIndex))) {
                // comando adicional a list. Ejemplo: process
                command = this.findSubCommand(args[argIndex]);
                if (command != null) {
                    ((ListCommand) command).setCommandLine(cmdLine);
                    // Traced: "list process" has two tokens and lists all, "list process foo" has
                    // three and describes "FOO", and four or more tokens give the syntax response.
                    if (args.length == 2) {
                        return command.listAll();
                    } else if (args.length == 3) {
                        argIndex++;
                        this.markUsed(argIndex);
                        return command.describe(args[argIndex].toUpperCase());
                    } else {
                        return AbstractCommand.buildInvalidSyntaxResponse(this);
                    }
                } else {
                    return AbstractCommand.buildInvalidSyntaxResponse(this);
                }
            } else if (this.allArgsUsed()) {
                // comando help
                return AbstractCommand.buildResponse(this);
            } else {
                // "list -h extra" ends here because the third token is never marked used.
                return AbstractCommand.buildInvalidSyntaxResponse(this);
            }
        } else {
            return AbstractCommand.buildInvalidSyntaxResponse(this);
        }
    }


    /**
     * Returns the first sub-command, in the order of SUB_COMMAND_CLASSES, whose accepts matches;
     * returns null when none does or when subCommands is null or empty.
     */
    private Command findSubCommand(String name) {
        if (CollectionUtil.notEmpty(subCommands)) {
            for (ListCommand m : subCommands) {
                if (((Command) m).accepts(name)) {
                    return ((Command) m);
                }
            }
        }
        return null;
    }


}
