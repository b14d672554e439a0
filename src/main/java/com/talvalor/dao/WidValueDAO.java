/*
 * Reads and deletes the stored history of values for one widget in one environment, and most
 * methods bind envId and widId as their first two parameters. The static getInstance picks a
 * per-database singleton subclass from Configuration.DB_IMPLEMENTATION. The SQL text comes from a
 * resource bundle read once into static fields, so the subclasses only supply their singleton.
 * Each method resolves the connection through AbstractWidValueDAO.getDBConnection and runs one
 * statement. SQL failures are wrapped in a DAOException, carrying the statement text when the
 * statement ran. Read methods return null, zero or an empty collection when nothing matches.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractWidValueDAO;
import com.talvalor.security.util.DateUtil;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidValueVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public abstract class WidValueDAO extends AbstractWidValueDAO {
	/**
	 * The SQL is not written in the code: each static field below is read by key from this bundle
	 * when the class is initialised, so the order of placeholders bound in each method must match
	 * the bundle text.
	 */
	private static I18N messages = new I18N ("com.talvalor.dao.WidValueDAO");
	private static String deleteAllValuesSql = messages.getString("SQL_DELETE_ALL_VALUES_BY_WID_ID");
	private static String countValuesSql = messages.getString("SQL_GET_CANT_WID_VALUES");	
	private static String deleteLastSql = messages.getString("SQL_DELETE_LAST_WID_VALUE");
	private static String deleteValuesFromDateSql = messages.getString("SQL_DELETE_VALUES_FROM_DATE");
	private static String lastHistValueSql = messages.getString("SQL_GET_LAST_WID_HIST_VALUE");
	private static String histValuesSql = messages.getString("SQL_GET_WID_HIST_VALUES");
	private static String histValuesDescSql = messages.getString("SQL_GET_WID_HIST_VALUES_DESC");
	private static String deleteByEnvIdSql = messages.getString("SQL_DELETE_ALL_BY_ENV_ID");
	
	
	/**
	 * Compares the configured name exactly and case-sensitively against five engine names; any
	 * other value, including null, returns null.
	 */
	public static WidValueDAO getInstance () {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return WidValueDAO_Ora.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return WidValueDAO_Msq.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return WidValueDAO_Pgr.getInstance();
		} else  if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return WidValueDAO_MySql.getInstance();			
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
		    return WidValueDAO_DB2.getInstance();
		}
		return null;
	}
	
	@Override
	public WidValueVo createWidValueVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		WidValueVo vo = super.createWidValueVo(conn, rs);
		return 	vo; 
	}
	
	/**
	 * Runs the bundle's delete-all statement for the (envId, widId) pair; both are unboxed by
	 * setInt, so a null argument throws a NullPointerException before the statement runs.
	 */
	public void removeValuesByWidId(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), deleteAllValuesSql, true);
			stmt.setInt(1, envId);
			stmt.setInt(2, widId);
			stmt.executeUpdate();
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
	
	public Integer getCantValues(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), countValuesSql, true);
			stmt.setInt(1, envId);		
			stmt.setInt(2, widId);
			rs = stmt.executeQuery();	
			rs = stmt.executeQuery();
			// A null CANT column is treated like no row at all, so an empty history yields 0
			// rather than null.
			if (rs.next() && (rs.getString("CANT") != null)) {
				return rs.getInt("CANT");
			} else {
				return new Integer(0);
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
	
	public void deleteLast(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), deleteLastSql, true);
			stmt.setInt(1, envId);
			stmt.setInt(2, widId);
			// The statement has four placeholders, filled as envId, widId, envId, widId, so the
			// same pair is given twice.
			stmt.setInt(3, envId);
			stmt.setInt(4, widId);
			stmt.executeUpdate();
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
	
	public void deleteValuesFromDate(DBConnection conn, Integer envId, Integer widId, Date date) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), deleteValuesFromDateSql, true);
			stmt.setInt(1, envId);
			stmt.setInt(2, widId);
			// The Timestamp is built from the Date's millisecond value; a null date throws a
			// NullPointerException here.
			stmt.setTimestamp(3, new Timestamp(date.getTime()));
			stmt.executeUpdate();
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
	
	
	public String getLastHistValue(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {			
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), lastHistValueSql, true);
			stmt.setInt(1, envId);		
			stmt.setInt(2, widId);
			// Placeholders are envId, widId, widId in that order, so the widget id is used twice.
			stmt.setInt(3, widId);			
			rs = stmt.executeQuery();
			// Only the first row is read; both a missing row and a null VALUE give null.
			if (rs.next() && (rs.getString("VALUE") != null)) {
				return rs.getString("VALUE");				
			} else {
				return null;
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
	
	/**
	 * Reuses the same history query as getConsecTimesInZone and returns REG_DATE of its first row
	 * only, as a java.sql.Timestamp (a Date subclass); the result is null when there is no row or
	 * the date is null.
	 */
	public Date getLastUpdate(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), histValuesDescSql, true);
			stmt.setInt(1, envId);		
			stmt.setInt(2, widId);
			rs = stmt.executeQuery();
			if (rs.next() && (rs.getTimestamp("REG_DATE") != null)) {
				return rs.getTimestamp("REG_DATE");
			} else {
				return null;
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
	
	/**
	 * Builds combo entries from the history. Each row with a non-null value gets a value of the
	 * form number_date and a text holding a counter that grows only when the formatted date is
	 * new. Entries are keyed by that formatted date, so a later row with the same date string
	 * replaces the earlier one. For consecutive rows with dates A, A and B, the entries are A
	 * (from the second row, text "1") and B (text "2").
	 */
	public Collection<CmbDataVo> getWidHistValues(DBConnection conn, Integer envId, Integer widId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String dateString;
		CmbDataVo cmb =null;
		Collection<CmbDataVo> col = new ArrayList<CmbDataVo>(); 
		try {			
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), histValuesSql, true);
			stmt.setInt(1, envId);		
			stmt.setInt(2, widId);
			rs = stmt.executeQuery();
		    int m=0;
		    String text;
		    HashMap<String, CmbDataVo> hash = new HashMap<String, CmbDataVo>();
			while (rs.next()) {
				if (rs.getString("WID_VALUE") != null) {
		    		cmb = new CmbDataVo();
					dateString = DateUtil.dateToString(rs.getTimestamp("REG_DATE"));
		    		// Double.toString renders the number in Java's format, so a stored 12 becomes
		    		// "12.0" before the underscore and the date.
		    		cmb.setValue(new Double(rs.getDouble("WID_VALUE")).toString() + "_" + dateString);
		    		if (hash.get(dateString) == null) {
			    		m=m+1;
		    		}
		    		text = new Integer(m).toString();		    		
		    		cmb.setText(text);
		    		hash.put(dateString, cmb);
				}
			}
			// Emit the entries ordered by their sequence number
			for (int i=0; i < hash.size(); i++){
				Collection<String> keys = hash.keySet();
				if (keys != null) {
					for (String key: keys) {
						cmb = hash.get(key);
						if (cmb != null) {
							text = cmb.getText(); 
							// The text holds only the counter digits, so indexOf("-") is -1 and
							// substring(0) parses the whole text back into its sequence number.
							int z = new Integer(text.substring(text.indexOf("-")+1)).intValue(); 
							// Each pass i scans all keys for the entry numbered i+1 and stops at
							// the first match, so the output is in sequence order at the cost of
							// one full key scan per entry.
							if (z == (i+1)) {
								col.add(hash.get(key));
								break;
							}
						}					
					}
				}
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
		return col;
	}
	
	/**
	 * Counts how many rows lie inside the zone [min, max], inclusive, in the order the history
	 * query returns them, until the run breaks. A value outside the zone stops the count without
	 * being counted. A row with a null value, or with EXEC_ACTION equal to "true", is counted and
	 * then stops it. With zone 4 to 7, values 5, 6, 9 and 3 give 2, values 5, null and 6 also give
	 * 2, and no rows give 0.
	 */
	public Integer getConsecTimesInZone (DBConnection conn, WidKpiZoneVo widKpiZoneVo) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), histValuesDescSql, true);
			stmt.setInt(1, widKpiZoneVo.getEnvId());		
			stmt.setInt(2, widKpiZoneVo.getWidId());
			Double widValue;
			rs = stmt.executeQuery();
			int cantAct = 0;
			boolean exit = false;
			while (rs.next() && !exit) {
				if ((rs.getString("WID_VALUE") != null) && (!"true".equals(rs.getString("EXEC_ACTION"))) ){
					widValue = rs.getDouble("WID_VALUE");
					if ((widValue >= widKpiZoneVo.getWidZneMin()) && (widValue <= widKpiZoneVo.getWidZneMax())) {
						cantAct++;
					} else {
						exit = true;
					}
				} else {
					cantAct++;
					exit = true;					
				}
			}
			return new Integer(cantAct);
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
	 * Only envId is bound; when envId is null the statement is prepared and closed without
	 * running, so nothing is deleted.
	 */
	public void deleteByEnvId(DBConnection conn, Integer envId, String widName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(AbstractWidValueDAO.getDBConnection(conn), deleteByEnvIdSql, true);
			if (envId != null ) {
				stmt.setInt(1, envId);
				stmt.execute();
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
	
	
}
