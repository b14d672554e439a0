package com.talvalor.dao;

import com.talvalor.vo.DocVersionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Version DAO for MySQL. It inherits the shared queries and supplies only the last-version SQL.
 */
public class DocVersionDAO_MySql extends DocVersionDAO {

    private static I18N i18n = new I18N("com.talvalor.dao.DocVersionDAO");
    /**
     * Uses the unprefixed key, which is the same one DocVersionDAO_Pgr uses, so editing that
     * bundle entry affects both databases.
     */
    protected final static String SQL_GET_LAST_VERSION = i18n.getString("SQL_GET_LAST_VERSION");

    // ==============================================================================================================================================
    // SINGLETON PATTERN
    // ==============================================================================================================================================
    private static final DocVersionDAO_MySql instance = new DocVersionDAO_MySql();




    /**
     * Returns singleton instance.
     */
    public static DocVersionDAO getInstance() {
        return instance;
    }

    /**
     * Constructor added to close access for constructor.
     * This approach is used to implement Singleton pattern.
     */
    private DocVersionDAO_MySql() {
        super();
    }


    /**
     * Returns the last version of the document
     *
     * @param conn the DBConnection representing the current connection
     * @param parentId the document id
     * @param state the document state
     * @return the last document version or null if not exists
     * @throws DAOException
     */
    @Override
    public DocVersionVo getLastVersionVo(DBConnection conn, Integer parentId, Integer state)
            throws DAOException {
        DocVersionVo objVo = null;
        try {
            Connection dbConn = getDBConnection(conn);
            // try-with-resources closes the statement, and with it its result set, even when
            // mapping the row throws.
            try (PreparedStatement statement = StatementFactory.getStatement(dbConn, SQL_GET_LAST_VERSION, true)) {
                // Both arguments are unboxed, so unlike removeAllVersions, a null parentId or
                // state throws NullPointerException.
                statement.setInt(1, parentId.intValue());
                statement.setInt(2, state.intValue());
                ResultSet rs = statement.executeQuery();
                // Only the first row is read. Which version counts as last depends on the ordering
                // in the bundled SQL.
                if (rs.next())
                    objVo = createDocVersionVo(conn, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        }
        return objVo;
    }





}
