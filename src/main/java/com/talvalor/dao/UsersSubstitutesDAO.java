package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.AbstractUsersSubstitutesDAO;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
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
 * UsersSubstitutes Data Access Object (DAO).
 * This class contains all database handling that is needed to permanently store/retrieve
 * UsersSubstitutesVo object instances.
 * <p>
 * Este objeto permite obter os dados relativos aos substitutos dos utilizadores em diferentes
 * circunstancias, alem das operacoes da classe abstracta.
 * <p>
 * Devem ser usados os find(PK): getSubstitutesForPool, getUserVo
 */
public abstract class UsersSubstitutesDAO extends AbstractUsersSubstitutesDAO
{
	//--------------------------------------------------------------------------------------------
	/**
	 * Default value for activity logging when not configured.
	 */
	public static boolean defaultLog = true;

	/**
	 * Whether DAO activity is logged, read from the configuration.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("UsersSubstitutesDAO",defaultLog);

	//--------------------------------------------------------------------------------------------
	// static variables
	//--------------------------------------------------------------------------------------------

	private static I18N messages = new I18N("com.talvalor.dao.UsersSubstitutesDAO");

	/**
	 * The SQL texts are read from the message bundle once, when the class loads.
	 */
	private static String sqlEnvList1 = messages.getString("SQL_ENV_LIST1");
	private static String sqlEnvList2 = messages.getString("SQL_ENV_LIST2");
	private static String sqlHistory = messages.getString("SQL_HISTORY");
	private static String sqlUserDependencies = messages.getString("SQL_USER_DEPENDENCIES");
	private static String sqlDeleteSubstitutes = messages.getString("SQL_DELETE_SUBSTITUTES"); // nao e usado
	private static String sqlGetUserSubstitutes = messages.getString("SQL_GET_USER_SUBSTITUTES");
	private static String sqlIsSubstitute = messages.getString("SQL_IS_SUBSTITUTE");

	/**
	 * These are protected so that the database-specific subclasses can build their paged queries
	 * from them.
	 */
	protected static String SQL_ENV_HIER_PAGEDLIST1 = messages.getString("SQL_ENV_HIER_PAGED_LIST1");
	protected static String SQL_ENV_HIER_PAGEDLIST2 = messages.getString("SQL_ENV_HIER_PAGED_LIST2");

	//--------------------------------------------------------------------------------------------
	// Method : getInstance
	//--------------------------------------------------------------------------------------------

	/**
	 * Abstract Factory Pattern:
	 * Returns the usersSubstitutesDAO implementation instance based on the application implementation(DB_IMPLEMENTATION),
	 * or null when the implementation is unknown.
	 */
	public  static UsersSubstitutesDAO getInstance()
	{
		// Matching is exact and case-sensitive, so "oracle" yields null, as does a null setting.
		if( "ORACLE".equals(Configuration.DB_IMPLEMENTATION) )	    return UsersSubstitutesDAO_Ora.getInstance();
		if( "POSTGRES".equals(Configuration.DB_IMPLEMENTATION) )	return UsersSubstitutesDAO_Pgr.getInstance();
		if( "SQLSERVER".equals(Configuration.DB_IMPLEMENTATION) )	return UsersSubstitutesDAO_Msq.getInstance();
		if( "MYSQL".equals(Configuration.DB_IMPLEMENTATION) )	return UsersSubstitutesDAO_MySql.getInstance();
		if( "DB2".equals(Configuration.DB_IMPLEMENTATION) )	return UsersSubstitutesDAO_DB2.getInstance();
		else
			return null;
	}

	//--------------------------------------------------------------------------------------------
	// Method : getPagedListCount
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects the count of working paged record
	 */
	public abstract Integer getPagedListCount(DBConnection dbCon, Integer pageFirstIndex, Integer pageLastIndex, UserSubstituteFilterVo filterVo) throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : getPagedList
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects all matching(representation) records of usersSubstitutes type specified
	 * within the bounds(lower and upper(limit)) of pagination.
	 */
	public abstract Collection<UsersSubstitutesVo> getPagedList(DBConnection dbCon, Integer pageFirstIndex, Integer pageLastIndex, UserSubstituteFilterVo filterVo) throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : getUserVo
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects details of substitutes for a user on their respective dates including updated using PK to identify users
	 * substitutes.
	 */
	public abstract UsersSubstitutesVo getUserVo
	(
			DBConnection dbCon,
			String usrLogin,
			Date startDate,
			Date endDate
	)
	throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : getUserVo
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects details of substitutes for a user on their respective dates including updated using PK to identify users
	 * substitutes.
	 */
	public abstract UsersSubstitutesVo getUserVo
	(
			DBConnection dbCon,
			String usrSubstituteLogin,
			String usrLogin,
			Date startDate,
			Date endDate
	)
	throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : hasLeave
	//--------------------------------------------------------------------------------------------

