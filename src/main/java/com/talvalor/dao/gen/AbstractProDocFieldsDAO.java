/*
 * Maps ProDocFieldsVo objects to one table row keyed by the pair envId and proId, and keeps an
 * audit trail in a log table. synchronizeDB is the entry point: it reads the VO's entitySyncType
 * code, sends it to an insert, save, update, compare-then-update, physical delete or status-only
 * delete, and then resets the code to 0. Each statement that changes the table is followed by
 * insertLog with an operation letter, and insertLog writes only when Parameters.mustLog() is true.
 * getProDocFieldsVo and the two createProDocFieldsVo methods turn a result row back into a VO.
 * saveProDocFields depends on that read to choose between inserting and updating.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProDocFieldsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each method here calls the inherited getDBConnection on the DBConnection passed by the caller,
 * and hands the result to StatementFactory. The class declares no instance fields of its own; all
 * its SQL text lives in the static constants below.
 */
public abstract class AbstractProDocFieldsDAO extends ConnectionDAO {

    /**
     * Static initializers run in textual order, so this field must stay declared above the SQL
     * constants that read from it. Each constant is looked up once by key from this bundle when
     * the class is initialized, not on each call.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.gen.ProDocFieldsDAO");
    
    /**
     * Insert with 36 placeholders. Positions 1 and 2 are envId and proId, 3 to 33 are the object
     * and the field and description columns, and 34 to 36 are user, status and date. This is the
     * order insertProDocFields binds.
     */
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");    

    /**
     * Two placeholders, envId then proId. getProDocFieldsVo uses only the first row it returns.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * updateProDocFields binds the three reg values first at 1 to 3, the data at 4 to 34, and the
     * key last at 35 and 36.
     */
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

