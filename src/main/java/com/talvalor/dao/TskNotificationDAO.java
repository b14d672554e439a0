/*
 * Reads task notification rows with two SQL statements loaded once from the message bundle,
 * mapping each row with the inherited createTskNotificationVo. Callers share one instance from
 * getInstance. Both queries bind null ids as typed INTEGER NULL and create their list only on the
 * first row, so an empty result returns null. Each closes its statement in finally and wraps
 * SQLException in a DAOException carrying the statement text. insertLog reaches the inherited
 * logger only when logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskNotificationDAO;
import com.talvalor.vo.TskNotificationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class TskNotificationDAO extends AbstractTskNotificationDAO {
	/**
	 * Read only once, as the fallback when logActivity is initialised, so logging starts off
	 * unless configuration enables it.
	 */
	public static boolean defaultLog = false;
	public static boolean logActivity = Configuration.logDAOActivity("TskNotificationDAO",defaultLog);
	private static final TskNotificationDAO instance = new TskNotificationDAO();
	private static I18N messages = new I18N("com.talvalor.dao.TskNotificationDAO");
	
	private static String taskNotificationsSql = messages.getString("SQL_GET_TASK_NOTIFICATIONS");
	/**
	 * Bound by getTskNotificationsByEnv with one placeholder; taskNotificationsSql takes two, task
	 * id then env id.
	 */
	private static String taskNotificationsEnvSql = messages.getString("SQL_GET_TASK_NOTIFICATIONS_ENV");
	
	@Override
	protected void insertLog(DBConnection dbc, TskNotificationVo object, String user, String description)  throws DAOException {
		// Logging is skipped entirely while logActivity is false; the check is repeated on every
		// call.
		if (logActivity==true) {
			super.insertLog(dbc, object, user, description);
		}
	}
	
	private TskNotificationDAO() {
	}
	public static TskNotificationDAO getInstance() {
		return instance;
	}
	
	/**
	 * tskId goes to position 1 and envId to position 2, each sent as SQL NULL when absent, so the
	 * query text decides whether NULL means "any".
	 */
	public Collection<TskNotificationVo> getNotifcationsTask(DBConnection dbc, Integer tskId,Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotificationVo> rv = null;
        String sql = null;

        sql = taskNotificationsSql;
        Connection conn = AbstractTskNotificationDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            if (tskId != null) {
                ps.setInt(1, tskId.intValue());
            }else {
            	ps.setNull(1, Types.INTEGER);
            }
            if (envId != null){            	
            	ps.setInt(2, envId.intValue());
            }else {
            	ps.setNull(2, Types.INTEGER);
            }                        
            rs = ps.executeQuery();
            while (rs.next()) {
                // A null return, not an empty list, means no notification matched.
                if (rv == null) {
                    rv = new ArrayList<TskNotificationVo>();
                }
                TskNotificationVo aux_vo = createTskNotificationVo(dbc, rs);                
                rv.add(aux_vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}
	
	/**
	 * Unlike TskNotPoolDAO.getTskNotPoolByEnv, a null envId is allowed here and is bound as SQL
	 * NULL instead of failing on unboxing.
	 */
	public Collection<TskNotificationVo> getTskNotificationsByEnv(DBConnection dbc, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotificationVo> rv = null;
        String sql = null;

        sql = taskNotificationsEnvSql;
        Connection conn = AbstractTskNotificationDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
           
            if (envId != null){            	
            	ps.setInt(1, envId.intValue());
            }else {
            	ps.setNull(1, Types.INTEGER);
            }                        
            rs = ps.executeQuery();
            while (rs.next()) {
                if (rv == null) {
                    rv = new ArrayList<TskNotificationVo>();
                }
                TskNotificationVo aux_vo = createTskNotificationVo(dbc, rs);                
                rv.add(aux_vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}

}
