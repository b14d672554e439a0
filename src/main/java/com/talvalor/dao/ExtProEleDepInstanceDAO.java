/*
 * Loads dependency links between process element instances and maps each row to an
 * ExtProEleDepInstanceVo built on top of a ProEleDependencyVo definition. Outgoing and incoming
 * lookups for one element instance share loadDependencies, which only swaps the statement.
 * Process-wide and live lookups bind just the environment and the process instance. When an
 * element has no instance id yet, outgoing links are built from the process definition through
 * ProEleDependencyDAO instead. The query methods return null rather than an empty collection when
 * no row matches, and they rethrow SQLException as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.st.db.dataAccess.ConnectionDAO;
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
 *
 * This little helper class provides access to Incoming/Outgoing process instance
 * dependencies.
 *
 */

public class ExtProEleDepInstanceDAO extends ConnectionDAO {

    /**
     * Shared singleton reached through getInstance; the private constructor blocks other
     * instances.
     */
    private static final ExtProEleDepInstanceDAO instance = new ExtProEleDepInstanceDAO();

    private static I18N i18n = new com.st.util.i18n.I18N(ExtProEleDepInstanceDAO.class.getName());

    /**
     * The four statement texts come from the bundle named after this class and are read once at
     * class load. Each must return every column that createProEleDepInstanceVo reads, or reading
     * the row raises SQLException.
     */
    protected final static String SQL_GET_OUT_DEPENDENCIES = i18n.getString("SQL_GET_OUT_DEPENDENCIES");
    protected final static String SQL_GET_INC_DEPENDENCIES = i18n.getString("SQL_GET_INC_DEPENDENCIES");
    protected final static String SQL_GET_PROC_DEPENDENCIES = i18n.getString("SQL_GET_PROC_DEPENDENCIES");
    protected final static String SQL_GET_PROC_DEPENDENCIES_LIVE = i18n.getString("SQL_GET_PROC_DEPENDENCIES_LIVE");

    private ExtProEleDepInstanceDAO() {
    }

    public static ExtProEleDepInstanceDAO getInstance() {
        return instance;
    }

    /**
     * Returns null for a null element or an end element. It returns instance links when the
     * element already has an instance id, and definition-based links otherwise.
     */
    public Collection<ExtProEleDepInstanceVo> getOutgoingDependencies(DBConnection dbCon, ExtProEleInstanceVo processElementInstance) throws DAOException {
        Collection<ExtProEleDepInstanceVo> result = null;

        if( null != processElementInstance ) {
            if( processElementInstance.isEleEnd() ) {
                return null;
            }

            // With an instance id the result comes from the instance query only. If that query
            // finds no rows the method returns null and does not fall back to the definitions.
            if( null != (processElementInstance.getProEleInstId()) ) {
                result = loadDependencies(dbCon, processElementInstance.getEnvId(), processElementInstance.getProInstId(), processElementInstance.getProEleInstId(), false );

            }
            else if( null == result ) {
                // this element is not yet in progress. Create output dependencies
                // from the process definition for the time being
                Collection<ProEleDependencyVo> defs = ProEleDependencyDAO.getInstance().getOutgoingDependencies(dbCon, processElementInstance.getEnvId(), processElementInstance.getProId(), processElementInstance.getProVerId(), processElementInstance.getProEleId());
                // Reached only without an instance id, where result is still null, so the null
                // check on result always holds here. A null definition list leaves the result
                // null; otherwise each definition is wrapped in its own instance object.
                if( null != defs ) {
                    result = new ArrayList();
                    for( ProEleDependencyVo def : defs ) {
                        result.add(new ExtProEleDepInstanceVo(def));
                    }

                }
            }
        }

        return result;
    }

