/*
 * Reads process records of one environment from the APIA source through SQL texts loaded once from
 * this class's resource bundle, and writes them into the export store through a single shared
 * instance. getFromApia returns rows, optionally only those registered after a given date, and
 * getLastApiaDataUpdate and getRegDate give the dates involved. insertDataware renames a record
 * until existProcessTitle finds no clash, then inserts it through createProcess with the inherited
 * SQL_CREATE text. Every method prepares its own statement, closes it in a finally block and wraps
 * SQL failures in DAOException.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.Codiguera;
import com.talvalor.automatic.export.dao.gen.AbstractCodProcessDAO;
import com.talvalor.automatic.export.vo.CodProcessVo;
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
 * CodProcessDAO
 *
 */
public class CodProcessDAO extends AbstractCodProcessDAO implements Codiguera {

	/**
	 * Static initialisers run in textual order, so this instance is built before the SQL strings
	 * below are set; the private constructor must not read them.
	 */
	private static final CodProcessDAO instance = new CodProcessDAO();

	private static I18N i18n2 = new I18N("com.talvalor.automatic.export.dao.CodProcessDAO");
	/**
	 * Base text for both getFromApia overloads: parameter 1 is the environment id, and a REG_DATE
	 * condition may be appended to it as parameter 2.
	 */
	private static String sqlGetFromApia = i18n2.getString("SQL_GET_FROM_APIA");
	private static String sqlDeleteAll = i18n2.getString("SQL_DELETE_ALL");
	private static String sqlLastApiaDataUpdate = i18n2.getString("SQL_LAST_APIA_DATA_UPDATE");
	private static String sqlExistProcess = i18n2.getString("SQL_EXIST_PROCESS");
	private static String sqlExistProcessTitle = i18n2.getString("SQL_EXIST_PROCESS_TITLE");


	/**
	* Constructor del DAO
	*/
	private CodProcessDAO() {
	}

	/**
	* Retorna la instancia
	*/
	public static CodProcessDAO getInstance() {
		return instance;
	}

	/**
	* Metodo <code>createProcess</code> .
	* Retorna void
	*
	* @param conn
	* @param vo
	* @throws DAOException
	*
	*/	   
	private void createProcess(DBConnection conn, CodProcessVo vo, String title) throws DAOException {

		// Binds the environment id, the process id and the name, in that order, into the inherited
		// SQL_CREATE text and runs it once.
		PreparedStatement stmt = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, SQL_CREATE, true);

			// A null id is written as an SQL NULL of integer type, because unboxing it would throw
			// NullPointerException.
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (vo.getProId() != null)
				stmt.setInt(2, vo.getProId().intValue());
			else
				stmt.setNull(2, Types.INTEGER);

			stmt.setString(3, vo.getProName());            

