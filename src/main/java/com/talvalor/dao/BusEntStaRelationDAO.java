package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntStaRelationDAO;
import com.talvalor.vo.BusEntStaRelationVo;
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

/**
 * Manages persistance of BusEntStaRelationVo and extends functionality of the
 * AbstractBusEntStaRelationDAO class.
 */
public class BusEntStaRelationDAO extends AbstractBusEntStaRelationDAO {

    ///////////////////////////////////////////////////////////////////////////
    //                     PRIVATE VARIABLE DECLARATION                      //
    ///////////////////////////////////////////////////////////////////////////

    public static boolean defaultLog = true;
    /**
     * Read once when the class loads, from the configuration entry keyed "BusEntStaRelationDAO",
     * with defaultLog as the fallback. defaultLog must stay declared above this line.
     */
    public static boolean logActivity = Configuration.logDAOActivity("BusEntStaRelationDAO", defaultLog);

    /**
     * Eagerly created singleton. The constructor runs before messages and the SQL strings are
     * initialized, so it must not use them.
     */
    private static final BusEntStaRelationDAO instance = new BusEntStaRelationDAO();

    /**
     * I18N instance.
     */
    private static I18N messages =
            new I18N("com.talvalor.dao.BusEntStaRelationDAO");

    private static String sqlGetBusEntRelation = messages.getString("SQL_GET_BUS_ENT_RELATION");
    private static String sqlGetBusEntStaRelationByEnv = messages.getString("SQL_GET_BUSENT_STA_RELATION_BY_ENV");

    /**
     * Constructs an BusEntStaRelationDAO.
     */
    private BusEntStaRelationDAO() {
    }

    /**
     * Retrieves a reference to itself to implement singleton pattern
     *
     * @return BusEntStaRelationDAO
     */
    public static BusEntStaRelationDAO getInstance() {
        return instance;
    }

    /**
     * Returns a collection of BusEntStaRelationVo objects representing all state of Business Entity
     * components used in the same process
     *
     * @param conn     DataBase connection.
     * @param busEntId Business Entity Identifier.
     * @param envId    Environment Identifier.
     * @return State relations of the business entity.
     * @throws DAOException
     */
    public Collection<BusEntStaRelationVo> getEntStaRelations(DBConnection conn, Integer busEntId, Integer envId) throws DAOException {
        Collection<BusEntStaRelationVo> approvalRelations = new ArrayList<BusEntStaRelationVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Connection jdbcConn = getDBConnection(conn);
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntRelation, true);
            // Bound in the order business entity id, environment id. A null id throws
            // NullPointerException on unboxing.
            pstmt.setInt(1, busEntId);
            pstmt.setInt(2, envId);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                //vo is assigned so we can create the collection
                BusEntStaRelationVo vo = null;
                vo = createBusEntStaRelationVo(conn, rs);

                approvalRelations.add(vo);
            }

        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc, pstmt.toString());
        } finally {
            try {
                // Closing the statement also closes its ResultSet under JDBC, so rs is not closed
                // separately.
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        // Returns an empty collection, never null, when no relation exists.
        return approvalRelations;
    }

    /**
     * Inserts a log record only when activity logging is enabled for this DAO.
     */
    @Override
    protected void insertLog(DBConnection conn, BusEntStaRelationVo vo, String operation, String usrId)
            throws DAOException {
        // When logging is disabled for this DAO, the base insert is never called.
        if (logActivity) {
            super.insertLog(conn, vo, operation, usrId);
        }
    }

    /**
     * Returns the business entity state relations of an environment.
     *
     * @param conn  DataBase connection.
     * @param envId Environment Identifier.
     * @return State relations of the environment.
     * @throws DAOException
     */
    public Collection<BusEntStaRelationVo> getBusEntStaRelationByEnv(DBConnection conn, Integer envId) throws DAOException {
        Collection<BusEntStaRelationVo> lista = new ArrayList<BusEntStaRelationVo>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Connection jdbcConn = getDBConnection(conn);
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntStaRelationByEnv, true);
            // envId is auto-unboxed, so a null value throws NullPointerException.
            pstmt.setInt(1, envId);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Calls the base factory directly, so any override of createBusEntStaRelationVo in
                // this class would be bypassed.
                lista.add(super.createBusEntStaRelationVo(conn, rs));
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

}
