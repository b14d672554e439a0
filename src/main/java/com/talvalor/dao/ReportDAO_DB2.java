/*
 * Reads and writes report rows in a DB2 database. Paged lists and counts are assembled from SQL
 * fragments plus the filter's own SQL, while single reports are found by key or name. Writes are
 * driven by a sync type carried on the ReportVo. All SQL text comes from an I18N bundle read once
 * into static fields. Each query or write method gets a statement from StatementFactory on the
 * connection resolved by getDBConnection, binds parameters by position, wraps any SQLException in
 * a DAOException carrying the statement text, and closes the statement in a finally block. Result
 * rows become ReportVo objects through the parent's createReportVo with the DB2 connection type,
 * and the write paths stamp the value object's registration user, status and date before binding
 * them.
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

/**
 * Concrete DB2 variant of ReportDAO, used as a single shared object; getDBConnection and
 * createReportVo come from the parent class.
 */
public class ReportDAO_DB2 extends ReportDAO {

  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
   */
  private static ReportDAO_DB2 instance = new ReportDAO_DB2();

  /**
   * Access method for the instance variable.
   * @return instance
   */
  public static ReportDAO getInstance() {
    // Declared to return the parent type, so callers depend on ReportDAO rather than on this DB2
    // class.
    return instance;
  }

  // Required reference to I18N messages.
  private static I18N messages = new I18N("com.talvalor.dao.ReportDAO");


  // DAO specific internationalized messages
  protected static final String SQL_CREATE =
      messages.getString("SQL_CREATE");

  /**
   * Looked up in getReportVo; its first placeholder takes the environment ID and its second the
   * report ID.
   */
  protected static final String SQL_FINDBYPRIMARYKEY =
      messages.getString("SQL_FINDBYPRIMARYKEY");

  protected static final String SQL_UPDATE =
      messages.getString("SQL_UPDATE");

  /**
   * Read from the SQL_REMOVE key and used by deleteReport for a physical delete with environment
   * ID then report ID.
   */
  protected static final String SQL_DELETE =
      messages.getString("SQL_REMOVE");

  /**
   * Reads the SQL_UPDATE key, so it holds the same text as SQL_UPDATE; markDeleted binds
   * SQL_UPDATE directly.
   */
  protected static final String SQL_DELETE_LOGICAL =
      messages.getString("SQL_UPDATE");
  
  /**
   * Used by updateIfDifferent as a lookup query with thirteen placeholders; a returned row means
   * an identical report already exists.
   */
  protected static final String SQL_UPDATE_CMP =
      messages.getString("SQL_UPDATE_CMP");
  
  protected static final String SQL_CREATE_LOG =
      messages.getString("SQL_CREATE_LOG");

  /**
   * Count query pieces: getPagedListCount puts an optional WHERE clause built from the filter
   * between head and tail.
   */
  private static String sqlPagedCountHead = 
    messages.getString("SQL_DB2_PAGED_LIST_COUNT1");
  
  private static String sqlPagedCountTail = 
    messages.getString("SQL_DB2_PAGED_LIST_COUNT2");
  
  /**
   * List query pieces: the filter is appended with a leading AND, so it extends conditions already
   * in the head, and an optional ORDER BY follows before the tail. The assembled text must have
   * two placeholders, bound in getPagedList as page size then row offset.
   */
  private static String sqlPagedListHead = 
    messages.getString("SQL_DB2_PAGED_LIST1");
  
  private static String sqlPagedListTail = 
    messages.getString("SQL_DB2_PAGED_LIST2");


