/*
 * Makes sure an environment id has a row in the target store. insertDataware runs the lookup query
 * for the id first and runs the insert with the same id only when the lookup returns no row. Both
 * SQL texts are read from the class's I18N bundle when the class loads, and callers reach the
 * single shared instance through getInstance.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.dao.gen.AbstractCodEnvironmentDAO;
import com.talvalor.automatic.export.vo.CodEnvironmentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Gestor de daos de codenvironment
 * 
 */
public class CodEnvironmentDAO extends
		AbstractCodEnvironmentDAO {
    
	/** Instancia del gestor. */
	 private static final CodEnvironmentDAO instance = new CodEnvironmentDAO();

	 /**
	  * The static fields initialize in the order written, so i18n must be built before sqlExists
	  * and sqlInsert read their keys; moving it below them would make class initialization fail.
	  */
	 private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.CodEnvironmentDAO");
	 private static String sqlExists = i18n.getString("SQL_EXISTS");
	 private static String sqlInsert = i18n.getString("SQL_INSERT");

	    
	    /**
	     * Constructor por defecto.
	     */
	    private CodEnvironmentDAO() {
	    }
	    
	    
	    /**
	     * Devuelve la instancia del gestor
	     * @return instancia
	     */
	    public static CodEnvironmentDAO getInstance() {
	        return instance;
	    }     

	      public void insertDataware(DBConnection conn,CodEnvironmentVo vo)
	                    throws DAOException {
	                PreparedStatement ps = null;
	                // The JDBC connection is unwrapped through the inherited getDBConnection and
	                // is never closed here, so it stays the caller's to manage.
	                Connection pConn = getDBConnection(conn);
	                boolean contar = true;
	                try {
	                	// miramos si existe
	                	ps = StatementFactory.getStatement(pConn, sqlExists, contar);
	                	// A null id is bound as SQL NULL instead of being unboxed by setInt, which
	                	// would throw a NullPointerException.
	                	if (vo.getEnvId() != null) {
	                        ps.setInt(1, vo.getEnvId());
	                    } else {
	                        ps.setNull(1, Types.INTEGER);
	                    }
	                	
	                	// si no existe  lo insertamos
	                	ResultSet rs =  ps.executeQuery();
	                	// Any returned row counts as existing, so calling this twice with the same
	                	// id inserts only once.
	                	if(!rs.next()){
	                		// The lookup statement is closed before ps is reassigned, because the
	                		// finally block closes only the statement that ps holds last.
	                		if (ps != null) ps.close();
	                	    ps = StatementFactory.getStatement(pConn, sqlInsert, contar);
	                	    if (vo.getEnvId() != null) {
	                	        ps.setInt(1, vo.getEnvId());
	                	    } else {
	                	        ps.setNull(1, Types.INTEGER);
	                	    }
	                    
	                	    ps.execute();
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

}
