/*
 * Reads, removes and creates per-user parameter rows for dashboard panels through a single shared
 * DAO instance. Each query text is looked up by key in the class's I18N bundle once, when the
 * class loads. Every method follows the same path: it gets a prepared statement from
 * StatementFactory on the connection taken from the DBConnection, binds positional parameters,
 * executes, wraps any SQLException in a DAOException, and closes the statement in finally. Rows
 * become value objects through the inherited createUsrDshPnlParameterVo, and missing defaults are
 * written back through the inherited synchronizeDB.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.dao.gen.AbstractUsrDshPnlParameterDAO;
import com.talvalor.vo.UsrDshPnlParameterVo;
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

/**
 * Custom methods for UsrDshPnlParameterDAO
 * 
 */
public class UsrDshPnlParameterDAO extends AbstractUsrDshPnlParameterDAO
{
	/**
	 * Static initializers run top to bottom, so this bundle must stay above the SQL fields that
	 * read from it; placed below them, it would still be null while they load.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.UsrDshPnlParameterDAO");

	private static String selectByDshPanelSql = i18n.getString("SQL_GET_USR_DSH_PNL_PARAMETER_BY_DSH_PANEL");
	private static String removeParametersSql = i18n.getString("SQL_REMOVE_USR_DSH_PNL_PARAMETERS");
	private static String deleteAllByEnvIdSql=i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
	private static String removeForDshPanelSql=i18n.getString("SQL_REMOVE_USR_DSH_PNL_PARAMETERS_FOR_DSH_PANEL");
	private static String deleteAllByDshIdSql=i18n.getString("SQL_DELETE_ALL_BY_DSH_ID");
	private static String selectByDshPnlIdSql=i18n.getString("SQL_GET_USR_DSH_PNL_PARAMETERS_DSH_PNL_ID_DSH_PNL_PAR_ID");
	private static String selectParametersSql=i18n.getString("SQL_GET_USR_DSH_PNL_PARAMETERS");
	private static String deleteAllByPnlParIdSql=i18n.getString("SQL_DELETE_ALL_BY_PNL_PAR_ID");
	private static String selectMissingParamsSql=i18n.getString("SQL_GET_MISSING_USR_DSH_PNL_PARAMS");
	
	private UsrDshPnlParameterDAO()
	{
	}

	/**
	 * Created after the SQL fields, although the empty constructor reads none of them; the private
	 * constructor leaves this as the only instance.
	 */
	private static final UsrDshPnlParameterDAO instance = new UsrDshPnlParameterDAO();

	/**
	 * Get singleton instance of UsrDshPnlParameterDAO.
	 * 
	 * @return UsrDshPnlParameterDAO
	 */
	public static UsrDshPnlParameterDAO getInstance()
	{
		return instance;
	}

		
	/**
	 * Gets user's panel parameters, for all panels
	 * 
	 *@param cnt DBConnection
	 *@param usrLogin String
	 *@return Collection<UsrDshPnlParameterVo>
	 *@throws DAOException
	 */
	public Collection<UsrDshPnlParameterVo> getUsrDshPnlParameters(DBConnection cnt, String usrLogin) throws DAOException 
	{
		PreparedStatement ps = null;

				
		Collection<UsrDshPnlParameterVo> prms = new ArrayList<UsrDshPnlParameterVo>();

		ResultSet rs = null;
		try
		{
			// Only the login is bound, at position 1, so the rows are not narrowed by environment,
			// dashboard or panel; each row gives one value object in query order, and no rows give
			// an empty list, not null.
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), selectParametersSql, true);

			ps.setString(1, usrLogin);

