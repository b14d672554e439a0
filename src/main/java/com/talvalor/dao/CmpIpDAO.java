/*
 * Reads campaign-IP link rows through two SQL statements loaded from a message bundle, and writes
 * collections of them back element by element. Each reader binds any parameters, maps every row
 * with the inherited createCmpIpVo, and closes the statement in a finally block. One shared
 * instance serves all callers, and a class-wide flag gates the inherited log writes.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpIpDAO;
import com.talvalor.vo.CmpIpVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpIpDAO extends AbstractCmpIpDAO {
	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class load, with defaultLog as the fallback; it is public and mutable, so
	 * reassigning it affects every later insertLog call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpIpDAO", defaultLog);
	
	private static final CmpIpDAO instance = new CmpIpDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpIpDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	/**
	 * Read once at class load; messages is declared above, so it is initialized before these
	 * lookups run.
	 */
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpIpVo vo , String userLog,
										String optDescription) throws DAOException {
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpIpDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpIpDAO getInstance() {
		return instance;
	}

	public Collection<CmpIpVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		
		Collection<CmpIpVo> result = new ArrayList<CmpIpVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			// Parameter 1 is cmpId and parameter 2 is cmmId; a null Integer throws
			// NullPointerException on unboxing.
			statement.setInt(1, cmpId);
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				// One VO is added per row, in result-set order; when there are no rows the method
				// returns an empty list, never null.
				result.add(createCmpIpVo(conn, rs));
			}
		} catch (SQLException se) {
			throw new DAOException(se, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	
	public Collection<CmpIpVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		
		Collection<CmpIpVo> result = new ArrayList<CmpIpVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				result.add(createCmpIpVo(conn, rs));
			}
		} catch (SQLException se) {
			throw new DAOException(se, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpIpVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpIpVo vo: originalCollection){
				// Delegates to the inherited single-VO overload in iteration order; a DAOException
				// stops the loop, and the elements before it have already been processed.
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
	
}
