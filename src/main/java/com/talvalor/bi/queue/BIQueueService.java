/*
 * Static helper that sends finished process records as BI update messages and drains the
 * collection it is given.
 */
package com.talvalor.bi.queue;

import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.bi.queue.process.BIUpdProQueueSender;
import com.talvalor.vo.custom.CompleteProcessVo;

import java.util.Collection;
import java.util.Iterator;

public class BIQueueService {
	
	private BIQueueService() {
	}

	public static void chkUpdBIWithQueue(Collection<?> collection) {
		try{
			// Null or empty input does nothing. Every element is removed through the iterator,
			// whether it was sent or skipped, so the collection must support Iterator.remove. If a
			// send fails, elements already handled stay removed and the cause is rethrown as a
			// RuntimeException.
			if (collection!=null && collection.size()>0){
				Iterator<?> it = collection.iterator();
				while(it.hasNext()){
					Object obj = it.next();
					if (obj instanceof CompleteProcessVo){
						DwProcessVo dwProcessVo = DwProcessVo.createObject((CompleteProcessVo)obj);
						BIUpdProQueueSender.sendMessage(dwProcessVo);
					}
					it.remove();
				}
			}
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}

}
