/*
 * Supplies the SQL Server paged listing and paged count for projects. The count appends the
 * filter's SQL after an " AND " to a plain query. The page instead comes from a callable statement
 * that receives the filter and order as parameters, plus the first row and the row count. Both
 * methods map rows with the inherited createProjectVo, and the class uses an eager singleton as
 * ProjectDAO_DB2 does.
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

public class ProjectDAO_Msq
    extends ProjectDAO {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private final static ProjectDAO_Msq instance = new ProjectDAO_Msq();

    public static ProjectDAO getInstance() {
        return ProjectDAO_Msq.instance;
    }


    private ProjectDAO_Msq() {
    }

    private static I18N i18n99 = new I18N("com.talvalor.dao.ProjectDAO");

    private static String sqlPagedListCount = ProjectDAO_Msq.i18n99.getString("SQL_MSQ_PAGED_LIST_COUNT");
    private static String sqlPagedList = ProjectDAO_Msq.i18n99.getString("SQL_MSQ_PAGED_LIST");

    @Override
    public Integer getPagedListCount(DBConnection con,
            Integer primaryKeys,
            Integer attributesMask,
            ProjectFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        int count = 0;

        try {
            // An empty filter adds nothing, so the count runs unfiltered. count stays 0 when the
            // query returns no row.
            StringBuffer sbFilter = new StringBuffer(filter.getSQLFilter());
            if (sbFilter.length() > 0) {
                sbFilter.insert(0," AND ");
            }
            String sql = ProjectDAO_Msq.sqlPagedListCount + sbFilter.toString();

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

    /** 
     * Obtiene la pagina mediante un procedimiento almacenado
     */
    @Override
    public Collection<ProjectVo> getPagedList(DBConnection con,
            Integer primaryKeys,
            Integer attributesMask,
            ProjectFilterVo filter) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        final Collection<ProjectVo> vos = new ArrayList();

        try {

            String sqlFilter = filter.getSQLFilter();
            String sqlOrder = filter.getSQLOrder();
            // An empty order string and a null or empty filter are both sent as SQL NULL instead
            // of empty text. filter.getSQLOrder() must not return null, because its length is read
            // before any null check.
            if (sqlOrder.length() == 0) {
                sqlOrder = null;
            }

            ps = StatementFactory.getCallableStatement(ProjectDAO.getDBConnection(con), ProjectDAO_Msq.sqlPagedList, true);

            if ((sqlFilter==null) || (sqlFilter.length()==0)) {
                ps.setNull(1,java.sql.Types.VARCHAR);
            } else {
                ps.setString(1,sqlFilter.toString());
            }

            if (sqlOrder==null) {
                ps.setNull(2,java.sql.Types.VARCHAR);
            } else {
                ps.setString(2,sqlOrder);
            }
            // Unlike the DB2 query, the procedure gets the 1-based first row itself rather than an
            // offset. For rows 21 to 30, it receives 21 and then 30 - 21 + 1 = 10 rows.
            ps.setInt(3,primaryKeys.intValue());
            ps.setInt(4,attributesMask.intValue()-primaryKeys.intValue()+1);

            rs = ps.executeQuery();

            // Rows are mapped in the order the procedure returns them, and an empty page yields an
            // empty collection rather than null.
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
