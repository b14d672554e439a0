/*
 * Finds process and entity instances in one environment that match caller filters, then removes
 * either the instances themselves or only their logs. cleanUpDatabase and cleanUpLogs share one
 * flow. Each gathers entity ids (optionally those tied to matched processes, plus those matched by
 * entity filters), then adds every process instance linked to those entities, and finally runs one
 * callable delete per id, processes before entities. Query text comes from a resource bundle; each
 * finder appends WHERE or AND conditions to it and binds parameters in the order it appended them.
 * createBackUp runs an external dump command and waits for its output file to settle.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Singleton subclass: the constructor is private and the single static instance is reached only
 * through getInstance.
 */
public class DataBaseCleanUpDAO_DB2 extends DataBaseCleanUpDAO {
    private static DataBaseCleanUpDAO_DB2 instance = new DataBaseCleanUpDAO_DB2();

    /**
     * Every SQL string below is read once, at class load, from this bundle by key, so changing a
     * query means changing the bundle entry rather than this class.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DataBaseCleanUpDAO");

    /**
     * Base query shared by findProcessInstanceIds and findEntityInstanceIdsForProcesses. Both
     * append clauses that start with AND, so its text must already end in a condition that AND can
     * follow. It must also return both the pro_inst_id_auto and bus_ent_inst_id columns, since
     * those are read from its rows.
     */
    private final static String sqlGetProcessInstances = i18n.getString("SQL_GET_PRO_INST");

    /**
     * Base entity query; findEntityInstanceIdsByFilter appends AND clauses to it and reads
     * bus_ent_inst_id_auto, so the same ending rule holds.
     */
    private final static String sqlGetEntityInstances = i18n.getString("SQL_GET_ENT_INST");
    /**
     * Base query for findProcessInstanceIdsByEntities, which appends its own WHERE, so unlike the
     * other two it must end before any condition.
     */
    private final static String sqlProcessInstance = i18n.getString("SQL_PRO_INSTANCE");

    /**
     * Callable statements used by the delete helpers, each bound with a single instance id as
     * parameter 1.
     */
    private final static String sqlDeleteEntityInstancePgr = i18n.getString("DELETE_ENTITY_INSTANCE_PGR");
    private final static String sqlDeleteProcessInstancePgr = i18n.getString("DELETE_PROCESS_INSTANCE_PGR");

    /**
     * Used by deleteEntityLogs and deleteProcessLogs, each bound with a single instance id as
     * parameter 1, like the delete calls above.
     */
    private final static String sqlDeleteEntityLogsPgr = i18n.getString("DELETE_ENTITY_LOGS_PGR");
    private final static String sqlDeleteProcessLogsPgr = i18n.getString("DELETE_PROCESS_LOGS_PGR");

    private DataBaseCleanUpDAO_DB2() {
    }


    /**
     * Returns the one shared instance created at class load; the class has no instance fields, so
     * calls share no per-call state through it.
     */
    public static DataBaseCleanUpDAO getInstance() {
        return instance;
    }

