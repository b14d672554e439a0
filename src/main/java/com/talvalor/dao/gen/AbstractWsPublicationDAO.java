/*
 * Reads and writes one web-service publication row per WsPublicationVo, keyed by environment id
 * plus publication id. synchronizeDB is the entry point: it reads the VO's sync type and sends it
 * to one private writer (insert, upsert, update, compare-then-update, delete or logical delete).
 * Each writer gets a prepared statement from StatementFactory, binds the VO fields by position and
 * runs it. getWsPublicationVo and the two createWsPublicationVo mappers turn a row back into a VO;
 * upsert uses them to decide whether to write.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.WsPublicationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractWsPublicationDAO extends ConnectionDAO{

	/**
	 * Statement texts come from a resource bundle by key and are read once, when the class loads.
	 * The parameter positions bound below must match the placeholder order in those texts.
	 */
	static private I18N messages = new I18N("com.talvalor.dao.gen.WsPublicationDAO");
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

	public AbstractWsPublicationDAO() {}

	/**
	 * Sync type codes (see the inline comment) choose the single action. The synchKeys argument is
	 * passed through to each writer unchanged.
	 */
	public void synchronizeDB(DBConnection conn,WsPublicationVo inVo,String synchKeys) throws DAOException {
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
		// The delete checks form a second if chain, but a VO holds one sync type, so at most one
		// action runs per call.
		if (inVo.getEntitySyncType() == 5) {
			deleteRow(conn,inVo,synchKeys);
		}
		else if (inVo.getEntitySyncType() == 6) {
			logicalDelete(conn,inVo,synchKeys);
		}
		// Clearing the type to 0 stops a second call on the same VO from repeating the write. A
		// code outside 1–6 runs nothing but is still cleared. If the action throws, this line is
		// skipped and the type stays set.
		inVo.setEntitySyncType(0);
	}

	private void insertRow(DBConnection conn, WsPublicationVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_CREATE,true);
			// The publication id is replaced by a value from ObjectIDGenerator before binding, so
			// any id already on the VO is overwritten and the caller sees the new id afterwards.
			inVo.setWsPubId(ObjectIDGenerator.getObjectId("WsPublicationVo"));

			// Nullable Integer fields are bound as SQL NULL of type INTEGER, because calling
			// intValue() on a null would throw NullPointerException.
			if (inVo.getWsPubId() != null) stmt.setInt(1,inVo.getWsPubId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getEnvId() != null) stmt.setInt(2,inVo.getEnvId().intValue());
			else stmt.setNull(2,Types.INTEGER);

			stmt.setString(3,inVo.getWsName());

			stmt.setString(4,inVo.getWsPubType());

			if (inVo.getRefId() != null) stmt.setInt(5,inVo.getRefId().intValue());
			else stmt.setNull(5,Types.INTEGER);

			stmt.setString(6,inVo.getFlags());

			stmt.setString(7,inVo.getWsXmlDesign());

			stmt.setString(8,inVo.getWss());

			stmt.setString(9,inVo.getWssUser());

			stmt.execute();

		}
		catch (SQLException se) {
			// The SQLException is wrapped with the statement's text so the failing SQL travels
			// with the error.
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}

	}

	private void upsertRow(DBConnection conn, WsPublicationVo inVo, String synchKeys) throws DAOException {
		// Looks up the stored row by the VO's own keys. When none exists, insertRow generates a
		// fresh publication id, so the inserted row does not keep the id used for this lookup.
		WsPublicationVo dbVo = getWsPublicationVo(conn,inVo.getEnvId(),inVo.getWsPubId());
		if (dbVo == null) {
			insertRow(conn,inVo,synchKeys);
		}
		else {
			// isSame compares the stored row with the incoming VO, and an equal row means no write
			// happens.
			if (!dbVo.isSame(inVo)) {
				updateRow(conn,inVo,synchKeys);
			}
		}
	}

	private void updateRow(DBConnection conn, WsPublicationVo inVo, String synckeys) throws DAOException	{

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE,true);
			// Non-key columns take positions 1–7 and the key pair takes the last two positions,
			// environment id at 8 and publication id at 9.
			stmt.setString(1,inVo.getWsName());

			stmt.setString(2,inVo.getWsPubType());

			if (inVo.getRefId() != null) stmt.setInt(3,inVo.getRefId().intValue());
			else stmt.setNull(3,Types.INTEGER);

			stmt.setString(4,inVo.getFlags());

			stmt.setString(5,inVo.getWsXmlDesign());

			stmt.setString(6,inVo.getWss());

			stmt.setString(7,inVo.getWssUser());

			if (inVo.getEnvId() != null) stmt.setInt(8,inVo.getEnvId().intValue());
			else stmt.setNull(8,Types.INTEGER);

			if (inVo.getWsPubId() != null) stmt.setInt(9,inVo.getWsPubId().intValue());
			else stmt.setNull(9,Types.INTEGER);

			stmt.execute();

		}
		catch (SQLException se) {
			throw new DAOException(se,stmt.toString());
		}
		finally {
			try { stmt.close();	} catch (SQLException ignored) { throw new DAOException(ignored); }
		}
	}

	private void updateIfChanged(DBConnection conn, WsPublicationVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE_CMP,true);
			// All nine values are bound in the same order as for insert, so the compare query can
			// test every column of the row.
			if (inVo.getWsPubId() != null) stmt.setInt(1,inVo.getWsPubId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getEnvId() != null) stmt.setInt(2,inVo.getEnvId().intValue());
			else stmt.setNull(2,Types.INTEGER);

			stmt.setString(3,inVo.getWsName());

			stmt.setString(4,inVo.getWsPubType());

			if (inVo.getRefId() != null) stmt.setInt(5,inVo.getRefId().intValue());
			else stmt.setNull(5,Types.INTEGER);

			stmt.setString(6,inVo.getFlags());

			stmt.setString(7,inVo.getWsXmlDesign());

			stmt.setString(8,inVo.getWss());

			stmt.setString(9,inVo.getWssUser());

			rs = stmt.executeQuery();
			// An empty result means no stored row carries all these values, so the row is
			// rewritten. updateRow opens its own statement while this one is still open.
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

	private void deleteRow(DBConnection conn, WsPublicationVo inVo, String synchKeys) throws DAOException	{

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_DELETE,true);
			// Key order here is environment id first, then publication id, the same order as the
			// primary-key lookup.
			if (inVo.getEnvId() != null) stmt.setInt(1,inVo.getEnvId().intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (inVo.getWsPubId() != null) stmt.setInt(2,inVo.getWsPubId().intValue());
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

	private void logicalDelete(DBConnection conn, WsPublicationVo inVo, String synchKeys) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),
				SQL_DELETE_LOGICAL,true);
			// Logical delete binds exactly the layout of updateRow: the seven data columns first,
			// then the two keys.
			stmt.setString(1,inVo.getWsName());

			stmt.setString(2,inVo.getWsPubType());

			if (inVo.getRefId() != null) stmt.setInt(3,inVo.getRefId().intValue());
			else stmt.setNull(3,Types.INTEGER);

			stmt.setString(4,inVo.getFlags());

			stmt.setString(5,inVo.getWsXmlDesign());

			stmt.setString(6,inVo.getWss());

			stmt.setString(7,inVo.getWssUser());

			if (inVo.getEnvId() != null) stmt.setInt(8,inVo.getEnvId().intValue());
			else stmt.setNull(8,Types.INTEGER);

			if (inVo.getWsPubId() != null) stmt.setInt(9,inVo.getWsPubId().intValue());
			else stmt.setNull(9,Types.INTEGER);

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
	 * Returns null when no row matches. If the query returns several rows, only the first is
	 * mapped.
	 */
	public WsPublicationVo getWsPublicationVo(
		DBConnection conn, Integer envId, Integer wsPubId)
		throws DAOException {

		WsPublicationVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), 
				SQL_FINDBYPRIMARYKEY,true);
			if (envId != null) stmt.setInt(1,envId.intValue());
			else stmt.setNull(1,Types.INTEGER);

			if (wsPubId != null) stmt.setInt(2,wsPubId.intValue());
			else stmt.setNull(2,Types.INTEGER);

			rs = stmt.executeQuery();

			if (rs.next()) {
				vo = createWsPublicationVo(conn,rs);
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

	protected WsPublicationVo createWsPublicationVo(DBConnection conn,ResultSet rs)
		throws DAOException,SQLException {
		WsPublicationVo vo = new WsPublicationVo();
		// getString is checked first because getInt returns 0 for SQL NULL. For example, a NULL
		// ENV_ID leaves envId null instead of setting it to 0.
		if (rs.getString("WS_PUB_ID_AUTO") != null) vo.setWsPubId(Integer.valueOf(rs.getInt("WS_PUB_ID_AUTO")));
		if (rs.getString("ENV_ID") != null) vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
		vo.setWsName(rs.getString("WS_NAME"));
		vo.setWsPubType(rs.getString("WS_PUB_TYPE"));
		if (rs.getString("REF_ID") != null) vo.setRefId(Integer.valueOf(rs.getInt("REF_ID")));
		vo.setFlags(rs.getString("FLAGS"));
		vo.setWsXmlDesign(rs.getString("WS_XML_DESIGN"));
		vo.setWss(rs.getString("WSS"));
		vo.setWssUser(rs.getString("WSS_USER"));
		return vo;
	}

	/**
	 * Fills a caller-supplied VO. Integer fields whose column is NULL keep their previous value,
	 * while String fields are overwritten, with null when the column is NULL.
	 */
	protected void createWsPublicationVo(ResultSet rs, WsPublicationVo vo)
		throws DAOException,SQLException {
		if (rs.getString("WS_PUB_ID_AUTO") != null) vo.setWsPubId(Integer.valueOf(rs.getInt("WS_PUB_ID_AUTO")));
		if (rs.getString("ENV_ID") != null) vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
		vo.setWsName(rs.getString("WS_NAME"));
		vo.setWsPubType(rs.getString("WS_PUB_TYPE"));
		if (rs.getString("REF_ID") != null) vo.setRefId(Integer.valueOf(rs.getInt("REF_ID")));
		vo.setFlags(rs.getString("FLAGS"));
		vo.setWsXmlDesign(rs.getString("WS_XML_DESIGN"));
		vo.setWss(rs.getString("WSS"));
		vo.setWssUser(rs.getString("WSS_USER"));
	}

}
