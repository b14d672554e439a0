/*
 * Replaces chat.client.Comunicator (the chat server's client; the chat server is served by no
 * registry). Part of a plain stand-in: there is no chat server or protocol in this build.
 */
package chat.client;

import java.util.Collection;

import chat.commands.Command;
import chat.commands.conversation.request.ConversationRequest;

/**
 * A chat client. This stand-in has no chat protocol: connecting and every command fail with a
 * ComunicatorException (code NO_SERVER), which the product's callers handle; the client stays
 * disconnected and no callback is ever made.
 */
public abstract class Comunicator {

	private final String host;
	private final int commandPort;

	/** transferPort is the server's port for file transfers, which this stand-in never uses. */
	protected Comunicator(String host, int commandPort, int transferPort) {
		this.host = host;
		this.commandPort = commandPort;
	}

	/** Sends one command to the server at host:port and returns its answer. */
	public static Command send(Command command, String host, int port) throws ComunicatorException {
		throw noServer(host, port);
	}

	public Command send(Command command) throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public boolean connect(String user, String password, String application, boolean blocks, boolean hidden, String... groups)
			throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	/** Starts the background checks chosen by the setActive...Verification calls. */
	public void activate() {
	}

	/** Closes the connection; false, as no connection is ever open here. */
	public boolean disconnect() {
		return false;
	}

	public boolean isConnected() {
		return false;
	}

	/** The id the server gave this client; null while not connected. */
	public Long getUserId() {
		return null;
	}

	public void quitConversation(Long conversationId) {
	}

	public boolean sendMessage(Long conversationId, String text) throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public Long startConversationReturnId(String title, Long userId) throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public ConversationRequest sendConversationRequestReturnRequest(String text, Long groupId) throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public boolean cancelConversationRequest(Long requestId, Long conversationId) throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public void sendBroadcastMessage(String text, Collection<Long> users, Collection<Long> groups, boolean block)
			throws ComunicatorException {
		throw noServer(host, commandPort);
	}

	public void setActiveBroadcastMessagesVerification(boolean active) {
	}

	public void setActiveConversationListVerification(boolean active) {
	}

	public void setActiveConversationMembersVerification(boolean active) {
	}

	public void setActiveConversatoinMessagesVerification(boolean active) {
	}

	public void setActiveRequestsListVerification(boolean active) {
	}

	public void setActiveGroupsListVerification(boolean active) {
	}

	public void setActiveUsersListVerification(boolean active) {
	}

	public void setUserThreadSleepTime(int millis) {
	}

	/** Called when the server cannot run a command. */
	public void processErrorCommand(ComunicatorException e) {
	}

	/** Called when the connection to the server breaks. */
	public void processErrorConnection(ComunicatorException e) {
	}

	/** Called when the connection to the server cannot be opened. */
	public void procesErrorOpenConnection(ComunicatorException e) {
	}

	static ComunicatorException noServer(String host, int port) {
		return new ComunicatorException(ComunicatorException.NO_SERVER,
				"No chat server can be reached at " + host + ":" + port + " (this build has no chat protocol)");
	}
}
