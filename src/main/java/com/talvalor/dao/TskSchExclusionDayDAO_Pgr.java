/*
 * Reads exclusion-day records relative to a cutoff date in three ways: as a count, as a full list
 * of TskSchExclusionDayVo objects, and as a list capped at maxQty. The SQL text is resolved once
 * from a shared message bundle when the class loads. Each call obtains its connection from the
 * inherited getDBConnection helper, binds backDate as the sole parameter and closes its statement
 * in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.TskSchExclusionDayVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * TskSchExclusionDayDAO_Pgr - Trabaja con Pgr
 */
public class TskSchExclusionDayDAO_Pgr extends TskSchExclusionDayDAO {
	private static TskSchExclusionDayDAO_Pgr instance = new TskSchExclusionDayDAO_Pgr();

	/**
	 * This must stay above the SQL constants, because static initialisers run in order and those
	 * constants read from this bundle.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.TskSchExclusionDayDAO");

	protected static final String SQL_GET_ALL_EXCLUSION_DAYS_FROM_BACK_DATE =
		messages.getString("SQL_GET_ALL_EXCLUSION_DAYS_FROM_BACK_DATE_PGR");
	
	protected static final String SQL_GET_CANT_TO_DELETE =
		messages.getString("SQL_GET_CANT_TO_DELETE_PGR");

	public static TskSchExclusionDayDAO getInstance() {
		return instance;
	}

	public Integer getCantToDelete(DBConnection dBConnection, Date backDate) throws DAOException {
		
		PreparedStatement stmt = null;
		Connection connection = null;
		ResultSet rs = null;
		// Returned unchanged when the query yields no row; a SQL NULL in CANT also comes back as
		// 0.
		Integer ret = 0;
	
		connection = TskSchExclusionDayDAO.getDBConnection(dBConnection);
	
		try {	
			stmt = StatementFactory.getStatement(connection, SQL_GET_CANT_TO_DELETE, true);
			// Bound as a Timestamp so the time-of-day part of backDate reaches the query. A null
			// backDate throws NullPointerException, which is not turned into DAOException.
			stmt.setTimestamp(1, new Timestamp(backDate.getTime()));	
			rs = stmt.executeQuery();
	 
			if (rs.next()) {
				ret = rs.getInt("CANT");
			}								
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;		
	}
	
	/**
	 * @see com.talvalor.dao.TskSchExclusionDayDAO#getAllExclusionDaysFromBackDate(DBConnection, Date)
	 */
	@Override
	public Collection<TskSchExclusionDayVo> getAllExclusionDaysFromBackDate(DBConnection dBConnection, Date backDate) throws DAOException {

		PreparedStatement stmt = null;
		Connection connection = null;
		ResultSet rs = null;
		Collection<TskSchExclusionDayVo> ret = new ArrayList<TskSchExclusionDayVo>();

		connection = TskSchExclusionDayDAO.getDBConnection(dBConnection);

		try {	
			stmt = StatementFactory.getStatement(connection, SQL_GET_ALL_EXCLUSION_DAYS_FROM_BACK_DATE, true);
			stmt.setTimestamp(1, new Timestamp(backDate.getTime()));	

			rs = stmt.executeQuery();
			while (rs.next()) {
				// Se genera el registro.
				TskSchExclusionDayVo tskSchExclusionDayVo = createTskSchExclusionDayVo(null, rs); 
				// Rows are appended in result-set order, so the returned list keeps whatever
				// ordering the query applies.
				ret.add(tskSchExclusionDayVo);
			}								
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;		
	}

	/**
	 * Shares the all-days query and limits rows only while reading them, so no row limit is placed
	 * on the statement here.
	 */
	@Override
	public Collection<TskSchExclusionDayVo> getNExclusionDaysFromBackDate(DBConnection dBConnection, Date backDate, Integer maxQty) throws DAOException {

		PreparedStatement stmt = null;
		Connection connection = null;
		ResultSet rs = null;
		Collection<TskSchExclusionDayVo> ret = new ArrayList<TskSchExclusionDayVo>();

		connection = TskSchExclusionDayDAO.getDBConnection(dBConnection);

		try {	
			stmt = StatementFactory.getStatement(connection, SQL_GET_ALL_EXCLUSION_DAYS_FROM_BACK_DATE, true);
			stmt.setTimestamp(1, new Timestamp(backDate.getTime()));	

			int i = 0;
			rs = stmt.executeQuery();
			
			// The cursor moves before the counter is tested. Four rows with maxQty 4 return all
			// four; nine rows with maxQty 4 return four, with a fifth fetched and dropped. A null
			// maxQty throws on unboxing.
			while (rs.next() && i < maxQty) {
				// Se genera el registro.
				TskSchExclusionDayVo tskSchExclusionDayVo = createTskSchExclusionDayVo(null, rs); 
				ret.add(tskSchExclusionDayVo);
				i++;
			}								
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				// A close failure escapes the finally as DAOException and replaces any exception
				// or return already under way.
				if (stmt != null) stmt.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;		
	}
}
