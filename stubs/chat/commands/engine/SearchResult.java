/*
 * Replaces chat.commands.engine.SearchResult (the chat server's saved chat command; the chat
 * server is served by no registry). Part of a plain stand-in: there is no chat server or protocol
 * in this build.
 */
package chat.commands.engine;

import chat.commands.Command;

/**
 * One saved chat: its file, title, size (KB) and time; asked for by file, the answer also
 * carries its content.
 */
public class SearchResult extends Command {

	private static final long serialVersionUID = 1L;

	public String file;
	public String title;
	public double fileSize;
	public long createdAt;
	public String content;
}
