/*
 * Chooses a database-specific subclass at run time and holds the queries every dialect shares:
 * finding one template by dashboard, listing all templates, and testing whether a template name is
 * taken. The SQL text for these queries is read once, when the class loads, from the message
 * bundle named after this class, so changing a query means editing that bundle rather than this
 * code. Each query method gets a JDBC connection from the wrapper and prepares the statement
 * through the factory. It maps rows with the inherited row mapper, wraps any SQLException in a
 * DAOException carrying the statement text, and closes the statement in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractHomePageTemplateDAO;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.filter.HomePageTemplateFilterVo;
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

public abstract class HomePageTemplateDAO extends AbstractHomePageTemplateDAO {

    /**
     * Static fields are filled in declaration order, so the bundle must be created before the
     * three query strings below are read from it.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.HomePageTemplateDAO");
    private static String sqlGetTemplateByDashboard = i18n.getString("SQL_GET_TEMPLATE_BY_DASHBOARD");
    private static String sqlGetAllTemplates = i18n.getString("SQL_GET_ALL_TEMPLATES");
    private static String sqlExistHptName = i18n.getString("SQL_EXIST_HPT_NAME");

    // Picks the DAO implementation matching the configured database
    public static HomePageTemplateDAO getInstance() {

        // The setting is matched by exact, case-sensitive equality against five names. Any other
        // value, including null, makes this method return null, so callers must check the result
        // before use.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) 
            return HomePageTemplateDAO_Ora.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return HomePageTemplateDAO_Pgr.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) 
            return HomePageTemplateDAO_Msq.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) 
            return HomePageTemplateDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) 
            return HomePageTemplateDAO_DB2.getInstance();
        else return null;
    }
    
    /**
     * Each subclass adds the filter's WHERE text to its own count query.
     */
    public abstract Integer getPagedListCount(DBConnection conn, Integer pagesize, Integer pageno, HomePageTemplateFilterVo filter) throws DAOException;
    
    public abstract Collection<HomePageTemplateVo> getPagedList(DBConnection conn, Integer pagesize, Integer pageno, HomePageTemplateFilterVo filter) throws DAOException;
    
    /**
     * Binds the dashboard id to the first placeholder and pagesize to the second. It returns a
     * value object built from the first row only, or null when the query finds no row; any further
     * rows are ignored.
     */
    public HomePageTemplateVo getTemplateVoByDashboard(DBConnection connection, Integer idAutoDashboard, Integer pagesize) throws DAOException {
        HomePageTemplateVo vo = null;
        PreparedStatement stmt = null;
        
        try {
        	final Connection conn = AbstractHomePageTemplateDAO.getDBConnection(connection);
               
        	stmt = StatementFactory.getStatement(conn, sqlGetTemplateByDashboard, true);
            stmt.setInt(1, idAutoDashboard);
            stmt.setInt(2, pagesize);            
            ResultSet rs = stmt.executeQuery();
            if (rs.next())
                vo = createHomePageTemplateVo(connection, rs);
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }//fin try-catch-finaly
        return vo;
    }
    
    /**
     * Returns a new list with one value object per row, in the order the query yields them; an
     * empty result gives an empty list rather than null.
     */
    public Collection<HomePageTemplateVo> getAllHomePageTemplates(DBConnection connection) throws DAOException {
        
        Collection<HomePageTemplateVo> templatesVo = new ArrayList<HomePageTemplateVo>();
        PreparedStatement stmt = null;        
         
        try {
            final Connection conn = AbstractHomePageTemplateDAO.getDBConnection(connection);
            stmt = StatementFactory.getStatement(conn, sqlGetAllTemplates, true);
            
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {        	
            	templatesVo.add(createHomePageTemplateVo(connection, rs));
            }                
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return (ArrayList<HomePageTemplateVo>) templatesVo;        
    }
    
    /**
     * Reports whether a row matches the given name. When id is given, a clause excluding the row
     * whose home_page_id_auto equals it is appended, so a template being saved under its own name
     * is not reported as a clash. With id null, every row is checked. Because the clause starts
     * with AND, the bundle query must end in a condition that an AND can extend.
     */
    public boolean existHomePageTemplate(DBConnection connection, String name, Integer id) throws DAOException {
        PreparedStatement stmt = null;
        try {
            final Connection conn = AbstractHomePageTemplateDAO.getDBConnection(connection);
        	String sql = sqlExistHptName;
        	if (id != null){
        		sql+= " AND hpt.home_page_id_auto <> " + id;
        	}
            stmt = StatementFactory.getStatement(conn, sql, true);
            stmt.setString(1, name);            
            ResultSet rs = stmt.executeQuery();
            // Only whether a first row exists matters; no column is read.
            boolean existName = rs.next();
            return existName;
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
}
