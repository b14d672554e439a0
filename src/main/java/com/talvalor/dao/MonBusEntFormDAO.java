/*
 * Handles data access for the links between monitors, business entities and forms. It reads them
 * by application and monitor, by environment, by form, or as one monitor's form dependencies, and
 * deletes them by application and form code. Each method prepares one statement from SQL loaded
 * out of a resource bundle at class load and binds integer ids in a fixed order. Rows are mapped
 * through the inherited factory, and the statement is closed in a finally block. Inherited log
 * writes run only when logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractMonBusEntFormDAO;
import com.talvalor.vo.MonBusEntFormVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class MonBusEntFormDAO extends AbstractMonBusEntFormDAO {

	/**
	 * Read once at class load from Configuration, with defaultLog passed as the default value.
	 */
	public static boolean defaultLog = true;	public static boolean logActivity = Configuration.logDAOActivity("MonBusEntFormDAO", defaultLog);

	//****************************************************************/
	// Singleton
	//****************************************************************/
	private static final MonBusEntFormDAO instance = new MonBusEntFormDAO();
	
	/**
	 * All six SQL texts come from this bundle and are fixed once the class is initialised.
	 */
	private static I18N i18n80 = new I18N("com.talvalor.dao.MonBusEntFormDAO");/** Queries from properties */
	private static String monBusEntFormsSql = i18n80.getString("SQL_GET_MON_BUS_ENT_FORMS");
	private static String monBusEntFormsAllSql = i18n80.getString("SQL_GET_MON_BUS_ENT_FORMS_ALL");
	private static String monFormDependenciesSql = i18n80.getString("SQL_GET_MON_FORM_DEPENDENCIES");
	private static String monBusEntFormByEnvSql = i18n80.getString("SQL_GET_MONBUSENT_FORM_BY_ENV");
	private static String monBusEntFormByFormSql = i18n80.getString("SQL_GET_MONBUSENT_FORM_BY_FORM");
	private static String deleteMonBusEntFormsSql = i18n80.getString("SQL_DELETE_MONBUSENT_FORM");

	private MonBusEntFormDAO() {
		super();
	}

	public static MonBusEntFormDAO getInstance() {
		return MonBusEntFormDAO.instance;
	}
	
	/***
	 * Obtiene las entidades-formulario 
	 * @param dbConnection
	 * @param aplId
	 * @param monId
	 * @param all
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<MonBusEntFormVo> getMonBusEntitiesForms(DBConnection dbConnection,
			Integer aplId, Integer monId, boolean all)
				throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<MonBusEntFormVo> result = null;
		try {
			// The all flag picks between two query texts. Both take the application id first and
			// the monitor id second.
			statement =	StatementFactory.getStatement(MonBusEntFormDAO.getDBConnection(dbConnection),
					(all) ? MonBusEntFormDAO.monBusEntFormsAllSql : MonBusEntFormDAO.monBusEntFormsSql, true);
			statement.setInt(1, aplId.intValue());
			statement.setInt(2, monId.intValue());
			rs = statement.executeQuery();
			while (rs.next()) {
				// The list is created only when a first row arrives, so a query with no rows
				// returns null, not an empty collection. Callers must handle null.
				if (result == null) {
					result = new ArrayList<MonBusEntFormVo>();
				}
				result.add(createMonBusEntFormWithNameVo(dbConnection, rs));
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

	/**
	 * Adds the form name from the FRM_NAME column to the base mapping. The query in use must
	 * select that column, or getString throws SQLException.
	 */
	protected MonBusEntFormVo createMonBusEntFormWithNameVo(DBConnection dbConnection, java.sql.ResultSet rs)
	throws DAOException, SQLException {
	MonBusEntFormVo vo = super.createMonBusEntFormVo(dbConnection, rs) ;
	vo.setFrmName(rs.getString("FRM_NAME")) ;
	return vo ;
}
	
	/**
	 * Escribe en el register
	 */
	protected void insertLog(DBConnection dbConnection, MonBusEntFormVo vo,
			String statementType, String impactedArea) throws DAOException {
		// Skips the inherited log write when logActivity is false.
		if (logActivity) {
			super.insertLog(dbConnection, vo, statementType, impactedArea);
		}
	}

	public Collection<MonBusEntFormVo> getMonFormDependencies(DBConnection dbConnection, Integer monId, Integer frmId)
			throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<MonBusEntFormVo> result = new ArrayList<MonBusEntFormVo>();
		try {
			statement =	StatementFactory.getStatement(MonBusEntFormDAO.getDBConnection(dbConnection), monFormDependenciesSql, true);
			statement.setInt(1, monId.intValue());
			statement.setInt(2, frmId.intValue());
			rs = statement.executeQuery();
			int count = -1;
			MonBusEntFormVo vo = null;
			// count starts at -1 and is compared before it is incremented, so a row is taken while
			// the old value is below Parameters.MAX_DEPENDENCIES_SHOWN. With a limit of 2, the
			// checks see -1, 0 and 1, letting three rows in. rs.next() is tested first, so one
			// more row has been fetched when the limit ends the loop.
			while (rs.next() && count++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				vo = createMonBusEntFormVo(dbConnection, rs);
				// BUS_ENT_NAME is set on top of the base mapping, so the dependency query must
				// return that column.
				vo.setBusEntName(rs.getString("BUS_ENT_NAME"));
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

	public Collection<MonBusEntFormVo> getMonBusEntFormByEnv(DBConnection connection, Integer envId)
			throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<MonBusEntFormVo> result = new ArrayList<MonBusEntFormVo>();
		try {
			statement =	StatementFactory.getStatement(MonBusEntFormDAO.getDBConnection(connection), monBusEntFormByEnvSql, true);
			statement.setInt(1, envId.intValue());
			rs = statement.executeQuery();
			while (rs.next()) {
				// Uses the base mapping only, so neither the form name nor the entity name is
				// filled in.
				result.add(super.createMonBusEntFormVo(connection, rs));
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

	public Collection<MonBusEntFormVo> getMonBusEntFormsByForm(DBConnection connection, Integer aplId, Integer frmCode)
			throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection<MonBusEntFormVo> result = new ArrayList<MonBusEntFormVo>();
		try {
			// The application id binds first and frmCode second.
			statement =	StatementFactory.getStatement(MonBusEntFormDAO.getDBConnection(connection), monBusEntFormByFormSql, true);
			statement.setInt(1, aplId.intValue());
			statement.setInt(2, frmCode.intValue());
			rs = statement.executeQuery();
			while (rs.next()) {
				result.add(super.createMonBusEntFormVo(connection, rs));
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
	
	public void deleteMonBusEntForms(DBConnection connection, Integer aplId, Integer frmCode)
			throws DAOException {		
		PreparedStatement statement = null;
		try {
			statement =	StatementFactory.getStatement(MonBusEntFormDAO.getDBConnection(connection), deleteMonBusEntFormsSql, true);
			// A null id is bound as an SQL NULL of type INTEGER instead of calling intValue() on
			// it. How a NULL parameter matches rows depends on the delete text.
			if (aplId != null) {
				statement.setInt(1, aplId.intValue());
			} else {
				statement.setNull(1, Types.INTEGER); 
			}
			if (frmCode != null) {
				statement.setInt(2, frmCode.intValue());
			} else {
				statement.setNull(2, Types.INTEGER); 
			}
			// The boolean returned by execute() is not used, so the number of deleted rows is not
			// reported.
			statement.execute();
		} catch (SQLException ex) {
			throw new DAOException(ex, statement.toString());
		} finally {
			try {
				// A failure while closing throws a new DAOException, which replaces any exception
				// already thrown from the try block.
				statement.close();
			} catch (SQLException ex2) {
				throw new DAOException(ex2);
			}
		}		
	}
	
}
