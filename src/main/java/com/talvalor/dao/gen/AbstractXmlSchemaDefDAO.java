/*
 * Reads and writes rows of XML schema text, keyed by schema id plus part number, for
 * XmlSchemaDefVo. synchronizeDB dispatches on the VO's sync type to one private writer, and each
 * writer binds VO fields by position into a prepared statement whose SQL comes from a resource
 * bundle. Inserts and updates stamp the registration date with the current time, both on the row
 * and on the VO. getXmlSchemaDefVo and the createXmlSchemaDefVo mappers read a row back, and
 * upsert uses them to compare before writing.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.XmlSchemaDefVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractXmlSchemaDefDAO extends ConnectionDAO{

	/**
	 * The SQL texts are loaded once per class from this bundle. Bound positions below must follow
	 * their placeholder order.
	 */
	static private I18N messages = new I18N("com.talvalor.dao.gen.XmlSchemaDefDAO");
	protected final static String SQL_CREATE = 
	        messages.getString("SQL_CREATE"); 
	protected final static String SQL_FINDBYPRIMARYKEY = 
	        messages.getString("SQL_FINDBYPRIMARYKEY"); 
	protected final static String SQL_UPDATE = 
	        messages.getString("SQL_UPDATE"); 
	protected final static String SQL_DELETE = 
	        messages.getString("SQL_REMOVE"); 
	protected final static String SQL_DELETE_LOGICAL = 
	        messages.getString("SQL_UPDATE"); 
	protected final static String SQL_UPDATE_CMP = 
	        messages.getString("SQL_UPDATE_CMP"); 
	protected final static String SQL_CREATE_LOG = 
	        messages.getString("SQL_CREATE_LOG"); 

	public AbstractXmlSchemaDefDAO() {}

	/**
	 * Only codes 1–6 cause a write. The type is reset to 0 afterwards unless the action throws.
	 */
	public void synchronizeDB(DBConnection conn,XmlSchemaDefVo inVo,String synchKeys) throws DAOException {
		// sync types: 1 insert, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
		if (inVo.getEntitySyncType() == 1) {
			insertRow(conn,inVo,synchKeys);
		}
		else if (inVo.getEntitySyncType() == 2) {
			upsertRow(conn,inVo,synchKeys);
		}
		else if (inVo.getEntitySyncType() == 3) {
			updateRow(conn,inVo,synchKeys);
		}
		else if (inVo.getEntitySyncType() == 4) {
			updateIfChanged(conn,inVo,synchKeys);
		}
		// This starts a separate if chain, but only one code can match, so deletes never combine
		// with the other actions.
		if (inVo.getEntitySyncType() == 5) {
			deleteRow(conn,inVo,synchKeys);
		}
		else if (inVo.getEntitySyncType() == 6) {
			logicalDelete(conn,inVo,synchKeys);
		}
		inVo.setEntitySyncType(0);
	}

	private void insertRow(DBConnection conn, XmlSchemaDefVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_CREATE,true);
			if (inVo.getSchemaId() != null) stmt.setInt(1,inVo.getSchemaId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getPartNum() != null) stmt.setInt(2,inVo.getPartNum().intValue());
			else stmt.setNull(2,Types.INTEGER);

			stmt.setString(3,inVo.getXmlSchemaPart());

			// The VO's registration date is set to now before binding, so after the call the
			// caller's VO holds the timestamp that was written.
			inVo.setRegDate(new Date());
			stmt.setTimestamp(4, new Timestamp(inVo.getRegDate().getTime()));

			stmt.execute();

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}

	}

	private void upsertRow(DBConnection conn, XmlSchemaDefVo inVo, String synchKeys) throws DAOException {
		// Unlike an id-generating insert, the insert path here writes the caller's schemaId and
		// partNum as given. An existing row is rewritten only when isSame reports a difference.
		XmlSchemaDefVo dbVo = getXmlSchemaDefVo(conn,inVo.getSchemaId(),inVo.getPartNum());
		if (dbVo == null) {
			insertRow(conn,inVo,synchKeys);
		}
		else {
			if (!dbVo.isSame(inVo)) {
				updateRow(conn,inVo,synchKeys);
			}
		}
	}

	private void updateRow(DBConnection conn, XmlSchemaDefVo inVo, String synckeys) throws DAOException	{

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE,true);
			// The schema part is bound at 1, a fresh registration date at 2, and the keys at 3 and
			// 4. Every update therefore moves the stored date to the current time.
			stmt.setString(1,inVo.getXmlSchemaPart());

			inVo.setRegDate(new Date());
			stmt.setTimestamp(2, new Timestamp(inVo.getRegDate().getTime()));
			if (inVo.getSchemaId() != null) stmt.setInt(3,inVo.getSchemaId().intValue());
			else stmt.setNull(3,Types.INTEGER);

			if (inVo.getPartNum() != null) stmt.setInt(4,inVo.getPartNum().intValue());
			else stmt.setNull(4,Types.INTEGER);

			stmt.execute();

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	private void updateIfChanged(DBConnection conn, XmlSchemaDefVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE_CMP,true);
			// Only the keys and the schema text are bound, not the date. A stored row that differs
			// only in its date counts as unchanged, so no update runs.
			if (inVo.getSchemaId() != null) stmt.setInt(1,inVo.getSchemaId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getPartNum() != null) stmt.setInt(2,inVo.getPartNum().intValue());
			else stmt.setNull(2,Types.INTEGER);

			stmt.setString(3,inVo.getXmlSchemaPart());

			rs = stmt.executeQuery();
			// No matching row means the text differs or the row is absent. updateRow then runs on
			// a second statement while this one is open.
			if (!rs.next()) {
				updateRow(conn,inVo,synchKeys);
			}
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	private void deleteRow(DBConnection conn, XmlSchemaDefVo inVo, String synchKeys) throws DAOException	{

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_DELETE,true);
			// Keys are bound schema id first, then part number, the same order as the lookup.
			if (inVo.getSchemaId() != null) stmt.setInt(1,inVo.getSchemaId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getPartNum() != null) stmt.setInt(2,inVo.getPartNum().intValue());
			else stmt.setNull(2,Types.INTEGER);

			stmt.execute();

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	private void logicalDelete(DBConnection conn, XmlSchemaDefVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_DELETE_LOGICAL,true);
			stmt.setString(1,inVo.getXmlSchemaPart());

			// The logical delete stamps the current time on the row, but unlike insert and update
			// it does not store that time back on the VO.
			stmt.setTimestamp(2, new Timestamp(new Date().getTime()));
			if (inVo.getSchemaId() != null) stmt.setInt(3,inVo.getSchemaId().intValue());
			else stmt.setNull(3,Types.INTEGER);

			if (inVo.getPartNum() != null) stmt.setInt(4,inVo.getPartNum().intValue());
			else stmt.setNull(4,Types.INTEGER);

			stmt.execute();

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	/**
	 * Returns null when nothing matches the key pair. Only the first row of the result is mapped.
	 */
	public XmlSchemaDefVo getXmlSchemaDefVo(
		DBConnection conn, Integer schemaId, Integer partNum)
		throws DAOException {

		XmlSchemaDefVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), 
				SQL_FINDBYPRIMARYKEY,true);
			if (schemaId != null) stmt.setInt(1,schemaId.intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (partNum != null) stmt.setInt(2,partNum.intValue());
			else stmt.setNull(2,Types.INTEGER);

			rs = stmt.executeQuery();

			if (rs.next()) {
				vo = createXmlSchemaDefVo(conn,rs);
			}
			return vo;
		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	protected XmlSchemaDefVo createXmlSchemaDefVo(DBConnection conn,ResultSet rs)
		throws DAOException,SQLException {
		XmlSchemaDefVo vo = new XmlSchemaDefVo();
		// getInt gives 0 for SQL NULL, so getString is checked first. A NULL PART_NUM leaves
		// partNum null rather than 0.
		if (rs.getString("SCHEMA_ID") != null) vo.setSchemaId(Integer.valueOf(rs.getInt("SCHEMA_ID")));
		if (rs.getString("PART_NUM") != null) vo.setPartNum(Integer.valueOf(rs.getInt("PART_NUM")));
		vo.setXmlSchemaPart(rs.getString("XML_SCHEMA_PART"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills an existing VO. A NULL integer column leaves that field unchanged, while the text and
	 * date fields are always overwritten.
	 */
	protected void createXmlSchemaDefVo(ResultSet rs, XmlSchemaDefVo vo)
		throws DAOException,SQLException {
		if (rs.getString("SCHEMA_ID") != null) vo.setSchemaId(Integer.valueOf(rs.getInt("SCHEMA_ID")));
		if (rs.getString("PART_NUM") != null) vo.setPartNum(Integer.valueOf(rs.getInt("PART_NUM")));
		vo.setXmlSchemaPart(rs.getString("XML_SCHEMA_PART"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
