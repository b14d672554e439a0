/*
 * Loads campaign user records through the single shared CmpUserDAO instance, for one campaign and
 * project or across all campaigns, and synchronizes collections of them record by record. The
 * query text is looked up in the bundle held by i18n during class initialization. Whether log
 * entries are written depends on a flag fixed when the class loads.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpUserDAO;
import com.talvalor.vo.CmpUserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpUserDAO extends AbstractCmpUserDAO {

	public static boolean defaultLog = true;
	/**
	 * Evaluated once at load time; insertLog checks it on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpUserDAO", defaultLog);
	
	@Override
	protected void insertLog(DBConnection conn, CmpUserVo vo, String change,
			String type) throws DAOException {
		if (logActivity) {
			super.insertLog(conn, vo, change, type);
		}
	}
	
	private static final CmpUserDAO instance = new CmpUserDAO();
		
	private static I18N i18n;
	
	private CmpUserDAO() {
	}
	
	public static CmpUserDAO getInstance() {
		return instance;
	}
	

	static {
		// Has to precede the SQL field initializers below, which call getString on i18n and run in
		// textual order.
		i18n = new I18N("com.talvalor.dao.CmpUserDAO");
	}

	//-------------------------
	// statements and queries
	//-------------------------
	
	private static String sqlGetAllForCampaign = i18n.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	private static String sqlGetAllForCampaigns = i18n.getString("SQL_GET_ALL_FOR_CAMPAIGNS");

	//--------------------------------------------------
	// method implementations
	//--------------------------------------------------
	
	
	public Collection<CmpUserVo> getAllForCampaing(DBConnection conn, Integer idCampaing, Integer idProject) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection col = new ArrayList();
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaign, true);
			// The first placeholder takes the campaign id and the second the project id; a null
			// for either throws NullPointerException during unboxing.
			stm.setInt(1, idCampaing);
			stm.setInt(2, idProject);
			rs = stm.executeQuery();
			while (rs.next()) {
				// Each row maps directly to one CmpUserVo, and no related objects are attached.
				col.add(createCmpUserVo(conn,rs));
			}
			// Returns an empty list, not null, when no rows match.
			return (ArrayList)col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}
	}
	
	public Collection<CmpUserVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection<CmpUserVo> col = new ArrayList<CmpUserVo>();
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaigns, true);
			rs = stm.executeQuery();
			while (rs.next()) {
				col.add(createCmpUserVo(conn,rs));
			}
			return col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			// The result set is closed along with the statement under JDBC rules.
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}		
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpUserVo> col, String user_id) throws DAOException {
		// Calls the single-record overload in iteration order with the same connection and user
		// id. A DAOException partway through leaves the remaining records unsynchronized.
		if (CollectionUtil.notEmpty(col)) {
			for (CmpUserVo vo : col) {
				synchronizeDB(conn, vo, user_id);
			}
		}
	}

}