    /**
     * Ids are collected in ArrayLists and must stay ArrayLists, because the delete helpers cast
     * them to ArrayList to sort them. A filter marks "skip" with "<NONE>" as its first array
     * element, -1 for an id bound, or 1 January 1900 for the date; null means no restriction.
     * deleteBusinessEntities is unboxed, so it must not be null when the process section runs.
     */
    @Override
    public void cleanUpDatabase(DBConnection conn, String[] processNames, Date createdDate, Integer fromId, Integer toId, String[] proPropertyFilters,
                                String[] entityNames, Integer fromEntId, Integer toEntId, String[] entPropertyFilters, Boolean deleteBusinessEntities,
                                Integer envId) throws DAOException {
        Collection<Integer> entityInstanceIds = new ArrayList();
        Collection<Integer> processInstanceIds = new ArrayList();
        // The process section runs only when each of the five process filters is null or holds a
        // real value. One sentinel, such as processNames {"<NONE>"} or fromId -1, skips the whole
        // section, and so does an empty array, since its length must be above zero. With all five
        // null, only the environment condition applies.
        if (((processNames != null && processNames.length > 0 && !"<NONE>".equals(processNames[0])) || processNames == null)
                && ((proPropertyFilters != null && proPropertyFilters.length > 0 && !"<NONE>".equals(proPropertyFilters[0])) || proPropertyFilters == null)
                && ((createdDate != null && !createdDate.equals(DateUtil.stringToDate(1, 1, 1900))) || createdDate == null)
                && ((fromId != null && !fromId.equals(-1)) || fromId == null) && ((toId != null && !toId.equals(-1)) || toId == null)) {
            // If we do cleanup for process instances we can also delete entity instances for processes
            if (deleteBusinessEntities) {
                // Entity ids are taken from the same process filters, so those entities are
                // deleted along with the processes later.
                entityInstanceIds.addAll(findEntityInstanceIdsForProcesses(conn, processNames, createdDate, fromId, toId, proPropertyFilters,
                                                                           envId));
            }
            // No duplicate check is needed here: the list starts empty and the finder returns each
            // id once.
            processInstanceIds.addAll(findProcessInstanceIds(conn, processNames, createdDate, fromId, toId, proPropertyFilters, envId));
        }

        // The entity section uses the same sentinel rules for names, property filters and id
        // bounds; there is no date filter on this side.
        if ((entityNames == null || entityNames.length > 0 && !(entityNames[0].equals("<NONE>")))
                && (entPropertyFilters == null || entPropertyFilters.length > 0 && !(entPropertyFilters[0].equals("<NONE>")))
                && (fromEntId == null || fromEntId != null && !fromEntId.equals(-1))
                && (toEntId == null || toEntId != null && !toEntId.equals(-1))) {
            Collection<Integer> instanceIdsByFilter =
                findEntityInstanceIdsByFilter(conn, entityNames, fromEntId, toEntId, entPropertyFilters, envId);
            // The merge keeps each id once, so an entity matched both through its process and by
            // filter is deleted a single time.
            for (Integer instanceId : instanceIdsByFilter) {
                if (!entityInstanceIds.contains(instanceId)) {
                    entityInstanceIds.add(instanceId);
                }
            }
        }
        // This runs even when both sections above were skipped; with an empty entity list the
        // finder issues no query and adds nothing. Example: if entities 7 and 9 link to process 3,
        // then 3 joins the process list unless it is already there.
        Collection<Integer> processIdsByEntity = findProcessInstanceIdsByEntities(conn, entityInstanceIds, envId);
        for (Integer instanceId : processIdsByEntity) {
            if (!processInstanceIds.contains(instanceId)) {
                processInstanceIds.add(instanceId);
            }
        }
        // Processes are deleted first, then entities; each helper sorts its list in place before
        // calling.
        deleteProcessInstances(conn, processInstanceIds);
        deleteEntityInstances(conn, entityInstanceIds);
    }


