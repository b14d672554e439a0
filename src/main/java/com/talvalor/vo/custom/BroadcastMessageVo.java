/*
 * Holds one broadcast chat message with an id, its creation time and a seen flag. Equality depends
 * on the id alone and accepts either another message or a bare Integer id.
 */
package com.talvalor.vo.custom;

import chat.commands.conversation.NewMessage;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

public class BroadcastMessageVo extends BasicVo {
	private static final long serialVersionUID = 5969682246653638995L;
	
	private Integer id;
	private Date date;
	private NewMessage message;
	
	private boolean seen;
	
	public BroadcastMessageVo(Integer id, NewMessage message){
		this.id = id;
		// Set once at construction and never changed, since no setter exists, so it records when
		// this object was built.
		this.date = new Date(System.currentTimeMillis());
		this.message = message;
		// A message with its block flag set starts out seen; a null message starts unseen.
		this.seen = message == null ? false : message.block;
	}
	
	@Override
	public boolean equals(Object objectToCompare){
	 	if(objectToCompare instanceof BroadcastMessageVo)
			return this.equals((BroadcastMessageVo) objectToCompare);
	 	if(objectToCompare instanceof Integer)
	 		return this.equals((Integer) objectToCompare);
	 	return false;
	}
	
	public boolean equals(BroadcastMessageVo broadcastMessageVo){
	 	// Two null ids count as equal; the argument itself must be non-null.
	 	return this.id == null ? broadcastMessageVo.id == null : this.id.equals(broadcastMessageVo.getId());
	}
	
	public boolean equals(Integer id){
	 	return this.id == null ? id == null : this.id.equals(id);
	}
	
	public void markAsSeen(){
		this.seen = true;
	}
	
	public Date getDate(){
		return this.date;
	}
	
	public NewMessage getMessage(){
		return this.message;
	}
	
	public Integer getId(){
		return this.id;
	}
	
	public boolean isSeen() {
		return this.seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}
}
