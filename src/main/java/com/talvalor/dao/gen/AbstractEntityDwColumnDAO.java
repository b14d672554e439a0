/*
 * Persists EntityDwColumnVo records using SQL text loaded from a resource bundle, and picks the
 * kind of write from the VO's sync type code. synchronizeDB is the entry point: it dispatches to
 * insert, upsert, plain update, compare-then-update, physical delete or logical delete, then
 * resets the code to 0. Each insert, update and delete statement is followed by insertLog, which
 * adds an audit row tagged I, U or D when Parameters.mustLog() allows it. getEntityDwColumnVo and
 * the two createEntityDwColumnVo mappers handle reads, and upsertRecord also uses them to find out
 * whether a row already exists. Every statement comes from StatementFactory on the connection
 * resolved from the passed DBConnection and is closed in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EntityDwColumnVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Subclasses inherit the SQL constants and the protected log and mapping methods; the write paths
 * stay private and can only be reached through synchronizeDB.
 */
public abstract class AbstractEntityDwColumnDAO extends ConnectionDAO {
    /**
     * The bundle is loaded once when the class initialises, and each SQL constant below is read
     * from it a single time, so the statement text cannot change at run time.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.EntityDwColumnDAO");
	protected static final String SQL_CREATE=messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY=messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE=messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE=messages.getString("SQL_REMOVE");
	/**
	 * This reads the same bundle key as SQL_UPDATE. deleteLogical binds its sixteen parameters in
	 * the same positions that updateRecord uses.
	 */
	protected static final String SQL_DELETE_LOGICAL=messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP=messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG=messages.getString("SQL_CREATE_LOG");


    /**
     * Codes 1 to 4 choose an insert or update path, and codes 5 and 6 choose a delete path.
     * Because the codes are distinct, at most one branch runs. Any other value, including 0,
     * writes nothing and only resets the code.
     */
    public void synchronizeDB(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {
        //Insert/Update
        if (entityDwColumnVo.getEntitySyncType() == 1)
            createRecord(dbc, entityDwColumnVo, user);
        else if (entityDwColumnVo.getEntitySyncType() == 2)
            upsertRecord(dbc, entityDwColumnVo, user);
        else if (entityDwColumnVo.getEntitySyncType() == 3)
            updateRecord(dbc, entityDwColumnVo, user);
        else if (entityDwColumnVo.getEntitySyncType() == 4)
            updateIfChanged(dbc, entityDwColumnVo, user);
        //Delete
        if (entityDwColumnVo.getEntitySyncType() == 5)
            deleteRecord(dbc, entityDwColumnVo, user);
        else if (entityDwColumnVo.getEntitySyncType() == 6)
            deleteLogical(dbc, entityDwColumnVo, user);

      // The reset makes a repeated call with the same VO a no-op until a caller sets a new code.
      // If a write throws, this line is skipped and the VO keeps its code.
      entityDwColumnVo.setEntitySyncType(0);
    }

    /**
     * Inserts one row whose sixteen parameters follow the column order of SQL_CREATE. The VO is
     * changed in place: it receives a new id, the registering user and the registration time.
     */
    private void createRecord(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_CREATE,true);

            // A fresh id from ObjectIDGenerator replaces any id the VO already had. This also
            // holds when upsertRecord falls through to here, so the VO's original id is replaced.
            entityDwColumnVo.setEntityDwColumnId(ObjectIDGenerator.getBIObjectId("EntityDwColumnVo"));
            // Each nullable Integer is bound with setNull when it is absent, because unboxing a
            // null into setInt would throw a NullPointerException.
            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getEntityId() != null)
                stmt.setInt(2,entityDwColumnVo.getEntityId());
            else
                stmt.setNull(2, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getAttId() != null)
                stmt.setInt(3,entityDwColumnVo.getAttId());
            else
                stmt.setNull(3, java.sql.Types.INTEGER);

            stmt.setString(4,entityDwColumnVo.getAttType());

            if (entityDwColumnVo.getDwType() != null)
                stmt.setInt(5,entityDwColumnVo.getDwType());
            else
                stmt.setNull(5, java.sql.Types.INTEGER);

