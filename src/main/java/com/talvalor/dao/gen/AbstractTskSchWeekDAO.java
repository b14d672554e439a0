/*
 * Maps rows of the table behind TskSchWeekVo: each row has a five-part key (env id, task schedule
 * id, week date string, day, hour), three value columns and three audit columns (user, status,
 * timestamp). synchronizeDB is the entry point; it reads the VO's sync type and sends it to one
 * private writer, which may call the key lookup, the other writers or insertLog. Every SQL text
 * comes from a resource bundle, so the placeholder positions bound here must match the order of
 * the '?' marks in those texts. Each writer takes a statement from StatementFactory on the
 * caller's connection and closes it in finally. Each turns a SQLException into a DAOException that
 * carries the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchWeekVo;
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
 * This class have all the stuff to manage persistence for <code>TskSchWeek</code> enterprise objects
 * you may subclass this class and override elements.
 * All the methods in this class may throw <code>DAOException</code>.
 */
public abstract class AbstractTskSchWeekDAO extends ConnectionDAO
{
	/**
	 * Bundle that holds the SQL texts; the constants below read from it once, when the class
	 * loads.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.gen.TskSchWeekDAO");

	/**
	 * Insert with 11 placeholders: the eight key and value columns, then user, status and
	 * timestamp.
	 */
	protected static final String SQL_CREATE = resources.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");

	/**
	 * Physical delete; note that it is read from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");

	/** Logical delete reuses the update statement. */
	protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");

	/**
	 * Query used by updateIfChanged; it takes key columns at 1-5, value columns at 6-8 and the
	 * status at 9.
	 */
	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");

	/**
	 * Audit insert with 12 placeholders: the same 11 as SQL_CREATE plus a one-letter mode.
	 */
	protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

