/*
 * Counts and pages shell commands for DB2 using dialect SQL from the shared bundle. Both methods
 * take the filter's SQL fragment and, only when it is non-empty, prefix it with WHERE. The count
 * appends that clause to its query. The list wraps it, together with an ORDER BY built the same
 * way, between a fixed prefix and suffix, then binds a page size and a zero-based offset. Access
 * goes through one instance created at class load, since the constructor is private.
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
import java.util.ArrayList;
import java.util.Collection;

public class ShellCommandDAO_DB2 extends ShellCommandDAO {

    /**
     * Created at class load and returned by every getInstance call. It keeps no per-call state, so
     * callers share it.
     */
    private final static ShellCommandDAO_DB2 db2Instance = new ShellCommandDAO_DB2();

    private static I18N   messages151 =  new I18N("com.talvalor.dao.ShellCommandDAO");

    /**
     * The filter and order text is inlined, so both bound placeholders must come from the prefix
     * or the suffix: the row count first, then the offset.
     */
    private static String pagedListCountSql =     messages151.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String pagedListPrefixSql =    messages151.getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSuffixSql =    messages151.getString("SQL_DB2_PAGED_LIST2");

	private ShellCommandDAO_DB2() {
	}

    public static ShellCommandDAO getInstance(){
        return db2Instance;
    }

    /**
     * ini and fin are not used; the count covers every row matching the filter, so one call can
     * size all pages. An empty filter adds no WHERE clause and counts all rows. 0 is returned if
     * the query yields no row.
     */
    @Override
    public Integer getPagedListCount(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        int num_elementos = 0;

        try {
            // The filter fragment is concatenated into the SQL text rather than bound, so this
            // statement has no parameters.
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
     * Returns rows ini through fin inclusive. For example, ini 11 and fin 20 bind a size of 10 and
     * an offset of 10. Each row is mapped through the inherited createShellCommandVo.
     */
    @Override
    public Collection<ShellCommandVo> getPagedList(DBConnection dbCon, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException {

        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<ShellCommandVo> collection = new ArrayList<ShellCommandVo>();

        try {
            StringBuffer where = new StringBuffer(filter.getSQLFilter());
            if (where.length()>0) where.insert(0, " WHERE ");

            StringBuffer order = new StringBuffer(filter.getSQLOrder());
            if (order.length()>0) order.insert(0, " ORDER BY ");

            // The spaces keep the pieces apart when the WHERE or ORDER BY clause is empty.
            String sql = pagedListPrefixSql + where.toString() +" "+ order.toString()+" "
                                          + pagedListSuffixSql;

            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, sql, true);

            int numRegistros = (fin.intValue()-ini.intValue())+1;
            int primerRegistro = ini.intValue();

            // The page size goes to placeholder 1 and the zero-based offset (ini minus 1) to
            // placeholder 2.
            st.setInt(1, numRegistros);
            st.setInt(2, primerRegistro-1);

            rs = st.executeQuery();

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

} // ShellCommandDAO_DB2
