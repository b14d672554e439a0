/*
 * Saves a batch of environment parameters in one transaction. Right after the last non-null
 * parameter, it writes a lastEnvParsUpdate row holding the current time in milliseconds.
 */
package com.talvalor.business.envparams;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.EnvParameterDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

public class EnvParamService {

	private static final EnvParamService instance = new EnvParamService();
	
	private EnvParamService(){}

	public static EnvParamService getInstance() {
		return instance;
	}

	public void updateEnvParameters(Collection<EnvParameterVo> envParams, UserData userData) throws DogmaException {
		DBConnection conn = null;
		try{

			// The first pass only records the name of the last non-null element, so the timestamp row below
			// is written right after that parameter.
			Iterator<EnvParameterVo> iter = envParams.iterator();
			String lastProp = null;
			while(iter.hasNext()){
				EnvParameterVo next = iter.next();
				if(next != null)
					lastProp = next.getEnvParName();
			}

			conn = DBManagerUtil.getApiaConnection();
			for(EnvParameterVo envParam : envParams){
				// Null parameters, and those whose value is null or empty, are skipped entirely.
				// So if the last non-null parameter is empty, no timestamp row is written; for
				// example, A="x", B="" saves only A.
				if(envParam != null && envParam.getEnvParValue() != null && !envParam.getEnvParValue().equals("")){
					envParam.setEntitySyncType(2);
					EnvParameterDAO.getInstance().synchronizeDB(conn, envParam, userData.getUserId());
					if(lastProp.equals(envParam.getEnvParName())){ // Si es la ultima propiedad inserto tanbien la "lastEnvParsUpdate"
						// The same value object is renamed and reused for the timestamp row, so
						// the caller's element ends with the name lastEnvParsUpdate and the time
						// as its value.
						envParam.setEntitySyncType(2);
						envParam.setEnvId(envParam.getEnvId().intValue());
						envParam.setEnvParName("lastEnvParsUpdate");
						envParam.setEnvParValue(String.valueOf(System.currentTimeMillis()));
						EnvParameterDAO.getInstance().synchronizeDB(conn, envParam, userData.getUserId());
					}
				}
			}
			DBManagerUtil.commit(conn);

		}catch(DAOException ex){
			DBManagerUtil.rollback(conn);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(conn);
		}
	}
}
