package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractMonBusinessDAO;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract Implementation of the Model object MonBusinessDAO
 *  
 */
public abstract class MonBusinessDAO extends AbstractMonBusinessDAO {
	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class load, and every database-specific subclass shares this flag through
	 * insertLog.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("MonBusinessDAO", defaultLog);
	
	private static I18N i18n = new I18N("com.talvalor.dao.MonBusinessDAO");

	private static String sqlExistMonBusiness = i18n.getString("SQL_EXIST_MON_BUSINESS");
	private static String sqlGetProjDeps = i18n.getString("SQL_GET_PROJ_DEPS");
	private static String sqlGetBusEntDeps = i18n.getString("SQL_GET_BUS_ENT_DEPS");
	private static String sqlGetProDeps = i18n.getString("SQL_GET_PRO_DEPS");
	private static String sqlGetQryDeps = i18n.getString("SQL_GET_QRY_DEPS");
			
	
	@Override
	protected void insertLog(DBConnection conn, MonBusinessVo vo,
			String monActionName, String desc) throws DAOException {
		// The inherited log write happens only when logActivity is true.
		if (logActivity) {
			super.insertLog(conn, vo, monActionName, desc);
		}
	}
		
	/**
	 * Picks the implementation matching Configuration.DB_IMPLEMENTATION. The match is exact and
	 * case-sensitive, and any other value returns null.
	 */
	public static MonBusinessDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonBusinessDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonBusinessDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonBusinessDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonBusinessDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonBusinessDAO_DB2.getInstance();
		} else 
			return null;
	}	

	/**
	 * Retrieves a count of the total number of business available,
	 * when applying a given filter.
	 * @param conn DB Connection
	 * @param theFilter Filter to apply, resulting on a smaller subset of business
	 * @return Total of the filtered set of business
	 * @throws DAOException
	 */
	public abstract Integer getPagedListCount(DBConnection conn, Integer uId, Integer type, 
		MonitorBusinessFilterVo theFilter) throws DAOException;
	/**
	 * Retrieves a subset of the business available,
	 * For paging purposes: Shows record from "x" to "y", applying a given filter.
	 * @param conn DB Connection
	 * @param from First Row of the filtered set of business to display
	 * @param to Last Row of the filtered set of business to display
	 * @param theFilter Filter to apply, resulting on a smaller subset of business
	 * @return Subset of the filtered set of business
	 * @throws DAOException
	 */
	public abstract Collection<MonBusinessVo> getPagedList(DBConnection conn, Integer from, Integer to,  
		MonitorBusinessFilterVo theFilter) throws DAOException;
	
	
	/**
     * Verifies wether another business has the same name of a given business, for a given user.<br>
     * @param conn DB Connection
     * @param uId Identifier of the user to whom the business belongs
     * @param monitorBusinessName Name of the business to check
     * @param monitorBusinessId Identifier of the business, don't check against 
     * @return true if another business has the same name (but different id), false otherwise
     * @throws DAOException
     */    
    public boolean existMonBusinessName(DBConnection conn, 
		Integer uId, 
		String monitorBusinessName, Integer monitorBusinessId) throws DAOException {
    	PreparedStatement pStmt = null;
        ResultSet rset = null;

        try {
            pStmt = StatementFactory.getStatement(
                    MonBusinessDAO.getDBConnection(conn), 
                    sqlExistMonBusiness,
                    true);

            //Inserting the parameters
            pStmt.setInt(1, uId.intValue());
            // The name is bound upper-cased, so callers may pass it in any case.
            pStmt.setString(2, monitorBusinessName.toUpperCase());
			
            // A null id is bound as 0, so when checking a business that has no id yet, no existing
            // row is excluded, as long as no business uses id 0.
            if (monitorBusinessId != null) {
            	pStmt.setInt(3, monitorBusinessId.intValue());					
            } else {
				pStmt.setInt(3, 0);
			}

            //Finally, checking the rset

            rset = pStmt.executeQuery();

            // Any returned row means a name clash; its content is never read.
            if (rset.next()) {
                return true;
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, pStmt.toString());
        } finally {
            try {
            	pStmt.close();                
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return false;

    }
    
	/**
	 * Loads the business, then its entities, processes, projects and filters, each with its own
	 * query on the same connection. Returns null without further queries when getMonBusinessVo
	 * finds nothing.
	 */
	public MonBusinessVo getMonBusinessFullVo(
		DBConnection conn, Integer uId, Integer mbuId) throws DAOException {
		
		MonBusinessVo mbVo = getMonBusinessVo(conn, uId, mbuId);
		if (mbVo != null) {
			mbVo.setBusEntities(MonBusBusEntityDAO.getInstance().getAllFor(conn, uId, mbuId));
			mbVo.setProcesses(MonBusProcessDAO.getInstance().getAllFor(conn, uId, mbuId));
			mbVo.setProjects(MonBusProjectDAO.getInstance().getAllFor(conn, uId, mbuId));
			mbVo.setFilters(MonBusFilterDAO.getInstance().getAllFor(conn, uId, mbuId));
		}
		return mbVo;
		
	}

	/**
	 * Retrieves the dependencies with the Project elements for a given business
	 * @param conn DB connection
	 * @param uId, user id, to whom the business belongs
	 * @param monBId, identifier of the business
	 * @return Collection with the business dependencies
	 * @throws DAOException
	 */
	public Collection<MonBusinessVo> getProjDependencies(DBConnection conn, Integer uId,
		Integer monBId) throws DAOException {
		PreparedStatement pStmt = null;
        ResultSet rset = null;
        Collection <MonBusinessVo> dependencies = new ArrayList<MonBusinessVo>();
        try {
            pStmt = StatementFactory.getStatement(
                    MonBusinessDAO.getDBConnection(conn), 
                    sqlGetProjDeps,
                    true);

            //Inserting the parameters
            pStmt.setInt(1, uId.intValue());            			
           	// Bind order for this statement is user, business, user, business, which differs from
           	// the other dependency queries.
           	pStmt.setInt(2, monBId.intValue());            			
           	pStmt.setInt(3, uId.intValue());			
			pStmt.setInt(4, monBId.intValue());			
            //Finally, checking the rset
            rset = pStmt.executeQuery();
            // The counter starts at -1 and is post-incremented only after next() succeeds, so at
            // most MAX_DEPENDENCIES_SHOWN + 1 rows are collected. With a limit of 10, rows 1 to 11
            // are added (counter values -1 to 9) and the 12th row stops the loop.
            int countDep = -1;
            while (rset.next() && countDep++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                dependencies.add(createMonBusinessVo(conn, rset));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pStmt.toString());
        } finally {
            try {
            	pStmt.close();                
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
		return dependencies;
	}

	/**
	 * Retrieves the dependencies with the Business Entity elements for a given business.
	 * @param conn DB connection
	 * @param uId, user id, to whom the business belongs
	 * @param monBId, identifier of the business
	 * @return Collection with the business dependencies
	 * @throws DAOException
	 */
	public Collection<MonBusinessVo> getBusEntDependencies(DBConnection conn, Integer uId,
		Integer monBId) throws DAOException {
		PreparedStatement pStmt = null;
        ResultSet rset = null;
        Collection <MonBusinessVo> dependencies = new ArrayList<MonBusinessVo>();
        try {
            pStmt = StatementFactory.getStatement(
                    MonBusinessDAO.getDBConnection(conn), 
                    sqlGetBusEntDeps,
                    true);

            //Inserting the parameters
            pStmt.setInt(1, uId.intValue());            			
           	// Bind order here is user, user, business.
           	pStmt.setInt(2, uId.intValue());            			
           	pStmt.setInt(3, monBId.intValue());			
			//Finally, checking the rset
            rset = pStmt.executeQuery();
            int countDep = -1;
            while (rset.next() && countDep++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                dependencies.add(createMonBusinessVo(conn, rset));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pStmt.toString());
		} finally {
            try {
            	pStmt.close();                
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
		return dependencies;
	}


	/**
	 * Retrieves the dependencies with the Process elements for a given business.
	 * @param conn DB connection
	 * @param uId, user id, to whom the business belongs
	 * @param monBId, identifier of the business
	 * @return Collection with the business dependencies
	 * @throws DAOException
	 */
	public Collection<MonBusinessVo> getProcDependencies(DBConnection conn, Integer uId,
		Integer monBId) throws DAOException {
		PreparedStatement pStmt = null;
        ResultSet rset = null;
        Collection <MonBusinessVo> dependencies = new ArrayList<MonBusinessVo>();
        try {
            pStmt = StatementFactory.getStatement(
                    MonBusinessDAO.getDBConnection(conn), 
                    sqlGetProDeps,
                    true);

            //Inserting the parameters
            pStmt.setInt(1, uId.intValue());            			
           	// Same bind order as the business entity query: user, user, business.
           	pStmt.setInt(2, uId.intValue());            			
           	pStmt.setInt(3, monBId.intValue());			
			//Finally, checking the rset
            rset = pStmt.executeQuery();
            int countDep = -1;
            while (rset.next() && countDep++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                dependencies.add(createMonBusinessVo(conn, rset));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pStmt.toString());
		} finally {
            try {
            	pStmt.close();                
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
		return dependencies;
	}
	
	/**
	 * Retrieves the dependencies with the Query elements for a given business
	 * @param conn DB connection
	 * @param uId, user id, to whom the business belongs
	 * @param monBId, identifier of the business
	 * @return Collection with the business dependencies
	 * @throws DAOException
	 */
	public Collection<MonBusinessVo> getQueryDependencies(DBConnection conn, Integer uId, 
		Integer monBId) throws DAOException {
		PreparedStatement pStmt = null;
        ResultSet rset = null;
        Collection <MonBusinessVo> dependencies = new ArrayList<MonBusinessVo>();
        try {
        		
            pStmt = StatementFactory.getStatement(
                    MonBusinessDAO.getDBConnection(conn), 
                    sqlGetQryDeps,
                    true);

            //Inserting the parameters
            pStmt.setInt(1, uId.intValue());            			
           	// Fifteen placeholders: the user goes at 1, 2 and 9 and the business everywhere else.
           	// Count and positions must match the stored SQL.
           	pStmt.setInt(2, uId.intValue());            			
           	pStmt.setInt(3, monBId.intValue());
           	pStmt.setInt(4, monBId.intValue());            			
           	pStmt.setInt(5, monBId.intValue());            			
           	pStmt.setInt(6, monBId.intValue());
           	pStmt.setInt(7, monBId.intValue());
           	pStmt.setInt(8, monBId.intValue());
           	pStmt.setInt(9, uId.intValue());
			pStmt.setInt(10, monBId.intValue());			
           	pStmt.setInt(11, monBId.intValue());            			
           	pStmt.setInt(12, monBId.intValue());
           	pStmt.setInt(13, monBId.intValue());
           	pStmt.setInt(14, monBId.intValue());
           	pStmt.setInt(15, monBId.intValue());
			//Finally, checking the rset
            rset = pStmt.executeQuery();
            int countDep = -1;
            // Same limit as the other dependency queries: at most MAX_DEPENDENCIES_SHOWN + 1 rows.
            while (rset.next() && countDep++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                dependencies.add(createMonBusinessVo(conn, rset));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pStmt.toString());
		} finally {
            try {
            	pStmt.close();                
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
		return dependencies;
	}
}
