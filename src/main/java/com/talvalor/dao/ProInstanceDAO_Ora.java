/*
 * Oracle variant that reads process instance dependencies and single instances for a business
 * entity, and also starts a process through a stored call. All SQL text comes from the shared
 * ProInstanceDAO message bundle by ORA keys. The queries bind the environment id and the entity id
 * and map rows with the inherited createProInstanceVo. instantiateProcess passes fifteen input
 * values and reads two generated ids back into an ExtProEleInstanceVo. Every SQLException becomes
 * a DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProInstanceDAO_Ora extends ProInstanceDAO {
	/**
	 * This must stay first among the static fields, since the three SQL fields below call
	 * getString on it while the class initializes.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ProInstanceDAO");
	private static String busEntInstDependenciesSql = messages.getString("SQL_ORA_GET_BUS_ENT_INST_DEP");
	private static String instantiateProcessSql = messages.getString("SQL_ORA_INST_PROCESS");

	protected final static String SQL_ORA_GET_PROC_INSTANCE_FOR_ENTITY = messages.getString("SQL_ORA_GET_PROC_INSTANCE_FOR_ENTITY");
	
	private static final ProInstanceDAO_Ora instance = new ProInstanceDAO_Ora();
	private ProInstanceDAO_Ora() {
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
			// Because counter starts at -1 and its old value is tested, a MAX_DEPENDENCIES_SHOWN
			// of 10 lets up to 11 rows into the list.
			while (rs.next() && counter++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				ProInstanceVo proInstVo = createProInstanceVo(conn, rs);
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
	@Override
	public ExtProEleInstanceVo instantiateProcess(DBConnection conn, Integer envId, Integer proId, Integer proVerId, Integer proInstId, Integer parentEleId,
			 String instName, String instDescription,  String instComment) throws DAOException {
		CallableStatement callStmt = null;
		ExtProEleInstanceVo proEleInstVo = null;
		try {
			// envId, proId, proVerId and proInstId are unboxed by setInt, so each must be non-null
			// or a NullPointerException is thrown.
			callStmt = StatementFactory.getCallableStatement(getDBConnection(conn), instantiateProcessSql, true);
			// IN PARAMETERS
			callStmt.setInt(1, envId);
			callStmt.setInt(2, proId);
			callStmt.setInt(3, proVerId);
			// parentEleId is the only optional id; when it is null, parameter 4 is sent as SQL
			// NULL.
			if (parentEleId != null) {
				callStmt.setInt(4, parentEleId);
			} else {
				callStmt.setNull(4, java.sql.Types.INTEGER);
			}
			callStmt.setInt(5, proInstId);
			// Parameters 6 through 12 are always passed as typed NULLs, so the procedure receives
			// no values for them from this method.
			callStmt.setNull(6, java.sql.Types.VARCHAR);
			callStmt.setNull(7, java.sql.Types.DATE);
			callStmt.setNull(8, java.sql.Types.DATE);
			callStmt.setNull(9, java.sql.Types.INTEGER);
			callStmt.setNull(10, java.sql.Types.INTEGER);
			callStmt.setNull(11, java.sql.Types.DATE);
			callStmt.setNull(12, java.sql.Types.DATE);
			callStmt.setString(13, instName);
			callStmt.setString(14, instDescription);
			callStmt.setString(15, instComment);
			// OUT PARAMETERS
			callStmt.registerOutParameter(16, java.sql.Types.INTEGER);
			callStmt.registerOutParameter(17, java.sql.Types.INTEGER);
			// METHOD EXECUTION
			callStmt.execute();
			// This element object carries only the environment, process, version and the returned
			// element id, and it is wrapped by the instance object.
			ProElementVo proEleVo = new ProElementVo();
			proEleVo.setEnvId(envId);
			proEleVo.setProId(proId);
			proEleVo.setProVerId(proVerId);
			proEleVo.setProEleId(callStmt.getInt(17));
			proEleInstVo = new ExtProEleInstanceVo(proEleVo);
			proEleInstVo.setEnvId(envId);
			proEleInstVo.setProInstId(proInstId);
			proEleInstVo.setProEleInstId(callStmt.getInt(16));
		} catch (SQLException e) {
			throw new DAOException(e, callStmt.toString());
		} finally {
			try {
				callStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proEleInstVo;
	}
	public ProInstanceVo getProcInstanceForEntity(DBConnection conn, Integer envId, Integer busEntId)
			throws DAOException {
		PreparedStatement prepStmt = null;

		ProInstanceVo proInstVo = null;
		try {
			prepStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_ORA_GET_PROC_INSTANCE_FOR_ENTITY, true);
			prepStmt.setInt(1, envId);
			prepStmt.setInt(2, busEntId);
			ResultSet rs = prepStmt.executeQuery();
			// Only the first row counts, and null is returned when the query matches nothing.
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
