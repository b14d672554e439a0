package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractNatLangUserDAO;
import com.talvalor.vo.NatLangUserVo;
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
 * Concrete implementation for the Natural Language User Data Access Object.
 */
public class NatLangUserDAO extends AbstractNatLangUserDAO {

    private static I18N userI18n = new I18N(NatLangUserDAO.class.getName());
    /**
     * Query that takes natural language users by its ID.
     */
    private static String userQueryByNatLangIdSql = userI18n.getString("SQL_QUERY_GET_BY_NAT_LANG_ID");
    /**
     * Request singleton instance.
     */
    private static NatLangUserDAO userInstance = new NatLangUserDAO();

    //////////////////////////////////////////////////////////////////////////////
    // Constructors                                                        //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new instance of <code>NatLangUserDAO</code> class.
     */
    private NatLangUserDAO() {
    }//End NatLangUserDAO

    //////////////////////////////////////////////////////////////////////////////
    // Static get methods                                                  //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Retrieves the unique instance of the Business Object.
     *
     * @return NatLangUserDAO Return the unique reference to the Data
     * Access Object.
     */
    public static NatLangUserDAO getInstance() {
        return userInstance;
    }//end getInstance

    //////////////////////////////////////////////////////////////////////////////
    // Public Methods (Override)                                           //
    //////////////////////////////////////////////////////////////////////////////
    public Collection<NatLangUserVo> getNatLangUsrByNatLangId(DBConnection connection,
            Integer envId,
            Integer eleId,
            Integer userTyp)
            throws DAOException {
        //Initialize the variables to be used in the method
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<NatLangUserVo> vector = null;

        Connection dbConnection = AbstractNatLangUserDAO.getDBConnection(connection);

        try {
            //Get a PreparedStatement
            stmt = StatementFactory.getStatement(dbConnection, userQueryByNatLangIdSql, true);
            stmt.setInt(1, eleId);
            stmt.setInt(2, envId);
            stmt.setInt(3, userTyp);

            //Get the list of natural language users.
            rs = stmt.executeQuery();
            while (rs.next()) {
                if (vector == null) {
                    vector = new ArrayList<NatLangUserVo>();
                }
                //Add the vector
                vector.add(createNatLangUserVo(connection, rs));
            }//End while(rs.next())
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc);
        } finally {
            //Release the result set and the statement
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException closeExc) {
                    //Nothing to do
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException closeExc) {
                    //Nothing to do
                }
            }
        }//End try - catch - finally
        //Return the collection with the results obtained
        return vector;
    }//End getNatLangUsrByNatLangId
}//End NatLangUserDAO
