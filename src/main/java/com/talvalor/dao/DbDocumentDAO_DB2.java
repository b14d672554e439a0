/*
 * Writes and reads database-document rows on DB2. synchronizeDB routes a value object, by its
 * entity sync type 1 to 6, to insert, insert-or-update, update, compare-then-update, physical
 * delete or logical delete, and then resets the type to 0. SQL text comes from the DbDocumentDAO
 * resource bundle at class load, and one shared instance is handed out. Inserts take a fresh id
 * from ObjectIDGenerator. Every write except physical delete stamps user, status and current time
 * into the row, and insert and update also copy those values back into the value object. Reads
 * build value objects from result rows through createDbDocumentVo.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DbDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class DbDocumentDAO_DB2 extends DbDocumentDAO {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static DbDocumentDAO_DB2 instance = new DbDocumentDAO_DB2();
    
    private static I18N i18n = new I18N("com.talvalor.dao.DbDocumentDAO");
    
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
      
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * This reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement.
     * It binds the same seven values in the same order, with the status fixed at 1.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
    
    private static String sqlGetDbDoc = i18n.getString("SQL_GET_DB_DOC");

    /**
     * Return a singleton instance of this class
     * @return an instance of this class
     */
    public static DbDocumentDAO getInstance() {
        return instance;
    }
    
    @Override
    public void synchronizeDB(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException { 
        // Types 1 to 4 are tested in one chain, and types 5 and 6 in a second one. None of the
        // called methods changes the sync type, so at most one action runs per call. Any other
        // value, including 0, runs nothing.
        if (dbDocumentVo.getEntitySyncType() == 1) {
            insertDocument(conn, dbDocumentVo, user);
        }
        else if (dbDocumentVo.getEntitySyncType() == 2) {
            createOrUpdateDocument(conn, dbDocumentVo, user);
        }
        else if (dbDocumentVo.getEntitySyncType() == 3) {
            updateDocument(conn, dbDocumentVo, user);
        }
        else if (dbDocumentVo.getEntitySyncType() == 4) {
            updateDocumentIfNotCompared(conn, dbDocumentVo, user);
        }
        if (dbDocumentVo.getEntitySyncType() == 5) {
            deleteDocument(conn, dbDocumentVo, user);
        }
        else if (dbDocumentVo.getEntitySyncType() == 6) {
            deleteDocumentLogical(conn, dbDocumentVo, user);
        }
        // The reset means a second call with the same object writes nothing. If an action throws,
        // this line is skipped and the type is kept.
        dbDocumentVo.setEntitySyncType(0);
    }
    
    /**
     * Binds nine values in this order: id, environment, document id, data, data length, encoding
     * id, user, status and date. SQL_CREATE must list its placeholders to match.
     */
    private void insertDocument(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);   
            // Generate and store a new ID for the current dbDocumentVo
            dbDocumentVo.setDbDocumentId(ObjectIDGenerator.getObjectId("DbDocumentVo"));
            // The id was just generated, so the null branch is taken only if the generator returns
            // null.
            if (dbDocumentVo.getDbDocumentId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getDbDocumentId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            if (dbDocumentVo.getEnvId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getEnvId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            // The document id and data length have no null branch, so the value object must carry
            // both.
            pstmt.setInt(++currentIndex, dbDocumentVo.getDocId());
            pstmt.setBytes(++currentIndex, dbDocumentVo.getDocData());
            pstmt.setInt(++currentIndex, dbDocumentVo.getDocDataLength());
            if (dbDocumentVo.getEncId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getEncId()); else pstmt.setNull(++currentIndex, Types.INTEGER);
            // Fill in the control fields.
            dbDocumentVo.setRegUser(user);
            pstmt.setString(++currentIndex, dbDocumentVo.getRegUser()); 
            // Status 0 marks a live row. The logical delete writes 1, which createOrUpdateDocument
            // treats as a reason to rewrite the row.
            dbDocumentVo.setRegStatus(0);
            pstmt.setInt(++currentIndex, dbDocumentVo.getRegStatus());
            // The same Date is stored in the value object and in the timestamp, so both record the
            // same instant.
            dbDocumentVo.setRegDate(new Date());
            Timestamp timestamp = new Timestamp(dbDocumentVo.getRegDate().getTime());
            pstmt.setTimestamp(++currentIndex, timestamp);
            pstmt.executeUpdate();    
        }
        catch (SQLException se) {
            // String.valueOf prints "null" if the failure happened before a statement was
            // obtained.
            throw new DAOException(se, String.valueOf(pstmt));
        } 
        finally {
            try {
                if (pstmt != null)
                    pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }
    
    /**
     * Looks the row up by the object's id. If no row exists, it inserts, and the insert replaces
     * the id with a newly generated one.
     */
    private void createOrUpdateDocument(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        DbDocumentVo fromDB = getDbDocumentVo(conn, dbDocumentVo.getDbDocumentId());
        if (fromDB == null) {
            insertDocument(conn, dbDocumentVo, user);
        }
        else if (!fromDB.isSame(dbDocumentVo) || fromDB.getRegStatus().intValue() == 1) {
            updateDocument(conn, dbDocumentVo, user);
        }
    }
    
    /**
     * Binds environment, data, length, user, status and timestamp, with the id last as the row
     * key. The control values are also copied into the value object.
     */
    private void updateDocument(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            // The environment id is unboxed with no null branch, so it must be set.
            pstmt.setInt(++currentIndex, dbDocumentVo.getEnvId());
            pstmt.setBytes(++currentIndex, dbDocumentVo.getDocData());
            pstmt.setInt(++currentIndex, dbDocumentVo.getDocDataLength());
            dbDocumentVo.setRegUser(user);
            pstmt.setString(++currentIndex, dbDocumentVo.getRegUser());
            dbDocumentVo.setRegStatus(0);
            pstmt.setInt(++currentIndex, dbDocumentVo.getRegStatus());
            dbDocumentVo.setRegDate(new Date());
            Timestamp timestamp = new Timestamp(dbDocumentVo.getRegDate().getTime());
            pstmt.setTimestamp(++currentIndex, timestamp);
            if (dbDocumentVo.getDbDocumentId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getDbDocumentId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            pstmt.execute();  
        } 
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } 
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }   
    }
    
    /**
     * Sends the id, environment, data, length and current status to the comparison query. Any
     * returned row skips the write; only an empty result calls updateDocument, which runs while
     * this statement is still open.
     */
    private void updateDocumentIfNotCompared(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (dbDocumentVo.getDbDocumentId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getDbDocumentId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            pstmt.setInt(++currentIndex, dbDocumentVo.getEnvId());
            pstmt.setBytes(++currentIndex, dbDocumentVo.getDocData());
            pstmt.setInt(++currentIndex, dbDocumentVo.getDocDataLength());
            if (dbDocumentVo.getRegStatus() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getRegStatus()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                updateDocument(conn, dbDocumentVo, user);
            }
        } 
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } 
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        } 
    }

    /**
     * Removes the row by id only. No control fields are written, and the user argument does not
     * reach the statement.
     */
    private void deleteDocument(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
            if (dbDocumentVo.getDbDocumentId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getDbDocumentId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            pstmt.execute();   
        } 
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } 
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }
    
    /**
     * Rewrites the row with status 1 rather than removing it. The value object's status, user and
     * date are left as they were.
     */
    private void deleteDocumentLogical(DBConnection conn, DbDocumentVo dbDocumentVo, String user) throws DAOException {
        PreparedStatement pstmt = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            pstmt.setInt(++currentIndex, dbDocumentVo.getEnvId());
            pstmt.setBytes(++currentIndex, dbDocumentVo.getDocData());
            pstmt.setInt(++currentIndex, dbDocumentVo.getDocDataLength());
            pstmt.setString(++currentIndex, user);
            pstmt.setInt(++currentIndex, 1); // regStatus
            // The current time is taken for the statement only and is not stored in the value
            // object.
            Timestamp timestamp = new Timestamp(new Date().getTime());
            pstmt.setTimestamp(++currentIndex, timestamp);
            if (dbDocumentVo.getDbDocumentId() != null) pstmt.setInt(++currentIndex, dbDocumentVo.getDbDocumentId()); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            pstmt.execute(); 
        } 
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } 
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }
    
    /**
     * Get the dbDocumentVo for this DAO.
     * 
     * @param conn the connection to database
     * @param dbDocumentId the id to find
     * @return a dbDocumentVo
     */
    @Override
    public DbDocumentVo getDbDocumentVo(DBConnection conn, Integer dbDocumentId) throws DAOException {
        // Returns the first row matching the id, or null when none does. A null id is bound as SQL
        // NULL.
        DbDocumentVo vo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int currentIndex = 0;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (dbDocumentId != null) pstmt.setInt(++currentIndex, dbDocumentId); else pstmt.setNull(++currentIndex, Types.INTEGER); 
            rs = pstmt.executeQuery();
            if (rs.next()) {
                vo = createDbDocumentVo(conn, rs);
            }
        }
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        }
        finally {
            try {
                pstmt.close();
            }
            catch (SQLException se) {
                throw new DAOException(se);
            }
        }
        return vo;
    }
    
    /**
     * Saturates the dbDocumentVo value object with values obtained from the ResultSet.
     * 
     * @param conn the connection to database
     * @param rs the current result set
     * @return a dbDocumentVo
     * @throws DAOException
     * @throws SQLException
     */
    protected DbDocumentVo createDbDocumentVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        // The string checks tell SQL NULL apart from zero, because getInt and similar getters
        // return 0 for NULL. ENV_ID and DOC_ID have no such check, so NULL becomes 0.
        DbDocumentVo dbDocumentVo = new DbDocumentVo();
        
        if (rs.getString("DB_DOCUMENT_ID_AUTO") != null) {
            dbDocumentVo.setDbDocumentId(rs.getInt("DB_DOCUMENT_ID_AUTO"));
        }       
        dbDocumentVo.setEnvId(rs.getInt("ENV_ID"));
        dbDocumentVo.setDocId(rs.getInt("DOC_ID"));
        dbDocumentVo.setDocData(rs.getBytes("DOC_DATA"));
        if (rs.getString("ENC_ID") != null) {
        	// The driver's string form is parsed as an integer. For example, "1024" becomes 1024,
        	// and text that is not a plain integer throws NumberFormatException.
        	dbDocumentVo.setEncId(Integer.valueOf(rs.getString("ENC_ID")));
        }
        if (rs.getString("DOC_DATA_LENGTH") != null) {
        	dbDocumentVo.setDocDataLength(Integer.valueOf(rs.getString("DOC_DATA_LENGTH")));
        }           
        dbDocumentVo.setRegUser(rs.getString("REG_USER"));
		// When REG_STATUS is NULL, the status is left unset on the new object.
		if (rs.getString("REG_STATUS") != null) {
			dbDocumentVo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		dbDocumentVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return dbDocumentVo;
    }
    
    @Override
    public DbDocumentVo getDbDocumentVo(DBConnection conn, Integer docId, Integer envId) throws DAOException{
        // Both ids are unboxed by setInt, so neither may be null. The method returns the first
        // matching row, or null when there is none.
        DbDocumentVo resultVo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), sqlGetDbDoc, true);
            pstmt.setInt(1, docId);
            pstmt.setInt(2, envId);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                resultVo = createDbDocumentVo(conn, rs);
            } 
        }
        catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());   
        }
        finally {
            try {
                pstmt.close();
            }
            catch(SQLException se){
                throw new DAOException(se);
            }
        }
        return resultVo;
    }       

}
