package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Service to reassign tasks either to users or pools
 * */
public class TaskReasignService {
	
	/**
	 * The single shared instance is created when the class loads; the class has no other fields.
	 */
	private final static TaskReasignService instance = new TaskReasignService();
	
	private TaskReasignService() { }
	
	public static TaskReasignService getInstance ( ) { return instance; }
	
	/**
	 * Retrieves the list of the tasks in process
	 * 
	 * @param envId id of the enviroment
	 * @param poolId id of the pool
	 * @param filter filter to search the tasks
	 * 
	 * @return a NavigationVo with the data and the maximum amount of tasks found.
	 * @throws DogmaException if an error occurs
	 * */
	public NavigationVo getTasksInprocess ( Integer envId, Integer poolId, TaskReleaseFilterVo filter) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
        try {
        	
        	// This overwrites the caller's filter, removing any pool set a previous hierarchy call
        	// left on it.
        	filter.setPools( null );
        	NavigationVo nvo = new NavigationVo();
            // The data and the count use the same filter, so the count gives the total for paging
            // the data.
            nvo.setData ( TasksListDAO.getInstance().getAllPagedList( apiaConnection, envId, poolId, filter ) );
            nvo.setMaxCount ( TasksListDAO.getInstance().getAllPagedListCount( apiaConnection, envId, poolId, filter ) );
        		
        	return nvo;
           
         } catch (Exception e) {
        	 
             throw new DogmaException( e );
             
         } finally {
        	 
             DBManagerUtil.close( apiaConnection );
         } 
		
	}
	
	public NavigationVo getTasksInprocessHierarchy ( Integer envId, Integer poolId, TaskReleaseFilterVo filter, String userCode ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
        try {
        	
        	// A set is used so a pool reached from several of the user's pools is included once.
        	Set pools = new HashSet();
			
			//Get the user pools and create the pool hierarchy
			Collection userPools = UsrPoolDAO.getInstance().getUserPools( apiaConnection, userCode );
			if ( userPools != null && userPools.size() > 0 ) {
				
				for ( Iterator iter = userPools.iterator(); iter.hasNext(); ) {
					
					UsrPoolVo acqPool = (UsrPoolVo) iter.next();
					pools.add( acqPool.getPoolId() );
					
					Collection childPools = new ArrayList();
					// The environment comes from the filter, not from envId. The DAO fills the
					// childPools list passed in, so it is never null here.
					PoolHierarchyDAO.getInstance().getDownHierarchyTree( apiaConnection, filter.getEnvId(), acqPool.getPoolId(), childPools );
					
					if ( childPools != null && childPools.size() > 0 )
						 for ( Iterator iterChildren = childPools.iterator(); iterChildren.hasNext(); )
						 	   pools.add( (Integer) iterChildren.next() );
					
				}
				
			}
			
			// A user with no pools gets an empty set rather than null.
			filter.setPools( pools );
			
			NavigationVo nvo = new NavigationVo();
			// The count is fetched first so the data query can be skipped when the reached-max
			// check applies.
			nvo.setMaxCount ( TasksListDAO.getInstance().getAllPagedListCount( apiaConnection, envId, poolId, filter ) );
			nvo.setReachedMax();
			
			//Set the max counter and empty the data list on purpose to inform te user he does not have enough filter rules to get the data
			if ( Parameters.REQ_FILTER_ON_MAX && nvo.hasReachedMax() ) {
			
				// The reached flag was already set from the real count before it is zeroed here,
				// and no data is loaded.
				nvo.setMaxCount( 0 );
			
			} else { 
				
				nvo.setData( TasksListDAO.getInstance().getAllPagedList( apiaConnection, envId, poolId, filter ) );
				
			}
			
        	return nvo;
           
         } catch (Exception e) {
        	 
             throw new DogmaException( e );
             
         } finally {
        	 
             DBManagerUtil.close( apiaConnection );
         } 
		
	}
	
	public TasksListVo getTask ( ProEleInstanceVo filter ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		TasksListVo task = null;
		
		try {
		
			task = TasksListDAO.getInstance().getTask(apiaConnection, filter.getEnvId(), filter.getProInstId(), filter.getProEleInstId() );
			// A commit follows the read. Only DAOException triggers the rollback; other exceptions
			// escape unwrapped, and the connection is closed either way.
			DBManagerUtil.commit(apiaConnection);
			return task;
			
		} catch (DAOException e) {
			
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection);
			
		}
		
	}
	
	/**
	 * Reassign a single task either to a pool or a user
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the task to reassign
	 * @param type type of the reassignment, either a pool or a user
	 * @param targetId id of the target receiving the task
	 * @param userData userData object
	 * */
	public void reasignTask ( Integer envId, Integer proInstId, Integer proEleInstId, String type, Integer targetId, UserData userData ) throws DogmaException {
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection biConnection   = connections[1];
		
		try {
			
			// DogmaException is caught before Exception so it is rethrown unwrapped after both
			// connections are rolled back.
			WorkflowFacade. getInstance().transferTaskToPool( 
				apiaConnection, biConnection, envId, proInstId, proEleInstId, type, targetId, userData 
			);
			
			DBManagerUtil.commit( apiaConnection, biConnection );
			
		} catch ( DogmaException de ) {
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw de;
			
		} catch (Exception e) {
			
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection, biConnection);
			
		}
		
	}
	
	/**
	 * Reassigns a list of tasks either to a pool or a user
	 * 
	 * @param envId id of the enviroment
	 * @param tasks list of tasks to be reasigned
	 * @param type type of the reassignment, either a pool or a user
	 * @param targetId id of the target receiving the tasks
	 * @param userData userData object
	 * */
	public void reasignTask ( Integer envId, Collection<TasksListVo> tasks, String type, Integer targetId, UserData userData ) throws DogmaException {
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection biConnection   = connections[1];
		
		try {
			
			// The whole list is handled in one transaction, so a failure on any task undoes the
			// reassignment of all of them.
			WorkflowFacade.getInstance().processTaskList( apiaConnection, biConnection, envId, tasks, type, targetId, userData );
			
			DBManagerUtil.commit( apiaConnection, biConnection );
			
		} catch ( DogmaException de ) {
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw de;
			
		} catch (Exception e) {
			
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection, biConnection);
			
		}
		
	}
	
	/**
	 * Retrieves a list of users to which the selected task can be assigned.
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the task to retrieve users
	 * 
	 * @return a collection of {CmbDataVo}
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<CmbDataVo> getPossibleUsers ( Integer envId, Integer proInstId, Integer proEleInstId ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try {
			
			Collection users = ProEleInstanceDAO.getInstance().getProElementPossibleUsers( apiaConnection, envId, proInstId, proEleInstId );
			// Only a null result becomes the "msgTskNoUserEle" error; an empty collection is
			// returned as is.
			if ( users == null )
				 throw new DogmaException( "msgTskNoUserEle" );
			
			return users;			
			
		} catch (DAOException e) {
			
			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection);
			
		}
	
	}	
	
	/**
	 * Retrieves a list of users to which the selected task can be assigned,
	 * using the hierarchy.
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the task to retrieve users
	 * 
	 * @return a collection of {CmbDataVo}
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<CmbDataVo> getHierarchyPossibleUsers ( Integer envId, Integer proInstId, Integer proEleInstId ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try {
			
			Collection users = ProEleInstanceDAO.getInstance().getHierarchyPossibleUsers( apiaConnection, envId, proInstId, proEleInstId );
			// Only a null result becomes the "msgTskNoChildEle" error; an empty collection is
			// returned as is.
			if ( users == null )
				 throw new DogmaException( "msgTskNoChildEle" );
			
			return users;			
			
		} catch (DAOException e) {
			
			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection);
			
		}
	
	}	
	
	/**
	 * Retrieves a list of the acquire tasks of the process instance
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * 
	 * @return a collection of ProEleInstanceVo
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<ProEleInstanceVo> getProEleAcqTasks ( Integer envId, Integer proInstId ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try {
			
			return ProEleInstanceDAO.getInstance().getProEleAcqTasks( apiaConnection, envId, proInstId );
			
		} catch (DAOException e) {

			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection);			
			
		}
		
	}
	
	/**
	 * Retrieves all the users that have been allocated into a pool
	 * 
	 * @param envId id of the enviroment
	 * @param poolId id of the pool
	 * 
	 * @return a collection of {UserVo}
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<UserVo> getUsersForPool ( Integer envId, Integer poolId ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try {
			
			return UsrPoolDAO.getInstance().getUsersForPool( apiaConnection, envId, null, null, poolId );
			
		} catch (DAOException e) {

			throw new DogmaException(e);
			
		} finally {
			
			DBManagerUtil.close(apiaConnection);			
			
		}
		
	}
	
	/**
	 * Checks if all the tasks id provided are pointed to the same element id
	 * 
	 * @param apiaConnection connection to use
	 * @param proEleInstId collection of ProEleInstId
	 * 
	 * @return true if all the tasks point to the same element
	 * @throws DogmaException if an error occurs
	 * */
	public boolean checkEqualProEleId ( DBConnection apiaConnection, Collection<Integer> proEleInstId ) throws DogmaException {
		
		// The caller owns the connection, which is not closed or committed here.
		try {
			
			return ProEleInstanceDAO.getInstance().checkEqualProEleId(apiaConnection, proEleInstId);
			
		} catch (DAOException e) {

			throw new DogmaException(e);
			
		} 
		
	}
}
