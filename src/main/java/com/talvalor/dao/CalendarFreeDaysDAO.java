/*
 * Reads calendar free-day rows, either for one calendar id or for the whole table, and maps each
 * row to CalendarFreeDaysVo through the generated abstract base. It also gates the inherited
 * insertLog behind a flag taken from Configuration. The class is a singleton reached through
 * getInstance. Both queries use SQL text loaded once from the CalendarFreeDaysDAO bundle. Each
 * call opens one statement, wraps SQLException in DAOException with the statement text, and closes
 * the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCalendarFreeDaysDAO;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CalendarFreeDaysDAO extends AbstractCalendarFreeDaysDAO {

	public static boolean defaultLog = true;
    /**
     * Computed once at class load, with defaultLog as the fallback. Changing defaultLog afterwards
     * does not update it, but logActivity itself is public and is re-read on every insertLog call.
     */
    public static boolean logActivity =  Configuration.logDAOActivity("CalendarFreeDaysDAO", defaultLog);

	@Override
	protected void insertLog(DBConnection dbConnection, CalendarFreeDaysVo vo, String usr, String tabla) throws DAOException {
        // With logging off, the log record is skipped silently and no exception is raised.
        if (logActivity) {
                super.insertLog(dbConnection, vo, usr, tabla);
        }
	}

    /**
     * Built during static initialization before the bundle fields below exist. The empty
     * constructor reads none of them, so the order does not matter.
     */
    private static final CalendarFreeDaysDAO calendarFreeDaysInstance = new CalendarFreeDaysDAO();

	private static I18N		calendarFreeDaysMessages    											= new I18N("com.talvalor.dao.CalendarFreeDaysDAO");
	private static String 	calendarFreeDaysSql 													= calendarFreeDaysMessages.getString("SQL_GET_CAL_FREE_DAYS");
	private static String	listAllCalendarFreeDaysSql  											= calendarFreeDaysMessages.getString("SQL_GET_ALL");

    private CalendarFreeDaysDAO() { }

    static public CalendarFreeDaysDAO getInstance() {
        return calendarFreeDaysInstance;
    }

	@Override
	public CalendarFreeDaysVo createCalendarFreeDaysVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
        // Passes straight through to the generated mapping. Both query methods call it once per
        // row.
        return super.createCalendarFreeDaysVo(dbConnection, rs);
    }

    // Calendario de días Feriados
	public Collection<CalendarFreeDaysVo> getCalendarFreeDays(DBConnection dbConnection, Integer idCalendar) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CalendarFreeDaysVo> c = new ArrayList<CalendarFreeDaysVo>();
		try {

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), calendarFreeDaysSql, true);

			// A null id is bound as an INTEGER-typed SQL NULL instead of being rejected. Which
			// rows that matches depends on the loaded query text.
			if (idCalendar!=null) {
				stmt.setInt(1, idCalendar.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();
			// Rows are added in result order. No rows gives an empty list, never null.
			while (rs.next())
				c.add(createCalendarFreeDaysVo(dbConnection, rs));
		}
		catch(SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try { stmt.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return c;
	}

	public Collection<CalendarFreeDaysVo> getAll(DBConnection dbConnection) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CalendarFreeDaysVo> c = new ArrayList<CalendarFreeDaysVo>();
		try {

			// No parameters are bound, so this SQL text must contain no placeholders.
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), listAllCalendarFreeDaysSql, true);

			rs = stmt.executeQuery();
			while (rs.next())
				c.add(createCalendarFreeDaysVo(dbConnection, rs));
		}
		catch(SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try { stmt.close(); }
			catch(SQLException e) { throw new DAOException(e); }
		}
		return c;
	}

}
