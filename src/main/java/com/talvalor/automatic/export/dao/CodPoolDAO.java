/*
 * Moves pool records from the source system into the target store, per environment. Both
 * getFromApia overloads run two bundle queries and merge their rows into one list, optionally
 * keeping only pools registered after a given time. insertDataware renames a pool until its name
 * is free in its environment and then inserts it, and deleteAllDataware empties the table or one
 * environment's rows. Apart from SQL_CREATE, every SQL text comes from the class's I18N bundle,
 * loaded once at class initialization. Each method opens and closes its own statements on a
 * connection the caller keeps.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.Codiguera;
import com.talvalor.automatic.export.dao.gen.AbstractCodPoolDAO;
import com.talvalor.automatic.export.vo.CodPoolVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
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

/**
 * Gestor de daos de codpool
 * 
 */
public class CodPoolDAO extends AbstractCodPoolDAO implements Codiguera{
    
	/** Instancia del gestor. */
	 private static final CodPoolDAO instance = new CodPoolDAO();

	 /**
	  * i18n must stay above the SQL strings, because static fields initialize in the order written
	  * and each string is read from it.
	  */
	 private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.CodPoolDAO");
	 
	 /**
	  * Both retrieval queries later get an AND clause appended, so each must end in a WHERE
	  * condition, and its first parameter must be the environment id.
	  */
	 private static String sqlGetFromApiaAllEnv = i18n.getString("SQL_GET_FROM_APIA_ALL_ENV");
	 private static String sqlGetFromApiaEnv = i18n.getString("SQL_GET_FROM_APIA_ENV");
	 private static String sqlDeleteAll = i18n.getString("SQL_DELETE_ALL");
	 private static String sqlLastApiaDataUpdate = i18n.getString("SQL_LAST_APIA_DATA_UPDATE");
	 private static String sqlExistPool = i18n.getString("SQL_EXIST_POOL");
	 private static String sqlExistPoolName = i18n.getString("SQL_EXIST_POOL_NAME");
	    
	    /**
	     * Constructor por defecto.
	     */
	    private CodPoolDAO() {
	    }
	    
	    
	    /**
	     * Devuelve la instancia del gestor
	     * @return instancia
	     */
	    public static CodPoolDAO getInstance() {
	        return instance;
	    }     


