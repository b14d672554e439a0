/*
 * Implements the DB2 data access for user substitute records, meaning absence periods in which
 * another login stands in for a user. It uses one eagerly built singleton and SQL text read once
 * from the message bundle. Each method follows the same sequence: get a PreparedStatement from
 * StatementFactory on the connection returned by the inherited getDBConnection, bind positional
 * parameters, execute, map the rows, then close the statement in finally. The count and paged-list
 * queries are assembled by concatenation: a select prefix, then either a hierarchy clause or an
 * environment clause, then the filter, and for the list also the order and paging clauses. The
 * lookups by login and dates all share one query with five placeholders.
 */
package com.talvalor.dao;

import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.filter.UserSubstituteFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Holds no per-call state; the only fields are the singleton and static SQL strings shared by
 * every caller.
 */
public class UsersSubstitutesDAO_DB2 extends UsersSubstitutesDAO {
    
    /*
    =========================================================================
    Constructors
    =========================================================================
     */
    
    private static final UsersSubstitutesDAO_DB2 instance = new UsersSubstitutesDAO_DB2();

    /**
     * The constructor is private, so the eager instance returned by getInstance is the only one.
     */
    private UsersSubstitutesDAO_DB2() {
        super();
    }

    /**
     * The return type is the abstract base class, so callers stay independent of the DB2 variant.
     */
    public static UsersSubstitutesDAO getInstance() {
        return instance;
    }

    /*
    =========================================================================
    I18N properties
    =========================================================================
     */
    
    private static I18N messages = new I18N("com.talvalor.dao.UsersSubstitutesDAO");
    /**
     * These fragments are read once at class initialization and are only ever concatenated into
     * SQL text, never bound as parameters. The order of the _COUNTn and _LISTn pieces in the
     * methods below must match how the bundle splits each statement.
     */
    private static String countSelectPrefix = messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT0");
    private static String countEnvClause = messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT1");
    private static String countEnvSuffix = messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT2");
    private static String countFilterClause = messages.getString("SQL_DB2_ENV_PAGED_LIST_COUNT3");
    private static String pagedListSelect = messages.getString("SQL_DB2_ENV_PAGED_LIST0");
    private static String pagedListEnvClause = messages.getString("SQL_DB2_ENV_PAGED_LIST1");
    private static String pagedListEnvSuffix = messages.getString("SQL_DB2_ENV_PAGED_LIST2");
    private static String pagedListFilterClause = messages.getString("SQL_DB2_ENV_PAGED_LIST3");
    private static String pagedListPagingClause = messages.getString("SQL_DB2_ENV_PAGED_LIST4");
    /**
     * This query expects login, start date, end date, start date and start date as its five
     * parameters, in that order, as the methods below bind them.
     */
    private static String userByLoginAndDatesQuery = messages.getString("SQL_PGR_GET_USER_BY_LOGIN_AND_DATES");
    private static String substitutesForPoolQuery = messages.getString("SQL_PGR_GET_SUBSTITUTES_FOR_POOL");
    
    /*
    =========================================================================
    Public methods
    =========================================================================
     */

    /**
     * <p>gets the number of entries for the paged list</p>
     * 
     */
    @Override
    public Integer getPagedListCount(DBConnection connection, Integer firstRow, Integer lastRow, UserSubstituteFilterVo filterVo) throws DAOException {
        
        PreparedStatement statement = null;
        
        // Starts at 0 so the method returns 0 both for an empty hierarchy id and for a query that
        // yields no row.
        Integer size = 0;
        
        try {
        
            // WHERE is prepended only when getSQLFilter returns text, so an empty filter adds
            // nothing after the filter clause.
            StringBuffer filter = new StringBuffer(filterVo.getSQLFilter(false));
            if (filter.length() > 0) {
                filter.insert(0, " WHERE ");
            }
            ResultSet rs = null;
            
            String sql = countSelectPrefix;
			// In hierarchy mode the inherited SQL_ENV_HIER_PAGEDLIST1/2 fragments are used, and
			// the hierarchy id is pasted inside parentheses. For example, an id of "12" yields
			// "(12)" after each fragment. An empty id short-circuits before any statement is
			// created, so the finally block has nothing to close.
			if (filterVo.isHierarchy()) {
				if ("".equals(filterVo.getPoolsHierarchyId())) {
					return size;
				}
				sql += " " + SQL_ENV_HIER_PAGEDLIST1 + "(" + filterVo.getPoolsHierarchyId() + ")" + filterVo.getEnvIdStringSQL();
				sql += " " + SQL_ENV_HIER_PAGEDLIST2 + "(" + filterVo.getPoolsHierarchyId() + ")";
			} else {
				// Without hierarchy, the environment id SQL sits between the bundle's environment
				// clause and its suffix.
				sql += " " + countEnvClause + filterVo.getEnvIdStringSQL();
				sql += " " + countEnvSuffix;
			}
            sql += " " + countFilterClause + filter.toString();
            
            // All values are inlined in the SQL text, so this statement is executed without
            // binding any parameters.
            statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), sql, true);
            rs = statement.executeQuery();
            
