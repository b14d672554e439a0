package com.talvalor.dao;

import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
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
 * This class implements DAO functions for a MonBusiness specific to postgres database.
 */
public class MonBusinessDAO_Pgr extends MonBusinessDAO {

    /** This is a single instance of this class (Singleton design pattern) */
    private static final MonBusinessDAO_Pgr instance = new MonBusinessDAO_Pgr();

    /** This class uses this parameter file */
    private static I18N messages = new I18N("com.talvalor.dao.MonBusinessDAO");

    private static String pagedListCountSql =
        messages.getString("SQL_PGR_PAGED_LIST_COUNT");
    private static String pagedListSql1 =
        messages.getString("SQL_PGR_PAGED_LIST1");
    private static String pagedListSql2 =
        messages.getString("SQL_PGR_PAGED_LIST2");

    /**
     * Implements singleton design pattern (single instance)
     * @return MonBusinessDAO A single instance of MonBusinessDAO
     */
    public static MonBusinessDAO getInstance() {
        return instance;
    }

    /**
     * getPagedListCount
     *
     * @return Integer
     * @throws DAOException
     */
    @Override
    public Integer getPagedListCount(
            DBConnection connection,
			Integer startRow, // For generic signature.
			Integer endRow,	// For generic signature.
            MonitorBusinessFilterVo filterVo)
            throws DAOException {
		PreparedStatement prpStmt = null;
        ResultSet results = null;
        int dbResult = 0;
        Object[] params = null;

		try {
			// Management of filter
            StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
            if (filter.length() > 0) {
                // Add a connector to antecedent condition
                filter.insert(0, " AND ");
            }

			String sql = pagedListCountSql+filter.toString();
			prpStmt = StatementFactory.getStatement
				(getDBConnection(connection), sql, true);

			results = prpStmt.executeQuery();
			if (results.next()) {
				dbResult = results.getInt(1);
			}
		}
        catch (SQLException e) {
			throw new DAOException(e, prpStmt.toString());
		}
        finally {
			try {
				prpStmt.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return Integer.valueOf(dbResult);
    }

    /**
     * getPagedList
     *
     * @param startRow Integer
     * @param endRow Integer
     * @return Collection
     * @throws DAOException
     */
    @Override
    public Collection<MonBusinessVo> getPagedList(
            DBConnection connection,
			Integer startRow,
			Integer endRow,
            MonitorBusinessFilterVo filterVo)
            throws DAOException {

        PreparedStatement prpStmt = null;
        ResultSet results = null;
        Collection<MonBusinessVo> dbResult = new ArrayList<MonBusinessVo>();
        Object[] params = null;

		try {
			// Management of filter
			StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
            if (filter.length() > 0) {
				// Add a connector to antecedent condition
                filter.insert(0, " AND ");
            }

			// Management of order
			String order = filterVo.getSQLOrder();
			if (order.length() > 0) {
				order = " ORDER BY " + order;
			}

			String sql = pagedListSql1 +
				         filter.toString() + " " +
						 order + " " + pagedListSql2;

			prpStmt = StatementFactory.getStatement
				(getDBConnection(connection), sql, true);

			// Set number of rows
			prpStmt.setInt
				(1, endRow.intValue()-startRow.intValue()+1);

			// Set starting row (zero-based offset)
			prpStmt.setInt
				(2, startRow.intValue()-1);
        
			results = prpStmt.executeQuery();
			while (results.next()) {
				dbResult.add(createMonBusinessVo(connection, results));
			}
        }
        catch (SQLException e) {
			throw new DAOException(e, prpStmt.toString());
		}
        finally {
			try {
				prpStmt.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}

        return dbResult;
    }

}
