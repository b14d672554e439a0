/*
 * Singleton data access object for user-pool rows that extends the generated base class with
 * lookups by user login, pool id, environment and date, plus a sync step that either calls the
 * base synchronizeDB or deletes a row. All SQL texts are read once at class load from a resource
 * bundle. Some queries get extra filter clauses at run time, and their positional parameters must
 * be bound in the order the clauses were appended. Base-class logging is gated by a flag from
 * Configuration, while deleteFromLeave calls the base insertLog directly and is not gated.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrPoolDAO;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.custom.GruDepUsersVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class UsrPoolDAO extends AbstractUsrPoolDAO {
	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class load, so later changes to defaultLog do not alter it.
	 */
	public static boolean logActivity = Configuration.logDAOActivity( "UsrPoolDAO", defaultLog );
	private static final UsrPoolDAO instance = new UsrPoolDAO();
	private static I18N i18n = new I18N( "com.talvalor.dao.UsrPoolDAO" );
	private static String sqlGetUsersPools = i18n.getString( "SQL_GET_USERS_POOLS" );
	private static String sqlGetUsersPoolsIncludeDeleted = i18n.getString( "SQL_GET_USERS_POOLS_INCLUDE_DELETED" );
	private static String sqlGetUsersForPool = i18n.getString( "SQL_GET_USERS_FOR_POOL" );
	private static String sqlGetUsersForPoolByLogin = i18n.getString( "SQL_GET_USERS_FOR_POOL_BY_LOGIN" );
	private static String sqlGetUsersPoolsByEnv = i18n.getString( "SQL_GET_USERS_POOLS_BY_ENV" );
	private static String sqlGetUsersPoolsForDeps = i18n.getString( "SQL_GET_USERS_POOLS_FOR_DEPS" );
	/**
	 * Expects the user login at index 1 and the pool id, possibly SQL NULL, at index 2, as bound
	 * by deleteFromLeave.
	 */
	protected static final String SQL_DELETE_FROM_LEAVE = UsrPoolDAO.i18n.getString( "SQL_REMOVE_FROM_LEAVE" );
	private static String sqlGetUsersAmountToDate = i18n.getString( "SQL_GET_USERS_AMOUNT_TO_DATE" );
	private static String sqlGetPoolActionsInRange = i18n.getString( "SQL_GET_POOL_ACTIONS_IN_RANGE" );

	public static UsrPoolDAO getInstance() {
		return instance;
	}

	private UsrPoolDAO() {
		super();
	}

	/**
	 * Delegates with includeDeleted false, so rows the deleted-aware query would add are left out.
	 */
	public Collection<UsrPoolVo> getUserPools( DBConnection conn, String usr_login ) throws DAOException {
		return getUserPools( conn, usr_login, false );
	}

	public Collection<UsrPoolVo> getUserPools( DBConnection conn, String usr_login, boolean includeDeleted ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<UsrPoolVo> coll = new ArrayList<UsrPoolVo>();
		try {
			Connection connection = UsrPoolDAO.getDBConnection( conn );
			if ( includeDeleted ) {
				st = StatementFactory.getStatement( connection, sqlGetUsersPoolsIncludeDeleted, true );
			} else {
				st = StatementFactory.getStatement( connection, sqlGetUsersPools, true );
			}
			// The login is lower-cased before binding, so "JDoe" and "jdoe" send the same value; a
			// null login throws here.
			st.setString( 1, usr_login.toLowerCase() );
			rs = st.executeQuery();
			while ( rs.next() ) {
				UsrPoolVo vo = createUsrPoolVo( conn, rs );
				// Copied separately from the pool_generated column, which the chosen query must
				// return.
				vo.setPoolGenerated( rs.getString( "pool_generated" ) );
				coll.add( vo );
			}
			return coll;
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString() );
		} finally {
			try {
				st.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	public Collection<UsrPoolVo> getUsersForPool( DBConnection conn, Integer pool_id ) throws DAOException {
		return getUsersForPool(conn, pool_id, null);
	}

	public Collection<UsrPoolVo> getUsersForPool( DBConnection conn, Integer pool_id, Integer env_id ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<UsrPoolVo> coll = new ArrayList<UsrPoolVo>();
		try {
			Connection connection = UsrPoolDAO.getDBConnection( conn );
			String sql = sqlGetUsersForPool;
			// With an environment id, rows are kept whose env_id is null or equal to it; this id
			// becomes parameter 2 after the pool id.
			if (env_id != null)
				sql += " and (env_id is null or env_id = ?)" ;
			st = StatementFactory.getStatement( connection, sql, true );
			st.setInt( 1, pool_id );
			if (env_id != null)
				st.setInt( 2, env_id );
			rs = st.executeQuery();
			while ( rs.next() ) {
				UsrPoolVo vo = new UsrPoolVo();
				vo = createUsrPoolVo( conn, rs );
				// POOL_NAME is read on top of the mapped columns, so the base query must select
				// it.
				vo.setPoolName( rs.getString( "POOL_NAME" ));
				coll.add( vo );
			}
			return coll;
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString() );
		} finally {
			try {
				st.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	 * Returns null when the query yields no rows, but returns an empty list when rows exist and
	 * all are removed by the environment check.
	 */
	public Collection<UserVo> getUsersForPool(DBConnection conn, Integer id, String usrLogin, String usrName, Integer env_id ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<UserVo> coll = null;
		try {
			Connection connection = getDBConnection( conn );
			StringBuffer sql = new StringBuffer( sqlGetUsersForPoolByLogin );
			// Empty strings count as absent, so no filter clause and no parameter are added for
			// them.
			boolean filterLogin = usrLogin != null && !usrLogin.equals("");
			boolean filterName = usrName != null && !usrName.equals("");
			if ( filterLogin ) {
				sql.append(" AND u.usr_login like ?");
			}
			if ( filterName ) {
				sql.append(" AND upper(u.usr_name) like ?");
			}
			st = StatementFactory.getStatement( connection, sql.toString( ), true );
			st.setInt(1,id );
			// Indexes follow the order the clauses were appended: pool id at 1, then login, then
			// name. For example, a name of "smith" alone puts '%SMITH%' at index 2.
			int paramIndex = 2;
			if ( filterLogin ) {
				// The login is lower-cased and the name upper-cased to match upper(u.usr_name);
				// both are wrapped in % for a substring match.
				st.setString( paramIndex++, "%" + usrLogin.toLowerCase( ) + "%" );
			}
			if ( filterName ) {
				st.setString( paramIndex++, "%" + usrName.toUpperCase( ) + "%" );
			}
			rs = st.executeQuery();
			while ( rs.next() ) {
				if ( coll == null )
					coll = new ArrayList<UserVo>();
				UserVo vo = new UserVo();
				vo.setUsrLogin(rs.getString( "usr_login" ));
				vo.setUsrName(rs.getString( "usr_name" ));
				vo.setUsrEmail(rs.getString( "usr_email" ));
				vo.setUsrFlags(rs.getString( "usr_flags" ));
				// A user is kept when no environment is asked for, when FLAG_ALL_ENV is set, or
				// when EnvUserDAO finds a link to env_id. The checks short-circuit, so that lookup
				// runs only for users without the flag.
				if (env_id == null || vo.getFlagValue(UserVo.FLAG_ALL_ENV) || EnvUserDAO.getInstance().getEnvUserVo(conn, env_id, vo.getUsrLogin()) != null) {
					coll.add( vo );
				}
			}
			return coll;
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString( ) );
		} finally {
			try {
				st.close( );
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	@Override
	protected void insertLog( DBConnection conn, UsrPoolVo vo, String usrLogin, String op ) throws DAOException {
		// Base-class writes produce log rows only while logActivity is true.
		if ( logActivity )
			super.insertLog( conn, vo, usrLogin, op );
	}

    public Collection<UsrPoolVo> getUserPoolsByEnvironment(DBConnection conn, Integer id) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<UsrPoolVo> coll = new ArrayList<UsrPoolVo>();
        try {
            Connection connection = UsrPoolDAO.getDBConnection( conn );
            st = StatementFactory.getStatement( connection, sqlGetUsersPoolsByEnv, true );
            // id.intValue() requires a non-null id.
            st.setInt( 1, id.intValue() );
            rs = st.executeQuery();
            while ( rs.next() ) {
                UsrPoolVo vo = createUsrPoolVo( conn, rs );
                coll.add( vo );
            }
            return coll;
        } catch ( SQLException e ) {
            throw new DAOException( e, st.toString() );
        } finally {
            try {
                st.close();
            } catch ( SQLException e ) {
                throw new DAOException( e );
            }
        }
    }

	/**
	 * Obtiene la lista de usuarios con sus asignaciones de accesos según el parámetro id
	 * @param id Id del pool
	 */
    public Collection<GruDepUsersVo> getUsrDepsWithPool( DBConnection conn, Integer id ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
        // Stays null when the query returns no rows, so callers receive null rather than an empty
        // list.
        Collection<GruDepUsersVo> coll = null;
		try {
			st = StatementFactory.getStatement( getDBConnection(conn), sqlGetUsersPoolsForDeps, true );
			st.setInt(1,id );
			rs = st.executeQuery();
			while ( rs.next() ) {
				if ( coll == null )
					coll = new ArrayList<GruDepUsersVo>();
				// Each row triggers a separate environment lookup for its login on the same
				// DBConnection while this result set is still open.
				Collection user_envs = EnvironmentDAO.getInstance().getUserEnvs( conn,rs.getString("USR_LOGIN"));
				GruDepUsersVo vo = new GruDepUsersVo( rs.getString("USR_LOGIN"), rs.getString("USR_NAME"),
                                                      rs.getString("USR_COMMENTS"), rs.getString("USR_EMAIL"), user_envs );
				coll.add( vo );
			}
			return coll;
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString( ) );
		} finally {
			try {
				st.close( );
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}

    }

	/**
	 * Obtiene la cantidad de usuarios de un pool a una fecha
	 */
	public Integer getUsersAmountToDate( DBConnection conn, Integer poolId, Date fecha ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		// Stays 0 when the query returns no row; only the first row's amount column is read.
		Integer amount = 0;
		try {
			st = StatementFactory.getStatement( getDBConnection(conn), sqlGetUsersAmountToDate, true );
			st.setInt(1,poolId );
			// Converting to Timestamp keeps the time of day as well as the date in the bound
			// value.
			st.setTimestamp( 2, new Timestamp( fecha.getTime() ) );
			rs = st.executeQuery();
			if ( rs.next( ) ) {
				amount = rs.getInt("amount");
			}
			return amount;
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString( ) );
		} finally {
			try {
				st.close( );
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	 * Obtiene la lista de operaciones realizadas sobre un pool en un intervalo de fechas
	 */
    public Collection<UsrPoolVo> getPoolActionsInRange( DBConnection conn, Integer poolId, Date fromDate, Date toDate, int[] operations ) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<UsrPoolVo> usrPools = new ArrayList<UsrPoolVo>();
		try {
			Connection connection = getDBConnection( conn );
			StringBuffer sql = new StringBuffer( sqlGetPoolActionsInRange );
			// Each operation code becomes a quoted op_id literal: 1 gives 'I', 3 gives 'U' and 5
			// gives 'D', so {1, 5} appends " AND op_id in ('I','D')". A null or empty array adds
			// no filter.
			if (operations != null && operations.length > 0) {
				sql.append(" AND op_id in (");
				boolean firstSent = false;
				for (int i = 0; i < operations.length; i++) {
					if (firstSent)
						sql.append(",");
					firstSent = true;
					switch (operations[i]) {
					case 1 :
						sql.append( "'I'" );
						break;
					case 3 :
						sql.append( "'U'" );
						break;
					case 5 :
						sql.append( "'D'" );
						break;
					}
				}
				sql.append(")");
			}
			st = StatementFactory.getStatement( connection, sql.toString( ), true );
			// The IN list holds literals, not placeholders, so the bound parameters stay at
			// indexes 1 to 3.
			st.setInt( 1, poolId );
			st.setTimestamp( 2, new Timestamp( fromDate.getTime( ) ) );
			st.setTimestamp( 3, new Timestamp( toDate.getTime( ) ) );
			rs = st.executeQuery();
			while ( rs.next() ) {
				UsrPoolVo usrPool = createUsrPoolVo( conn, rs );
				// op_id is mapped back to the same codes, 'I' to 1, 'U' to 3 and 'D' to 5; any
				// other value leaves the sync type as createUsrPoolVo set it.
				String opid = rs.getString("op_id");
				if ("I".equals(opid))
					usrPool.setEntitySyncType( 1 );
				if ("U".equals(opid))
					usrPool.setEntitySyncType( 3 );
				if ("D".equals(opid))
					usrPool.setEntitySyncType( 5 );
				usrPools.add(usrPool);
			}
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString( ) );
		} finally {
			try {
				st.close( );
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return usrPools;
    }

	/**
	 * Sincroniza una licencia, o la borra si su tipo de sincronizacion es de borrado.
	 */
	public void updateFromLeave( DBConnection conn, UsrPoolVo vo, String usrLogin ) throws DAOException {
		// Sync type 5 is the delete code that getPoolActionsInRange assigns to 'D'; every other
		// value goes through the base synchronizeDB.
		if ( vo.getEntitySyncType()!= 5 )
			super.synchronizeDB( conn, vo, usrLogin );
		else
			deleteFromLeave(conn, vo, usrLogin);
	}

	/**
	 * Borra una licencia de la BD.
	 */
	private void deleteFromLeave( DBConnection conn, UsrPoolVo vo, String usrLogin ) throws DAOException {
		PreparedStatement st = null;
		try {
			st = StatementFactory.getStatement( getDBConnection(conn), SQL_DELETE_FROM_LEAVE, true );
			st.setString( 1, vo.getUsrLogin() );
			// A null pool id is bound as SQL NULL instead of being unboxed, which would throw.
			if (vo.getPoolId() != null)
			    st.setInt(2, vo.getPoolId());
			else
			    st.setNull(2, Types.INTEGER);
			st.execute();
			// Calls the base insertLog directly, so the delete is logged even when logActivity is
			// false.
			super.insertLog( conn, vo, usrLogin, "D" );
            // Resetting to 0 after the delete and log means a later updateFromLeave with the same
            // object goes to synchronizeDB instead of deleting again.
            vo.setEntitySyncType( 0 );
		} catch ( SQLException e ) {
			throw new DAOException( e, st.toString( ) );
		} finally {
			try {
				st.close( );
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}}
