/*
 * Postgres version of the profile-by-pool lookups. Both methods start from the same base query,
 * read by key once when the class loads; getUsrProfileByPool adds a Postgres tail and always binds
 * five parameters. getUsrSubstitutesProfileByPool appends date conditions only for the dates that
 * are supplied and shifts the end date's placeholder to match. Each method turns a SQLException
 * into a DAOException carrying the statement text, and closes its statement whether or not the
 * query succeeds.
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
 * Postgres implementation of getUsrSubstitutesProfileByPool and getUsrProfileByPool.
 */
public class UsrSubstituteProfileDAO_Pgr extends UsrSubstituteProfileDAO {

  /**
   * Single eagerly built instance returned by getInstance; the private constructor blocks creating
   * others.
   */
  private static final UsrSubstituteProfileDAO_Pgr pgrInstance = new UsrSubstituteProfileDAO_Pgr();


  // *** SQL
  private static I18N i18n127 = new I18N( "com.talvalor.dao.UsrSubstituteProfileDAO");
  /**
   * Shared base text; positions 1 to 3 are the logged user id, table name and pool id, and the
   * substitutes query appends " and ..." clauses directly after it.
   */
  private static String profileByPoolSql = i18n127.getString("SQL_GET_PROFILE_BY_POOL");
  /**
   * Postgres tail holding placeholders 4 and 5; only getUsrProfileByPool appends it.
   */
  private static String pgrProfileByPoolSql = i18n127.getString("SQL_PGR_GET_PROFILE_BY_POOL2");

  /**
   * Private Constructor.
   */
  private UsrSubstituteProfileDAO_Pgr() {
  }

  /**
   * Get and instance of the DAO
   */
  public static UsrSubstituteProfileDAO getInstance() {
    return pgrInstance;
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
      ps = StatementFactory.getStatement(getDBConnection(conn), profileByPoolSql + " " + pgrProfileByPoolSql, true);
      // Unboxing means both loggedUserId and poolId must be non-null.
      ps.setInt(1, loggedUserId.intValue());
      ps.setString(2, table);
      ps.setInt(3, poolId.intValue());

      if (fromDate != null) {
    	  //remove the time-information. we are looking only for dates
    	  fromDate = DateUtil.removeTime(fromDate);
          ps.setDate(4, new java.sql.Date(fromDate.getTime()));
      } else{
    	  // The combined query always expects five parameters, so a missing start date is sent as
    	  // NULL.
    	  ps.setNull(4, Types.DATE);
      }
      // The end date keeps its time portion as a Timestamp here, unlike the date-only start bound.
      if (toDate != null) {
    	  // is the end date is here, we consider the hour part
          ps.setTimestamp(5, new Timestamp(toDate.getTime()));
      } else {
          ps.setNull(5, Types.DATE);
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        ProfileVo usrSubProfileVo = new ProfileVo();
        // prf_id comes back as text and is parsed; null or non-numeric text throws
        // NumberFormatException rather than DAOException.
        usrSubProfileVo.setPrfId(Integer.valueOf(rs.getString("prf_id")));
        usrSubProfileVo.setPrfName(rs.getString("prf_name"));
        // The entity sync type is fixed at 3 for every row.
        usrSubProfileVo.setEntitySyncType(3);
        usrSubProfileVos.add(usrSubProfileVo);
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, String.valueOf(ps));
    } finally {
        try {
            // Closing the statement releases its ResultSet too.
            if (ps != null) ps.close();
          } catch (SQLException sqle) {
              throw new DAOException(sqle);
          }
    }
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
      // Begins with the base query only; each non-null date adds one condition and one
      // placeholder.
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
      // Tracks whether position 4 was used by fromDate: only toDate set gives toDate position 4;
      // both set gives fromDate 4 and toDate 5.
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
        // Each row goes through the inherited createUsrSubstituteProfileVo, passed the
        // DBConnection wrapper.
        UsrSubstituteProfileVo usrSubProfileVo = createUsrSubstituteProfileVo(conn, rs);
        usrSubProfileVos.add(usrSubProfileVo);
      }
    } catch (SQLException sqle) {
      throw new DAOException(sqle, String.valueOf(ps));
    } finally {
        try {
            if (ps != null) ps.close();
          } catch (SQLException sqle) {
              throw new DAOException(sqle);
          }
    }
    // Returns an empty list when nothing matches.
    return usrSubProfileVos;
  }

}
