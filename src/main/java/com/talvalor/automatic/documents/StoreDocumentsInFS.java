/*
 * Moves stored document bytes out of database rows into files under the document storage
 * directory, one owner kind at a time. executeClass checks the connection name and the two row
 * counts, looks up the connection's database type, then for each enabled owner kind calls
 * moveDocumentBatch repeatedly until the move limit is reached or a batch comes back short.
 * moveDocumentBatch takes a type-specific, row-limited select from buildSelectQuery and the bytes
 * from readDocumentData. It writes each document to a file, points doc_version and document at
 * that file, and deletes the db_document row, all under one commit per batch. The dbType field,
 * set first in executeClass, drives both the query dialect and how bytes are read, so it must be
 * set before any batch runs.
 */
package com.talvalor.automatic.documents;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DBDocumentManager;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.CryptUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Runs as a business class through executeClass; the instance fields hold parameter values and the
 * database type for one run.
 */
public class StoreDocumentsInFS extends ApiaAbstractClass {

	/**
	 * Names of the parameters that give the target connection, the most rows to move per owner
	 * kind, and the most rows per commit.
	 */
	private static final String PARAM_DB_CONN_NAME = "dbConnName";
	private static final String PARAM_ROW_COUNT_MOVE = "rowCountMove";
	private static final String PARAM_ROW_COUNT_COMMIT = "rowCountCommit";
	
	/**
	 * Each name is a boolean parameter that enables one owner kind, and it is also the label in
	 * that kind's log line.
	 */
	private static final String DOC_BUS_ENT_INST_TABLE = "doc_bus_ent_inst";
	private static final String DOC_PRO_INST_TABLE = "doc_pro_inst";
	private static final String DOC_BUS_ENT_INST_ATT_TABLE = "doc_bus_ent_inst_att";
	private static final String DOC_PRO_INST_ATT_TABLE = "doc_pro_inst_att";
	private static final String DOC_BUS_ENTITY_TABLE = "doc_bus_entity";
	private static final String DOC_PROCESS_TABLE = "doc_process";
	private static final String DOC_TASK_TABLE = "doc_task";
	private static final String DOC_FORM_TABLE = "doc_form";
	private static final String DOC_ENVIRONMENT_TABLE = "doc_environment";
	
	/**
	 * Type codes, index-aligned with the table names in executeClass and used as the switch keys
	 * in moveDocumentBatch and buildSelectQuery.
	 */
	private static final int TYPE_BUS_ENT_INST = 0;
	private static final int TYPE_PRO_INST = 1;
	private static final int TYPE_BUS_ENT_INST_ATT = 2;
	private static final int TYPE_PRO_INST_ATT = 3;
	private static final int TYPE_BUS_ENTITY = 4;
	private static final int TYPE_PROCESS = 5;
	private static final int TYPE_TASK = 6;
	private static final int TYPE_FORM = 7;
	private static final int TYPE_ENVIRONMENT = 8;

	/**
	 * Every select links one owner table to document, doc_version and db_document, and left-joins
	 * the encryption key so that unencrypted rows still appear with a null keystr; the owner id is
	 * aliased objId so that moveDocumentBatch reads all kinds alike.
	 */
	private static final String SELECT_BUS_ENT_INST_DOCS_SQL = 
			"select beid.env_id, beid.bus_ent_inst_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from bus_ent_inst_document beid, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where beid.env_id = d.env_id " +
			"and beid.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
			
	private static final String SELECT_PRO_INST_DOCS_SQL = 
			"select pid.env_id, pid.pro_inst_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from pro_inst_document pid, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where pid.env_id = d.env_id " +
			"and pid.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	/**
	 * The two attribute queries also select the parent instance id as instId, which
	 * moveDocumentBatch reads only for these kinds.
	 */
	private static final String SELECT_BUS_ENT_INST_ATT_DOCS_SQL = 
			"select beia.env_id,  beia.bus_ent_inst_id as instId, beia.att_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from bus_ent_inst_attribute beia, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where beia.env_id = d.env_id " +
			"and beia.ent_inst_att_doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	private static final String SELECT_PRO_INST_ATT_DOCS_SQL = 
			"select pia.env_id, pia.pro_inst_id as instId, pia.att_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from pro_inst_attribute pia, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where pia.env_id = d.env_id " +
			"and pia.pro_inst_att_doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	private static final String SELECT_BUS_ENT_DOCS_SQL = 
			"select bed.env_id, bed.bus_ent_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from bus_ent_document bed, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where bed.env_id = d.env_id " +
			"and bed.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	private static final String SELECT_PRO_DOCS_SQL = 
			"select pd.env_id, pd.pro_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from pro_document pd, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where pd.env_id = d.env_id " +
			"and pd.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	private static final String SELECT_TASK_DOCS_SQL = 
			"select td.env_id, td.tsk_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from tsk_document td, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where td.env_id = d.env_id " +
			"and td.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	private static final String SELECT_FORM_DOCS_SQL = 
			"select fd.env_id, fd.frm_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from frm_document fd, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where fd.env_id = d.env_id " +
			"and fd.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
	
