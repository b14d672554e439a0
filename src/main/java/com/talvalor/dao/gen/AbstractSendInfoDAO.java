/*
 * Writes the state of a SendInfoVo to the database according to the sync code carried in the value
 * object, and reads stored rows back into value objects. synchronizeDB is the entry point. It
 * sends each object to an insert, upsert, update, compare-then-update, physical delete or logical
 * delete, then resets the code to 0. Every write binds the object's fields by position to SQL text
 * loaded by key and, on success, adds a history row through insertLog. Upsert and
 * compare-then-update first look at the stored row and write only when it is missing, different
 * or, for upsert, logically deleted.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SendInfoVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Aggiornamento del DB a partire dai sendInfoVo
 */
 public abstract class AbstractSendInfoDAO extends ConnectionDAO {

	/**
	 * SQL text is not in the code: every statement below is looked up by key through this I18N
	 * instance when the class is loaded, so the positional bindings in each method must match the
	 * placeholders of that external text.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.SendInfoDAO");
	
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");

	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/**
	 * Physical delete reads the SQL_REMOVE key and binds only the id, at position 1.
	 */
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");

	/**
	 * Logical delete reuses the SQL_UPDATE text, so markSendInfoDeleted binds the same thirteen
	 * positions as updateSendInfo and differs only in the values it passes.
	 */
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	/**
	 * Run with executeQuery, not as a write: a row comes back when a stored record matches all
	 * eleven bound values.
	 */
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	/**
	 * Takes the fourteen positions bound in insertLog, the last being the one-letter action.
	 */
	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Codes 1 to 4 and codes 5 to 6 sit in two separate chains, but a code matches at most one
	 * branch, so only one operation runs. Any other code, including 0, does nothing. The code is
	 * cleared to 0 only when no DAOException was thrown, so a failed object keeps its code and a
	 * repeated call with a synced object is a no-op.
	 */
	public void synchronizeDB(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {

		// Tipo di sincronizzazione: 1 inserimento, 2 inserimento o aggiornamento,
		// 3 aggiornamento, 4 aggiornamento se cambiato, 5 cancellazione, 6 cancellazione logica
		if (vo.getEntitySyncType() == 1) {
			insertSendInfo(dbConnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 2) {
			upsertSendInfo(dbConnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 3) {
			updateSendInfo(dbConnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(dbConnection, vo, regUser);
		}

		if (vo.getEntitySyncType() == 5) {
			deleteSendInfo(dbConnection, vo, regUser);
		} else if (vo.getEntitySyncType() == 6) {
			markSendInfoDeleted(dbConnection, vo, regUser);
		}
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts a new row and logs it with action I. The value object is changed in place: its id is
	 * replaced by a generated one, and its user, status 0 and current date are set before binding,
	 * so the caller sees the values actually stored.
	 */
	private void insertSendInfo(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_CREATE, true);

			if (vo.getEnvId() != null)
			{
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			// Any id already in the object is overwritten, so an insert reached through upsert for
			// an unknown id stores the row under the new id, not the one that was looked up.
			vo.setSendInfoId(ObjectIDGenerator.getObjectId("SendInfoVo"));
			if (vo.getSendInfoId() != null)
			{
				ps.setInt(2, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);				
			}
			if (vo.getRemAppId() != null)
			{
				ps.setInt(3, vo.getRemAppId().intValue());
			}
			else
			{
				ps.setNull(3, java.sql.Types.INTEGER);				
			}
			if (vo.getRemChaId() != null)
			{
				ps.setInt(4, vo.getRemChaId().intValue());
			}
			else
			{
				ps.setNull(4, java.sql.Types.INTEGER);				
			}
			ps.setString(5, vo.getSendInfoIdeMessage());
			ps.setString(6, vo.getSendInfoStatus());
			ps.setString(7, vo.getSendInfoRemProStatus());
			ps.setString(8, vo.getSendInfoRemProDescrStatus());
			if (vo.getSendInfoRetry() != null)
			{
				ps.setInt(9, vo.getSendInfoRetry().intValue());
			}
			else
			{
				ps.setNull(9, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoDateSend() != null)
			{
				// Going through getTime keeps the time of day and milliseconds of the send date,
				// which a java.sql.Date would drop.
				ps.setTimestamp(10, new Timestamp(vo.getSendInfoDateSend().getTime()));
			}
			else
			{
				ps.setNull(10, java.sql.Types.DATE);				
			}
			vo.setRegUser(regUser);
			ps.setString(11, vo.getRegUser());
	        vo.setRegStatus(new Integer(0));
			ps.setInt(12, vo.getRegStatus().intValue());
	    	vo.setRegDate(new Date());
			ps.setTimestamp(13, new Timestamp(vo.getRegDate().getTime()));

			ps.execute();
			// Logging runs after execute on the same connection, so it records the object as just
			// stored, with the new id and status 0.
			insertLog(dbConnection, vo, regUser, "I");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Reads the stored row by the object's id and chooses the action. No row means insert. A row
	 * that differs by isSame, or that has status 1, means update. An identical live row means
	 * nothing is written or logged. For example, a row with status 1 and otherwise equal fields is
	 * rewritten, which sets its status back to 0.
	 */
	private void upsertSendInfo(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {
		SendInfoVo dbVo = getSendInfoVo(dbConnection, vo.getSendInfoId());
		if (dbVo == null) {
			// Non presente sul DB -> inserisco il valore corrente
			insertSendInfo(dbConnection, vo, regUser);
		} else {
			if (!(dbVo.isSame(vo)) || (dbVo.getRegStatus().intValue() == 1) ) {
				// Presente, ma diverso o eliminato -> aggiorno con il valore corrente
				updateSendInfo(dbConnection, vo, regUser);
			} else {
				// Presente e uguale, non faccio nulla
			}
		}
	}

	/**
	 * Adds a history row with the object's fields plus the given user, the current time and an
	 * action letter (I, U or D from this class). When Parameters.mustLog() is false it returns
	 * before preparing any statement.
	 */
	protected void insertLog(DBConnection dbConnection, SendInfoVo vo, String regUser, String action) throws DAOException {

		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null)
			{
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoId() != null)
			{
				ps.setInt(2, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);				
			}
			if (vo.getRemAppId() != null)
			{
				ps.setInt(3, vo.getRemAppId().intValue());
			}
			else
			{
				ps.setNull(3, java.sql.Types.INTEGER);				
			}
			if (vo.getRemChaId() != null)
			{
				ps.setInt(4, vo.getRemChaId().intValue());
			}
			else
			{
				ps.setNull(4, java.sql.Types.INTEGER);				
			}
			ps.setString(5, vo.getSendInfoIdeMessage());
			ps.setString(6, vo.getSendInfoStatus());
			ps.setString(7, vo.getSendInfoRemProStatus());
			ps.setString(8, vo.getSendInfoRemProDescrStatus());
			if (vo.getSendInfoRetry() != null)
			{
				ps.setInt(9, vo.getSendInfoRetry().intValue());
			}
			else
			{
				ps.setNull(9, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoDateSend() != null)
			{
				ps.setTimestamp(10, new Timestamp(vo.getSendInfoDateSend().getTime()));
			}
			else
			{
				ps.setNull(10, java.sql.Types.DATE);				
			}
			// The user comes from the argument, not from the object, so a logical delete, which
			// leaves the object's user unchanged, still logs who performed it.
			ps.setString(11, regUser);
			// A null status is logged as 0 rather than SQL NULL. For a logical delete this is the
			// object's own status, not the 1 written to the table.
			if (vo.getRegStatus() != null)
			{
				ps.setInt(12, vo.getRegStatus().intValue());
			}
			else
			{
				ps.setInt(12, 0);								
			}
			// A fresh clock reading, separate from the one the main write used, so the log time
			// can differ slightly from REG_DATE.
			ps.setTimestamp(13, new Timestamp(new Date().getTime()));
			ps.setString(14, action);

			ps.execute();
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Overwrites the row with this id using the twelve data values. Like insert, it stamps the
	 * object with the user, status 0 and the current date, so an update also restores a logically
	 * deleted row. It then logs action U.
	 */
	private void updateSendInfo(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_UPDATE, true);

			if (vo.getEnvId() != null)
			{
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			if (vo.getRemAppId() != null)
			{
				ps.setInt(2, vo.getRemAppId().intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);				
			}
			if (vo.getRemChaId() != null)
			{
				ps.setInt(3, vo.getRemChaId().intValue());
			}
			else
			{
				ps.setNull(3, java.sql.Types.INTEGER);				
			}
			ps.setString(4, vo.getSendInfoIdeMessage());
			ps.setString(5, vo.getSendInfoStatus());
			ps.setString(6, vo.getSendInfoRemProStatus());
			ps.setString(7, vo.getSendInfoRemProDescrStatus());
			if (vo.getSendInfoRetry() != null)
			{
				ps.setInt(8, vo.getSendInfoRetry().intValue());
			}
			else
			{
				ps.setNull(8, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoDateSend() != null)
			{
				ps.setTimestamp(9, new Timestamp(vo.getSendInfoDateSend().getTime()));
			}
			else
			{
				ps.setNull(9, java.sql.Types.DATE);				
			}
			vo.setRegUser(regUser);
			ps.setString(10, vo.getRegUser());
	        vo.setRegStatus(new Integer(0));
			ps.setInt(11, vo.getRegStatus().intValue());
	    	vo.setRegDate(new Date());
			ps.setTimestamp(12, new Timestamp(vo.getRegDate().getTime()));

			// The id is bound last, after the values being assigned. A null id is bound as SQL
			// NULL.
			if (vo.getSendInfoId() != null)
			{
				ps.setInt(13, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(13, java.sql.Types.INTEGER);				
			}
			ps.execute();
			insertLog(dbConnection, vo, regUser, "U");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds the eleven stored fields, including status but not user and date, into a comparison
	 * query. If no row comes back, updateSendInfo rewrites the record. For example, changing only
	 * the retry count from 2 to 3 makes the query return no row, so the update and its log run. An
	 * unchanged object returns a row and nothing is written.
	 */
	private void updateIfChanged(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null)
			{
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoId() != null)
			{
				ps.setInt(2, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);				
			}
			if (vo.getRemAppId() != null)
			{
				ps.setInt(3, vo.getRemAppId().intValue());
			}
			else
			{
				ps.setNull(3, java.sql.Types.INTEGER);				
			}
			if (vo.getRemChaId() != null)
			{
				ps.setInt(4, vo.getRemChaId().intValue());
			}
			else
			{
				ps.setNull(4, java.sql.Types.INTEGER);				
			}
			ps.setString(5, vo.getSendInfoIdeMessage());
			ps.setString(6, vo.getSendInfoStatus());
			ps.setString(7, vo.getSendInfoRemProStatus());
			ps.setString(8, vo.getSendInfoRemProDescrStatus());
			if (vo.getSendInfoRetry() != null)
			{
				ps.setInt(9, vo.getSendInfoRetry().intValue());
			}
			else
			{
				ps.setNull(9, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoDateSend() != null)
			{
				ps.setTimestamp(10, new Timestamp(vo.getSendInfoDateSend().getTime()));
			}
			else
			{
				ps.setNull(10, java.sql.Types.DATE);				
			}
			// Status is part of the comparison, so a stored row with status 1 never matches an
			// object with status 0, and it gets rewritten.
			if (vo.getRegStatus() != null)
			{
				ps.setInt(11, vo.getRegStatus().intValue());
			}
			else
			{
				ps.setNull(11, java.sql.Types.INTEGER);				
			}
			rs = ps.executeQuery();
			// Nessuna riga uguale sul DB -> aggiorno
			if (!rs.next()) {
				updateSendInfo(dbConnection, vo, regUser);
			}
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Removes the row by id, then logs action D with the object's fields, so the log keeps the
	 * deleted values as the caller held them.
	 */
	private void deleteSendInfo(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_DELETE, true);

			if (vo.getSendInfoId() != null)
			{
				ps.setInt(1, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			ps.execute();
			insertLog(dbConnection, vo, regUser, "D");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Keeps the row but rewrites all its fields from the object, with status 1, the given user and
	 * the current time. Upsert and updateIfChanged later treat status 1 as a difference. Unlike
	 * insert and update, it does not copy these registration values back into the object.
	 */
	private void markSendInfoDeleted(DBConnection dbConnection, SendInfoVo vo, String regUser) throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_DELETE_LOGICAL, true);

			if (vo.getEnvId() != null)
			{
				ps.setInt(1, vo.getEnvId().intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			if (vo.getRemAppId() != null)
			{
				ps.setInt(2, vo.getRemAppId().intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);				
			}
			if (vo.getRemChaId() != null)
			{
				ps.setInt(3, vo.getRemChaId().intValue());
			}
			else
			{
				ps.setNull(3, java.sql.Types.INTEGER);				
			}
			ps.setString(4, vo.getSendInfoIdeMessage());
			ps.setString(5, vo.getSendInfoStatus());
			ps.setString(6, vo.getSendInfoRemProStatus());
			ps.setString(7, vo.getSendInfoRemProDescrStatus());
			if (vo.getSendInfoRetry() != null)
			{
				ps.setInt(8, vo.getSendInfoRetry().intValue());
			}
			else
			{
				ps.setNull(8, java.sql.Types.INTEGER);				
			}
			if (vo.getSendInfoDateSend() != null)
			{
				ps.setTimestamp(9, new Timestamp(vo.getSendInfoDateSend().getTime()));
			}
			else
			{
				ps.setNull(9, java.sql.Types.DATE);				
			}
			ps.setString(10, regUser);
	        // Status 1 is the deleted marker tested in upsertSendInfo.
	        ps.setInt(11, 1);
			ps.setTimestamp(12, new Timestamp(new Date().getTime()));

			if (vo.getSendInfoId() != null)
			{
				ps.setInt(13, vo.getSendInfoId().intValue());
			}
			else
			{
				ps.setNull(13, java.sql.Types.INTEGER);				
			}
			ps.execute();
			insertLog(dbConnection, vo, regUser, "D");
			return;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the row with the given id, built by createSendInfoVo, or null when no row is found.
	 * Only the first row is read. A null id is bound as SQL NULL.
	 */
	public SendInfoVo getSendInfoVo(DBConnection dbConnection, Integer sendInfoId) throws DAOException {
		SendInfoVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),SQL_FINDBYPRIMARYKEY, true);

			if (sendInfoId != null)
			{
				ps.setInt(1, sendInfoId.intValue());
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);				
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				vo = createSendInfoVo(dbConnection, rs);
			}
			return vo;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Builds a new value object from the current row. Integer columns are first read as strings
	 * because getInt returns 0 for SQL NULL: with ENV_ID NULL the check leaves envId null instead
	 * of 0, so a later write binds NULL again.
	 */
	protected SendInfoVo createSendInfoVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
		SendInfoVo vo = new SendInfoVo();
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("SEND_INFO_ID_AUTO") != null) {
			vo.setSendInfoId(new Integer(rs.getInt("SEND_INFO_ID_AUTO")));
		}
		if (rs.getString("REM_APP_ID") != null) {
			vo.setRemAppId(new Integer(rs.getInt("REM_APP_ID")));
		}
		if (rs.getString("REM_CHA_ID") != null) {
			vo.setRemChaId(new Integer(rs.getInt("REM_CHA_ID")));
		}
		vo.setSendInfoIdeMessage(rs.getString("SEND_INFO_IDE_MESSAGE"));
		vo.setSendInfoStatus(rs.getString("SEND_INFO_STATUS"));
		vo.setSendInfoRemProStatus(rs.getString("SEND_INFO_REM_PRO_STATUS"));
		vo.setSendInfoRemProDescrStatus(rs.getString("SEND_INFO_REM_PRO_DESCR_STATUS"));
		if (rs.getString("SEND_INFO_RETRY") != null) {
			vo.setSendInfoRetry(new Integer(rs.getInt("SEND_INFO_RETRY")));
		}
		vo.setSendInfoDateSend(rs.getTimestamp("SEND_INFO_DATE_SEND"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return (vo);
	}
	
	/**
	 * Fills an existing object instead of creating one. Integer fields are set only when the
	 * column is not NULL, so a NULL column keeps whatever the object already held. String and
	 * timestamp fields are always overwritten, with null when the column is NULL.
	 */
	protected void createSendInfoVo(ResultSet rs, SendInfoVo vo) throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("SEND_INFO_ID_AUTO") != null) {
			vo.setSendInfoId(new Integer(rs.getInt("SEND_INFO_ID_AUTO")));
		}
		if (rs.getString("REM_APP_ID") != null) {
			vo.setRemAppId(new Integer(rs.getInt("REM_APP_ID")));
		}
		if (rs.getString("REM_CHA_ID") != null) {
			vo.setRemChaId(new Integer(rs.getInt("REM_CHA_ID")));
		}
		vo.setSendInfoIdeMessage(rs.getString("SEND_INFO_IDE_MESSAGE"));
		vo.setSendInfoStatus(rs.getString("SEND_INFO_STATUS"));
		vo.setSendInfoRemProStatus(rs.getString("SEND_INFO_REM_PRO_STATUS"));
		vo.setSendInfoRemProDescrStatus(rs.getString("SEND_INFO_REM_PRO_DESCR_STATUS"));
		if (rs.getString("SEND_INFO_RETRY") != null) {
			vo.setSendInfoRetry(new Integer(rs.getInt("SEND_INFO_RETRY")));
		}
		vo.setSendInfoDateSend(rs.getTimestamp("SEND_INFO_DATE_SEND"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
	}
}
