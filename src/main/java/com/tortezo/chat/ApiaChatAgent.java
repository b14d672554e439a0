/*
 * Keeps one chat client connection, logged in under a fixed user and app name, for sending
 * broadcasts, conversation requests and command messages. activateAgent connects only when
 * parameters loaded correctly and the core client is enabled. Before connecting it turns on
 * polling of just the user and group lists. The lists that come back replace the users and groups
 * caches, which sendBroadcast later uses to turn names into ids. Most other incoming callbacks are
 * left empty.
 */
package com.tortezo.chat;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import chat.client.Comunicator;
import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.UrlParser;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;

class ApiaChatAgent extends Comunicator {
	private static final String	CHAT_USER		= "Apia";
	private static final String	CHAT_APP		= "Apia";
	private static final String	CHAT_PASSWORD	= Configuration.APIACHAT_PWD;
	/**
	 * True only after connect returned true. isActive also needs the core client parameter, so
	 * switching that parameter off makes the agent inactive without disconnecting it.
	 */
	private boolean				connected;
	/**
	 * Both caches start as empty lists in the constructor and are replaced wholesale by
	 * processListOfUsers and processListOfGroups. sendBroadcast and the getters read them.
	 */
	private Collection<RegisterUser>	users;
	private Collection<RegisterGroup>	groups;

	/**
	 * Created lazily by getInstance. clearInstance only drops this reference, so the connection
	 * stays open unless deactivateAgent ran first.
	 */
	private static ApiaChatAgent instance;

	private ApiaChatAgent() {
		// Server host, command port and transfer port are all parsed from the one chat URL
		// parameter.
		super(UrlParser.decodeUrlServer(Parameters.APIACHAT_URL), UrlParser.decodeUrlPortCommand(Parameters.APIACHAT_URL),
				UrlParser.decodeUrlPortTransfer(Parameters.APIACHAT_URL));
		users = new ArrayList();
		groups = new ArrayList();
	}

	public static final void clearInstance() {
		instance = null;
	}

	/**
	 * The first call runs the constructor, which parses the URL but does not connect; connecting
	 * happens only in activateAgent.
	 */
	public static final ApiaChatAgent getInstance() {
		if (instance == null)
			instance = new ApiaChatAgent();
		return instance;
	}

	public void activateAgent() {
		if (!Parameters.PARAMETERS_LOADED_CORRECTLY) {
			return;
		}
		if (!Parameters.APIACHAT_CORE_CLIENT) {
			return;
		}
		// When already connected and enabled, a second call does nothing instead of opening
		// another session.
		if (isActive())
			return;
		setActiveBroadcastMessagesVerification(false);
		setActiveConversationListVerification(false);
		setActiveConversationMembersVerification(false);
		setActiveConversatoinMessagesVerification(false);
		setActiveRequestsListVerification(false);
		// Only the group and user list checks stay on; every other verification is switched off
		// before connecting.
		setActiveGroupsListVerification(true);
		setActiveUsersListVerification(true);
		setUserThreadSleepTime(Parameters.APIACHAT_CORE_CLIENT_FREQ_CALLBACK);
		// Reset before connecting so that a thrown ComunicatorException leaves the agent marked
		// disconnected. The error is logged, not rethrown.
		connected = false;
		try {
			connected = connect(CHAT_USER, CHAT_PASSWORD, CHAT_APP, false, false, (String[]) null);
			if (connected)
				activate();
		} catch (ComunicatorException e) {
			Log.error(StringUtil.toString(e));
		}

	}

	public void deactivateAgent() {
		if (connected)
			disconnect();
		// Cleared even when it was not connected, so the agent always counts as disconnected
		// afterwards.
		connected = false;
	}

	public boolean isActive() {
		return (Parameters.APIACHAT_CORE_CLIENT && connected);
	}

	public void processListOfUsers(Collection<RegisterUser> users) {
		this.users = users;
	}

	public void processListOfGroups(Collection<RegisterGroup> groups) {
		this.groups = groups;
	}

