/*
 * Serves the date-bound tsk_sch_number reads from a single shared object, using SQL fetched at
 * class load from the base class's bundle with keys ending in _MYSQL. getCantToDelete turns the
 * first result row's CANT column into an Integer. getAllTskSchNumberFromBackDate maps every row of
 * the back-date statement with createTskSchNumberVo, and getNTskSchNumberFromBackDate runs that
 * same statement but keeps only the first rows up to a limit. Statements are closed in finally,
 * and SQL errors surface as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.TskSchNumberVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Desciption: This class provide specific MySQL 
 * access to tsk_sch_number table.
 */

public class TskSchNumberDAO_MySql extends TskSchNumberDAO
{
  private static TskSchNumberDAO_MySql instance=new TskSchNumberDAO_MySql();
  /**
   * Declared before the SQL constants because their static initializers call it, and a later
   * declaration would leave it null at that point.
   */
  private static I18N messages = new I18N(TskSchNumberDAO.class.getName());
  
  public static TskSchNumberDAO getInstance() 
  {
    return instance;
  }

  /**
   * One statement backs both back-date methods, so changing its key changes both.
   */
  protected static final String SQL_GET_ALL_PROCESSED_FROM_BACK_DATE=
	messages.getString("SQL_GET_ALL_PROCESSED_FROM_BACK_DATE_MYSQL");


  protected static final String SQL_GET_CANT_TO_DELETE=
	messages.getString("SQL_GET_CANT_TO_DELETE_MYSQL");

  @Override
  public Integer getCantToDelete(DBConnection dbConn, Date date) throws DAOException
  {
    PreparedStatement st = null;

    Connection conn = getDBConnection(dbConn);

    int cant=0;
	
    try 
    {
      st = StatementFactory.getStatement(conn,SQL_GET_CANT_TO_DELETE,true);
      st.setTimestamp(1,new Timestamp(date.getTime()));
	
      ResultSet rs = st.executeQuery();
      // With an empty result, cant keeps its initial 0.
      if (rs.next())
        cant=rs.getInt("CANT");

      return new Integer(cant);

    } 
    catch (SQLException ex) 
    {
      throw new DAOException(ex,st.toString());
    }
    finally
    {
      try
      {
        st.close();
      }
      catch(SQLException ex)
      {
        throw new DAOException(ex);
      }
    }
  }

  @Override
  public Collection<TskSchNumberVo> getAllTskSchNumberFromBackDate(DBConnection dbConn, Date date) throws DAOException
  {
    PreparedStatement st = null;

    Connection conn = getDBConnection(dbConn);

    Collection<TskSchNumberVo> retVal = new ArrayList<TskSchNumberVo>();

    try 
    {
      st = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);
      st.setTimestamp(1,new Timestamp(date.getTime()));
			
      ResultSet rs = st.executeQuery();

      while (rs.next())
        retVal.add(createTskSchNumberVo(null,rs));

      return retVal;

    } 
    catch (SQLException ex) 
    {
      throw new DAOException(ex,st.toString());
    }
    finally
    {
      try
      {
        st.close();
      }
      catch(SQLException ex)
      {
        throw new DAOException(ex);
      }
    }
  }

  @Override
  public Collection<TskSchNumberVo> getNTskSchNumberFromBackDate(DBConnection dbConn, Date date, Integer cant) throws DAOException
  {
    PreparedStatement st = null;

    Connection conn = getDBConnection(dbConn);

    Collection<TskSchNumberVo> retVal = new ArrayList<TskSchNumberVo>();

    try 
    {
      st = StatementFactory.getStatement(conn,SQL_GET_ALL_PROCESSED_FROM_BACK_DATE,true);
      st.setTimestamp(1,new Timestamp(date.getTime()));
		
      ResultSet rs = st.executeQuery();

      // The loop stops at whichever comes first, the end of the rows or cant items. Five rows with
      // cant 10 give five items, and ten rows with cant 4 give four.
      for (int i=0;rs.next() && i<cant; i++)
      {
        retVal.add(createTskSchNumberVo(null,rs));
      }

      return retVal;

    } 
    catch (SQLException ex) 
    {
      throw new DAOException(ex,st.toString());
    }
    finally
    {
      try
      {
        st.close();
      }
      catch(SQLException ex)
      {
        throw new DAOException(ex);
      }
    }
  }
}
