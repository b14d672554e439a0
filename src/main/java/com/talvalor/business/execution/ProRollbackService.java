package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProRollbackDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Service to handle rollback and adhoc
 * */
public class ProRollbackService {
	
	/**
	 * The single shared instance is created when the class loads; the class has no other fields,
	 * so every caller can use the same object.
	 */
	private final static ProRollbackService instance = new ProRollbackService();
	
	private ProRollbackService() { }
	
	public static ProRollbackService getInstance ( ) { return instance; }
	
	/**
	 * Retrieves the tasks in the instance
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param ignoreAdhoc whether or not ignore the adhoc tasks.
	 * @return a collection of {MonitorTaskVo}
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<MonitorTaskVo> getTasks ( Integer envId, Integer proInstId, boolean ignoreAdhoc ) throws DogmaException {
		
		// This method opens the connection and closes it in the finally block, so the delegate
		// must not close it.
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return getTasks( apiaConnection, envId, proInstId, ignoreAdhoc );
		} catch (DogmaException e) { 
			// If the rollback itself fails, that error is ignored so the caller still gets the
			// original DogmaException.
			try { apiaConnection.rollback(); } catch (Exception e1) { }
			throw e; 
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}	
	
	/**
	 * The caller owns the connection, which is neither committed nor closed here. Unlike getTasks,
	 * only status V is cleared, and the result holds only the rows whose id is still set.
	 */
	public Collection<MonitorTaskVo> getTasksForAPI ( DBConnection apiaConnection, Integer envId, Integer proInstId, boolean ignoreAdhoc ) throws DogmaException {
				
		try {
						
			ArrayList taskList = (ArrayList) ProRollbackDAO.getInstance().getProcessInstanceTasks( apiaConnection, envId, proInstId, 5 );
			
			//get the allowed task ids
			Collection tasksId = WorkflowFacade.getInstance().getTaskIdList( apiaConnection, envId, proInstId, null);
						
			Object iterObj = null;
			MonitorTaskVo task = null;
			
			if ( ! ignoreAdhoc ) {
				
				//Loop upwards to remove all the related tasks
				int pos = 0;
				Collection acquireOcurr = new ArrayList();
				// The loop runs from the last row to the first, so for each element id and father
				// key the last row in DAO order is kept and earlier ones are cleared. Example:
				// rows at index 2 and 5 both keyed "7-3"; index 5 is seen first and kept, and
				// index 2 is cleared.
				for ( pos = taskList.size(); pos > 0; pos-- ) {
					
					iterObj = taskList.get( pos - 1 );
					
					//if for the current acquire id I already processed or I dont have rights to process the adhoc id, then remove it
					task = (MonitorTaskVo) iterObj;
					// Only rows with a pool name can be cleared by this check. Rows without one
					// still record their key, and a kept row can still be cleared by the status
					// check that follows.
					if ( task.getPoolName() != null &&
							( acquireOcurr.contains( task.getProEleId() + "-" + task.getProEleInstFather() ) ||
							  !tasksId.contains( task.getProEleId() ) ) )
						 task.setProEleInstId( null );
					else 
						 acquireOcurr.add( task.getProEleId() + "-" + task.getProEleInstFather() );
					
					//mark null the tasks with status V
					if ( task.getProEleInstStatus().equals( ProEleInstanceVo.ELE_STATUS_ROLLBACK ) )
						 task.setProEleInstId( null );
						
				}
				
			}
			
			//Leave the necessary elements to draw the tree from the selected task
			MonitorTaskVo taskAux = null;
			Collection taskRoot = new ArrayList();
			// Because this loop also runs backwards, taskRoot holds the kept rows in the reverse
			// of DAO order.
			for ( int pos = taskList.size(); pos > 0; pos-- ) {
				
				taskAux = (MonitorTaskVo) taskList.get( pos - 1 );
				if ( taskAux.getProEleInstId() != null )
					 taskRoot.add( taskAux );
				
			}
			
			return taskRoot;
			
		} catch ( Exception e ) {
			throw new DogmaException( e );
		} catch ( Throwable t ) {
			t.printStackTrace();
			
			return null;
		}
		
	}
	
