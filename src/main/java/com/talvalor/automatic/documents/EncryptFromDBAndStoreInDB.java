/*
 * Encrypts document contents already held in the db_document table, in place. executeClass checks
 * the encryption settings and reads the commit interval. It then runs processBatch once per
 * document kind, in querys order, on a single connection. For each kind, getBatchQuery supplies a
 * select of rows whose enc_id is still null, and readDocData pulls the bytes in a way chosen by
 * the database type. The environment's latest key encrypts them, and updateDocumentRow writes them
 * back with that key's id. The update statement is prepared once, shared across all kinds and
 * closed with the connection at the end.
 */
package com.talvalor.automatic.documents;

import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DBDocumentManager;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.DbDocumentVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EncryptFromDBAndStoreInDB extends ApiaAbstractClass {

	/**
	 * Rows between commits. It is static, so a value read from ROWS_BETWEEN_COMMIT stays for later
	 * runs in the same JVM until set again, and it falls back to 5 when the parameter is zero or
	 * negative.
	 */
	private static int batchSize = 5;

	/**
	 * Kind codes double as indexes into queryNames and as case labels in getBatchQuery, so the
	 * order 0..8 must stay aligned with both.
	 */
	private static final int busEntInstanceKind = 0;
	private static final int proInstanceKind = 1;
	private static final int busEntInstAttributeKind = 2;
	private static final int proInstAttributeKind = 3;
	private static final int busEntityKind = 4;
	private static final int processKind = 5;
	private static final int taskKind = 6;
	private static final int formKind = 7;
	private static final int environmentKind = 8;

	/**
	 * Each kind query joins a link table to document and db_document and keeps only rows whose
	 * enc_id is null. Because the update sets enc_id, rows committed by an interrupted earlier run
	 * are skipped next time. With enc_id null the outer join never matches, so keystr is always
	 * null here.
	 */
	private static final String busEntInstDocumentsQuery = "SELECT beid.env_id, beid.bus_ent_inst_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM bus_ent_inst_document beid, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE beid.env_id = d.env_id"
			+ " AND beid.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String proInstDocumentsQuery = "SELECT pid.env_id, pid.pro_inst_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM pro_inst_document pid, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE pid.env_id = d.env_id"
			+ " AND pid.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String busEntInstAttributeDocumentsQuery = "SELECT beia.env_id, beia.att_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM bus_ent_inst_attribute beia, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE beia.env_id = d.env_id"
			+ " AND beia.ent_inst_att_doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String proInstAttributeDocumentsQuery = "SELECT pia.env_id, pia.att_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM pro_inst_attribute pia, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE pia.env_id = d.env_id"
			+ " AND pia.pro_inst_att_doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String busEntDocumentsQuery = "SELECT bed.env_id, bed.bus_ent_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM bus_ent_document bed, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE bed.env_id = d.env_id"
			+ " AND bed.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String proDocumentsQuery = "SELECT pd.env_id, pd.pro_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM pro_document pd, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE pd.env_id = d.env_id"
			+ " AND pd.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String taskDocumentsQuery = "SELECT td.env_id, td.tsk_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM tsk_document td, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE td.env_id = d.env_id"
			+ " AND td.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	private static final String formDocumentsQuery = "SELECT fd.env_id, fd.frm_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM frm_document fd, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE fd.env_id = d.env_id"
			+ " AND fd.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	/**
	 * objId repeats env_id for environment-level documents.
	 */
	private static final String environmentDocumentsQuery = "SELECT ed.env_id, ed.env_id AS objId,"
			+ " d.doc_id_auto, d.doc_name,"
			+ " dbd.db_document_id_auto, dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr"
			+ " FROM env_document ed, document d, db_document dbd LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto)"
			+ " WHERE ed.env_id = d.env_id"
			+ " AND ed.doc_id = d.doc_id_auto"
			+ " AND d.doc_id_auto = dbd.doc_id"
			+ " AND dbd.enc_id IS NULL";

	/**
	 * Both db_document_id_auto and env_id restrict the update to the one row just read.
	 */
	private static final String updateDocumentSql = "UPDATE db_document SET doc_data = ?, enc_id = ?, doc_data_length = ?"
			+ " WHERE db_document_id_auto = ? AND env_id = ?";

	private static final String selectEncryptionKeysSql = "SELECT * FROM db_doc_encription ORDER BY enc_id_auto DESC";

	/**
	 * Processing order of the kinds; each entry is passed to processBatch as the batch index.
	 */
	Integer[] querys = { busEntInstanceKind, proInstanceKind,
			busEntInstAttributeKind, proInstAttributeKind, busEntityKind,
			processKind, taskKind, formKind, environmentKind };

	String[] queryNames = { "BUS_ENT_INSTANCE", "PRO_INSTANCE",
			"BUS_ENT_INST_ATTRIBUTE", "PRO_INST_ATTRIBUTE", "BUS_ENTITY",
			"PROCESS", "TASK", "FORM", "ENVIRONMENT" };

	private String encryptionPassword = null;

	private PreparedStatement updateStatement = null;
	private PreparedStatement pendingStatement = null;

	@Override
	protected void executeClass() throws BusClassException {

		// Decrypted configured password; it is checked for null below and passed on to
		// updateDocumentRow.
		this.encryptionPassword = CryptUtils.decript(Parameters.DOCUMENT_DB_PWD);

		if (!Parameters.DOC_ENCRIPTION_ACTIVE){
			throw new BusClassException(
				"Can't encrypt database documents, wrong configuration. Check Administration - Parameters - Doc / Loc settings.");
		}

		if (this.encryptionPassword == null){
			throw new BusClassException(
				"Can't encrypt database documents (encryption password required), wrong configuration. Check Administration - Parameters - Doc / Loc settings.");
		}

		// A non-numeric value makes new Integer throw; the catch only logs, leaving batchSize at
		// its previous value.
		try {
			if (this.getParameter("ROWS_BETWEEN_COMMIT") != null) {
				EncryptFromDBAndStoreInDB.batchSize = new Integer(
						this.getParameter("ROWS_BETWEEN_COMMIT").getValueAsString())
						.intValue();

				if (EncryptFromDBAndStoreInDB.batchSize <= 0) {
					EncryptFromDBAndStoreInDB.batchSize = 5;
				}
			}
		} catch (Exception e) {
			LogDispatcher.log(
					"EncryptFromDBAndStoreInDB: PARAMETER 'ROWS_BETWEEN_COMMIT' IS INVALID",
					LogDispatcher.LOG_TYPE_DEBUG);
		}

		DBConnection connection = null;

		try {
			connection = DBManagerUtil.getApiaConnection();
			// Kinds run one after another on one connection, and a failure in any kind stops the
			// rest.
			for (int i = 0; i < querys.length; i++) {
				this.processBatch(querys[i], connection);
			}

		} catch (Exception e) {
			// Rolls back only the rows since the last commit; batches already committed stay
			// encrypted.
			try {
				connection.rollback();
			} catch (DAOException e1) {
			}

			throw new BusClassException(e);
		} finally {

			// updateStatement is shared across every processBatch call, so it is closed here
			// rather than per batch.
			try {
				if (pendingStatement != null) {
					pendingStatement.close();
				}
			} catch (java.sql.SQLException e1) {
			}

			try {
				if (updateStatement != null) {
					updateStatement.close();
				}
			} catch (java.sql.SQLException e1) {
			}

			try {
				if (connection != null) {
					connection.close();
				}
			} catch (DogmaException ex) {
			}
		}
	}

	/**
	 * Encrypts and rewrites every pending row of one kind. It commits every batchSize rows and
	 * once more after the loop for the remainder. For example, batchSize 3 and 7 rows commits
	 * after rows 3 and 6, then row 7 at the end. Any exception is wrapped in DogmaException, and
	 * the select statement is closed either way.
	 */
	private void processBatch(Integer batch, DBConnection connection)
			throws DogmaException {

		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			String selectSql = this.getBatchQuery(batch);

			statement = StatementFactory.getStatement(
					EncryptFromDBAndStoreInDB.ConnectionGetter
									.getDBConnection(connection), selectSql, true);

			rs = statement.executeQuery();

			int commitCounter = 0;

			while (rs.next()) {

				Integer envId = rs.getInt("env_id");
				Integer docId = rs.getInt("doc_id_auto");

				byte[] doc = this.readDocData(rs);

				// The latest encryption entry is fetched per row for that row's environment, so
				// rows of different environments can get different keys.
				DbDocEncriptionVo dbEncryption = DocumentService.getInstance()
						.getLastDbDocEncryption(connection, envId);

				DbDocumentVo dbDocumentVo = new DbDocumentVo();
				dbDocumentVo.setEnvId(envId);
				dbDocumentVo.setDocId(docId);
				dbDocumentVo.setDocData(doc);
				dbDocumentVo.setEncId(dbEncryption.getEncIdAuto());
				// The decrypted keystr of that entry is the key given to encriptText;
				// updateDocumentRow then reads the data and length back from this vo.
				DBDocumentManager.encriptText(dbDocumentVo, CryptUtils.decript(dbEncryption.getKeyStr()));

				this.updateDocumentRow(connection, batch, dbDocumentVo, rs, this.encryptionPassword);

				commitCounter++;

				if (commitCounter % EncryptFromDBAndStoreInDB.batchSize == 0) {

					connection.commit();
					this.addMessage("Commited "
									+ commitCounter
									+ " rows from batch  "
									+ queryNames[batch.intValue()]
									+ ". Batch " + batch + " of 9.");

				}
			}

			// The final commit covers rows after the last multiple of batchSize. It also runs when
			// the kind had no rows, reporting 0.
			connection.commit();
			this.addMessage("Commited " + commitCounter
							+ " rows from batch  "
							+ queryNames[batch.intValue()]
							+ ". Batch " + batch + " of 9.");

		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}

			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Maps a kind code to its select; any code outside 0..8 returns null.
	 */
	private String getBatchQuery(int kind) {

		String sql = null;

		switch (kind) {
		case (busEntInstanceKind):
			sql = EncryptFromDBAndStoreInDB.busEntInstDocumentsQuery;
			break;

		case (proInstanceKind):
			sql = EncryptFromDBAndStoreInDB.proInstDocumentsQuery;
			break;

		case (busEntInstAttributeKind):
			sql = EncryptFromDBAndStoreInDB.busEntInstAttributeDocumentsQuery;
			break;

		case (proInstAttributeKind):
			sql = EncryptFromDBAndStoreInDB.proInstAttributeDocumentsQuery;
			break;

		case (busEntityKind):
			sql = EncryptFromDBAndStoreInDB.busEntDocumentsQuery;
			break;

		case (processKind):
			sql = EncryptFromDBAndStoreInDB.proDocumentsQuery;
			break;

		case (taskKind):
			sql = EncryptFromDBAndStoreInDB.taskDocumentsQuery;
			break;

		case (formKind):
			sql = EncryptFromDBAndStoreInDB.formDocumentsQuery;
			break;

		case (environmentKind):
			sql = EncryptFromDBAndStoreInDB.environmentDocumentsQuery;
			break;

		}

		return sql;

	}

	/**
	 * Prepares the update on first use and reuses it for all later rows and kinds. The row id
	 * comes from the current result-set row, while data, encryption id, length and environment
	 * come from the encrypted vo.
	 */
	private void updateDocumentRow(DBConnection connection, Integer kind, DbDocumentVo dbDocVo,
			ResultSet rs, String encPassword) throws SQLException {

		if (this.updateStatement == null) {

			this.updateStatement = StatementFactory
					.getStatement(
							EncryptFromDBAndStoreInDB.ConnectionGetter
									.getDBConnection(connection),
							EncryptFromDBAndStoreInDB.updateDocumentSql, true);
		}

		updateStatement.setBytes(1, dbDocVo.getDocData());
		updateStatement.setInt(2, dbDocVo.getEncId());
		updateStatement.setInt(3, dbDocVo.getDocDataLength());
		updateStatement.setInt(4, rs.getInt("db_document_id_auto"));
		updateStatement.setInt(5, dbDocVo.getEnvId());

		updateStatement.executeUpdate();

	}

	/**
	 * Reads the doc_data column in the way set by Configuration.DB_IMPLEMENTATION. An unrecognised
	 * implementation, or an IO failure in the blob branches, returns null.
	 */
	private byte[] readDocData(ResultSet rs) throws SQLException {

		byte[] doc = null;

		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			try {

				FileOutputStream out = null;

				// The temp file is named from the current millisecond under TMP_FILE_STORAGE and
				// is deleted right after the copy.
				String nomTemporal = Parameters.TMP_FILE_STORAGE
						+ File.separator + System.currentTimeMillis()
						+ "-temporal.doc";

				out = new FileOutputStream(nomTemporal);

				java.sql.Blob blob = rs.getBlob("doc_data");
				InputStream inStream = blob.getBinaryStream();
				// The array is sized from the blob length and filled by repeated reads, since one
				// read may return fewer bytes. The loop stops when the array is full or at end of
				// stream; a 10000-byte blob might arrive as 8192 then 1808 bytes.
				doc = new byte[(int) blob.length()];
				byte[] buff = doc;
				int len = -1;
				int off = 0;
				while (off < buff.length && (len = inStream.read(buff, off, buff.length - off)) != -1) {
					out.write(buff, off, len);
					off += len;
				}
				out.close();
				(new File(nomTemporal)).delete();

			} catch (FileNotFoundException fe) {
				doc = null;
			} catch (IOException e) {
				doc = null;
			}
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			doc = rs.getBytes("doc_data");
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			// Same sized-array fill as the Oracle branch, without the temp file copy.
			try {
				java.sql.Blob blob = rs.getBlob("doc_data");
				InputStream inStream = blob.getBinaryStream();
				doc = new byte[(int) blob.length()];
				int off = 0;
				int len;
				while (off < doc.length && (len = inStream.read(doc, off, doc.length - off)) != -1) {
					off += len;
				}
			} catch (IOException e) {
				doc = null;
			}
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			doc = rs.getBytes("doc_data");
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			doc = rs.getBytes("doc_data");
		}
		return doc;
	}

	/**
	 * Static helper that delegates to ConnectionDAO.getDBConnection to get the java.sql.Connection
	 * behind a DBConnection, which StatementFactory needs.
	 */
	public static class ConnectionGetter extends ConnectionDAO {
		public static Connection getDBConnection(DBConnection connection) {
			return ConnectionDAO.getDBConnection(connection);
		}
	}
}
