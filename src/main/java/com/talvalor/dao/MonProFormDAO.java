/*
 * Reads and deletes MonProFormVo rows through six SQL statements, fetched by key from the class's
 * I18N bundle at class load. These sit on top of the mapping and logging inherited from
 * AbstractMonProFormDAO. The queries list forms for an environment, monitor and MonPro key, list a
 * form's dependencies up to a cap from Parameters, or filter by environment, or by form and
 * environment; one delete takes a form and environment pair. Some queries read columns beyond the
 * base mapping, FRM_NAME or PRO_NAME, and insertLog passes logging to the superclass only when a
 * flag read once from Configuration is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractMonProFormDAO;
import com.talvalor.vo.MonProFormVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class MonProFormDAO extends AbstractMonProFormDAO {

    public static boolean defaultLog = true;
    /**
     * Evaluated once when the class loads, passing the DAO name and defaultLog to Configuration.
     * Later edits to defaultLog do not change it, but assigning logActivity directly does affect
     * later insertLog calls.
     */
    public static boolean logActivity = Configuration.logDAOActivity(
            "MonProFormDAO", defaultLog);

    private static final MonProFormDAO instance = new MonProFormDAO();

    private static I18N messages = new I18N("com.talvalor.dao.MonProFormDAO");

    /**
     * Static fields initialize in textual order, so these lookups rely on messages being declared
     * above them.
     */
    private static String getMonProFormsSql = messages
            .getString("SQL_GET_MON_PRO_FORMS");

    private static String getAllMonProFormsSql = messages
            .getString("SQL_GET_MON_PRO_FORMS_ALL");

    private static String getDependenciesSql = messages
            .getString("SQL_GET_MON_FORM_DEPENDENCIES");

    private static String getByEnvSql = messages
            .getString("SQL_GET_MONPRO_FORM_BY_ENV");

    private static String getByFormSql = messages
            .getString("SQL_GET_MONPRO_FORM_BY_FORM");

    private static String deleteSql = messages
            .getString("SQL_DELETE_MONPRO_FORM");

    private MonProFormDAO() {
    }

    /**
     * Return an instance of this DAO.
     * 
     * @return an instance of this DAO.
     */
    public static MonProFormDAO getInstance() {
        return instance;
    }

    public Collection<MonProFormVo> getMonProcessForms(DBConnection dbCon,
            Integer monitorEnvPk, Integer monitorPk, Integer monProPk,
            boolean showAllForms) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        // Unlike the other queries, the collection starts null and is created only on the first
        // row, so no matching rows returns null, not an empty list.
        Collection<MonProFormVo> coll = null;
        MonProFormVo vo = null;
        try {
            String sql;
            // showAllForms picks between two SQL texts; both must take the same three parameters
            // in the same order, since the binding below does not change.
            if (showAllForms) {
                sql = getAllMonProFormsSql;
            } else {
                sql = getMonProFormsSql;
            }
            stmt = StatementFactory.getStatement(getDBConnection(dbCon), sql,
                    true);
            stmt.setInt(1, monitorEnvPk);
            stmt.setInt(2, monitorPk);
            stmt.setInt(3, monProPk);
            results = stmt.executeQuery();
            while (results.next()) {
                if (coll == null) {
                    coll = new ArrayList<MonProFormVo>();
                }
                // Uses the name-aware mapper, so both SQL texts must return a FRM_NAME column.
                vo = createMonProFormWithNameVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    protected MonProFormVo createMonProFormWithNameVo(DBConnection con,
            ResultSet rs) throws DAOException, SQLException {
        // Base columns are mapped by the inherited mapper first; FRM_NAME is set on the result
        // afterward.
        MonProFormVo vo = super.createMonProFormVo(con, rs);
        vo.setFrmName(rs.getString("FRM_NAME"));
        return vo;
    }

    @Override
    protected void insertLog(DBConnection dbCon, MonProFormVo vo,
            String spName, String message) throws DAOException {
        // When logActivity is false the call is dropped entirely and the superclass log routine
        // never runs.
        if (logActivity) {
        	super.insertLog(dbCon, vo, spName, message);
        }
    }

    public Collection<MonProFormVo> getMonFormDependencies(DBConnection dbCon,
            Integer formPk, Integer deviceKey) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonProFormVo> coll = new ArrayList<MonProFormVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getDependenciesSql, true);
            stmt.setInt(1, formPk);
            stmt.setInt(2, deviceKey);
            results = stmt.executeQuery();
            // Loop trace: rows++ compares the old value, so the test passes for -1 through MAX-1.
            // With MAX_DEPENDENCIES_SHOWN of 2, rows -1, 0 and 1 pass and 2 fails, giving up to
            // three objects. next() runs first, so the row that fails the test is advanced past
            // but not added.
            int rows = -1;
            String proName = null;
            while (results.next() && rows++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
                // createMonProFormVo is not overridden in this class, so this is the inherited
                // mapping. PRO_NAME is read separately and must be among the dependency query's
                // columns.
                MonProFormVo vo = this.createMonProFormVo(dbCon, results);
                proName = results.getString("PRO_NAME");
                vo.setProName(proName);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public Collection<MonProFormVo> getMonProFormByEnv(DBConnection dbCon,
            Integer env) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonProFormVo> coll = new ArrayList<MonProFormVo>();
        MonProFormVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getByEnvSql, true);
            // Only the environment key is bound; rows use the plain inherited mapper, without
            // FRM_NAME or PRO_NAME.
            stmt.setInt(1, env);
            results = stmt.executeQuery();
            while (results.next()) {
                vo = super.createMonProFormVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    public Collection<MonProFormVo> getMonProFormsByForm(DBConnection dbCon,
            Integer formPk, Integer env) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet results = null;
        Collection<MonProFormVo> coll = new ArrayList<MonProFormVo>();
        MonProFormVo vo = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    getByFormSql, true);
            // Parameter order is form key then environment, matching deleteMonProForms.
            stmt.setInt(1, formPk);
            stmt.setInt(2, env);
            results = stmt.executeQuery();
            while (results.next()) {
                vo = super.createMonProFormVo(dbCon, results);
                coll.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return coll;
    }

    /**
     * Deletes the MonProFormVo records matching the given keys; a null key
     * is bound as SQL NULL.
     * 
     * @exception DAOException
     *                generic database access problem.
     */
    public void deleteMonProForms(DBConnection dbCon, Integer formPk,
            Integer env) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbCon),
                    deleteSql, true);
            // Unlike the other methods, null keys are checked before binding, so unboxing cannot
            // raise NullPointerException here.
            if (formPk != null) {
                stmt.setInt(1, formPk);
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            if (env != null) {
                stmt.setInt(2, env);
            } else {
                stmt.setNull(2, java.sql.Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