	public void processListOfRequests(Collection<ConversationRequest> requests) {}

	public void processNewConversation(Long convId, String chatName) {
		// While active, the agent leaves every conversation it is added to straight away.
		if (isActive())
			quitConversation(convId);
	}

	public void processConversationMemebers(Long convId, Collection<RegisterUser> users) {}

	public void processConversationMessage(Long convId, NewMessage message) {}

	public void processNewBroadcastMessage(NewMessage message) {}

	@Override
	public void processErrorCommand(ComunicatorException e) {}

	@Override
	public void processErrorConnection(ComunicatorException e) {}

	public void procesErrorOpenConnection(ComunicatorException e) {}

	public void sendBroadcastUsers(String text, boolean reportarse, String... uid) throws DogmaException {
		sendBroadcast(text, uid, null, false, false, reportarse);
	}

	public void sendBroadcastGroups(String text, boolean reportarse, String... gid) throws DogmaException {
		sendBroadcast(text, null, gid, false, false, reportarse);
	}

	public Collection<RegisterUser> getUsers() {
		// Returns a new list, so a caller changing it does not change the cached users. The
		// elements themselves are shared.
		Collection<RegisterUser> result = new ArrayList<RegisterUser>(CollectionUtil.size(users));
		CollectionUtil.addAll(result, users);
		return result;
	}

	public Collection<RegisterGroup> getGroups() {
		Collection<RegisterGroup> result = new ArrayList<RegisterGroup>(CollectionUtil.size(users));
		CollectionUtil.addAll(result, groups);
		return result;
	}

	public ConversationRequest sendConversationRequestToGroup(String text, Long grupoId) throws DogmaException {
		try {
			// Sent from this agent's user id to the group. The reply is cast back to
			// ConversationRequest, and client errors are wrapped in DogmaException.
			return (ConversationRequest) send(new ConversationRequest(text, getUserId(), grupoId));
		} catch (ComunicatorException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Does nothing, without error, when the agent is inactive. Recipients are given by name and
	 * mapped to ids through the cached lists. Each send-to-all flag sends to every cached user or
	 * group and ignores that name array.
	 */
	public void sendBroadcast(String mensaje, String uids[], String gids[], boolean todos_usuarios,
			boolean todos_grupos, boolean reportarse) throws DogmaException {
		if (!isActive())
			return;

		Collection<Long> uidlist = new ArrayList<Long>(CollectionUtil.size(uids));
		Collection<Long> gidlist = new ArrayList<Long>(CollectionUtil.size(gids));
		if (todos_usuarios) {
			for (RegisterUser u : users)
				uidlist.add(u.id);
		} else if (uids != null) {
			// Each name is compared with every cached user. A name matching two users adds both
			// ids, a name listed twice adds its id twice, and an unknown name is dropped silently.
			// For example, uids {"u1","zz"} with a cached u1 of id 5 gives [5].
			for (String uid : uids) {
				for (RegisterUser u : users)
					if (u.name.equals(uid))
						uidlist.add(u.id);
			}
		}
		if (todos_grupos) {
			for (RegisterGroup g : groups)
				gidlist.add(g.id);
		} else if (gids != null) {
			for (String gid : gids) {
				for (RegisterGroup g : groups)
					if (g.name.equals(gid))
						gidlist.add(g.id);
			}
		}
		try {
			// Sent even when both id lists end up empty.
			sendBroadcastMessage(mensaje, uidlist, gidlist, reportarse);
		} catch (ComunicatorException e) {
			throw new DogmaException(e);
		}
	}

	public boolean sendCommand(Long conversationId, Long to, String command, Long commandId) throws DogmaException {
		try {
			// The text is the command id, a dash and the command. For example, commandId 7 and
			// command "run" give "7-run", and a null commandId gives "null-run". The method
			// returns true whenever send does not throw.
			send(new NewMessage(conversationId, "" + commandId + "-" + command, getUserId(), null, null, null, null,
					1008, to));
		} catch (ComunicatorException e) {
			throw new DogmaException(e);
		}
		return true;
	}
}
