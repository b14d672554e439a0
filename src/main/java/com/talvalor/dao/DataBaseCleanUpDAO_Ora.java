/*
 * Removes process instances, entity instances or their logs from an Oracle database, chosen by
 * name, creation date, id range and extra where-text, and can run an export backup.
 * cleanUpDatabase and cleanUpLogs follow one path. They gather process ids, and entity ids when
 * asked, from the process query, then add entity ids from the entity query. They expand all entity
 * ids into the process ids that reference them. Last they delete processes before entities, one
 * stored call per id, highest id first. Every SQL text is read once from a message bundle into
 * static fields, and the single instance is built at class load and returned by getInstance.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Oracle specific <code>DataBaseCleanUpDAO</code> methods implementation.
 *
 */
public class DataBaseCleanUpDAO_Ora extends DataBaseCleanUpDAO {
	
	/**
	 * Built eagerly at class load; with the private constructor, this is the only instance the
	 * class itself creates.
	 */
	private static DataBaseCleanUpDAO instance = new DataBaseCleanUpDAO_Ora();
	private static I18N messages;
	private static final String processInstanceQuery;
	private static final String entityInstanceQuery;
	private static final String processInstanceIdQuery;
	private static final String deleteEntityInstanceSql;
	private static final String deleteProcessInstanceSql;
	private static final String deleteEntityLogsSql;
	private static final String deleteProcessLogsSql;
	
	/*
	 * Static Initializator
	 */
	static {
		
		// Every SQL text this class runs comes from this bundle, read once here; the statements
		// execute whatever the bundle holds for these keys.
		messages = new I18N("com.talvalor.dao.DataBaseCleanUpDAO");
		processInstanceQuery = messages.getString("SQL_GET_PRO_INST");
		entityInstanceQuery = messages.getString("SQL_GET_ENT_INST");
		processInstanceIdQuery = messages.getString("SQL_PRO_INSTANCE");
		// The _ORA entries are stored calls; each takes a single integer parameter, the id, bound
		// at position 1 by the matching delete method.
		deleteEntityInstanceSql = messages.getString("DELETE_ENTITY_INSTANCE_ORA");
		deleteProcessInstanceSql = messages.getString("DELETE_PROCESS_INSTANCE_ORA");		
		deleteEntityLogsSql = messages.getString("DELETE_ENTITY_LOGS_ORA");
		deleteProcessLogsSql = messages.getString("DELETE_PROCESS_LOGS_ORA");		
				
	}
	
	private DataBaseCleanUpDAO_Ora() {}
	
