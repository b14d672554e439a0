/*
 * Stores and reads schema records in a MySQL database through prepared statements whose SQL text
 * is loaded once, by key, from the com.talvalor.dao.SchemaDAO message bundle. A schema row carries
 * an id, name, description, DB connection id, environment id, flag type and the user and time of
 * its last registration. synchronizeDB routes a SchemaVo by its sync-type code to an insert, save,
 * update, compare-then-update, delete or user-stamped update, then resets the code to 0. Finders
 * share createSchemaVo to map result rows into SchemaVo objects. Table utilities use
 * quoteIdentifier to count rows in any named table and to replace NULLs in it with fixed
 * placeholder values.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Singleton DAO: the only instance is created when the class loads, and every public entry point
 * is reached through getInstance.
 */
public class SchemaDAO_MySql extends SchemaDAO {
    /**
     * Eager singleton returned by getInstance; the private constructor stops any other instance
     * being made.
     */
    private static SchemaDAO_MySql instance = new SchemaDAO_MySql();

    /**
     * Bundle holding the SQL text for every statement below; each static field reads its key once
     * at class initialisation.
     */
    private static I18N messages150 = new I18N("com.talvalor.dao.SchemaDAO");

    /**
     * Row count for the paged list; getPagedListCount appends the caller's filter directly after
     * this text.
     */
    private static String pagedListCountSql = messages150
            .getString("SQL_MYSQL_PAGED_LIST_COUNT");
    /**
     * getPagedList places the filter and ORDER BY between this prefix and the suffix below, and
     * the suffix carries the two paging parameters.
     */
    private static String pagedListPrefixSql = messages150
            .getString("SQL_MYSQL_PAGED_LIST1");
    private static String pagedListSuffixSql = messages150
            .getString("SQL_MYSQL_PAGED_LIST2");

    private static String getSchemaByNameSql2 = messages150
            .getString("SQL_MYSQL_GET_SCHEMA_BY_NAME");
    private static String selectAllSql2 = messages150
            .getString("SQL_MYSQL_SELECT_ALL");
    private static String selectAllWithEnvSql2 = messages150
            .getString("SQL_MYSQL_SELECT_ALL_WITH_ENV");
    private static String existSchemaSql2 = messages150
            .getString("SQL_MYSQL_EXIST_SCHEMA");
    private static String getSchemaByCubeIdSql2 = messages150
            .getString("SQL_MYSQL_GET_SCHEMA_BY_CUBE_ID");
    private static String getAutoEnvSchemaSql = messages150
            .getString("SQL_MYSQL_GET_SCHEMA_BY_PARAMS");
    private static String dbConnDependenciesSql = messages150
            .getString("SQL_MYSQL_GET_DB_CONN_DEPS");

    private static String insertSql = messages150
            .getString("SQL_MYSQL_CREATE");

    private static String findByPrimaryKeySql = messages150
            .getString("SQL_MYSQL_FINDBYPRIMARYKEY");

    private static String updateSql = messages150
            .getString("SQL_MYSQL_UPDATE");

    private static String removeSql = messages150
            .getString("SQL_MYSQL_REMOVE");

    /**
     * Reads the same key as updateSql, so sync type 6 and sync type 3 run identical statement
     * text. They differ only in whether the user and date are also written back into the SchemaVo.
     */
    private static String updateWithUserSql = messages150
            .getString("SQL_MYSQL_UPDATE");

    /**
     * Query bound with the id and all five value columns; updateSchemaIfChanged treats any
     * returned row as "already stored unchanged".
     */
    private static String updateCmpSql = messages150
            .getString("SQL_MYSQL_UPDATE_CMP");

    /**
     * Insert into the log table, used only by insertLog and only when logging is enabled.
     */
    private static String createLogSql = messages150
            .getString("SQL_MYSQL_CREATE_LOG");

    private SchemaDAO_MySql() {
    }

    /**
     * Returns the eager singleton, typed as the abstract SchemaDAO so callers stay
     * database-neutral.
     */
    public static SchemaDAO getInstance() {
        return instance;
    }

