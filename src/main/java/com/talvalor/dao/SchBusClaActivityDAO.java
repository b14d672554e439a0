package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractSchBusClaActivityDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Base for the per-database DAOs that getInstance picks. The SQL comes from the resource bundle or
 * from protected fields, so bound parameters must keep the placeholder order of those texts.
 */
public abstract class SchBusClaActivityDAO extends  AbstractSchBusClaActivityDAO{
    public static boolean defaultLog = true;

    /**
     * Read once when the class loads. Changing defaultLog afterwards does not change logActivity;
     * it only serves as the default passed to Configuration.
     */
    public static boolean logActivity = Configuration.logDAOActivity("SchBusClaActivityDAO", defaultLog);

    protected static I18N resourceBundle = new I18N("com.talvalor.dao.SchBusClaActivityDAO");

    /**
     * Loaded from the bundle when each instance is built, not on each call. Several methods append
     * " AND ..." clauses to these texts, so those texts must end inside a WHERE clause.
     */
    private String allSchedulersSql = resourceBundle.getString("SQL_ALL_SCHEDULERS");
    private String busClassDependenciesSql = resourceBundle.getString("SQL_GET_BUS_CLASS_DEPENDENCIES");
    private String schedulerDependenciesSql = resourceBundle.getString("SQL_GET_SCH_DEPENDENCIES");
    private String qrySchedulerSql = resourceBundle.getString("SQL_GET_QRY_SCH");
    private String allSchedulersByIdSql = resourceBundle.getString("SQL_GET_ALL_SCH");
    private String findByNameSql = resourceBundle.getString("SQL_FIND_BY_NAME");
    private String findSchedulerByNameSql = resourceBundle.getString("SQL_FIND_SCH_BY_NAME");
    private String existsSchedulerSql = resourceBundle.getString("SQL_EXISTS_SCHEDULER");
    private String schedulerVoSql = resourceBundle.getString("SQL_GET_SCH_VO");
    private String allSchedulersByBusClaIdSql = resourceBundle.getString("SQL_GET_ALL_SCH_BY_BUS_CLA_ID");
    private String poolDependenciesSql = resourceBundle.getString("SQL_GET_POOL_DEPENDENCIES");
	private String schedulersExceptForSql = resourceBundle.getString("SQL_FIND_SCH_WITH_BUS_CLASS_EXCEPT_FOR");
    private String schedulersExceptForAllEnvsSql = resourceBundle.getString("SQL_FIND_SCH_WITH_BUS_CLASS_EXCEPT_FOR_ALL_ENVS");
	private String widgetSchedulersGlobalSql = resourceBundle.getString("SQL_GET_WIDGET_SCHS_FOR_GLOBAL_EXECUTION");

    /**
     * These have no value here and stay null unless assigned. getRegisteredClasses and
     * cancelRunningActivity use them as they stand.
     */
    protected String SQL_UPDATE_RUNNING_ACTIVITY;
    protected String SQL_GET_REGISTERED_CLASSES;
    protected String SQL_GET_SCHEDULER_DATA;
    protected String SQL_START_END_TIMES_FILTERS;
    /**
     * Sorting by sch_bus_cla_id_auto and then env_id is what getRegisteredClasses relies on to
     * merge consecutive rows of the same job and environment.
     */
    protected String SQL_ORDER_BY = "sch_bus_cla_id_auto, env_id";

    private String allSchsWithAfterSchSql = resourceBundle.getString("SQL_GET_ALL_SCH_WITH_AFTER_SCH");

    /**
     * Gets an instance of this class.
     * @return an instance of this class according to Configuration.DB_IMPLEMENTATION
     */
    public static SchBusClaActivityDAO getInstance() {
        // The match is exact and case-sensitive, so "oracle" or "Postgres" match no branch.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)){
            return SchBusClaActivityDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return SchBusClaActivityDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return SchBusClaActivityDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return SchBusClaActivityDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return SchBusClaActivityDAO_DB2.getInstance();
        }

