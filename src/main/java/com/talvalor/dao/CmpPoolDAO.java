/*
 * Reads campaign-pool links through two SQL statements held in a message bundle, and writes
 * collections of them back element by element. For each row, the inherited createCmpPoolVo builds
 * the link and PoolDAO builds its nested pool VO from the same row, so no extra query is issued
 * per row. The class keeps one shared instance and a static flag that gates inherited log writes.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpPoolDAO;
import com.talvalor.vo.CmpPoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpPoolDAO extends AbstractCmpPoolDAO {
	public static boolean defaultLog = true;
	/**
	 * Set once at class load from the configuration, with defaultLog as the default; it is not
	 * final, so a change at runtime applies to all later calls.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpPoolDAO", defaultLog);
	
	private static final CmpPoolDAO instance = new CmpPoolDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpPoolDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	/**
	 * Both strings are fetched from messages at class load, after messages itself has been
	 * initialized by the field order above.
	 */
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpPoolVo vo , String userLog,
										String optDescription) throws DAOException {
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpPoolDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpPoolDAO getInstance() {
		return instance;
	}

	public Collection<CmpPoolVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpPoolVo vo;
		
		Collection<CmpPoolVo> result = new ArrayList<CmpPoolVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			statement.setInt(1, cmpId);
			// Placeholders 1 and 2 take cmpId and cmmId; passing null for either throws
			// NullPointerException from unboxing before the query runs.
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpPoolVo(conn, rs);
				// The nested pool VO is read from the current row, so the query must return the
				// pool columns alongside the link columns.
				vo.setPoolVo(PoolDAO.getInstance().createPoolVo(conn, rs));
				result.add(vo);
			}
		
		} catch (SQLException se) {
			// statement stays null when getStatement throws, so in that case the SQL text is used
			// in the message.
			throw new DAOException(se, statement != null ? statement.toString() : sqlForCampaign);
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	
	public Collection<CmpPoolVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpPoolVo vo;
		
		Collection<CmpPoolVo> result = new ArrayList<CmpPoolVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpPoolVo(conn, rs);
				vo.setPoolVo(PoolDAO.getInstance().createPoolVo(conn, rs));
				result.add(vo);
			}
		
		} catch (SQLException se) {
			throw new DAOException(se, statement != null ? statement.toString() : sqlForCampaigns);
		} finally {
			try {
				// Closing the statement also closes rs; a failure to close throws a DAOException
				// that replaces any exception already propagating.
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpPoolVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpPoolVo vo: originalCollection){
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
}