    /**
     * Turns a possibly dotted name into a backtick-quoted MySQL identifier. For example,
     * "sales.order" becomes `sales`.`order` and "my`tab" becomes `my``tab`. The result can be
     * concatenated into SQL text where a parameter marker is not allowed.
     */
    private static String quoteIdentifier(String name) {
        // The -1 limit keeps empty segments, so "a..b" yields three parts and produces `a`.``.`b`
        // instead of silently dropping the empty piece.
        String[] parts = name.split("\\.", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            // Each part is trimmed, then any backtick inside it is doubled, so a name cannot close
            // the quoted identifier early.
            sb.append('`').append(parts[i].trim().replace("`", "``")).append('`');
        }
        return sb.toString();
    }

    /**
     * Applies one pending change to the database according to vo.getEntitySyncType(). Codes 1 to 6
     * select a single private operation, and any other code performs nothing. The code is reset to
     * 0 in every case that returns normally, so a repeated call does not redo the work. If the
     * chosen operation throws, the reset is skipped and the code stays set.
     */
    @Override
    public void synchronizeDB(DBConnection cnEsq, SchemaVo vo,
                              String usuario) throws DAOException {
        // Codes 1–4 and 5–6 sit in two separate chains, but since the code is read from one field,
        // at most one operation runs per call.
        if (vo.getEntitySyncType() == 1) {
            insertSchema2(cnEsq, vo, usuario);
        } else if (vo.getEntitySyncType() == 2) {
            saveSchema2(cnEsq, vo, usuario);
        } else if (vo.getEntitySyncType() == 3) {
            updateSchema2(cnEsq, vo, usuario);
        } else if (vo.getEntitySyncType() == 4) {
            updateSchemaIfChanged(cnEsq, vo, usuario);
        }

        if (vo.getEntitySyncType() == 5) {
            deleteSchema2(cnEsq, vo, usuario);
        } else if (vo.getEntitySyncType() == 6) {
            updateSchemaWithUser(cnEsq, vo, usuario);
        }
        // Only reached when the selected operation returned without a DAOException.
        vo.setEntitySyncType(0);
    }

