/*
 * Checks whether a user may run a process, entity, business class or query of an application, and
 * pushes message models to the database. Each check asks LocalInfoController with its own action
 * code and throws WorkflowException naming the object when access is denied; returning normally
 * means allowed. The two sync methods wrap any DAOException in TransferException.
 */
package com.ixvono;

import com.ixvono.error.WorkflowException;
import com.talvalor.dao.MessageModelDAO;
import com.talvalor.vo.MessageModelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

/**
 * Descripcion: Provee seguridad y validaciones previas a la invocacion de procesos, entidades, consultas, etc.
 *
 */
public class ProcessGuard {
	
	public static void checkProcessPermission(DBConnection dbConnection, Integer userId, String appName, String processName) throws WorkflowException {
		// Action codes by method: 1 here, 2 for entities, 3 for queries and 4 for business
		// classes; each method must keep its own code.
		boolean can = LocalInfoController.isEnableObjectsByActionAndApp(dbConnection, userId, 1, appName, processName);
    	if(!can){
    		// The message is a fixed key, a space and the name, e.g.
    		// FORBIDDEN_EXECUTE_CREATE_PROCESS Invoice for processName Invoice.
    		throw new WorkflowException("FORBIDDEN_EXECUTE_CREATE_PROCESS "+processName);
    	}
	}
	
	public static void checkEntityPermission(DBConnection dbConnection, Integer userId, String appName, String entityName) throws WorkflowException {
		boolean can = LocalInfoController.isEnableObjectsByActionAndApp(dbConnection, userId, 2, appName, entityName);
    	if(!can){
    		throw new WorkflowException("FORBIDDEN_EXECUTE_CREATE_ENTITY "+entityName);
    	}
	}

	public static void checkBusClassPermission(DBConnection dbConnection, Integer userId, String appName, String busClassName) throws WorkflowException {
		boolean can = LocalInfoController.isEnableObjectsByActionAndApp(dbConnection, userId, 4, appName, busClassName);
    	if(!can){
    		throw new WorkflowException("FORBIDDEN_EXECUTE_BUSCLASS "+busClassName);
    	}
	}

	public static void checkQueryPermission(DBConnection dbConnection, Integer userId, String appName, String queryName) throws WorkflowException {
		boolean can = LocalInfoController.isEnableObjectsByActionAndApp(dbConnection, userId, 3, appName, queryName);
    	if(!can){
    		throw new WorkflowException("FORBIDDEN_EXECUTE_QUERY "+queryName);
    	}
	}

	public static void synchronizeModel(DBConnection dbConnection, MessageModelVo mmVo, String appName) throws TransferException {
		try {
			MessageModelDAO.getInstance().synchronizeDB(dbConnection, mmVo, appName);
		} catch (DAOException e) {
			throw new TransferException(e);
		}			
	}

	public static void synchronizeEntity(DBConnection dbConnection, MessageModelVo mmVo, String appName) throws TransferException {
		try {
			// Differs from synchronizeModel only by setting the entity sync type on the passed
			// object first; that change stays on mmVo after the call.
			mmVo.setEntitySyncType(5);
			MessageModelDAO.getInstance().synchronizeDB(dbConnection, mmVo, appName);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}

}
