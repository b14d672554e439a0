/*
 * Implements report data access for PostgreSQL. All SQL text comes from a message bundle keyed by
 * the base ReportDAO class; most methods prepare a statement on the caller's connection, bind
 * values from a ReportVo, run it and wrap any SQLException in a DAOException. Paged reads build
 * their SQL by placing the filter's condition and ordering text between prefixes and suffixes read
 * from the bundle. synchronizeDB reads the value object's sync type and runs an insert,
 * compare-and-update, update, physical delete or logical delete, then resets the type. Write paths
 * set the user, status and date on the value object before binding, so afterwards the caller sees
 * what was stored.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ReportDAO_Pgr extends ReportDAO {

	/**
	 * One eagerly created instance is shared; it holds no per-call state, so all work runs on the
	 * connection passed in.
	 */
	private static ReportDAO_Pgr instance = new ReportDAO_Pgr();
	/**
	 * Strings are read from the bundle named after the base ReportDAO class, not this subclass.
	 */
	private static I18N messages = new I18N(ReportDAO.class.getName());

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * The count query is built as prefix, then optional WHERE filter, then suffix.
	 */
	private static String countQueryPrefix = messages.getString("SQL_PGR_PAGED_LIST_COUNT1");
	private static String countQuerySuffix = messages.getString("SQL_PGR_PAGED_LIST_COUNT2");

	/**
	 * The list query is built as prefix, AND-joined filter, ORDER BY and suffix; the resulting
	 * text must hold the two parameters bound in getPagedList, row count first, then rows skipped.
	 */
	private static String pagedListPrefix = messages.getString("SQL_PGR_PAGED_LIST1");
	private static String pagedListSuffix = messages.getString("SQL_PGR_PAGED_LIST2");

   public static ReportDAO getInstance(){
       return instance;
   }

   /*
     * Function returns number of records that match filter.
     */
	@Override
	public Integer getPagedListCount(DBConnection con, Integer from_row,
			Integer to_row, ReportFilterVo f) throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		Integer retval = Integer.valueOf(0);
 
		try {
			// An empty filter leaves the count unrestricted; otherwise the filter gets its own
			// keyword, so a filter of "a=1" becomes " WHERE a=1".
			StringBuffer whereClause = new StringBuffer(f.getSQLFilter());
			if (whereClause.length() > 0) {
				whereClause.insert(0, " WHERE ");
			}
			String sql = countQueryPrefix + whereClause.toString() + countQuerySuffix;
			
			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
			
			rset = pstmt.executeQuery();
			
			// If the query returns no row, the result stays 0.
			if (rset.next())
			{
				retval = rset.getInt(1);
			}
			
		} catch (SQLException sqle) {
			throw new DAOException(sqle,pstmt.toString());
		} finally {
			try {
			    pstmt.close();
			}
			catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		
		return retval;
	}

	/*
	 * Function returns data record number from_row to to_row that match filter.
	 */
	@Override
	public Collection<ReportVo> getPagedList(DBConnection con, Integer from_row,
			Integer to_row, ReportFilterVo f) throws DAOException {

		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		Collection<ReportVo> retval = new ArrayList<ReportVo>();

		try {
			StringBuffer whereClause = new StringBuffer(f.getSQLFilter());
			if (whereClause.length() > 0) {
				// The filter is joined with AND rather than WHERE, unlike the count query, so it
				// extends a condition that the prefix already opens.
				whereClause.insert(0, " AND ");
			}
			
			String orderBy = f.getSQLOrder();
			// With an empty order no ORDER BY is added; the spaces in the concatenation below keep
			// the pieces apart either way.
			if (orderBy.length() > 0)
			{
				orderBy = " ORDER BY " + orderBy; 
			}

			String sql = pagedListPrefix + whereClause.toString() + " " + orderBy + " " + pagedListSuffix;
			
			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
			
			// Rows are numbered from 1 and the range is inclusive: from_row 11 and to_row 20 bind
			// a count of 10 and skip 10 rows.
			pstmt.setInt(1, to_row.intValue() - from_row.intValue() + 1);
			pstmt.setInt(2, from_row.intValue() - 1);
			
			
			rset = pstmt.executeQuery();
			
			while (rset.next())
			{
				// Each row is mapped by createReportVo using the PostgreSQL connection type.
				retval.add(createReportVo(con, rset, ReportVo.DB_CON_TYPE_POSTGRES));
			}
			
		} catch (SQLException sqle) {
			// The statement text is attached to the exception so the failing SQL can be seen.
			throw new DAOException(sqle,pstmt.toString());
		} finally {
			try {
			    pstmt.close();
			}
			catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		
		return retval;
	}

   
    /**
     * For codes 1 to 6 exactly one action runs, since the first chain covers 1 to 4 and the second
     * covers 5 and 6; any other code runs nothing but still resets.
     */
    @Override
    public void synchronizeDB(DBConnection con, ReportVo vo, String userId)
   	throws DAOException {
		
    	// sync types: 1 insert, 2 synchronize, 3 update, 4 update if changed, 5 delete, 6 mark deleted
    	if (vo.getEntitySyncType() == 1) {
    		insertReport(con, vo, userId);
    	} else if (vo.getEntitySyncType() == 2) {
    		syncReport(con, vo, userId);
    	} else if (vo.getEntitySyncType() == 3) {
    		updateReport(con, vo, userId);
       	} else if (vo.getEntitySyncType() == 4) {
    		updateIfChanged(con, vo, userId);
       	}       	
       	if (vo.getEntitySyncType() == 5) {
    		deleteReport(con, vo, userId);
    	} else if (vo.getEntitySyncType() == 6) {
    		markDeleted(con, vo, userId);
    	}
       	// Resetting to 0 marks the value object as handled; this line is skipped when an action
       	// throws, so the pending code survives a failure.
       	vo.setEntitySyncType(0);
    }
   
    private void insertReport(DBConnection con, ReportVo vo, String userId)
	  throws DAOException {
		
		PreparedStatement ps = null;
				
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			
			// A new id is always drawn from the generator and replaces any repId the caller set,
			// so the null branch below runs only if the generator returns null.
			vo.setRepId(ObjectIDGenerator.getObjectId("ReportVo"));
			if (vo.getRepId() != null) {
				ps.setInt(1, vo.getRepId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}	

			if (vo.getEnvId() != null) {
				ps.setInt(2, vo.getEnvId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}	

			if (vo.getFncId() != null) {
				ps.setInt(3, vo.getFncId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}	

			ps.setString(4, vo.getRepName());

			ps.setString(5, vo.getRepTitle());

			if (vo.getRepDesc() != null) {
				ps.setString(6, vo.getRepDesc());
			} else {
				ps.setNull(6, java.sql.Types.CHAR);
			}	

			ps.setBytes(7, vo.getRepData());

			ps.setString(8, vo.getFileName());
			
			if (vo.getDbConId() != null) {
				ps.setInt(9, vo.getDbConId().intValue());
			} else {
				ps.setNull(9, java.sql.Types.INTEGER);
			}	

			if (vo.getQueryName() != null) {
				ps.setString(10, vo.getQueryName());
			} else {
				ps.setNull(10, java.sql.Types.CHAR);
			}	

			// The audit fields are written to the value object before binding, so after the insert
			// it holds the stored user, status 0 and registration time.
			vo.setRegUser(userId);
			ps.setString(11, vo.getRegUser());
			
			vo.setRegStatus(0);
			ps.setInt(12, vo.getRegStatus());

			vo.setRegDate(new Date());
			// The java.util.Date is converted to a JDBC Timestamp, keeping milliseconds.
			ps.setTimestamp(13,  new Timestamp(vo.getRegDate().getTime()));
			
			if (vo.getRepExecutable() != null) {
				ps.setString(14, vo.getRepExecutable());
			} else {
				ps.setNull(14, java.sql.Types.VARCHAR);
			}	

			ps.setString(15, vo.getRepImgPath());

			
			ps.executeUpdate();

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

    private void syncReport(DBConnection con, ReportVo vo, String userId) 
    	throws DAOException {
    	
    	// The existing row is looked up by repId within envId.
    	ReportVo compVo = getReportVo(con, vo.getRepId(), vo.getEnvId());
    	
    	if (compVo == null) {
    		// No row exists, so insertReport runs; it assigns a new generated id, which changes
    		// the value object's repId.
    		insertReport(con, vo, userId);
    	} else {    	
    		// An update runs when any compared field differs, or when the incoming value object
    		// carries status 1; updateReport then resets that status to 0.
    		if (!compVo.isSame(vo) || Integer.valueOf(1).equals(vo.getRegStatus())) { 
    			updateReport(con, vo, userId);
			}
    	}
    }

    private void updateReport(DBConnection con, ReportVo vo, String userId) 
    	throws DAOException {
    	
		PreparedStatement ps = null;
				
		try {
			// This uses the same SQL_UPDATE text as markDeleted; the two differ only in the status
			// bound at position 9.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			
			ps.setBytes(1, vo.getRepData());
			
			ps.setString(2, vo.getRepName());
			
			ps.setString(3, vo.getRepTitle());
			
			ps.setString(4, vo.getRepDesc());
						
			ps.setString(5, vo.getFileName());
			
			// The user is set on the value object here and bound later, at position 8.
			vo.setRegUser(userId);

			if (vo.getDbConId() != null) {
				ps.setInt(6, vo.getDbConId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}	

			if (vo.getQueryName() != null) {
				ps.setString(7, vo.getQueryName());
			} else {
				ps.setNull(7, java.sql.Types.CHAR);
			}	

			ps.setString(8, vo.getRegUser());
			
			// Status 0 is the active state, so an update clears a logical delete made by
			// markDeleted.
			vo.setRegStatus(0);
			ps.setInt(9, vo.getRegStatus());
			
			vo.setRegDate(new Date());
			ps.setTimestamp(10,  new Timestamp(vo.getRegDate().getTime()));
			
			if (vo.getFncId() != null) {
				ps.setInt(11, vo.getFncId().intValue());
			} else {
				ps.setNull(11, java.sql.Types.INTEGER);
			}	

			if (vo.getRepExecutable() != null) {
				ps.setString(12, vo.getRepExecutable());
			} else {
				ps.setNull(12, java.sql.Types.VARCHAR);
			}	

			ps.setString(13, vo.getRepImgPath());
			
			// Environment and report id are bound last, at positions 14 and 15, to identify the
			// row.
			if (vo.getEnvId() != null) {
				ps.setInt(14, vo.getEnvId().intValue());
			} else {
				ps.setNull(14, java.sql.Types.INTEGER);
			}	

			if (vo.getRepId() != null) {	
				ps.setInt(15, vo.getRepId().intValue());
			} else {
				ps.setNull(15, java.sql.Types.INTEGER);
			}	

			ps.execute();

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

    private void updateIfChanged(DBConnection con, ReportVo vo, String userId) 
		throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs 		= null;
				
		try {
			// SQL_UPDATE_CMP runs as a query with the value object's current fields, including its
			// status as given rather than reset.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			
			if (vo.getFncId() != null ) {
				ps.setInt(2, vo.getFncId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			
			if (vo.getRepId() != null) {
				ps.setInt(3, vo.getRepId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}

			ps.setString(4, vo.getRepName());
			
			ps.setString(5, vo.getRepTitle());
			
			ps.setString(6, vo.getRepDesc());
			
			ps.setBytes(7, vo.getRepData());
						
			ps.setString(8, vo.getFileName());

			if (vo.getDbConId() != null) {
				ps.setInt(9, vo.getDbConId().intValue());
			} else {
				ps.setNull(9, java.sql.Types.INTEGER);
			}	

			if (vo.getQueryName() != null) {
				ps.setString(10, vo.getQueryName());
			} else {
				ps.setNull(10, java.sql.Types.CHAR);
			}	

			if (vo.getRegStatus() != null) {
				ps.setInt(11, vo.getRegStatus().intValue());
			} else {
				ps.setNull(11, java.sql.Types.INTEGER);
			}	

			if (vo.getRepExecutable() != null) {
				ps.setString(12, vo.getRepExecutable());
			} else {
				ps.setNull(12, java.sql.Types.VARCHAR);
			}	

			ps.setString(13, vo.getRepImgPath());

			// A returned row means the stored report already matches. An empty result starts the
			// full update, which runs on the same connection while this statement is still open.
			rs = ps.executeQuery();

			//If no results were returned perform update
			if (!rs.next()) {
				updateReport(con, vo, userId);
			}
			

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				// Closing the statement also closes its result set, as JDBC specifies.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}
    }

    private void deleteReport(DBConnection con, ReportVo vo, String userId) 
		throws DAOException {

		PreparedStatement ps = null;
				
		try {
			// The row is removed physically, keyed by environment and then report id; markDeleted,
			// by contrast, keeps the row.
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				ps.setInt(1, vo.getEnvId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}	

			if (vo.getRepId() != null) {
				ps.setInt(2, vo.getRepId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}	

			ps.execute();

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

    private void markDeleted(DBConnection con, ReportVo vo, String userId) 
		throws DAOException {

		PreparedStatement ps = null;
				
		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			
			ps.setBytes(1, vo.getRepData());
			
			ps.setString(2, vo.getRepName());
			
			ps.setString(3, vo.getRepTitle());
			
			ps.setString(4, vo.getRepDesc());
						
			ps.setString(5, vo.getFileName());
			
			if (vo.getDbConId() != null) {
				ps.setInt(6, vo.getDbConId().intValue());
			} else {
				ps.setNull(6, java.sql.Types.INTEGER);
			}	

			if (vo.getQueryName() != null) {
				ps.setString(7, vo.getQueryName());
			} else {
				ps.setNull(7, java.sql.Types.CHAR);
			}	

			vo.setRegUser(userId);
			ps.setString(8, vo.getRegUser());
			
			// Status 1 marks the row as logically deleted; syncReport treats an incoming status 1
			// as a reason to update.
			vo.setRegStatus(1);
			ps.setInt(9, vo.getRegStatus());
			
			vo.setRegDate(new Date());
			ps.setTimestamp(10,  new Timestamp(vo.getRegDate().getTime()));
			
			if (vo.getFncId() != null) {
				ps.setInt(11, vo.getFncId().intValue());
			} else {
				ps.setNull(11, java.sql.Types.INTEGER);
			}	

			if (vo.getRepExecutable() != null) {
				ps.setString(12, vo.getRepExecutable());
			} else {
				ps.setNull(12, java.sql.Types.VARCHAR);
			}	

			ps.setString(13, vo.getRepImgPath());

			if (vo.getEnvId() != null) {
				ps.setInt(14, vo.getEnvId().intValue());
			} else { 
				ps.setNull(14, java.sql.Types.INTEGER);
			}	

			if (vo.getRepId() != null) {
				ps.setInt(15, vo.getRepId().intValue());
			} else {
				ps.setNull(15, java.sql.Types.INTEGER);
			}	

			ps.execute();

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
	 * Returns the first row matching the environment and key, or null when none matches; null
	 * arguments are bound as SQL NULL.
	 */
	@Override
	public ReportVo getReportVo(DBConnection con, Integer primaryKey, Integer environmentId
			) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs 		= null;
		ReportVo retval 	= null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			
			if (environmentId != null) {
				ps.setInt(1, environmentId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}	

			if (primaryKey != null) {
				ps.setInt(2, primaryKey.intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			
			rs = ps.executeQuery();

			if (rs.next()) {
				retval = createReportVo(con, rs, ReportVo.DB_CON_TYPE_POSTGRES);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}

		return retval;	
	}

	@Override
	public ReportVo getReportByRepId(DBConnection con, Integer reportId) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs 		= null;
		ReportVo retval 	= null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_REPORT_BY_REP_ID, true);
			
			// reportId is unboxed for setInt, so a null argument throws NullPointerException,
			// which is not wrapped in DAOException.
			ps.setInt(1, reportId);
			
			rs = ps.executeQuery();

			if (rs.next()) {
				retval = createReportVo(con, rs, ReportVo.DB_CON_TYPE_POSTGRES);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}

		return retval;	
	}

    @Override
    public ReportVo getReportByRepName(DBConnection con, 
    		Integer environmentId, String reportName) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs 		= null;
		ReportVo retval 	= null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_REPORT_BY_REP_NAME, true);
			
			// environmentId is unboxed, so a null argument throws NullPointerException before any
			// query runs.
			ps.setInt(1, environmentId);

			ps.setString(2, reportName);
			
			rs = ps.executeQuery();

			// If the name occurs more than once, only the first returned row is used.
			if (rs.next()) {
				retval = createReportVo(con, rs, ReportVo.DB_CON_TYPE_POSTGRES);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}	
		}

		return retval;	
	}

}