	/**
	 * Indicates whether the user has a leave within the given period.
	 */
	public abstract boolean hasLeave(DBConnection dbCon, String usrLogin, Date startDate, Date endDate)
	throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : deleteSubstitutes
	//--------------------------------------------------------------------------------------------

	/**
	 * Deletes a substitutes in a date_period for a user
	 */
	public  void deleteSubstitutes(DBConnection dbCon, String usrLogin, String usrSubstituteLogin, Date startDate, Date endDate)
	throws DAOException
	{
		// The login is lowercased before the lookup, unlike the other queries, which bind it as
		// given. The dates are matched for equality, and a null date drops that condition. With
		// both dates null, every period of the user is affected.
		for(UsersSubstitutesVo vo:getUserSubstitutesVo(dbCon, usrLogin.toLowerCase(), startDate, endDate, false))
		{
			vo.setEntitySyncType(5);
			// This needs user data bound to the current thread. Each row is synchronized
			// separately, so a failure part-way leaves earlier rows already processed.
			synchronizeDB(dbCon, vo, ThreadData.getUserData().getUserId());
		}
	}// end deleteSubstitutes



	//--------------------------------------------------------------------------------------------
	// Method : getSubstitutesForPool
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects a collection of users which are substitutes on their allowed dates.
	 * including the level of the user(id).
	 */
	public abstract Collection<UserVo> getSubstitutesForPool(DBConnection dbCon, String usrLogin, Integer usrMaxLevel, Date startDate, Date endDate, Integer idxEnv)
	throws DAOException;

	//--------------------------------------------------------------------------------------------
	// Method : getUserDependencies
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects collection of details for a user substitute for particular dependencies.
	 */
	public Collection<UsersSubstitutesVo> getUserDependencies(DBConnection dbCon, String login)
	throws DAOException
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		// An empty collection is returned when no row matches, never null.
		Collection<UsersSubstitutesVo> uVos = new ArrayList<UsersSubstitutesVo>();

