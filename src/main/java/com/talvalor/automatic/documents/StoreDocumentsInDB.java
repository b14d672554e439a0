/*
 * Copies documents that still exist only as files into the db_document table. executeClass first
 * lists every document row lacking a db_document entry, using the current connection, then closes
 * it. On a new connection it reads each file under DOCUMENT_STORAGE and encrypts it when
 * encryption is active and a password is set. It then inserts the db_document row and a document
 * version pointing to it, committing per document. Missing or unreadable files are logged and
 * skipped; database errors roll back the current document and stop the run.
 */
package com.talvalor.automatic.documents;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.DbDocumentDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DBDocumentManager;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.DbDocumentVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.CryptUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class StoreDocumentsInDB extends ApiaAbstractClass {

	/**
	 * Picks documents with no db_document row yet, so documents committed by an earlier run are
	 * not selected again.
	 */
	private static String selectUnstoredDocumentsSql =
			"SELECT * FROM document WHERE doc_id_auto NOT IN (SELECT doc_id FROM db_document)";

	@Override
	protected void executeClass() throws BusClassException {

		DBConnection connection = null;

		try {
			Connection currentConnection = this
					.getCurrentConnection();

			Collection<DocumentVo> pendingDocuments = null;

			PreparedStatement pendingDocumentStatement = null;
			ResultSet rs = null;

			pendingDocumentStatement = StatementFactory.getStatement(
					currentConnection,
					StoreDocumentsInDB.selectUnstoredDocumentsSql, true);

			rs = pendingDocumentStatement.executeQuery();

			pendingDocuments = new ArrayList<DocumentVo>();

			// The whole list is collected before any writes, so the select connection can be
			// closed first.
			while (rs.next()) {
				DocumentVo vo = DocumentDAO.getInstance()
						.createDocumentVo(rs);

				vo.setTmpFilePath(Parameters.DOCUMENT_STORAGE + File.separator
						+ vo.getDocPath());

				pendingDocuments.add(vo);
			}

			pendingDocumentStatement.close();
			currentConnection.close();

			connection = DBManagerUtil.getApiaConnection();

			Iterator<DocumentVo> iter = pendingDocuments.iterator();

			while (iter.hasNext()) {

				DocumentVo doc = iter.next();

				try {

					File file = new File(doc.getTmpFilePath());
					// The buffer is sized to the file length. readFully throws EOFException, an
					// IOException, if the file yields fewer bytes, and that is logged and the
					// document skipped.
					byte[] buffer = new byte[(int) file.length()];
					FileInputStream in = new FileInputStream(file);

					new DataInputStream(in).readFully(buffer);
					in.close();

					String encryptionPassword = null;
					DbDocEncriptionVo dbEncryption = null;

					// Encryption needs both the active flag and a non-empty decrypted password;
					// otherwise dbEncryption stays null and the bytes are stored as read.
					if (Parameters.DOC_ENCRIPTION_ACTIVE) {
						encryptionPassword = CryptUtils.decript(Parameters.DOCUMENT_DB_PWD);
						if (encryptionPassword != null
								&& !"".equals(encryptionPassword)) {
							dbEncryption = DocumentService.getInstance()
									.getLastDbDocEncryption(connection,
											doc.getEnvId());
						}
					}

					DbDocumentVo dbDocumentVo = new DbDocumentVo();
					dbDocumentVo.setEnvId(doc.getEnvId());
					dbDocumentVo.setDocId(doc.getDocId());
					dbDocumentVo.setDocData(buffer);
					dbDocumentVo.setDocDataLength(new Integer(0));
					if (encryptionPassword != null
							&& !"".equals(encryptionPassword)) {
						// Guarded by the same password test as the fetch above, so dbEncryption
						// has been looked up whenever this runs. Here the configured password, not
						// the entry's keystr, is passed to encriptText.
						dbDocumentVo.setEncId(dbEncryption.getEncIdAuto());
						DBDocumentManager.encriptText(dbDocumentVo,
								encryptionPassword);
					}
					dbDocumentVo
							.setEntitySyncType(1);
					DbDocumentDAO.getInstance().synchronizeDB(connection,
							dbDocumentVo, "busClass");
					DocVersionVo docVersionVo = new DocVersionVo();
					docVersionVo.setEnvId(doc.getEnvId());
					docVersionVo.setDocId(doc.getDocId());
					docVersionVo.setDocDate(doc.getRegDate());
					docVersionVo.setDocPath(null);
					// Read after synchronizeDB, so the version row gets whatever db document id
					// that call leaves on dbDocumentVo.
					docVersionVo.setDbDocId(dbDocumentVo.getDbDocumentId());
					docVersionVo.setUsrLogin("busClass");
					docVersionVo
							.setEntitySyncType(2);
					DocVersionDAO.getInstance().synchronizeDB(connection,
							docVersionVo, "busClass");

					// Commits per document, so a later failure keeps the documents already stored.
					DBManagerUtil.commit(connection);

				} catch (FileNotFoundException e) {
					LogDispatcher.log("File " + doc.getDocName() + "("
							+ doc.getTmpFilePath() + ") not found",
							LogDispatcher.LOG_TYPE_FILE);

				} catch (IOException e) {
					LogDispatcher.log("Exeption processing file "
							+ doc.getDocName() + "(" + doc.getTmpFilePath()
							+ ") " + e.getMessage(),
							LogDispatcher.LOG_TYPE_FILE);
				}
			}
		} catch (DAOException e) {
			// Rolls back only the document in progress; the finally block closes the connection in
			// every case.
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException ex) {
			}
			throw new BusClassException(e);

		} catch (DogmaException e) {
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException ex) {
			}
			throw new BusClassException(e);

		} catch (SQLException e) {
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException ex) {
			}
			throw new BusClassException(e);
		} finally {
			if (connection != null) {
				DBManagerUtil.close(connection);
			}
		}
	}

}
