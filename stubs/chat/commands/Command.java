/*
 * Replaces chat.commands.Command (the chat server's command base; the chat server is served by no
 * registry). Part of a plain stand-in: there is no chat server or protocol in this build.
 */
package chat.commands;

import java.io.Serializable;

/**
 * A command sent to the chat server; the answer is a command of the same kind.
 */
public abstract class Command implements Serializable {

	private static final long serialVersionUID = 1L;
}
