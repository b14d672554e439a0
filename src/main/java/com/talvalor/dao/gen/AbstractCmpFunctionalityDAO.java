/*
 * Persists one component–functionality link, keyed by environment, component and functionality
 * ids, to a database table, using SQL text read by key from a resource bundle. synchronizeDB is
 * the entry point: it reads the value object's sync type, runs the matching create, save, update,
 * conditional update, physical delete or logical delete, and then resets the type to 0. Each write
 * also calls insertLog, which adds an audit row tagged "I", "U" or "D" when logging is switched
 * on. The lookup and row-mapping methods turn a result row back into a value object, and save uses
 * them to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpFunctionalityVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCmpFunctionalityDAO extends ConnectionDAO
{
/**
 * The statement texts below are looked up once, when the class loads, so a change to the bundle
 * only takes effect after a restart.
 */
private static I18N bundle = new I18N("com.talvalor.dao.gen.CmpFunctionalityDAO");
protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
/**
 * The bundle key here is SQL_REMOVE, not SQL_DELETE, so the bundle must define that key.
 */
protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
/**
 * This reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement with
 * status 1 bound where update binds 0.
 */
protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");


/**
 * The first chain covers types 1 to 4 and the second covers 5 and 6, so at most one operation runs
 * per call; any other value runs nothing but still resets the type.
 */
public void synchronizeDB(DBConnection _dbc, CmpFunctionalityVo vo, String user) throws DAOException
{
	if (vo.getEntitySyncType() == 1) create(_dbc, vo, user);
	else if (vo.getEntitySyncType() == 2) save(_dbc, vo, user);
	else if (vo.getEntitySyncType() == 3) update(_dbc, vo, user);
	else if (vo.getEntitySyncType() == 4) updateCmp(_dbc, vo, user);
	
	if (vo.getEntitySyncType() == 5) delete(_dbc, vo, user);
	else if (vo.getEntitySyncType() == 6) deleteLogical(_dbc, vo, user);
	// The reset runs only when the chosen operation returns normally. A DAOException skips it, so
	// the object keeps its sync type and a retry repeats the same operation.
	vo.setEntitySyncType(0);
}

/**
 * Inserts a new row with status 0. Null ids are bound as SQL NULL rather than 0.
 */
