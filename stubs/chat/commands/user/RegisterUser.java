/*
 * Replaces chat.commands.user.RegisterUser (the chat server's user registration command; the chat
 * server is served by no registry). Part of a plain stand-in: there is no chat server or protocol
 * in this build.
 */
package chat.commands.user;

import chat.commands.Command;

/**
 * A user known to the chat server.
 */
public class RegisterUser extends Command {

	private static final long serialVersionUID = 1L;

	public Long id;
	public String name;
	/** The name the user's client shows. */
	public String clientName;
}
