/*
 * Adds folder queries for cubes on top of a generated base DAO: existence checks, listing a cube's
 * folders or a folder's children, and deleting a cube's folders. Every SQL text is looked up by
 * key once when the class loads. Each method takes its connection from the DBConnection wrapper,
 * binds a null id as SQL NULL where it checks for null, wraps any SQLException in a DAOException
 * and closes the statement in finally. Both listing queries map rows through this class's
 * createVwDirectoryVo, so mapping changes made there reach both.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractVwDirectoryDAO;
import com.talvalor.vo.VwDirectoryVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Description: 
 * Extend the auto-generated VwDirectoryDAO
 */


public class VwDirectoryDAO extends AbstractVwDirectoryDAO{
  public static boolean defaultLog = true;
  /**
   * Evaluated once during class initialization with defaultLog as its second argument; changing
   * defaultLog afterwards does not update this value.
   */
  public static boolean logActivity = Configuration.logDAOActivity("VwDirectoryDAO", defaultLog);
  /**
   * Eager singleton; the private constructor below keeps getInstance returning this one object.
   */
  private static final VwDirectoryDAO instance = new VwDirectoryDAO() ;

  private static I18N i18n = new I18N("com.talvalor.dao.VwDirectoryDAO");
  private static String cubeFoldersSql = i18n.getString("SQL_GET_CUBE_FOLDERS");
  private static String existFolderSql = i18n.getString("SQL_EXIST_FOLDER");
  private static String existSisterSql = i18n.getString("SQL_EXIST_SISTER");
  private static String childsSql = i18n.getString("SQL_GET_CHILDS");
  private static String deleteVwDirectoriesSql = i18n.getString("SQL_DELETE_VW_DIRECTORIES");
  
  private VwDirectoryDAO() {}

  public static VwDirectoryDAO getInstance() {
    return instance;
  }

  @Override
public VwDirectoryVo createVwDirectoryVo (DBConnection conn, ResultSet rs) throws DAOException, SQLException {
    // Currently delegates unchanged to the generated mapper; because getCubeFolders and getChilds
    // call this override, it is the single place to adjust how a row becomes a VwDirectoryVo.
    VwDirectoryVo vwDirectoryVo = super.createVwDirectoryVo (conn, rs);
    return vwDirectoryVo;
  }
  
  
  /**
  * Return true if the vwDirectory id exists
  *
  * @return boolean (true if the vwDirectory id exists , else false)
  * @throws: DAOException
  */
  public boolean existFolder(DBConnection conn,Integer id) throws DAOException{
    PreparedStatement ps = null;
    ResultSet rs = null;
    try{
    	// A null id counts as existing without any query being run.
    	if (id==null)
    		return true;
    	
    	ps = StatementFactory.getStatement(getDBConnection(conn),existFolderSql, true);
        ps.setInt(1, id);
      
        rs = ps.executeQuery();
        // Any row at all means the folder exists; its columns are not read. The return still
        // passes through finally, so the statement is closed.
        if (rs.next())
        	return true;
    }catch (SQLException sqle){
      throw new DAOException(sqle, ps.toString());
    } finally {
        try {
          if (ps != null)
            ps.close();
        } catch (SQLException sqle) {
            throw new DAOException(sqle);
        }
    }
    return false;
  }
  
  /**
   * Return true if there is another directory using the same name and location
   *
   * @return boolean (true if such a directory exists, else false)
   * @throws: DAOException
   */
  public boolean existSister(DBConnection conn, VwDirectoryVo vo) throws DAOException{
     PreparedStatement ps = null;
     ResultSet rs = null;
     try{
      ps = StatementFactory.getStatement(getDBConnection(conn),existSisterSql, true);
      // The cube id is bound first, then the parent, then the name, matching the placeholder order
      // of the sister query.
      ps.setInt(1, vo.getCubeId());
      if (vo.getVwDirParent()!=null)  
        ps.setInt(2, vo.getVwDirParent());
      else
        ps.setNull(2, Types.INTEGER);
      ps.setString(3,vo.getVwDirName());
      rs = ps.executeQuery();
      // Only the presence of a row matters, so one match is enough to report a duplicate.
      if (rs.next())
        return true;
	    }catch (SQLException sqle){
	      throw new DAOException(sqle, ps.toString());
	    } finally {
	      try {
	        ps.close();
	      } catch (SQLException sqle) {
	          throw new DAOException(sqle);
	        }
	    }
	    return false;
  }  //end existSister
  
  
  /**
   * Return the directories belonging to a cube
   * 
   * @throws: DAOException
   */
  public Collection<VwDirectoryVo> getCubeFolders(DBConnection conn, Integer cubeId) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<VwDirectoryVo> vwDirectoryVos = new ArrayList<VwDirectoryVo>();
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), cubeFoldersSql, true);
      // A null cube id is bound as SQL NULL rather than rejected.
      if (cubeId!=null)
    	  ps.setInt(1, cubeId);
      else
    	  ps.setNull(1, Types.INTEGER);
      rs = ps.executeQuery();
      while (rs.next()) {
    	  // Each row is mapped through the overridden createVwDirectoryVo; an empty result gives
    	  // an empty list.
    	  VwDirectoryVo vo = createVwDirectoryVo(conn,rs);
    	  vwDirectoryVos.add(vo);
      }
    } catch (SQLException sqle) {
        throw new DAOException(sqle, ps.toString());
    } finally {
      try {
        // close the statement
        ps.close();
      } catch (SQLException sqle) {
          throw new DAOException(sqle);
      }
    }
    return vwDirectoryVos;
  } //end getCubeFolders
  
  
  /**
   * Return the childs of a vwDirectory 
   * 
   * @throws: DAOException
   */
  public Collection<VwDirectoryVo> getChilds(DBConnection conn, Integer vwDirParent) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Collection<VwDirectoryVo> vwDirectoryVos = new ArrayList<VwDirectoryVo>();
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), childsSql , true);
      // A null parent is sent as SQL NULL, letting the query decide what that matches.
      if (vwDirParent!=null)
    	  ps.setInt(1, vwDirParent);
      else
    	  ps.setNull(1, Types.INTEGER);
      rs = ps.executeQuery();
      while (rs.next()) {
    	  // Children are mapped with the same createVwDirectoryVo as getCubeFolders and returned
    	  // in the order the query yields them.
    	  VwDirectoryVo vo = createVwDirectoryVo(conn,rs);
    	  vwDirectoryVos.add(vo);
      }
    } catch (SQLException sqle) {
        throw new DAOException(sqle, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException sqle) {
          throw new DAOException(sqle);
      }
    }
    return vwDirectoryVos;
  } //end getChilds
  
  /**
   * Delete folders belonging to a cube
   * 
   * @throws: DAOException
   */
  public void deleteVwDirectories(DBConnection conn, Integer cubeId) throws DAOException {
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), deleteVwDirectoriesSql, true);
      // A null cube id is bound as SQL NULL instead of skipping the delete.
      if (cubeId!=null)
    	  ps.setInt(1, cubeId);
      else
    	  ps.setNull(1, Types.INTEGER);
      // The result of execute and any update count are not inspected, so deleting zero rows is not
      // reported.
      ps.execute();
    } catch (SQLException sqle) {
        throw new DAOException(sqle, ps.toString());
    } finally {
      try {
        ps.close();
      } catch (SQLException sqle) {
          throw new DAOException(sqle);
      }
    }
  }//end deleteVwDirectories()
}
