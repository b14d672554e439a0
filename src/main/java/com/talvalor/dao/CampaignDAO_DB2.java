/*
 * DB2 variant of the campaign DAO, held as one eagerly created instance. Both paged methods build
 * their SQL by splicing the filter's SQL text, and for the listing its ORDER BY, between pieces
 * loaded from the bundle. The listing binds a row count and a zero-based offset derived from the
 * one-based inclusive from/to range.
 */
package com.talvalor.dao;

import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class CampaignDAO_DB2 extends CampaignDAO {

    /**
     * Created at class load. The private constructor makes this the only instance getInstance
     * hands out.
     */
    private static final CampaignDAO_DB2 instance = new CampaignDAO_DB2();
    /**
     * Reads the same bundle as the parent, whose bundle field is private.
     */
    private static I18N sqlBundle2 = new I18N("com.talvalor.dao.CampaignDAO");
    private static String pagedListCountSql = sqlBundle2
            .getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String pagedListPrefixSql = sqlBundle2
            .getString("SQL_DB2_PAGED_LIST1");
    private static String pagedListSuffixSql = sqlBundle2
            .getString("SQL_DB2_PAGED_LIST2");
    private CampaignDAO_DB2() {
        super();
    }

    public static CampaignDAO getInstance() {

        return instance;
    }

    /**
     * from and to are not used here. The result counts every row that matches the filter.
     */
    @Override
    public Integer getPagedListCount(DBConnection connection,
            Integer from, Integer to, CampaignFilterVo filter)
            throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        int result = 0;

        try {

            // The filter text is spliced in as SQL with " AND " in front, so the bundled count
            // query must already end in a condition. An empty filter leaves the query unchanged.
            StringBuffer paramSql = new StringBuffer(filter.getSQLFilter());

            if (paramSql.length() > 0) {
                  paramSql.insert(0, " AND ");             
            }

            String sql = pagedListCountSql + paramSql.toString();

            stm = StatementFactory.getStatement(
                    getDBConnection(connection), sql, true);
                    
            rs = stm.executeQuery();

            // No row leaves the count at 0.
            if (rs.next()) {
                result = rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }
    
    @Override
    public Collection<CampaignVo> getPagedList(DBConnection connection,
            Integer from, Integer to, CampaignFilterVo filter)
            throws DAOException {

        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {

            // Filter and ordering text are concatenated into the SQL, so only the two paging
            // values below are bound.
            StringBuffer paramSql = new StringBuffer(filter.getSQLFilter());

            if (paramSql.length() > 0) {
                  paramSql.insert(0, " AND ");             
            }

            String orderParams = filter.getSQLOrder();

            if (orderParams.length() > 0) {
            	orderParams = " ORDER BY " + orderParams;
            }

            // The assembled SQL must hold the row count placeholder before the offset placeholder.
            String sql = pagedListPrefixSql +  paramSql.toString() 
            + " " + orderParams + " " + pagedListSuffixSql;
             
          
            stm = StatementFactory.getStatement(getDBConnection(
            		connection), sql, true);
            
            // For from=11, to=20 this binds a count of 10 and an offset of 10, selecting rows 11
            // through 20. Both bounds must be non-null.
            stm.setInt(1, to.intValue() - from.intValue() + 1);

                        
            stm.setInt(2, from.intValue() - 1);
            
            rs = stm.executeQuery();

            while (rs.next()) {
                result.add(createCampaignVo(connection, rs));
            }

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;

    }
}
