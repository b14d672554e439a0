package com.talvalor.dao.gen;

import com.talvalor.vo.EventVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access object for EventVo records.
 * <p>
 * Changes held in an EventVo are written to the database by
 * <tt>synchronizeDB(DBConnection, EventVo, String)</tt>, according to the
 * entity sync type of the VO.
 * <p>
 * The EventVo argument passed to the
 * <tt>synchronizeDB(DBConnection, EventVo, String)</tt> method
 * must not be null.
 */
public abstract class AbstractEventDAO
		extends ConnectionDAO
{
    /**
     * All SQL text comes from this bundle. It is read once when the class loads, and the constants
     * below keep those values for the life of the class.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.EventDAO");

    protected static final String SQL_CREATE =
	sqlBundle.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY =
	sqlBundle.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE =
	sqlBundle.getString("SQL_UPDATE");

    /**
     * Read from the SQL_REMOVE key. Its statement binds only the event ID, at index 1.
     */
    protected static final String SQL_DELETE =
	sqlBundle.getString("SQL_REMOVE");

    /**
     * Uses the same key as SQL_UPDATE. The logical delete must therefore bind its placeholders in
     * the same order as updateRecord: name, scope, description, then ID.
     */
    protected static final String SQL_DELETE_LOGICAL =
	sqlBundle.getString("SQL_UPDATE");

    protected static final String SQL_UPDATE_CMP =
	sqlBundle.getString("SQL_UPDATE_CMP");

    protected static final String SQL_CREATE_LOG =
	sqlBundle.getString("SQL_CREATE_LOG");


    /**
     * Writes the given VO to the database according to its entity sync
     * type (1 insert, 2 insert if missing, 3 update, 4 update if changed,
     * 5 delete, 6 logical delete), then resets the sync type to 0.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection conn, EventVo eventVo, String loggerName)
	    throws DAOException
    {
	int syncType = eventVo.getEntitySyncType();

	if (syncType == 1)
	{
	    insertRecord(conn, eventVo, loggerName);
	}
	else if (syncType == 2)
	{
	    insertIfMissing(conn, eventVo, loggerName);
	}
	else if (syncType == 3)
	{
	    updateRecord(conn, eventVo, loggerName);
	}
	else if (syncType == 4)
	{
	    updateIfChanged(conn, eventVo, loggerName);
	}

	// This is a separate chain from the one above. Because syncType holds a single value, at most
	// one of the six actions runs. Any other value, 0 included, writes nothing and only resets the
	// type.
	if (syncType == 5)
	{
	    deleteRecord(conn, eventVo, loggerName);
	}
	else if (syncType == 6)
	{
	    deleteLogical(conn, eventVo, loggerName);
	}

	// Reached only when the chosen action did not throw. After a DAOException the VO keeps its
	// sync type, so a later call repeats the same action.
	eventVo.setEntitySyncType(
			0);
    }

    /**
     * Creates a new record in the database from a given EventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void insertRecord(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    // The generated ID replaces any evtId already on the VO. It stays on the VO even if
	    // execute fails afterwards.
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

	    // Assign a new ID
	    eventVo.setEvtId(
		ObjectIDGenerator.getObjectId(conn, "EventVo"));

	    // Set attributes of EventVo
				     if (eventVo.getEvtId() != null)
	    {
		ps.setInt(1, eventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     // Placeholders 1 to 4 of SQL_CREATE are ID, name, scope and description, in
				     // that order.
				     ps.setString(2, eventVo.getEvtName());
				     ps.setString(3, eventVo.getEvtScope());
				     ps.setString(4, eventVo.getEvtDesc());

	    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Creates a new record in the database from a given EventVo, only if the
     * identified record does not already exist.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void insertIfMissing(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	// The lookup uses the VO's current evtId. If any row comes back, nothing is written.
	EventVo existVo =
	    getEventVo(conn, eventVo.getEvtId());

	if (existVo == null)
	{
	    insertRecord(conn, eventVo, loggerName);
	}
    }

    /**
     * Update the database with a the specified EventVo. The PK must be
     * populated in the provided EventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void updateRecord(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

	    			     // SQL_UPDATE takes the three values first and the ID last, at index 4.
	    			     // deleteLogical binds in this same order because it runs the same
	    			     // statement.
	    			     ps.setString(1, eventVo.getEvtName());
				     ps.setString(2, eventVo.getEvtScope());
				     ps.setString(3, eventVo.getEvtDesc());
			     if (eventVo.getEvtId() != null)
	    {
		ps.setInt(4, eventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(4, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * The specified EventVo is compared to the data persisted in the
     * database. If the compare query finds no matching row, the record is
     * updated with the values specified in the provided EventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;
	ResultSet rs = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

				     // Unlike SQL_UPDATE, the compare query takes the ID first, then name, scope
				     // and description.
				     if (eventVo.getEvtId() != null)
	    {
		ps.setInt(1, eventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     ps.setString(2, eventVo.getEvtName());
				     ps.setString(3, eventVo.getEvtScope());
				     ps.setString(4, eventVo.getEvtDesc());

	    rs = ps.executeQuery();

	    // Any row returned by the compare query skips the update. Only an empty result leads to
	    // updateRecord.
	    if (!rs.next())
	    {
		updateRecord(conn, eventVo, loggerName);
	    }
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * The record specified by the PK in the given EventVo is deleted
     * from the database.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void deleteRecord(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			     if (eventVo.getEvtId() != null)
	    {
		ps.setInt(1, eventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Runs the logical delete statement (read from the SQL_UPDATE key)
     * for the record specified by the PK in the given EventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param eventVo EventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void deleteLogical(DBConnection conn, EventVo eventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

				     ps.setString(1, eventVo.getEvtName());
				     ps.setString(2, eventVo.getEvtScope());
				     ps.setString(3, eventVo.getEvtDesc());
			     if (eventVo.getEvtId() != null)
	    {
		ps.setInt(4, eventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(4, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Fetch a database record, according to the given PK,
     * and return it's values in a EventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param evtId Integer
     * @return A EventVo instance or null if no record was found.
     * @throws DAOException
     */
    public EventVo getEventVo(DBConnection conn,
			       Integer evtId)
	 throws DAOException
    {
	EventVo eventVo = null;

	PreparedStatement ps = null;
	ResultSet rs = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			     if (evtId != null)
	    {
		ps.setInt(1, evtId);
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				    rs = ps.executeQuery();

	    // Only the first row is read. If the query returns no rows, null is returned.
	    while (rs.next())
	    {
		eventVo = createEventVo(conn, rs);
		break;
	    }
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps.toString());
	}
	finally
	{
	    try
	    {
		ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}

	return eventVo;
    }

    /**
     * Create and populate a EventVo instance
     * from a given ResultSet. This method can be overridden
     * to provide custom logic for populating additional fields in the EventVo.
     * <p>
     * @param conn DBConnection - Opened Connection
     * @param rs ResultSet to get values from
     * @return EventVo that has been populated from the given ResultSet
     */
    protected EventVo createEventVo(DBConnection conn,
				     ResultSet rs)
	      throws DAOException, SQLException
    {

			EventVo eventVo = new EventVo();
		    // getString is checked first because getInt returns 0 for SQL NULL. A NULL ID
		    // therefore leaves evtId unset rather than 0.
		    if (rs.getString("EVT_ID_AUTO") != null)
	    {
		eventVo.setEvtId(rs.getInt("EVT_ID_AUTO"));
	    }
		    eventVo.setEvtName(rs.getString("EVT_NAME"));
		    eventVo.setEvtScope(rs.getString("EVT_SCOPE"));
		    eventVo.setEvtDesc(rs.getString("EVT_DESC"));

	return eventVo;
    }

    /**
     * Populate a given EventVo instance
     * from a given ResultSet. This method can be overridden
     * to provide custom logic for populating additional fields in the EventVo.
     * <p>
     * @param rs - Resultset to get values from
     * @param eventVo EventVo
     */
    protected void createEventVo(ResultSet rs, EventVo eventVo)
	      throws DAOException, SQLException
    {

		    // This fills an existing VO. A NULL ID column leaves its current evtId unchanged,
		    // while name, scope and description are always overwritten, NULL included.
		    if (rs.getString("EVT_ID_AUTO") != null)
	    {
		eventVo.setEvtId(rs.getInt("EVT_ID_AUTO"));
	    }
		    eventVo.setEvtName(rs.getString("EVT_NAME"));
		    eventVo.setEvtScope(rs.getString("EVT_SCOPE"));
		    eventVo.setEvtDesc(rs.getString("EVT_DESC"));

    }
}
