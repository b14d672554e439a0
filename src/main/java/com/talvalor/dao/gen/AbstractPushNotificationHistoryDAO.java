/*
 * Stores push notification history rows with SQL texts loaded from a resource bundle, and reads
 * them back into PushNotificationHistoryVo objects. synchronizeDB is the entry point: it reads the
 * value object's sync type, sends it to insert, save-or-update, update, compare-then-update,
 * physical delete or logical delete, and then resets the type to 0. Each write method binds the
 * value object's eleven fields by position, in the order its SQL text expects, runs the statement
 * and closes it in a finally block. saveOrUpdate uses getPushNotificationHistoryVo and
 * createPushNotificationHistoryVo to load the stored row for comparison.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.PushNotificationHistoryVo;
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

/**
 * Abstract, so callers work through a subclass; the protected SQL constants and the row-mapping
 * methods are the parts a subclass can reuse.
 */
public abstract class AbstractPushNotificationHistoryDAO extends ConnectionDAO 
{
	/**
	 * Must stay declared above the SQL constants: static initializers run in source order, so each
	 * getString call below needs this bundle to exist already.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.PushNotificationHistoryDAO");

	public AbstractPushNotificationHistoryDAO()
	{}

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/**
	 * Read from the key SQL_REMOVE; deleteRecord binds only the message id to it.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/**
	 * Loaded from the same key as SQL_UPDATE, so markDeleted binds its parameters in the same
	 * order as updateRecord: the ten data columns first and the message id last.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	/**
	 * Run as a query, not an update: updateIfChanged binds the id first and then the ten data
	 * columns, and treats an empty result as a changed row.
	 */
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");


	protected static final String SQL_CREATE_LOG  = i18n.getString("SQL_CREATE_LOG");

	/**
	* synchronization data to Database
	*/
	public void synchronizeDB(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName) throws DAOException
	{			

		// Recording

		if(pushNotificationHistoryVo.getEntitySyncType() == 1)
		{
			// Type 1 is a plain insert; a new id is always generated, so any id already in the
			// value object is overwritten.
			insertRecord(dbConn, pushNotificationHistoryVo, rName);
		} 
		else if(pushNotificationHistoryVo.getEntitySyncType() == 2)
		{
			// Type 2 reads the stored row first and writes only when that row is missing or
			// differs.
			saveOrUpdate(dbConn, pushNotificationHistoryVo, rName);
		} 
		else if(pushNotificationHistoryVo.getEntitySyncType() == 3)
		{
			updateRecord(dbConn, pushNotificationHistoryVo, rName);
		} 
		// update if changed
		else if(pushNotificationHistoryVo.getEntitySyncType() == 4)
		{
			// Type 4 leaves the comparison to the database, while type 2 loads the row into Java
			// and compares it there.
			updateIfChanged(dbConn, pushNotificationHistoryVo, rName);
		} 

		// Removing
		if(pushNotificationHistoryVo.getEntitySyncType() == 5)
		{
			// The removal chain is checked separately, but the type holds one value, so at most
			// one of the six methods runs per call; 0 or any other value writes nothing.
			deleteRecord(dbConn, pushNotificationHistoryVo, rName);
		} 
		else if(pushNotificationHistoryVo.getEntitySyncType() == 6)
		{
			markDeleted(dbConn, pushNotificationHistoryVo, rName);
		}
		
		// Resetting makes a repeated call do nothing; when a write throws, this line is skipped,
		// so the type stays set and a retry repeats the same operation.
		pushNotificationHistoryVo.setEntitySyncType(0);

	}