            // Only the first column of the first row is read, as the count.
            if (rs.next()) {
                size = rs.getInt(1);
            }

        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            // Closing the statement also closes its ResultSet under JDBC, so rs needs no separate
            // close. A failure while closing is also wrapped as a DAOException.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        
        return size;
    }


    @Override
    public Collection<UsersSubstitutesVo> getPagedList(DBConnection connection, Integer firstRow, Integer lastRow, UserSubstituteFilterVo filterVo) throws DAOException {
    	PreparedStatement statement = null;
        ResultSet rs = null;

        // Returned empty when the hierarchy id is empty or when the query matches nothing.
        Collection<UsersSubstitutesVo> result = new ArrayList<UsersSubstitutesVo>();

        try {

            StringBuffer filter = new StringBuffer(filterVo.getSQLFilter(false));
            if (filter.length() > 0) {
                filter.insert(0, " WHERE ");
            }
            // ORDER BY is added only for a non-empty order. It is placed before the paging clause,
            // so the ordering applies before rows are skipped.
            String order = filterVo.getSQLOrder();
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            String sql = pagedListSelect;

			if (filterVo.isHierarchy()) {
				if ("".equals(filterVo.getPoolsHierarchyId())) {
					return result;
				}
				sql += " " + SQL_ENV_HIER_PAGEDLIST1 + "(" + filterVo.getPoolsHierarchyId() + ")" + filterVo.getEnvIdStringSQL();
				sql += " " + SQL_ENV_HIER_PAGEDLIST2 + "(" + filterVo.getPoolsHierarchyId() + ")";
			} else {
				sql += " " + pagedListEnvClause + filterVo.getEnvIdStringSQL();
				sql += " " + pagedListEnvSuffix;
			}
            sql += " " + pagedListFilterClause + filter.toString();
            sql += " " + order + " " + pagedListPagingClause;


            statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), sql, true);
            // Rows are 1-based and inclusive. Parameter 1 is the row count and parameter 2 is the
            // zero-based offset. For example, firstRow 21 and lastRow 40 bind 20 and 20, which
            // returns rows 21 through 40. A null firstRow or lastRow throws NullPointerException
            // on unboxing.
            statement.setInt(1, (lastRow - firstRow) + 1 );
            statement.setInt(2, firstRow - 1);
            
            rs = statement.executeQuery();

            // Each row is mapped by column name into a new VO, keeping the query's order.
            while (rs.next()) {
                UsersSubstitutesVo vo = new UsersSubstitutesVo();

                vo.setUsrLogin(rs.getString("USR_LOGIN"));
                vo.setStartDate(rs.getTimestamp("START_DATE"));
                vo.setEndDate(rs.getTimestamp("END_DATE"));
                vo.setRegUser(rs.getString("REG_USER"));
                vo.setRegStatus(rs.getInt("REG_STATUS"));
                vo.setRegDate(rs.getTimestamp("REG_DATE"));
                result.add(vo);

            }

        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            try {
                if (statement != null) { 
                    statement.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return result;
    }
    
    @Override
    public UsersSubstitutesVo getUserVo(DBConnection connection, String userLogin, Date startDate, Date endDate) throws DAOException {
        // Stays null when no row matches, so callers get null instead of an empty VO.
        UsersSubstitutesVo vo = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            
        	statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), userByLoginAndDatesQuery, true);
            statement.setString(1, userLogin);
            // A non-null start date has its time part removed, and the reassigned variable is
            // reused for parameters 4 and 5. A null date is bound as SQL NULL of type DATE.
            if (startDate != null) {
            	startDate = DateUtil.removeTime(startDate);
            	statement.setDate(2, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(2, Types.DATE);
            }
            if (endDate != null) {
            	endDate = DateUtil.removeTime(endDate);
            	statement.setDate(3, new java.sql.Date(endDate.getTime()));
               
            } else {
            	statement.setNull(3, Types.DATE);
            }
            
            // Parameters 4 and 5 both repeat the truncated start date, or both are NULL. Their
            // position must match the placeholders in the bundle query.
            if (startDate != null) {
            	statement.setDate(4, new java.sql.Date(startDate.getTime()));
            	statement.setDate(5, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(4, Types.DATE);
            	statement.setNull(5, Types.DATE);
            }

            rs = statement.executeQuery();

            // Only the first matching row is used. This overload marks the result with
            // setUpdate(true); the overload that also takes a substitute login does not.
            if (rs.next()) {
                vo = createUsersSubstitutesVo(connection, rs);
                vo.setUpdate(true);
            }
        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            try {
                if (statement != null) { 
                    statement.close();
                }                
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return vo;
    }

    @Override
    public UsersSubstitutesVo getUserVo(DBConnection connection, String userLogin, String userSubstituteLogin, Date startDate, Date endDate) throws DAOException {
        UsersSubstitutesVo vo = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        try {
            
        	// Appends a sixth placeholder for the substitute login. This relies on the bundle
        	// query ending in a condition that an AND can extend.
        	statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), 
            		UsersSubstitutesDAO_DB2.userByLoginAndDatesQuery + " AND usr_substitute_login = ? ", true);
            
            statement.setString(1, userLogin);
            
            
            if (startDate != null) {
            	startDate = DateUtil.removeTime(startDate);
            	statement.setDate(2, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(2, Types.DATE);
            }
            if (endDate != null) {
            	endDate = DateUtil.removeTime(endDate);
            	statement.setDate(3, new java.sql.Date(endDate.getTime()));
               
            } else {
            	statement.setNull(3, Types.DATE);
            }
            
            if (startDate != null) {
            	statement.setDate(4, new java.sql.Date(startDate.getTime()));
            	statement.setDate(5, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(4, Types.DATE);
            	statement.setNull(5, Types.DATE);
            }
            
            // Bound last because the appended condition comes after the query's five placeholders.
            statement.setString(6, userSubstituteLogin);

            rs = statement.executeQuery();

            if (rs.next()) {
                vo = createUsersSubstitutesVo(connection, rs);
            }
        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return vo;
    }
    
    @Override
    public boolean hasLeave(DBConnection connection, String userLogin, Date startDate, Date endDate) throws DAOException {
    	PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            
        	statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), userByLoginAndDatesQuery, true);
            statement.setString(1, userLogin);
            // Both dates go to removeTime and the java.sql.Date constructors without a null check,
            // unlike in getUserVo.
            startDate = DateUtil.removeTime(startDate);   
            statement.setDate(2, new java.sql.Date(startDate.getTime()));
            endDate = DateUtil.removeTime(endDate);   
            statement.setDate(3, new java.sql.Date(endDate.getTime()));
            statement.setDate(4, new java.sql.Date(startDate.getTime()));
            statement.setDate(5, new java.sql.Date(startDate.getTime()));
            rs = statement.executeQuery();
            // The existence of any row is enough. The return inside try still runs the finally
            // block, which closes the statement.
            if (rs.next()) {
                return true;
            }
        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return false;
    }
    
    @Override
    public Collection<UserVo> getSubstitutesForPool(DBConnection connection, String pool, Integer hierLevel, Date startDate, Date endDate, Integer gedDocId) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<UserVo> users = new ArrayList<UserVo>();
        try {
            
        	// The query takes 13 parameters: gedDocId first, then the same six-parameter block
        	// twice. That block is pool, start, end, hierLevel, start, end, except that the second
        	// copy's pool comes at position 8.
        	statement = StatementFactory.getStatement(UsersSubstitutesDAO.getDBConnection(connection), substitutesForPoolQuery, true);
        	
            // gedDocId and hierLevel are unboxed by setInt, so a null value for either throws
            // NullPointerException.
            statement.setInt(1, gedDocId);
            statement.setString(2, pool);
            if (startDate != null) {
            	// Only the start date is truncated to a day. The end date keeps its time of day
            	// because it is bound as a Timestamp.
            	startDate = DateUtil.removeTime(startDate);
            	statement.setDate(3, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(3, Types.DATE);
            }
            if (endDate != null) {
            	statement.setTimestamp(4, new Timestamp(endDate.getTime()));
               
            } else {
            	// A null end date is bound as NULL with type DATE, even though the non-null case
            	// binds a Timestamp.
            	statement.setNull(4, Types.DATE);
            }
            statement.setInt(5, hierLevel);
            
            
            if (startDate != null) {
            	statement.setDate(6, new java.sql.Date(startDate.getTime()));
            	
            } else {
            	statement.setNull(6, Types.DATE);
            	
            }
            if (endDate != null) {
            	statement.setTimestamp(7, new Timestamp(endDate.getTime()));
               
            } else {
            	statement.setNull(7, Types.DATE);
            }
            // The second copy of the pool block starts here and must mirror parameters 2 through 7
            // in value and order.
            statement.setString(8, pool);
            if (startDate != null) {
            	statement.setDate(9, new java.sql.Date(startDate.getTime()));
            } else {
            	statement.setNull(9, Types.DATE);
            }
            if (endDate != null) {
            	statement.setTimestamp(10, new Timestamp(endDate.getTime()));
               
            } else {
            	statement.setNull(10, Types.DATE);
            }
            
            statement.setInt(11, hierLevel);
            
            
            if (startDate != null) {
            	statement.setDate(12, new java.sql.Date(startDate.getTime()));
            	
            } else {
            	statement.setNull(12, Types.DATE);
            	
            }
            if (endDate != null) {
            	statement.setTimestamp(13, new Timestamp(endDate.getTime()));
               
            } else {
            	statement.setNull(13, Types.DATE);
            }

            rs = statement.executeQuery();

            while (rs.next()) {
            	// Only USR_LOGIN is read from each row. The VO gets the login and sync type 3 and
            	// no other fields are set here.
            	UserVo userVo = new com.talvalor.vo.UserVo();
            	userVo.setUsrLogin(rs.getString("USR_LOGIN"));

	            userVo.setEntitySyncType(3);
	            
	            users.add(userVo);
            }
        } catch (SQLException se) {
            throw new DAOException(se, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        } 
        // Empty when no substitute matches. Rows are added in the order the query returns them.
        return users;
    }
}
