/*
 * Base for the DAOs of the process create-date table, with one subclass per database. getInstance
 * picks the subclass from BIParameters.BIDB_IMPLEMENTATION, and each subclass supplies its own
 * insertFromDwProcess. The shared methods here clear the table and list creation years. SQL comes
 * from this class's message bundle, which the shown subclasses also read for their insert
 * statements.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.BIParameters;
import com.talvalor.automatic.export.dao.gen.AbstractDwProCreateDateDAO;
import com.talvalor.automatic.export.vo.DwProCreateDateVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class DwProCreateDateDAO extends AbstractDwProCreateDateDAO {

    private static I18N i18n = new I18N(DwProCreateDateDAO.class.getName());
    private static String sqlDeleteAll = i18n.getString("SQL_DELETE_ALL");
    private static String sqlGetExeProCreateDateYears = i18n.getString("SQL_GET_EXE_PRO_CRE_DTE_YEARS");
    private static String sqlGetCmpProCreateDateYears = i18n.getString("SQL_GET_CMP_PRO_CRE_DTE_YEARS");

    
    /** Creates a new instance of DwProCreateDateDAO */
    public DwProCreateDateDAO() {
    }
    
    /**
     * Database-specific insert that each subclass implements with its own statement.
     */
    public abstract void insertFromDwProcess(DBConnection conn) throws DAOException;
    
    /**
     * Compares the setting exactly and case-sensitively with ORACLE, SQLSERVER, POSTGRES, MYSQL
     * and DB2. Any other value, or null, returns null, so callers must check the result before
     * using it.
     */
    public static DwProCreateDateDAO getInstance () {
        String implementation = BIParameters.BIDB_IMPLEMENTATION;

        if ("ORACLE".equals(implementation)) {
            return DwProCreateDateDAO_Ora.getInstance();
        }
        else {
            if ("SQLSERVER".equals(implementation)) {
                return DwProCreateDateDAO_Msq.getInstance();    
            }
            else {
                if ("POSTGRES".equals(implementation))
                    return DwProCreateDateDAO_Pgr.getInstance();
                else {
                    if ("MYSQL".equals(implementation))
                        return DwProCreateDateDAO_MySql.getInstance();
                    else {
                        if ("DB2".equals(implementation))
                            return DwProCreateDateDAO_DB2.getInstance();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Runs the delete statement with no filter or parameters on the caller's connection, which
     * stays open afterwards.
     */
    public void deleteAll (DBConnection dbConn) throws DAOException {
        PreparedStatement pstmt = null;
        Connection conn = getDBConnection(dbConn);
        try {
            pstmt = StatementFactory.getStatement(conn, sqlDeleteAll, true);
            pstmt.execute();
        }
        catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
    }
    
    /**
     * proId picks the query rather than filtering rows: 1 uses the execution-years query and any
     * other value uses the completion-years query. envId is bound as the only parameter, and proId
     * must not be null. Years come back in the order the query returns them; an empty result gives
     * an empty list.
     */
    public Collection<Integer> getProCreateDateYears (DBConnection dbConn, 
            Integer envId, 
            Integer proId) 
        throws DAOException 
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = getDBConnection(dbConn);
        
        Collection<Integer> years = new ArrayList<>();

        try {   
            if (proId.intValue() == 1) {
                // Execution
                pstmt  = StatementFactory.getStatement(conn, 
                            sqlGetExeProCreateDateYears, 
                            true);                
            }
            else {
                // Completion
                pstmt  = StatementFactory.getStatement(conn, 
                            sqlGetCmpProCreateDateYears, 
                            true);                    
            }
            pstmt.setInt(1, envId);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                years.add(rs.getInt("PRO_CREATE_YEAR"));
            }            
        }
        catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
        
        return years;
    }
    
    /**
     * Maps the current row by delegating to the inherited mapper with no connection.
     */
    public DwProCreateDateVo createVo (ResultSet rs) throws DAOException, SQLException {
        return createDwProCreateDateVo(null, rs);
    }
}
