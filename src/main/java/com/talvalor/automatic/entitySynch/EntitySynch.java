/*
 * Writes the current entity's attribute values into a table on a named connection as an insert,
 * update or delete. When opId is blank, the operation is chosen by probing the table for a row
 * with the same key. executeClass reads column and attribute lists that pair up by position, gets
 * the table's key columns from JDBC metadata, and asks a build method for the SQL text. Each build
 * method fills a map from attribute name to zero-based placeholder index, and bindParameters uses
 * that map to copy the entity's values into the statement before it runs and is committed.
 */
package com.talvalor.automatic.entitySynch;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntitySynch extends ApiaAbstractClass {

    public EntitySynch() {
    }

    @Override
    protected void executeClass() throws BusClassException {
        String connName = getParameter("connName").getValueAsString();
        String tableName = getParameter("tableName").getValueAsString();
        String colNames = getParameter("colNames").getValueAsString();
        String attNames = getParameter("attNames").getValueAsString();
        String opId = getParameter("opId").getValueAsString();


        //strip spaces in column and attribute names
        colNames = StringUtil.replace(colNames, " ", "");
        attNames = StringUtil.replace(attNames, " ", "");

        // Position i pairs column colNamesArr[i] with attribute attNamesArr[i], so both lists must
        // have the same length and order; for example "ID, NAME" with "A_ID, A_NAME" pairs ID with
        // A_ID and NAME with A_NAME.
        String[] colNamesArr = colNames.split(",");
        String[] attNamesArr = attNames.split(",");

        Connection cn = getDBConnection(connName);
        // Stays empty for an insert with a known opId, since only the probe, update and delete
        // read the key columns.
        Collection pkColumns = new ArrayList();

        String sql = "";
        Entity ent = null;

        if (opId == null || opId.equals("") || "U".equalsIgnoreCase(opId) || "D".equalsIgnoreCase(opId)) { //if Update or Delete OR don't know the OP ID, get PK columns

            pkColumns = getPrimaryKeyColumns(cn, tableName);

        }

        if (opId == null || opId.equals("")) { //if don't know the OP ID determine if it's an Insert or Update

            try {
                HashMap selectMap = new HashMap();
                // Without key columns the probe has no WHERE clause, which is why the result check
                // below also tests for keys.
                sql = buildSelectSql(tableName, colNamesArr, attNamesArr, selectMap, pkColumns);
                PreparedStatement selectStmt = StatementFactory.getStatement(cn, sql, true);

                ent = getCurrentEntity();

                bindParameters(selectStmt, selectMap, ent);

                ResultSet rs = selectStmt.executeQuery();

                // A matching row means the record already exists. When the table reports no key
                // columns there is nothing to match a row by, so the result is I.
                if (!pkColumns.isEmpty() && rs.next()) {
                    opId = "U";
                } else {
                    opId = "I";
                }

                rs.close();
                selectStmt.close();

            } catch (SQLException e) {
                throw new BusClassException(e);
            }
        }//end if blank OP ID

        //now do the actual insert/update/delete

        HashMap parameterMap = new HashMap();
        sql = "";

        if ("I".equals(opId)) {
            sql = buildInsertSql(tableName, colNamesArr, attNamesArr, parameterMap);
        }
        else if ("U".equals(opId)) {
            sql = buildUpdateSql(tableName, colNamesArr, attNamesArr, parameterMap, pkColumns);
        }
        else if ("D".equals(opId)) {
            if (pkColumns.isEmpty()) {
                // Without a key, buildDeleteSql would produce a DELETE with no WHERE clause, so
                // the delete is refused before any SQL is built.
                throw new BusClassException(new SQLException("No primary key columns found for table " + tableName));
            }
            sql = buildDeleteSql(tableName, colNamesArr, attNamesArr, parameterMap, pkColumns);
        }

        try {
            PreparedStatement pstmt = StatementFactory.getStatement(cn, sql.toString(), true);

            bindParameters(pstmt, parameterMap, getCurrentEntity());

            pstmt.execute();
            // The write is committed explicitly before the connection from getDBConnection is
            // closed.
            cn.commit();
            pstmt.close();
            cn.close();
        }
        catch (SQLException e) {
            throw new BusClassException(e);
        }
    }//end executeClass()

    /**
     * Each map entry holds an attribute name and a zero-based position, so the JDBC index is that
     * position plus one; every entry carries its own index, so HashMap iteration order does not
     * matter. The attribute's type letter picks the setter: S binds a String, N unboxes a Double
     * or binds SQL NULL, and D converts a java.util.Date to a java.sql.Date or binds null.
     */
    private void bindParameters(PreparedStatement pstmt, HashMap<String, Integer> parameterMap, Entity ent)
            throws BusClassException {
        try {
            for (Iterator iterator = parameterMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry thisMapEntry = (Map.Entry) iterator.next();
                String attType = ent.getAttribute((String) thisMapEntry.getKey()).getType();
                int stmtParamNum = ((Integer) (thisMapEntry.getValue())).intValue() + 1;
                if ("S".equalsIgnoreCase(attType)) {
                    pstmt.setString(stmtParamNum, (String) ent.getAttribute((String) thisMapEntry.getKey()).getValue());
                }
                else if ("N".equalsIgnoreCase(attType)) {
                    if (ent.getAttribute((String) thisMapEntry.getKey()).getValue() != null) {
                        pstmt.setDouble(stmtParamNum, ((Double) ent.getAttribute((String) thisMapEntry.getKey()).getValue()).doubleValue());
                    } else {
                        pstmt.setNull(stmtParamNum, java.sql.Types.DOUBLE);
                    }
                }
                else if ("D".equalsIgnoreCase(attType)) {
                    if (ent.getAttribute((String) thisMapEntry.getKey()).getValue() != null) {
                        long ms = ((Date) ent.getAttribute((String) thisMapEntry.getKey()).getValue()).getTime();
                        pstmt.setDate(stmtParamNum, new java.sql.Date(ms));
                    } else {
                        pstmt.setDate(stmtParamNum, null);
                    }
                }
            }
        }
        catch (SQLException e) {
            throw new BusClassException(e);
        }

    }//end bindParameters();

    /**
     * Lists every table of type TABLE in any catalog and schema. For each name that equals
     * tableName ignoring case, it reads the key columns using the driver's own spelling of the
     * name. Key names are upper-cased, and keys of same-named tables in several schemas are all
     * appended. An unknown table gives an empty collection, not an error.
     */
    private Collection<String> getPrimaryKeyColumns(Connection cn, String tableName)
            throws BusClassException {
        Collection<String> pkColumns = new ArrayList<String>();
        try {
            DatabaseMetaData meta = cn.getMetaData();
            String[] types = null;
            ResultSet resultSet = meta.getTables(null, null, null,
                    types = new String[]{"TABLE"});
            while (resultSet.next()) {
                String tn = resultSet.getString("TABLE_NAME");
                if (tn.equalsIgnoreCase(tableName)) {

                    ResultSet rs = meta.getPrimaryKeys(null, null, tn);

                    while (rs.next()) {
                        pkColumns.add(rs.getString("COLUMN_NAME").toUpperCase());
                    }
                }
            }
        }
        catch (SQLException e) {
            throw new BusClassException(e);
        }
        return pkColumns;
    }//end getPrimaryKeyColumns

    /**
     * Ignores case because the key names are upper-cased while colNames keeps the caller's
     * spelling.
     */
    private boolean containsColumn(Collection<String> pkColumns, String column) {
        for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
            String pkColumn = iterator.next();
            if (column.equalsIgnoreCase(pkColumn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces SELECT * FROM table WHERE k1 = ? AND k2 = ? in key order and stores the n-th key's
     * paired attribute at index n. Every key column must appear in colNames; if it is listed
     * twice, the later pairing wins.
     */
    private String buildSelectSql(String tableName, String[] colNamesArr, String[] attNamesArr, HashMap<String, Integer> selectMap, Collection<String> pkColumns) {
        StringBuffer selectSql = new StringBuffer();
        int parameterNum = 0;
        selectSql.append("SELECT * FROM " + tableName + " ");

        if (pkColumns != null && pkColumns.size() > 0) {
            selectSql.append(" WHERE ");
            int whereCount = 0;
            for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (whereCount++ != 0) {
                    selectSql.append(" AND ");
                }
                selectSql.append(key + " = ?");
                String attName = null;
                for (int i = 0; i < colNamesArr.length; i++) {
                    if (colNamesArr[i].equalsIgnoreCase(key)) {
                        attName = attNamesArr[i];
                    }
                }
                selectMap.put(attName, parameterNum++);
            }
        }
        return selectSql.toString();
    }

    /**
     * For columns ID,NAME this gives INSERT INTO T (ID,NAME) values (?,?) with attribute i at
     * index i; an attribute listed twice keeps only its last index.
     */
    private String buildInsertSql(String tableName, String[] colNamesArr, String[] attNamesArr,
                                  HashMap<String, Integer> parameterMap) {
        StringBuffer insertSql = new StringBuffer();
        insertSql.append("INSERT INTO " + tableName + " (");
        for (int i = 0; i < colNamesArr.length; i++) {
            if (i != 0) {
                insertSql.append(",");
            }
            insertSql.append(colNamesArr[i]);
            parameterMap.put(attNamesArr[i], Integer.valueOf(i));
        }
        insertSql.append(") values (");
        for (int i = 0; i < colNamesArr.length; i++) {
            if (i != 0) {
                insertSql.append(",");
            }
            insertSql.append("?");
        }
        insertSql.append(")");

        return insertSql.toString();
    }

    /**
     * SET lists every non-key column, numbered from zero, and WHERE numbers the key columns after
     * them. For example, with columns ID,NAME,AGE, attributes A_ID,A_NAME,A_AGE and key ID, the
     * result is UPDATE T set NAME= ? ,AGE= ?  WHERE ID = ? with A_NAME at 0, A_AGE at 1 and A_ID
     * at 2.
     */
    private String buildUpdateSql(String tableName, String[] colNamesArr, String[] attNamesArr,
                                  HashMap<String, Integer> parameterMap, Collection<String> pkColumns) {
        StringBuffer updateSql = new StringBuffer();
        int parameterNum = 0;
        updateSql.append("UPDATE " + tableName + " set ");
        int count = 0;
        for (int i = 0; i < colNamesArr.length; i++) {

            if (!containsColumn(pkColumns, colNamesArr[i])) {
                if (count != 0) {
                    updateSql.append(",");
                }
                updateSql.append(colNamesArr[i] + "= ? ");
                parameterMap.put(attNamesArr[i], Integer.valueOf(count));
                // parameterNum ends equal to the number of SET columns, which is where the WHERE
                // placeholders start.
                parameterNum = count;
                count++;
                parameterNum++;
            }
        }//end of set columns
        if (pkColumns != null && pkColumns.size() > 0) {
            updateSql.append(" WHERE ");
            int whereCount = 0;
            for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (whereCount++ != 0) {
                    updateSql.append(" AND ");
                }
                updateSql.append(key + " = ?");
                String attName = null;
                for (int i = 0; i < colNamesArr.length; i++) {
                    if (colNamesArr[i].equalsIgnoreCase(key)) {
                        attName = attNamesArr[i];
                    }
                }
                parameterMap.put(attName, parameterNum++);
            }
        }

        return updateSql.toString();
    }

    /**
     * Uses the same key-only WHERE as the probe; executeClass has already rejected this path when
     * there are no key columns.
     */
    private String buildDeleteSql(String tableName, String[] colNamesArr, String[] attNamesArr, HashMap<String, Integer> parameterMap, Collection<String> pkColumns) {
        StringBuffer deleteSql = new StringBuffer();
        int parameterNum = 0;
        deleteSql.append("DELETE FROM " + tableName + "  ");

        if (pkColumns != null && pkColumns.size() > 0) {
            deleteSql.append(" WHERE ");
            int whereCount = 0;
            for (Iterator<String> iterator = pkColumns.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (whereCount++ != 0) {
                    deleteSql.append(" AND ");
                }
                deleteSql.append(key + " = ?");
                String attName = null;
                for (int i = 0; i < colNamesArr.length; i++) {
                    if (colNamesArr[i].equalsIgnoreCase(key)) {
                        attName = attNamesArr[i];
                    }
                }
                parameterMap.put(attName, parameterNum++);
            }
        }
        return deleteSql.toString();
    }

}//EOC
