/*
 * Manages comments on dashboard widgets: it inserts one with a generated id and timestamp, lists
 * them per dashboard and widget, and deletes by id, by panel, or by a filter of environment,
 * dashboard and widget. A single shared instance holds the SQL texts read once from the class's
 * I18N bundle, plus the inherited SQL_DELETE. Each method prepares a statement via
 * StatementFactory on the inherited getDBConnection, binds by position, executes, closes the
 * statement in finally, and rethrows SQLException as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDshWidCommentDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DshWidCommentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DshWidCommentDAO extends AbstractDshWidCommentDAO 
{
	private static I18N i18n = new I18N("com.talvalor.dao.DshWidCommentDAO");
	/**
	 * Base delete text. removeAllComments appends a where clause to it, so the text must end where
	 * a where clause can follow.
	 */
	protected static final String SQL_DELETE_ALL_COMMENTS = i18n.getString("SQL_DELETE_ALL_COMMENTS");
	protected static final String SQL_GET_DSH_WID_COMMENTS = i18n.getString("SQL_GET_DSH_WID_COMMENTS");
	protected static final String SQL_INSERT_DSH_WID_COMMENT = i18n.getString("SQL_INSERT_DSH_WID_COMMENT");
	protected static final String SQL_REMOVE_ALL_DSH_PNL_COMMENTS = i18n.getString("SQL_REMOVE_ALL_DSH_PNL_COMMENTS");
	
	
	private static final DshWidCommentDAO instance = new DshWidCommentDAO();
	
	private DshWidCommentDAO()
	{
		
	}
	
	public static DshWidCommentDAO getInstance()
	{
		return instance;
	}
	
	/** Remove all comments for dsh, pnl
	 *  
	 */
	public boolean removeAllDshPanelComments(DBConnection dbConnection, Integer dshId, Integer pnlId) throws DAOException 
	{
		// The method returns true whenever the delete executes. Failures arrive as DAOException,
		// so the result never reports false.
		PreparedStatement stm = null;
		
		try 
		{
			stm= StatementFactory.getStatement(super.getDBConnection(dbConnection), SQL_REMOVE_ALL_DSH_PNL_COMMENTS, true);
			stm.setInt(1, dshId);
			stm.setInt(2, pnlId);
			stm.execute();
		}
		catch (SQLException e) 
		{
			throw new DAOException(e, stm.toString());
		}
		finally 
		{
			try 
			{
				stm.close();
			}
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
		
		return true;
	}
   
  /**
   * Builds the where clause from whichever ids are given. dshId 5 with widId null yields " where
   * env_id = ? and dsh_id = ?", and dshId null with widId 9 yields " where env_id = ? and wid_id =
   * ?". When both are null, the base text is used with no where clause, so envId does not narrow
   * it.
   */
  public boolean removeAllComments(DBConnection dbConnection, Integer envId, Integer dshId, 
		  				   Integer widId) throws DAOException 
	{
		PreparedStatement stm = null;
		
		try 
		{
			String sqlDeleteComments = SQL_DELETE_ALL_COMMENTS;
			
			if ( ( null != dshId ) || ( null != widId ))
			{
				sqlDeleteComments += " where env_id = ?";
				
				if ( null != dshId )
				{
					sqlDeleteComments += " and dsh_id = ?";
					if (null != widId)
					{
						sqlDeleteComments += " and wid_id = ?";
					}
				}
				else
				{
					if (null != widId)
					{
						sqlDeleteComments += " and wid_id = ?";
					}
				}
			}
				
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlDeleteComments, true);
			// These binding branches mirror the branches that built the SQL, so each value lands
			// on its own placeholder. Changing one set of branches without the other shifts the
			// indexes.
			stm.setInt(1, envId);
			if (null != dshId)
			{
				stm.setInt(2, dshId);
				if (null != widId)
				{
					stm.setInt(3, widId);
				}
			}
			else
			{
				if (null != widId)
				{
					stm.setInt(2,widId);
				}
			}
			stm.execute();
		}
		catch (SQLException e) 
		{
			throw new DAOException(e, stm.toString());
		}
		finally 
		{
			try 
			{
				stm.close();
			}
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
		
		return true;
	}
	
	/**
	 * Deletes a single comment with the inherited SQL_DELETE, binding the id at position 1. The id
	 * must be non-null.
	 */
	public void removeComment(DBConnection dbConnection,Integer dshWidCommentId) throws DAOException 
   	{

		PreparedStatement stm = null;
		try 
		{
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), super.SQL_DELETE, true);
			stm.setInt(1, dshWidCommentId);
			stm.execute();
		}
		catch (SQLException e) 
		{
			throw new DAOException(e, stm.toString());
		}
		finally 
		{
			try 
			{
				stm.close();
			}
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Deletes one comment at a time, each with its own statement. A null collection does nothing,
	 * and a failure stops the loop after the earlier deletes have already executed.
	 */
	public void removeComments(DBConnection dbConnection, Collection<Integer> dshWidCommentIds) throws DAOException 
	{
		if (dshWidCommentIds != null)
		{
			Iterator<Integer> it = dshWidCommentIds.iterator();
			while (it.hasNext()) 
			{
				Integer dshWidCommentId = it.next();
				this.removeComment(dbConnection, dshWidCommentId);
			}
		}
	}
	
	/**
	 * Returns null, not an empty collection, when no comments match, because the list is created
	 * only when the first row arrives. Both ids must be non-null.
	 */
	public Collection<DshWidCommentVo> getDshWidComments(DBConnection dbConnection, Integer dashboardId, Integer widId)
				throws DAOException 
 	{
		PreparedStatement stm = null;
		Collection<DshWidCommentVo> dshWidComments = null;
 		ResultSet rs = null;
 		try {
 			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), SQL_GET_DSH_WID_COMMENTS, true);
 			stm.setInt(1, dashboardId);
 			stm.setInt(2, widId);
 			rs = stm.executeQuery();
			while (rs.next()) 
			{
			  	if (dshWidComments == null)
			  		dshWidComments =  new ArrayList<DshWidCommentVo>();
			  	DshWidCommentVo vo = createDshWidCommentVo(dbConnection,rs);
			  	dshWidComments.add(vo);
			}
 		}
 		catch (SQLException e) 
 		{
 			throw new DAOException(e, stm.toString());
 		}
 		finally 
 		{
 			try 
 			{
 				stm.close();
 			}
 			catch (SQLException e) 
 			{
 				throw new DAOException(e);
 			}
 		}
 		
 		return dshWidComments;
 	}
	
   /**
    * Inserts one comment and returns true. Failures are reported only as DAOException.
    */
   public boolean saveWidgetComment(DBConnection dbConnection, Integer dashboardId, Integer widId, String text, String user)
   throws DAOException 
   	{
		PreparedStatement stm = null;
		try 
		{
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), SQL_INSERT_DSH_WID_COMMENT, true);
			
			// The new id comes from ObjectIDGenerator under the "DshWidCommentVo" key. The stored
			// time is the JVM clock at the moment of saving. Bind order must match SQL_INSERT_DSH_WID_COMMENT: id,
			// dashboard, widget, user, text, time.
			stm.setInt(1, ObjectIDGenerator.getBIObjectId("DshWidCommentVo"));
			stm.setInt(2, dashboardId);
			stm.setInt(3, widId);
			stm.setString(4, user);
			stm.setString(5, text);
			java.sql.Timestamp timestamp = new java.sql.Timestamp((new java.util.Date()).getTime());
			stm.setTimestamp(6, timestamp);
			stm.execute();
		}
		catch (SQLException e) 
		{
			throw new DAOException(e, stm.toString());
		}
		finally 
		{
			try 
			{
				stm.close();
			}
			catch (SQLException e) 
			{
				throw new DAOException(e);
			}
		}
		
		return true;
	}
}
