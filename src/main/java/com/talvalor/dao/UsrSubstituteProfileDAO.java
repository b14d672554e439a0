/*
 * Declares the profile-substitute data access contract, whose two pool-based lookups are
 * implemented by each database subclass. It also supplies shared delete and usage operations, with
 * their SQL read from a resource bundle into static strings. getInstance picks the shared subclass
 * instance from Configuration.DB_IMPLEMENTATION. The concrete methods get a statement from
 * StatementFactory, bind by position, execute, close in a finally block, and wrap SQLExceptions in
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrSubstituteProfileDAO;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrSubstituteProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class UsrSubstituteProfileDAO
        extends AbstractUsrSubstituteProfileDAO {

    /** I18N bundle holding the SQL queries*/
    private static I18N i18n = new I18N("com.talvalor.dao.UsrSubstituteProfileDAO");

    /** SQL query to get the information about selected profile*/
    private static String isProfileUsedQuery = i18n.getString("SQL_IS_PROFILE_USED");

    /** SQL query to delete the Substitutes that belong to a specific Profile limited by start and end dates*/
    private static String deleteSubstitutesQuery = i18n.getString("SQL_DELETE_SUBSTITUTES_PROFILE");

    /**
     * Gets an instance of the UsrSubstituteProfileDAO class.
     * @return instance of UsrSubstituteProfileDAO depending
     * on the value of Configuration.DB_IMPLEMENTATION.
     */

    public static UsrSubstituteProfileDAO getInstance () {
        // Null is returned when DB_IMPLEMENTATION equals none of the five literals, so "Postgres"
        // in mixed case leaves the caller without a DAO.
        UsrSubstituteProfileDAO newInstance = null;
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            newInstance = UsrSubstituteProfileDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            newInstance = UsrSubstituteProfileDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            newInstance = UsrSubstituteProfileDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            newInstance = UsrSubstituteProfileDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            newInstance = UsrSubstituteProfileDAO_DB2.getInstance();
        }
        return newInstance;
    }

    /**
     * Subclasses supply the database-specific SQL and parameter binding for these two pool
     * lookups. Both take the same six arguments in the same order.
     */
    public abstract Collection<ProfileVo> getUsrProfileByPool(
        DBConnection DBConn, String userLogin, Integer pool,
        Date startDate, Date endDate, Integer loggedUserId) throws DAOException;
    public abstract Collection<UsrSubstituteProfileVo> getUsrSubstitutesProfileByPool(
            DBConnection DBConn, String userLogin, Integer pool, Date startDate,
            Date endDate, Integer loggedUserId) throws DAOException;

    /**
     * Deletes by lowercased login and a start/end Timestamp window. The time of day in both dates
     * is kept because each millisecond value is converted unchanged. A null login or date throws
     * NullPointerException before execution.
     */
    public void deleteSubstitutes(DBConnection connection, String userLogin, String selectedSubstitute,
            Date startDate, Date endDate) throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), 
                    deleteSubstitutesQuery, true);
            pst.setString(1, userLogin.toLowerCase());
            pst.setTimestamp(2, new Timestamp(startDate.getTime()));
            pst.setTimestamp(3, new Timestamp(endDate.getTime()));
            pst.execute();
        } catch (SQLException e) {
            // String.valueOf is used so that, if the statement was never created, the message
            // reads "null" instead of a NullPointerException hiding the SQL error.
            throw new DAOException(e, String.valueOf(pst));
        } finally {
            try {
                // The null check covers a failure inside getStatement, when there is no statement
                // to close.
                if (pst != null) pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns the rows the profile-usage query finds for one profile id, each mapped by
     * createUsrSubstituteProfileVo. A null profileId fails while unboxing for setInt, and no
     * matching row yields an empty list.
     */
    public Collection<UsrSubstituteProfileVo> isProfileUsed(DBConnection DBConn, Integer profileId) throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;

        Collection<UsrSubstituteProfileVo> usedProfile = new ArrayList<UsrSubstituteProfileVo>();
        try {
            pst = StatementFactory.getStatement(AbstractUsrSubstituteProfileDAO.getDBConnection(DBConn), isProfileUsedQuery, true);

            pst.setInt(1, profileId);

            rs = pst.executeQuery();
            while (rs.next()) {
                usedProfile.add(createUsrSubstituteProfileVo(DBConn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(pst));
        } finally {
            try {
                if (pst != null) pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return usedProfile;
    }
}
