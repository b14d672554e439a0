/*
 * Holds one pooled database connection wrapped in a ConnectionWrapper with autocommit off, giving
 * each unit of work its own transaction. commit() and rollback() first clear the wrapper's
 * unCommiteable flag so the call reaches the database, then reset autocommit and fire the base
 * class events. Numbers reserved during the transaction are tracked, so a rollback frees them and
 * commits that release, while a commit just forgets them. closeApia() clears the same state and
 * hands the object back to its manager.
 */
package com.st.db.dataAccess;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.custom.TmpObjNumberVo;
import com.st.util.log.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DBC3P0Connection extends DBConnection {

	/**
	 * Ignores the argument and returns the ConnectionWrapper held in dbConnection.
	 */
	@Override
	protected Connection getRealConnection(Connection con) {
		return this.dbConnection;
	}

	/**
	 * Stack frame at depth 3 from the constructor's own frame, taken once per connection.
	 */
	private StackTraceElement creationPoint=null;
	/**
	 * Numbers reserved through addTmpObjNumber since the last commit, rollback or close; null
	 * means none.
	 */
	private Collection<TmpObjNumberVo> tmpObjNumbers3;

	/**
	 * A null managerId is stored as given, but the wrapper is built for DOGMA_MANAGER_ID in that
	 * case.
	 */
	public DBC3P0Connection(Connection connection, String managerId, String url, String usr, String pwd) throws DAOException {
		super(true);

		String mngId = DBAdmin.DOGMA_MANAGER_ID;
		this.setManagerId(managerId);
		if (getManagerId() != null) {
			mngId = getManagerId();
		}

		try {
			// The wrapper is built before the null check, so a null connection is rejected only
			// afterwards, and the SQLException becomes a DAOException tagged
			// CONNECTION_OPEN_ERROR.
			this.dbConnection = new ConnectionWrapper(connection, mngId);

			if (connection == null)
				throw new SQLException("No Connection");

			this.dbConnection.setAutoCommit(false);
			this.setUrl(url);
			this.setUsr(usr);
			this.setPwd(pwd);

            creationPoint = new Throwable().getStackTrace()[3];


		} catch (SQLException e) {
			throw new DAOException(e, DAOException.CONNECTION_OPEN_ERROR
					+ "The conection could not be initiated");
		}
	}

	@Override
	public void commit() throws DAOException {
		try {
			// A pending "hasException" mark on the thread is logged once as a warning and cleared
			// before committing.
			if (ThreadData.get("hasException")!=null){
				String fromMethod=(String)ThreadData.get("hasException");
				ThreadData.set("hasException", null);
				Log.warning("An exception was throwed at: "+fromMethod+" but was catched on a try/catch block. Contact system administrator.");
			}
			StackTraceElement actual = new Throwable().getStackTrace()[1];
			if (creationPoint.getClassName().equals(actual.getClassName()) &&
				!creationPoint.getMethodName().equals(actual.getMethodName())) {
				
			}
			// Without clearing the flag the wrapper's commit() would silently do nothing.
			if(dbConnection instanceof ConnectionWrapper)
				((ConnectionWrapper)dbConnection).setUnCommiteable(false);
			this.dbConnection.commit();
			this.dbConnection.setAutoCommit(false);
			// Committed reservations are kept, so the list is dropped without freeing anything.
			tmpObjNumbers3=null;
			this.fireEventsCommit();
		} catch (SQLException e) {
			throw new DAOException(e, DAOException.RECORD_WRITE_ERROR+ "Commit could not be done");
		}
	}

	@Override
	public void rollback() throws DAOException {
		try {
			StackTraceElement actual = new Throwable().getStackTrace()[1];
			if (creationPoint.getClassName().equals(actual.getClassName()) &&
				!creationPoint.getMethodName().equals(actual.getMethodName())) {
				
			}

			if(dbConnection instanceof ConnectionWrapper)
				((ConnectionWrapper)dbConnection).setUnCommiteable(false);
			this.dbConnection.rollback();

			// Each reserved number is freed through GenericDAO on this same connection, then
			// committed so the release survives the rollback that came before.
			if(tmpObjNumbers3!=null) {
				for (TmpObjNumberVo tmpObnNumber : tmpObjNumbers3)
					GenericDAO.getInstance().freeNumber(this, tmpObnNumber.getEnvId(), tmpObnNumber.getTmpObjType(), tmpObnNumber.getTmpObjTypeId(), tmpObnNumber.getTmpObjNumber());
				dbConnection.commit();
				tmpObjNumbers3=null;
			}

				// Each rollback event runs here and its failure is ignored so the rest still run;
				// the list is emptied before fireEventsRollback.
				if (CollectionUtil.notEmpty(eventsRollback)) {
					for (IEvent event : eventsRollback) {
						try {
							event.execute();

						} catch (Exception e) {

						}
					}

					CollectionUtil.clear(eventsRollback);
				}

			/**
			 * Devolvemos el autoCommit a la conexion
			 */
			this.dbConnection.setAutoCommit(false);
			this.fireEventsRollback();
		} catch (DogmaException e) {
			throw new DAOException(e, DAOException.RECORD_WRITE_ERROR+ "Rollback could not be done");
		}
		catch (SQLException e) {
			throw new DAOException(e, DAOException.RECORD_WRITE_ERROR+ "Rollback could not be done");
		}
	}

	/**
	 * Tracked numbers are dropped without being freed. A DAOException from the manager lookup is
	 * swallowed, and fireEventsClose is then skipped.
	 */
	public void closeApia(){
		try {

			if(dbConnection!=null){
				if(dbConnection instanceof ConnectionWrapper)
					((ConnectionWrapper)dbConnection).setUnCommiteable(false);
				tmpObjNumbers3=null;
				if(this.getManagerId()!=null)
					DBAdmin.getDBManager(this.getManagerId()).returnConnection(this);
				else
					DBAdmin.getDBManager(DBAdmin.DOGMA_MANAGER_ID).returnConnection(this);
			}
			this.fireEventsClose();
		} catch (DAOException e) {}
	}

	@Override
	public Connection getDBConnection() {
		return dbConnection;
	}

	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}


	/**
	 * Remove object number
	 * @param envId
	 * @param tmpObjType
	 * @param tmpObjTypeId
	 * @param tmpObjNumber
	 */
	@Override
	public void removeTmpObjNumber(Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer tmpObjNumber) {
		// Removal finds a match only as far as TmpObjNumberVo's equality compares these four
		// fields; with no list yet there is nothing to remove.
		if(tmpObjNumbers3!=null){
			TmpObjNumberVo vo=new TmpObjNumberVo();
			vo.setEnvId(envId);
			vo.setTmpObjType(tmpObjType);
			vo.setTmpObjTypeId(tmpObjTypeId);
			vo.setTmpObjNumber(tmpObjNumber);
			this.tmpObjNumbers3.remove(vo);
		}
	}

	/**
	* Add object number
	* @param envId
	* @param tmpObjType
	* @param tmpObjTypeId
	* @param tmpObjNumber
	*/
	@Override
	public void addTmpObjNumber(Integer envId, String tmpObjType, Integer tmpObjTypeId,	Integer tmpObjNumber) {
		TmpObjNumberVo vo=new TmpObjNumberVo();
		vo.setEnvId(envId);
		vo.setTmpObjType(tmpObjType);
		vo.setTmpObjTypeId(tmpObjTypeId);
		vo.setTmpObjNumber(tmpObjNumber);
		// The list is created on first use and accepts duplicates, so a number added twice is
		// freed twice on rollback.
		if(this.tmpObjNumbers3==null)
			this.tmpObjNumbers3=new ArrayList<TmpObjNumberVo>();
		this.tmpObjNumbers3.add(vo);
	}
	
}
