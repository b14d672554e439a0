/*
 * Reads image records in three ways: a full listing in ascending or descending order, a search by
 * name and category substrings, and a single count value. Each method gets the JDBC connection
 * from the parent class and prepares SQL text loaded from a resource bundle through
 * StatementFactory. It then runs the query and closes the statement in a finally block. SQL errors
 * are wrapped in DAOException together with the statement text. The class is a singleton reached
 * through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractImagesDAO;
import com.talvalor.vo.ImagesVo;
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

public class ImagesDAO extends AbstractImagesDAO {
    public static boolean defaultLog = true;
    /**
     * Computed once at class load from Configuration.logDAOActivity, passing defaultLog.
     */
    public static boolean logActivity = Configuration.logDAOActivity("UsrNotReadDAO", defaultLog);
    private static I18N i18n = new I18N("com.talvalor.dao.ImagesDAO");
    private static String sqlFindAll = i18n.getString("SQL_FIND_ALL");
    private static String sqlCountAll = i18n.getString("SQL_COUNT_ALL");
    private static String sqlFindImage = i18n.getString("SQL_FIND_IMAGE");
    private static String sqlGetAllUser = i18n.getString("SQL_GET_ALL_USER");
    /**
     * Declared after the SQL strings, so static initialisation has already set them when this
     * instance is built.
     */
    private static final ImagesDAO instance = new ImagesDAO();

    private ImagesDAO() {
        super();
    }

    public static ImagesDAO getInstance() {
        return instance;
    }

    public Collection<ImagesVo> getAll(DBConnection dbConnection, boolean descending) throws DAOException {
        Collection<ImagesVo> images = new ArrayList<ImagesVo>();
        Connection conn = getDBConnection(dbConnection);

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // descending only appends " desc" to the loaded text, so that text has to end where a
            // sort direction may follow.
            stmt = StatementFactory.getStatement(conn, sqlFindAll + (descending ? " desc" : ""), true);
            rs = stmt.executeQuery();
            // Rows are mapped column by column here, including the raw IMG_DATA bytes, so the data
            // of every image is held in memory in the returned list.
            while (rs.next()) {
                ImagesVo imagesVo = new ImagesVo();
                imagesVo.setImgPath(rs.getString("IMG_PATH"));
                imagesVo.setImgName(rs.getString("IMG_NAME"));
                imagesVo.setImgDescription(rs.getString("IMG_DESCRIPTION"));
                imagesVo.setImgData(rs.getBytes("IMG_DATA"));
                imagesVo.setImgFlags(rs.getString("IMG_FLAGS"));
                images.add(imagesVo);
            }
        } catch (SQLException sqlException) {
            throw new DAOException(sqlException, stmt.toString());
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    throw new DAOException(e, stmt.toString());
                }
            }
        }
        return images;
    }

    public Collection<ImagesVo> getAllImages(DBConnection dbConnection, String imgName) throws DAOException {
        // A null category is turned into a match-everything pattern by getAllImagesFiltered, so
        // this searches by name alone.
        return getAllImagesFiltered(dbConnection, imgName, null);
    }

    public Collection<ImagesVo> getAllImagesFiltered(DBConnection dbConnection, String imgName, String imgCategory) throws DAOException {
        Collection<ImagesVo> images = new ArrayList<ImagesVo>();
        Connection conn = getDBConnection(dbConnection);

        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Null inputs become empty strings and both are wrapped in %: "logo" becomes "%logo%" and
        // null becomes "%%". If the SQL compares them with LIKE, this gives a substring match, and
        // any % or _ typed in the input acts as a wildcard too.
        if (imgName == null) imgName = "";
        imgName = "%" + imgName + "%";
        if (imgCategory == null) imgCategory = "";
        imgCategory = "%" + imgCategory + "%";


        try {
            stmt = StatementFactory.getStatement(conn, sqlFindImage, true);
            // Binding order is name first, then category, matching the placeholders in
            // sqlFindImage.
            stmt.setString(1, imgName);
            stmt.setString(2, imgCategory);
            rs = stmt.executeQuery();
            while (rs.next()) {
                images.add(createImagesVo(dbConnection, rs));
            }
        } catch (SQLException sqlException) {
            throw new DAOException(sqlException, stmt.toString());
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    throw new DAOException(e, stmt.toString());
                }
            }
        }
        return images;
    }

    public Integer nextPath(DBConnection dbConnection) throws DAOException {
        Connection conn = getDBConnection(dbConnection);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer anzahl = null;

        try {
            stmt = StatementFactory.getStatement(conn, sqlCountAll, true);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // Returns the COUNTALL column of the first row, or null when the query yields no
                // row.
                anzahl = rs.getInt("COUNTALL");
            }
        } catch (SQLException sqlException) {
            throw new DAOException(sqlException, stmt.toString());
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    throw new DAOException(e, stmt.toString());
                }
            }
        }
        return anzahl;

    }

}
