/*
 * Paged role listing for SQL Server, returned by RoleDAO.getInstance when the configured database
 * is "SQLSERVER". The count builds plain SQL from the role filter, as the DB2 version does. The
 * list calls a procedure through a callable statement, passing the filter, the sort order, the
 * first item and the item count, and empty strings are sent as SQL NULL.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementacion SQL Server de la interface que proporciona el acceso a datos de 
 * roles en la base de datos.
 * 
 * Cada metodo de este objeto implementa una query basica sobre la tabla correspondiente
 * en la base de datos. Los datos devueltos son volcados en un VO. En caso de que la query
 * devuelva mas de un registro se proporcionara una Collection de VO's.
 */

public class RoleDAO_Msq extends RoleDAO {

	private static final RoleDAO_Msq instance = new RoleDAO_Msq();
    private static I18N i18n = new I18N("com.talvalor.dao.RoleDAO");
    private static String pagedListCountSql = i18n.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String pagedListSql = i18n.getString("SQL_MSQ_PAGED_LIST");

    /**
     * The private constructor means the class can only be created here, so the instance below is
     * the one getInstance returns.
     */
    private RoleDAO_Msq(){}
 
    public static RoleDAO getInstance(){
        return instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException {
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	int iCount = 0;
    	
	    try {
	    	// A non-empty filter is joined with " AND "; if getSQLFilter returns null, the
	    	// StringBuffer constructor throws NullPointerException.
	    	StringBuffer BfWhere = new StringBuffer(filterVo.getSQLFilter());	    	
	    	if(BfWhere.length()>0){
				BfWhere.insert(0, " AND ");
			}
	    	String sql = pagedListCountSql + BfWhere.toString();	    	
	        stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
	        rs = stmt.executeQuery();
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
	    // Returns 0 when the count query yields no row.
	    return iCount;
    }
        
    @Override
    public Collection<RoleVo> getPagedList(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RoleVo> data = new ArrayList<RoleVo>();
    	
        try {  
	    	String BfWhere = filterVo.getSQLFilter();	    	
	    	// Empty filter and order strings are turned into null so they reach the procedure as
	    	// SQL NULL instead of as empty text.
	    	if(BfWhere.length()==0){
				BfWhere=null;
			}
           
	    	String orderBy = filterVo.getSQLOrder();
            if(orderBy.length()==0){
				orderBy=null;
			}
            
         	// pagedListSql is run as a callable statement, so the bundle entry has to be a
         	// procedure call with four parameters.
         	stmt = StatementFactory.getCallableStatement(getDBConnection(conn), pagedListSql, true);

         	if(BfWhere!=null && BfWhere.length()!=0){
	            stmt.setString(1, BfWhere.toString());
			}else{
				stmt.setNull(1, Types.VARCHAR);
			}
         	        	
        	if(orderBy==null){
				stmt.setNull(2, Types.VARCHAR);
			}else{
				stmt.setString(2, orderBy);
			}

        	// Unlike the DB2 version, this passes startItem itself and then the inclusive item
        	// count: startItem 21 with offset 30 binds 21 and 10. A null startItem or offset
        	// throws NullPointerException.
        	stmt.setInt(3,startItem );
        	stmt.setInt(4,offset.intValue()-startItem.intValue()+1);        	
            
        	rs = stmt.executeQuery();
            while (rs.next()) {
                RoleVo vo = createRoleVo(conn, rs);
                // The procedure's result must include PRJ_NAME; a null value keeps the VO's
                // existing project name.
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
