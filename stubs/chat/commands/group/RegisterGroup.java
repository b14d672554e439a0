/*
 * Replaces chat.commands.group.RegisterGroup (the chat server's group registration command; the
 * chat server is served by no registry). Part of a plain stand-in: there is no chat server or
 * protocol in this build.
 */
package chat.commands.group;

import chat.commands.Command;

/**
 * A group known to the chat server.
 */
public class RegisterGroup extends Command {

	private static final long serialVersionUID = 1L;

	public Long id;
	public String name;
}
