package com.talvalor.automatic.bpmn;

import com.tortezo.core.CoreFacade;
import com.talvalor.vo.BpmnTimerVo;

/**
 * Closes a single expired BPMN timer task while holding its in-process lock.
 */
public class TimerWorkerThread implements Runnable {

	private BpmnTimerVo timerVo;

	public TimerWorkerThread(BpmnTimerVo timerVo) {
		this.timerVo = timerVo;
	}

	public void run() {
		// Must match the key format TimerThread checks before starting a worker.
		String key = this.timerVo.getBpmnTimerProInstId().toString() + "-"
				+ this.timerVo.getBpmnTimerProEleInstId().toString();
		try {
			// The key, already set by TimerThread, keeps a second worker off this timer; the
			// close runs outside the map's monitor, so workers of other timers run meanwhile.
			TimerThread.lock(key);
			CoreFacade.getInstance().closeBpmnTimerTask(this.timerVo);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Released in finally, so a failed close does not block later workers for this timer.
			TimerThread.unlock(key);
		}
	}
}
