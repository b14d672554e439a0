/*
 * Reads and writes query definitions (QueryVo) and their column, navigation, event and chart
 * sub-lists, on top of the generated AbstractQueryDAO. The static getInstance picks a
 * database-specific subclass from Configuration.DB_IMPLEMENTATION, and the SQL texts are looked up
 * by key from a message bundle when the class loads. Most methods follow one pattern: prepare a
 * statement on getDBConnection(con), bind the values, map each row through createQueryVo, and
 * close the statement in finally, wrapping SQLException in DAOException. The "with other" loaders
 * and loadDetails fetch sub-lists from the sibling DAOs after the base row is read. synchronizeDB
 * writes the query and its children in an order set by each object's sync type.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.dao.gen.AbstractQueryDAO;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract: concrete database subclasses supply the paged search methods, and everything else here
 * is shared by all of them.
 */
public abstract class QueryDAO extends AbstractQueryDAO {

	/**
	 * Passed to Configuration.logDAOActivity only once, during class initialisation, so assigning
	 * it later does not change logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Read when the class loads; insertLog checks it before each log write.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("QueryDAO", defaultLog);

	/**
	 * Message source named after this class; every SQL string below is fetched from it by key.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.QueryDAO");
	/**
	 * Each SQL text is fetched once at class load. The order and types of its ? placeholders must
	 * match what the method using it binds, so a change to a text means checking its caller here.
	 */
	private static String sqlQueryHasProfileFun = messages.getString("SQL_QUERY_HAS_PRF_FUN");
	private static String sqlExistQuery = messages.getString("SQL_EXIST_QUERY");
	private static String sqlDbConnDeps = messages.getString("SQL_GET_DB_CONN_DEPS");
	private static String sqlAttrDeps = messages.getString("SQL_GET_ATTR_DEPENDENCIES");
	private static String sqlQueryByName = messages.getString("SQL_QUERY_BY_NAME");
	private static String sqlQuerys = messages.getString("SQL_GET_QUERYS");
	private static String sqlFuncDeps = messages.getString("SQL_GET_FUNC_DEPS");	
	private static String sqlQuerysByType = messages.getString("SQL_GET_QUERYS_BY_TYPE");
	private static String sqlNavigationTo = messages.getString("SQL_GET_QUERY_NAV_TO");
	private static String sqlEntityQuery = messages.getString("SQL_GET_ENTITY_QUERY");
	private static String sqlBusEntDeps = messages.getString("SQL_GET_BUS_ENT_DEPENDENCIES");
	private static String sqlQuerysByFncId = messages.getString("SQL_GET_QUERYS_BY_FNCID");
	private static String sqlFindQueryByName = messages.getString("SQL_FIND_QUERY_BY_NAME");
	private static String sqlQueryModalByName = messages.getString("SQL_GET_QUERY_MODAL_BY_NAME");
	private static String sqlQueryVoByName = messages.getString("SQL_QUERYVO_BY_NAME");
	private static String sqlQuerysWithAttribute = messages.getString("SQL_GET_QUERYS_WITH_ATT");
	private static String sqlBusClassDeps = messages.getString("SQL_GET_BUS_CLA_DEP");
	private static String sqlQuerysByEnv = messages.getString("SQL_GET_QUERYS_BY_ENV");
	private static String sqlQueryVoByEqualName = messages.getString("SQL_QUERYVO_BY_EQUAL_NAME");
	private static String sqlAllQueryVoByLikeName = messages.getString("SQL_ALL_QUERYVO_BY_LIKE_NAME");
	private static String sqlAllQueries = messages.getString("SQL_GET_ALL_QUERIES");
	private static String sqlAllQueryModals = messages.getString("SQL_GET_ALL_QUERY_MODAL");
	private static String sqlQueryModalEntity = messages.getString("SQL_GET_IS_QUERY_MODAL_ENTITY");
	private static String sqlProjDeps = messages.getString("SQL_GET_PROJ_DEPS");
	private static String sqlQuerysWithCharts = messages.getString("SQL_GET_QUERYS_WITH_CHARTS");
	private static String sqlImagesDeps = messages.getString("SQL_GET_IMAGES_DEPENDENCIES");
	private static String sqlUpdateImagePath = messages.getString("SQL_UPDATE_IMG_PATH");
	private static String sqlQryViewNamesUsed = messages.getString("SQL_GET_QRY_VIEWS_NAME_USED");
	private static String sqlDeleteByQryId = messages.getString("SQL_DELETE_ALL_BY_QRY_ID");
	private static String sqlPanelQueries = messages.getString("SQL_GET_PANEL_QUERIES");
	private static String sqlQueryFatherId = messages.getString("SQL_GET_QUERY_FATHER_ID");
		
