/*
 * Runs events for printed forms against an ExecutionVo supplied through setExecutionVo, which must
 * be called before fireEvent. Both fireEvent variants end in EventExecutor.executeWithTransaction,
 * and the overload with attribute values ignores its map.
 */
package biz.lanrevik.apia.web.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.HashMap;

public class PrintFormsBean extends ExecutionBean implements EventExecuter {	
	private static final long serialVersionUID = 495269652904640606L;
	
	private ExecutionVo executionVo;
	
	@Override
	public void fireEvent(EventVo evtVo, UserData userData) throws DogmaException {
		getEventData();
		EventExecutor.getInstance().executeWithTransaction(evtVo, executionVo, userData);		
	}

	@Override
	public void fireEvent(EventVo evtVo, UserData userData, HashMap<Integer, FrmFldValueVo> attValues) throws DogmaException {
		fireEvent(evtVo, userData);				
	}

	@Override
	public BasicVo getEventData() {
		return executionVo;
	}
	
	/**
	 * Does nothing; the event data changes only through setExecutionVo.
	 */
	@Override
	public void setEventData(BasicVo value) {		
	}

	public void setExecutionVo(ExecutionVo executionVo) {
		this.executionVo = executionVo;
	}
}
