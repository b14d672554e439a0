/*
 * Publishes again every channel returned for the current environment. It reads the local ipHost
 * value and takes the current database connection. It then loads the environment's published
 * channels and calls publishChannel for each one with that value and the current user's login. A
 * TransferException from any step is rethrown wrapped in a BusClassException.
 */
package com.dranenor.sch;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.PublishedChannelVo;
import com.dranenor.TransferAbstractClass;
import com.dranenor.channel.TransferElementController;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class MTInitEnvironment extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		try {
			String idLocal = LocalInfoController.getLocalInfo().ipHost;
			DBConnection conn = TransferAbstractClass.getApiaCurrentConnection(this);
			Collection<PublishedChannelVo> lst = 
				TransferElementDao.getPublishedChannels(conn, getCurrentEnvironmentId());
			for (PublishedChannelVo vo : lst) {
				TransferElementController.publishChannel(
						conn, this.getCurrentEnvironmentId(), vo, idLocal, this.getCurrentUser().getLogin());
			}
		} catch (TransferException e) {
			throw new BusClassException(e);
		}
	}

}
