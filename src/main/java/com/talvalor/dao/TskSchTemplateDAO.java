/*
 * Provides lookup, existence checks, removal and listing of task scheduler templates for every
 * database-specific subclass. getInstance selects the subclass singleton from
 * Configuration.DB_IMPLEMENTATION and returns null for an unknown value. Each method takes the
 * JDBC connection from the DBConnection, prepares a bundle-loaded statement and binds its
 * parameters. It closes the statement in finally and turns SQLException into DAOException. Name
 * lookups upper-case the name before binding. Full rows are mapped by the inherited
 * createTskSchTemplateVo, while the combo list uses the lighter createTskSchTemplateVoForCombo
 * defined here.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchTemplateDAO;
import com.talvalor.vo.TskSchTemplateVo;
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
 * Abstract class that contains methods in common to all RDBMSs
 */
 
public abstract class TskSchTemplateDAO extends AbstractTskSchTemplateDAO {

  private static I18N bundle=new I18N("com.talvalor.dao.TskSchTemplateDAO");
  
  protected static final String SQL_GET_ALL_TSK_SCH_TEMPLATES=bundle.getString("SQL_GET_ALL_TSK_SCH_TEMPLATES");
  /**
   * Reads the bundle key SQL_EXIST_TASK_SCHEDULER, so changing the existence query means editing
   * that key.
   */
  protected static final String SQL_EXIST_TSK_SCH_TEMPLATE = bundle.getString("SQL_EXIST_TASK_SCHEDULER");
  protected static final String SQL_GET_TEMPLATE_BY_NAME = bundle.getString("SQL_GET_TEMPLATE_BY_NAME");
  protected static final String SQL_REMOVE_TEMPLATE_BY_ID = bundle.getString("SQL_REMOVE_TEMPLATE_BY_ID");
  protected static final String SQL_GET_TEMPLATE_BY_ID=bundle.getString("SQL_GET_TEMPLATE_BY_ID");
  
  /**
   * Returns the instance of the required type of DAO accordingly to the database implementation
   * @return TskSchTemplateDAO
   */
  public static TskSchTemplateDAO getInstance() {
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchTemplateDAO_Ora.getInstance();
    } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchTemplateDAO_Pgr.getInstance();
    } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchTemplateDAO_Msq.getInstance();
     } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
       return com.talvalor.dao.TskSchTemplateDAO_MySql.getInstance();
     } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
       return com.talvalor.dao.TskSchTemplateDAO_DB2.getInstance();
     }
      // Returns null when the configured value matches none of the five names.
      return null;
  }
 

 public boolean existTskSchTempName(DBConnection dbCon, String name) throws DAOException {
    java.sql.PreparedStatement statement = null;
    java.sql.ResultSet rs = null;

    try {
      Connection conn = getDBConnection(dbCon);
      
		statement = StatementFactory.getStatement(conn,SQL_EXIST_TSK_SCH_TEMPLATE,true);
		// The name is upper-cased before binding, so daily and DAILY bind the same value. A null
		// name throws NullPointerException here, outside the DAOException wrapping.
		statement.setString(1,name.toUpperCase());
	    rs = statement.executeQuery();

      if(rs.next()) {
      	// Returning from inside try still runs the finally block, so the statement is closed.
      	return true;
      }
    } catch(SQLException eSQL) {
      throw new DAOException(eSQL, statement != null ? statement.toString() : SQL_EXIST_TSK_SCH_TEMPLATE);
    } finally {
      try {
        if (statement != null) statement.close();
      } catch(SQLException eSQL2) {
        throw new DAOException(eSQL2);
      }
    }
    // Reached only when the query returns no row.
    return false;
  }


  /**
   * get all templates from task scheduler 
   * @return Collection 
   */
  public java.util.Collection <TskSchTemplateVo>getAllTskSchTemplates(DBConnection dbCon)
    throws DAOException {

    PreparedStatement statement=null;
    ResultSet rs = null;
    Collection<TskSchTemplateVo> col = new ArrayList<TskSchTemplateVo>();
	// No parameters are bound; the query runs exactly as loaded from the bundle.
	String query=SQL_GET_ALL_TSK_SCH_TEMPLATES;

    try {
    	
    	statement = StatementFactory.getStatement(getDBConnection(dbCon),query,true);
	    rs=statement.executeQuery();
      while (rs.next()) {
        // Rows go through the combo builder, so each value object carries only the id and the
        // name.
        col.add(createTskSchTemplateVoForCombo(dbCon, rs));
      }
    } catch(SQLException eSQL) {
      // String.valueOf yields the text null instead of throwing when the statement was never
      // created.
      throw new DAOException(eSQL, String.valueOf(statement));
    }
    finally {
      try {
        if (statement != null) statement.close();
      } catch(SQLException eSQL2) {
        throw new DAOException(eSQL2);
      }
    }
    return col;  
  }
  
  /**
   * Returns the template with the given name (compared in upper case), or null if there is none
   */
      public TskSchTemplateVo getTemplateByName(DBConnection dbCon, String code) throws DAOException {

        java.sql.PreparedStatement statement = null;
        java.sql.ResultSet rs = null;

          try {
            Connection conn = getDBConnection(dbCon);
        	statement = StatementFactory.getStatement(conn,SQL_GET_TEMPLATE_BY_NAME,true);
      		// Upper-cased like the existence check, so both methods compare names the same way.
      		statement.setString(1,code.toUpperCase());
    	    rs = statement.executeQuery();

        if(rs.next()) {
          // Only the first row is used; any further rows for the same upper-cased name are
          // ignored.
          TskSchTemplateVo ct = super.createTskSchTemplateVo(dbCon,rs);
          return ct;
        }
      } catch(SQLException eSQL) {
        throw new DAOException(eSQL, String.valueOf(statement));
      } finally {
        try {
          if (statement != null) statement.close();
        } catch(SQLException eSQL2) {
          throw new DAOException(eSQL2);
        }
      }
      return null;
  }
      
      /**
       * Synchronizes the database with the data contained in a ValueObject.
       * @param vo TskSchTemplateVo ValueObject from where data will be obtained
       */
      public void synchronizeDB(DBConnection dbCon, TskSchTemplateVo vo, String taskData) throws DAOException {
    	  // Passes straight to the parent implementation. Any change made here affects every
    	  // database subclass.
    	  super.synchronizeDB(dbCon, vo, taskData);
      }


