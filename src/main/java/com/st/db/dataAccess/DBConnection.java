/*
 * Wraps a JDBC connection for one transaction at a time, in manual-commit mode. Temporary object
 * numbers reserved during the transaction are recorded, so rollback can free them. Callbacks
 * registered for commit, rollback and close run once and are then cleared. close hands the
 * connection back to a DBAdmin manager or a BIDBAdmin manager, chosen by the apiaConnection flag,
 * and only then checks whether a commit or rollback was still owed.
 */
package com.st.db.dataAccess;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.custom.TmpObjNumberVo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DBConnection {
	
	/**
	 * Stays null when built through the boolean-only constructor, and returnToDogmaPool then
	 * returns nothing.
	 */
	protected Connection dbConnection = null;
	private String managerId;
	/**
	 * Set by inPool and outPool. Only isInPool reads it.
	 */
	private boolean pooled;
	/**
	 * true sends close to a DBAdmin manager (default DOGMA_MANAGER). false sends it to a BIDBAdmin
	 * manager (default BI_MANAGER).
	 */
	private boolean apiaConnection = true;
	
	/**
	 * Created on the first addTmpObjNumber. It is set back to null after commit, after rollback
	 * has freed the numbers, and on return to a pool.
	 */
	private Collection<TmpObjNumberVo> tmpObjNumbers;
	protected Collection<IEvent> eventsCommit;
	protected Collection<IEvent> eventsRollback;
	protected Collection<IEvent> eventsClose;
	
	private String url;
	private String usr;
	private String pwd;
	
	/**
	 * Callback run on commit, rollback or close. Any exception it throws is swallowed, so it
	 * cannot stop the others.
	 */
	public interface IEvent {
		void execute();
	}
	
	public DBConnection(boolean apiaConnection) {
		this.apiaConnection = apiaConnection;
	}

	/** Creates a DBConnection given a java.sql.Connection, used by subclasses in search of a connection
	 * @param c the java.sql.Connection
	 */
	public DBConnection(Connection c, String managerId, String urlP, String usrP, String pwdP, boolean apiaConnection) throws DAOException {
		super();
		this.apiaConnection = apiaConnection;
		this.managerId=managerId;
		try {
			// Unwrapping first keeps a ConnectionWrapper passed in from being nested inside a new
			// one.
			this.dbConnection = new ConnectionWrapper(getRealConnection(c), this.managerId);
			this.dbConnection.setAutoCommit(false);
			// Discards any work still pending on the physical connection, so the transaction
			// starts clean.
			this.dbConnection.rollback();
			this.url = urlP;
			this.usr = usrP;
			this.pwd = pwdP;
		}catch (SQLException e){
			throw new DAOException(e, "Connection Open Error: " + "The conection could not be initiated");
		} 
	}
	
	private void returnToDogmaPool(){
		try{
			if(this.dbConnection != null){
				if( dbConnection instanceof ConnectionWrapper ) ((ConnectionWrapper)dbConnection).setUnCommiteable(false);
				if (this.tmpObjNumbers != null){
					this.tmpObjNumbers = null;
				}
				// If managerId is null, the connection goes to DOGMA_MANAGER. A DAOException from
				// the lookup or the return is ignored.
				if(this.getManagerId() != null)	DBAdmin.getDBManager(getManagerId()).returnConnection(this);
				else DBAdmin.getDBManager("DOGMA_MANAGER").returnConnection(this);
			}
		}catch (DAOException e){}
	}
	
	private void returnToBiPool(){
		try{
			if( dbConnection instanceof ConnectionWrapper ) ((ConnectionWrapper)dbConnection).setUnCommiteable(false);
			this.tmpObjNumbers = null;
			// If managerId is null, the connection goes to BI_MANAGER. Here a DAOException is
			// printed instead of ignored.
			if(this.getManagerId() != null)	BIDBAdmin.getBIDBManager(getManagerId()).returnConnection(this);
			else BIDBAdmin.getBIDBManager("BI_MANAGER").returnConnection(this);
		}catch (DAOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the real java.sql.Connection which might be wrapped.
	 * @return The java.sql.Connection
	 */
	Connection getRealConnection(Connection conn){
		// Recursion strips every layer. A wrapper around a wrapper around a driver connection
		// yields the driver connection.
		if (conn instanceof ConnectionWrapper)
			return getRealConnection(((ConnectionWrapper)conn).getReal());
		else
			return conn;
	}
	
	/**
	 * @return The concrete java.sql.Connection
	 */
	Connection getDBConnection(){
		return this.dbConnection;
	}
	
	void inPool(){
		this.pooled=true;
	}
	
	void outPool(){
		this.pooled=false;
	}
	
	boolean isInPool(){
		return this.pooled;
	}

	/** Commits the database transaction
	 * @throws DAOException if the Commit statement fails.
	 */
	public void commit() throws DAOException {
		try {
			// The flags are reset before the commit. If the commit then throws, close will still
			// not raise the missing commit/rollback error.
			if( dbConnection instanceof ConnectionWrapper ){
				((ConnectionWrapper)dbConnection).setUnCommiteable(false);
				((ConnectionWrapper)dbConnection).setCommitRollbackRequired(false);
			}
			dbConnection.commit();
			// Keeps manual-commit mode for the next transaction on this connection.
			dbConnection.setAutoCommit(false);
			this.tmpObjNumbers = null;
			// Commit callbacks run only when the commit succeeded. Rollback callbacks stay
			// registered.
			fireEventsCommit();
		}catch (SQLException e){
			throw new DAOException(e, "Record Write Error: " + "Commit could not be done");
		} 
	}
	

	/** Rolls back the database transaction
	 * @throws DAOException if the Rollback statement fails
	 */
	public void rollback() throws DAOException {
		try {
			if( dbConnection instanceof ConnectionWrapper ){
				((ConnectionWrapper)dbConnection).setUnCommiteable(false);
				((ConnectionWrapper)dbConnection).setCommitRollbackRequired(false);
			}
			dbConnection.rollback();
			if (this.tmpObjNumbers != null){
				//Free Tmp Object Numbers
				for(Iterator<TmpObjNumberVo> it = this.tmpObjNumbers.iterator(); it.hasNext(); ){
					TmpObjNumberVo obj = it.next();
					// Each reserved number is freed through this same connection, after the
					// rollback has undone the reserving work.
					GenericDAO.getInstance().freeNumber(this, obj.getEnvId(), obj.getTmpObjType(), obj.getTmpObjTypeId(), obj.getTmpObjNumber());
				}
				// This commit makes the freed numbers persist. A failure here or in freeNumber
				// surfaces as DAOException, before the rollback callbacks run.
				this.dbConnection.commit();
				this.tmpObjNumbers = null;
			}
			fireEventsRollback();
			dbConnection.setAutoCommit(false);
		}catch (DogmaException e){
			throw new DAOException(e, "Record Write Error: " + "Rollback could not be done");
		}catch (SQLException e){
			throw new DAOException(e, "Record Write Error: " + "Rollback could not be done");
		} 
	}
	

	/**
	 * Throws DogmaException when the wrapper says data changed without a commit or rollback.
	 */
	public void close() throws com.talvalor.DogmaException{
		if (this.apiaConnection)
			returnToDogmaPool();
		else
			returnToBiPool();
		
		// The check comes after the connection is already back in its pool. When it throws, the
		// close callbacks are skipped and stay registered.
		if( dbConnection instanceof ConnectionWrapper ){
			if( ((ConnectionWrapper)dbConnection).isCommitRollbackRequired() )
				throw new com.talvalor.DogmaException("Check your code. Connection was close and data was altered, but no commit/rollback was done.");
		}
		
		fireEventsClose();
	}

	public void removeTmpObjNumber(Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer tmpObjNumber) {
		if (tmpObjNumbers != null){
			TmpObjNumberVo obj = new TmpObjNumberVo();
			obj.setEnvId(envId);
			obj.setTmpObjType(tmpObjType);
			obj.setTmpObjTypeId(tmpObjTypeId);
			obj.setTmpObjNumber(tmpObjNumber);
			// Collection.remove matches with TmpObjNumberVo.equals and drops at most one entry.
			// Nothing happens if no number was ever added.
			this.tmpObjNumbers.remove(obj);
		}
		
	}

	public void addTmpObjNumber(Integer envId, String tmpObjType, Integer tmpObjTypeId, Integer tmpObjNumber) {
		TmpObjNumberVo obj = new TmpObjNumberVo();
		obj.setEnvId(envId);
		obj.setTmpObjType(tmpObjType);
		obj.setTmpObjTypeId(tmpObjTypeId);
		obj.setTmpObjNumber(tmpObjNumber);
		if (tmpObjNumbers == null)
			this.tmpObjNumbers = new ArrayList<TmpObjNumberVo>();
		// Duplicates are kept. Rollback would free the same number once per entry.
		this.tmpObjNumbers.add(obj);
	}
	
	public void addEventCommit(IEvent iEvent){
		// Lists start with capacity 1 because usually only a few callbacks are registered.
		if( this.eventsCommit == null ) this.eventsCommit = new ArrayList<IEvent>(1);
		this.eventsCommit.add(iEvent);
	}
	
	public void addEventRollback(IEvent iEvent){
		if( this.eventsRollback == null ) this.eventsRollback = new ArrayList<IEvent>(1);
		this.eventsRollback.add(iEvent);
	}
	
	public void addEventClose(IEvent iEvent){
		if( this.eventsClose == null ) this.eventsClose = new ArrayList<IEvent>(1);
		this.eventsClose.add(iEvent);
	}
	
	protected void fireEventsCommit(){
		if( CollectionUtil.notEmpty(this.eventsCommit) ){
			for(IEvent event:this.eventsCommit){
				try{
					event.execute();
				}catch (Exception e) {
				}
			}
			// Clearing after the run means each registration fires at most once.
			CollectionUtil.clear(this.eventsCommit);
		}
	}
	
	protected void fireEventsRollback(){
		if( CollectionUtil.notEmpty(this.eventsRollback) ){
			for(IEvent event:this.eventsRollback){
				try {
					event.execute();
				} catch (Exception e) {
				}
			}
			CollectionUtil.clear(this.eventsRollback);
		}
	}
	
	protected void fireEventsClose(){
		if( CollectionUtil.notEmpty(this.eventsClose) ){
			for(IEvent event:this.eventsClose){
				try {
					event.execute();
				} catch (Exception e) {
				}
			}
			CollectionUtil.clear(this.eventsClose);
		}
	}

	/**
	 * @return the managerId
	 */
	public String getManagerId() {
		return managerId;
	}

	/**
	 * @param managerId the managerId to set
	 */
	public void setManagerId(String managerId) {
		// Changes which manager close returns the connection to.
		this.managerId = managerId;
	}

	/**
	 * @return the pwd
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * @param pwd the pwd to set
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the usr
	 */
	public String getUsr() {
		return usr;
	}

	/**
	 * @param usr the usr to set
	 */
	public void setUsr(String usr) {
		this.usr = usr;
	}

	/**
	 * @return the apiaConnection
	 */
	public boolean isApiaConnection() {
		return apiaConnection;
	}

	/**
	 * @param apiaConnection the apiaConnection to set
	 */
	public void setApiaConnection(boolean apiaConnection) {
		// Changes which admin, DBAdmin or BIDBAdmin, receives the connection on close.
		this.apiaConnection = apiaConnection;
	}

}
