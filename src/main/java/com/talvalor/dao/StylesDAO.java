/*
 * Reads style records through two statements from the com.talvalor.dao.StylesDAO bundle: one that
 * lists every style, and one that selects by name with a single string parameter. Matched rows
 * become StylesVo objects through the inherited createStylesVo, which receives the caller's
 * connection along with the row. One shared instance is exposed by getInstance. Each method
 * prepares and closes its own statement.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractStylesDAO;
import com.talvalor.vo.StylesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

public class StylesDAO extends AbstractStylesDAO {
    private static I18N stylesMessages = new I18N("com.talvalor.dao.StylesDAO");
    private static String allStylesSql = stylesMessages.getString("SQL_GET_ALL_STYLES");
    private static String styleByNameSql = stylesMessages.getString("SQL_GET_BY_NAME");
    /**
     * Static initializers run in textual order, so both SQL strings are loaded before this
     * instance is created.
     */
    private static StylesDAO stylesInstance = new StylesDAO();

    private StylesDAO(){}

    public static StylesDAO  getInstance(){
        return stylesInstance;
    }

    /**
     * The list is created on the first row, so with no styles the method returns null rather than
     * an empty collection and callers must check for it.
     */
    public Collection<StylesVo> getAllStylesInDb(DBConnection conn) throws DAOException {
        Collection<StylesVo> result = null;
        PreparedStatement stmt = null;
        StylesVo vo = null;
        Integer retValue = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), allStylesSql, true);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                if (result == null) {
                    result = new ArrayList<StylesVo>();
                }
                result.add(createStylesVo(conn, rs));
            }

        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (java.sql.SQLException ex) {
                    throw new DAOException(ex);
                }
            }
        }
        return result;
    }

    /**
     * Builds a full StylesVo for each row only to take its name; the names follow the statement's
     * row order, and null is returned when there are no rows.
     */
    public Collection<String> getAllStylesNames(DBConnection conn) throws DAOException {
        Collection<String> result = null;
        PreparedStatement stmt = null;
        StylesVo vo = null;
        Integer retValue = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), allStylesSql, true);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                if (result == null) {
                    result = new ArrayList<String>();
                }
                vo = createStylesVo(conn, rs);
                result.add(vo.getStyleName());
            }

        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (java.sql.SQLException ex) {
                    throw new DAOException(ex);
                }
            }
        }
        return result;
    }
    /**
     * Only the first matching row is used, and null is returned when the name matches nothing. The
     * exceptions thrown here carry no statement text.
     */
    public StylesVo getStyleByName(DBConnection conn, String styleName) throws DAOException {
        PreparedStatement stmt = null;

        StylesVo result = null;
        DBConnection _conn_ = null;
        Boolean createdConn = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), styleByNameSql, true);
            stmt.setString(1,styleName);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                result = createStylesVo(conn, rs);
            }

        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (java.sql.SQLException ex) {
                    throw new DAOException(ex);
                }
            }
        }
        return result;
    }

    /**
     * Runs the same by-name statement but only checks whether a first row exists, without building
     * a StylesVo.
     */
    public boolean existsStyle(DBConnection conn, String styleName) throws DAOException {
        boolean result = false;
        PreparedStatement stmt = null;

        StylesVo vo = null;
        DBConnection _conn_ = null;
        Boolean createdConn = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), styleByNameSql, true);
            stmt.setString(1,styleName);
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                result = true;
            }

        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (java.sql.SQLException ex) {
                    throw new DAOException(ex);
                }
            }
        }
        return result;
    }
}
