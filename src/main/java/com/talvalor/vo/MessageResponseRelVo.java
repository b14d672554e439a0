package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMessageResponseRelVo;

public class MessageResponseRelVo extends AbstractMessageResponseRelVo {

	private static final long serialVersionUID = -6727320021016991986L;

	public MessageResponseRelVo() {
	}

	/**
	 * Unlike the other constructors that take an id, this one never sets the entity sync type.
	 */
	public MessageResponseRelVo(Integer envId, String messageResponseRelInitial, String messageResponseRelResponse) {
		super();
		setEnvId(envId);
		setMessageResponseRelInitial(messageResponseRelInitial);
		setMessageResponseRelResponse(messageResponseRelResponse);
	}

}
