/*
 * Loads calendar working-day rows, either for a single calendar or for all calendars. Each row
 * becomes a CalendarLaboralDaysVo through the mapping in the generated abstract base. A flag read
 * from Configuration decides whether the inherited insertLog runs at all. getInstance hands out
 * the single instance. Both query methods take their SQL from the CalendarLaboralDaysDAO bundle,
 * use one statement per call, report SQLException as DAOException with the statement text, and
 * always close the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCalendarLaboralDaysDAO;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CalendarLaboralDaysDAO extends AbstractCalendarLaboralDaysDAO {

	public static boolean defaultLog = true;
    /**
     * Evaluated once during class initialization, with defaultLog as the default. Later writes to
     * defaultLog have no effect, while logActivity is checked afresh on every insertLog call.
     */
    public static boolean logActivity =  Configuration.logDAOActivity("CalendarLaboralDaysDAO", defaultLog);

	@Override
	protected void insertLog(DBConnection dbConnection, CalendarLaboralDaysVo vo, String usr, String tabla) throws DAOException {
        // When the flag is false the base logging is skipped without any error.
        if (logActivity) {
    		super.insertLog(dbConnection, vo, usr, tabla);
        }
	}

    /**
     * Created before the bundle fields below are initialized. The constructor touches none of
     * them.
     */
    private static final CalendarLaboralDaysDAO calendarLaboralDaysInstance = new CalendarLaboralDaysDAO();

	private static I18N		calendarLaboralDaysMessages    											= new I18N("com.talvalor.dao.CalendarLaboralDaysDAO");
	private static String 	calendarLaboralDaysSql 													= calendarLaboralDaysMessages.getString("SQL_GET_CAL_LAB_DAYS");
	private static String	listAllCalendarLaboralDaysSql  											= calendarLaboralDaysMessages.getString("SQL_GET_ALL");

    private CalendarLaboralDaysDAO() { }

    static public CalendarLaboralDaysDAO getInstance() {
        return calendarLaboralDaysInstance;
    }

	@Override
	public CalendarLaboralDaysVo createCalendarLaboralDaysVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
        // Delegates unchanged to the generated row mapping used by both queries below.
        return super.createCalendarLaboralDaysVo(dbConnection, rs);
    }

    // Calendario de días Laborales
	public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(DBConnection dbConnection, Integer idCalendar) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CalendarLaboralDaysVo> c = new ArrayList<CalendarLaboralDaysVo>();
		try {

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), calendarLaboralDaysSql, true);

			// A null calendar id is sent as an INTEGER-typed SQL NULL rather than rejected. The
			// query text decides what that matches.
			if (idCalendar!=null) {
				stmt.setInt(1, idCalendar.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();
			// Mapped rows are kept in result order. An empty result yields an empty list, not
			// null.
			while (rs.next())
				c.add(createCalendarLaboralDaysVo(dbConnection, rs));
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

	public Collection<CalendarLaboralDaysVo> getAll(DBConnection dbConnection) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CalendarLaboralDaysVo> c = new ArrayList<CalendarLaboralDaysVo>();
		try {

			// Runs with no bound parameters, so the loaded text must have no placeholders.
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), listAllCalendarLaboralDaysSql, true);

			rs = stmt.executeQuery();
			while (rs.next())
				c.add(createCalendarLaboralDaysVo(dbConnection, rs));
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
