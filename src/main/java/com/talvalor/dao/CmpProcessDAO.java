/*
 * Reads campaign-process links through two SQL statements loaded from a message bundle, and writes
 * collections of them back one VO at a time. Each row becomes a link VO from the inherited
 * createCmpProcessVo, plus a nested process VO that ProcessDAO builds from the same row without
 * the connection. One shared instance serves all callers, and a static flag gates inherited log
 * writes.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpProcessDAO;
import com.talvalor.vo.CmpProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpProcessDAO extends AbstractCmpProcessDAO {
	public static boolean defaultLog = true;
	/**
	 * Computed once when the class loads; defaultLog is declared above, so it already holds true
	 * when passed as the fallback.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpProcessDAO", defaultLog);
	
	private static final CmpProcessDAO instance = new CmpProcessDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpProcessDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpProcessVo vo , String userLog,
										String optDescription) throws DAOException {
		// With logging off, the inherited insert is skipped and no log row is written for this
		// change.
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpProcessDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpProcessDAO getInstance() {
		return instance;
	}

	public Collection<CmpProcessVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpProcessVo vo;
		
		Collection<CmpProcessVo> result = new ArrayList<CmpProcessVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			statement.setInt(1, cmpId);
			// A null cmpId or cmmId fails here with NullPointerException from unboxing, outside
			// the SQLException handling.
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpProcessVo(conn, rs);
				// ProcessDAO.createVo reads only from rs, so the query must return the process
				// columns in the same row as the link.
				vo.setProcessVo(ProcessDAO.getInstance().createVo(rs));
				result.add(vo);
			}
		
		} catch (SQLException se) {
			// When getStatement failed, statement is null, so the error reports the SQL text
			// instead of the bound statement.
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
	public Collection<CmpProcessVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpProcessVo vo;
		
		Collection<CmpProcessVo> result = new ArrayList<CmpProcessVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				vo = createCmpProcessVo(conn, rs);
				vo.setProcessVo(ProcessDAO.getInstance().createVo(rs));
				result.add(vo);
			}
		
		} catch (SQLException se) {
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
	public void synchronizeDB(DBConnection conn, Collection<CmpProcessVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpProcessVo vo: originalCollection){
				// Elements are processed in iteration order through the inherited single-VO
				// overload; the first DAOException ends the loop, and the earlier elements have
				// already been handled.
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
}
