/*
 * Keeps rows of a document statistics table, keyed by environment, document and statistics type
 * and holding a display count, in step with DocStatisticsVo objects through JDBC prepared
 * statements. All SQL text is read once from a resource bundle into static constants when the
 * class loads. synchronizeDB is the public entry point: it reads the sync type stored on the value
 * object and dispatches to one private insert, update or delete routine, then clears the flag.
 * getDocStatisticsVo loads one row by its three-part key, and insertOrUpdateRecord also uses it to
 * choose between insert and update. Each routine binds a null Integer as SQL NULL and wraps any
 * SQLException in a DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DocStatisticsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
* This class provides database operations for the DocStatistics entity. 
*
*/
public abstract class AbstractDocStatisticsDAO extends ConnectionDAO {
	/**
	 * The bundle is resolved in the static initializer, before the SQL constants below read their
	 * keys from it.
	 */
	private static I18N resources=new I18N("com.talvalor.dao.gen.DocStatisticsDAO");

	protected static final String SQL_CREATE=resources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY=resources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE=resources.getString("SQL_UPDATE");
	protected static final String SQL_DELETE=resources.getString("SQL_REMOVE");
	/**
	 * This reads the same bundle key as SQL_UPDATE, so a logical delete runs the same statement
	 * text as an update and binds its parameters in the same order.
	 */
	protected static final String SQL_DELETE_LOGICAL=resources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP=resources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG=resources.getString("SQL_CREATE_LOG");