	/**
	 * Environment documents use env_id as both env_id and objId.
	 */
	private static final String SELECT_ENV_DOCS_SQL = 
			"select ed.env_id, ed.env_id as objId, d.doc_id_auto, d.doc_name, " +
			"dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dv.doc_date, dbde.keystr " +	
			"from env_document ed, document d, doc_version dv, db_document dbd " +
			"left outer join db_doc_encription dbde on (dbd.enc_id = dbde.enc_id_auto) " +
			"where ed.env_id = d.env_id " +
			"and ed.doc_id = d.doc_id_auto " +
			"and d.env_id = dv.env_id " +
			"and d.doc_id_auto = dv.doc_id " +
			"and dv.env_id = dbd.env_id " +
			"and dv.db_doc_id = dbd.db_document_id_auto  ";
			
	/**
	 * Repoints one version, identified by env_id, doc_id and doc_date, to the file path and clears
	 * its database document id.
	 */
	private static final String UPDATE_DOC_VERSION_SQL = 
			"update doc_version " +
			"set doc_path = ?, db_doc_id = ? " + 
			"where env_id = ? " +
			"and doc_id = ? " +
			"and doc_date = ?";
	
	/**
	 * Sets the document's path and its size in bytes as written to disk.
	 */
	private static final String UPDATE_DOCUMENT_SQL = 
		"update document " +
		"set doc_path = ?, doc_size = ? " + 
		"where env_id = ? " +
		"and doc_id_auto = ?";
	
	/**
	 * Removes the byte row once its content is on disk; it is queued after the version update
	 * within the same commit.
	 */
	private static final String DELETE_DB_DOCUMENT_SQL =
			"delete from db_document " +
			"where env_id = ? " +
			"and db_document_id_auto = ? " +
			"and doc_id = ?";

	
	/**
	 * Looks up the type code of a named connection; the name is bound already uppercased.
	 */
	private static final String SELECT_DB_CON_TYPE_SQL = 
			"select db_con_type " +
			"from db_connection " +
			"where db_con_name = ?";

	/**
	 * Set by executeClass; dbType holds the mapped type name that buildSelectQuery and
	 * readDocumentData branch on.
	 */
	private String dbConnName = null;
	private Integer rowCountMove = null; 
	private Integer rowCountCommit = null;
	private String dbType = null;
	
