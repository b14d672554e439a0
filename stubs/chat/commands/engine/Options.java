/*
 * Replaces chat.commands.engine.Options (the chat server's options command; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.commands.engine;

import chat.commands.Command;

/**
 * The server's options, as answered: whether it indexes and whether it saves chats.
 */
public class Options extends Command {

	private static final long serialVersionUID = 1L;

	public boolean indexingChats;
	public boolean saveingChats;
}