	/**
	* Generated method. Synchronizes the entity with the database.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	public void synchronizeDB(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		// Codes 1 to 4 select an insert or update routine and codes 5 and 6 select a delete.
		// Because the code is a single value, at most one routine runs. Any other value, such as
		// 0, writes nothing and only resets the flag.
		if (DocStatistics.getEntitySyncType()==1) {
			insertRecord(conn,DocStatistics,commandType);
		}	else if (DocStatistics.getEntitySyncType()==2) {
			insertOrUpdateRecord(conn,DocStatistics,commandType);
		}	else if (DocStatistics.getEntitySyncType()==3) {
			updateRecord(conn,DocStatistics,commandType);
		}	else if (DocStatistics.getEntitySyncType()==4) {
			updateIfChanged(conn,DocStatistics,commandType);
		}
		
		if (DocStatistics.getEntitySyncType()==5) {
			deleteRecord(conn,DocStatistics,commandType);
		}	else if (DocStatistics.getEntitySyncType()==6) {
			deleteRecordLogically(conn,DocStatistics,commandType);
		}
		
		//Set the object sync flag to none
			DocStatistics.setEntitySyncType(0);
	}

	/**
	* Inserts a new record to the table.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	private void insertRecord(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		PreparedStatement stmt=null;
		try {
			// Parameters follow column order: 1 envId, 2 docId, 3 docStaType, 4 docDispCount.
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE,true);
			if (DocStatistics.getEnvId()!=null) {
				stmt.setInt(1,DocStatistics.getEnvId().intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (DocStatistics.getDocId()!=null) {
				stmt.setInt(2,DocStatistics.getDocId().intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (DocStatistics.getDocStaType()!=null) {
				stmt.setInt(3,DocStatistics.getDocStaType().intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}
			if (DocStatistics.getDocDispCount()!=null) {
				stmt.setInt(4,DocStatistics.getDocDispCount().intValue());
			}
 			else {
				stmt.setNull(4,Types.INTEGER);
			}
			stmt.execute();
		}
		catch (SQLException se) {
			// The statement text is passed to the exception so the failing SQL appears in the
			// error.
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}	
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	* Inserts the record if it does not exist, otherwise updates it if it differs from the stored one.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	private void insertOrUpdateRecord(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		// Looks up the stored row by the three key values. No row means insert. A row that isSame
		// rejects means update. An identical row means nothing is written.
		DocStatisticsVo tmpDocStatisticsVo=getDocStatisticsVo(conn,DocStatistics.getEnvId(),DocStatistics.getDocId(),DocStatistics.getDocStaType());
		if (tmpDocStatisticsVo==null) {
			insertRecord(conn,DocStatistics,commandType);
		}	else if (!tmpDocStatisticsVo.isSame(DocStatistics)) {
			updateRecord(conn,DocStatistics,commandType);
		}
	}

	/**
	* Updates a record in the table.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	private void updateRecord(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		PreparedStatement stmt=null;
		try {
			// Unlike the insert, parameter 1 here is the display count and parameters 2 to 4 are
			// the three key values, so the SQL_UPDATE text must use this order.
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE,true);

			if (DocStatistics.getDocDispCount()!=null) {
				stmt.setInt(1,DocStatistics.getDocDispCount().intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}

			if (DocStatistics.getEnvId()!=null) {
				stmt.setInt(2,DocStatistics.getEnvId().intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (DocStatistics.getDocId()!=null) {
				stmt.setInt(3,DocStatistics.getDocId().intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}
			if (DocStatistics.getDocStaType()!=null) {
				stmt.setInt(4,DocStatistics.getDocStaType().intValue());
			}
 			else {
				stmt.setNull(4,Types.INTEGER);
			}
			stmt.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	* Updates a record in the table, only if no identical record is found.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	private void updateIfChanged(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try {
			// All four values are bound, so the query matches only a row whose stored count is
			// also equal. For example, with a stored count of 5, an object carrying 5 finds the
			// row and skips the write, while an object carrying 6 finds nothing and triggers
			// updateRecord.
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE_CMP,true);
			if (DocStatistics.getEnvId()!=null) {
				stmt.setInt(1,DocStatistics.getEnvId().intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (DocStatistics.getDocId()!=null) {
				stmt.setInt(2,DocStatistics.getDocId().intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (DocStatistics.getDocStaType()!=null) {
				stmt.setInt(3,DocStatistics.getDocStaType().intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}
			if (DocStatistics.getDocDispCount()!=null) {
				stmt.setInt(4,DocStatistics.getDocDispCount().intValue());
			}
 			else {
				stmt.setNull(4,Types.INTEGER);
			}
			rs=stmt.executeQuery();
			// An empty result means no identical row exists, so the update runs. It prepares its
			// own statement on the same connection while this one is still open.
			if (!rs.next()) {
				updateRecord(conn,DocStatistics,commandType);
			}
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}	
		
	/**
	* Deletes a record from the table.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType
	* @throws DAOException
	*/
	private void deleteRecord(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		PreparedStatement stmt=null;
		try {
			// Only the three key values are bound here; the display count is not used to select
			// the row.
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE,true);
			if (DocStatistics.getEnvId()!=null) {
				stmt.setInt(1,DocStatistics.getEnvId().intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (DocStatistics.getDocId()!=null) {
				stmt.setInt(2,DocStatistics.getDocId().intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (DocStatistics.getDocStaType()!=null) {
				stmt.setInt(3,DocStatistics.getDocStaType().intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}
			stmt.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	* Logically marks a record as deleted in the table.
	*
	* @param conn
	* @param DocStatistics
	* @param commandType 
	* @throws DAOException
	*/
	private void deleteRecordLogically(DBConnection conn,DocStatisticsVo DocStatistics,String commandType) throws DAOException {
		PreparedStatement stmt=null;
		try {
			// Binding follows updateRecord exactly (count first, then the keys) because the
			// statement text comes from the same bundle key.
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE_LOGICAL,true);

			if (DocStatistics.getDocDispCount()!=null) {
				stmt.setInt(1,DocStatistics.getDocDispCount().intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}

			if (DocStatistics.getEnvId()!=null) {
				stmt.setInt(2,DocStatistics.getEnvId().intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (DocStatistics.getDocId()!=null) {
				stmt.setInt(3,DocStatistics.getDocId().intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}
			if (DocStatistics.getDocStaType()!=null) {
				stmt.setInt(4,DocStatistics.getDocStaType().intValue());
			}
 			else {
				stmt.setNull(4,Types.INTEGER);
			}
			stmt.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	

	/**
	* Searches the DB to find the record with the primary key passed and returns it.
	*
	* @param conn
	* @param envId
	* @param docId
	* @param docStaType
	* @return com.talvalor.vo.DocStatisticsVo
	* @throws DAOException
	*/
	public DocStatisticsVo getDocStatisticsVo(DBConnection conn,Integer envId,Integer docId,Integer docStaType) throws DAOException {
		DocStatisticsVo DocStatistics=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try {
			stmt=StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_FINDBYPRIMARYKEY,true);
			// A null key part is bound as SQL NULL rather than skipped, so the parameter count
			// always matches the query.
			if (envId!=null) {
				stmt.setInt(1,envId.intValue());
			}
 			else {
				stmt.setNull(1,Types.INTEGER);
			}
			if (docId!=null) {
				stmt.setInt(2,docId.intValue());
			}
 			else {
				stmt.setNull(2,Types.INTEGER);
			}
			if (docStaType!=null) {
				stmt.setInt(3,docStaType.intValue());
			}
 			else {
				stmt.setNull(3,Types.INTEGER);
			}

			rs=stmt.executeQuery();
			// Only the first row is read. When no row matches, the method returns null, and
			// insertOrUpdateRecord relies on that null to choose an insert.
			if (rs.next()) {
				DocStatistics=createDocStatisticsVo(conn,rs);
			}

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try {
				stmt.close();
			}
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return DocStatistics;
	}

	/**
	* Creates a DocStatisticsVo with the resultset passed in.
	*
	* @param conn
	* @param rs
	* @return com.talvalor.vo.DocStatisticsVo
	* @throws DAOException
	* @throws java.sql.SQLException
	*/
	protected DocStatisticsVo createDocStatisticsVo(DBConnection conn,ResultSet rs) throws DAOException,SQLException {
		// Fills a new object from the current row. Each column is tested with getString first
		// because getInt returns 0 for SQL NULL, and the check keeps such fields null instead of
		// 0.
		DocStatisticsVo DocStatistics=new DocStatisticsVo();
		if (rs.getString("ENV_ID")!=null)
			DocStatistics.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("DOC_ID")!=null)
			DocStatistics.setDocId(new Integer(rs.getInt("DOC_ID")));
		if (rs.getString("DOC_STA_TYPE")!=null)
			DocStatistics.setDocStaType(new Integer(rs.getInt("DOC_STA_TYPE")));
		if (rs.getString("DOC_DISP_COUNT")!=null)
			DocStatistics.setDocDispCount(new Integer(rs.getInt("DOC_DISP_COUNT")));
		return DocStatistics;
	}

	/**
	* Populates the DocStatisticsVo with the values from the resultset passed in.
	*
	* @param rs
	* @param DocStatistics
	* @throws DAOException
	* @throws java.sql.SQLException
	*/
	protected void createDocStatisticsVo(ResultSet rs,DocStatisticsVo DocStatistics) throws DAOException,SQLException {
		// Fills the given object in place. When a column is NULL, its field is left untouched and
		// keeps whatever value it already held.
		if (rs.getString("ENV_ID")!=null)
			DocStatistics.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("DOC_ID")!=null)
			DocStatistics.setDocId(new Integer(rs.getInt("DOC_ID")));
		if (rs.getString("DOC_STA_TYPE")!=null)
			DocStatistics.setDocStaType(new Integer(rs.getInt("DOC_STA_TYPE")));
		if (rs.getString("DOC_DISP_COUNT")!=null)
			DocStatistics.setDocDispCount(new Integer(rs.getInt("DOC_DISP_COUNT")));
	}
}
