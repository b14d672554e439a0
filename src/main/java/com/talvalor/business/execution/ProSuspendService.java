package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

/**
 * Service to suspend and resume process instances
 * */
public class ProSuspendService {

	/**
	 * The single shared instance is created when the class loads; the class has no other fields.
	 */
	private final static ProSuspendService instance = new ProSuspendService();
	
	private ProSuspendService() { }
	
	public static ProSuspendService getInstance ( ) { return instance; }
	
	/**
	 * Suspends a process instance
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance to suspend
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error ocurrs
	 * */
	public void suspend ( Integer envId, Integer proInstId, UserData userData ) throws DogmaException { 
		
		// connections[0] is the apia connection and connections[1] the bi connection. One commit
		// or rollback covers both.
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[ 0 ];
		DBConnection biConnection   = connections[ 1 ];
		
		try {
			
			suspend( apiaConnection, biConnection, envId, proInstId, userData );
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
	 * Suspends a list of process instance
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId ids of the process instance to suspend
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error ocurrs
	 * */
	public void suspend ( Integer envId, Integer proInstId[], UserData userData ) throws DogmaException { 
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[ 0 ];
		DBConnection biConnection   = connections[ 1 ];
		
		try {
			
			// All instances are suspended in one transaction, so a failure on any of them rolls
			// back the earlier ones too. An empty array commits with nothing done, and a null
			// array fails before any suspend and is rolled back and wrapped.
			for ( Integer curProInst : proInstId )
				  suspend( apiaConnection, biConnection, envId, curProInst, userData );
				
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
	
	/** Method to support the suspend transaction with an external connection. **/
	public void suspend ( DBConnection apiaConnection, DBConnection biConnection, Integer envId, Integer proInstId, UserData userData ) throws WorkflowException, DAOException { 
		
		WorkflowFacade.getInstance().suspendProcess( apiaConnection, biConnection, envId, proInstId, userData);
		
	}
	
	/**
	 * Resumes a process instance
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId id of the process instance to resume
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error ocurrs
	 * */
	public void resume ( Integer envId, Integer proInstId, UserData userData ) throws DogmaException {
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[ 0 ];
		DBConnection biConnection   = connections[ 1 ];
		
		try {
		
			resume( apiaConnection, biConnection, envId, proInstId, userData );
			DBManagerUtil.commit( apiaConnection, biConnection );
			
		} catch (WorkflowException e) { 
			
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw e;
			
	    } catch (Exception e) { 
	    	
			DBManagerUtil.rollback( apiaConnection, biConnection );
			throw new DogmaException( e );
			
	    } finally {
	    	
	    	DBManagerUtil.close( apiaConnection, biConnection );
	    	
	    }
	}
	
	/**
	 * Resumes a list of process instances
	 * 
	 * @param envId id of the enviroment
	 * @param proInstId ids of the process instance to resume
	 * @param userData userData object
	 * 
	 * @throws DogmaException if an error ocurrs
	 * */
	public void resume ( Integer envId, Integer proInstId[], UserData userData ) throws DogmaException {
		
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[ 0 ];
		DBConnection biConnection   = connections[ 1 ];
		
		try {
			
			// As with suspend, every resume shares one transaction, and a single failure undoes
			// all of them.
			for ( Integer curProInst : proInstId )
				  resume( apiaConnection, biConnection, envId, curProInst, userData );
				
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
		
	/** Method to support the resume transaction with an external connection. **/
	public void resume ( DBConnection apiaConnection, DBConnection biConnection, Integer envId, Integer proInstId, UserData userData ) throws WorkflowException, DAOException { 
		
		// The caller owns both connections and must commit or roll back.
		WorkflowFacade.getInstance().resumeProcess( apiaConnection, biConnection, envId, proInstId, userData);
		
	}
}
