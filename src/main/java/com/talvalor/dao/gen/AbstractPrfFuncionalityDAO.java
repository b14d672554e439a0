/*
 * Persists links between a profile id and a functionality id, using SQL statements loaded from a
 * resource bundle. Callers set a sync type on the value object and call synchronizeDB. That method
 * dispatches to insert, save, update, update-if-changed, physical delete or logical delete, then
 * resets the type to 0. Insert and update stamp the object's user, status 0 and current date
 * before binding them. Every write then, when logging is enabled, adds a row tagged I, U or D to a
 * log table on the same connection. Reads build a value object from the first matching row, or
 * return null.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PrfFuncionalityVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class implements Data Access Object for PrfFuncionalityVo DAO.
 */
public abstract class AbstractPrfFuncionalityDAO extends ConnectionDAO {
    /* sql sentences for data access an manipulation */

    private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.PrfFuncionalityDAO");
    /**
     * SQL text is read once, when the class loads. The placeholder order in each statement must
     * match the binding order used by the method that runs it.
     */
    protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
    /**
     * This is loaded from the same bundle key as SQL_UPDATE, so a logical delete runs the update
     * statement with the same binding order, binding status 1 where updateRecord binds 0.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
    /**
     * Bound with profile id, functionality id and status. updateIfChanged treats any returned row
     * as meaning nothing changed.
     */
    protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
    /**
     * Takes six parameters in this order: profile id, functionality id, user, status, timestamp
     * and operation code.
     */
    protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");


    /**
     * The two if-chains test the same single value, so at most one branch runs. For a type outside
     * 1 to 6 nothing is written, yet the type is still reset. Example: type 6 skips the first
     * chain, runs the logical delete, and leaves the object at type 0, so calling again does
     * nothing.
     */
    public void synchronizeDB(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId)
            throws DAOException {
        // 1 = insertar, 2 = guardar, 3 = actualizar, 4 = actualizar si cambio
        if (prfFuncionalityVo.getEntitySyncType() == 1) {
            insertRecord(dbConn, prfFuncionalityVo, userId);
        }
        else if (prfFuncionalityVo.getEntitySyncType() == 2) {
            saveRecord(dbConn, prfFuncionalityVo, userId);
        }
        else if (prfFuncionalityVo.getEntitySyncType() == 3) {
            updateRecord(dbConn, prfFuncionalityVo, userId);
        }
        else if (prfFuncionalityVo.getEntitySyncType() == 4) {
            updateIfChanged(dbConn, prfFuncionalityVo, userId);
        }
        // 5 = borrar, 6 = borrado logico
        if (prfFuncionalityVo.getEntitySyncType() == 5) {
            deleteRecord(dbConn, prfFuncionalityVo, userId);
        }
        else if (prfFuncionalityVo.getEntitySyncType() == 6) {
            deleteRecordLogically(dbConn, prfFuncionalityVo, userId);
        }
        // If any branch above throws, this line is skipped and the object keeps its pending type.
        prfFuncionalityVo.setEntitySyncType(0); // Actualiza estado
    }

    /**
     * Insert a record in the database
     *
     * @param dbConn          Data access connection
     * @param prfFuncionalityVo Data to be entered
     *
     */
    private void insertRecord(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId)
            throws DAOException {
        // The sequence here is to bind the composite key, stamp and bind the audit fields,
        // execute, then log.
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_CREATE, true);
        
