/*
 * Decrypts stored documents in place: for each of nine kinds of document link, it selects every
 * db_document row that still has an encryption id, decrypts the stored bytes with the key found
 * for that id and writes the plain bytes back with enc_id cleared. executeClass opens one
 * connection and runs decryptDocuments once per query index, in array order. getQuery2 maps each
 * index to its SELECT, readDocumentBytes reads the column in the way the configured database
 * needs, getDecryptKey fetches the key and updateDocument writes the row. All of these share the
 * one connection, and commits happen every commitBatchSize rows plus once at the end of each pass.
 * Because the update nulls enc_id, rows already handled drop out of the selects on a later run.
 */
package com.talvalor.automatic.documents;

import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DBDocumentManager;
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
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DecryptFromDBAndStoreInDB extends ApiaAbstractClass {
    // Configurable values:
    private static int commitBatchSize = 5;

    /**
     * Indexes 0 to 8 pick a query in getQuery2 and must match its switch cases; executeClass lists
     * them in the order the passes run.
     */
    private static final int BUS_ENT_INST_DOC_INDEX = 0;
    private static final int PRO_INST_DOC_INDEX = 1;

    private static final int BUS_ENT_INST_ATT_INDEX = 2;
    private static final int PRO_INST_ATT_INDEX = 3;

    private static final int BUS_ENT_DOC_INDEX = 4;
    private static final int PRO_DOC_INDEX = 5;
    private static final int TSK_DOC_INDEX = 6;
    private static final int FRM_DOC_INDEX = 7;
    private static final int ENV_DOC_INDEX = 8;

    /**
     * Every query has the same column list and aliases the owning id as objId, so decryptDocuments
     * reads any of them by the same column names. The left join keeps rows whose enc_id has no key
     * row, giving a null keystr, and the last filter skips rows already decrypted.
     */
    private static final String BUS_ENT_INST_DOC_QUERY = "SELECT beid.env_id, beid.bus_ent_inst_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM bus_ent_inst_document beid, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE beid.env_id = d.env_id AND beid.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String PRO_INST_DOC_QUERY = "SELECT pid.env_id, pid.pro_inst_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM pro_inst_document pid, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE pid.env_id = d.env_id AND pid.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String BUS_ENT_INST_ATT_QUERY = "SELECT beia.env_id, beia.att_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM bus_ent_inst_attribute beia, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE beia.env_id = d.env_id AND beia.ent_inst_att_doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String PRO_INST_ATT_QUERY = "SELECT pia.env_id, pia.att_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM pro_inst_attribute pia, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE pia.env_id = d.env_id AND pia.pro_inst_att_doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String BUS_ENT_DOC_QUERY = "SELECT bed.env_id, bed.bus_ent_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM bus_ent_document bed, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE bed.env_id = d.env_id AND bed.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String PRO_DOC_QUERY = "SELECT pd.env_id, pd.pro_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM pro_document pd, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE pd.env_id = d.env_id AND pd.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String TSK_DOC_QUERY = "SELECT td.env_id, td.tsk_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM tsk_document td, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE td.env_id = d.env_id AND td.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    private static final String FRM_DOC_QUERY = "SELECT fd.env_id, fd.frm_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM frm_document fd, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE fd.env_id = d.env_id AND fd.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    /**
     * Environment documents have no separate owner here, so env_id is selected twice and doubles
     * as objId.
     */
    private static final String ENV_DOC_QUERY = "SELECT ed.env_id, ed.env_id AS objId, d.doc_id_auto, d.doc_name, dbd.db_document_id_auto, " +
            "dbd.doc_data, dbd.doc_data_length, dbd.enc_id, dbd.reg_status, dbde.keystr " +
            "FROM env_document ed, document d, db_document dbd " +
            "LEFT OUTER JOIN db_doc_encription dbde ON (dbd.enc_id = dbde.enc_id_auto) " +
            "WHERE ed.env_id = d.env_id AND ed.doc_id = d.doc_id_auto AND d.doc_id_auto = dbd.doc_id " +
            "AND dbd.enc_id IS NOT NULL";

    /**
     * Writes the plain bytes, clears enc_id so the row no longer matches the selects, and sets
     * doc_data_length from the second parameter, which updateDocument fills with 0; both the row
     * id and the env id must match.
     */
    private static final String UPDATE_DOC_DATA_SQL = "UPDATE db_document " +
            "SET doc_data = ?, enc_id = null, doc_data_length = ? " +
            "WHERE db_document_id_auto = ? AND env_id = ?";

    /**
     * Looks up one key row by its id; getDecryptKey reads only its keystr column.
     */
    private static final String ENCRYPTION_KEY_QUERY = "SELECT * " +
            "FROM db_doc_encription " +
            "WHERE enc_id_auto = ?";

    @Override
    protected void executeClass() throws BusClassException {
        // Load commit config value:
        if (getParameter("ROWS_BETWEEN_COMMIT") != null) {
            // A non-numeric value throws here and is only logged, leaving commitBatchSize at
            // whatever it held before.
            try {
                commitBatchSize = new Integer(getParameter("ROWS_BETWEEN_COMMIT").getValueAsString());
                // A number of zero or less falls back to 5, e.g. "0" and "-3" both give 5; this
                // also keeps the modulo in decryptDocuments from dividing by zero.
                if (commitBatchSize <= 0) {
                    commitBatchSize = 5;
                }
            } catch (Exception e) {
                LogDispatcher.log("DecryptFromDBAndStoreInDB: PARAMETER 'ROWS_BETWEEN_COMMIT' IS INVALID", LogDispatcher.LOG_TYPE_DEBUG);
            }
        }

        // Passes run in this order and each commits on its own, so a failure in a later pass
        // leaves the rows of earlier passes committed.
        Integer[] queryIndexes = new Integer[]{BUS_ENT_INST_DOC_INDEX,
                PRO_INST_DOC_INDEX,
                BUS_ENT_INST_ATT_INDEX,
                PRO_INST_ATT_INDEX,
                BUS_ENT_DOC_INDEX,
                PRO_DOC_INDEX,
                TSK_DOC_INDEX,
                FRM_DOC_INDEX,
                ENV_DOC_INDEX};

        DBConnection connection = null;

        try {
            // One connection serves every pass and every key lookup and update inside them; a
            // failure to obtain it surfaces as BusClassException.
            connection = DBManagerUtil.getApiaConnection();

            for (int i = 0; i < queryIndexes.length; i++) {
                decryptDocuments(queryIndexes[i], connection);
            }
        } catch (DogmaException e) {
            throw new BusClassException(e);
        } finally {
            // Errors while closing are swallowed, so a close failure never replaces an exception
            // already thrown from the try block.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (DogmaException e) {
            }
        }
    }

    /**
     * Runs one pass: executes the selected query and, row by row, reads the stored bytes, fetches
     * the key for enc_id, decrypts with DBDocumentManager.decriptText and writes the result back
     * through updateDocument. With a batch size of 5 and 12 rows, commits come after rows 5 and 10
     * and the final commit covers rows 11 and 12; a pass with no rows still commits once.
     * Exceptions end the pass without being rethrown, so executeClass moves on to the next index.
     */
    private void decryptDocuments(Integer queryIndex, DBConnection connection) {
        ResultSet resultSet = null;
        PreparedStatement statement = null;

        try {
            String query = getQuery2(queryIndex);
            statement = StatementFactory.getStatement(ConnectionGetter.getDBConnection(connection), query, true);
            resultSet = statement.executeQuery();

            int rowCount = 0;
            while (resultSet.next()) {
                Integer envId = resultSet.getInt("env_id");
                byte[] docBytes = readDocumentBytes(resultSet);
                Integer docLength = resultSet.getInt("doc_data_length");
                // The key is fetched per row with its own statement on the same connection while
                // this result set is still open.
                String decryptKey = getDecryptKey(connection, resultSet.getInt("enc_id"));
                byte[] decryptedBytes = DBDocumentManager.decriptText(docBytes, docLength, decryptKey);

                updateDocument(connection, queryIndex, resultSet, decryptKey, decryptedBytes, envId);

                rowCount++;
                //PERFORM DATABASE COMMIT
                if (rowCount % commitBatchSize == 0) {
                    connection.commit();
                }
            }

            // Commit for those changes than are less than the commit threshold
            connection.commit();
            statement.close();
        } catch (Exception e) {
            // Only these three exception types roll back the uncommitted batch; for any other
            // exception the pending updates stay on the shared connection and the next commit, in
            // a later pass, includes them.
            if (e instanceof BusClassException || e instanceof SQLException || e instanceof DogmaException) {
                try {
                    connection.rollback();
                } catch (DAOException e1) {
                }
            }
        }
    }

    /**
     * Runs ENCRYPTION_KEY_QUERY for encId, takes keystr from the first row if there is one and
     * passes it through CryptUtils.decript twice, once on reading and once on return; with no
     * matching row, null is what reaches the final call. An SQLException is printed to standard
     * output and yields a null key.
     */
    private String getDecryptKey(DBConnection connection, Integer encId) {
        ResultSet resultSet = null;
        PreparedStatement statement = null;

        try {
            statement = StatementFactory.getStatement(ConnectionGetter.getDBConnection(connection), ENCRYPTION_KEY_QUERY, true);
            statement.setInt(1, encId);
            resultSet = statement.executeQuery();

            String keyStr = null;
            if (resultSet.next())
                keyStr = CryptUtils.decript(resultSet.getString("keystr"));
            statement.close();

            return CryptUtils.decript(keyStr);
        } catch (SQLException e) {
            System.out.println("******************** GETDECRYPTKEY *************************");
            System.out.print(e.getMessage());
            return null;
        }
    }

    /**
     * Maps a query index to its SELECT; an index outside 0 to 8 matches no case and returns null.
     */
    private String getQuery2(int queryIndex) {
        String query = null;
        switch (queryIndex) {
            case BUS_ENT_INST_DOC_INDEX:
                query = BUS_ENT_INST_DOC_QUERY;
                break;
            case PRO_INST_DOC_INDEX:
                query = PRO_INST_DOC_QUERY;
                break;
            case BUS_ENT_INST_ATT_INDEX:
                query = BUS_ENT_INST_ATT_QUERY;
                break;
            case PRO_INST_ATT_INDEX:
                query = PRO_INST_ATT_QUERY;
                break;
            case BUS_ENT_DOC_INDEX:
                query = BUS_ENT_DOC_QUERY;
                break;
            case PRO_DOC_INDEX:
                query = PRO_DOC_QUERY;
                break;
            case TSK_DOC_INDEX:
                query = TSK_DOC_QUERY;
                break;
            case FRM_DOC_INDEX:
                query = FRM_DOC_QUERY;
                break;
            case ENV_DOC_INDEX:
                query = ENV_DOC_QUERY;
                break;
        }

        return query;
    }

    /**
     * Writes the decrypted bytes for the row the result set is positioned on, keyed by its
     * db_document_id_auto and envId. On SQLException it rolls back the shared connection, which
     * also discards earlier uncommitted rows of the current batch, and returns normally so the
     * pass continues with the next row.
     */
    private void updateDocument(DBConnection connection, Integer queryIndex, ResultSet resultSet, String decryptKey, byte[] decryptedBytes, Integer envId) {
        PreparedStatement statement;
        try {
            statement = StatementFactory.getStatement(ConnectionGetter.getDBConnection(connection), UPDATE_DOC_DATA_SQL, true);
            statement.setBytes(1, decryptedBytes);
            statement.setInt(2, 0);
            statement.setInt(3, resultSet.getInt("db_document_id_auto"));
            statement.setInt(4, envId);
            statement.executeUpdate();
            statement.close();
        } catch (SQLException e) {
            try {
                connection.rollback();
            } catch (DAOException e1) {
            }
        }
    }

    /**
     * Returns a byte array with a document's bytes
     */
    private byte[] readDocumentBytes(ResultSet resultSet) throws SQLException {
        // Chooses how to read doc_data by the configured database implementation; a value that
        // matches no branch returns null.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            try {
                FileOutputStream fos = null;
                String strFile = "";
                // The temporary file name is built from the current time in milliseconds; the file
                // receives a copy of the bytes as they are read and is deleted once reading ends.
                strFile = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "-temporal.doc";
                fos = new FileOutputStream(strFile);

                Blob blob = resultSet.getBlob("doc_data");
                InputStream is = blob.getBinaryStream();

                // The buffer is sized from the blob length; the loop reads until the buffer is
                // full or the stream ends, so a stream shorter than the length leaves zero bytes
                // at the tail.
                int size = (int) blob.length();
                byte[] buff = new byte[size];
                int read = -1;
                int offset = 0;
                while (offset < size && (read = is.read(buff, offset, size - offset)) != -1) {
                    fos.write(buff, offset, read);
                    offset += read;
                }
                fos.close();
                new File(strFile).delete();

                return buff;
            } catch (FileNotFoundException e) {
                // A failure to create the temporary file or to read the stream yields null instead
                // of an exception, and that null is then passed on to decryption.
                return null;
            } catch (IOException e) {
                return null;
            }
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            // This driver returns the whole column as a byte array directly, with no streaming.
            return resultSet.getBytes("doc_data");
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            try {
                Blob blob = resultSet.getBlob("doc_data");
                InputStream is = blob.getBinaryStream();

                int size = (int) blob.length();
                byte[] buff = new byte[size];
                int offset = 0;
                int read = -1;
                // Same fill loop as the other blob branch, without the temporary file copy.
                while (offset < size && (read = is.read(buff, offset, size - offset)) != -1) {
                    offset += read;
                }

                return buff;
            } catch (IOException e) {
                return null;
            }
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return resultSet.getBytes("doc_data");
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return resultSet.getBytes("doc_data");
        }

        return null;
    }

    // Inner class to get the real connection from DBConnection:
    public static class ConnectionGetter extends ConnectionDAO {
        /**
         * Delegates to ConnectionDAO.getDBConnection to obtain the java.sql.Connection behind a
         * DBConnection, which StatementFactory needs to prepare each statement.
         */
        public static Connection getDBConnection(DBConnection dbConnection) {
            return ConnectionDAO.getDBConnection(dbConnection);
        }
    }
}
