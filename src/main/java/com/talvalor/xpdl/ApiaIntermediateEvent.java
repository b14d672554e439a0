package com.talvalor.xpdl;

/**
 * An intermediate event attached to a task of a process being imported: a timer or a message
 * event.
 */
public class ApiaIntermediateEvent {

	private boolean timerEvt;
	private boolean msgEvt;

	public boolean isTimerEvt() {
		return timerEvt;
	}

	public void setTimerEvt(boolean timerEvt) {
		this.timerEvt = timerEvt;
	}

	public boolean isMsgEvt() {
		return msgEvt;
	}

	public void setMsgEvt(boolean msgEvt) {
		this.msgEvt = msgEvt;
	}
}