	/**
	 * The caller owns the connection. Every row is returned, and cleared rows have a null
	 * ProEleInstId rather than being removed from the list.
	 */
	public Collection<MonitorTaskVo> getTasks ( DBConnection apiaConnection, Integer envId, Integer proInstId, boolean ignoreAdhoc ) throws DogmaException {
			
		try {
						
			ArrayList taskList = (ArrayList) ProRollbackDAO.getInstance().getProcessInstanceTasks( apiaConnection, envId, proInstId, 5 );
			
			//get the allowed task ids
			Collection tasksId = WorkflowFacade.getInstance().getTaskIdList( apiaConnection, envId, proInstId, null);
						
			Object iterObj = null;
			MonitorTaskVo task = null;
			
			if ( ! ignoreAdhoc ) {
				
				//Loop upwards to remove all the related tasks
				int pos = 0;
				Collection acquireOcurr = new ArrayList();
				for ( pos = taskList.size(); pos > 0; pos-- ) {
					
					iterObj = taskList.get( pos - 1 );
					
					//if for the current acquire id I already processed or I dont have rights to process the adhoc id, then remove it
					task = (MonitorTaskVo) iterObj;
					if ( task.getPoolName() != null &&
							( acquireOcurr.contains( task.getProEleId() + "-" + task.getProEleInstFather() ) ||
							  !tasksId.contains( task.getProEleId() ) ) )
						 task.setProEleInstId( null );
					else 
						 acquireOcurr.add( task.getProEleId() + "-" + task.getProEleInstFather() );
					
					//mark null the tasks with status V or U
					if ( task.getProEleInstStatus().equals( ProEleInstanceVo.ELE_STATUS_ROLLBACK ) ||
						 task.getProEleInstStatus().equals( ProEleInstanceVo.ELE_STATUS_UNDO ) )
						 task.setProEleInstId( null );
					
					//Var to detect if the task has a father in order to determine if it needs that the user enters the iteration or not
					if ( task.getProInstEleIdFather() != null ) {
						
						// This check runs last, so for any row with a father it decides the final
						// id, even if the row was cleared above. If no father instance is found,
						// the id stays as the earlier steps left it.
						ProEleInstanceVo mainIterTask = 
							ProEleInstanceDAO.getInstance().getProEleInstanceVo (apiaConnection, envId, proInstId, task.getProInstEleIdFather() );
						if ( mainIterTask != null ) {
							
							ProElementVo proEle = 
								ProElementDAO.getInstance().getProElementVo(apiaConnection, envId, mainIterTask.getProId(), mainIterTask.getProVerId(), mainIterTask.getProEleId() );
							// If the father's element has no iteration, multiplier or multiplier
							// value, the row takes the father's instance id; otherwise the row is
							// cleared.
							if ( proEle.getProEleIteration() == null &&
									proEle.getProEleMultiplier() == null &&
									proEle.getProEleMultValue()  == null 
								)
								 task.setProEleInstId( task.getProInstEleIdFather() );
							else
								 task.setProEleInstId( null );
							
						}
						
					}
						
				}
				
			}
			
			return taskList;
			
		} catch ( Exception e ) {
			throw new DogmaException( e );
		} catch ( Throwable t ) {
			t.printStackTrace();
			
			return null;
		}

	}
	
	/**
	 * Retrieves the tasks to which the selected one can rollback
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the current task
	 * @param userData userData object
	 * 
	 * @return a collection of {MonitorTaskVo} with all the tasks to which the current one can rollback
	 * @throws DogmaException if an error occurs
	 * */
	public Collection<MonitorTaskVo> getRollbackEndpoints ( Integer envId, Integer proInstId, Integer proEleInstId, UserData userData ) throws DogmaException {
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

		try {
			
			Collection taskList = ProRollbackDAO.getInstance().getProcessInstanceTasks( apiaConnection, envId, proInstId, 0 );
			Collection tasksId  = WorkflowFacade.getInstance().getTaskIds( apiaConnection, envId, proInstId, proEleInstId, userData);
	
			Collection res = new ArrayList();
			
			Iterator iter = taskList.iterator();
			while ( iter.hasNext() ) {
				MonitorTaskVo task = (MonitorTaskVo) iter.next();
				// Since && binds tighter than ||, a task is kept if either its father id or its
				// own id is in tasksId. The null test guards only the father lookup.
				if ( task.getProInstEleIdFather() != null && tasksId.contains( task.getProInstEleIdFather() ) ||
					 tasksId.contains( task.getProEleInstId() ) )
					 res.add( task );
			}
			
			
			return res;
			
		} catch ( Exception e ) {
			throw new DogmaException( e );
		} catch ( Throwable t ) {
			t.printStackTrace();
			
			return null;
		} finally {
			DBManagerUtil.close(apiaConnection);
		}	
		
	}
		
	/**
	 * Processes the intance and executes the adhoc action in the indicated tasks ids
	 * according to the flag sent by the user
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the element instance
	 * @param tasksId collection of tasks to process
	 * @param doInstantiate flag sent by the user
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error occurs
	 * */
	public void adhoc ( Integer envId, Integer proInstId, Integer proEleInstId, Collection<Integer> tasksId, boolean doInstantiate, UserData userData ) throws DogmaException {
			
		// Index 0 is the apia connection and index 1 the bi connection. Both are committed or
		// rolled back together, so the action applies to both or to neither.
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection biConnection   = connections[1];
		
		try {
			
			WorkflowFacade.getInstance().applyTaskIds( apiaConnection, biConnection, envId, proInstId, proEleInstId, tasksId, doInstantiate, userData);
			DBManagerUtil.commit( apiaConnection, biConnection );
			
		} catch (WorkflowException e) {
			
			// WorkflowException is caught first so it is rethrown with its own type after the
			// rollback instead of being wrapped.
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw e;
			
		} catch (Exception e) {
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw new DogmaException( e );
			
		} finally {
			DBManagerUtil.close(apiaConnection, biConnection);
		}	
		
	}
	
	/**
	 * Rollbacks the selected element
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance
	 * @param proEleInstId id of the element instance to rollback
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error occurs
	 * */
	public void rollback ( Integer envId, Integer proInstId, Integer proEleInstId, UserData userData ) throws DogmaException {
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection biConnection   = connections[1];
		
		try {
						
			WorkflowFacade.getInstance().rollbackTask( apiaConnection, biConnection, envId, proInstId, proEleInstId, userData);
			DBManagerUtil.commit( apiaConnection, biConnection );
			
		} catch (WorkflowException e) {
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw e;
			
		} catch (Exception e) {
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw new DogmaException( e );
			
		} finally {
			DBManagerUtil.close(apiaConnection, biConnection);
		}	
		
	}
	
	/**
	 * The caller owns both connections and must commit or roll back. This overload only wraps
	 * non-workflow exceptions in DogmaException.
	 */
	public void rollback ( DBConnection apiaConnection, DBConnection biConnection, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData ) throws DogmaException {
		
		try {
			
			WorkflowFacade.getInstance().rollbackTask( apiaConnection, biConnection, envId, proInstId, proEleInstId, userData);
			
		} catch (WorkflowException e) {
			
			throw e;
			
		} catch (Exception e) {
			
			throw new DogmaException( e );
			
		}
		
	}
}
