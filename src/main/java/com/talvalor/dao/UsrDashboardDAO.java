/*
 * Reads and changes user-dashboard rows with SQL texts that are loaded once, by key, from the
 * class's I18N resource bundle into static fields. Each method gets a JDBC Connection from the
 * supplied DBConnection, prepares the statement through StatementFactory, binds positional
 * parameters, runs the statement and closes it in a finally block. Read methods build
 * UsrDashboardVo objects, either directly or through the inherited createUsrDashboardVo; write
 * methods only execute. SQL failures are rethrown as DAOException with the statement's text, and
 * callers use the single shared instance that getInstance returns.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrDashboardDAO;
import com.talvalor.vo.UsrDashboardVo;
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
import java.util.HashMap;
import java.util.Map;

public class UsrDashboardDAO extends AbstractUsrDashboardDAO {

	/**
	 * The bundle is resolved when the class is initialised, and every SQL field below is read from
	 * it by key, so changing a query means changing the bundle; the placeholder order there must
	 * match the set calls in the method that uses it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.UsrDashboardDAO");

	private static String sqlGetAllPrfUsrDashboards = messages.getString("SQL_GET_ALL_PRF_USR_DASHBOARDS");
	private static String sqlGetUsrDashboards = messages.getString("SQL_GET_USR_DASHBOARDS");

	private static String sqlDeleteAllByEnvId = messages.getString("SQL_DELETE_ALL_BY_ENV_ID");
	private static String sqlDeleteAllByDshId = messages.getString("SQL_DELETE_ALL_BY_DSH_ID");
	private static String sqlGetUsrDashboardsForUser = messages.getString("SQL_GET_USR_DASHBOARDS_FOR_USER");
	private static String sqlUpdateUsrDashboardsFlagsToAllUnchecked = messages.getString("SQL_UPDATE_USR_DASHBOARDS_FLAGS_TO_ALL_UNCHECKED");
	private static String sqlUpdateUsrDashboardsFlagsToChecked = messages.getString("SQL_UPDATE_USR_DASHBOARDS_FLAGS_TO_CHECKED");
	
	// Singleton
	private static final UsrDashboardDAO instance = new UsrDashboardDAO();

	// Costruttore privato per Singleton pattern
	private UsrDashboardDAO() {
	}

	/**
	 * Factory per ottenere istanze della classe.
	 * 
	 * @return	L'istanza della classe.
	 */
	public static UsrDashboardDAO getInstance() {
		// Created eagerly in the static initialiser, so every caller shares one object; it holds
		// no per-call state, because all statements and results are locals.
		return instance;
	}

	/**
	 * Seleziona le dashboard dell'utente specifico nell'ambiente specifico e nei limiti di visibilità previsti dal profilo
	 * 
	 * @throws DAOException
	 */
	public Collection<UsrDashboardVo> getAllPrfUsrDashboards(DBConnection dbCon, int envId, String usrLogin) throws DAOException {

		// Holds the comma-separated DSH_ID list that narrows the second query; it stays null when
		// the first query returns no rows.
		String dshIds = null;
		
		Collection<UsrDashboardVo> coll = new ArrayList<UsrDashboardVo>();
		Map<Integer, UsrDashboardVo> collection = new HashMap<Integer, UsrDashboardVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = getDBConnection(dbCon);

		try {
			
			stmt = StatementFactory.getStatement(con, sqlGetAllPrfUsrDashboards, true);
			stmt.setString(1, usrLogin);
			stmt.setInt(2, envId);

			rs = stmt.executeQuery();

			// Example: rows with DSH_ID 3, 7 and 9 give dshIds "3, 7, 9" and three map entries
			// keyed 3, 7 and 9; a repeated DSH_ID keeps only its last value object in the map but
			// appears twice in the list.
			while (rs.next()) {

				if(dshIds == null)
					dshIds = rs.getInt("DSH_ID") + "";
				else
					dshIds += (", " + rs.getInt("DSH_ID"));					
				
				UsrDashboardVo vo = new UsrDashboardVo();
				vo.setEnvId(envId);
				vo.setUsrLogin(usrLogin);
				vo.setDshId(rs.getInt("DSH_ID"));
				
				collection.put(rs.getInt("DSH_ID"), vo);
			}

			stmt.close();

			// The second query runs only when the first found a dashboard, which keeps an empty
			// "in ()" list out of the SQL.
			if(collection.size() > 0) {
				
				final String GET_USR_STATE_DASHBOARDS = sqlGetUsrDashboards;
				// The filter is appended to the bundle text, so SQL_GET_USR_DASHBOARDS must end
				// where an "and" condition can follow; the list holds only integers read from
				// DSH_ID.
				String sql = GET_USR_STATE_DASHBOARDS + " and dsh_id in (" + dshIds + ")";
				stmt = StatementFactory.getStatement(con, sql, true);
				
				// Same parameter order as getUsrDashboards: login first, then environment.
				stmt.setString(1, usrLogin);
				stmt.setInt(2, envId);
				
				rs = stmt.executeQuery();
				
				// Copies USR_DSH_FLAGS onto the matching value object; dashboards from the first
				// query with no row here keep their flags unset, and rows whose DSH_ID is not in
				// the map are skipped.
				while (rs.next()) {
					UsrDashboardVo vo = collection.get(rs.getInt("DSH_ID"));
					if(vo != null)
						vo.setFlags(rs.getString("USR_DSH_FLAGS"));
				}
				
			}
			
		} catch (SQLException sql) {
			DAOException ex = new DAOException(sql, stmt.toString());
			throw ex;
		} finally {
			// A failure while closing becomes a DAOException of its own and takes the place of any
			// exception already leaving the try block; every method below closes its statement the
			// same way.
			try {
				stmt.close();
			} catch (SQLException sql) {
				DAOException ex = new DAOException(sql);
				throw ex;
			}
		}

		// Returns the map's values view, so the order follows the HashMap rather than the query.
		return collection.values();

	}
	
	/**
	 * Seleziona le dashboard dell'utente specifico nell'ambiente specifico
	 * 
	 * @throws DAOException
	 */
	public Collection<UsrDashboardVo> getUsrDashboards(DBConnection dbCon, int envId, String usrLogin) throws DAOException {

		Collection<UsrDashboardVo> collection = new ArrayList<UsrDashboardVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = getDBConnection(dbCon);

		try {
			
			stmt = StatementFactory.getStatement(con, sqlGetUsrDashboards, true);
			
			stmt.setString(1, usrLogin);
			stmt.setInt(2, envId);

			rs = stmt.executeQuery();

			while (rs.next()) {

				// Each row becomes a value object through the inherited createUsrDashboardVo, in
				// query order.
				collection.add(createUsrDashboardVo(dbCon, rs));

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
	
	/**
	 * Same as the overload above but across all environments: only the login is bound, to
	 * SQL_GET_USR_DASHBOARDS_FOR_USER.
	 */
	public Collection<UsrDashboardVo> getUsrDashboards(DBConnection dbCon, String usrLogin) throws DAOException {

		Collection<UsrDashboardVo> collection = new ArrayList<UsrDashboardVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = getDBConnection(dbCon);

		try {
			
			stmt = StatementFactory.getStatement(con, sqlGetUsrDashboardsForUser, true);
			
			stmt.setString(1, usrLogin);

			rs = stmt.executeQuery();

			while (rs.next()) {

				collection.add(createUsrDashboardVo(dbCon, rs));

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

	public void deleteByEnvId(DBConnection dbCon, Integer envId, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(con, sqlDeleteAllByEnvId, true);

			// A null envId makes this a no-op: the statement is prepared and closed but never
			// executed, and only envId is bound, whatever usrLogin holds.
			if ((envId != null)) {

				stmt.setInt(1, envId.intValue());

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

			// Null ids are bound as 0 rather than SQL NULL, so the delete still runs with 0 as the
			// key.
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
	
	public void updateUsrDashboardsFlagsToAllUnchecked(DBConnection dbCon, Integer envId, String usrLogin) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlUpdateUsrDashboardsFlagsToAllUnchecked, true);
			
			// Environment is bound before login here, the reverse of the read queries, so the
			// bundle text must follow this order.
			stmt.setInt(1, envId);
			stmt.setString(2, usrLogin);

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

	public void updateUsrDashboardsFlagsToAChecked(DBConnection dbCon, Integer envId, String usrLogin, Integer dshId) throws DAOException {

		PreparedStatement stmt = null;

		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, sqlUpdateUsrDashboardsFlagsToChecked, true);
			
			stmt.setInt(1, envId);
			stmt.setString(2, usrLogin);
			// A null dshId is bound as 0, as in deleteByDshId.
			if(dshId != null)
				stmt.setInt(3, dshId);
			else 
				stmt.setInt(3, 0);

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
