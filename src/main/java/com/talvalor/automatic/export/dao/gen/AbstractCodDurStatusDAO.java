package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodDurStatusVo;

/**
 * <p>Description: Abstract class of DAO behaviors without change in the source code</p>
 */
public abstract class AbstractCodDurStatusDAO extends com.st.db.dataAccess.ConnectionDAO
{
    //Getting the database sentences
    private static com.st.util.i18n.I18N messages =
         new com.st.util.i18n.I18N("com.talvalor.automatic.export.dao.gen.CodDurStatusDAO");

    /**
     * The statements are loaded once, when the class loads, from the bundle named above. The SQL
     * is changed there, not in this class.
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
    public AbstractCodDurStatusDAO() {
    }

    /**
     * Sinchronize the data base content when is necessary to make a DB action
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    public void synchronizeDB(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        //If the element is to insert, insert in the DB.
        if (data.getEntitySyncType() == 1) {
            // Types are 1 insert, 2 update if changed, 3 plain update, 4 compare and update, 5
            // delete and 6 logical delete. Any other value, including 0, only resets the type.
            // Type 1 inserts without checking for an existing row.
            insertRow(que, data);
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
        // A type value matches at most one branch of either chain, so one action or none runs. If
        // it throws, the reset to 0 is skipped and the type keeps its value.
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
     * @param data CodDurStatusVo to work with
     */
    private void insertRow(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data) throws com.st.db.dataAccess.DAOException {

        java.sql.PreparedStatement stmtInsert = null;
        try {
            stmtInsert = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_CREATE, true);

            // A null Integer would throw on unboxing in setInt, so it is bound as SQL NULL of type
            // INTEGER.
            if (data.getEnvId() != null)  {
                stmtInsert.setInt(1, data.getEnvId());
            }
            else {
                stmtInsert.setNull(1, java.sql.Types.INTEGER);
            }

            // DurStatusId is a String, so unlike EnvId it is bound directly with no null branch.
            stmtInsert.setString(2, data.getDurStatusId());

            stmtInsert.setString(3, data.getDurStatus());

            stmtInsert.execute();

        }
        catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle, stmtInsert.toString());
        }
        finally {
          try {
            if (stmtInsert != null) {
                // A failure here replaces any exception raised in the try block.
                stmtInsert.close();
            }
          }
          catch(java.sql.SQLException sqle) {
            throw new com.st.db.dataAccess.DAOException(sqle);
          }
        }
    }



    /**
     * Compare the elements and update only if are change.
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void updateIfChanged(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        // This is the first row of the primary-key query, or null when there is none.
        CodDurStatusVo dbData = getCodDurStatusVo(que);

        //If searching in the DB didn't find any results
        if (dbData == null) {
            // With no stored row this inserts. When isSame reports equal data, nothing is written.
            insertRow(que, data);
        } else if (!dbData.isSame(data)) {
            updateRow(que, data, pathSearch);
        }
    }

    /**
     * Update the elements without any validation
     *
     * @param que The database connection to use or null to use a new connection
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void updateRow(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {
        java.sql.PreparedStatement stmtUpdate = null;
        try {
            // The binding order is 1 EnvId, 2 DurStatusId, 3 DurStatus, the same as the insert.
            // The key columns are fixed by the SQL_UPDATE text.
            stmtUpdate = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_UPDATE, true);

            if (data.getEnvId() != null)  {
                stmtUpdate.setInt(1, data.getEnvId());
            }
            else {
                stmtUpdate.setNull(1, java.sql.Types.INTEGER);
            }

            stmtUpdate.setString(2, data.getDurStatusId());

            stmtUpdate.setString(3, data.getDurStatus());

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
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void compareAndUpdate(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {
        java.sql.PreparedStatement stmtSelect = null;
        java.sql.ResultSet rs = null;

        try {
            // The comparison query takes the same three values in the same order as the update
            // that may follow.
            stmtSelect = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_UPDATE_CMP, true);

            if (data.getEnvId() != null)  {
                stmtSelect.setInt(1, data.getEnvId());
            }
            else {
                stmtSelect.setNull(1, java.sql.Types.INTEGER);
            }

            stmtSelect.setString(2, data.getDurStatusId());

            stmtSelect.setString(3, data.getDurStatus());
            rs = stmtSelect.executeQuery();

            //If the data is the same don't run any thing more
            if (!rs.next()) {
                // A returned row means the stored data already matches. Only an empty result leads
                // to the update, which runs while this select is still open.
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
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void deleteRow(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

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
     * @param data CodDurStatusVo to work with
     * @param pathSearch path for find tags in the document
     */
    private void deleteLogically(com.st.db.dataAccess.DBConnection que, CodDurStatusVo data, String pathSearch) throws com.st.db.dataAccess.DAOException {

        java.sql.PreparedStatement stmtUpdateInactive = null;
        try {
            stmtUpdateInactive = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_DELETE_LOGICAL, true);

            if (data.getEnvId() != null)  {
                stmtUpdateInactive.setInt(1, data.getEnvId());
            }
            else {
                stmtUpdateInactive.setNull(1, java.sql.Types.INTEGER);
            }

            stmtUpdateInactive.setString(2, data.getDurStatusId());

            stmtUpdateInactive.setString(3, data.getDurStatus());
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
     * Get the CodDurStatusVo from the database
     *
     * @param que The database connection to use or null to use a new connection
     * @return CodDurStatusVo object
     */
    public CodDurStatusVo getCodDurStatusVo(com.st.db.dataAccess.DBConnection que) throws com.st.db.dataAccess.DAOException
    {
        CodDurStatusVo vo = null;
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;
        try {
            // No parameters are bound, so the result depends only on the SQL_FINDBYPRIMARYKEY
            // text. Only the first row is mapped.
            stmt = com.st.db.dataAccess.StatementFactory.getStatement(this.getDBConnection(que), SQL_FINDBYPRIMARYKEY, true);
            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createCodDurStatusVo(que, rs);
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
     * This maps the current row into a new object. The connection argument is not used.
     */
    protected CodDurStatusVo createCodDurStatusVo(com.st.db.dataAccess.DBConnection que, java.sql.ResultSet rs) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {
        CodDurStatusVo data = new CodDurStatusVo();

        // getInt returns 0 for SQL NULL, so ENV_ID is checked as a string first. NULL skips the
        // setter instead of storing 0.
        if (rs.getString("ENV_ID") != null)  {
            data.setEnvId(rs.getInt("ENV_ID"));
        }

        // getString already returns null for SQL NULL, so the string columns need no check.
        data.setDurStatusId(rs.getString("DUR_STATUS_ID"));

        data.setDurStatus(rs.getString("DUR_STATUS"));
        return data;
    }

    /**
     * This uses the same mapping but fills an existing object. A NULL ENV_ID leaves its previous
     * EnvId in place.
     */
    protected void createCodDurStatusVo(java.sql.ResultSet rs, CodDurStatusVo data) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {

        if (rs.getString("ENV_ID") != null)  {
            data.setEnvId(rs.getInt("ENV_ID"));
        }

        data.setDurStatusId(rs.getString("DUR_STATUS_ID"));

        data.setDurStatus(rs.getString("DUR_STATUS"));

    }



}//End class