    /**
     * Read from the SQL_REMOVE key. deleteProDocFields binds only the two key values.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    /**
     * Read from the same SQL_UPDATE key as SQL_UPDATE, so both constants hold the same text. This
     * is why markProDocFieldsDeleted binds its 36 parameters in updateProDocFields' order, with
     * status fixed at 1.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

    /**
     * Compare query with 34 placeholders: the key, the object, all fields and descriptions, then
     * the status. updateIfChanged treats any returned row as a match.
     */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    
    /**
     * Log insert with 37 placeholders. The first 36 follow SQL_CREATE's order, and the operation
     * letter is at 37.
     */
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * Synchronize Database using the status information in the
     * entitySyncType bean property.
     * @param proDocFieldsVo   The value object to synchronize
     * @throws DAOException  Unable to synchronize the object
     */
    public void synchronizeDB(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException
    {
        // If the object is marked as NEW, insert it into the database
        if (proDocFieldsVo.getEntitySyncType() == 1)
        {
            // Codes 1 to 4 sit in one if-else chain and codes 5 and 6 in a second chain. Because
            // the code holds one value, a VO reaches at most one writer. For example, code 3 calls
            // updateProDocFields and then fails both tests of the second chain. Code 0, or any
            // value above 6, writes nothing but still reaches the reset.
            insertProDocFields(dbConnection,proDocFieldsVo,loguser);
        }
        // If the object is marked as SAVED, persist it into the database
        else if (proDocFieldsVo.getEntitySyncType() == 2)
        {
            // Save reads the stored row first. That costs one extra query, but it works whether or
            // not the key already exists.
            saveProDocFields(dbConnection,proDocFieldsVo,loguser);
        }
        // If the object is marked as UPDATED, update it in the database
        else if (proDocFieldsVo.getEntitySyncType() == 3)
        {
            // Writes without reading the stored row first.
            updateProDocFields(dbConnection,proDocFieldsVo,loguser);
        }
        // If the object is marked as UPDATED_IF_CHANGED, update it only if the values in the database differ
        else if (proDocFieldsVo.getEntitySyncType() == 4)
        {
            // Runs the compare query first and updates only when it finds no identical row.
            updateIfChanged(dbConnection,proDocFieldsVo,loguser);
        }
        // If the object is marked as DELETED, delete it from the database
        if (proDocFieldsVo.getEntitySyncType() == 5)
        {
			// This chain starts with a plain if rather than else if. It still cannot dispatch
			// twice, because codes 1 to 4 never equal 5 or 6. Code 5 removes the row.
			deleteProDocFields(dbConnection,proDocFieldsVo,loguser);
        }
        else if (proDocFieldsVo.getEntitySyncType() == 6)
        {
			// Code 6 keeps the row but stores status 1, the value saveProDocFields treats as
			// needing a rewrite. The reset to 0 follows only if the chosen writer returns: a
			// DAOException leaves the code unchanged, so a later call repeats the same operation.
			markProDocFieldsDeleted(dbConnection,proDocFieldsVo,loguser);
        }
        // Restore its state to UNCHANGED after synchronization is performed
        proDocFieldsVo.setEntitySyncType(0);
    }

  


    /**
     * Convenience method to insert a row into the database representing the data in the specified
     * proDocFieldsVo parameter.
     * @param proDocFieldsVo   The value object to insert
     * @throws DAOException  Unable to insert the object
     */
    private void insertProDocFields(DBConnection dbConn, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {
        // Declared outside the try so that the catch and finally blocks can reach it.
        PreparedStatement stmt = null;

        try {
            // The statement is prepared on whatever connection getDBConnection derives from the
            // caller's DBConnection. insertLog later uses that same DBConnection.
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE,true);

            // Key properties are nullable Integers. A null is bound with setNull as INTEGER,
            // because calling intValue() on null would throw NullPointerException.
            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(1, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(2, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            // Positions 3 to 33 follow the order object, FIELD1 to FIELD15, then FIELD1_DESC to
            // FIELD15_DESC. Field n sits at n+2 and its description at n+18; for example FIELD10
            // is at 12 and FIELD10_DESC at 28.
            stmt.setString(3, proDocFieldsVo.getProDocObj());
            stmt.setString(4, proDocFieldsVo.getProDocField1());
            stmt.setString(5, proDocFieldsVo.getProDocField2());
            stmt.setString(6, proDocFieldsVo.getProDocField3());
            stmt.setString(7, proDocFieldsVo.getProDocField4());
            stmt.setString(8, proDocFieldsVo.getProDocField5());
            stmt.setString(9, proDocFieldsVo.getProDocField6());
            stmt.setString(10, proDocFieldsVo.getProDocField7());
            stmt.setString(11, proDocFieldsVo.getProDocField8());
            stmt.setString(12, proDocFieldsVo.getProDocField9());
            stmt.setString(13, proDocFieldsVo.getProDocField10());
            stmt.setString(14, proDocFieldsVo.getProDocField11());
            stmt.setString(15, proDocFieldsVo.getProDocField12());
            stmt.setString(16, proDocFieldsVo.getProDocField13());
            stmt.setString(17, proDocFieldsVo.getProDocField14());
            stmt.setString(18, proDocFieldsVo.getProDocField15());
            stmt.setString(19, proDocFieldsVo.getProDocField1Desc());
            stmt.setString(20, proDocFieldsVo.getProDocField2Desc());
            stmt.setString(21, proDocFieldsVo.getProDocField3Desc());
            stmt.setString(22, proDocFieldsVo.getProDocField4Desc());
            stmt.setString(23, proDocFieldsVo.getProDocField5Desc());
            stmt.setString(24, proDocFieldsVo.getProDocField6Desc());
            stmt.setString(25, proDocFieldsVo.getProDocField7Desc());
            stmt.setString(26, proDocFieldsVo.getProDocField8Desc());
            stmt.setString(27, proDocFieldsVo.getProDocField9Desc());
            stmt.setString(28, proDocFieldsVo.getProDocField10Desc());
            stmt.setString(29, proDocFieldsVo.getProDocField11Desc());
            stmt.setString(30, proDocFieldsVo.getProDocField12Desc());
            stmt.setString(31, proDocFieldsVo.getProDocField13Desc());
            stmt.setString(32, proDocFieldsVo.getProDocField14Desc());
            stmt.setString(33, proDocFieldsVo.getProDocField15Desc());
            // The VO itself is stamped before binding. After the call, the caller's object carries
            // the writing user, status 0 and the write time exactly as stored, and insertLog reads
            // the status from it.
            proDocFieldsVo.setRegUser(loguser);
            stmt.setString(34, proDocFieldsVo.getRegUser());
            // Every insert and update stores status 0. markProDocFieldsDeleted stores 1, and
            // saveProDocFields rewrites any stored row whose status is 1.
            proDocFieldsVo.setRegStatus(0);
            stmt.setInt(35, proDocFieldsVo.getRegStatus().intValue());
            // The Date is converted to a Timestamp for binding. insertLog takes its own new Date,
            // so the log time can differ slightly from the stored regDate.
            proDocFieldsVo.setRegDate(new java.util.Date());
            stmt.setTimestamp(36, new java.sql.Timestamp(proDocFieldsVo.getRegDate().getTime()));

            // The log is written only after the insert succeeds. An SQLException here skips the
            // log and is rethrown as a DAOException.
            stmt.execute();
            insertLog(dbConn,proDocFieldsVo,loguser,"I");
        } catch (SQLException e) {
            // The statement's toString travels with the cause. What that text contains depends on
            // the driver.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Closing runs on success and failure alike. A DAOException thrown from this close
                // replaces any exception already leaving the try block, as Java does for
                // exceptions thrown in finally.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Works as an upsert keyed by envId and proId. A missing row is inserted. An existing row is
     * rewritten only when isSame reports a difference or its stored status is 1. An existing row
     * that matches and has status 0 is left alone, and no log entry is written. Example: a stored
     * row with status 1 and identical fields is still updated, which brings its status back to 0.
     */
    private void saveProDocFields(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {

        // See if a proDocFieldsVo already exists in the database
        ProDocFieldsVo proDocFieldsVoTemp = getProDocFieldsVo(
                dbConnection,
                proDocFieldsVo.getEnvId(), proDocFieldsVo.getProId()
            );

        // A null result means the primary-key query returned no row for this key pair.
        if (proDocFieldsVoTemp == null) {
            // If it does not already exist, insert a new row
            insertProDocFields(dbConnection, proDocFieldsVo,loguser);
        } else {
            // If it already exists, update the row if the data has changed
            if ((!proDocFieldsVoTemp.isSame(proDocFieldsVo)) || (proDocFieldsVoTemp.getRegStatus().intValue() == 1))
            {
                // Updates without a further read, and logs with operation U.
                updateProDocFields(dbConnection, proDocFieldsVo,loguser);
            }
        }            
    }
	/**
     * Convenience method to insert a row into the log database representing the data in the specified
     * proDocFieldsVo parameter.
     * @param proDocFieldsVo   The value object to insert
     * @throws DAOException  Unable to insert the object
     */
    protected void insertLog(DBConnection dbConn, ProDocFieldsVo proDocFieldsVo,String user,String operacion) throws DAOException 
    {
		// Logging has a global switch. When Parameters.mustLog() returns false, the method returns
		// before preparing anything, so the write paths leave no audit row and no log statement
		// can fail.
		if (!Parameters.mustLog()) return;        
				PreparedStatement stmt = null;

        try 
        {
            // Uses the same DBConnection as the data write it records, through the same
            // getDBConnection helper.
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE_LOG,true);
			            
            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(1, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(2, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            stmt.setString(3, proDocFieldsVo.getProDocObj());
            stmt.setString(4, proDocFieldsVo.getProDocField1());
            stmt.setString(5, proDocFieldsVo.getProDocField2());
            stmt.setString(6, proDocFieldsVo.getProDocField3());
            stmt.setString(7, proDocFieldsVo.getProDocField4());
            stmt.setString(8, proDocFieldsVo.getProDocField5());
            stmt.setString(9, proDocFieldsVo.getProDocField6());
            stmt.setString(10, proDocFieldsVo.getProDocField7());
            stmt.setString(11, proDocFieldsVo.getProDocField8());
            stmt.setString(12, proDocFieldsVo.getProDocField9());
            stmt.setString(13, proDocFieldsVo.getProDocField10());
            stmt.setString(14, proDocFieldsVo.getProDocField11());
            stmt.setString(15, proDocFieldsVo.getProDocField12());
            stmt.setString(16, proDocFieldsVo.getProDocField13());
            stmt.setString(17, proDocFieldsVo.getProDocField14());
            stmt.setString(18, proDocFieldsVo.getProDocField15());
            stmt.setString(19, proDocFieldsVo.getProDocField1Desc());
            stmt.setString(20, proDocFieldsVo.getProDocField2Desc());
            stmt.setString(21, proDocFieldsVo.getProDocField3Desc());
            stmt.setString(22, proDocFieldsVo.getProDocField4Desc());
            stmt.setString(23, proDocFieldsVo.getProDocField5Desc());
            stmt.setString(24, proDocFieldsVo.getProDocField6Desc());
            stmt.setString(25, proDocFieldsVo.getProDocField7Desc());
            stmt.setString(26, proDocFieldsVo.getProDocField8Desc());
            stmt.setString(27, proDocFieldsVo.getProDocField9Desc());
            stmt.setString(28, proDocFieldsVo.getProDocField10Desc());
            stmt.setString(29, proDocFieldsVo.getProDocField11Desc());
            stmt.setString(30, proDocFieldsVo.getProDocField12Desc());
            stmt.setString(31, proDocFieldsVo.getProDocField13Desc());
            stmt.setString(32, proDocFieldsVo.getProDocField14Desc());
            stmt.setString(33, proDocFieldsVo.getProDocField15Desc());
            // The user argument fills the user column, not the VO's regUser. Every caller passes
            // the same loguser it used for the data write.
            stmt.setString(34, user);
            
            // A null status is logged as 0 rather than SQL NULL. The insert and update paths stamp
            // status 0 before calling here, so for them the value is never null. The delete and
            // logical-delete paths pass the VO as given.
            if (proDocFieldsVo.getRegStatus() != null) {
                stmt.setInt(35, proDocFieldsVo.getRegStatus().intValue());
            } else {
                stmt.setInt(35, 0);
            }

            // The log time is taken fresh here, not copied from the VO's regDate.
            stmt.setTimestamp(36, new java.sql.Timestamp((new java.util.Date()).getTime()));
			stmt.setString(37,operacion);

            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }


    
    /**
     * Rewrites every non-key column of the row matching envId and proId. It stamps the user,
     * status 0 and the current time both into the statement and onto the VO. Storing status 0 is
     * what lets saveProDocFields' status-1 branch restore a row. It is called directly for code 3,
     * and also from saveProDocFields and updateIfChanged.
     */
    private void updateProDocFields(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE,true);
            // Parameter order differs from the insert. The three reg values come first, the data
            // follows at 4 to 34, and the key is bound last at 35 and 36. For example, FIELD1 is
            // at 5 here but at 4 in insertProDocFields.
            proDocFieldsVo.setRegUser(loguser);
            stmt.setString(1, proDocFieldsVo.getRegUser());
            proDocFieldsVo.setRegStatus(0);
            stmt.setInt(2, proDocFieldsVo.getRegStatus().intValue());
            proDocFieldsVo.setRegDate(new java.util.Date());
            stmt.setTimestamp(3, new java.sql.Timestamp(proDocFieldsVo.getRegDate().getTime()));
            stmt.setString(4, proDocFieldsVo.getProDocObj());
            stmt.setString(5, proDocFieldsVo.getProDocField1());
            stmt.setString(6, proDocFieldsVo.getProDocField2());
            stmt.setString(7, proDocFieldsVo.getProDocField3());
            stmt.setString(8, proDocFieldsVo.getProDocField4());
            stmt.setString(9, proDocFieldsVo.getProDocField5());
            stmt.setString(10, proDocFieldsVo.getProDocField6());
            stmt.setString(11, proDocFieldsVo.getProDocField7());
            stmt.setString(12, proDocFieldsVo.getProDocField8());
            stmt.setString(13, proDocFieldsVo.getProDocField9());
            stmt.setString(14, proDocFieldsVo.getProDocField10());
            stmt.setString(15, proDocFieldsVo.getProDocField11());
            stmt.setString(16, proDocFieldsVo.getProDocField12());
            stmt.setString(17, proDocFieldsVo.getProDocField13());
            stmt.setString(18, proDocFieldsVo.getProDocField14());
            stmt.setString(19, proDocFieldsVo.getProDocField15());
            stmt.setString(20, proDocFieldsVo.getProDocField1Desc());
            stmt.setString(21, proDocFieldsVo.getProDocField2Desc());
            stmt.setString(22, proDocFieldsVo.getProDocField3Desc());
            stmt.setString(23, proDocFieldsVo.getProDocField4Desc());
            stmt.setString(24, proDocFieldsVo.getProDocField5Desc());
            stmt.setString(25, proDocFieldsVo.getProDocField6Desc());
            stmt.setString(26, proDocFieldsVo.getProDocField7Desc());
            stmt.setString(27, proDocFieldsVo.getProDocField8Desc());
            stmt.setString(28, proDocFieldsVo.getProDocField9Desc());
            stmt.setString(29, proDocFieldsVo.getProDocField10Desc());
            stmt.setString(30, proDocFieldsVo.getProDocField11Desc());
            stmt.setString(31, proDocFieldsVo.getProDocField12Desc());
            stmt.setString(32, proDocFieldsVo.getProDocField13Desc());
            stmt.setString(33, proDocFieldsVo.getProDocField14Desc());
            stmt.setString(34, proDocFieldsVo.getProDocField15Desc());
            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(35, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(35, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(36, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(36, java.sql.Types.INTEGER);
            }

            // An update that matches no row raises no SQLException under JDBC. The log row with U
            // is still written afterwards.
            stmt.execute();
            insertLog(dbConnection,proDocFieldsVo,loguser,"U");
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }        
    }

    /**
     * Binds the VO's whole state (key, data and status) to the compare query and treats any
     * returned row as proof that the stored row already equals the VO. Only an empty result
     * delegates to updateProDocFields, which stamps a new user, status 0 and time. The VO's reg
     * user and date are not bound, so the comparison cannot depend on them.
     */
    private void updateIfChanged(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_CMP,true);

            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(1, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(2, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            stmt.setString(3, proDocFieldsVo.getProDocObj());
            stmt.setString(4, proDocFieldsVo.getProDocField1());
            stmt.setString(5, proDocFieldsVo.getProDocField2());
            stmt.setString(6, proDocFieldsVo.getProDocField3());
            stmt.setString(7, proDocFieldsVo.getProDocField4());
            stmt.setString(8, proDocFieldsVo.getProDocField5());
            stmt.setString(9, proDocFieldsVo.getProDocField6());
            stmt.setString(10, proDocFieldsVo.getProDocField7());
            stmt.setString(11, proDocFieldsVo.getProDocField8());
            stmt.setString(12, proDocFieldsVo.getProDocField9());
            stmt.setString(13, proDocFieldsVo.getProDocField10());
            stmt.setString(14, proDocFieldsVo.getProDocField11());
            stmt.setString(15, proDocFieldsVo.getProDocField12());
            stmt.setString(16, proDocFieldsVo.getProDocField13());
            stmt.setString(17, proDocFieldsVo.getProDocField14());
            stmt.setString(18, proDocFieldsVo.getProDocField15());
            stmt.setString(19, proDocFieldsVo.getProDocField1Desc());
            stmt.setString(20, proDocFieldsVo.getProDocField2Desc());
            stmt.setString(21, proDocFieldsVo.getProDocField3Desc());
            stmt.setString(22, proDocFieldsVo.getProDocField4Desc());
            stmt.setString(23, proDocFieldsVo.getProDocField5Desc());
            stmt.setString(24, proDocFieldsVo.getProDocField6Desc());
            stmt.setString(25, proDocFieldsVo.getProDocField7Desc());
            stmt.setString(26, proDocFieldsVo.getProDocField8Desc());
            stmt.setString(27, proDocFieldsVo.getProDocField9Desc());
            stmt.setString(28, proDocFieldsVo.getProDocField10Desc());
            stmt.setString(29, proDocFieldsVo.getProDocField11Desc());
            stmt.setString(30, proDocFieldsVo.getProDocField12Desc());
            stmt.setString(31, proDocFieldsVo.getProDocField13Desc());
            stmt.setString(32, proDocFieldsVo.getProDocField14Desc());
            stmt.setString(33, proDocFieldsVo.getProDocField15Desc());
            // Unlike insertLog, this binds a null status as SQL NULL rather than 0.
            if (proDocFieldsVo.getRegStatus() != null) {
                stmt.setInt(34, proDocFieldsVo.getRegStatus().intValue());
            } else {
                stmt.setNull(34, java.sql.Types.INTEGER);
            }

            // An identical row already present means there is nothing to update
            rs = stmt.executeQuery();
            // If rs.next() is false, no identical row exists. The update then runs on the same
            // DBConnection while this statement is still open.
            if (!rs.next()) {
                updateProDocFields(dbConnection,proDocFieldsVo,loguser);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Physically removes the row matching envId and proId, binding only the key. The D log entry
     * is written from the VO as passed, so its data columns record what the caller's object held,
     * not what the row held before removal.
     */
    private void deleteProDocFields(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE,true);

            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(1, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(2, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            // A failed delete throws before the log is written.
            stmt.execute();
            insertLog(dbConnection,proDocFieldsVo,loguser,"D");;
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Keeps the row but rewrites it with the caller's user, status 1, the current time, and all
     * data columns from the VO. The VO's own reg fields are not changed. The D log entry therefore
     * carries the VO's status as it was, or 0 when that status is null.
     */
    private void markProDocFieldsDeleted(DBConnection dbConnection, ProDocFieldsVo proDocFieldsVo,String loguser) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE_LOGICAL,true);

            // Values go straight into the statement instead of through the VO setters that
            // updateProDocFields uses. Positions 1 to 3 are user, status and time, in that order.
            stmt.setString(1, loguser);
            // Status 1 is the value saveProDocFields checks. A later save with the same key
            // updates this row and stores 0 again.
            stmt.setInt(2, 1);
            stmt.setTimestamp(3, new java.sql.Timestamp((new java.util.Date()).getTime()));
            stmt.setString(4, proDocFieldsVo.getProDocObj());
            stmt.setString(5, proDocFieldsVo.getProDocField1());
            stmt.setString(6, proDocFieldsVo.getProDocField2());
            stmt.setString(7, proDocFieldsVo.getProDocField3());
            stmt.setString(8, proDocFieldsVo.getProDocField4());
            stmt.setString(9, proDocFieldsVo.getProDocField5());
            stmt.setString(10, proDocFieldsVo.getProDocField6());
            stmt.setString(11, proDocFieldsVo.getProDocField7());
            stmt.setString(12, proDocFieldsVo.getProDocField8());
            stmt.setString(13, proDocFieldsVo.getProDocField9());
            stmt.setString(14, proDocFieldsVo.getProDocField10());
            stmt.setString(15, proDocFieldsVo.getProDocField11());
            stmt.setString(16, proDocFieldsVo.getProDocField12());
            stmt.setString(17, proDocFieldsVo.getProDocField13());
            stmt.setString(18, proDocFieldsVo.getProDocField14());
            stmt.setString(19, proDocFieldsVo.getProDocField15());
            stmt.setString(20, proDocFieldsVo.getProDocField1Desc());
            stmt.setString(21, proDocFieldsVo.getProDocField2Desc());
            stmt.setString(22, proDocFieldsVo.getProDocField3Desc());
            stmt.setString(23, proDocFieldsVo.getProDocField4Desc());
            stmt.setString(24, proDocFieldsVo.getProDocField5Desc());
            stmt.setString(25, proDocFieldsVo.getProDocField6Desc());
            stmt.setString(26, proDocFieldsVo.getProDocField7Desc());
            stmt.setString(27, proDocFieldsVo.getProDocField8Desc());
            stmt.setString(28, proDocFieldsVo.getProDocField9Desc());
            stmt.setString(29, proDocFieldsVo.getProDocField10Desc());
            stmt.setString(30, proDocFieldsVo.getProDocField11Desc());
            stmt.setString(31, proDocFieldsVo.getProDocField12Desc());
            stmt.setString(32, proDocFieldsVo.getProDocField13Desc());
            stmt.setString(33, proDocFieldsVo.getProDocField14Desc());
            stmt.setString(34, proDocFieldsVo.getProDocField15Desc());
            if (proDocFieldsVo.getEnvId() != null) {
                stmt.setInt(35, proDocFieldsVo.getEnvId().intValue());
            } else {
                stmt.setNull(35, java.sql.Types.INTEGER);
            }

            if (proDocFieldsVo.getProId() != null) {
                stmt.setInt(36, proDocFieldsVo.getProId().intValue());
            } else {
                stmt.setNull(36, java.sql.Types.INTEGER);
            }

            stmt.execute();
            insertLog(dbConnection,proDocFieldsVo,loguser,"D");;
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }


    /**
     * Retrieve an object that was previously persisted to the database using
     * the indicated id as primary key
     */
    public ProDocFieldsVo getProDocFieldsVo(DBConnection dbConnection, Integer envId, Integer proId)
            throws DAOException {

        // Do the SELECT by Primary Key statement
        // fill the attributes of the proDocFieldsVo bean
        ProDocFieldsVo proDocFieldsVo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Returns null when no row matches. If the query yields several rows, only the first
            // is mapped.
            stmt = StatementFactory.getStatement(
                getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY,true
            );
            // Null keys are bound as SQL NULL, so a VO with unset keys can be passed without a
            // NullPointerException.
            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            if (proId != null) {
                stmt.setInt(2, proId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }

            rs = stmt.executeQuery();
            // Row mapping goes through the overridable createProDocFieldsVo. A subclass that
            // changes it changes what this lookup, and therefore saveProDocFields, sees.
            if (rs.next()) {
                proDocFieldsVo = createProDocFieldsVo(dbConnection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // The statement is closed before this return. The VO holds plain values read from the row,
        // so it stays usable after the close.
        return proDocFieldsVo;
    }

    /**
     * Builds a fresh VO from the row at the result set's current cursor, so the caller must
     * already have called next(). The dbConnection argument is not used by the mapping.
     */
    protected ProDocFieldsVo createProDocFieldsVo(DBConnection dbConnection, ResultSet resultSet) throws DAOException, SQLException {
        ProDocFieldsVo proDocFieldsVo = new ProDocFieldsVo();
        // Integer columns are tested with getString first, because getInt returns 0 for SQL NULL.
        // For example, a NULL ENV_ID leaves envId unset instead of 0.
        if (resultSet.getString("ENV_ID") != null) {
            proDocFieldsVo.setEnvId(resultSet.getInt("ENV_ID"));
        }
        if (resultSet.getString("PRO_ID") != null) {
            proDocFieldsVo.setProId(resultSet.getInt("PRO_ID"));
        }
        proDocFieldsVo.setProDocObj(resultSet.getString("PRO_DOC_OBJ"));
        proDocFieldsVo.setProDocField1(resultSet.getString("PRO_DOC_FIELD1"));
        proDocFieldsVo.setProDocField2(resultSet.getString("PRO_DOC_FIELD2"));
        proDocFieldsVo.setProDocField3(resultSet.getString("PRO_DOC_FIELD3"));
        proDocFieldsVo.setProDocField4(resultSet.getString("PRO_DOC_FIELD4"));
        proDocFieldsVo.setProDocField5(resultSet.getString("PRO_DOC_FIELD5"));
        proDocFieldsVo.setProDocField6(resultSet.getString("PRO_DOC_FIELD6"));
        proDocFieldsVo.setProDocField7(resultSet.getString("PRO_DOC_FIELD7"));
        proDocFieldsVo.setProDocField8(resultSet.getString("PRO_DOC_FIELD8"));
        proDocFieldsVo.setProDocField9(resultSet.getString("PRO_DOC_FIELD9"));
        proDocFieldsVo.setProDocField10(resultSet.getString("PRO_DOC_FIELD10"));
        proDocFieldsVo.setProDocField11(resultSet.getString("PRO_DOC_FIELD11"));
        proDocFieldsVo.setProDocField12(resultSet.getString("PRO_DOC_FIELD12"));
        proDocFieldsVo.setProDocField13(resultSet.getString("PRO_DOC_FIELD13"));
        proDocFieldsVo.setProDocField14(resultSet.getString("PRO_DOC_FIELD14"));
        proDocFieldsVo.setProDocField15(resultSet.getString("PRO_DOC_FIELD15"));
        proDocFieldsVo.setProDocField1Desc(resultSet.getString("PRO_DOC_FIELD1_DESC"));
        proDocFieldsVo.setProDocField2Desc(resultSet.getString("PRO_DOC_FIELD2_DESC"));
        proDocFieldsVo.setProDocField3Desc(resultSet.getString("PRO_DOC_FIELD3_DESC"));
        proDocFieldsVo.setProDocField4Desc(resultSet.getString("PRO_DOC_FIELD4_DESC"));
        proDocFieldsVo.setProDocField5Desc(resultSet.getString("PRO_DOC_FIELD5_DESC"));
        proDocFieldsVo.setProDocField6Desc(resultSet.getString("PRO_DOC_FIELD6_DESC"));
        proDocFieldsVo.setProDocField7Desc(resultSet.getString("PRO_DOC_FIELD7_DESC"));
        proDocFieldsVo.setProDocField8Desc(resultSet.getString("PRO_DOC_FIELD8_DESC"));
        proDocFieldsVo.setProDocField9Desc(resultSet.getString("PRO_DOC_FIELD9_DESC"));
        proDocFieldsVo.setProDocField10Desc(resultSet.getString("PRO_DOC_FIELD10_DESC"));
        proDocFieldsVo.setProDocField11Desc(resultSet.getString("PRO_DOC_FIELD11_DESC"));
        proDocFieldsVo.setProDocField12Desc(resultSet.getString("PRO_DOC_FIELD12_DESC"));
        proDocFieldsVo.setProDocField13Desc(resultSet.getString("PRO_DOC_FIELD13_DESC"));
        proDocFieldsVo.setProDocField14Desc(resultSet.getString("PRO_DOC_FIELD14_DESC"));
        proDocFieldsVo.setProDocField15Desc(resultSet.getString("PRO_DOC_FIELD15_DESC"));
        proDocFieldsVo.setRegUser(resultSet.getString("REG_USER"));
        // REG_STATUS gets the same null test, so a NULL status stays unset on the VO.
        if (resultSet.getString("REG_STATUS") != null) {
            proDocFieldsVo.setRegStatus(resultSet.getInt("REG_STATUS"));
        }
        // getTimestamp returns null for SQL NULL, so this column needs no test.
        proDocFieldsVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

        return proDocFieldsVo;
    }

    /**
     * Fills a VO supplied by the caller from the current row instead of creating one. The three
     * integer columns are set only when non-NULL, so a NULL in one of them keeps the VO's earlier
     * value. Every string column and the date are overwritten, with null where the column is NULL.
     * Example: reusing a VO whose proId is 7 on a row with PRO_ID NULL leaves 7 in place.
     */
    protected void createProDocFieldsVo(ResultSet resultSet, ProDocFieldsVo proDocFieldsVo) throws DAOException, SQLException {
        if (resultSet.getString("ENV_ID") != null) {
            proDocFieldsVo.setEnvId(resultSet.getInt("ENV_ID"));
        }
        if (resultSet.getString("PRO_ID") != null) {
            proDocFieldsVo.setProId(resultSet.getInt("PRO_ID"));
        }
        // String columns are copied unconditionally, unlike the integer columns above, so a VO
        // reused across rows never keeps an old string value.
        proDocFieldsVo.setProDocObj(resultSet.getString("PRO_DOC_OBJ"));
        proDocFieldsVo.setProDocField1(resultSet.getString("PRO_DOC_FIELD1"));
        proDocFieldsVo.setProDocField2(resultSet.getString("PRO_DOC_FIELD2"));
        proDocFieldsVo.setProDocField3(resultSet.getString("PRO_DOC_FIELD3"));
        proDocFieldsVo.setProDocField4(resultSet.getString("PRO_DOC_FIELD4"));
        proDocFieldsVo.setProDocField5(resultSet.getString("PRO_DOC_FIELD5"));
        proDocFieldsVo.setProDocField6(resultSet.getString("PRO_DOC_FIELD6"));
        proDocFieldsVo.setProDocField7(resultSet.getString("PRO_DOC_FIELD7"));
        proDocFieldsVo.setProDocField8(resultSet.getString("PRO_DOC_FIELD8"));
        proDocFieldsVo.setProDocField9(resultSet.getString("PRO_DOC_FIELD9"));
        proDocFieldsVo.setProDocField10(resultSet.getString("PRO_DOC_FIELD10"));
        proDocFieldsVo.setProDocField11(resultSet.getString("PRO_DOC_FIELD11"));
        proDocFieldsVo.setProDocField12(resultSet.getString("PRO_DOC_FIELD12"));
        proDocFieldsVo.setProDocField13(resultSet.getString("PRO_DOC_FIELD13"));
        proDocFieldsVo.setProDocField14(resultSet.getString("PRO_DOC_FIELD14"));
        proDocFieldsVo.setProDocField15(resultSet.getString("PRO_DOC_FIELD15"));
        proDocFieldsVo.setProDocField1Desc(resultSet.getString("PRO_DOC_FIELD1_DESC"));
        proDocFieldsVo.setProDocField2Desc(resultSet.getString("PRO_DOC_FIELD2_DESC"));
        proDocFieldsVo.setProDocField3Desc(resultSet.getString("PRO_DOC_FIELD3_DESC"));
        proDocFieldsVo.setProDocField4Desc(resultSet.getString("PRO_DOC_FIELD4_DESC"));
        proDocFieldsVo.setProDocField5Desc(resultSet.getString("PRO_DOC_FIELD5_DESC"));
        proDocFieldsVo.setProDocField6Desc(resultSet.getString("PRO_DOC_FIELD6_DESC"));
        proDocFieldsVo.setProDocField7Desc(resultSet.getString("PRO_DOC_FIELD7_DESC"));
        proDocFieldsVo.setProDocField8Desc(resultSet.getString("PRO_DOC_FIELD8_DESC"));
        proDocFieldsVo.setProDocField9Desc(resultSet.getString("PRO_DOC_FIELD9_DESC"));
        proDocFieldsVo.setProDocField10Desc(resultSet.getString("PRO_DOC_FIELD10_DESC"));
        proDocFieldsVo.setProDocField11Desc(resultSet.getString("PRO_DOC_FIELD11_DESC"));
        proDocFieldsVo.setProDocField12Desc(resultSet.getString("PRO_DOC_FIELD12_DESC"));
        proDocFieldsVo.setProDocField13Desc(resultSet.getString("PRO_DOC_FIELD13_DESC"));
        proDocFieldsVo.setProDocField14Desc(resultSet.getString("PRO_DOC_FIELD14_DESC"));
        proDocFieldsVo.setProDocField15Desc(resultSet.getString("PRO_DOC_FIELD15_DESC"));
        proDocFieldsVo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) {
            proDocFieldsVo.setRegStatus(resultSet.getInt("REG_STATUS"));
        }
        proDocFieldsVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
