/*
 * Supplies the SQL Server versions of the two pool-based profile lookups, both built on one base
 * query loaded from the resource bundle. getUsrProfileByPool joins that base with a second bundle
 * query and fills all five placeholders, using SQL NULL for an absent date, then builds ProfileVo
 * objects from prf_id and prf_name. getUsrSubstitutesProfileByPool appends a date clause only for
 * each date given and binds with a running position counter. Its rows go through the inherited
 * createUsrSubstituteProfileVo.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrSubstituteProfileDAO;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
*
* <b>UsrSubstituteProfileDAO_Msq</b><br/>
* Data Access Object of the entity UsrSubstituteProfile for the SQL Server database.
*
*/
public class UsrSubstituteProfileDAO_Msq extends UsrSubstituteProfileDAO {

  /**
   * Single instance of Data Access Object for SQL Server.
   */
  private static final UsrSubstituteProfileDAO_Msq instance =
      new UsrSubstituteProfileDAO_Msq();

  /** I18N bundle holding the SQL queries*/
  private static I18N i18n = new I18N("com.talvalor.dao.UsrSubstituteProfileDAO");

  /** SQL query to get substitutes profile by pool */
  private static String getProfileByPoolQuery = i18n.getString("SQL_GET_PROFILE_BY_POOL");

  /** SQL Server specific part of the query to get the profiles affected by the pool */
  private static String profileByPoolQuery2 =
    i18n.getString("SQL_MSQ_GET_PROFILE_BY_POOL2");
  
  /** Creates a new instance of UsrSubstituteProfileDAO_Msq. */
  private UsrSubstituteProfileDAO_Msq(){
  }
  
  /**
   * Gets an instance of the UsrSubstituteProfileDAO_Msq class.
   * @return instance of UsrSubstituteProfileDAO_Msq.
   */
  public static UsrSubstituteProfileDAO getInstance() {
    return instance;
  }

  /**
   * Binding order is logged user id, login, pool id, start date, end date. The login is not
   * lowercased here, and a null loggedUserId or pool throws NullPointerException as it is unboxed.
   */
  @Override
  public Collection<ProfileVo> getUsrProfileByPool(DBConnection DBConn, String userLogin, Integer pool, Date startDate,
      Date endDate, Integer loggedUserId) throws DAOException {
    
    PreparedStatement pst = null;
    ResultSet rs       = null;
    
    Collection<ProfileVo> result = new ArrayList<ProfileVo>();
    
    try {
      // The two texts are joined with a single space. The five bindings below must match the
      // placeholder count and order of the joined statement.
      String sql = getProfileByPoolQuery + " " + profileByPoolQuery2;
      pst = StatementFactory.getStatement(AbstractUsrSubstituteProfileDAO.getDBConnection(DBConn),
          sql, true);
      
      pst.setInt(1, loggedUserId);
      pst.setString(2, userLogin);
      pst.setInt(3, pool.intValue());
      
      // SQL NULL stands in for a missing date so all five placeholders stay bound. The start value
      // passes through DateUtil.removeTime and is sent as java.sql.Date; the end value keeps its
      // milliseconds as a Timestamp.
      if(startDate != null){
        startDate = DateUtil.removeTime(startDate);
        pst.setDate(4, new java.sql.Date(startDate.getTime()));
        
      } else {
        pst.setNull(4, java.sql.Types.DATE);
      }
      if(endDate != null){
        pst.setTimestamp(5, new Timestamp(endDate.getTime()));
      } else {
        pst.setNull(5, java.sql.Types.DATE);
      }
      
      rs = pst.executeQuery();
      
      while (rs.next()) {
        ProfileVo profileVo = new ProfileVo();
        // Parsing prf_id from a string means a NULL or non-numeric value throws
        // NumberFormatException, which escapes the SQLException catch.
        profileVo.setPrfId(Integer.valueOf(rs.getString("prf_id")));
        profileVo.setPrfName(rs.getString("prf_name"));
        profileVo.setEntitySyncType(3);
        
        result.add(profileVo);
      }
      
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(pst));
    } finally {
      try {
        if (pst != null) pst.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return result;
  }
  
  /**
   * Optional filters: each date that is present adds one clause and one binding, while an absent
   * date leaves the query unfiltered on that column.
   */
  @Override
  public Collection<UsrSubstituteProfileVo> getUsrSubstitutesProfileByPool(
      DBConnection DBConn, String userLogin, Integer pool, Date startDate,
      Date endDate, Integer loggedUserId) throws DAOException {
    PreparedStatement pst = null;
    ResultSet rs       = null;
    
    Collection<UsrSubstituteProfileVo> result = new ArrayList<UsrSubstituteProfileVo>();
    String sql = "";
    try {
    	// With both dates null the query stays as loaded, with three placeholders. Each date then
    	// appends an and-clause, start_date equality before end_date less-or-equal.
    	sql = getProfileByPoolQuery;
      
      if(startDate != null){
        sql = sql.concat(" and usp.start_date = ?");
      } 
      if(endDate != null){
        sql = sql.concat(" and usp.end_date <= ?");
      } 
      
      pst = StatementFactory.getStatement(AbstractUsrSubstituteProfileDAO
          .getDBConnection(DBConn), sql, true);
      
      pst.setInt(1, loggedUserId);
      pst.setString(2, userLogin);
      // pos starts after the three fixed parameters and advances per bound date. Example: start
      // only binds at 4; end only also binds at 4; both bind start at 4 and end at 5. This matches
      // the start-then-end order of the appended clauses.
      int pos = 4;
      pst.setInt(3, pool.intValue());
      
      if(startDate != null){
        startDate = DateUtil.removeTime(startDate);
        pst.setDate(pos, new java.sql.Date(startDate.getTime()));
        pos += 1;
      } 
      if(endDate != null){
          endDate = DateUtil.removeTime(endDate);
          pst.setDate(pos, new java.sql.Date(endDate.getTime()));
          pos += 1;
        } 
      
      rs = pst.executeQuery();
      while (rs.next()) {
        result.add(createUsrSubstituteProfileVo(DBConn, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(pst));
    } finally {
      try {
        if (pst != null) pst.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    
    return result;
  }
}
