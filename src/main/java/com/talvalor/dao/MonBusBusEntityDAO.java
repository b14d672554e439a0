/*
 * Reads the business-entity rows linked to one monitor in one environment and fills in the display
 * names of the six queries each row references. getAllFor binds the environment and monitor ids,
 * maps each row through the inherited factory, then resolves each query id through QueryDAO on the
 * same connection. Inherited log writes run only when logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractMonBusBusEntityDAO;
import com.talvalor.vo.MonBusBusEntityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonBusBusEntityDAO
	extends AbstractMonBusBusEntityDAO {

	/**
	 * logActivity is computed once at class load from Configuration, with defaultLog passed as the
	 * default. Changing defaultLog afterwards does not change logActivity.
	 */
	public static boolean defaultLog = true;	public static boolean logActivity = Configuration.logDAOActivity("MonBusBusEntityDAO", defaultLog);

	//****************************************************************/
	// Singleton
	//****************************************************************/
	private static final MonBusBusEntityDAO instance = new MonBusBusEntityDAO();
	
	protected void insertLog(DBConnection dbConnection, MonBusBusEntityVo vo,
			String statementType, String impactedArea) throws DAOException {
		// When logActivity is false, the method returns without calling the inherited log write.
		if (logActivity) {
			super.insertLog(dbConnection, vo, statementType, impactedArea);
		}
	}
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonBusBusEntityDAO");	// Queries from properties
	/**
	 * This SQL text is read from the bundle once, when the class is initialised.
	 */
	private static String allForBusMonitorSql = i18n.getString("SQL_GET_ALL_FOR_BUS_MONITOR");

	private MonBusBusEntityDAO() {
		super();
	}

	public static MonBusBusEntityDAO getInstance() {
		return MonBusBusEntityDAO.instance;
	}
	
	
	public Collection<MonBusBusEntityVo> getAllFor(DBConnection dbConnection,
			Integer envId, Integer monId)
				throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<MonBusBusEntityVo> result = new ArrayList<MonBusBusEntityVo>();
		MonBusBusEntityVo vo = null;
		QueryDAO queryDAO = QueryDAO.getInstance();
		try {
			statement =	StatementFactory.getStatement(MonBusBusEntityDAO.getDBConnection(dbConnection), allForBusMonitorSql, true);
			// The SQL text must take the environment id first and the monitor id second.
			statement.setInt(1, envId.intValue());
			statement.setInt(2, monId.intValue());
			rs = statement.executeQuery();
			while (rs.next()) {
				vo = createMonBusBusEntityVo(dbConnection, rs);
				// The entity name column is read here, in addition to what the factory maps.
				vo.setBusEntName(rs.getString("bus_ent_name"));
				// Each row costs six getQueryName calls, all scoped to envId, so 50 rows mean 300
				// lookups while the result set stays open.
				vo.setQryNameEleRelated(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdEleRelated()));
				vo.setQryNameEleProperties(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdEleProperties()));
				vo.setQryNameEleInstances(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdEleInstances()));
				vo.setQryNameInstRelated(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdInstRelated()));
				vo.setQryNameInstProperties(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdInstProperties()));
				vo.setQryNameDepProperties(queryDAO.getQueryName(dbConnection, envId, vo.getQryIdDepProperties()));
				result.add(vo);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException ex2) {
				throw new DAOException(ex2);
			}
		}
		return result;
	}

}
