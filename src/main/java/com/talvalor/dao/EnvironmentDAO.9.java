package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * This class is responsible to perform the persistence access to the database
 * using the class EnvironmentVo. This class extends from AbstractEnvironmentDAO
 * and other methods could be added here
 *
 */
public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {

    /**
     * Read once when the class loads, falling back to defaultLog. It is public and not final, so
     * it can be switched at runtime, and insertLog checks it on every call.
     */
    public static boolean logActivity = Configuration.logDAOActivity("EnvironmentDAO",
            defaultLog);
    /**
     * The SQL text of every query comes from the i18n resources by key, loaded once when the class
     * loads.
     */
    private static String existEnvName = i18n.getString("SQL_EXIST_ENV_NAME");
    private static String cloneAttTrans = i18n.getString("SQL_CLONE_ATT_TRANS");
    private static String cloneBusClass = i18n.getString("SQL_CLONE_BUS_CLASS");
    private static String cloneBusClaParameter = i18n.getString("SQL_CLONE_BUS_CLA_PARAMETER");
    private static String getEnvsForPrf = i18n.getString("SQL_GET_ENVS_FOR_PRF");
    private static String insertSchTaskRevive = i18n.getString("SQL_INSERT_SCH_TASK_REVIVE");

    private static String insertSchTaskDelete = i18n.getString("SQL_INSERT_SCH_TASK_DELETE");
    private static String insertSchTaskBinding = i18n.getString("SQL_INSERT_SCH_TASK_BINDING");
    private static String sqlUpdateSchTaskScheduler = i18n.getString("SQL_UPDATE_SCH_TASK_SCHEDULER");
    private static String insertSchTaskFrmEvtBusClass = i18n.getString("SQL_INSERT_SCH_TASK_FRM_EVT_BUS_CLASS");
    private static String insertSchTaskFrmEvt19BusClass = i18n.getString("SQL_INSERT_SCH_TASK_FRM_EVT_19_BUS_CLASS");
    private static String insertSchTaskFrmFrmFldProperty1 = i18n.getString("SQL_INSERT_SCH_TASK_FRM_FRM_FLD_PROPERTY1");
    private static String insertSchTaskFrmFrmFldProperty2 = i18n.getString("SQL_INSERT_SCH_TASK_FRM_FRM_FLD_PROPERTY2");
    private static String insertSchTaskFrmProperty = i18n.getString("SQL_INSERT_SCH_TASK_FRM_PROPERTY");
    private static String insertDefaultSchTask = i18n.getString("SQL_INSERT_DEFAULT_SCH_TASK");
    /* CLONE ENVIRONMENT */
    private static String cloneCustomParametersSql = i18n.getString("SQL_CLONE_CUSTOM_PARAMETERS");
    private static String cloneMessagesTemplatesSql = i18n.getString("SQL_CLONE_MESSAGES_TEMPLATES");
    private static String cloneMesTemTranslations = i18n.getString("SQL_CLONE_MES_TEM_TRANSLATIONS");
    private static String cloneMessagesTemplatesPermission = i18n.getString("SQL_CLONE_MESSAGES_TEMPLATES_PERMISSION");
    private static String cloneShellCommandsSql = i18n.getString("SQL_CLONE_SHELL_COMMANDS");
    /* DOCUMENT DEPENDENCY */
    private static String envDocumentsDependency = i18n.getString("SQL_ENV_DOCUMENTS_DEPENDENCY");
    /* CLONE MON DOCUMENT */
    private static String cloneMonDocumentSql = i18n.getString("SQL_CLONE_MON_DOCUMENT");
    private static String cloneMonDocumentPermissionSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_PERMISSION");
    private static String cloneMonDocumentDocTypeSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_TYPE");
    private static String cloneMonDocumentDocSizeSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SIZE");
    private static String cloneMonDocumentUsersSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS");
    private static String cloneMonDocumentUsersGlobalSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS_GLOBAL");
    private static String cloneMonDocumentDocDateSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_DATE");
    private static String cloneMonDocumentDocSourceSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SOURCE");
    private static String cloneMonDocumentRegInstSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_REG_INST");
    private static String cloneMonDocumentDocMetadataSql = i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_METADATA");

    /* END CLONE ENVIRONMENT */

    public void createDataForSchedulerTasks(DBConnection connBD, Integer envId, String userName) throws DAOException {
        // One statement variable is reused for all nine steps, and each step closes it before the
        // next is prepared. A JDBC close on an already closed statement has no effect, so the
        // close in finally does not interfere. This method neither commits nor rolls back.
        // Whatever owns connBD decides what happens to rows already inserted when a later step
        // fails.
        PreparedStatement stmt = null;

        try {
            java.sql.Connection conn = getDBConnection(connBD);

            // A single timestamp is taken once, so every row inserted by the steps below carries
            // the same creation date.
            Date now = new Date();

            //Inserting data to support the environment for SchedulerTasks //
            stmt = StatementFactory.getStatement(conn, insertSchTaskRevive, true);
            // The parameter layouts differ per statement. Revive and delete take (envId, date,
            // user, date). Binding takes (envId, user, date). The scheduler update takes only
            // envId. Steps 4 to 9 take (envId, date). Keep the binds in line with each SQL
            // resource.
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

            /* 1. In insertSchTaskDelete */
            stmt = StatementFactory.getStatement(conn, insertSchTaskDelete, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 2, In insertSchTaskBinding */
            stmt = StatementFactory.getStatement(conn, insertSchTaskBinding, true);
            stmt.setInt(1, envId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

            /* 3, In sqlUpdateSchTaskScheduler */
            stmt = StatementFactory.getStatement(conn, sqlUpdateSchTaskScheduler, true);
            // This update runs after the revive, delete and binding inserts and before the form
            // and business-class inserts, following the numbered order of the steps.
            stmt.setInt(1, envId);
            stmt.execute();
            stmt.close();
            /* 4, In insertSchTaskFrmEvtBusClass */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmEvtBusClass, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 5, In insertSchTaskFrmFrmFldProperty1 */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmFrmFldProperty1, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 6, In insertSchTaskFrmFrmFldProperty2 */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmFrmFldProperty2, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 7, In insertSchTaskFrmProperty */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmProperty, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 8, In insertSchTaskFrmEvt19BusClass */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmEvt19BusClass, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 9, In DefaultSchTask */
            stmt = StatementFactory.getStatement(conn, insertDefaultSchTask, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } catch (Exception e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    @Override
    protected void insertLog(DBConnection connBD,
            EnvironmentVo envVo, String userId, String accion) throws DAOException {
        // Activity is written to the log only while logActivity is true; otherwise the call does
        // nothing.
        if (logActivity) {
            super.insertLog(connBD, envVo, userId, accion);
        }
    }

    public EnvironmentVo createVo(DBConnection connBD, ResultSet rs) throws DAOException {
        try {
            // Any SQLException raised while reading the row is wrapped in a DAOException.
            return createEnvironmentVo(connBD, rs);
        } catch (SQLException se) {
            throw new DAOException(se);
        }
    }

    /**
     * Get the environment given the name
     *
     * @param connBD The DBConnection object
     * @param envName The environment name
     * @return the EnvironmentVo object found or null
     * @throws DAOException in case of error
     */
    public EnvironmentVo getEnvironment(DBConnection connBD, String envName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            stmt = StatementFactory.getStatement(conn, existEnvName, true);
            // The name is bound in upper case, so callers may pass it in any case. The second
            // parameter is always bound to the constant 0.
            stmt.setString(1, envName.toUpperCase());
            stmt.setInt(2, 0);
            ResultSet rs = stmt.executeQuery();
            // Only the first matching row is used; with no match the method returns null.
            if (rs.next()) {
                return createEnvironmentVo(connBD, rs);
            }

            return null;
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * getProfileEnvironments
     *
     * @param connBD The DBConnection object
     * @param profileId Profile identifier
     * @return the environments of the profile
     * @throws DAOException in case of error
     */
    public Collection<EnvironmentVo> getProfileEnvironments(DBConnection connBD, Integer profileId) throws DAOException {
        PreparedStatement stmt = null;
        // When the profile has no environments, the result is an empty list, never null.
        Collection<EnvironmentVo> env = new ArrayList();
        try {
            java.sql.Connection conn = getDBConnection(connBD);
            stmt = StatementFactory.getStatement(conn, getEnvsForPrf, true);
            stmt.setInt(1, profileId);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                env.add(createEnvironmentVo(connBD, rs));
            }

            return env;
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneEnvApiaAttributesTranslations
     *
     * @param connBD The DBConnection object
     * @param envId Environment identifier to be cloned
     * @throws DAOException in case of error
     */
    public void cloneEnvApiaAttributesTranslations(DBConnection connBD, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            stmt = StatementFactory.getStatement(conn, cloneAttTrans, true);
            stmt.setInt(1, envId);
            stmt.execute();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneEnvApiaBusinessClass
     *
     * @param connBD The DBConnection object
     * @param envId Environment identifier to be cloned
     * @throws DAOException in case of error
     */
    public void cloneEnvApiaBusinessClass(DBConnection connBD, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            stmt = StatementFactory.getStatement(conn, cloneBusClass, true);
            stmt.setInt(1, envId);
            stmt.execute();
            // Business-class parameters are cloned right after the business classes, for the same
            // envId.
            stmt = StatementFactory.getStatement(conn, cloneBusClaParameter, true);
            stmt.setInt(1, envId);
            stmt.execute();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * Method to create new Monitor Document functionality when cloning
     *
     * @param connBD The DBConnection object
     * @param monDocumentVo Mon Document VO
     * @param userName User Name
     * @return Integer Functionality identifier
     * @throws DAOException In case of error
     */
    protected Integer createNewMonDocumentFunctionality(DBConnection connBD,
            MonDocumentVo monDocumentVo, String userName) throws DAOException {

        FunctionalityVo functionalityVo = new FunctionalityVo();
        functionalityVo.setEntitySyncType(1);
        functionalityVo.setFncAllEnv(0);
        functionalityVo.setEnvId(monDocumentVo.getEnvId());
        // The name is MDOC_ followed by the current epoch time in milliseconds, a 13-digit number.
        functionalityVo.setFncName("MDOC_" + System.currentTimeMillis());
        functionalityVo.setFncTitle(monDocumentVo.getMonDocTitle());
        // The URL carries the monitor document id, so the functionality opens that document.
        functionalityVo.setFncUrl("apia.execution.CustMonDocumentAction.run?action=init&monDocId=" + monDocumentVo.getMonDocId().intValue());
        functionalityVo.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
        // The order is requested for the same father id that is set on the line above, so the new
        // entry is ordered among that father's children.
        functionalityVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connBD, null, Parameters.QUERY_MONITOR_FATHER_ID));
        functionalityVo.setFncToolTip(null);
        functionalityVo.setFncType("L");
        functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
        functionalityVo.setFncGroup(3);
        functionalityVo.setFlagValue(5, false);
        functionalityVo.setFlagValue(12, false);
        FunctionalityDAO.getInstance().synchronizeDB(connBD, functionalityVo, userName);

        // The id is read only after synchronizeDB has run. The caller stores it in the document
        // being cloned.
        return functionalityVo.getFncId();

    }

    /**
     * Method to clone the monitor documents when cloning
     *
     * @param connBD The DBConnection object
     * @param newEnvId New environment identifier
     * @param oldEnvId Old environment identifier
     * @param creDate Current date
     * @param userName User id that is cloning the environment
     * @param isCloneProperties If clone properties or global properties
     * @throws DAOException In case of error
     */
    private void cloneMonDocuments(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date creDate, String userName, boolean isCloneProperties) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            /*-------- Clone the doc --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentSql, true);
            // Binds are (oldEnvId, NULL, user, date, newEnvId). setNull needs the SQL type, so
            // parameter 2 is bound as a typed INTEGER null.
            stmt.setInt(1, oldEnvId);
            stmt.setNull(2, java.sql.Types.INTEGER);
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(creDate.getTime()));
            stmt.setInt(5, newEnvId);
            stmt.execute();
            stmt.close();
            // The documents are listed from oldEnvId after the clone insert above. Each one gets
            // its own new functionality before being saved again.
            Collection<MonDocumentVo> monDoculist = MonDocumentDAO.getInstance().getAllMonDocumentVo(connBD, oldEnvId);
            // When the list is empty, no functionality is created and cloning goes on with the
            // permissions.
            if (!CollectionUtil.isEmpty(monDoculist)) {
                for (Iterator it = monDoculist.iterator(); it.hasNext();) {
                    MonDocumentVo monDocumentVo = (MonDocumentVo) it.next();
                    //creamos la funcionalidad
                    Integer fncId = createNewMonDocumentFunctionality(connBD, monDocumentVo, userName);
                    //actualizamos el MonDocumentVo tras poner el fncId
                    monDocumentVo.setFncId(fncId);
                    // The document is saved with entity sync type 3, while its functionality was
                    // saved with sync type 1.
                    monDocumentVo.setEntitySyncType(3);
                    MonDocumentDAO.getInstance().synchronizeDB(connBD, monDocumentVo, userName);

                }
            }

            /*-------- Clone the MonDocuments permissions --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentPermissionSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

            /*-------- Clone the MonDocuments_DocType  --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocTypeSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

            /*-------- Clone the MonDocuments_DocSize--------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocSizeSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the MonDocuments_Users --------*/
            if (isCloneProperties) {   /* clone all the properties */
                stmt = StatementFactory.getStatement(conn, cloneMonDocumentUsersSql, true);
                stmt.setInt(1, oldEnvId);
                stmt.setString(2, userName);
                stmt.setDate(3, new java.sql.Date(creDate.getTime()));
                stmt.setInt(4, newEnvId);
                stmt.execute();
                stmt.close();

            } else {   /* to clone only global properties */
                stmt = StatementFactory.getStatement(conn, cloneMonDocumentUsersGlobalSql, true);
                stmt.setInt(1, oldEnvId);
                stmt.setString(2, userName);
                stmt.setDate(3, new java.sql.Date(creDate.getTime()));
                stmt.setInt(4, newEnvId);
                stmt.execute();
                stmt.close();
            }
            /*-------- Clone the DocDate --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocDateSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the DocSource --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocSourceSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the REG_INST  --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentRegInstSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the DOC_METADATA --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocMetadataSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /* RSS Pool fetch methods */
    public EnvironmentVo getEnvironmentRSS(DBConnection connBD, Integer envId) throws DAOException {

        EnvironmentVo vo = getEnvironmentVo(connBD, envId);
        // An environment is returned only when flag 0 is set. A missing environment and one
        // without the flag both give null.
        if ((vo != null) && (vo.getFlagValue(0))) {
            return vo;
        } else {
            return null;
        }
    }

    /* End RSS Pool fetch methods */
    /**
     * cloneCustomParameters
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneCustomParameters(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // Binds are (oldEnvId, user, date, newEnvId), the layout shared by the clone queries
            // in this class.
            stmt = StatementFactory.getStatement(conn, cloneCustomParametersSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneMessagesTemplates
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneMessagesTemplates(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            /* MESSAGES TEMPLATES */
            stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /* MESSAGES TEMPLATES TRANSLATION */
            stmt = StatementFactory.getStatement(conn, cloneMesTemTranslations, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /* MESSAGES TEMPLATES PERMISSION*/
            stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesPermission, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneShellCommands
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneShellCommands(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // Binds are (oldEnvId, user, date, newEnvId), with the date truncated to
            // java.sql.Date.
            stmt = StatementFactory.getStatement(conn, cloneShellCommandsSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /* End Clone environment methods */
    /**
     * getEnvDependsOnDocuments
     *
     * @param connBD The DBConnection object
     * @param envId Environment Identifier
     * @param monDocId Monitor Document Identifier
     * @return the environments that depend on the monitor document
     * @throws DAOException In case of error
     */
    public Collection<EnvironmentVo> getEnvDependsOnDocuments(DBConnection connBD, Integer envId, Integer monDocId) throws DAOException {
        // The connection is fetched outside the try, so a DAOException from getDBConnection
        // reaches the caller as it is. The ResultSet is not closed here; JDBC closes it when the
        // try-with-resources closes the statement.
        java.sql.Connection c = getDBConnection(connBD);
        int i = -1;
        Collection<EnvironmentVo> depEnvsList = new ArrayList<EnvironmentVo>();
        try {

            try (PreparedStatement pstmt = StatementFactory.getStatement(c, envDocumentsDependency, true)) {
                pstmt.setInt(1, envId);
                pstmt.setInt(2, monDocId);
                ResultSet rs = pstmt.executeQuery();

                // The date is bound as java.sql.Date, so only its day part is meant to be stored.
                // When more than one step fails, the exception carries the text of the statement
                // that was running. This statement handles the case where more rows exist than
                // will be kept: rs.next() is evaluated first, so one more row is fetched and
                // dropped before the limit stops the loop. The counter starts at -1 and is
                // compared before it increments, so up to MAX_DEPENDENCIES_SHOWN + 2 rows are
                // kept. For example, with a limit of 2, i is -1, 0, 1 and 2 on the passing checks,
                // so four environments are returned.
                while (rs.next() && i++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
                    depEnvsList.add(createEnvironmentVo(connBD, rs));
                }
            }

        } catch (SQLException se) {
            throw new DAOException(se);
        }
        return depEnvsList;
    }

}
