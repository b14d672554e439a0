package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractNatLanguageDAO;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.filter.NaturalLanguageFilterVo;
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
 * Concrete implementation for the Natural Language Data Access Object.
 */
public abstract class NatLanguageDAO extends AbstractNatLanguageDAO {

    private static I18N natLanguageI18n = new I18N(NatLanguageDAO.class.getName());
    /**
     * Query that obtains the natural languages by its name.
     */
    private static String natLangByNameSql = natLanguageI18n.getString("SQL_GET_NL_BY_NAME");
    /**
     * Query that obtains the natural languages by its process.
     */
    private static String naturalLanguageByProcessSql = natLanguageI18n.getString("SQL_GET_NL_BY_PROCESS");
    /**
     * Query that obtains the natural languages by its entity.
     */
    private static String entityDependenciesSql = natLanguageI18n.getString("SQL_GET_ENT_DEPENDENCIES");
    /**
     * Query that obtains the natural languages by its form.
     */
    private static String formDependenciesSql = natLanguageI18n.getString("SQL_GET_FRM_DEPENDENCIES");
    /**
     * Query that obtains the natural languages by its pool.
     */
    private static String poolDependenciesSql = natLanguageI18n.getString("SQL_GET_POOL_DEPENDENCIES");
    /**
     * Query that obtains the natural languages by its task.
     */
    private static String taskDependenciesSql = natLanguageI18n.getString("SQL_GET_TSK_DEPENDENCIES");

    /**
     * It is used to get the data access instance.
     *
     * @return the data access instance.
     */
    public static NatLanguageDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            // implementation for Oracle databases
            return NatLanguageDAO_Ora.getInstance();
        } else //implementation for PostgreSQL databases
        if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return NatLanguageDAO_Pgr.getInstance();
        } else //implementation for SQL Server databases
        if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return NatLanguageDAO_Msq.getInstance();
        } else //implementation for MySQL databases
        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return NatLanguageDAO_MySql.getInstance();
        } else //implementation for IBM DB2 databases
        if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return NatLanguageDAO_DB2.getInstance();
        }
        return null;
    }//end getInstance

    public boolean existsNaturalLanguage(DBConnection connection,
            NatLanguageVo naturalLangVo)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(connection),
                    SQL_FINDBYPRIMARYKEY, true);
            stmt.setInt(1, naturalLangVo.getNatLangId());
            stmt.setInt(2, naturalLangVo.getEnvId());
            rs = stmt.executeQuery();
            return rs.next();
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqlExc) {
                    throw new DAOException(sqlExc);
                }
            }
        }
    }//end existsNaturalLanguage
    //////////////////////////////////////////////////////////////////////////////
    // Public Methods (Overload)                                           //
    //////////////////////////////////////////////////////////////////////////////

    public abstract Integer getPagedListCount(DBConnection connection,
            Integer pageStart,
            Integer pageEnd,
            NaturalLanguageFilterVo filter)
            throws DAOException;//end getPageListCount

    public abstract Collection<NatLanguageVo> getPagedList(DBConnection connection,
            Integer pageStart,
            Integer pageEnd,
            NaturalLanguageFilterVo filter)
            throws DAOException;//end getPagedList

    //////////////////////////////////////////////////////////////////////////////
    // Public Methods (Overwrite)                                          //
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the natural language by its name.
     *
     * @param connection
     * @param natLangName
     * @param envId
     * @param buildNumber
     * @return the natural language found, or null
     * @throws DAOException
     */
    public NatLanguageVo getNatLangByName(DBConnection connection,
            String natLangName,
            Integer envId,
            Integer buildNumber) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        NatLanguageVo natLangVo = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(connection),
                    natLangByNameSql, true);
            stmt.setString(1, natLangName);
            stmt.setInt(2, envId.intValue());
            stmt.setInt(3, buildNumber.intValue());
            rs = stmt.executeQuery();
            if (rs.next()) {
                natLangVo = createNatLanguageVo(connection, rs);
            }
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqlExc) {
                    throw new DAOException(sqlExc);
                }
            }
        }

        return natLangVo;
    }// end getNatLangByName

    public Collection<NatLanguageVo> getNatLangForElement(DBConnection connection,
            Integer envId,
            Integer elementId,
            String type)
            throws DAOException {
        Connection dbConnection = getDBConnection(connection);
        Collection<NatLanguageVo> vo = new ArrayList<NatLanguageVo>();

        String sql = (type.equals(NatLanguageVo.TYPE_FORM))
                ? formDependenciesSql
                : (type.equals(NatLanguageVo.TYPE_BUS_ENT))
                ? entityDependenciesSql
                : (type.equals(NatLanguageVo.TYPE_POOL))
                ? poolDependenciesSql + ((envId != null)
                        ? " AND env_id = ?"
                        : "")
                : (type.equals(NatLanguageVo.TYPE_TASK))
                ? taskDependenciesSql
                : naturalLanguageByProcessSql;

        try (PreparedStatement stmt = StatementFactory.getStatement(dbConnection, sql, true)) {
            stmt.setInt(1, elementId.intValue());
            if (envId != null) {
                stmt.setInt(2, envId.intValue());
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                vo.add(createNatLanguageVo(connection, rs));
            }//End while(rs.next())
        } catch (SQLException sqlExc) {
            throw new DAOException(sqlExc);
        }//End try - catch
        return vo;
    }//End getNatLangForElement
}
