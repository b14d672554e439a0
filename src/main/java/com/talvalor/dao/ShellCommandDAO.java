/*
 * Selects a database-specific singleton from the configured implementation name and provides shell
 * command queries that are the same for every database. Each query's SQL is read once, when the
 * class loads, from a message bundle by key. The shared methods follow one pattern. Each gets a
 * JDBC connection from the supplied DBConnection through getDBConnection, binds parameters by
 * position on a statement from StatementFactory, runs it and closes the statement in finally. An
 * SQLException is wrapped in a DAOException that carries the statement text. Paged counting and
 * listing are abstract and left to each dialect subclass.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractShellCommandDAO;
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
import java.util.Collection;

public abstract class ShellCommandDAO extends  AbstractShellCommandDAO {

    /**
     * Bundle that the static SQL fields below read from. Each subclass opens its own I18N on the
     * same bundle name for its dialect-specific keys.
     */
    private static I18N messages = new I18N("com.talvalor.dao.ShellCommandDAO");

    /**
     * Each field holds SQL text looked up once at class load. The placeholders in these bundle
     * entries must match the position and order in which the methods below bind their parameters.
     */
    private static String existShellCommandSql               = messages.getString("SQL_EXIST_SHELL_COMMAND");
    private static String deleteEnvShellCommandsSql          = messages.getString("SQL_DEL_ENV_SHELL_COMMAND");
    private static String reusableScriptsSql                 = messages.getString("SQL_REUSABLE_SCRIPTS");
    private static String getScriptSql                       = messages.getString("SQL_GET_SCRIPT");
    private static String addNativeCommandsSql               = messages.getString("SQL_ADD_NATIVE_APIA_COOMANDS_TO_ENVIRONMENT");

    /**
     * Maps Configuration.DB_IMPLEMENTATION to the matching subclass singleton by exact,
     * case-sensitive string match. For example, "ORACLE" yields ShellCommandDAO_Ora, while
     * "oracle" or any value not listed falls through to null, so callers must handle a null
     * result.
     */
    public static ShellCommandDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return ShellCommandDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return ShellCommandDAO_Pgr.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return ShellCommandDAO_MySql.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return ShellCommandDAO_Msq.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return ShellCommandDAO_DB2.getInstance();
        }
        return null;
    }

    /**
     * In every subclass shown, the count ignores ini and fin and counts all rows that match the
     * filter. The list treats ini and fin as an inclusive, 1-based row range.
     */
    public abstract Integer getPagedListCount(DBConnection con, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException;
    public abstract Collection<ShellCommandVo>  getPagedList(DBConnection con, Integer ini, Integer fin, ShellCommandFilterVo filter) throws DAOException ;

    /**
     * Reports whether the exists query returns at least one row; only the presence of a row
     * matters, not its content. Parameters are bound in this order: environment id, the name
     * upper-cased, then the status. For example, envId 3, name "backup" and a null status bind 3,
     * "BACKUP" and 0.
     */
    public boolean existShellCommandName(DBConnection dbCon, Integer envId, String shellCommName, Integer regStatus) throws DAOException {
        PreparedStatement st = null;
        // Running index, so each setter takes the next placeholder position. Adding a parameter
        // only needs a new line placed in the right order.
        int i = 0;
        try {
            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, existShellCommandSql, true);
            st.setInt(++i, envId);
            st.setString(++i, shellCommName.toUpperCase());
            // A null status is bound as 0 rather than SQL NULL, so this placeholder always
            // receives an integer.
            if (regStatus != null) st.setInt(++i, regStatus.intValue());
            else st.setInt(++i, 0);
            ResultSet rs = st.executeQuery();
            if (rs.next()) return true;
            return false;
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }


    /**
     * Runs the delete with the environment id as its only parameter. The affected row count is not
     * checked, so an environment with no commands completes without error.
     */
    public void removeEnvShellCommands(DBConnection dbCon, Integer envId) throws DAOException {
        PreparedStatement st = null;
        try {
            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, deleteEnvShellCommandsSql, true);
            st.setInt(1, envId);
            st.execute();
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Looks up one command by environment id and the name exactly as given, not upper-cased as in
     * existShellCommandName. Returns null when no row matches, and reads only the first row if the
     * query returns several.
     */
    public ShellCommandVo getShellCommandVo(DBConnection dbCon, Integer envId, String shellCommandName) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;

        // Fetched before the try, so a failure here skips the finally block; the result set and
        // statement are still unset at this point.
        Connection con = getDBConnection(dbCon);
        try {
            st = StatementFactory.getStatement(con, getScriptSql, true);
            st.setInt(1, envId.intValue());
            st.setString(2, shellCommandName);
            rs = st.executeQuery();
            if (!rs.next()) return null;

            // Columns are read by position 1 to 9, so the select list of the bundle entry must
            // keep the order of the setters below.
            ShellCommandVo shellCommandVo = new ShellCommandVo();
            shellCommandVo.setShellCommId(rs.getInt(1));
            shellCommandVo.setEnvIdCmp(rs.getInt(2));
            shellCommandVo.setShellCommName(rs.getString(3));
            shellCommandVo.setShellCommDesc(rs.getString(4));
            shellCommandVo.setFlags(rs.getString(5));
            shellCommandVo.setShellCommCommand(rs.getString(6));
            shellCommandVo.setRegUser(rs.getString(7));
            shellCommandVo.setRegStatus(rs.getInt(8));
            // getDate returns a java.sql.Date, so any time-of-day part of the stored value is not
            // carried into the value object.
            shellCommandVo.setRegDate(rs.getDate(9));

            return shellCommandVo;
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                // Both are null-checked because an exception can occur before either one has been
                // assigned.
                if (rs != null) rs.close();
                if (st != null) st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Runs the native-commands statement with the environment id first and the commands string
     * second. The string is passed as a single parameter and is not split or checked here.
     */
    public void updateNativeCommands(DBConnection dbCon, Integer envId, String commands) throws DAOException {
        PreparedStatement st = null;
        try {
            Connection con = getDBConnection(dbCon);
            st = StatementFactory.getStatement(con, addNativeCommandsSql, true);
            st.setInt(1, envId);
            st.setString(2, commands);
            st.execute();
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, st.toString());
        } finally {
            try {
                st.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
    }


} // ShellCommandDAO
