package com.talvalor.dao.gen;

import com.talvalor.vo.FldTypEventVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access object for FldTypEventVo records.
 * <p>
 * Changes held in a FldTypEventVo are written to the database by
 * <tt>synchronizeDB(DBConnection, FldTypEventVo, String)</tt>, according to the
 * entity sync type of the VO.
 * <p>
 * The FldTypEventVo argument passed to the
 * <tt>synchronizeDB(DBConnection, FldTypEventVo, String)</tt> method
 * must not be null.
 */
public abstract class AbstractFldTypEventDAO
		extends ConnectionDAO
{
    /**
     * All SQL text for field type and event pairs comes from this bundle. It is read once at class
     * load, so later changes to the bundle are not seen.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.FldTypEventDAO");

    protected static final String SQL_CREATE =
	sqlBundle.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY =
	sqlBundle.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE =
	sqlBundle.getString("SQL_UPDATE");

    /**
     * Read from the SQL_REMOVE key. It binds the field type ID at index 1 and the event ID at
     * index 2.
     */
    protected static final String SQL_DELETE =
	sqlBundle.getString("SQL_REMOVE");

    /**
     * Shares the SQL_UPDATE key. The logical delete binds the same two IDs, in the same order, as
     * updateRecord.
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
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection conn, FldTypEventVo fldTypEventVo, String loggerName)
	    throws DAOException
    {
	int syncType = fldTypEventVo.getEntitySyncType();

	if (syncType == 1)
	{
	    insertRecord(conn, fldTypEventVo, loggerName);
	}
	else if (syncType == 2)
	{
	    insertIfMissing(conn, fldTypEventVo, loggerName);
	}
	else if (syncType == 3)
	{
	    updateRecord(conn, fldTypEventVo, loggerName);
	}
	else if (syncType == 4)
	{
	    updateIfChanged(conn, fldTypEventVo, loggerName);
	}

	// syncType holds a single value, so at most one of the six actions runs. Any other value, 0
	// included, writes nothing and only resets the type.
	if (syncType == 5)
	{
	    deleteRecord(conn, fldTypEventVo, loggerName);
	}
	else if (syncType == 6)
	{
	    deleteLogical(conn, fldTypEventVo, loggerName);
	}

	// Reached only when the chosen action did not throw. After a DAOException the VO keeps its
	// sync type, so a later call repeats the same action.
	fldTypEventVo.setEntitySyncType(
			0);
    }

    /**
     * Creates a new record in the database from a given FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void insertRecord(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    // No ID is generated here. Both key parts come from the VO as given: the field type ID at
	    // index 1 and the event ID at index 2.
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

	    // Set attributes of FldTypEventVo
				     if (fldTypEventVo.getFldTypId() != null)
	    {
		ps.setInt(1, fldTypEventVo.getFldTypId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (fldTypEventVo.getEvtId() != null)
	    {
		ps.setInt(2, fldTypEventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }

	    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Creates a new record in the database from a given FldTypEventVo, only if the
     * identified record does not already exist.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void insertIfMissing(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	// The pair of IDs is the lookup key. The insert runs only when the lookup returns no row for
	// that pair.
	FldTypEventVo existVo =
	    getFldTypEventVo(conn, fldTypEventVo.getFldTypId(), fldTypEventVo.getEvtId());

	if (existVo == null)
	{
	    insertRecord(conn, fldTypEventVo, loggerName);
	}
    }

    /**
     * Update the database with a the specified FldTypEventVo. The PK must be
     * populated in the provided FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void updateRecord(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

			     // Only the two key values are bound, field type ID then event ID, as placeholders
			     // 1 and 2. No other VO value reaches this statement.
			     if (fldTypEventVo.getFldTypId() != null)
	    {
		ps.setInt(1, fldTypEventVo.getFldTypId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (fldTypEventVo.getEvtId() != null)
	    {
		ps.setInt(2, fldTypEventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * The specified FldTypEventVo is compared to the data persisted in the
     * database. If the compare query finds no matching row, the record is
     * updated with the values specified in the provided FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;
	ResultSet rs = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

				     // The compare query is bound with the same two IDs only. No other VO value
				     // takes part in the comparison.
				     if (fldTypEventVo.getFldTypId() != null)
	    {
		ps.setInt(1, fldTypEventVo.getFldTypId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (fldTypEventVo.getEvtId() != null)
	    {
		ps.setInt(2, fldTypEventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }

	    rs = ps.executeQuery();

	    // Any row returned by the compare query skips the update. Only an empty result leads to
	    // updateRecord.
	    if (!rs.next())
	    {
		updateRecord(conn, fldTypEventVo, loggerName);
	    }
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE_CMP);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * The record specified by the PK in the given FldTypEventVo is deleted
     * from the database.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void deleteRecord(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

			     if (fldTypEventVo.getFldTypId() != null)
	    {
		ps.setInt(1, fldTypEventVo.getFldTypId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (fldTypEventVo.getEvtId() != null)
	    {
		ps.setInt(2, fldTypEventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Runs the logical delete statement (read from the SQL_UPDATE key)
     * for the record specified by the PK in the given FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypEventVo FldTypEventVo
     * @param loggerName String - not used
     * @throws DAOException
     */
    private void deleteLogical(DBConnection conn, FldTypEventVo fldTypEventVo,
	    			    String loggerName)
	    throws DAOException
    {
	PreparedStatement ps = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			     if (fldTypEventVo.getFldTypId() != null)
	    {
		ps.setInt(1, fldTypEventVo.getFldTypId());
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (fldTypEventVo.getEvtId() != null)
	    {
		ps.setInt(2, fldTypEventVo.getEvtId());
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }
				    ps.execute();
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}
    }

    /**
     * Fetch a database record, according to the given PK,
     * and return it's values in a FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened database connection
     * @param fldTypId Integer
     * @param evtId Integer
     * @return A FldTypEventVo instance or null if no record was found.
     * @throws DAOException
     */
    public FldTypEventVo getFldTypEventVo(DBConnection conn,
			       Integer fldTypId,
			       Integer evtId)
	 throws DAOException
    {
	FldTypEventVo fldTypEventVo = null;

	PreparedStatement ps = null;
	ResultSet rs = null;

	try
	{
	    ps = StatementFactory.getStatement(
		    ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			     if (fldTypId != null)
	    {
		ps.setInt(1, fldTypId);
	    }
	    else
	    {
		ps.setNull(1, java.sql.Types.INTEGER);
	    }
				     if (evtId != null)
	    {
		ps.setInt(2, evtId);
	    }
	    else
	    {
		ps.setNull(2, java.sql.Types.INTEGER);
	    }
				    rs = ps.executeQuery();

	    // Only the first row is read. If the query returns no rows, null is returned.
	    while (rs.next())
	    {
		fldTypEventVo = createFldTypEventVo(conn, rs);
		break;
	    }
	}
	catch (SQLException e)
	{
	    throw new DAOException(e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
	}
	finally
	{
	    try
	    {
		if (ps != null) ps.close();
	    }
	    catch (SQLException e)
	    {
		throw new DAOException(e);
	    }
	}

	return fldTypEventVo;
    }

    /**
     * Create and populate a FldTypEventVo instance
     * from a given ResultSet. This method can be overridden
     * to provide custom logic for populating additional fields in the FldTypEventVo.
     * <p>
     * @param conn DBConnection - Opened Connection
     * @param rs ResultSet to get values from
     * @return FldTypEventVo that has been populated from the given ResultSet
     */
    protected FldTypEventVo createFldTypEventVo(DBConnection conn,
				     ResultSet rs)
	      throws DAOException, SQLException
    {

			FldTypEventVo fldTypEventVo = new FldTypEventVo();
		    // getString is checked first because getInt returns 0 for SQL NULL. A NULL column
		    // therefore leaves the ID unset rather than 0. The columns read are FLD_TYP_ID and
		    // EVT_ID.
		    if (rs.getString("FLD_TYP_ID") != null)
	    {
		fldTypEventVo.setFldTypId(rs.getInt("FLD_TYP_ID"));
	    }
		    if (rs.getString("EVT_ID") != null)
	    {
		fldTypEventVo.setEvtId(rs.getInt("EVT_ID"));
	    }

	return fldTypEventVo;
    }

    /**
     * Populate a given FldTypEventVo instance
     * from a given ResultSet. This method can be overridden
     * to provide custom logic for populating additional fields in the FldTypEventVo.
     * <p>
     * @param rs - Resultset to get values from
     * @param fldTypEventVo FldTypEventVo
     */
    protected void createFldTypEventVo(ResultSet rs, FldTypEventVo fldTypEventVo)
	      throws DAOException, SQLException
    {

		    // This fills an existing VO. A NULL in either column leaves the matching ID on the VO
		    // unchanged; a non-NULL value overwrites it.
		    if (rs.getString("FLD_TYP_ID") != null)
	    {
		fldTypEventVo.setFldTypId(rs.getInt("FLD_TYP_ID"));
	    }
		    if (rs.getString("EVT_ID") != null)
	    {
		fldTypEventVo.setEvtId(rs.getInt("EVT_ID"));
	    }

    }
}
