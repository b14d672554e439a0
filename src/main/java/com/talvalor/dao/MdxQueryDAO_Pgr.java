/*
 * Runs one fixed insert statement, read from the MdxQueryDAO resource bundle under key
 * SQL_INSERT_PGR, on the caller's connection, and is reached only through one shared instance
 * typed as the MdxQueryDAO base. The statement binds no parameters: it is prepared, executed and
 * then closed in a finally block, and any SQL failure is wrapped in a DAOException.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MdxQueryDAO_Pgr extends MdxQueryDAO {

    private MdxQueryDAO_Pgr() {
    }

    /**
     * Built eagerly when the class initializes, and the private constructor stops any other
     * instance from being made.
     */
    private final static MdxQueryDAO pgrInstance = new MdxQueryDAO_Pgr();


    public static MdxQueryDAO getInstance() {
        return pgrInstance;
    }


    private static I18N messages86 = new I18N("com.talvalor.dao.MdxQueryDAO");

    /**
     * The bundle lookup happens once, at class load, so an edited bundle is seen only after the
     * class is loaded again.
     */
    private static String insertSql = messages86.getString("SQL_INSERT_PGR");

    public void insertFromDwProcess(DBConnection conn) throws DAOException {
        PreparedStatement stmt = null;

        Connection con = getDBConnection(conn);

        try {
            try {

                stmt = StatementFactory.getStatement(con, insertSql, true);

                stmt.execute();


            } catch (SQLException ex) {
                // The wrapped exception carries the statement's text along with the driver's
                // cause, to help trace which SQL failed.
                throw new DAOException(ex, stmt.toString());
            }

        } finally {

            // The finally block runs on both success and failure, and a failure to close throws
            // its own DAOException, which by Java rules replaces any exception already leaving the
            // try block.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
