/*
 * Singleton service that pages in-process tasks for an environment and user. Both listing methods
 * first ask TasksListDAO for the total count. When Parameters.REQ_FILTER_ON_MAX is set and that
 * count reaches the maximum, they return a count of zero with no data; otherwise they load the
 * page. The per-user variant first restricts the filter to the user's pools and every pool below
 * them. Each method opens one connection, wraps failures in DogmaException, and closes the
 * connection.
 */
package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TasksInProcessService {

	private final static TasksInProcessService instance = new TasksInProcessService();
	
	private TasksInProcessService(){}

	public static TasksInProcessService getInstance(){
		return instance;
	}
	
	public NavigationVo getInprocessTasks(Integer envId, Integer userId, TaskReleaseFilterVo filter) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			NavigationVo navigation = new NavigationVo();
			navigation.setMaxCount(TasksListDAO.getInstance().getAllInprocessPagedListCount(conn, envId, userId, filter));
			navigation.setReachedMax();
			// When the option is on and the count reached the limit, returns count 0 and no data
			// rather than loading the page.
			if(Parameters.REQ_FILTER_ON_MAX && navigation.hasReachedMax())
				navigation.setMaxCount(0);
			else
				navigation.setData(TasksListDAO.getInstance().getAllInprocessPagedList(conn, envId, userId, filter));

			return navigation;
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	public NavigationVo getInprocessTasksForUser(Integer envId, Integer userId, TaskReleaseFilterVo filter, String userName) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try {
			// A set, so a pool reached from several of the user's pools is added once. For
			// example, pools 3 and 7, whose subtrees are {4, 5} and {5}, give {3, 4, 5, 7}.
			Set poolsId = new HashSet();
			Collection pools = UsrPoolDAO.getInstance().getUserPools(conn, userName);
			if(pools != null && pools.size() > 0 ){
				Iterator pool = pools.iterator();
				while(pool.hasNext()){
					UsrPoolVo userPool = (UsrPoolVo)pool.next();
					poolsId.add(userPool.getPoolId());					
					Collection<Integer> orderedPools = new ArrayList<Integer>();
					// getDownHierarchyTree fills orderedPools in place. The hierarchy is read in
					// filter.getEnvId(), while the task count and list use the envId argument.
					PoolHierarchyDAO.getInstance().getDownHierarchyTree(conn, filter.getEnvId(), userPool.getPoolId(), orderedPools);
					if ( orderedPools != null  && orderedPools.size() > 0 ){
						Iterator iter = orderedPools.iterator();
						while(iter.hasNext()){
							Integer poolId = (Integer)iter.next();
							poolsId.add(poolId);
						}
					}
				}
				
			}
			// Always set, so a user with no pools passes an empty set to the task queries.
			filter.setPools(poolsId);
			NavigationVo navigation = new NavigationVo();
			navigation.setMaxCount(TasksListDAO.getInstance().getAllInprocessPagedListCount(conn, envId, userId, filter));
			navigation.setReachedMax();
			if(Parameters.REQ_FILTER_ON_MAX && navigation.hasReachedMax())
				navigation.setMaxCount(0);
			else
				navigation.setData(TasksListDAO.getInstance().getAllInprocessPagedList(conn, envId, userId, filter));

			return navigation;

		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	public TasksListVo getTaskInProcess(ProEleInstanceVo peiVo) throws DogmaException {
		DBConnection apConn = DBManagerUtil.getApiaConnection();
		TasksListVo tlVo = null;
		try {
			tlVo = TasksListDAO.getInstance().getTaskInprocess(apConn, peiVo.getEnvId(), peiVo.getProInstId(), peiVo.getProEleInstId());
			// Commits after the read and rolls back on DAOException; other exceptions propagate
			// unwrapped, and the connection is still closed.
			DBManagerUtil.commit(apConn);
		}catch (DAOException e) {
			DBManagerUtil.rollback(apConn);
			throw new DogmaException(e);
		}finally {
			DBManagerUtil.close(apConn);
		}
		return tlVo;
	}
}
