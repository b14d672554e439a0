/*
 * Runs the business-entity-instance queries for BusEntInstanceDAO against DB2. The SQL text is
 * read once from the com.talvalor.dao.BusEntInstanceDAO bundle into static fields. The paged list
 * and its count both extend bundle SQL with the caller's filter fragment and an optional entity
 * id, and the list also adds an ORDER BY and two row-window binds. The other three methods bind
 * ids into fixed statements. Each method works on the connection resolved by the inherited
 * getDBConnection, closes its statement in finally, and rethrows SQLException as a DAOException
 * holding the statement text.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntInstanceDAO_DB2 extends BusEntInstanceDAO {

	/**
	 * The bundle name is shared with BusEntInstanceDAO_Msq, and this class reads only the SQL_DB2_
	 * and SQL_PGR_ keys from it.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.BusEntInstanceDAO");

	/**
	 * These strings are resolved once when the class loads, so later bundle edits are not seen by
	 * this class.
	 */
	private static String db2PagedListCountSql = messages.getString("SQL_DB2_PAGED_LIST_COUNT");
	private static String db2PagedListFirstSql = messages.getString("SQL_DB2_PAGED_LIST1");
	private static String db2PagedListSecondSql = messages.getString("SQL_DB2_PAGED_LIST2");
	private static String pgrBusEntInstDependenciesSql = messages.getString("SQL_PGR_GET_BUS_ENT_INST_DEP");
	private static String pgrEntityInstancesSql = messages.getString("SQL_PGR_ENTITY_INSTANCES");
	private static String pgrEntityHasInstanceSql = messages.getString("SQL_PGR_ENTITY_HAS_INSTANCE");

	/**
	 * The instance is built eagerly, and because the constructor is private, getInstance is the
	 * only way to reach it.
	 */
	private static final BusEntInstanceDAO_DB2 instance = new BusEntInstanceDAO_DB2();

	private BusEntInstanceDAO_DB2() { /* Singleton */
	}

	public static BusEntInstanceDAO getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer page, Integer pageSize,
			Integer busEntId, BasicFilterVo filter) throws DAOException {

		Integer result = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// The filter text follows the bundle SQL directly, so a non-empty filter gets a
			// leading ' AND ' to join as one more condition, while an empty one adds nothing.
			StringBuffer sql = new StringBuffer(filter.getSQLFilter());
			if (sql.length() > 0) {
				sql.insert(0, " AND ");
			}
			// The id is written as a literal and brings its own ' and'. Filter 'x = 1' with id 7
			// yields ' AND x = 1 and bus_ent_id = 7', and an empty filter yields ' and bus_ent_id
			// = 7'.
			if (null != busEntId) {
				sql.append(" and");
				sql.append(" bus_ent_id = " + busEntId.toString() + "");
			}
			String query = db2PagedListCountSql + sql.toString();

			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection), query, true);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	/**
	 * start and end are inclusive row positions counted from 1, and they are turned below into a
	 * row count and a skip count.
	 */
	@Override
	public Collection<ConsultBusEntInstancesVo> getPagedList(DBConnection dbConnection, Integer start, Integer end,
			Integer busEntId, BasicFilterVo filter) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<ConsultBusEntInstancesVo> dogmaResult = new ArrayList<ConsultBusEntInstancesVo>();
		try {

			StringBuffer sql = new StringBuffer(filter.getSQLFilter());
			if (sql.length() > 0) {
				sql.insert(0, " AND ");
			}

			// ordena el resultado
			String order = filter.getSQLOrder();
			// A null order gives an empty clause; otherwise the order text sits between the filter
			// conditions and the second bundle fragment.
			if (order != null) {
				order = " ORDER BY " + order;
			} else {
				order = "";
			}

			if (null != busEntId) {
				sql.append(" and bus_ent_id = " + busEntId.toString() + " "); // restriccion sobre una entidad
			}

			String query = db2PagedListFirstSql + sql.toString() + " " + order + " " + db2PagedListSecondSql;

			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection), query, true);
			// The first placeholder gets end - start + 1 and the second gets start - 1, so start
			// 11 and end 20 bind 10 and 10.
			pstmt.setInt(1, (end - start + 1));
			pstmt.setInt(2, (start - 1));
			rs = pstmt.executeQuery();

			// Row mapping goes through the inherited createConsultBusEntInstancesVo, which is also
			// handed the connection.
			while (rs.next()) {
				dogmaResult.add(createConsultBusEntInstancesVo(dbConnection, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} catch (DAOException e) {
			throw e;
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return dogmaResult;
	}

	@Override
	public Collection<BusEntInstanceVo> getBusEntInstDependencies(DBConnection dbConnection, Integer id,
			Integer entId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<BusEntInstanceVo> dogmaResult = new ArrayList<BusEntInstanceVo>();
		BusEntInstanceVo busEntInstanceVo = null;
		BusEntityVo busEntityVo = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection), pgrBusEntInstDependenciesSql, true);
			pstmt.setInt(1, id);
			pstmt.setInt(2, entId);
			rs = pstmt.executeQuery();
			// i starts at -1 and is tested before its increment, so MAX_DEPENDENCIES_SHOWN + 1
			// rows are kept. With a limit of 5, old values -1 to 4 pass and 5 fails, giving 6
			// rows. rs.next() runs before the test, so the cursor moves one row past the last
			// kept.
			int i = -1;
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				busEntInstanceVo = createBusEntInstanceVo(dbConnection, rs);
				// The entity type is a fresh BusEntityVo holding only the bus_ent_name column.
				busEntityVo = new BusEntityVo();
				busEntityVo.setBusEntName(rs.getString("bus_ent_name"));
				busEntInstanceVo.setEntityType(busEntityVo);
				dogmaResult.add(busEntInstanceVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return dogmaResult;
	}

	@Override
	public Collection<BusEntInstCmbVo> getEntitiesInstances(DBConnection dbConnection, Integer busEntId, String filter) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<BusEntInstCmbVo> dogmaResult = new ArrayList<BusEntInstCmbVo>();
		String sql = pgrEntityInstancesSql; // Obtiene todas las instancias de la entidad indicada
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			pstmt.setInt(1, busEntId.intValue());
			// The filter is upper-cased before binding, so a null filter raises
			// NullPointerException before the query runs.
			pstmt.setString(2, filter.toUpperCase()); // para filtrar
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BusEntInstCmbVo vo = new BusEntInstCmbVo();
				vo.setBusEntName(rs.getString("BUS_ENT_NAME"));
				vo.setPrefix(rs.getString("BUS_ENT_INST_NAME_PRE"));
				vo.setNumber(rs.getInt("BUS_ENT_INST_NAME_NUM"));
				vo.setPostfix(rs.getString("BUS_ENT_INST_NAME_POS"));
				vo.setText(rs.getString("ATT_VALUE_CMB"));
				vo.setTreeValue(rs.getString("ATT_VALUE_2"));
				vo.setBusEntId(rs.getInt("BUS_ENT_ID_AUTO"));
				vo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
				dogmaResult.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return dogmaResult;
	}

	@Override
	public Integer getBusEntInstancesCount(DBConnection dbConnection, Integer busEntId, Integer busEntInstId) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = pgrEntityHasInstanceSql;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			pstmt.setInt(1, busEntId.intValue());
			pstmt.setInt(2, busEntInstId.intValue());
			rs = pstmt.executeQuery();
			// Only the first column of the first row is read, and no row gives 0. The finally
			// block still closes the statement after either return.
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return 0;
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}
