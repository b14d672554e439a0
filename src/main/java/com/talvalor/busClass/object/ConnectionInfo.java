package com.talvalor.busClass.object;

import com.talvalor.DogmaException;
import com.talvalor.dao.PubChaInfoParameterDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Connection parameters of a published channel, which its connector reads to publish and receive.
 */
public class ConnectionInfo {

	/** Parameters of the channel. */
	private Collection<PubChaInfoParameterVo> parameters = new ArrayList<PubChaInfoParameterVo>();

	/**
	 * Adds a new parameter (to be inserted) of the given channel.
	 */
	public void addParameterConnection(Integer envId, Integer pubChaId, String parameterId, String value, String shareValue) {
		PubChaInfoParameterVo parameter = new PubChaInfoParameterVo(envId, null, parameterId, value, shareValue);
		parameter.setPubChaId(pubChaId);
		parameters.add(parameter);
	}

	/**
	 * Loads the parameters of the given channel from the database, unless some are held already,
	 * and returns them.
	 */
	public Collection<PubChaInfoParameterVo> getListConnectionParameters(Integer envId, Integer pubChaId) throws TransferException {
		if (parameters.isEmpty()) {
			DBConnection connection = null;
			try {
				connection = DBManagerUtil.getApiaConnection();
				Collection<PubChaInfoParameterVo> loaded = PubChaInfoParameterDAO.getInstance().getParameters(connection, envId, pubChaId);
				if (loaded != null) {
					parameters = loaded;
				}
			} catch (DAOException e) {
				throw new TransferException(e);
			} catch (DogmaException e) {
				throw new TransferException(e);
			} finally {
				DBManagerUtil.close(connection);
			}
		}
		return parameters;
	}

	/**
	 * The value of the parameter with the given id (compared ignoring case), or an empty string
	 * when the channel has no such parameter.
	 */
	public String getParameterConnectionValue(String parameterId) {
		for (PubChaInfoParameterVo parameter : parameters) {
			if (parameter.getPubChaInfoParIde() != null && parameter.getPubChaInfoParIde().equalsIgnoreCase(parameterId)) {
				return parameter.getPubChaInfoParValue();
			}
		}
		return "";
	}
}
