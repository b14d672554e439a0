/*
 * Reads and deletes process DW column rows with SQL texts loaded once from the
 * com.talvalor.dao.ProcessDwColumnDAO resource set. getInstance picks a singleton subclass by the
 * configured BIParameters.BIDB_IMPLEMENTATION name; the subclasses add nothing, so each name runs
 * the same SQL shown here. Each method takes a statement from StatementFactory, binds integer ids,
 * closes the statement in finally and rethrows SQLException as DAOException with the statement
 * text.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProcessDwColumnDAO;
import com.talvalor.vo.ProcessDwColumnVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ProcessDwColumnDAO extends AbstractProcessDwColumnDAO {

    public static boolean defaultLog = true;

    /**
     * Creates a new ProcessDwColumnDAO
     */
    public ProcessDwColumnDAO() {
        super();
    }

    /**
     * Set once when the class initializes, passing defaultLog to Configuration; defaultLog must
     * stay declared above this field, because static fields initialize in source order and it
     * would otherwise still read false.
     */
    public static boolean logActivity =
            Configuration.logDAOActivity("ProcessDwColumnDAO", defaultLog);

    /* Attributes */
    private static I18N resources = new I18N("com.talvalor.dao.ProcessDwColumnDAO");
    private static String sqlGetProcessDwColumns = resources.getString("SQL_GET_PROCESS_DW_COLUMNS");
    private static String sqlDeleteDwColumns = resources.getString("SQL_DELETE_DW_COLUMNS");
    private static String sqlDeleteEnvDwColumns = resources.getString("SQL_DELETE_ENV_DW_COLUMNS");

    /* Methods */
    public static ProcessDwColumnDAO getInstance() {

        // The name comparisons are case-sensitive and put the constant first, so an unset (null)
        // implementation name does not throw.
        if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return ProcessDwColumnDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return ProcessDwColumnDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return ProcessDwColumnDAO_Msq.getInstance();
        } else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return ProcessDwColumnDAO_MySql.getInstance();
        } else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return ProcessDwColumnDAO_DB2.getInstance();
        }
        // Any other name, null included, yields null.
        return null;
    }
    
    /**
     * Binds envId first and proId second, both unboxed with intValue so neither may be null; each
     * row is mapped by the inherited createProcessDwColumnVo, which also receives the connection.
     */
    public Collection<ProcessDwColumnVo> getProcessDwColumns(DBConnection con, Integer envId,
            Integer proId) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProcessDwColumnVo> colecc = new ArrayList<ProcessDwColumnVo>();
        try {
            ps = StatementFactory.getStatement(this.getDBConnection(con), sqlGetProcessDwColumns, true);
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proId.intValue());
            rs = ps.executeQuery();
            while (rs.next()) {
                colecc.add(createProcessDwColumnVo(con,rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return colecc;
    }

    /**
     * Deletes the rows for one environment and process, binding envId then proId.
     */
    public void removeDwColumns(DBConnection con, Integer envId,
            Integer proId, String str) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(this.getDBConnection(con), sqlDeleteDwColumns, true);
            ps.setInt(1, envId.intValue());
            ps.setInt(2, proId.intValue());
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes the rows of a whole environment, with envId as the single bound value.
     */
    public void removeEnvDwColumns(DBConnection con, Integer envId, String str) 
        throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(this.getDBConnection(con), sqlDeleteEnvDwColumns, true);
            ps.setInt(1, envId.intValue());
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
}
