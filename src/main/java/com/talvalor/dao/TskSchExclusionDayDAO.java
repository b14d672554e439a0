/*
 * Abstract base for schedule exclusion-day access: getInstance picks the per-database subclass by
 * Configuration.DB_IMPLEMENTATION and returns null for any other value. The two back-date queries
 * must come from those subclasses. getExclusionDays is shared and reads the days for one schedule
 * and task through a single bundled statement. Here logging defaults to on, and insertLog passes
 * through only while logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchExclusionDayDAO;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class TskSchExclusionDayDAO extends AbstractTskSchExclusionDayDAO  {
	
	/**
	 * Fallback read once when logActivity is initialised; true here, so logging is on unless
	 * configuration turns it off.
	 */
	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("TskSchExclusionDayDAO",defaultLog);
	private static I18N messages = new I18N("com.talvalor.dao.TskSchExclusionDayDAO");
	
	private static String exclusionDaysSql = messages.getString("SQL_GET_EXCLUSION_DAYS");
	
	@Override
	protected void insertLog(DBConnection dbc, TskSchExclusionDayVo object, String user, String description)  throws DAOException {
		if (logActivity==true) {
			super.insertLog(dbc, object, user, description);
		}
	}
	
	/**
	 * Exact, case-sensitive match on the configured name; any unlisted or differently cased value
	 * returns null.
	 */
	public static TskSchExclusionDayDAO getInstance(){
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return TskSchExclusionDayDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return TskSchExclusionDayDAO_Pgr.getInstance();		
		}else if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)){
			return TskSchExclusionDayDAO_Msq.getInstance();
		}else if("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
			return TskSchExclusionDayDAO_MySql.getInstance();
		}else if("DB2".equals(Configuration.DB_IMPLEMENTATION)){
			return TskSchExclusionDayDAO_DB2.getInstance();
		}
		return null;
	}
	
	/**
	 * Left to the database-specific subclasses that getInstance returns.
	 */
	public abstract Collection<TskSchExclusionDayVo> getAllExclusionDaysFromBackDate(DBConnection dbc, Date backDate) throws DAOException;
	
	public abstract Collection<TskSchExclusionDayVo> getNExclusionDaysFromBackDate(DBConnection dbc, Date backDate, Integer qty) throws DAOException;
	
	/**
	 * scheduleId is bound at position 1 and taskId at position 2. Both are unboxed unchecked, so a
	 * null throws NullPointerException before the query runs. The list is created up front, so no
	 * rows give an empty collection, not null.
	 */
	public Collection<TskSchExclusionDayVo> getExclusionDays(DBConnection dbc, Integer scheduleId, Integer taskId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection conn = null;

        TskSchExclusionDayVo vo;
        Collection<TskSchExclusionDayVo> rv = new ArrayList<TskSchExclusionDayVo>();
        conn = getDBConnection(dbc);
        try {
            ps = StatementFactory.getStatement(conn, exclusionDaysSql, true);
            ps.setInt(1, scheduleId.intValue());
            ps.setInt(2, taskId.intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                // Rows are mapped with a null DBConnection rather than dbc.
                vo = createTskSchExclusionDayVo(null, rs);
                rv.add(vo);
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
