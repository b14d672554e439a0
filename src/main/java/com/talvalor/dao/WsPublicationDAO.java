/*
 * Reads web service publication records, with each query text loaded once from a resource bundle
 * into static fields and results mapped through createWsPublicationVo from the base class. Every
 * method takes the caller's DBConnection, runs one prepared statement and closes it in a finally
 * block. Any SQLException is rethrown as a DAOException carrying the statement text. Lookups by
 * referenced object pick one of four queries from a one-letter type code, then attach the
 * publication's attributes through WsPubAttributeDAO. Callers share the single instance returned
 * by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractWsPublicationDAO;
import com.talvalor.vo.WsPublicationVo;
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
 * ws publication DAO
 *  
 */
public class WsPublicationDAO extends AbstractWsPublicationDAO {
	
	/**
	 * Must stay above the SQL fields: static fields initialize in textual order, so each getString
	 * call below needs this bundle to exist already, or initialization would fail on a null
	 * reference.
	 */
	private static I18N messages192 =new I18N("com.talvalor.dao.WsPublicationDAO");
	
	/**
	 * Callers share this instance through getInstance; the class keeps no per-call state, only the
	 * static query texts.
	 */
	private static final WsPublicationDAO instance = new WsPublicationDAO();	
	
	/**
	 * Shared by getWsPublicationVo and getAllWsPublicationVo, which both bind one string key at
	 * position 1.
	 */
	private static final String publishedWsSql = messages192.getString("SQL_GET_PUBLICATED_WS");    	

	private static final String processWsSql = messages192.getString("SQL_GET_PROCESS_WS");
	
	private static final String taskWsSql = messages192.getString("SQL_GET_TASK_WS");    	

	private static final String allWsSql = messages192.getString("SQL_GET_ALL_WS");    	
	
	private static final String allWsByEnvironmentSql = messages192.getString("SQL_GET_ALL_WS_ENVIRONMENT");    	

	private static final String busClassWsSql = messages192.getString("SQL_GET_BUS_CLASS_WS");    	
	
	private static final String queryWsSql = messages192.getString("SQL_GET_QUERY_WS");    	
	
	/**
	 * Base text for getUserDependencies, which may append an env_id condition on alias d, so the
	 * text must end where an "and" clause can follow.
	 */
	private static final String userDependenciesSql = messages192.getString("SQL_GET_USER_DEP_LOCK");    	
	
	private static final String wsBusClassSql = messages192.getString("SQL_GET_WS_BUS_CLASS");
	
	private static final String wsTaskSql = messages192.getString("SQL_GET_WS_TASK");    	

	private static final String wsQuerySql = messages192.getString("SQL_GET_WS_QUERY");        
	
	private static final String wsProcessSql = messages192.getString("SQL_GET_WS_PROCESS");    	

	public static WsPublicationDAO getInstance(){
		return instance;		
	}


