/*
 * Persists attribute records through JDBC prepared statements whose SQL text is loaded by key from
 * a message bundle. synchronizeDB is the entry point: it reads the VO's sync type, dispatches to
 * an insert, merge, update, compare-then-update, physical delete or logical delete routine, then
 * resets the type to 0. Each write routine calls insertLog on the same connection after its
 * statement executes, which records a row tagged I, U or D when Parameters.mustLog() allows it.
 * getAttributeVo and the two createAttributeVo overloads read rows back into AttributeVo objects,
 * and the merge path uses that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.AttributeVo;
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

/**
 * Base DAO for AttributeVo objects.
 */
public abstract class AbstractAttributeDAO  extends ConnectionDAO {

	/**
	 * Message bundle from which each SQL text below is read once, during static initialisation.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.AttributeDAO");
	
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * The physical delete statement is stored under the bundle key SQL_REMOVE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same bundle key as SQL_UPDATE, so logical deletion runs the update statement text;
	 * deleteAttributeLogically therefore binds the same 13 positions in the same order as
	 * updateAttribute, with the status fixed to 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Synchronize a DB Object in the DB according to the VO syncType property
	 * @param DBConnection
	 * @param AttributeVo
	 * @param String
	 * @return nothing
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection cn, AttributeVo attVo, String usrCode)
    			throws DAOException{
		
		/** Insert Type */
		if (attVo.getEntitySyncType()==1)
			insertAttribute(cn, attVo, usrCode);
		/** Merge Type */
		else if (attVo.getEntitySyncType()==2)
			upsertAttribute(cn, attVo, usrCode);
		/** Update Type */
		else if (attVo.getEntitySyncType()==3)
			updateAttribute(cn, attVo, usrCode);
		/** Update only if changed Type */
		else if (attVo.getEntitySyncType()==4)
			updateIfChanged(cn, attVo, usrCode);
		/** Delete Type */
		if (attVo.getEntitySyncType()==5)
			deleteAttribute(cn, attVo, usrCode);
		/** Delete logically Type */
		else if (attVo.getEntitySyncType()==6)
			deleteAttributeLogically(cn, attVo, usrCode);
		// Reset to 0 after the chosen action, so a second call with the same VO does nothing
		// unless the caller sets a new type. Types outside 1 to 6 match no branch and only get
		// this reset. If the chosen routine throws, the reset is skipped and the type stays set.
		attVo.setEntitySyncType(0);
		
