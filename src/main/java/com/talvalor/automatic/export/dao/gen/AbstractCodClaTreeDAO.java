package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodClaTreeVo;

/**
 * <p>Description: Abstract class of DAO behaviors without change in the source code</p>
 */
public abstract class AbstractCodClaTreeDAO extends com.st.db.dataAccess.ConnectionDAO
{
    //Getting the database sentences
    private static com.st.util.i18n.I18N messages =
         new com.st.util.i18n.I18N("com.talvalor.automatic.export.dao.gen.CodClaTreeDAO");

    /**
     * The statements are read once, when the class loads, from the message bundle named above.
     * Changing the SQL means editing that bundle, and every subclass shares the same texts.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * The delete statement is read from the key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Default constructor
     */
    public AbstractCodClaTreeDAO() {
    }

    /**
     * Sinchronize the data base content when is necessary to make a DB action
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    public void synchronizeDB(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        //If the element is to insert, insert in the DB.
        if (data.getEntitySyncType() == 1) {
            // Sync types are 1 insert, 2 update if changed, 3 plain update, 4 compare and update,
            // 5 delete and 6 logical delete. Any other value, including 0, runs nothing and only
            // resets the type. Type 1 inserts without looking for an existing row first.
            insertRow(que, data, pathSearch);
        }
        else if (data.getEntitySyncType() == 2) { //update only if changed
            updateIfChanged(que, data, pathSearch);
        }
        else if (data.getEntitySyncType() == 3) { //plain update
            updateRow(que, data, pathSearch);
        }
        else if (data.getEntitySyncType() == 4) { //compare and update
            compareAndUpdate(que, data, pathSearch);
        }
        // This starts a second if chain, but one type value matches at most one branch of either
        // chain, so each call runs one action or none. If that action throws, the reset to 0 below
        // is never reached and the type keeps its value.
        if (data.getEntitySyncType() == 5) { //delete
            deleteRow(que, data, pathSearch);
        }
        else if (data.getEntitySyncType() == 6) { //logical delete
            deleteLogically(que, data, pathSearch);
        }

        //At the end set a no database task again.
        data.setEntitySyncType(0);
    }

        /**
         * Insert the register
         *
         * @param que The database connection to use or null to use a new connection
         * @param data CodClaTreeVo to work with
         * @param pathSearch path for find tags in the document
         */
        private void insertRow(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {
            java.sql.PreparedStatement stmtInsert = null;
            try {
                stmtInsert = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_CREATE, true);
                // setInt takes a primitive int, so unboxing a null Integer would throw
                // NullPointerException. A null id is bound as SQL NULL of type INTEGER instead.
                if (data.getEnvId() != null) {
                    stmtInsert.setInt(1, data.getEnvId());
                } else {
                    stmtInsert.setNull(1, java.sql.Types.INTEGER);
                }

                if (data.getClaTreId() != null) {
                    stmtInsert.setInt(2, data.getClaTreId());
                } else {
                    stmtInsert.setNull(2, java.sql.Types.INTEGER);
                }

                stmtInsert.setString(3, data.getClaTreName());
                stmtInsert.execute();

            } catch (java.sql.SQLException sqle) {
                throw new com.st.db.dataAccess.DAOException(sqle, stmtInsert.toString());
            } finally {
                try {
                    if (stmtInsert != null) {
                        // An exception thrown while closing replaces any DAOException already
                        // raised in the try block, so the caller sees only the close failure.
                        stmtInsert.close();
                    }
                } catch (java.sql.SQLException sqle) {
                    throw new com.st.db.dataAccess.DAOException(sqle);
                }
            }
        }

