/*
 * Refills the option list of the attribute bound to the ATTRIBUTE parameter with one entry per
 * message model of the current environment, turning lookup failures into a BusClassException.
 */
package com.app.busclass;

import com.dranenor.message.exec.model.MesModLookup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.MessageModelVo;
import com.dranenor.exception.TransferException;

import java.util.Collection;

public class MessageModelListLoader extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		Attribute attribute = getParameter("ATTRIBUTE").getAttribute();
		// Cleared before the lookup, so on failure the list ends up empty or partly filled, not
		// holding the old entries.
		attribute.clearPossibleValues();
		try {
			Collection<MessageModelVo> models = MesModLookup.getMessageModels2(null,this.getCurrentEnvironmentId());
			for (MessageModelVo model : models) {
				// Pairs each model's name with its description.
				PossibleValue possibleValue = new PossibleValue(model.getMesModName(), model.getMesModDescription());
				attribute.addPossibleValues(possibleValue);
			}
		} catch (TransferException e) {
			e.printStackTrace();
			throw new BusClassException(e);
		}
	}

}
