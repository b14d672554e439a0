/*
 * Reads campaign-to-functionality links through two SQL statements held in a message bundle, and
 * writes collections of them back one at a time. Both readers bind any parameters and walk the
 * result set. For each row they build a link VO and a nested functionality VO from the same row,
 * and fetch the parent functionality with one extra call when the row names one. A single shared
 * instance serves all callers, and a class-wide flag decides whether inherited log writes happen.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpFunctionalityDAO;
import com.talvalor.vo.CmpFunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpFunctionalityDAO extends AbstractCmpFunctionalityDAO {
	public static boolean defaultLog = true;
	/**
	 * Computed once at class load from the configuration, with defaultLog as the fallback;
	 * defaultLog is declared above, so it is already set here. Because the field is not final,
	 * assigning it later changes logging for every later call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpFunctionalityDAO", defaultLog);
	
	private static final CmpFunctionalityDAO instance = new CmpFunctionalityDAO();
	/**
	 * i18n
	 */
	private static I18N messages = new I18N("com.talvalor.dao.CmpFunctionalityDAO");
	
	/*
	 * The following strings will be used to create the PreparedStatements.
	 */
	private static String sqlForCampaign = messages.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	
	/**
	 * Both SQL strings are read once at class load. They rely on messages being initialized first,
	 * which the textual order of the static fields guarantees.
	 */
	private static String sqlForCampaigns = messages.getString("SQL_GET_ALL_FOR_CAMPAIGNS");
	
	protected void insertLog(DBConnection conn, CmpFunctionalityVo vo , String userLog,
										String optDescription) throws DAOException {
		if (logActivity) super.insertLog(conn, vo, userLog, optDescription);
	}
	// Disallow instantiation
	private CmpFunctionalityDAO() {
		// empty constructor 
	}
	
	// singleton access
	public static CmpFunctionalityDAO getInstance() {
		return instance;
	}	

	public Collection<CmpFunctionalityVo> getAllForCampaing(DBConnection conn, Integer cmpId, Integer cmmId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpFunctionalityVo lcmpFunctionalityVo;
		
		Collection<CmpFunctionalityVo> result = new ArrayList<CmpFunctionalityVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaign, true);
			// Parameter 1 is cmpId and parameter 2 is cmmId; both are unboxed, so a null for
			// either throws NullPointerException here rather than a DAOException.
			statement.setInt(1, cmpId);
			statement.setInt(2, cmmId);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				lcmpFunctionalityVo = createCmpFunctionalityVo(conn, rs);
				// FunctionalityDAO reads its fields from the same row, so each row of the query
				// must carry both the link columns and the functionality columns.
				lcmpFunctionalityVo.setFunctionalityVo(FunctionalityDAO.getInstance().createVo(conn, rs));
				if (lcmpFunctionalityVo.getFunctionalityVo().getFncIdFather() != null) {
					// The parent is fetched with a separate call on the same connection, so N rows
					// that name a parent cost N extra lookups.
					lcmpFunctionalityVo.getFunctionalityVo().setFatherVo(FunctionalityDAO.getInstance().getFunctionalityVo(conn, lcmpFunctionalityVo.getFunctionalityVo().getFncIdFather()));
					
				}
				result.add(lcmpFunctionalityVo);
			}
			
			
		} catch (SQLException se) {
			throw new DAOException(se, statement.toString());
		} finally {
			try {
				// Closing the statement also closes its result set under JDBC; a failure here
				// throws a DAOException that replaces any exception already leaving the try block.
				statement.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return result;
	}
	public Collection<CmpFunctionalityVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs;
		CmpFunctionalityVo lcmpFunctionalityVo;
		
		Collection<CmpFunctionalityVo> result = new ArrayList<CmpFunctionalityVo>();
		try {
			/*
			 * Create a statement from our sql string
			 */
			statement = StatementFactory.getStatement(getDBConnection(conn), sqlForCampaigns, true);
			
			rs = statement.executeQuery();
			
			while (rs.next()) {
				lcmpFunctionalityVo = createCmpFunctionalityVo(conn, rs);
				lcmpFunctionalityVo.setFunctionalityVo(FunctionalityDAO.getInstance().createVo(conn, rs));
				if (lcmpFunctionalityVo.getFunctionalityVo().getFncIdFather() != null) {
					lcmpFunctionalityVo.getFunctionalityVo().setFatherVo(FunctionalityDAO.getInstance().getFunctionalityVo(conn, lcmpFunctionalityVo.getFunctionalityVo().getFncIdFather()));
				}
				result.add(lcmpFunctionalityVo);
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
	
	public void synchronizeDB(DBConnection conn, Collection<CmpFunctionalityVo> originalCollection, String userLog)
	throws DAOException {
		

		if (CollectionUtil.notEmpty(originalCollection)) {
			for(CmpFunctionalityVo vo: originalCollection){
				synchronizeDB(conn, vo, userLog);
			}
		}
	
	}
	
}