/**
* Creates a TskSchTemplateVo object with the ResultSet that comes as a parameter
* @return TskSchTemplateVo  
* @param rs ResultSet from where will be obtained
*/
	public TskSchTemplateVo createTskSchTemplateVoForCombo(DBConnection conn, ResultSet rs) throws DAOException, SQLException{
    TskSchTemplateVo retValue=new TskSchTemplateVo();

	// getInt returns 0 for SQL NULL, so the column is first tested with getString; a null id
	// leaves the field unset instead of 0.
	if(rs.getString("TSK_SCH_TEM_ID_AUTO")!=null)
		retValue.setTskSchTemId(new Integer(rs.getInt("TSK_SCH_TEM_ID_AUTO")));

	// The name is copied as stored, without upper-casing.
	retValue.setTskSchTemName(rs.getString("TSK_SCH_TEM_NAME"));
	return retValue;
}

  /**
   * Deletes by id with execute and does not check the affected row count. A null id throws
   * NullPointerException when it is unboxed.
   */
  public void removeTemplate(DBConnection dbCon, Integer tskSchTemId) throws DAOException {
      PreparedStatement statement = null;
      
      try{
      Connection conn = getDBConnection(dbCon);
      statement = StatementFactory.getStatement (conn,SQL_REMOVE_TEMPLATE_BY_ID,true);      	
      statement.setInt (1,tskSchTemId);
      statement.execute();
    } catch (SQLException eSQL){
      throw new DAOException (eSQL, String.valueOf(statement));
    } finally
     {
    	try {
    		if (statement != null) statement.close();
    	} catch(SQLException eSQL2){
    	   throw new DAOException (eSQL2);
    	}
     }
}
  
/**
 * Returns the first row for the id, or null when none matches.
 */
public TskSchTemplateVo getTskSchTemplateVoById(DBConnection conn, java.lang.Integer tskSchTemplateId) throws DAOException {

    java.sql.PreparedStatement statement = null;
    java.sql.ResultSet rs = null;

    try {
   		statement = StatementFactory.getStatement(getDBConnection(conn),SQL_GET_TEMPLATE_BY_ID,true);
      	statement.setInt(1,tskSchTemplateId.intValue());
    	rs = statement.executeQuery();

        if(rs.next()) {
          TskSchTemplateVo tskSchTemplateVoRet = super.createTskSchTemplateVo(conn,rs);
          return tskSchTemplateVoRet;
        }
      } catch(SQLException eSQL) {
        throw new DAOException(eSQL, String.valueOf(statement));
      } finally {
        try {
          if (statement != null) statement.close();
        } catch(SQLException eSQL2) {
          throw new DAOException(eSQL2);
        }
      }
      return null;
	}

/**
 * Runs the same by-id query as getTskSchTemplateVoById but keeps every row, returning an empty
 * list rather than null when none match.
 */
public Collection <TskSchTemplateVo>getAllTskSchTemplateById(DBConnection conn, java.lang.Integer tskSchTemplateId) throws DAOException {

    java.sql.PreparedStatement statement = null;
    java.sql.ResultSet rs = null;

    Collection<TskSchTemplateVo> col = new ArrayList<TskSchTemplateVo>();

    try {
   		statement = StatementFactory.getStatement(getDBConnection(conn),SQL_GET_TEMPLATE_BY_ID,true);
      	statement.setInt(1,tskSchTemplateId.intValue());
    	rs = statement.executeQuery();

        while(rs.next()) {
          TskSchTemplateVo tskSchTemplateVoRet = super.createTskSchTemplateVo(conn,rs);
          col.add(tskSchTemplateVoRet);
        }
      } catch(SQLException eSQL) {
        throw new DAOException(eSQL, String.valueOf(statement));
      } finally {
        try {
          if (statement != null) statement.close();
        } catch(SQLException eSQL2) {
          throw new DAOException(eSQL2);
        }
      }
      return col;
	}

}