    /**
     * Calls the entity delete procedure once per id, highest id first, preparing and closing a
     * fresh statement on each pass. Because of the cast, instances must be an ArrayList, and the
     * caller's list is left reordered. Example: ids [4, 12, 7] are processed as 12, 7, 4.
     */
    private void deleteEntityInstances(DBConnection conn, Collection<Integer> instances) throws DAOException {
        CallableStatement cs = null;
        try {
            Connection dbConn = DataBaseCleanUpDAO.getDBConnection(conn);
            Collections.sort((ArrayList)instances);
            Collections.reverse((ArrayList)instances);
            for (Integer instanceId : instances) {
                cs = StatementFactory.getCallableStatement(dbConn, sqlDeleteEntityInstancePgr, true);
                cs.setInt(1, instanceId);

                cs.execute();
                cs.close();
            }
        } catch (SQLException sqle) {
            // The message carries the text of the last prepared statement, which is the call that
            // failed.
            throw new DAOException(sqle, cs.toString());
        } finally {
            // The loop already closes each statement; this close covers the path where execute
            // throws and the in-loop close is skipped. Closing a JDBC statement that is already
            // closed has no effect.
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Process counterpart of deleteEntityInstances: one procedure call per id in descending order,
     * with the caller's list sorted in place.
     */
    private void deleteProcessInstances(DBConnection conn, Collection<Integer> instances) throws DAOException {
        CallableStatement cs = null;
        try {
            Connection dbConn = DataBaseCleanUpDAO.getDBConnection(conn);
            Collections.sort((ArrayList)instances);
            Collections.reverse((ArrayList)instances);
            for (Integer processId : instances) {

                cs = StatementFactory.getCallableStatement(dbConn, sqlDeleteProcessInstancePgr, true);
                cs.setInt(1, processId);

                cs.execute();
                cs.close();
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, cs.toString());
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns the distinct process instance ids in the environment whose rows link to any of the
     * given entity ids. A null or empty entity list yields an empty list without touching the
     * database.
     */
    private Collection<Integer> findProcessInstanceIdsByEntities(DBConnection conn, Collection<Integer> entityInstanceIds,
                                                                 Integer envId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<Integer> instanceIds = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();
            // environment id
            sb.append(" WHERE env_id = ? ");

            //instance id filters
            if (entityInstanceIds != null && entityInstanceIds.size() > 0) {
                // Builds a literal list from integer ids, so [5, 8, 13] becomes "(5,8,13)".
                // Checking for a length of 1, that is only "(", identifies the first id, so no
                // leading comma is written.
                String collectionString = "(";
                for (Integer ids : entityInstanceIds) {
                    String instanceIdAsString = ids.toString();
                    if (collectionString.length() == 1) {
                        collectionString = collectionString + instanceIdAsString;
                    } else {
                        collectionString = collectionString + "," + instanceIdAsString;
                    }
                }
                collectionString = collectionString + ")";
                sb.append(" AND BUS_ENT_INST_ID in " + collectionString);

                String query = sqlProcessInstance + sb.toString();
                ps = StatementFactory.getStatement(DataBaseCleanUpDAO.getDBConnection(conn), query, true);
                // envId is the only bound parameter, since the ids are written into the query text
                // above.
                ps.setInt(1, envId);

                rs = ps.executeQuery();

                while (rs.next()) {
                    Integer instanceId = rs.getInt("pro_inst_id_auto");
                    if (!instanceIds.contains(instanceId)) {
                        instanceIds.add(instanceId);
                    }
                }
            }

            return (ArrayList<Integer>)instanceIds;
        } catch (SQLException sqle) {
            // ps is still null when the failure happens before the statement is prepared, hence
            // "n/a".
            throw new DAOException(sqle, ps != null ? ps.toString() : "n/a");
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns the distinct pro_inst_id_auto values from the base process query, narrowed by
     * environment, upper-cased process names, a created-before date, an inclusive id range and raw
     * SQL property conditions. Clauses are appended in the same order that their parameters are
     * bound further down, and the two halves must keep matching.
     */
    private Collection<Integer> findProcessInstanceIds(DBConnection conn, String[] processNames, Date createdDate, Integer fromId,
                                                       Integer toId, String[] proPropertyFilters, Integer envId) throws DAOException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<Integer> instanceIds = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();
            // environment id
            sb.append(" AND pi.env_id = ? ");
            // name filters
            if (processNames != null) {
                String collectionString = "(";
                for (int i = 0; i < processNames.length; i++) {
                    String name = processNames[i];
                    if (collectionString.length() == 1) {
                        // Names are upper-cased and single quotes are doubled so each name sits
                        // inside a SQL string literal; for example {"order", "x'y"} becomes
                        // ('ORDER','X''Y').
                        collectionString = collectionString + "'" + name.toUpperCase().replace("'", "''") + "'";
                    } else {
                        collectionString = collectionString + ",'" + name.toUpperCase().replace("'", "''") + "'";
                    }
                }
                collectionString = collectionString + ")";
                sb.append(" AND pro_name in " + collectionString + " ");
            }

            // date filter
            if (createdDate != null) {
                // The comparison is strict, so an instance created exactly at createdDate is not
                // matched.
                sb.append(" AND pro_inst_create_date < ? ");
            }

            // The range is added only when both bounds are set and neither is -1. BETWEEN is
            // inclusive, so 10 and 20 match ids 10 through 20. This test is repeated when binding,
            // and the two must agree or the parameters shift.
            if (fromId != null && toId != null && fromId != -1 && toId != -1) {
                sb.append(" AND pro_inst_id_auto between ? and ? ");
            }


            // pro properties filters
            if (proPropertyFilters != null) {
                for (int i = 0; i < proPropertyFilters.length; i++) {
                    // Each filter is appended as a complete SQL condition with no bound
                    // parameters; a "<NONE>" entry is dropped wherever it appears in the array.
                    if (!("<NONE>".equals(proPropertyFilters[i]))) {
                        sb.append(" AND " + proPropertyFilters[i]);
                    }
                }
            }


            String query = sqlGetProcessInstances + sb.toString();
            ps = StatementFactory.getStatement(DataBaseCleanUpDAO.getDBConnection(conn), query, true);

            // Parameters bind in the order they were appended: envId first, then the date when
            // present, then the bounds. Example: with a date and a range, 1 is env, 2 is date, 3
            // is from and 4 is to; without a date, the bounds move to 2 and 3.
            int currentParamIndex = 1;
            // environment id
            ps.setInt(currentParamIndex++, envId);

            // Date

            if (createdDate != null) {
                ps.setTimestamp(currentParamIndex, new Timestamp(createdDate.getTime()));
                currentParamIndex++;
            }

            if (fromId != null && toId != null && fromId != -1 && toId != -1) {
                ps.setInt(currentParamIndex, fromId);
                currentParamIndex++;
                ps.setInt(currentParamIndex, toId);
                currentParamIndex++;
            }

            rs = ps.executeQuery();

            // contains keeps the first occurrence of each id and drops repeats, preserving the
            // order of the query results.
            while (rs.next()) {
                Integer instanceId = rs.getInt("pro_inst_id_auto");
                if (!instanceIds.contains(instanceId)) {
                    instanceIds.add(instanceId);
                }
            }

            return (ArrayList<Integer>)instanceIds;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps != null ? ps.toString() : "n/a");
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Runs the same base query and filters as findProcessInstanceIds but reads bus_ent_inst_id,
     * giving the entities linked to matching processes. Unlike that method, it keeps "<NONE>"
     * property entries and adds the id range whenever both bounds are non-null, even when a bound
     * is -1. cleanUpDatabase and cleanUpLogs call it only after their first-element and -1 checks
     * pass.
     */
    private Collection<Integer> findEntityInstanceIdsForProcesses(DBConnection conn, String[] processNames, Date createdDate,
                                                                  Integer fromId, Integer toId, String[] proPropertyFilters,
                                                                  Integer envId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<Integer> instanceIds = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();
            // environment id
            sb.append(" AND pi.env_id = ? ");
            // name filters
            if (processNames != null) {
                String collectionString = "(";
                for (int i = 0; i < processNames.length; i++) {
                    String name = processNames[i];
                    if (collectionString.length() == 1) {
                        collectionString = collectionString + "'" + name.toUpperCase().replace("'", "''") + "'";
                    } else {
                        collectionString = collectionString + ",'" + name.toUpperCase().replace("'", "''") + "'";
                    }
                }
                collectionString = collectionString + ")";
                sb.append(" AND pro_name in " + collectionString + " ");
            }

            // date filter
            if (createdDate != null) {
                sb.append(" AND pro_inst_create_date < ? ");
            }

            // This condition and the binding one below must stay identical, or parameter indexes
            // fall out of step with the placeholders.
            if (fromId != null && toId != null) {
                sb.append(" AND pro_inst_id_auto between ? and ? ");
            }


            // pro properties filters
            if (proPropertyFilters != null) {
                for (int i = 0; i < proPropertyFilters.length; i++) {
                    sb.append(" AND " + proPropertyFilters[i]);
                }
            }


            // The base query and clause order are the same as in findProcessInstanceIds, so the
            // same parameter numbering applies.
            String query = sqlGetProcessInstances + sb.toString();
            ps = StatementFactory.getStatement(DataBaseCleanUpDAO.getDBConnection(conn), query, true);

            int currentParamIndex = 1;
            // environment id
            ps.setInt(currentParamIndex++, envId);

            // Date

            if (createdDate != null) {
                ps.setTimestamp(currentParamIndex, new Timestamp(createdDate.getTime()));
                currentParamIndex++;
            }

            if (fromId != null && toId != null) {
                ps.setInt(currentParamIndex, fromId);
                currentParamIndex++;
                ps.setInt(currentParamIndex, toId);
                currentParamIndex++;
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                Integer instanceId = rs.getInt("bus_ent_inst_id");
                if (!instanceIds.contains(instanceId)) {
                    instanceIds.add(instanceId);
                }
            }

            return (ArrayList<Integer>)instanceIds;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps != null ? ps.toString() : "n/a");
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Returns the distinct bus_ent_inst_id_auto values from the base entity query, narrowed by
     * environment, upper-cased entity names, an inclusive id range and raw property conditions.
     * With no date filter, the only parameters are envId and the two bounds.
     */
    private Collection<Integer> findEntityInstanceIdsByFilter(DBConnection conn, String[] entityNames, Integer fromEntId,
                                                              Integer toEntId, String[] entPropertyFilters, Integer envId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<Integer> instanceIds = new ArrayList();
        try {
            StringBuffer sb = new StringBuffer();

            // The be alias must be defined in the base entity query for this condition to resolve.
            sb.append(" AND be.env_id = ? ");

            // name filters 
            if (entityNames != null) {
                String collectionString = "(";
                for (int i = 0; i < entityNames.length; i++) {
                    String name = entityNames[i];
                    if (collectionString.length() == 1) {
                        collectionString = collectionString + "'" + name.toUpperCase().replace("'", "''") + "'";
                    } else {
                        collectionString = collectionString + ",'" + name.toUpperCase().replace("'", "''") + "'";
                    }
                }
                collectionString = collectionString + ")";
                sb.append(" AND bus_ent_name in " + collectionString + " ");
            }

            // Both bounds must be non-null; a single bound adds no range at all, so fromEntId 100
            // with toEntId null leaves ids unrestricted.
            if (fromEntId != null && toEntId != null) {
                sb.append(" AND bus_ent_inst_id_auto between ? and ? ");
            }

            // ent properties filters
            if (entPropertyFilters != null) {
                for (int i = 0; i < entPropertyFilters.length; i++) {
                    sb.append(" AND " + entPropertyFilters[i]);
                }
            }


            String query = sqlGetEntityInstances + sb.toString();
            ps = StatementFactory.getStatement(DataBaseCleanUpDAO.getDBConnection(conn), query, true);

            int currentParamIndex = 1;
            // environment id
            ps.setInt(currentParamIndex++, envId);


            // The bounds take indexes 2 and 3, directly after envId.
            if (fromEntId != null && toEntId != null) {
                ps.setInt(currentParamIndex, fromEntId);
                currentParamIndex++;
                ps.setInt(currentParamIndex, toEntId);
                currentParamIndex++;
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                Integer instanceId = rs.getInt("bus_ent_inst_id_auto");
                if (!instanceIds.contains(instanceId)) {
                    instanceIds.add(instanceId);
                }
            }

            return (ArrayList<Integer>)instanceIds;
        } catch (SQLException sqle) {
            throw new DAOException(sqle, ps != null ? ps.toString() : "n/a");
        } finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

    }

    /**
     * Deletes any file already at path, runs the dump command with the given host, port, user and
     * database, and waits for it. Returns true only once the command exits with status 0 and the
     * file at path exists and has stopped growing.
     */
    @Override
    public boolean createBackUp(DBConnection conn, String host, String user, String pass, String port, String path, String database) throws DAOException, IOException, InterruptedException {
        Runtime rt = Runtime.getRuntime();
        File f = new File(path);
        boolean isDone = false;
        long temp = 0;

        if (f.exists()) {
            f.delete();
        }
        // Runtime.exec splits this one string on whitespace into the command and its arguments, so
        // host, port, user and database must not contain spaces.
        Process pr = rt.exec("pg_dump.exe -i -h " + host + " -p " + port + " -U " + user + " -F c -b -v -f \"" + path + "\" " + database);
        // the dump's messages are read to their end, so that a full pipe does not stop it, and the dump is waited for:
        // a dump that fails gives no backup
        pr.getErrorStream().transferTo(OutputStream.nullOutputStream());
        // Any nonzero exit status returns false without checking the file.
        if (pr.waitFor() != 0) {
            return false;
        }
        // wait until the dump file stops growing
        while (isDone == false) {
            // Polls every 5 seconds and stops when two successive checks see the same length.
            // Example: sizes 1000, 2000, 2000 finish on the third check, after about 15 seconds.
            // Because temp starts at 0, a file that is empty at the first check finishes at once,
            // and a file that vanishes between checks returns false.
            Thread.sleep(5000);
            if (!(f.exists())) {
                return false;
            } else if (temp == f.length()) {
                isDone = true;
            } else {
                temp = f.length();
            }
        }

        return true;
    }

    /**
     * Gathers ids the same way as cleanUpDatabase, with the same sentinels, gates and merge of
     * entity-linked processes, and differs only in its last two calls, which run the log
     * procedures. deleteBusinessEntities still decides whether the entities of matched processes
     * join the list whose logs are removed.
     */
    @Override
    public void cleanUpLogs(DBConnection conn, String[] processNames, Date createdDate, Integer fromId, Integer toId,
                            String[] proPropertyFilters, String[] entityNames, Integer fromEntId, Integer toEntId,
                            String[] entPropertyFilters, Boolean deleteBusinessEntities, Integer envId) throws DAOException {
        Collection<Integer> entityInstanceIds = new ArrayList();
        Collection<Integer> processInstanceIds = new ArrayList();
        // We can't cleanup all process instance
        if ((processNames == null || processNames.length > 0 && !(processNames[0].equals("<NONE>")))
                && (proPropertyFilters == null || proPropertyFilters.length > 0 && !(proPropertyFilters[0].equals("<NONE>")))
                && (createdDate == null || createdDate != null && !createdDate.equals(DateUtil.stringToDate(1, 1, 1900)))
                && (fromId == null || fromId != null && !fromId.equals(-1)) && (toId == null || toId != null && !toId.equals(-1))) {
            // If we do cleanup for process instances we can also delete entity instances for processes
            if (deleteBusinessEntities) {
                entityInstanceIds.addAll(findEntityInstanceIdsForProcesses(conn, processNames, createdDate, fromId, toId, proPropertyFilters,
                                                                           envId));
            }
            processInstanceIds.addAll(findProcessInstanceIds(conn, processNames, createdDate, fromId, toId, proPropertyFilters, envId));
        }

        if ((entityNames == null || entityNames.length > 0 && !(entityNames[0].equals("<NONE>")))
                && (entPropertyFilters == null || entPropertyFilters.length > 0 && !(entPropertyFilters[0].equals("<NONE>")))
                && (fromEntId == null || fromEntId != null && !fromEntId.equals(-1))
                && (toEntId == null || toEntId != null && !toEntId.equals(-1))) {
            Collection<Integer> instanceIdsByFilter =
                findEntityInstanceIdsByFilter(conn, entityNames, fromEntId, toEntId, entPropertyFilters, envId);
            for (Integer instanceId : instanceIdsByFilter) {
                if (!entityInstanceIds.contains(instanceId)) {
                    entityInstanceIds.add(instanceId);
                }
            }
        }
        // Processes linked to the collected entities are added here, so their logs are removed
        // along with those of the entities.
        Collection<Integer> processIdsByEntity = findProcessInstanceIdsByEntities(conn, entityInstanceIds, envId);
        for (Integer instanceId : processIdsByEntity) {
            if (!processInstanceIds.contains(instanceId)) {
                processInstanceIds.add(instanceId);
            }
        }
        // Process logs are removed first, then entity logs; each list is sorted into descending
        // order in place.
        deleteProcessLogs(conn, processInstanceIds);
        deleteEntityLogs(conn, entityInstanceIds);
    }


    /**
     * One call of the entity log procedure per id, highest id first, with the same statement
     * handling as deleteEntityInstances.
     */
    private void deleteEntityLogs(DBConnection conn, Collection<Integer> instances) throws DAOException {
        CallableStatement cs = null;
        try {
            Connection dbConn = DataBaseCleanUpDAO.getDBConnection(conn);
            Collections.sort((ArrayList)instances);
            Collections.reverse((ArrayList)instances);
            for (Integer instanceId : instances) {
                cs = StatementFactory.getCallableStatement(dbConn, sqlDeleteEntityLogsPgr, true);
                cs.setInt(1, instanceId);

                cs.execute();

                cs.close();
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, cs.toString());
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Process counterpart of deleteEntityLogs: the caller's list is sorted into descending order
     * in place, then the procedure is called once per id.
     */
    private void deleteProcessLogs(DBConnection conn, Collection<Integer> instances) throws DAOException {
        CallableStatement cs = null;
        try {
            Connection dbConn = DataBaseCleanUpDAO.getDBConnection(conn);
            Collections.sort((ArrayList)instances);
            Collections.reverse((ArrayList)instances);
            for (Integer processId : instances) {

                cs = StatementFactory.getCallableStatement(dbConn, sqlDeleteProcessLogsPgr, true);
                cs.setInt(1, processId);

                cs.execute();
                cs.close();
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, cs.toString());
        } finally {
            try {
                if (cs != null)
                    cs.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
    }


}
