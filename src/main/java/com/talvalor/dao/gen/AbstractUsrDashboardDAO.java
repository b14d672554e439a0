/*
 * Persists a user-dashboard value object, keyed by login, environment id and dashboard id
 * together, through JDBC prepared statements read from a resource bundle when the class
 * initializes. synchronizeDB reads the object's sync type, runs one insert, update,
 * compare-then-update, delete or logical-delete routine, and then resets the type to 0. No id is
 * generated; the caller supplies all three key parts, and the flags string is the only non-key
 * column written. getUsrDashboardVo reads one row by the three-part key and maps it through
 * createUsrDashboardVo, which the insert-or-update path uses to choose between inserting and
 * updating.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.UsrDashboardVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class  AbstractUsrDashboardDAO extends ConnectionDAO {
    /**
     * Static, so each statement text is read once at class initialization and shared by all
     * instances.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.UsrDashboardDAO");
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    /**
     * Each branch tests the same sync type, so at most one routine runs. Type 0, or any value
     * outside 1 to 6, writes nothing. For example, type 4 runs the compare query and updates only
     * if no identical row exists.
     */
    public void synchronizeDB(DBConnection dbc, UsrDashboardVo ent, String userLogin) throws DAOException {

        // sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (ent.getEntitySyncType() == 1) {
            insertUsrDashboard(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 2) {
            syncUsrDashboard(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 3) {
            updateUsrDashboard(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 4) {
            updateUsrDashboardIfChanged(dbc, ent, userLogin);
        }

        if (ent.getEntitySyncType() == 5) {
            deleteUsrDashboard(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 6) {
            deleteLogicalUsrDashboard(dbc, ent, userLogin);
        }

        // This reset is skipped if a routine throws, so the sync type survives a failed write.
        ent.setEntitySyncType(0);
    }

    /**
     *
     * @param ent the vo to insert
     */
    private void insertUsrDashboard(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE , true);
            // The insert binds the key parts first (login as 1, environment id as 2, dashboard id
            // as 3) and the flags fourth. The update and logical-delete routines put the flags
            // first instead, so each bundle statement must match the order bound in its routine.
            stmt.setString(1, ent.getUsrLogin());
            if (ent.getEnvId() != null) {
                stmt.setInt(2, ent.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (ent.getDshId() != null) {
                stmt.setInt(3, ent.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.CHAR);
            }
            if (ent.getUsrDshFlags() != null) {
               stmt.setString(4, ent.getUsrDshFlags());
            } else {
               stmt.setNull(4, java.sql.Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException e) {
            // The DAOException carries the bound statement's text.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Closing in finally releases the statement after success or failure. A close
                // failure replaces any exception already thrown from the try block.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void syncUsrDashboard(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        // Looks up the row by the full three-part key taken from ent. A null result leads to an
        // insert. A row that differs under isSame leads to an update. An equal row is left alone.
        UsrDashboardVo old = getUsrDashboardVo(conn, ent.getUsrLogin(), ent.getEnvId(), ent.getDshId());

        if (old == null) {
            insertUsrDashboard(conn, ent, userLogin);
        } else {
            if (!old.isSame(ent)) {
                updateUsrDashboard(conn, ent, userLogin);
            }
        }
    }

    /**
     * Binds the flags as parameter 1 and the three key parts as 2 to 4, so only the flags can
     * change for an existing key.
     */
    private void updateUsrDashboard(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE , true);
            if(ent.getUsrDshFlags() != null){
                stmt.setString(1, ent.getUsrDshFlags());
            } else {
                stmt.setNull(1, java.sql.Types.CHAR);
            }
            stmt.setString(2, ent.getUsrLogin());
            if (ent.getEnvId() != null) {
                stmt.setInt(3, ent.getEnvId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (ent.getDshId() != null) {
                stmt.setInt(4, ent.getDshId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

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
     * Executes a query to evaluate if the value has changed. If changed updates
     * the value searching by primary key, if not does nothing.
     */
    private void updateUsrDashboardIfChanged(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // The compare query binds the three key parts first and the flags fourth, which is the
            // reverse of the update's order.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE_CMP , true);
            stmt.setString(1, ent.getUsrLogin());
            if (ent.getEnvId() != null) {
                stmt.setInt(2, ent.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (ent.getDshId() != null) {
                stmt.setInt(3, ent.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if(ent.getUsrDshFlags() != null){
                stmt.setString(4, ent.getUsrDshFlags());
            } else {
                stmt.setNull(4, java.sql.Types.CHAR);
            }

            rs = stmt.executeQuery();
            // Any returned row means the stored flags already equal ent's flags for this key, so
            // no update runs.
            if (rs.next()) {
                //old value === new value
                //do nothing
            } else {
                // Reached when no row matched, either because the flags differ or because the key
                // does not exist. The update then runs on the same connection while the compare
                // statement is still open.
                updateUsrDashboard(conn, ent, userLogin);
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

    private void deleteUsrDashboard(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Deletes by the three-part key only; the flags are not read.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE , true);
            stmt.setString(1, ent.getUsrLogin());
            if (ent.getEnvId() != null) {
                stmt.setInt(2, ent.getEnvId().intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (ent.getDshId() != null) {
                stmt.setInt(3, ent.getDshId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }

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

    private void deleteLogicalUsrDashboard(DBConnection conn, UsrDashboardVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Binds the same parameters in the same order as updateUsrDashboard: flags first, then
            // login, environment id and dashboard id.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE_LOGICAL , true);
            if(ent.getUsrDshFlags() != null){
                stmt.setString(1, ent.getUsrDshFlags());
            } else {
                stmt.setNull(1, java.sql.Types.CHAR);
            }
            stmt.setString(2, ent.getUsrLogin());
            if (ent.getEnvId() != null) {
                stmt.setInt(3, ent.getEnvId().intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (ent.getDshId() != null) {
                stmt.setInt(4, ent.getDshId().intValue());
            } else {
                stmt.setNull(4, java.sql.Types.INTEGER);
            }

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
    * Returns null when no row matches the three-part key. The login is bound with setString even
    * when it is null.
    */
   public UsrDashboardVo getUsrDashboardVo(DBConnection conn ,String usrLogin ,Integer envId ,Integer dshId )throws DAOException{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UsrDashboardVo ent = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            stmt.setString(1, usrLogin);
            if (envId != null) {
                stmt.setInt(2, envId.intValue());
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (dshId != null) {
                stmt.setInt(3, dshId.intValue());
            } else {
                stmt.setNull(3, java.sql.Types.INTEGER);
            }
            rs = stmt.executeQuery();
            // Only the first matching row is mapped; any further rows are ignored.
            if (rs.next()) {
                ent = createUsrDashboardVo(conn, rs);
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

        return ent;
   }

    /**
     * The caller must have positioned rs on a row before calling.
     */
    protected UsrDashboardVo createUsrDashboardVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {

        UsrDashboardVo ent = new UsrDashboardVo();

            ent.setUsrLogin(rs.getString("USR_LOGIN"));
            // ENV_ID and DSH_ID are tested with getString because getInt returns 0 for SQL NULL.
            // For example, a NULL DSH_ID leaves getDshId() null, where getInt alone would give 0.
            if(rs.getString("ENV_ID") != null) ent.setEnvId(new Integer(rs.getInt("ENV_ID")));
            if(rs.getString("DSH_ID") != null) ent.setDshId(new Integer(rs.getInt("DSH_ID")));
            // The flags setter is called only for a non-null column value.
            if(rs.getString("USR_DSH_FLAGS") != null) ent.setUsrDshFlags(rs.getString("USR_DSH_FLAGS"));

        return ent;
    }

    /**
     * Uses the same mapping, but fills an object the caller supplies. A NULL ENV_ID, DSH_ID or
     * USR_DSH_FLAGS leaves that field's previous value in place, while the login is always
     * overwritten.
     */
    protected void createUsrDashboardVo(ResultSet rs, UsrDashboardVo ent) throws DAOException, SQLException {

            ent.setUsrLogin(rs.getString("USR_LOGIN"));
            if(rs.getString("ENV_ID") != null) ent.setEnvId(new Integer(rs.getInt("ENV_ID")));
            if(rs.getString("DSH_ID") != null) ent.setDshId(new Integer(rs.getInt("DSH_ID")));
            if(rs.getString("USR_DSH_FLAGS") != null) ent.setUsrDshFlags(rs.getString("USR_DSH_FLAGS"));

    }
}
