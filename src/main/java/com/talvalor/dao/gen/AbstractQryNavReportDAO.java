/*
 * Keeps one table row, keyed by three integer ids (EnvId, QryId, QryRepId), in step with a
 * QryNavReportVo, and can write an audit row for each change. synchronizeDB reads the VO's sync
 * type and hands it to one private writer: insert, full sync, update, update-if-incomplete,
 * physical delete or logical delete. It then clears the type. Insert and update stamp the VO with
 * the user, status 0 and the current time before binding them, and each successful write calls
 * insertLog with an operation letter. All SQL text is read from message keys once, at class load,
 * and every statement comes from the caller's connection and is closed in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryNavReportVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Subclasses inherit the full write and read path. They can override insertLog and both
 * createQryNavReportVo variants to change auditing or row mapping.
 */
public abstract class AbstractQryNavReportDAO extends com.st.db.dataAccess.ConnectionDAO {
    
    /**
     * Static and shared by all instances. The SQL constants below are resolved from it during
     * class initialisation, so a lookup problem surfaces when the class is first loaded.
     */
    private static I18N messages = new I18N( "com.talvalor.dao.gen.QryNavReportDAO" );
    
    /**
     * Expects seven parameters: the three ids, the download value, user, status and registration
     * timestamp, in that order.
     */
    protected static final String SQL_CREATE = messages.getString( "SQL_CREATE" );
    
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString( "SQL_FINDBYPRIMARYKEY" );
    protected static final String SQL_UPDATE = messages.getString( "SQL_UPDATE" );
    protected static final String SQL_DELETE = messages.getString( "SQL_REMOVE" );
    /**
     * Reads the same message key as SQL_UPDATE, so softDeleteRecord binds its parameters in
     * exactly the order updateRecord uses: download, user, status, timestamp, then the three ids.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString( "SQL_UPDATE" );
    protected static final String SQL_UPDATE_CMP = messages.getString( "SQL_UPDATE_CMP" );

    /**
     * Expects eight parameters: the three ids, download, user, status, timestamp and a one-letter
     * operation code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString( "SQL_CREATE_LOG" );

    /**
     * The sync type selects at most one action. Codes 1 to 4 and codes 5 and 6 are tested in
     * separate chains, but a single int can match only one of them. Any other value, including 0,
     * writes nothing.
     */
    public void synchronizeDB(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        if ( qryNavReportVo.getEntitySyncType() == 1 ) { // Insertar registro nuevo.
            insertRecord( conn, qryNavReportVo, user );
        }
        else if ( qryNavReportVo.getEntitySyncType() == 2 ) { // Sincronizacion de todo el registro.
            synchronizeRecord( conn, qryNavReportVo, user );
        }
        else if ( qryNavReportVo.getEntitySyncType() == 3 ) { // Sincronizacion registro con EntityStatus = 0.
            updateRecord( conn, qryNavReportVo, user );
        }
        else if ( qryNavReportVo.getEntitySyncType() == 4 ) { // Sincronizacion de informacion incompleta.
            updateIfIncomplete( conn, qryNavReportVo, user );
        }
        if ( qryNavReportVo.getEntitySyncType() == 5 ) { // Borrar registro DB.
                deleteRecord( conn, qryNavReportVo,user );
        } 
        else if ( qryNavReportVo.getEntitySyncType() == 6 ) { // Borrar registro DB, Borrado Logico.
            softDeleteRecord( conn, qryNavReportVo, user );
        }
        // Resetting to 0 keeps a second call with the same VO from repeating the write. If a
        // writer throws, this line is skipped and the VO keeps its original type.
        qryNavReportVo.setEntitySyncType( 0 );
    }

