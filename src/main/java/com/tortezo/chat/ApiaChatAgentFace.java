/*
 * Static entry points that forward calls to the single ApiaChatAgent, so callers never hold the
 * agent itself. Each call goes through getInstance, which creates the agent if needed but does not
 * connect it. Broadcasts made before activateAgent succeeds return without sending. Conversation,
 * message and command calls reach the client without an active check.
 */
package com.tortezo.chat;

import chat.client.ComunicatorException;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.util.ArrayList;
import java.util.Collection;

public class ApiaChatAgentFace {

	public static boolean isApiaChatAgentActive() {
		// Reads the client's isConnected rather than the agent's own connected flag.
		return (Parameters.APIACHAT_CORE_CLIENT && ApiaChatAgent.getInstance() != null && ApiaChatAgent.getInstance()
				.isConnected());
	}

	public static void sendBroadcastUsers(String text, boolean reportarse, String... uid) throws DogmaException {
		ApiaChatAgent.getInstance().sendBroadcastUsers(text, reportarse, uid);
	}

	public static void sendBroadcastGroups(String text, boolean reportarse, String... gid) throws DogmaException {
		ApiaChatAgent.getInstance().sendBroadcastGroups(text, reportarse, gid);
	}

	public static void sendBroadcast(String text, String[] uid, String[] gid, boolean reportarse) throws DogmaException {
		// Sends by name only, with both send-to-all flags off.
		sendBroadcast(text, uid, gid, false, false, reportarse);
	}

	public static void sendBroadcast(String mensaje, String uids[], String gids[], boolean todos_usuarios,
			boolean todos_grupos, boolean reportarse) throws DogmaException {
		ApiaChatAgent.getInstance().sendBroadcast(mensaje, uids, gids, todos_usuarios, todos_grupos, reportarse);
	}

	public static void sendBroadcast(String mensaje, Collection<String> uid, Collection<String> gid, boolean reportarse)
			throws DogmaException {
		// Null collections become empty ones so toArray can be called. An empty array matches no
		// names, so it contributes no ids.
		if (uid == null)
			uid = new ArrayList<String>();
		if (gid == null)
			gid = new ArrayList<String>();
		sendBroadcast(mensaje, uid.toArray(new String[] {}), gid.toArray(new String[] {}), false, false, reportarse);
	}

	public static Long startConversation(String title, Long conversationid) throws ComunicatorException {
		// Calls client methods the agent inherits, with no active check here.
		return ApiaChatAgent.getInstance().startConversationReturnId(title, conversationid);
	}

	public static boolean sendMessage(Long conversationId, String text) throws ComunicatorException {
		return ApiaChatAgent.getInstance().sendMessage(conversationId, text);
	}

	public static boolean cancelConversationRequest(Long requestId, Long conversationId) throws ComunicatorException {
		return ApiaChatAgent.getInstance().cancelConversationRequest(requestId, conversationId);
	}

	public static boolean sendCommand(String command, Long convId, Long toClient, Long commandId) throws DogmaException {
		// Same as the overload below, only with the command passed first.
		return ApiaChatAgent.getInstance().sendCommand(convId, toClient, command, commandId);
	}

	public static boolean sendCommand(Long convId, Long toClient, String command, Long commandId) throws DogmaException {
		return ApiaChatAgent.getInstance().sendCommand(convId, toClient, command, commandId);
	}

	public static ConversationRequest sendConversationRequest(String text, Long groupId) throws DogmaException {
		return ApiaChatAgent.getInstance().sendConversationRequestToGroup(text, groupId);
	}

	public static Collection<RegisterUser> getUsers() {
		return ApiaChatAgent.getInstance().getUsers();
	}

	public static Collection<RegisterGroup> getGroups() {
		return ApiaChatAgent.getInstance().getGroups();
	}

	public static void activateAgent() {
		// Repeated calls do nothing while the agent is already active.
		ApiaChatAgent.getInstance().activateAgent();
	}

	public static void deactivateAgent() {
		ApiaChatAgent.getInstance().deactivateAgent();
	}

	public static void clearInstance() {
		// Drops the singleton, so the next call through this class builds a fresh, unconnected
		// agent.
		ApiaChatAgent.clearInstance();
	}
}
