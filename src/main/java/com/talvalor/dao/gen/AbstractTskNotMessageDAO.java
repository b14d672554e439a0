/*
 * Keeps rows of a task notification message table in step with value objects, using SQL text
 * loaded once from a resource bundle. A caller sets a sync type on the value object and calls
 * synchronizeDB. It runs an insert, insert-or-update, update, update-if-changed, physical delete
 * or logical delete, then clears the type. Each write uses a statement from StatementFactory on
 * the caller's connection and binds the composite key of environment id, task id and event, then
 * may append an audit row with an action code. Reads map result-set columns back into value
 * objects and keep SQL NULL as a null field.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskNotMessageVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractTskNotMessageDAO extends ConnectionDAO {
    /**
     * The bundle is read when the class loads, so every SQL constant below is fixed for the life
     * of the class.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.TskNotMessageDAO");
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");    
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    /**
     * Logical delete reuses the update statement; deleteLogical binds the same eight parameters in
     * the same order as updateRow, but with status 1, so a logical delete is an ordinary update
     * that marks the row.
     */
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    public AbstractTskNotMessageDAO(){
    }

    /**
     * Codes 1 to 4 choose a write and 5 or 6 a delete; any other value, including 0, writes
     * nothing. A value matches at most one branch across both chains, so at most one operation
     * runs per call.
     */
    public void synchronizeDB(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            insertRow(conn, vo, userId);
        } else if (vo.getEntitySyncType() == 2) {
            upsert(conn, vo, userId);
        } else if (vo.getEntitySyncType() == 3) {
            updateRow(conn, vo, userId);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(conn, vo, userId);
        }
        if (vo.getEntitySyncType() == 5) {
            deleteRow(conn, vo, userId);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogical(conn, vo, userId);
        }
        // After a successful call the type is 0, so a repeated call with the same object writes
        // nothing; if an operation throws, this line is skipped and the type keeps its old code.
        vo.setEntitySyncType(0);
    }

    private void insertRow(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getTskId() != null) {
                ps.setInt(2, vo.getTskId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, vo.getTskNotEvent());
            ps.setString(4, vo.getTskNotSubject());
            ps.setString(5, vo.getTskNotMessage());
            // The value object itself is stamped with status 0, the caller's id and the current
            // time before binding, so afterwards it holds what was stored; the order is key in 1
            // to 3, then subject, message, status, user, date.
            vo.setRegStatus(new Integer(0));
            ps.setInt(6, vo.getRegStatus().intValue());
            vo.setRegUser(userId);
            ps.setString(7, vo.getRegUser());
            vo.setRegDate(new Date());
            ps.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
            ps.execute();
            // The audit row is written only after the insert has executed, so a failure here
            // surfaces as DAOException although the insert already ran on this connection.
            insertLog(conn, vo, userId, "I");
        }
        catch (SQLException e) {
            // String.valueOf keeps the message valid even when the statement was never created,
            // giving the text "null".
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Looks up the stored row by key: absent gives an insert, while a row that is present,
     * unchanged and active causes no write and no audit entry.
     */
    private void upsert(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        TskNotMessageVo vo2d = getTskNotMessageVo(conn, vo.getEnvId(), vo.getTskId(), vo.getTskNotEvent());
        if (vo2d == null) {
            insertRow(conn, vo, userId);
        } else if(!vo2d.isSame(vo) || vo2d.getRegStatus().equals(new Integer(1))) {
            // a changed row or a logically deleted one (status 1) is rewritten
            updateRow(conn, vo, userId);
        }
    }

    protected void insertLog(DBConnection conn, TskNotMessageVo vo, String userId, String action) throws DAOException {
		if (!Parameters.mustLog())
			return;
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			if(vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, Types.INTEGER );
			if(vo.getTskId() != null)
				ps.setInt(2, vo.getTskId().intValue());
			else
				ps.setNull(2, Types.INTEGER );
			ps.setString(3, vo.getTskNotEvent());
			ps.setString(4, vo.getTskNotSubject());
			ps.setString(5, vo.getTskNotMessage());
            // A missing status is logged as 0 rather than SQL NULL.
            if (vo.getRegStatus()!= null)
                ps.setInt(6, vo.getRegStatus().intValue());
            else
                 ps.setInt(6, 0);
			ps.setString(7, userId);
			ps.setTimestamp(8, new Timestamp(new Date().getTime()));
			ps.setString(9, action);
            ps.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binding order is the five new values in 1 to 5, then the key in 6 to 8; the object is
     * stamped with status 0, user and time just as on insert, which also clears a logical delete.
     */
    private void updateRow(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            ps.setString(1, vo.getTskNotSubject());
            ps.setString(2, vo.getTskNotMessage());
            vo.setRegStatus(new Integer(0));
            ps.setInt(3, vo.getRegStatus().intValue());
            vo.setRegUser(userId);
            ps.setString(4, vo.getRegUser());
            vo.setRegDate(new Date());
            ps.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null) {
                ps.setInt(6, vo.getEnvId().intValue());
            } else {
                ps.setNull(6, Types.INTEGER);
            }
            if (vo.getTskId() != null) {
                ps.setInt(7, vo.getTskId().intValue());
            } else {
                ps.setNull(7, Types.INTEGER);
            }
            ps.setString(8, vo.getTskNotEvent());
            ps.execute();
            insertLog(conn, vo, userId, "U");
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Queries for a row equal to the object in key, subject, message and status. updateRow runs
     * only when that query finds nothing, so an identical stored row causes no write and no audit
     * entry. Unlike upsert, this path never calls insertRow.
     */
    private void updateIfChanged(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {            
		    ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getTskId() != null) {
                ps.setInt(2, vo.getTskId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, vo.getTskNotEvent());
            ps.setString(4, vo.getTskNotSubject());
            ps.setString(5, vo.getTskNotMessage());
            // A null status binds SQL NULL here, whereas insertLog binds 0 for it.
            if (vo.getRegStatus() != null) {
                ps.setInt(6, vo.getRegStatus().intValue());
            } else {
                ps.setNull(6, Types.INTEGER);
            }
            rs = ps.executeQuery();            
            // no identical row found, so the stored one differs
            if (!rs.next()) {
                updateRow(conn, vo, userId);
            } 
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Physical delete by key alone; subject and message are not bound, and the audit code D is the
     * same one a logical delete writes.
     */
    private void deleteRow(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getTskId() != null) {
                ps.setInt(2, vo.getTskId().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, vo.getTskNotEvent());
            ps.execute();
            insertLog(conn, vo, userId, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * The object's own status, user and date fields stay unchanged here, unlike updateRow, which
     * stamps them on the object.
     */
    private void deleteLogical(DBConnection conn, TskNotMessageVo vo, String userId) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            ps.setString(1, vo.getTskNotSubject());
            ps.setString(2, vo.getTskNotMessage());
            // Status 1 is the value upsert treats as logically deleted and rewrites on the next
            // sync of type 2.
            ps.setInt(3, 1);
            ps.setString(4, userId);
            ps.setTimestamp(5, new Timestamp((new Date()).getTime()));
            if (vo.getEnvId() != null) {
                ps.setInt(6, vo.getEnvId().intValue());
            }
            else {
                ps.setNull(6, Types.INTEGER);
            }
            if (vo.getTskId() != null) {
                ps.setInt(7, vo.getTskId().intValue());
            }
            else {
                ps.setNull(7, Types.INTEGER);
            }
            ps.setString(8, vo.getTskNotEvent());
            ps.execute();
            insertLog(conn, vo, userId, "D");
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns null when no row has this key; if several rows match, only the first is mapped.
     */
    public TskNotMessageVo getTskNotMessageVo(DBConnection conn, Integer envId, Integer tskId, String tskNotEvent) throws DAOException {
        TskNotMessageVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                ps.setInt(1, envId.intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (tskId != null) {
                ps.setInt(2, tskId.intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, tskNotEvent);
            rs = ps.executeQuery();
            if (rs.next()) {
                vo = createTskNotMessageVo(conn, rs);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }
        finally {
            try {
                if (ps != null) ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Each nullable integer column is read as a string first, because getInt returns 0 for SQL
     * NULL; for example, a NULL REG_STATUS leaves the status null, while a stored 0 gives Integer
     * 0.
     */
    protected TskNotMessageVo createTskNotMessageVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
        TskNotMessageVo vo = new TskNotMessageVo();
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer((rs.getInt("ENV_ID"))));
        }
        if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer((rs.getInt("TSK_ID"))));
        }
        vo.setTskNotEvent(rs.getString("TSK_NOT_EVENT"));
        vo.setTskNotSubject(rs.getString("TSK_NOT_SUBJECT"));
        vo.setTskNotMessage(rs.getString("TSK_NOT_MESSAGE"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer((rs.getInt("REG_STATUS"))));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }
    
    /**
     * Fills an existing object instead of making one. When ENV_ID, TSK_ID or REG_STATUS is NULL,
     * the object keeps its earlier value for that field, while the string and date fields are
     * always overwritten.
     */
    protected void createTskNotMessageVo(ResultSet rs, TskNotMessageVo vo) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer((rs.getInt("ENV_ID"))));
        }
        if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer((rs.getInt("TSK_ID"))));
        }
        vo.setTskNotEvent(rs.getString("TSK_NOT_EVENT"));
        vo.setTskNotSubject(rs.getString("TSK_NOT_SUBJECT"));
        vo.setTskNotMessage(rs.getString("TSK_NOT_MESSAGE"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer((rs.getInt("REG_STATUS"))));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
