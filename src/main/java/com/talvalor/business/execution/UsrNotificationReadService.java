/*
 * Adds and removes UsrNotReadVo records through UsrNotReadDAO.synchronizeDB, and lists a user's
 * old records. The sync type set on the value object before each call chooses the operation: 1 in
 * addUsrNotRead and 5 in removeUsrNotRead. Each change runs on its own connection and is
 * committed, or rolled back on DAOException.
 */
package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.dao.UsrNotReadDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.UsrNotReadVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class UsrNotificationReadService {
	private static final UsrNotificationReadService instance = new UsrNotificationReadService();
	
	private UsrNotificationReadService() { }
	public static UsrNotificationReadService getInstance() { return instance; }
	
	public void addUsrNotRead(UsrNotReadVo vo, String classKey) throws DogmaException {
		
		DBConnection connection = DBManagerUtil.getApiaConnection();
	
		try {	
			// The value object is changed in place, so after this call the caller's vo also
			// carries sync type 1.
			vo.setEntitySyncType(1);
			UsrNotReadDAO.getInstance().synchronizeDB(connection, vo, classKey);
			DBManagerUtil.commit(connection);
		} catch(DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	
	public boolean removeUsrNotRead(UsrNotReadVo vo, String classKey) throws DogmaException {
		
		DBConnection connection = DBManagerUtil.getApiaConnection();
		
		try {	
			vo.setEntitySyncType(5);
			UsrNotReadDAO.getInstance().synchronizeDB(connection, vo, classKey);
		    DBManagerUtil.commit(connection);
		    // This method either returns true or throws, so false never reaches a caller.
		    return true;
		    
		} catch(DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
		
	}
	
	/**
	 * Read-only query, so nothing is committed or rolled back; the connection is still closed in
	 * finally.
	 */
	public Collection<UsrNotReadVo> getOldUsrNotificationRead(Integer userId)  throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		
		try {
			return UsrNotReadDAO.getInstance().getOldUsrNotificationRead(connection, userId);
		} catch(DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
}
