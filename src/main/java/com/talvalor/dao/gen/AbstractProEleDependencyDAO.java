/*
 * Persists dependency records between process elements, each keyed by five integers (environment,
 * process, process version, source element, target element), and writes an audit row for each
 * change when logging is enabled. Callers set a sync type on the value object and call
 * synchronizeDB, which dispatches to one of six operations: insert, save-or-update, unconditional
 * update, compare-then-update, physical delete or logical delete. It then resets the type to 0.
 * The SQL text comes from a resource bundle read once into static constants, and each method binds
 * parameters in the positional order that text expects. Each successful write calls insertLog on
 * the same connection with a one-letter action code, and rows read back are mapped through the
 * createProEleDependencyVo overloads.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleDependencyVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Abstract DAO that reads and writes ProEleDependencyVo entities in the database.
 */
public abstract class AbstractProEleDependencyDAO extends ConnectionDAO
{
    /**
     * Resources holding the SQL statements of this DAO
     */
    private static I18N resources = new I18N("com.talvalor.dao.gen.ProEleDependencyDAO");


    /**
     * Takes 15 parameters in this order: the five key columns, then eval condition, name, eval
     * SQL, type, registration user, registration status, registration date, doc, vert and
     * execution order. insertDependency binds exactly this layout.
     */
    protected static final String SQL_CREATE                    = resources.getString ("SQL_CREATE");
    /**
     * Takes the five key columns as parameters 1 to 5 in key order. getProEleDependencyVo reads
     * only the first row it returns.
     */
    protected static final String SQL_FINDBYPRIMARYKEY    = resources.getString ("SQL_FINDBYPRIMARYKEY");
    /**
     * Takes the ten non-key columns first, starting with execution order, and the five key columns
     * last as parameters 11 to 15. A change of column order in the bundle text must be matched in
     * updateDependency and markDependencyDeleted.
     */
    protected static final String SQL_UPDATE                    = resources.getString ("SQL_UPDATE");
    /**
     * Read from the bundle key SQL_REMOVE. deleteDependency binds only the five key columns to it.
     */
    protected static final String SQL_DELETE                    = resources.getString("SQL_REMOVE");
    /**
     * Reads the same bundle key as SQL_UPDATE, so markDependencyDeleted runs the update statement
     * with the same parameter layout as updateDependency but binds registration status 1.
     */
    protected static final String SQL_DELETE_LOGICAL    = resources.getString("SQL_UPDATE");
    /**
     * Comparison query with 13 parameters: the key columns and every content column except
     * registration user and date. updateIfChanged treats any returned row as meaning nothing
     * changed.
     */
    protected static final String SQL_UPDATE_CMP                = resources.getString ("SQL_UPDATE_CMP");
    /**
     * Shares the first 15 parameter positions with SQL_CREATE and adds the action code as
     * parameter 16.
     */
    protected static final String SQL_CREATE_LOG                    = resources.getString ("SQL_CREATE_LOG");

    // Applies the pending operation given by the entity sync type, then resets it to 0
    public void synchronizeDB (DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException
    {
        // Types 1 to 4 form one if-chain and types 5 and 6 a second. Since none of the methods
        // called here sets the sync type, at most one branch runs for a given value. Values
        // outside 1 to 6 write nothing but are still reset.
        if ( vo.getEntitySyncType() == 1 )
        {
            insertDependency ( dbConn, vo , userAccsId );
        }
        else if ( vo.getEntitySyncType() == 2 )
        {
            saveDependency ( dbConn, vo, userAccsId );
        }
        else if ( vo.getEntitySyncType() == 3 )
        {
            updateDependency ( dbConn, vo, userAccsId );
        }
        else if( vo.getEntitySyncType() == 4 )
        {
            updateIfChanged ( dbConn, vo, userAccsId );
        }
        if ( vo.getEntitySyncType() == 5 )
        {
            deleteDependency( dbConn, vo, userAccsId );
        }
        else if ( vo.getEntitySyncType() == 6 )
        {
            markDependencyDeleted( dbConn,vo,userAccsId);
        }
        // Reached only when no exception was thrown, so a failed write leaves the sync type in
        // place and a later call retries the same operation.
        vo.setEntitySyncType( 0 );
    }

    /**
     * Writes a new row. Before binding, it stamps the value object with the acting user, status 0
     * and the current time, so the caller's object matches the stored row afterwards.
     */
    private void insertDependency(DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {

        PreparedStatement pstmt = null;
        // The inner catch attaches pstmt.toString() to failures during binding or execution. The
        // outer catch wraps a SQLException thrown by close, which has no statement text to add.
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_CREATE, true);
                // Nullable Integer keys go through setNull with type INTEGER because setInt takes
                // a primitive and cannot express SQL NULL.
                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 1, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 2, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 2, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 3, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 3, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 4, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 4, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 5, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 5, java.sql.Types.INTEGER );


                }
                // String fields are bound without a null check.
                pstmt.setString( 6, vo.getProEleDepEvalCond() );

