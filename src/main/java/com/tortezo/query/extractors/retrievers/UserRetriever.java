/*
 * Lists the users of a pool in an environment as ElementVo entries tagged "U", dropping those the
 * security filter hides.
 */
package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class UserRetriever {

	private static UserRetriever instance = new UserRetriever();
	
	private UserRetriever () {}

	public static UserRetriever getInstance () {
		return instance;
	}
	
	/**
	 * Returns an empty list, never null, when the DAO gives null; the login serves as both id and
	 * display text, and DAOException is rethrown wrapped in DogmaException.
	 */
	public Collection<ElementVo> getForPool(DBConnection con, Integer envId, Integer poolId, MonBusinessSecurityFilter secFilter) throws DogmaException {
		try {
			Collection<UserVo> users = UserDAO.getInstance().getEnvPoolUsers(con, envId, poolId);
			
			Collection<ElementVo> result = new ArrayList<ElementVo>();
			if (users != null) {
				for (UserVo vo : users) {
					// Visibility is checked by login, not by a numeric id.
					if (secFilter.canShowUser(vo.getUsrLogin())) {
						result.add(new ElementVo("U", vo.getUsrLogin(), vo.getUsrLogin()));
					}
				}
			}
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
