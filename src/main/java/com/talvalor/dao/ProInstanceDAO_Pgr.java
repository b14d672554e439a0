/*
 * Fetches process instance rows for a business entity on PostgreSQL, using PGR statements from the
 * shared ProInstanceDAO message bundle. Each query sets the environment id as parameter 1 and the
 * entity id as parameter 2. Rows are mapped with the inherited createProInstanceVo, and SQL errors
 * are rethrown as DAOException. Access goes through the single eagerly created instance from
 * getInstance.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProInstanceDAO_Pgr extends ProInstanceDAO {
	/**
	 * The SQL fields below read from this bundle during static initialization, which runs top to
	 * bottom, so it has to stay above them.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ProInstanceDAO");
	private static String busEntInstDependenciesSql = messages.getString("SQL_PGR_GET_BUS_ENT_INST_DEP");

	protected final static String SQL_PGR_GET_PROC_INSTANCE_FOR_ENTITY = messages.getString("SQL_PGR_GET_PROC_INSTANCE_FOR_ENTITY");
	
	private static final ProInstanceDAO_Pgr instance = new ProInstanceDAO_Pgr();
	private ProInstanceDAO_Pgr() {
	}
	public static ProInstanceDAO getInstance() {
		return instance;
	}

	public Collection<ProInstanceVo> getBusEntInstDependencies(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		PreparedStatement prepStmt = null;

		Collection<ProInstanceVo> proInstList = new ArrayList<ProInstanceVo>();
		try {
			prepStmt = StatementFactory.getStatement(getDBConnection(conn), busEntInstDependenciesSql, true);
			prepStmt.setInt(1, envId);
			prepStmt.setInt(2, busEntId);
			ResultSet rs = prepStmt.executeQuery();
			int counter = -1;
			// rs.next() runs before the counter test, so counter moves only when a row exists. The
			// old value is compared, so a limit of 2 admits -1, 0 and 1, which is three rows at
			// most.
			while (rs.next() && counter++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				ProInstanceVo proInstVo = createProInstanceVo(conn, rs);
				// Only this query fills att_name and pro_name, so its SQL must select both
				// columns.
				proInstVo.setAttName(rs.getString("att_name"));
				proInstVo.setProName(rs.getString("pro_name"));
				proInstList.add(proInstVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, prepStmt.toString());
		} finally {
			try {
				prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstList;
	}
	public ProInstanceVo getProcInstanceForEntity(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		PreparedStatement prepStmt = null;

		ProInstanceVo proInstVo = null;
		try {
			prepStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_PGR_GET_PROC_INSTANCE_FOR_ENTITY, true);
			prepStmt.setInt(1, envId);
			prepStmt.setInt(2, busEntId);
			ResultSet rs = prepStmt.executeQuery();
			// A single result is expected: the first row is mapped, and null is returned when none
			// is found.
			if (rs.next()) {
				proInstVo = createProInstanceVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, prepStmt.toString());
		} finally {
			try {
				prepStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVo;
	}
}