	@Override
	protected void executeClass() throws BusClassException {
		
		// A missing parameter leaves the name null and aborts the run.
		dbConnName = getParameter(PARAM_DB_CONN_NAME) != null ? getParameter(PARAM_DB_CONN_NAME).getValueAsString() : null;
		if(dbConnName == null) {
			LogDispatcher.log("PARAMETER 'DB_CONN_NAME' NOT EXIST", LogDispatcher.LOG_TYPE_DEBUG);
			throw new BusClassException("PARAMETER 'DB_CONN_NAME' NOT EXIST");
		}
		// The uppercased name is used for both the db_connection lookup and the later
		// getDBConnection call.
		dbConnName = dbConnName.toUpperCase();
		
		Connection con = null;
		try {
			// The type lookup runs on the platform's own connection, which the finally block
			// closes, not on the target connection opened later.
			con = getUncommiteableDBConnection(DBManagerUtil.getApiaConnection());
			PreparedStatement pstmt = StatementFactory.getStatement(con, SELECT_DB_CON_TYPE_SQL, true);
			pstmt.setString(1, dbConnName);
			ResultSet rset = pstmt.executeQuery();
			if(rset.next()) {
				dbType = rset.getString("db_con_type");
				// The raw code is mapped to a name that is compared against ORACLE, POSTGRES,
				// SQLSERVER, MYSQL and DB2; any other name gets no row limit in the query and null
				// data from readDocumentData.
				dbType = DbConnectionVo.getDbConTypeName(dbType);
			}
			else {
				LogDispatcher.log("CONNECTION '" + dbConnName + "' NOT EXIST", LogDispatcher.LOG_TYPE_DEBUG);
				throw new BusClassException("CONNECTION '" + dbConnName + "' NOT EXIST");
			}
		}
		catch(DogmaException e) {
			throw new BusClassException(e);
		}
		catch(SQLException e) {
			throw new BusClassException(e);
		}
		finally {
			if(con != null) {
				try { con.close(); } catch(SQLException e) {}
			}
		}
				
		// A missing, non-numeric or negative value aborts the run before anything moves. Zero is
		// accepted, and then the batch loop below never runs.
		if(getParameter(PARAM_ROW_COUNT_MOVE) != null) {
			try {
				rowCountMove = new Integer(getParameter(PARAM_ROW_COUNT_MOVE).getValueAsString());
				if(rowCountMove.intValue() < 0)
					throw new Exception();
			}
			catch(Exception e) {
				rowCountMove = null;
				LogDispatcher.log("PARAMETER 'ROW_COUNT_MOVE' IS INVALID", LogDispatcher.LOG_TYPE_DEBUG);
				throw new BusClassException("PARAMETER 'ROW_COUNT_MOVE' IS INVALID");
			}
		}
		else {
			LogDispatcher.log("PARAMETER 'ROW_COUNT_MOVE' NOT EXIST", LogDispatcher.LOG_TYPE_DEBUG);
			throw new BusClassException("PARAMETER 'ROW_COUNT_MOVE' NOT EXIST");
		}
		
		// Same checks as the move count. A zero value makes the first batch ask for zero rows,
		// which returns 0 and stops the loop at once.
		if(getParameter(PARAM_ROW_COUNT_COMMIT) != null) {
			try {
				rowCountCommit = new Integer(getParameter(PARAM_ROW_COUNT_COMMIT).getValueAsString());
				if(rowCountCommit.intValue() < 0)
					throw new Exception();
			}
			catch(Exception e) {
				rowCountCommit = null;
				LogDispatcher.log("PARAMETER 'ROW_COUNT_COMMIT' IS INVALID", LogDispatcher.LOG_TYPE_DEBUG);
				throw new BusClassException("PARAMETER 'ROW_COUNT_COMMIT' IS INVALID");
			}
		}
		else {
			LogDispatcher.log("PARAMETER 'ROW_COUNT_COMMIT' NOT EXIST", LogDispatcher.LOG_TYPE_DEBUG);
			throw new BusClassException("PARAMETER 'ROW_COUNT_COMMIT' NOT EXIST");
		}
		
		// Entries must stay index-aligned with types below.
		String[] params = {DOC_BUS_ENT_INST_TABLE, DOC_PRO_INST_TABLE, 
						   DOC_BUS_ENT_INST_ATT_TABLE, DOC_PRO_INST_ATT_TABLE,
						   DOC_BUS_ENTITY_TABLE, DOC_PROCESS_TABLE, DOC_TASK_TABLE,
						   DOC_FORM_TABLE, DOC_ENVIRONMENT_TABLE};
		
		int[] types = {TYPE_BUS_ENT_INST, TYPE_PRO_INST, 
				       TYPE_BUS_ENT_INST_ATT, TYPE_PRO_INST_ATT,
				       TYPE_BUS_ENTITY, TYPE_PROCESS, TYPE_TASK, 
				       TYPE_FORM, TYPE_ENVIRONMENT};
		
		Integer count = null;
		Integer processRows = null;
		Connection stat_con = null;
		
		// One target connection serves every batch of every kind; moveDocumentBatch commits or
		// rolls back on it.
		stat_con = getDBConnection(dbConnName);
		try {
			
			for(int i = 0; i < params.length; i++) {
				// A kind is skipped unless its parameter is present and BooleanUtils reads its
				// value as true.
				if(getParameter(params[i]) != null && BooleanUtils.isTrue(getParameter(params[i]).getValueAsString())) {
					count = new Integer(0);      	
		        	while(count.intValue() < rowCountMove.intValue()) {
		        		// Example: rowCountMove 250 and rowCountCommit 100 give batches of 100,
		        		// 100 and 50; if the second batch returns only 70, the loop stops with
		        		// count 170.
		        		Integer batchSize = java.lang.Math.min(rowCountCommit.intValue(), rowCountMove.intValue() - count.intValue());
						// Moved rows lose their db_document row and their db_doc_id, so they drop
						// out of the join, and the next select returns rows not yet moved without
						// needing an offset.
						processRows = moveDocumentBatch(stat_con, types[i], batchSize);
						count = count + processRows;
						// a short or empty batch means there is nothing left to move
						if(processRows.intValue() == 0 || processRows.intValue() < batchSize.intValue())
							break;
					}
		        	
		        	// The count covers every batch run for this kind, including a final short one.
		        	LogDispatcher.log(params[i] + " moved: " + count.toString(), LogDispatcher.LOG_TYPE_DEBUG);
				}
			}
		}
		finally {
			if(stat_con != null) {
				try { stat_con.close(); } catch(SQLException e) {}
				stat_con = null;
			}
		} 
	}		
	