			for (rs = ps.executeQuery(); rs.next();)
			{
				UsrDshPnlParameterVo prm = createUsrDshPnlParameterVo(cnt, rs);
				prms.add(prm);
			}
		} catch (SQLException e)
		{
			// The statement's toString is passed with the cause as context for the statement that
			// failed.
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				rs = null;
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return prms;
	}

	
	
	/**
	 * Gets user's panel parameters
	 * 
	 *@param cnt DBConnection
	 *@param usrLogin String
	 *@param envId Integer
	 *@param dshId Integer
	 *@param pnlId Integer
	 *@param pnlParId Integer
	 *@return HashMap<String, UsrDshPnlParameterVo>
	 *@throws DAOException
	 */
	public HashMap<String, UsrDshPnlParameterVo> getUsrDshPnlParameters(DBConnection cnt, String usrLogin, Integer envId, Integer dshId, Integer pnlId, Integer pnlParId) throws DAOException 
	{
		PreparedStatement ps = null;

		ResultSet rs = null;
		HashMap<String, UsrDshPnlParameterVo> prms = new HashMap<String, UsrDshPnlParameterVo>();
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), selectByDshPanelSql, true);

			// parNo is incremented after each bind, so the five values land at positions 1 to 5 in
			// the order login, environment, dashboard, panel, panel parameter, and the SQL
			// placeholders must follow that order; setInt unboxes each Integer, so all four ids
			// must be non-null.
			int parNo = 1;

			ps.setString(parNo++, usrLogin);
			ps.setInt(parNo++, envId);
			ps.setInt(parNo++, dshId);
			ps.setInt(parNo++, pnlId);
			ps.setInt(parNo++, pnlParId);

			for (rs = ps.executeQuery(); rs.next();)
			{

				UsrDshPnlParameterVo prm = createUsrDshPnlParameterVo(cnt, rs);
				// PNL_PAR_NAME is read directly from the row because the map key needs the
				// parameter's name.
				String pnlParName=rs.getString("PNL_PAR_NAME");
				// The key joins the parameter name, environment id and dashboard-panel id with
				// "_", so name region, env 3 and dashboard panel 12 are combined in that order;
				// both ids on the value object must be non-null for toString.
				String key = StringUtil.join("_", new Object[] { pnlParName, prm.getEnvId()
						.toString(), prm.getDshPnlId().toString() });
				
				// put replaces any earlier entry with the same key, so when rows share a key only
				// the last one read is kept.
				prms.put(key, prm);
				
			}
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				rs = null;
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return prms;
	}

	
	/**
	 * Removes panels parameters for specific user
	 * 
	 *@param cnt DBConnection
	 *@param usrLogin String
	 *@param envId Integer
	 *@param dshId Integer
	 *@throws DAOException
	 */
	public void removeUsrDshPnlParameters(DBConnection cnt, String usrLogin, Integer envId, Integer dshId) throws DAOException 
	{
		PreparedStatement ps = null;

		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), removeParametersSql, true);

			// Login, environment and dashboard are bound at positions 1 to 3; both ids are
			// unboxed, so they must be non-null, and the number of removed rows is not reported.
			int parNo = 1;

			ps.setString(parNo++, usrLogin);
			ps.setInt(parNo++, envId);
			ps.setInt(parNo++, dshId);

			ps.execute();

		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * @param cnt
	 * @param envId
	 * @param usrLogin
	 * @throws DAOException
	 */
	public void deleteByEnvId(DBConnection cnt, Integer envId, String usrLogin) throws DAOException 
	{
		PreparedStatement ps = null;

		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), deleteAllByEnvIdSql, true);

			// When envId is null, no delete runs, and the method returns normally once the
			// statement is closed; when it is set, only the environment id is bound.
			if(null!=envId)
			{
				ps.setInt(1, envId);
				ps.execute();
			}				
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * @param cnt
	 * @param envId
	 * @param dshId
	 * @throws DAOException
	 */
	public void deleteByDshId(DBConnection cnt, Integer envId, Integer dshId) throws DAOException 
	{
		PreparedStatement ps = null;

		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), deleteAllByDshIdSql, true);

			// Unlike the methods that unbox ids directly, this one binds a null id as 0, so the
			// call does not throw while binding.
			if(null!=envId)
			{
				ps.setInt(1, envId);
			}
			else
			{
				ps.setInt(1, 0);
			}
			if(null!=dshId)
			{
				ps.setInt(2, dshId);
			}
			else
			{
				ps.setInt(2, 0);
			}
					
			ps.execute();						
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Deletes panels parameters for specific template dashboard
	 *  
	 * @param cnt
	 * @param envId
	 * @param dshId
	 * @param pnlId
	 * @param dshPnlId
	 * @throws DAOException
	 */
	public void removeUsrDshPnlParametersForDshPanel(DBConnection cnt, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId) throws DAOException 
	{
		PreparedStatement ps = null;

		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), removeForDshPanelSql, true);

			// The four ids are bound in the order environment, dashboard, panel, dashboard panel,
			// and each null is sent as 0.
			if(null!=envId)
			{
				ps.setInt(1, envId);
			}
			else
			{
				ps.setInt(1, 0);
			}
			if(null!=dshId)
			{
				ps.setInt(2, dshId);
			}
			else
			{
				ps.setInt(2, 0);
			}
			if(null!=pnlId)
			{
				ps.setInt(3, pnlId);
			}
			else
			{
				ps.setInt(3, 0);
			}
			if(null!=dshPnlId)
			{
				ps.setInt(4, dshPnlId);
			}
			else
			{
				ps.setInt(4, 0);
			}
					
			ps.execute();						
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}


	/**
	 * Gets user's panel parameters, for parameter panel or all panels
	 * 
	 *@param cnt DBConnection
	 *@param envId
	 *@param dshId
	 *@param pnlId
	 *@param dshPnlId
	 *@param pnlParId
	 *@return Collection<UsrDshPnlParameterVo>
	 *@throws DAOException
	 */
	public Collection<UsrDshPnlParameterVo> getUsrDshPnlParametersByDshPnl(DBConnection cnt, Integer envId, Integer dshId, Integer pnlId, Integer dshPnlId,Integer pnlParId) throws DAOException 
	{
		PreparedStatement ps = null;

		ResultSet rs = null;
		Collection<UsrDshPnlParameterVo> prms = new ArrayList<UsrDshPnlParameterVo>();
		try
		{

			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), selectByDshPnlIdSql, true);
			// No login is bound here; the five ids at positions 1 to 5 are the only filters, and
			// each must be non-null because setInt unboxes it.
			int parNo = 1;

			ps.setInt(parNo++, envId);
			ps.setInt(parNo++, dshId);
			ps.setInt(parNo++, pnlId);
			ps.setInt(parNo++, dshPnlId);
			ps.setInt(parNo++, pnlParId);

			for (rs = ps.executeQuery(); rs.next();)
			{

				UsrDshPnlParameterVo prm = createUsrDshPnlParameterVo(cnt, rs);
				prms.add(prm);
			}
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				rs = null;
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return prms;
	}
	
	/**
	 * @param cnt
	 * @param envId
	 * @param dshId
	 * @param pnlParId
	 * @param usrLogin
	 * @throws DAOException
	 */
	public void deleteByPnlParId(DBConnection cnt, Integer envId, Integer dshId, Integer pnlParId, String usrLogin) throws DAOException 
	{
		PreparedStatement ps = null;

		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), deleteAllByPnlParIdSql, true);

			// Environment, dashboard and panel-parameter ids are bound at positions 1 to 3, with
			// each null sent as 0.
			if(null!=envId)
			{
				ps.setInt(1, envId);
			}
			else
			{
				ps.setInt(1, 0);
			}
			if(null!=dshId)
			{
				ps.setInt(2, dshId);
			}
			else
			{
				ps.setInt(2, 0);
			}
			if(null!=pnlParId)
			{
				ps.setInt(3, pnlParId);
			}
			else
			{
				ps.setInt(3, 0);
			}
			
			ps.execute();
						
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	 * Creates missing default USR_DSH_PNL_PARAMETER
	 * 
	 *@param cnt DBConnection
	 *@param usrLogin
	 *@param envId
	 *@param dshId
	 *@param syncUser 
	 *@throws DAOException
	 */
	public void chekcMissingUsrDshPnlParams(DBConnection cnt, String usrLogin, Integer envId, Integer dshId,String syncUser) throws DAOException 
	{
		PreparedStatement ps = null;

		ResultSet rs = null;
	
		try
		{
			ps = StatementFactory.getStatement(AbstractUsrDshPnlParameterDAO
					.getDBConnection(cnt), selectMissingParamsSql, true);

			// Login, environment and dashboard are bound at positions 1 to 3 of
			// selectMissingParamsSql, and both ids must be non-null.
			ps.setString(1, usrLogin);
			ps.setInt(2, envId);
			ps.setInt(3, dshId);

			for (rs = ps.executeQuery(); rs.next();)
			{
				// A new value object is built for each row: user, environment and dashboard come
				// from the arguments, and panel, panel parameter and dashboard panel come from the
				// pnl_id, pnl_par_id_auto and dsh_pnl_id columns.
				UsrDshPnlParameterVo u = new UsrDshPnlParameterVo();
				
				u.setUsrLogin(usrLogin);
				u.setEnvId(envId);
				u.setDshId(dshId);
				u.setPnlId(rs.getInt("pnl_id"));
				u.setPnlParId(rs.getInt("pnl_par_id_auto"));
				u.setDshPnlId(rs.getInt("dsh_pnl_id"));
				// The sync type is set to 1 before the object is passed, with syncUser, to the
				// inherited synchronizeDB; each row is written as soon as it is read, while the
				// result set is still open on the same connection.
				u.setEntitySyncType(1);
				super.synchronizeDB(cnt, u, syncUser);
			}
		} catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		} finally
		{
			try
			{
				rs = null;
				ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
	}
}