  /**
   * Method getPagedListCount.
   * Determines the total number of records matching the filter,
   * for the purposes of retrieving the page list for this entity.
   * @param aDBConnection DBConnection
   * @param aStartIndex Integer
   * @param anEndIndex Integer
   * @param filter ReportFilterVo
   * @return theTotalCount Integer
   * @throws DAOException
   */
  @Override
  public Integer getPagedListCount(DBConnection aDBConnection,
          Integer aStartIndex, Integer anEndIndex, ReportFilterVo filter) throws DAOException {
    // The start and end indexes are accepted for symmetry with getPagedList; the count covers all
    // rows matching the filter.
    PreparedStatement aPreparedStatement = null;
    ResultSet aResultSet = null;
    int theTotalCount = 0;

    try {
     // An empty filter adds no clause; a filter such as "X = 1" yields head + " WHERE X = 1 " +
     // tail.
     StringBuffer where = new StringBuffer(filter.getSQLFilter());
      if (where.length() > 0) {
        where.insert(0, " WHERE ");
      }
      String sql = sqlPagedCountHead + where.toString() + " " + sqlPagedCountTail;
      // Obtain a result set to retrieve the list page.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), sql, true);
      aResultSet = aPreparedStatement.executeQuery();

      // Retrieve the total results count obtained for this page list query.
      if (aResultSet.next()) {
        // Only the first column of the first row is read; if the query returns no row the count
        // stays 0.
        theTotalCount = aResultSet.getInt(1);
      }
    } catch (SQLException ex) {
      // The statement text is attached so the failing SQL shows up in the DAOException.
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        // Only the statement is closed here; the result set is left to the statement's close.
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return theTotalCount;
  }


  /**
   * Method getPagedList.
   * This method provides pageable list data access capability.
   *
   * @param aDBConnection DBConnection
   * @param aStartIndex Integer
   * @param anEndIndex Integer
   * @param filter ReportFilterVo
   *
   * @return Collection
   *
   * @throws DAOException
   */
  @Override
  public Collection<ReportVo> getPagedList(DBConnection aDBConnection,
          Integer aStartIndex, Integer anEndIndex, ReportFilterVo filter) throws DAOException {

    PreparedStatement aPreparedStatement = null;
    ResultSet aResultSet = null;

    // Placeholder values only; both are replaced from the arguments before any binding, and a null
    // index throws NullPointerException at intValue.
    int theStartIndex = 1;
    int theEndIndex = 20;

    // Collection to capture ReportVo entities data.
    Collection theReportVoCollection = new ArrayList();

    try {

     // The filter is joined with AND because the list head already carries its own conditions.
     StringBuffer where = new StringBuffer(filter.getSQLFilter());
      if (where.length() > 0) {
        where.insert(0, " AND ");
      }
      // An empty order string adds no ORDER BY, leaving row order to the database.
      String order = filter.getSQLOrder();
      if (order.length() > 0) {
        order = " ORDER BY " + order;
      }
      // Order of pieces matters: head, filter conditions, ORDER BY, then the tail holding the
      // paging placeholders.
      String sql = sqlPagedListHead + where.toString() + " " + order + " " + sqlPagedListTail;
      // Obtain a result set to retrieve the list page.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), sql, true);
      theStartIndex = aStartIndex.intValue();
      theEndIndex = anEndIndex.intValue();
      // Page size and offset of the first row.
      aPreparedStatement.setInt(1, theEndIndex - theStartIndex + 1);
      aPreparedStatement.setInt(2, theStartIndex - 1);
      

      aResultSet = aPreparedStatement.executeQuery();

      // Create a list of ReportVo value objects from query result set.
      while (aResultSet.next()) {
        // Each row becomes one ReportVo, in result order, so the collection keeps the ORDER BY
        // sequence.
        theReportVoCollection.add(super.createReportVo(aDBConnection,
                aResultSet, ReportVo.DB_CON_TYPE_DB2));
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }

    }
    return theReportVoCollection;
  }
  

  

  /**
   * Method synchronizeDB.
   * Based on the entity synchronize type, does entity operation required.
   *
   * @param aDBConnection DBConnection
   * @param aReportVo ReportVo
   * @param aLogUserPid String
   *
   * @throws DAOException
   */
  @Override
  public void synchronizeDB(DBConnection aDBConnection, ReportVo aReportVo, String aLogUserPid) throws DAOException {

    // Sync types 1 to 4 choose insert, insert-or-update, update or update-if-different; any other
    // value skips this chain.
    if (aReportVo.getEntitySyncType() == 1) {
        insertReport(aDBConnection, aReportVo, aLogUserPid);
    } else if (aReportVo.getEntitySyncType() == 2) {
        insertOrUpdate(aDBConnection, aReportVo, aLogUserPid);
    } else if (aReportVo.getEntitySyncType() == 3) {
        updateReport(aDBConnection, aReportVo, aLogUserPid);
    } else if (aReportVo.getEntitySyncType() == 4) {
        updateIfDifferent(aDBConnection, aReportVo, aLogUserPid);
    }
    // physical delete
    if (aReportVo.getEntitySyncType() == 5) {
      deleteReport(aDBConnection, aReportVo, aLogUserPid);
    } else if (aReportVo.getEntitySyncType() == 6) {
      markDeleted(aDBConnection, aReportVo, aLogUserPid);
    }

    // Reset to 0 after any path, even when no type matched; if a write throws, the reset is
    // skipped and the value object keeps its type.
    aReportVo.setEntitySyncType(0);
  }


  /**
   * Method insertReport.
   *
   * @param aDBConnection DBConnection
   * @param aReportVo ReportVo
   * @param aLogUserPid String
   * @throws DAOException
   */
  private void insertReport(DBConnection aDBConnection,
          ReportVo aReportVo, String aLogUserPid) throws DAOException {

    PreparedStatement aPreparedStatement = null;

    try {
      // Create a prepared statement.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), SQL_CREATE, true);
      // Obtain an Report id.
      Integer repId = ObjectIDGenerator.getObjectId("ReportVo");
      aReportVo.setRepId(repId);
      
      // Reads back the just-assigned ID; a null from the generator is bound as SQL NULL.
      if (aReportVo.getRepId() != null) {
        aPreparedStatement.setInt(1, aReportVo.getRepId().intValue());
      } else {
        aPreparedStatement.setNull(1, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getEnvId() != null) {
        aPreparedStatement.setInt(2, aReportVo.getEnvId().intValue());
      } else {
        aPreparedStatement.setNull(2, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getFncId() != null) {
        aPreparedStatement.setInt(3, aReportVo.getFncId().intValue());
      } else {
        aPreparedStatement.setNull(3, java.sql.Types.INTEGER);
      }
      
      // Name and title are bound directly, with no null branch as the optional fields have.
      aPreparedStatement.setString(4, aReportVo.getRepName());
      
      aPreparedStatement.setString(5, aReportVo.getRepTitle());
      
      if (aReportVo.getRepDesc() != null) {
        aPreparedStatement.setString(6, aReportVo.getRepDesc());
      } else {
        // Description and query name are typed CHAR when null, while the executable field below
        // uses VARCHAR.
        aPreparedStatement.setNull(6, java.sql.Types.CHAR);
      }
      
      aPreparedStatement.setBytes(7, aReportVo.getRepData());
      
      aPreparedStatement.setString(8, aReportVo.getFileName());
      
      if (aReportVo.getDbConId() != null) {
        aPreparedStatement.setInt(9, aReportVo.getDbConId().intValue());
      } else {
        aPreparedStatement.setNull(9, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getQueryName() != null) {
        aPreparedStatement.setString(10, aReportVo.getQueryName());
      } else {
        aPreparedStatement.setNull(10, java.sql.Types.CHAR);
      }
      
      // Registration user, status 0 and the current time are written onto the value object before
      // binding, so after the insert it matches the stored row.
      aReportVo.setRegUser(aLogUserPid);
      aPreparedStatement.setString(11, aReportVo.getRegUser());
      aReportVo.setRegStatus(0);
      aPreparedStatement.setInt(12, aReportVo.getRegStatus());
      aReportVo.setRegDate(new java.util.Date());
      aPreparedStatement.setTimestamp(13,
              new
              Timestamp(aReportVo.getRegDate().getTime()));
      
      if (aReportVo.getRepExecutable() != null) {
        aPreparedStatement.setString(14, aReportVo.getRepExecutable());
      } else {
        aPreparedStatement.setNull(14, java.sql.Types.VARCHAR);
      }
      
      aPreparedStatement.setString(15, aReportVo.getRepImgPath());
      
      //Execute query.
      aPreparedStatement.executeUpdate();
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
	 * Method insertOrUpdate.
	 * Inserts the report if it does not exist yet, otherwise updates it
	 * when it differs or is registered as deleted.
	 * 
	 * @param aDBConnection DBConnection
	 * @param aReportVo ReportVo
	 * @param aLogUserPid String
	 * 
	 * @throws DAOException
	 */
	private void insertOrUpdate(DBConnection aDBConnection, ReportVo aReportVo, String aLogUserPid)
	throws DAOException {
		// Looks up the stored row by report ID and environment ID; getReportVo binds them in the
		// reverse order its SQL expects.
		ReportVo theReportVo = getReportVo(aDBConnection, aReportVo
				.getRepId(), aReportVo.getEnvId());
		// No stored row means a fresh insert, which assigns a new generated ID and replaces the
		// one used for the lookup.
		if (theReportVo == null) {
			insertReport(aDBConnection, aReportVo, aLogUserPid);
		} else if (!theReportVo.isSame(aReportVo)
				|| Integer.valueOf(1).equals(aReportVo.getRegStatus())) {
			updateReport(aDBConnection, aReportVo, aLogUserPid);
		}
	}

  /**
   * Method updateReport.
   *
   * @param aDBConnection DBConnection
   * @param aReportVo ReportVo
   * @param aLogUserPid String
   * @throws DAOException
   */
  private void updateReport(DBConnection aDBConnection, ReportVo aReportVo,
          String aLogUserPid) throws DAOException {


    PreparedStatement aPreparedStatement = null;

    try {
      // SQL_UPDATE takes thirteen column values followed by environment ID and report ID as the
      // row key at positions 14 and 15; markDeleted binds the same layout.
      aPreparedStatement =
            StatementFactory.getStatement(
                    this.getDBConnection(aDBConnection), SQL_UPDATE, true);
    
      // Binding order differs from insertReport: report data comes first here and the key columns
      // last.
      aPreparedStatement.setBytes(1, aReportVo.getRepData());
  
      aPreparedStatement.setString(2, aReportVo.getRepName());
  
      aPreparedStatement.setString(3, aReportVo.getRepTitle());
  
      aPreparedStatement.setString(4, aReportVo.getRepDesc());
  
      aPreparedStatement.setString(5, aReportVo.getFileName());
  
      // The logged-in user is set on the value object before being bound at position 8.
      aReportVo.setRegUser(aLogUserPid);
      
      if (aReportVo.getDbConId() != null) {
        aPreparedStatement.setInt(6, aReportVo.getDbConId().intValue());
      } else {
        aPreparedStatement.setNull(6, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getQueryName() != null) {
        aPreparedStatement.setString(7, aReportVo.getQueryName());
      } else {
        aPreparedStatement.setNull(7, java.sql.Types.CHAR);
      }
      
      aPreparedStatement.setString(8, aReportVo.getRegUser());
      
      // Status 0 and a fresh timestamp are written back to the value object so it reflects the
      // updated row.
      aReportVo.setRegStatus(0);
      aPreparedStatement.setInt(9, aReportVo.getRegStatus());
      
      aReportVo.setRegDate(new java.util.Date());
      aPreparedStatement.setTimestamp(10,
              new
              Timestamp(aReportVo.getRegDate().getTime()));
      
      if (aReportVo.getFncId() != null) {
        aPreparedStatement.setInt(11, aReportVo.getFncId().intValue());
      } else {
        aPreparedStatement.setNull(11, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getRepExecutable() != null) {
        aPreparedStatement.setString(12, aReportVo.getRepExecutable());
      } else {
        aPreparedStatement.setNull(12, java.sql.Types.VARCHAR);
      }
      
      aPreparedStatement.setString(13, aReportVo.getRepImgPath());
      
      
      if (aReportVo.getEnvId() != null) {
        aPreparedStatement.setInt(14, aReportVo.getEnvId().intValue());
      } else {
        aPreparedStatement.setNull(14, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getRepId() != null) {
        aPreparedStatement.setInt(15, aReportVo.getRepId().intValue());
      } else {
        aPreparedStatement.setNull(15, java.sql.Types.INTEGER);
      }
      
      //Execute query
      aPreparedStatement.execute();
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
	/**
	 * Method updateIfDifferent.
	 * Updates the report only when no identical row is found.
	 * 
	 * @param aDBConnection
	 *            DBConnection
	 * @param aReportVo
	 *            ReportVo
	 * @param aLogUserPid
	 *            String
	 * @throws DAOException
	 */
	private void updateIfDifferent(DBConnection aDBConnection, ReportVo aReportVo,
			String aLogUserPid) throws DAOException {

		PreparedStatement aPreparedStatement = null;
		ResultSet aResultSet = null;

		try {
			// Looks for a row matching every bound value; the three ID columns come first, unlike
			// the key-last order of SQL_UPDATE.
			aPreparedStatement = StatementFactory.getStatement(this
					.getDBConnection(aDBConnection), SQL_UPDATE_CMP, true);
			if (aReportVo.getEnvId() != null) {
				aPreparedStatement.setInt(1, aReportVo.getEnvId()
						.intValue());
			} else {
				aPreparedStatement.setNull(1, java.sql.Types.INTEGER);
			}

			if (aReportVo.getFncId() != null) {
				aPreparedStatement.setInt(2, aReportVo.getFncId()
						.intValue());
			} else {
				aPreparedStatement.setNull(2, java.sql.Types.INTEGER);
			}

			if (aReportVo.getRepId() != null) {
				aPreparedStatement.setInt(3, aReportVo.getRepId()
						.intValue());
			} else {
				aPreparedStatement.setNull(3, java.sql.Types.INTEGER);
			}

			aPreparedStatement.setString(4, aReportVo.getRepName());

			aPreparedStatement.setString(5, aReportVo.getRepTitle());

			aPreparedStatement.setString(6, aReportVo.getRepDesc());

			aPreparedStatement.setBytes(7, aReportVo.getRepData());

			aPreparedStatement.setString(8, aReportVo.getFileName());

			if (aReportVo.getDbConId() != null) {
				aPreparedStatement.setInt(9, aReportVo.getDbConId()
						.intValue());
			} else {
				aPreparedStatement.setNull(9, java.sql.Types.INTEGER);
			}

			if (aReportVo.getQueryName() != null) {
				aPreparedStatement.setString(10, aReportVo.getQueryName());
			} else {
				aPreparedStatement.setNull(10, java.sql.Types.CHAR);
			}

			// Unlike the write paths, the status is taken from the value object as is, and a null
			// status is bound as SQL NULL.
			if (aReportVo.getRegStatus() != null) {
				aPreparedStatement.setInt(11, aReportVo.getRegStatus()
						.intValue());
			} else {
				aPreparedStatement.setNull(11, java.sql.Types.INTEGER);
			}

			if (aReportVo.getRepExecutable() != null) {
				aPreparedStatement.setString(12, aReportVo.getRepExecutable());
			} else {
				aPreparedStatement.setNull(12, java.sql.Types.VARCHAR);
			}
			
			aPreparedStatement.setString(13, aReportVo.getRepImgPath());

			//execute query
			aResultSet = aPreparedStatement.executeQuery();
			// No matching row means something differs, so updateReport runs on the same connection
			// while this query's statement is still open.
			if (!aResultSet.next()) {
				updateReport(aDBConnection, aReportVo, aLogUserPid);
			}
		} catch (SQLException ex) {
			// Errors from the nested updateReport arrive as DAOException and are not caught here;
			// only this method's own SQLException is wrapped.
			throw new DAOException(ex, aPreparedStatement.toString());
		} finally {
			try {
				aPreparedStatement.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}  
	
	  
  /**
   * Method deleteReport.
   *
   * @param aDBConnection DBConnection
   * @param aReportVo ReportVo
   * @param aLogUserPid String
   * @throws DAOException
   */
  private void deleteReport(DBConnection aDBConnection, ReportVo aReportVo,
          String aLogUserPid) throws DAOException {

    PreparedStatement aPreparedStatement = null;

    try {
      aPreparedStatement =
            StatementFactory.getStatement(
                    this.getDBConnection(aDBConnection), SQL_DELETE, true);
      // Removes the row keyed by environment ID then report ID; the user ID argument is not bound.
      if (aReportVo.getEnvId() != null) {
        aPreparedStatement.setInt(1, aReportVo.getEnvId().intValue());
      } else {
        aPreparedStatement.setNull(1, java.sql.Types.INTEGER);
      }
      if (aReportVo.getRepId() != null) {
        aPreparedStatement.setInt(2, aReportVo.getRepId().intValue());
      } else {
        aPreparedStatement.setNull(2, java.sql.Types.INTEGER);
      }
      //Execute query.
      aPreparedStatement.execute();
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }

  /**
   * Method markDeleted.
   *
   * @param aDBConnection DBConnection
   * @param aReportVo ReportVo
   * @param aLogUserPid String
   * @throws DAOException
   */
  private void markDeleted(DBConnection aDBConnection, ReportVo aReportVo,
          String aLogUserPid) throws DAOException {

    PreparedStatement aPreparedStatement = null;

    try {
      // Reuses SQL_UPDATE with the same fifteen-parameter layout as updateReport, so the row is
      // kept and only flagged.
      aPreparedStatement =
            StatementFactory.getStatement(
                    this.getDBConnection(aDBConnection), SQL_UPDATE, true);
      
      aPreparedStatement.setBytes(1, aReportVo.getRepData());
  
      aPreparedStatement.setString(2, aReportVo.getRepName());
  
      aPreparedStatement.setString(3, aReportVo.getRepTitle());
  
      aPreparedStatement.setString(4, aReportVo.getRepDesc());
  
      aPreparedStatement.setString(5, aReportVo.getFileName());
    
      if (aReportVo.getDbConId() != null) {
        aPreparedStatement.setInt(6, aReportVo.getDbConId().intValue());
      } else {
        aPreparedStatement.setNull(6, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getQueryName() != null) {
        aPreparedStatement.setString(7, aReportVo.getQueryName());
      } else {
        aPreparedStatement.setNull(7, java.sql.Types.CHAR);
      }
    
      // As in updateReport, user and timestamp are stamped on the value object before binding.
      aReportVo.setRegUser(aLogUserPid);
    
      aPreparedStatement.setString(8, aReportVo.getRegUser());
    
      // Status 1 is what insertOrUpdate later treats as a reason to rewrite the row with status 0.
      aReportVo.setRegStatus(1);
      aPreparedStatement.setInt(9, aReportVo.getRegStatus());
    
      aReportVo.setRegDate(new java.util.Date());
      aPreparedStatement.setTimestamp(10,
              new
              Timestamp(aReportVo.getRegDate().getTime()));
    
      if (aReportVo.getFncId() != null) {
        aPreparedStatement.setInt(11, aReportVo.getFncId().intValue());
      } else {
        aPreparedStatement.setNull(11, java.sql.Types.INTEGER);
      }
      
      if (aReportVo.getRepExecutable() != null) {
        aPreparedStatement.setString(12, aReportVo.getRepExecutable());
      } else {
        aPreparedStatement.setNull(12, java.sql.Types.VARCHAR);
      }
      
      aPreparedStatement.setString(13, aReportVo.getRepImgPath());
      
      
      if (aReportVo.getEnvId() != null) {
        aPreparedStatement.setInt(14, aReportVo.getEnvId().intValue());
      } else {
        aPreparedStatement.setNull(14, java.sql.Types.INTEGER);
      }
      if (aReportVo.getRepId() != null) {
        aPreparedStatement.setInt(15, aReportVo.getRepId().intValue());
      } else {
        aPreparedStatement.setNull(15, java.sql.Types.INTEGER);
      }
      
      //Execute query.
      aPreparedStatement.execute();
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * Method getReportVo.
   *
   * @param aDBConnection DBConnection
   * @param aRepId Integer
   * @param aEnvId Integer
   *
   * @return ReportVo
   * @throws DAOException
   */
  @Override
  public ReportVo getReportVo(DBConnection aDBConnection, Integer aRepId,
          Integer aEnvId) throws DAOException {

    ReportVo theReport = null;

    PreparedStatement aPreparedStatement = null;
    ResultSet aResultSet = null;

    try {
      // Parameter order follows the SQL, environment ID first, even though the method takes the
      // report ID first.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), SQL_FINDBYPRIMARYKEY, true);
      if (aEnvId != null) {
        aPreparedStatement.setInt(1, aEnvId.intValue());
      } else {
        aPreparedStatement.setNull(1, java.sql.Types.INTEGER);
      }
      if (aRepId != null) {
        aPreparedStatement.setInt(2, aRepId.intValue());
      } else {
        aPreparedStatement.setNull(2, java.sql.Types.INTEGER);
      }
      aResultSet = aPreparedStatement.executeQuery();

      // Only the first row is used; null is returned when no row matches.
      if (aResultSet.next()) {
        theReport =
                super.createReportVo(aDBConnection,
                aResultSet, ReportVo.DB_CON_TYPE_DB2);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return theReport;
  }
  
  /**
   * Method getReportByRepId.
   *
   * @param aDBConnection DBConnection
   * @param theRepId Integer
   * @return ReportVo, or null if none is found
   * @throws DAOException
   */
  @Override
  public ReportVo getReportByRepId(DBConnection aDBConnection, Integer theRepId) throws DAOException {
    
    PreparedStatement aPreparedStatement = null;
    ResultSet aResultSet = null;
    ReportVo aReport = null;
    try {
      
      // SQL_REPORT_BY_REP_ID is not declared in this class, so it comes from the parent type.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), SQL_REPORT_BY_REP_ID, true);
       
      // The Integer is auto-unboxed, so a null report ID throws NullPointerException before the
      // query runs.
      aPreparedStatement.setInt(1, theRepId);
     
      aResultSet = aPreparedStatement.executeQuery();

      // Only the first matching row is converted; null signals no match.
      if (aResultSet.next()) {
        aReport = super.createReportVo(aDBConnection,
                  aResultSet, ReportVo.DB_CON_TYPE_DB2);
      }
      
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return aReport;    
  }
  
  /**
   * Method getReportByRepName.
   *
   * @param aDBConnection DBConnection
   * @param theRepId Integer
   * @param theRepName String
   * @return ReportVo, or null if none is found
   * @throws DAOException
   */
  @Override
  public ReportVo getReportByRepName(DBConnection aDBConnection, 
      Integer theRepId, String theRepName) throws DAOException {
    
    PreparedStatement aPreparedStatement = null;
    ResultSet aResultSet = null;
    ReportVo aReport = null;
    try {
      
      // Like the lookup by ID, this query's SQL constant is not declared here and comes from the
      // parent type.
      aPreparedStatement =
              StatementFactory.getStatement(
                      this.getDBConnection(aDBConnection), SQL_REPORT_BY_REP_NAME, true);
       
      // Report ID is bound before the name; a null ID fails at unboxing, as in getReportByRepId.
      aPreparedStatement.setInt(1, theRepId);
      aPreparedStatement.setString(2, theRepName);
     
      aResultSet = aPreparedStatement.executeQuery();

      if (aResultSet.next()) {
        // Only the first row is used, so if several rows share the name the database's row order
        // decides which one is returned.
        aReport = super.createReportVo(aDBConnection,
                  aResultSet, ReportVo.DB_CON_TYPE_DB2);
      }
      
    } catch (SQLException ex) {
      throw new DAOException(ex, aPreparedStatement.toString());
    } finally {
      try {
        aPreparedStatement.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return aReport;    
  }

}
