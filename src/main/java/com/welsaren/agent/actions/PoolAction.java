/*
 * Lets an administrator reset connection pools and run test queries through them. getActions lists
 * two fixed actions (InitPoolApia, ApiaExecSQL), then a reset and a SQL test for every named pool
 * DBConnViewer reports other than DOGMA_MANAGER, with each pool name Base64-encoded inside the
 * action id. executeAction decodes the id back to the pool name and finds its manager in
 * managersMap. It then either removes and shuts the manager down, or borrows a connection and
 * hands it to runSelectQuery, which accepts only select statements and returns timing, column
 * names and up to 99 rows.
 */
package com.welsaren.agent.actions;

import com.welsaren.agent.vo.ActionData;
import com.welsaren.agent.vo.ActionResult;
import com.welsaren.agent.vo.ActionResultData;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbConnectionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnViewer;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.DBManagerDBCP;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.Base64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PoolAction extends DBAdmin implements IAction {

    public PoolAction() {
    }

    @Override
    public ArrayList getActions() {
        ActionData action;
        ArrayList list = new ArrayList();

        action = new ActionData();
        action.setActionId("InitPoolApia");
        action.setActionName("Init Apia Pool");
        action.setActionDesc("This action resets the Apia Pool");
        list.add(action);

        action = new ActionData();
        action.setActionId("ApiaExecSQL");
        action.setActionName("Test SQL for Apia pool");
        action.setActionDesc("Execute a SQL sentence with the pool");
        action.setUsesParameter(true);
        action.setActionParName("SQL Sentence to execute");
        list.add(action);

        // getPoolInfos never returns null, so the loop needs no guard; pools with a null name are
        // skipped.
        Collection pools = getPoolInfos();
        for (Iterator it = pools.iterator(); it.hasNext();) {
            DBConnViewer.PoolInfo element = (DBConnViewer.PoolInfo) it.next();
            if (element.name != null && !element.name.equals("DOGMA_MANAGER")) {
                ActionData initAction = new ActionData();
                // The id is the Base64 of the name's bytes in the platform default charset.
                // executeAction reverses this with new String(Base64.decode(...)), so both sides
                // must keep the same encoding.
                initAction.setActionId(Base64.encodeBytes(element.name.getBytes()));
                // The connection-name table is loaded lazily, on the first pool that needs a
                // display name.
                if (Parameters.dbConnectionsNames == null) {
                    Parameters.loadDbConnectionsNames();
                }
                String dbConnName = Parameters.getDbConnName(element.name);
                initAction.setActionName("Init " + dbConnName + " Pool");
                initAction.setActionDesc("This action resets " + dbConnName + " pool");
                list.add(initAction);

                ActionData execAction = new ActionData();
                // The ExecSQL prefix stays as plain text outside the Base64 part, so executeAction
                // can tell a test id from a reset id with startsWith before decoding the rest.
                execAction.setActionId("ExecSQL" + Base64.encodeBytes(element.name.getBytes()));
                execAction.setActionName("Test SQL for pool " + dbConnName);
                execAction.setActionDesc("Execute a SQL sentence with the pool");
                list.add(execAction);
            }
        }
        return list;
    }

    /**
     * Copies the viewer's pool list into a new collection, turning a null result into an empty
     * one.
     */
    private Collection getPoolInfos() {
        Collection infos = new DBConnViewer().getAllPoolInfo();
        Collection pools = new ArrayList();
        if (infos != null) {
            Iterator it = infos.iterator();
            while (it.hasNext()) {
                DBConnViewer.PoolInfo element = (DBConnViewer.PoolInfo) it.next();
                pools.add(element);
            }
        }
        return pools;
    }

    @Override
    public ActionResult executeAction(String actionId, String data) {
        ActionResult result = new ActionResult();
        ActionResultData actionData = new ActionResultData();

        // For a per-pool reset id, this decoded text is the pool name used as the managersMap key
        // below; the other branches replace it or ignore it.
        String realActionId = new String(Base64.decode(actionId));
        if ("ApiaExecSQL".equals(actionId)) {
            DBConnection con = null;
            try {
                con = DBManagerUtil.getApiaConnection();
                // The pooled DBConnection is unwrapped to a java.sql.Connection for JDBC use, and
                // the finally closes it through DBManagerUtil whether or not the query ran.
                ArrayList lista = runSelectQuery((new ConnectionGetter()).getDBConnection2(con), data);
                result.setData(lista);
            } catch (DogmaException ue) {
            } finally {
                DBManagerUtil.close(con);
            }
        } else {
            if (actionId.startsWith("ExecSQL")) {//Id original Base64
                realActionId = new String(Base64.decode(actionId.substring("ExecSQL".length())));
                DBConnection con = null;
                DBConnection dbCon = null;
                try {
                    // This connection is used only to read the stored settings of the target pool;
                    // the query itself runs on dbCon.
                    con = DBManagerUtil.getApiaConnection();
                    // A missing name, or a manager of another type, fails the instanceof check, so
                    // nothing runs and no data is set on the result.
                    Object element = managersMap.get(realActionId);
                    if (element instanceof DBManagerDBCP) {
                        try {
                            // The pool name is split on the middle dot, and its second and third
                            // parts are parsed as integers for the lookup, e.g. "X·2·5" gives 2
                            // and 5. A name with fewer parts or non-numeric parts throws and is
                            // handled by the catch below with status "Error".
                            String[] parts = realActionId.split("·");
                            DbConnectionDAO dbConnectionDAO = DbConnectionDAO.getInstance();
                            DbConnectionVo dbConnectionVo = dbConnectionDAO.getDbConnectionVo(con, Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
                            // User, password and connection string from the stored record are
                            // passed to the DBCP manager to obtain a connection to this pool.
                            dbCon = ((DBManagerDBCP) element).getConnection(dbConnectionVo.getDbConUser(), dbConnectionVo.getDbConPassword(), dbConnectionVo.getDbConString());
                            ArrayList lista = runSelectQuery((new ConnectionGetter()).getDBConnection2(dbCon), data);
                            result.setData(lista);
                        } catch (Exception ex2) {
                            actionData.setKey("Result");
                            actionData.setValue("Error initializating pool: " + ex2.getMessage());
                            result.setResultStatus("Error");
                        }
                    }
                } catch (DogmaException ue) {
                } finally {
                    // Both connections are released here, and either may still be null if an
                    // earlier step failed.
                    DBManagerUtil.close(con, dbCon);
                }
            } else {
                if ("InitPoolApia".equals(actionId)) {
                    // The fixed reset id maps to the DOGMA_MANAGER entry, the one pool that
                    // getActions leaves out of its per-pool list.
                    realActionId = "DOGMA_MANAGER";
                }
                // The manager is removed from the map before shutdown, so it is gone from
                // managersMap even when shutdown throws. When no DBManagerDBCP is found, the list
                // still gets actionData, on which no key or value was set.
                Object element = managersMap.remove(realActionId);
                if (element instanceof DBManagerDBCP) {
                    try {
                        ((DBManagerDBCP) element).shutdown();
                        actionData.setKey("Result");
                        actionData.setValue("Initialization Done.");
                        result.setResultStatus("ok");
                    } catch (Exception ex2) {
                        actionData.setKey("Result");
                        actionData.setValue("Error initializating pool: " + ex2.getMessage());
                        result.setResultStatus("Error");
                    }
                }
                ArrayList list = new ArrayList();
                list.add(actionData);
                result.setData(list);
            }
        }
        return result;
    }

    /**
     * Subclasses ConnectionDAO only to expose its static getDBConnection as an instance method
     * this action can call.
     */
    protected class ConnectionGetter extends ConnectionDAO {

        public Connection getDBConnection2(DBConnection con) {
            return ConnectionDAO.getDBConnection(con);
        }
    }

    /**
     * Returns the rows in order: a timing row with only a key, then a Columns row holding the
     * column names, then one row per record keyed "Row: n" holding the column values in column
     * order.
     */
    private ArrayList runSelectQuery(Connection con, String sqlComplete) {
        ArrayList list = new ArrayList();

        try {
            // The check is made on the lower-cased text, so "SELECT * FROM t" passes, but leading
            // spaces or a newline right after select do not. A null sentence throws
            // NullPointerException, which this method does not catch.
            if (sqlComplete.toLowerCase().startsWith("select ")) {

                // The timing covers preparing and executing the statement, not reading the rows.
                long start = System.currentTimeMillis();
                PreparedStatement statement = StatementFactory.getStatement(con, sqlComplete, false);
                ResultSet resultset = statement.executeQuery();
                long end = System.currentTimeMillis();

                ActionResultData dat = new ActionResultData();
                dat.setKey("Sentences executed in " + (end - start) + " milliseconds.");
                list.add(dat);

                int line = 1;
                ResultSetMetaData meta = resultset.getMetaData();
                ArrayList column_names = new ArrayList();
                for (int i = 0; i < meta.getColumnCount(); i++) {
                    column_names.add(meta.getColumnName(i + 1));
                }
                dat = new ActionResultData();
                dat.setKey("Columns");
                dat.setValue(column_names);
                list.add(dat);
                // line starts at 1 and the loop stops before 100, so at most 99 rows come back,
                // Row: 1 to Row: 99. The line test comes first, so no extra row is fetched once
                // the limit is hit.
                while (line < 100 && resultset.next()) {
                    ArrayList row_values = new ArrayList();
                    for (int i = 0; i < meta.getColumnCount(); i++) {
                        row_values.add(resultset.getObject(i + 1));
                    }
                    dat = new ActionResultData();
                    dat.setKey("Row: " + line++);
                    dat.setValue(row_values);
                    list.add(dat);
                }
            } else {
                ActionResultData dat = new ActionResultData();
                dat.setKey("Only select sentences are accepted");
                dat.setValue("");
                list.add(dat);
            }
        } catch (SQLException e) {
            ActionResultData dat = new ActionResultData();
            dat.setKey("Error executing SQL Sentence");
            dat.setValue(e.getMessage());
            list.add(dat);
        }
        return list;
    }
}
