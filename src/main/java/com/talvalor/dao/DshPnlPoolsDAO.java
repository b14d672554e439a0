/*
 * Reads pool links of dashboard panels and deletes them by panel or by environment, through one
 * shared instance whose SQL texts are loaded once from the class's I18N bundle. Each method
 * prepares a statement via StatementFactory on the inherited getDBConnection, binds Integer
 * arguments by position, executes, closes the statement in finally, and rethrows SQLException as
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDshPnlPoolsDAO;
import com.talvalor.vo.DshPnlPoolsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class DshPnlPoolsDAO extends AbstractDshPnlPoolsDAO 
{
	/**
	 * Created before the SQL fields below are initialized. This works only because constructing it
	 * reads none of them.
	 */
	private static final DshPnlPoolsDAO instance = new DshPnlPoolsDAO();	
	private static I18N i18n = new I18N("com.talvalor.dao.DshPnlPoolsDAO");
	private static String sqlGetPoolsForDshPanel = i18n.getString("SQL_GET_DSH_PNL_POOLS_FOR_DSH_PANEL");
	private static String sqlDeletePoolsForDshPanel = i18n.getString("SQL_DEL_DSH_PNL_POOLS_FOR_DSH_PANEL");
	private static String sqlDeleteByEnvId = i18n.getString("SQL_DEL_BY_ENV_ID");
	
	public static DshPnlPoolsDAO getInstance()
	{
		return instance;
	}
	
	/**
	 * Maps each row with the inherited createDshPnlPoolsVo, then copies the POOL_NAME column onto
	 * it. Returns an empty list when no rows match.
	 */
	public Collection<DshPnlPoolsVo> getDshPnlPoolsForDshPanel(DBConnection dbConnection,
																Integer envId, 
																Integer dshId, 
																Integer pnlId, 
																Integer dshPnlId) throws DAOException 
 	{
 		PreparedStatement stm = null;
 		ResultSet rs = null;
		DshPnlPoolsVo dshPnlPoolsVo = null;
		Collection<DshPnlPoolsVo> poolsColl = new ArrayList<DshPnlPoolsVo>();
		try 
		{
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlGetPoolsForDshPanel, true);
			// The bind order env, dsh, pnl, dsh-pnl must match the SQL text. Each argument is
			// unboxed, so none may be null.
			stm.setInt(1, envId);
			stm.setInt(2, dshId);
			stm.setInt(3, pnlId);
			stm.setInt(4, dshPnlId);
			rs = stm.executeQuery();
		
			while (rs.next()) 
			{
				dshPnlPoolsVo = createDshPnlPoolsVo(dbConnection, rs);
				dshPnlPoolsVo.setPoolName(rs.getString("POOL_NAME"));
				poolsColl.add(dshPnlPoolsVo);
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
		
		return poolsColl;
 	}
	
	/**
	 * Deletes all pool rows of one dashboard panel, using the same four-key bind order as the
	 * query. Unlike the parameter DAO, null ids are not replaced by 0 here.
	 */
	public void removeAllDshPnlPoolsForDshPanel(DBConnection dbConnection,
												Integer envId, 
												Integer dshId, 
												Integer pnlId, 
												Integer dshPnlId) throws DAOException 
	{
		PreparedStatement stm = null;
		try 
		{
			stm= StatementFactory.getStatement(super.getDBConnection(dbConnection), sqlDeletePoolsForDshPanel, true);
			stm.setInt(1, envId);
			stm.setInt(2, dshId);
			stm.setInt(3, pnlId);
			stm.setInt(4, dshPnlId);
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
	 * Deletes every pool row of the environment. envId must be non-null.
	 */
	public void deleteByEnvId(DBConnection dbConnection, Integer envId) throws DAOException 
	{
		PreparedStatement stm = null;
		try 
		{
			stm = StatementFactory.getStatement(super.getDBConnection(dbConnection), DshPnlPoolsDAO.sqlDeleteByEnvId, true);
			stm.setInt(1, envId);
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
}
