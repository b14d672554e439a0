/*
 * Returns all TskSchPrivilege records for an environment and language through an eagerly created
 * singleton with a private constructor. It delegates to TskSchPrivilegeDAO on the caller's
 * connection and wraps any DAOException in DogmaException.
 */
package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.dao.TskSchPrivilegeDAO;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class TskSchPrivilegeService {

	private final static TskSchPrivilegeService instance = new TskSchPrivilegeService();
	
	private TskSchPrivilegeService() {
	}

	public static TskSchPrivilegeService getInstance() {
		return instance;
	}

	public Collection<TskSchPrivilegeVo> getTskSchPrivileges(DBConnection dbConn,
			Integer envId, Integer language) throws DogmaException {
		try {
			return TskSchPrivilegeDAO.getInstance().getAllTskSchPrivileges(dbConn, envId, language);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