    /**
     * The VO's RegUser, RegStatus and RegDate are overwritten as a side effect, so after the call
     * the caller's object matches the stored row.
     */
    private void insertRecord(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        // Declared outside the try so the finally block can close it, and so the error message can
        // include it. If statement creation itself fails, the message shows "null".
        PreparedStatement stm = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection( conn ),
                SQL_CREATE,
                true);
            // Null wrappers are bound as SQL NULL, because calling intValue on null would throw.
            // The same pattern repeats for every id in this class.
            if (qryNavReportVo.getEnvId() != null)
                stm.setInt(1, qryNavReportVo.getEnvId().intValue());
            else
                stm.setNull(1, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryId() != null)
                stm.setInt(2, qryNavReportVo.getQryId().intValue());
            else
                stm.setNull(2, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryRepId() != null)
                stm.setInt(3, qryNavReportVo.getQryRepId().intValue());
            else
                stm.setNull(3, java.sql.Types.INTEGER);
            stm.setString(4, qryNavReportVo.getQryRepDownload());
            // The user argument replaces whatever RegUser the VO carried before it is bound.
            qryNavReportVo.setRegUser(user);
            stm.setString(5,  qryNavReportVo.getRegUser());
            // A status of 0 marks the row as active. softDeleteRecord writes 1 instead, which
            // synchronizeRecord later treats as a reason to rewrite the row.
            qryNavReportVo.setRegStatus(new Integer(0));
            stm.setInt(6,  qryNavReportVo.getRegStatus().intValue());
            qryNavReportVo.setRegDate(new Date());
            stm.setTimestamp(7,  new java.sql.Timestamp(qryNavReportVo.getRegDate().getTime()));
            stm.execute();
            // The audit row is written only after the main statement succeeds. A failed insert
            // throws before reaching this call, so nothing is logged for it.
            insertLog(
                conn,
                qryNavReportVo,
                user,
                "I");
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            // A failure while closing is also wrapped and thrown. If it happens while an exception
            // from the try is already in flight, Java replaces that earlier exception with this
            // one.
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Upsert by primary key. A missing row is inserted. An existing row is rewritten only when its
     * stored content differs from the VO or its status is 1, so an unchanged active row costs just
     * the read.
     */
    private void synchronizeRecord(DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        QryNavReportVo qryNavReportVoDB  = getQryNavReportVo(
            conn,
            qryNavReportVo.getEnvId(),
            qryNavReportVo.getQryId(),
            qryNavReportVo.getQryRepId());
        if ( qryNavReportVoDB == null )
            insertRecord(
                conn,
                qryNavReportVo,
                user);
        else if ( qryNavReportVoDB != null) {
            // Example: if the stored row equals the VO but has status 1 (logically deleted),
            // updateRecord runs and sets the status back to 0, which restores the row.
            if ( !qryNavReportVoDB.isSame( qryNavReportVo )
                || qryNavReportVoDB.getRegStatus().intValue() == 1 )
                updateRecord(
                    conn,
                    qryNavReportVo,
                    user);
        }
    }