	public static QueryDAO getInstance() {
		// String.equals makes the comparison case-sensitive. Any other configured value, including
		// null, falls through to the final return null, which callers must expect.
		if("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return QueryDAO_Ora.getInstance();
		if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return QueryDAO_Pgr.getInstance();
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return QueryDAO_Msq.getInstance();
        }
        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return QueryDAO_MySql.getInstance();
        }
        if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return QueryDAO_DB2.getInstance();
        }
		return null;
	}

	
	//----------------------- 	BUSQUEDA 	 -----------------------
	
	public abstract Integer getPagedListCount(DBConnection con, Integer id_app, Integer max_count, QueryFilterVo filter_vo) throws DAOException; 

    /**
     * Implemented by each concrete subclass, alongside getPagedListCount, which takes the same app
     * id, cap and filter.
     */
    public abstract Collection<QueryVo> getPagedList(DBConnection con, Integer id_app, Integer max_count, QueryFilterVo filter_vo) throws DAOException;

	
	/**
	 * Return the collection QueryVos whose name matches the parameter.
	 * @param con
	 * @param id_app
	 * @param query_name if null all names match.
	 * @param type
	 * @param max_count limit the return size
	 * @return
	 * @throws DAOException
	 */
	public Collection<QueryVo> getQueryByName(DBConnection con, Integer id_app, String query_name, String type, Integer max_count) throws DAOException {
		Collection<QueryVo> result = new ArrayList<QueryVo>();
		PreparedStatement stmt = null;
		QueryVo item = null;
		try {
			// id_app is unboxed here, so it must be non-null.
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryByName, true);
			stmt.setInt(1, id_app.intValue());
			// The name is wrapped in % on both sides for a contains match, so "ord" becomes
			// "%ord%". A null name binds just "%", which matches any name.
			if (query_name!=null)
				stmt.setString(2, "%" + query_name + "%");
			else
				stmt.setString(2, "%");
			stmt.setString(3, type);
			ResultSet rs = stmt.executeQuery();
			// rs.next() runs before the size test, and the test uses <=. With max_count 2, sizes
			// 0, 1 and 2 all pass, so up to three items are kept. A null max_count keeps all rows.
			while (rs.next() && 
			   		(max_count==null || result.size()<=max_count) ){
				item = createQueryVo(con, rs);
				result.add(item);
			}
		} catch (SQLException e) {
			// The statement text is attached to the exception for diagnosis; the finally block
			// still runs and closes the statement.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// Runs on both success and failure. An exception thrown from close replaces any
				// exception already leaving the try block.
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	public QueryVo getQueryByName(DBConnection con, Integer id_app,String query_name) throws DAOException {
		QueryVo item = null;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryVoByName, true);
			stmt.setInt(1, id_app.intValue());
			// Unlike the list form, the name is bound exactly with no wildcards, and a null name
			// is sent as SQL NULL.
			if (query_name!=null)
				stmt.setString(2, query_name);
			else
				stmt.setNull(2, Types.VARCHAR);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is mapped. Extra matches are ignored, and no match returns null.
			if (rs.next()) {
				item = createQueryVo(con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
		}
		}
		return item;
	}
	
	/**
	 * Retrieve queries according to filters.
	 * 
	 * @param con connection object
	 * @param filter Filter to apply when searching for query
	 * @return Collection containing query vo
	 * @throws DAOException
	 */
	public Collection<QueryVo> getQueryByFilter(DBConnection con, QueryFilterVo filter) throws DAOException {
		Collection<QueryVo> result = new ArrayList<QueryVo>();
		PreparedStatement stmt = null;
		QueryVo item = null;
		try {
			// The filter's SQL fragment is appended as text, not bound, so the base query must end
			// where an extra AND condition can follow. A fragment X becomes " AND X" after the
			// base SQL.
			StringBuffer filtro = new StringBuffer(filter.getSQLFilter());
			// An empty fragment leaves the base query unchanged, so every row it selects is
			// returned.
			if (filtro.length() > 0)
				filtro.insert(0, " AND ");
			// No placeholders are bound here, so neither the base text nor the fragment may
			// contain ? markers.
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlAllQueries + filtro.toString(), true);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				item = createQueryVo(con, rs);
				result.add(item);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Retrieve query modals according to filters.
	 * 
	 * @param con connection object
	 * @param filter Filter to apply when searching for query
	 * @return Collection containing query vo
	 * @throws DAOException
	 */
	public Collection<QueryVo> getFindModalsByFilter(DBConnection con, QueryFilterVo filter) throws DAOException {
		Collection<QueryVo> result = new ArrayList<QueryVo>();
		PreparedStatement stmt = null;
		QueryVo item = null;
		try {
			// Same assembly as getQueryByFilter, but the fragment is appended to the modal base
			// query.
			StringBuffer filtro = new StringBuffer(filter.getSQLFilter());
			if (filtro.length() > 0)
				filtro.insert(0, " AND ");
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlAllQueryModals + filtro.toString(), true);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				item = createQueryVo(con, rs);
				result.add(item);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	
	/**
	 * Checks if exists a query or modal with that name.
	 * @param con
	 * @param id_app
	 * @param qryName
	 * @param excQryId query to exclude from the check
	 * @return
	 * @throws DAOException
	 */
	public boolean existQueryName(DBConnection con, Integer id_app, String qryName, Integer excQryId) throws DAOException {
		PreparedStatement stmt = null;
		boolean result = false;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlExistQuery, true);
			stmt.setInt(1, id_app.intValue());
			// The name is upper-cased before binding. A null qryName throws NullPointerException
			// here.
			stmt.setString(2, qryName.toUpperCase());
			// A null exclusion id is bound as 0 rather than NULL, so the third placeholder always
			// receives an integer.
			if (excQryId != null) {
				stmt.setInt(3, excQryId.intValue());
			} else {
				stmt.setInt(3, 0);
			}
			ResultSet rs = stmt.executeQuery();
			// Any returned row counts as a match; none of its columns are read.
			if(rs.next()) {
				result = true;
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	//----------------------- 	SQL	 -----------------------

	/**
	 * List of queries for the app
	 */
	public Collection<QueryVo> getAllQuerys(DBConnection con, Integer id_app, boolean conColumns, boolean conNavigation) throws DAOException {
		Collection<QueryVo> result = new ArrayList<QueryVo>();
		PreparedStatement stmt = null;
		QueryVo item = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlQuerys, true);
			stmt.setInt(1, id_app.intValue());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// Each row is mapped first. Each optional sub-list then issues one extra lookup
				// per row on the same connection while this result set is still open.
				item = createQueryVo(con, rs);
				//	sub-lists
				if(conColumns) {			
					// Columns are loaded only when conColumns is set.
					item.setColumns(QryColumnDAO.getInstance().getQueryColumns(con,  id_app, item.getQryId()));
				}			
				if(conNavigation) {			
					// Outgoing navigation actions are loaded only when conNavigation is set.
					item.setActionsTo(QryNavigationDAO.getInstance().getActionsTo(con, id_app, item.getQryId()));
				}				
				
				result.add(item);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}		
		return result;
	}
    
    /**
     * List of queries for the app, restricted to the given query ids
     */
    public Collection<QueryVo> getQuerys(DBConnection con, Integer id_app, Collection<Integer> qry_ids) throws DAOException {
        Collection queryVos = new ArrayList();
        PreparedStatement stmt = null;
        QueryVo queryVo = null;
        try {
            Connection dbCon = getDBConnection(con);
            // An IN list of the requested ids is appended as text, so ids 4 and 7 give " and
            // qry_id_auto in (4,7)". A null or empty collection adds nothing and returns every
            // query of the app.
            StringBuffer whereQryIds = new StringBuffer();
            if (qry_ids != null && qry_ids.size() > 0) {
                whereQryIds.append(" and qry_id_auto in (");
                Iterator it = null;
                for (it = qry_ids.iterator(); it.hasNext();) {
                    // Each element is cast to Integer and turned into text, so a null element
                    // throws NullPointerException.
                    whereQryIds.append(((Integer)it.next()).toString());
                    // The comma goes only between ids, never after the last one.
                    if (it.hasNext()) {
                        whereQryIds.append(",");
                    }
                }
                whereQryIds.append(")");
            }
            
            stmt = StatementFactory.getStatement(dbCon, sqlQuerys + whereQryIds.toString(), true);
            stmt.setInt(1, id_app.intValue());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // Columns are always loaded for each query here, at the cost of one extra lookup
                // per row.
                queryVo = createQueryVo(con, rs);	
                //	sub-lists
                queryVo.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, id_app, queryVo.getQryId()));
                //	add
                queryVos.add(queryVo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }		
        return queryVos;
    }
    
    /**
     * List of queries for the app / attribute trough columns 
     */
    public Collection<QueryVo> getQuerysWithAttribute(DBConnection con, Integer id_app, Integer qca_id_ent) throws DAOException {
        Collection result = new ArrayList();
        PreparedStatement stmt = null;
        QueryVo item = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlQuerysWithAttribute, true);
            // The app id fills both the first and second placeholders and qca_id_ent the third;
            // both values are unboxed and must be non-null.
            stmt.setInt(1, id_app.intValue());
            stmt.setInt(2, id_app.intValue());
            stmt.setInt(3, qca_id_ent.intValue());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // Columns are attached to each query found, one extra lookup per row.
                item = createQueryVo(con, rs);	
                //	sub-list columns
                item.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, id_app, item.getQryId()));
                result.add(item);
            }

        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }		
        return result;
    }
    
    
    
    /**
	 * Get query with other tables
	 * @return QueryVo. 
	 * @param QUerys'id and id application. 
	 */			
    public QueryVo getQueryWithOther(DBConnection con, Integer idApp, Integer idEnt, int mode, boolean modalOnly) throws DAOException {
        QueryVo qry = null;
        try {
            // Loads the bare query by id through the generated base class. If nothing is found,
            // qry stays null, no sub-list is loaded, and null is returned.
            qry = getQueryVo(con,idApp,idEnt);
            // Only mode 1 sets the admin flag; any other mode leaves it as loaded.
            if(1 == mode && qry != null) {
            	qry.setForAdmin(true);
            }
            if (qry != null) {
                //  Get other data as columns, parameters, etc.
                qry.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, idApp, idEnt, modalOnly));
                qry.setEvents(QryEvtBusClassDAO.getInstance().getQueryEvents(con, idApp, idEnt));
                // When modalOnly is true, charts are not fetched, so the chart loop below only
                // sees charts already present on the loaded QueryVo.
                if (!modalOnly) {
                	qry.setCharts(QryChartDAO.getInstance().getQueryCharts(con, idApp, idEnt));
                }
                qry.setActionsTo(QryNavigationDAO.getInstance().getActionsTo(con, idApp, idEnt));
                // Series and properties are keyed by each chart's own environment, query and chart
                // ids, so the charts must be set on qry before this loop.
                if(qry.getCharts() != null && qry.getCharts().size() > 0) {
                	for(Iterator it= qry.getCharts().iterator(); it.hasNext();){
                		QryChartVo chart = (QryChartVo)it.next();
                		chart.setSeries( QryChtSerieDAO.getInstance().getQryChtSeries(con, chart.getEnvId(), chart.getQryId(), chart.getQryChtId()));
                		chart.setProperties( QryChtPropertyDAO.getInstance().getQryProperties(con, chart.getEnvId(), chart.getQryId(), chart.getQryChtId()) );
                	}
                }
            }
        } catch(Exception e) {
        	// Any exception, including a DAOException from a nested lookup, is wrapped in a new
        	// DAOException.
        	throw new DAOException(e);
        }
               
        return qry;
    }
    
    /**
	 * Get query modal with columns and events
	 * @return QueryVo. 
	 * @param QUerys'id and id application. 
	 */			
    public QueryVo getQueryModalWithOther(DBConnection con, Integer id_app, String modal_name) throws DAOException {
        QueryVo qry = null;
        try {
        	// The modal is found by its upper-cased name. Only columns and events are attached;
        	// charts and navigation stay unloaded.
        	qry = getQueryModalByName(con,id_app, modal_name);
            if (qry != null) {
                //  Get other data as columns, parameters, etc.
            	qry.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, id_app, qry.getQryId()));
            	qry.setEvents(QryEvtBusClassDAO.getInstance().getQueryEvents(con, id_app, qry.getQryId()));
            }
        } catch(Exception e) {
        	throw new DAOException(e);
        }
               
        return qry;
    }
    
	public QueryVo getQueryWithOther(DBConnection con, Integer idAp, String qryName) throws DAOException {
		QueryVo qry = null;
        try {
        	// Uses the exact-name single lookup. loadDetails does nothing when no query matched,
        	// so null is returned.
        	qry = getQueryByName(con, idAp, qryName);
        	loadDetails(con, idAp, qry);
        } catch(Exception e) {
        	throw new DAOException(e);
        }
        return qry;
	}
	
	private void loadDetails(DBConnection con, Integer idAp, QueryVo qry) throws DAOException {
		// Fills columns, events and charts, then each chart's series and properties. The charts
		// must be set first because the loop reads them back from qry.
		if (qry != null) {
            //  Get other data as columns, parameters, etc.
            qry.setColumns(QryColumnDAO.getInstance().getQueryColumns(con,idAp, qry.getQryId()));
            qry.setEvents(QryEvtBusClassDAO.getInstance().getQueryEvents(con,idAp, qry.getQryId()));
            qry.setCharts(QryChartDAO.getInstance().getQueryCharts(con,idAp, qry.getQryId()));
            if(qry.getCharts() != null && qry.getCharts().size() > 0) {
            	for(Iterator it= qry.getCharts().iterator(); it.hasNext();){
            		QryChartVo chart = (QryChartVo)it.next();
            		chart.setSeries( QryChtSerieDAO.getInstance().getQryChtSeries(con, chart.getEnvId(), chart.getQryId(), chart.getQryChtId()));
            		chart.setProperties( QryChtPropertyDAO.getInstance().getQryProperties(con, chart.getEnvId(), chart.getQryId(), chart.getQryChtId()) );
            	}
            }
        }
	}
    
    public Collection<QueryVo> getProjDependencies(DBConnection con, Integer idAp, Integer idEnt) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> projs = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlProjDeps, true);
            // Both ids are unboxed, so a null argument throws NullPointerException.
            stmt.setInt(1, idAp);
            stmt.setInt(2, idEnt);
            rs = stmt.executeQuery();
            // The counter starts at -1 and is tested before it increments. With
            // MAX_DEPENDENCIES_SHOWN of 3, the test passes at -1, 0, 1 and 2, so at most four rows
            // are kept. The same cap is used by the other dependency lookups below.
            int i = -1;                
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			    projs.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return projs;
    }
	
	/**
	 * Returns the modal query with the given name.
	 * @param idAp
	 * @param qryModalName
	 * @return
	 */
	public QueryVo getQueryModalByName(DBConnection con, Integer idAp, String qryModalName) throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        QueryVo item = null;
        try {            
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryModalByName, true);
            // A null app id is sent as SQL NULL instead of being unboxed.
            if(idAp != null) {
            	stmt.setInt(1, idAp);
            } else {
            	stmt.setNull(1, Types.INTEGER);
            }
            // The modal name is upper-cased before binding, so it must be non-null.
            stmt.setString(2, qryModalName.toUpperCase());
            rs = stmt.executeQuery();
            // Only the first matching row is mapped; no match returns null.
            if (rs.next()) {
            	item = createQueryVo(con, rs);               
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }               
        return item;
	}
	
	/**
	 * Returns the entity modal query for the given name (looked up with the MDL_ prefix).
	 * @param idAp
	 * @param qryModalName
	 * @return
	 */
	public QueryVo getQueryEntityModalByName(DBConnection con, Integer idAp, String qryModalName) throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        QueryVo item = null;
        try {            
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryModalEntity, true);
            stmt.setInt(1, idAp);
            // The lookup name is the upper-cased name with the MDL_ prefix, so "client" becomes
            // "MDL_CLIENT". idAp is unboxed and must be non-null.
            stmt.setString(2, "MDL_" + qryModalName.toUpperCase());
            rs = stmt.executeQuery();
            if (rs.next()) {
            	item = createQueryVo(con, rs);               
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }               
        return item;
	}
	
	public  boolean queryHasProfileFunctionality(DBConnection con, Integer idAp , Integer idProfile)throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			 stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryHasProfileFun, true);
			 // The profile id fills the first two placeholders and the app id the third.
			 stmt.setInt(1, idProfile); 
			 stmt.setInt(2, idProfile); 
			 stmt.setInt(3, idAp); 
			 rs = stmt.executeQuery();
			 // The result depends only on whether a row exists. The finally block still closes the
			 // statement after the return value is chosen.
			 if (rs.next()) {
			 	return true;
			 } else {
			 	return false;
			 }
		} catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        } 
	}
	
	public Collection<QueryVo> getDbConnDependencies(DBConnection con, Integer idAp , Integer dccId)throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlDbConnDeps, true);
            stmt.setInt(1, idAp);
            stmt.setInt(2, dccId);
            rs = stmt.executeQuery();
            // Capped with the same counter scheme as getProjDependencies.
            int i = -1;                
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
	}
	
	public Collection<QueryVo> getAttrDependencies(DBConnection con, Integer idAp , Integer attrId)throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlAttrDeps, true);
            stmt.setInt(1, idAp);
            stmt.setInt(2, attrId);
            rs = stmt.executeQuery();
            // Capped with the same counter scheme as getProjDependencies.
            int i = -1;                
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
	}
	
	public Collection<QueryVo> getBusEntDependencies(DBConnection con, Integer idAp , Integer busEntId)throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlBusEntDeps, true);
            stmt.setInt(1, idAp);
            // Positions two to four receive fixed codes that the SQL text compares against;
            // changing them changes which rows match.
            stmt.setString(2, "E");
            stmt.setString(3, "Y");
            stmt.setString(4, "A");
            // The entity id is bound as its decimal text, so the SQL compares it with a character
            // value. A null busEntId throws NullPointerException.
            stmt.setString(5, busEntId.toString()); 
            rs = stmt.executeQuery();
            int i = -1;                
            // Capped with the same counter scheme as getProjDependencies.
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
	}
	
	public Collection<QueryVo> getFunctinalityDep(DBConnection con, Integer idAp)throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlFuncDeps, true);
            // Only the app id is bound; results are capped like the other dependency lookups.
            stmt.setInt(1, idAp);
            rs = stmt.executeQuery();
            int i = -1;                
            while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
	}
	
	public Collection<QueryVo> getQueryByFncId(DBConnection con, Integer idApli, Integer fncId) throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {	
        	
        	stmt = StatementFactory.getStatement(getDBConnection(con), sqlQuerysByFncId, true);
            stmt.setInt(1, idApli);
            stmt.setInt(2, fncId);
            rs = stmt.executeQuery();
            // Only the first row is kept, so the returned collection holds zero or one query.
            if (rs.next()) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
	}
	
	


	public Collection<QueryVo> getQuerysByType(DBConnection con, Integer idApp, String qryType) throws DAOException {
		PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<QueryVo> queries = new ArrayList<QueryVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(con), sqlQuerysByType, true);
            stmt.setInt(1, idApp);
            // A null type is sent as SQL NULL instead of being bound as text.
            if(qryType != null) {
            	stmt.setString(2, qryType);
            } else {
            	stmt.setNull(2, Types.VARCHAR);
            }
            rs = stmt.executeQuery();            
            
            // Every matching row is returned; no cap applies here.
            while (rs.next() ) {
			    queries.add(createQueryVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
                stmt = null;
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
            
        return queries;	
		
		
	}
	
	public Collection<QueryVo> getQueryNavigationTo(DBConnection con, Integer idApp, Integer idQry) throws DAOException {
	     Collection result = new ArrayList();
	     PreparedStatement stmt = null;
	     QueryVo item = null;
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlNavigationTo, true);
	         // Both ids are unboxed and must be non-null. Rows are mapped without sub-lists.
	         stmt.setInt(1, idApp.intValue());
	         stmt.setInt(2, idQry.intValue());
	         
	         ResultSet rs = stmt.executeQuery();
	         while (rs.next()) {
	             item = createQueryVo(con, rs);	
	             result.add(item);
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}

	@Override
	public QueryVo createQueryVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		// Delegates unchanged to the generated mapper. Every QueryVo built from a row in this
		// class goes through this method, so a change here affects all of them.
		QueryVo item = super.createQueryVo(con, rs);
		return item;
	}
	
	public QueryVo getOneEntityQuery(DBConnection con, Integer idApp, String viewName, Integer qryId) throws DAOException {
		// viewName is passed as the entOrMeta argument of getEntityQuery, and qryId as its idEnt.
		Collection queries = getEntityQuery(con, idApp, viewName, qryId);
		if(queries != null && queries.size() > 0) {
			// Only the first match is kept and given full details through loadDetails; an empty
			// result returns null.
			QueryVo query = (QueryVo)queries.iterator().next();
			loadDetails(con, idApp, query);
			return query;
		} else {
			return null;
		}
	}
	
	public Collection<QueryVo> getEntityQuery(DBConnection con, Integer idApp, String entOrMeta, Integer idEnt) throws DAOException {
		PreparedStatement stmt = null;
	     ResultSet rs = null;
	     Collection<QueryVo> queriesVo = new ArrayList<QueryVo>();
	     
	     try {
	    	 Connection dbCon = getDBConnection(con);
	    	 String sqlReal = sqlEntityQuery;
	    	 // Only the exact value "Y" adds the qry_type condition. It is appended after the base
	    	 // SQL, so the base text must accept another AND condition.
	    	 if("Y".equals(entOrMeta)) {
	    		 sqlReal += " AND qry_type = 'Y' ";
	    	 } 
	         stmt = StatementFactory.getStatement(dbCon, sqlReal, true);
	         if(idApp != null) {
	        	 stmt.setInt(1, idApp.intValue());
	        } else {
	        	stmt.setNull(1, Types.INTEGER);
	        }
         	
	         stmt.setString(2, entOrMeta);
	         // The business-entity column name is bound twice, first as defined and then in lower
	         // case, at positions three and four.
	         stmt.setString(3, QueryColumns.COLUMN_BUS_ENT_ID);
	         stmt.setString(4, QueryColumns.COLUMN_BUS_ENT_ID.toLowerCase());
	         // The entity id is bound as text, or as SQL NULL when it is absent.
	         if(idEnt != null) {
	        	 stmt.setString(5, idEnt.toString());
 	        } else {
 	        	stmt.setNull(5, Types.VARCHAR);
 	        }
	         rs = stmt.executeQuery();
	         while (rs.next()) {
	             QueryVo item = createQueryVo(con, rs);	
	             queriesVo.add(item);
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return queriesVo;
	}
	
	public Collection<QueryVo> getFindModalsByName(DBConnection con, Integer idApp, String entOrMeta) throws DAOException {
		Collection<QueryVo> result = new ArrayList <QueryVo>();
	     PreparedStatement stmt = null;
	     QueryVo item = null;
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlFindQueryByName, true);
	         stmt.setInt(1, idApp.intValue());
	         // Prefix match: the upper-cased text gets a trailing %, so "ord" becomes "ORD%". A
	         // null value binds "%", which matches any name.
	         if(entOrMeta == null) {
	        	 stmt.setString(2, "%");
	         } else {
	        	 stmt.setString(2, entOrMeta.toUpperCase() + "%");
	         }
         	
	         
	         ResultSet rs = stmt.executeQuery();
	         while (rs.next()) {
	             item = createQueryVo(con, rs);	
	             result.add(item);
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}
	

	
	public Collection<QueryVo> getFindModalsByNameContaining(DBConnection con,	Integer idApp, String entOrMeta) throws DAOException {
		Collection<QueryVo> result = new ArrayList <QueryVo>();
	     PreparedStatement stmt = null;
	     QueryVo item = null;
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlFindQueryByName, true);
	         stmt.setInt(1, idApp.intValue());
	         // Same SQL as getFindModalsByName, but a contains match: "ord" becomes "%ORD%".
	         if(entOrMeta == null) {
	        	 stmt.setString(2, "%");
	         } else {
	        	 stmt.setString(2, "%" + entOrMeta.toUpperCase() + "%");
	         }
         	
	         
	         ResultSet rs = stmt.executeQuery();
	         while (rs.next()) {
	             item = createQueryVo(con, rs);	
	             result.add(item);
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}
	
	public Collection<QueryVo> getBusClassDependencies(DBConnection con, Integer idApp, Integer bclId) throws DAOException {
		Collection<QueryVo> result = new ArrayList <QueryVo>();
	     PreparedStatement stmt = null;
	     QueryVo item = null;
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlBusClassDeps, true);
	         // The app id fills positions one and two and the class id position three. Unlike the
	         // counter-capped dependency lookups, every row is kept.
	         stmt.setInt(1, idApp.intValue());
	         stmt.setInt(2, idApp.intValue());
	         stmt.setInt(3, bclId);
	         ResultSet rs = stmt.executeQuery();
	         while (rs.next()) {
	             item = createQueryVo(con, rs);	
	             result.add(item);
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}

	@Override
	protected void insertLog (DBConnection con, QueryVo vo, String action, String sp) throws DAOException {
	  // Returns before any write when logging is off for this DAO; otherwise the generated base
	  // class writes the entry.
	  if(!logActivity) return;	
	  super.insertLog(con, vo, action, sp);
	}
	
	public Collection<QueryVo> getQueriesByEnv(DBConnection con, Integer idEnv, boolean isAdmin) throws DAOException {
	     PreparedStatement stmt = null;
	     ResultSet rs = null;
	     Collection<QueryVo> result = new ArrayList<QueryVo>();
	     try {
	    	 Connection dbCon = getDBConnection(con);
	    	 // Admins get every query the SQL selects for the environment. Other callers also get
	    	 // the appended condition, which keeps only ids above 999.
	    	 if(isAdmin) {
		         stmt = StatementFactory.getStatement(dbCon, sqlQuerysByEnv, true);
	    	 } else {
	    		 stmt = StatementFactory.getStatement(dbCon, sqlQuerysByEnv + " and qry_id_auto > 999", true);
	    	 }
	         // idEnv is unboxed and must be non-null.
	         stmt.setInt(1, idEnv);
	         rs = stmt.executeQuery();
	         while (rs.next()) {
	             result.add(createQueryVo(con, rs));	
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}

	
	
	public QueryVo getQueryByEqualName(DBConnection con, Integer idApp, String name) throws DAOException{
		PreparedStatement stmt = null;
		QueryVo item = null;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryVoByEqualName, true);
			stmt.setInt(1, idApp.intValue());
			// The name is bound exactly, with no wildcards or case change, unlike the other name
			// lookups. Only the first row is mapped.
			stmt.setString(2, name);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				item = createQueryVo(con, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
		}
		}
		return item;
	}
	
	public Collection<QueryVo> getAllQueriesByName(DBConnection con, Integer idApp, String name) throws DAOException {
		Collection<QueryVo> result = new ArrayList<QueryVo>();
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlAllQueryVoByLikeName, true);
			stmt.setInt(1, idApp.intValue());
			// Contains match on the upper-cased name. A null name binds "%%", which, like "%",
			// matches any value.
			if(name != null) {
				stmt.setString(2, "%" + name.toUpperCase()+ "%");
			} else {
				stmt.setString(2, "%%");
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				result.add(createQueryVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (SQLException e) {
				throw new DAOException(e);
		}
		}
		return result;
	}

	public String getQueryName(DBConnection con, Integer id_app, Integer qry_id) throws DAOException {
		// Null ids return null without touching the database; an id that matches no query also
		// yields null.
		if (id_app==null || qry_id==null) {
			return null;
		}
		QueryVo vo = getQueryVo(con, id_app, qry_id);
		return (vo==null) ? null : vo.getQryName();
	}
    
	@Override
	public void synchronizeDB(DBConnection con, QueryVo entity, String opType) throws DAOException {	
		// Defaults synchCharts to false, so all sub-entities are synchronized along with the
		// query.
		synchronizeDB(con, entity, opType, false);
	}
	
    
	public void synchronizeDB(DBConnection con, QueryVo entity, String opType, boolean synchCharts) throws DAOException {
		// When the query has sync type 5, the parent is written last, so this value read before
		// any write is the id the children receive.
		Integer qryOldId = entity.getQryId();
        // For any other sync type, the query row is written first and its id is re-read, so the
        // children get the id held after that write.
        if(entity.getEntitySyncType() != 5) {
        	super.synchronizeDB(con, entity, opType);
        	qryOldId = entity.getQryId();
        }
		//synchronize of sub-entities
        if(!synchCharts) {
	        // This whole block runs only when synchCharts is false; with true, only the query row
	        // itself is synchronized.
	        if (entity.getColumns() != null) {
				for (Iterator it = entity.getColumns().iterator(); it.hasNext();) {
					QryColumnVo vo = (QryColumnVo)it.next();
					// Columns whose own sync type is not 5 are written in this first pass; type-5
					// columns wait for the final pass after the charts.
					if(vo.getEntitySyncType() != 5) {
						vo.setQryId(qryOldId);
						QryColumnDAO.getInstance().synchronizeDB(con, vo, opType); 
					}
				}
	     	}
	        
	        if (entity.getActionsTo() != null) {
				for (Iterator it = entity.getActionsTo().iterator(); it.hasNext();) {
					QryNavigationVo qryNavVo = (QryNavigationVo)it.next();
					// Each child is stamped with the parent's id before its own synchronizeDB
					// call, using the same opType as the parent.
					qryNavVo.setQryId(qryOldId);
					QryNavigationDAO.getInstance().synchronizeDB(con, qryNavVo, opType); 
				}
	     	}
	        
	        if (entity.getEvents() != null) {
				for (Iterator it = entity.getEvents().iterator(); it.hasNext();) {
					QryEvtBusClassVo vo = (QryEvtBusClassVo)it.next();
					vo.setQryId(qryOldId);
					QryEvtBusClassDAO.getInstance().synchronizeDB(con, vo, opType); 
				}
	     	}
	        
	        if (entity.getCharts() != null) {
				for (Iterator it = entity.getCharts().iterator(); it.hasNext();) {
					QryChartVo vo = (QryChartVo)it.next();
					vo.setQryId(qryOldId);
					QryChartDAO.getInstance().synchronizeDB(con, vo, opType);
				}
	     	}
	        // Second column pass, for type-5 columns only, run after navigation, events and
	        // charts.
	        if (entity.getColumns() != null) {
	        	for (Iterator it = entity.getColumns().iterator(); it.hasNext();) {
					QryColumnVo vo = (QryColumnVo)it.next();
					if(vo.getEntitySyncType() == 5) {
						vo.setQryId(qryOldId);
						QryColumnDAO.getInstance().synchronizeDB(con, vo, opType); 
					}
				}
	     	}
        }
        // A type-5 query is written only here, after all its children; other types were written at
        // the start.
        if (entity.getEntitySyncType() == 5) {
        	super.synchronizeDB(con, entity, opType);
        }
	}

	public Collection<QueryVo> getQuerysWithCharts(DBConnection con, Integer idApp) throws DAOException {
		 PreparedStatement stmt = null;
		 ResultSet  rs = null;
		 Collection<QueryVo> result = new ArrayList<QueryVo>();
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlQuerysWithCharts, true);
	         // Lists the app's queries selected by the charts SQL; no sub-lists are attached.
	         stmt.setInt(1, idApp.intValue());
	         rs = stmt.executeQuery();
	         while (rs.next()) {
	             result.add(createQueryVo(con, rs));	
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}

	public boolean hasFunctionalityWithImage(DBConnection con, String imagePath) throws DAOException{
		PreparedStatement stmt = null;
	    ResultSet  rs = null;
		try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlImagesDeps, true);
	         // Uses the same SQL as getImagesDependencies but only checks whether a first row
	         // exists.
	         stmt.setString(1, imagePath);
	         rs = stmt.executeQuery();
	         return rs.next();
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
	}
	
	public void updateImagePath(DBConnection con, String oldImagePath, String newImagePath) throws DAOException{
		PreparedStatement stmt = null;
		try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlUpdateImagePath, true);
	         // The new path fills the first placeholder and the old path the second. The row count
	         // is not read, so an update that matches nothing returns normally.
	         stmt.setString(1, newImagePath);
	         stmt.setString(2, oldImagePath);
	         stmt.execute();
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }	
	}
	
	public Collection<QueryVo> getImagesDependencies(DBConnection con, String imgPath) throws DAOException{
		PreparedStatement stmt = null;
	    ResultSet  rs = null;
	    Collection<QueryVo> result = new ArrayList<QueryVo>();
		try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlImagesDeps, true);
	         // Every query the SQL links to the path is returned, with no cap.
	         stmt.setString(1, imgPath);
	         rs = stmt.executeQuery();
	         while (rs.next()) {
	             result.add(createQueryVo(con, rs));	
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}
	

	public Collection<String> getQryViewNameUsed(DBConnection con, Integer idEnv) throws DAOException {
		 PreparedStatement stmt = null;
	     ResultSet rs = null;
	     Collection<String> result = new ArrayList<String>();
	     try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlQryViewNamesUsed, true);
	         stmt.setInt(1, idEnv);
	         rs = stmt.executeQuery();
	         while (rs.next()) {
	             // Reads only the QRY_VIEW_NAME column as text and keeps duplicates and nulls
	             // exactly as the SQL returns them.
	             result.add(rs.getString("QRY_VIEW_NAME"));	
	         }
	
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }		
		
		return result;
	}
	
	public void deleteByQryId(DBConnection con, Integer idAp, Integer idQry) throws DAOException{
		PreparedStatement stmt = null;
		try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlDeleteByQryId, true);
	         // With a null app id nothing is executed: the statement is still prepared and closed,
	         // and no error is raised.
	         if(idAp != null) {
	        	 stmt.setInt(1, idAp);
	        	 // idQry is unboxed, so it must be non-null whenever idAp is set.
	        	 stmt.setInt(2, idQry);
	        	 stmt.execute();
	         }
	     } catch (SQLException e) {
	         throw new DAOException(e, stmt.toString());
	     } finally {
	         try {
	             stmt.close();
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }	
	}
	
	public Collection<QueryVo> getQueriesAssociatedWithPanels(DBConnection con, Integer idApp) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<QueryVo> result = new ArrayList<QueryVo>();

		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), sqlPanelQueries, true);
			// idApp is unboxed and must be non-null; every row is mapped without sub-lists.
			stmt.setInt(1, idApp);

			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(createQueryVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());

		} finally {
			try {
				stmt.close();
				stmt = null;

			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return result;
	}

	public Integer getQueryFatherId(DBConnection con, Integer idApp, Integer fncId) throws DAOException{
		Integer result=null;
		PreparedStatement stmt = null;
		ResultSet rs;
		  try {
	         stmt = StatementFactory.getStatement(getDBConnection(con), sqlQueryFatherId, true);
	         stmt.setInt(1, idApp);
	         stmt.setInt(2, fncId);
	         rs = stmt.executeQuery();  
	         while (rs.next()) {
	        	 // Rows are scanned in the order the SQL returns them. The first whose fnc_url
	        	 // contains the decimal text of fncId (for 12, the text "12") supplies the father
	        	 // id.
	        	 String url = rs.getString("fnc_url");
				if(url.contains(String.valueOf(fncId))) {
					// getInt returns 0 when the column is SQL NULL, per JDBC.
					result=rs.getInt("fnc_id_father");
					return result;
				}
			}
	       }catch (Exception e) {
	        // Any exception is wrapped here, without the statement text used elsewhere in this
	        // class.
	        throw new DAOException(e);
	     } finally {
	         try {
	             // The null check lets the close step run when the statement could not be
	             // prepared.
	             if (stmt != null) {
	                 stmt.close();
	             }
	             stmt = null;
	         } catch (SQLException e) {
	             throw new DAOException(e);
	         }
	     }
		
		 // When no row matches, the default from Parameters is returned instead of null.
		 return Parameters.QUERY_FATHER_ID;
	}
	}