	/**
	 * @param pushNotificationHistoryVo
	 * @throws DAOException 
	 */
	private void insertRecord(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName ) 
		throws DAOException 
	{
		PreparedStatement stmt = null;

		// pidx advances after every bind, null or not, so each branch must bind exactly once to
		// keep the later fields on their placeholders.
		int pidx = 1;


		try
		{
			// The bind order is fixed: id, login, message date, title, message, url, flags, then
			// the send, receive, read and delete dates; it must match the placeholders in
			// SQL_CREATE.
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);


			// Replaces the id before binding, so the null branch below runs only if the generator
			// returns null.
			pushNotificationHistoryVo.setMsgId(ObjectIDGenerator.getObjectId("PushNotificationHistoryVo"));
			if (pushNotificationHistoryVo.getMsgId() != null)
			{
				stmt.setInt(pidx++, pushNotificationHistoryVo.getMsgId().intValue());
			}
			else
			{
				stmt.setNull(pidx++, Types.INTEGER);
			}


			stmt.setString(pidx++, pushNotificationHistoryVo.getUsrLogin());


			if (pushNotificationHistoryVo.getMsgDate() != null)
			{
				// The date is converted to a Timestamp, which keeps the time of day; a msgDate of
				// 14:05:30 is stored with that time instead of only the day.
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getMsgDate().getTime()));
			}
			else
			{
				// A null date still uses up one placeholder, bound as SQL NULL with the DATE type
				// code.
				stmt.setNull(pidx++, Types.DATE);
			}


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgTitle());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgMessage());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgUrl());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgFlags());


			if (pushNotificationHistoryVo.getSendDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getSendDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReceiveDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReceiveDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReadDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReadDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getDeleteDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getDeleteDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			stmt.execute();
		} 
		catch (SQLException e)
		{
			// When the statement exists, its text goes into the exception so the failing SQL can
			// be reported; if preparing the statement failed, the raw SQL constant is used
			// instead.
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} 
		finally 
		{
			try 
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{
				// An exception thrown here replaces any exception already propagating from the try
				// block.
				throw new DAOException(e);
			}
		}
	}

	/**
	 * @param pushNotificationHistoryVo
	 * @throws DAOException 
	 */
	private void saveOrUpdate(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName)
		throws DAOException
	{
		PushNotificationHistoryVo dupPushNotificationHistoryVo;
		// Loads the stored row by the incoming id; a null result means no row was found.
		dupPushNotificationHistoryVo = getPushNotificationHistoryVo(dbConn, pushNotificationHistoryVo.getMsgId());

		if (dupPushNotificationHistoryVo == null)
		{
			// Insert generates a new id, so the value object's id changes on this path as well.
			insertRecord(dbConn, pushNotificationHistoryVo, rName);
		} 
		else if (!dupPushNotificationHistoryVo.isSame(pushNotificationHistoryVo))
		{
			// Updates only when isSame reports a difference; an identical stored row causes no
			// write.
			updateRecord(dbConn, pushNotificationHistoryVo, rName);
		} 
	}
	
	/**
	 * @param pushNotificationHistoryVo
	 * @throws DAOException 
	 */
	private void updateRecord(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName) 
		throws DAOException 
	{
		PreparedStatement stmt = null;
		int pidx = 1;

		try
		{

			// The order differs from insert: the ten data columns are bound first and the id last,
			// as SQL_UPDATE expects.
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);


			stmt.setString(pidx++, pushNotificationHistoryVo.getUsrLogin());


			if (pushNotificationHistoryVo.getMsgDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getMsgDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgTitle());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgMessage());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgUrl());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgFlags());


			if (pushNotificationHistoryVo.getSendDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getSendDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReceiveDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReceiveDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReadDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReadDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getDeleteDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getDeleteDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getMsgId() != null)
			{
				stmt.setInt(pidx++, pushNotificationHistoryVo.getMsgId().intValue());
			}
			else
			{
				stmt.setNull(pidx++, Types.INTEGER);
			}

			
			stmt.execute();
		} 
		catch (SQLException e)
		{
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} 
		finally 
		{
			try
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{ 
				throw new DAOException(e); 	
			}
		}

	}

	/**
	 * Runs SQL_UPDATE_CMP as a query with every field and calls updateRecord when it returns no
	 * row; a returned row means the stored values already match, so nothing is written.
	 */
	private void updateIfChanged(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName ) 
		throws DAOException 
	{
		// UPDATE Only if Changed 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int pidx = 1;

		try
		{

			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE_CMP, true);



			// Here the id is bound first, unlike in updateRecord, because SQL_UPDATE_CMP takes it
			// as its first parameter.
			if (pushNotificationHistoryVo.getMsgId() != null)
			{
				stmt.setInt(pidx++, pushNotificationHistoryVo.getMsgId().intValue());
			}
			else
			{
				stmt.setNull(pidx++, Types.INTEGER);
			}


			stmt.setString(pidx++, pushNotificationHistoryVo.getUsrLogin());


			if (pushNotificationHistoryVo.getMsgDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getMsgDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgTitle());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgMessage());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgUrl());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgFlags());


			if (pushNotificationHistoryVo.getSendDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getSendDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReceiveDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReceiveDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReadDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReadDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getDeleteDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getDeleteDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			rs = stmt.executeQuery();
			// Any returned row counts as unchanged; only an empty result leads to the update.
			if (!rs.next()) {
				// Prepares a second statement on the same connection while this query's statement
				// is still open; each statement is closed in its own finally block.
				updateRecord(dbConn, pushNotificationHistoryVo, rName);
			}
			// end UPDATE Only if Changed

		} 
		catch (SQLException e)
		{
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} 
		finally 
		{
			try 
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}

	}

	/**
	 * @param pushNotificationHistoryVo
	 * @throws DAOException 
	 */
	private void deleteRecord(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName) 
		throws DAOException 
	{
		PreparedStatement stmt = null;

		int pidx = 1;

		try
		{
			// Only the id is bound; every other field of the value object is ignored.
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);                                         
			if (pushNotificationHistoryVo.getMsgId() != null)
			{
				stmt.setInt(pidx++, pushNotificationHistoryVo.getMsgId().intValue());                                            
			}
			else
			{
				stmt.setNull(pidx++, Types.INTEGER);                                                                             
			}


			stmt.execute();
		} 
		catch (SQLException e)
		{
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} 
		finally 
		{
			try
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{ 
				throw new DAOException(e); 	
			}
		}

	}

	/**
	 * @param pushNotificationHistoryVo
	 * @throws DAOException 
	 */
	private void markDeleted(DBConnection dbConn, PushNotificationHistoryVo pushNotificationHistoryVo, String rName) 
		throws DAOException 
	{
		// Special update for flag deleted. 
		PreparedStatement stmt = null;
		int pidx = 1;

		try
		{
			// Binds the same eleven values in the same order as updateRecord, so the row is
			// rewritten with all of the value object's current fields, including its delete date.
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);

			stmt.setString(pidx++, pushNotificationHistoryVo.getUsrLogin());


			if (pushNotificationHistoryVo.getMsgDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getMsgDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}

			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgTitle());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgMessage());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgUrl());


			stmt.setString(pidx++, pushNotificationHistoryVo.getMsgFlags());


			if (pushNotificationHistoryVo.getSendDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getSendDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReceiveDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReceiveDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getReadDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getReadDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getDeleteDate() != null)
			{
				stmt.setTimestamp(pidx++, new Timestamp(pushNotificationHistoryVo.getDeleteDate().getTime()));
			}
			else
			{
				stmt.setNull(pidx++, Types.DATE);
			}


			if (pushNotificationHistoryVo.getMsgId() != null)
			{
				stmt.setInt(pidx++, pushNotificationHistoryVo.getMsgId().intValue());
			}
			else
			{
				stmt.setNull(pidx++, Types.INTEGER);
			}

			stmt.execute();
		} 
		catch (SQLException e)
		{
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
		} 
		finally 
		{
			try 
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the row mapped by createPushNotificationHistoryVo, or null when the query yields
	 * nothing; only the first row is read, so any further matching rows are ignored.
	 */
	public PushNotificationHistoryVo getPushNotificationHistoryVo(DBConnection dbConn, Integer msgId ) throws DAOException
	{
		PushNotificationHistoryVo pushNotificationHistoryVo = null;
		PreparedStatement stmt = null;
		ResultSet rs= null;
		int  pidx = 1;

		try
		{	
			stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
			if (msgId != null)
			{
				stmt.setInt(pidx++, msgId.intValue());
			}
			else
			{
				// A null id is bound as SQL NULL, not skipped, so the single placeholder is still
				// filled.
				stmt.setNull(pidx++, Types.INTEGER);
			}

			rs = stmt.executeQuery();

			if (rs.next()) 
			{
				pushNotificationHistoryVo = createPushNotificationHistoryVo(dbConn, rs);
			}

		} 
		catch (SQLException e)
		{
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} 
		finally 
		{
			try 
			{
				if (stmt != null) stmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
		return pushNotificationHistoryVo;
	}	

	/**
	 * Maps the current result-set row into a new value object; the caller must already have moved
	 * the cursor onto a row.
	 */
	protected PushNotificationHistoryVo createPushNotificationHistoryVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException
	{
		PushNotificationHistoryVo pushNotificationHistoryVo = new PushNotificationHistoryVo();

		// getInt returns 0 for SQL NULL, so getString checks for null first; a null id leaves
		// msgId unset instead of turning it into 0.
		if (rs.getString("MSG_ID_AUTO") != null)
		{
			pushNotificationHistoryVo.setMsgId(new Integer(rs.getInt("MSG_ID_AUTO")));
		}
		pushNotificationHistoryVo.setUsrLogin(rs.getString("USR_LOGIN"));
		// getTimestamp keeps both date and time; a null column leaves the field null.
		pushNotificationHistoryVo.setMsgDate(rs.getTimestamp("MSG_DATE"));
		pushNotificationHistoryVo.setMsgTitle(rs.getString("MSG_TITLE"));
		pushNotificationHistoryVo.setMsgMessage(rs.getString("MSG_MESSAGE"));
		pushNotificationHistoryVo.setMsgUrl(rs.getString("MSG_URL"));
		pushNotificationHistoryVo.setMsgFlags(rs.getString("MSG_FLAGS"));
		pushNotificationHistoryVo.setSendDate(rs.getTimestamp("SEND_DATE"));
		pushNotificationHistoryVo.setReceiveDate(rs.getTimestamp("RECEIVE_DATE"));
		pushNotificationHistoryVo.setReadDate(rs.getTimestamp("READ_DATE"));
		pushNotificationHistoryVo.setDeleteDate(rs.getTimestamp("DELETE_DATE"));
		return pushNotificationHistoryVo;
	}
	
	/**
	 * Applies the same mapping to an existing object supplied by the caller; when MSG_ID_AUTO is
	 * null, the object's earlier msgId is kept rather than cleared, while every other field is
	 * overwritten.
	 */
	protected void createPushNotificationHistoryVo(ResultSet rs, PushNotificationHistoryVo pushNotificationHistoryVo) throws DAOException, SQLException
	{
		if (rs.getString("MSG_ID_AUTO") != null)
		{
			pushNotificationHistoryVo.setMsgId(new Integer(rs.getInt("MSG_ID_AUTO")));
		}
		pushNotificationHistoryVo.setUsrLogin(rs.getString("USR_LOGIN"));
		pushNotificationHistoryVo.setMsgDate(rs.getTimestamp("MSG_DATE"));
		pushNotificationHistoryVo.setMsgTitle(rs.getString("MSG_TITLE"));
		pushNotificationHistoryVo.setMsgMessage(rs.getString("MSG_MESSAGE"));
		pushNotificationHistoryVo.setMsgUrl(rs.getString("MSG_URL"));
		pushNotificationHistoryVo.setMsgFlags(rs.getString("MSG_FLAGS"));
		pushNotificationHistoryVo.setSendDate(rs.getTimestamp("SEND_DATE"));
		pushNotificationHistoryVo.setReceiveDate(rs.getTimestamp("RECEIVE_DATE"));
		pushNotificationHistoryVo.setReadDate(rs.getTimestamp("READ_DATE"));
		pushNotificationHistoryVo.setDeleteDate(rs.getTimestamp("DELETE_DATE"));
	}
	
}
