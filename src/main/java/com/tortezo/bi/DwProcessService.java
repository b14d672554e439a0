/*
 * Eagerly created singleton that forwards two boolean load checks to DwProcessDAO, one global and
 * one for a given environment id, converting any exception, checked or unchecked, into
 * DogmaException.
 */
package com.tortezo.bi;

import com.talvalor.DogmaException;
import com.talvalor.automatic.export.dao.DwProcessDAO;
import com.st.db.dataAccess.DBConnection;

public class DwProcessService {
					
	private static DwProcessService instance = new DwProcessService();

	protected DwProcessService() {

	}

	public static DwProcessService getInstance() {
		return instance;
	}
	
	public boolean isDwProcessLoaded (DBConnection pC) throws DogmaException{
		try {
			return DwProcessDAO.getInstance().getIsDefSchFactLoaded(pC);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Same as the global check but scoped by envId, which is passed through as given.
	 */
	public boolean isEnvDwProcessLoaded (DBConnection pC, Integer envId) throws DogmaException{
		try {
			return DwProcessDAO.getInstance().getIsEnvDefSchFactLoaded(pC,envId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
}
