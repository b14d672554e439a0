/*
 * Replaces chat.commands.engine.Search (the chat server's saved chat search command; the chat
 * server is served by no registry). Part of a plain stand-in: there is no chat server or protocol
 * in this build.
 */
package chat.commands.engine;

import java.util.Collection;
import java.util.Date;

import chat.commands.Command;

/**
 * A search in the saved chats, a page at a time; the answer carries the page and the total.
 */
public class Search extends Command {

	private static final long serialVersionUID = 1L;

	/** First row of the page, from 1. */
	public int pagedStart;
	public int pagedAmount;
	public Date searchFrom;
	public Date searchTo;
	public String searchTitle;
	public String searchParticipant;
	public String searchMessages;
	public Collection<SearchResult> result;
	public Integer resultTotal;
}