	/**
	 * Selects up to rowCount rows of one kind, writes each document to a file, and queues three
	 * statements per row; it then runs the three batches and commits once. It returns the number
	 * of rows queued, and returns 0 for an unknown type without querying. Any SQL, I/O or platform
	 * failure rolls back and is wrapped in BusClassException.
	 */
	private Integer moveDocumentBatch(Connection con, int type, Integer rowCount) throws BusClassException { 
		
		Integer rowsMoved = new Integer(0);
		
		String sql = buildSelectQuery(type, rowCount);
		if(sql != null) {
				
			PreparedStatement pstmt = null;
			ResultSet rset = null;
			
			try {
				pstmt = StatementFactory.getStatement(con, sql, true);
				
				// Times only the select; the value is logged together with the final SQL text.
				long dif = System.currentTimeMillis();
				rset = pstmt.executeQuery();
				dif = System.currentTimeMillis() - dif;
				LogDispatcher.log("[Execution time: " + dif + "] - SQL: " + sql, LogDispatcher.LOG_TYPE_DEBUG);
				
				PreparedStatement docVer_pstmt = null;
				PreparedStatement doc_pstmt = null;
				PreparedStatement del_pstmt = null;
				
				// The timer restarts here so that the second log line covers file writing plus
				// batch execution.
				dif = System.currentTimeMillis();
				while(rset.next()) {
					
					// getInt returns 0 for SQL NULL, so a row with no enc_id arrives as 0 and
					// skips decryption below.
					Integer envId = rset.getInt("env_id"); 
					Integer objId = rset.getInt("objId");
					Integer docId = rset.getInt("doc_id_auto");
					String docName = rset.getString("doc_name");
		        	Integer dbDocId = rset.getInt("db_document_id_auto");
		        	// readDocumentData picks Blob streaming or getBytes by dbType; a null result
		        	// still ends as a zero-byte file.
		        	byte[] data = readDocumentData(rset);
		        	Integer dataLength = rset.getInt("doc_data_length");
		        	Integer encId = rset.getInt("enc_id");
		        	Timestamp docDate = rset.getTimestamp("doc_date");
		        	String keyStr = rset.getString("keystr");
		        	Integer instId = null;
		        	// Only the two attribute queries select instId; asking for that column in the
		        	// other queries would throw an SQLException.
		        	if(type == TYPE_BUS_ENT_INST_ATT || type == TYPE_PRO_INST_ATT)
		        		instId = rset.getInt("instId");
		        	
		        	BasicVo vo = null;
					// Builds the owner value object passed to getDocumentPath, whose result is
					// used as the subdirectory under DOCUMENT_STORAGE. Only the attribute kinds
					// set a parent instance id.
					switch(type) {
						case TYPE_BUS_ENT_INST:
							BusEntInstanceVo beiVo = new BusEntInstanceVo();
							beiVo.setEnvId(envId);
							beiVo.setBusEntInstId(objId);
							vo = beiVo;
							break;
						case TYPE_BUS_ENT_INST_ATT:
							BusEntInstAttributeVo beia = new BusEntInstAttributeVo();
							beia.setEnvId(envId);
							beia.setAttId(objId);
							beia.setBusEntInstId(instId);
							vo = beia;
							break;
						case TYPE_BUS_ENTITY:
							BusEntityVo beVo = new BusEntityVo();
							beVo.setEnvId(envId);
							beVo.setBusEntId(objId);
							vo = beVo;
							break;
						case TYPE_ENVIRONMENT:
							EnvironmentVo envVo = new EnvironmentVo();
							// Only the id is set here, because objId already holds env_id for this
							// kind.
							envVo.setEnvId(objId);
							vo = envVo;
							break;
						case TYPE_FORM:
							FormVo frmVo = new FormVo();
							frmVo.setEnvId(envId);
							frmVo.setFrmId(objId);
							vo = frmVo;
							break;
						case TYPE_PROCESS:
							ProcessVo proVo = new ProcessVo();
							proVo.setEnvId(envId);
							proVo.setProId(objId);
							vo = proVo;
							break;
						case TYPE_PRO_INST:
							ProInstanceVo piVo = new ProInstanceVo();
							piVo.setEnvId(envId);
							piVo.setProInstId(objId);
							vo = piVo;
							break;
						case TYPE_PRO_INST_ATT:
							ProInstAttributeVo pia = new ProInstAttributeVo();
							pia.setEnvId(envId);
							pia.setAttId(objId);
							pia.setProInstId(instId);
							vo = pia;
							break;
						case TYPE_TASK:
							TaskVo taskVo = new TaskVo();
							taskVo.setEnvId(envId);
							taskVo.setTskId(objId);
							vo = taskVo;
							break;
					}
					String docPathWithoutName = new DBDocumentManager(null).getDocumentPath(vo);
					// File name is the name's hashCode, "--", the current millis (moved forward past any
					// existing file) and the original
					// extension. For example, "x" has no dot, so it becomes "120--<millis>".
					long fileMillis = System.currentTimeMillis();
					// The extension starts at the last dot, so "a.tar.gz" keeps ".gz", and a name
					// without a dot gets no extension.
					String docExt = (docName.lastIndexOf(".") != -1 ? docName.substring(docName.lastIndexOf(".")): "");
					String docPathWithName = docName.hashCode() + "--" + fileMillis + docExt;
					// If a file stamped with millis M already exists, M+1 is tried, then M+2,
					// until a name not on disk is found.
					while(new File(Parameters.DOCUMENT_STORAGE + File.separator + docPathWithoutName, docPathWithName).exists())
						docPathWithName = docName.hashCode() + "--" + (++fileMillis) + docExt;
		        	// Uses the stored key, first passed through CryptUtils.decript, and the row's
		        	// doc_data_length.
		        	if(encId != null && encId.intValue() > 0) {
		        		data = DBDocumentManager.decriptText(data, dataLength, CryptUtils.decript(keyStr));					
					}
					
		        	// The directory is the storage root joined with the owner subdirectory; the
		        	// file name is added only after the directory is confirmed.
		        	String path = Parameters.DOCUMENT_STORAGE + File.separator + docPathWithoutName;
					File file = new File(path);
					Long documentLength = null;
					// Uses the directory if it exists or can be created. Otherwise documentLength
					// stays null, and the IOException below rolls back the whole batch.
					if((file.exists() && file.isDirectory()) || file.mkdirs()) {
						path = path + File.separator + docPathWithName;
						FileOutputStream fos = new FileOutputStream(path);
						// A null or empty read still produces a zero-byte file.
						if(data == null || data.length == 0) {
							String nullData = "";
							data = nullData.getBytes();
						}
						fos.write(data, 0, data != null ? data.length : 0);
						fos.close();
						
						// The length is read back from disk and becomes the stored document size.
						File f = new File(path);
						if(f != null)
							documentLength = f.length();
					}				
		        	
					if(documentLength == null)
						throw new IOException("Cannot create directory " + file.getPath());
					// The stored path is relative to DOCUMENT_STORAGE: subdirectory, separator,
					// file name.
					String documentPathSave = docPathWithoutName + File.separator + docPathWithName;
					// Statements are prepared lazily on the first row, so an empty result leaves
					// all three null and the commit below is skipped.
					if(docVer_pstmt == null)
						docVer_pstmt = StatementFactory.getStatement(con, UPDATE_DOC_VERSION_SQL, true);
					docVer_pstmt.setString(1, documentPathSave);
					// Clears db_doc_id so that doc_version no longer points at the db_document row
					// deleted in the same commit.
					docVer_pstmt.setNull(2, Types.INTEGER);
					docVer_pstmt.setInt(3, envId);
					docVer_pstmt.setInt(4, docId);
					docVer_pstmt.setTimestamp(5, docDate);
					docVer_pstmt.addBatch();
					
					if(doc_pstmt == null)
						doc_pstmt = StatementFactory.getStatement(con, UPDATE_DOCUMENT_SQL, true);
					doc_pstmt.setString(1, documentPathSave);
					// Size is the length of the file as written.
					doc_pstmt.setLong(2, documentLength != null ? documentLength.longValue() : new Long(0).longValue());
					doc_pstmt.setInt(3, envId);
					doc_pstmt.setInt(4, docId);
					doc_pstmt.addBatch();
		        	
					// The delete matches on env_id, the db_document id and doc_id together.
					if(del_pstmt == null)
						del_pstmt = StatementFactory.getStatement(con, DELETE_DB_DOCUMENT_SQL, true);
					del_pstmt.setInt(1, envId);
					del_pstmt.setInt(2, dbDocId);
					del_pstmt.setInt(3, docId);
					del_pstmt.addBatch();
		        	
		        	// Counts rows queued; nothing is committed until the batches run after the
		        	// loop.
		        	rowsMoved++;
		        }
				
				// The batches run in order (version update, document update, delete), and then one
				// commit covers every row of this batch.
				if(docVer_pstmt != null && doc_pstmt != null && del_pstmt != null) {
					docVer_pstmt.executeBatch(); 
					doc_pstmt.executeBatch();
					del_pstmt.executeBatch();
					con.commit();
						
					dif = System.currentTimeMillis() - dif;
					LogDispatcher.log("[Execution time: " + dif + "] - Bath commited: " + rowsMoved, LogDispatcher.LOG_TYPE_DEBUG);
				}
			}
			catch (SQLException e) {
				// The rollback discards the queued database changes; files already written stay on
				// disk.
				try{con.rollback(); } catch (SQLException e2) { }
				throw new BusClassException(e);
			}
			catch (FileNotFoundException e) {
				try{con.rollback(); } catch (SQLException e2) { }
				throw new BusClassException(e);
			}
			catch (IOException e) {
				try{con.rollback(); } catch (SQLException e2) { }
				throw new BusClassException(e);
			}
			catch (DogmaException e) {
				try{con.rollback(); } catch (SQLException e2) { }
				throw new BusClassException(e);
			}
			finally {
				// Close errors are ignored so that they do not replace the result or the exception
				// being thrown.
				if(rset != null) {
					try{rset.close();} catch (SQLException e3) { }
					rset = null;
				}
				if(pstmt != null) {
					try{pstmt.close();} catch (SQLException e3) { }
					pstmt = null;
				}
			}
		}
		
		return rowsMoved;
	}

