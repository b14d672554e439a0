/*
 * Runs the DB2 task queries: a filtered count, a paged list, and a per-project listing of tasks
 * with the events gathered from tsk_not_event. Statement text comes from the
 * com.talvalor.dao.TaskDAO bundle. The count and the list add the filter text after AND and always
 * add the tsk_id_auto >= 1000 restriction, so for one filter both cover the same tasks. Each
 * method prepares its own statement on the connection from getDBConnection, closes it in finally,
 * and builds TaskVo or GruDepTasksVo values from the rows.
 */
package com.talvalor.dao;

import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.GruDepTasksVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

/**
 * TaskDAO implementation for DB2.
 */

public class TaskDAO_DB2 extends TaskDAO {
	/**
	 * The single instance, built when the class loads and returned by getInstance.
	 */
	private static final TaskDAO_DB2 db2Instance = new TaskDAO_DB2();

	private static I18N db2Messages = new I18N("com.talvalor.dao.TaskDAO");

	private static String db2PagedListCountSql = db2Messages.getString("SQL_DB2_PAGED_LIST_COUNT");

	private static String db2PagedListHeadSql = db2Messages.getString("SQL_DB2_PAGED_LIST1");
	private static String db2PagedListTailSql = db2Messages.getString("SQL_DB2_PAGED_LIST2");

	/**
	 * The project id is bound as its first parameter, and the text must end so that " and t.env_id
	 * = ?" can be appended.
	 */
	private static String db2TskGruDepsSql = db2Messages.getString("SQL_PGR_GET_TSK_GRU_DEPS");

	private TaskDAO_DB2(){
		super();
	}

    public static TaskDAO getInstance(){
        return db2Instance;
    }

    @Override
    public Integer getPagedListCount(DBConnection conn,Integer firstRow,Integer lastRow,TaskFilterVo filter) throws DAOException{
            int result=0;
            PreparedStatement query = null;
            Integer retValue = null;

            // Uses AND rather than WHERE, so the count statement must already contain a WHERE
            // clause. A filter "x" yields " AND x and tsk_id_auto >= 1000"; an empty filter yields
            // just " and tsk_id_auto >= 1000".
            StringBuffer sqlFilter=new StringBuffer(filter.getSQLFilter());
            if(sqlFilter.length()>0){
             sqlFilter.insert(0, " AND ");
            }
            // Added in every case, so tasks whose tsk_id_auto is below 1000 are never counted.
            sqlFilter.append(" and tsk_id_auto >= 1000");

            String sqlQuery = db2PagedListCountSql + sqlFilter.toString();

            try{
            query= StatementFactory.getStatement(getDBConnection(conn),sqlQuery,true);
            ResultSet rs = query.executeQuery();

                if(rs.next()){
                    result=rs.getInt(1);
                }
                retValue = Integer.valueOf(result);
            }catch(java.sql.SQLException ex){
                // String.valueOf gives "null" instead of throwing when the statement was never
                // created.
                throw new DAOException(ex,String.valueOf(query));
            }finally{
                try{
                    if (query != null) query.close();
                }catch(java.sql.SQLException ex){
                    throw new DAOException(ex);
                }
            }
            return retValue;
    }

    @Override
    public Collection<TaskVo> getPagedList(DBConnection conn,Integer firstRow,Integer lastRow,TaskFilterVo filter) throws DAOException{
            Collection<TaskVo> result=new ArrayList<TaskVo>();
            PreparedStatement query = null;
            TaskVo vo = null;
            String sqlQuery = null;

            StringBuffer sqlFilter=new StringBuffer(filter.getSQLFilter());
            if(sqlFilter.length()>0){
             sqlFilter.insert(0, " AND ");
            }
            // The same restriction as in the count, so the pages stay consistent with the total.
            sqlFilter.append(" and tsk_id_auto >= 1000");

            String sqlOrder = filter.getSQLOrder();
            if (sqlOrder.length() > 0) {
                sqlOrder=" ORDER BY "+sqlOrder;
            }

            sqlQuery = db2PagedListHeadSql + sqlFilter.toString() + " " + sqlOrder + " " + db2PagedListTailSql;

            try{
                query= StatementFactory.getStatement(getDBConnection(conn),sqlQuery,true);

                // Binds the number of rows in the inclusive range, then the rows before it.
                // firstRow 1 and lastRow 25 bind 25 and 0.
                query.setInt(1,lastRow.intValue()-firstRow.intValue()+1);
                query.setInt(2,firstRow.intValue()-1);

                ResultSet rs = query.executeQuery();
                while(rs.next()){
                    result.add(createTaskVo(conn, rs));
                }
            }catch(java.sql.SQLException ex){
                throw new DAOException(ex,String.valueOf(query));
            }finally{
                try{
                    if (query != null) query.close();
                }catch(java.sql.SQLException ex){
                    throw new DAOException(ex);
                }
            }
            return result;
    }

   /* Consecutive rows of the same task are grouped into one entry collecting their events.
    */
    @Override
    public Collection<GruDepTasksVo> getTskDepsWithPool(DBConnection conn, Integer projectId, Integer envId) throws DAOException {
        Collection<GruDepTasksVo> result = null;
        PreparedStatement query = null;
        // With a null envId no environment clause is added and only the project parameter is
        // bound; otherwise the env id fills parameter 2.
        String sqlQuery = db2TskGruDepsSql + ((envId != null) ? " and t.env_id = ?" : "");
        String tskNotEvent = null;
        int tskId;
        String envName;
        String prjName;
        String tskName;
        String tskDesc;
        boolean tskGruReasign;

        try {
            query = StatementFactory.getStatement(getDBConnection(conn), sqlQuery, true);
            query.setInt(1, projectId.intValue());
            if (envId != null) {
                query.setInt(2, envId.intValue());
            }

            ResultSet rs = query.executeQuery();

            // The list is created before any row is read, so the caller gets an empty list, not
            // null, when nothing matches.
            if (result == null)
                result = new ArrayList<GruDepTasksVo>();
            // hasNext tells whether the cursor is on an unread row; the inner loop advances it so
            // that each outer pass starts on the first row of the next task.
            boolean hasNext = rs.next();

            while (hasNext) {
                tskNotEvent = rs.getString("tsk_not_event");
                tskId = rs.getInt("TSK_ID_AUTO");
                prjName = rs.getString("PRJ_NAME");
                envName = rs.getString("ENV_NAME");
                tskName = rs.getString("TSK_NAME");
                tskDesc = rs.getString("TSK_DESC");
                // True whenever the column is non-null, whatever its value.
                tskGruReasign = rs.getString("TSK_GRU_REASIGN") != null ? true : false;
                Collection<String> depEvents = new ArrayList<String>();
                depEvents.add(tskNotEvent);
                hasNext = rs.next();
                // Grouping only works when rows of one task are adjacent. Ids 5, 5, 7 with events
                // a, b, c give two entries, (5, [a, b]) and (7, [c]), while the order 5, 7, 5
                // would give three. Project, environment, name and description are taken from the
                // first row of each group.
                while (hasNext && tskId == rs.getInt("TSK_ID_AUTO")) {
                    depEvents.add(rs.getString("tsk_not_event"));
                    hasNext = rs.next();
                }
                result.add(new GruDepTasksVo(tskId, prjName, envName, tskName, tskDesc, depEvents, tskGruReasign));
            }
        } catch (java.sql.SQLException ex) {
            throw new DAOException(ex, String.valueOf(query));
        } finally {
            try {
                if (query != null) query.close();
            } catch (java.sql.SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return result;
    }

}