			stmt.execute();

		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());            
		}
		finally {
			// Closing in finally releases the statement on success and on failure; a failure while
			// closing is also wrapped, and it replaces any exception already thrown.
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
	 * Takes a raw JDBC Connection and returns typed records; the DBConnection overload below runs
	 * the same query but exposes the rows as BasicVo.
	 */
	@Override
	public Collection<CodProcessVo> getFromApia(Connection conn, Integer envId, Date regDate)
		throws DAOException {

		Collection<CodProcessVo> result = new ArrayList<CodProcessVo>();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = sqlGetFromApia;

		try {
			// The comparison is strict, so a row whose REG_DATE equals regDate is skipped; with a
			// null regDate every row of the environment comes back. The base text must accept an
			// appended AND condition.
			if (regDate != null)
				sql += " AND REG_DATE > ?";

			// envId is unboxed into parameter 1, so a null envId throws NullPointerException
			// before the query runs.
			stmt = StatementFactory.getStatement(conn, sql, true);

			// ENV_ID
			stmt.setInt(1, envId);

			// Parameter 2 exists only when the filter was appended above, so these two checks must
			// stay in step; the Timestamp keeps regDate's milliseconds.
			if (regDate != null)
				stmt.setTimestamp(2, new java.sql.Timestamp(regDate.getTime()));

			rs = stmt.executeQuery();

			while (rs.next()) {
				// Each row is mapped by the inherited createCodProcessVo; a query with no rows
				// yields an empty list, never null.
				CodProcessVo vo = createCodProcessVo(null, rs);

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
		// The wrapper is resolved to its JDBC Connection before the query, and the statement is
		// prepared on that connection.
		Connection dbconn = getDBConnection(conn);
		String sql = sqlGetFromApia;

		try {
			if (regDate != null)
				sql += " AND REG_DATE > ?";

			stmt = StatementFactory.getStatement(dbconn, sql, true);

			// ENV_ID
			stmt.setInt(1, envId);

			if (regDate != null)
				stmt.setTimestamp(2, new java.sql.Timestamp(regDate.getTime()));

			rs = stmt.executeQuery();

			while (rs.next()) {
				CodProcessVo vo = createCodProcessVo(null, rs);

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

		// The suffix is added to the name as already changed, so for a taken name "Plan" the tries
		// are "Plan (1)", then "Plan (1) (2)", and so on.
		int numEquals = 1;
		CodProcessVo codProcessVo = (CodProcessVo)vo;
		
		// Each pass runs one existence query, and the loop ends only when the current name is free
		// in this environment.
		while (existProcessTitle(conn, codProcessVo.getEnvId(), codProcessVo.getProName())) {
			// Agrega un sufijo numerico al nombre (maximo 255 caracteres) mientras ya exista
			String stNumEquals = " (" + numEquals + ")";
			// Keeps the name within 255 characters: a 260-character name with the 4-character
			// suffix " (1)" is cut to 251 characters, then extended to exactly 255.
			if (codProcessVo.getProName().length() > (255 - stNumEquals.length()))
				codProcessVo.setProName(codProcessVo.getProName().substring(0, 255 - stNumEquals.length()));
			codProcessVo.setProName(codProcessVo.getProName() + stNumEquals);
			numEquals++;
		}
		// The rename happened on the caller's object, so after the insert the caller holds the
		// name that was stored.
		createProcess(conn, (CodProcessVo)vo, null);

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

		// One statement removes every exported process row of the environment; envId is unboxed
		// and must not be null.
		PreparedStatement stmt = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlDeleteAll, true);
			stmt.setInt(1, envId);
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

		// Gives the date_update of the first row only, or null when the query returns no row or
		// that column is null.
		Date result = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(conn, sqlLastApiaDataUpdate, true);
			stmt.setInt(1, envId);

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

		// Same lookup as the Connection overload, after resolving the wrapper to its JDBC
		// connection.
		Date result = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlLastApiaDataUpdate, true);
			stmt.setInt(1, envId);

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
		// "com.talvalor.automatic.export.dao.CodProcessDAO" becomes
		// "dogma.automatic.export.dao.CodProcessDAO".
		String className = getClass().getName();
		// A name with no dot, such as a class outside any package, is returned whole because
		// indexOf gives -1.
		if (className.indexOf(".") == -1)
			return className;
		return className.substring(className.indexOf(".") + 1);
	}

	
	/**
	 * True when the query returns at least one row for this environment and process id; both ids
	 * are unboxed, so neither may be null. Closing the statement also closes its result set under
	 * JDBC.
	 */
	public boolean existProcess(DBConnection conn, Integer envId, Integer proId) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlExistProcess, true);
	
			// ENV_ID
			stmt.setInt(1, envId);
			stmt.setInt(2, proId);
	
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
	 * Same check keyed by name rather than id; insertDataware may call it many times for one
	 * record, and each call opens and closes its own statement.
	 */
	public boolean existProcessTitle(DBConnection conn, Integer envId, String proName) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbconn = getDBConnection(conn);
		try {
			stmt = StatementFactory.getStatement(dbconn, sqlExistProcessTitle, true);
	
			// ENV_ID
			stmt.setInt(1, envId);
			// NAME
			stmt.setString(2, proName);
	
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
	 * The cast is unchecked, so a BasicVo of another type throws ClassCastException.
	 */
	@Override
	public Date getRegDate(BasicVo vo) {
		return ((CodProcessVo) vo).getRegDate();
	}
}