	/**
	 * Picks the select for the type and adds the dialect's row limit and an oldest-first order by
	 * doc_date. It returns null for an unknown type, and the bare select with neither limit nor
	 * order for an unknown dbType.
	 */
	private String buildSelectQuery(int type, Integer limit) {
		
		String sql = null;
		
		switch(type) {
			case TYPE_BUS_ENT_INST:
				sql = SELECT_BUS_ENT_INST_DOCS_SQL;
				break;
			case TYPE_PRO_INST:
				sql = SELECT_PRO_INST_DOCS_SQL;
				break;
			case TYPE_BUS_ENT_INST_ATT:
				sql = SELECT_BUS_ENT_INST_ATT_DOCS_SQL;
				break;
			case TYPE_PRO_INST_ATT:
				sql = SELECT_PRO_INST_ATT_DOCS_SQL;
				break;
			case TYPE_BUS_ENTITY:
				sql = SELECT_BUS_ENT_DOCS_SQL;
				break;
			case TYPE_PROCESS:
				sql = SELECT_PRO_DOCS_SQL;
				break;
			case TYPE_TASK:
				sql = SELECT_TASK_DOCS_SQL;
				break;
			case TYPE_FORM:
				sql = SELECT_FORM_DOCS_SQL;
				break;
			case TYPE_ENVIRONMENT:
				sql = SELECT_ENV_DOCS_SQL;
				break;
		}
		
		if(sql != null) {
			if("ORACLE".equals(dbType)) {
				// Oracle's rownum test is appended to the where clause, ahead of the order by.
				sql = sql + " and rownum <= " + limit.intValue();
				sql = sql + " order by dv.doc_date asc";
			}
			else if("POSTGRES".equals(dbType)) {
				sql = sql + " order by dv.doc_date asc ";
				sql = sql + "limit " + limit.intValue(); 
			}
			else if("SQLSERVER".equals(dbType)) {
				// Every select begins with "select", so replaceFirst puts the limit right after
				// the leading keyword, as in "select top 100 beid.env_id, ...".
				sql = sql.replaceFirst("select", "select top " + limit.intValue());
				sql = sql + " order by dv.doc_date asc";
			}
			else if("MYSQL".equals(dbType)) {
				sql = sql + " order by dv.doc_date asc ";
				sql = sql + "limit " + limit.intValue(); 
			}
			else if("DB2".equals(dbType)) {
				// DB2 gets the same order and limit suffix as Postgres and MySQL.
				sql = sql + " order by dv.doc_date asc ";
				sql = sql + "limit " + limit.intValue(); 
			}
		}
		
		return sql;
	}