	    /**
	     * Binds the environment id, the pool id and the name to positions 1 to 3 of SQL_CREATE,
	     * with null ids sent as SQL NULL. insertDataware calls it only after existPoolName has
	     * stopped finding the name.
	     */
	    private void insertPool(DBConnection conn, CodPoolVo vo)
        throws DAOException {
        PreparedStatement ps = null;
        Connection pConn = getDBConnection(conn);
        try {
            ps = StatementFactory.getStatement(pConn, SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                ps.setInt(1, vo.getEnvId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getPoolId() != null) {
                ps.setInt(2, vo.getPoolId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            ps.setString(3, vo.getPoolName());
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }


    
	    /**
    * @see com.talvalor.automatic.export.Codiguera#getFromApia(java.sql.Connection, java.lang.Integer, java.util.Date)
    */
	@Override
	public Collection<CodPoolVo> getFromApia(Connection conn, Integer envId, Date lastApiaUpdate) throws DAOException {
		// Takes a raw JDBC Connection, unlike the DBConnection overload, but builds and binds the
		// same two queries in the same way.
		Collection<CodPoolVo> pools = new ArrayList<CodPoolVo>();
		PreparedStatement ps = null;
		try {
			String sql = sqlGetFromApiaAllEnv;	
		    // With a date, the filter adds a second parameter, so the timestamp goes to index 2.
		    // With null, no filter is added and every pool of the environment is returned.
		    if (lastApiaUpdate!=null) sql += " AND p.REG_DATE > ?";

		    ps = StatementFactory.getStatement(conn, sql, true);
			// setInt unboxes envId, so a null environment id throws a NullPointerException here.
			ps.setInt(1, envId);
			// The Date is turned into a Timestamp through its millisecond value, so the time of
			// day counts: a lastApiaUpdate of 10:15 leaves out a pool registered at 10:00 on the
			// same day.
			if (lastApiaUpdate!=null) ps.setTimestamp(2, new Timestamp(lastApiaUpdate.getTime()));
			ResultSet rs =  ps.executeQuery();

			// Rows are added in query order, all of the first query and then all of the second,
			// and no duplicates are removed between the two.
			while (rs.next()) {
				CodPoolVo vo = createCodPoolVo(null,rs);				
				pools.add(vo);			
			}
			// The first statement is closed before ps is reused, because the finally block closes
			// only the second one.
			if(ps!=null) ps.close();
			
			String sql2 = sqlGetFromApiaEnv;		
		    if (lastApiaUpdate!=null) sql2 += " AND p.REG_DATE > ?";
			ps = StatementFactory.getStatement(conn, sql2, true);
			ps.setInt(1, envId);
			if (lastApiaUpdate!=null) ps.setTimestamp(2, new Timestamp(lastApiaUpdate.getTime()));
			ResultSet rs2 =  ps.executeQuery();

			while (rs2.next()) {
				CodPoolVo vo = createCodPoolVo(null,rs2);
				pools.add(vo);			
			}			

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
		return pools;
	}

	    /**
     * @see com.talvalor.automatic.export.Codiguera#getRegDate(com.talvalor.vo.gen.BasicVo)
     */
    @Override
    public Date getRegDate(BasicVo vo) {
        // The cast is unchecked, so any BasicVo that is not a CodPoolVo raises a
        // ClassCastException.
        return ((CodPoolVo)vo).getRegDate();
    }


	    /**
	     * @param conn
	     * @param envId
	     * @param lastApiaUpdate
	     * @return pools registrados despues de lastApiaUpdate (todos si es null)
	     */
	    @Override
	    public Collection<BasicVo> getFromApia(DBConnection conn, Integer envId, Date lastApiaUpdate) throws DAOException {
	        // Same two-query merge as the Connection overload, on the connection unwrapped from
	        // the DBConnection, with the list typed as BasicVo to match the interface signature.
	        Collection<BasicVo> pools = new ArrayList<BasicVo>();
	        PreparedStatement ps = null;
	        Connection pConn = getDBConnection(conn);
	        try {
	            String sql = sqlGetFromApiaAllEnv;	
	            if (lastApiaUpdate!=null) sql += " AND p.REG_DATE > ?";

	            ps = StatementFactory.getStatement(pConn, sql, true);
	            ps.setInt(1, envId);
	            if (lastApiaUpdate!=null) ps.setTimestamp(2, new Timestamp(lastApiaUpdate.getTime()));
	            ResultSet rs =  ps.executeQuery();

	            while (rs.next()) {
	                CodPoolVo vo = createCodPoolVo(null,rs);                
	                pools.add(vo);          
	            }
	            	            
                if(ps!=null) ps.close();
	            
				String sql2 = sqlGetFromApiaEnv;		
			    if (lastApiaUpdate!=null) sql2 += " AND p.REG_DATE > ?";
				ps = StatementFactory.getStatement(pConn, sql2, true);
				ps.setInt(1, envId);
				if (lastApiaUpdate!=null) ps.setTimestamp(2, new Timestamp(lastApiaUpdate.getTime()));
				ResultSet rs2 =  ps.executeQuery();

				while (rs2.next()) {
					CodPoolVo vo = createCodPoolVo(null,rs2);
					pools.add(vo);			
				}			
	        } catch (SQLException e) {
	            throw new DAOException(e, ps.toString());
	        } finally {
	            try {
	                if (ps != null) {
	                    ps.close();
	                }
	            } catch (SQLException e) {
	                throw new DAOException(e);
	            }
	        }
	        return pools;
	    }


	    /**
	     * Changes the caller's value object in place: the name it ends with is the name inserted,
	     * so the caller sees the renamed pool afterwards.
	     */
	    @Override
	    public void insertDataware(DBConnection conn,BasicVo vo)
	                    throws DAOException {
	                    	
	    	CodPoolVo poolVo = (CodPoolVo)vo;
	    	
	    	int i = 1;
	    	// Each round runs one existPoolName query, with i starting at 1 and growing by one per
	    	// round, so a taken name is tried again with a " (1)" suffix, then " (2)", until the
	    	// query finds no match.
	    	while (existPoolName(conn, poolVo.getEnvId(),poolVo.getPoolName())){
				String name = " (" + i + ")";
				// Keeps the result within 255 characters: with the 4-character suffix " (1)", a
				// 260-character name is cut to 251 and then grows back to 255.
				if(poolVo.getPoolName().length() > 255 - name.length()){
					poolVo.setPoolName( poolVo.getPoolName().substring(0,255 - name.length()));
				}
				poolVo.setPoolName(poolVo.getPoolName() + name);
				i++;
			}
	    	
	                // The insert runs without a further check, so the name is known to be free
	                // only as of the last existPoolName query.
	                insertPool(conn, (CodPoolVo)vo);
	            }


	            /**
                 * 
                 * 
                 * @see com.talvalor.automatic.export.Codiguera#deleteAllDataware(com.st.db.dataAccess.DBConnection, java.lang.Integer)
                 */
                
	            @Override
	            public void deleteAllDataware(DBConnection conn, Integer envId)
	                    throws DAOException {
	                PreparedStatement ps = null;
	                Connection pConn = getDBConnection(conn);
	                try {
	                	String sql = sqlDeleteAll;	                	
                		// Both null and -1 mean every environment: the WHERE clause is left off
                		// and all rows are deleted. Any other value deletes only that env_id.
                		if (envId != null && envId !=-1 ) {
                    		sql += " where env_id = ?";
                    	}
                        ps = StatementFactory.getStatement(pConn, sql, true);
                        // The same test is repeated before binding, so the placeholder and its
                        // value are always added together.
                        if (envId != null && envId !=-1){
                        	ps.setInt(1, envId);
                        }
                        ps.execute();
                    } catch (SQLException e) {
                        throw new DAOException(e, ps.toString());
                    } finally {
                        try {
                            if (ps != null) {
                                ps.close();
                            }
                        } catch (SQLException e) {
                            throw new DAOException(e);
                        }
                    }
                } 
	            
	            /**
	             * 
	             * 
	             * @see com.talvalor.automatic.export.Codiguera#clearDataware(java.sql.Connection, java.lang.Integer, java.util.Date)
	             */
	            
	            
	    @Override
	    public void clearDataware(Connection conn, Integer envId, Date fromDate) throws DAOException {
		}


	    /**
	     * 
	     * 
	     * @see com.talvalor.automatic.export.Codiguera#getLastApiaDataUpdate(java.sql.Connection, java.lang.Integer)
	     */
	    @Override
	    public Date getLastApiaDataUpdate(Connection conn, Integer envId)
	            throws DAOException {
	        PreparedStatement ps = null;
	        
	        try {
	            // No parameter is bound, and only the date_update column of the first row is read.
	            ps = StatementFactory.getStatement(conn, sqlLastApiaDataUpdate, true);
	            ResultSet rs =  ps.executeQuery();

	            // No row and a null date_update both give null, which getFromApia then takes as no
	            // lower bound and returns all pools.
	            if (rs.next()){
	                if (rs.getTimestamp("date_update") != null){
	                    return rs.getTimestamp("date_update");                        
	                } else {
	                    return null;
	                }                      
	            } else {
	                return null;
	            }

	        } catch (SQLException e) {
	            throw new DAOException(e, ps.toString());
	        } finally {
	            try {
	                if (ps != null) {
	                    ps.close();
	                }
	            } catch (SQLException e) {
	                throw new DAOException(e);
	            }
	        }
	    }

	    
	    @Override
	    public Date getLastApiaDataUpdate(DBConnection conn, Integer envId)
        throws DAOException {
	        PreparedStatement ps = null;
	        Connection pConn = getDBConnection(conn);
	        try {
	            // Same lookup as the Connection overload, on the connection unwrapped from the
	            // DBConnection.
	            ps = StatementFactory.getStatement(pConn, sqlLastApiaDataUpdate, true);
	            ResultSet rs =  ps.executeQuery();

	            if (rs.next()){
	                if (rs.getTimestamp("date_update") != null){
	                    return rs.getTimestamp("date_update");                        
	                } else {
	                    return null;
	                }                      
	            } else {
	                return null;
	            }

	        } catch (SQLException e) {
	            throw new DAOException(e, ps.toString());
	        } finally {
	            try {
	                if (ps != null) {
	                    ps.close();
	                }
	            } catch (SQLException e) {
	                throw new DAOException(e);
	            }
	        }
    }

	    
	    /**
         * 
         * 
         * @see com.talvalor.automatic.export.Codiguera#getClassName()
         */
        
	    @Override
	    public String getClassName() {
	        // Drops everything up to the first dot only:
	        // "com.talvalor.automatic.export.dao.CodPoolDAO" gives
	        // "dogma.automatic.export.dao.CodPoolDAO". A name without a dot is returned whole.
	        String name = this.getClass().getName();
			if (name.indexOf(".") == -1)
				return name;
			// Returns the text after the first dot, so
			// com.talvalor.automatic.export.dao.CodPoolDAO gives
			// talvalor.automatic.export.dao.CodPoolDAO.
			return name.substring(name.indexOf(".") + 1);        
	    }


	    /**
	     * Indica si existe el pool en el ambiente.
	     * @param conn
	     * @param envId
	     * @param poolId
	     * @return true si existe
	     */
	
	    public boolean existPool(DBConnection conn, Integer envId, Integer poolId)
	            throws DAOException {
	        PreparedStatement ps = null;
	        Connection pConn = getDBConnection(conn);
	        try {
	            ps = StatementFactory.getStatement(pConn, sqlExistPool, true);
	            // Both ids are unboxed, so neither may be null. The query takes the environment as
	            // its first parameter and the pool as its second.
	            ps.setInt(1, envId);
	            ps.setInt(2, poolId);

	            ResultSet rs =  ps.executeQuery();

	            // Any returned row means the pool exists, and the rest of the result set is not
	            // read.
	            if (rs.next()) return true;
	            return false;           

	        } catch (SQLException e) {
	            throw new DAOException(e);
	        } finally {
	            try {
	                if (ps != null) {
	                  ps.close();
	                }
	              } catch (SQLException e) {
	                throw new DAOException(e);
	              }
	        }       
	    }


        /**
         * Tells whether a pool name is already used in an environment, and insertDataware calls it
         * repeatedly to find a free name. envId is unboxed and must not be null. Matching the
         * name, including whether case counts, is left to the bundle query and the database.
         */
        public boolean existPoolName(DBConnection conn, Integer envId, String poolName) throws DAOException {
        	PreparedStatement ps = null;
	        Connection pConn = getDBConnection(conn);
	        try {
	            ps = StatementFactory.getStatement(pConn, sqlExistPoolName, true);
	            ps.setInt(1, envId);
	            ps.setString(2, poolName);

	            ResultSet rs =  ps.executeQuery();

	            if (rs.next()) return true;
	            return false;           

	        } catch (SQLException e) {
	            throw new DAOException(e);
	        } finally {
	            try {
	                if (ps != null) {
	                  ps.close();
	                }
	              } catch (SQLException e) {
	                throw new DAOException(e);
	              }
	        }     
        }


}
