package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntProcessDAO;
import com.talvalor.vo.BusEntProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Manages persistance of BusEntProcessVo and extends functionality of the
 * AbstractBusEntProcessDAO class.
 */
public class BusEntProcessDAO extends AbstractBusEntProcessDAO {

    ///////////////////////////////////////////////////////////////////////////
    //                     PRIVATE VARIABLE DECLARATION                      //
    ///////////////////////////////////////////////////////////////////////////

    public static boolean defaultLog = true;
    /**
     * Read once when the class loads, from the configuration entry keyed "BusEntProcessDAO", with
     * defaultLog as the fallback. Static initializers run in textual order, so defaultLog must
     * stay declared above this line. Assigning defaultLog later does not change logActivity.
     */
    public static boolean logActivity = Configuration.logDAOActivity("BusEntProcessDAO", defaultLog);

    /**
     * Eagerly created singleton, and the private constructor keeps it the only instance. It is
     * built before messages and the SQL strings below are initialized, so the constructor must not
     * use them.
     */
    private static final BusEntProcessDAO instance = new BusEntProcessDAO();

    /**
     * I18N instance.
     */
    private static I18N messages = new I18N("com.talvalor.dao.BusEntProcessDAO");

    /**
     * Each SQL text is looked up once by key from the resource bundle named above. Changing a
     * bundle entry takes effect only after the class is reloaded.
     */
    private static String sqlGetBusEntProc = messages.getString("SQL_GET_BUS_ENT_PROC");
    private static String sqlGetBusEntProcesses = messages.getString("SQL_GET_BUS_ENT_PROCESSES");
    private static String sqlGetBusEntProcessesActive = messages.getString("SQL_GET_BUS_ENT_PROCESSES_ACTIVE");
    private static String sqlDeleteProVerId = messages.getString("SQL_DELETE_PRO_VER_ID");
    private static String sqlGetBusEntProByEnv = messages.getString("SQL_GET_BUS_ENT_PRO_BY_ENV");

    ///////////////////////////////////////////////////////////////////////////
    //                         CONSTRUCTORS SECTION                          //
    ///////////////////////////////////////////////////////////////////////////   
    private BusEntProcessDAO() {
    }

