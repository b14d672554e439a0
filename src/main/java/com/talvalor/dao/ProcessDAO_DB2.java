/*
 * Reads process records for DB2, using SQL loaded once from the "com.talvalor.dao.ProcessDAO"
 * message bundle when the class is initialized, and is reached through the single instance
 * returned by getInstance. Each query method gets a prepared statement from StatementFactory,
 * binds its parameters, and maps each row to a ProcessVo with the inherited createProcessVo. The
 * statement is closed in finally. An SQLException is rethrown as a DAOException carrying the
 * statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProcessDAO_DB2 extends ProcessDAO {
	/**
	 * This must be declared before the SQL fields below, because static initializers run in
	 * textual order and those fields read from it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ProcessDAO");
	
	private static String sqlDb2PagedListCount = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
	private static String sqlDb2PagedList1 = messages.getString("SQL_DB2_PAGED_LIST1");
	private static String sqlDb2PagedList2 = messages.getString("SQL_DB2_PAGED_LIST2");
	private static String sqlProForValidation = messages.getString("SQL_PGR_PRO_FOR_VALIDATION");
	private static String sqlGetAllProcWithInstEntity = messages.getString("SQL_PGR_GET_ALL_PROC_WITH_INST_ENTITY");

	/**
	 * Instancia unica a ser retornada por el metodo estatico
	 */
	private static final ProcessDAO_DB2 instance = new ProcessDAO_DB2();

	/**
	 * Constructor privado para que asegurar el Singleton
	 */
	private ProcessDAO_DB2() {

	}

	/**
	 * Entrega los procesos instanciados.
	 * 
	 * @param DBConnection
	 */
	@Override
	public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection conn, 
															    Integer entId, 
															    Integer userId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProcessVo> processVoList = new ArrayList<ProcessVo>();
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn),
					sqlGetAllProcWithInstEntity, true);
			// Both ids are unboxed here, so a null entId or userId throws NullPointerException
			// before any query runs.
			stmt.setInt(1, entId.intValue());
			stmt.setInt(2, userId.intValue());
			rs = stmt.executeQuery();

			while (rs.next())
				processVoList.add(createProcessVo(rs));

			// The cast holds because the list was created as an ArrayList.
			return (ArrayList<ProcessVo>)processVoList;
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}


	/**
	 * Retorna el Objeto UNICO UNICO
	 */
	public static ProcessDAO getInstance() {
		return instance;
	}

	/**
	 * Retorna la cantidad de procesos segun un filtro
	 * 
	 * @param DBConnection
	 * @param ProcessFilterVo filtro
	 * @param Integer indice inicial (inclusivo)
	 * @param Integer indice final (inclusivo)
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer fromIndex, Integer toIndex,
			ProcessFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer rowCount = 0;
		try {
			// The filter text is concatenated straight into the SQL rather than bound as
			// parameters.
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length() > 0)
				sqlFilter.insert(0, " AND ");
			if (sqlFilter.length() > 0)
				sqlFilter.append(" and");
			else
				sqlFilter.append(" AND");
			// Every count excludes processes with pro_id_auto below 1000. For example, a filter "x
			// = 1" becomes " AND x = 1 and pro_id_auto >= 1000", and an empty filter becomes " AND
			// pro_id_auto >= 1000".
			sqlFilter.append(" pro_id_auto >= 1000");
			String sqlQuery = sqlDb2PagedListCount + sqlFilter.toString();

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					sqlQuery, true);
			
			rs = stmt.executeQuery();

			// If the count query returns no row, the result stays 0.
			if (rs.next())
				rowCount = rs.getInt(1);
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return rowCount;
	}

	/**
	 * Retorna el listado de procesos segun un filtro
	 * 
	 * @param DBConnection
	 * @param ProcessFilterVo filtro
	 * @param Integer indice inicial (inclusivo)
	 * @param Integer indice final (inclusivo)
	 */
	@Override
	public Collection<ProcessVo> getPagedList(DBConnection dbConnection, Integer fromIndex, Integer toIndex,
			ProcessFilterVo filter) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProcessVo> processVoList = new ArrayList<ProcessVo>();
		try {
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length() > 0)
				sqlFilter.insert(0, " AND ");

			if (sqlFilter.length() > 0)
				sqlFilter.append(" and");
			else
				sqlFilter.append(" AND");
			// This adds the same pro_id_auto >= 1000 condition as the count query, so the page and
			// the total agree.
			sqlFilter.append(" pro_id_auto >= 1000");

			String sqlOrder = filter.getSQLOrder();
			// An empty order string adds no ORDER BY clause, and the row order is left to the
			// database.
			if (sqlOrder.length() > 0)
				sqlOrder = " ORDER BY " + sqlOrder;

			// The filter and order are placed between the two bundle fragments, and the second
			// fragment holds the two placeholders bound below.
			String sqlQuery = sqlDb2PagedList1 + sqlFilter.toString() + " "
					+ sqlOrder + " " + sqlDb2PagedList2;

			stmt = StatementFactory.getStatement(getDBConnection(dbConnection),
					sqlQuery, true);
			
			// Indices are 1-based and inclusive. For fromIndex 11 and toIndex 20, the first
			// parameter is 10, the number of rows, and the second is 10, the rows skipped before
			// the page.
			stmt.setInt(1, toIndex.intValue() - fromIndex.intValue() + 1);
			stmt.setInt(2, fromIndex.intValue() - 1);
			rs = stmt.executeQuery();

			while (rs.next())
				processVoList.add(createProcessVo(rs));

			return (ArrayList<ProcessVo>)processVoList;
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Entrega una {@link ProcessVo} dada la id
	 * 
	 * @param DBConnection
	 * @param processId
	 * @param processVerId
	 * @return
	 * @throws DAOException
	 */
	@Override
	public ProcessVo ProForValidation(DBConnection conn, Integer processId, Integer processVerId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ProcessVo processVo = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), sqlProForValidation, true);
			stmt.setInt(1, processId.intValue());
			stmt.setInt(2, processVerId.intValue());

			rs = stmt.executeQuery();

			// Only the first row is used, and null is returned when no row matches.
			if (rs.next()) {
				processVo = createProcessVo(rs);
				
				// The business entity link is attached only when BUS_ENT_ID is not null. The value
				// is read as text and parsed with Integer.valueOf.
				if( rs.getString("BUS_ENT_ID") != null ){
					BusEntProcessVo vo = new BusEntProcessVo();					
					vo.setBusEntId(Integer.valueOf(rs.getString("BUS_ENT_ID")));
					processVo.setEntityProcessVo(vo);
				}				
				
			}
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, stmt.toString());
		} finally {
			try {				
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return processVo;
	}
}
