package com.talvalor.busClass.chat;

/**
 * A group of the chat: a pool of the user, as handed to an IChatUserGroupRegistration.
 */
public interface IChatGroup {

	/** The name of the pool. */
	String getPoolName();

	/** The name the group is shown under. */
	String getName();

	/** The description of the group. */
	String getDescription();
}
