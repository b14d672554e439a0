/*
 * Reads and deletes per-user dashboard panel rows with SQL texts loaded once, by key, from the
 * class's I18N bundle. Every method follows one sequence: get a JDBC Connection from the
 * DBConnection, prepare the statement through StatementFactory, bind positional parameters,
 * execute, and close the statement in a finally block. The three read methods turn each row into a
 * UsrDshPanelVo through the inherited createUsrDshPanelVo and return the objects as a list in
 * query order; the remove and delete methods only execute. SQL errors come out as DAOException
 * with the statement text, and callers use the single instance from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrDshPanelDAO;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrDshPanelDAO extends AbstractUsrDshPanelDAO {

	/**
	 * Each SQL field below is fetched from this bundle when the class is initialised; the
	 * placeholder order in each text must match the binding order in its method.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.UsrDshPanelDAO");

	private static String sqlGetUsrDshPanels = messages.getString("SQL_GET_USR_DSH_PANELS");
	private static String sqlGetUsrDshActivePanels = messages.getString("SQL_GET_USR_DSH_ACTIVE_PANELS");

	private static String sqlRemoveUsrDshPanels = messages.getString("SQL_REMOVE_USR_DSH_PANELS");
	private static String sqlRemoveUsrDshPanelsForDshPanel = messages.getString("SQL_REMOVE_USR_DSH_PANELS_FOR_DSH_PANEL");

	private static String sqlDeleteAllByEnvId = messages.getString("SQL_DELETE_ALL_BY_ENV_ID");
	private static String sqlDeleteAllByDshId = messages.getString("SQL_DELETE_ALL_BY_DSH_ID");
	private static String sqlGetUsrDshPanelsForUser = messages.getString("SQL_GET_USR_DSH_PANELS_FOR_USER");
	
	// Singleton
	private static final UsrDshPanelDAO instance = new UsrDshPanelDAO();

	// Costruttore privato per Singleton pattern
	private UsrDshPanelDAO() {
	}

	/**
	 * Factory per ottenere istanze della classe.
	 * 
	 * @return	L'istanza della classe.
	 */
	public static UsrDshPanelDAO getInstance() {
		// Shared, eagerly created instance; the DAO holds no per-call state.
		return instance;
	}

	/**
	 * Panels of one user across all environments and dashboards: only the login is bound.
	 */
	public Collection<UsrDshPanelVo> getUsrDshPanels(DBConnection dbCon, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;

		ResultSet rs = null;

		Collection<UsrDshPanelVo> collection = new ArrayList<UsrDshPanelVo>();

		try {
			Connection con = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(con, sqlGetUsrDshPanelsForUser, true);

			stmt.setString(1, usrLogin);
			rs = stmt.executeQuery();

			while (rs.next()) {

				collection.add(createUsrDshPanelVo(dbCon, rs));

			}
		} catch (SQLException sql) {
			// SQL errors carry the statement text; a failure on close becomes its own DAOException
			// and replaces any exception already leaving the try block.
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}

		return collection;

	}

	public Collection<UsrDshPanelVo> getUsrDshPanels(DBConnection dbCon, String usrLogin, Integer envId, Integer dshId) throws DAOException {

		PreparedStatement stmt = null;

		ResultSet rs = null;

		Collection<UsrDshPanelVo> collection = new ArrayList<UsrDshPanelVo>();

		try {
			Connection con = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(con, sqlGetUsrDshPanels, true);

			// Binding order is environment, dashboard, then login; envId and dshId must be
			// non-null, since they are unboxed to int.
			stmt.setInt(1, envId);
			stmt.setInt(2, dshId);
			stmt.setString(3, usrLogin);
			rs = stmt.executeQuery();

			while (rs.next()) {

				collection.add(createUsrDshPanelVo(dbCon, rs));

			}
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}

		return collection;

	}

	public Collection<UsrDshPanelVo> getUsrDshActivePanels(DBConnection dbCon, String usrLogin, Integer envId, Integer dshId) throws DAOException {
		
		PreparedStatement stmt = null;
		
		ResultSet rs = null;
		
		Collection<UsrDshPanelVo> collection = new ArrayList<UsrDshPanelVo>();
		
		try {
			Connection con = getDBConnection(dbCon);

			// Same parameters and order as the overload above, but run against
			// SQL_GET_USR_DSH_ACTIVE_PANELS.
			stmt = StatementFactory.getStatement(con, sqlGetUsrDshActivePanels, true);
			
			stmt.setInt(1, envId);
			stmt.setInt(2, dshId);
			stmt.setString(3, usrLogin);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				
				collection.add(createUsrDshPanelVo(dbCon, rs));
				
			}
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}
		
		return collection;
		
	}

	public void removeAllUsrDshPanels(DBConnection dbCon, Integer envId, Integer dshId, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlRemoveUsrDshPanels, true);
			
			// All three values are required here: unlike the deletes below, null is not mapped to
			// 0.
			stmt.setInt(1, envId);
			stmt.setInt(2, dshId);
			stmt.setString(3, usrLogin);

			stmt.execute();
					
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}
	}

	public void deleteByEnvId(DBConnection dbCon, Integer envId, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlDeleteAllByEnvId, true);

			// With a null envId nothing is executed; only envId is bound, whatever usrLogin holds.
			if (envId != null) {
				stmt.setInt(1, envId);
				stmt.execute();
			}
			
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}
	}
	
	public void deleteByDshId(DBConnection dbCon, Integer envId, Integer dshId) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlDeleteAllByDshId, true);
			
			// Null ids are bound as 0, so the statement still runs and matches 0 rather than SQL
			// NULL.
			if (envId != null)
				stmt.setInt(1, envId);
			else 
				stmt.setInt(1, 0);
			if (dshId != null)
				stmt.setInt(2, dshId);
			else 
				stmt.setInt(2, 0);

			stmt.execute();
					
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}
	}

	public void removeAllUsrDshPanelsForDshPanel(DBConnection dbCon, Integer envId, Integer dshId,
			Integer dshPanelId, Integer panelId) throws DAOException {
		
		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlRemoveUsrDshPanelsForDshPanel, true);
			
			// Each of the four ids maps null to 0 and binds in the order environment, dashboard,
			// dashboard panel, panel; for example, envId 2 with every other id null binds 2, 0, 0,
			// 0.
			if (envId != null) {
				stmt.setInt(1, envId);
			}
			else 
				stmt.setInt(1, 0);

			if (dshId != null) {
				stmt.setInt(2, dshId);
			}
			else 
				stmt.setInt(2, 0);
			
			if (dshPanelId != null) {
				stmt.setInt(3, dshPanelId);
			}
			else 
				stmt.setInt(3, 0);
			
			if (panelId != null) {
				stmt.setInt(4, panelId);
			}
			else 
				stmt.setInt(4, 0);

			stmt.execute();
					
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}
	}
}