    /**
     * Compare the elements and update only if are change.
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void updateIfChanged(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        // This is the first row of the primary-key query, or null when the query returns no rows.
        CodClaTreeVo dbData = getCodClaTreeVo(que);

        //If searching in the DB didn't find any results
        if (dbData == null) {
            // With no stored row this inserts instead of updating. When the stored row equals data
            // according to isSame, nothing is written.
            insertRow(que, data, pathSearch);
        } else if (!dbData.isSame(data)) {
            updateRow(que, data, pathSearch);
        }
    }

    /**
     * Update the elements without any validation
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void updateRow(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {
        java.sql.PreparedStatement stmtUpdate = null;
        try {
            // The binding order matches the insert: 1 EnvId, 2 ClaTreId, 3 ClaTreName. Which
            // columns act as the key is fixed by the SQL_UPDATE text.
            stmtUpdate = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_UPDATE, true);

            if (data.getEnvId() != null)  {
                stmtUpdate.setInt(1, data.getEnvId());
            }
            else {
                stmtUpdate.setNull(1, java.sql.Types.INTEGER);
            }

            if (data.getClaTreId() != null)  {
                stmtUpdate.setInt(2, data.getClaTreId());
            }
            else {
                stmtUpdate.setNull(2, java.sql.Types.INTEGER);
            }

            stmtUpdate.setString(3, data.getClaTreName());
            stmtUpdate.execute();
        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmtUpdate.toString());
        }
        finally {
          try {
            if (stmtUpdate != null) {
                stmtUpdate.close();
            }
          }
          catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle);
          }
        }
    }

    /**
     * Run the compare select and execute an update if no matching row is found
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void compareAndUpdate(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {
        java.sql.PreparedStatement stmtSelect = null;
        java.sql.ResultSet rs = null;

        try {
            // The comparison query is bound with the same three values, in the same order, as the
            // update that may follow.
            stmtSelect = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_UPDATE_CMP, true);

            if (data.getEnvId() != null)  {
                stmtSelect.setInt(1, data.getEnvId());
            }
            else {
                stmtSelect.setNull(1, java.sql.Types.INTEGER);
            }

            if (data.getClaTreId() != null)  {
                stmtSelect.setInt(2, data.getClaTreId());
            }
            else {
                stmtSelect.setNull(2, java.sql.Types.INTEGER);
            }

            stmtSelect.setString(3, data.getClaTreName());
            rs = stmtSelect.executeQuery();

            //If the data is the same don't run any thing more
            if (!rs.next()) {
                // Any returned row means the stored data already matches, so only an empty result
                // leads to the update. The update runs while this select is still open.
                updateRow(que, data, pathSearch);
            }
        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmtSelect.toString());
        }
        finally {
            try {
                if (stmtSelect != null) {
                    stmtSelect.close();
                }
            }
            catch(java.sql.SQLException sqle) {
                throw new com.st.db.dataAccess.DAOException(sqle);
            }
        }
    }

    /**
     * Delete the row of the table
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void deleteRow(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        java.sql.PreparedStatement stmtDelete = null;
        try {
            // No parameters are set from data, so the rows removed depend only on the statement
            // text.
            stmtDelete = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_DELETE, true);

            stmtDelete.execute();
        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmtDelete.toString());
        }
        finally {
          try {
            if (stmtDelete != null) {
                stmtDelete.close();
            }
          }
          catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle);
          }
        }
    }

    /**
     * Update the flag that defines the register as inactive.
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodClaTreeVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void deleteLogically(com.st.db.dataAccess.DBConnection que, CodClaTreeVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        java.sql.PreparedStatement stmtUpdateInactive = null;
        try {
            stmtUpdateInactive = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_DELETE_LOGICAL, true);

            if (data.getEnvId() != null)  {
                stmtUpdateInactive.setInt(1, data.getEnvId());
            }
            else {
                stmtUpdateInactive.setNull(1, java.sql.Types.INTEGER);
            }

            if (data.getClaTreId() != null)  {
                stmtUpdateInactive.setInt(2, data.getClaTreId());
            }
            else {
                stmtUpdateInactive.setNull(2, java.sql.Types.INTEGER);
            }

            stmtUpdateInactive.setString(3, data.getClaTreName());
            stmtUpdateInactive.execute();

        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmtUpdateInactive.toString());
        }
        finally {
            try {
                if (stmtUpdateInactive != null) {
                    stmtUpdateInactive.close();
                }
            }
            catch(java.sql.SQLException sqle) {
                throw new com.st.db.dataAccess.DAOException(sqle);
            }
        }
    }

    /**
     * Get the CodClaTreeVo from the database
     *
     * @param que The database connection to use or null to use a new connection
     * @return CodClaTreeVo object
     */
    public CodClaTreeVo getCodClaTreeVo(com.st.db.dataAccess.DBConnection que) throws com.st.db.dataAccess.DAOException
    {
        CodClaTreeVo vo = null;
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;
        try {
            // No parameters are bound, so the row found depends only on the SQL_FINDBYPRIMARYKEY
            // text. Only the first row is mapped.
            stmt = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_FINDBYPRIMARYKEY, true);
            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createCodClaTreeVo(que, rs);
            }
        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
        }
        finally {
          try {
            if (stmt != null) {
                stmt.close();
            }
          }
          catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle);
          }
        }
        return vo;
    }

    /**
     * This maps the current row into a new value object. The connection argument is not used here.
     */
    protected CodClaTreeVo createCodClaTreeVo(com.st.db.dataAccess.DBConnection que, java.sql.ResultSet rs) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {
        CodClaTreeVo data = new CodClaTreeVo();

        // getInt returns 0 for SQL NULL, so each id column is first read as a string. For a NULL
        // column the setter is not called, rather than storing 0. For example, ENV_ID 7 sets 7,
        // and ENV_ID NULL leaves EnvId untouched.
        if (rs.getString("ENV_ID") != null)  {
            data.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("CLA_TRE_ID") != null)  {
            data.setClaTreId(rs.getInt("CLA_TRE_ID"));
        }

        data.setClaTreName(rs.getString("CLA_TRE_NAME"));
        return data;
    }

    /**
     * This uses the same mapping as above but fills an existing object. For a NULL id the setter
     * is skipped, so the object keeps whatever value it already had.
     */
    protected void createCodClaTreeVo(java.sql.ResultSet rs, CodClaTreeVo data) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {

        if (rs.getString("ENV_ID") != null)  {
            data.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("CLA_TRE_ID") != null)  {
            data.setClaTreId(rs.getInt("CLA_TRE_ID"));
        }

        data.setClaTreName(rs.getString("CLA_TRE_NAME"));

    }



}//End class
