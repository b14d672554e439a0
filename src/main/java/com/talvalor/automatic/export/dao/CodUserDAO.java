/*
 * Reads user rows from a source query into CodUserVo objects, appends a fixed "empty" login entry,
 * and writes users into a target table through SQL_CREATE, a delete-all statement and an insert of
 * an empty user. One shared instance is handed out by getInstance, and apart from SQL_CREATE every
 * SQL text is looked up by key from I18N once, when the class loads. Each method takes its JDBC
 * connection directly or unwraps it from a DBConnection with getDBConnection, prepares one
 * statement, wraps SQLException in DAOException and closes the statement in a finally block. The
 * date arguments let callers fetch only rows registered after a given moment.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.Codiguera;
import com.talvalor.automatic.export.dao.gen.AbstractCodUserDAO;
import com.talvalor.automatic.export.vo.CodUserVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

public class CodUserDAO extends AbstractCodUserDAO implements Codiguera {

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance always
     * returns this same object.
     */
    private static final CodUserDAO instance = new CodUserDAO();

    private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.CodUserDAO");
    /**
     * The query texts live outside the code and are resolved by key, so changing SQL means editing
     * the I18N entries, not this class.
     */
    private static String sqlGetFromApia = i18n.getString("SQL_GET_FROM_APIA");
    private static String sqlDeleteAll = i18n.getString("SQL_DELETE_ALL");
    private static String sqlLastApiaDataUpdate = i18n.getString("SQL_LAST_APIA_DATA_UPDATE");
    private static String sqlInsertEmpty = i18n.getString("SQL_INSERT_EMPTY");
    private static String sqlExistUser = i18n.getString("SQL_EXIST_USER");

    private CodUserDAO(){

    }

    public static CodUserDAO getInstance(){
        return instance;
    }

    /**
     * Only login and name are bound, as parameters 1 and 2, so SQL_CREATE must hold exactly those
     * two placeholders in that order.
     */
    private void insertUser(DBConnection conn, CodUserVo vo, String ip) throws DAOException {
        PreparedStatement prepStmt = null;
        Connection connection = getDBConnection(conn);
        try{
            try{
                prepStmt = StatementFactory.getStatement(connection, SQL_CREATE, true);

                prepStmt.setString(1,vo.getUsrLogin());
                prepStmt.setString(2,vo.getUsrName());

                prepStmt.execute();
             } catch(SQLException ex){
                 throw new DAOException(ex, prepStmt.toString());
             }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs sqlInsertEmpty without binding anything, so the row it writes is fixed entirely by that
     * SQL text.
     */
    public void insertEmtpyUsr(DBConnection conn) throws DAOException{
        PreparedStatement prepStmt = null;
        Connection connection = getDBConnection(conn);
        try{
            try{
                prepStmt = StatementFactory.getStatement(connection, sqlInsertEmpty, true);
                prepStmt.execute();
             }
             catch(SQLException ex){
                 throw new DAOException(ex, prepStmt.toString());
             }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e){throw new DAOException(e);}
        }
    }

    @Override
    public Collection<CodUserVo> getFromApia(Connection connection, Integer idEmp, Date date) throws DAOException{
        Collection<CodUserVo> list = new ArrayList<CodUserVo>();
        PreparedStatement prepStmt = null;
        ResultSet result = null;

        try{
            try{
                String sql = sqlGetFromApia;
                // The filter is appended as plain text, so sqlGetFromApia must end where a WHERE
                // clause can follow; a null date selects every row.
                if(date != null) sql += " WHERE REG_DATE > ?";
                prepStmt = StatementFactory.getStatement(connection, sql, true);
                // The Timestamp keeps the Date's milliseconds, so only rows strictly later than
                // that instant pass the filter.
                if (date != null) prepStmt.setTimestamp(1, new Timestamp(date.getTime()));
                result = prepStmt.executeQuery();

                while (result.next()) {
                    // Each row is mapped by createCodUserVo; the null first argument is passed as
                    // is.
                    list.add(createCodUserVo(null, result));
                }

                // The "empty" entry is added after all query rows, so the list is never empty: a
                // query with no rows still returns this one entry.
                CodUserVo vo = new CodUserVo();
                vo.setUsrLogin("empty");
                vo.setUsrName("- Sin adquirir -");

                // Only the year is changed, so month, day and time come from the moment of the
                // call; the entry gets a registration date in 1900, earlier than the real rows.
                GregorianCalendar cal = new GregorianCalendar();
                cal.set(Calendar.YEAR, 1900);
                vo.setRegDate(cal.getTime());

                list.add(vo);

            }
            catch(SQLException ex){
                throw new DAOException(ex, prepStmt.toString());
            }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return list;
    }

    @Override
    public Collection<BasicVo> getFromApia(DBConnection conn, Integer idEmp, Date refreshDateDaoData) throws DAOException{
        Collection<BasicVo> list = new ArrayList<BasicVo>();
        PreparedStatement prepStmt = null;
        ResultSet result = null;

        Connection connection = getDBConnection(conn);
        try{
            try{
                String sql = sqlGetFromApia;
                if(refreshDateDaoData != null) sql += " WHERE REG_DATE > ?";
                prepStmt = StatementFactory.getStatement(connection, sql, true);
                if (refreshDateDaoData != null) prepStmt.setTimestamp(1, new Timestamp(refreshDateDaoData.getTime()));
                result = prepStmt.executeQuery();

                while (result.next()) {
                    list.add(createCodUserVo(null, result));
                }

                // Same query and "empty" entry as the Connection overload, but here the entry gets
                // no registration date.
                CodUserVo vo = new CodUserVo();
                vo.setUsrLogin("empty");
                vo.setUsrName("- Sin adquirir -");
                list.add(vo);
             }
             catch(SQLException ex){
                 throw new DAOException(ex, prepStmt.toString());
             }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return list;
    }

    @Override
    public void insertDataware(DBConnection conn, BasicVo vo) throws DAOException{
        // The cast requires a CodUserVo; any other BasicVo throws ClassCastException before the
        // insert runs.
        insertUser(conn,  (CodUserVo) vo, null);
    }
    @Override
    public void deleteAllDataware(DBConnection conn, Integer idEmp) throws DAOException{
        PreparedStatement prepStmt = null;
        Connection connection = getDBConnection(conn);
        try{
            try{
                // The statement is run without parameters, so idEmp has no effect on which rows
                // are removed.
                prepStmt = StatementFactory.getStatement(connection, sqlDeleteAll, true);
                prepStmt.execute();
             }
             catch(SQLException ex){
                 throw new DAOException(ex, prepStmt.toString());
             }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    @Override
    public void clearDataware(Connection connection, Integer idEmp, Date date) throws DAOException {
    }

    @Override
    public Date getLastApiaDataUpdate(Connection connection, Integer idEmp) throws DAOException{
        PreparedStatement prepStmt = null;

        ResultSet result = null;
        try{
            try{
                prepStmt = StatementFactory.getStatement(connection, sqlLastApiaDataUpdate, true);

                result = prepStmt.executeQuery();

                // Only the first row is read; the date_update column gives the result, and a null
                // column or an empty result both yield null.
                if (result.next()) {
                    return result.getTimestamp("date_update") != null ? result.getTimestamp("date_update") : null;
                }
            }
            catch(SQLException ex){
                throw new DAOException(ex, prepStmt.toString());
            }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return null;
    }

    @Override
    public Date getLastApiaDataUpdate(DBConnection conn, Integer idEmp) throws DAOException{
        PreparedStatement prepStmt = null;

        ResultSet result = null;

        Connection connection = getDBConnection(conn);
        try{
            try{
                prepStmt = StatementFactory.getStatement(connection, sqlLastApiaDataUpdate, true);

                result = prepStmt.executeQuery();

                if (result.next()) {
                    return result.getTimestamp("date_update") != null ? result.getTimestamp("date_update") : null;
                }
             }
             catch(SQLException ex){
                 throw new DAOException(ex, prepStmt.toString());
             }
        } finally{
            try{
                if ( prepStmt != null) prepStmt.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return null;
    }


    @Override
    public String getClassName() {
        // Everything up to and including the first dot is dropped, so
        // com.talvalor.automatic.export.dao.CodUserDAO yields
        // talvalor.automatic.export.dao.CodUserDAO; a name with no dot is returned whole.
        String clName = this.getClass().getName();
        if(clName.indexOf(".") == -1){
            return clName;
        }else{
            return clName.substring(clName.indexOf(".") + 1);
        }
    }

    public boolean existUser(DBConnection conn, String usr) throws DAOException{
        PreparedStatement prepStmt = null;
        ResultSet result = null;

        Connection connection = getDBConnection(conn);
        try{
             prepStmt = StatementFactory.getStatement(connection, sqlExistUser, true);
             prepStmt.setString(1,usr);
             result = prepStmt.executeQuery();

             // Any returned row counts as a match; the login is bound as the single parameter of
             // sqlExistUser.
             if (result.next()) return true;
             return false;
         }
         catch(SQLException ex){throw new DAOException(ex);}
         finally{try{if ( prepStmt != null) prepStmt.close();}catch(SQLException e){throw new DAOException(e);}}
    }

    @Override
    public Date getRegDate(BasicVo vo) {
        // The cast requires a CodUserVo; for the "empty" entry this is the 1900 date or whatever
        // was left unset, depending on which getFromApia built it.
        return ((CodUserVo)vo).getRegDate();
    }
}