    /**
     * Protected so subclasses can redirect or extend auditing. When Parameters.mustLog() is false
     * it returns before touching the database.
     */
    protected void insertLog(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user,
        String operation)
        throws DAOException {
        if ( !Parameters.mustLog() )
            return;
        PreparedStatement stm = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_CREATE_LOG,
                true);
            if (qryNavReportVo.getEnvId() != null)
                stm.setInt(1, qryNavReportVo.getEnvId().intValue());
            else
                stm.setNull(1, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryId() != null)
                stm.setInt(2, qryNavReportVo.getQryId().intValue());
            else
                stm.setNull(2, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryRepId() != null)
                stm.setInt(3, qryNavReportVo.getQryRepId().intValue());
            else
                stm.setNull(3, java.sql.Types.INTEGER);
            stm.setString(4, qryNavReportVo.getQryRepDownload());
            // Logs the user argument directly, not the VO's RegUser, so softDeleteRecord and
            // deleteRecord, which leave the VO unchanged, still record who acted.
            stm.setString(5, user);
            // A null status is logged as 0 instead of SQL NULL, which keeps the audit column
            // filled.
            if ( qryNavReportVo.getRegStatus() != null )
                stm.setInt(6, qryNavReportVo.getRegStatus().intValue());
            else
                stm.setInt(6, 0);
            // The log time is taken fresh here, so it can differ slightly from the RegDate just
            // stored on the main row.
            stm.setTimestamp(7, new java.sql.Timestamp(new Date().getTime()));
            stm.setString(8, operation );
            stm.execute();
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * The ids are bound last (positions 5 to 7) because the SQL_UPDATE text puts the key in its
     * WHERE part, after the four SET values.
     */
    private void updateRecord(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        PreparedStatement stm = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_UPDATE,
                true);
            stm.setString(1, qryNavReportVo.getQryRepDownload());
            qryNavReportVo.setRegUser(user);
            stm.setString(2,  qryNavReportVo.getRegUser());
            // The status is forced to 0 on every update, so this path also clears a logical
            // delete.
            qryNavReportVo.setRegStatus(new Integer(0));
            stm.setInt(3,  qryNavReportVo.getRegStatus().intValue());
            qryNavReportVo.setRegDate(new Date());
            stm.setTimestamp(4,  new java.sql.Timestamp(qryNavReportVo.getRegDate().getTime()));
            if (qryNavReportVo.getEnvId() != null)
                stm.setInt(5, qryNavReportVo.getEnvId().intValue());
            else
                stm.setNull(5, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryId() != null)
                stm.setInt(6, qryNavReportVo.getQryId().intValue());
            else
                stm.setNull(6, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryRepId() != null)
                stm.setInt(7, qryNavReportVo.getQryRepId().intValue());
            else
                stm.setNull(7, java.sql.Types.INTEGER);
            stm.execute();
            insertLog(
                conn,
                qryNavReportVo,
                user,
                "U");
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs SQL_UPDATE_CMP as a query with the key, the download value and the status. If that
     * query returns at least one row, the stored data counts as complete and nothing is written.
     * Otherwise the method falls through to a full updateRecord.
     */
    private void updateIfIncomplete(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_UPDATE_CMP,
                true);
            if ( qryNavReportVo.getEnvId() != null )
                stm.setInt(1, qryNavReportVo.getEnvId().intValue() );
            else
                stm.setNull(1, java.sql.Types.INTEGER);
            if ( qryNavReportVo.getQryId() != null )
                stm.setInt(2, qryNavReportVo.getQryId().intValue() );
            else
                stm.setNull(2, java.sql.Types.INTEGER);
            if ( qryNavReportVo.getQryRepId() != null )
                stm.setInt(3, qryNavReportVo.getQryRepId().intValue() );
            else
                stm.setNull(3, java.sql.Types.INTEGER);

