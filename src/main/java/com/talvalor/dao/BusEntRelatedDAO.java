package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntRelatedDAO;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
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
 * Manages persistance of BusEntRelatedVo and extends functionality of the 
 * AbstractBusEntRelatedDAO class.
 */
public class BusEntRelatedDAO extends AbstractBusEntRelatedDAO {

    ///////////////////////////////////////////////////////////////////////////
    //                     PRIVATE VARIABLE DECLARATION                      //
    ///////////////////////////////////////////////////////////////////////////

    public static boolean defaultLog = true;
    /**
     * Read once when the class loads, from the configuration entry keyed "BusEntRelatedDAO", with
     * defaultLog as the fallback. defaultLog must stay declared above this line.
     */
    public static boolean logActivity = Configuration.logDAOActivity("BusEntRelatedDAO", defaultLog);

    /**
     * Eagerly created singleton. It is built before messages and the SQL strings are initialized,
     * so the constructor must not use them.
     */
    private static final BusEntRelatedDAO instance = new BusEntRelatedDAO();

    /**
     * I18N instance.
     */
    private static I18N messages =
            new I18N("com.talvalor.dao.BusEntRelatedDAO");


    /**
     * Both role queries take two parameters, business entity id then environment id. All methods
     * below bind them in that order.
     */
    private static String sqlGetBusEntRelatedA = messages.getString("SQL_GET_BUS_ENT_RELATED_A");
    private static String sqlGetBusEntRelatedB = messages.getString("SQL_GET_BUS_ENT_RELATED_B");

    /**
     * Constructs an BusEntRelatedDAO.
     */
    private BusEntRelatedDAO() {
    }

    /**
     * Retrieves a reference to itself to implement singleton pattern
     *
     * @return BusEntRelatedDAO
     */
    public static BusEntRelatedDAO getInstance() {
        return instance;
    }


    /**
     * Retrieves a collection of BusEntRelExtendedVo objects that correspond to the
     * interesected Business Entities that are related to the Business Entity that
     * is specified by the id parameter that has the role A.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param envId      Environment Identifier.
     * @return Related business entities
     * @throws DAOException
     */
    public Collection<BusEntRelExtendedVo> getAllBusEntitiesRelated(DBConnection conn, Integer busEntId, Integer envId) throws DAOException {
        // Defaults to the role A query.
        return getAllBusEntitiesRelated(conn, busEntId, envId, true);
    }


    /**
     * Retrieves a collection of BusEntRelExtendedVo objects that correspond to the
     * interesected Business Entities that are related to the Business Entity that
     * is specified by the id parameter that has the role B.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param envId      Environment Identifier.
     * @return Related business entities
     * @throws DAOException
     */
    public Collection<BusEntRelExtendedVo> getAllBusEntitiesRelatedB(DBConnection conn, Integer busEntId, Integer envId) throws DAOException {
        return getAllBusEntitiesRelated(conn, busEntId, envId, false);
    }

