/*
 * Paged role listing for DB2, the subclass that RoleDAO.getInstance returns when the configured
 * database is "DB2". The count query appends the role filter to a bundle statement. The list query
 * places the filter and sort order between two bundle fragments and binds two integers derived
 * from startItem and offset.
 */
package com.talvalor.dao;

import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.RolFilterVo;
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
 * Implementacion DB2 de la interface que proporciona el acceso a datos de 
 * roles en la base de datos.
 * 
 * Cada metodo de este objeto implementa una query basica sobre la tabla correspondiente
 * en la base de datos. Los datos devueltos son volcados en un VO. En caso de que la query
 * devuelva mas de un registro se proporcionara una Collection de VO's.
 */

public class RoleDAO_DB2 extends RoleDAO {

	private static final RoleDAO_DB2 instance = new RoleDAO_DB2();
    /**
     * Reads RoleDAO's bundle, using the DB2-specific keys.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.RoleDAO");
    private static String pagedListCountSql = i18n.getString("SQL_DB2_PAGED_LIST_COUNT");	
    private static String pagedListSql1 = i18n.getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSql2 = i18n.getString("SQL_DB2_PAGED_LIST2");

    public static RoleDAO getInstance(){
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException {
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	int iCount = 0;  
    	
	    try {
	    	// getSQLFilter text is joined with " AND "; an empty filter adds nothing, and a null
	    	// filterVo throws NullPointerException.
	    	StringBuffer BfWhere = new StringBuffer(filterVo.getSQLFilter());
	    	if(BfWhere.length()>0){
				BfWhere.insert(0, " AND ");
			}
	    	String sql = pagedListCountSql + BfWhere.toString();
	        stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
	        rs = stmt.executeQuery();
	        // Only the first column of the first row is read; with no row the count stays 0.
	        if(rs.next()){
	        	iCount = rs.getInt(1);
			}
	    } catch (SQLException e) {
	        throw new DAOException(e,stmt.toString());
	    } finally {
	        try {
	            stmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
	    }
	    return iCount;
    }
    
    @Override
    public Collection<RoleVo> getPagedList(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RoleVo> data = new ArrayList<RoleVo>();
    	
        try {  
	    	StringBuffer BfWhere = new StringBuffer(filterVo.getSQLFilter());	    	
	    	if(BfWhere.length()>0){
				BfWhere.insert(0, " AND ");
			}
            String orderBy = filterVo.getSQLOrder();
            // An empty sort string leaves the query without an ORDER BY.
            if(orderBy.length() > 0){
            	orderBy = " ORDER BY " + orderBy;
            }

	    	// Filter and order sit between the two fragments, so pagedListSql2 must hold both
	    	// placeholders bound below.
	    	String sql = pagedListSql1 + BfWhere.toString() +" " + orderBy + " " + pagedListSql2;	    	
        	stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
        	
        	// Binds offset - startItem + 1, the number of items from startItem to offset
        	// inclusive, then startItem - 1, the number of items before startItem. For startItem
        	// 11 and offset 20, that binds 10 and 10.
        	stmt.setInt(1, offset.intValue()-startItem.intValue()+1);
        	stmt.setInt(2, startItem.intValue()-1);        	
            
        	rs = stmt.executeQuery();
            while (rs.next()) {
                RoleVo vo = createRoleVo(conn, rs);
                // The query must return a PRJ_NAME column or getString throws SQLException; a null
                // value leaves whatever createRoleVo set.
                if (rs.getString("PRJ_NAME") != null) { 
                    vo.setPrjName(rs.getString("PRJ_NAME"));
                }
                data.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return data;
	}
}