	/**
	 * Returns the doc_data bytes of the current row. It returns null for an unsupported dbType and
	 * throws an SQLException when a stream read fails.
	 */
	private byte[] readDocumentData(ResultSet rset) throws SQLException {
		// Oracle reads the Blob stream into the array, copying each chunk to a temporary file
		// named with the current millis; that file is deleted before returning.
		if("ORACLE".equals(dbType)) {
			try {
				FileOutputStream fos = null;
		    	int count = -1;
		    	byte[] readed = null;
		    	String path = Parameters.TMP_FILE_STORAGE + File.separator +  System.currentTimeMillis() + "-temporal.doc";
		    	
		    	fos = new FileOutputStream(path);
		    	Blob blob = rset.getBlob("DOC_DATA");
		    	InputStream is = blob.getBinaryStream();
		    	// The array size comes from the Blob length cast to int, so the whole document is
		    	// held in memory.
		    	readed = new byte[(int)blob.length()];
		    	int offset = 0;
		    	// Reads until the array is full or the stream ends; if the stream ends early, the
		    	// rest of the array stays zero.
		    	while (offset < readed.length && (count = is.read(readed, offset, readed.length - offset)) != -1) {
		    		fos.write(readed, offset, count);
		    		offset += count;
		    	}
		    	fos.close();
		    	
	    		(new File(path)).delete();
	    		
	    		return readed;
		    } 
		    catch (FileNotFoundException e) {
		    	throw new SQLException(e);
	    	}
		    catch (IOException e) {
		    	throw new SQLException(e);
	    	}
		}
		else if("POSTGRES".equals(dbType)) {
			// Postgres, MySQL and DB2 read the column directly as bytes.
			return rset.getBytes("DOC_DATA");
		}
		else if("SQLSERVER".equals(dbType)) {
			try {
		    	// SQL Server reads the Blob stream into an array the same way as Oracle, without a
		    	// temporary file.
		    	Blob blob = rset.getBlob("DOC_DATA");
		    	InputStream is = blob.getBinaryStream();
		    	byte[] readed = new byte[(int)blob.length()];
		    	int offset = 0;
		    	int count;
		    	while (offset < readed.length && (count = is.read(readed, offset, readed.length - offset)) != -1) {
		    		offset += count;
		    	}
		    
	    		return readed;
		    } 
		    catch (IOException e) {
		    	throw new SQLException(e);
	    	}
		}
		else if("MYSQL".equals(dbType)) {
			return rset.getBytes("DOC_DATA");
		}
		else if("DB2".equals(dbType)) {
			return rset.getBytes("DOC_DATA");
		}
		
	    // Reached only for a dbType outside the five handled names.
	    return null;
	}		

}
