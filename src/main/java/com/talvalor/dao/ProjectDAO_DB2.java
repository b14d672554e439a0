/*
 * Supplies the DB2 paged listing and paged count for projects, using SQL fragments from the same
 * resource bundle as the base class. Both methods splice the filter's SQL text into the query
 * after an " AND ", and both map rows through the inherited createProjectVo. The list query also
 * places an optional ORDER BY between its two fragments, then binds a row count and an offset.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProjectDAO_DB2
    extends ProjectDAO {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and getInstance returns it.
     */
    private final static ProjectDAO_DB2 instance = new ProjectDAO_DB2();

    public static ProjectDAO getInstance() {
        return ProjectDAO_DB2.instance;
    }


    private ProjectDAO_DB2() {
    }

    private static I18N i18n98 = new I18N("com.talvalor.dao.ProjectDAO");

    private static String sqlPagedListCount = ProjectDAO_DB2.i18n98.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String sqlPagedList1 = ProjectDAO_DB2.i18n98.getString("SQL_DB2_PAGED_LIST1");
    private static String sqlPagedList2 = ProjectDAO_DB2.i18n98.getString("SQL_DB2_PAGED_LIST2");

    @Override
    public Integer getPagedListCount(DBConnection con,
            Integer primaryKeys,
            Integer attributesMask,
            ProjectFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        int count = 0;

        try {
            // An empty filter adds nothing, so the count query runs unfiltered. count stays 0 if
            // no row comes back.
            StringBuffer sbFilter = new StringBuffer(filter.getSQLFilter());
            if (sbFilter.length() > 0) {
                sbFilter.insert(0," AND ");
            }
            String sql = ProjectDAO_DB2.sqlPagedListCount + sbFilter.toString();

            ps = StatementFactory.getStatement(ProjectDAO.getDBConnection(con), sql, true);

            rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            return count;
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    @Override
    public Collection<ProjectVo> getPagedList(DBConnection con,
            Integer primaryKeys,
            Integer attributesMask,
            ProjectFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        final Collection<ProjectVo> vos = new ArrayList();

        try {

            // The filter and order strings become part of the statement text itself, so only the
            // two paging values are bound as parameters.
            StringBuffer sbFilter = new StringBuffer(filter.getSQLFilter());
            if (sbFilter.length() > 0) {
                sbFilter.insert(0," AND ");
            }

            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder.length() > 0) {
                sqlOrder = " ORDER BY " + sqlOrder;
            }

            String sqlRownum = null;
            // The parts are joined as first fragment, filter, order and second fragment, so any
            // ORDER BY sits directly before the second fragment.
            String sql = ProjectDAO_DB2.sqlPagedList1 + sbFilter.toString() + " " + sqlOrder + " " + ProjectDAO_DB2.sqlPagedList2;
        
            ps = StatementFactory.getStatement(ProjectDAO.getDBConnection(con), sql, true);
			
			
            // primaryKeys is the first row and attributesMask the last, both inclusive. For rows
            // 21 to 30, the first value is 30 - 21 + 1 = 10 rows and the second is an offset of
            // 20.
            ps.setInt(1,attributesMask.intValue()-primaryKeys.intValue()+1);//n.de filas a coger
            ps.setInt(2,primaryKeys.intValue()-1);//n.fila actual - 1

            rs = ps.executeQuery();

            while(rs.next()){
                vos.add(createProjectVo(con,rs));
            }

            return vos;
        } catch (final SQLException e) {
            throw new DAOException(e,String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (final SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
