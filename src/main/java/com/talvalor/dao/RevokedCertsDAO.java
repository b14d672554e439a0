/*
 * Exposes one eagerly created instance whose data-access behaviour is all inherited from
 * AbstractRevokedCertsDAO.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractRevokedCertsDAO;

public class RevokedCertsDAO extends AbstractRevokedCertsDAO {

	private static final RevokedCertsDAO instance = new RevokedCertsDAO();	
	
	public static RevokedCertsDAO getInstance() {
		return instance;
	}

}
