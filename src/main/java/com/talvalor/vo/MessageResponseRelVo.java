/*
 * Relates an initial string to a response string within an environment. The three-argument
 * constructor sets both strings and the environment, and marks the object with sync type 1.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMessageResponseRelVo;

public class MessageResponseRelVo extends AbstractMessageResponseRelVo {

	private static final long serialVersionUID = -6727320021016991986L;

	public MessageResponseRelVo() {
	}

	/**
	 * A new relation, to be inserted.
	 */
	public MessageResponseRelVo(Integer envId, String messageResponseRelInitial, String messageResponseRelResponse) {
		super();
		setEnvId(envId);
		setMessageResponseRelInitial(messageResponseRelInitial);
		setMessageResponseRelResponse(messageResponseRelResponse);
		setEntitySyncType(1);
	}

}
