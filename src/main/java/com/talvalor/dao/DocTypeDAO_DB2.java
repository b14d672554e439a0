/*
 * Serves paged lists of document types for DB2 by splitting the ids into two groups. Ids up to
 * 1000 are read in SQL and then kept only if the filter's label check accepts them. Ids above 1000
 * are filtered and paged wholly in SQL. The count method and the list method both put the first
 * group before the second, so page positions line up across the two groups.
 */
package com.talvalor.dao;

import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Encapsula el acceso a la BDD para los Tipos de Documentos.
 * Implementación para DB2.
 */
public class DocTypeDAO_DB2 extends DocTypeDAO {

  /**
   * The only instance, created when the class loads and returned by getInstance.
   */
  private static final DocTypeDAO_DB2 instance = new DocTypeDAO_DB2();
  private static I18N bundle2 = new I18N("com.talvalor.dao.DocTypeDAO");
  /**
   * These texts come from the same bundle as the parent's queries; the DB2 keys are read through a
   * second I18N object.
   */
  private static String pagedListCountSql = bundle2.getString("SQL_DB2_PAGED_LIST_COUNT");
  private static String pagedListPrefixSql = bundle2.getString("SQL_DB2_PAGED_LIST1");
  private static String pagedListSuffixSql = bundle2.getString("SQL_DB2_PAGED_LIST2");
  private static String pagedListUnpagedSql = bundle2.getString("SQL_DB2_PAGED_LIST");

  /**
   * Constructor privado.
   */
  private DocTypeDAO_DB2() {
    super();
  }

  /**
   * Retorna la única instancia.
   * 
   * @return single instance of DocTypeDAO_DB2
   */
  public static DocTypeDAO getInstance() {
    return instance;
  }

  /**
   * Counts the first group in Java, since its label filter cannot run in SQL, and then adds the
   * SQL count of the second group.
   */
  @Override
  public Integer getPagedListCount(DBConnection conn, Integer from, Integer to, DocTypeFilterVo filter)
      throws DAOException {
    PreparedStatement st = null;
    int count = 0;

    try {
      //Los que tienen label y que se tienen q consultar uno a uno (los vamos a filtrar)
      Collection<DocTypeVo> documentTypes = queryDocTypes(conn, from, to, filter, Boolean.FALSE);
      count = documentTypes.size();

      StringBuffer fltr = new StringBuffer(filter.getSQLFilter());
      if (fltr.length() > 0) {
        fltr.insert(0, " AND ");
      }

      String query = null;

      // The second group uses getSQLFilter() with no argument. The first group uses
      // getSQLFilter(FALSE) plus the label check in Java.
      query = pagedListCountSql + fltr.toString() + " AND doc_type_id_auto > " + 1000;

      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, query, true);
      ResultSet rs = st.executeQuery();

      if (rs.next()) {
        count += rs.getInt(1);
      }

    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return Integer.valueOf(count);
  }

  /**
   * Returns the page from position from to position to, counted from 1, across the first group and
   * then the second.
   */
  @Override
  public Collection<DocTypeVo> getPagedList(DBConnection conn, Integer from, Integer to, DocTypeFilterVo filter)
      throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      // Asks for the whole first group. Passing 1 and Integer.MAX_VALUE gives a row count of
      // MAX_VALUE - 1 + 1 = MAX_VALUE and skips no rows, so the sum does not overflow.
      Collection<DocTypeVo> builtIn = queryDocTypes(conn, Integer.valueOf(1), Integer.valueOf(Integer.MAX_VALUE), filter, Boolean.TRUE);
      int builtInCount = builtIn.size();
      int index = 0;
      for (DocTypeVo vo : builtIn) {
        index++;
        // The first group is paged in memory by its position, counted from 1.
        if (index >= from.intValue() && index <= to.intValue()) {
          res.add(vo);
        }
      }
      // The offset and limit cover only the part of the page past the first group. With 3 such
      // types, from=1 and to=10: offset max(-3,0)=0 and limit 10-max(0,3)=7, so the page holds 3+7
      // rows. With from=11 and to=20: offset 7 and limit 20-max(10,3)=10.
      int userOffset = Math.max(from.intValue() - 1 - builtInCount, 0);
      int userLimit = Math.max(to.intValue() - Math.max(from.intValue() - 1, builtInCount), 0);

      StringBuffer fltr = new StringBuffer(filter.getSQLFilter());
      if (fltr.length() > 0) {
        fltr.insert(0, " AND ");
      }

      String ord = filter.getSQLOrder();
      if (ord.length() > 0) {
        ord = " ORDER BY " + ord;
      }

      String sql = "";

      sql = pagedListPrefixSql + fltr.toString() + " AND doc_type_id_auto > " + 1000 + " " + ord + " "
          + pagedListSuffixSql;

      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, sql, true);
      // The first parameter gets the number of rows and the second the number to skip; the order
      // of the two placeholders in the suffix text decides this binding.
      st.setInt(1, userLimit);
      st.setInt(2, userOffset);

      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo result = createDocTypeVo(conn, rs);
        res.add(result);
      }
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return res;
  }

  /**
   * Consulta los Tipos de Documento con id hasta 1000, conservando solo
   * los que pasan el filtro por label.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param from
   *          indica el registro inicial
   * @param to
   *          indica el registro final
   * @param filter
   *          filtro y orden a aplicar
   * @param usePaging
   *          indica si se pagina la consulta
   * @return colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  private Collection<DocTypeVo> queryDocTypes(DBConnection conn, Integer from, Integer to, DocTypeFilterVo filter,
      Boolean usePaging) throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      // The SQL filter here leaves the label condition aside; it is applied after the query with
      // filterWithLabel.
      StringBuffer fltr = new StringBuffer(filter.getSQLFilter(Boolean.FALSE));
      if (fltr.length() > 0) {
        fltr.insert(0, " AND ");
      }
      String ord = filter.getSQLOrder();
      if (ord.length() > 0) {
        ord = " ORDER BY " + ord;
      }
      String query = null;
      // The suffix carries the two paging placeholders. It is added only in the paged branch; the
      // unpaged query binds no parameters.
      ord = " " + ord + " " + pagedListSuffixSql;
      if (usePaging) {
        query = pagedListPrefixSql + fltr.toString() + " AND doc_type_id_auto <= " + 1000 + ord;
      } else {
        query = pagedListUnpagedSql + fltr.toString() + " AND doc_type_id_auto <= " + 1000;
      }
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, query, true);
      if (usePaging) {
        // Turns the 1-based from and to bounds into a row count and a number of rows to skip. For
        // example, from=5 and to=9 gives 5 rows after skipping 4.
        st.setInt(1, to.intValue() - from.intValue() + 1);
        st.setInt(2, from.intValue() - 1);
      }
      Collection<DocTypeVo> aux = null;

      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo result = createDocTypeVo(conn, rs);
        // Keeps a row when its id is above 1000 or the filter's label check accepts it.
        if (result.getDocTypeId() > 1000 || filter.filterWithLabel(result)) {
          res.add(result);
        }
      }
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return res;
  }

}
