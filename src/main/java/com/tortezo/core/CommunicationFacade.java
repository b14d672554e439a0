/*
 * Routes space-separated text commands to annotated methods of one shared instance, which echo or
 * log text, reassign workflow tasks, and drive a chat agent. execCommand takes the first token as
 * a method name and finds a public method with one ArrayList parameter. It invokes that method
 * only if it carries the Command annotation, appending a UserData when the annotation asks for
 * one. Handlers report outcomes as the numbered result strings and do not throw. Three HashMaps on
 * the single instance remember the request and conversation opened per chat group and the
 * conversation opened per chat user, so later calls reuse them.
 */
package com.tortezo.core;

import chat.client.ComunicatorException;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.st.util.StringUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CommunicationFacade
{
	/**
	 * Result codes returned through execCommand; each pairs a numeric prefix with a short text.
	 */
	public static final String RESULT_OK = "1-OK";
	public static final String RESULT_NOK = "100-NOK";
	public static final String SECURITY_EXCEPTION = "101-Security exception";
	public static final String METHOD_NOT_FOUND = "102-Method not found";
	public static final String ILLEGAL_ARGUMENT = "103-Illegal argument";
	public static final String ILLEGAL_ACCESS = "104-Illegal access";
	public static final String INVOCATION_TARGET_EXCEPTION = "105-Invocation target exception";
	public static final String RESULT_GROUP_NOT_IN_CHAT = "106-Group not in chat";
	public static final String RESULT_NO_REQUEST_FOR_GROUP = "107-No request with group";
	public static final String RESULT_NO_CONVERSATION_WITH_GROUP = "108-No conversation with group";
	public static final String RESULT_PROCESS_DOES_NOT_EXIST = "109-Process does not exist for environment";
	public static final String RESULT_GROUP_DOES_NOT_EXIST = "110-Group does not exist for environment";
	public static final String RESULT_QUERY_DOES_NOT_EXIST = "111-Query does not exist for environemnt";
	public static final String RESULT_ENVIRONMENT_NOT_EXIST = "112-Environment does not exist";
	public static final String RESULT_USER_NOT_IN_GROUP = "113-User does not belong to the task assigned group";
	public static final String RESULT_CHAT_CLIENT_NOT_ACTIVE = "114-Apia Chat client not active or disconnected";

	/**
	 * Title given to conversations that sendMessage, startProcess and showQuery open on their own.
	 */
	private static final String DEFAULT_WS_CHAT_TITLE = "";

	/**
	 * Created eagerly; getInstance always returns this object, so the maps below are shared by
	 * every caller.
	 */
	private static CommunicationFacade instance = new CommunicationFacade();

	/**
	 * Chat group id to the id of the last conversation request sent to it; sendRequest fills it
	 * and cancelRequest clears the entry.
	 */
	private HashMap<Long, Long> requestsToGroups = new HashMap<Long, Long>();
	/**
	 * Chat group id to the conversation id that came back with that request; sendMessage reads it
	 * for group targets.
	 */
	private HashMap<Long, Long> conversationstoGroups = new HashMap<Long, Long>();
	/**
	 * Chat user id to the conversation opened for that user; sendMessage, startProcess and
	 * showQuery fill it lazily and no method here removes entries.
	 */
	private HashMap<Long, Long> conversationsToUsers = new HashMap<Long, Long>();

	protected CommunicationFacade()
	{
	}

	public static CommunicationFacade getInstance()
	{
		return instance;
	}

	/**
	 * Example: "log hello world" splits into the name log and the argument list [hello, world].
	 * log is found and its annotation asks for no user data, so it is invoked with that list and
	 * returns RESULT_OK. Because the line is split on single spaces, repeated spaces produce empty
	 * tokens.
	 */
	public String execCommand(String command)
	{
		String [] commandComps = command.split(" ");
		ArrayList<Object> argList = new ArrayList<Object>();
		for (int i = 1; i < commandComps.length; i++)
		{
			argList.add(commandComps[i]);
		}
		try
		{

			// Only public methods taking exactly one ArrayList can be reached; any other name
			// raises NoSuchMethodException.
			Method method = CommunicationFacade.class.getMethod(commandComps[0], new Class[] {ArrayList.class});
			Command annotation = method.getAnnotation(Command.class);
			// A matching public method without the annotation is refused, so the annotation acts
			// as the list of callable commands.
			if (annotation == null)
			{
				return METHOD_NOT_FOUND;
			} else
			{
				if (annotation.userData())
				{
					// UserData goes at the end of the list, so transferTask finds it at index 5
					// when exactly five tokens follow the command name.
					argList.add(new UserData());
				}
				Object [] callingArg = new Object[1];
				callingArg[0] = argList;
				// Anything thrown inside a handler, including a RuntimeException from a missing
				// argument, arrives below as InvocationTargetException.
				return (String) method.invoke(this, callingArg);
			}
		} catch (SecurityException e)
		{
			e.printStackTrace();
			return SECURITY_EXCEPTION;
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			return METHOD_NOT_FOUND;
		} catch (IllegalArgumentException e)
		{

			e.printStackTrace();
			return ILLEGAL_ARGUMENT;
		} catch (IllegalAccessException e)
		{

			e.printStackTrace();
			return ILLEGAL_ACCESS;
		} catch (InvocationTargetException e)
		{

			e.printStackTrace();
			return INVOCATION_TARGET_EXCEPTION;
		}

	}

	/**
	 * Joins the arguments with no separator, so "echo a b" returns "ab"; with no arguments it
	 * returns the empty string.
	 */
	@Command(userData = false)
	public String echo(ArrayList<Object> command)
	{
		try
		{
			String echo = "";
			for (int i = 0; i < command.size(); i++)
			{
				echo += command.get(i);
			}
			return echo;
		} catch (Exception e)
		{
			return RESULT_NOK;
		}
	}
	/**
	 * Prints the arguments joined by single spaces and returns RESULT_OK; with no arguments it
	 * prints an empty line.
	 */
	@Command(userData = false)
	public String log(ArrayList<Object> command)
	{
		try
		{
			String echo = "";
			if(command.size() > 0){
				echo += command.get(0);
				for(int i = 1; i < command.size(); i++){
					echo += " " + command.get(i);
				}
			}
			System.out.println(echo);
			return RESULT_OK;
		}catch(Exception e)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * Expects a process id, element id, instance id, target user and pool id, followed by the
	 * appended UserData. Non-numeric values in the first three ids throw before the try blocks,
	 * and execCommand reports them as INVOCATION_TARGET_EXCEPTION. A DogmaException from a lookup
	 * or from the reassignment yields RESULT_NOK.
	 */
	@Command(userData = true)
	public String transferTask(ArrayList<Object> command)
	{
		Integer processId = Integer.parseInt((String) command.get(0));
		Integer elementId = Integer.parseInt((String) command.get(1));
		Integer instanceId = Integer.parseInt((String) command.get(2));
		String targetUser = (String) command.get(3);
		Integer poolId = null;
		try
		{
			// A non-numeric pool token leaves poolId null. The pool is then taken from the task
			// itself, and the task is reassigned only if the target user belongs to that pool.
			poolId = Integer.parseInt((String) command.get(4));
		}
		catch(NumberFormatException e)
		{
		}
		UserData userData = (UserData) command.get(5);
		try
		{
			if(poolId != null)
			{
				TaskReasignService.getInstance().reasignTask(processId, elementId, instanceId, targetUser, poolId, userData);
				return RESULT_OK;
			}
			else
			{
				Integer taskPoolId = CoreFacade.getInstance().getTaskPoolByProEleInstance(processId, elementId, instanceId);
				Collection<PoolVo> userPools = CoreFacade.getInstance().getUserPools(targetUser);
				if(userPools != null)
				{
					for(PoolVo pool : userPools)
					{
						// The first user pool whose id equals the task's pool triggers the
						// reassignment. If no pool matches, the method falls through to
						// RESULT_USER_NOT_IN_GROUP.
						if(pool.getPoolId().equals(taskPoolId))
						{
							TaskReasignService.getInstance().reasignTask(processId, elementId, instanceId, targetUser, taskPoolId, userData);
							return RESULT_OK;
						}
					}
				}
			}
				return RESULT_USER_NOT_IN_GROUP;
		} catch (DogmaException e)
		{
			e.printStackTrace();
		}
		return RESULT_NOK;
	}

	/**
	 * Arguments are a one-token body and a chat group name. The request and conversation ids are
	 * stored under the group id, replacing any earlier pair for that group.
	 */
	@Command(userData = false)
	public String sendRequest(ArrayList<Object> command)
	{
		// The agent check comes before any argument is read, so an inactive client yields
		// RESULT_CHAT_CLIENT_NOT_ACTIVE even for malformed input.
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String body = (String) command.get(0);
		String groupName = (String) command.get(1);

		try
		{
			Collection<RegisterGroup> groups = ApiaChatAgentFace.getGroups();
			Long requestId = null;
			if (groups != null)
			{
				for (RegisterGroup group : groups)
				{
					// Group names match exactly and case-sensitively, and the first match wins.
					if (group.name.equals(groupName))
					{
						ConversationRequest req= ApiaChatAgentFace.sendConversationRequest(body, group.id);
						requestId = req.id;
						requestsToGroups.put(group.id, requestId);
						conversationstoGroups.put(group.id, req.conversationId);
						break;
					}
				}
			}
			// requestId is set only when a group matched, so null here means no chat group has
			// that name.
			if (requestId != null)
			{
				return RESULT_OK;
			} else
			{
				return RESULT_GROUP_NOT_IN_CHAT;
			}
		} catch (DogmaException e1)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * Cancels the request recorded for the named group and forgets its stored request and
	 * conversation ids. The cancel call is made even when no request was recorded, with requestId
	 * then null. The result separates an unknown group from a known group that has no recorded
	 * request.
	 */
	@Command(userData = false)
	public String cancelRequest(ArrayList<Object> command)
	{
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String groupName = (String) command.get(0);

		try
		{
			Collection<RegisterGroup> groups = ApiaChatAgentFace.getGroups();
			Long requestId = null;
			Long groupId = null;
			if (groups != null)
			{
				for (RegisterGroup group : groups)
				{
					if (group.name.equals(groupName))
					{
						groupId = group.id;
						requestId = requestsToGroups.get(groupId);
						ApiaChatAgentFace.cancelConversationRequest(groupId, requestId);
						requestsToGroups.remove(groupId);
						conversationstoGroups.remove(groupId);
						break;
					}
				}
			}
			if (groupId == null)
			{
				return RESULT_GROUP_NOT_IN_CHAT;
			} else
			{
				if (requestId != null)
				{
					return RESULT_OK;
				} else
				{
					return RESULT_NO_REQUEST_FOR_GROUP;
				}
			}
		} catch (ComunicatorException e)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * The first argument is the chat user name; the remaining tokens, rejoined with spaces, form
	 * the title. Example: "startConversation ana Weekly sync" opens a conversation titled "Weekly
	 * sync" with ana. The returned id is not put in conversationsToUsers. An unknown user returns
	 * RESULT_GROUP_NOT_IN_CHAT.
	 */
	@Command(userData = false)
	public String startConversation(ArrayList<Object> command)
	{
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String userName = (String) command.get(0);
		String title = (String) command.get(1);
		for(int i = 2; i < command.size(); i++){
			title += " " + command.get(i);
		}
		try
		{
			Collection<RegisterUser> users = ApiaChatAgentFace.getUsers();
			Long conversationId = null;
			if (users != null)
			{
				for (RegisterUser user : users)
				{
					if (user.name.equals(userName))
					{
						conversationId = ApiaChatAgentFace.startConversation(title, user.id);
						break;
					}
				}
			}
			if (conversationId == null)
			{
				return RESULT_GROUP_NOT_IN_CHAT;
			} else
			{
				return RESULT_OK;
			}
		} catch (ComunicatorException e)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * The case of the target picks the kind of recipient. A name equal to its own lower-case form
	 * is a chat user; one with any upper-case letter is a chat group. Example: "sendMessage ana hi
	 * there" sends "hi there" to user ana. "sendMessage Sales hi" uses the conversation that
	 * sendRequest recorded for group Sales.
	 */
	@Command(userData = false)
	public String sendMessage(ArrayList<Object> command)
	{
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String target = (String) command.get(0);
		String body = (String) command.get(1);
		for(int i = 2; i < command.size(); i++){
			body += " " + command.get(i);
		}
		try
		{
			Long conversationId = null;
			// Names without letters, such as digits only, also count as user names here.
			if(target.equals(target.toLowerCase()))
			{
				Collection<RegisterUser> users = ApiaChatAgentFace.getUsers();
				Long userId = null;
				if (users != null)
				{
					for (RegisterUser user : users)
					{
						if (user.name.equals(target))
						{
							userId = user.id;
							// An existing conversation with the user is reused; otherwise one is
							// opened further down with the default title and remembered.
							conversationId = conversationsToUsers.get(userId);
							if(conversationId != null){
								if(!ApiaChatAgentFace.sendMessage(conversationId, body)){
									return RESULT_NOK;
								}
							}
							break;
						}
					}
				}
				if (userId == null)
				{
					return RESULT_GROUP_NOT_IN_CHAT;
				}
				else if(userId != null && conversationId == null){
					conversationId = ApiaChatAgentFace.startConversation(DEFAULT_WS_CHAT_TITLE, userId);
					conversationsToUsers.put(userId, conversationId);
					if(!ApiaChatAgentFace.sendMessage(conversationId, body)){
						return RESULT_NOK;
					}
				}
			}
			else
			{
				Collection<RegisterGroup> groups = ApiaChatAgentFace.getGroups();
				Long groupId = null;
				if (groups != null)
				{
					for (RegisterGroup group : groups)
					{
						if (group.name.equals(target))
						{
							groupId = group.id;
							// For groups the conversation id comes only from an earlier
							// sendRequest for that group.
							conversationId = conversationstoGroups.get(groupId);
							if(!ApiaChatAgentFace.sendMessage(conversationId, body)){
								return RESULT_NOK;
							}
							break;
						}
					}
				}
				if (groupId == null)
				{
					return RESULT_GROUP_NOT_IN_CHAT;
				}
			}
			// A group with no recorded conversation ends here with
			// RESULT_NO_CONVERSATION_WITH_GROUP.
			if (conversationId == null)
			{
				return RESULT_NO_CONVERSATION_WITH_GROUP;
			} else
			{
				return RESULT_OK;
			}
		}catch(ComunicatorException e){
			return RESULT_NOK;
		}
	}

	/**
	 * Arguments are the environment name, process name and target, then an optional body rejoined
	 * with spaces. The environment and process are resolved first, and their ids go into a command
	 * sent with type 3 and the current time. A target with an upper-case letter is read as a group
	 * of that environment, and each member who is a chat user gets the command. A lower-case
	 * target is a single chat user.
	 */
	@Command(userData = false)
	public String startProcess(ArrayList<Object> command)
	{
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String envName = (String) command.get(0);
		String proName = (String) command.get(1);
		String target = (String) command.get(2);
		String body = "";
		if(command.size() > 3){
			body = (String) command.get(3);
		}
		for(int i = 4; i < command.size(); i++){
			body += " " + command.get(i);
		}
		// The whole joined body is escaped once, so the command carries it in XML-safe form.
		body = StringUtil.escapeXML(body);
		Integer envId;
		int proId;
		int entProcessId;
		try{
			EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(envName);
			if(envVo == null){
				return RESULT_ENVIRONMENT_NOT_EXIST;
			}
			envId = envVo.getEnvId();
			ProcessVo proVo = CoreFacade.getInstance().getProcess(envId, proName);
			if(proVo == null){
				return RESULT_PROCESS_DOES_NOT_EXIST;
			}
			proId = proVo.getProId();
			entProcessId = proVo.getEntityProcessId();
		}catch(DogmaException e){
			e.printStackTrace();
			return RESULT_NOK;
		}

		try
		{
			Long conversationId = null;
			if(!target.equals(target.toLowerCase()))
			{
				try{
					// Null means the group is unknown in this environment. Members who are not
					// chat users are skipped without error.
					Collection<String> users = CoreFacade.getInstance().getUsersInGroup(envId, target);
					if(users == null){
						return RESULT_GROUP_DOES_NOT_EXIST;
					}
					for(String user : users){
						// The chat user list is fetched again for each group member.
						Collection<RegisterUser> ioUsers = ApiaChatAgentFace.getUsers();
						Long userId = null;
						if (ioUsers != null)
						{
							for (RegisterUser ioUser : ioUsers)
							{
								if (ioUser.name.equals(user))
								{
									userId = ioUser.id;
									conversationId = conversationsToUsers.get(userId);
									// Command layout: environment id, process name, process id,
									// entity process id, user name, environment id again, body.
									// Example: environment 2, process Hire with ids 7 and 15, user
									// ana and body "hello" give "2 Hire 7 15 ana 2 hello". The
									// first failed send returns RESULT_NOK, and members already
									// sent to stay notified.
									if(conversationId != null && !ApiaChatAgentFace.sendCommand(envId + " " + proName + " " + proId + " " + entProcessId + " " + user + " " + envId + " " + body, conversationId, 3L, new Date().getTime())){
										return RESULT_NOK;
									}
									break;
								}
							}
						}
						if(userId != null && conversationId == null){
							conversationId = ApiaChatAgentFace.startConversation(DEFAULT_WS_CHAT_TITLE, userId);
							conversationsToUsers.put(userId, conversationId);
							if(!ApiaChatAgentFace.sendCommand(envId + " " + proName + " " + proId + " " + entProcessId + " " + user + " " + envId + " " + body, conversationId, 3L, new Date().getTime())){
								return RESULT_NOK;
							}
						}
					}
				}catch(DogmaException e){
					e.printStackTrace();
					return RESULT_NOK;
				}
			}
			else
			{
				Collection<RegisterUser> users = ApiaChatAgentFace.getUsers();
				Long userId = null;
				if (users != null)
				{
					for (RegisterUser user : users)
					{
						if (user.name.equals(target))
						{
							userId = user.id;
							conversationId = conversationsToUsers.get(userId);
							if(conversationId != null && !ApiaChatAgentFace.sendCommand(envId + " " + proName + " " + proId + " " + entProcessId + " " + target + " " + envId + " " + body, conversationId, 3L, new Date().getTime())){
								return RESULT_NOK;
							}
							break;
						}
					}
				}
				if (userId == null)
				{
					return RESULT_GROUP_NOT_IN_CHAT;
				}
				else if(userId != null && conversationId == null){
					conversationId = ApiaChatAgentFace.startConversation(DEFAULT_WS_CHAT_TITLE, userId);
					conversationsToUsers.put(userId, conversationId);
					if(!ApiaChatAgentFace.sendCommand(envId + " " + proName + " " + proId + " " + entProcessId + " " + target + " " + envId + " " + body, conversationId, 3L, new Date().getTime())){
						return RESULT_NOK;
					}
				}
			}
			// For a group target, conversationId keeps the value from the last member found in
			// chat, so any such member yields RESULT_OK.
			if (conversationId == null)
			{
				return RESULT_NO_CONVERSATION_WITH_GROUP;
			} else
			{
				return RESULT_OK;
			}
		}
		catch (ComunicatorException e)
		{
			return RESULT_NOK;
		} catch (DogmaException e)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * Mirrors startProcess for a saved query, choosing user or group targets by case in the same
	 * way. It sends a type 4 command: environment id, the query title with spaces encoded as %20,
	 * query id, user name, environment id again, body. Example: title "Open cases", id 9,
	 * environment 2, user ana and no body give "2 Open%20cases 9 ana 2 ".
	 */
	@Command(userData = false)
	public String showQuery(ArrayList<Object> command){
		if(!ApiaChatAgentFace.isApiaChatAgentActive())
		{
			return RESULT_CHAT_CLIENT_NOT_ACTIVE;
		}
		String envName = (String) command.get(0);
		String queryName = (String) command.get(1);
		String target = (String) command.get(2);
		String body = "";
		if(command.size() > 3){
			body = (String) command.get(3);
		}
		for(int i = 4; i < command.size(); i++){
			body += " " + command.get(i);
		}
		body = StringUtil.escapeXML(body);
		Integer envId;
		Integer queryId;
		String queryTitle;
		try{
			EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(envName);
			if(envVo == null){
				return RESULT_ENVIRONMENT_NOT_EXIST;
			}
			envId = envVo.getEnvId();
			QueryVo query = CoreFacade.getInstance().getQueryVoByName(queryName, envId);
			// A missing query is signalled by a null id on the returned value object.
			if(query.getQryId() == null){
				return RESULT_QUERY_DOES_NOT_EXIST;
			}
			queryId = query.getQryId();
			// Encoding the spaces keeps the title a single token in the space-separated command.
			queryTitle = query.getQryTitle().replaceAll(" ", "%20");
		}catch(DogmaException e){
			e.printStackTrace();
			return RESULT_NOK;
		}
		try
		{
			Long conversationId = null;
			if(!target.equals(target.toLowerCase()))
			{
				try{
					Collection<String> users = CoreFacade.getInstance().getUsersInGroup(envId, target);
					if(users == null){
						return RESULT_GROUP_DOES_NOT_EXIST;
					}
					for(String user : users){
						Collection<RegisterUser> ioUsers = ApiaChatAgentFace.getUsers();
						Long userId = null;
						if (ioUsers != null)
						{
							for (RegisterUser ioUser : ioUsers)
							{
								if (ioUser.name.equals(user))
								{
									userId = ioUser.id;
									conversationId = conversationsToUsers.get(userId);
									if(conversationId != null && !ApiaChatAgentFace.sendCommand(envId + " " + queryTitle + " " + queryId + " " + user + " " + envId + " " + body, conversationId, 4L, new Date().getTime())){
										return RESULT_NOK;
									}
									break;
								}
							}
						}
						if(userId != null && conversationId == null){
							conversationId = ApiaChatAgentFace.startConversation(DEFAULT_WS_CHAT_TITLE, userId);
							conversationsToUsers.put(userId, conversationId);
							if(!ApiaChatAgentFace.sendCommand(envId + " " + queryTitle + " " + queryId + " " + user + " " + envId + " " + body, conversationId, 4L, new Date().getTime())){
								return RESULT_NOK;
							}
						}
					}
				}catch(DogmaException e){
					e.printStackTrace();
					return RESULT_NOK;
				}
			}
			else
			{
				Collection<RegisterUser> users = ApiaChatAgentFace.getUsers();
				Long userId = null;
				if (users != null)
				{
					for (RegisterUser user : users)
					{
						if (user.name.equals(target))
						{
							userId = user.id;
							conversationId = conversationsToUsers.get(userId);
							// In the single-user branch a DogmaException from the send is caught
							// right here and returns RESULT_NOK.
							try{
								if(conversationId != null && !ApiaChatAgentFace.sendCommand(envId + " " + queryTitle + " " + queryId + " " + target + " " + envId + " " + body, conversationId, 4L, new Date().getTime())){
									return RESULT_NOK;
								}
							}catch(DogmaException e){
								return RESULT_NOK;
							}
							break;
						}
					}
				}
				if (userId == null)
				{
					return RESULT_GROUP_NOT_IN_CHAT;
				}
				else if(userId != null && conversationId == null){
					conversationId = ApiaChatAgentFace.startConversation(DEFAULT_WS_CHAT_TITLE, userId);
					conversationsToUsers.put(userId, conversationId);
					try{
						if(!ApiaChatAgentFace.sendCommand(envId + " " + queryTitle + " " + queryId + " " + target + " " + envId + " " + body, conversationId, 4L, new Date().getTime())){
							return RESULT_NOK;
						}
					}catch(DogmaException e){
						return RESULT_NOK;
					}
				}
			}
			if (conversationId == null)
			{
				return RESULT_NO_CONVERSATION_WITH_GROUP;
			} else
			{
				return RESULT_OK;
			}
		}
		catch (ComunicatorException e)
		{
			return RESULT_NOK;
		}
	}

	/**
	 * Runtime retention is needed so getAnnotation in execCommand can see the marker. userData
	 * asks for a UserData to be appended to the argument list.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.METHOD})
	public @interface Command
	{
		boolean userData();
	}
}