            stm.setString(4, qryNavReportVo.getQryRepDownload());
            // A null status is bound as SQL NULL here, unlike insertLog, which substitutes 0.
            if ( qryNavReportVo.getRegStatus() != null)
                stm.setInt(5, qryNavReportVo.getRegStatus().intValue() );
            else
                stm.setNull(5, java.sql.Types.INTEGER);
            boolean isInformationComplete = false;
            rs = stm.executeQuery();
            // Only the existence of a first row matters. Its columns are never read, and more rows
            // change nothing.
            if (rs.next()) {
                isInformationComplete = true;
            }
            // updateRecord runs on the same connection while this statement is still open, and it
            // writes its own audit row with code "U".
            if ( !isInformationComplete ) {
                updateRecord(
                    conn,
                    qryNavReportVo,
                    user);
            }
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Removes the row physically. It is then audited with code "D", the same letter
     * softDeleteRecord uses, so the log alone does not tell the two apart.
     */
    private void deleteRecord(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        PreparedStatement stm = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_DELETE,
                true);
            if (qryNavReportVo.getEnvId() != null)
                stm.setInt(1, qryNavReportVo.getEnvId().intValue());
            else
                stm.setNull(1, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryId() != null)
                stm.setInt(2, qryNavReportVo.getQryId().intValue());
            else
                stm.setNull(2, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryRepId() != null)
                stm.setInt(3, qryNavReportVo.getQryRepId().intValue());
            else
                stm.setNull(3, java.sql.Types.INTEGER);
            stm.execute();
            insertLog(
                conn,
                qryNavReportVo,
                user,
                "D");
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Sets status 1 on the existing row instead of removing it, using the same SQL text as
     * updateRecord. Unlike updateRecord, it leaves the VO's fields untouched.
     */
    private void softDeleteRecord(
        DBConnection conn,
        QryNavReportVo qryNavReportVo,
        String user)
        throws DAOException {
        PreparedStatement stm = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_DELETE_LOGICAL,
                true);
            stm.setString(1, qryNavReportVo.getQryRepDownload());
            // The user, status and time are bound straight from local values and are not copied
            // onto the VO. The audit row therefore takes its status from whatever the VO already
            // holds.
            stm.setString(2, user);
            // Status 1 is the marker that synchronizeRecord checks to decide a logically deleted
            // row must be rewritten.
            stm.setInt(3, 1);
            stm.setTimestamp(4, new java.sql.Timestamp(new Date().getTime()));
            if (qryNavReportVo.getEnvId() != null)
                stm.setInt(5, qryNavReportVo.getEnvId().intValue());
            else
                stm.setNull(5, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryId() != null)
                stm.setInt(6, qryNavReportVo.getQryId().intValue());
            else
                stm.setNull(6, java.sql.Types.INTEGER);
            if (qryNavReportVo.getQryRepId() != null)
                stm.setInt(7, qryNavReportVo.getQryRepId().intValue());
            else
                stm.setNull(7, java.sql.Types.INTEGER);
            stm.execute();
            insertLog(
                conn,
                qryNavReportVo,
                user,
                "D");
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    /**
     * Returns null when no row matches. When several rows match, only the first is mapped, through
     * the overridable createQryNavReportVo.
     */
    public QryNavReportVo getQryNavReportVo(
        DBConnection conn,
        Integer envId,
        Integer qryId,
        Integer qryRepId)
        throws DAOException {
        QryNavReportVo Vo = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        try {
            stm = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(conn),
                SQL_FINDBYPRIMARYKEY,
                true);
            if (envId != null)
                stm.setInt(1, envId.intValue());
            else
                stm.setNull(1, java.sql.Types.INTEGER);
            if (qryId != null)
                stm.setInt(2, qryId.intValue());
            else
                stm.setNull(2, java.sql.Types.INTEGER);
            if (qryRepId != null)
                stm.setInt(3, qryRepId.intValue());
            else
                stm.setNull(3, java.sql.Types.INTEGER);
            // The result set is read before the statement is closed in the finally block. The
            // returned VO holds plain values copied out of the row, so it remains usable after the
            // close.
            rs = stm.executeQuery();
            if (rs.next()) {
                Vo = createQryNavReportVo(conn, rs);
            }
        }
        catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(stm));
        }
        finally {
            try {
                if (stm != null)
                    stm.close();
            }
            catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return Vo;
    }

    /**
     * Builds a fresh VO from the current row. The conn argument is accepted but not read here.
     */
    protected QryNavReportVo createQryNavReportVo(
        DBConnection conn,
        ResultSet rs)
        throws DAOException, SQLException {
        QryNavReportVo qryNavReportVo = new QryNavReportVo();
        // getInt returns 0 for SQL NULL, so the column is first read as a string. Only a non-null
        // value sets the id, which keeps a NULL column as a null Integer instead of 0.
        if (rs.getString("ENV_ID") != null)
            qryNavReportVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("QRY_ID") != null)
            qryNavReportVo.setQryId(new Integer(rs.getInt("QRY_ID")));
        if (rs.getString("QRY_REP_ID") != null)
            qryNavReportVo.setQryRepId(new Integer(rs.getInt("QRY_REP_ID")));
        // String and timestamp columns come back as null for SQL NULL, so they are set without a
        // check.
        qryNavReportVo.setQryRepDownload(rs.getString("QRY_REP_DOWNLOAD"));
        qryNavReportVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
            qryNavReportVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        qryNavReportVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return qryNavReportVo;
    }

    /**
     * Fills a VO the caller supplies. For the integer columns, a NULL value leaves the VO's
     * existing field untouched, while download, user and date are overwritten even with null.
     */
    protected void createQryNavReportVo(
        ResultSet rs,
        QryNavReportVo qryNavReportVo)
        throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null)
            qryNavReportVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("QRY_ID") != null)
            qryNavReportVo.setQryId(new Integer(rs.getInt("QRY_ID")));
        if (rs.getString("QRY_REP_ID") != null)
            qryNavReportVo.setQryRepId(new Integer(rs.getInt("QRY_REP_ID")));
        qryNavReportVo.setQryRepDownload(rs.getString("QRY_REP_DOWNLOAD"));
        qryNavReportVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
            qryNavReportVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        // This is the only place the date is set, and it copies the column's timestamp directly,
        // so REG_DATE keeps its time-of-day precision in the VO.
        qryNavReportVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