                pstmt.setString( 7, vo.getProEleDepName() );

                pstmt.setString( 8, vo.getProEleDepEvalSql() );

                pstmt.setString( 9, vo.getProEleDepType() );

                // The user is written into vo first and read back for binding, so the object and
                // the row carry the same registration user.
                vo.setRegUser( userAccsId );
                pstmt.setString( 10, vo.getRegUser() );

                // Status 0 marks an active row. saveDependency treats a stored 1 as logically
                // deleted, so every insert starts active.
                vo.setRegStatus( 0 );
                pstmt.setInt( 11, vo.getRegStatus().intValue() );

                // The timestamp is built from the date just stored on vo, so the in-memory and
                // stored registration dates agree to the millisecond.
                vo.setRegDate( new Date() );
                pstmt.setTimestamp( 12, new Timestamp( vo.getRegDate().getTime() ) );

                pstmt.setString( 13, vo.getProEleDepDoc() );

                pstmt.setString( 14, vo.getProEleDepVert() );

                if ( vo.getProEleDepExecOrder() != null )
                {
                    pstmt.setInt( 15, vo.getProEleDepExecOrder().intValue() );
                }
                else
                {
                    pstmt.setNull( 15, java.sql.Types.INTEGER );


                }
                pstmt.execute();

                // Runs only after execute succeeds, on the same connection, with action "I". If
                // logging fails, a DAOException is raised even though the insert itself has
                // already run.
                insertLog( dbConn, vo, userAccsId, "I" );


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
    }

    /**
     * Looks up the stored row by key and inserts when none exists. It updates when isSame reports
     * a difference or the stored row has status 1, and otherwise writes and logs nothing. Example:
     * a stored row equal to vo but with status 1 is updated, and updateDependency rewrites its
     * status to 0, which restores it.
     */
    private void saveDependency (DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {
        ProEleDependencyVo savedVo = getProEleDependencyVo( dbConn, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleIdFrom(), vo.getProEleIdTo() );

        if ( savedVo == null )
        {
            insertDependency( dbConn, vo, userAccsId );
        }
        // registration status 1 marks a logically deleted row
        else if ( !savedVo.isSame(vo ) || savedVo.getRegStatus().intValue() == 1 )
        {
            updateDependency( dbConn, vo, userAccsId );
        }


    }

    /**
     * Writes an audit copy of vo with the acting user, the current time and an action code. The
     * callers here pass "I", "U" or "D". Unlike the write methods, it never modifies vo.
     */
    protected void insertLog (DBConnection dbConn, ProEleDependencyVo vo, String userAccsId, String action) throws DAOException 
    {
        // When logging is off, no statement is prepared and the caller's write stands without an
        // audit row.
        if ( !Parameters.mustLog() )
        {
            return;
        }
        PreparedStatement pstmt = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_CREATE_LOG, true);
                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 1, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 2, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 2, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 3, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 3, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 4, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 4, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 5, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 5, java.sql.Types.INTEGER );


                }
                pstmt.setString( 6, vo.getProEleDepEvalCond() );

                pstmt.setString( 7, vo.getProEleDepName() );

                pstmt.setString( 8, vo.getProEleDepEvalSql() );

                pstmt.setString( 9, vo.getProEleDepType() );

                // The user comes straight from the argument, not from vo, so the log names the
                // user of this call even when vo was not stamped.
                pstmt.setString( 10, userAccsId );
                // A null status is logged as 0 rather than as NULL, unlike the nullable integer
                // columns around it.
                if ( vo.getRegStatus() != null )
                {
                    pstmt.setInt( 11, vo.getRegStatus().intValue() );
                }
                else
                {
                    pstmt.setInt( 11, 0 );
                }

                // Time is taken fresh here, so it can trail the regDate stamped on vo by the
                // calling write by a few milliseconds.
                pstmt.setTimestamp( 12, new Timestamp( ( new Date() ).getTime() ) );

                pstmt.setString( 13, vo.getProEleDepDoc() );

                pstmt.setString( 14, vo.getProEleDepVert() );

                if ( vo.getProEleDepExecOrder() != null )
                {
                    pstmt.setInt( 15, vo.getProEleDepExecOrder().intValue() );
                }
                else
                {
                    pstmt.setNull( 15, java.sql.Types.INTEGER );


                }
                // Action code goes after the 15 columns that follow SQL_CREATE's layout.
                pstmt.setString( 16, action );

                pstmt.execute();


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
    }

    /**
     * Rewrites every non-key column of the row that matches the five key values. Like
     * insertDependency, it stamps vo with the user, status 0 and the current time. Resetting the
     * status to 0 is what lets saveDependency restore a logically deleted row.
     */
    private void updateDependency (DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {

        PreparedStatement pstmt = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_UPDATE, true);
                // Execution order comes first here, whereas the insert binds it as parameter 15.
                // Positions 1 to 10 are the content columns and 11 to 15 the key. Example: for
                // envId 3, proId 7, proVerId 1, from 10 and to 11, parameters 11 to 15 are bound
                // 3, 7, 1, 10, 11.
                if ( vo.getProEleDepExecOrder() != null )
                {
                    pstmt.setInt( 1, vo.getProEleDepExecOrder().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                pstmt.setString( 2, vo.getProEleDepEvalCond() );

                pstmt.setString( 3, vo.getProEleDepName() );

                pstmt.setString( 4, vo.getProEleDepEvalSql() );

                pstmt.setString( 5, vo.getProEleDepType() );

                vo.setRegUser( userAccsId );
                pstmt.setString( 6, vo.getRegUser() );

                vo.setRegStatus( 0 );
                pstmt.setInt( 7, vo.getRegStatus().intValue() );

                vo.setRegDate( new Date() );
                pstmt.setTimestamp( 8, new Timestamp( vo.getRegDate().getTime() ) );

                pstmt.setString( 9, vo.getProEleDepDoc() );

                pstmt.setString( 10, vo.getProEleDepVert() );

                // These five values only select the row. The key itself is never changed by this
                // statement.
                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 11, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 11, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 12, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 12, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 13, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 13, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 14, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 14, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 15, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 15, java.sql.Types.INTEGER );


                }
                pstmt.execute();

                // Logged as "U" whether called directly, from saveDependency or from
                // updateIfChanged.
                insertLog( dbConn, vo, userAccsId, "U" );


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
    }

    /**
     * Runs a comparison query with vo's key and content values and calls updateDependency only
     * when no row comes back. An unchanged row therefore keeps its registration user and date and
     * gets no log entry. Registration user and date are not bound, so a difference in those alone
     * never triggers an update.
     */
    private void updateIfChanged(DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_UPDATE_CMP, true);
                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 1, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 2, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 2, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 3, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 3, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 4, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 4, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 5, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 5, java.sql.Types.INTEGER );


                }
                pstmt.setString( 6, vo.getProEleDepEvalCond() );

                pstmt.setString( 7, vo.getProEleDepName() );

                pstmt.setString( 8, vo.getProEleDepEvalSql() );

                pstmt.setString( 9, vo.getProEleDepType() );

                // Status is one of the compared values, unlike registration user and date, which
                // are left out of the query.
                if ( vo.getRegStatus() != null )
                {
                    pstmt.setInt( 10, vo.getRegStatus().intValue() );
                }
                else
                {
                    pstmt.setNull( 10, java.sql.Types.INTEGER );


                }
                pstmt.setString( 11, vo.getProEleDepDoc() );

                pstmt.setString( 12, vo.getProEleDepVert() );

                if ( vo.getProEleDepExecOrder() != null )
                {
                    pstmt.setInt( 13, vo.getProEleDepExecOrder().intValue() );
                }
                else
                {
                    pstmt.setNull( 13, java.sql.Types.INTEGER );


                }
                rs = pstmt.executeQuery();

                // no identical row found, so the stored row differs
                if ( !rs.next() )
                {
                    // The update runs on the same connection while this comparison statement is
                    // still open.
                    updateDependency(  dbConn, vo, userAccsId );
                }


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
    }

    /**
     * Removes the row that matches the five key values outright and logs "D". The log copies vo's
     * content values, not those of the removed row.
     */
    private void deleteDependency (DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {
        PreparedStatement pstmt = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_DELETE, true);
                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 1, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 2, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 2, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 3, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 3, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 4, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 4, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 5, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 5, java.sql.Types.INTEGER );


                }
                // The affected row count is not checked.
                pstmt.execute();

                // Logged even when no row matched the key.
                insertLog(dbConn, vo, userAccsId,"D");


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }

    }

    /**
     * Keeps the row but sets its registration status to 1 through the shared update statement,
     * also rewriting its content columns from vo and its user and time. Unlike updateDependency,
     * it does not stamp vo, so vo keeps its previous user, status and date.
     */
    private void markDependencyDeleted(DBConnection dbConn, ProEleDependencyVo vo, String userAccsId) throws DAOException 
    {
        PreparedStatement pstmt = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ), SQL_DELETE_LOGICAL, true);
                if ( vo.getProEleDepExecOrder() != null )
                {
                    pstmt.setInt( 1, vo.getProEleDepExecOrder().intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );


                }
                pstmt.setString( 2, vo.getProEleDepEvalCond() );

                pstmt.setString( 3, vo.getProEleDepName() );

                pstmt.setString( 4, vo.getProEleDepEvalSql() );

                pstmt.setString( 5, vo.getProEleDepType() );

                // User is bound from the argument rather than from vo, which is left as it was.
                pstmt.setString( 6, userAccsId );
                // Status 1 is the logical-delete marker that saveDependency checks before deciding
                // to restore a row.
                pstmt.setInt( 7, 1 );

                pstmt.setTimestamp( 8, new Timestamp( ( new Date() ).getTime() ) );

                pstmt.setString( 9, vo.getProEleDepDoc() );

                pstmt.setString( 10, vo.getProEleDepVert() );

                if ( vo.getEnvId() != null )
                {
                    pstmt.setInt( 11, vo.getEnvId().intValue() );
                }
                else
                {
                    pstmt.setNull( 11, java.sql.Types.INTEGER );


                }
                if ( vo.getProId() != null )
                {
                    pstmt.setInt( 12, vo.getProId().intValue() );
                }
                else
                {
                    pstmt.setNull( 12, java.sql.Types.INTEGER );


                }
                if ( vo.getProVerId() != null )
                {
                    pstmt.setInt( 13, vo.getProVerId().intValue() );
                }
                else
                {
                    pstmt.setNull( 13, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdFrom() != null )
                {
                    pstmt.setInt( 14, vo.getProEleIdFrom().intValue() );
                }
                else
                {
                    pstmt.setNull( 14, java.sql.Types.INTEGER );


                }
                if ( vo.getProEleIdTo() != null )
                {
                    pstmt.setInt( 15, vo.getProEleIdTo().intValue() );
                }
                else
                {
                    pstmt.setNull( 15, java.sql.Types.INTEGER );


                }
                pstmt.execute();

                // Uses the same "D" code as a physical delete, so the audit action alone does not
                // tell the two apart.
                insertLog(dbConn, vo, userAccsId, "D");


            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }

        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
    }


    /**
     * Returns a ProEleDependencyVo iff there is a row for the given Primary Key (from the database).
     * Otherwise returns null.
     * @param envId java.lang.Integer
     * @param proId java.lang.Integer
     * @param proVerId java.lang.Integer
     * @param proEleIdFrom java.lang.Integer
     * @param proEleIdTo java.lang.Integer
     * @return ProEleDependencyVo A value object containing all fields.
     */
    public ProEleDependencyVo getProEleDependencyVo( DBConnection dbConn, java.lang.Integer envId,  java.lang.Integer proId,  java.lang.Integer proVerId,  java.lang.Integer proEleIdFrom,  java.lang.Integer proEleIdTo )
        throws DAOException
    {
        // Stays null unless the query returns a row, which is how saveDependency detects that no
        // row exists.
        ProEleDependencyVo vo = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            try 
            {
                pstmt = StatementFactory.getStatement( getDBConnection( dbConn ),
                    SQL_FINDBYPRIMARYKEY, true);
                // Null key parts are bound as INTEGER NULL, in the same order as the key
                // parameters of SQL_CREATE.
                if ( envId != null )
                {
                    pstmt.setInt( 1, envId.intValue() );
                }
                else
                {
                    pstmt.setNull( 1, java.sql.Types.INTEGER );

                }
                if ( proId != null )
                {
                    pstmt.setInt( 2, proId.intValue() );
                }
                else
                {
                    pstmt.setNull( 2, java.sql.Types.INTEGER );

                }
                if ( proVerId != null )
                {
                    pstmt.setInt( 3, proVerId.intValue() );
                }
                else
                {
                    pstmt.setNull( 3, java.sql.Types.INTEGER );

                }
                if ( proEleIdFrom != null )
                {
                    pstmt.setInt( 4, proEleIdFrom.intValue() );
                }
                else
                {
                    pstmt.setNull( 4, java.sql.Types.INTEGER );

                }
                if ( proEleIdTo != null )
                {
                    pstmt.setInt( 5, proEleIdTo.intValue() );
                }
                else
                {
                    pstmt.setNull( 5, java.sql.Types.INTEGER );

                }
                rs = pstmt.executeQuery();
                // Only the first row is read. Any further rows are ignored.
                if ( rs.next() )
                {
                    // Mapping does not advance the cursor, so it must already be on the row, as it
                    // is after this next call.
                    vo = createProEleDependencyVo( dbConn, rs );
                }
            }
            catch( SQLException e ) 
            {
                throw new DAOException( e, pstmt.toString() );
            }
            finally {
                pstmt.close();
            }
        }
        catch( SQLException e ) 
        {
            throw new DAOException( e );
        }
        return vo;
    }

    /**
     * Creates a ProEleDependencyVo using fields from a JDBC ResultSet. The ResultSet cursor is not moved.
     * @param rs JDBC ResultSet
     */
    protected ProEleDependencyVo createProEleDependencyVo( DBConnection dbConn, java.sql.ResultSet rs )
        throws DAOException, SQLException
    {
        // Builds a fresh object from the current row without calling next, so the caller must
        // position the cursor first.
        ProEleDependencyVo vo = new ProEleDependencyVo();
        // getString is checked before getInt because getInt returns 0 for SQL NULL. The check
        // leaves the Integer field as the constructor set it instead of storing 0.
        if ( rs.getString( "ENV_ID" ) != null )
        {
            vo.setEnvId( rs.getInt( "ENV_ID" ) );
        }
        if ( rs.getString( "PRO_ID" ) != null )
        {
            vo.setProId( rs.getInt( "PRO_ID" ) );
        }
        if ( rs.getString( "PRO_VER_ID" ) != null )
        {
            vo.setProVerId( rs.getInt( "PRO_VER_ID" ) );
        }
        if ( rs.getString( "PRO_ELE_ID_FROM" ) != null )
        {
            vo.setProEleIdFrom( rs.getInt( "PRO_ELE_ID_FROM" ) );
        }
        if ( rs.getString( "PRO_ELE_ID_TO" ) != null )
        {
            vo.setProEleIdTo( rs.getInt( "PRO_ELE_ID_TO" ) );
        }
        vo.setProEleDepEvalCond( rs.getString( "PRO_ELE_DEP_EVAL_COND" ) );
        vo.setProEleDepName( rs.getString( "PRO_ELE_DEP_NAME" ) );
        vo.setProEleDepEvalSql( rs.getString( "PRO_ELE_DEP_EVAL_SQL" ) );
        vo.setProEleDepType( rs.getString( "PRO_ELE_DEP_TYPE" ) );
        vo.setRegUser( rs.getString( "REG_USER" ) );
        // Same NULL check as for the keys, so a stored NULL status is not turned into 0, which
        // would read as an active row.
        if ( rs.getString( "REG_STATUS" ) != null )
        {
            vo.setRegStatus( rs.getInt( "REG_STATUS" ) );
        }
        // getTimestamp returns null for SQL NULL, so regDate can be null. The Timestamp is stored
        // as a Date.
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
        vo.setProEleDepDoc( rs.getString( "PRO_ELE_DEP_DOC" ) );
        vo.setProEleDepVert( rs.getString( "PRO_ELE_DEP_VERT" ) );
        if ( rs.getString( "PRO_ELE_DEP_EXEC_ORDER" ) != null )
        {
            vo.setProEleDepExecOrder( rs.getInt( "PRO_ELE_DEP_EXEC_ORDER" ) );
        }
        return vo;
    }

    /**
     * Fills a ProEleDependencyVo created by the default constructor using fields from a JDBC ResultSet. The ResultSet cursor is not moved.
     * @param rs JDBC ResultSet
     * @param vo The value object to fill
     */
    protected void createProEleDependencyVo( java.sql.ResultSet rs, ProEleDependencyVo vo )
        throws DAOException, SQLException
    {
        // Same column mapping as the overload above, but into an existing object. A NULL integer
        // column leaves that field untouched, so a value from an earlier use of vo survives.
        if ( rs.getString( "ENV_ID" ) != null )
        {
            vo.setEnvId( rs.getInt( "ENV_ID" ) );
        }
        if ( rs.getString( "PRO_ID" ) != null )
        {
            vo.setProId( rs.getInt( "PRO_ID" ) );
        }
        if ( rs.getString( "PRO_VER_ID" ) != null )
        {
            vo.setProVerId( rs.getInt( "PRO_VER_ID" ) );
        }
        if ( rs.getString( "PRO_ELE_ID_FROM" ) != null )
        {
            vo.setProEleIdFrom( rs.getInt( "PRO_ELE_ID_FROM" ) );
        }
        if ( rs.getString( "PRO_ELE_ID_TO" ) != null )
        {
            vo.setProEleIdTo( rs.getInt( "PRO_ELE_ID_TO" ) );
        }
        vo.setProEleDepEvalCond( rs.getString( "PRO_ELE_DEP_EVAL_COND" ) );
        vo.setProEleDepName( rs.getString( "PRO_ELE_DEP_NAME" ) );
        vo.setProEleDepEvalSql( rs.getString( "PRO_ELE_DEP_EVAL_SQL" ) );
        vo.setProEleDepType( rs.getString( "PRO_ELE_DEP_TYPE" ) );
        // String and timestamp columns are always overwritten, including with null, unlike the
        // guarded integer columns.
        vo.setRegUser( rs.getString( "REG_USER" ) );
        if ( rs.getString( "REG_STATUS" ) != null )
        {
            vo.setRegStatus( rs.getInt( "REG_STATUS" ) );
        }
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
        vo.setProEleDepDoc( rs.getString( "PRO_ELE_DEP_DOC" ) );
        vo.setProEleDepVert( rs.getString( "PRO_ELE_DEP_VERT" ) );
        if ( rs.getString( "PRO_ELE_DEP_EXEC_ORDER" ) != null )
        {
            vo.setProEleDepExecOrder( rs.getInt( "PRO_ELE_DEP_EXEC_ORDER" ) );
        }
    }
}
