/*
 * Reads campaign time records through the single shared CmpTimeDAO instance, either for one
 * campaign and project or for all campaigns. Each result row maps to one CmpTimeVo with no linked
 * objects. Batches are written back one record at a time. The queries come from the bundle held in
 * i18n26, and a flag read at class load decides whether log entries are written.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpTimeDAO;
import com.talvalor.vo.CmpTimeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpTimeDAO extends AbstractCmpTimeDAO {

	public static boolean defaultLog = true;
	/**
	 * Fixed at class initialization, with true as the fallback passed to the configuration lookup.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpTimeDAO", defaultLog);
	
	@Override
	protected void insertLog(DBConnection conn, CmpTimeVo vo, String change,
			String type) throws DAOException {
		if (logActivity) {
			super.insertLog(conn, vo, change, type);
		}
	}
	
	private static final CmpTimeDAO instance = new CmpTimeDAO();
		
	private static I18N i18n26;
	
	private CmpTimeDAO() {
	}
	
	public static CmpTimeDAO getInstance() {
		return instance;
	}
	
	static {
		// The SQL fields further down depend on i18n26 being set here first, because static
		// initializers run top to bottom.
		i18n26 = new I18N("com.talvalor.dao.CmpTimeDAO");
	}

	//-------------------------
	// statements and queries
	//-------------------------
	
	private static String sqlGetAllForCampaign = i18n26.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	private static String sqlGetAllForCampaigns = i18n26.getString("SQL_GET_ALL_FOR_CAMPAIGNS");

	//--------------------------------------------------
	// method implementations
	//--------------------------------------------------

	public Collection<CmpTimeVo> getAllForCampaing(DBConnection conn, Integer idCampaing, Integer idProject) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection col = new ArrayList();
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaign, true);
			// Unboxing means a null campaign or project id fails with NullPointerException before
			// the query runs.
			stm.setInt(1, idCampaing);
			stm.setInt(2, idProject);
			rs = stm.executeQuery();
			while (rs.next()) {
				CmpTimeVo vo = createCmpTimeVo(conn,rs);
				col.add(vo);
			}
			// The cast always succeeds because col was created as an ArrayList; a query with no
			// rows returns it empty.
			return (ArrayList)col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}
	}
	
	public Collection<CmpTimeVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection<CmpTimeVo> col = new ArrayList<CmpTimeVo>();
		CmpTimeVo vo = null;
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaigns, true);
			rs = stm.executeQuery();
			while (rs.next()) {
				vo = createCmpTimeVo(conn,rs);
				col.add(vo);
			}
			return col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			// Closing the statement releases its result set under JDBC, so rs needs no close call
			// of its own.
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}		
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpTimeVo> col, String user_id) throws DAOException {
		// Each element goes to the single-record overload in order; the first failure stops the
		// loop.
		if (CollectionUtil.notEmpty(col)) {
			for (CmpTimeVo vo : col) {
				synchronizeDB(conn, vo, user_id);
			}
		}
	}

}