    /**
     * Returns the first row matching key, or null when key is empty or nothing matches; any
     * further matching rows are ignored.
     */
    public WsPublicationVo getWsPublicationVo(DBConnection con, String key) throws DAOException {
                
		PreparedStatement pst = null;
        ResultSet rs = null;		

        if (key.equals("")) {
        	return null;
        }
        
        try {
            pst = StatementFactory.getStatement(getDBConnection(con), publishedWsSql, true);

		    pst.setString(1, key);
		    		    
            rs = pst.executeQuery();
            
            if (rs.next()) {
			    return createWsPublicationVo(con, rs);
            }
            
			return null;
            
        } catch (SQLException e) {
            // The statement's text goes into the exception so the caller can see which query
            // failed.
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
	            pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
    }

    /**
     * Runs the same query as getWsPublicationVo but keeps every row; when nothing matches it
     * returns an empty collection rather than null.
     */
    public Collection<WsPublicationVo> getAllWsPublicationVo(DBConnection con, String key) throws DAOException {
                
		PreparedStatement pst = null;
        ResultSet rs = null;		
        
        try {
            pst = StatementFactory.getStatement(getDBConnection(con), publishedWsSql, true);

		    pst.setString(1, key);
		    		    
            rs = pst.executeQuery();
            
            Collection<WsPublicationVo> ret = new ArrayList<WsPublicationVo>();  
            
            while (rs.next()) {
			    ret.add(createWsPublicationVo(con, rs));
            }
            
			return ret;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
	            pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
    }

	/**
	 * Find if referred task/process/query/class 
	 * @param con			DB connection
	 * @param envId			environment identifier
	 * @param objId			task/process/query/class identifier
	 * @param refType		task/process/query/class
	 * @return WS VO
	 * @throws DAOException
	 */
	public WsPublicationVo getReferenceWsPublicationVo(DBConnection con, Integer envId, Integer objId, String refType) throws DAOException{
				
		PreparedStatement pst = null;
        ResultSet rs = null;		

        try {
        	String sql = null;
        	// Type codes map to queries as C business class, P process, Q query, T task. Any other
        	// value, including null, throws before a statement exists, which is why this finally
        	// block checks pst for null.
        	if ("C".equals(refType)) {
        		sql = busClassWsSql;
        	} else if ("P".equals(refType)) {
        		sql = processWsSql;        		
        	} else if ("Q".equals(refType)) {
        		sql = queryWsSql;        		
			} else if ("T".equals(refType)) {
        		sql = taskWsSql;
        	} else {
        		throw new DAOException("Bad wsRefType value: " + refType);
        	}
        	
            pst = StatementFactory.getStatement(getDBConnection(con), sql, true);
            // All four queries take the same parameters: environment id, object id, then the type
            // code itself. A null envId or objId fails here while unboxing.
            pst.setInt(1, envId.intValue());
            pst.setInt(2, objId.intValue());
            pst.setString(3, refType);
			    		    
            rs = pst.executeQuery();
            
            // Only the first row is used. Besides the base mapping it reads ref_name, and it loads
            // attributes with the envId passed in, not an environment column from the row.
            if (rs.next()) {
            	WsPublicationVo pubVO = createWsPublicationVo(con, rs);
            	pubVO.setRefName(rs.getString("ref_name"));

				WsPubAttributeDAO attDAO = WsPubAttributeDAO.getInstance();
				pubVO.setWsPublicationAttributes(attDAO.getWsPubAttributes(con, envId, pubVO.getWsPubId()));				
            	
			    return pubVO;
            }
            
			return null;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
        		if (pst != null) {
        			pst.close();
        		}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
	}
	
	/**
	 * Find if referent task/process/query/class 
	 * @param con			DB connection
	 * @param envId			environment identifier
	 * @param objId			task/process/query/class identifier
	 * @param refType		task/process/query/class
	 * @return WS VO
	 * @throws DAOException
	 */
	public WsPublicationVo getWsPublicationVoReference(DBConnection con, Integer envId, Integer objId, String refType) throws DAOException{
				
		PreparedStatement pst = null;
        ResultSet rs = null;		

        try {
        	String sql = null;
        	// Same dispatch and parameters as getReferenceWsPublicationVo; the two methods differ
        	// only in which query is chosen for each type code.
        	if ("C".equals(refType)) {
        		sql = wsBusClassSql;
        	} else if ("P".equals(refType)) {
        		sql = wsProcessSql;        		
        	} else if ("Q".equals(refType)) {
        		sql = wsQuerySql;        		
			} else if ("T".equals(refType)) {
        		sql = wsTaskSql;
        	} else {
        		throw new DAOException("Bad wsRefType value: " + refType);
        	}
        	
            pst = StatementFactory.getStatement(getDBConnection(con), sql, true);
            pst.setInt(1, envId.intValue());
            pst.setInt(2, objId.intValue());
            pst.setString(3, refType);
			    		    
            rs = pst.executeQuery();
            
            // Result handling mirrors getReferenceWsPublicationVo: first row only, ref_name
            // copied, attributes loaded with the passed envId.
            if (rs.next()) {
            	WsPublicationVo pubVO = createWsPublicationVo(con, rs);
            	pubVO.setRefName(rs.getString("ref_name"));

				WsPubAttributeDAO attDAO = WsPubAttributeDAO.getInstance();
				pubVO.setWsPublicationAttributes(attDAO.getWsPubAttributes(con, envId, pubVO.getWsPubId()));				
            	
			    return pubVO;
            }
            
			return null;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
        		if (pst != null) {
        			pst.close();
        		}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
	}
	
	
	/**
	 * getProcessWS method finds the process WS VO 
	 * @return WS VO
	 * @throws DAOException 
	 */	
	public WsPublicationVo getProcessWS(DBConnection con, Integer envId, Integer processId) throws DAOException {
		// This and the three wrappers below only fix the type code for
		// getReferenceWsPublicationVo. Each returns null when no row matches.
		return getReferenceWsPublicationVo(con, envId, processId, "P");
	}
	
	
	/**
	 * getTaskWS method finds the task WS VO 
	 * @return WS VO
	 * @throws DAOException 
	 */	
	public WsPublicationVo getTaskWS(DBConnection con, Integer envId, Integer taskId) throws DAOException {
		return getReferenceWsPublicationVo(con, envId, taskId, "T");
	}

	
	/**
	 * getBusClassWS method finds the business class WS VO 
	 * @return WS VO
	 * @throws DAOException 
	 */
	public WsPublicationVo getBusClassWS(DBConnection con, Integer envId, Integer busClassId) throws DAOException {
		return getReferenceWsPublicationVo(con, envId, busClassId, "C");
	}

	
	/**
	 * getQueryWs method finds the query WS VO 
	 * @return WS VO
	 * @throws DAOException 
	 */
	public WsPublicationVo getQueryWs(DBConnection con, Integer envId, Integer queryId) throws DAOException {
		return getReferenceWsPublicationVo(con, envId, queryId, "Q");
	}

	/**
	 * Lists publications in every environment. Each row's own env id is used to load its
	 * attributes, costing one extra lookup per row, and ENV_NAME is copied onto the VO, so the
	 * query must return that column.
	 */
	public Collection<WsPublicationVo> getAllWs(DBConnection con) throws DAOException {
                
		PreparedStatement pst = null;
        ResultSet rs = null;		
        
        Collection<WsPublicationVo> ret = new ArrayList<WsPublicationVo>();

        try {
            pst = StatementFactory.getStatement(getDBConnection(con), allWsSql, true);

            rs = pst.executeQuery();
            
            while (rs.next()) {
            	WsPublicationVo pubVO = createWsPublicationVo(con, rs);

				WsPubAttributeDAO attDAO = WsPubAttributeDAO.getInstance();
				pubVO.setWsPublicationAttributes(attDAO.getWsPubAttributes(con, pubVO.getEnvId(), pubVO.getWsPubId()));
			    pubVO.setEnvName(rs.getString("ENV_NAME"));
			    
			    ret.add(pubVO);
            }
            
			return ret;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
	            pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
	}
	
	/**
	 * get all WS method -- returns all web services in the given environment 
	 * @return Collection<WsPublicationVo>
	 * @throws DAOException 
	 */
	public Collection<WsPublicationVo> getAllWs(DBConnection con, Integer envId) throws DAOException {
                
		PreparedStatement pst = null;
        ResultSet rs = null;		
        
        Collection<WsPublicationVo> ret = new ArrayList<WsPublicationVo>();
        try {
            // Binds the environment as the only parameter. Unlike the overload above, this one
            // does not read ENV_NAME from the row.
            pst = StatementFactory.getStatement(getDBConnection(con), allWsByEnvironmentSql, true);
			pst.setInt(1, envId.intValue());
			
            rs = pst.executeQuery();
            
            while (rs.next()) {
			    WsPublicationVo pubVO = createWsPublicationVo(con, rs);

				WsPubAttributeDAO attDAO = WsPubAttributeDAO.getInstance();
				pubVO.setWsPublicationAttributes(attDAO.getWsPubAttributes(con, pubVO.getEnvId(), pubVO.getWsPubId()));
			    ret.add(pubVO);
            }
            
			return ret;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
	            pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
	}

	/**
	 * user dependencies method -- method returns all user dependencies in the given envId environment 
	 * @return Collection<WsPublicationVo>
	 * @throws DAOException 
	 */
	public Collection<WsPublicationVo> getUserDependencies(DBConnection con, String userId, Integer envId) throws DAOException {
                
		PreparedStatement pst = null;
        ResultSet rs = null;		
        
        Collection<WsPublicationVo> ret = new ArrayList<WsPublicationVo>();

        try {
            // The environment filter is appended only when envId is given, so parameter 2 exists
            // only then. With a null envId, the user's dependencies in all environments come back.
            // Example: envId 7 appends " and d.env_id = ?" and binds 7 at position 2.
            pst = StatementFactory.getStatement(getDBConnection(con), userDependenciesSql + (envId!=null?" and d.env_id = ?":""), true);

            pst.setString(1, userId);
            if(envId != null) {
            	pst.setInt(2, envId);
            }
            
            rs = pst.executeQuery();
            
            while (rs.next()) {
			    // These VOs get env_name, but unlike the getAllWs results no attribute list is
			    // loaded for them.
			    WsPublicationVo pubVo = createWsPublicationVo(con, rs);
			    pubVo.setEnvName(rs.getString("env_name"));
			    ret.add(pubVo);
            }
            
			return ret;
            
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
        	try {
	            pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
	}
}
