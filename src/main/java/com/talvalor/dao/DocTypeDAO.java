package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDocTypeDAO;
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
 * Encapsula el acceso a la BDD para los Tipos de Documento.
 */
public abstract class DocTypeDAO extends AbstractDocTypeDAO {

  private static I18N bundle = new I18N("com.talvalor.dao.DocTypeDAO");
  private static String existDocTypeNameSql = bundle.getString("SQL_EXIST_DOC_TYPE_NAME");
  private static String allDocTypeEnabledSql = bundle.getString("SQL_ALL_DOC_TYPE_ENABLED");
  private static String defaultDocTypeSql = bundle.getString("SQL_DEFAULT_DOC_TYPE");
  private static String allDocTypeSql = bundle.getString("SQL_ALL_DOC_TYPE");
  private static String allDocTypeInIdsPrefixSql = bundle.getString("SQL_ALL_DOC_TYPE_1");
  private static String allDocTypeInIdsSuffixSql = bundle.getString("SQL_ALL_DOC_TYPE_2");

  private static String existDocTypeEnabledSql = bundle.getString("SQL_EXIST_DOC_TYPE_ENABLED");
  private static String imagesDependenciesSql = bundle.getString("SQL_GET_IMAGES_DEPENDENCIES");
  private static String updateImagePathSql = bundle.getString("SQL_UPDATE_IMG_PATH");
  private static String docTypeByNameSql = bundle.getString("SQL_DOC_TYPE_BY_NAME");

  /**
   * Constructor por defecto.
   */
  public DocTypeDAO() {
    super();
  }

