/*
 * Builds a tree of command log entries and renders it as text. Each node prints its command name,
 * then every parameter's rendered text, each followed by a space, then, if it has children, a
 * parenthesised block with each child on its own indented line. The node's looks wrap that whole
 * text last, so a comment or optional look covers the node's children as well. The child list is
 * created only on the first addChild call, while the parameter list always exists.
 */
package biz.lanrevik.apia.framework.command.logFactory;

import biz.lanrevik.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;

public class CommandLog {

    /**
     * Stays null until addChild gets children; toString checks it with CollectionUtil.notEmpty
     * before iterating.
     */
    private Collection<CommandLog> children = null;
    private String commandName = null;
    private Collection<ParameterLog> parameters = new ArrayList<ParameterLog>();
    private LookLike looks = new LookLike();

    //	----------------------------------------
    // CONSTANTS
    //	-----------------------------------------
    private static final String INDENT = "  ";
    private static final String OPEN_CHILDREN = "(\n";
    private static final String CLOSE_CHILDREN = ")\n";

    private static final String SEPARATOR = " ";

    private final static String NEWLINE = "\n";

    public CommandLog(String commandName, ParameterLog... parameters) {
        this.commandName = commandName;
        addParameter(parameters);
    }

    public void addLooks(String... looks) {
        this.looks.add(looks);
    }

    /**
     * A null or empty argument adds nothing.
     */
    public void addParameter(ParameterLog... parameters) {
        if (parameters != null && parameters.length > 0) {
            for (ParameterLog pl : parameters) {
                this.parameters.add(pl);
            }
        }
    }

    /**
     * Unlike addParameter, the collection passed here must not be null, since addAll on null
     * throws a NullPointerException.
     */
    public void addParameters(Collection<ParameterLog> parameters) {
        this.parameters.addAll(parameters);
    }

    public void addChild(CommandLog... children) {
        if (children != null && children.length > 0) {
            if (this.children == null) {
                this.children = new ArrayList<CommandLog>();
            }
            for (CommandLog pl : children) {
                this.children.add(pl);
            }
        }
    }

    /**
     * A null collection is ignored, but an empty one still creates the child list.
     */
    public void addChild(Collection<CommandLog> children) {
        if (children != null) {
            if (this.children == null) {
                this.children = new ArrayList<CommandLog>();
            }
            for (CommandLog pl : children) {
                this.children.add(pl);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.commandName).append(SEPARATOR);

        for (ParameterLog log : parameters) {
            sb.append(log.toString()).append(SEPARATOR);
        }

        if (CollectionUtil.notEmpty(this.children)) {
            sb.append(OPEN_CHILDREN);
            for (CommandLog child : children) {
                // Example: a node "copy" with parameter a="1" and child "sub" renders as: copy
                // -a="1" (\n  sub \n)\n. Only the first line of a child's text is indented.
                sb.append(INDENT).append(child.toString()).append(NEWLINE);
            }
            sb.append(CLOSE_CHILDREN);
        }

        // Looks are applied after the children are added, so they wrap the full subtree text.
        return looks.apply(sb).toString();
    }
}
