/*
 * Maps a process record, held in a ProcessVo, to and from its database table through prepared
 * statements whose SQL text comes from a message bundle. synchronizeDB is the public entry point:
 * it reads the pending action code on the value object, runs the matching insert, upsert, update,
 * compare-then-update, physical delete or logical delete, and then clears the code. Each write
 * that succeeds is followed by insertLog, which writes an audit row with an action letter when
 * logging is switched on. getProcessVo and the two createProcessVo methods handle reads, turning
 * one result row into a value object. Every statement is closed in a finally block, and every
 * SQLException is rethrown as a DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract base for the process DAO. Callers pass a DBConnection into every method, and
 * getDBConnection from ConnectionDAO resolves it into the JDBC connection that each statement is
 * built on. Subclasses get the SQL constants and the row mappers as protected members.
 */
public abstract class AbstractProcessDAO
        extends ConnectionDAO
{
    /**
     * Bundle that supplies every SQL string below. The texts are looked up by key once, when the
     * class is initialised, so a changed bundle only takes effect after the class is loaded again.
     * The bundle name is shared with the concrete DAO.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.ProcessDAO");

    /**
     * Insert statement with 50 positional parameters. The bind order in insert2 must match its
     * column list exactly, and insertLog repeats the same order for its first 50 parameters.
     */
    protected static final String SQL_CREATE =
        messages.getString("SQL_CREATE");

    /**
     * Lookup by the three-part key. It is bound in the order environment id, process id, version
     * id.
     */
    protected static final String SQL_FINDBYPRIMARYKEY =
        messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * Full-row update. Positions 1 to 47 are the new column values and 48 to 50 are the key. A
     * change to the column order in the bundle must be mirrored in both update and deleteLogical,
     * since both bind against this layout.
     */
    protected static final String SQL_UPDATE =
        messages.getString("SQL_UPDATE");

    /**
     * The field name and the bundle key differ: this constant holds the text stored under
     * SQL_REMOVE. It takes only the three key parameters.
     */
    protected static final String SQL_DELETE =
        messages.getString("SQL_REMOVE");

    /**
     * Read from the same SQL_UPDATE key as SQL_UPDATE, so a logical delete runs the full-row
     * update. What makes it a delete is only the values deleteLogical binds: status 1, the acting
     * user and the current time.
     */
    protected static final String SQL_DELETE_LOGICAL =
            messages.getString("SQL_UPDATE");

    /**
     * Comparison query for updateIfChanged. It takes 48 parameters, every stored column except the
     * registration user and date, and a returned row means the stored copy already holds these
     * values.
     */
    protected static final String SQL_UPDATE_CMP =
        messages.getString("SQL_UPDATE_CMP");

    /**
     * Audit insert. It takes the 50 insert columns plus a 51st action letter.
     */
    protected static final String SQL_CREATE_LOG =
        messages.getString("SQL_CREATE_LOG");

    /**
     * Runs one action based on vo.getEntitySyncType(): 1 inserts, 2 upserts, 3 updates, 4 updates
     * only when the stored row differs, 5 deletes and 6 marks the row deleted. Any other code,
     * including 0, runs nothing. The code is reset to 0 only when the action returns normally, so
     * a DAOException leaves it set and the same call can be retried.
     */
    public void synchronizeDB(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        // Codes 1 to 4 are the writes that keep the row. The chain is split from the delete chain
        // below, but a single value can match only one branch, so at most one action runs per
        // call.
        if (vo.getEntitySyncType() == 1) {
            insert2(con, vo, user);
        }
        else if (vo.getEntitySyncType() == 2) {
            upsert(con, vo, user);
        }
        else if (vo.getEntitySyncType() == 3) {
            update(con, vo, user);
        }
        else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(con, vo, user);
        }

        // Codes 5 and 6 remove the row: physically for 5, or by setting its status for 6.
        if (vo.getEntitySyncType() == 5) {
            delete(con, vo, user);
        }
        else if (vo.getEntitySyncType() == 6) {
            deleteLogical(con, vo, user);
        }

        // Clearing the code marks the object as synchronized, so a second call with the same
        // object does nothing unless the caller sets a new code.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts the process as a new row and then logs it with "I". It changes the caller's object:
     * the process id is replaced by a newly generated one, the registration user is set to the
     * user argument, the status to 0 and the date to the current time. As a result, the caller can
     * read the stored id and audit fields from vo after the call.
     */
    private void insert2(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        PreparedStatement ps = null;
        try
        {

            // If creating the statement throws, ps is still null and the catch block wraps the
            // exception without any statement text.
            ps = StatementFactory.getStatement( getDBConnection(con), SQL_CREATE,
               true );

            // Nullable Integer fields all follow this pattern. A present value is bound as an int,
            // and null is bound as a typed SQL NULL, because setInt cannot take null.
            if ( vo.getEnvId() != null )
                ps.setInt( 1, vo.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            //Se pide una nueva secuencia
            vo.setProId(ObjectIDGenerator.getObjectId("ProcessVo"));

            // The id was just generated, so this branch binds NULL only if the generator returns
            // null. Any process id the caller set is overwritten and never reaches the database.
            if ( vo.getProId() != null )
                ps.setInt( 2, vo.getProId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if ( vo.getProVerId() != null )
                ps.setInt( 3, vo.getProVerId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            ps.setString( 4, vo.getProName() );

            ps.setString( 5, vo.getProTitle() );

            ps.setString( 6, vo.getProDesc() );

            ps.setString( 7, vo.getProType() );

            ps.setString( 8, vo.getImgPath() );

            ps.setString( 9, vo.getProAction() );

            if ( vo.getProMaxDuration() != null )
                ps.setInt( 10, vo.getProMaxDuration().intValue() );
            else
                ps.setNull( 10, java.sql.Types.INTEGER );

            if ( vo.getProAlertDuration() != null )
                ps.setInt( 11, vo.getProAlertDuration().intValue() );
            else
                ps.setNull( 11, java.sql.Types.INTEGER );

            ps.setString( 12, vo.getProAlertType() );

            ps.setString( 13, vo.getProIdePre() );

            ps.setString( 14, vo.getProIdePreFix() );

            ps.setString( 15, vo.getProIdeNum() );

            ps.setString( 16, vo.getProIdePos() );

            ps.setString( 17, vo.getProIdePosFix() );

            ps.setString( 18, vo.getProExeTemplate() );

            ps.setString( 19, vo.getProFlags() );

            if ( vo.getClaTreId() != null )
                ps.setInt( 20, vo.getClaTreId().intValue() );
            else
                ps.setNull( 20, java.sql.Types.INTEGER );

            if (vo.getProTemporary() != null )
                ps.setInt( 21, vo.getProTemporary().intValue() );
            else
                ps.setNull( 21, java.sql.Types.INTEGER );

            if ( vo.getAttId1() != null )
                ps.setInt( 22, vo.getAttId1().intValue() );
            else
                ps.setNull( 22, java.sql.Types.INTEGER );

            if ( vo.getAttId2() != null )
                ps.setInt( 23, vo.getAttId2().intValue() );
            else
                ps.setNull( 23, java.sql.Types.INTEGER );

            if ( vo.getAttId3() != null )
                ps.setInt( 24, vo.getAttId3().intValue() );
            else
                ps.setNull( 24, java.sql.Types.INTEGER );

            if ( vo.getAttId4() != null )
                ps.setInt( 25, vo.getAttId4().intValue() );
            else
                ps.setNull( 25, java.sql.Types.INTEGER );

            if ( vo.getAttId5() != null )
                ps.setInt( 26, vo.getAttId5().intValue() );
            else
                ps.setNull( 26, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum1() != null )
                ps.setInt( 27, vo.getAttIdNum1().intValue() );
            else
                ps.setNull( 27, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum2() != null )
                ps.setInt( 28, vo.getAttIdNum2().intValue() );
            else
                ps.setNull( 28, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum3() != null )
                ps.setInt( 29, vo.getAttIdNum3().intValue() );
            else
                ps.setNull( 29, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte1() != null )
                ps.setInt( 30, vo.getAttIdDte1().intValue() );
            else
                ps.setNull( 30, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte2() != null )
                ps.setInt( 31, vo.getAttIdDte2().intValue() );
            else
                ps.setNull( 31, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte3() != null )
                ps.setInt( 32, vo.getAttIdDte3().intValue() );
            else
                ps.setNull( 32, java.sql.Types.INTEGER );

            if ( vo.getQryId() != null )
                ps.setInt( 33, vo.getQryId().intValue() );
            else
                ps.setNull( 33, java.sql.Types.INTEGER );

            if ( vo.getPrjId() != null )
                ps.setInt( 34, vo.getPrjId().intValue() );
            else
                ps.setNull( 34, java.sql.Types.INTEGER );

            // The user is stored on the object first and then bound from it, so the object and the
            // new row hold the same value.
            vo.setRegUser(user);
            ps.setString( 35, vo.getRegUser() );

            // New rows always start with status 0. deleteLogical writes 1, and upsert treats 1 as
            // a row that must be rewritten.
            vo.setRegStatus(0);
            ps.setInt( 36, vo.getRegStatus().intValue() );

            // A single Date instance feeds both vo and the bound timestamp, so the two hold the
            // same millisecond value.
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp( 37, new java.sql.Timestamp(vo.getRegDate().getTime()) );

            if ( vo.getCalendarId() != null )
                ps.setInt( 38, vo.getCalendarId().intValue() );
            else
                ps.setNull( 38, java.sql.Types.INTEGER );

            if ( vo.getProGruReasign() != null )
                ps.setInt( 39, vo.getProGruReasign().intValue() );
            else
                ps.setNull( 39, java.sql.Types.INTEGER );

            ps.setString( 40, vo.getProUniqueId() );

            ps.setString( 41, vo.getProHeaderImage() );

            ps.setString( 42, vo.getProFrontImage() );

            if ( vo.getCubeId() != null )
                ps.setInt( 43, vo.getCubeId().intValue() );
            else
                ps.setNull( 43, java.sql.Types.INTEGER );

            ps.setString( 44, vo.getProLockUser() );

            // A null lock date is bound as a DATE-typed NULL, while a present one is bound as a
            // timestamp.
            if ( vo.getProLockDate() != null )
                ps.setTimestamp( 45, new java.sql.Timestamp(vo.getProLockDate().getTime()) );
            else
                ps.setNull( 45, java.sql.Types.DATE );

            if ( vo.getIsBpmn() != null )
                ps.setInt( 46, vo.getIsBpmn().intValue() );
            else
                ps.setNull( 46, java.sql.Types.INTEGER );

            if ( vo.getFncId() != null )
                ps.setInt( 47, vo.getFncId().intValue() );
            else
                ps.setNull( 47, java.sql.Types.INTEGER );

            ps.setString( 48, vo.getCustomMsg() );

            ps.setString( 49, vo.getProVerComment() );

            if ( vo.getCusDocMonId() != null )
                ps.setInt( 50, vo.getCusDocMonId().intValue() );
            else
                ps.setNull( 50, java.sql.Types.INTEGER );

            // The audit row is written only after the insert has run without an exception, so a
            // failed insert leaves no log entry.
            ps.execute();
                        // The audit row takes its values from vo after the mutations above, so it
                        // holds the generated id and the new registration fields.
                        insertLog(con, vo, user, "I");
        } catch ( SQLException e )
        {
            // The statement's string form is attached when available, which gives the DAOException
            // more context about the failed SQL.
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            // If close itself fails, the DAOException thrown here replaces any exception already
            // propagating from the try block.
            try
            {
                if ( ps != null )
                    ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

    }

    /**
     * Inserts when the key is not yet stored. Otherwise it updates only when the stored row
     * differs or is marked deleted, and does nothing when an identical live row exists.
     */
    private void upsert(DBConnection con, ProcessVo vo, String user) throws DAOException {

        // The lookup uses the caller's three key parts. If it finds nothing, insert2 replaces the
        // process id with a generated one. For example, asking to upsert process 42 version 1 in
        // an environment with no such row stores a row under whatever id the generator returns,
        // not under 42.
        ProcessVo exists = getProcessVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId());
        if (exists == null) {
            insert2(con, vo, user);
        }
        else {
            // isSame decides equality. A stored status of 1 forces the update even when all values
            // match, and because update writes status 0, this brings a logically deleted row back
            // as a live one.
            if (!exists.isSame(vo) || exists.getRegStatus().intValue() == 1) {
                update(con, vo, user);
            }
        }
    }

    // para insert, update and delete
    protected void insertLog(DBConnection con, ProcessVo vo, String user, String accion) throws DAOException
    {

        // When logging is off, this returns before any statement is created, so the write that
        // called it completes without an audit row.
        if (!Parameters.mustLog()) return;

        PreparedStatement ps = null;
        try
        {

            // Audit rows go through the same DBConnection as the write they record, as a separate
            // statement executed right after it.
            ps = StatementFactory.getStatement( getDBConnection(con), SQL_CREATE_LOG,
               true );

            if ( vo.getEnvId() != null )
                ps.setInt( 1, vo.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );


            if ( vo.getProId() != null )
                ps.setInt( 2, vo.getProId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if ( vo.getProVerId() != null )
                ps.setInt( 3, vo.getProVerId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            ps.setString( 4, vo.getProName() );

            ps.setString( 5, vo.getProTitle() );

            ps.setString( 6, vo.getProDesc() );

            ps.setString( 7, vo.getProType() );

            ps.setString( 8, vo.getImgPath() );

            ps.setString( 9, vo.getProAction() );

            if ( vo.getProMaxDuration() != null )
                ps.setInt( 10, vo.getProMaxDuration().intValue() );
            else
                ps.setNull( 10, java.sql.Types.INTEGER );

            if ( vo.getProAlertDuration() != null )
                ps.setInt( 11, vo.getProAlertDuration().intValue() );
            else
                ps.setNull( 11, java.sql.Types.INTEGER );

            ps.setString( 12, vo.getProAlertType() );

            ps.setString( 13, vo.getProIdePre() );

            ps.setString( 14, vo.getProIdePreFix() );

            ps.setString( 15, vo.getProIdeNum() );

            ps.setString( 16, vo.getProIdePos() );

            ps.setString( 17, vo.getProIdePosFix() );

            ps.setString( 18, vo.getProExeTemplate() );

            ps.setString( 19, vo.getProFlags() );

            if ( vo.getClaTreId() != null )
                ps.setInt( 20, vo.getClaTreId().intValue() );
            else
                ps.setNull( 20, java.sql.Types.INTEGER );

            if (vo.getProTemporary() != null )
                ps.setInt( 21, vo.getProTemporary().intValue() );
            else
                ps.setNull( 21, java.sql.Types.INTEGER );

            if ( vo.getAttId1() != null )
                ps.setInt( 22, vo.getAttId1().intValue() );
            else
                ps.setNull( 22, java.sql.Types.INTEGER );

            if ( vo.getAttId2() != null )
                ps.setInt( 23, vo.getAttId2().intValue() );
            else
                ps.setNull( 23, java.sql.Types.INTEGER );

            if ( vo.getAttId3() != null )
                ps.setInt( 24, vo.getAttId3().intValue() );
            else
                ps.setNull( 24, java.sql.Types.INTEGER );

            if ( vo.getAttId4() != null )
                ps.setInt( 25, vo.getAttId4().intValue() );
            else
                ps.setNull( 25, java.sql.Types.INTEGER );

            if ( vo.getAttId5() != null )
                ps.setInt( 26, vo.getAttId5().intValue() );
            else
                ps.setNull( 26, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum1() != null )
                ps.setInt( 27, vo.getAttIdNum1().intValue() );
            else
                ps.setNull( 27, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum2() != null )
                ps.setInt( 28, vo.getAttIdNum2().intValue() );
            else
                ps.setNull( 28, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum3() != null )
                ps.setInt( 29, vo.getAttIdNum3().intValue() );
            else
                ps.setNull( 29, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte1() != null )
                ps.setInt( 30, vo.getAttIdDte1().intValue() );
            else
                ps.setNull( 30, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte2() != null )
                ps.setInt( 31, vo.getAttIdDte2().intValue() );
            else
                ps.setNull( 31, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte3() != null )
                ps.setInt( 32, vo.getAttIdDte3().intValue() );
            else
                ps.setNull( 32, java.sql.Types.INTEGER );

            if ( vo.getQryId() != null )
                ps.setInt( 33, vo.getQryId().intValue() );
            else
                ps.setNull( 33, java.sql.Types.INTEGER );

            if ( vo.getPrjId() != null )
                ps.setInt( 34, vo.getPrjId().intValue() );
            else
                ps.setNull( 34, java.sql.Types.INTEGER );

            // The user is bound straight from the argument rather than from vo, so delete and
            // deleteLogical, which do not set vo's registration user, still log the acting user.
            ps.setString( 35, user);


            // The log records vo's own status, falling back to 0 when it is null. After
            // deleteLogical, vo's status is unchanged, so the "D" row shows the status the object
            // held beforehand, not the 1 written to the table.
            if ( vo.getRegStatus() != null )
                ps.setInt( 36, vo.getRegStatus().intValue() );
            else
                ps.setInt(36, 0);

            // The log time is taken fresh, so it can differ by a few milliseconds from the
            // registration date that insert2 or update placed on vo.
            ps.setTimestamp( 37, new java.sql.Timestamp(new java.util.Date().getTime()));

            if ( vo.getCalendarId() != null )
                ps.setInt( 38, vo.getCalendarId().intValue() );
            else
                ps.setNull( 38, java.sql.Types.INTEGER );

            if ( vo.getProGruReasign() != null )
                ps.setInt( 39, vo.getProGruReasign().intValue() );
            else
                ps.setNull( 39, java.sql.Types.INTEGER );

            ps.setString( 40, vo.getProUniqueId() );

            ps.setString( 41, vo.getProHeaderImage() );

            ps.setString( 42, vo.getProFrontImage() );

            if ( vo.getCubeId() != null )
                ps.setInt( 43, vo.getCubeId().intValue() );
            else
                ps.setNull( 43, java.sql.Types.INTEGER );

            ps.setString( 44, vo.getProLockUser() );

            if ( vo.getProLockDate() != null )
                ps.setTimestamp( 45, new java.sql.Timestamp(vo.getProLockDate().getTime()) );
            else
                ps.setNull( 45, java.sql.Types.DATE );

            if ( vo.getIsBpmn() != null )
                ps.setInt( 46, vo.getIsBpmn().intValue() );
            else
                ps.setNull( 46, java.sql.Types.INTEGER );

            if ( vo.getFncId() != null )
                ps.setInt( 47, vo.getFncId().intValue() );
            else
                ps.setNull( 47, java.sql.Types.INTEGER );

            ps.setString( 48, vo.getCustomMsg() );

            ps.setString( 49, vo.getProVerComment() );

            if ( vo.getCusDocMonId() != null )
                ps.setInt( 50, vo.getCusDocMonId().intValue() );
            else
                ps.setNull( 50, java.sql.Types.INTEGER );

            // The action letter is "I" from insert2, "U" from update and "D" from both delete
            // paths.
            ps.setString( 51, accion );

            // No result is read back. Like the other writes, the statement is closed in the
            // finally block.
            ps.execute();
                } catch ( SQLException e )
        {
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                if ( ps != null )
                    ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

    }

    /**
     * Rewrites every non-key column of the row matching vo's three key parts, then logs "U". Like
     * insert2, it sets vo's registration user, status 0 and current date before binding them, so
     * it both updates the object and makes the row live again.
     */
    private void update(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        PreparedStatement ps = null;
        try
        {

            ps = StatementFactory.getStatement( getDBConnection(con), SQL_UPDATE,
               true );

            // Bind order follows the bundle's update text: lock and extension fields at 1 to 6,
            // the descriptive fields at 7 to 37, registration fields at 38 to 40, the remaining
            // columns at 41 to 47, and the key last.
            ps.setString( 1, vo.getProLockUser() );

            if ( vo.getProLockDate() != null )
                ps.setTimestamp( 2, new java.sql.Timestamp(vo.getProLockDate().getTime()) );
            else
                ps.setNull( 2, java.sql.Types.DATE );

            if ( vo.getIsBpmn() != null )
                ps.setInt( 3, vo.getIsBpmn().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if ( vo.getFncId() != null )
                ps.setInt( 4, vo.getFncId().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            ps.setString( 5, vo.getCustomMsg() );

            ps.setString( 6, vo.getProVerComment() );

            // These are the same fields insert2 binds at 4 to 34, shifted up by three because six
            // fields moved to the front of this statement.
            ps.setString( 7, vo.getProName() );

            ps.setString( 8, vo.getProTitle() );

            ps.setString( 9, vo.getProDesc() );

            ps.setString( 10, vo.getProType() );

            ps.setString( 11, vo.getImgPath() );

            ps.setString( 12, vo.getProAction() );

            if ( vo.getProMaxDuration() != null )
                ps.setInt( 13, vo.getProMaxDuration().intValue() );
            else
                ps.setNull( 13, java.sql.Types.INTEGER );

            if ( vo.getProAlertDuration() != null )
                ps.setInt( 14, vo.getProAlertDuration().intValue() );
            else
                ps.setNull( 14, java.sql.Types.INTEGER );

            ps.setString( 15, vo.getProAlertType() );

            ps.setString( 16, vo.getProIdePre() );

            ps.setString( 17, vo.getProIdePreFix() );

            ps.setString( 18, vo.getProIdeNum() );

            ps.setString( 19, vo.getProIdePos() );

            ps.setString( 20, vo.getProIdePosFix() );

            ps.setString( 21, vo.getProExeTemplate() );

            ps.setString( 22, vo.getProFlags() );

            if ( vo.getClaTreId() != null )
                ps.setInt( 23, vo.getClaTreId().intValue() );
            else
                ps.setNull( 23, java.sql.Types.INTEGER );

            if (vo.getProTemporary() != null )
                ps.setInt( 24, vo.getProTemporary().intValue() );
            else
                ps.setNull( 24, java.sql.Types.INTEGER );

            if ( vo.getAttId1() != null )
                ps.setInt( 25, vo.getAttId1().intValue() );
            else
                ps.setNull( 25, java.sql.Types.INTEGER );

            if ( vo.getAttId2() != null )
                ps.setInt( 26, vo.getAttId2().intValue() );
            else
                ps.setNull( 26, java.sql.Types.INTEGER );

            if ( vo.getAttId3() != null )
                ps.setInt( 27, vo.getAttId3().intValue() );
            else
                ps.setNull( 27, java.sql.Types.INTEGER );

            if ( vo.getAttId4() != null )
                ps.setInt( 28, vo.getAttId4().intValue() );
            else
                ps.setNull( 28, java.sql.Types.INTEGER );

            if ( vo.getAttId5() != null )
                ps.setInt( 29, vo.getAttId5().intValue() );
            else
                ps.setNull( 29, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum1() != null )
                ps.setInt( 30, vo.getAttIdNum1().intValue() );
            else
                ps.setNull( 30, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum2() != null )
                ps.setInt( 31, vo.getAttIdNum2().intValue() );
            else
                ps.setNull( 31, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum3() != null )
                ps.setInt( 32, vo.getAttIdNum3().intValue() );
            else
                ps.setNull( 32, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte1() != null )
                ps.setInt( 33, vo.getAttIdDte1().intValue() );
            else
                ps.setNull( 33, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte2() != null )
                ps.setInt( 34, vo.getAttIdDte2().intValue() );
            else
                ps.setNull( 34, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte3() != null )
                ps.setInt( 35, vo.getAttIdDte3().intValue() );
            else
                ps.setNull( 35, java.sql.Types.INTEGER );

            if ( vo.getQryId() != null )
                ps.setInt( 36, vo.getQryId().intValue() );
            else
                ps.setNull( 36, java.sql.Types.INTEGER );

            if ( vo.getPrjId() != null )
                ps.setInt( 37, vo.getPrjId().intValue() );
            else
                ps.setNull( 37, java.sql.Types.INTEGER );

            // The user is written to vo and then read back. This sequence makes the stored row and
            // the object agree after the call.
            vo.setRegUser(user);
            ps.setString( 38, vo.getRegUser() );

            // Forcing status 0 is what lets upsert revive a row that deleteLogical marked with 1.
            vo.setRegStatus(0);
            ps.setInt( 39, vo.getRegStatus().intValue() );

            // A single Date feeds both the row and vo, so the registration timestamps match
            // exactly.
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp( 40, new java.sql.Timestamp(vo.getRegDate().getTime()) );

            if ( vo.getCalendarId() != null )
                ps.setInt( 41, vo.getCalendarId().intValue() );
            else
                ps.setNull( 41, java.sql.Types.INTEGER );

            if ( vo.getProGruReasign() != null )
                ps.setInt( 42, vo.getProGruReasign().intValue() );
            else
                ps.setNull( 42, java.sql.Types.INTEGER );

            ps.setString( 43, vo.getProUniqueId() );

            ps.setString( 44, vo.getProHeaderImage() );

            ps.setString( 45, vo.getProFrontImage() );

            if ( vo.getCubeId() != null )
                ps.setInt( 46, vo.getCubeId().intValue() );
            else
                ps.setNull( 46, java.sql.Types.INTEGER );

            if ( vo.getCusDocMonId() != null )
                ps.setInt( 47, vo.getCusDocMonId().intValue() );
            else
                ps.setNull( 47, java.sql.Types.INTEGER );

            // The key goes last, matching the WHERE clause that follows the SET list. If a key
            // part is null, NULL is bound in its place.
            if ( vo.getEnvId() != null )
                ps.setInt( 48, vo.getEnvId().intValue() );
            else
                ps.setNull( 48, java.sql.Types.INTEGER );

            if ( vo.getProId() != null )
                ps.setInt( 49, vo.getProId().intValue() );
            else
                ps.setNull( 49, java.sql.Types.INTEGER );

            if ( vo.getProVerId() != null )
                ps.setInt( 50, vo.getProVerId().intValue() );
            else
                ps.setNull( 50, java.sql.Types.INTEGER );

            // No row count is checked, so an update that matches no row completes normally and is
            // still logged.
            ps.execute();

            // The log uses vo after the registration fields were refreshed above, so it records
            // the new user, status and time.
            insertLog(con, vo, user, "U");
        } catch ( SQLException e )
        {
            // Like every catch block in this class, this turns the checked SQLException into a
            // DAOException, adding the statement text when a statement exists.
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                if ( ps != null )
                    ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

    }

    /**
     * Sends all of vo's stored values, including its current status, to the comparison query and
     * calls update only when no matching row is found. The registration user and date are not
     * compared, so a change to them alone triggers no write. The update, and its "U" log row, run
     * while the comparison statement is still open.
     */
    private void updateIfChanged(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            // SQL_UPDATE_CMP takes 48 parameters. Unlike the update, it starts with the key and
            // binds the remaining fields in insert order, apart from the registration user and
            // date.
            ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

            if (vo.getEnvId() != null)
                ps.setInt(1, vo.getEnvId().intValue());
            else
                ps.setNull(1, java.sql.Types.INTEGER);

            if (vo.getProId() != null)
                ps.setInt(2, vo.getProId().intValue());
            else
                ps.setNull(2, java.sql.Types.INTEGER);

            if (vo.getProVerId() != null)
                ps.setInt(3, vo.getProVerId().intValue());
            else
                ps.setNull(3, java.sql.Types.INTEGER);

            ps.setString(4, vo.getProName());

            ps.setString(5, vo.getProTitle());

            ps.setString(6, vo.getProDesc());

            ps.setString(7, vo.getProType());

            ps.setString(8, vo.getImgPath());

            ps.setString(9, vo.getProAction());

            if (vo.getProMaxDuration() != null)
                ps.setInt(10, vo.getProMaxDuration().intValue());
            else
                ps.setNull(10, java.sql.Types.INTEGER);

            if (vo.getProAlertDuration() != null)
                ps.setInt(11, vo.getProAlertDuration().intValue());
            else
                ps.setNull(11, java.sql.Types.INTEGER);

            ps.setString(12, vo.getProAlertType());

            ps.setString(13, vo.getProIdePre());

            ps.setString(14, vo.getProIdePreFix());

            ps.setString(15, vo.getProIdeNum());

            ps.setString(16, vo.getProIdePos());

            ps.setString(17, vo.getProIdePosFix());

            ps.setString(18, vo.getProExeTemplate());

            ps.setString(19, vo.getProFlags());

            if (vo.getClaTreId() != null)
                ps.setInt(20, vo.getClaTreId().intValue());
            else
                ps.setNull(20, java.sql.Types.INTEGER);

            if (vo.getProTemporary() != null)
                ps.setInt(21, vo.getProTemporary().intValue());
            else
                ps.setNull(21, java.sql.Types.INTEGER);

            if (vo.getAttId1() != null)
                ps.setInt(22, vo.getAttId1().intValue());
            else
                ps.setNull(22, java.sql.Types.INTEGER);

            if (vo.getAttId2() != null)
                ps.setInt(23, vo.getAttId2().intValue());
            else
                ps.setNull(23, java.sql.Types.INTEGER);

            if (vo.getAttId3() != null)
                ps.setInt(24, vo.getAttId3().intValue());
            else
                ps.setNull(24, java.sql.Types.INTEGER);

            if (vo.getAttId4() != null)
                ps.setInt(25, vo.getAttId4().intValue());
            else
                ps.setNull(25, java.sql.Types.INTEGER);

            if (vo.getAttId5() != null)
                ps.setInt(26, vo.getAttId5().intValue());
            else
                ps.setNull(26, java.sql.Types.INTEGER);

            if (vo.getAttIdNum1() != null)
                ps.setInt(27, vo.getAttIdNum1().intValue());
            else
                ps.setNull(27, java.sql.Types.INTEGER);

            if (vo.getAttIdNum2() != null)
                ps.setInt(28, vo.getAttIdNum2().intValue());
            else
                ps.setNull(28, java.sql.Types.INTEGER);

            if (vo.getAttIdNum3() != null)
                ps.setInt(29, vo.getAttIdNum3().intValue());
            else
                ps.setNull(29, java.sql.Types.INTEGER);

            if (vo.getAttIdDte1() != null)
                ps.setInt(30, vo.getAttIdDte1().intValue());
            else
                ps.setNull(30, java.sql.Types.INTEGER);

            if (vo.getAttIdDte2() != null)
                ps.setInt(31, vo.getAttIdDte2().intValue());
            else
                ps.setNull(31, java.sql.Types.INTEGER);

            if (vo.getAttIdDte3() != null)
                ps.setInt(32, vo.getAttIdDte3().intValue());
            else
                ps.setNull(32, java.sql.Types.INTEGER);

            if (vo.getQryId() != null)
                ps.setInt(33, vo.getQryId().intValue());
            else
                ps.setNull(33, java.sql.Types.INTEGER);

            if (vo.getPrjId() != null)
                ps.setInt(34, vo.getPrjId().intValue());
            else
                ps.setNull(34, java.sql.Types.INTEGER);

            // The status is compared too, so an object holding status 0 against a stored row with
            // status 1 finds no match and is rewritten.
            if (vo.getRegStatus() != null)
                ps.setInt(35, vo.getRegStatus().intValue());
            else
                ps.setNull(35, java.sql.Types.INTEGER);

            if (vo.getCalendarId() != null)
                ps.setInt(36, vo.getCalendarId().intValue());
            else
                ps.setNull(36, java.sql.Types.INTEGER);

            if (vo.getProGruReasign() != null)
                ps.setInt(37, vo.getProGruReasign().intValue());
            else
                ps.setNull(37, java.sql.Types.INTEGER);

            ps.setString(38, vo.getProUniqueId());

            ps.setString(39, vo.getProHeaderImage());

            ps.setString(40, vo.getProFrontImage());

            if (vo.getCubeId() != null)
                ps.setInt(41, vo.getCubeId().intValue());
            else
                ps.setNull(41, java.sql.Types.INTEGER);

            ps.setString(42, vo.getProLockUser());

            if (vo.getProLockDate() != null)
                ps.setTimestamp(43, new java.sql.Timestamp(vo.getProLockDate().getTime()));
            else
                ps.setNull(43, java.sql.Types.DATE);

            if ( vo.getIsBpmn() != null )
                ps.setInt( 44, vo.getIsBpmn().intValue() );
            else
                ps.setNull( 44, java.sql.Types.INTEGER );

            if ( vo.getFncId() != null )
                ps.setInt( 45, vo.getFncId().intValue() );
            else
                ps.setNull( 45, java.sql.Types.INTEGER );

            ps.setString( 46, vo.getCustomMsg() );

            ps.setString( 47, vo.getProVerComment() );

            if ( vo.getCusDocMonId() != null )
                ps.setInt( 48, vo.getCusDocMonId().intValue() );
            else
                ps.setNull( 48, java.sql.Types.INTEGER );

            // Only the presence of a row is tested. No columns are read from the result.
            rs = ps.executeQuery();

            // an unchanged row matches the comparison query; only update when none does
            if (!rs.next()) {
                // update may throw DAOException. That is not a SQLException, so it skips the catch
                // below, while the finally block still closes ps.
                update(con, vo, user);
            }

        } catch (SQLException e) {
            // ps can only be null here if creating the statement failed, so the statement string
            // is attached whenever it exists.
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException(e, ps.toString());
        } finally {
            // Closing the statement also closes the ResultSet it produced, which is why rs is
            // never closed on its own.
            try {
                if ( ps != null )
                    ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

    }


    /**
     * Removes the row matching vo's three key parts and logs "D". vo is not changed. The audit row
     * copies whatever values vo holds, so an object that carries only its key produces a log row
     * that is mostly NULL.
     */
    private void delete(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        PreparedStatement ps = null;
        try
        {

            ps = StatementFactory.getStatement( getDBConnection(con), SQL_DELETE,
               true );

            // Only the key is bound, in the same order that getProcessVo uses.
            if ( vo.getEnvId() != null)
                ps.setInt( 1, vo.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if ( vo.getProId() != null)
                ps.setInt( 2, vo.getProId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if ( vo.getProVerId() != null)
                ps.setInt( 3, vo.getProVerId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            // The number of rows deleted is not checked, so deleting a missing row still succeeds
            // and is still logged.
            ps.execute();
            // The log runs only after the delete has succeeded.
            insertLog(con, vo, user, "D");
        } catch ( SQLException e )
        {
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                if ( ps != null )
                    ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

    }

    /**
     * Marks the row deleted by running the full-row update statement with status 1, the acting
     * user and the current time, keeping every other column at vo's values. Unlike update, it
     * leaves vo's registration fields unchanged, so the object still reports its previous status
     * after the call.
     */
    private void deleteLogical(DBConnection con, ProcessVo vo, String user) throws DAOException
    {
        PreparedStatement ps = null;
        try
        {

            // This is the same SQL text as SQL_UPDATE, so the bind positions below follow update
            // exactly. A change to one of the two methods' bind order needs the same change in the
            // other.
            ps = StatementFactory.getStatement( getDBConnection(con), SQL_DELETE_LOGICAL,
                    true );

            ps.setString( 1, vo.getProLockUser() );

            if ( vo.getProLockDate() != null )
                ps.setTimestamp( 2, new java.sql.Timestamp(vo.getProLockDate().getTime()) );
            else
                ps.setNull( 2, java.sql.Types.DATE );

            if ( vo.getIsBpmn() != null )
                ps.setInt( 3, vo.getIsBpmn().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if ( vo.getFncId() != null )
                ps.setInt( 4, vo.getFncId().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            ps.setString( 5, vo.getCustomMsg() );

            ps.setString( 6, vo.getProVerComment() );

            ps.setString( 7, vo.getProName() );

            ps.setString( 8, vo.getProTitle() );

            ps.setString( 9, vo.getProDesc() );

            ps.setString( 10, vo.getProType() );

            ps.setString( 11, vo.getImgPath() );

            ps.setString( 12, vo.getProAction() );

            if ( vo.getProMaxDuration() != null )
                ps.setInt( 13, vo.getProMaxDuration().intValue() );
            else
                ps.setNull( 13, java.sql.Types.INTEGER );

            if ( vo.getProAlertDuration() != null )
                ps.setInt( 14, vo.getProAlertDuration().intValue() );
            else
                ps.setNull( 14, java.sql.Types.INTEGER );

            ps.setString( 15, vo.getProAlertType() );

            ps.setString( 16, vo.getProIdePre() );

            ps.setString( 17, vo.getProIdePreFix() );

            ps.setString( 18, vo.getProIdeNum() );

            ps.setString( 19, vo.getProIdePos() );

            ps.setString( 20, vo.getProIdePosFix() );

            ps.setString( 21, vo.getProExeTemplate() );

            ps.setString( 22, vo.getProFlags() );

            if ( vo.getClaTreId() != null )
                ps.setInt( 23, vo.getClaTreId().intValue() );
            else
                ps.setNull( 23, java.sql.Types.INTEGER );

            if (vo.getProTemporary() != null )
                ps.setInt( 24, vo.getProTemporary().intValue() );
            else
                ps.setNull( 24, java.sql.Types.INTEGER );

            if ( vo.getAttId1() != null )
                ps.setInt( 25, vo.getAttId1().intValue() );
            else
                ps.setNull( 25, java.sql.Types.INTEGER );

            if ( vo.getAttId2() != null )
                ps.setInt( 26, vo.getAttId2().intValue() );
            else
                ps.setNull( 26, java.sql.Types.INTEGER );

            if ( vo.getAttId3() != null )
                ps.setInt( 27, vo.getAttId3().intValue() );
            else
                ps.setNull( 27, java.sql.Types.INTEGER );

            if ( vo.getAttId4() != null )
                ps.setInt( 28, vo.getAttId4().intValue() );
            else
                ps.setNull( 28, java.sql.Types.INTEGER );

            if ( vo.getAttId5() != null )
                ps.setInt( 29, vo.getAttId5().intValue() );
            else
                ps.setNull( 29, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum1() != null )
                ps.setInt( 30, vo.getAttIdNum1().intValue() );
            else
                ps.setNull( 30, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum2() != null )
                ps.setInt( 31, vo.getAttIdNum2().intValue() );
            else
                ps.setNull( 31, java.sql.Types.INTEGER );

            if ( vo.getAttIdNum3() != null )
                ps.setInt( 32, vo.getAttIdNum3().intValue() );
            else
                ps.setNull( 32, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte1() != null )
                ps.setInt( 33, vo.getAttIdDte1().intValue() );
            else
                ps.setNull( 33, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte2() != null )
                ps.setInt( 34, vo.getAttIdDte2().intValue() );
            else
                ps.setNull( 34, java.sql.Types.INTEGER );

            if ( vo.getAttIdDte3() != null )
                ps.setInt( 35, vo.getAttIdDte3().intValue() );
            else
                ps.setNull( 35, java.sql.Types.INTEGER );

            if ( vo.getQryId() != null )
                ps.setInt( 36, vo.getQryId().intValue() );
            else
                ps.setNull( 36, java.sql.Types.INTEGER );

            if ( vo.getPrjId() != null )
                ps.setInt( 37, vo.getPrjId().intValue() );
            else
                ps.setNull( 37, java.sql.Types.INTEGER );

            // The user goes to the row only. vo.getRegUser() is left as it was.
            ps.setString( 38, user );

            // A status of 1 is the deleted mark. upsert and updateIfChanged both rewrite a row
            // holding it.
            ps.setInt( 39, 1 );

            // The time is generated here and not stored on vo.
            ps.setTimestamp( 40, new java.sql.Timestamp(new java.util.Date().getTime()) );

            if ( vo.getCalendarId() != null )
                ps.setInt( 41, vo.getCalendarId().intValue() );
            else
                ps.setNull( 41, java.sql.Types.INTEGER );

            if ( vo.getProGruReasign() != null )
                ps.setInt( 42, vo.getProGruReasign().intValue() );
            else
                ps.setNull( 42, java.sql.Types.INTEGER );

            ps.setString( 43, vo.getProUniqueId() );

            ps.setString( 44, vo.getProHeaderImage() );

            ps.setString( 45, vo.getProFrontImage() );

            if ( vo.getCubeId() != null )
                ps.setInt( 46, vo.getCubeId().intValue() );
            else
                ps.setNull( 46, java.sql.Types.INTEGER );

            if ( vo.getCusDocMonId() != null )
                ps.setInt( 47, vo.getCusDocMonId().intValue() );
            else
                ps.setNull( 47, java.sql.Types.INTEGER );

            // The key sits at 48 to 50, as in update. These positions pick the row to mark.
            if ( vo.getEnvId() != null )
                ps.setInt( 48, vo.getEnvId().intValue() );
            else
                ps.setNull( 48, java.sql.Types.INTEGER );

            if ( vo.getProId() != null )
                ps.setInt( 49, vo.getProId().intValue() );
            else
                ps.setNull( 49, java.sql.Types.INTEGER );

            if ( vo.getProVerId() != null )
                ps.setInt( 50, vo.getProVerId().intValue() );
            else
                ps.setNull( 50, java.sql.Types.INTEGER );

            ps.execute();
            // This is logged with the same "D" letter as a physical delete, so the audit log alone
            // does not show which kind of delete ran.
            insertLog(con, vo, user, "D");
        } catch ( SQLException e )
        {
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                if ( ps != null )
                    ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

    }

    /**
     * Returns the row for the three key parts as a new ProcessVo, or null when none exists. Only
     * the first row is read, so if the query returns more than one row, the rest are ignored.
     * upsert depends on the null result to choose between insert and update.
     */
    public ProcessVo getProcessVo(DBConnection con, Integer envId, Integer proId, Integer proVerId)
            throws DAOException
    {
        ProcessVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // The statement is closed in the finally block, and that also closes rs.
            ps = StatementFactory.getStatement(getDBConnection(con),SQL_FINDBYPRIMARYKEY,
               true );

            // Each key part that is null is bound as a typed NULL, in the order environment,
            // process, version.
            if ( envId != null )
                ps.setInt( 1, envId.intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if ( proId != null )
                ps.setInt( 2, proId.intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if ( proVerId != null )
                ps.setInt( 3, proVerId.intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );
            
            rs = ps.executeQuery();
            // A single if, not a loop, so only the first matching row is mapped.
            if (rs.next() )
            {
                vo = createProcessVo( rs );
            }

        } catch ( SQLException e )
        {
            if ( ps == null )
                throw new DAOException( e );
            throw new DAOException( e, ps.toString() );
        }
        finally{

            // Any SQLException raised while mapping the row surfaces through the catch above, and
            // the statement is still closed.
            try
            {
               if ( ps != null )
                   ps.close();
            } catch ( SQLException e1 )
            {
                throw new DAOException( e1 );
            }
        }

        // null means no row was found. Callers must check for it before using the result.
        return vo;

    }


    /**
     * Builds a new ProcessVo from the current row of rs. The caller must already have moved the
     * cursor onto a row. Each integer column is first read as a string because getInt returns 0
     * for SQL NULL. The string check keeps NULL as a null field instead of 0, so a stored 0 and a
     * missing value stay distinct.
     */
    protected ProcessVo createProcessVo( ResultSet rs )
        throws DAOException, SQLException
    {
        // Integer fields whose column is NULL are never set, so they keep whatever default a new
        // ProcessVo gives them.
        ProcessVo vo = new ProcessVo();

        // build the Vo with data from rs
        if (rs.getString("ENV_ID") != null )
            vo.setEnvId( rs.getInt( "ENV_ID" ));

        // The process id comes from the column PRO_ID_AUTO, so the query text must return a column
        // with that name.
        if (rs.getString("PRO_ID_AUTO") != null )
            vo.setProId( rs.getInt( "PRO_ID_AUTO" ));

        if (rs.getString("PRO_VER_ID") != null )
            vo.setProVerId( rs.getInt( "PRO_VER_ID" ));

        // String columns are copied directly. SQL NULL comes back from getString as null, so no
        // check is needed.
        vo.setProName( rs.getString("PRO_NAME"));

        vo.setProTitle( rs.getString("PRO_TITLE"));

        vo.setProDesc( rs.getString("PRO_DESC"));

        vo.setProType( rs.getString("PRO_TYPE"));

        vo.setImgPath( rs.getString("IMG_PATH"));

        vo.setProAction( rs.getString("PRO_ACTION"));

        if (rs.getString("PRO_MAX_DURATION") != null )
            vo.setProMaxDuration( rs.getInt( "PRO_MAX_DURATION" ));

        if (rs.getString("PRO_ALERT_DURATION") != null )
            vo.setProAlertDuration( rs.getInt( "PRO_ALERT_DURATION" ));

        vo.setProAlertType( rs.getString("PRO_ALERT_TYPE"));

        vo.setProIdePre( rs.getString("PRO_IDE_PRE"));

        vo.setProIdePreFix( rs.getString("PRO_IDE_PRE_FIX"));

        vo.setProIdeNum( rs.getString("PRO_IDE_NUM"));

        vo.setProIdePos( rs.getString("PRO_IDE_POS"));

        vo.setProIdePosFix( rs.getString("PRO_IDE_POS_FIX"));

        vo.setProExeTemplate( rs.getString("PRO_EXE_TEMPLATE"));

        vo.setProFlags( rs.getString("PRO_FLAGS"));

        if (rs.getString("CLA_TRE_ID") != null )
            vo.setClaTreId( rs.getInt( "CLA_TRE_ID" ));

        if (rs.getString("PRO_TEMPORARY") != null )
            vo.setProTemporary( rs.getInt( "PRO_TEMPORARY" ));

        if (rs.getString("ATT_ID_1") != null )
            vo.setAttId1( rs.getInt( "ATT_ID_1" ));

        if (rs.getString("ATT_ID_2") != null )
            vo.setAttId2( rs.getInt( "ATT_ID_2" ));

        if (rs.getString("ATT_ID_3") != null )
            vo.setAttId3( rs.getInt( "ATT_ID_3" ));

        if (rs.getString("ATT_ID_4") != null )
            vo.setAttId4( rs.getInt( "ATT_ID_4" ));

        if (rs.getString("ATT_ID_5") != null )
            vo.setAttId5( rs.getInt( "ATT_ID_5" ));

        if (rs.getString("ATT_ID_NUM_1") != null )
            vo.setAttIdNum1( rs.getInt( "ATT_ID_NUM_1" ));

        if (rs.getString("ATT_ID_NUM_2") != null )
            vo.setAttIdNum2( rs.getInt( "ATT_ID_NUM_2" ));

        if (rs.getString("ATT_ID_NUM_3") != null )
            vo.setAttIdNum3( rs.getInt( "ATT_ID_NUM_3" ));

        if (rs.getString("ATT_ID_DTE_1") != null )
            vo.setAttIdDte1( rs.getInt( "ATT_ID_DTE_1" ));

        if (rs.getString("ATT_ID_DTE_2") != null )
            vo.setAttIdDte2( rs.getInt( "ATT_ID_DTE_2" ));

        if (rs.getString("ATT_ID_DTE_3") != null )
            vo.setAttIdDte3( rs.getInt( "ATT_ID_DTE_3" ));

        if (rs.getString("QRY_ID") != null )
            vo.setQryId( rs.getInt( "QRY_ID" ));

        if (rs.getString("PRJ_ID") != null )
            vo.setPrjId( rs.getInt( "PRJ_ID" ));

        // Registration fields are read back as stored. upsert compares them through isSame and
        // checks the status for 1.
        vo.setRegUser( rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null )
            vo.setRegStatus( rs.getInt( "REG_STATUS" ));

        // getTimestamp returns null for a NULL column, so the date is copied without a check.
        vo.setRegDate( rs.getTimestamp("REG_DATE"));

        if (rs.getString("CALENDAR_ID") != null )
            vo.setCalendarId( rs.getInt( "CALENDAR_ID" ));

        if (rs.getString("PRO_GRU_REASIGN") != null )
            vo.setProGruReasign( rs.getInt( "PRO_GRU_REASIGN" ));

        vo.setProUniqueId( rs.getString("PRO_UNIQUE_ID"));

        vo.setProHeaderImage( rs.getString("PRO_HEADER_IMAGE"));

        vo.setProFrontImage( rs.getString("PRO_FRONT_IMAGE"));

        if (rs.getString("CUBE_ID") != null )
            vo.setCubeId( rs.getInt( "CUBE_ID" ));

        vo.setProLockUser( rs.getString("PRO_LOCK_USER"));

        vo.setProLockDate( rs.getTimestamp("PRO_LOCK_DATE"));

        if (rs.getString("IS_BPMN") != null )
            vo.setIsBpmn( rs.getInt( "IS_BPMN" ));

        if (rs.getString("FNC_ID") != null )
            vo.setFncId( rs.getInt( "FNC_ID" ));

        vo.setCustomMsg( rs.getString("CUSTOM_MSG"));

        vo.setProVerComment( rs.getString("PRO_VER_COMMENT"));

        // Unlike the other integer columns, this value is parsed from its text with
        // Integer.valueOf. A non-integer text such as a decimal throws an unchecked
        // NumberFormatException out of this method.
        if (rs.getString("CUS_DOC_MON_ID") != null )
            vo.setCusDocMonId( Integer.valueOf(rs.getString("CUS_DOC_MON_ID")) );

        // The new object's sync code is never set from the row, so it carries whatever value a new
        // ProcessVo has by default.
        return vo;
    }

    /**
     * Fills an existing object from the current row, with the same columns and null checks as the
     * method above. When an integer column is NULL, the matching field is skipped and keeps its
     * earlier value, while string and timestamp fields are always overwritten, with null when the
     * column is NULL.
     */
    protected void createProcessVo( ResultSet rs, ProcessVo vo )
        throws DAOException, SQLException
    {
        // build the Vo with data from rs
        if (rs.getString("ENV_ID") != null )
            vo.setEnvId( rs.getInt( "ENV_ID" ));

        // A NULL PRO_ID_AUTO leaves vo's existing process id in place instead of clearing it.
        if (rs.getString("PRO_ID_AUTO") != null )
            vo.setProId( rs.getInt( "PRO_ID_AUTO" ));

        if (rs.getString("PRO_VER_ID") != null )
            vo.setProVerId( rs.getInt( "PRO_VER_ID" ));

        // String fields are overwritten even with null, unlike the guarded integer fields.
        vo.setProName( rs.getString("PRO_NAME"));

        vo.setProTitle( rs.getString("PRO_TITLE"));

        vo.setProDesc( rs.getString("PRO_DESC"));

        vo.setProType( rs.getString("PRO_TYPE"));

        vo.setImgPath( rs.getString("IMG_PATH"));

        vo.setProAction( rs.getString("PRO_ACTION"));

        if (rs.getString("PRO_MAX_DURATION") != null )
            vo.setProMaxDuration( rs.getInt( "PRO_MAX_DURATION" ));

        if (rs.getString("PRO_ALERT_DURATION") != null )
            vo.setProAlertDuration( rs.getInt( "PRO_ALERT_DURATION" ));

        vo.setProAlertType( rs.getString("PRO_ALERT_TYPE"));

        vo.setProIdePre( rs.getString("PRO_IDE_PRE"));

        vo.setProIdePreFix( rs.getString("PRO_IDE_PRE_FIX"));

        vo.setProIdeNum( rs.getString("PRO_IDE_NUM"));

        vo.setProIdePos( rs.getString("PRO_IDE_POS"));

        vo.setProIdePosFix( rs.getString("PRO_IDE_POS_FIX"));

        vo.setProExeTemplate( rs.getString("PRO_EXE_TEMPLATE"));

        vo.setProFlags( rs.getString("PRO_FLAGS"));

        if (rs.getString("CLA_TRE_ID") != null )
            vo.setClaTreId( rs.getInt( "CLA_TRE_ID" ));

        if (rs.getString("PRO_TEMPORARY") != null )
            vo.setProTemporary( rs.getInt( "PRO_TEMPORARY" ));

        if (rs.getString("ATT_ID_1") != null )
            vo.setAttId1( rs.getInt( "ATT_ID_1" ));

        if (rs.getString("ATT_ID_2") != null )
            vo.setAttId2( rs.getInt( "ATT_ID_2" ));

        if (rs.getString("ATT_ID_3") != null )
            vo.setAttId3( rs.getInt( "ATT_ID_3" ));

        if (rs.getString("ATT_ID_4") != null )
            vo.setAttId4( rs.getInt( "ATT_ID_4" ));

        if (rs.getString("ATT_ID_5") != null )
            vo.setAttId5( rs.getInt( "ATT_ID_5" ));

        if (rs.getString("ATT_ID_NUM_1") != null )
            vo.setAttIdNum1( rs.getInt( "ATT_ID_NUM_1" ));

        if (rs.getString("ATT_ID_NUM_2") != null )
            vo.setAttIdNum2( rs.getInt( "ATT_ID_NUM_2" ));

        if (rs.getString("ATT_ID_NUM_3") != null )
            vo.setAttIdNum3( rs.getInt( "ATT_ID_NUM_3" ));

        if (rs.getString("ATT_ID_DTE_1") != null )
            vo.setAttIdDte1( rs.getInt( "ATT_ID_DTE_1" ));

        if (rs.getString("ATT_ID_DTE_2") != null )
            vo.setAttIdDte2( rs.getInt( "ATT_ID_DTE_2" ));

        if (rs.getString("ATT_ID_DTE_3") != null )
            vo.setAttIdDte3( rs.getInt( "ATT_ID_DTE_3" ));

        if (rs.getString("QRY_ID") != null )
            vo.setQryId( rs.getInt( "QRY_ID" ));

        if (rs.getString("PRJ_ID") != null )
            vo.setPrjId( rs.getInt( "PRJ_ID" ));

        // Registration user and date are replaced with the stored values, while the status changes
        // only when the column is not NULL.
        vo.setRegUser( rs.getString("REG_USER"));

        if (rs.getString("REG_STATUS") != null )
            vo.setRegStatus( rs.getInt( "REG_STATUS" ));

        // A NULL REG_DATE clears vo's date, because getTimestamp returns null and the setter is
        // called unconditionally.
        vo.setRegDate( rs.getTimestamp("REG_DATE"));

        if (rs.getString("CALENDAR_ID") != null )
            vo.setCalendarId( rs.getInt( "CALENDAR_ID" ));

        if (rs.getString("PRO_GRU_REASIGN") != null )
            vo.setProGruReasign( rs.getInt( "PRO_GRU_REASIGN" ));

        vo.setProUniqueId( rs.getString("PRO_UNIQUE_ID"));

        vo.setProHeaderImage( rs.getString("PRO_HEADER_IMAGE"));

        vo.setProFrontImage( rs.getString("PRO_FRONT_IMAGE"));

        if (rs.getString("CUBE_ID") != null )
            vo.setCubeId( rs.getInt( "CUBE_ID" ));

        vo.setProLockUser( rs.getString("PRO_LOCK_USER"));

        vo.setProLockDate( rs.getTimestamp("PRO_LOCK_DATE"));

        if (rs.getString("IS_BPMN") != null )
            vo.setIsBpmn( rs.getInt( "IS_BPMN" ));

        if (rs.getString("FNC_ID") != null )
            vo.setFncId( rs.getInt( "FNC_ID" ));

        vo.setCustomMsg( rs.getString("CUSTOM_MSG"));

        vo.setProVerComment( rs.getString("PRO_VER_COMMENT"));

        // This parses the text the same way as the other mapper, with the same
        // NumberFormatException for a value that is not an integer.
        if (rs.getString("CUS_DOC_MON_ID") != null )
            vo.setCusDocMonId( Integer.valueOf(rs.getString("CUS_DOC_MON_ID")) );
    }
}
