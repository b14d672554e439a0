/*
 * Reads campaign-profile links through two SQL statements held in a message bundle, and writes
 * collections of them back element by element. For every row, the inherited createCmpProfileVo
 * builds the link and ProfileDAO builds the nested profile VO from the same row. The class exposes
 * a single shared instance and a static flag that controls whether inherited log writes run.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpProfileDAO;
import com.talvalor.vo.CmpProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpProfileDAO extends AbstractCmpProfileDAO {
	public static boolean defaultLog = true;
	/**
	 * Resolved once at class load from the configuration, with defaultLog as the fallback value.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpProfileDAO", defaultLog);
	
	private static final CmpProfileDAO instance = new CmpProfileDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpProfileDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	/**
	 * Looked up from messages at class load; the field order ensures messages exists before these
	 * lookups run.
	 */
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpProfileVo vo , String userLog,
										String optDescription) throws DAOException {
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpProfileDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpProfileDAO getInstance() {
		return instance;
	}

	public Collection<CmpProfileVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpProfileVo vo;
		
		Collection<CmpProfileVo> result = new ArrayList<CmpProfileVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			statement.setInt(1, cmpId);
			// Parameter 1 is cmpId and parameter 2 is cmmId; both are unboxed, so null for either
			// throws NullPointerException.
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpProfileVo(conn, rs);
				// The profile VO is read from the current row, so each row must carry profile
				// columns as well as link columns.
				vo.setProfileVo(ProfileDAO.getInstance().createVo(conn, rs));
				result.add(vo);
			}
		} catch (SQLException se) {
			throw new DAOException(se, statement != null ? statement.toString() : sqlForCampaign);
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		// Returns a new list for each call, in result-set order, and empty rather than null when
		// no rows match.
		return result;
	}
	public Collection<CmpProfileVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpProfileVo vo;
		
		Collection<CmpProfileVo> result = new ArrayList<CmpProfileVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpProfileVo(conn, rs);
				vo.setProfileVo(ProfileDAO.getInstance().createVo(conn, rs));
				result.add(vo);
			}
		} catch (SQLException se) {
			// statement is null only if getStatement threw, in which case the SQL text is reported
			// instead.
			throw new DAOException(se, statement != null ? statement.toString() : sqlForCampaigns);
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	public void synchronizeDB(DBConnection conn, Collection<CmpProfileVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpProfileVo vo: originalCollection){
				// Each element is passed to the inherited single-VO overload; nothing happens when
				// CollectionUtil.notEmpty returns false.
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
}
