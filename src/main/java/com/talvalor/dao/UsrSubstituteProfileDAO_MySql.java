/*
 * Reads profile rows for a pool from MySQL through two queries that share one base SQL text,
 * looked up by key once when the class loads. getUsrProfileByPool appends a MySQL-specific tail
 * and always binds five parameters, sending SQL NULL for a missing date.
 * getUsrSubstitutesProfileByPool appends a date condition only for each date that is given, so its
 * parameter count runs from three to five. Both methods bind the logged user id, table name and
 * pool id first, wrap any SQLException in a DAOException that carries the statement text, and
 * close the statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * MySQL implementation of getUsrSubstitutesProfileByPool and getUsrProfileByPool.
 */
public class UsrSubstituteProfileDAO_MySql extends UsrSubstituteProfileDAO {

	/**
	 * Created eagerly at class load; with the constructor private, this is the only instance
	 * getInstance ever hands out.
	 */
	private static final UsrSubstituteProfileDAO_MySql mySqlInstance = new UsrSubstituteProfileDAO_MySql();

	// *** SQL
    private static I18N i18n125 = new I18N( "com.talvalor.dao.UsrSubstituteProfileDAO");
    /**
     * Base query shared by both methods: its first three placeholders take the logged user id,
     * table name and pool id, and it must end so that the appended " and ..." conditions stay
     * valid SQL.
     */
    private static String profileByPoolSql = i18n125.getString("SQL_GET_PROFILE_BY_POOL");
    /**
     * MySQL tail, used only by getUsrProfileByPool; it supplies placeholders 4 and 5 for the from
     * and to dates.
     */
    private static String mySqlProfileByPoolSql = i18n125.getString("SQL_MYSQL_GET_PROFILE_BY_POOL2");

  /**
   * Private Constructor.
   */
  private UsrSubstituteProfileDAO_MySql() {
  }

  /**
   * Get and instance of the DAO
   */
  public static UsrSubstituteProfileDAO getInstance() {
    return mySqlInstance;
  }

  /**
   * Returns the list of Profiles.
   */
@Override
  public Collection<ProfileVo> getUsrProfileByPool (DBConnection conn, String table, Integer poolId, Date fromDate, Date toDate, Integer loggedUserId) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<ProfileVo> usrSubProfileVos = new ArrayList<ProfileVo>();
    try {
      // The single space keeps the end of the base query from running into the start of the tail.
      ps = StatementFactory.getStatement(getDBConnection(conn), profileByPoolSql + " " + mySqlProfileByPoolSql, true);
      // intValue() throws NullPointerException on a null loggedUserId or poolId, so both ids are
      // required.
      ps.setInt(1, loggedUserId.intValue());
      ps.setString(2, table);
      ps.setInt(3, poolId.intValue());
      
      if (fromDate != null) {
    	  //remove the time-information. we are looking only for dates
    	  fromDate = DateUtil.removeTime(fromDate);
          ps.setDate(4, new java.sql.Date(fromDate.getTime()));
      } else{
    	  // Bound even when absent, because the combined query always has exactly five
    	  // placeholders.
    	  ps.setNull(4, Types.DATE);
      }
      // Unlike fromDate, the end date keeps its time of day and is sent as a Timestamp, whereas
      // getUsrSubstitutesProfileByPool truncates it to a plain date.
      if (toDate != null) {
    	  // is the end date is here, we consider the hour part
          ps.setTimestamp(5, new Timestamp(toDate.getTime()));
      } else {
          ps.setNull(5, Types.DATE);
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        ProfileVo usrSubProfileVo = new ProfileVo();
        // prf_id is read as text and parsed; a null or non-numeric value makes Integer.valueOf
        // throw NumberFormatException, which escapes unwrapped.
        usrSubProfileVo.setPrfId(Integer.valueOf(rs.getString("prf_id")));
        usrSubProfileVo.setPrfName(rs.getString("prf_name"));
        usrSubProfileVo.setEntitySyncType(3);
        usrSubProfileVos.add(usrSubProfileVo);
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, String.valueOf(ps));
    } finally {
      try {
        if (ps != null) {
          // Closing the statement also closes the ResultSet it produced, so rs is not closed
          // separately.
          ps.close();
        }
      } catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    // A query with no rows returns an empty list, never null.
    return usrSubProfileVos;
  }

  /**
   * Returns the list of the Substitutes.
   */
@Override
  public Collection<UsrSubstituteProfileVo> getUsrSubstitutesProfileByPool(DBConnection conn, String table, Integer poolId, Date fromDate, Date toDate, Integer loggedUserId) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection con = null;
    Collection<UsrSubstituteProfileVo> usrSubProfileVos = new ArrayList<UsrSubstituteProfileVo>();
    try {
      con = getDBConnection(conn);
      // Starts from the base query alone, without the MySQL tail, and adds one condition for each
      // non-null date.
      String sql = profileByPoolSql;
      if (fromDate != null) {
          sql += " and usp.start_date = ?";
      }
      if (toDate != null) {
          sql += " and usp.end_date <= ?";
      }
      ps = StatementFactory.getStatement(con, sql, true);
      ps.setInt(1, loggedUserId.intValue());
      ps.setString(2, table);
      ps.setInt(3, poolId.intValue());
      // i records whether fromDate used placeholder 4, so toDate lands on 4 or 5: with only toDate
      // set it binds 4, with both set fromDate takes 4 and toDate 5, and with neither the query
      // keeps three placeholders.
      int i = 0;
      if (fromDate != null) {
    	  //remove the time-information. we are looking only for dates
    	  fromDate = DateUtil.removeTime(fromDate);
          ps.setDate(4, new java.sql.Date(fromDate.getTime()));
    	  i++;
      }
      if (toDate != null) {
    	  //remove the time-information, only taking the date
    	  toDate = DateUtil.removeTime(toDate);
          ps.setDate(4+i, new java.sql.Date(toDate.getTime()));
       }

      rs = ps.executeQuery();
      while (rs.next()) {
        // Rows are mapped by the inherited createUsrSubstituteProfileVo, which is given the
        // DBConnection wrapper rather than the raw Connection.
        UsrSubstituteProfileVo usrSubProfileVo = createUsrSubstituteProfileVo(conn, rs);
        usrSubProfileVos.add(usrSubProfileVo);
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, String.valueOf(ps));
    } finally {
      try {
        if (ps != null) {
          ps.close();
        }
      } catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return usrSubProfileVos;
  }

}
