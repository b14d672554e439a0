package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractUsersDAO;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class UserDAO extends AbstractUsersDAO{
	
    /**
	 * Define if the activity of this class to the log will be recorded (TRACER)
	 */
	public static boolean defaultLog = true;
	
	public static boolean logActivity = Configuration.logDAOActivity("UserDAO", defaultLog);
	
	private static I18N messages180 = new I18N("com.talvalor.dao.UsersDAO");
	
	private static String getUserByAlternativeLoginSql = messages180.getString("SQL_GET_USER_BY_LONG_LOGIN");
	
	
	/** The variable that contains a sql query */
	private static String getUsersByEnvironmentSql = messages180.getString("SQL_GET_USER_BY_ENVS");
	
	private static String finderUsersSql = messages180.getString("SQL_FINDER_USERS");
	
	protected static String SQL_FINDER_USERS_ENVID = messages180.getString("SQL_FINDER_USERS_ENVID");
	
	protected static String SQL_FINDER_USERS_ENVID2 = messages180.getString("SQL_FINDER_USERS_ENVID2");
	
	private static String userHasAcquiredTasksSql = messages180.getString("SQL_USER_HAS_ACQ_TASKS");
	/**
	 * SQL that determines whether a given user exists or not
	 */
	private static String existUserLoginSql = messages180.getString("SQL_EXIST_USER");

	/**
	 * SQL that determines whether a given long login exists or not
	 */
	private static String existUserLongLoginSql = messages180.getString("SQL_EXIST_LONG_LOGIN");
	
	/** The variable that contains a sql query */
    private static String getUsersTaskSql = messages180.getString("SQL_GET_USERS_TASK");
	
	/** The variable that contains a sql query */
	private static String getUsersWithAcqTaskSql = messages180.getString("SQL_GET_USERS_WITH_ACQ_TASK");
	
	/** The variable that contains a sql query */
	private static String getUsersProcessSql = messages180.getString("SQL_GET_USERS_PROCESS");
	
	/**
	 * SQL that determines whether a given deleted user exists or not
	 */
	private static String existDeletedUserLoginSql = messages180.getString("SQL_EXIST_USER_DELETED");
	
	private static String getUsersPoolsSql = messages180.getString("SQL_GET_USERS_POOLS");
	
	private static String envPoolUsersSql = messages180.getString("SQL_ENV_POOL_USERS");
	private static String allEnvPoolUsersSql = messages180.getString("SQL_ALL_ENV_POOL_USERS");
	private static String allEnvPoolGlobalUsersSql = messages180.getString("SQL_ALL_ENV_POOL_GLOBAL_USERS");
	private static String allEnvPoolGlobalPoolsSql = messages180.getString("SQL_ALL_ENV_POOL_GLOBAL_POOLS");
	
	private static String allUsersSql = messages180.getString("SQL_ALL_USERS");
		
	private static String getUsersByLoginSql = messages180.getString("SQL_GET_USERS_BY_LOGIN");
	
	/** The variable that contains a sql query */
	private static String userCountSql = messages180.getString("SQL_GET_USER_COUNT");
	
	/** The variable that contains a sql query */
	private static String environmentDependenciesSql = messages180.getString("SQL_GET_ENV_DEPENDENCIES");
	
	private static String usersFromProfileSql = messages180.getString("SQL_GET_USERS_BY_PROFILE");
	
	/** The variable that contains a sql query */
	private static String poolsForUserSql = messages180.getString("SQL_GET_POOLS_FOR_USER");
	
	private static String wsUsersSql = messages180.getString("SQL_GET_WS_USERS");	
	
	private static String lockedUsersSql = messages180.getString("SQL_GET_LOCKED_USERS");
	
	private static String userEnvRssSql = messages180.getString("SQL_GET_USER_ENV_RSS");
	private static String userGlobalRssSql = messages180.getString("SQL_GET_USER_GLOBAL_RSS");
	private static String allUserRssSql = messages180.getString("SQL_GET_ALL_USER_RSS");
	
	private static String listUsersByEnvsSql = messages180.getString("SQL_LIST_USER_BY_ENVS");
	
	/**
	 * Gets the instance of the implementation for this DAO<br>
	 * 
	 * @return the instance
	 */
	public static UserDAO getInstance() {
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
					 return UserDAO_Ora.getInstance();
			} else if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
					 return UserDAO_Pgr.getInstance();
			} else if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
					 return UserDAO_Msq.getInstance();
			} else if("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
					 return UserDAO_MySql.getInstance();
			} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
				return UserDAO_DB2.getInstance();
	        }
			else {
					 return null;
			} 	    
	}
	
	public abstract Integer getPagedListCount(DBConnection con, Integer pageSize, Integer startPos, UserFilterVo filter) throws DAOException;
	
	public abstract Collection<UserVo> getPagedList(DBConnection con, Integer pageSize, Integer startPos, UserFilterVo filter) throws DAOException;
	
	public abstract Collection<UserVo> getFinderUsersForSubstitutes(DBConnection con, String login, String name, 
		Integer envId, String charFlag, Integer tskId, Date fromDate, Date toDate) throws DAOException;
	
	/**
	 * Gets Users with Acquired Task
	 * 
	 * @param con
	 * @param pr_pro_id
	 * @param pr_id
	 * @param in_tsk_id
	 * @param env_id
	 * @return
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersWithAcqTask(DBConnection con, 
		Integer pr_pro_id, Integer pr_id, Integer in_tsk_id, Integer env_id) throws DAOException {

		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		
		Collection<UserVo> result = new ArrayList<UserVo>();
		try 
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUsersWithAcqTaskSql, true);
			stRs.setInt(1, pr_pro_id.intValue());
			stRs.setInt(2, pr_id.intValue());
			stRs.setInt(3, in_tsk_id.intValue());
			stRs.setInt(4, env_id.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();

			while (rs.next())
			{
				result.add(createUserVo(con, rs));
			}
		} 
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}

	/**
	 * Gets the list of users that are included in a list of pools
	 * 
	 * @param con               the database connection
	 * @param pools             the array of pools codes.
	 * @return the users that are included in a list of pools.
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsers(DBConnection con, Set<Integer> pools) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;	
		
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			
			StringBuffer temp = new StringBuffer("(");
			for(Iterator<Integer> iter = pools.iterator(); iter.hasNext();) 
			{
				Integer poolId = iter.next();
				if (poolId!=null) 
				{
					temp.append(poolId.toString());
					if (iter.hasNext())
						temp.append(",");
				}
			}
			
			if (temp.lastIndexOf(",")==temp.length()-1) 
			{
				temp.delete(temp.length()-1, temp.length());
			}
			temp.append(")");
			
			//Si la lista está vacía, lista vacía
			if (temp.length() > 2) 
			{	
				stRs = StatementFactory.getStatement(connection, getUsersPoolsSql + temp, true);
				java.sql.ResultSet rs = stRs.executeQuery();
				
				while (rs.next())
				{
					UserVo u = createUserVo(con, rs);
					if (u != null && !u.getFlagValue(UserVo.FLAG_DISABLED)) 
					{	
						result.add(u);
					}
				}
			}
		} 
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				if (stRs != null)
				{
					stRs.close();
				}
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	
	/**
	 * Verifica si un usuario pertenece a alguno de los pools indicados
	 * 
	 * @param con               a connection to the database.
	 * @param pools             the array of pools codes.
	 * @param user              the user login. 
	 * @return true si el usuario pertence a uno de los pools en el conjunto
	 *
	 * @throws DAOException
	 */
	public  boolean getPoolsForUser(DBConnection con, Collection<Integer> pools, String user) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		java.sql.ResultSet rs;
		
		if (pools == null) 
		{
			return false;
		}
		
		try 
		{	
			connection = getDBConnection(con);
			
			StringBuffer temp = new StringBuffer("(");
			for(Iterator<Integer> iter = pools.iterator(); iter.hasNext();) 
			{
				Integer poolId = iter.next();
				if (poolId!=null) 
				{
					temp.append(poolId.toString());
					if (iter.hasNext())
						temp.append(",");
				}
			}
			
			if (temp.lastIndexOf(",")==temp.length()-1) 
			{
				temp.delete(temp.length()-1, temp.length());
			}
			temp.append(")");
			
			//Si la lista está vacía, lista vacía
			if (temp.length( ) > 2) 
			{	
				stRs = StatementFactory.getStatement(connection, poolsForUserSql + temp, true);
				stRs.setString(1, user.toLowerCase());	
				rs = stRs.executeQuery();
				if (rs.next()) 
				{
					return true;
				}
				
				return false;
			}
		}  
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try 
			{
				if (stRs != null) 
				{
					stRs.close();
				}
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return false;
	}
	
	
	/**
	 * Devuelve si el usuario tiene tareas tomadas 
	 *
	 * @param con       Objeto Connection.
	 * @param idUser    Usuario.
	 * @param envId     ID de entorno (opcional).
	 * @return          true si el usuario tiene alguna tarea tomada.
	 *
	 * @throws DAOException
	 */
	public boolean userHasAcquiredTasks(DBConnection con, String idUser, Integer envId) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, userHasAcquiredTasksSql + (envId!=null?" and env_id = ?":""), true);
			stRs.setString(1, idUser.toLowerCase());
			stRs.setString(2, "A");
			if (envId != null) 
			{
				stRs.setInt(3,envId.intValue());
			}
			java.sql.ResultSet rs = stRs.executeQuery();
			if(rs.next())
			{
				return true;
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return false;
	}

	/**
	 * Gets whether a given user exists or not.
	 * 
	 * @param con               a connection to the database.
	 * @param usrLogin          the login of the user.
	 * @return true if the user exist, otherwise false.
	 *
	 * @throws DAOException
	 */
	public boolean existUserLogin(DBConnection con, String usrLogin) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, existUserLoginSql, true);			
			stRs.setString(1,usrLogin.toLowerCase());
			java.sql.ResultSet rs = stRs.executeQuery();
			if(rs.next())
			{
				return true;
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return false;
	}
	
	/**
	 * Gets whether a given long login exists or not.
	 * 
	 * @param con               a connection to the database.
	 * @param usrLogin          the login of the user.
	 * @param oid               the long login.
	 * @return true if the long login exist, otherwise false.
	 *
	 * @throws DAOException
	 */
	public boolean existUserLongLogin(DBConnection con, String usrLogin, String oid) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, existUserLongLoginSql, true);			
			stRs.setString(1, oid.toLowerCase());
			stRs.setString(2, usrLogin.toLowerCase());
			stRs.setString(3, oid.toLowerCase());
			stRs.setString(4, usrLogin.toLowerCase());
			java.sql.ResultSet rs = stRs.executeQuery();
			if(rs.next())
			{
				return true;
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return false;
	}
	
	/**
	 * Gets whether a given deleted user exists or not.
	 * 
	 * @param con               a connection to the database.
	 * @param usrLogin          the login of the user.
	 * @return true if the deleted user exist, otherwise false.
	 * @throws DAOException     wraps an SQLException
	 */
	public boolean existDeletedUserLogin(DBConnection con, String usrLogin) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, existDeletedUserLoginSql, true);			
			stRs.setString(1,usrLogin.toLowerCase());
			java.sql.ResultSet rs = stRs.executeQuery();
			if(rs.next())
			{
				return true;
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return false;
	}
	
	/**
	 * Gets a collection of user vo dependencies to an environment id
	 * 
	 * @param con               a connection to the database.
	 * @param envId             the id of the environment.
	 * @return The collection of user vo dependent to that environment
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getEnvironmentDependencies(DBConnection con, Integer envId) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;	
		int i = -1;
		
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
							
			stRs = StatementFactory.getStatement(connection, environmentDependenciesSql, true);			
			stRs.setInt(1,envId.intValue());
			
			java.sql.ResultSet rs = stRs.executeQuery();			
			while(rs.next() && (i++ < Parameters.MAX_DEPENDENCIES_SHOWN))
			{   
				result.add(createUserVo(con, rs));
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	   
	/**
	 * Get a list of UserVo from a filter
	 * 
	 * @param con       Connection to the data base
	 * @param idUser    Pattern for usrLogin
	 * @param usrName   Patter for usName
	 * @param maxcount  Max Result Count
   
	 * @return The collection of user vo
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getFinderUsers(DBConnection con, String idUser, String usrName, Integer maxcount) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = null;
		try
		{
			connection = getDBConnection(con);
			
			StringBuffer sql = new StringBuffer(finderUsersSql);
			
			if (idUser!=null && idUser.length() > 0) 
			{			
				sql.append(" and usr_login " + StringUtil.getLikeStatement(idUser.toLowerCase()));
			}
			if (usrName!=null && usrName.length() > 0) 
			{
				sql.append(" and upper(usr_name) " + StringUtil.getLikeStatement(usrName.toUpperCase()));
			}
	
			stRs = StatementFactory.getStatement(connection, sql.toString(), true);			
			java.sql.ResultSet rs = stRs.executeQuery();
			int i = 0;
			while(rs.next())
			{
				if (result==null) 
				{
					result = new ArrayList<UserVo>();
				}
				UserVo userVo = createUserVo(con, rs);			
				if(!userVo.getFlagValue(UserVo.FLAG_OCULTAR))
				{
					result.add(userVo);
					if (maxcount!=null) 
					{
						i++;
						if (maxcount.intValue() < i) 
						{
							break;
						}
					}
				}
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	
	/**
	 * Get a list of UserVo from a filter
	 * 
	 * @param con       Connection to the data base
	 * @param idUser    Pattern for usrLogin
	 * @param usrName   Patter for usName
	 * @param envId     Id of environment
	 * @param maxcount  Max Result Count
   
	 * @return The collection of user vo
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getFinderUsers(DBConnection con, String idUser, String usrName, Integer envId, Integer maxcount) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = null;
		try
		{
			connection = getDBConnection(con);
			
			StringBuffer sql = new StringBuffer(SQL_FINDER_USERS_ENVID);
			
			if (idUser!=null && idUser.length() > 0) 
			{			
				sql.append(" and u.usr_login " + StringUtil.getLikeStatement(idUser.toLowerCase()));
			}
			if (usrName!=null && usrName.length() > 0) 
			{
				sql.append(" and upper(u.usr_name) " + StringUtil.getLikeStatement(usrName.toUpperCase()));
			}

			sql.append(SQL_FINDER_USERS_ENVID2);

			if (idUser!=null && idUser.length() > 0) 
			{			
				sql.append(" and usr_login " + StringUtil.getLikeStatement(idUser.toLowerCase()));
			}
			if (usrName!=null && usrName.length() > 0) 
			{
				sql.append(" and upper(usr_name) " + StringUtil.getLikeStatement(usrName.toUpperCase()));
			}
			
			stRs = StatementFactory.getStatement(connection, sql.toString(), true);	
			stRs.setInt(1,envId.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();
			
			int i = 0;
			while(rs.next())
			{
				if (result==null) 
				{
					result = new ArrayList<UserVo>();
				}
				UserVo userVo = createUserVo(con, rs);			
				if(!userVo.getFlagValue(UserVo.FLAG_OCULTAR))
				{
					result.add(userVo);
					if (maxcount!=null) 
					{
						i++;
						if (maxcount.intValue() < i) 
						{
							break;
						}
					}
				}
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	
	/**
	 * Obtiene la lista de usuarios que pertenecen a cierto pool.
	 *
	 * @param con       Connection.
	 * @param envId     Id of environment.
	 * @param poolId    Id of pool.
	 * @return          Collection.
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getEnvPoolUsers(DBConnection con, Integer envId, Integer poolId)
			throws DAOException 
	{
			
			java.sql.Connection connection;
			java.sql.PreparedStatement stRs = null;
			java.sql.ResultSet rs;
			Map<String, UserVo> userPool = new HashMap<String, UserVo>();
			try
			{
				connection = getDBConnection(con);
				stRs = StatementFactory.getStatement(connection, envPoolUsersSql, true);
				stRs.setInt(1,envId.intValue());
				stRs.setInt(2,poolId.intValue());
				rs = stRs.executeQuery();
				while(rs.next())
				{
					UserVo u = createUserVo(con, rs);
					
					if (!u.getFlagValue(UserVo.FLAG_OCULTAR)) 
					{
						userPool.put(u.getUsrLogin(), u);
					}
				}
				stRs.close();	
				
				stRs = StatementFactory.getStatement(connection, allEnvPoolUsersSql, true);
				stRs.setInt(1,envId.intValue());
				stRs.setInt(2,poolId.intValue());
				rs = stRs.executeQuery();
				while(rs.next())
				{
					UserVo u = createUserVo(con, rs);
					
					if (!u.getFlagValue(UserVo.FLAG_OCULTAR) && userPool.get(u.getUsrLogin()) == null) 
					{
						userPool.put(u.getUsrLogin(), u);
					}
				}
				stRs.close();	
				
				stRs = StatementFactory.getStatement(connection, allEnvPoolGlobalUsersSql, true);
				stRs.setInt(1,poolId.intValue());
				rs = stRs.executeQuery();
				while(rs.next())
				{
					UserVo u = createUserVo(con, rs);
					
					if (!u.getFlagValue(UserVo.FLAG_OCULTAR) && userPool.get(u.getUsrLogin()) == null) 
					{
						userPool.put(u.getUsrLogin(), u);
					}
				}
				stRs.close();					
	
				stRs = StatementFactory.getStatement(connection, allEnvPoolGlobalPoolsSql, true);
				stRs.setInt(1,envId.intValue());
				stRs.setInt(2,poolId.intValue());
				rs = stRs.executeQuery();
				while(rs.next())
				{
					UserVo u = createUserVo(con, rs);
					
					if (!u.getFlagValue(UserVo.FLAG_OCULTAR) && userPool.get(u.getUsrLogin()) == null) 
					{
						userPool.put(u.getUsrLogin(), u);
					}
				}
				return userPool.values();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e, stRs.toString());
				throw daoe;
			}
			finally
			{
				try
				{
					stRs.close();
				}
				catch(SQLException e)
				{
					DAOException daoe = new DAOException(e);
					throw daoe;
				}
			}
	} 
	
	
	/**
	 * get a user vo from id
	 * 
	 * @param con            The connection
	 * @param idUser         User Id
	 * @return a Uservo with data for this user or null if it does not exist
	 *
	 * @throws DAOException
	 */
	public UserVo getUsersVo(DBConnection con, String idUser) throws DAOException 
	{
		return getUsersVo(con, idUser, true);		
	}
	
	/**
	 * Gets a user VO from a given name
	 * 
	 * @param con            a connection to the database.
	 * @param idUser         the user id.
	 * @param withDetails    whether environments, pools, profiles, roles and styles are loaded.
	 * @return an UserVo vo object or null if it does not exist
	 *
	 * @throws DAOException
	 */
	public UserVo getUsersVo(DBConnection con, String idUser, boolean withDetails) throws DAOException 
	{
		UserVo result = super.getUserVo(con, idUser);
		if (result != null && withDetails) 
		{
			result.setUserEnvironments(EnvironmentDAO.getInstance().getUserEnvs(con, idUser));
			result.setUserPools(PoolDAO.getInstance().getUserPools(con, idUser));
			result.setUserProfiles(ProfileDAO.getInstance().getUserProfiles(con, idUser));
			result.setUserOrgRoles(OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, idUser));
			result.setUserStyles(UsrStylesDAO.getInstance().getUserStyles(con, idUser));
		}
		return result;
	}
	
	/**
	 * get a user vo from its alternative login
	 * 
	 * @param con            The connection
	 * @param idUser         Alternative login
	 * @return a Uservo with data for this user or null if it does not exist
	 *
	 * @throws DAOException
	 */
	public UserVo getUserByAlternativeLogin(DBConnection con, String idUser) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		UserVo result = null;
		try 
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUserByAlternativeLoginSql, true);	
			stRs.setString(1,idUser.toLowerCase());	
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			if (rs.next()) 
			{
				result = createUserVo(con, rs);
			}
			return result;
		}
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	} 
	
	
	/**
	 * get a user vo from id
	 * 
	 * @param con            The connection
	 * @param envId          Environment Id
	 * @param idUser         User Id
	 * @return a Uservo with data for this user or null if it does not exist
	 *
	 * @throws DAOException
	 */
	public UserVo getUserEnvVo(DBConnection con, Integer envId, String idUser) throws DAOException 
	{
		UserVo result = super.getUserVo(con, idUser);
		if (result != null) 
		{
			result.setUserPools(PoolDAO.getInstance().getUserPools(con, idUser));
			result.setUserProfiles(ProfileDAO.getInstance().getUserProfiles(con, idUser));
			result.setUserEnvironments(EnvironmentDAO.getInstance().getUserEnvs(con, idUser));
			result.setUserOrgRoles(OrganizationalRoleDAO.getInstance().getUsrOrgRoles(con, envId, idUser));
			result.setUserStyles(UsrStylesDAO.getInstance().getUserStyles(con, idUser));
		}
		return result;
		
	}
	
	/**
	 * Obtiene la Lista de Usuarios que pueden tomar la tarea
	 *
	 * @param con       Objeto Connection
	 * @param envId     ID de entorno
	 * @param tskId     ID de tarea
	 * @return          Collection.
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersTask( DBConnection con, Integer envId, Integer tskId) 
			throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try 
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUsersTaskSql, true);
			stRs.setInt(1,envId.intValue());
			stRs.setInt(2,tskId.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while	(rs.next()) 
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		} 
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
			stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	} 
	
	
	/**
	 * Obtiene la Lista de Usuarios de una actividad de un proceso
	 *
	 * @param con         Objeto Connection
	 * @param envId       ID de entorno
	 * @param processId   ID de proceso
	 * @param activityId  ID de actividad
	 * @return            Collection.
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersProcess( DBConnection con, Integer envId, 
			Integer processId, Integer activityId) throws DAOException 
	{

		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		
		Collection<UserVo> result = new ArrayList<UserVo>();		
		try
		{
		    connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUsersProcessSql, true);
			stRs.setInt(1,envId.intValue());
			stRs.setInt(2,processId.intValue());
			stRs.setInt(3,activityId.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while	(rs.next()) 
			{	
				result.add(createUserVo(con, rs));
			}
			return result;
		} 
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	} 
	
	/**
	 * Gets the list of users by environment
	 * 
	 * @param con            The connection
	 * @param envId          The environment identifier
	 * @return The list of users memberOf that environment
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersByEnvironment( DBConnection con, Integer envId) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUsersByEnvironmentSql, true);
			stRs.setInt(1,envId.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();

			while(rs.next()) 
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		} 
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	} 
	
	/**
	 * Gets the list of all users
	 * 
	 * @param con            The connection
     *
	 * @return All users
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getAllUsers(DBConnection con) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, allUsersSql, true);
			java.sql.ResultSet rs = stRs.executeQuery();
			while(rs.next())
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		}
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch (SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	} 

	/**
	 * Inserts a new log into the database, only when the activity log is enabled.
	 * 
	 * @param con               a connection to the database.
	 * @param user              the user vo.
	 * @param usrLogin          the user login.
	 * @param operation         the operation type.
	 * @throws DAOException     wraps an SQLException.
	 */
	@Override
	protected void insertLog(
		DBConnection con, UserVo user, String usrLogin, String operation) 
		throws DAOException 
	{
		if(UserDAO.logActivity)
		{
			super.insertLog(con, user, usrLogin, operation);				
		}
	}

	/**
	 * Get a user vo from a set of login
	 * 
	 * @param con         The connection
	 * @param usrLogin    The name
	 * @return Collection with UsersVo's or empty collection if there is no match
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersByLoginName(DBConnection con, String usrLogin) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, getUsersByLoginSql, true);
			stRs.setString(1,'%'+usrLogin+'%');
			java.sql.ResultSet rs = stRs.executeQuery();

			while(rs.next())
			{
				UserVo user= createUserVo(con, rs);
				
				// Obtengo los grupos al que pertenece el usuario 
				user.setUserPools(PoolDAO.getInstance().getUserPools(con, user.getUsrLogin()));
				result.add(user);
			}
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	} 
	
	/**
	 * Gets the total user count
	 * 
	 * @param con            The connection
	 * @return The total number of users
	 * @throws DAOException
	 */
	public int getUserCount(DBConnection con) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, userCountSql, true);
			java.sql.ResultSet rs = stRs.executeQuery();
			if (rs.next()) 
			{
				return rs.getInt(1);
			}
		} 
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally 
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e) 
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return 0;
	}
	
	
	/**
	 * Gets A user Vo list based in a profile id 
	 * 
	 * @param con    An open connection.
	 * @param prfId  The profile id.
	 * @return       the list of Users.
	 * @throws DAOException in case of unexpected error in the data base.
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUsersFromProfile(DBConnection con, Integer prfId) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, usersFromProfileSql, true);
			stRs.setInt(1,prfId.intValue());
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while(rs.next())
			{
				result.add(createUserVo(con, rs));
			}
		}
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	/**
	 * Recupera la lista de usuarios suceptibles de acceder al proceso WS 
	 * @param con Conexión a la base de datos
	 * 
	 * @return Lista de usuarios
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getWSUsers( DBConnection con) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, wsUsersSql, true);
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while	(rs.next()) 
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
			stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	}
	
	/**
	 * Recupera la lista de usuarios bloqueados entre los logins indicados
	 * @param con Conexión a la base de datos
	 * @param logins Logins a considerar
	 * 
	 * @return Lista de usuarios
	 *
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getLockedUsers(DBConnection con, String[] logins) throws DAOException
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			connection = getDBConnection(con);
			String sql = lockedUsersSql;
			sql+= "(";
			for (int l=0; l<logins.length;l++)
			{
				if (l>0)
				{
					sql+=",";
				}
				sql+=("?");
			}
			sql+= ")";
			stRs = StatementFactory.getStatement(connection, sql, true);
			int i = 1;
			for(String log: logins)
			{
				stRs.setString(i++,log);
			}
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while	(rs.next()) 
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
			stRs.close();
			}
			catch(SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	}

	/**
	 * Gets a list of users
	 * 
	 * @param con
	 * @param envId
	 * @param all
	 * @return
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getUserRSS(DBConnection con, Integer envId, boolean all) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		
		Collection<UserVo> result = new ArrayList<UserVo>();
		
		try
		{
			connection = getDBConnection(con);
			
			if (!all)
			{
				if(envId != null)
				{
					stRs = StatementFactory.getStatement(connection, userEnvRssSql, true);
					stRs.setInt(1,envId.intValue());
				}
				else
				{
					stRs = StatementFactory.getStatement(connection, userGlobalRssSql, true);
				}		
		
			}
			else
			{
				stRs = StatementFactory.getStatement(connection, allUserRssSql, true);
			}
			
			java.sql.ResultSet rs = stRs.executeQuery();
	 
			while (rs.next())
				result.add(createUserVo(con, rs));
		}
		catch(SQLException e)
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch (SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}

		return result;
	} 
	/**
	 * Gets a list of all users
	 * 
	 * @param con            The connection
	 * @param filter         Condicionador SQL
     *
	 * @return All users
	 * @throws DAOException
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getList(DBConnection con, UserFilterVo filter) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			StringBuffer fil = new StringBuffer(filter.getSQLFilter());
			if (fil.length()>0)
			{
				fil.insert(0," AND ");
			}
			
			String order = filter.getSQLOrder();
			
			if (order.length()>0)
			{
				order=" ORDER BY " + order;
			}
			
			String sql = allUsersSql + fil.toString()+ " " + order;
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, sql, true);
			java.sql.ResultSet rs = stRs.executeQuery();
			while(rs.next())
			{
				result.add(createUserVo(con, rs));
			}
			return result;
		}
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch (SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
	}
	/**
	 * Gets a collection of UsersVo by environments
	 * 
	 * @param con connection            
	 * @param filter the SQL filter and order
	 * @return a collection of UsersVo 
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserVo> getEnvList(DBConnection con, UserFilterVo filter) throws DAOException 
	{
		java.sql.Connection connection;
		java.sql.PreparedStatement stRs = null;
		Collection<UserVo> result = new ArrayList<UserVo>();
		try
		{
			StringBuffer fil = new StringBuffer(filter.getSQLFilter());
			if (fil.length() > 0)
			{
				fil.insert(0," AND ");
			}
			
			String order = filter.getSQLOrder();
			if (order.length() > 0)
			{				
				order=" ORDER BY " + order;
			}
			
			String sql = listUsersByEnvsSql + fil.toString()+ " " + order;
			connection = getDBConnection(con);
			stRs = StatementFactory.getStatement(connection, sql, true);
			java.sql.ResultSet rs = stRs.executeQuery();
			while(rs.next())
			{
				result.add(createUserVo(con, rs));
			}			
		}
		catch(SQLException e) 
		{
			DAOException daoe = new DAOException(e, stRs.toString());
			throw daoe;
		}
		finally
		{
			try
			{
				stRs.close();
			}
			catch (SQLException e)
			{
				DAOException daoe = new DAOException(e);
				throw daoe;
			}
		}
		return result;
	}
	
	/**
	 * Create a new instance of UsrVo from a result set
	 * 
	 * @param con            The open connection
	 * @param resultSet      Valid result set to use
	 * @return the new vo
	 * @throws DAOException wraps an SQLException
	 * @throws SQLException 
	 */
	protected UserVo createUserVoNoImage (DBConnection con, java.sql.ResultSet resultSet) throws DAOException, SQLException
	{
		// Creates the vo
		UserVo result = new UserVo(); 
		result.setUsrLogin(resultSet.getString("USR_LOGIN"));
		result.setUsrPassword(resultSet.getString("USR_PASSWORD"));
		result.setUsrName(resultSet.getString("USR_NAME"));
		result.setUsrEmail(resultSet.getString("USR_EMAIL"));
		result.setUsrComments(resultSet.getString("USR_COMMENTS"));
		result.setUsrFlags(resultSet.getString("USR_FLAGS"));
		result.setUsrLastPwdChange(resultSet.getTimestamp("USR_LAST_PWD_CHANGE"));
		result.setUsrLastUsrLogin(resultSet.getTimestamp("USR_LAST_USR_LOGIN"));
		if(resultSet.getString("USR_LOGIN_COUNT")!=null)
		{
			result.setUsrLoginCount(new Integer(resultSet.getInt("USR_LOGIN_COUNT")));
		}
		result.setUsrBlockDesc(resultSet.getString("USR_BLOCK_DESC"));
		result.setUsrStyle(resultSet.getString("USR_STYLE"));
		result.setUsrCertId(resultSet.getString("USR_CERT_ID"));
		result.setRegUser(resultSet.getString("REG_USER"));
		if(resultSet.getString("REG_STATUS")!=null)
		{
			result.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}
		result.setRegDate(resultSet.getTimestamp("REG_DATE"));
		result.setUsrLongLogin(resultSet.getString("USR_LONG_LOGIN"));
		return result;
	}
	
}
