/*
 * Replaces chat.commands.conversation.request.ConversationRequest (the chat server's conversation
 * request command; the chat server is served by no registry). Part of a plain stand-in: there is
 * no chat server or protocol in this build.
 */
package chat.commands.conversation.request;

import chat.commands.Command;

/**
 * A request of a user to talk with a group; the answer carries the request's and the
 * conversation's ids.
 */
public class ConversationRequest extends Command {

	private static final long serialVersionUID = 1L;

	public Long id;
	public Long conversationId;
	public String text;
	public Long userId;
	public Long groupId;

	public ConversationRequest(String text, Long userId, Long groupId) {
		this.text = text;
		this.userId = userId;
		this.groupId = groupId;
	}
}
