/*
 * Counts and pages shell commands for SQL Server. The count is a plain query with the filter
 * inlined as a WHERE clause. The page comes from a callable statement that receives the filter,
 * the order, the first row and the row count as four parameters. Empty filter and order fragments
 * reach the procedure as SQL NULL. One instance is created at class load and returned by
 * getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.ShellCommandVo;
import com.talvalor.vo.filter.ShellCommandFilterVo;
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

public class ShellCommandDAO_Msq extends ShellCommandDAO {

    /**
     * Sole instance, built when the class loads; the private constructor prevents any other.
     */
    private final static ShellCommandDAO_Msq msqInstance = new ShellCommandDAO_Msq();

    private static I18N   messages152 =  new I18N("com.talvalor.dao.ShellCommandDAO");

    private static String pagedListCountSql =     messages152.getString("SQL_MSQ_PAGED_LIST_COUNT");
    /**
     * Call text for the paging procedure. Its four parameters must be in the order bound in
     * getPagedList: filter, order, first row, row count.
     */
    private static String pagedListProcedureSql = messages152.getString("SQL_MSQ_PAGED_LIST");

	private ShellCommandDAO_Msq() {
	}

    public static ShellCommandDAO getInstance(){
        return msqInstance;
    }

    /**
     * Counts every row matching the filter and ignores ini and fin. An empty filter adds no WHERE
     * clause, and 0 is returned when no row comes back.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        int num_elementos = 0;

        try {
            StringBuffer where = new StringBuffer(filter.getSQLFilter());
            if (where.length()>0) where.insert(0, " WHERE ");

            String countSQL = pagedListCountSql + where.toString();
            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, countSQL, true);

            rs = st.executeQuery();
            if(rs.next()) num_elementos = rs.getInt(1);
            return num_elementos;

        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }

    } // getPagedListCount

    /**
     * Unlike the limit/offset dialects, this method adds no WHERE or ORDER BY keywords. The raw
     * filter and order fragments are passed to the procedure as they are.
     */
    @Override
    public Collection<ShellCommandVo> getPagedList(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<ShellCommandVo> collection = new ArrayList<ShellCommandVo>();
        try {
            String filterSql = filter.getSQLFilter();
            String orderSql = filter.getSQLOrder();

            // An empty order string becomes null so that it is bound as SQL NULL below. The filter
            // gets the same treatment at its bind.
            if (orderSql.length()==0) orderSql = null;

            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getCallableStatement(con, pagedListProcedureSql, true);

            // The first row is passed as given (1-based) together with the row count. For example,
            // ini 11 and fin 20 bind 11 and 10, whereas the other dialects bind an offset of ini
            // minus 1.
            int numRegistros = (fin.intValue()-ini.intValue())+1;
            int primerRegistro = ini.intValue();
            // Both a null and an empty filter bind a VARCHAR-typed SQL NULL.
            if (filterSql==null || filterSql.length()==0) st.setNull(1, Types.VARCHAR);
            else st.setString(1, filterSql.toString());
            
            if (orderSql==null)  st.setNull(2, Types.VARCHAR);
            else st.setString(2, orderSql);

            st.setInt(3, primerRegistro);
            st.setInt(4, numRegistros);

            rs = st.executeQuery();

            // Each row the procedure returns is mapped through the inherited createShellCommandVo.
            while (rs.next()) {
                collection.add(createShellCommandVo(dbCon, rs));
            }
            return (ArrayList<ShellCommandVo>) collection;
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }

    } // getPagedList

} // ShellCommandDAO_Msq
