/*
 * Contract for firing an EventVo for a user, optionally with form attribute values keyed by
 * attribute id, plus get and set access to a BasicVo of event data.
 */
package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.HashMap;

public interface EventExecuter {

	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException;

	public void fireEvent(EventVo eventVo, UserData userData, HashMap<Integer, FrmFldValueVo> userAtts) throws DogmaException;

	public void setEventData(BasicVo vo);

	public BasicVo getEventData();
}