    public static BusEntProcessDAO getInstance() {
        return instance;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                  BUSINESS ENTITY PROCESSES SECTION                    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the <code>BusEntProcessVo</code> object that has the specified id
     *
     * @param conn      DataBase connection.
     * @param busEntId  Business Entity Identifier.
     * @param processId Process Identifier.
     * @return BusEntProcessVo Business entity's associated process that has
     * the specified id.
     * @throws DAOException
     */
    public BusEntProcessVo getBusEntityByProcess(DBConnection conn, Integer busEntId, Integer processId)
            throws DAOException {

        // The latest version is resolved through ProcessDAO first. The lookup then goes through
        // the four-argument overload, so only active records are returned. If no version is found
        // and null comes back, the version is bound as SQL NULL.
        ProcessDAO proDAO = ProcessDAO.getInstance();
        Integer proVerId = proDAO.getLastProVersion(conn, busEntId, processId);
        return getBusEntityByProcess(conn, busEntId, processId, proVerId);
    }

    /**
     * Returns the <code>BusEntProcessVo</code> object that has the specified id
     *
     * @param conn      DataBase connection.
     * @param busEntId  Business Entity Identifier.
     * @param processId Process Identifier.
     * @param proVerId  Process version identifier.
     * @return BusEntProcessVo Business entity's associated process that has
     * the specified id.
     * @throws DAOException
     */
    public BusEntProcessVo getBusEntityByProcess(DBConnection conn, Integer busEntId, Integer processId, Integer proVerId)
            throws DAOException {
        // Defaults to active records only.
        return getBusEntityByProcess(conn, busEntId, processId, proVerId, true);

    }

    /**
     * Returns the <code>BusEntProcessVo</code> object that has the specified id
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param processId  Process Identifier.
     * @param proVerId   Process version identifier.
     * @param activeOnly Active reg_status only.
     * @return BusEntProcessVo Business entity's associated process that has
     * the specified id.
     * @throws DAOException
     */
    public BusEntProcessVo getBusEntityByProcess(DBConnection conn, Integer busEntId, Integer processId, Integer proVerId,
                                                 boolean activeOnly)
            throws DAOException {

        // Stays null when no row matches, so callers get null rather than an exception.
        BusEntProcessVo busEntProcessVo = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Connection jdbcConn = getDBConnection(conn);


            String sqlQuery = sqlGetBusEntProc;
            if (activeOnly) {
                // Appended to the end of the query text. SQL_GET_BUS_ENT_PROC must therefore end
                // inside a WHERE clause in which bep is a valid alias. A reg_status of 0 is what
                // this method treats as active.
                sqlQuery += "  AND bep.reg_status = 0";
            }

            pstmt = StatementFactory.getStatement(jdbcConn, sqlQuery, true);

            // k numbers the placeholders 1 to 3 in the order entity, process, version. It must
            // match the placeholder order in the query. A null id is bound as SQL NULL instead of
            // failing on unboxing.
            int k = 0;
            if (busEntId != null) {
                pstmt.setInt(++k, busEntId.intValue());
            } else {
                pstmt.setNull(++k, Types.INTEGER);
            }
            if (processId != null) {
                pstmt.setInt(++k, processId.intValue());
            } else {
                pstmt.setNull(++k, Types.INTEGER);
            }
            if (proVerId != null) {
                pstmt.setInt(++k, proVerId.intValue());
            } else {
                pstmt.setNull(++k, Types.INTEGER);
            }

            rs = pstmt.executeQuery();

            // Only the first matching row is used, and any further rows are ignored.
            if (rs.next()) {
                busEntProcessVo = createBusEntProcessVo(conn, rs);
                // The entity name is not filled by createBusEntProcessVo. The query must select
                // BUS_ENT_NAME for this to work.
                busEntProcessVo.setEntName(rs.getString("BUS_ENT_NAME"));
            }

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, pstmt.toString());
        } finally {
            try {
                // Closing the statement also closes the ResultSet obtained from it, as JDBC
                // requires, so rs is not closed separately.
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return busEntProcessVo;
    }

    /**
     * Returns the processes associated to a business entity, including
     * process name and title.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param EnvId      Environment Identifier.
     * @param activeOnly Active records only.
     * @return Business entity's associated processes.
     * @throws DAOException
     */
    public Collection<BusEntProcessVo> getBusEntityProcesses(DBConnection conn, Integer busEntId, Integer EnvId, boolean activeOnly)
            throws DAOException {

        Collection<BusEntProcessVo> list = new ArrayList<BusEntProcessVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Connection jdbcConn = getDBConnection(conn);
            String query = null;
            // Both queries take the same two parameters in the same order, entity then
            // environment.
            if (activeOnly) {
                query = sqlGetBusEntProcessesActive;
            } else {
                query = sqlGetBusEntProcesses;
            }

            pstmt = StatementFactory.getStatement(jdbcConn, query, true);
            // Unlike getBusEntityByProcess, null ids are not accepted here. intValue() throws
            // NullPointerException, which is not a SQLException and so is not wrapped in
            // DAOException.
            pstmt.setInt(1, busEntId.intValue());
            pstmt.setInt(2, EnvId.intValue());
            rs = pstmt.executeQuery();

            while (rs.next()) {
                // Rows come from a query that must also select PRO_NAME and PRO_TITLE.
                list.add(createBusEntProcessWithNameVo(conn, rs));
            }

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        // Returns an empty collection, never null, when nothing matches.
        return list;

    }

    /**
     * Delete the proccess version related to business Id
     *
     * @param conn      DataBase connection.
     * @param busEntId  Business Entity Identifier.
     * @param processId Process Identifier.
     * @param proVerId  Process version version.
     * @throws DAOException
     */
    public void deleteProcessVer(DBConnection conn, Integer busEntId, Integer processId, Integer proVerId)
            throws DAOException {
        PreparedStatement pstmt = null;

        try {
            Connection jdbcConn = getDBConnection(conn);

            pstmt = StatementFactory.getStatement(jdbcConn, sqlDeleteProVerId, true);

            // All three ids must be non-null. They are bound in the order entity, process,
            // version.
            pstmt.setInt(1, busEntId.intValue());
            pstmt.setInt(2, processId.intValue());
            pstmt.setInt(3, proVerId.intValue());

            // The affected row count is not checked, so deleting zero rows is not an error.
            pstmt.execute();

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * Returns the business entity processes of an environment.
     *
     * @param conn  DataBase connection.
     * @param envId Environment Identifier.
     * @return Business entity processes of the environment.
     * @throws DAOException
     */
    public Collection<BusEntProcessVo> getBusEntProcessByEnv(DBConnection conn, Integer envId) throws DAOException {
        Collection<BusEntProcessVo> lista = new ArrayList<BusEntProcessVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Connection jdbcConn = getDBConnection(conn);
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntProByEnv, true);
            // envId is auto-unboxed, so a null value throws NullPointerException.
            pstmt.setInt(1, envId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Uses the base factory directly. These rows carry no process name or title, so
                // those fields are not set.
                lista.add(super.createBusEntProcessVo(conn, rs));
            }

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return lista;
    }

    /**
     * Constructs and retrieves an BusEntProcess from a ResultSet object.
     *
     * @param conn      DataBase connection.
     * @param rs        ResultSet.
     * @return An BusEntProcessVo object with process name and title.
     * @throws DAOException
     * @throws SQLException
     */
    protected BusEntProcessVo createBusEntProcessWithNameVo(DBConnection conn, ResultSet rs)
            throws DAOException, SQLException {
        // The base factory reads the common columns first. Name and title are then taken from the
        // same row, so every query used with this method must select PRO_NAME and PRO_TITLE.
        BusEntProcessVo vo = super.createBusEntProcessVo(conn, rs);
        vo.setProName(rs.getString("PRO_NAME"));
        vo.setProTitle(rs.getString("PRO_TITLE"));
        return vo;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                         PROTECTED METHODS                             //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Inserts a log record only when activity logging is enabled for this DAO.
     *
     * @param conn   DB Connection.
     * @param vo     BusEntProcessVo Object
     * @param action Indicates what action was performed over the BusEntProcess
     *               record.
     * @param user   user that performed the action.
     * @throws DAOException Exception thrown if an error happens.
     */
    @Override
    protected void insertLog(DBConnection conn, BusEntProcessVo vo, String action, String user)
            throws DAOException {
        // When logging is disabled for this DAO, the log record is skipped entirely and the base
        // insert is never reached.
        if (logActivity) {
            super.insertLog(conn, vo, action, user);
        }
    }

}