    /**
     * Loads the links that lead into the element instance. Unlike the outgoing lookup it has no
     * null, end-element or definition branch, so the element must carry environment, process
     * instance and element instance ids.
     */
    public Collection<ExtProEleDepInstanceVo> getIncomingDependencies(DBConnection dbCon, ExtProEleInstanceVo processElementInstance) throws DAOException {
        Collection<ExtProEleDepInstanceVo> result = loadDependencies(dbCon, processElementInstance.getEnvId(), processElementInstance.getProInstId(), processElementInstance.getProEleInstId(), true );

        return result;
    }


    /**
     * Shared query for one element instance. fromKeysOnly true selects the incoming statement and
     * false the outgoing one. Both bind the same three keys in the order environment, process
     * instance, element instance.
     */
    private Collection<ExtProEleDepInstanceVo> loadDependencies(DBConnection con, Integer envId, Integer proInstId, Integer proEleInstId, boolean fromKeysOnly) throws DAOException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        Collection<ExtProEleDepInstanceVo> retCol = null;
        try {
            Connection nativeCon = ConnectionDAO.getDBConnection(con);
            if( fromKeysOnly ) {
                ps = StatementFactory.getStatement(nativeCon, SQL_GET_INC_DEPENDENCIES, true);
            }
            else {
                ps = StatementFactory.getStatement(nativeCon, SQL_GET_OUT_DEPENDENCIES, true);
            }
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            ps.setInt(3, proEleInstId.intValue());

            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                // The list is created on the first row, so a query with no rows yields null.
                if (retCol == null) {
                    retCol = new ArrayList<ExtProEleDepInstanceVo>();
                }
                retCol.add(createProEleDepInstanceVo(con, resultSet));
            }

        }
        catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return retCol;
    }


    /**
     * Returns all dependency links of one process instance, binding the environment and process
     * instance ids; null when none exist.
     */
    public Collection<ExtProEleDepInstanceVo> getProDependencies(DBConnection con, Integer envId, Integer proInstId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        Collection<ExtProEleDepInstanceVo> retCol = null;
        try {
            Connection nativeCon = ConnectionDAO.getDBConnection(con);
            ps = StatementFactory.getStatement(nativeCon, SQL_GET_PROC_DEPENDENCIES, true);
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());

            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                if (retCol == null) {
                    retCol = new ArrayList<ExtProEleDepInstanceVo>();
                }
                retCol.add(createProEleDepInstanceVo(con, resultSet));
            }

        }
        catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return retCol;
    }


    /**
     * Same as getProDependencies but runs the live statement, which takes a third parameter.
     */
    public Collection<ExtProEleDepInstanceVo> getLiveDependencies(DBConnection con, Integer envId, Integer proInstId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        Collection<ExtProEleDepInstanceVo> retCol = null;
        try {
            Connection nativeCon = ConnectionDAO.getDBConnection(con);
            ps = StatementFactory.getStatement(nativeCon, SQL_GET_PROC_DEPENDENCIES_LIVE, true);
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proInstId.intValue());
            // The status code W is fixed here, so callers cannot pick another status.
            ps.setString(3, "W");

            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                if (retCol == null) {
                    retCol = new ArrayList<ExtProEleDepInstanceVo>();
                }
                retCol.add(createProEleDepInstanceVo(con, resultSet));
            }

        }
        catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return retCol;
    }


    /**
     * Builds the definition part first, then wraps it in the instance object and fills in the
     * instance columns from the same row.
     */
    protected ExtProEleDepInstanceVo createProEleDepInstanceVo(DBConnection conn, ResultSet resultSet) throws DAOException, SQLException {

        ProEleDependencyVo defVo = new ProEleDependencyVo();
        // Each integer column is first read as a string because getInt returns 0 for SQL NULL.
        // Checking for null leaves the field unset instead of holding a false 0.
        if( null != (resultSet.getString("ENV_ID")) ) {
            defVo.setEnvId(resultSet.getInt("ENV_ID"));
        }
        if( null != (resultSet.getString("PRO_ID")) ) {
            defVo.setProId(resultSet.getInt("PRO_ID"));
        }
        if( null != (resultSet.getString("PRO_ELE_ID_FROM")) ) {
            defVo.setProEleIdFrom(resultSet.getInt("PRO_ELE_ID_FROM"));
        }
        if( null != (resultSet.getString("PRO_ELE_ID_TO")) ) {
            defVo.setProEleIdTo(resultSet.getInt("PRO_ELE_ID_TO"));
        }
        // Text and timestamp columns are copied directly, since their getters already return null
        // for SQL NULL.
        defVo.setProEleDepEvalCond(resultSet.getString("PRO_ELE_DEP_EVAL_COND"));
        defVo.setProEleDepEvalSql(resultSet.getString("PRO_ELE_DEP_EVAL_SQL"));
        defVo.setProEleDepName(resultSet.getString("PRO_ELE_DEP_NAME"));
        defVo.setProEleDepType(resultSet.getString("PRO_ELE_DEP_TYPE"));
        defVo.setRegUser(resultSet.getString("REG_USER"));
        if( null != (resultSet.getString("REG_STATUS")) ) {
            defVo.setRegStatus(resultSet.getInt("REG_STATUS"));
        }
        defVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        if( null != (resultSet.getString("PRO_VER_ID")) ) {
            defVo.setProVerId(resultSet.getInt("PRO_VER_ID"));
        }
        if( null != (resultSet.getString("PRO_ELE_DEP_EXEC_ORDER")) ) {
            defVo.setProEleDepExecOrder(resultSet.getInt("PRO_ELE_DEP_EXEC_ORDER"));
        }


        // The wrapper is built from the definition and then given its own instance keys,
        // registration fields, tag and status.
        ExtProEleDepInstanceVo vo = new ExtProEleDepInstanceVo(defVo);
        if( null != (resultSet.getString("ENV_ID")) ) {
            vo.setEnvId(resultSet.getInt("ENV_ID"));
        }
        if( null != (resultSet.getString("PRO_INST_ID")) ) {
            vo.setProInstId(resultSet.getInt("PRO_INST_ID"));
        }
        if( null != (resultSet.getString("PRO_ELE_INST_ID_FROM")) ) {
            vo.setProEleInstIdFrom(resultSet.getInt("PRO_ELE_INST_ID_FROM"));
        }
        vo.setRegUser(resultSet.getString("REG_USER"));
        if( null != (resultSet.getString("REG_STATUS")) ) {
            vo.setRegStatus(resultSet.getInt("REG_STATUS"));
        }
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        if( null != (resultSet.getString("PRO_ELE_INST_ID_TO")) ) {
            vo.setProEleInstIdTo(resultSet.getInt("PRO_ELE_INST_ID_TO"));
        }
        if( null != (resultSet.getString("PRO_ELE_DEP_INST_TAG")) ) {
            vo.setProEleDepInstTag(resultSet.getInt("PRO_ELE_DEP_INST_TAG"));
        }
        vo.setProEleDepInstStatus(resultSet.getString("PRO_ELE_DEP_INST_STATUS"));

        // These definition keys repeat those set on defVo, so the instance object carries them
        // directly as well.
        if( null != (resultSet.getString("PRO_ID")) ) {
            vo.setProId(resultSet.getInt("PRO_ID"));
        }
        if( null != (resultSet.getString("PRO_VER_ID")) ) {
            vo.setProVerId(resultSet.getInt("PRO_VER_ID"));
        }
        if( null != (resultSet.getString("PRO_ELE_ID_FROM")) ) {
            vo.setProEleIdFrom(resultSet.getInt("PRO_ELE_ID_FROM"));
        }
        if( null != (resultSet.getString("PRO_ELE_ID_TO")) ) {
            vo.setProEleIdTo(resultSet.getInt("PRO_ELE_ID_TO"));
        }

        return vo;
    }

}
