/*
 * Removes process instances and business entity instances of one environment, or only their logs,
 * chosen by names, dates, id ranges and raw SQL filter text, and can also write a database backup
 * with the external pg_dump tool. cleanUpDatabase and cleanUpLogs collect ids in the same way
 * through the find methods. They then add the process instances linked to any collected entity
 * instance, and hand both id lists to the delete methods: processes first, then entities. All SQL
 * text is read once from a resource bundle when the class loads. createBackUp stands apart and
 * only runs the dump command and watches its output file.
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

public class DataBaseCleanUpDAO_Pgr  extends DataBaseCleanUpDAO 
{
    /**
     * Created eagerly at class load; with the private constructor this stays the only instance,
     * and getInstance hands it out typed as the base class.
     */
    private static DataBaseCleanUpDAO_Pgr instance = new DataBaseCleanUpDAO_Pgr();
    /**
     * Must stay declared above the SQL fields: static initializers run in textual order, so if it
     * came later it would still be null when those fields call getString.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.DataBaseCleanUpDAO");

    /**
     * The select queries get text starting with " AND pi.env_id", " AND be.env_id" and similar
     * appended, so each base query must already end in a WHERE clause and use those table aliases.
     */
    private static final String selectProcessInstancesSql = i18n.getString("SQL_GET_PRO_INST");
    private static final String selectEntityInstancesSql = i18n.getString("SQL_GET_ENT_INST");
    /**
     * This one gets " WHERE env_id = ?" appended, so its bundle text must not carry its own WHERE
     * clause.
     */
    private static final String processInstanceSql = i18n.getString("SQL_PRO_INSTANCE");
    
    /**
     * Each delete text is run as a callable statement with exactly one int parameter, the instance
     * id.
     */
    private static final String deleteEntityInstanceSql = i18n.getString("DELETE_ENTITY_INSTANCE_PGR");
    private static final String deleteProcessInstanceSql = i18n.getString("DELETE_PROCESS_INSTANCE_PGR");
    private static final String deleteEntityLogsSql = i18n.getString("DELETE_ENTITY_LOGS_PGR");
    private static final String deleteProcessLogsSql = i18n.getString("DELETE_PROCESS_LOGS_PGR");

    private DataBaseCleanUpDAO_Pgr()
    {
    }
    
    public static DataBaseCleanUpDAO getInstance()
    {
        return instance;
    }

    /**
     * Each criterion set is applied only when none of its values is a skip value: "<NONE>" as the
     * first name or filter, the DateUtil sentinel date, or -1 as a bound. A null value means no
     * restriction on that column. If every process value is null, only the environment filter is
     * added, so every process instance of envId is selected.
     */
    @Override
    public void cleanUpDatabase(DBConnection connection, String[] processNames, Date createDate, Integer processIdMin, Integer processIdMax, String[] processFilters,
        String[] entityNames, Integer entityIdMin, Integer entityIdMax, String[] entityFilters, Boolean includeEntities, Integer envId)
        throws DAOException
    {
    	// Both lists must be ArrayLists, because the delete methods cast them to ArrayList in
    	// order to sort them in place.
    	Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
        Collection<Integer> processInstanceIds = new ArrayList<Integer>();
        
        // An empty array is neither null nor long enough, so it skips the process search. For
        // example processNames {"<NONE>"}, or processIdMin -1, leaves both lists empty at this
        // point.
        if ((( processNames != null && processNames.length > 0 && !"<NONE>".equals(processNames[0])) || processNames == null)
            && ((processFilters != null && processFilters.length > 0 && !"<NONE>".equals(processFilters[0])) || processFilters == null)
            && ((createDate != null && !createDate.equals(DateUtil.stringToDate(1,1,1900))) || createDate == null)
            && ((processIdMin != null && !processIdMin.equals(-1)) || processIdMin == null)
            && ((processIdMax != null && !processIdMax.equals(-1)) || processIdMax == null))
        {
            // includeEntities is unboxed here, so callers must pass a non-null value.
            if (includeEntities)
            {
                // Despite its name this call returns entity instance ids, read from
                // bus_ent_inst_id, of the processes that match the same criteria.
                entityInstanceIds.addAll(findProcessInstanceIdsByEntities(connection, processNames, createDate, processIdMin, processIdMax, processFilters, envId));
            }
            processInstanceIds.addAll(findProcessInstanceIds(connection, processNames, createDate, processIdMin, processIdMax, processFilters, envId));
        }
        
        // These nested checks apply the same skip rules as the process block: null means no
        // restriction, and an empty array, a leading "<NONE>" or a -1 bound skips the entity
        // search.
        if ((entityNames == null) || (( entityNames != null && entityNames.length > 0 && !entityNames[0].equals("<NONE>"))))
        {
            if ((entityFilters == null) || (( entityFilters != null && entityFilters.length > 0 && !entityFilters[0].equals("<NONE>"))))
            {
                if ((entityIdMin == null || (entityIdMin != null  && !entityIdMin.equals(-1))))
                {
                    if ((entityIdMax == null || (entityIdMax != null  && !entityIdMax.equals(-1))))
                    {
                    	// Ids already gathered through matching processes are not added a second
                    	// time. Each contains call scans the list, so the merge takes time that
                    	// grows with the product of both list sizes.
                    	Collection<Integer> eInstIds = findEntityInstanceIds(connection, entityNames, entityIdMin, entityIdMax, entityFilters, envId);
                        for (Integer eInstId : eInstIds)
                        {
                            if (!entityInstanceIds.contains(eInstId))
                            {
                                entityInstanceIds.add(eInstId);
                            }
                        }
                    }
                }
            }
        }
        
        // Every process instance that refers to a collected entity instance is added too. An empty
        // entity list returns an empty result without running a query.
        Collection<Integer> procInstIds = findProcessInstanceIdsByEntityIds(connection, entityInstanceIds, envId);
        
        for (Integer pInstIds : procInstIds)
        { 
            if (!processInstanceIds.contains(pInstIds))
            {
                processInstanceIds.add(pInstIds);
            }
        }
        
        // Process instances are deleted before entity instances. Process rows carry
        // BUS_ENT_INST_ID, so the rows that refer to an entity are gone before that entity is
        // removed.
        deleteProcessInstances(connection, processInstanceIds);
        deleteEntityInstances(connection, entityInstanceIds);
    }
    
    /**
     * Deletes entity instances one at a time, highest id first, running the delete statement once
     * per id. The caller's list is sorted in place as a side effect. An SQLException stops the
     * loop, and ids already deleted are not undone here.
     */
    private void deleteEntityInstances(DBConnection dbConn, Collection<Integer> entityInstanceIds) throws DAOException
    {
        CallableStatement callableStatement = null;
        
        try{
            Connection connection = getDBConnection(dbConn);
            
            // The cast succeeds only for an ArrayList. Sorting and then reversing gives descending
            // order, for example [3, 10, 7] becomes [10, 7, 3].
            Collections.sort((ArrayList<Integer>) entityInstanceIds);
            Collections.reverse((ArrayList<Integer>) entityInstanceIds);
            
            for (Integer intr : entityInstanceIds)
            {
                // A new statement is prepared for each id and closed right after it runs, so only
                // the most recent one is still open when an error occurs.
                callableStatement = StatementFactory.getCallableStatement(connection, deleteEntityInstanceSql, true);
                callableStatement.setInt(1, intr);
                callableStatement.execute();
                callableStatement.close();
            }
            
        }catch (SQLException e) {
            // The statement text is passed along so the exception shows which call failed.
            throw new DAOException(e,callableStatement.toString());
        }finally{
            // This close may hit a statement the loop already closed. Under JDBC, closing an
            // already closed statement has no effect.
            try {
                if(callableStatement != null)
                {
                    callableStatement.close();
                    callableStatement = null;
                }
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Same pattern as deleteEntityInstances, applied to process instance ids: descending order,
     * one callable statement per id, and the caller's list is reordered in place.
     */
    private void deleteProcessInstances(DBConnection dbConn,Collection<Integer> processInstanceIds) throws DAOException
    {
        
        CallableStatement callableStatement = null;
        
        try{
            Connection connection = getDBConnection(dbConn);
            Collections.sort((ArrayList<Integer>) processInstanceIds);
            Collections.reverse((ArrayList<Integer>) processInstanceIds);
            
            for (Integer intr : processInstanceIds)
            {
                callableStatement = StatementFactory.getCallableStatement(connection, deleteProcessInstanceSql, true);
                callableStatement.setInt(1, intr);
                callableStatement.execute();
                callableStatement.close();
            }
        }catch (SQLException e) {
            throw new DAOException(e,callableStatement.toString());
        }finally{
            try {
                if(callableStatement != null)
                {
                    callableStatement.close();
                    callableStatement = null;
                }
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Finds the process instances that refer to any of the given entity instance ids, without
     * duplicates. Only envId is bound as a parameter. The ids are written into an IN list as text,
     * which holds only digits and commas because they are Integers. For ids [4, 9] the filter
     * becomes " WHERE env_id = ?  AND BUS_ENT_INST_ID in (4,9)".
     */
    private Collection<Integer> findProcessInstanceIdsByEntityIds(DBConnection dbConn, Collection<Integer> eInstanceIds, Integer envId) throws DAOException
    {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        String sql = null;
        Collection<Integer> processInstanceIds = new ArrayList<Integer>();
        try
        {
            StringBuffer filterSql = new StringBuffer();
            filterSql.append(" WHERE env_id = ? ");

            // A null or empty collection skips the query, so no "in ()" list is ever built and the
            // result stays empty.
            if (eInstanceIds != null && eInstanceIds.size() > 0)
            {
                String entityIds = "(";
                for (Integer eInstId : eInstanceIds)
                {
                    String eInstanceId = eInstId.toString();
                    // A length of 1 means only "(" has been written so far, so the first id gets
                    // no leading comma.
                    if (entityIds.length() == 1)
                    {
                        entityIds += eInstanceId;
                    }
                    else
                    {
                        entityIds += "," + eInstanceId;
                    }
                }
                entityIds += ")";
                filterSql.append(" AND BUS_ENT_INST_ID in " + entityIds);
                sql = processInstanceSql + filterSql.toString();
                Connection connection = getDBConnection(dbConn);              
                preparedStatement = StatementFactory.getStatement(connection, sql, true);
                preparedStatement.setInt(1,envId);
                resultSet = preparedStatement.executeQuery();
                while (resultSet.next())
                {
                    // getInt returns 0 for an SQL NULL, so such a row would add the id 0.
                    Integer intMyId = resultSet.getInt("pro_inst_id_auto");
                    if (!processInstanceIds.contains(intMyId))
                    {
                        processInstanceIds.add(intMyId);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e,preparedStatement.toString());
        }
        finally
        {
            try
            {
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }

        return processInstanceIds;
    }
        
    /**
     * Builds the process selection query. Parameter 1 is always envId, and the optional date and
     * id range follow from index 2 in the same order their placeholders are appended. With a date
     * and the range 100 to 200, the date binds at 2, the minimum at 3 and the maximum at 4.
     * Without a date, the bounds bind at 2 and 3. Names and filters are written straight into the
     * text and never shift the index.
     */
    private  Collection<Integer> findProcessInstanceIds(DBConnection dbConn, String[] processNames, Date createDate, Integer processIdMin,
            Integer processIdMax, String[] processFilters, Integer envId) throws DAOException
    {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        String sql = null;
        Collection<Integer> processInstanceIds = new ArrayList<Integer>();
        try
        {
            StringBuffer filterSql = new StringBuffer();
            int index = 2;
            filterSql.append(" AND pi.env_id = ? ");
            if (processNames != null)
            {
            	String processNameIn = "(";
                for (int i = 0; i < processNames.length; i++)
                {
                    // quotes are doubled so a name cannot end the SQL literal
                    String processName = processNames[i].toUpperCase().replace("'", "''");
                    // Each name is upper-cased and quoted. For {"Order", "O'Brien"} the list
                    // becomes ('ORDER','O''BRIEN').
                    if (processNameIn.length() == 1)
                    {
                        processNameIn += "'" + processName + "'";
                    }
                    else
                    {
                        processNameIn += ",'" + processName + "'";
                    }
                }
                processNameIn += ")";
                filterSql.append(" AND pro_name in " + processNameIn + " ");
            }
            if (createDate != null)
            {
                filterSql.append(" AND pro_inst_create_date < ? ");
            }
            // The range is added only when both bounds are present and neither is -1. The binding
            // step below repeats this same check, so placeholders and bound values stay in step.
            if (processIdMin != null && processIdMax != null && processIdMin.intValue() != -1 && processIdMax.intValue() != -1)
            {
                filterSql.append(" AND pro_inst_id_auto between ? and ? ");
            }
            if (processFilters != null)
            {
                for (int i = 0; i < processFilters.length; i++)
                {
                    // A "<NONE>" entry is skipped in any position. Every other entry is appended
                    // as raw SQL after an AND, so each must be a complete condition on the query's
                    // columns.
                    if(!"<NONE>".equals(processFilters[i]))
                    	filterSql.append(" AND " + processFilters[i]);
                }
            }
            sql = selectProcessInstancesSql + filterSql.toString();
            Connection connection = getDBConnection(dbConn);              
            preparedStatement = StatementFactory.getStatement(connection, sql, true);
            preparedStatement.setInt(1,envId);
            // The timestamp keeps the full millisecond time of createDate. The condition is
            // strictly before that moment.
            if (createDate != null)
            {
                preparedStatement.setTimestamp(index++, new Timestamp(createDate.getTime()));
            }

            if (processIdMin != null && processIdMax != null && processIdMin.intValue() != -1 && processIdMax.intValue() != -1)
            {
                preparedStatement.setInt(index++, processIdMin);
                preparedStatement.setInt(index++, processIdMax);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                // Repeated ids from joined rows are dropped, so each process instance appears
                // once.
                Integer intMyId = resultSet.getInt("pro_inst_id_auto");
                if (!processInstanceIds.contains(intMyId))
                {
                    processInstanceIds.add(intMyId);
                }
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e,preparedStatement.toString());
        }
        finally
        {
            try
            {
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }

        return processInstanceIds;
    }

    /**
     * Runs the same process selection as findProcessInstanceIds but collects the bus_ent_inst_id
     * column, so the base query must expose it. Here the id range is added whenever both bounds
     * are non-null, and every filter entry is appended. The cleanup methods call it only after
     * ruling out a -1 bound and a leading "<NONE>".
     */
    private Collection<Integer> findProcessInstanceIdsByEntities(DBConnection dbConn, String[] processNames, Date createDate, Integer processIdMin, 
            Integer processIdMax, String[] processFilters, Integer envId) throws DAOException
    {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        String sql = null;
        Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
        
        try
        {
            StringBuffer filterSql = new StringBuffer();
            // Index 1 is taken by envId, so the optional parameters start at 2.
            int index = 2;
            filterSql.append(" AND pi.env_id = ? ");
            if (processNames != null)
            {
	            String modIn = "(";
	            for (int i = 0; i < processNames.length; i++)
	            {
	                // quotes are doubled so a name cannot end the SQL literal
	                String mod = processNames[i].toUpperCase().replace("'", "''");
	                if (modIn.length() == 1)
	                {
	                    modIn += "'" + mod + "'";
	                }
	                else
	                {
	                    modIn += ",'" + mod + "'";
	                }
	            }
	            modIn += ")";
	            filterSql.append(" AND pro_name in " + modIn + " ");
            }
            
            if (createDate != null)
            {
                filterSql.append(" AND pro_inst_create_date < ? ");
            }
            // The placeholder is appended only under the same test used when binding below, so the
            // count of ? marks matches the values set.
            if (processIdMin != null && processIdMax != null)
            {
                filterSql.append(" AND pro_inst_id_auto between ? and ? ");
            }
            
            if (processFilters != null)
            {
                for (int i = 0; i < processFilters.length; i++)
                {
                    filterSql.append(" AND " + processFilters[i]);
                }
            }
            sql = selectProcessInstancesSql + filterSql.toString();
            Connection connection = getDBConnection(dbConn);              
            preparedStatement = StatementFactory.getStatement(connection, sql, true);
            preparedStatement.setInt(1,envId);
            if (createDate != null)
            {
                preparedStatement.setTimestamp(index++, new Timestamp(createDate.getTime()));
            }
            if (processIdMin != null && processIdMax != null)
            {
                preparedStatement.setInt(index++, processIdMin);
                preparedStatement.setInt(index++, processIdMax);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                // One process may yield several entity ids, and one entity may appear under
                // several processes, so the list is de-duplicated.
                Integer intMyId = resultSet.getInt("bus_ent_inst_id");
                if (!entityInstanceIds.contains(intMyId))
                {
                    entityInstanceIds.add(intMyId);
                }
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e,preparedStatement.toString());
        }
        finally
        {
            try
            {
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }

        return entityInstanceIds;
    }

    /**
     * Selects entity instance ids for envId, filtered by upper-cased bus_ent_name literals, an
     * optional bus_ent_inst_id_auto range and raw filter conditions. There is no date criterion,
     * so the range, when present, binds at indexes 2 and 3.
     */
    private Collection<Integer> findEntityInstanceIds(DBConnection dbConn, String[] entityNames, Integer entityInstIdMin, Integer entityInstIdMax,
    		                           String[] entityFilters, Integer envId) throws DAOException
    {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        String sql = null;
        Collection<Integer> entityInstIds = new ArrayList<Integer>();

        try
        {
            StringBuffer filterSql = new StringBuffer();
            int index = 2;
            filterSql.append(" AND be.env_id = ? ");
            if (entityNames != null)
            {
	            String modIn = "(";
	            for (int i = 0; i < entityNames.length; i++)
	            {
	                // quotes are doubled so a name cannot end the SQL literal
	                String mod = entityNames[i].toUpperCase().replace("'", "''");
	                if (modIn.length() == 1)
	                {
	                    modIn += "'" + mod + "'";
	                }
	                else
	                {
	                    modIn += ",'" + mod + "'";
	                }
	            }
	            modIn += ")";
	            filterSql.append(" AND bus_ent_name in " + modIn + " ");
            }

            // The range needs both bounds. With only one bound set, no id restriction is applied
            // at all.
            if ((entityInstIdMin != null) && (entityInstIdMax != null))
            {
                filterSql.append(" AND bus_ent_inst_id_auto between ? and ? ");
            }
            if (entityFilters != null)
            {
                for (int i = 0; i < entityFilters.length; i++)
                {
                    // Every filter entry, "<NONE>" included, is appended as raw SQL. The caller
                    // skips this method when the first entry is "<NONE>".
                    filterSql.append(" AND " + entityFilters[i]);
                }
            }
            sql = selectEntityInstancesSql + filterSql.toString();
            Connection connection = getDBConnection(dbConn);              
            preparedStatement = StatementFactory.getStatement(connection, sql, true);
            preparedStatement.setInt(1,envId);

            if (entityInstIdMin != null && entityInstIdMax != null)
            {
                preparedStatement.setInt(index++, entityInstIdMin);
                preparedStatement.setInt(index++, entityInstIdMax);
            }

            resultSet = preparedStatement.executeQuery();
            while (resultSet.next())
            {
                Integer intMyId = resultSet.getInt("bus_ent_inst_id_auto");
                if (!entityInstIds.contains(intMyId))
                {
                    entityInstIds.add(intMyId);
                }
            }
        }
        catch (SQLException e)
        {
            throw new DAOException(e,preparedStatement.toString());
        }
        finally
        {
            try
            {
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            }
        }
        return entityInstIds;
    }
    
    /**
     * Writes a dump of databaseName to fileName by running pg_dump, and reports success only if
     * the process exits with 0 and the file then exists with a size that has stopped changing. For
     * example, lengths read as 500 and then 500 again finish after two five-second waits. A file
     * still empty at the first check counts as finished at once, because length starts at 0.
     */
    @Override
    public boolean createBackUp(DBConnection connection, String hostName, String userName, String userPwd, String portNumber, String fileName, String databaseName) throws DAOException, IOException, InterruptedException 
    {
         Runtime runtime = Runtime.getRuntime();
         // Any old file is removed first, so a file left by an earlier run cannot pass the checks
         // below.
         File file = new File(fileName);
         if (file.exists()) 
         {
             file.delete();
         }
         // The file name is wrapped in double quotes. -F c selects the custom archive format, -b
         // includes large objects and -v makes the tool report progress on standard error.
         Process process = runtime.exec("pg_dump.exe -i -h " + hostName + " -p " + portNumber + " -U " + userName + " -F c -b -v -f " + "\"" + fileName + "\"" + " " + databaseName);
         // the dump's messages are read to their end, so that a full pipe does not stop it, and the dump is waited for:
         // a dump that fails gives no backup
         process.getErrorStream().transferTo(OutputStream.nullOutputStream());
         if (process.waitFor() != 0) 
         {
             return false;
         }

         // the backup file must then exist, and its size stop changing
         boolean finished = false;
         long length = 0;
         // The loop ends only when two reads five seconds apart return the same length, or returns
         // false as soon as the file is gone.
         while (!finished) 
         {
             Thread.sleep(5000);
             if (!file.exists()) 
             {
                 return false;
             }
             if (length == file.length()) 
             {
                 finished = true;
             } else 
             {
                 length = file.length();
             }
         }
         return true;
     }
	
	
    /**
     * Selects ids with exactly the same rules and steps as cleanUpDatabase, written as nested ifs
     * instead of one condition. It then runs the log delete statements instead of the instance
     * deletes, so the instances themselves are kept.
     */
    @Override
    public void cleanUpLogs(DBConnection connection, String[] processNames, Date createDate, Integer processIdMin, Integer processIdMax, String[] processFilters,
            String[] entityNames, Integer entityIdMin, Integer entityIdMax, String[] entityFilters, Boolean includeEntities, Integer envId)
            throws DAOException
    {
    	Collection<Integer> entityInstanceIds = new ArrayList<Integer>();
        Collection<Integer> processInstanceIds = new ArrayList<Integer>();
        
        if (( processNames != null && processNames.length > 0 && !processNames[0].equals("<NONE>")) || processNames == null)
        {
            if ((processFilters != null && processFilters.length > 0 && !processFilters[0].equals("<NONE>")) || processFilters == null)
            {
                if ((createDate != null && !createDate.equals(DateUtil.stringToDate(1,1,1900))) || createDate == null)
                {
                    if ((processIdMin != null && !processIdMin.equals(-1)) || processIdMin == null)
                    {
                        if ((processIdMax != null && !processIdMax.equals(-1)) || processIdMax == null)
                        {
                            if (includeEntities)
                            {
                                entityInstanceIds.addAll(findProcessInstanceIdsByEntities(connection, processNames, createDate, processIdMin, processIdMax, processFilters, envId));
                            }
                            processInstanceIds.addAll(findProcessInstanceIds(connection, processNames, createDate, processIdMin, processIdMax, processFilters, envId));
                        }
                    }
                }
            }
        }
        
        if ((entityNames == null) || (( entityNames != null && entityNames.length > 0 && !entityNames[0].equals("<NONE>"))))
        {
            if ((entityFilters == null) || (( entityFilters != null && entityFilters.length > 0 && !entityFilters[0].equals("<NONE>"))))
            {
                if ((entityIdMin == null || (entityIdMin != null  && !entityIdMin.equals(-1))))
                {
                    if ((entityIdMax == null || (entityIdMax != null  && !entityIdMax.equals(-1))))
                    {
                    	Collection<Integer> eInstIds = findEntityInstanceIds(connection, entityNames, entityIdMin, entityIdMax, entityFilters, envId);
                        for (Integer eInstId : eInstIds)
                        {
                            if (!entityInstanceIds.contains(eInstId))
                            {
                                entityInstanceIds.add(eInstId);
                            }
                        }
                    }
                }
            }
        }
        
        // Processes linked to the chosen entities are added here too, so their logs are removed
        // along with the entity logs.
        Collection<Integer> procInstIds = findProcessInstanceIdsByEntityIds(connection, entityInstanceIds, envId);
        
        for (Integer pInstIds : procInstIds)
        { 
            if (!processInstanceIds.contains(pInstIds))
            {
                processInstanceIds.add(pInstIds);
            }
        }
        
        // Process logs are deleted before entity logs, in the same order as the instance cleanup.
        deleteProcessLogs(connection, processInstanceIds);
        deleteEntityLogs(connection, entityInstanceIds);
    }

    /**
     * Runs the entity log delete once per id, highest id first. The caller's list is sorted in
     * place. The first failure stops the loop, and logs already removed stay removed.
     */
    private void deleteEntityLogs(DBConnection dbConn, Collection<Integer> entityInstanceIds) throws DAOException
    {
        CallableStatement callableStatement = null;
        
        try{
            Connection connection = getDBConnection(dbConn);
            
            Collections.sort((ArrayList<Integer>) entityInstanceIds);
            Collections.reverse((ArrayList<Integer>) entityInstanceIds);
            
            for (Integer intr : entityInstanceIds)
            {
                callableStatement = StatementFactory.getCallableStatement(connection, deleteEntityLogsSql, true);
                callableStatement.setInt(1, intr);
                callableStatement.execute();
                callableStatement.close();
            }
            
        }catch (SQLException e) {
            throw new DAOException(e,callableStatement.toString());
        }finally{
            try {
                if(callableStatement != null)
                {
                    callableStatement.close();
                    callableStatement = null;
                }
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Runs the process log delete once per process instance id, in descending order, with the same
     * statement handling as the other delete methods.
     */
    private void deleteProcessLogs(DBConnection dbConn, Collection<Integer> processInstanceIds) throws DAOException
    {
        CallableStatement callableStatement = null;
        
        try{
            Connection connection = getDBConnection(dbConn);
            Collections.sort((ArrayList<Integer>) processInstanceIds);
            Collections.reverse((ArrayList<Integer>) processInstanceIds);
            
            for (Integer intr : processInstanceIds)
            {
                callableStatement = StatementFactory.getCallableStatement(connection, deleteProcessLogsSql, true);
                callableStatement.setInt(1, intr);
                callableStatement.execute();
                callableStatement.close();
            }
        }catch (SQLException e) {
            throw new DAOException(e,callableStatement.toString());
        }finally{
            try {
                if(callableStatement != null)
                {
                    callableStatement.close();
                    callableStatement = null;
                }
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