            // A null id is bound as SQL NULL; calling intValue on it would throw a
            // NullPointerException.
            if (prfFuncionalityVo.getPrfId() != null) {
                stmt.setInt(1, prfFuncionalityVo.getPrfId().intValue());
            }
            else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (prfFuncionalityVo.getFncId() != null) {
                stmt.setInt(2, prfFuncionalityVo.getFncId().intValue());
            }
            else {
                stmt.setNull(2, Types.INTEGER);
            }
            // The audit values are written back into the value object before binding. After the
            // call, the caller's object holds the user, status 0 and date that were stored.
            prfFuncionalityVo.setRegUser(userId);
            stmt.setString(3, prfFuncionalityVo.getRegUser());
            prfFuncionalityVo.setRegStatus(0);
            stmt.setInt(4, prfFuncionalityVo.getRegStatus().intValue());
            prfFuncionalityVo.setRegDate(new java.util.Date());
            // The java.util.Date is converted to a Timestamp so the bound value keeps
            // milliseconds.
            stmt.setTimestamp(5, new java.sql.Timestamp(prfFuncionalityVo.getRegDate().getTime()));
            stmt.execute();
            
            // Logging happens only after execute succeeds, so a failed insert throws before any
            // log row is written.
            insertLog(dbConn, prfFuncionalityVo, userId, "I");
        }
        catch (SQLException e) {
            // The statement text is attached to the DAOException to identify the failing SQL.
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Insert or update a record in the database
     *
     * @param dbConn          Data access connection
     * @param prfFuncionalityVo Data to be entered
     *
     * @throws DAOException
     */
    private void saveRecord(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId)
            throws DAOException {
        // The current row is looked up by its composite key first. With no row, the object is
        // inserted. A row with status 1, the value deleteRecordLogically binds, is revived by
        // updateRecord, which sets status back to 0. A row with any other status is left untouched
        // and nothing is logged.
        PrfFuncionalityVo tmpprfFuncionalityVo = 
            getPrfFuncionalityVo(dbConn, prfFuncionalityVo.getPrfId(), prfFuncionalityVo.getFncId());

        if (tmpprfFuncionalityVo == null) {
            insertRecord(dbConn, prfFuncionalityVo, userId);
        }
        // ... buscar si el registro ya fue borrado em la base
        else if (tmpprfFuncionalityVo.getRegStatus().intValue() == 1) {
            updateRecord(dbConn, prfFuncionalityVo, userId);
        }
    }
    
    protected void insertLog(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId,
                                   String operation) throws DAOException {

        // When logging is off, the method returns before preparing a statement, so no log row is
        // written and the database is not touched.
        if (!Parameters.mustLog()) {
            return;
        }

        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_CREATE_LOG, true);
        
            if (prfFuncionalityVo.getPrfId() != null) {
                stmt.setInt(1, prfFuncionalityVo.getPrfId().intValue());
            }
            else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (prfFuncionalityVo.getFncId() != null) {
                stmt.setInt(2, prfFuncionalityVo.getFncId().intValue());
            }
            else {
                stmt.setNull(2, Types.INTEGER);
            }
            // The user passed in is logged instead of regUser. Deletes do not set regUser on the
            // object, yet they still record who acted.
            stmt.setString(3, userId);
            if (prfFuncionalityVo.getRegStatus() != null) {
                stmt.setInt(4, prfFuncionalityVo.getRegStatus().intValue());
            }
            else {
                // A missing status is logged as 0 instead of NULL.
                stmt.setInt(4, 0);
            }
            // The log time is taken fresh, so it can differ slightly from the regDate stored by
            // insert or update.
            stmt.setTimestamp(5, new java.sql.Timestamp(new java.util.Date().getTime()));
            stmt.setString(6, operation);
            stmt.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Update a record in the database
     *
     * @param dbConn          Data access connection
     * @param prfFuncionalityVo Data to be entered
     *
     * @throws DAOException
     */
    private void updateRecord(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId)
            throws DAOException {
        // Set values are bound first (user, status, date) and the composite key last, as
        // parameters 4 and 5. The SQL text must keep that order.
        PreparedStatement stmt = null;
        
        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_UPDATE, true);
        
            prfFuncionalityVo.setRegUser(userId);
            stmt.setString(1, prfFuncionalityVo.getRegUser());
            // Status is forced to 0, so any update also clears a logical delete.
            prfFuncionalityVo.setRegStatus(0);
            stmt.setInt(2, prfFuncionalityVo.getRegStatus().intValue());
            prfFuncionalityVo.setRegDate(new java.util.Date());
            stmt.setTimestamp(3, new java.sql.Timestamp(prfFuncionalityVo.getRegDate().getTime()));
            if (prfFuncionalityVo.getPrfId() != null) {
                stmt.setInt(4, prfFuncionalityVo.getPrfId().intValue());
            }
            else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (prfFuncionalityVo.getFncId() != null) {
                stmt.setInt(5, prfFuncionalityVo.getFncId().intValue());
            }
            else {
                stmt.setNull(5, Types.INTEGER);
            }
            stmt.execute();
            // The update is logged as U even when it is reached through saveRecord or
            // updateIfChanged.
            insertLog(dbConn, prfFuncionalityVo, userId, "U");
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs the comparison query with the key plus the object's current status, and calls
     * updateRecord only when no row comes back. Example: an object with ids 3 and 7 and status 0.
     * If the query finds a row, nothing is written or logged. Otherwise the update runs and
     * overwrites user and date with status 0.
     */
    private void updateIfChanged(DBConnection dbConn, PrfFuncionalityVo prfFuncionality, String userId)
            throws DAOException {

        PreparedStatement stmt = null;
        ResultSet         rs = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_UPDATE_CMP, true);
            
            if (prfFuncionality.getPrfId() != null) {
                stmt.setInt(1, prfFuncionality.getPrfId().intValue());
            }
            else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (prfFuncionality.getFncId() != null) {
                stmt.setInt(2, prfFuncionality.getFncId().intValue());
            }
            else {
                stmt.setNull(2, Types.INTEGER);
            }
            if (prfFuncionality.getRegStatus() != null) {
                stmt.setInt(3, prfFuncionality.getRegStatus().intValue());
            }
            else {
                // A null status is bound as SQL NULL here, whereas insertLog substitutes 0.
                stmt.setNull(3, Types.INTEGER);
            }

            // Actualiza solo si no hay un registro igual
            rs    = stmt.executeQuery();
            if (!rs.next()) {
                // updateRecord prepares its own statement while this result set is still open on
                // the same connection.
                updateRecord(dbConn, prfFuncionality, userId);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Elimina registro en la base de datos.
     *
     * @param dbConn          Conexion de acceso a datos
     * @param prfFuncionalityVo Datos a ser borrados
     *
     * @throws DAOException
     */
    private void deleteRecord(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId) throws DAOException {
        // Deletes the row physically by composite key. The value object is not modified, so the
        // log row records the status the object held before.
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_DELETE, true);

            if (prfFuncionalityVo.getPrfId() != null) {
                stmt.setInt(1, prfFuncionalityVo.getPrfId().intValue());
            }
            else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (prfFuncionalityVo.getFncId() != null) {
                stmt.setInt(2, prfFuncionalityVo.getFncId().intValue());
            }
            else {
                stmt.setNull(2, Types.INTEGER);
            }
            stmt.execute();
            
            insertLog(dbConn, prfFuncionalityVo, userId, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Elimina un registro en la base de datos de forma logica.
     *
     * @param dbConn          Conexion de acceso a datos
     * @param prfFuncionalityVo Datos a ser borrados
     *
     * @throws DAOException
     */
    private void deleteRecordLogically(DBConnection dbConn, PrfFuncionalityVo prfFuncionalityVo, String userId) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);

            // Bound in the same order as updateRecord: user, status, date, then the keys.
            stmt.setString(1, userId);
            // Status 1 marks the row as deleted; saveRecord later reads this value to revive the
            // row.
            stmt.setInt(2, 1);
            stmt.setTimestamp(3, new java.sql.Timestamp(new java.util.Date().getTime()));
            if (prfFuncionalityVo.getPrfId() != null) {
                stmt.setInt(4, prfFuncionalityVo.getPrfId().intValue());
            }
            else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (prfFuncionalityVo.getFncId() != null) {
                stmt.setInt(5, prfFuncionalityVo.getFncId().intValue());
            }
            else {
                stmt.setNull(5, Types.INTEGER);
            }
            stmt.execute();
            
            // The object's regStatus is not set to 1, so the log row stores the status the object
            // carried before the delete.
            insertLog(dbConn, prfFuncionalityVo, userId, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Get a PrfFuncionalityVo object from the database
     *
     * @param dbConn      Data access connection
     * @param prfId       Profile id of the record
     * @param fncId       Functionality id of the record
     *
     * @return Data from the record found or null
     *
     * @throws DAOException
     */
    public PrfFuncionalityVo getPrfFuncionalityVo(DBConnection dbConn, Integer prfId, Integer fncId)
            throws DAOException {
        // Only the first row of the result is read. When no row matches, null is returned, which
        // saveRecord uses to choose an insert.
        ResultSet rs = null;
        PreparedStatement stmt = null;
        PrfFuncionalityVo prfFuncionality = null;

        try {
            stmt = StatementFactory.getStatement(this.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
        
            if (prfId != null) {
                stmt.setInt(1, prfId.intValue());
            }
            else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (fncId != null) {
                stmt.setInt(2, fncId.intValue());
            }
            else {
                stmt.setNull(2, Types.INTEGER);
            }
            rs = stmt.executeQuery();
        
            if (rs.next()) {
                prfFuncionality = createPrfFuncionalityVo(dbConn, rs);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try {
                // The statement is closed before returning, so the caller receives only the built
                // object and never an open result set.
                stmt.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return prfFuncionality;
    }

    /**
     * Build the object PrfFuncionalityVo with the recordset data
     *
     * @param dbConn
     * @param rs Recordset with the information necessary to construct the object
     *
     * @return The object with data
     *
     * @throws DAOException
     */
    protected PrfFuncionalityVo createPrfFuncionalityVo(DBConnection dbConn, ResultSet rs)
            throws DAOException, SQLException {
        // Builds a new object from the current row without advancing the cursor; callers must
        // already have positioned it with next.
        PrfFuncionalityVo prfFuncionalityVo = new PrfFuncionalityVo();
        
        // getString is checked first because getInt returns 0 for SQL NULL. A NULL column
        // therefore leaves the id unset instead of becoming 0.
        if (rs.getString("PRF_ID") != null) {
            prfFuncionalityVo.setPrfId(rs.getInt("PRF_ID"));
        }
        
        if (rs.getString("FNC_ID") != null) {
            prfFuncionalityVo.setFncId(rs.getInt("FNC_ID"));
        }
        
        prfFuncionalityVo.setRegUser(rs.getString("REG_USER"));
        // The same NULL check applies to status, so a NULL status stays unset rather than reading
        // as 0.
        if (rs.getString("REG_STATUS") != null) {
            prfFuncionalityVo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        // getTimestamp returns null for a NULL column, so regDate can be null.
        prfFuncionalityVo.setRegDate(rs.getTimestamp("REG_DATE"));
        
        return prfFuncionalityVo;
    }
    
    /**
     * Fill an existing object PrfFuncionalityVo with records data
     *
     * @param rs          Recordset with the information necessary to construct the object
     * @param prfFuncionality Object to be completed
     *
     * @throws DAOException
     */
    protected void createPrfFuncionalityVo(ResultSet rs, PrfFuncionalityVo prfFuncionality)
            throws DAOException, SQLException {
        // Maps the row onto the caller's existing object. NULL id or status columns leave that
        // object's previous values in place, while regUser and regDate are always overwritten,
        // possibly with null.
        if (rs.getString("PRF_ID") != null) {
            prfFuncionality.setPrfId(rs.getInt("PRF_ID"));
        }
        
        if (rs.getString("FNC_ID") != null) {
            prfFuncionality.setFncId(rs.getInt("FNC_ID"));
        }
        
        prfFuncionality.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            prfFuncionality.setRegStatus(rs.getInt("REG_STATUS"));
        }
        // Neither overload closes or advances the result set; the caller owns it.
        prfFuncionality.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
