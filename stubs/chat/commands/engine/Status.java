/*
 * Replaces chat.commands.engine.Status (the chat server's status command; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.commands.engine;

import chat.commands.Command;

/**
 * Whether the server runs, and its transfer port (-1 when none).
 */
public class Status extends Command {

	private static final long serialVersionUID = 1L;

	public boolean active;
	public Integer portTransfer;
}