		try
		{
			pstmt = StatementFactory.getStatement(getDBConnection(dbCon),sqlUserDependencies,true);
			// The login is bound as given, with no change of case.
			pstmt.setString(1,login);

			rset = pstmt.executeQuery();

			while (rset.next())
			{
				uVos.add(createUsersSubstitutesVo (dbCon,rset));
			}
		}
		catch(SQLException se)
		{
			throw new DAOException(se,pstmt.toString());
		}
		finally
		{
			try
			{
				// A DAOException thrown from close replaces any exception already propagating from
				// the try block.
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return uVos;
	}

	//--------------------------------------------------------------------------------------------
	// Method : getUsersSubstitutesHistory
	//--------------------------------------------------------------------------------------------

	/**
	 * Selects collection of details for a user substitutes in historical outlines for the user (passed).
	 */
	public Collection<UsersSubstitutesVo> getUsersSubstitutesHistory(DBConnection dbCon, String login)
	throws DAOException
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		Collection<UsersSubstitutesVo> uVos = new ArrayList<UsersSubstitutesVo>();

		try
		{
			pstmt = StatementFactory.getStatement(getDBConnection(dbCon),sqlHistory,true);
			pstmt.setString(1,login);

			rset = pstmt.executeQuery();

			while (rset.next())
			{
				uVos.add(createUsersSubstitutesVo (dbCon, rset));
			}
		}
		catch(SQLException se)
		{
			throw new DAOException(se, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return uVos;
	}


	/**
	 * Selects a collection of substitutes scheduled between start and end dates
	 */
	public Collection<UsersSubstitutesVo> getUsersSubstitutesList(DBConnection dbCon, UserSubstituteFilterVo us)
	throws DAOException
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		Collection<UsersSubstitutesVo> uVos = new ArrayList<UsersSubstitutesVo>();

		try
		{
			StringBuffer env = new StringBuffer(us.getSQLFilterForScheduler());
			// " AND " is prefixed only to a non-empty filter, so an empty filter leaves the base
			// query unchanged. The base query must end where an AND condition can follow.
			if( env.length() > 0 )
				env.insert(0, " AND ");

			String sql1 = null;

			sql1 = sqlEnvList1 + env.toString();

			// A null login or "admin" also gets the second query, with the same filter appended to
			// it.
			if
			(
					us.getLogin() == null ||
					"admin".equals(us.getLogin())
			)
			{
				sql1 = sql1 + ' ' + sqlEnvList2 + env.toString();
			}

			pstmt = StatementFactory.getStatement(getDBConnection(dbCon),sql1,true);

			int count = 1;

			// Placeholders are numbered in the order they appear in the assembled SQL, and a null
			// date binds nothing, so later indexes shift down. For example, with only dteTo set,
			// it is bound at indexes 1 and 2. The from, to, from, to order must match the
			// placeholders in the stored queries and filter.
			if (us.getDteFrom() != null)
			{
				pstmt.setTimestamp(count,new Timestamp(us.getDteFrom().getTime()));
				count++;
			}
			if (us.getDteTo() != null)
			{
				pstmt.setTimestamp(count,new Timestamp(us.getDteTo().getTime()));
				count++;
			}
			if (us.getDteFrom() != null)
			{
				pstmt.setTimestamp(count,new Timestamp(us.getDteFrom().getTime()));
				count++;
			}
			if (us.getDteTo() != null)
			{
				pstmt.setTimestamp(count,new Timestamp(us.getDteTo().getTime()));
			}

			rset = pstmt.executeQuery();

			while (rset.next())
			{
				uVos.add(createUsersSubstitutesVo (dbCon,rset));
			}
		}
		catch(SQLException se)
		{
			throw new DAOException(se, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return uVos;
	}

	/**
	 * Retorna a lista de substitutos num dado periodo
	 */
	public Collection<UsersSubstitutesVo> getUserSubstitutesVo(DBConnection dbCon, String usrLogin, Date dteFrom, Date dteTo, boolean distinct)
	throws DAOException
	{
		ResultSet rset = null;
		Collection<UsersSubstitutesVo> usvoList = new ArrayList<UsersSubstitutesVo>();
		PreparedStatement pstmt = null;

		try
		{
			Connection con = getDBConnection(dbCon);

			String sql = sqlGetUserSubstitutes;

			// Without distinct, every substitute row is returned, and each also carries
			// USR_SUBSTITUTE_LOGIN, read below only in that case.
			if( !distinct )
				sql = StringUtil.replace(sql, "distinct", "");

			// WHERE is added only when at least one filter is given, so with all three null every
			// row of the stored query is returned. The stored query must therefore not contain its
			// own WHERE.
			if (usrLogin != null || dteFrom != null || dteTo != null)
				sql += " WHERE ";

			boolean filterOn = false;

			// filterOn decides whether " and" is needed before the next condition. For example,
			// login plus dteTo gives " WHERE  usr_login = ? and end_date = ?".
			if( usrLogin != null )
			{
				sql += " usr_login = ?";
				filterOn = true;
			}

			if( dteFrom != null )
			{
				if( filterOn )
					sql+= " and";

				sql += " start_date = ?";
				filterOn = true;
			}
			if( dteTo != null )
			{
				if( filterOn )
					sql+= " and";

				sql += " end_date = ?";
				filterOn = true;
			}

			pstmt = StatementFactory.getStatement(con,sql,true);

			// Parameters are bound in the same order the conditions were appended above. Any
			// reordering must change both blocks together.
			int cont = 1;

			if (usrLogin != null)
			{
				pstmt.setString(cont, usrLogin);
				cont++;
			}

			if (dteFrom != null)
			{
				pstmt.setTimestamp(cont, new Timestamp(dteFrom.getTime()));
				cont++;
			}

			if (dteTo != null)
			{
				pstmt.setTimestamp(cont, new Timestamp(dteTo.getTime()));
			}

			rset = pstmt.executeQuery();

			while (rset.next())
			{
				UsersSubstitutesVo us = new UsersSubstitutesVo();

				us.setUsrLogin(rset.getString("USR_LOGIN"));
				us.setStartDate(rset.getTimestamp("START_DATE"));
				us.setEndDate(rset.getTimestamp("END_DATE"));
				if( !distinct )
					us.setUsrSubstituteLogin(rset.getString("USR_SUBSTITUTE_LOGIN"));

				usvoList.add(us);
			}
		}
		catch (SQLException se)
		{
			throw new DAOException(se,pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return usvoList;
	}

	/**
	 * Indica se o usuario e substituto ou nao num dado periodo
	 */
	public boolean isSubstitute(DBConnection dbCon, String usrLogin, Date dteFrom, Date dteTo)
	throws DAOException
	{
		ResultSet rset = null;
		PreparedStatement pstmt = null;

		try
		{
			pstmt = StatementFactory.getStatement(getDBConnection(dbCon), sqlIsSubstitute, true);

			pstmt.setString(1,usrLogin);
			// The binding order is login, from, from, to, to, from, to, and it must match the
			// placeholders of SQL_IS_SUBSTITUTE exactly. Both dates must be non-null because
			// getTime is called on them.
			pstmt.setTimestamp(2,new Timestamp(dteFrom.getTime()));
			pstmt.setTimestamp(3,new Timestamp(dteFrom.getTime()));
			pstmt.setTimestamp(4,new Timestamp(dteTo.getTime()));
			pstmt.setTimestamp(5,new Timestamp(dteTo.getTime()));
			pstmt.setTimestamp(6,new Timestamp(dteFrom.getTime()));
			pstmt.setTimestamp(7,new Timestamp(dteTo.getTime()));

			rset = pstmt.executeQuery();

			// Returning here still runs the finally block, so the statement is closed on this path
			// too.
			if( rset.next() )
				return true;
		}
		catch (SQLException se)
		{
			throw new DAOException(se, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return false;
	}// end isSubstitute

	/**
	 * Dado o login do substituto (ou um login e um periodo), retorna os dados do substituto
	 * <p>
	 * NOTA: Como podem existir varios registos, fica-se apenas com o primeiro registo devolvido.
	 */
	public UsersSubstitutesVo getUserVoForApi(DBConnection dbCon, String usrLogin, Date startDate, Date endDate)
	throws DAOException
	{
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		UsersSubstitutesVo value = null;

		// This query is built in code rather than read from the message bundle, and the login
		// condition is always present, so index 1 is always the login.
		String sql = "SELECT DISTINCT * FROM users_substitutes us, users u WHERE u.usr_login = us.usr_login and us.usr_login = ?";

		try
		{
			Connection con = getDBConnection(dbCon);

			if( startDate != null )
				sql += " and us.start_date = ?";
			if( endDate != null )
				sql += " and us.end_date = ?";

			pstmt = StatementFactory.getStatement(con, sql, true);

			pstmt.setString(1, usrLogin);

			int index = 2;

			if( startDate != null )
			{
				// The start date has its time removed and is bound as an SQL DATE, while the end
				// date below keeps its full timestamp. A start date carrying a time of day still
				// matches a row stored at midnight of that day.
				Date date = DateUtil.removeTime(startDate);
				pstmt.setDate(index, new java.sql.Date(date.getTime()) );
				index++;
			}

			if( endDate != null )
				pstmt.setTimestamp(index, new Timestamp(endDate.getTime()) );

			rset = pstmt.executeQuery();

			// Only the first row is kept. With no ORDER BY, which row comes first when several
			// match is up to the database.
			if( rset.next() )
			{
				value = createUsersSubstitutesVo(dbCon, rset);
				// These values are read by column name from the joined users row in the same
				// result.
				value.setUsrName(rset.getString("usr_name"));
				value.setUsrEmail(rset.getString("usr_email"));
				value.setUpdate(true);
			}
		}
		catch (SQLException se)
		{
			throw new DAOException(se, pstmt.toString());
		}
		finally
		{
			try
			{
				pstmt.close();
			}
			catch(SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return value;
	}
}
