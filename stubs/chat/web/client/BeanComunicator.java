/*
 * Replaces chat.web.client.BeanComunicator (the chat server's web client; the chat server is
 * served by no registry). Part of a plain stand-in: there is no chat server or protocol in this
 * build.
 */
package chat.web.client;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import chat.client.Comunicator;
import chat.commands.conversation.NewMessage;
import chat.web.client.vo.GroupVo;
import chat.web.client.vo.UserVo;

/**
 * The chat client behind the web pages: each request method answers the page with XML. With no
 * chat server in this build every answer is the no-connection XML, and the lists are empty.
 */
public class BeanComunicator extends Comunicator {

	private String sessionId;

	public BeanComunicator(String host, int port, int keepAliveTime) {
		this(host, port, keepAliveTime, null, false);
	}

	public BeanComunicator(String host, int port, int keepAliveTime, String path) {
		this(host, port, keepAliveTime, path, false);
	}

	/** keepAliveTime, path and secure set up the server's web connection; none is opened here. */
	public BeanComunicator(String host, int port, int keepAliveTime, String path, boolean secure) {
		super(host, port, -1);
	}

	/** The answer of every request while no chat server is connected. */
	public static String noConnectionXml() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><client><status connected='false' recall='false' /></client>";
	}

	/** Called for each broadcast that arrives. */
	public void processNewBroadcastMessage(NewMessage message) {
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String connect(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String connectUser(String hostName, String sessionId, String presentationLabel, boolean blocks, String[] groups) {
		this.sessionId = sessionId;
		return noConnectionXml();
	}

	public String connectUser(String sessionId, String presentationLabel, boolean blocks, String[] groups) {
		return connectUser(null, sessionId, presentationLabel, blocks, groups);
	}

	public String disconnect(HttpServletRequest request) {
		disconnect();
		return noConnectionXml();
	}

	public String sendMessage(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String startConversation(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String sendConversationRequest(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String acceptConversationRequest(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String quitConversation(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String joinToConversation(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String transferConversation(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String newTransfer(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String startTransfer(HttpServletRequest request) {
		return noConnectionXml();
	}

	public void aceptTransfer(HttpServletRequest request, HttpServletResponse response) {
		response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
	}

	public String cancelTransfer(HttpServletRequest request) {
		return noConnectionXml();
	}

	public String updateStatus(HttpServletRequest request, Integer idleTime) {
		return noConnectionXml();
	}

	public Collection<GroupVo> getGroups() {
		return new ArrayList<GroupVo>();
	}

	public Collection<UserVo> getUsers() {
		return new ArrayList<UserVo>();
	}
}
