/*
 * Builds the PostgreSQL form of the paged queries for shortened URL records. One method counts the
 * rows that match a filter, and the other fetches one range of them as value objects. Both take
 * their SQL text from a resource bundle that is read once at class load. Both add the filter's
 * WHERE text, and the list query also adds its ORDER BY text before its closing fragment.
 */
package com.talvalor.dao;

import com.talvalor.vo.ShortenedUrlsVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ShortenedUrlsDAO_Pgr extends ShortenedUrlsDAO {

  // Singleton
  private final static ShortenedUrlsDAO instance = new ShortenedUrlsDAO_Pgr();


  private static I18N i18n109 = new I18N("com.talvalor.dao.ShortenedUrlsDAO");
  /**
   * The count SQL is this text followed by the WHERE clause alone; the list SQL is put together as
   * fragment one, the WHERE clause, the ORDER BY clause and then fragment two.
   */
  private static String pagedListCountSql = i18n109.getString("SQL_PGR_PAGED_LIST_COUNT");
  private static String pagedListSql1 = i18n109.getString("SQL_PGR_PAGED_LIST1");
  private static String pagedListSql2 = i18n109.getString("SQL_PGR_PAGED_LIST2");

  /**
   * Constructor.
   */
  private ShortenedUrlsDAO_Pgr() {
    super();
  }


  public static ShortenedUrlsDAO getInstance() {
    return instance;
  }


  @Override
  public Integer getPagedListCount(DBConnection dbConn, Integer pageIndex, Integer pageSize, 
                                   UrlShortenerFilterVo vo) throws DAOException{
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    int count = 0;
    try {
      // An empty filter adds no WHERE keyword, so every row is counted; pageIndex and pageSize
      // play no part in the count.
      StringBuffer sbWhere = new StringBuffer(vo.getSQLFilter());
      if (sbWhere.length() > 0) {
        sbWhere.insert(0, " WHERE ");
      }
      String sql = pagedListCountSql + sbWhere.toString();
      pstmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt.toString());
    } finally {
      try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
    return count;
  }

  @Override
  public Collection<ShortenedUrlsVo> getPagedList(DBConnection dbConn, Integer pageIndex, Integer pageSize,
                                                      UrlShortenerFilterVo vo) throws DAOException {
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Collection<ShortenedUrlsVo> collVo = new ArrayList<ShortenedUrlsVo>();
    try {
      StringBuffer sbWhere = new StringBuffer(vo.getSQLFilter());
      if (sbWhere.length() > 0) {
        sbWhere.insert(0, " WHERE ");
      }
      String sqlOrder = vo.getSQLOrder();
      // With an empty order text the SQL gets only two padding spaces and no ORDER BY.
      if (sqlOrder.length() > 0) {
        sqlOrder = " ORDER BY " + sqlOrder;
      }
      String sql = pagedListSql1 + sbWhere.toString() + " " + sqlOrder + " " + pagedListSql2;
      pstmt = StatementFactory.getStatement(getDBConnection(dbConn), sql, true);
      //I need to add the offset because databases index from 0
      int offset = pageIndex - 1;
      // pageIndex and pageSize act as the first and last 1-based row numbers, both included. For
      // 11 and 20 this binds 20 - 10 = 10, the number of rows in the range, and then 10 as the
      // offset.
      pstmt.setInt(1, pageSize - offset);
      pstmt.setInt(2, pageIndex - 1);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        // Each row is mapped by the inherited createShortenedUrlsVo, and no matching rows gives an
        // empty list.
        collVo.add(createShortenedUrlsVo(dbConn, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, pstmt.toString());
    } finally {
      try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
    }
    return collVo;
  }
}
