/*
 * Reads campaign-node link rows through two SQL statements from a message bundle, and writes
 * collections of them back one VO at a time. Both readers map every row with the inherited
 * createCmpNodeVo into a fresh list, and close the statement only when one was created.
 * getInstance hands out a single shared instance, and a static flag decides whether inherited log
 * writes happen.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpNodeDAO;
import com.talvalor.vo.CmpNodeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpNodeDAO extends AbstractCmpNodeDAO {
	public static boolean defaultLog = true;
	/**
	 * Fixed at class load from the configuration, falling back to defaultLog, which is declared
	 * first so its value is set in time.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpNodeDAO", defaultLog);
	
	private static final CmpNodeDAO instance = new CmpNodeDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpNodeDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpNodeVo vo , String userLog,
										String optDescription) throws DAOException {
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpNodeDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpNodeDAO getInstance() {
		return instance;
	}

	/**
	 * Returns a new list, empty when the query yields no rows; the result set is closed together
	 * with the statement.
	 */
	public Collection<CmpNodeVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		
		Collection<CmpNodeVo> result = new ArrayList<CmpNodeVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			statement.setInt(1, cmpId);
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				result.add(createCmpNodeVo(conn, rs));
			}
		} catch (SQLException se) {
			// If getStatement itself failed, statement is still null, so the SQL text is reported
			// instead of calling toString on null.
			throw new DAOException(se, statement == null ? sqlForCampaign : statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	public Collection<CmpNodeVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		
		Collection<CmpNodeVo> result = new ArrayList<CmpNodeVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				result.add(createCmpNodeVo(conn, rs));
			}
		} catch (SQLException se) {
			// String.valueOf turns a null statement into the text "null" rather than throwing, so
			// building this message cannot fail even before the statement exists.
			throw new DAOException(se, String.valueOf(statement));
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpNodeVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpNodeVo vo: originalCollection){
				// Each element goes to the inherited single-VO overload in order; nothing runs
				// when CollectionUtil.notEmpty returns false.
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
}
