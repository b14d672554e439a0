/*
 * Finds the process instances and business-entity instances of one environment that match the
 * caller's filters. It adds the processes linked to the chosen entities, then removes each id
 * through a stored procedure, either deleting the instances or only their logs. The finder methods
 * build a WHERE tail and bind its placeholders in the same order. They return de-duplicated id
 * lists that the public methods merge. The delete helpers then sort those lists in place, highest
 * id first. A separate method writes a backup by running an external dump command and polling the
 * output file until its size settles.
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

public class DataBaseCleanUpDAO_MySql extends DataBaseCleanUpDAO{

	/**
	 * Eagerly created single instance handed out by getInstance; the private constructor keeps
	 * callers from making others.
	 */
	private static DataBaseCleanUpDAO_MySql instance = new DataBaseCleanUpDAO_MySql();	
	
	/**
	 * Static initializers run top to bottom, so this lookup must stay above every field that reads
	 * from it, including the two log procedure names declared near the end of the class.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.DataBaseCleanUpDAO");
	
	/**
	 * The finder tails appended to this text begin with " AND", so the combined SQL is only valid
	 * if this text already ends inside a WHERE clause.
	 */
	private final static String selectProcessInstancesSql = i18n.getString("SQL_GET_PRO_INST");
	
	private final static String selectEntityInstancesSql = i18n.getString("SQL_GET_ENT_INST");	
	
	/**
	 * Unlike the other query texts, this one receives a tail starting with " WHERE", so it must
	 * not contain a WHERE clause itself.
	 */
	private final static String selectProcessInstanceIdsSql = i18n.getString("SQL_PRO_INSTANCE");
	
	/**
	 * Called with exactly one int parameter, the instance id, at index 1.
	 */
	private final static String deleteEntityInstanceProc = i18n.getString("DELETE_ENTITY_INSTANCE_PGR");
	
	private final static String deleteProcessInstanceProc = i18n.getString("DELETE_PROCESS_INSTANCE_PGR");
	
	private DataBaseCleanUpDAO_MySql(){
		
	}
	
	public static DataBaseCleanUpDAO getInstance() {

		return instance;
	}
	
	/**
	 * Collects two id lists and deletes them: process ids from the process filters plus the
	 * processes linked to the selected entities, and entity ids from the process filters (when
	 * biz_entity is set) plus the entity filters.
	 */
	@Override
	public void cleanUpDatabase(DBConnection dbConn, String[] proName,
			Date pro_inst_date, Integer startId, Integer endId, String[] proCriteria, String[] beName,
			Integer be_startId, Integer be_endId, String[] beCriteria, Boolean biz_entity, Integer envId) throws DAOException {

		// First find the process instance that have to be deleted
		Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
		Collection<Integer> processInstanceIds = new ArrayList<Integer>();

		// Runs the process search only when every process filter is either null or not its "no
		// value" marker: a first element of "<NONE>", the date 1 Jan 1900, or -1. For example,
		// proName {"<NONE>"} skips this block, and an empty array also skips it. With all five
		// filters null the search still runs, with only the environment condition.
		if (((proName != null && (proName.length > 0 && !proName[0].equals("<NONE>"))) || proName == null) && ((proCriteria != null && (proCriteria.length > 0 && !"<NONE>".equals(proCriteria[0]))) || proCriteria == null) && ((pro_inst_date != null && !pro_inst_date.equals(DateUtil.stringToDate(1, 1, 1900)) || pro_inst_date == null) ) && ((startId != null && !startId.equals(-1)) || startId == null) && 
				((endId != null && !endId.equals(-1)) || endId == null)) {
			// Unboxed here, so biz_entity must not be null whenever this block is reached.
			if (biz_entity) {
				entityInstanceIds.addAll(findEntityInstanceIdsByProcess(dbConn, proName, pro_inst_date, startId,
						endId, proCriteria, envId));
			}

			// The lists start empty, so addAll here keeps whatever order and uniqueness the finder
			// returned.
			processInstanceIds.addAll(findProcessInstanceIdsByFilter(dbConn, proName, pro_inst_date, startId, endId,
					proCriteria, envId));
		}

		// Same marker rule for the entity filters: null means "no restriction", while an empty
		// array, "<NONE>" or -1 skips the entity search entirely.
		if ((beName == null || (beName.length > 0 && !beName[0].equals("<NONE>"))) && (beCriteria == null || (beCriteria.length > 0 && !beCriteria[0].equals("<NONE>"))) && (be_startId == null || (!be_startId.equals(-1))) && (be_endId == null || (!be_endId.equals(-1) ) )) {
			//Second find the business entity instances that match
			Collection<Integer> entityIds = findBusinessEntityInstanceIds(dbConn, beName, be_startId, be_endId,
					beCriteria, envId);
			// Add them to the entity instance list but
			// avoid duplicates
			for(Integer entityId : entityIds) {
				// The contains check keeps the list free of duplicates when an entity was already
				// found through its process.
				if(!entityInstanceIds.contains(entityId)) {
					entityInstanceIds.add(entityId);
				}
			}	
		}
		

		// Find the process instance for all the business entity instances
		Collection<Integer> processIds = findProcessInstanceIdsForEntities(dbConn, entityInstanceIds, envId);
		
		// Add all processes that correspond to the found business entity
		// instances
		for(Integer processId : processIds) {
			// Processes reached through entities are appended only if the process filters did not
			// already pick them.
			if(!processInstanceIds.contains(processId)) {
				processInstanceIds.add(processId);
			}
		}

		// Process instances are removed before entity instances; both calls also reorder the two
		// lists in place.
		this.deleteProcessInstances(dbConn, processInstanceIds);
		this.deleteEntityInstances(dbConn, entityInstanceIds);
	}

	/**
	 * The cast below requires the caller to pass an ArrayList; the caller's list is sorted
	 * ascending and then reversed, so for [5, 2, 9] the procedure runs for 9, then 5, then 2.
	 */
	private void deleteEntityInstances(DBConnection dbConn, Collection<Integer> entityInstanceIds) throws DAOException{

		CallableStatement stmt = null;
		
		try{
			
			Connection conn = getDBConnection(dbConn);
						
			//Sort the entity instance ids to avoid foreign key constraint problems
			Collections.sort((ArrayList) entityInstanceIds);
			//Reverse the order of the ids, removing them in the reverse order in which they've been added will avoid foreign key problems 
			Collections.reverse((ArrayList) entityInstanceIds);
			
			for(Integer entityId : entityInstanceIds){
				// A fresh callable statement is prepared for every id and closed right after it
				// runs; the finally block closes the last one again.
				stmt = StatementFactory.getCallableStatement(conn, deleteEntityInstanceProc, true);
				
				stmt.setInt(1, entityId);
				
				// CALL THE STATEMENT
				stmt.execute();
				stmt.close();
			}
		}
		catch(SQLException e){
			throw new DAOException(e, stmt.toString());
		}
		finally{
			
			try{
				if(stmt!= null){
					stmt.close();
				}
			}
			catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}	
	
	/**
	 * Same pattern as the entity deletion: the ArrayList is sorted, reversed and consumed highest
	 * id first, one procedure call per id.
	 */
	private void deleteProcessInstances(DBConnection dbConn, Collection<Integer> processInstanceIds) throws DAOException{

		CallableStatement stmt = null;
		
		try{
			
			Connection conn = getDBConnection(dbConn);
			
			//Sort the process instance ids to avoid foreign key constraint problems
			Collections.sort((ArrayList) processInstanceIds);
			//Reverse the order of the ids, removing them in the reverse order in which they've been added will avoid foreign key problems 
			Collections.reverse((ArrayList) processInstanceIds);
			
			for(Integer processId : processInstanceIds){
				stmt = StatementFactory.getCallableStatement(conn, deleteProcessInstanceProc, true);
				stmt.setInt(1, processId);
				// CALL THE STATEMENT
				stmt.execute();
				stmt.close();
			}
			
		}
		catch(SQLException e){
			throw new DAOException(e, stmt.toString());
		}
		finally{		
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	 * Returns the distinct process ids linked to the given entity ids in the environment; a null
	 * or empty collection skips the query and yields an empty list.
	 */
	private Collection<Integer> findProcessInstanceIdsForEntities(DBConnection dbConn, Collection<Integer> entityInstanceIds, Integer envId)
			throws DAOException {
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Collection<Integer> processIds = new ArrayList<Integer>();
		try{
			
			StringBuffer sWhere = new StringBuffer();
			sWhere.append(" WHERE env_id = ? ");
			String sIds = null;
			
			if(entityInstanceIds != null && entityInstanceIds.size() > 0){
				sIds = "(";
				
				for(Integer id : entityInstanceIds){
					
					// The ids are written into the SQL as literal numbers rather than
					// placeholders, so env_id stays the only bound parameter; for {3, 7} the tail
					// becomes " WHERE env_id = ?  AND BUS_ENT_INST_ID in (3,7)".
					String sId = id.toString();
					
					if(sIds.length() == 1){
						sIds+= sId;
					}
					else{
						sIds+="," + sId;
					}
				}
				
				sIds+=")";
				
				sWhere.append(" AND BUS_ENT_INST_ID in " + sIds);
				
				String sql = selectProcessInstanceIdsSql + sWhere.toString();

				stmt= StatementFactory.getStatement(getDBConnection(dbConn),sql, true);
				stmt.setInt(1, envId);
				rs = stmt.executeQuery();

				Integer proInstanceId = null;
				
				while(rs.next()){
					proInstanceId = rs.getInt("pro_inst_id_auto");
					
					// Several entities can share one process, so repeated process ids are dropped
					// while first-seen order is kept.
					if(!processIds.contains(proInstanceId)){
						processIds.add(proInstanceId);
					}
				}				
			}
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : "n/a");
		} finally{
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return processIds;		
	}

	/**
	 * Builds the WHERE tail in a fixed order (environment, names, date, id range, free criteria),
	 * then binds values in that same order.
	 */
	private Collection<Integer> findProcessInstanceIdsByFilter(DBConnection dbConn, String[] proName,
			Date pro_inst_date, Integer startId, Integer endId, String[] proCriteria, Integer envId) throws DAOException {
		ResultSet rs = null;	
		PreparedStatement stmt = null;
		
		Collection<Integer> instanceIds = new ArrayList<Integer>();
		
		try{
		
			StringBuffer sWhere = new StringBuffer();
			
			String sNames = null;
			
			sWhere.append(" AND pi.env_id = ? ");
			
			if (proName != null) {
				sNames = "(";

				// One placeholder per name, so {"A","B"} gives "(?,?)".
				for(int i = 0; i < proName.length; i++){
					if(sNames.length() == 1){
						sNames+= "?";
					}
					else{
						sNames+= ",?";
					}
				}
				
				sNames+=")";
				
				sWhere.append(" AND pro_name in " + sNames + " ");
			}

			if (pro_inst_date != null) {
				sWhere.append(" AND pro_inst_create_date < ? ");
			}

			// The id range is applied only when both ends are given and neither is -1; with only
			// one end set, no range filter is added.
			if (startId != null && endId != null) {
				if (!startId.equals(-1) && !endId.equals(-1)) {
					sWhere.append(" AND pro_inst_id_auto between ? and ? ");
				}
			}

			// Each criterion is an SQL fragment appended as-is with no bound values, so it cannot
			// shift the placeholder indexes below; "<NONE>" entries are skipped.
			if (proCriteria != null) {
				for (int i = 0; i < proCriteria.length; i++) {
					if (!"<NONE>".equals(proCriteria[i])) {
						sWhere.append(" AND " + proCriteria[i]);
					}
				}
			}
			
			String sql = selectProcessInstancesSql + sWhere.toString();
			
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),sql, true);
			
			stmt.setInt(1, envId);
			
			// Index 1 holds env_id. For two names, a date and a range, the indexes are names 2–3,
			// date 4, range 5–6.
			int index = 2;
			
			if (proName != null) {
				for(int i = 0; i < proName.length; i++){
					// Names are bound in upper case, so matching relies on pro_name being stored
					// in upper case.
					stmt.setString(index, proName[i].toUpperCase());
					index+=1;
				}
			}
			
			if (pro_inst_date != null) {
				// Only instances created strictly before this moment match, since the clause uses
				// "<".
				stmt.setTimestamp(index, new Timestamp(pro_inst_date.getTime()));
				index+=1;
			}
			
			if(startId != null && endId != null){
				if(!startId.equals(-1) && !endId.equals(-1)){
					stmt.setInt(index, startId);
					index+=1;
					stmt.setInt(index, endId);
					index+=1;
				}
			}
			
			rs = stmt.executeQuery();
			
			Integer proInstanceId = null;
			
			while(rs.next()){
				proInstanceId = rs.getInt("pro_inst_id_auto");
				
				if(!instanceIds.contains(proInstanceId)){
					instanceIds.add(proInstanceId);
				}
			}			
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : "n/a");
		} finally{
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return instanceIds;
	}

	/**
	 * Uses the same tail-building and binding steps as findProcessInstanceIdsByFilter. It runs the
	 * process-instance query text and collects the distinct bus_ent_inst_id values of the matching
	 * rows.
	 */
	private Collection<Integer> findEntityInstanceIdsByProcess(DBConnection dbConn, String[] proName,
			Date date, Integer startId, Integer endId, String[] proCriteria, Integer envId) throws DAOException {
		ResultSet rs = null;		
		PreparedStatement stmt = null;
		Collection<Integer> instanceIds = new ArrayList<Integer>();

		try{
			
			StringBuffer sWhere = new StringBuffer();
			
			String sNames = null;
			
			sWhere.append(" AND pi.env_id = ? ");
			
			if (proName != null) {
				sNames = "(";
				
				for(int i = 0; i < proName.length; i++){
					if(sNames.length() == 1){
						sNames+= "?";
					}
					else{
						sNames+= ",?";
					}
				}
				
				sNames+=")";
				
				sWhere.append(" AND pro_name in " + sNames + " ");
			}
						
			if (date != null) {
				sWhere.append(" AND pro_inst_create_date < ? ");				
			}
			
			if(startId != null && endId != null && !startId.equals(-1) && !endId.equals(-1)){
				sWhere.append(" AND pro_inst_id_auto between ? and ? ");
			}
			
			if (proCriteria != null) {
				for (int i = 0; i < proCriteria.length; i++) {
					// Unlike the process filter method, every criterion is appended here,
					// including "<NONE>" entries.
					sWhere.append(" AND " + proCriteria[i]);
				}
			}
			
			String sql = selectProcessInstancesSql + sWhere.toString();
			
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),sql, true);
			
			stmt.setInt(1, envId);
			
			int index = 2;
			
			if (proName != null) {
				for(int i = 0; i < proName.length; i++){
					stmt.setString(index, proName[i].toUpperCase());
					index+=1;
				}
			}
			
			if (date != null) {
				stmt.setTimestamp(index, new Timestamp(date.getTime()));
				index+=1;
			}			
			
			if(startId != null && endId != null && !startId.equals(-1) && !endId.equals(-1)){
				stmt.setInt(index, startId);
				index+=1;
				stmt.setInt(index, endId);
				index+=1;
			}
			
			rs = stmt.executeQuery();
			
			Integer instId = null;
			
			while(rs.next()){
				instId = rs.getInt("bus_ent_inst_id");
				
				if(!instanceIds.contains(instId)){
					instanceIds.add(instId);
				}
			}		
			
			return (ArrayList<Integer>)instanceIds;
	
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : "n/a");
		} finally{
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Returns the distinct entity instance ids matching names, id range and free criteria in the
	 * environment; the tail and the binding follow the same order.
	 */
	private Collection<Integer> findBusinessEntityInstanceIds(DBConnection dbConn, String[] beName,
			Integer startId, Integer endId, String[] beCriteria, Integer envId) throws DAOException {
		
		ResultSet rs = null;
		PreparedStatement	stmt = null;
		
		Collection<Integer> instanceIds = new ArrayList<Integer>();
		try{
			
			StringBuffer sWhere = new StringBuffer();
			String sNames = null;
			
			sWhere.append(" AND be.env_id = ? ");
			
			if (beName != null) {
				sNames = "(";
				
				for(int i = 0; i < beName.length; i++){
					if(sNames.length() == 1){
						sNames+= "?";
					}
					else{
						sNames+= ",?";
					}
				}
				
				sNames+=")";
				
				sWhere.append(" AND bus_ent_name in " + sNames + " ");
			}
			
			
			// Only requires both ends to be non-null; -1 values are already kept out by the
			// caller's checks.
			if(startId != null && endId != null){
				sWhere.append(" AND bus_ent_inst_id_auto between ? and ? ");
			}
			
			if (beCriteria != null) {
				for (int i = 0; i < beCriteria.length; i++) {
					sWhere.append(" AND " + beCriteria[i]);
				}
			}
			
			String sql = selectEntityInstancesSql + sWhere.toString();
			
			stmt = StatementFactory.getStatement(getDBConnection(dbConn),sql, true);
			
			stmt.setInt(1, envId);
			
			int index = 2;
			
			if (beName != null) {
				for(int i = 0; i < beName.length; i++){
					stmt.setString(index, beName[i].toUpperCase());
					index+=1;
				}
			}
			
			if(startId != null && endId != null){
				stmt.setInt(index, startId);
				index+=1;
				stmt.setInt(index, endId);
				index+=1;
			}
			
			rs = stmt.executeQuery();
			
			Integer instId = null;			
			
			while(rs.next()){
				// The id is read from bus_ent_inst_id_auto, the same column the range filter uses.
				instId = rs.getInt("bus_ent_inst_id_auto");
				
				if(!instanceIds.contains(instId)){
					instanceIds.add(instId);
				}
			}		
	
			return (ArrayList<Integer>) instanceIds;
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : "n/a");
		} finally{
			try{
				if(stmt != null){
					stmt.close();
				}
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * Returns true once the dump has exited with status 0 and its output file has stopped growing;
	 * it returns false if the dump fails or no file appears.
	 */
	@Override
	public boolean createBackUp(DBConnection dbConn, String server, String userName, String password, String port,
			String path, String dataBaseName) throws DAOException, IOException, InterruptedException {

		Runtime rt = Runtime.getRuntime();
	    boolean same = false;
	    long checkOne = 0;
		
		File bkpFile = new File(path);
		
		// An older file at the same path is removed first, so the size polling below cannot settle
		// on the previous backup.
		if(bkpFile.exists()){
			bkpFile.delete();
		}
		
		// The path is wrapped in quotes so a path with spaces stays one argument; the other values
		// are joined with plain spaces.
		Process pr = rt.exec("pg_dump.exe -i -h " + server + " -p " + port + " -U " + userName +" -F c -b -v -f \"" + path + "\" " + dataBaseName);
		// The dump's messages are read to their end, so that a full pipe does not stop it, and the dump is waited for:
		// a dump that fails gives no backup
		pr.getErrorStream().transferTo(OutputStream.nullOutputStream());
		// A non-zero exit status ends the method before any polling.
		if (pr.waitFor() != 0) {
			return false;
		}
	
			// Wait until the backup file size stops changing between checks
			do {
				  // The file size is checked every five seconds.
				  Thread.sleep(5000L);
				
				  if(bkpFile.exists()){
					// The first check compares against 0, so sizes 100, 250, 250 give true after
					// the third check (about 15 seconds), while a file that is still empty at the
					// first check gives true at once.
					if (checkOne== bkpFile.length()) {
						same = true;
					} else {
						checkOne = bkpFile.length();
					}
				  }
				  else{
					//FILE DID NOT GENERATE IN DIRECTORY
					same = false;
					// A file missing at any check ends polling with false.
					break;
				  }
	
			} while (same == false);
			
			if(same){
				return true;
			}
			else{
				return false;
			}
		
	}

	

	/**
	 * Selects ids exactly as cleanUpDatabase does, with the same marker rules and merging, but
	 * calls the log-deleting procedures, so the instances themselves remain.
	 */
	@Override
	public void cleanUpLogs(DBConnection dbConn, String[] proName, Date pro_inst_date, Integer startId, Integer endId,
			String[] proCriteria, String[] beName, Integer be_startId, Integer be_endId, String[] beCriteria,
			Boolean biz_entity, Integer envId) throws DAOException {
		
		// First find the process instances that have to be deleted
				Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
				Collection<Integer> processInstanceIds = new ArrayList<Integer>();

				if (((proName != null && (proName.length > 0 && !proName[0].equals("<NONE>"))) || proName == null) && ((proCriteria != null && (proCriteria.length > 0 && !proCriteria[0].equals("<NONE>"))) || proCriteria == null) && ((pro_inst_date != null && !pro_inst_date.equals(DateUtil.stringToDate(1, 1, 1900)) || pro_inst_date == null) ) && ((startId != null && !startId.equals(-1)) || startId == null) && 
						((endId != null && !endId.equals(-1)) || endId == null)) {

					if (biz_entity) {
						entityInstanceIds.addAll(findEntityInstanceIdsByProcess(dbConn, proName, pro_inst_date, startId,
								endId, proCriteria, envId));
					}

					processInstanceIds.addAll(findProcessInstanceIdsByFilter(dbConn, proName, pro_inst_date, startId, endId,
							proCriteria, envId));
				}

				if ((beName == null || (beName.length > 0 && !beName[0].equals("<NONE>"))) && (beCriteria == null || (beCriteria.length > 0 && !beCriteria[0].equals("<NONE>"))) && (be_startId == null || (!be_startId.equals(-1))) && (be_endId == null || (!be_endId.equals(-1)))) {
					//Second find the business entity instances that match
					Collection<Integer> entityIds = findBusinessEntityInstanceIds(dbConn, beName, be_startId, be_endId,
							beCriteria, envId);
					// Add them to the entity instance list but
					// avoid duplicates
					for(Integer entityId : entityIds) {
						if(!entityInstanceIds.contains(entityId)) {
							entityInstanceIds.add(entityId);
						}
					}
	
				}
				

				// Find the process instance for all the business entity instances
				Collection<Integer> processIds = findProcessInstanceIdsForEntities(dbConn, entityInstanceIds, envId);
				
				// Add all processes that correspond to the found business entity
				// instances
				for(Integer processId : processIds) {
					if(!processInstanceIds.contains(processId)) {
						processInstanceIds.add(processId);
					}
				}

				// Process logs are removed before entity logs; both lists are reordered in place
				// by the helpers.
				this.deleteProcessLogs(dbConn, processInstanceIds);
				this.deleteEntityLogs(dbConn, entityInstanceIds);
				
	}
	
	/**
	 * Declared after i18n, so the textual-order initialization still sees the lookup ready.
	 */
	private final static String deleteEntityLogsProc = i18n.getString("DELETE_ENTITY_LOGS_PGR");
	
	private final static String deleteProcessLogsProc = i18n.getString("DELETE_PROCESS_LOGS_PGR");

	/**
	 * Same ordering and per-id statement pattern as deleteEntityInstances, but each call runs the
	 * entity log procedure.
	 */
	private void deleteEntityLogs(DBConnection dbConn, Collection<Integer> entityInstanceIds) throws DAOException {

		CallableStatement stmt = null;

		try {

			Connection conn = getDBConnection(dbConn);

			// Sort the entity instance ids to avoid foreign key constraint
			// problems
			Collections.sort((ArrayList) entityInstanceIds);
			// Reverse the order of the ids, removing them in the reverse order
			// in which they've been added will avoid foreign key problems
			Collections.reverse((ArrayList) entityInstanceIds);

			// Ids are processed highest first, one procedure call and statement per id.
			for (Integer entityId : entityInstanceIds) {
				stmt = StatementFactory.getCallableStatement(conn, deleteEntityLogsProc, true);

				stmt.setInt(1, entityId);

				// CALL THE STATEMENT
				stmt.execute();
				stmt.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {

			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Mirrors deleteProcessInstances with the process log procedure; the passed list must be an
	 * ArrayList and is sorted and reversed in place.
	 */
	private void deleteProcessLogs(DBConnection dbConn, Collection<Integer> processInstanceIds) throws DAOException {

		CallableStatement stmt = null;

		try {

			Connection conn = getDBConnection(dbConn);

			// Sort the process instance ids to avoid foreign key constraint
			// problems
			Collections.sort((ArrayList) processInstanceIds);
			// Reverse the order of the ids, removing them in the reverse order
			// in which they've been added will avoid foreign key problems
			Collections.reverse((ArrayList) processInstanceIds);

			// Each iteration prepares, runs and closes its own statement, so a failure stops the
			// loop and leaves the lower ids untouched.
			for (Integer processId : processInstanceIds) {
				stmt = StatementFactory.getCallableStatement(conn, deleteProcessLogsProc, true);
				stmt.setInt(1, processId);
				// CALL THE STATEMENT
				stmt.execute();
				stmt.close();
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
}