            stmt.setString(6,entityDwColumnVo.getDwName());
            stmt.setString(7,entityDwColumnVo.getLvlTimeFlag());
            stmt.setString(8,entityDwColumnVo.getAgregator());
            stmt.setString(9,entityDwColumnVo.getFormat());
            stmt.setString(10,entityDwColumnVo.getFormula());
            stmt.setString(11,entityDwColumnVo.getType());

            if (entityDwColumnVo.getVisibility() != null)
                stmt.setInt(12,entityDwColumnVo.getVisibility());
            else
                stmt.setNull(12, java.sql.Types.INTEGER);

            // envId is bound without a null check, unlike the other numeric fields.
            stmt.setInt(13,entityDwColumnVo.getEnvId());
            // The audit user and timestamp are written back to the VO before binding, so the
            // caller sees exactly the values stored in the row.
            entityDwColumnVo.setRegUser(user);

            stmt.setString(14,entityDwColumnVo.getRegUser());
            entityDwColumnVo.setRegDate(new java.util.Date());
            stmt.setTimestamp(15, new java.sql.Timestamp(entityDwColumnVo.getRegDate().getTime()));

            if (entityDwColumnVo.getEntMapId() != null)
                stmt.setInt(16,entityDwColumnVo.getEntMapId());
            else
                stmt.setNull(16, java.sql.Types.INTEGER);

