package com.talvalor.busClass.chat;

/**
 * Client class, named by the environment parameter prmtEnvChatGrpClass, that decides which chat
 * groups a user joins when connecting to the chat.
 */
public interface IChatUserGroupRegistration {

	/**
	 * The names of the chat groups of the user, chosen among the user's pools.
	 */
	String[] getGroups(String userId, IChatGroup[] groups);
}
