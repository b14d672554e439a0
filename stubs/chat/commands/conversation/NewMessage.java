/*
 * Replaces chat.commands.conversation.NewMessage (the chat server's message command; the chat
 * server is served by no registry). Part of a plain stand-in: there is no chat server or protocol
 * in this build.
 */
package chat.commands.conversation;

import chat.commands.Command;
import chat.commands.user.RegisterUser;

/**
 * A message in a conversation, or a broadcast; type tells plain messages from commands (1007 and
 * on are the product's own command messages).
 */
public class NewMessage extends Command {

	private static final long serialVersionUID = 1L;

	public Long conversationId;
	public String message;
	public Long userId;
	/** The sender, as the server knows it. */
	public RegisterUser user;
	/** Whether the message blocks the receiver until seen. */
	public boolean block;
	public Long toUserId;
	public Long toGroupId;
	public Long createdAt;
	public int type;
	public Long to;

	public NewMessage(Long conversationId, String message, Long userId, RegisterUser user, Long toUserId, Long toGroupId,
			Long createdAt, int type) {
		this(conversationId, message, userId, user, toUserId, toGroupId, createdAt, type, null);
	}

	public NewMessage(Long conversationId, String message, Long userId, RegisterUser user, Long toUserId, Long toGroupId,
			Long createdAt, int type, Long to) {
		this.conversationId = conversationId;
		this.message = message;
		this.userId = userId;
		this.user = user;
		this.toUserId = toUserId;
		this.toGroupId = toGroupId;
		this.createdAt = createdAt;
		this.type = type;
		this.to = to;
	}
}