  /**
   * Retorna una instancia de la clase que implementa los métodos
   * específicos para el tipo de base de datos.
   * 
   * @return DocTypeDAO instancia concreta
   */
  public static DocTypeDAO getInstance() {
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      return DocTypeDAO_Ora.getInstance();
    } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
      return DocTypeDAO_Pgr.getInstance();
    } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
      return DocTypeDAO_Msq.getInstance();
    } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
      return DocTypeDAO_MySql.getInstance();
    } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
      return DocTypeDAO_DB2.getInstance();
    } else {
      return null;
    }
  }

  /**
   * Retorna la cantidad de los Tipos de Documento de acuerdo con el
   * número inicial y final y los criterios de búsqueda.
   * 
   * <p>
   * Este método se codifica según la conexión utilizada en cada caso.
   * </p>
   * 
   * @param conn
   *          la conexión de base de datos
   * @param from
   *          indica el registro inicial
   * @param to
   *          indica el registro final
   * @param filter
   *          usado para filtrar el resultado por una expresión en SQL
   * @return cantidad de registros
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public abstract Integer getPagedListCount(DBConnection conn, Integer from, Integer to, DocTypeFilterVo filter)
      throws DAOException;

  /**
   * Retorna un listado de todos los Tipos de Documento de acuerdo con el
   * número inicial y final y los criterios de búsqueda.
   * 
   * <p>
   * Este método se codifica según la conexión utilizada en cada caso.
   * </p>
   * 
   * @param conn
   *          la conexión de base de datos
   * @param from
   *          indica el registro inicial
   * @param to
   *          indica el registro final
   * @param filter
   *          usado para filtrar el resultado por una expresión en SQL
   * @return Collection colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public abstract Collection<DocTypeVo> getPagedList(DBConnection conn, Integer from, Integer to,
      DocTypeFilterVo filter) throws DAOException;

  /**
   * Consulta si existe algún Tipo de Documento con igual nombre al
   * especificado.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param name
   *          nombre del Tipo de Documento
   * @param id
   *          identificador del Tipo de Documento
   * @return true si hay algún tipo creado con el mismo nombre, false
   *         en cualquier otro caso
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public boolean existDocType(DBConnection conn, String name, Integer id) throws DAOException {
    PreparedStatement st = null;
    try {
      Connection theConn = getDBConnection(conn);

      String sql = existDocTypeNameSql;
      if (id != null) { // debe ignorar el mismo registro
        sql += " AND doc_type_id_auto <> " + id.intValue();
      }
      st = StatementFactory.getStatement(theConn, sql, true);
      st.setString(1, name);
      ResultSet rs = st.executeQuery();

      return rs.next();
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Retorna un listado de todos los Tipos de Documento habilitados.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param deft
   *          indica que solo el tipo marcado por defecto
   * @return Collection colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public Collection<DocTypeVo> getAllDocTypeEnabled(DBConnection conn, boolean deft) throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, deft ? defaultDocTypeSql : allDocTypeEnabledSql, true);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo dt = createDocTypeVo(conn, rs);
        res.add(dt);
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
   * Retorna un listado de todos los Tipos de Documento (habilitados y
   * deshabilitados).
   * 
   * @param conn
   *          la conexión de base de datos
   * @return Collection colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public Collection<DocTypeVo> getAllDocType(DBConnection conn) throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, allDocTypeSql, true);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo dt = createDocTypeVo(conn, rs);
        res.add(dt);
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
   * Retorna la colección de todos los tipos de documento con id dentro
   * de la lista indicada.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param idsList
   *          la lista de los id indicados
   * @return colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public Collection<DocTypeVo> getDocTypeInIdsList(DBConnection conn, Collection<Integer> idsList)
      throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      if (CollectionUtil.notEmpty(idsList)) {
        Connection theConn = getDBConnection(conn);

        String ids = "";
        for (Integer id : idsList) {
          ids = ("".equals(ids) ? "" : (ids + ",")) + id.toString();
        }
        st = StatementFactory.getStatement(theConn, (allDocTypeInIdsPrefixSql + ids + allDocTypeInIdsSuffixSql), true);
        ResultSet rs = st.executeQuery();
        while (rs.next()) {
          DocTypeVo dt = createDocTypeVo(conn, rs);
          res.add(dt);
        }
      }
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        // sin ids no se crea la sentencia
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return res;
  }

  /**
   * Consulta si existe algún Tipo de Documento con el id especificado y
   * que se encuentre habilitado.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param id
   *          identificador del Tipo de Documento
   * @return true si existe un tipo habilitado con ese id, false
   *         en cualquier otro caso
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public boolean existDocTypeEnabled(DBConnection conn, Integer id) throws DAOException {
    PreparedStatement st = null;
    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, existDocTypeEnabledSql, true);
      st.setInt(1, id);
      ResultSet rs = st.executeQuery();

      return rs.next();
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Ve si hay alguna funcionalidad que tenga el nombre de funcionalidad
   * pasado como parametro.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param functionality
   *          el nombre de la funcionalidad
   * @return true si existe alguna funcionalidad con ese nombre, false
   *         en cualquier otro caso
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public boolean hasFunctionalityWithImage(DBConnection conn, String functionality) throws DAOException {
    PreparedStatement st = null;
    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, imagesDependenciesSql, true);
      st.setString(1, functionality);
      ResultSet rs = st.executeQuery();

      return rs.next();
    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Actualiza el path de la imagen de los tipos de documento que dependen
   * de una funcionalidad.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param functionality
   *          el nombre de la funcionalidad
   * @param newPath
   *          el nuevo path
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public void updateImagePath(DBConnection conn, String functionality, String newPath) throws DAOException {
    PreparedStatement st = null;
    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, updateImagePathSql, true);
      st.setString(1, newPath);
      st.setString(2, functionality);
      st.execute();

    } catch (SQLException e) {
      throw new DAOException(e, st.toString());
    } finally {
      try {
        st.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Método para retornar los tipos de Documento que posean el nombre
   * indicado.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param name
   *          el nombre
   * @return colección de tipos de documentos con el nombre
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public Collection<DocTypeVo> getDocTypeByName(DBConnection conn, String name) throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, docTypeByNameSql, true);
      if (name != null && !name.equals("")) {
        st.setString(1, "%" + name + "%");
      } else {
        st.setString(1, "%"); // Trae todos
      }
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo dt = createDocTypeVo(conn, rs);
        res.add(dt);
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
   * Método para retornar el tipo de Documento que posea el nombre
   * indicado.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param name
   *          el nombre
   * @return el vo con los datos recuperados
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public DocTypeVo getDocTypeVoByName(DBConnection conn, String name) throws DAOException {
    PreparedStatement st = null;
    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, docTypeByNameSql, true);
      st.setString(1, name);

      ResultSet rs = st.executeQuery();
      if (rs.next()) {
        DocTypeVo dt = createDocTypeVo(conn, rs);
        return dt;
      } else {
        return null;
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
  }

  /**
   * Retorna un listado de todos los Tipos de Documento que dependen de la
   * funcionalidad especificada.
   * 
   * @param conn
   *          la conexión de base de datos
   * @param functionality
   *          el nombre de la funcionalidad
   * @return colección de objetos DocTypeVo
   * @throws DAOException
   *           en caso de error con la BDD
   */
  public Collection<DocTypeVo> getImagesDependencies(DBConnection conn, String functionality) throws DAOException {
    PreparedStatement st = null;
    Collection<DocTypeVo> res = new ArrayList<DocTypeVo>();

    try {
      Connection theConn = getDBConnection(conn);
      st = StatementFactory.getStatement(theConn, imagesDependenciesSql, true);
      st.setString(1, functionality);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        DocTypeVo dt = createDocTypeVo(conn, rs);
        res.add(dt);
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
