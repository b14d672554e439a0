/*
 * Reads and deletes dashboard-panel parameter rows and fills in missing ones, through one shared
 * instance whose SQL texts are loaded once from the I18N bundle named after the class. Every
 * method follows the same path: it gets a prepared statement from StatementFactory on the
 * connection resolved by the inherited getDBConnection, binds its arguments by position, executes,
 * maps each row with the inherited createDshPnlParameterVo, and closes the statement in a finally
 * block. Any SQLException raised while the statement runs is rethrown as a DAOException that
 * carries the statement text.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDshPnlParameterDAO;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DshPnlParameterDAO extends AbstractDshPnlParameterDAO 
{
	/**
	 * Must stay above the SQL fields. Static initializers run in textual order, so moving it below
	 * them would leave i18n null when they call getString.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.DshPnlParameterDAO");
	/**
	 * Each SQL text is resolved once at class load. The placeholder order in each bundle entry
	 * must match the setInt/setString order used by the method that runs it.
	 */
	private static String sqlGetParByName = i18n.getString("SQL_GET_PAR_BY_NAME");
	private static String sqlGetParByNameId = i18n.getString("SQL_GET_PAR_BY_NAME_ID");
	private static String sqlGetSectionPosition = i18n.getString("SQL_GET_DSH_PNL_PARAMETERS_SECTION_POSITION");
	private static String sqlGetPar = i18n.getString("SQL_GET_PAR");
	private static String sqlGetByDashPanel = i18n.getString("SQL_GET_DSH_PNL_PARAMETERS_BY_DASH_PANEL");
	private static String sqlDeleteAllByEnvId = i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
	private static String sqlDeleteAllForDshPnl = i18n.getString("SQL_DEL_ALL_DSH_PNL_PAR_FOR_DSH_PNL");
	private static String sqlDeleteAllByDshId = i18n.getString("SQL_DELETE_ALL_BY_DSH_ID");
	private static String sqlDeleteAllByPnlParId = i18n.getString("SQL_DELETE_ALL_BY_PNL_PAR_ID");
	private static String sqlGetMissingParams = i18n.getString("SQL_GET_MISSING_DSH_PNL_PARAMS");	
	
	/**
	 * Eager singleton created at class load. The private constructor below keeps it the only
	 * instance.
	 */
	private static final DshPnlParameterDAO instance = new DshPnlParameterDAO();
	
	private DshPnlParameterDAO()
	{
	
	}
	
	public static DshPnlParameterDAO getInstance()
	{
		return instance;
	}
	
	/**
	 * Looks up one parameter by environment, dashboard, parameter name and panel, bound in that
	 * order at positions 1 to 4. Only the first row is mapped and any further rows are ignored;
	 * null is returned when none match. A null Integer argument throws NullPointerException when
	 * setInt unboxes it.
	 */
	public DshPnlParameterVo getDshPnlParameterByName(DBConnection dbConnection,
													  Integer envId, 
													  Integer dshId, 
													  String parName, 
													  Integer pnlId) throws DAOException 
 	{
 		DshPnlParameterVo dshPnlParameterVo = null;
 		PreparedStatement stm = null;
 		ResultSet rs = null;

 		try 
 		{
 			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlGetParByName, true);
 			stm.setInt(1, envId);
 			stm.setInt(2, dshId);
 			stm.setString(3, parName);
 			stm.setInt(4, pnlId);
 			rs = stm.executeQuery();
 			
 			if (rs.next()) 
 			{
 				dshPnlParameterVo = createDshPnlParameterVo(dbConnection, rs);
 			}
 		}
 		catch (SQLException e) 
 		{
 			// Passing stm.toString() attaches the statement to the error, and the finally block
 			// still closes the statement before the DAOException leaves the method.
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
		
 		return dshPnlParameterVo;
 	}
	
	/**
	 * Same lookup narrowed by pnlParId, which a separate SQL text takes as a fifth parameter. Only
	 * the first row is used, and null is returned when nothing matches.
	 */
	public DshPnlParameterVo getDshPnlParameterByName(DBConnection dbConnection,
														Integer envId, 
														Integer dshId, 
														String parName, 
														Integer pnlId,
														Integer pnlParId) throws DAOException 
	{
		DshPnlParameterVo dshPnlParameterVo = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		try 
		{
		    stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlGetParByNameId, true);
			stm.setInt(1, envId);
			stm.setInt(2, dshId);
			stm.setString(3, parName);
			stm.setInt(4, pnlId);
			stm.setInt(5, pnlParId);
			rs = stm.executeQuery();
			
			if (rs.next()) 
			{
		 		dshPnlParameterVo = createDshPnlParameterVo(dbConnection, rs);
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
		
		return dshPnlParameterVo;
	}
	
	/**
	 * Loads the same rows as getDshPnlParameters, with the same SQL and bind order, but indexes
	 * them in a map. The key joins the PNL_PAR_NAME column with the VO's env id and dsh-pnl id,
	 * separated by underscores: name "color", env 3 and dsh-pnl 7 give "color_3_7".
	 */
	public HashMap<String,DshPnlParameterVo> getDshPnlParametersForHash(DBConnection dbConnection,
															Integer envId, 
						 									Integer dshId, 
						 									Integer pnlId,
						 									Integer dshPnlId) throws DAOException 
 	{
 		PreparedStatement stm = null;		
 		ResultSet rs = null;
 		DshPnlParameterVo dshPnlParameterVo;
 		// Returned empty, never null, when the query yields no rows.
 		HashMap<String,DshPnlParameterVo> pnlPar = new HashMap<String,DshPnlParameterVo>();
 		try 
 		{
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlGetByDashPanel, true);
			stm.setInt(1, envId);
			stm.setInt(2, dshId);
			stm.setInt(3, pnlId);
			stm.setInt(4, dshPnlId);
			rs = stm.executeQuery();
			
			while (rs.next()) 
			{
  				dshPnlParameterVo = createDshPnlParameterVo(dbConnection, rs);
  				// Read from the row itself. When two rows produce the same key, only the later one
  				// stays in the map, because HashMap.put replaces the earlier entry.
  				String pnl_par_name = rs.getString("PNL_PAR_NAME");
  				String key = pnl_par_name + "_" + dshPnlParameterVo.getEnvId() + "_" + dshPnlParameterVo.getDshPnlId();
  				pnlPar.put(key, dshPnlParameterVo);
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
 		
 		return pnlPar;
 	}
	
	 /**
	  * Returns every matching row in result-set order as an ArrayList, which is empty when nothing
	  * matches. envId, dshId, pnlId and dshPnlId bind positions 1 to 4 and must be non-null.
	  */
	 public Collection<DshPnlParameterVo> getDshPnlParameters(DBConnection dbConnection,
			 												 Integer envId, 
			 												 Integer dshId, 
			 												 Integer pnlId,
			 												 Integer dshPnlId) throws DAOException 
	 {
		 PreparedStatement stm = null;		
		 ResultSet rs = null;
		 DshPnlParameterVo dshPnlParameterVo;
		 Collection<DshPnlParameterVo> dshPnlParamsCol = new ArrayList<DshPnlParameterVo>();
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlGetByDashPanel, true);
			 stm.setInt(1, envId);
			 stm.setInt(2, dshId);
			 stm.setInt(3, pnlId);
			 stm.setInt(4, dshPnlId);
			 rs = stm.executeQuery();
					
			 while (rs.next()) 
			 {
				 dshPnlParameterVo = createDshPnlParameterVo(dbConnection, rs);
				 dshPnlParamsCol.add( dshPnlParameterVo );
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
				 
		 return dshPnlParamsCol;
	 }
	
	 /**
	  * Deletes by environment only when envId is non-null. With a null envId the statement is
	  * prepared and closed without executing, so nothing is deleted.
	  */
	 public void deleteByEnvId(DBConnection dbConnection, Integer envId, String updateUser) throws DAOException 
	 {
		 PreparedStatement stm = null;
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlParameterDAO.sqlDeleteAllByEnvId, true);
			 
			 if (envId != null)
			 {			
				stm.setInt(1, envId);
				stm.execute();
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
	 }
	 
	 /**
	  * Deletes rows for an environment and dashboard. A null id is bound as 0 instead of SQL NULL,
	  * so the statement always executes with both positions set.
	  */
	 public void deleteByDshId(DBConnection dbConnection, Integer envId, Integer dshId) throws DAOException 
	 {
		 PreparedStatement stm = null;
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlParameterDAO.sqlDeleteAllByDshId, true);
			 if (envId != null) stm.setInt(1, envId);
			 else stm.setInt(1, 0);
			 if (dshId != null) stm.setInt(2, dshId);			 
			 else stm.setInt(2, 0);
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
	  * Deletes every parameter of one dashboard panel, binding the env, dsh, pnl and dsh-pnl ids
	  * at positions 1 to 4. Each null is replaced by 0, so the delete still runs.
	  */
	 public void deleteAllDshPnlParametersForDshPanel(DBConnection dbConnection, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId) throws DAOException 
	 {
		 PreparedStatement stm = null;
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlParameterDAO.sqlDeleteAllForDshPnl, true);
			 if (envId != null) stm.setInt(1, envId);
			 else stm.setInt(1, 0);
			 
			 if (dshId != null) stm.setInt(2, dshId);			 
			 else stm.setInt(2, 0);
			 
			 if (pnlId != null) stm.setInt(3, pnlId);
			 else stm.setInt(3, 0);
			 
			 if (dshPnlId != null) stm.setInt(4, dshPnlId);
			 else stm.setInt(4, 0);
			 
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
	   * Deletes rows for one panel parameter within an environment and dashboard. Nulls among the
	   * three ids are bound as 0, as in the other delete methods.
	   */
	  public void deleteByPnlParId(DBConnection dbConnection, Integer envId, Integer dshId, Integer pnlParId, String updateUser) throws DAOException 
	  {
		 PreparedStatement stm = null;
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlParameterDAO.sqlDeleteAllByPnlParId, true);
			 if (envId != null) stm.setInt(1, envId);
			 else stm.setInt(1, 0);
			 if (dshId != null) stm.setInt(2, dshId);			 
			 else stm.setInt(2, 0);
			 if (pnlParId != null) stm.setInt(3, pnlParId);			 
			 else stm.setInt(3, 0);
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
	   * Finds the panel parameters that the query reports as missing for this environment and
	   * dashboard, and creates each one through the inherited synchronizeDB, attributing the
	   * change to updateUser. envId and dshId must be non-null.
	   */
	  public void chekcMissingDshPnlParams(DBConnection dbConnection, Integer envId, Integer dshId, String updateUser) throws DAOException 
	  {
		 PreparedStatement stm = null;
		 ResultSet rs = null;
		 try 
		 {
			 stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlParameterDAO.sqlGetMissingParams, true);
			
			 stm.setInt(1, envId);
			 stm.setInt(2, dshId);
			 
			 rs = stm.executeQuery();
			 while (rs.next())
			 {
				//add missing default dsh_pnl_parameters
				DshPnlParameterVo vo = new DshPnlParameterVo();
				vo.setEnvId(envId);
				vo.setDshId(dshId);
				// The ids come from the query's pnl_id, pnl_par_id_auto and dsh_pnl_id_auto
				// columns, so those aliases must exist in the SQL text. The env and dashboard ids
				// come from the arguments.
				vo.setPnlId(rs.getInt("pnl_id"));
				vo.setPnlParId(rs.getInt("pnl_par_id_auto"));
				vo.setDshPnlId(rs.getInt("dsh_pnl_id_auto"));
				// Each VO carries entity sync type 1 into synchronizeDB. Its other fields are left
				// as new DshPnlParameterVo() set them.
				vo.setEntitySyncType(1);
				// Runs once per missing row, while the result set is still open on the same
				// connection.
				super.synchronizeDB(dbConnection, vo, updateUser);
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
	  } 	 
}
