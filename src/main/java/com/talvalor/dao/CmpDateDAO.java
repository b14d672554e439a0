/*
 * Reads CmpDateVo records through one shared instance and synchronizes collections of them item by
 * item. One query returns the rows matching two integers, older and newer, and another returns the
 * full set from its query. Both SQL texts come from the com.talvalor.dao.CmpDateDAO bundle. Rows
 * are mapped by the inherited createCmpDateVo. Inherited activity logging goes through only when
 * logActivity, fixed at class load, is true.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpDateDAO;
import com.talvalor.vo.CmpDateVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpDateDAO extends AbstractCmpDateDAO {
	public static boolean defaultLog = true;
	/**
	 * Static fields are initialized in textual order, so defaultLog already holds true when it is
	 * passed to Configuration.logDAOActivity here.
	 */
	public static boolean logActivity = Configuration.logDAOActivity ("CmpDateDAO", defaultLog);

	@Override
	protected void insertLog (DBConnection conn, CmpDateVo vo, String activity, String description) throws DAOException {
		// With logActivity false, log calls stop here and never reach the inherited insertLog.
		if (logActivity) super.insertLog (conn, vo, activity, description);
	}

	private static final CmpDateDAO instance = new CmpDateDAO ();
	private static I18N i18n = new I18N ("com.talvalor.dao.CmpDateDAO");
	private static String
	allForCampaignSql = i18n.getString ("SQL_GET_ALL_FOR_CAMPAIGN"),
	allForCampaignsSql = i18n.getString ("SQL_GET_ALL_FOR_CAMPAIGNS");

	private CmpDateDAO () {
	}
	
	public static CmpDateDAO getInstance () {
		return instance;
	}

	public Collection<CmpDateVo> getAllForCampaing (DBConnection conn, Integer older, Integer newer) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<CmpDateVo> result = new ArrayList<CmpDateVo> ();
		try {
			pstmt = StatementFactory.getStatement (getDBConnection (conn), allForCampaignSql, true);
			// older and newer are unboxed by setInt, so a null in either throws
			// NullPointerException before the query runs.
			pstmt.setInt (1, older);
			pstmt.setInt (2, newer);
			rs = pstmt.executeQuery ();
			while (rs.next ()) result.add (createCmpDateVo (conn, rs));
		} catch (SQLException e) {
			throw new DAOException (e, "" + pstmt);
		} finally {
			try {
				pstmt.close ();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return result;
	}

	public Collection<CmpDateVo> getAllForCampaings (DBConnection conn) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<CmpDateVo> result = new ArrayList<CmpDateVo> ();
		try {
			pstmt = StatementFactory.getStatement (getDBConnection (conn), allForCampaignsSql, true);
			// Every row returned is mapped and kept, in the order the database delivers them; no
			// rows gives an empty list.
			rs = pstmt.executeQuery ();
			while (rs.next ()) result.add (createCmpDateVo (conn, rs));
		} catch (SQLException e) {
			throw new DAOException (e, "" + pstmt);
		} finally {
			try {
				pstmt.close ();
			} catch (SQLException e) {
				throw new DAOException (e);
			}
		}
		return result;
	}

	public void synchronizeDB (DBConnection conn, Collection<CmpDateVo> c, String userId) throws DAOException {
		// Nothing happens when CollectionUtil.notEmpty reports false; otherwise each item goes to
		// the single-object synchronizeDB with the same userId, and a DAOException from one item
		// stops the rest.
		if (CollectionUtil.notEmpty (c)) for (CmpDateVo vo : c)
			synchronizeDB (conn, vo, userId);
	}	
}