	/**
	 * Applies the pending change given by the entity's sync type, then clears it.
	 */
	public void synchronizeDB(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{

		// Sync codes: 1 insert, 2 insert-or-update, 3 update, 4 update only when the query finds
		// no matching row, 5 physical delete, 6 logical delete; any other value writes nothing.
		if( tskSchWeek.getEntitySyncType() == 1)
		{
			insertRow(conn, tskSchWeek, user);
		}
		else if ( tskSchWeek.getEntitySyncType() == 2)
		{
			saveRow(conn, tskSchWeek, user);
		}
		else if ( tskSchWeek.getEntitySyncType() == 3)
		{
			updateRow(conn, tskSchWeek, user);
		}
		else if ( tskSchWeek.getEntitySyncType() == 4)
		{
			updateIfChanged(conn, tskSchWeek, user);
		}

		// The delete codes sit in a second chain; because a VO carries a single code, only one of
		// the two chains matches it.
		if( tskSchWeek.getEntitySyncType() == 5)
		{
			deleteRow(conn, tskSchWeek, user);
		}
		else if ( tskSchWeek.getEntitySyncType() == 6)
		{
			markDeleted(conn, tskSchWeek, user);
		}
		// The reset runs only after the write succeeds; if a DAOException escapes, the code stays
		// set and the same action is attempted on the next call.
		tskSchWeek.setEntitySyncType(0);

	}



	/**
	 * Inserts the VO as a new row with status 0, then writes an "I" audit row on the same
	 * connection.
	 */
	private void insertRow(DBConnection conn,TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		PreparedStatement preparedStatement = null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_CREATE, true);
			// Null Integer fields are bound as SQL NULL, because unboxing a null would fail; the
			// same pattern is used for every Integer binding in this class.
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(1,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			preparedStatement.setString(3, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(4,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(4, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(5,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(5, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekDisp() != null) {preparedStatement.setInt(6,tskSchWeek.getTskSchWeekDisp().intValue() );}
			else {preparedStatement.setNull(6, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekFrac() != null) {preparedStatement.setInt(7,tskSchWeek.getTskSchWeekFrac().intValue() );}
			else {preparedStatement.setNull(7, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekOvrasgn() != null) {preparedStatement.setInt(8,tskSchWeek.getTskSchWeekOvrasgn().intValue() );}
			else {preparedStatement.setNull(8, Types.INTEGER);}

			// The audit values are written into the VO before they are bound, so after the call
			// the caller's object holds the stored user, status 0 and the insert time.
			tskSchWeek.setRegUser(user);
			preparedStatement.setString(9, tskSchWeek.getRegUser());
			tskSchWeek.setRegStatus(new Integer(0));
			preparedStatement.setInt(10, tskSchWeek.getRegStatus());
			tskSchWeek.setRegDate(new java.util.Date());
			preparedStatement.setTimestamp(11, new java.sql.Timestamp(tskSchWeek.getRegDate().getTime()));

			preparedStatement.execute();

			// The audit row is written only after execute succeeds, so a failed insert leaves no
			// log entry.
			insertLog(conn, tskSchWeek, user, "I" );

		}
		catch (SQLException sqlEx)
		{
			// The message carries the statement's own text when one was built, and the raw SQL
			// otherwise.
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_CREATE : preparedStatement.toString());
		}
		finally
		{
			// A failure while closing is also raised as a DAOException.
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Upsert: reads the current row by its five key values and chooses insert, update or nothing.
	 */
	private void saveRow(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		TskSchWeekVo res = getTskSchWeekVo(conn, tskSchWeek.getEnvId(), tskSchWeek.getTskSchId(), tskSchWeek.getTskSchWeekDte(), tskSchWeek.getTskSchWeekDay(), tskSchWeek.getTskSchWeekHor());

		// No stored row with this key, so the VO is inserted.
		if(res == null) // no such element
		{
			insertRow(conn, tskSchWeek, user);
		}
		else if(!res.isSame(tskSchWeek) || res.getRegStatus().intValue() == 1)
		{
			// Runs when the values differ from the stored row, or when the stored row has status
			// 1, which markDeleted writes. For example, a row deleted logically with unchanged
			// values is still updated, and updateRow sets its status back to 0.
			updateRow(conn, tskSchWeek, user);
		}
		//else no action required

	}

	/**
	 * Appends an audit row for the VO with a mode letter: "I" from insertRow, "U" from updateRow,
	 * "D" from both delete paths.
	 */
	protected void insertLog(DBConnection conn,TskSchWeekVo tskSchWeek, String user, String mode) throws DAOException
	{
		// When Parameters.mustLog() is false, nothing is written and no statement is opened.
		if(!Parameters.mustLog())
		{
			return;
		}
		PreparedStatement preparedStatement = null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_CREATE_LOG, true);
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(1,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			preparedStatement.setString(3, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(4,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(4, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(5,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(5, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekDisp() != null) {preparedStatement.setInt(6,tskSchWeek.getTskSchWeekDisp().intValue() );}
			else {preparedStatement.setNull(6, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekFrac() != null) {preparedStatement.setInt(7,tskSchWeek.getTskSchWeekFrac().intValue() );}
			else {preparedStatement.setNull(7, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekOvrasgn() != null) {preparedStatement.setInt(8,tskSchWeek.getTskSchWeekOvrasgn().intValue() );}
			else {preparedStatement.setNull(8, Types.INTEGER);}
			// The acting user comes from the argument, not from the VO, so the log is correct even
			// when the VO's reg user was not set.
			preparedStatement.setString(9, user);
			// A null status is logged as 0 rather than NULL.
			if(tskSchWeek.getRegStatus() != null) {preparedStatement.setInt(10, tskSchWeek.getRegStatus().intValue() );}
			else {preparedStatement.setInt(10, 0);}
			// The log timestamp is taken here, so it can differ slightly from the time stored in
			// the row itself.
			preparedStatement.setTimestamp(11, new java.sql.Timestamp((new java.util.Date()).getTime()));
			preparedStatement.setString(12, mode);

			preparedStatement.execute();
		}
		catch (SQLException sqlEx)
		{
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_CREATE_LOG : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Rewrites the three value columns and the audit columns of the row matching the five key
	 * values; the key columns themselves are never changed.
	 */
	private void updateRow(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		PreparedStatement preparedStatement = null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_UPDATE, true);
			// Positions 1-3 are the value columns, 4-6 the audit columns and 7-11 the WHERE key;
			// markDeleted binds the same layout.
			if(tskSchWeek.getTskSchWeekDisp() != null) {preparedStatement.setInt(1,tskSchWeek.getTskSchWeekDisp().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekFrac() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchWeekFrac().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekOvrasgn() != null) {preparedStatement.setInt(3,tskSchWeek.getTskSchWeekOvrasgn().intValue() );}
			else {preparedStatement.setNull(3, Types.INTEGER);}

			// As in insertRow, the VO receives the new user, status 0 and time, so a row with
			// status 1 becomes active again.
			tskSchWeek.setRegUser(user);
			preparedStatement.setString(4, tskSchWeek.getRegUser());
			tskSchWeek.setRegStatus(new Integer(0));
			preparedStatement.setInt(5, tskSchWeek.getRegStatus());
			tskSchWeek.setRegDate(new java.util.Date());
			preparedStatement.setTimestamp(6, new java.sql.Timestamp(tskSchWeek.getRegDate().getTime()));

			//set key (where) fields
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(7,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(7, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(8,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(8, Types.INTEGER);}
			preparedStatement.setString(9, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(10,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(10, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(11,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(11, Types.INTEGER);}

			preparedStatement.execute();
			// Logged as "U" even when the WHERE clause matched no row, because the update count is
			// not checked.
			insertLog(conn, tskSchWeek, user, "U" );
		}
		catch (SQLException sqlEx)
		{
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_UPDATE : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Conditional update: runs SQL_UPDATE_CMP with the key, the new values and the VO's status,
	 * then calls updateRow only when that query returns no row.
	 */
	private void updateIfChanged(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		PreparedStatement preparedStatement = null;
		ResultSet rs =  null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_UPDATE_CMP, true);
			// Key columns go first here, unlike updateRow, because this statement has its own
			// placeholder order.
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(1,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			preparedStatement.setString(3, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(4,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(4, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(5,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(5, Types.INTEGER);}

			//chg fields
			if(tskSchWeek.getTskSchWeekDisp() != null) {preparedStatement.setInt(6,tskSchWeek.getTskSchWeekDisp().intValue() );}
			else {preparedStatement.setNull(6, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekFrac() != null) {preparedStatement.setInt(7,tskSchWeek.getTskSchWeekFrac().intValue() );}
			else {preparedStatement.setNull(7, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekOvrasgn() != null) {preparedStatement.setInt(8,tskSchWeek.getTskSchWeekOvrasgn().intValue() );}
			else {preparedStatement.setNull(8, Types.INTEGER);}

			//fill value fields
			if(tskSchWeek.getRegStatus() != null) {preparedStatement.setInt(9,tskSchWeek.getRegStatus().intValue() );}
			else {preparedStatement.setNull(9, Types.INTEGER);}

			// Only whether a first row exists is used; no column is read from it.
			rs = preparedStatement.executeQuery();

			// No row returned means a write is needed; updateRow then opens its own statement on
			// the same connection while this one is still open.
			if(!rs.next())
			{
				updateRow(conn, tskSchWeek, user);
			}
			//else no action required
		}
		catch (SQLException sqlEx)
		{

			throw new DAOException(sqlEx, preparedStatement == null ? SQL_UPDATE_CMP : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Physically removes the row with the five key values, then logs "D" with the VO's values as
	 * they were before the delete.
	 */
	private void deleteRow(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		PreparedStatement preparedStatement = null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_DELETE, true);
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(1,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			preparedStatement.setString(3, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(4,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(4, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(5,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(5, Types.INTEGER);}

			preparedStatement.execute();
			insertLog(conn, tskSchWeek, user, "D" );
		}
		catch (SQLException sqlEx)
		{
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_DELETE : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Logical delete: the statement has the same placeholder layout as updateRow, but it stores
	 * status 1 instead of 0. The VO's own audit fields are left as they were.
	 */
	private void markDeleted(DBConnection conn, TskSchWeekVo tskSchWeek, String user) throws DAOException
	{
		PreparedStatement preparedStatement = null;
		try
		{
			preparedStatement = StatementFactory.getStatement( getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			//set chg fields
			if(tskSchWeek.getTskSchWeekDisp() != null) {preparedStatement.setInt(1,tskSchWeek.getTskSchWeekDisp().intValue() );}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekFrac() != null) {preparedStatement.setInt(2,tskSchWeek.getTskSchWeekFrac().intValue() );}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekOvrasgn() != null) {preparedStatement.setInt(3,tskSchWeek.getTskSchWeekOvrasgn().intValue() );}
			else {preparedStatement.setNull(3, Types.INTEGER);}

			//set fill value fields
			preparedStatement.setString(4, user);
			// Status 1 marks the row as deleted; saveRow checks for this value when it decides to
			// update.
			preparedStatement.setInt(5, 1);
			preparedStatement.setTimestamp(6, new java.sql.Timestamp((new java.util.Date()).getTime()));

			//set cmp (where) fields
			if(tskSchWeek.getEnvId() != null) {preparedStatement.setInt(7,tskSchWeek.getEnvId().intValue() );}
			else {preparedStatement.setNull(7, Types.INTEGER);}
			if(tskSchWeek.getTskSchId() != null) {preparedStatement.setInt(8,tskSchWeek.getTskSchId().intValue() );}
			else {preparedStatement.setNull(8, Types.INTEGER);}
			preparedStatement.setString(9, tskSchWeek.getTskSchWeekDte());
			if(tskSchWeek.getTskSchWeekDay() != null) {preparedStatement.setInt(10,tskSchWeek.getTskSchWeekDay().intValue() );}
			else {preparedStatement.setNull(10, Types.INTEGER);}
			if(tskSchWeek.getTskSchWeekHor() != null) {preparedStatement.setInt(11,tskSchWeek.getTskSchWeekHor().intValue() );}
			else {preparedStatement.setNull(11, Types.INTEGER);}

			preparedStatement.execute();
			// The log row uses the VO's status, which this method does not change, so it records
			// whatever status the VO already had.
			insertLog(conn, tskSchWeek, user, "D" );
		}
		catch (SQLException sqlEx)
		{
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_DELETE_LOGICAL : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
	}


	/**
	 * Returns the row with the five key values, or null when there is none; null arguments are
	 * bound as SQL NULL.
	 */
	public TskSchWeekVo getTskSchWeekVo(DBConnection conn, Integer envId, Integer tskSchId, String tskSchWeekDte, Integer tskSchWeekDay, Integer tskSchWeekHor) throws DAOException
	{
		TskSchWeekVo result = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs =  null;
		try
		{
            preparedStatement = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true );
			if(envId != null) {preparedStatement.setInt(1, envId.intValue());}
			else {preparedStatement.setNull(1, Types.INTEGER);}
			if(tskSchId != null) {preparedStatement.setInt(2, tskSchId.intValue());}
			else {preparedStatement.setNull(2, Types.INTEGER);}
			preparedStatement.setString(3, tskSchWeekDte);
			if(tskSchWeekDay != null) {preparedStatement.setInt(4, tskSchWeekDay.intValue());}
			else {preparedStatement.setNull(4, Types.INTEGER);}
			if(tskSchWeekHor != null) {preparedStatement.setInt(5, tskSchWeekHor.intValue());}
			else {preparedStatement.setNull(5, Types.INTEGER);}

			rs = preparedStatement.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if(rs.next())
			{
				result = createTskSchWeekVo(conn, rs);
			}
		}
		catch(SQLException sqlEx)
		{
			throw new DAOException(sqlEx, preparedStatement == null ? SQL_FINDBYPRIMARYKEY : preparedStatement.toString());
		}
		finally
		{
			if(preparedStatement != null) {try{preparedStatement.close();} catch(SQLException ex){throw new DAOException(ex);}}
		}
		return(result);
	}


	/**
	 * Builds a new VO from the result set's current row; the cursor must already be placed on a
	 * row.
	 */
	protected TskSchWeekVo createTskSchWeekVo(DBConnection conn, ResultSet rs) throws DAOException,SQLException
	{
		TskSchWeekVo result = new TskSchWeekVo();
		// getString is checked first because getInt returns 0 for SQL NULL; with this check, a
		// NULL column leaves the field unset instead of storing 0.
		if(rs.getString("ENV_ID") != null) {result.setEnvId(new Integer(rs.getInt("ENV_ID")));}
		 if(rs.getString("TSK_SCH_ID") != null) {result.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));}
		 // String and timestamp columns are copied directly, so a NULL arrives as null.
		 result.setTskSchWeekDte(rs.getString("TSK_SCH_WEEK_DTE"));
		 if(rs.getString("TSK_SCH_WEEK_DAY") != null) {result.setTskSchWeekDay(new Integer(rs.getInt("TSK_SCH_WEEK_DAY")));}
		 if(rs.getString("TSK_SCH_WEEK_HOR") != null) {result.setTskSchWeekHor(new Integer(rs.getInt("TSK_SCH_WEEK_HOR")));}
		 if(rs.getString("TSK_SCH_WEEK_DISP") != null) {result.setTskSchWeekDisp(new Integer(rs.getInt("TSK_SCH_WEEK_DISP")));}
		 if(rs.getString("TSK_SCH_WEEK_FRAC") != null) {result.setTskSchWeekFrac(new Integer(rs.getInt("TSK_SCH_WEEK_FRAC")));}
		 if(rs.getString("TSK_SCH_WEEK_OVRASGN") != null) {result.setTskSchWeekOvrasgn(new Integer(rs.getInt("TSK_SCH_WEEK_OVRASGN")));}
		 result.setRegUser(rs.getString("REG_USER"));
		 if(rs.getString("REG_STATUS") != null) {result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));}
		 result.setRegDate(rs.getTimestamp("REG_DATE"));

		return result;
	}

	/**
	 * Fills an existing VO from the current row instead of creating one.
	 */
	protected void createTskSchWeekVo(ResultSet rs, TskSchWeekVo result) throws DAOException,SQLException
	{
		// Here a NULL Integer column skips the setter, so the field keeps whatever value it
		// already had. For example, a VO holding day 3 still holds 3 after reading a row whose day
		// column is NULL.
		if(rs.getString("ENV_ID") != null) {result.setEnvId(new Integer(rs.getInt("ENV_ID")));}
		 if(rs.getString("TSK_SCH_ID") != null) {result.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));}
		 result.setTskSchWeekDte(rs.getString("TSK_SCH_WEEK_DTE"));
		 if(rs.getString("TSK_SCH_WEEK_DAY") != null) {result.setTskSchWeekDay(new Integer(rs.getInt("TSK_SCH_WEEK_DAY")));}
		 if(rs.getString("TSK_SCH_WEEK_HOR") != null) {result.setTskSchWeekHor(new Integer(rs.getInt("TSK_SCH_WEEK_HOR")));}
		 if(rs.getString("TSK_SCH_WEEK_DISP") != null) {result.setTskSchWeekDisp(new Integer(rs.getInt("TSK_SCH_WEEK_DISP")));}
		 if(rs.getString("TSK_SCH_WEEK_FRAC") != null) {result.setTskSchWeekFrac(new Integer(rs.getInt("TSK_SCH_WEEK_FRAC")));}
		 if(rs.getString("TSK_SCH_WEEK_OVRASGN") != null) {result.setTskSchWeekOvrasgn(new Integer(rs.getInt("TSK_SCH_WEEK_OVRASGN")));}
		 // The user, date string and timestamp are always set, so a NULL in those columns
		 // overwrites the previous value with null.
		 result.setRegUser(rs.getString("REG_USER"));
		 if(rs.getString("REG_STATUS") != null) {result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));}
		 result.setRegDate(rs.getTimestamp("REG_DATE"));

		return;
	}
}
