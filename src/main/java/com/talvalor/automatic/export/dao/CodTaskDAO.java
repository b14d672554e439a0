/*
 * Loads task records of one environment from the APIA source and copies them into the export
 * store, with all calls going through one eagerly created instance. The SQL texts come from a
 * resource bundle named after this class, except the insert text SQL_CREATE, which is inherited.
 * Reads can be limited to rows registered after a date, and the stored watermark is read back
 * through getLastApiaDataUpdate. Before inserting, insertDataware changes the task name until
 * existTaskTitle reports it free, then hands the record to createTask.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.Codiguera;
import com.talvalor.automatic.export.dao.gen.AbstractCodTaskDAO;
import com.talvalor.automatic.export.vo.CodTaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * CodTaskDAO
 *
 */
public class CodTaskDAO extends AbstractCodTaskDAO implements Codiguera {

	/**
	 * Built before the SQL strings below are assigned, because static fields initialise in source
	 * order; the empty constructor depends on none of them.
	 */
	private static final CodTaskDAO instance = new CodTaskDAO();

	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.CodTaskDAO");
	/**
	 * The query both getFromApia overloads extend: it binds the environment id first and may
	 * receive a trailing REG_DATE condition.
	 */
	private static String sqlGetFromApia = i18n.getString("SQL_GET_FROM_APIA");
	private static String sqlDeleteAll = i18n.getString("SQL_DELETE_ALL");
	private static String sqlLastApiaDataUpdate = i18n.getString("SQL_LAST_APIA_DATA_UPDATE");
	private static String sqlExistTask = i18n.getString("SQL_EXIST_TASK");
	private static String sqlExistTaskTitle = i18n.getString("SQL_EXIST_TASK_TITLE");


	/**
	* Constructor del DAO
	*/
	private CodTaskDAO() {
	}

	/**
	* Retorna la instancia
	*/
	public static CodTaskDAO getInstance() {
		return instance;
	}

	
	   
	/**
	* Metodo <code>createTask</code> .
	* Retorna void
	*
	* @param conn
	* @param vo
	* @throws DAOException
	*
	*/	   
	private void createTask(DBConnection conn, CodTaskVo vo, String title) throws DAOException {

		// Writes one row from the environment id, the task id and the task name, bound to
		// parameters 1 to 3 of the inherited SQL_CREATE.
		PreparedStatement stmt = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, SQL_CREATE, true);

			// Null ids go in as typed SQL NULLs, where calling intValue on them would throw
			// NullPointerException.
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (vo.getTskId() != null)
				stmt.setInt(2, vo.getTskId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);

			stmt.setString(3, vo.getTskName());            

