/*
 * Loads campaign-task records through the single shared CmpTaskDAO instance. Each result row
 * becomes a CmpTaskVo with its task object built by TaskDAO from that same row. Batches are
 * written back one record at a time. The SQL text comes from the resource bundle loaded into i18n
 * during class initialization.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCmpTaskDAO;
import com.talvalor.vo.CmpTaskVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CmpTaskDAO extends AbstractCmpTaskDAO {

	public static boolean defaultLog = true;
	/**
	 * Read once when the class loads, so later configuration changes do not reach this flag unless
	 * it is reassigned.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("CmpTaskDAO", defaultLog);
	
	@Override
	protected void insertLog(DBConnection conn, CmpTaskVo vo, String change,
			String type) throws DAOException {
		// With logging off, the base-class log write is skipped entirely.
		if (logActivity) {
			super.insertLog(conn, vo, change, type);
		}
	}
	
	private static final CmpTaskDAO instance = new CmpTaskDAO();
		
	private static I18N i18n;
	
	private CmpTaskDAO() {
	}
	
	public static CmpTaskDAO getInstance() {
		return instance;
	}
	
	static {
		// Must run before the two SQL fields below, because static initializers run in textual
		// order; declaring them above this block would call getString on a null i18n.
		i18n = new I18N("com.talvalor.dao.CmpTaskDAO");
	}

	//-------------------------
	// statements and queries
	//-------------------------
	
	private static String sqlGetAllForCampaign = i18n.getString("SQL_GET_ALL_FOR_CAMPAIGN");
	private static String sqlGetAllForCampaigns = i18n.getString("SQL_GET_ALL_FOR_CAMPAIGNS");

	//--------------------------------------------------
	// method implementations
	//--------------------------------------------------

	public Collection<CmpTaskVo> getAllForCampaing(DBConnection conn, Integer idCampaing, Integer idProject) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection col = new ArrayList();
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaign, true);
			// The Integer arguments are unboxed here, so a null campaign or project id throws
			// NullPointerException rather than DAOException.
			stm.setInt(1, idCampaing);
			stm.setInt(2, idProject);
			rs = stm.executeQuery();
			while (rs.next()) {
				CmpTaskVo vo = createCmpTaskVo(conn,rs);
				// Both builders read the same row, so the campaign query has to return the task
				// columns as well as the campaign-task ones.
				vo.setTaskVo(TaskDAO.getInstance().createTaskVo(conn, rs));
				col.add(vo);
			}
			return (ArrayList)col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			// Under JDBC, closing the statement also closes rs, so rs is not closed on its own.
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}
	}
	
	public Collection<CmpTaskVo> getAllForCampaings(DBConnection conn) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;		
		Collection<CmpTaskVo> col = new ArrayList<CmpTaskVo>();
		CmpTaskVo vo = null;
		try {
			stm = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllForCampaigns, true);
			rs = stm.executeQuery();
			while (rs.next()) {
				vo = createCmpTaskVo(conn,rs);
				vo.setTaskVo(TaskDAO.getInstance().createTaskVo(conn, rs));
				col.add(vo);
			}
			return col;
		} catch (SQLException e) {
			throw new DAOException(e,stm.toString());
		} finally {
			try { stm.close(); } catch (SQLException e) { throw new DAOException(e); } 
		}		
	}
	
	public void synchronizeDB(DBConnection conn, Collection<CmpTaskVo> col, String user_id) throws DAOException {
		// Records are synchronized in iteration order with the same connection and user. A
		// DAOException on one record ends the loop, leaving the later records unsynchronized.
		if (CollectionUtil.notEmpty(col)) {
			for (CmpTaskVo vo : col) {
				synchronizeDB(conn, vo, user_id);
			}
		}
	}

}
