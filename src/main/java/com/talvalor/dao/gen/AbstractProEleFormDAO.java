/*
 * Reads, writes and logs rows of the ProEleForm table for ProEleFormVo objects, using SQL texts
 * loaded once from a resource bundle into the static constants. synchronizeDB reads the vo's
 * entity sync type and runs one of six private operations: create, create-or-update, update,
 * compare-then-update, physical delete or logical delete. Each write binds its parameters by
 * position, executes, and then calls insertLog, which writes a log row tagged with a task code
 * only when Parameters.mustLog() is true. getProEleFormVo looks a row up by its six key columns
 * and maps it through createProEleFormVo, which saveRow also relies on to decide between insert
 * and update.
 */
package com.talvalor.dao.gen;

/**
 * AbstractProEleFormDAO.
 *
 */
public abstract class AbstractProEleFormDAO
    extends com.st.db.dataAccess.ConnectionDAO
{
    /**A resource bundle for I18N*/
    private static com.st.util.i18n.I18N i18n = new com.st.util.i18n.I18N(
        "com.talvalor.dao.gen.ProEleFormDAO");

    /**I18N constant SQL_CREATE*/
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

    /**I18N constant SQL_FINDBYPRIMARYKEY*/
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString(
            "SQL_FINDBYPRIMARYKEY");

    /**I18N constant SQL_UPDATE*/
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

    /**I18N constant SQL_REMOVE*/
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    /**I18N constant SQL_UPDATE, reused for logical deletes*/
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

    /**I18N constant SQL_UPDATE_CMP*/
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

    /**I18N constant SQL_CREATE_LOG*/
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

    /**
     * save the entity to the database according to its entity state. The ProEleFormVo <br>
     * must be supplied with an entity sync type to identify the database operation
     * required to synchronize the row in the database with the bean. Creates and
     * updates are performed before deletes. <br>
     * Note: After the record has been saved its EntitySyncType will be reset to 0
     *
     * @param  con  database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId  String
     * @exception com.st.db.dataAccess.DAOException
     */
    public void synchronizeDB(com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
        // Types 1 to 4 are handled in this chain and types 5 and 6 in the next. Because both
        // chains test the same single integer, at most one operation runs per call.
        if (pVo.getEntitySyncType() == 1)
        {
            // Type 1 inserts without checking first, so a row that already exists with the same
            // key reaches the database as a second insert.
            createRow(con, pVo, pUserId);
        }
        else if (pVo.getEntitySyncType() == 2)
        {
            // Type 2 reads the stored row first and then chooses between insert, update or
            // nothing.
            saveRow(con, pVo, pUserId);
        }
        else if (pVo.getEntitySyncType() == 3)
        {
            // Type 3 updates unconditionally, even when the stored row already holds the same
            // values.
            updateRow(con, pVo, pUserId);
        }
        else if (pVo.getEntitySyncType() == 4)
        {
            // Type 4 asks the database whether an identical row exists and updates only when none
            // is found.
            updateIfDifferent(con, pVo, pUserId);
        }

        // deletes are performed last
        if (pVo.getEntitySyncType() == 5)
        {
            // Type 5 removes the row by its six key values.
            deleteRow(con, pVo, pUserId);
        }
        else if (pVo.getEntitySyncType() == 6)
        {
            // Type 6 keeps the row but rewrites it with registration status 1.
            markRowDeleted(con, pVo, pUserId);
        }

        // This is reached only when the chosen operation did not throw. A failing statement leaves
        // the sync type unchanged, so calling synchronizeDB again repeats the same operation. Any
        // value outside 1 to 6, including 0, runs no statement but is still reset here.
        pVo.setEntitySyncType(0);
    }

    /**
     * creates a row in the ProEleForm table
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void createRow(com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
        // Declared outside the try block so that the finally block can close the statement and the
        // catch block can include it in the exception message.
        java.sql.PreparedStatement  pstmt = null;
        try
        {
            // Parameters 1 to 6 are the key columns, 7 to 11 the data columns, 12 to 14 the
            // registration user, status and date, and 15 the doc text. This order must match the
            // placeholders of SQL_CREATE in the bundle.
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
            // A null Integer is bound as SQL NULL of type INTEGER rather than unboxed, which would
            // throw. For example, a vo with envId null and proId 7 binds NULL at position 1 and 7
            // at position 2.
            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(1, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(2, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(3, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(4, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(5, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(6, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmReadonly() != null)
            {
                pstmt.setInt(7, pVo.getProEleFrmReadonly().intValue());
            }
            else
            {
                pstmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmOrder() != null)
            {
                pstmt.setInt(8, pVo.getProEleFrmOrder().intValue());
            }
            else
            {
                pstmt.setNull(8, java.sql.Types.INTEGER);
            }
            // Strings are passed through as they are, with no null test.
            pstmt.setString(9, pVo.getProEleFrmMultiply());
            pstmt.setString(10, pVo.getProEleFrmEvalCond());
            pstmt.setString(11, pVo.getProEleFrmEvalSql());
            // The registration fields are written into the caller's vo before binding, so after
            // the call the vo carries pUserId, status 0 and the new date. This happens even if the
            // execute below fails.
            pVo.setRegUser(pUserId);
            pstmt.setString(12, pVo.getRegUser());
            pVo.setRegStatus(0);
            pstmt.setInt(13, pVo.getRegStatus().intValue());
            // The timestamp is built from the vo's own date, so the stored REG_DATE and the vo's
            // regDate hold the same millisecond.
            pVo.setRegDate(new java.util.Date());
            pstmt.setTimestamp(14, new java.sql.Timestamp(pVo.getRegDate().getTime()));
            pstmt.setString(15, pVo.getProEleFrmDoc());

            pstmt.execute();
            // Logging runs only after the insert has executed, with task code "I". A logging
            // failure therefore surfaces as a DAOException after the row has already been sent.
            insertLog(con, pVo, pUserId, "I");
        }
        catch (java.sql.SQLException e)
        {
            // String.valueOf gives "null" when getStatement itself failed, and otherwise the
            // statement's string form.
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {

            try
            {
                // The statement is null here when getStatement threw before the assignment.
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }


    /**
     * saves the row in the ProEleForm table. Will create the row if it doesn't exist <br>
     * or update it otherwise.
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void saveRow(com.st.db.dataAccess.DBConnection con, 
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
         // The lookup uses only the six key fields, so the stored row's data columns are compared
         // afterwards through isSame.
         com.talvalor.vo.ProEleFormVo vo = getProEleFormVo(con
             , pVo.getEnvId()
             , pVo.getProId()
             , pVo.getProVerId()
             , pVo.getProEleId()
             , pVo.getFrmId()
             , pVo.getProEleFrmStepId()
           );

        // No stored row means an insert, which also logs "I".
        if (vo == null)
        {
            createRow(con, pVo, pUserId);
        }
        else if (!vo.isSame(pVo) || vo.getRegStatus().intValue() == 1)
        {
            // This runs when the stored data differs by isSame or when the stored row has status
            // 1. For example, a stored row with status 1 and otherwise identical data is rewritten
            // by updateRow with status 0, which brings it back. An identical row with status 0
            // causes no statement and no log entry.
            updateRow(con, pVo, pUserId);
        }
    }

    /**
     * Convenience method for logging modifications to the table to a log table
     * if logging is needed
     */
    protected void insertLog(
        com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo,
        String pUserId, String pTask)
        throws com.st.db.dataAccess.DAOException
    {
        // With logging switched off, no statement is prepared at all.
        if (! com.talvalor.Parameters.mustLog())
        {
            return;
        }

        java.sql.PreparedStatement  pstmt = null;

        try
        {
            // SQL_CREATE_LOG takes 16 parameters: the same 15-position layout as SQL_CREATE,
            // followed by the task code.
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(
                    getDBConnection(con), SQL_CREATE_LOG, true);

            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(1, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(2, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(3, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(4, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(5, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(6, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmReadonly() != null)
            {
                pstmt.setInt(7, pVo.getProEleFrmReadonly().intValue());
            }
            else
            {
                pstmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmOrder() != null)
            {
                pstmt.setInt(8, pVo.getProEleFrmOrder().intValue());
            }
            else
            {
                pstmt.setNull(8, java.sql.Types.INTEGER);
            }
            pstmt.setString(9, pVo.getProEleFrmMultiply());
            pstmt.setString(10, pVo.getProEleFrmEvalCond());
            pstmt.setString(11, pVo.getProEleFrmEvalSql());
            // The user comes straight from the parameter, not from the vo, so the log still
            // records pUserId when the vo's regUser was left untouched, as in markRowDeleted.
            pstmt.setString(12, pUserId);
            // A null status is logged as 0 rather than as NULL.
            if (pVo.getRegStatus() != null)
            {
                pstmt.setInt(13, pVo.getRegStatus().intValue());
            }
            else
            {
                pstmt.setInt(13, 0);
            }
            // The log time is taken fresh here, not from the vo's regDate, so it can differ from
            // the REG_DATE just written by a few milliseconds.
            pstmt.setTimestamp(14, new java.sql.Timestamp(new java.util.Date().getTime()));
            pstmt.setString(15, pVo.getProEleFrmDoc());
            // Task codes used in this class are "I" from createRow, "U" from updateRow, and "D"
            // from both deleteRow and markRowDeleted, so the log does not tell a physical delete
            // from a logical one by this code.
            pstmt.setString(16, pTask);

            pstmt.execute();
        }
        catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {
            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * updates the row in the ProEleForm table with the values of the supplied ProEleFormVo
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void updateRow(com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {

        // Also reached from saveRow and updateIfDifferent, so every update path writes the same
        // columns and logs "U".
        java.sql.PreparedStatement  pstmt = null;
        try
        {
            // Positions 1 to 9 carry the new column values and 10 to 15 the key values. The layout
            // must match SQL_UPDATE, which SQL_DELETE_LOGICAL shares, so any change here must be
            // mirrored in markRowDeleted.
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
            // The doc text comes first here, while createRow binds it last at position 15.
            pstmt.setString(1, pVo.getProEleFrmDoc());
            if (pVo.getProEleFrmReadonly() != null)
            {
                pstmt.setInt(2, pVo.getProEleFrmReadonly().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmOrder() != null)
            {
                pstmt.setInt(3, pVo.getProEleFrmOrder().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            pstmt.setString(4, pVo.getProEleFrmMultiply());
            pstmt.setString(5, pVo.getProEleFrmEvalCond());
            pstmt.setString(6, pVo.getProEleFrmEvalSql());
            // As in createRow, the caller's vo is given pUserId, status 0 and the current date. An
            // update therefore always clears a logical delete.
            pVo.setRegUser(pUserId);
            pstmt.setString(7, pVo.getRegUser());
            pVo.setRegStatus(0);
            pstmt.setInt(8, pVo.getRegStatus().intValue());
            pVo.setRegDate(new java.util.Date());
            pstmt.setTimestamp(9, new java.sql.Timestamp(pVo.getRegDate().getTime()));
            // The key values are bound after the data, at positions 10 to 15. A null key is bound
            // as SQL NULL.
            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(10, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(10, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(11, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(11, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(12, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(12, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(13, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(13, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(14, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(14, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(15, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(15, java.sql.Types.INTEGER);
            }

            pstmt.execute();
            // The log entry is written only after the update has executed.
            insertLog(con, pVo, pUserId, "U");
        }
        catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {

            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * updates the ProEleForm row represented by the supplied vo unless an
     * identical row already exists in the database.
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void updateIfDifferent(com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
        // The result set is used only to test whether a row came back.
        java.sql.PreparedStatement  pstmt = null;
        java.sql.ResultSet resultSet = null;
        try
        {
            // SQL_UPDATE_CMP takes the six keys, the five data columns, the status and the doc
            // text. Registration user and date are not bound, so they play no part in this
            // comparison.
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(1, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(2, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(3, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(4, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(5, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(6, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmReadonly() != null)
            {
                pstmt.setInt(7, pVo.getProEleFrmReadonly().intValue());
            }
            else
            {
                pstmt.setNull(7, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmOrder() != null)
            {
                pstmt.setInt(8, pVo.getProEleFrmOrder().intValue());
            }
            else
            {
                pstmt.setNull(8, java.sql.Types.INTEGER);
            }
            pstmt.setString(9, pVo.getProEleFrmMultiply());
            pstmt.setString(10, pVo.getProEleFrmEvalCond());
            pstmt.setString(11, pVo.getProEleFrmEvalSql());
            // A null status is bound as SQL NULL here, while insertLog substitutes 0 in the same
            // case.
            if (pVo.getRegStatus() != null)
            {
                pstmt.setInt(12, pVo.getRegStatus().intValue());
            }
            else
            {
                pstmt.setNull(12, java.sql.Types.INTEGER);
            }
            pstmt.setString(13, pVo.getProEleFrmDoc());
            resultSet = pstmt.executeQuery();
            // Any returned row counts as a match. In that case nothing is written and no log row
            // is created.
            if (resultSet.next())
            {
                // Returning from inside the try block still runs the finally block, which closes
                // the statement.
                return; // no need to update as there is an identical row in the
                // database
            }

            // row not identical in database => update
            updateRow(con, pVo, pUserId);
        }
        catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {
            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * deletes the row in the ProEleForm table with the values of the ProEleFormVo
     * supplied
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void deleteRow(com.st.db.dataAccess.DBConnection con,
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
        // Only the six key values are bound, so the data values in the vo have no effect on which
        // row is removed.
        java.sql.PreparedStatement  pstmt = null;
        try
        {
            // The statement comes from the bundle key SQL_REMOVE, stored under the constant name
            // SQL_DELETE.
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(1, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(2, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(3, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(4, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(5, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(6, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }
            pstmt.execute();
            // The log receives the vo's full contents with task "D", even though the row itself is
            // gone.
            insertLog(con, pVo, pUserId, "D");
        }
         catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {
            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * marks the row in the ProEleForm table with the values of the ProEleFormVo
     * supplied as logically deleted
     *
     * @param  con database connection
     * @param  pVo ProEleFormVo
     * @param  pUserId String
     * @exception DAOException
     */
    private void markRowDeleted(com.st.db.dataAccess.DBConnection con, 
        com.talvalor.vo.ProEleFormVo pVo, String pUserId)
        throws com.st.db.dataAccess.DAOException
    {
        // Uses the same SQL text as updateRow, so the parameter layout is identical. The
        // differences are that status is fixed to 1, and that user and date are bound without
        // being written back to the vo.
        java.sql.PreparedStatement  pstmt = null;
        try
        {
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
            // The data columns are rewritten from the vo as well, so any pending data changes are
            // stored together with the delete mark.
            pstmt.setString(1, pVo.getProEleFrmDoc());
            if (pVo.getProEleFrmReadonly() != null)
            {
                pstmt.setInt(2, pVo.getProEleFrmReadonly().intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmOrder() != null)
            {
                pstmt.setInt(3, pVo.getProEleFrmOrder().intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            pstmt.setString(4, pVo.getProEleFrmMultiply());
            pstmt.setString(5, pVo.getProEleFrmEvalCond());
            pstmt.setString(6, pVo.getProEleFrmEvalSql());
            // Unlike updateRow, the vo's regUser, regStatus and regDate keep their previous
            // values.
            pstmt.setString(7, pUserId);
            // Status 1 is the value saveRow treats as a reason to update even when the data is
            // unchanged.
            pstmt.setInt(8, 1);
            // The date is the current time and is not stored in the vo.
            pstmt.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
            if (pVo.getEnvId() != null)
            {
                pstmt.setInt(10, pVo.getEnvId().intValue());
            }
            else
            {
                pstmt.setNull(10, java.sql.Types.INTEGER);
            }
            if (pVo.getProId() != null)
            {
                pstmt.setInt(11, pVo.getProId().intValue());
            }
            else
            {
                pstmt.setNull(11, java.sql.Types.INTEGER);
            }
            if (pVo.getProVerId() != null)
            {
                pstmt.setInt(12, pVo.getProVerId().intValue());
            }
            else
            {
                pstmt.setNull(12, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleId() != null)
            {
                pstmt.setInt(13, pVo.getProEleId().intValue());
            }
            else
            {
                pstmt.setNull(13, java.sql.Types.INTEGER);
            }
            if (pVo.getFrmId() != null)
            {
                pstmt.setInt(14, pVo.getFrmId().intValue());
            }
            else
            {
                pstmt.setNull(14, java.sql.Types.INTEGER);
            }
            if (pVo.getProEleFrmStepId() != null)
            {
                pstmt.setInt(15, pVo.getProEleFrmStepId().intValue());
            }
            else
            {
                pstmt.setNull(15, java.sql.Types.INTEGER);
            }
            pstmt.execute();
            // insertLog reads the status from the vo, which this method did not change, so the
            // logged status is the vo's previous value rather than 1.
            insertLog(con, pVo, pUserId, "D");
        }
        catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {
            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
    }

    /**
     * returns an ProEleFormVo from ProEleForm corresponding to the primary
     * keys entered as parameters. <br>Will return null if row could not be found.
     *
     * @param  pConn database connection
     * @param  pEnvId Integer
     * @param  pProId Integer
     * @param  pProVerId Integer
     * @param  pProEleId Integer
     * @param  pFrmId Integer
     * @param  pProEleFrmStepId Integer
     * @exception DAOException
     * @return ProEleFormVo
     */
    public com.talvalor.vo.ProEleFormVo getProEleFormVo(
      com.st.db.dataAccess.DBConnection pConn
      , Integer pEnvId
      , Integer pProId
      , Integer pProVerId
      , Integer pProEleId
      , Integer pFrmId
      , Integer pProEleFrmStepId)
        throws com.st.db.dataAccess.DAOException
    {

        // Stays null when no row matches, and the method then returns null.
        com.talvalor.vo.ProEleFormVo vo = null;
        java.sql.PreparedStatement  pstmt = null;
        java.sql.ResultSet resultSet = null;
        try
        {
            pstmt = com.st.db.dataAccess.
                StatementFactory.getStatement(getDBConnection(pConn),
                    SQL_FINDBYPRIMARYKEY, true);
            // A null key is bound as SQL NULL, just as in the write methods.
            if (pEnvId != null)
            {
                pstmt.setInt(1, pEnvId.intValue());
            }
            else
            {
                pstmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (pProId != null)
            {
                pstmt.setInt(2, pProId.intValue());
            }
            else
            {
                pstmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (pProVerId != null)
            {
                pstmt.setInt(3, pProVerId.intValue());
            }
            else
            {
                pstmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (pProEleId != null)
            {
                pstmt.setInt(4, pProEleId.intValue());
            }
            else
            {
                pstmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (pFrmId != null)
            {
                pstmt.setInt(5, pFrmId.intValue());
            }
            else
            {
                pstmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (pProEleFrmStepId != null)
            {
                pstmt.setInt(6, pProEleFrmStepId.intValue());
            }
            else
            {
                pstmt.setNull(6, java.sql.Types.INTEGER);
            }

            resultSet = pstmt.executeQuery();

            // put the columns into the vo
            if (resultSet.next())
            {
                // Only the first row is mapped; any further rows are ignored.
                vo = createProEleFormVo(pConn, resultSet);
            }
        }
        catch (java.sql.SQLException e)
        {
            throw new com.st.db.dataAccess.DAOException(e, String.valueOf(pstmt));
        }
        finally
        {

            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                throw new com.st.db.dataAccess.DAOException(e);
            }
        }
        // Returned after the finally block has closed the statement.
        return vo;

    }

    /**
     * Creates a ProEleFormVo using the values in resultSet.<br>
     *
     * @param  pConn connection to be used. Can be null
     * @param  resultSet the result set with values from the db
     * @exception DAOException
     * @return ProEleFormVo
     */
    protected com.talvalor.vo.ProEleFormVo createProEleFormVo(
        com.st.db.dataAccess.DBConnection pConn,
         java.sql.ResultSet resultSet)
        throws com.st.db.dataAccess.DAOException, java.sql.SQLException
    {

        // Always returns a new vo. Compare the overload below, which fills a vo the caller
        // supplies.
        com.talvalor.vo.ProEleFormVo vo = new com.talvalor.vo.ProEleFormVo();

        // The string test comes before getInt because getInt returns 0 for SQL NULL. For example,
        // a NULL PRO_ELE_FRM_ORDER read with getInt alone would become 0. With this test,
        // setProEleFrmOrder is never called and the new vo keeps its default.
        if (resultSet.getString("ENV_ID") != null)
        {
            vo.setEnvId(
                resultSet.getInt("ENV_ID"));
        }

        if (resultSet.getString("PRO_ID") != null)
        {
            vo.setProId(
                resultSet.getInt("PRO_ID"));
        }

        if (resultSet.getString("PRO_VER_ID") != null)
        {
            vo.setProVerId(
                resultSet.getInt("PRO_VER_ID"));
        }

        if (resultSet.getString("PRO_ELE_ID") != null)
        {
            vo.setProEleId(
                resultSet.getInt("PRO_ELE_ID"));
        }

        if (resultSet.getString("FRM_ID") != null)
        {
            vo.setFrmId(
                resultSet.getInt("FRM_ID"));
        }

        if (resultSet.getString("PRO_ELE_FRM_STEP_ID") != null)
        {
            vo.setProEleFrmStepId(
                resultSet.getInt("PRO_ELE_FRM_STEP_ID"));
        }

        if (resultSet.getString("PRO_ELE_FRM_READONLY") != null)
        {
            vo.setProEleFrmReadonly(
                resultSet.getInt("PRO_ELE_FRM_READONLY"));
        }

        if (resultSet.getString("PRO_ELE_FRM_ORDER") != null)
        {
            vo.setProEleFrmOrder(
                resultSet.getInt("PRO_ELE_FRM_ORDER"));
        }
        // Strings and the timestamp are copied directly, so SQL NULL becomes a null field.
        vo.setProEleFrmMultiply(resultSet.getString("PRO_ELE_FRM_MULTIPLY"));
        vo.setProEleFrmEvalCond(resultSet.getString("PRO_ELE_FRM_EVAL_COND"));
        vo.setProEleFrmEvalSql(resultSet.getString("PRO_ELE_FRM_EVAL_SQL"));
        vo.setRegUser(resultSet.getString("REG_USER"));

        // REG_STATUS follows the same NULL test. saveRow reads this value when deciding whether to
        // update.
        if (resultSet.getString("REG_STATUS") != null)
        {
            vo.setRegStatus(
                resultSet.getInt("REG_STATUS"));
        }
        // getTimestamp returns null for SQL NULL, and that null is stored as it is.
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        vo.setProEleFrmDoc(resultSet.getString("PRO_ELE_FRM_DOC"));

        return vo;
    }

    /**
     * Populate a ProEleFormVo using the values in resultSet.<br>
     *
     * @param  resultSet the result set with values from the db
     * @param  vo the ProEleFormVo to populate
     * @exception DAOException
     */
    protected void createProEleFormVo(java.sql.ResultSet resultSet, 
        com.talvalor.vo.ProEleFormVo vo)
        throws com.st.db.dataAccess.DAOException, java.sql.SQLException
    {

        // Fills a vo supplied by the caller. For a NULL integer column the setter is skipped, so
        // the field keeps whatever value the vo already held. For example, a reused vo with order
        // 5 read against a row whose order is NULL still holds 5.
        if (resultSet.getString("ENV_ID") != null)
        {
            vo.setEnvId(
                resultSet.getInt("ENV_ID"));
        }

        if (resultSet.getString("PRO_ID") != null)
        {
            vo.setProId(
                resultSet.getInt("PRO_ID"));
        }

        if (resultSet.getString("PRO_VER_ID") != null)
        {
            vo.setProVerId(
                resultSet.getInt("PRO_VER_ID"));
        }

        if (resultSet.getString("PRO_ELE_ID") != null)
        {
            vo.setProEleId(
                resultSet.getInt("PRO_ELE_ID"));
        }

        if (resultSet.getString("FRM_ID") != null)
        {
            vo.setFrmId(
                resultSet.getInt("FRM_ID"));
        }

        if (resultSet.getString("PRO_ELE_FRM_STEP_ID") != null)
        {
            vo.setProEleFrmStepId(
                resultSet.getInt("PRO_ELE_FRM_STEP_ID"));
        }

        if (resultSet.getString("PRO_ELE_FRM_READONLY") != null)
        {
            vo.setProEleFrmReadonly(
                resultSet.getInt("PRO_ELE_FRM_READONLY"));
        }

        if (resultSet.getString("PRO_ELE_FRM_ORDER") != null)
        {
            vo.setProEleFrmOrder(
                resultSet.getInt("PRO_ELE_FRM_ORDER"));
        }
        // String columns are always overwritten, so a NULL column clears the vo's previous value.
        vo.setProEleFrmMultiply(resultSet.getString("PRO_ELE_FRM_MULTIPLY"));
        vo.setProEleFrmEvalCond(resultSet.getString("PRO_ELE_FRM_EVAL_COND"));
        vo.setProEleFrmEvalSql(resultSet.getString("PRO_ELE_FRM_EVAL_SQL"));
        vo.setRegUser(resultSet.getString("REG_USER"));

        if (resultSet.getString("REG_STATUS") != null)
        {
            vo.setRegStatus(
                resultSet.getInt("REG_STATUS"));
        }
        // The date is also always overwritten, with null when REG_DATE is NULL.
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        vo.setProEleFrmDoc(resultSet.getString("PRO_ELE_FRM_DOC"));
    }
}
