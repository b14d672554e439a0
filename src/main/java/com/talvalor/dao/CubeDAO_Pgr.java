package com.talvalor.dao;

import com.talvalor.vo.CubeVo;
import com.talvalor.vo.filter.CubeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data Access Object oriented to PostgreSQL Database
 * <p>
 * This class implements specific behaviour for PostgreSQL's database
 *
 * @see   com.talvalor.dao.CubeDAO
 */
public class CubeDAO_Pgr extends CubeDAO {

   /**
    * Module instance
    */
   private static CubeDAO_Pgr instance = new CubeDAO_Pgr();


   /**
    * Internationalitation messages
    */
   private static I18N i18n = new I18N("com.talvalor.dao.CubeDAO");

   /**
    * List count string for PgR
    */
   private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");

   /**
    * First part of paged list string for PgR
    */
   private static String pagedListPrefixSql = i18n.getString("SQL_PGR_PAGED_LIST1");

   /**
    * Second part of paged list string for PgR
    */
   private static String pagedListSuffixSql = i18n.getString("SQL_PGR_PAGED_LIST2");

   /**
    * Singleton's static method
    *
    * @return the singleton instance
    */
   public static CubeDAO getInstance() {

      return instance;
   }

   /**
    * Return the list count
    *
    * @param con Database connection io the data base
    * @param startPosition First value of range
    * @param length Length of range
    * @param filter Filter value object
    * @return  List count
    * @throws  DAOException if the operation fails
    * @see     com.talvalor.vo.filter.CubeFilterVo
    */
   @Override
   public Integer getPagedListCount (DBConnection con,Integer startPosition,Integer length,CubeFilterVo filter) throws DAOException {

      Integer count = 0;

      PreparedStatement stm = null;

      ResultSet rs;

      try {

         StringBuffer where = new StringBuffer(filter.getSQLFilter());

         if (where.length() > 0)
            where.insert(0, " AND ");

         /**
          * Potential object relations can be joined
          */
         String sql = pagedListCountSql + where.toString();

         stm = StatementFactory.getStatement(getDBConnection(con), sql, true);

         rs = stm.executeQuery();
         if (rs.next())
            count = rs.getInt(1);

      } catch(SQLException e) {

         throw new DAOException(e, String.valueOf(stm));

      } finally {

         try {
            if (stm != null)
               stm.close();
         } catch (SQLException e) {
            throw new DAOException(e);
         }
      }

      return count;
   }

   /**
    * Return a list of objects for a range of values
    *
    * @param con Database connection io the data base
    * @param startPosition First value of range
    * @param length Length of range
    * @param filter Filter value object
    * @return  List of objects
    * @throws  DAOException if the operation fails
    * @see     com.talvalor.vo.filter.CubeFilterVo
    */
   @Override
   public Collection<CubeVo> getPagedList (DBConnection con,Integer startPosition,Integer length,CubeFilterVo filter) throws DAOException {

      Collection<CubeVo> list = new ArrayList<CubeVo>();

      PreparedStatement stm = null;

      ResultSet rs;

      try {

         StringBuffer where = new StringBuffer(filter.getSQLFilter());

         if (where.length() > 0) {
            where.insert(0, " AND ");
         }

         String order = filter.getSQLOrder();

         if (order.length() > 0) {
             order = " ORDER BY " + order;
         }

         /**
          * Potential object relation can be joined
          */
         String sql = pagedListPrefixSql + where.toString() + " " + order + " " + pagedListSuffixSql;

         stm = StatementFactory.getStatement(getDBConnection(con), sql, true);

         stm.setInt(1, length - startPosition + 1);
         stm.setInt(2, startPosition - 1);

         rs = stm.executeQuery();
         while(rs.next()) {
            list.add(createCubeVo(con, rs));
         }

      } catch(SQLException e) {

         throw new DAOException(e, String.valueOf(stm));

      } finally {

         try {
             if (stm != null)
                stm.close();
         } catch (SQLException e) {
             throw new DAOException(e);
         }
      }

      return list;
   }

   /**
    * For every result set column, this method return a String [2] object with name and type.
    *
    * @param con Database connection
    * @param sql SQL string
    * @return Collection of String[2]
    * @throws DAOException if the operation fails
    */
   @Override
   public Collection<String[]> getSQLMetadata(DBConnection con, String sql) throws DAOException {

      Collection<String[]> list = new ArrayList<String[]>();

      PreparedStatement stm = null;

      ResultSet rs;

      try {

         stm = StatementFactory.getStatement(getDBConnection(con), sql, true);

         rs = stm.executeQuery();

         ResultSetMetaData md = rs.getMetaData();
         int nColumn = -1;

         if (md != null) {

            nColumn = md.getColumnCount();

            for (int i = 1; i <= nColumn; i++) {

               String [] info = new String[2];
               info[0] = md.getColumnName(i);
               info[1] = md.getColumnTypeName(i);
               list.add(info);
            }
         }
      } catch(SQLException e) {

         throw new DAOException(e, String.valueOf(stm));

      } finally {

         try {
             if (stm != null)
                stm.close();
         } catch (SQLException e) {
             throw new DAOException(e);
         }
      }

      return list;
   }
}