    /**
     * Retrieves the relations of the Business Entity both as role A and as role B.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param envId      Environment Identifier.
     * @return Related business entities
     * @throws DAOException
     */
    public Collection<BusEntRelatedVo> getAllBusEntRelated(DBConnection conn, Integer busEntId, Integer envId) throws DAOException {
        // Rows for role A are added first, then rows for role B. Duplicates between the two sets
        // are not removed.
        ArrayList<BusEntRelatedVo> list = new ArrayList<BusEntRelatedVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Connection jdbcConn = this.getDBConnection(conn);
            //Ejecuta para el rol A
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntRelatedA, true);
            // Both ids are auto-unboxed, so a null value throws NullPointerException.
            pstmt.setInt(1, busEntId);
            pstmt.setInt(2, envId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(this.createBusEntRelatedVo(conn, rs));
            }
            pstmt.close();
            //Ejecuta para el rol B
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntRelatedB, true);
            pstmt.setInt(1, busEntId);
            pstmt.setInt(2, envId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(this.createBusEntRelatedVo(conn, rs));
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

        return list;
    }

    /**
     * Retrieves a collection of BusEntRelExtendedVo objects that correspond to the
     * interesected Business Entities that are related to the Business Entity that
     * is specified by the id parameter.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param envId      Environment Identifier.
     * @param roleA      Denotes that the business Entity is related as role A or role B
     * @return Related business entities
     * @throws DAOException
     */
    public Collection<BusEntRelExtendedVo> getAllBusEntitiesRelated(DBConnection conn, Integer busEntId, Integer envId, boolean roleA) throws DAOException {
        Collection<BusEntRelExtendedVo> list = new ArrayList<BusEntRelExtendedVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        BusEntRelatedVo vo = null;
        try {
            Connection jdbcConn = getDBConnection(conn);
            // true selects the role A query, false the role B query. Both must return the extra
            // columns read below.
            String strQuery = roleA ? sqlGetBusEntRelatedA : sqlGetBusEntRelatedB;
            pstmt = StatementFactory.getStatement(jdbcConn, strQuery, true);
            pstmt.setInt(1, busEntId);
            pstmt.setInt(2, envId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                // The plain VO is built first so the base factory does the column mapping. Only
                // the role ids, cardinalities and relation names are then copied into the extended
                // VO.
                vo = createBusEntRelatedVo(conn, rs);
                BusEntRelExtendedVo vov = new BusEntRelExtendedVo();
                vov.setBusEntIdRoleA(vo.getBusEntIdRoleA());
                vov.setBusEntIdRoleACardinality(vo.getBusEntIdRoleACardinality());
                vov.setBusEntIdRoleB(vo.getBusEntIdRoleB());
                vov.setBusEntIdRoleBCardinality(vo.getBusEntIdRoleBCardinality());
                vov.setBusEntRelNameRoleA(vo.getBusEntRelNameRoleA());
                vov.setBusEntRelNameRoleB(vo.getBusEntRelNameRoleB());
                // Name, title and environment come straight from the row. For ENV_ID, getInt
                // returns 0 when the column is SQL NULL.
                vov.setEntityName(rs.getString("BUS_ENT_NAME"));
                vov.setEntityTitle(rs.getString("BUS_ENT_TITLE"));
                vov.setEnvId(rs.getInt("ENV_ID"));
                list.add(vov);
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

        return list;
    }

    /**
     * Retrieves a collection of BusEntRelatedVo objects that correspond to the
     * interesected Business Entities that are related to the Business Entity that
     * is specified by the id parameter with role A.
     *
     * @param conn       DataBase connection.
     * @param busEntId   Business Entity Identifier.
     * @param envId      Environment Identifier.
     * @return Related business entities
     * @throws DAOException
     */
    public Collection<BusEntRelatedVo> getBusEntitiesRelated(DBConnection conn, Integer busEntId, Integer envId) throws DAOException {
        Collection<BusEntRelatedVo> list = new ArrayList<BusEntRelatedVo>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Connection jdbcConn = getDBConnection(conn);

            // Role A only. This gives the same rows as getAllBusEntitiesRelated with roleA true,
            // but as plain VOs without entity name, title or environment.
            pstmt = StatementFactory.getStatement(jdbcConn, sqlGetBusEntRelatedA, true);
            pstmt.setInt(1, busEntId);
            pstmt.setInt(2, envId);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(createBusEntRelatedVo(conn, rs));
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
     * Inserts a log record only when activity logging is enabled for this DAO.
     *
     * @param conn   DB Connection.
     * @param vo     BusEntRelated Object
     * @param action Indicates what action was performed over the BusEntRelated
     *               record.
     * @param user   user that performed the action.
     * @throws DAOException Exception thrown if an error happens.
     */
    @Override
    protected void insertLog(DBConnection conn, BusEntRelatedVo vo,
                             String action, String user) throws DAOException {
        // When logging is disabled for this DAO, no log record is written.
        if (logActivity) {
            super.insertLog(conn, vo, action, user);
        }
    }
}