private void create(DBConnection _dbc, CmpFunctionalityVo vo, String user) throws DAOException
{
	PreparedStatement stmt = null;
	
	try{
            stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_CREATE, true);
            if (vo.getEnvId() != null)
            {
	            stmt.setInt(1, vo.getEnvId().intValue());
            }
            else
            {
        	    stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCmpId() != null)
            {
	            stmt.setInt(2, vo.getCmpId().intValue());
            }
            else
            {
        	    stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getFncId() != null)
            {
	            stmt.setInt(3, vo.getFncId().intValue());
            }
            else
            {
        	    stmt.setNull(3, java.sql.Types.INTEGER);
            }
            // The audit fields are written into the value object before binding, so after the call
            // the object matches the inserted row: user is the caller, status is 0 and the date is
            // now.
            vo.setRegUser(user);
            stmt.setString(4, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            stmt.setInt(5, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
			stmt.execute();
			// The audit row is written only after the insert succeeds and uses the same
			// connection, so it shares whatever transaction the caller holds on that connection.
			insertLog(_dbc, vo, user, "I");
		} 
		catch (SQLException e) {
			// The statement text is attached to the exception only once the statement exists; a
			// failure while preparing it carries the cause alone.
			throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
		} finally {
			// If close throws, that DAOException replaces any exception already leaving the try
			// block.
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
}

/**
 * Upsert by key. A missing row is inserted. A row that differs per isSame, or has status 1 (the
 * value deleteLogical writes), is updated, which also reactivates it with status 0. An identical
 * active row is left alone and nothing is logged.
 */
private void save(DBConnection _dbc, CmpFunctionalityVo vo, String user) throws DAOException
{
	CmpFunctionalityVo voAux= getCmpFunctionalityVo(_dbc, vo.getEnvId(),vo.getCmpId(),vo.getFncId());
	if (voAux == null) create(_dbc, vo, user);
	else if (!voAux.isSame(vo) || voAux.getRegStatus().intValue() == 1) update(_dbc, vo, user);
}

protected void insertLog(DBConnection _dbc, CmpFunctionalityVo vo, String user, String operation) throws DAOException
{
	// When logging is off the method returns before touching the connection, so the callers'
	// writes still go through.
	if (! Parameters.mustLog()) return;
	PreparedStatement stmt = null;
	try{
            stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_CREATE_LOG, true);
		    if (vo.getEnvId() != null)
		    {
		      stmt.setInt(1, vo.getEnvId().intValue());
		    }
		    else
		    {
		      stmt.setNull(1, java.sql.Types.INTEGER);
		    }
		    if (vo.getCmpId() != null)
		    {
		      stmt.setInt(2, vo.getCmpId().intValue());
		    }
		    else
		    {
		      stmt.setNull(2, java.sql.Types.INTEGER);
		    }
		    if (vo.getFncId() != null)
		    {
		      stmt.setInt(3, vo.getFncId().intValue());
		    }
		    else
		    {
		      stmt.setNull(3, java.sql.Types.INTEGER);
		    }
		    // The audit row records the user passed in, not vo.getRegUser(). For create and update
		    // the two are equal because those methods set regUser first.
		    stmt.setString(4, user);
		    // A null status is logged as 0 instead of NULL. After delete or deleteLogical the
		    // logged value is whatever the object already held, because neither method changes it.
		    if (vo.getRegStatus() != null)
		    {
		      stmt.setInt(5, vo.getRegStatus().intValue());
		    }
		    else
		    {
		      stmt.setInt(5, 0);
		    }
		    // The log timestamp is taken fresh here, so it can be a few milliseconds later than
		    // the regDate that create or update stored on the row.
		    stmt.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
		    stmt.setString(7, operation);
		    stmt.execute();
		} 
		catch (SQLException e) {
			throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
}


/**
 * Parameters 1 to 3 are the new audit values and 4 to 6 are the key ids, so the three ids pick the
 * row and cannot be changed by this statement.
 */
private void update(DBConnection _dbc, CmpFunctionalityVo vo, String user) throws DAOException
{
	PreparedStatement stmt = null;

	try{
            stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_UPDATE, true);
			vo.setRegUser(user);
			stmt.setString(1, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));
            if (vo.getEnvId() != null)
            {
                    stmt.setInt(4, vo.getEnvId().intValue());
            }
            else
            {
                    stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (vo.getCmpId() != null)
            {
                    stmt.setInt(5, vo.getCmpId().intValue());
            }
            else
            {
                    stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (vo.getFncId() != null)
            {
                    stmt.setInt(6, vo.getFncId().intValue());
            }
            else
            {
                    stmt.setNull(6, java.sql.Types.INTEGER);
            }
            stmt.execute();
            insertLog(_dbc, vo, user, "U");
    } 
		catch (SQLException e) {
            throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
    } finally {
            try {
                    if (stmt != null) stmt.close();
            } catch (SQLException e) {
                    throw new DAOException(e);
            }
    }
}

/**
 * A lookup that includes status as well as the three ids. An update, which resets status to 0,
 * runs only when the query returns no row.
 */
private void updateCmp(DBConnection _dbc, CmpFunctionalityVo vo, String user) throws DAOException
{
	PreparedStatement stmt = null;
	ResultSet rs = null;
	try{
            stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null)
            {
                    stmt.setInt(1, vo.getEnvId().intValue());
            }
            else
            {
                    stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCmpId() != null)
            {
                    stmt.setInt(2, vo.getCmpId().intValue());
            }
            else
            {
                    stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getFncId() != null)
            {
                    stmt.setInt(3, vo.getFncId().intValue());
            }
            else
            {
                    stmt.setNull(3, java.sql.Types.INTEGER);
            }
            if (vo.getRegStatus() != null)
            {
                    stmt.setInt(4, vo.getRegStatus().intValue());
            }
            else
            {
                    stmt.setNull(4, java.sql.Types.INTEGER);
            }
            // The result set is not closed here; under JDBC, closing the statement in the finally
            // block also closes it.
            rs = stmt.executeQuery();
            // update only when no row with the same values exists
            if (rs.next())
            {
            }
            else
            {
                update(_dbc, vo, user);
            }
    } 
		catch (SQLException e) {
            throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
    } finally {
            try {
                    if (stmt != null) stmt.close();
            } catch (SQLException e) {
                    throw new DAOException(e);
            }
    }
}

/**
 * Removes the row matched by the three ids. It logs "D" even if no row matched, because execute
 * reports no error for zero affected rows.
 */
private void delete(DBConnection _dbc, CmpFunctionalityVo vo , String user) throws DAOException
{
    PreparedStatement stmt = null;

    try{
    	stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_DELETE, true);
            if (vo.getEnvId() != null)
            {
                    stmt.setInt(1, vo.getEnvId().intValue());
            }
            else
            {
                    stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (vo.getCmpId() != null)
            {
                    stmt.setInt(2, vo.getCmpId().intValue());
            }
            else
            {
                    stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (vo.getFncId() != null)
            {
                    stmt.setInt(3, vo.getFncId().intValue());
            }
            else
            {
                    stmt.setNull(3, java.sql.Types.INTEGER);
            }
            stmt.execute();
            insertLog(_dbc, vo, user, "D");
    } 
		catch (SQLException e) {
            throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
    } finally {
            try {
                    if (stmt != null) stmt.close();
            } catch (SQLException e) {
                    throw new DAOException(e);
            }
    }
}

/**
 * Marks the row inactive with status 1 instead of removing it. save later treats status 1 as
 * needing an update, which brings the row back.
 */
private void deleteLogical(DBConnection _dbc, CmpFunctionalityVo vo,  String user) throws DAOException
{
    PreparedStatement stmt = null;

    try{
    	stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_DELETE_LOGICAL, true);
	        	
            // The audit values are bound directly and not copied into vo, unlike update, so the
            // object still holds its earlier user, status and date after this call.
            stmt.setString(1, user);
            stmt.setInt(2, 1);
            stmt.setTimestamp(3, new java.sql.Timestamp(new java.util.Date().getTime()));
            if (vo.getEnvId() != null)
            {
                    stmt.setInt(4, vo.getEnvId().intValue());
            }
            else
            {
                    stmt.setNull(4, java.sql.Types.INTEGER);
            }
            if (vo.getCmpId() != null)
            {
                    stmt.setInt(5, vo.getCmpId().intValue());
            }
            else
            {
                    stmt.setNull(5, java.sql.Types.INTEGER);
            }
            if (vo.getFncId() != null)
            {
                    stmt.setInt(6, vo.getFncId().intValue());
            }
            else
            {
                    stmt.setNull(6, java.sql.Types.INTEGER);
            }
            stmt.execute();
            // This logs the same "D" code as a physical delete, so the audit table does not tell
            // the two kinds of delete apart.
            insertLog(_dbc, vo, user, "D");
    } 
		catch (SQLException e) {
            throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
    } finally {
            try {
                    if (stmt != null) stmt.close();
            } catch (SQLException e) {
                    throw new DAOException(e);
            }
    }
}


/**
 * Returns null when no row matches the key, and save relies on that to decide on an insert. Only
 * the first row is read. A null id is bound as SQL NULL, and whether that matches depends on how
 * the bundle's SQL compares it.
 */
public CmpFunctionalityVo getCmpFunctionalityVo(DBConnection _dbc, Integer envId,Integer cmpId,Integer fncId) throws DAOException
{
	CmpFunctionalityVo cmpFunctionalityVo= null;
	PreparedStatement stmt = null;
	ResultSet rs = null;
	try{
            stmt = StatementFactory.getStatement(getDBConnection(_dbc), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null)
            {
                    stmt.setInt(1, envId.intValue());
            }
            else
            {
                    stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (cmpId != null)
            {
                    stmt.setInt(2, cmpId.intValue());
            }
            else
            {
                    stmt.setNull(2, java.sql.Types.INTEGER);
            }
            if (fncId != null)
            {
                    stmt.setInt(3, fncId.intValue());
            }
            else
            {
                    stmt.setNull(3, java.sql.Types.INTEGER);
            }
            rs =  stmt.executeQuery();
            if (rs.next())
            {
                    // This row-to-object mapping can be replaced by subclasses, since the method
                    // is protected.
                    cmpFunctionalityVo=createCmpFunctionalityVo(_dbc, rs);
            }
    } 
		catch (SQLException e) {
            throw stmt == null ? new DAOException(e) : new DAOException(e, stmt.toString());
    } finally {
            try {
                    if (stmt != null) stmt.close();
            } catch (SQLException e) {
                    throw new DAOException(e);
            }
    }
    return cmpFunctionalityVo;
}

/**
 * Builds a new object from the current row. Each numeric column is checked with getString first
 * because getInt returns 0 for SQL NULL; the check keeps a NULL column as a null field instead of
 * a zero, e.g. a NULL FNC_ID leaves getFncId() null.
 */
protected CmpFunctionalityVo createCmpFunctionalityVo(DBConnection _dbc, ResultSet rs) throws DAOException, SQLException
{
	CmpFunctionalityVo vo= new CmpFunctionalityVo();
 	if(rs.getString("ENV_ID")!= null ){
	    vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    	} 
 	if(rs.getString("CMP_ID")!= null ){
	    vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
    	} 
 	if(rs.getString("FNC_ID")!= null ){
	    vo.setFncId(new Integer(rs.getInt("FNC_ID")));
    	} 
    // REG_USER and REG_DATE need no null check because getString and getTimestamp already return
    // null for SQL NULL.
    vo.setRegUser(rs.getString("REG_USER"));
 	if(rs.getString("REG_STATUS")!= null ){
	    vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    	} 
	vo.setRegDate(rs.getTimestamp("REG_DATE"));
	return vo;
}

/**
 * Fills an existing object instead of creating one. When a numeric column is NULL the field keeps
 * its previous value rather than being cleared, but REG_USER and REG_DATE are always overwritten,
 * with null when the column is NULL.
 */
protected void createCmpFunctionalityVo(ResultSet rs, CmpFunctionalityVo vo) throws DAOException, SQLException
  {
    if (rs.getString("ENV_ID") != null) {
      vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    }
    if (rs.getString("CMP_ID") != null) {
      vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
    }
    if (rs.getString("FNC_ID") != null) {
      vo.setFncId(new Integer(rs.getInt("FNC_ID")));
    }
    vo.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null) {
      vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    }
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
  }
}
