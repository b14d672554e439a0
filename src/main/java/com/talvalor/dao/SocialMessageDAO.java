/*
 * Builds social message channel views from the database and picks the implementation for the
 * configured database. A static block loads two SQL fragments once at class load. getInstance
 * returns the singleton of the subclass that matches Configuration.DB_IMPLEMENTATION, and
 * subclasses supply the paged and typed queries. getSocialMessagesWithChannel joins the shared
 * fragments around an optional filter, runs the query, and maps each kept row with
 * createSocialMessageChannelVo.
 */
package com.talvalor.dao;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractSocialMessageDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class SocialMessageDAO extends AbstractSocialMessageDAO {

  private static I18N i18n;

  private static String channelsSql1;

  private static String channelsSql2;

  static {
    // Both fragments come from the resource bundle named after this class, so the keys must exist
    // there for the channel query to work.
    String className = "com.talvalor.dao.SocialMessageDAO";
    i18n = new I18N(className);
    channelsSql1 = i18n.getString("SQL_SOCIAL_MESSAGES_CHANNELS_1");
    channelsSql2 = i18n.getString("SQL_SOCIAL_MESSAGES_CHANNELS_2");
  }

  public static SocialMessageDAO getInstance() {
    // The match is exact and case-sensitive against five names; any other value returns null
    // instead of throwing.
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      return SocialMessageDAO_Ora.getInstance();
    }
    if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
      return SocialMessageDAO_Pgr.getInstance();
    }
    if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
      return SocialMessageDAO_Msq.getInstance();
    }
    if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
      return SocialMessageDAO_MySql.getInstance();
    }
    if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
      return SocialMessageDAO_DB2.getInstance();
    }
    return null;
  }

  /**
   * Each database subclass gives its own paged count, paged list and by-type query.
   */
  public abstract Integer getPagedListCount(DBConnection con, Integer startIndex, Integer stopIndex, SocialMessageChannelFilterVo af) throws DAOException;

  public abstract Collection<SocialMessageChannelVo> getPagedList(DBConnection con, Integer startIndex, Integer stopIndex, SocialMessageChannelFilterVo af) throws DAOException;

  public abstract Collection<SocialMessageChannelVo> getSocialMessageWithChannelByType(DBConnection con, SocialMessageChannelFilterVo af) throws DAOException;

  /**
   * Create SocialMessageChannelVo object from resultSet
   *
   * @param rs result set
   * @return SocialMessageChannelVo object
   * @throws java.sql.SQLException
   */
  protected SocialMessageChannelVo createSocialMessageChannelVo(ResultSet rs) throws SQLException {
    // Columns are read by label, so every query that feeds this method must return all seven
    // labels, in any order.
    SocialMessageChannelVo vo = new SocialMessageChannelVo();
    vo.setMessageText(rs.getString("SOC_MES_MESSAGE"));
    vo.setMessageDate(rs.getTimestamp("SOC_MES_DATE"));
    vo.setMessageAuthor(rs.getString("REG_USER"));
    vo.setObjType(rs.getString("SOC_MES_OBJ_TYPE"));
    vo.setObjId(rs.getString("SOC_MES_OBJ_ID"));
    vo.setObjTitle(rs.getString("OBJ_TITLE"));
    vo.setMessageId(rs.getInt("SOC_MES_ID_AUTO"));
    return vo;
  }

  /**
   * Get list of SocialMessage (channels) VO
   *
   * @param con database connection
   * @param af filter for list
   * @return collection of vo objects
   * @throws DAOException if dao fails
   */
  public Collection<SocialMessageChannelVo> getSocialMessagesWithChannel(DBConnection con, SocialMessageChannelFilterVo af) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Collection<SocialMessageChannelVo> c = new ArrayList<>();
    try {
      try {
        StringBuffer sb;
        String sql = channelsSql1;
        // With a null filter or empty filter SQL, no WHERE is added; for example, filter text "A =
        // 1" gives channelsSql1 + " WHERE A = 1" + " " + channelsSql2.
        if (af != null) {
          sb = new StringBuffer(af.getSQLFilter());
          if (sb.length() > 0) {
            sb.insert(0, " WHERE ");
            sql += sb.toString();
          }
        }
        String pagedListCountSql = sql + " " + channelsSql2;
        stmt = StatementFactory.getStatement(getDBConnection(con), pagedListCountSql, true);
        rs = stmt.executeQuery();
        while (rs.next()) {
          // The cutoff is applied in Java after the fetch and is strict, so a row dated exactly at
          // getAfter() is dropped, and every row is still read from the database.
          if (af != null && af.getAfter() != null) {
            if (rs.getTimestamp("SOC_MES_DATE").after(af.getAfter())) {
              c.add(createSocialMessageChannelVo(rs));
            }
          } else {
            c.add(createSocialMessageChannelVo(rs));
          }
        }
      } catch (SQLException t) {
        throw new DAOException(t, stmt.toString());
      }
    } finally {
      try {
        // The close runs on both success and failure, and a close failure is raised as a
        // DAOException that replaces any exception from the query.
        stmt.close();
      } catch (SQLException t) {
        throw new DAOException(t);
      }
    }
    return c;
  }

}
