/*
 * Refills the option list of the ATTRIBUTE parameter's attribute with one entry per remote
 * application, using its name code, and turns lookup failures into a BusClassException.
 */
package com.app.busclass;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.RemoteApplicationVo;
import com.dranenor.exception.TransferException;
import com.dranenor.persistance.TransferElementDao;

import java.util.Collection;

public class RemoteAppListLoader extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		Attribute attribute = getParameter("ATTRIBUTE").getAttribute();
		// Emptied first so entries from an earlier run never linger, but a failed lookup leaves
		// the list empty or partial.
		attribute.clearPossibleValues();
		try {
			// The call passes no environment id, unlike the message model loader.
			Collection<RemoteApplicationVo> remoteApplications = TransferElementDao.getRemoteApplications(null);
			for (RemoteApplicationVo raVo : remoteApplications) {
				// The name code is passed as both constructor arguments, so the two texts of each
				// entry are identical.
				PossibleValue possibleValue = new PossibleValue(raVo.getRemAppNameCode(), raVo.getRemAppNameCode());
				attribute.addPossibleValues(possibleValue);
			}
		} catch (TransferException e) {
			e.printStackTrace();
			throw new BusClassException(e);
		}
	}

}