        // An unknown DB_IMPLEMENTATION returns null, and callers that chain a method call on the
        // result throw NullPointerException.
        return null;
    }

    public void blockSchBusClaActivityVo(DBConnection dbTransaction, Integer schBusClaId, Integer envId) throws DAOException{
        Connection connection = null;
        PreparedStatement statement = null;

        try{
            connection = getDBConnection(dbTransaction);
            // Only the row matching both id and environment is changed. Nothing is committed here;
            // the caller's transaction decides.
            statement = StatementFactory.getStatement(connection, "update sch_bus_cla_activity set reg_status = 0 where sch_bus_cla_id_auto = ? and env_id = ?", true);
            statement.setInt(1, schBusClaId);
            statement.setInt(2, envId);
            statement.execute();

        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
    }
    
    public void cancelRunningActivity(DBConnection dbTransaction) throws DAOException{
        Connection connection = null;
        PreparedStatement statement = null;

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, SQL_UPDATE_RUNNING_ACTIVITY, true);
            // The three values bind, in this order, the three placeholders of
            // SQL_UPDATE_RUNNING_ACTIVITY. Reordering them changes which rows are updated and to
            // what.
            statement.setInt(1, 2);
            statement.setInt(2, 1);
            statement.setInt(3, 5);
            statement.execute();

        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Same as the four-argument form without the time-window filters.
     */
    public Collection<SchBusClaActivityVo> getRegisteredClasses(DBConnection dbTransaction, Integer execStatus, Integer reg_status) throws DAOException{
        return getRegisteredClasses(dbTransaction, execStatus, reg_status, false);
    }

    /**
     * The filter on execStatus binds env_id, and the filter on reg_status binds sch_after_sch_id.
     * Both are skipped when null.
     */
    public Collection<SchBusClaActivityVo> getRegisteredClasses(DBConnection dbTransaction, Integer execStatus, Integer reg_status, boolean useTimeFilters) throws DAOException{
        Collection<SchBusClaActivityVo> list = new ArrayList<SchBusClaActivityVo>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SchBusClaActivityVo schBusClaActivityVo;
        int i;
        String sql = SQL_GET_REGISTERED_CLASSES;

        try{
            // Clauses are appended in this order: node, env_id, sch_after_sch_id. The bindings
            // below must follow exactly the same order.
            if (Parameters.SCHED_DISTRIBUTED)
                sql += " AND (NODE_NAME = ? or NODE_NAME is null or NODE_NAME = '')";

            // optional filters
            if (execStatus != null)
                sql += " AND env_id = ? ";
            if (reg_status != null)
                sql += " AND sch_after_sch_id = ? ";

            // With time filters, the query is two copies of the same conditions joined by UNION.
            // The first copy keeps jobs with no run hours, and the second applies
            // SQL_START_END_TIMES_FILTERS. The ORDER BY then sorts the whole union. Each copy has
            // its own set of placeholders.
            if (useTimeFilters){
                String sql1 = sql + SQL_START_END_TIMES_FILTERS;
                String sql2 = sql + " and sch_run_start_hour is null and sch_run_end_hour is null";
                sql = sql2 + " union " + sql1 + " order by " + SQL_ORDER_BY;
            }else{
                sql += " order by " + SQL_ORDER_BY;
            }

            // The first 13 values fill placeholders inside SQL_GET_REGISTERED_CLASSES itself. With
            // SCHED_DISTRIBUTED on and both filters given, one copy takes 16 values, and the union
            // takes 32.
            i = 1;

            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, sql, true);
            statement.setInt(i++, 1);
            statement.setInt(i++, 5);
            statement.setInt(i++, -1);
            statement.setInt(i++, -2);
            statement.setString(i++, "always_active");
            statement.setString(i++, "once");
            statement.setInt(i++, 0);
            statement.setInt(i++, 2);
            statement.setInt(i++, 3);
            statement.setString(i++, "always_active");
            statement.setString(i++, "once");
            statement.setInt(i++, 0);
            statement.setInt(i++, 5);
            if (Parameters.SCHED_DISTRIBUTED)
                statement.setString(i++, Configuration.NODE_NAME);
            if (execStatus != null)
                statement.setInt(i++, execStatus);
            if (reg_status != null)
                statement.setInt(i++, reg_status);

            // Binds the second copy (sql1) with the same values in the same order.
            // SQL_START_END_TIMES_FILTERS gets no values here, so it must hold no placeholders.
            if (useTimeFilters){
                statement.setInt(i++, 1);
                statement.setInt(i++, 5);
                statement.setInt(i++, -1);
                statement.setInt(i++, -2);
                statement.setString(i++, "always_active");
                statement.setString(i++, "once");
                statement.setInt(i++, 0);
                statement.setInt(i++, 2);
                statement.setInt(i++, 3);
                statement.setString(i++, "always_active");
                statement.setString(i++, "once");
                statement.setInt(i++, 0);
                statement.setInt(i++, 5);
                if (Parameters.SCHED_DISTRIBUTED)
                    statement.setString(i++, Configuration.NODE_NAME);
                if (execStatus != null)
                    statement.setInt(i++, execStatus);
                if (reg_status != null)
                    statement.setInt(i++, reg_status);
            }

            resultSet = statement.executeQuery();
            schBusClaActivityVo = null;
            // Several rows can belong to one job and environment. A new vo is started only when
            // the (SCH_BUS_CLA_ID_AUTO, ENV_ID) pair differs from the previous row.
            while (resultSet.next()){
                // results are sorted, so the existence of an element needs to be checked just with respect to the last inserted one
                if (schBusClaActivityVo == null || resultSet.getInt("SCH_BUS_CLA_ID_AUTO") != schBusClaActivityVo.getSchBusClaId().intValue() || resultSet.getInt("ENV_ID") != schBusClaActivityVo.getEnvId().intValue()) {
                    schBusClaActivityVo = createSchBusClaActivityVo(dbTransaction, resultSet);
                    list.add(schBusClaActivityVo);
                }
                // Runs for every row, not only when a new vo is created.
                loadDetails(dbTransaction, schBusClaActivityVo);
            }

        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }

        return list;
    }

    /**
     *
     * @param dbTransaction
     * @param envId, execution environment id
     * @param schBusClaId, id of the scheduled job.
     * @return the activity vo filled with information linked to the contract.
     * @throws DAOException
     */
    public SchBusClaActivityVo getFullSchBusClaActivityVo(DBConnection dbTransaction, Integer envId, Integer schBusClaId) throws DAOException{
        // Returns null when no job matches. Details are loaded only for a job that was found.
        SchBusClaActivityVo schBusClaActivityVo = getSchBusClaActivityVo(dbTransaction, schBusClaId, envId);
        if (schBusClaActivityVo != null)
            loadDetails(dbTransaction, schBusClaActivityVo);
        return schBusClaActivityVo;
    }

    /**
     * Loads additional details, such as the bindings
     * @param dbTransaction
     * @param schBusClaActivityVo
     * @throws DAOException
     */
    private void loadDetails(DBConnection dbTransaction, SchBusClaActivityVo schBusClaActivityVo) throws DAOException {
        // A null vo is accepted so that callers can pass a lookup result without checking it.
        if (schBusClaActivityVo == null)
            return;

        // Parameter bindings are read only when the job has a binding id. Notifications are always
        // read.
        if (schBusClaActivityVo.getBusClaParBndId() != null)
            schBusClaActivityVo.setParams(BusClaParBindingDAO.getInstance().getSchBusClaBindings(dbTransaction, schBusClaActivityVo.getEnvId(), schBusClaActivityVo.getSchBusClaId()));

        schBusClaActivityVo.setNotifications(SchErrNotificationDAO.getInstance().getAllNotificationsFor(dbTransaction, schBusClaActivityVo.getEnvId(), schBusClaActivityVo.getSchBusClaId()));
    }

    /**
     * This method returns a SchBusClaActivityVo with environment option from sch_used (over sch_bus_class) for save environment
     * without change params of table.
     * @param dbTransaction
     * @param envId, id of the environment.
     * @param schName, name of scheduled job.
     * @return  the activity vo filled with information linked to the contract.
     * @throws DAOException
     */
    public SchBusClaActivityVo getFullSchBusClaActivityVo(DBConnection dbTransaction, Integer envId, String schName) throws DAOException{
        // envId is passed in the busClaId position of getSchBusClaActVoByName. Only the first
        // matching row is used.
        SchBusClaActivityVo rc = getSchBusClaActVoByName(dbTransaction, envId, schName);
        if (rc != null)
        loadDetails(dbTransaction, rc);
        return rc;
    }

    /**
     * This method returns a SchBusClaActivityVo with environment option from sch_used (same method as getSchBusClaActivityVoByName) for save environment
     * without change params of table.
     * @param dbTransaction
     * @param envId,
     * @param qryId, id of query.
     * @return  -the activity vo filled with (full) information linked to the contract.(con execute_ok, sch_flag correctly filled)
     * @throws DAOException
     */
    public SchBusClaActivityVo getQryFullSchBusClaActivityVo(DBConnection dbTransaction, Integer envId, Integer qryId) throws DAOException{
        // Looks up a job by a stored parameter "paramQryId" whose value equals qryId as text. For
        // example, qryId 42 is matched against the string "42".
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SchBusClaActivityVo schBusClaActivityVo;
        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, qrySchedulerSql, true);
            statement.setInt(1, envId);
            statement.setString(2, "paramQryId");
            statement.setString(3, qryId.toString());
            resultSet = statement.executeQuery();
            // Used as the fallback result when the query returns no row. The vo from the query
            // row, if one exists, replaces it.
            schBusClaActivityVo = getSchBusClaActivityVo(dbTransaction, qryId, envId);
            if (resultSet.next()){
                schBusClaActivityVo = createSchBusClaActivityVo(dbTransaction, resultSet);
            }
            loadDetails(dbTransaction, schBusClaActivityVo);
            return schBusClaActivityVo;
        }catch(SQLException sqlex){
            throw new DAOException(sqlex, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
    }

    /*
     * Gets a flag indicating if exists a scheduler for the environmnet with thegive name.
     * @param dbTransaction
     * @param envId, id of the environment.
     * @param schName, name of scheduler job
     * @param schAfterSchId, id of the after scheduler job which the searched scheduler depends on
     * @return a boolean indicsting if the scheduler exists
     * @throws DaoException
     */
    public boolean existSchedulerName(DBConnection dbTransaction, Integer envId, String schName, Integer schAfterSchId) throws DAOException{
        // The lookup matches the environment, the name and the after-scheduler id. A null
        // schAfterSchId is bound as 0, so it finds only rows stored with 0. The result is true if
        // at least one row comes back.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, existsSchedulerSql, true);
            statement.setInt(1, envId);
            statement.setString(2, schName);
            if (schAfterSchId != null) {
                statement.setInt(3, schAfterSchId);
            } else {
                statement.setInt(3, 0);
            }
            resultSet = statement.executeQuery();
            if (resultSet.next()){
                return true;
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
        return false;
    }

	/**
     * Gets  scheduler jobs name that execute the business class except for the passed scheduler.
     * @param dbTransaction
     * @param envId, environment Id
     * @param busClaId, id of the business class.
     * @param schBusClaId, id of the scheduler job.
     * @return a list of "environment name - scheduler name" strings
     * @throws DAOException
     */
    public Collection<String> findSchedulersWithBusClassExceptFor(DBConnection dbTransaction, Integer envId, Integer busClaId, Integer schBusClaId) throws DAOException{
        // Binds only envId and schBusClaId, in that order, into the all-environments query. Each
        // entry is formatted as "env_name - sch_name".
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<String> list;

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, schedulersExceptForAllEnvsSql, true);
            statement.setInt(1, envId);
            statement.setInt(2, schBusClaId);
            resultSet = statement.executeQuery();
            list = new ArrayList<String>();
            while (resultSet.next()){
                list.add(resultSet.getString("env_name") + " - " + resultSet.getString("sch_name"));
            }
        }catch(SQLException sqlex){
            // Unlike the other methods, the SQL text is not attached to this exception.
            throw new DAOException(sqlex);
        }finally{
            try{
                statement.close();
            }catch(SQLException sqle){
                throw new DAOException(sqle);
            }
        }

        return list;
    }

    /**
     * Gets  other scheduler jobs that execute on the same business class.
     * @param dbTransaction
     * @param busClaId, id of the business class.
     * @param envId, environment Id
     * @return a list of SchBusClaActivityVo
     * @throws DAOException
     */
    public Collection<SchBusClaActivityVo> getBusClassDependencies(DBConnection dbTransaction, Integer busClaId, Integer envId) throws DAOException{
        // envId and busClaId must be non-null, because setInt unboxes them.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, busClassDependenciesSql, true);
            statement.setInt(1, busClaId);
            statement.setInt(2, envId);
            resultSet = statement.executeQuery();

            // resultSet.next() runs before the counter check, and the counter starts at -1. The
            // list therefore holds at most MAX_DEPENDENCIES_SHOWN + 1 rows; with 10, it holds up
            // to 11.
            int index = -1;
            while (resultSet.next() && index++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }

        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }

        return schVoList;
    }

    /**
     * Gets the scheduler dependent on the current one.
     * @param dbTransaction
     * @param schBusClaId, Id of the scheduler job
     * @param envId, enviromnet Id
     * @return a list of SchBusClaActivityVo
     * @throws DAOException
     */
    public Collection<SchBusClaActivityVo> getSchedulerDependencies(DBConnection dbTransaction, Integer schBusClaId, Integer envId) throws DAOException{
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, schedulerDependenciesSql, true);
            statement.setInt(1, schBusClaId);
            statement.setInt(2, envId);
            resultSet = statement.executeQuery();

            // The same bound applies here: at most MAX_DEPENDENCIES_SHOWN + 1 rows are returned.
            int index = -1;
            while (resultSet.next() && index++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }

        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }

        return schVoList;
    }

    /**
     * Gets all other scheduler jobs of the given environment.
     * @param dbTransaction
     * @param envId, envId used to filter.
     * @param schBusClaId, scheduler id to exclude.
     * @return a list of SchBusClaActivityVo objects.
     * @throws DAOException
     */
    public Collection<SchBusClaActivityVo> getSchedulersException(DBConnection dbTransaction, Integer envId, Integer schBusClaId) throws DAOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try{
            connection = getDBConnection(dbTransaction);

            // A null schBusClaId adds no exclusion and returns every job of the environment. The
            // second placeholder exists only when the clause is appended.
            statement = StatementFactory.getStatement(connection, allSchedulersSql + (schBusClaId != null ? " AND sch_bus_cla_id_auto <> ?" : ""), true);
            statement.setInt(1, envId);
            if (schBusClaId != null)
                statement.setInt(2, schBusClaId);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
        return schVoList;
    }

    /**
     * Please note: in this Vo the environment option is from sch_bus_class and not from "current_environment".
     * This method returns a list of SchBusClaActivityVo which have as busClaId the given one and as schName
     * a string which is contained in the entry.
     *
     * @param dbTransaction
     * @param busClaId the id of the given busClaAutoId.
     * @param schName string which is contained in the name of the scheduled job(s).
     * @return a list of SchBusClaActivityVo with the given business class activity scheduler id.
     * @throws DAOException
     */
    public Collection<SchBusClaActivityVo> getSchBusClaActivityVo(DBConnection dbTransaction, Integer busClaId, String schName) throws DAOException {
        // The name is wrapped as "%name%" for a substring match. For example, "rep" matches "daily
        // report". A null name is bound as SQL NULL, and the query text alone decides what that
        // returns.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try {
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, findByNameSql, true);
            statement.setInt(1, busClaId);
            if (schName != null)
                statement.setString(2, "%" + schName + "%");
            else
                statement.setNull(2, Types.VARCHAR);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }
        } catch (SQLException sqlex) {
            throw new DAOException(sqlex, statement.toString());
        } finally {
            try {
                statement.close();
            } catch (SQLException sqlex) {
                throw new DAOException(sqlex);
            }
        }
        return schVoList;
    }

    /**
     * Please note: in this Vo the environment option is from sch_bus_class and not from "current_environment".
     * This method returns a list of SchBusClaActivityVo which have as busClaId the given one and as schName
     * a string which is contained in the entry.
     *
     * @param dbTransaction
     * @param busClaId the id of the given busClaAutoId.
     * @param schName string which is contained in the name of the scheduled job(s).
     * @return a list of String with name of the scheduled job(s) contained in schBusClaActivityVo.
     *  @throws DAOException
     */
    public Collection<String> findSchedulersName(DBConnection dbTransaction, Integer busClaId, String schName) throws DAOException{
        // Names come back in the order of the query rows. Any failure is rethrown wrapped in a new
        // DAOException.
        Collection<String> list = new ArrayList<String>();
        try{
            Collection<SchBusClaActivityVo> listVo = getSchBusClaActivityVo(dbTransaction, busClaId, schName);
            for (SchBusClaActivityVo schBusClaActivityVo : listVo) {
                list.add(schBusClaActivityVo.getSchName());
            }
        }catch(DAOException dae){
            throw new DAOException(dae);
        }

        return list;
    }

    /**
     * Please note: in this Vo the environment option is from sch_bus_class and not from "current_environment".
     * This method returns a list of SchBusClaActivityVo which have as busClaId the given one and as schName the given value.
     *
     * @param dbTransaction
     * @param busClaId the id of the given busClaAutoId.
     * @param schName string which is contained in the name of the scheduled job(s).
     * @return a schBusClaActivityVo with the given scheduled name.
     * @throws DAOException
     */
    public SchBusClaActivityVo getSchBusClaActVoByName(DBConnection dbTransaction, Integer busClaId, String schName) throws DAOException{
        // The name must match exactly; no wildcards are added. Only the first row is used, and
        // null is returned when there is none.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SchBusClaActivityVo ris = null;
        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, findSchedulerByNameSql, true);
            statement.setInt(1, busClaId);
            if (schName != null)
                statement.setString(2, schName);
            else
                statement.setNull(2, Types.VARCHAR);

            resultSet = statement.executeQuery();

            if (resultSet.next()){
                ris = createSchBusClaActivityVo(dbTransaction, resultSet);
            }

        }catch(SQLException sqlex){
            throw new DAOException(sqlex, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }

        }
        return ris;
    }

    /*
     * Gets all the jobs execued on this business class ordered by name
     * @param dbTransaction
     * @param busClaId, id of the business class.
     * @return a list of SchBusClaActivityVo
     * @throws DAOException
     */
    public Collection<SchBusClaActivityVo> getAllSchBusClaActivity(DBConnection dbTransaction, Integer busClaId) throws DAOException{
        // The query must return a bus_cla_name column, because each vo takes its class name from
        // it.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> list = new ArrayList<SchBusClaActivityVo>();
        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, allSchedulersByIdSql, true);
            statement.setInt(1, busClaId);
            resultSet = statement.executeQuery();
            SchBusClaActivityVo schBusClaActivityVo = null;
            while (resultSet.next()){
                schBusClaActivityVo = createSchBusClaActivityVo(dbTransaction, resultSet);
                schBusClaActivityVo.setClassName(resultSet.getString("bus_cla_name"));
                list.add(schBusClaActivityVo);
            }
            return list;
        }catch(SQLException sqlex){
            throw new DAOException(sqlex, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
    }

    /**
     * Please note: in this method the environment option is from current_environment and not from "sch_bus_class".
     * This method returns a schBusClaActivityVo with environment option from sch_used (over sch_bus_class) for save environment
     * without change params in table.
     * @param dbTransaction
     * @param envId, id of the environment.
     * @param schName, name of scheduled job.
     * @param busClaId, id of the business class.
     * @param busClaName,  name of the business class.
     * @throws DAOException
     * @return a SchBusClaActivityVo
     */
    public SchBusClaActivityVo getFullSchBusClaActivityVo(DBConnection dbTransaction, Integer envId, String schName, Integer busClaId, String busClaName) throws DAOException{
        // Every argument may be null, and nulls are bound as SQL NULL in their own position.
        // Returns null when no row matches; loadDetails then does nothing.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SchBusClaActivityVo schBusClaActivityVo = null;
        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, schedulerVoSql, true);
            if (envId != null)
                statement.setInt(1, envId);
            else
                statement.setNull(1, Types.INTEGER);
            if (schName != null)
                statement.setString(2, schName);
            else
                statement.setNull(2, Types.VARCHAR);
            if (busClaId != null)
                statement.setInt(3, busClaId);
            else
                statement.setNull(3, Types.INTEGER);
            if (busClaName != null)
                statement.setString(4, busClaName);
            else
                statement.setNull(4, Types.VARCHAR);
            resultSet = statement.executeQuery();

            if (resultSet.next()){
                schBusClaActivityVo = createSchBusClaActivityVo(dbTransaction, resultSet);
            }

            loadDetails(dbTransaction, schBusClaActivityVo);
        }catch(SQLException sqlex){
            throw new DAOException(sqlex, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlex){
                throw new DAOException(sqlex);
            }
        }
        return schBusClaActivityVo;
    }

    /**
     * Gets  all scheduler jobs for environment and business class, independently of the runstatus or regstatus.
     * @param dbTransaction
     * @param busClaId, id of the business class.
     * @param envId, is of the environment.
     * @return a list of SchBusClaActivityVo
     * @throws DaoException
     */
    public Collection<SchBusClaActivityVo> getAllSchBusClaActivityByBusClaId(DBConnection dbTransaction, Integer busClaId, Integer envId) throws DAOException {
        // Both ids are unboxed by setInt, so neither may be null.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, allSchedulersByBusClaIdSql, true);
            statement.setInt(1, busClaId);
            statement.setInt(2, envId);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle,statement.toString());
        }finally{
			try{
				statement.close();
			}catch(SQLException sqlex){
				throw new DAOException(sqlex);
			}
		}

        return schVoList;
    }
	
	  /**
     * Gets  all scheduler jobs for the given pool. If the given envId is not null, filter on it too.
     * @param dbTransaction
     * @param busClaId, id used as the first query parameter.
     * @param envId, id of the environment (optional).
     * @return a list of SchBusClaActivityVo
     * @throws DaoException
     */
	public Collection<SchBusClaActivityVo> getPoolDependencies(DBConnection dbTransaction, Integer busClaId, Integer envId) throws DAOException {
        // The appended filter uses the alias b, so poolDependenciesSql must alias the table
        // carrying env_id as b. A null envId returns rows for all environments.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();

        try{
            connection = getDBConnection(dbTransaction);
            statement = StatementFactory.getStatement(connection, poolDependenciesSql + (envId != null ? " AND b.env_id = ? " : ""), true);
            statement.setInt(1, busClaId);
            if (envId != null)
                statement.setInt(2, envId);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
            }
        }catch(SQLException sqle){
            throw new DAOException(sqle, statement.toString());
        }finally{
			try{
				statement.close();
			}catch(SQLException sqlex){
				throw new DAOException(sqlex);
			}
		}

        return schVoList;
    }

	
     /**
     * Gets the number of schedulers defined for the given class
     * @param dbTransaction
     * @param envId the environment to be considered
     * @param busClaId the business class to be considered
     * @param schedulerFilter the filter to be applied
     * @return the number of schedulers defined for this class
     */
    public abstract Integer getPagedListCount(DBConnection dbTransaction, Integer envId, Integer busClaId, SchedulerFilterVo schedulerFilter) throws DAOException;

    /**
     * Gets a subset of schedulers for the given class
     * @param dbTransaction
     * @param envId the environment to be considered
     * @param busClaId the business class to be considered
     * @param schedulerFilter the filter to be applied
     * @return a subset of the schedulers defined for this class
     */
    public abstract Collection<SchBusClaActivityVo> getPagedList(DBConnection dbTransaction, Integer envId, Integer busClaId, SchedulerFilterVo schedulerFilter) throws DAOException;

	/**************************************************************/
	/** Conditional - Synchronization Methods for this entity     */
	/**************************************************************/
	/**
	 * Inserts data to the DB for this entity WITHOUT COMMIT
	 * @param dbConnection
	 * @param vo
	 * @param userCode - the user code stored as the registering user
	 * @return the id of the inserted row, or 0 if nothing was inserted
	 * @exception DAOException
	 */
	public Integer synchronizeDBInsert(DBConnection dbConnection, SchBusClaActivityVo vo, String userCode) throws DAOException{
		// 1: row entity
		if ((vo.getEntitySyncType()==1))
			return insertActivityRow(dbConnection, vo, userCode);
		// Only sync type 1 writes a row. Any other type writes nothing and returns 0.
		return 0;
	}

	/************* Insert *********************/
	private Integer insertActivityRow(DBConnection dbConnection, SchBusClaActivityVo vo, String userCode) throws DAOException {
		// Values are bound in the placeholder order of SQL_CREATE. Adding or moving a column means
		// changing this sequence in step.
		Connection connection = null;
		PreparedStatement statement = null;
		try{
			int i = 1;
			connection = getDBConnection(dbConnection);
			statement = StatementFactory.getStatement(connection, SQL_CREATE, true);
			if (vo.getEnvId()!=null)
				statement.setInt(i++, vo.getEnvId());
			else
				statement.setNull(i++, Types.INTEGER);
			// A fresh id is always drawn and written into the vo, replacing any id it already had.
			// Callers read the new id from the vo or from the return value.
			Integer objectId = ObjectIDGenerator.getObjectId("SchBusClaActivityVo");
			vo.setSchBusClaId(objectId);
			if (vo.getSchBusClaId()!=null)
				statement.setInt(i++, vo.getSchBusClaId());
			else
				statement.setNull(i++, Types.INTEGER);
			statement.setString(i++, vo.getSchName());
			// Dates are bound as Timestamps so the time of day is kept. Absent dates are bound as
			// NULL.
			if (vo.getLastExecution()!=null)
				statement.setTimestamp(i++, new Timestamp(vo.getLastExecution().getTime()));
			else
				statement.setNull(i++, Types.DATE);
			statement.setString(i++, vo.getExecuteOk());
			statement.setString(i++, vo.getPeriodicity());
			if (vo.getFirstExecution()!=null)
				statement.setTimestamp(i++, new Timestamp(vo.getFirstExecution().getTime()));
			else
				statement.setNull(i++, Types.DATE);
			if (vo.getEndExecution()!=null)
				statement.setTimestamp(i++, new Timestamp(vo.getEndExecution().getTime()));
			else
				statement.setNull(i++, Types.DATE);
			if (vo.getBusClaId()!=null)
				statement.setInt(i++, vo.getBusClaId());
			else
				statement.setNull(i++, Types.INTEGER);
			if (vo.getBusClaParBndId()!=null)
				statement.setInt(i++, vo.getBusClaParBndId());
			else
				statement.setNull(i++, Types.INTEGER);
			if (vo.getSchActStatus()!=null)
				statement.setInt(i++, vo.getSchActStatus());
			else
				statement.setNull(i++, Types.INTEGER);
			if (vo.getNextExecution()!=null)
				statement.setTimestamp(i++, new Timestamp(vo.getNextExecution().getTime()));
			else
				statement.setNull(i++, Types.DATE);
			statement.setString(i++, vo.getNodeName());
			statement.setString(i++, vo.getSchFlags());
			if (vo.getSchAfterSchId()!=null)
				statement.setInt(i++, vo.getSchAfterSchId());
			else
				statement.setNull(i++, Types.INTEGER);
			statement.setString(i++, vo.getSchRunStartHour());
			statement.setString(i++, vo.getSchRunEndHour());
			if (vo.getSchBusClaPriority() != null)
				statement.setInt(i++, vo.getSchBusClaPriority());
			else
				statement.setNull(i++, Types.INTEGER);
			if (vo.getSchMaxExecTime() != null)
				statement.setInt(i++, vo.getSchMaxExecTime());
			else
				statement.setNull(i++, Types.INTEGER);
			statement.setString(i++, vo.getSchMaxExecMails());
			// The vo is updated with the user, a reg status of 0 and the current time before the
			// insert runs. These values stay on the vo even if execute fails.
			vo.setRegUser(userCode); // user code
			statement.setString(i++, vo.getRegUser());
			vo.setRegStatus(Integer.valueOf(0));
			statement.setInt(i++, vo.getRegStatus());
			vo.setRegDate(new Date());
			statement.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));

			statement.execute();
			// The log entry is written on the same connection after the row, and only when
			// logActivity is true.
			insertLog(dbConnection, vo, userCode, "I");
			return objectId;
		}catch(SQLException sqlex){
			throw new DAOException(sqlex, statement.toString());
		}finally{
			try{
				statement.close();
			}catch(SQLException sqlex){
				throw new DAOException(sqlex);
			}
		}
	}
	
	/**
	 * Gets  all widget scheduler jobs for environment and business class, for global execution.
	 * @param dbTransaction
	 * @param envId, is of the environment (optional).
	 * @return a list of SchBusClaActivityVo
	 * @throws DaoException
	 */
	public Collection<SchBusClaActivityVo> getWidgetSchedulersForGlobalExecution(DBConnection dbTransaction, Integer envId) throws DAOException{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();
		
		try{
			// get sql
			connection = getDBConnection(dbTransaction);
			// A null envId keeps the query unfiltered across environments. The placeholder exists
			// only when the filter is appended.
			String sql = widgetSchedulersGlobalSql;
			if (envId != null)
                sql += " AND env_id = ? ";

			statement = StatementFactory.getStatement(connection, sql, true);
			if (envId != null)
				statement.setInt(1, envId);
			resultSet = statement.executeQuery();

			while (resultSet.next()){
				schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
			}
		}catch(SQLException sqle){
			throw new DAOException(sqle, statement.toString());
		}finally{
			try{
				statement.close();
			}catch(SQLException sqlex){
				throw new DAOException(sqlex);
			}
		}
	
		return schVoList;
	}
	
	/**
	 * Gets all scheduler jobs of the Environment and Business class that depend of another scheduler with exception of this job itself.
	 * @param dbTransaction
	 * @param envId Environment Id
	 * @param busClaId Business class Id
	 * @return collection of sch_bus_cla_vo
	 * @throws DAOException
	 */
	public Collection<SchBusClaActivityVo> getAllSchsWithAfterSch(DBConnection dbTransaction, Integer envId, Integer busClaId) throws DAOException{
		// The order is envId first, then busClaId. Both are unboxed by setInt, so neither may be
		// null.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Collection<SchBusClaActivityVo> schVoList = new ArrayList<SchBusClaActivityVo>();
		try{
			connection = getDBConnection(dbTransaction);
			statement = StatementFactory.getStatement(connection, allSchsWithAfterSchSql, true);
			statement.setInt(1, envId);
			statement.setInt(2, busClaId);
			resultSet = statement.executeQuery();

			while (resultSet.next()){
				schVoList.add(createSchBusClaActivityVo(dbTransaction, resultSet));
			}
		}catch(SQLException sqle){
			throw new DAOException(sqle, statement.toString());
		}finally{
			try{
				statement.close();
			}catch(SQLException sqlex){
				throw new DAOException(sqlex);
			}
		}
		return schVoList;
	}
	
	
    @Override
    protected void insertLog(DBConnection dbTransaction, SchBusClaActivityVo schBusClaActivityVo, String userCode, String operationType) throws DAOException {
        // When logging is off, no log row is written for any operation routed through here.
        if (!logActivity) return;

        super.insertLog(dbTransaction, schBusClaActivityVo, userCode, operationType);

    }

}