    /**
     * Inserts vo as a new row under a freshly generated id, overwriting whatever id vo held. It
     * also stamps usuario and the current time into vo, so after the call the caller's object
     * matches the stored row.
     */
    private void insertSchema2(DBConnection cnEsq, SchemaVo vo, String usuario)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    insertSql, true);

            //write to DB
            vo.setSchemaId(ObjectIDGenerator
                    .getBIObjectId("SchemasVo"));
            // The generator result is checked for null; a null id is bound as SQL NULL instead of
            // causing an unboxing failure.
            if (vo.getSchemaId() != null) {
                stmt.setInt(1, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.setString(2, vo.getSchemaName());
            stmt.setString(3, vo.getSchemaDesc());
            if (vo.getDbConId() != null) {
                stmt.setInt(4, vo.getDbConId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(5, vo.getEnvId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            stmt.setString(6, vo.getFlagType());
            // The caller's object is updated before binding, so the value written and the value
            // left in vo are the same.
            vo.setRegUser(usuario);
            stmt.setString(7, vo.getRegUser());
            // The Date kept in vo and the Timestamp bound to the statement come from the same
            // millisecond value.
            vo.setRegDate(new Date(System.currentTimeMillis()));
            stmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
            stmt.execute();
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Upsert by id. If no row exists, vo is inserted, and insertSchema2 assigns it a new generated
     * id rather than keeping the one looked up. If a row exists but isSame reports a difference,
     * the row is updated. If it is the same, nothing is written.
     */
    private void saveSchema2(DBConnection cnEsq, SchemaVo vo, String usuario)
            throws DAOException {
        SchemaVo bdVo = getSchemaVo(cnEsq, vo.getSchemaId());
        if (bdVo == null) {
            insertSchema2(cnEsq, vo, usuario);
        } else if (!bdVo.isSame(vo)) {
            updateSchema2(cnEsq, vo, usuario);
        }

    }

    /**
     * Appends a history row holding vo's current column values plus usuario, the current time and
     * free-text details. Unlike insertSchema2, it leaves vo's own user and date fields untouched.
     */
    @Override
    protected void insertLog(DBConnection cnEsq, SchemaVo vo, String usuario,
                             String details) throws DAOException {
        // Global switch: when Parameters.mustLog() is false, no statement is prepared at all.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    createLogSql, true);

            //write to DB
            if (vo.getSchemaId() != null) {
                stmt.setInt(1, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.setString(2, vo.getSchemaName());
            stmt.setString(3, vo.getSchemaDesc());
            if (vo.getDbConId() != null) {
                stmt.setInt(4, vo.getDbConId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(5, vo.getEnvId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            stmt.setString(6, vo.getFlagType());
            stmt.setString(7, usuario);
            stmt.setTimestamp(8, new Timestamp(new Date().getTime()));
            stmt.setString(9, details);
            stmt.execute();
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Overwrites the stored row whose id equals vo.getSchemaId(). It writes user and time into vo
     * the same way insertSchema2 does. The id is the last parameter (8), after the seven value
     * columns.
     */
    private void updateSchema2(DBConnection cnEsq, SchemaVo vo, String usuario)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    updateSql, true);

            //write to DB
            stmt.setString(1, vo.getSchemaName());
            stmt.setString(2, vo.getSchemaDesc());
            if (vo.getDbConId() != null) {
                stmt.setInt(3, vo.getDbConId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(4, vo.getEnvId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.setString(5, vo.getFlagType());
            vo.setRegUser(usuario);
            stmt.setString(6, vo.getRegUser());
            vo.setRegDate(new Date(System.currentTimeMillis()));
            stmt.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

            if (vo.getSchemaId() != null) {
                stmt.setInt(8, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(8, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Runs the compare query with the id and the five value columns; when it returns no row, the
     * full update in updateSchema2 is issued. This avoids re-stamping user and date on a row that
     * already holds these values.
     */
    private void updateSchemaIfChanged(DBConnection cnEsq, SchemaVo vo,
                                       String usuario) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    updateCmpSql, true);

            // look for an identical stored row; update only if none is found
            if (vo.getSchemaId() != null) {
                stmt.setInt(1, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.setString(2, vo.getSchemaName());
            stmt.setString(3, vo.getSchemaDesc());
            if (vo.getDbConId() != null) {
                stmt.setInt(4, vo.getDbConId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(5, vo.getEnvId().intValue());
            } else {
                stmt.setNull(5, Types.INTEGER);
            }
            stmt.setString(6, vo.getFlagType());
            // The result set is not closed separately; closing stmt in the finally block closes it
            // under JDBC rules. updateSchema2 prepares its own statement while this one is still
            // open.
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                updateSchema2(cnEsq, vo, usuario);
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Deletes by id only; none of vo's other fields and not usuario are bound.
     */
    private void deleteSchema2(DBConnection cnEsq, SchemaVo vo, String usuario)
            throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    removeSql, true);

            //write to DB
            if (vo.getSchemaId() != null) {
                stmt.setInt(1, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Same bindings as updateSchema2, but usuario and the current time go straight to the
     * statement, so vo keeps its previous regUser and regDate.
     */
    private void updateSchemaWithUser(DBConnection cnEsq, SchemaVo vo,
                                      String usuario) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    updateWithUserSql, true);

            //write to DB
            stmt.setString(1, vo.getSchemaName());
            stmt.setString(2, vo.getSchemaDesc());
            if (vo.getDbConId() != null) {
                stmt.setInt(3, vo.getDbConId().intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(4, vo.getEnvId().intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.setString(5, vo.getFlagType());
            stmt.setString(6, usuario);
            stmt.setTimestamp(7, new Timestamp(new Date().getTime()));
            if (vo.getSchemaId() != null) {
                stmt.setInt(8, vo.getSchemaId().intValue());
            } else {
                stmt.setNull(8, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * finder method: findByPrimaryKey
     */
    @Override
    public SchemaVo getSchemaVo(DBConnection cnEsq, Integer schemaId)
            throws DAOException {
        // Loads one schema by primary key and returns null when no row matches. Only the first row
        // is read even if the query returns more. A null schemaId is bound as SQL NULL.
        SchemaVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    findByPrimaryKeySql, true);

            if (schemaId != null) {
                stmt.setInt(1, schemaId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            rs = stmt.executeQuery();

            // A single next() call means at most one row is mapped.
            if (rs.next()) {
                vo = createSchemaVo(cnEsq, rs);
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return vo;
    }

    /**
     * Builds a new SchemaVo from the current row. The column names used here must exist in every
     * query whose rows are passed in. cnEsq is not read.
     */
    @Override
    protected SchemaVo createSchemaVo(DBConnection cnEsq, ResultSet rs)
            throws DAOException, SQLException {
        SchemaVo vo = new SchemaVo();
        // getInt returns 0 for SQL NULL, so getString is checked first. That way a NULL id, DB
        // connection or environment stays null in the object instead of becoming 0.
        if (rs.getString("SCHEMA_ID_AUTO") != null) {
            vo.setSchemaId(new Integer(rs.getInt("SCHEMA_ID_AUTO")));
        }
        vo.setSchemaName(rs.getString("SCHEMA_NAME"));
        vo.setSchemaDesc(rs.getString("SCHEMA_DESC"));
        if (rs.getString("DB_CON_ID") != null) {
            vo.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        vo.setFlagType(rs.getString("FLAG_TYPE"));
        vo.setRegUser(rs.getString("REG_USER"));
        // The Timestamp is stored as is; it is a Date subclass, so its nanosecond part travels
        // with it.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * Fills an existing SchemaVo from the row. When the id, DB connection or environment column is
     * NULL, the matching field keeps whatever value vo already had rather than being cleared.
     */
    @Override
    protected void createSchemaVo(ResultSet rs, SchemaVo vo)
            throws DAOException, SQLException {
        if (rs.getString("SCHEMA_ID_AUTO") != null) {
            vo.setSchemaId(new Integer(rs.getInt("SCHEMA_ID_AUTO")));
        }
        vo.setSchemaName(rs.getString("SCHEMA_NAME"));
        vo.setSchemaDesc(rs.getString("SCHEMA_DESC"));
        if (rs.getString("DB_CON_ID") != null) {
            vo.setDbConId(new Integer(rs.getInt("DB_CON_ID")));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        vo.setFlagType(rs.getString("FLAG_TYPE"));
        vo.setRegUser(rs.getString("REG_USER"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

    }

    /**
     * Returns the number of rows the paged list would return for filter, or 0 if the count query
     * yields no row. The filter text comes from filter.getSQLFilter() and is concatenated into the
     * SQL, not bound.
     */
    @Override
    public Integer getPagedListCount(DBConnection cnEsq, Integer startIdx,
                                     Integer endIdx, SchemaFilterVo filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            // An empty filter adds nothing; a non-empty one is joined to the stored statement with
            // " AND ".
            StringBuffer whereClause = new StringBuffer(filter.getSQLFilter());
            if (whereClause.length() > 0) {
                whereClause.insert(0, " AND ");
            }
            String SQL = SchemaDAO_MySql.pagedListCountSql
                    + whereClause.toString();
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq), SQL,
                    true);
            rs = stmt.executeQuery();

            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return count;
    }

    /**
     * Returns one page of schemas using 1-based inclusive indices. For example, startIdx 11 and
     * endIdx 20 bind 10 as the first parameter and 10 as the second, which selects the eleventh to
     * twentieth rows. Filter and order text are concatenated as produced by fltro.
     */
    @Override
    public Collection<SchemaVo> getPagedList(DBConnection cnEsq, Integer startIdx,
                                             Integer endIdx, SchemaFilterVo fltro) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<SchemaVo> coleccion = new ArrayList<SchemaVo>();
        try {
            // Same filter joining as getPagedListCount, so the count and the page agree on which
            // rows qualify.
            StringBuffer set = new StringBuffer(fltro.getSQLFilter());
            if (set.length() > 0) {
                set.insert(0, " AND ");
            }

            // ORDER BY is added only when the filter supplies an order; otherwise the stored
            // prefix and suffix decide the order.
            String order = fltro.getSQLOrder();
            if (order.length() > 0) {
                order = " ORDER BY " + order;
            }

            String SQL = SchemaDAO_MySql.pagedListPrefixSql + set.toString()
                    + " " + order + " " + SchemaDAO_MySql.pagedListSuffixSql;
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq), SQL,
                    true);
            // Page size: endIdx - startIdx + 1 rows, e.g. 1..25 gives 25. Both indices must be
            // non-null because they are unboxed.
            stmt.setInt(1, endIdx.intValue() - startIdx.intValue() + 1);
            // Rows to skip: startIdx - 1, so startIdx 1 skips none.
            stmt.setInt(2, startIdx.intValue() - 1);
            rs = stmt.executeQuery();

            while (rs.next()) {
                coleccion.add(createSchemaVo(cnEsq, rs));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return coleccion;
    }

    /**
     * Reports whether tableName holds rows. It first checks the row estimate in INFORMATION_SCHEMA
     * for the current database and returns true if it is positive. Otherwise it runs an exact
     * count(*). Any error other than an SQLException is printed, and the method returns false.
     */
    @Override
    public boolean tableHasData(DBConnection cnEsq, String tableName) throws DAOException {
        boolean tieneDatos = false;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            Connection cone = getDBConnection(cnEsq);

            // SUM over no matching rows yields NULL, hence the null check below before reading the
            // number.
            stmt = StatementFactory.getStatement(cone,
                    "SELECT SUM(TABLE_ROWS) as num_rows FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ? AND TABLE_SCHEMA = DATABASE()", true);
            // The name is lower-cased for the INFORMATION_SCHEMA lookup, whereas the exact count
            // below uses the name as given.
            stmt.setString(1, tableName.toLowerCase());
            rs = stmt.executeQuery();
            if (rs.next() != false) {
                String aux = rs.getString("num_rows");
                if (aux != null) {
                    Integer numColumns = rs.getInt("num_rows");
                    if (numColumns > 0) {
                        return true;
                    }
                }
            }

            // The first statement is closed here because the variable is reassigned next; the
            // finally block only closes the one stmt refers to at that point.
            stmt.close();

            // The table name cannot be a parameter marker, so it is quoted with quoteIdentifier
            // and concatenated.
            stmt = StatementFactory.getStatement(cone,
                    "select count(*) as num_rows from " + quoteIdentifier(tableName), true);
            rs = stmt.executeQuery();
            if (rs.next() != false) {
                String aux = rs.getString("num_rows");
                if (aux != null) {
                    Integer numColumns = rs.getInt("num_rows");
                    if (numColumns > 0) {
                        return true;
                    }
                }
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } catch (Throwable mp) {
            mp.printStackTrace();
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return tieneDatos;
    }


    /**
     * Returns a row count for tableName: 0 when the query gives no row or a NULL value, and -1
     * only if a non-SQL failure occurs in the fallback. Any SQLException from the first query
     * switches to an exact count(*) on the quoted name.
     */
    @Override
    public int tableCount(DBConnection cnEsq, String tableName) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        int returnValue = -1;

        Connection cone = getDBConnection(cnEsq);

        try {

            stmt = StatementFactory.getStatement(cone,
                    "select reltuples from pg_class where relname = ?", true);
            stmt.setString(1, tableName);
            rs = stmt.executeQuery();
            // A result with no row is reported as 0 rather than left at -1.
            if (rs.next() != false) {
                String aux = rs.getString("rows");
                if (aux != null) {
                    returnValue = rs.getInt("rows");
                } else {
                    returnValue = 0;
                }
            } else {
                returnValue = 0;
            }
        } catch (SQLException sqlErr) {
            // fall back to counting the rows directly
            try {
                // The failed statement is closed before the variable is reused for the count
                // query.
                stmt.close();
                stmt = StatementFactory.getStatement(cone,
                        "select count(*) as num_rows from " + quoteIdentifier(tableName), true);
                rs = stmt.executeQuery();
                if (rs.next() != false) {
                    String aux = rs.getString("num_rows");
                    if (aux != null) {
                        returnValue = rs.getInt("num_rows");
                    } else {
                        returnValue = 0;
                    }
                } else {
                    returnValue = 0;
                }
            } catch (SQLException sqlErr2) {
                throw new DAOException(sqlErr2, stmt.toString());
            } catch (Throwable mp) {
                mp.printStackTrace();
            } finally {
                try {
                    stmt.close();
                } catch (SQLException sqlEx) {
                    throw new DAOException(sqlEx);
                }
            }
        } finally {
            // This can close a statement already closed by the inner finally; JDBC defines a
            // repeated close as having no effect.
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return returnValue;
    }

    /**
     * Replaces NULLs in every column of tableName with a placeholder chosen by JDBC column type.
     * Character columns get the text 'null', integer columns get 0 and date or timestamp columns
     * get 1 January 1900. Columns ending in _MSR and columns of other types are left as they are.
     * pkName is not read.
     */
    @Override
    public void changeNullValues(DBConnection cnEsq, String tableName, String pkName) throws DAOException {
        PreparedStatement stmt = null, stmt2 = null;
        ResultSet rs = null;
        ResultSetMetaData rsMD = null;
        try {
            Connection cone = getDBConnection(cnEsq);
            String quotedTable = quoteIdentifier(tableName);
            // The WHERE on <table>_ID_AUTO = -1 is there to obtain column metadata. It also fixes
            // the precondition that such a column exists, otherwise the query fails.
            String sql = "SELECT * FROM " + quotedTable + " WHERE " + quoteIdentifier(tableName + "_ID_AUTO") + " = -1";
            stmt = StatementFactory.getStatement(cone, sql, true);
            rs = stmt.executeQuery();
            rsMD = rs.getMetaData();

            // Metadata column indexes are 1-based, so the loop runs from 1 to getColumnCount()
            // inclusive.
            for (int i = 1; i <= rsMD.getColumnCount(); i++) {
                String col = rsMD.getColumnName(i);

                // Columns with the _MSR suffix are skipped entirely, whatever their type.
                if (col.endsWith("_MSR")) {
                    continue;
                }

                String sqlUpdate = null;
                // The column name is quoted as one identifier with backticks doubled; unlike
                // quoteIdentifier, it is not split on dots.
                String quotedCol = "`" + col.replace("`", "``") + "`";
                // The type codes are compared against the constants labelled in the trailing
                // comments; each match decides the placeholder, and an unmatched type skips the
                // column.
                if (1 == rsMD.getColumnType(i) || 12 == rsMD.getColumnType(i) ||
                        -1 == rsMD.getColumnType(i)) {  // Caracteres
                    sqlUpdate = "UPDATE " + quotedTable + " set " + quotedCol + " = 'null'" + " where " + quotedCol + " is null";
                } else if (4 == rsMD.getColumnType(i)) {  // Enteros
                    sqlUpdate = "UPDATE " + quotedTable + " set " + quotedCol + " = 0" + " where " + quotedCol + " is null";
                } else if (91 == rsMD.getColumnType(i) || 93 == rsMD.getColumnType(i)) { // Fecha
                    sqlUpdate = "UPDATE " + quotedTable + " set " + quotedCol + " = TO_DATE('01/01/1900', 'mm/dd/yyyy')" + " where " + quotedCol + " is null";
                } else {
                    continue;
                }
                // Closing the previous update before preparing the next keeps at most one update
                // statement open during the loop.
                if (stmt2 != null) stmt2.close();
                stmt2 = StatementFactory.getStatement(cone, sqlUpdate, true);
                stmt2.execute();

            }
        } catch (SQLException sqlErr) {
            // The message names the last update statement if one was prepared, otherwise the
            // metadata query.
            throw new DAOException(sqlErr, stmt2 != null ? stmt2.toString() : stmt.toString());
        } finally {
            try {
                stmt.close();
                if (stmt2 != null) {
                    stmt2.close();
                }
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Looks up a schema by exact name binding and returns the first matching row, or null if there
     * is none.
     */
    @Override
    public SchemaVo getSchemaByName(DBConnection cnEsq, String schemaName)
            throws DAOException {
        SchemaVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    getSchemaByNameSql2, true);

            stmt.setString(1, schemaName);

            rs = stmt.executeQuery();

            if (rs.next()) {
                vo = createSchemaVo(cnEsq, rs);
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return vo;
    }

    /**
     * Lists all schemas, or only those whose env_id equals envId when envId is non-null. The
     * filter is added as a bound parameter, never as concatenated text.
     */
    @Override
    public Collection<SchemaVo> getAllSchemas(DBConnection cnEsq, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<SchemaVo> coleccion = new ArrayList<SchemaVo>();
        try {
            Connection cne = getDBConnection(cnEsq);
            String sql = SchemaDAO_MySql.selectAllSql2;
            // Parameter 1 exists only in this case, so the binding below is guarded by the same
            // condition.
            if (envId != null) {
                sql = sql + " WHERE env_id = ?";
            }
            stmt = StatementFactory.getStatement(cne, sql, true);
            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createSchemaVo(cnEsq, rs));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return coleccion;
    }

    /**
     * Lists every schema through the environment-joined statement. Rows are mapped by
     * createSchemaWithEnvVo, which reads a different column set from createSchemaVo.
     */
    @Override
    public Collection<SchemaVo> getAllEnvSchemas(DBConnection cnEsq) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<SchemaVo> coleccion = new ArrayList<SchemaVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    selectAllWithEnvSql2, true);
            rs = stmt.executeQuery();
            while (rs.next()) {
                coleccion.add(createSchemaWithEnvVo(cnEsq, rs));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return coleccion;
    }

    /**
     * Returns true as soon as the lookup yields one row. The finally block still closes the
     * statement after either return.
     */
    @Override
    public boolean existSchemaName(DBConnection cnEsq, String schemaName)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    existSchemaSql2, true);

            stmt.setString(1, schemaName);

            rs = stmt.executeQuery();

            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
    }

    /**
     * Finds the schema linked to cubeId and returns null when none is. cubeId must not be null,
     * since intValue() is called on it directly.
     */
    @Override
    public SchemaVo getSchemaVoByCubeId(DBConnection cnEsq, Integer cubeId)
            throws DAOException {
        SchemaVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    getSchemaByCubeIdSql2, true);

            stmt.setInt(1, cubeId.intValue());

            rs = stmt.executeQuery();

            if (rs.next()) {
                vo = createSchemaVo(cnEsq, rs);
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return vo;
    }

    /**
     * Returns the SCHEMA_ID_AUTO of the first row matching envType, DBType and envID. It returns
     * null when there is no row or the id column is NULL. envID must be non-null.
     */
    @Override
    public Integer getAutoEnvSchema(DBConnection cnEsq, String envType, String DBType, Integer envID)
            throws DAOException {
        Integer schemaID = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    getAutoEnvSchemaSql, true);

            stmt.setString(1, envType);
            stmt.setString(2, DBType);
            stmt.setInt(3, envID.intValue());


            rs = stmt.executeQuery();

            // Short-circuit order matters: the id column is read only after next() has placed the
            // cursor on a row.
            if (rs.next() && rs.getString("SCHEMA_ID_AUTO") != null) {
                schemaID = Integer.valueOf(rs.getInt("SCHEMA_ID_AUTO"));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return schemaID;
    }

    /**
     * Runs the same statement with the same three bindings as getAutoEnvSchema, so both methods
     * return the same value for the same arguments.
     */
    @Override
    public Integer getAutoAllEnvSchema(DBConnection cnEsq, String envType, String DBType, Integer envID)
            throws DAOException {
        Integer schemaID = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    getAutoEnvSchemaSql, true);

            stmt.setString(1, envType);
            stmt.setString(2, DBType);
            stmt.setInt(3, envID.intValue());


            rs = stmt.executeQuery();

            if (rs.next() && rs.getString("SCHEMA_ID_AUTO") != null) {
                schemaID = Integer.valueOf(rs.getInt("SCHEMA_ID_AUTO"));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return schemaID;
    }

    /**
     * Lists schemas that use dbConId within envId, capped by Parameters.MAX_DEPENDENCIES_SHOWN.
     * Both ids must be non-null because they are unboxed.
     */
    @Override
    public Collection<SchemaVo> getDbConnDependencies(DBConnection cnEsq, Integer dbConId, Integer envId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<SchemaVo> coleccion = new ArrayList<SchemaVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(cnEsq),
                    dbConnDependenciesSql, true);

            stmt.setInt(1, dbConId.intValue());
            stmt.setInt(2, envId.intValue());
            rs = stmt.executeQuery();

            // Start value for the cap check below, which compares the value before each increment.
            int countRows = -1;
            // next() runs first, then the pre-increment value is compared. With
            // MAX_DEPENDENCIES_SHOWN = 2, the values -1, 0 and 1 pass and 2 stops the loop. At
            // most MAX_DEPENDENCIES_SHOWN + 1 rows are added, and fewer if the result runs out.
            while (rs.next() && countRows++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                coleccion.add(createSchemaVo(cnEsq, rs));
            }
        } catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                throw new DAOException(sqlEx);
            }
        }
        return coleccion;
    }

}
