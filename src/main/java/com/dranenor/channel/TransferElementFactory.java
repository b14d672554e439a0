/*
 * Builds the value objects the controller saves, without storing anything itself. New objects get
 * sync type 1, and remote applications and channels get an id found by application name. Existing
 * remote and transfer channels are loaded by id through their DAOs, given edited values and
 * returned unsaved. DAOException is rethrown as TransferException.
 */
package com.dranenor.channel;

import com.talvalor.dao.RemoteApplicationDAO;
import com.talvalor.dao.RemoteChannelDAO;
import com.talvalor.dao.TransferChannelDAO;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.TransferChannelVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class TransferElementFactory {

	public TransferElementFactory() {

	}

	public static boolean validateRemoteAppExistence(DBConnection conn, String name, String code, Integer envId){

		return false;

	}

	/**
	 * The connection is used only for the id lookup by name, and the value object carries whatever
	 * id the DAO returns.
	 */
	public static RemoteApplicationVo createRemoteApplication(DBConnection conn, String name, String code, Integer envId, String type, boolean isLocal, String comment) throws TransferException{

		Integer raId;
		try {
			raId = RemoteApplicationDAO.getInstance().getRemoteAppIdByAppName(conn, name);
		} catch (DAOException daoe) {
			throw new TransferException(daoe);
		}
		RemoteApplicationVo remoteApp = new RemoteApplicationVo(raId, name, code, envId, type, isLocal, comment);

		return remoteApp;

	}

	/**
	 * The remote app id is looked up from remoteAppName, and null is passed in the constructor's
	 * second position.
	 */
	public static RemoteChannelVo createRemoteChannel(DBConnection conn, Integer envId, String remoteAppName, Integer transferChannelId, Integer port, String context) throws TransferException{

		Integer raId;
		try {
			raId = RemoteApplicationDAO.getInstance().getRemoteAppIdByAppName(conn, remoteAppName);
		} catch (DAOException daoe) {
			throw new TransferException(daoe);
		}

		RemoteChannelVo rcVo = new RemoteChannelVo(envId, null, raId, remoteAppName, transferChannelId, port, context);
		rcVo.setEntitySyncType(1);

		return rcVo;

	}

	/**
	 * Loads by remoteChannelId alone, so envId and remoteAppName play no part in finding it. The
	 * transfer channel, port and context are set as compare values.
	 */
	public static RemoteChannelVo getRemoteChannel(DBConnection conn, Integer envId, Integer remoteChannelId, String remoteAppName, Integer transferChannelId, Integer port, String context) throws TransferException{


		try {
			RemoteChannelVo rcVo = RemoteChannelDAO.getInstance().getRemoteChannelVo(conn, remoteChannelId);

			rcVo.setTraChaIdCmp(transferChannelId);
			rcVo.setRemChaPortCmp(port);
			rcVo.setRemChaEnvironmentCmp(context);

			return rcVo;

		} catch (DAOException daoe) {
			throw new TransferException(daoe);
		}


	}

	public static boolean validateChannelExistence(DBConnection conn, Integer envId, String name){

		return false;

	}

	public static TransferChannelVo createTransferChannel(DBConnection conn, Integer envId, String name, boolean isSyncr, String executable) throws TransferException{

		TransferChannelVo chaVo = new TransferChannelVo(envId, null, name, isSyncr, executable);
		chaVo.setEntitySyncType(1);

		return chaVo;

	}

	/**
	 * Loads by traChaId alone. Name and executable are set as compare values, while the sync flag
	 * goes through its plain setter.
	 */
	public static TransferChannelVo getTransferChannel(DBConnection conn, Integer envId, Integer traChaId, String name, boolean isSyncr, String executable) throws TransferException{

		try {
			TransferChannelVo chaVo = TransferChannelDAO.getInstance().getTransferChannelVo(conn, traChaId);

			chaVo.setTraChaExecutableCmp(executable);
			chaVo.setTransferChannelIsSyncr(isSyncr);
			chaVo.setTraChaNameCmp(name);

			return chaVo;

		} catch (DAOException daoe) {
			throw new TransferException(daoe);
		}



	}

	public static boolean validatePublishedChannelExistence(DBConnection conn, Integer envId, Integer transferChannelId, Integer port){

		return false;

	}

	/**
	 * Does no database access. The status is stored as given, and the controller passes "".
	 */
	public static PublishedChannelVo createPublishedChannel(DBConnection conn, Integer envId, Integer transferChannelId, Integer port, String status) throws TransferException{

		PublishedChannelVo prcVo = new PublishedChannelVo(envId, null, transferChannelId, port, status);
		prcVo.setEntitySyncType(1);

		return prcVo;

	}

}