			stmt.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());            
		}
		finally {
			// The finally block closes the statement whether or not execution failed; an exception
			// from close becomes a DAOException and hides any earlier one.
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

	}

	
	/**
	 * Variant for a plain JDBC Connection with a typed return; the DBConnection variant below
	 * shares the query but returns BasicVo.
	 */
	@Override
	public Collection<com.talvalor.automatic.export.vo.CodTaskVo> getFromApia(Connection conn, Integer envId, Date regDate)
		throws DAOException {

		Collection<com.talvalor.automatic.export.vo.CodTaskVo> result = new ArrayList<com.talvalor.automatic.export.vo.CodTaskVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = sqlGetFromApia;
			// With a date the extra condition is strict, so rows registered exactly at regDate are
			// left out; without one the whole environment is read. The bundle text must end where
			// an AND clause can follow.
			if (regDate != null)
				sql += " AND REG_DATE > ?";

			// envId.intValue() is called when binding, so a null envId fails with
			// NullPointerException.
			stmt = StatementFactory.getStatement(conn, sql, true);

			// ENV_ID
			stmt.setInt(1, envId.intValue());

			// The second parameter is bound only when the condition was appended, so both tests
			// must use the same regDate check.
			if (regDate != null)
				stmt.setTimestamp(2, new java.sql.Timestamp(regDate.getTime()));

			rs = stmt.executeQuery();

			// Rows are converted by the inherited createCodTaskVo; no rows gives an empty list
			// rather than null.
			while (rs.next()) {
				com.talvalor.automatic.export.vo.CodTaskVo vo = createCodTaskVo(null, rs);

				result.add(vo);
			}

		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());            
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}
	   

	/**
	* Metodo <code>getFromApia</code> .
	* Retorna Collection<BasicVo>
	*
	* @param conn
	* @param envId
	* @param regDate
	* @return
	* @throws DAOException
	*
	*/	   
	@Override
	public Collection<BasicVo> getFromApia(DBConnection conn, Integer envId, Date regDate)
		throws DAOException {

		Collection<BasicVo> result = new ArrayList<BasicVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Turns the wrapper into the JDBC Connection on which the statement is prepared.
		Connection dbconn = getDBConnection(conn);
		try {
			String sql = sqlGetFromApia;
			if (regDate != null)
				sql += " AND REG_DATE > ?";

			stmt = StatementFactory.getStatement(dbconn, sql, true);

			// ENV_ID
			stmt.setInt(1, envId.intValue());

			if (regDate != null)
				stmt.setTimestamp(2, new java.sql.Timestamp(regDate.getTime()));

			rs = stmt.executeQuery();

			while (rs.next()) {
				CodTaskVo vo = createCodTaskVo(null, rs);

				result.add(vo);
			}

		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());            
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}
   

	/**
	* Metodo <code>insertDataware</code> .
	* Retorna void
	*
	* @param conn
	* @param vo
	* @throws DAOException
	*
	*/	   
	@Override
	public void insertDataware(DBConnection conn, BasicVo vo) throws DAOException {
		// Each clash appends the next number to the current name, so a taken "Review" becomes
		// "Review (1)" and, if that is taken too, "Review (1) (2)".
		int numEquals = 1;
		CodTaskVo taskVo = (CodTaskVo)vo;
		
		// One query per pass; a name that is already free is inserted unchanged.
		while (existTaskTitle(conn, taskVo.getEnvId(), taskVo.getTskName())) {
			// Agrega un sufijo numerico al nombre (maximo 255 caracteres) mientras ya exista
			String stNumEquals = " (" + numEquals + ")";
			// Truncates before appending so the result is at most 255 characters: with suffix "
			// (12)", 5 characters, a 300-character name keeps 250 and ends at 255.
			if (taskVo.getTskName().length() > (255 - stNumEquals.length()))
				taskVo.setTskName(taskVo.getTskName().substring(0, 255 - stNumEquals.length()));
			taskVo.setTskName(taskVo.getTskName() + stNumEquals);
			numEquals++;
		}
		// Inserts the renamed record; the new name stays on the object the caller passed in.
		createTask(conn, (CodTaskVo)vo, null);
	}
	   

	/**
	* Metodo <code>deleteAllDataware</code> .
	* Retorna void
	*
	* @param conn
	* @throws DAOException
	*
	*/	   
	@Override
	public void deleteAllDataware(DBConnection conn, Integer envId) throws DAOException {

		// A single statement deletes the environment's exported task rows; envId must be non-null
		// to be bound.
		PreparedStatement stmt = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlDeleteAll, true);
			stmt.setInt(1, envId.intValue());

			stmt.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());            
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

	}
	   

	/**
	* Metodo <code>clearDataware</code> .
	* Retorna void
	*
	* @param conn
	* @param envId
	* @param cleaningDate
	* @throws DAOException
	*
	*/	   
	@Override
	public void clearDataware(Connection conn, Integer envId, Date cleaningDate)
		throws DAOException {
		// Basico no lo borramos nunca
	}
	

	/**
	* Metodo <code>getLastApiaDataUpdate</code> .
	* Retorna Date
	*
	* @param conn
	* @param envId
	* @return
	* @throws DAOException
	*
	*/	   
	@Override
	public Date getLastApiaDataUpdate(Connection conn, Integer envId) throws DAOException {
		// Reads date_update from the first row only; no row or a null column leaves the result
		// null.
		Date result = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(conn, sqlLastApiaDataUpdate, true);
			stmt.setInt(1, envId.intValue());

			rs = stmt.executeQuery();
			if (rs.next())
				if (rs.getTimestamp("date_update") != null)
					result = rs.getTimestamp("date_update");
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}
	   

	/**
	* Metodo <code>getLastApiaDataUpdate</code> .
	* Retorna Date
	*
	* @param conn
	* @param envId
	* @return
	* @throws DAOException
	*
	*/	   
	@Override
	public Date getLastApiaDataUpdate(DBConnection conn, Integer envId) throws DAOException {
		// Same as the overload above, after the wrapper is resolved to its JDBC connection.
		Date result = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlLastApiaDataUpdate, true);
			stmt.setInt(1, envId.intValue());

			rs = stmt.executeQuery();
			if (rs.next())
				if (rs.getTimestamp("date_update") != null)
					result = rs.getTimestamp("date_update");
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return result;
	}
	   

	/**
	* Metodo <code>getClassName</code> .
	* Retorna String
	*
	* @return
	*
	*/	   
	@Override
	public String getClassName() {
		// Drops everything up to the first dot only, so
		// "com.talvalor.automatic.export.dao.CodTaskDAO" becomes
		// "dogma.automatic.export.dao.CodTaskDAO".
		String className = getClass().getName();
		// For a name without a dot indexOf returns -1 and the full name is returned unchanged.
		if (className.indexOf(".") == -1)
			return className;
		return className.substring(className.indexOf(".") + 1);
	}

	
	/**
	 * Returns whether the query finds any row for the environment and task id; both ids are
	 * unboxed. The result set is closed with its statement.
	 */
	public boolean existTask(DBConnection conn, Integer envId, Integer tskId) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlExistTask, true);
	
			// ENV_ID
			stmt.setInt(1, envId);
			stmt.setInt(2, tskId);
	
			rs = stmt.executeQuery();
	
			return rs.next();
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	
	/**
	 * Looks up by environment and task name; insertDataware calls it once per rename attempt, each
	 * time with a new statement.
	 */
	public boolean existTaskTitle(DBConnection conn, Integer envId, String tskName) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlExistTaskTitle, true);
	
			// ENV_ID
			stmt.setInt(1, envId);
			// NAME
			stmt.setString(2, tskName);
	
			rs = stmt.executeQuery();
	
			return rs.next();
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			}
			catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

   
	/**
	 * Unchecked cast: passing a BasicVo that is not a CodTaskVo throws ClassCastException.
	 */
	@Override
	public Date getRegDate(BasicVo vo) {
		return ((CodTaskVo) vo).getRegDate();
	}
}
