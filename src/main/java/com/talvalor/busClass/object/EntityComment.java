/*
 * Wraps a business entity instance comment VO, exposing its text, registration date and
 * registering user, and lets callers set its flag.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.vo.BusEntInstCommentVo;

import java.util.Date;

public class EntityComment extends BusClaObject {

	private BusEntInstCommentVo commentVo;

	EntityComment(BusEntInstCommentVo cvo, UserData ud) {
		super(ud);
		this.commentVo = cvo;
	}

	public String getComment() {
		return this.commentVo.getBusEntInstComment();
	}

	public Date getCommentDate() {
		return this.commentVo.getRegDate();
	}

	public String getCommentUser() {
		return this.commentVo.getRegUser();
	}

	/**
	 * Marking sets the wrapped VO's comment flag to "1"; unMarkComment sets it back to "0".
	 */
	public void markComment() {
		commentVo.setBusEntInstCommFlag("1");
	}

	public void unMarkComment() {
		commentVo.setBusEntInstCommFlag("0");
	}


}
