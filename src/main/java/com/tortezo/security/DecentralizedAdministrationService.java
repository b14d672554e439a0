/*
 * Builds a paged list of the environment users whose pools fall under the pools a given
 * administrator's organizational units hold. Those pools, widened with their PoolHierarchy
 * children, form a set. Each environment user with a pool in that set is kept, and so is a user
 * none of whose pools is a child of the hierarchy root. The kept list is then cut in memory to the
 * requested rows.
 */
package com.tortezo.security;

import com.talvalor.PoolHierarchy;
import com.talvalor.dao.OrganizationalUnitDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DecentralizedAdministrationService {

    private static DecentralizedAdministrationService instance = new DecentralizedAdministrationService();
    
    private DecentralizedAdministrationService() {
     
    }
    
    public static DecentralizedAdministrationService getInstance() {
        return instance;
    }
    


	public NavigationVo getUsersList(DBConnection conn, Integer startRow, Integer endRow, UserFilterVo filterVo, String userLogin) throws DAOException{
		NavigationVo navVo = new NavigationVo();

		
		Collection<Integer> usrPoolsCol = OrganizationalUnitDAO.getInstance().getOrgUnitPoolsIdByAdmin(conn, filterVo.getEnvId(), userLogin);
		ArrayList<UserVo> mngUsrTemp = new ArrayList<UserVo>(); 
		Collection<UserVo> envUsersCol = null;
		String thisUserLogin = null;
		
		// With no administered pools, or no users matching filterVo, the list stays empty and
		// maxCount is 0.
		if ( usrPoolsCol != null && usrPoolsCol.size() > 0 ) {
			envUsersCol = UserDAO.getInstance().getEnvList(conn, filterVo);
			if ( envUsersCol != null && envUsersCol.size() > 0 ) {
				Set<Integer> usrPoolsSet = new HashSet<Integer>();
                for (Integer integer : usrPoolsCol) {
                    usrPoolsSet.add(integer);
                    Collection<Integer> children = PoolHierarchy.getChildren(integer);
                    if ( children != null ) {
                        usrPoolsSet.addAll(children);
                    }
                }
				// children of the hierarchy root (-1)
				Collection<Integer> poolsWithParent = PoolHierarchy.getChildren(-1);
				Collection<PoolVo> usrPoolsCol2;
				boolean over;
				if ( usrPoolsSet != null && usrPoolsSet.size() > 0 ) {
					for(UserVo userVo : envUsersCol){
						thisUserLogin = userVo.getUsrLogin();
						usrPoolsCol2 = SecurityFacade.getInstance().getUserPools(conn, thisUserLogin);
						if ( usrPoolsCol2 != null && usrPoolsCol2.size() > 0 ) {
							over = false;
							boolean parent = false;
							// The loop stops at the first matching pool, so root-child pools
							// listed after a match are never examined; a user whose pool
							// collection is null or empty is never kept.
							for (PoolVo poolVo : usrPoolsCol2) {
								if ( usrPoolsSet.contains(poolVo.getPoolId())) {
									mngUsrTemp.add(userVo);
									over = true;
									break;
								}
								if ( poolsWithParent.contains(poolVo.getPoolId())) {
									parent = true;
								}
							}
							if ( !over && !parent ) {
								mngUsrTemp.add(userVo);
							}
						}
					}
				}
			}
		}

		List<UserVo> usrPaginatedList;
		// startRow is 1-based and endRow inclusive. For example, with 15 kept users, rows 11 to 20
		// give subList(10, 15), which holds five users, while maxCount is 15. A startRow greater
		// than size + 1 makes subList throw IndexOutOfBoundsException.
		if ( endRow > mngUsrTemp.size() ) {
			usrPaginatedList = mngUsrTemp.subList(startRow-1, mngUsrTemp.size());
		} else {
			usrPaginatedList = mngUsrTemp.subList(startRow-1, endRow);
		}
		
		navVo.setMaxCount(mngUsrTemp.size());
		if ( navVo.hasDataInCount() ) {
			 navVo.setData(usrPaginatedList);
		}
		
		return navVo;
	}
}
