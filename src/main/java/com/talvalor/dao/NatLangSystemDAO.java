package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractNatLangSystemDAO;
import com.talvalor.vo.NatLangSystemVo;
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
 * Concrete implementation for the Natural Language System Data Access Object.
 */
public class NatLangSystemDAO extends AbstractNatLangSystemDAO {

    private static I18N systemI18n = new I18N(NatLangSystemDAO.class.getName());
    /**
     * Query that recovers the system questions.
     */
    private static String systemQuestionsSql = systemI18n.getString("SQL_GET_ALL_SYSTEM_QUESTIONS");
    /**
     * Query that takes by environment
     */
    private static String systemByEnvironmentSql = systemI18n.getString("SQL_GET_BY_ENVIRONMENT");
    /**
     * Query that removes by environment id.
     */
    private static String systemRemoveByEnvIdSql = systemI18n.getString("SQL_REMOVE_BY_ENV_ID");
    /**
     * Request singleton.
     */
    private static NatLangSystemDAO systemInstance = new NatLangSystemDAO();

    //////////////////////////////////////////////////////////////////////////////
    // Constructors                                                        //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new instance of <code>NatLangSystemDAO</code> class.
     */
    private NatLangSystemDAO() {
    }//End NatLangSystemDAO

    //////////////////////////////////////////////////////////////////////////////
    // Static get methods                                                  //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Retrieves the unique instance of the Business Object.
     *
     * @return NatLangSystemDAO Return the unique reference to the Data Access
     * Object.
     */
    public static NatLangSystemDAO getInstance() {
        return systemInstance;
    }//end getInstance

    //////////////////////////////////////////////////////////////////////////////
    // Public Methods (Override)                                           //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Recover the system questions to be used in the tool
     *
     * @param connection Connection From which the user for the question is
     * extracted
     * @return Collection Return the collection with all system questions
     * @throws DAOException
     */
    public Collection<NatLangSystemVo> getSystemQuestions(DBConnection connection)
            throws DAOException {
        //Initialize the variables that will be used in the method
        Collection<NatLangSystemVo> natLangSystemVos = null;
        Connection dbConnection = getDBConnection(connection);

        //Initialize the PreparedStatement to recover the system questions
        try (PreparedStatement stmt = StatementFactory.getStatement(dbConnection, systemQuestionsSql, true)) {
            ResultSet rs = stmt.executeQuery();

            //Created a new instance of the collection
            // if there are values to recover the recovered system questions
            // are added to the collection
            while (rs.next()) {
                if (natLangSystemVos == null) {
                    natLangSystemVos = new ArrayList<NatLangSystemVo>();
                }
                //Create the new entity and add it to the collection
                natLangSystemVos.add(createNatLangSystemVo(connection, rs));
            }//End while(rs.next())
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc);
        }
        //Return the recovered collection
        return natLangSystemVos;
    }//End getSystemQuestions
}//End NatLangSystemDAO