	/**
	 * Returns an instance of <code>DataBaseCleanUpDAO</code>
	 * @return
	 */
	public static DataBaseCleanUpDAO getInstance(){
		return instance;
	}

	
	/**
	 * Cleanup process and/or entity information from the database
	 * @param connection 
	 * @param hasEntityCriteria 
	 * @param endEntityId 
	 * @param startEntityId 
	 * @param entityNames 
	 * @throws DAOException
	 */
	@Override
	public void cleanUpDatabase(DBConnection connection, String[] processCriteria, Date lastDate,Integer startProcess, Integer endProcess, String []processFilters, String[] entityNames, Integer startEntityId, Integer endEntityId, String []entityFilters,Boolean hasEntityCriteria, Integer envId)throws DAOException{
	
		// These must be ArrayLists: the delete methods cast them to ArrayList to sort them in
		// place.
		Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
		Collection<Integer> processInstanceIds = new ArrayList<Integer>();
		
		// The process branch runs unless some process argument holds its sentinel. That means the
		// first element is "<NONE>", an array is empty, an id is -1, or lastDate equals
		// DateUtil.stringToDate(1, 1, 1900). A null argument means no restriction on that field,
		// so all-null input selects every process in the environment.
		if (((processCriteria != null && processCriteria.length > 0&& !processCriteria[0].equals("<NONE>")) || (processCriteria == null)) 
				&& ((processFilters != null && processFilters.length > 0 && !"<NONE>".equals(processFilters[0])) || (processFilters == null)) 
				&& ((lastDate != null && !lastDate.equals(DateUtil.stringToDate(1, 1, 1900))) || lastDate == null) 
				&& ((startProcess != null && !startProcess.equals(-1)) || startProcess == null)
				&& ((endProcess != null && !endProcess.equals(-1))  || endProcess == null) ) {
			
			// hasEntityCriteria is unboxed here, so it must not be null; when true, entity ids are
			// also read from the rows matched by the same process criteria.
			if(hasEntityCriteria) {
				entityInstanceIds.addAll(findEntityInstanceIdsByCreateDate(connection,processCriteria,lastDate,startProcess,endProcess,processFilters, envId));
			}
			processInstanceIds.addAll(findOldProcessInstanceIds(connection,processCriteria,lastDate,startProcess,endProcess,processFilters,envId));
		}
		// Same sentinel rule for the entity branch: null means unrestricted, while an empty array,
		// a first element "<NONE>" or an id of -1 skips the branch.
		if (((entityNames == null) || (entityNames.length > 0 && !entityNames[0].equals("<NONE>")))
				&& ((entityFilters == null) || (entityFilters.length > 0 && !entityFilters[0].equals("<NONE>"))) 
				&& (startEntityId == null || (startEntityId!= null && !startEntityId.equals(-1))) 
				&& (endEntityId == null || (endEntityId!= null && !endEntityId.equals(-1)))) {
			
			// Ids already found through the process branch are skipped, so each entity id appears
			// once in the list to delete.
			Collection<Integer> additionalEntityInstanceIds = findEntityInstanceIdsByFilter(connection,entityNames,startEntityId,endEntityId,entityFilters, envId);
			for (Integer currEntityId : additionalEntityInstanceIds) {
				if (!entityInstanceIds.contains(currEntityId)) {
					entityInstanceIds.add(currEntityId);
				}
			}
			
		}
		// Runs even when neither branch ran; an empty id list issues no query. Example: entities
		// {5, 9} referenced by processes {12, 14}, with 12 already found, adds only 14.
		Collection<Integer> additionalProcessInstanceIds = findProcessInstanceIdsByEntityInstances(connection,entityInstanceIds, envId);
		for (Integer currProId : additionalProcessInstanceIds) {
			if (!processInstanceIds.contains(currProId)) {
				processInstanceIds.add(currProId);
			}
		}
		
		// Processes are deleted before entities; each delete method reorders its list to
		// descending id in place.
		deleteProcessInstances(connection,processInstanceIds);
		deleteEntityInstances(connection,entityInstanceIds);
	
	}
	
	
	/**
	 * Deletes <code>Entities</code> from the data base one by one, highest id first.
	 * @param connection
	 * @param entityInstanceIds
	 * @throws DAOException
	 */
	private void deleteEntityInstances(DBConnection connection, Collection<Integer> entityInstanceIds)throws DAOException{
			
		CallableStatement procedure = null;
		
		try {
			
			Connection connnection = getDBConnection(connection);
			// The cast needs an ArrayList; sorting then reversing gives descending order, e.g. [4,
			// 10, 7] becomes [10, 7, 4], and it changes the caller's list.
			Collections.sort((ArrayList)entityInstanceIds);
			Collections.reverse((ArrayList)entityInstanceIds);
			
			for (Integer entityInstance : entityInstanceIds) {
				// A new call is prepared, run and closed for each id; an SQLException ends the
				// loop at that id and is rethrown as DAOException carrying the statement text.
				procedure = StatementFactory.getCallableStatement(connnection,deleteEntityInstanceSql,true);
				procedure.setInt(1,entityInstance);
				procedure.execute();
				procedure.close();
			}
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,procedure.toString());
		} finally {
			try {
				if (procedure != null) 
					procedure.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Deletes the <code>Process Instances</code> in the database one by one, highest id first.
	 * @param connection
	 * @param processInstanceIds
	 * @throws DAOException
	 */
	private void deleteProcessInstances(DBConnection connection, Collection<Integer> processInstanceIds)throws DAOException{
		
		CallableStatement procedure = null;
		
		try {
			
			Connection connnection = getDBConnection(connection);
			// Same descending, one-call-per-id pattern as deleteEntityInstances, using the process
			// deletion call.
			Collections.sort((ArrayList)processInstanceIds);
			Collections.reverse((ArrayList)processInstanceIds);
			
			for (Integer processInstance : processInstanceIds) {
				procedure = StatementFactory.getCallableStatement(connnection,deleteProcessInstanceSql,true);
				procedure.setInt(1,processInstance);
				procedure.execute();
				procedure.close();
			}
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,procedure.toString());
		} finally {
			try {
				if (procedure != null) 
					procedure.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
	}
	
	/**
	 * Finds and returns the <code>ProcessInstances</code>  in the database using the <code>EntityInstance ids</code>.
	 * @param connection connection to the database
	 * @param entityInstanceIds Collection of <code>EntityInstance ids</code>
	 * @param envId environment id
	 * @return Collection of <code>ProcessInstance ids</code>
	 * @throws DAOException
	 */
	private Collection<Integer> findProcessInstanceIdsByEntityInstances(DBConnection connection,Collection<Integer> entityInstanceIds, Integer envId)throws DAOException{
		
		PreparedStatement prepStat = null;
		ResultSet resultset = null;
		Collection<Integer> processIds = new ArrayList<Integer>();;
		
		try{
			
			StringBuffer newQuery = new StringBuffer();
			
			// The stored query is followed directly by this WHERE, so its text must end before any
			// WHERE clause of its own; env_id is the only bound parameter.
			newQuery.append(" WHERE env_id = ? ");
			
			// Null or empty input skips the query and returns the empty list.
			if (entityInstanceIds != null && entityInstanceIds.size() > 0) {
			    
    			// Ids are written into the SQL as a literal list: [3, 7, 11] gives (3,7,11); the
    			// first id goes in with no comma because the text is still just "(".
    			String inClause = "(";
    			for (Integer entityInstanceId : entityInstanceIds) {
    				String currentId = entityInstanceId.toString();
    				if (inClause.length() == 1) {
    					inClause = inClause + currentId; 
    				}else {
    					inClause = inClause + "," + currentId;
    				}
    			}
    			inClause = inClause + ")";
    			newQuery.append(" AND BUS_ENT_INST_ID in " + inClause);
    			String completeQuery = processInstanceIdQuery + newQuery.toString();
    			
    			prepStat = StatementFactory.getStatement(getDBConnection(connection),completeQuery, true);
    			prepStat.setInt(1, envId);
    			resultset = prepStat.executeQuery();
    		
    			Integer id = null;
    			
    			// A process linked to several of the entities is returned once.
    			while (resultset.next()) {
    				id = resultset.getInt("pro_inst_id_auto");
    				if (!processIds.contains(id)) {
    					processIds.add(id);
    				}
    			}
    			
			}
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,prepStat.toString());
		} finally {
			try {
				if (prepStat != null) 
					prepStat.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
		return (ArrayList<Integer>) processIds;
		
	}
	
	/**
	 * Finds and returns the <code>ProcessInstance ids</code> created before <code>createdDate</code>
	 * that match the given process names, id range and filters.
	 * @param connection connection to the database
	 * @return ArrayList of <code>ProcessInstance ids</code>
	 * @throws DAOException
	 */
	private Collection<Integer> findOldProcessInstanceIds(DBConnection connection,String []names,Date createdDate, Integer startId, Integer fieldId, String [] additionalEntities, Integer envId)throws DAOException{
		
		PreparedStatement prepStat = null;
		ResultSet resultset = null;
		Collection<Integer> processIds = new ArrayList<Integer>();;
		
		try{
			
			StringBuffer newQuery = new StringBuffer();
			int i = 0;
			
			// Every appended piece starts with AND, so the stored process query must already end
			// inside its own WHERE clause; env_id is always parameter 1.
			newQuery.append(" AND pi.env_id = ? ");
			
			if (names != null) {
				
				// Names are upper-cased and their single quotes doubled, then inlined: {"a",
				// "o'b"} gives ('A','O''B').
				String inClause = "(";
				for (i = 0; i < names.length; i++) {
					String currentName = names[i].replace("'", "''");
					if (inClause.length() == 1) {
						inClause = inClause + "\'" + currentName.toUpperCase() + "\'"; 
					}else {
						inClause = inClause + ",\'" + currentName.toUpperCase() + "\'";
					}
				}
				inClause = inClause + ")";
				newQuery.append(" AND pro_name in " + inClause + " ");
			}
			if (createdDate != null) {
				newQuery.append(" AND pro_inst_create_date < ? ");
			}
			// The id range is applied only when both ends are set and neither is -1; the same test
			// is repeated when binding so the placeholders and values stay aligned.
			if (startId != null && fieldId != null 
					&& startId.intValue() != -1 && fieldId.intValue() != -1) {
				newQuery.append(" AND pro_inst_id_auto between ? and ? ");
			}
			
			// Each filter is appended as raw SQL text after AND, except entries equal to "<NONE>".
			if (additionalEntities != null) {
				for (i = 0; i < additionalEntities.length; i++) {
					String entityWhere = additionalEntities[i];
					if (!"<NONE>".equals(entityWhere)) {
						newQuery.append(" AND " + entityWhere);
					}
				}
			}
			
			String completeQuery = processInstanceQuery + newQuery.toString();
			
			prepStat = StatementFactory.getStatement(getDBConnection(connection),completeQuery, true);
			prepStat.setInt(1, envId);
			// Positions follow the order the clauses were appended: env at 1, then the date at 2
			// if given, then the range ends. Example: no date and a range 10–20 binds 10 at 2 and
			// 20 at 3.
			int paramCount = 2;
			if (createdDate != null) {
				prepStat.setTimestamp(paramCount, new Timestamp(createdDate.getTime()));
				paramCount++;
			}
			if (startId != null && fieldId != null 
					&& startId.intValue() != -1 && fieldId.intValue() != -1) {
				prepStat.setInt(paramCount, startId);
				paramCount++;
				prepStat.setInt(paramCount, fieldId);
				paramCount++;
			}
			resultset = prepStat.executeQuery();
		
			Integer id = null;
			
			// Duplicate rows collapse to one id, keeping first-seen order.
			while (resultset.next()) {
				id = resultset.getInt("pro_inst_id_auto");
				if (!processIds.contains(id)) {
					processIds.add(id);
				}
			}
			
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,prepStat.toString());
		} finally {
			try {
				if (prepStat != null) 
					prepStat.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
		return (ArrayList<Integer>) processIds;
		
	}
	
	/**
	 * Find <code>EntityInstances</code> ids of the process instances that have a creation date 
	 * equal to the date <code>createdDate</code>
	 * @param connection connection to the database
	 * @param names process names
	 * @param createdDate creation date
	 * @throws DAOException
	 */
	private Collection<Integer> findEntityInstanceIdsByCreateDate(DBConnection connection,String []names,Date createdDate, Integer startId, Integer fieldId, String [] additionalEntities, Integer envId)throws DAOException{
	
		PreparedStatement prepStat = null;
		ResultSet resultset = null;
		Collection<Integer> entityIds = new ArrayList<Integer>();;
		
		try{
			 
			StringBuffer newQuery = new StringBuffer();
			int i = 0;
			
			// Builds the same clauses over the same process query as findOldProcessInstanceIds,
			// but reads bus_ent_inst_id from each row, so that query must return that column.
			newQuery.append(" AND pi.env_id = ? ");
			
			if (names != null) {
				
				String inClause = "(";
				for (i = 0; i < names.length; i++) {
					String currentName = names[i].replace("'", "''");
					if (inClause.length() == 1) {
						inClause = inClause + "\'" + currentName.toUpperCase() + "\'"; 
					}else {
						inClause = inClause + ",\'" + currentName.toUpperCase() + "\'";
					}
				}
				inClause = inClause + ")";
				newQuery.append(" AND pro_name in " + inClause + " ");
			}
			if (createdDate != null) {
				newQuery.append(" AND pro_inst_create_date < ? ");
			}
			// -1 is not tested here; cleanUpDatabase and cleanUpLogs call this method only when
			// neither end is -1.
			if (startId != null && fieldId != null) {
				newQuery.append(" AND pro_inst_id_auto between ? and ? ");
			}
			
			// Every filter is appended as-is; the callers reach this only when the first filter is
			// not "<NONE>".
			if (additionalEntities != null) {
				for (i = 0; i < additionalEntities.length; i++) {
					String entityWhere = additionalEntities[i];
					newQuery.append(" AND " + entityWhere);
				}
			}
			
			String completeQuery = processInstanceQuery + newQuery.toString();
			prepStat = StatementFactory.getStatement(getDBConnection(connection),completeQuery, true);
			prepStat.setInt(1, envId);
			// Binding order mirrors the appended clauses: env 1, date 2 if present, then start and
			// end.
			int paramCount = 2;
			if (createdDate != null) {
				prepStat.setTimestamp(paramCount, new Timestamp(createdDate.getTime()));
				paramCount++;
			}
			if (startId != null && fieldId != null) {
				prepStat.setInt(paramCount, startId);
				paramCount++;
				prepStat.setInt(paramCount, fieldId);
				paramCount++;
			}
			resultset = prepStat.executeQuery();
		
			Integer id = null;
			
			while (resultset.next()) {
				id = resultset.getInt("bus_ent_inst_id");
				if (!entityIds.contains(id)) {
					entityIds.add(id);
				}
			}
			
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,prepStat.toString());
		} finally {
			try {
				if (prepStat != null) 
					prepStat.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
		return (ArrayList<Integer>) entityIds;
		
	}
	
	/**
	 * Find <code>EntityInstances</code> ids from the database that match the given 
	 * entity names, id range and filters
	 * @param connection connection to the database
	 * @throws DAOException
	 */
	private Collection<Integer> findEntityInstanceIdsByFilter(DBConnection connection,String []names, Integer startId, Integer fieldId, String [] additionalEntities, Integer envId)throws DAOException{
	
		PreparedStatement prepStat = null;
		ResultSet resultset = null;
		Collection<Integer> entityIds = new ArrayList<Integer>();;
		
		try{
			
			StringBuffer newQuery = new StringBuffer();
			int i = 0;
			
			// Filters through the entity query's be alias; names are matched against bus_ent_name
			// after the same upper-casing and quote doubling as the process lookups.
			newQuery.append(" AND be.env_id = ? ");
			
			if (names != null) {
				
				String inClause = "(";
				for (i = 0; i < names.length; i++) {
					String currentName = names[i].replace("'", "''");
					if (inClause.length() == 1) {
						inClause = inClause + "\'" + currentName.toUpperCase() + "\'"; 
					}else {
						inClause = inClause + ",\'" + currentName.toUpperCase() + "\'";
					}
				}
				inClause = inClause + ")";
				newQuery.append(" AND bus_ent_name in " + inClause + " ");
			}
			if (startId != null && fieldId != null) {
				newQuery.append(" AND " + 
							"bus_ent_inst_id_auto between ? and ? ");
			}
			if (additionalEntities != null) {
				for (i = 0; i < additionalEntities.length; i++) {
					String entityWhere = additionalEntities[i];
					newQuery.append(" AND " + entityWhere);
				}
			}

			
			String completeQuery = entityInstanceQuery + newQuery.toString();
			prepStat = StatementFactory.getStatement(getDBConnection(connection),completeQuery, true);
			prepStat.setInt(1, envId);
			// With no date clause the range, when present, always sits at positions 2 and 3.
			if (startId != null && fieldId != null) {
				prepStat.setInt(2, startId);
				prepStat.setInt(3, fieldId);
			}
			resultset = prepStat.executeQuery();
		
			Integer id = null;
			
			while (resultset.next()) {
				// The entity id is read from bus_ent_inst_id_auto; duplicates collapse to one.
				id = resultset.getInt("bus_ent_inst_id_auto");
				if (!entityIds.contains(id)) {
					entityIds.add(id);
				}
			}
			
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,prepStat.toString());
		} finally {
			try {
				if (prepStat != null) 
					prepStat.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
		return (ArrayList<Integer>) entityIds;
		
	}

	/**
	 * Runs the Oracle <em>exp</em> tool and waits until the export file stops growing.
	 * @return false if the export file disappeared while waiting
	 */
	@Override
	public boolean createBackUp(DBConnection connection, String dbProvider, String user, String password, String controlFileDir, String fileDir, String driveName)
		throws DAOException,IOException,InterruptedException {
		
		Runtime rt = Runtime.getRuntime();
		
		boolean keepCheking = false;
		long currentSize = 0;
		
		//------------------------------------------------------------------------------
		// Will overwrite any existing back up which has the same name in the file system
		//------------------------------------------------------------------------------
		
		File controlFile = new File(fileDir);
		// Any file already at fileDir is removed first, so the size checks below only see the new
		// export.
		if(controlFile.exists()){
			controlFile.delete();
		}
		// Runtime.exec(String) splits the command on whitespace, so user, password, provider, path
		// and owner must contain no spaces.
		Process pr = rt.exec("exp " + user+"/" + password + "@" + dbProvider + " file="+fileDir +" owner="+ driveName);
		// The export's messages are read to their end, so that a full pipe does not stop it, and the export is waited for:
		// an export that fails gives no backup
		pr.getErrorStream().transferTo(OutputStream.nullOutputStream());
		if (pr.waitFor() != 0) {
			return false;
		}
			
		
		// Polls every five seconds until two readings match. currentSize starts at 0, so a file
		// still empty at the first check ends the wait after five seconds; readings 800 then 800
		// end it after ten.
		while(!keepCheking){
		
			Thread.sleep(5000);
			
			// The file vanishing during the wait is reported as false.
			if(!controlFile.exists()){
				
				return false;
				
			}else{
				
				if(currentSize == controlFile.length()){
					
					keepCheking = true;
					
				}else{
					
					currentSize = controlFile.length();
				}
				
			}
		}
		
		return true;
	}
	
	
	/**
	 * Cleanup Logs from process and/or entity information from the database
	 * @param connection 
	 * @param hasEntityCriteria 
	 * @param endEntityId 
	 * @param startEntityId 
	 * @param entityNames 
	 * @throws DAOException
	 */
	@Override
	public void cleanUpLogs(DBConnection connection, String[] processCriteria, Date lastDate,Integer startProcess, Integer endProcess, String []processFilters, String[] entityNames, Integer startEntityId, Integer endEntityId, String []entityFilters,Boolean hasEntityCriteria, Integer envId)throws DAOException{
	
		// Selects ids exactly as cleanUpDatabase does, but passes them to the log deletion methods
		// and never calls the instance deletion methods.
		Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
		Collection<Integer> processInstanceIds = new ArrayList<Integer>();
		
		if (((processCriteria != null && processCriteria.length > 0&& !processCriteria[0].equals("<NONE>")) || (processCriteria == null)) 
				&& ((processFilters != null && processFilters.length > 0 && !processFilters[0].equals("<NONE>")) || (processFilters == null)) 
				&& ((lastDate != null && !lastDate.equals(DateUtil.stringToDate(1, 1, 1900))) || lastDate == null) 
				&& ((startProcess != null && !startProcess.equals(-1)) || startProcess == null)
				&& ((endProcess != null && !endProcess.equals(-1))  || endProcess == null) ) {
			
			if(hasEntityCriteria) {
				entityInstanceIds.addAll(findEntityInstanceIdsByCreateDate(connection,processCriteria,lastDate,startProcess,endProcess,processFilters, envId));
			}
			processInstanceIds.addAll(findOldProcessInstanceIds(connection,processCriteria,lastDate,startProcess,endProcess,processFilters,envId));
		}
		if (((entityNames == null) || (entityNames.length > 0 && !entityNames[0].equals("<NONE>")))
				&& ((entityFilters == null) || (entityFilters.length > 0 && !entityFilters[0].equals("<NONE>"))) 
				&& (startEntityId == null || (startEntityId!= null && !startEntityId.equals(-1))) 
				&& (endEntityId == null || (endEntityId!= null && !endEntityId.equals(-1)))) {
			
			Collection<Integer> additionalEntityInstanceIds = findEntityInstanceIdsByFilter(connection,entityNames,startEntityId,endEntityId,entityFilters, envId);
			for (Integer currEntityId : additionalEntityInstanceIds) {
				if (!entityInstanceIds.contains(currEntityId)) {
					entityInstanceIds.add(currEntityId);
				}
			}
			
		}
		Collection<Integer> additionalProcessInstanceIds = findProcessInstanceIdsByEntityInstances(connection,entityInstanceIds, envId);
		for (Integer currProId : additionalProcessInstanceIds) {
			if (!processInstanceIds.contains(currProId)) {
				processInstanceIds.add(currProId);
			}
		}
		
		// Process logs are removed before entity logs, each list in descending id order.
		deleteProcessLogs(connection,processInstanceIds);
		deleteEntityLogs(connection,entityInstanceIds);
	
	}
	
	/**
	 * Deletes the process Logs
	 *
	 * @param connection
	 * @param processInstanceIds
	 * @throws DAOException
	 */
	private void deleteProcessLogs(DBConnection connection, Collection<Integer> processInstanceIds)throws DAOException{
		
		CallableStatement procedure = null;
		
		try {
			
			Connection connnection = getDBConnection(connection);
			Collections.sort((ArrayList)processInstanceIds);
			// Reorders the caller's list in place, highest id first, then runs one log deletion
			// call per process id.
			Collections.reverse((ArrayList)processInstanceIds);
			
			for (Integer processInstance : processInstanceIds) {
				procedure = StatementFactory.getCallableStatement(connnection,deleteProcessLogsSql,true);
				procedure.setInt(1,processInstance);
				procedure.execute();
				procedure.close();
			}
			
		}catch (SQLException sqle) {
			throw new DAOException(sqle,procedure.toString());
		} finally {
			try {
				if (procedure != null) 
					procedure.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		
	}
    	
    	/**
    	 * Deletes the Entity Logs
    	 *
    	 * @param connection
    	 * @param entityInstanceIds
    	 * @throws DAOException
    	 */
    	private void deleteEntityLogs(DBConnection connection, Collection<Integer> entityInstanceIds)throws DAOException{
			
    		CallableStatement procedure = null;
    		
    		try {
    			
    			Connection connnection = getDBConnection(connection);
    			Collections.sort((ArrayList)entityInstanceIds);
    			// Same descending order and one-call-per-id loop, here with the entity log
    			// deletion call; the finally block closes the last prepared call.
    			Collections.reverse((ArrayList)entityInstanceIds);
    			
    			for (Integer entityInstance : entityInstanceIds) {
    				procedure = StatementFactory.getCallableStatement(connnection,deleteEntityLogsSql,true);
    				procedure.setInt(1,entityInstance);
    				procedure.execute();
    				procedure.close();
    			}
    			
    		}catch (SQLException sqle) {
    			throw new DAOException(sqle,procedure.toString());
    		} finally {
    			try {
    				if (procedure != null) 
    					procedure.close();
    			} catch (SQLException se) {
    				throw new DAOException(se);
    			}
    		}
    }
}
