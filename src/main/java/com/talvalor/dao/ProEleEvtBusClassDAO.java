/*
 * Holds the database-neutral part of the DAO for links between process-element events and business
 * classes. A static factory picks the vendor subclass from Configuration.DB_IMPLEMENTATION. The
 * shared SQL texts are read once from the resource bundle when the class initialises. Each lookup
 * prepares, binds, reads and closes its own statement in one call and maps rows with the inherited
 * createProEleEvtBusClassVo builders, so the methods share no state beyond the static SQL strings
 * and the logging flag. Vendor subclasses supply the two abstract process-level queries, and audit
 * writes from the generated parent pass through insertLog, which logActivity gates.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleEvtBusClassDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ProEleEvtBusClassDAO extends AbstractProEleEvtBusClassDAO {
    /**
     * Must stay declared before logActivity: static initialisers run in text order, so its value
     * is read as the fallback when logActivity is computed, and changing it later does not change
     * logActivity.
     */
    public static boolean defaultLog = true;

    /**
     * Computed once at class load from Configuration.logDAOActivity, with defaultLog as the
     * fallback; insertLog reads it on every audit write.
     */
    public static boolean logActivity = Configuration
            .logDAOActivity("ProEleEvtBusClassDAO", defaultLog);

    /**
     * Private, so a subclass that needs more keys from the same bundle must open its own I18N on
     * the same name.
     */
    private static I18N i18n = new I18N(
            "com.talvalor.dao.ProEleEvtBusClassDAO");

    /**
     * Compares the configured name, case-sensitively, with five vendor names and returns that
     * subclass's shared instance. Any other value, including null, returns null, so the result
     * must be checked before use.
     */
    public static ProEleEvtBusClassDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEleEvtBusClassDAO_Ora
                    .getInstance();
        }

        if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
                return ProEleEvtBusClassDAO_Pgr.getInstance();
        }
        
        if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEleEvtBusClassDAO_Msq.getInstance();
        }
        
        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEleEvtBusClassDAO_MySql.getInstance();
        }

        if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEleEvtBusClassDAO_DB2.getInstance();
        }
        
        return null;
    }

    /**
     * Each SQL text is looked up by key during class initialisation, and the placeholder order
     * each method binds must match the text held in the bundle.
     */
    protected static final String SQL_GET_BUS_CLA_FOR_EVENT = i18n
            .getString("SQL_GET_BUS_CLA_FOR_EVENT");

    protected static final String SQL_GET_BUS_CLASS_DEPENDENCIES = i18n
            .getString("SQL_GET_BUS_CLASS_DEPENDENCIES");

    protected static final String SQL_GET_ALL_BUS_CLA_FOR_EVENT = i18n
            .getString("SQL_GET_ALL_BUS_CLA_FOR_EVENT");

    protected static final String SQL_GET_PROELE_EVT_BUSCLA_BY_ENV = i18n
            .getString("SQL_GET_PROELE_EVT_BUSCLA_BY_ENV");

    protected static final String SQL_GET_PRO_ELE_EVT_BUS_CLASS_FOR_EVENT = i18n
            .getString("SQL_GET_PRO_ELE_EVT_BUS_CLASS_FOR_EVENT");

    /**
     * Implemented per vendor subclass; the DB2 version folds joined rows into one VO per link,
     * with its parameter bindings attached.
     */
    public abstract Collection<ProEleEvtBusClassVo> getTaskEventsForProcess(
            DBConnection connection, Integer procInstId, Integer lanId,
            Integer atrId) throws DAOException;

    public abstract Collection<BusClassVo> getOnStepChangeJSClasses(
            DBConnection connection, Integer procInstId, Integer lanId,
            Integer evtId, Integer atrId) throws DAOException;

    /**
     * Binds the four filters in order as placeholders 1 to 4 and sends SQL NULL for a null
     * argument, so the query text decides what NULL matches. Returns null, not an empty list, when
     * no row comes back, because the list is only created on the first row.
     */
    public Collection<ProEleEvtBusClassVo> getBusClaForEvent(
            DBConnection connection, Integer lanId, Integer proId,
            Integer evtId, Integer busClaId) throws DAOException {
        String sql = SQL_GET_BUS_CLA_FOR_EVENT;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProEleEvtBusClassVo> list = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), sql,
                    true);
            if (lanId != null) {
                ps.setInt(1, lanId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (proId != null) {
                ps.setInt(2, proId);
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (evtId != null) {
                ps.setInt(3, evtId);
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (busClaId != null) {
                ps.setInt(4, busClaId);
            } else {
                ps.setNull(4, Types.INTEGER);
            }

            rs = ps.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<ProEleEvtBusClassVo>();
                }
                // A fresh VO for each row; the two-argument inherited builder fills it in place
                // from the current row's columns.
                ProEleEvtBusClassVo taskEvtVo = new ProEleEvtBusClassVo();

                // Set attributes
                createProEleEvtBusClassVo(rs, taskEvtVo);

                list.add(taskEvtVo);
            }
        } catch (SQLException sqle) {
            // The message carries String.valueOf(ps), the statement's text form, which becomes the
            // string "null" when preparing failed before ps was assigned.
            throw new DAOException(sqle, String.valueOf(ps));
        } finally {
            // Only the statement is closed; under JDBC, closing a statement also closes its open
            // ResultSet. A failure to close throws DAOException, which replaces any exception
            // already leaving the try block.
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return (ArrayList) list;
    }

    /**
     * setInt unboxes both arguments, so neither may be null. Only pro_name, tsk_name and
     * reg_status are read, which leaves the other VO fields unset. The list is empty, never null,
     * when nothing depends on the class.
     */
    public Collection<ProEleEvtBusClassVo> getBusClassDependencies(DBConnection connection, Integer busClaId, Integer busClassType) throws DAOException {

        String sql = SQL_GET_BUS_CLASS_DEPENDENCIES;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleEvtBusClassVo> list = new ArrayList<ProEleEvtBusClassVo>(); 
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),
					sql, true);
			ps.setInt(1, busClaId);
                        ps.setInt(2, busClassType);
			rs = ps.executeQuery();                        
                        
                        /*Set the maximum number of dependenncies*/
                        int counter = -1;
			// rs.next() runs first, then the old counter value is compared before it increments.
			// Starting at -1 with a limit of 2, the values -1, 0 and 1 pass and 2 stops the loop,
			// so at most limit + 1 rows are returned. When the limit stops the loop, the cursor
			// has already moved onto a row that is never read.
			while (rs.next() && counter++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				ProEleEvtBusClassVo p = new ProEleEvtBusClassVo();

				p.setProName(rs.getString("pro_name"));
				p.setTskName(rs.getString("tsk_name"));
                                p.setRegStatus(rs.getInt("reg_status"));
                                list.add(p);                                			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList) list;
	}
    
    
    /**
     * Works like getBusClaForEvent, with only the language and process filters bound as
     * placeholders 1 and 2. Null arguments are sent as SQL NULL, and the result is null when no
     * row matches.
     */
    public Collection<ProEleEvtBusClassVo> getAllBusClaForEvent(
            DBConnection connection, Integer lanId, Integer proId)
            throws DAOException {
        String sql = SQL_GET_ALL_BUS_CLA_FOR_EVENT;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProEleEvtBusClassVo> list = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), sql,
                    true);
            if (lanId != null) {
                ps.setInt(1, lanId);
            } else {
                ps.setNull(1, Types.INTEGER);
            }

            if (proId != null) {
                ps.setInt(2, proId);
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            rs = ps.executeQuery();
            while (rs.next()) {
                if (list == null) {
                    list = new ArrayList<ProEleEvtBusClassVo>();
                }
                ProEleEvtBusClassVo taskEvtVo = new ProEleEvtBusClassVo();

                // Set attributes
                createProEleEvtBusClassVo(rs, taskEvtVo);

                list.add(taskEvtVo);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return (ArrayList) list;
    }

    /**
     * setInt unboxes all five ids, bound in the order element, event, link, class, environment, so
     * none may be null. Rows are mapped by the inherited createProEleEvtBusClassVo(connection,
     * rs), which returns a new VO; calling it through super bypasses any override. The list is
     * empty when nothing matches.
     */
    public Collection<ProEleEvtBusClassVo> getProEleEvtBusClass(DBConnection connection, Integer proEleId, Integer evtId, Integer proEleEvtBusClaId, Integer busClaId, Integer envId) throws DAOException {

		String sql = SQL_GET_PRO_ELE_EVT_BUS_CLASS_FOR_EVENT;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProEleEvtBusClassVo> list = new ArrayList<ProEleEvtBusClassVo>(); 
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection),
					sql, true);
                        ps.setInt(1, proEleId);
			ps.setInt(2, evtId);
			ps.setInt(3, proEleEvtBusClaId);
			ps.setInt(4, busClaId);
			ps.setInt(5, envId);
			rs = ps.executeQuery();
			while (rs.next()) {
				list.add(super.createProEleEvtBusClassVo(connection, rs));
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, String.valueOf(ps));
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return (ArrayList) list;
	}

    /**
     * Lists every link for one environment. envId is unboxed and must not be null, and the result
     * is an empty list when the environment has none.
     */
    public Collection<ProEleEvtBusClassVo> getProEleEvtBusClassVoByEnv(
            DBConnection connection, Integer envId) throws DAOException {

        String sql = SQL_GET_PROELE_EVT_BUSCLA_BY_ENV;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProEleEvtBusClassVo> list = new ArrayList<ProEleEvtBusClassVo>();
        try {
            ps = StatementFactory
                    .getStatement(getDBConnection(connection), sql, true);
            ps.setInt(1, envId);

            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(super.createProEleEvtBusClassVo(connection, rs));
            }

        } catch (SQLException sqle) {
            throw new DAOException(sqle, String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return (ArrayList) list;
    }

    /**
     * Drops the audit row for a write from the generated parent when logging for this DAO is off.
     * logActivity is public and non-final, so reassigning it at run time switches this at once;
     * otherwise it keeps its class-load value.
     */
    @Override
    protected void insertLog(DBConnection connection, ProEleEvtBusClassVo nestedVo, String auditOperation, String userName) throws DAOException {
        if (logActivity) {
            super.insertLog(connection, nestedVo, auditOperation, userName);
        }
    }

}