    	return;
	}

	/**
	 * Inserts a new row and writes the generated id, the user, status 0 and the current time back
	 * to the VO, so after return the VO holds the values that were bound.
	 */
	private void insertAttribute(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException{
		
		PreparedStatement stmt = null;
		try {
			
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE, true);
			if (attVo.getEnvId()!= null)
				stmt.setInt(1,attVo.getEnvId());
			else
				stmt.setNull(1,Types.INTEGER);
			
			// A fresh id is generated on every insert, replacing any attId the caller put on the
			// VO; in the merge path a VO looked up by its own attId and not found is therefore
			// stored under a new id.
			attVo.setAttId(ObjectIDGenerator.getObjectId("AttributeVo"));
			if (attVo.getAttId() != null)
				stmt.setInt(2,attVo.getAttId());
			else
				stmt.setNull(2,Types.INTEGER);
			stmt.setString(3,attVo.getAttName());
			stmt.setString(4,attVo.getAttDesc());
			stmt.setString(5,attVo.getAttLabel());
			stmt.setString(6,attVo.getAttType());
			if (attVo.getAttLength() != null)
				stmt.setInt(7,attVo.getAttLength());
			else
				stmt.setNull(7,Types.INTEGER);
			stmt.setString(8,attVo.getAttMask());
			stmt.setString(9,attVo.getAttRegExp());
			attVo.setRegUser(usrCode);
			stmt.setString(10,attVo.getRegUser());
			// New rows start with status 0; status 1 is what deleteAttributeLogically writes.
			attVo.setRegStatus(0);
			stmt.setInt(11,attVo.getRegStatus());
			attVo.setRegDate(new Date());
			stmt.setTimestamp(12,new Timestamp(attVo.getRegDate().getTime()));
			if (attVo.getPrjId()!= null)
				stmt.setInt(13,attVo.getPrjId());
			else
				stmt.setNull(13,Types.INTEGER);
			stmt.execute();
			// Logged only after execute succeeds, using the VO values just assigned, on the same
			// connection.
			insertLog(cn, attVo, usrCode, "I");
		} catch (SQLException e) {
			// The statement text goes into the exception to show which SQL failed.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}
	
	/**
	 * Example: if the stored row has status 1 and equal fields, isSame holds but the status test
	 * sends it to updateAttribute, which resets the status to 0. An equal row with status 0 gets
	 * no write and no log entry.
	 */
	private void upsertAttribute(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException {
		
		AttributeVo aVo = getAttributeVo(cn, attVo.getEnvId(), attVo.getAttId());
		if (aVo==null)
			/** Try to insert if object is new */
			insertAttribute(cn,attVo,usrCode);
		else if (!aVo.isSame(attVo) || aVo.getRegStatus().intValue() == 1) 
			/** Try to update if object exist but it is deleted or changed */
			updateAttribute(cn,attVo,usrCode);
		return;
	}
	
	/**
	 * log an AttributeVo object
	 * @param DBConnection cn
	 * @param AttributeVo attVo
	 * @param String usrCode
	 * @param String action - (I)nsert, (U)pdate, (D)elete.
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection cn, AttributeVo attVo, String usrCode, String action)
			throws DAOException {
		
		// When logging is off, nothing is prepared or executed and the caller's write stays
		// unlogged.
		if (!Parameters.mustLog())
			return;
			
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE_LOG, true);
			if (attVo.getEnvId()!= null)
				stmt.setInt(1,attVo.getEnvId());
			else
				stmt.setNull(1,Types.INTEGER);
			if (attVo.getAttId() != null)
				stmt.setInt(2,attVo.getAttId());
			else
				stmt.setNull(2,Types.INTEGER);
			stmt.setString(3,attVo.getAttName());
			stmt.setString(4,attVo.getAttDesc());
			stmt.setString(5,attVo.getAttLabel());
			stmt.setString(6,attVo.getAttType());
			if (attVo.getAttLength() != null)
				stmt.setInt(7,attVo.getAttLength());
			else
				stmt.setNull(7,Types.INTEGER);
			stmt.setString(8,attVo.getAttMask());
			stmt.setString(9,attVo.getAttRegExp());
			// Logs the acting user passed in rather than the VO's regUser, which can differ when
			// this is called from a subclass.
			stmt.setString(10,usrCode);
			// A null status is logged as 0, not as SQL NULL.
			if (attVo.getRegStatus()!= null)
				stmt.setInt(11,attVo.getRegStatus());
			else
				stmt.setInt(11,0);
			// Log time is taken here, separately from the VO's regDate, so the two can differ
			// slightly.
			stmt.setTimestamp(12,new Timestamp(new Date().getTime()));
			if (attVo.getPrjId()!= null)
				stmt.setInt(13,attVo.getPrjId());
			else
				stmt.setNull(13,Types.INTEGER);
			// Action code at position 14: I, U or D.
			stmt.setString(14, action);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Writes every non-key column and refreshes regUser, status and regDate on the VO.
	 */
	private void updateAttribute(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException {
		
		PreparedStatement stmt = null;
		try {
			
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE, true);
			// prjId is bound first here, unlike insert where it is last; envId and attId are bound
			// at 12 and 13, matching the parameter order of the SQL_UPDATE text.
			if (attVo.getPrjId()!= null)
				stmt.setInt(1,attVo.getPrjId());
			else
				stmt.setNull(1,Types.INTEGER);
			stmt.setString(2,attVo.getAttName());
			stmt.setString(3,attVo.getAttDesc());
			stmt.setString(4,attVo.getAttLabel());
			stmt.setString(5,attVo.getAttType());
			if (attVo.getAttLength() !=null)
				stmt.setInt(6,attVo.getAttLength());
			else
				stmt.setNull(6,Types.INTEGER);
			stmt.setString(7,attVo.getAttMask());
			stmt.setString(8,attVo.getAttRegExp());
			attVo.setRegUser(usrCode);
			stmt.setString(9,attVo.getRegUser());
			// An update always sets status back to 0, which is how the merge path restores a
			// logically deleted row.
			attVo.setRegStatus(0);
			stmt.setInt(10,attVo.getRegStatus());
			attVo.setRegDate(new Date());
			stmt.setTimestamp(11,new Timestamp(attVo.getRegDate().getTime()));
			if (attVo.getEnvId() != null)
				stmt.setInt(12,attVo.getEnvId());
			else
				stmt.setNull(12,Types.INTEGER);
			if (attVo.getAttId() != null)
				stmt.setInt(13,attVo.getAttId());
			else
				stmt.setNull(13,Types.INTEGER);
			stmt.execute();
			insertLog(cn, attVo, usrCode, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}
	
	private void updateIfChanged(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException{
		
		PreparedStatement stmt = null;
		ResultSet rslt = null;
		try {
			
			// Binds every stored value, including status and project, so the query matches only a
			// row identical to the VO; null values are bound as SQL NULL.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE_CMP, true);
			if (attVo.getEnvId()!= null)
				stmt.setInt(1,attVo.getEnvId());
			else
				stmt.setNull(1,Types.INTEGER);
			if (attVo.getAttId() != null)
				stmt.setInt(2,attVo.getAttId());
			else
				stmt.setNull(2,Types.INTEGER);
			stmt.setString(3,attVo.getAttName());
			stmt.setString(4,attVo.getAttDesc());
			stmt.setString(5,attVo.getAttLabel());
			stmt.setString(6,attVo.getAttType());
			if (attVo.getAttLength()!=null)
				stmt.setInt(7,attVo.getAttLength());
			else
				stmt.setNull(7,Types.INTEGER);
			stmt.setString(8,attVo.getAttMask());
			stmt.setString(9,attVo.getAttRegExp());
			if (attVo.getRegStatus()!=null)
				stmt.setInt(10,attVo.getRegStatus());
			else
				stmt.setNull(10,Types.INTEGER);
			if (attVo.getPrjId()!= null)
				stmt.setInt(11,attVo.getPrjId());
			else
				stmt.setNull(11,Types.INTEGER);
			// A matching row means nothing changed, so no update and no log entry follow; only the
			// presence of a first row is tested.
			rslt = stmt.executeQuery();
			// no identical row found: the stored object differs, so update it
			if (!rslt.next())
				updateAttribute(cn, attVo, usrCode);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

    /**
     * Delete an Attribute object
     * @param DBConnection
     * @param AttributeVo
     * @param String
     * @return nothing
     * @throws DAOException
     */
	private void deleteAttribute(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException{
		
		PreparedStatement stmt = null;
		try {
			
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE, true);
			if (attVo.getEnvId() !=null)
				stmt.setInt(1,attVo.getEnvId());
			else
				stmt.setNull(1,Types.INTEGER);
			if (attVo.getAttId() !=null)
				stmt.setInt(2,attVo.getAttId());
			else
				stmt.setNull(2,Types.INTEGER);
			// Removes the row by envId and attId only; the log entry still carries all the VO
			// fields, so the deleted values are kept in the log when logging is on.
			stmt.execute();
			insertLog(cn, attVo, usrCode, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}

    /**
     * Delete logically an Attribute object
     * @param DBConnection
     * @param AttributeVo
     * @param String
     * @return nothing
     * @throws DAOException
     */
	private void deleteAttributeLogically(DBConnection cn, AttributeVo attVo, String usrCode)
			throws DAOException{
		
		PreparedStatement stmt = null;
		try {
			
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE_LOGICAL, true);
			if (attVo.getPrjId()!= null)
				stmt.setInt(1,attVo.getPrjId());
			else
				stmt.setNull(1,Types.INTEGER);
			stmt.setString(2,attVo.getAttName());
			stmt.setString(3,attVo.getAttDesc());
			stmt.setString(4,attVo.getAttLabel());
			stmt.setString(5,attVo.getAttType());
			if (attVo.getAttLength() != null)
				stmt.setInt(6,attVo.getAttLength());
			else
				stmt.setNull(6,Types.INTEGER);
			stmt.setString(7,attVo.getAttMask());
			stmt.setString(8,attVo.getAttRegExp());
			stmt.setString(9,usrCode);
			// Status 1 marks the row as logically deleted; unlike updateAttribute, this leaves the
			// VO's user, status and date unchanged.
			stmt.setInt(10,1);
			stmt.setTimestamp(11,new Timestamp(new Date().getTime()));
			if (attVo.getEnvId() != null)
				stmt.setInt(12,attVo.getEnvId());
			else
				stmt.setNull(12,Types.INTEGER);
			if (attVo.getAttId() != null)
				stmt.setInt(13,attVo.getAttId());
			else
				stmt.setNull(13,Types.INTEGER);
			stmt.execute();
			// Logged with D, the same code as a physical delete.
			insertLog(cn, attVo, usrCode, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}

    /** 
     * returns an AttributeVo from a connection, by its primary key
     * @param DBConnection
     * @param Integer envId
     * @param Integer attId
     * @return com.talvalor.vo.AttributeVo
     * @throws DAOException
     */
	public AttributeVo getAttributeVo(DBConnection cn, Integer envId, Integer attId)
			throws DAOException{
		// Stays null when no row matches, which upsertAttribute treats as a new object.
		AttributeVo attVo = null;
		PreparedStatement stmt = null;
		ResultSet rslt = null;
		try {
			
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);
			if (envId !=null)
				stmt.setInt(1,envId);
			else
				stmt.setNull(1,Types.INTEGER);
			if (attId !=null)
				stmt.setInt(2,attId);
			else
				stmt.setNull(2,Types.INTEGER);
			rslt = stmt.executeQuery();
			// Only the first row is read; the key pair is expected to identify at most one.
			if (rslt.next())
				attVo = createAttributeVo(cn, rslt);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return (attVo );
	}
	/**
	 * create and return an AttributeVo from a resultset
	 * @param DBConnection
	 * @param ResultSet
	 * @return com.talvalor.vo.AttributeVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected com.talvalor.vo.AttributeVo createAttributeVo(DBConnection cn, ResultSet rslt)
			throws DAOException, SQLException {
		
		AttributeVo attVo = new AttributeVo();
		// getString is checked first because getInt returns 0 for SQL NULL; this way a NULL column
		// leaves the Integer field unset instead of making it 0.
		if (rslt.getString("ENV_ID")!=null) 	attVo.setEnvId(rslt.getInt("ENV_ID")); //Integer
		if (rslt.getString("ATT_ID_AUTO")!=null) attVo.setAttId(rslt.getInt("ATT_ID_AUTO")); //Integer
		attVo.setAttName(rslt.getString("ATT_NAME")); //String
		attVo.setAttDesc(rslt.getString("ATT_DESC")); //String
		attVo.setAttLabel(rslt.getString("ATT_LABEL")); //String
		attVo.setAttType(rslt.getString("ATT_TYPE")); //String
		if (rslt.getString("ATT_LENGTH")!=null) attVo.setAttLength(rslt.getInt("ATT_LENGTH")); //Integer
		attVo.setAttMask(rslt.getString("ATT_MASK")); //String
		attVo.setAttRegExp(rslt.getString("ATT_REG_EXP")); //String
		attVo.setRegUser(rslt.getString("REG_USER")); //String
		if (rslt.getString("REG_STATUS")!=null) attVo.setRegStatus(rslt.getInt("REG_STATUS")); //Integer
		// getTimestamp returns null for SQL NULL, so regDate needs no check.
		attVo.setRegDate(rslt.getTimestamp("REG_DATE")); //TimeStamp
		if (rslt.getString("PRJ_ID")!=null)	  attVo.setPrjId(rslt.getInt("PRJ_ID")); //Integer
	return attVo;
	}
	/**
	 * update an AttributeVo from a resultSet
	 * @param ResultSet
	 * @param AttributeVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createAttributeVo(ResultSet rslt, com.talvalor.vo.AttributeVo attVo)
			throws DAOException, SQLException {
		
		// Same mapping as the other overload but fills a VO the caller supplies; a NULL in an
		// Integer column leaves that field's previous value in place rather than clearing it.
		if (rslt.getString("ENV_ID")!=null) 	attVo.setEnvId(rslt.getInt("ENV_ID")); //Integer
		if (rslt.getString("ATT_ID_AUTO")!=null) attVo.setAttId(rslt.getInt("ATT_ID_AUTO")); //Integer
		attVo.setAttName(rslt.getString("ATT_NAME")); //String
		attVo.setAttDesc(rslt.getString("ATT_DESC")); //String
		attVo.setAttLabel(rslt.getString("ATT_LABEL")); //String
		attVo.setAttType(rslt.getString("ATT_TYPE")); //String
		if (rslt.getString("ATT_LENGTH")!=null) attVo.setAttLength(rslt.getInt("ATT_LENGTH")); //Integer
		attVo.setAttMask(rslt.getString("ATT_MASK")); //String
		attVo.setAttRegExp(rslt.getString("ATT_REG_EXP")); //String
		attVo.setRegUser(rslt.getString("REG_USER")); //String
		if (rslt.getString("REG_STATUS")!=null) attVo.setRegStatus((rslt.getInt("REG_STATUS"))); //Integer
		attVo.setRegDate(rslt.getTimestamp("REG_DATE")); //TimeStamp
		if (rslt.getString("PRJ_ID")!=null)		attVo.setPrjId(rslt.getInt("PRJ_ID")); //Integer
		return;
	}

}
