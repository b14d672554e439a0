/*
 * Exposes a chat client to web pages, keeping a per-bean list of broadcast messages and returning
 * small XML status replies to request-driven calls. Most public methods forward to one inner
 * communicator, which extends the chat library's bean client, stores each incoming broadcast under
 * a locally numbered id and builds the XML replies. The request-driven command methods read
 * conversation, command and timestamp parameters and send command, accept or cancel messages
 * through that communicator. Accepting a command may also run it through the core communication
 * facade and map its reply to a labelled error.
 */
package com.talvalor.bean;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.sdk.util.CollectionUtil;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.conversation.request.ConversationRequest;
import chat.web.client.BeanComunicator;
import chat.web.client.vo.GroupVo;
import chat.web.client.vo.UserVo;

import com.tortezo.core.CommunicationFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.custom.BroadcastMessageVo;
import com.talvalor.vo.filter.BroadcastMessageFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ComunicatorBean extends BasicBean{
	
	private static final long serialVersionUID202 = 1398033509929126900L;
	/**
	 * The transfer-task and log ids must stay int because getCmd uses them as switch case labels;
	 * the other ids are long and are compared with the unboxed request value.
	 */
	public static final int TRANSFER_TASK_COMMAND = 1;
	public static final int LOG_COMMAND = 2;
	public static final long START_PROCESS_COMMAND = 3; 
	public static final long SHOW_QUERY_COMMAND = 4;
	public static final long BUZZ_COMMAND = 5;
	/**
	 * Single communicator per bean that every public method uses, so connection state, user id and
	 * broadcast history are shared across all calls on this bean.
	 */
	InternalBeanComunicator beanComunicator;
	
	public ComunicatorBean(String host, int port, int keepAliveTime) {
		this.beanComunicator = new InternalBeanComunicator(host, port, keepAliveTime);
	}

	public ComunicatorBean(String host, int port, int keepAliveTime, String path) {
		this.beanComunicator = new InternalBeanComunicator(host, port, keepAliveTime, path);
	}
	
	public ComunicatorBean(String host, int port, int keepAliveTime, String path, boolean secure) {
		this.beanComunicator = new InternalBeanComunicator(host, port, keepAliveTime, path, secure);
	}
	
	public void processNewBroadcastMessage(NewMessage vo){
		beanComunicator.processNewBroadcastMessage(vo);
	}
	
	public void remove(Collection<Integer> ids)
	{
		beanComunicator.remove(ids);
	}
	
	public void remove(Integer[] ids)
	{
		beanComunicator.remove(ids);
	}
	
	public BroadcastMessageVo view(Integer id){
		return beanComunicator.view(id);
	}
	
	public Collection<BroadcastMessageVo> getLastNotSeenMessages(){
		return beanComunicator.getLastNotSeenMessages();
	}
	
	public ArrayList<BroadcastMessageVo> getBroadcastHistory(){
		return beanComunicator.getBroadcastHistory();
	}
	
	public boolean disconnect() {
		return beanComunicator.disconnect();
	}
	
	public String disconnect(HttpServletRequest request) {
		return beanComunicator.disconnect(request);
	}
	
	public String connectUser(String hostName, String sessionId, String presentationLabel, boolean blocks, String[] groupAsociatio) {
		return beanComunicator.connectUser(hostName, sessionId, presentationLabel,blocks, groupAsociatio);
	}
	
	public String connectUser(String sessionId, String presentationLabel, boolean blocks, String[] groupAsociatio) {
		return beanComunicator.connectUser(sessionId, presentationLabel,blocks, groupAsociatio);
	}

	public String getSessionId() {
		return beanComunicator.getSessionId();
	}

	public void setSessionId(String sessionId) {
		this.beanComunicator.setSessionId(sessionId);
	}

	public String connect(HttpServletRequest request) {
		return beanComunicator.connect(request);
	}
	
	public String sendMessage(HttpServletRequest request) {
		return beanComunicator.sendMessage(request);
	}
	
	/**
	 * A null user id is taken to mean no user is attached to the communicator.
	 */
	public boolean hasUserId() {
		return beanComunicator.getUserId() != null;
	}
	
	public boolean sendMessage(Long conversationId, String message) throws ComunicatorException {
		return beanComunicator.sendMessage(conversationId, message);
	}

	public String startConversation(HttpServletRequest request) {
		return beanComunicator.startConversation(request);
	}
	
	public Long startConversation(String userId, Long conversationId) throws ComunicatorException {
		return beanComunicator.startConversationReturnId(userId, conversationId);
	}

	public String sendConversationRequest(HttpServletRequest request) {
		return beanComunicator.sendConversationRequest(request);
	}
	
	public ConversationRequest sendConversationRequest(String userId, Long conversationId) throws ComunicatorException {
		return beanComunicator.sendConversationRequestReturnRequest(userId, conversationId);
	}

	public String acceptConversationRequest(HttpServletRequest request) {
		return beanComunicator.acceptConversationRequest(request);
	}
	
	
	public boolean cancelConversationRequest(Long conversationId, Long requestId) throws ComunicatorException {
		return beanComunicator.cancelConversationRequest(conversationId, requestId);
	}
	
	
	public String quitConversation(HttpServletRequest request) {
		return beanComunicator.quitConversation(request);
	}


	public String newTransfer(HttpServletRequest request) {
		return beanComunicator.newTransfer(request);
	}


	public String startTransfer(HttpServletRequest request) {
		return beanComunicator.startTransfer(request);
	}

	public void aceptTransfer(HttpServletRequest request, HttpServletResponse response) {
		beanComunicator.aceptTransfer(request, response);
	}
	
	public String cancelTransfer(HttpServletRequest request) {
		return beanComunicator.cancelTransfer(request);
	}

	public String updateStatus(HttpServletRequest request, Integer iddleTime) {
		return beanComunicator.updateStatus(request, iddleTime);
	}
	
	/**
	 * The result of the join is not inspected; the caller always gets the plain status XML unless
	 * the join itself throws.
	 */
	@SuppressWarnings("unchecked")
	public String joinToConversation(HttpServletRequest request) {
		beanComunicator.joinToConversation(request);
		return beanComunicator.getDefaultXml();
	}

	@SuppressWarnings("unchecked")
	public String transferConversation(HttpServletRequest request) {
		beanComunicator.transferConversation(request);
		return beanComunicator.getDefaultXml();
	}
	
	public static String noConnectionXml()
	{
		return InternalBeanComunicator.noConnectionXml();
	}
	
	/**
	 * Status is refreshed with no request and no idle time before the group list is read; getUsers
	 * follows the same order.
	 */
	public Collection<GroupVo> getGroups() {
		this.beanComunicator.updateStatus(null, null);
		return this.beanComunicator.getGroups();
	}
	
	public Collection<UserVo> getUsers() {
		this.beanComunicator.updateStatus(null, null);
		return this.beanComunicator.getUsers();
	}

	/**
	 * The conversation id is parsed outside the try block, so a missing or non-numeric parameter
	 * throws a NumberFormatException to the caller instead of producing error XML.
	 */
	public String sendConversatioStarted(HttpServletRequest request) {
		Long conversationId = Long.valueOf(request.getParameter ("conversationId"));
		try{
			this.beanComunicator.sendStartConversationMessage(conversationId);
		}catch (Exception e) {
			return beanComunicator.getErrorXml (e.getMessage());
		}
		return beanComunicator.getDefaultXml();
	}
	
	/**
	 * As in sendConversatioStarted, the three numeric parameters are parsed before the try, so bad
	 * input escapes as an exception rather than as error XML.
	 */
	public String sendCommand(HttpServletRequest request) {
		String cmd = request.getParameter("cmd");
		Long conversationId = Long.valueOf(request.getParameter ("conversationId"));
		Long cmdId =  Long.valueOf(request.getParameter("cmdId"));
		Long ts = Long.valueOf(request.getParameter("ts"));
		try{
			// For a transfer the command text is split on spaces, with token 0 as task id and
			// token 2 as group id; "15 x 3" gives task 15 and group 3. Fewer than three tokens
			// throws inside the try and becomes error XML.
			if (cmdId == TRANSFER_TASK_COMMAND){
				String[] txt = cmd.split (" ");
				Integer taskId = Integer.parseInt (txt[0]);
				Integer groupId = Integer.parseInt (txt[2]); 
				// Setting "0" refuses every transfer, "2" refuses only when the core facade
				// reports the task as not transferable to that group, and any other value lets the
				// command through.
				if ("0".equals (Parameters.APIACHAT_TRANSFER_TASK) || 
						("2".equals (Parameters.APIACHAT_TRANSFER_TASK) && !CoreFacade.getInstance().isTaskTransferible (taskId, groupId)) ){
					return beanComunicator.getErrorXml (LabelManager.getName (getUserData (request), "lblTskNoTransf"));
				} 
			} 
			this.beanComunicator.sendCommand(conversationId, cmdId, cmd, ts);
		}catch (Exception e) {
			return beanComunicator.getErrorXml (e.getMessage());
		}
		return beanComunicator.getDefaultXml();
	}
	
	
	/**
	 * Any failure, checked or not, is rethrown as a ComunicatorException with code -3 carrying the
	 * original message; success always returns true.
	 */
	public boolean sendCommand(String cmd, Long conversationId, Long cmdId, Long ts) throws ComunicatorException {
		try{
			this.beanComunicator.sendCommand(conversationId, cmdId, cmd, ts);
			return true;
		}catch (Exception e) {
			throw new ComunicatorException (-3, e.getMessage ());
		}
	}
	
	
	/**
	 * The acceptance message is sent first, so a failure in the later command execution is
	 * reported after the other side has already been told the command was accepted.
	 */
	public String acceptCommand(HttpServletRequest request) {
		Long conversationId = Long.valueOf(request.getParameter ("conversationId"));
		String ts = request.getParameter("ts");
		Long cmdId = Long.valueOf(request.getParameter ("cmdId"));
		try{
			this.beanComunicator.acceptCommand(conversationId, ts, cmdId);
			// Start-process and show-query commands only send the acceptance; every other id is
			// also executed through the core communication facade, where only the reply "1-OK"
			// counts as success.
			if (cmdId != START_PROCESS_COMMAND && cmdId != SHOW_QUERY_COMMAND){
				String response = CommunicationFacade.getInstance ().execCommand (getCmd (request));
				if (!"1-OK".equals (response)){
					if (cmdId == TRANSFER_TASK_COMMAND ){
						if ("113-User does not belong to the task assigned group".equals (response)){
							// The label text has its <TOK1> placeholder replaced with the current
							// user's id before it is wrapped as error XML.
							return beanComunicator.getErrorXml (LabelManager.getName (getUserData (request), "msgUsrNotInGroup").replace ("<TOK1>", getUserData (request).getUserId ()));
						} else {
							return beanComunicator.getErrorXml (LabelManager.getName (getUserData (request), "msgTskTransError"));
						}
					} else {
						return beanComunicator.getErrorXml (LabelManager.getName (getUserData (request), "msgCommandError"));
					}
				}
			} 
		}catch (Exception e) {
			return beanComunicator.getErrorXml (e.getMessage());
		}
		return beanComunicator.getDefaultXml();
	}
	
	
	public String cancelCommand(HttpServletRequest request) {
		Long conversationId = Long.valueOf(request.getParameter ("conversationId"));
		String ts = request.getParameter("ts");
		Long cmdId = Long.valueOf(request.getParameter ("cmdId"));
		try{
			this.beanComunicator.cancelCommand(conversationId, ts, cmdId);
		}catch (Exception e) {
		}
		return beanComunicator.getDefaultXml();
	}
	
	/**
	 * Builds the text passed to the communication facade from the request. With cmdId 2 and cmd
	 * "abc" the result is "log abc"; with cmdId 1 it is "transferTask", the cmd text, the user id
	 * and the literal "null", space-separated; any other id gives an empty string.
	 */
	public String getCmd (HttpServletRequest request) throws DogmaException {
		switch(Integer.parseInt(request.getParameter("cmdId"))){
		case ComunicatorBean.TRANSFER_TASK_COMMAND: String user = getUserData (request).getUserId ();
		 	return "transferTask " + request.getParameter("cmd") + " " + user + " " + null;
		case ComunicatorBean.LOG_COMMAND: return "log " +  request.getParameter("cmd"); 
		default: return "";
		}
	}
	

	
	/**
	 * Chat client subclass that records each broadcast message in memory with an id from a local
	 * counter, and builds the XML status and error replies used by the outer bean.
	 */
	class InternalBeanComunicator extends BeanComunicator{

		private ArrayList<BroadcastMessageVo> broadcastMessages;
		/**
		 * Counter for broadcast ids; starts at 0 and is only advanced through takeNextId.
		 */
		private int nextId = 0;

		public InternalBeanComunicator(String host, int port, int keepAliveTime) {
			super(host, port, keepAliveTime);
			broadcastMessages = new ArrayList<BroadcastMessageVo>();
		}

		public InternalBeanComunicator(String host, int port, int keepAliveTime, String host2) {
			super(host, port, keepAliveTime, host2);
			broadcastMessages = new ArrayList<BroadcastMessageVo>();
		}

		public InternalBeanComunicator(String host, int port, int keepAliveTime, String host2, boolean secure) {
			super(host, port, keepAliveTime, host2, secure);
			broadcastMessages = new ArrayList<BroadcastMessageVo>();
		}

		/**
		 * Synchronized so two messages arriving at once cannot read the same counter value;
		 * successive calls return 0, 1, 2 and so on.
		 */
		private synchronized int takeNextId()
		{
			int id = this.nextId;
			this.nextId = this.nextId + 1;
			return id;
		}
		
		@Override
		public void processNewBroadcastMessage(NewMessage vo){
			// The message is stored before the library handler runs, so it is already in the
			// history when the superclass processes it.
			this.broadcastMessages.add(new BroadcastMessageVo(takeNextId(), vo));
			super.processNewBroadcastMessage(vo);
		}

		@Override
		public void procesErrorOpenConnection(ComunicatorException e) {

		}

		@Override
		public void processErrorCommand(ComunicatorException e) {

		}

		@Override
		public void processErrorConnection(ComunicatorException e) {
			// A connection error drops the connection; errors on opening a connection or on a
			// command are left unhandled by the two empty overrides above.
			this.disconnect();
		}
		
		/**
		 * A null or empty collection does nothing. Each id becomes a probe object with no message,
		 * so removal only succeeds if BroadcastMessageVo equality matches on the id alone; unknown
		 * ids are skipped.
		 */
		public void remove(Collection<Integer> ids)
		{
			if(CollectionUtil.notEmpty(ids))
			{
				for(Integer id : ids)
				{
					BroadcastMessageVo vo = new BroadcastMessageVo(id, null);
					this.broadcastMessages.remove(vo);
				}
			}
		}
		
		public void remove(Integer[] ids)
		{
			if(ids != null)
			{
				for(Integer id : ids)
				{
					BroadcastMessageVo vo = new BroadcastMessageVo(id, null);
					this.broadcastMessages.remove(vo);
				}
			}
		}
		
		public BroadcastMessageVo view(Integer id){
			BroadcastMessageVo vo = CollectionUtil.getValue(this.broadcastMessages, id);
			return vo;
		}
		
		public Collection<BroadcastMessageVo> getLastNotSeenMessages(){
			// The same filter object serves as the comparator, so the selected messages are sorted
			// by its rules.
			BroadcastMessageFilterVo filter = new BroadcastMessageFilterVo(true);
			ArrayList<BroadcastMessageVo> answer = CollectionUtil.filter(this.broadcastMessages, filter);
			Collections.sort(answer, filter);
			return answer;
		}
		

		public ArrayList<BroadcastMessageVo> getBroadcastHistory(){
			// Returns the stored list itself, so callers that modify it change the history held by
			// this communicator.
			return this.broadcastMessages;
		}

		public String getDefaultXml() {
			StringBuffer tree = new StringBuffer();
			tree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			tree.append("<client>");
			// The user id and connection flag are appended with string concatenation, so a missing
			// user id appears as id='null'.
			tree.append("<status id='"+this.getUserId()+"' connected='"+this.isConnected()+"' recall='false' />");
			tree.append("</client>");
			return tree.toString();
		}
		
		public String getErrorXml(String msg) {
			StringBuffer tree = new StringBuffer();
			tree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			tree.append("<client>");
			// Only the error text is escaped; a message such as a<b is written as error='a&lt;b'.
			tree.append("<status id='"+this.getUserId()+"' connected='"+this.isConnected()+"' recall='false' error='"+escapeXml(msg)+"'/>");
			tree.append("</client>");
			return tree.toString();
		}

		// Escapes text for use inside an XML attribute value; null is written as "null"
		private String escapeXml(String text) {
			return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("'", "&apos;").replace("\"", "&quot;");
		}

		/**
		 * Sends an empty-text message of type 1007 from the current user to the conversation.
		 */
		public void sendStartConversationMessage (Long conversationId) throws ComunicatorException{
			send(new NewMessage(conversationId, "", this.getUserId(), null, null, null, null, 1007));
		}
		
		public boolean sendCommand (Long conversationId, Long cmdId, String cmd, Long ts) throws ComunicatorException{
			// The command travels as one text of timestamp, hyphen and command, so ts 170 with cmd
			// "log x" is sent as "170-log x", along with type 1008 and the command id.
			send(new NewMessage(conversationId, ts +"-"+ cmd, this.getUserId(), null, null, null, null, 1008, cmdId));
			return true;
		}
		
		/**
		 * Accept and cancel send only the timestamp text with the command id, using types 1009 and
		 * 1010 respectively.
		 */
		public void acceptCommand (Long conversationId, String ts, Long cmdId) throws ComunicatorException {
			send(new NewMessage(conversationId, ts, this.getUserId(), null, null, null, null, 1009, cmdId));
		}
		
		public void cancelCommand (Long conversationId, String ts, Long cmdId) throws ComunicatorException {
			send(new NewMessage(conversationId, ts, this.getUserId(), null, null, null, null, 1010, cmdId));
		}
		
	}

}
