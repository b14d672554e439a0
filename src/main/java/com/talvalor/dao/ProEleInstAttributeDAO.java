/*
 * Reads, deletes and updates rows of attribute values for process element instances, using SQL
 * text loaded from a resource bundle when the class is initialized. The private constructor and
 * getInstance give callers one shared instance. Each query method gets a statement from
 * StatementFactory on the connection returned by getDBConnection, binds its arguments by position,
 * and closes the statement in a finally block. Every SQLException is rethrown as a DAOException,
 * with the statement text when execution fails. The insertLog override decides whether the
 * inherited logging runs at all.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleInstAttributeDAO;
import com.talvalor.vo.ProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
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

public class ProEleInstAttributeDAO extends AbstractProEleInstAttributeDAO {

	public static boolean defaultLog = false;
	/**
	 * Computed once during class initialization, after defaultLog has been assigned because static
	 * fields initialize in textual order; changing defaultLog later does not change this value,
	 * though logActivity itself can still be reassigned.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("UsrNotReadDAO", defaultLog);
	private static final ProEleInstAttributeDAO instance = new ProEleInstAttributeDAO();
	/**
	 * The bundle must exist before the SQL constants below read from it; static initializers run
	 * top to bottom, so moving this line after them would make their getString calls hit a null
	 * reference.
	 */
	private static I18N messages119 = new I18N("com.talvalor.dao.ProEleInstAttributeDAO");
	
	//=============================
	// Static Variables
	//=============================
	public static final String SQL_GET_ATTRIBUTES_FOR_PRO_ELE_INSTANCE = messages119.getString("SQL_GET_ATTRIBUTES_FOR_PRO_ELE_INSTANCE");
	public static final String SQL_DELETE_FOR_PRO_INSTANCE = messages119.getString("SQL_DELETE_FOR_PRO_INSTANCE");
	public static final String SQL_UPDATE_TASK_SCH_DATE = messages119.getString("SQL_UPDATE_TASK_SCH_DATE");

	/**
	 * Being private, it leaves the instance built at class load as the only one.
	 */
	private ProEleInstAttributeDAO() {
	}

	/**
	 * Return the single instance of this class to use.
	 * @return the shared instance
	 */
	public static ProEleInstAttributeDAO getInstance() {
		return instance;
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @return the attributes found, or null if there are none
	 * @throws DAOException
	 */
	public Collection<ExtProEleInstAttributeVo> getAttributesForProEleInstance(DBConnection connection, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		// Stays null until the first row arrives, so a query with no rows returns null rather than
		// an empty collection, and callers must check for null.
		Collection<ExtProEleInstAttributeVo> vos = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_ATTRIBUTES_FOR_PRO_ELE_INSTANCE, true);
			// A null id is bound as an SQL NULL of integer type instead of being unboxed, which
			// would throw NullPointerException; how a NULL filters rows depends on the SQL text in
			// the bundle.
			if (envId != null)
				ps.setInt(1, envId.intValue());
			else
				ps.setNull(1, Types.INTEGER);
			if (proInstId != null)
				ps.setInt(2, proInstId.intValue());
			else
				ps.setNull(2, Types.INTEGER);
			if (proEleInstId != null)
				ps.setInt(3, proEleInstId.intValue());
			else
				ps.setNull(3, Types.INTEGER);
			rs = ps.executeQuery();
			while (rs.next()) {
				if (vos == null)
					vos = new ArrayList<ExtProEleInstAttributeVo>();
				vos.add(createAttributeVo(connection, rs));
			}
		} catch (SQLException sqle) {
			// The statement text is attached to the exception so the failing query can be seen in
			// the error.
			throw new DAOException(sqle, ps.toString());
		} finally {
			// The statement is closed whether or not the query succeeded; a close failure thrown
			// here replaces any exception already leaving the try block.
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
		return vos;
	}

	/**
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private ExtProEleInstAttributeVo createAttributeVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
		ExtProEleInstAttributeVo vo = new ExtProEleInstAttributeVo();
		
		// getInt returns 0 for an SQL NULL, so getString is checked first; a NULL ATT_ID, for
		// example, leaves attId unset on the vo instead of setting it to 0.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PRO_INST_ID") != null)
			vo.setProInstId(rs.getInt("PRO_INST_ID"));
		if (rs.getString("PRO_ELE_INST_ID") != null)
			vo.setProEleInstId(rs.getInt("PRO_ELE_INST_ID"));
		if (rs.getString("ATT_ID") != null)
			vo.setAttId(rs.getInt("ATT_ID"));
		if (rs.getString("TSK_INST_ATT_NUM_VALUE") != null)
			vo.setTskInstAttNumValue(rs.getDouble("TSK_INST_ATT_NUM_VALUE"));
		// getString and getTimestamp already return null for an SQL NULL, so these columns are
		// copied without a check.
		vo.setTskInstAttStrValue(rs.getString("TSK_INST_ATT_STR_VALUE"));
		vo.setTskInstAttDteValue(rs.getTimestamp("TSK_INST_ATT_DTE_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Writes the log entry only when logActivity is enabled.
	 * @param connection
	 * @param vo
	 * @param oper
	 * @param userLogin
	 * @throws DAOException
	 */
	@Override
	protected void insertLog(DBConnection connection, ProEleInstAttributeVo vo, String oper, String userLogin) throws DAOException {
		// With logActivity false nothing is written, and the inherited insertLog is never reached.
		if (logActivity)
			super.insertLog(connection, vo, oper, userLogin);
	}
	
	/**
	 * @param connection
	 * @param proInstId
	 * @param proEleInstId
	 * @throws DAOException
	 */
	public void deleteAttributesForProInstance(DBConnection connection, Integer proInstId, Integer proEleInstId) throws DAOException {
		PreparedStatement ps = null;
		try {
			// Binds the two ids the same way as the attribute query: a null becomes an integer SQL
			// NULL.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_FOR_PRO_INSTANCE, true);
			if (proInstId != null)
				ps.setInt(1, proInstId.intValue());
			else
				ps.setNull(1, Types.INTEGER);
			if (proEleInstId != null)
				ps.setInt(2, proEleInstId.intValue());
			else
				ps.setNull(2, Types.INTEGER);
			// The number of rows affected is not checked or returned.
			ps.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
	}
	/**
	 * 
	 * @param connection
	 * @param proInstId
	 * @param proEleInstId
	 * @param attId
	 * @param dateNew
	 * @throws DAOException
	 */
	public void updateTaskSchedulerDate(DBConnection connection, Integer proInstId, Integer proEleInstId, Integer attId, String dateNew) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_TASK_SCH_DATE, true);
			// The new date is passed as a string, so converting it to a date is left to the SQL
			// and the database.
			ps.setString(1, dateNew);
			// These Integer arguments are auto-unboxed, so a null proInstId, proEleInstId or attId
			// throws NullPointerException before the statement runs. proInstId is bound twice, at
			// positions 2 and 5.
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);
			// Position 4 is always the fixed value 55, not taken from any argument.
			ps.setInt(4, 55);
			ps.setInt(5, proInstId);
			ps.setInt(6, attId);
			ps.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException sqle) {throw new DAOException(sqle);}
		}
	}
	
	

} // end of class