            stmt.execute();
            // The log row is written only after the insert has executed, on the same DBConnection.
            // A log failure therefore raises DAOException after the insert has already been sent.
            insertLog(dbc, entityDwColumnVo, user, "I");

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }	
    }

    /**
     * Looks up the stored row by the VO's id. If none is found the VO is inserted as new; if one
     * is found, the VO is updated only when isSame reports a difference. If the stored row equals
     * the VO, nothing is written and nothing is logged.
     */
    private void upsertRecord(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {
        EntityDwColumnVo original = this.getEntityDwColumnVo(dbc, entityDwColumnVo.getEntityDwColumnId());

        if (original == null)
            this.createRecord(dbc, entityDwColumnVo, user);
        else {
            if (!original.isSame(entityDwColumnVo)) 
                this.updateRecord(dbc, entityDwColumnVo, user);        
        }
    }

    /**
     * Writes an audit copy of the VO's sixteen column values, plus the operation code in parameter
     * 17. The user and current time are bound directly rather than taken from the VO, so the VO is
     * not modified here.
     */
    protected void insertLog(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user, String operation) throws DAOException {
        // With logging turned off the method returns before any statement is prepared, so it has
        // no database cost.
        if (!Parameters.mustLog())
            return;

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_CREATE_LOG,true);

            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getEntityId() != null)
                stmt.setInt(2,entityDwColumnVo.getEntityId());
            else
                stmt.setNull(2, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getAttId() != null)
                stmt.setInt(3,entityDwColumnVo.getAttId());
            else
                stmt.setNull(3, java.sql.Types.INTEGER);

            stmt.setString(4,entityDwColumnVo.getAttType());

            if (entityDwColumnVo.getDwType() != null)
                stmt.setInt(5,entityDwColumnVo.getDwType());
            else
                stmt.setNull(5, java.sql.Types.INTEGER);

            stmt.setString(6,entityDwColumnVo.getDwName());
            stmt.setString(7,entityDwColumnVo.getLvlTimeFlag());
            stmt.setString(8,entityDwColumnVo.getAgregator());
            stmt.setString(9,entityDwColumnVo.getFormat());
            stmt.setString(10,entityDwColumnVo.getFormula());
            stmt.setString(11,entityDwColumnVo.getType());

            if (entityDwColumnVo.getVisibility() != null)
                stmt.setInt(12,entityDwColumnVo.getVisibility());
            else
                stmt.setNull(12, java.sql.Types.INTEGER);

            stmt.setInt(13,entityDwColumnVo.getEnvId());

            // For a logical delete this user and time can differ from the VO's regUser and
            // regDate, because deleteLogical never updates those VO fields.
            stmt.setString(14,user);
            stmt.setTimestamp(15, new java.sql.Timestamp((new java.util.Date()).getTime()));

            if (entityDwColumnVo.getEntMapId() != null)
                stmt.setInt(16,entityDwColumnVo.getEntMapId());
            else
                stmt.setNull(16, java.sql.Types.INTEGER);

            stmt.setString(17,operation);

            stmt.execute();

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Updates every data column and the audit fields. The id is bound last, in parameter 16, which
     * matches a statement whose key condition comes after its SET list. Like createRecord, it
     * stamps regUser and regDate onto the VO.
     */
    private void updateRecord(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_UPDATE,true);

            if (entityDwColumnVo.getEntityId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getAttId() != null)
                stmt.setInt(2,entityDwColumnVo.getAttId());
            else
                stmt.setNull(2, java.sql.Types.INTEGER);

            stmt.setString(3,entityDwColumnVo.getAttType());

            if (entityDwColumnVo.getDwType() != null)
                stmt.setInt(4,entityDwColumnVo.getDwType());
            else
                stmt.setNull(4, java.sql.Types.INTEGER);

            stmt.setString(5,entityDwColumnVo.getDwName());
            stmt.setString(6,entityDwColumnVo.getLvlTimeFlag());
            stmt.setString(7,entityDwColumnVo.getAgregator());
            stmt.setString(8,entityDwColumnVo.getFormat());
            stmt.setString(9,entityDwColumnVo.getFormula());
            stmt.setString(10,entityDwColumnVo.getType());

            if (entityDwColumnVo.getVisibility() != null)
                stmt.setInt(11,entityDwColumnVo.getVisibility());
            else
                stmt.setNull(11, java.sql.Types.INTEGER);

            stmt.setInt(12,entityDwColumnVo.getEnvId());
            // Setting these on the VO keeps the in-memory object in step with the row that was
            // just updated, and insertLog then records the same values.
            entityDwColumnVo.setRegUser(user);

            stmt.setString(13,entityDwColumnVo.getRegUser());
            entityDwColumnVo.setRegDate(new java.util.Date());
            stmt.setTimestamp(14, new java.sql.Timestamp(entityDwColumnVo.getRegDate().getTime()));

            if (entityDwColumnVo.getEntMapId() != null)
                stmt.setInt(15,entityDwColumnVo.getEntMapId());
            else
                stmt.setNull(15, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(16,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(16, java.sql.Types.INTEGER);

            stmt.execute();
            // Logged as "U" whether the call came from code 3, from upsertRecord or from
            // updateIfChanged.
            insertLog(dbc, entityDwColumnVo, user, "U");

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs SQL_UPDATE_CMP with the id and the thirteen data values, leaving out regUser and
     * regDate. A returned row means the stored data already matches, so nothing is written. Only
     * an empty result leads to updateRecord. Because of this, a change in the audit fields alone
     * never causes an update.
     */
    private void updateIfChanged(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {

        PreparedStatement stmt = null;
        EntityDwColumnVo original = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_UPDATE_CMP,true);

            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getEntityId() != null)
                stmt.setInt(2,entityDwColumnVo.getEntityId());
            else
                stmt.setNull(2, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getAttId() != null)
                stmt.setInt(3,entityDwColumnVo.getAttId());
            else
                stmt.setNull(3, java.sql.Types.INTEGER);

            stmt.setString(4,entityDwColumnVo.getAttType());

            if (entityDwColumnVo.getDwType() != null)
                stmt.setInt(5,entityDwColumnVo.getDwType());
            else
                stmt.setNull(5, java.sql.Types.INTEGER);

            stmt.setString(6,entityDwColumnVo.getDwName());
            stmt.setString(7,entityDwColumnVo.getLvlTimeFlag());
            stmt.setString(8,entityDwColumnVo.getAgregator());
            stmt.setString(9,entityDwColumnVo.getFormat());
            stmt.setString(10,entityDwColumnVo.getFormula());
            stmt.setString(11,entityDwColumnVo.getType());

            if (entityDwColumnVo.getVisibility() != null)
                stmt.setInt(12,entityDwColumnVo.getVisibility());
            else
                stmt.setNull(12, java.sql.Types.INTEGER);

            // These parameters stop at 14, unlike the other statements, because the audit user and
            // date are not part of the comparison.
            stmt.setInt(13,entityDwColumnVo.getEnvId());

            if (entityDwColumnVo.getEntMapId() != null)
                stmt.setInt(14,entityDwColumnVo.getEntMapId());
            else
                stmt.setNull(14, java.sql.Types.INTEGER);

            ResultSet rs = stmt.executeQuery();

            // Only whether a row exists matters here; the contents of the row are never read.
            if (rs.next()) {
                //ok
            } else {
                //update
                this.updateRecord(dbc, entityDwColumnVo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }

    }

    /**
     * The only parameter is the id. The log row afterwards still records all the VO's in-memory
     * values under code "D", so the audit keeps what was deleted.
     */
    private void deleteRecord(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_DELETE,true);

            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            stmt.execute();
            insertLog(dbc, entityDwColumnVo, user, "D");

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs the statement read from SQL_DELETE_LOGICAL with all data columns, the caller as user
     * and the current time. Unlike updateRecord, it leaves the VO's regUser and regDate unchanged.
     * It logs with the same "D" code as a physical delete, so the two cannot be told apart in the
     * log.
     */
    private void deleteLogical(DBConnection dbc, EntityDwColumnVo entityDwColumnVo, String user) throws DAOException {

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_DELETE_LOGICAL,true);

            if (entityDwColumnVo.getEntityId() != null)
                stmt.setInt(1,entityDwColumnVo.getEntityId());
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getAttId() != null)
                stmt.setInt(2,entityDwColumnVo.getAttId());
            else
                stmt.setNull(2, java.sql.Types.INTEGER);

            stmt.setString(3,entityDwColumnVo.getAttType());

            if (entityDwColumnVo.getDwType() != null)
                stmt.setInt(4,entityDwColumnVo.getDwType());
            else
                stmt.setNull(4, java.sql.Types.INTEGER);

            stmt.setString(5,entityDwColumnVo.getDwName());
            stmt.setString(6,entityDwColumnVo.getLvlTimeFlag());
            stmt.setString(7,entityDwColumnVo.getAgregator());
            stmt.setString(8,entityDwColumnVo.getFormat());
            stmt.setString(9,entityDwColumnVo.getFormula());
            stmt.setString(10,entityDwColumnVo.getType());

            if (entityDwColumnVo.getVisibility() != null)
                stmt.setInt(11,entityDwColumnVo.getVisibility());
            else
                stmt.setNull(11, java.sql.Types.INTEGER);

            stmt.setInt(12,entityDwColumnVo.getEnvId());

            stmt.setString(13,user);
            stmt.setTimestamp(14, new java.sql.Timestamp((new java.util.Date()).getTime()));

            // Binding 16 before 15 has no effect, since JDBC parameters are addressed by index and
            // not by the order of the calls.
            if (entityDwColumnVo.getEntityDwColumnId() != null)
                stmt.setInt(16,entityDwColumnVo.getEntityDwColumnId());
            else
                stmt.setNull(16, java.sql.Types.INTEGER);

            if (entityDwColumnVo.getEntMapId() != null)
                stmt.setInt(15,entityDwColumnVo.getEntMapId());
            else
                stmt.setNull(15, java.sql.Types.INTEGER);
            stmt.execute();
            insertLog(dbc, entityDwColumnVo, user, "D");

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }


    /**
     * Returns null when no row matches the id. When several rows match, only the first is mapped.
     * A null id is bound as SQL NULL rather than rejected.
     */
    public EntityDwColumnVo getEntityDwColumnVo(DBConnection dbc,Integer entityDwColumnId) throws DAOException {
        EntityDwColumnVo entityDwColumnVo = null;
        
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc),SQL_FINDBYPRIMARYKEY,true);

            if (entityDwColumnId != null)
                stmt.setInt(1,entityDwColumnId);
            else
                stmt.setNull(1, java.sql.Types.INTEGER);

            rs = stmt.executeQuery();

            // Mapping happens while the cursor is on the row, because createEntityDwColumnVo reads
            // the current row of rs.
            if (rs.next())
                entityDwColumnVo = createEntityDwColumnVo(dbc, rs);

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally
        {
            try
            {
                stmt.close();
            } catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
        return entityDwColumnVo;
    }



    /**
     * Maps the current row of rs into a new VO. The column ENTITY_DW_COLUMN_ID_AUTO supplies
     * entityDwColumnId.
     */
    protected EntityDwColumnVo createEntityDwColumnVo(DBConnection dbc, ResultSet rs) throws DAOException, SQLException {
        EntityDwColumnVo entityDwColumnVo = new EntityDwColumnVo();

        // getString is checked first because getInt returns 0 for SQL NULL. For example, a NULL
        // ATT_ID skips setAttId and leaves the field at the new object's initial value, instead of
        // turning it into 0.
        if (rs.getString("ENTITY_DW_COLUMN_ID_AUTO") != null)
            entityDwColumnVo.setEntityDwColumnId(rs.getInt("ENTITY_DW_COLUMN_ID_AUTO"));
        if (rs.getString("ENTITY_ID") != null)
            entityDwColumnVo.setEntityId(rs.getInt("ENTITY_ID"));
        if (rs.getString("ENT_MAP_ID") != null)
            entityDwColumnVo.setEntMapId(rs.getInt("ENT_MAP_ID"));
        if (rs.getString("ATT_ID") != null)
            entityDwColumnVo.setAttId(rs.getInt("ATT_ID"));
        // String columns and REG_DATE need no guard, because getString and getTimestamp already
        // return null for SQL NULL.
        entityDwColumnVo.setAttType(rs.getString("ATT_TYPE"));
        if (rs.getString("DW_TYPE") != null)
            entityDwColumnVo.setDwType(rs.getInt("DW_TYPE"));
        entityDwColumnVo.setDwName(rs.getString("DW_NAME"));
        entityDwColumnVo.setLvlTimeFlag(rs.getString("LVL_TIME_FLAG"));
        entityDwColumnVo.setAgregator(rs.getString("AGREGATOR"));
        entityDwColumnVo.setFormat(rs.getString("FORMAT"));
        entityDwColumnVo.setFormula(rs.getString("FORMULA"));
        entityDwColumnVo.setType(rs.getString("TYPE"));
        if (rs.getString("VISIBILITY") != null)
            entityDwColumnVo.setVisibility(rs.getInt("VISIBILITY"));
        if (rs.getString("ENV_ID") != null)
            entityDwColumnVo.setEnvId(rs.getInt("ENV_ID"));
        entityDwColumnVo.setRegUser(rs.getString("REG_USER"));
        entityDwColumnVo.setRegDate(rs.getTimestamp("REG_DATE"));
        return entityDwColumnVo;		
    }

    /**
     * Fills an existing VO from the current row instead of creating one. When a numeric column is
     * NULL its setter is skipped, so the field keeps its earlier value. String and date columns
     * are always overwritten: with an old VO whose dwName is "X" and a NULL DW_NAME, dwName ends
     * up null, while a NULL DW_TYPE leaves dwType as it was.
     */
    protected void createEntityDwColumnVo(ResultSet rs, EntityDwColumnVo entityDwColumnVo) throws DAOException, SQLException {

        if (rs.getString("ENTITY_DW_COLUMN_ID_AUTO") != null)
            entityDwColumnVo.setEntityDwColumnId(rs.getInt("ENTITY_DW_COLUMN_ID_AUTO"));
        if (rs.getString("ENTITY_ID") != null)
            entityDwColumnVo.setEntityId(rs.getInt("ENTITY_ID"));
        if (rs.getString("ENT_MAP_ID") != null)
            entityDwColumnVo.setEntMapId(rs.getInt("ENT_MAP_ID"));
        if (rs.getString("ATT_ID") != null)
            entityDwColumnVo.setAttId(rs.getInt("ATT_ID"));
        entityDwColumnVo.setAttType(rs.getString("ATT_TYPE"));
        if (rs.getString("DW_TYPE") != null)
            entityDwColumnVo.setDwType(rs.getInt("DW_TYPE"));
        entityDwColumnVo.setDwName(rs.getString("DW_NAME"));
        entityDwColumnVo.setLvlTimeFlag(rs.getString("LVL_TIME_FLAG"));
        entityDwColumnVo.setAgregator(rs.getString("AGREGATOR"));
        entityDwColumnVo.setFormat(rs.getString("FORMAT"));
        entityDwColumnVo.setFormula(rs.getString("FORMULA"));
        entityDwColumnVo.setType(rs.getString("TYPE"));
        if (rs.getString("VISIBILITY") != null)
            entityDwColumnVo.setVisibility(rs.getInt("VISIBILITY"));
        if (rs.getString("ENV_ID") != null)
            entityDwColumnVo.setEnvId(rs.getInt("ENV_ID"));
        entityDwColumnVo.setRegUser(rs.getString("REG_USER"));
        entityDwColumnVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
