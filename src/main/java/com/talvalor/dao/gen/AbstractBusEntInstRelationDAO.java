/*
 * Persists relation rows between two business entity instances, keyed by an environment id and two
 * instance ids, by turning a value object's pending sync code into a create, update, conditional
 * update, physical delete or logical delete. synchronizeDB is the public entry point; it
 * dispatches to private writers that each bind the three key values positionally and run a
 * statement whose text comes from the resource bundle loaded into the static fields. After a
 * successful write, each writer calls insertLog, which adds an audit row tagged I, U or D when
 * logging is enabled. getBusEntInstRelationVo reads one row by key and the
 * createBusEntInstRelationVo overloads map result set columns onto the value object; saveOrUpdate
 * uses that read to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstRelationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class represents Data Access Object for business entity instance relations.
*/
abstract public class AbstractBusEntInstRelationDAO extends ConnectionDAO  {

    ///////////////////////////////////////////////////////////////////////////
    // static and protected fields
    ///////////////////////////////////////////////////////////////////////////

    // Localized strings
    private static I18N i18n = new I18N("com.talvalor.dao.gen.BusEntInstRelationDAO");

    // SQL statement for create

    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

    // SQL statement for findByPrimaryKey

    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

    // SQL statement for update

    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

    // SQL statement for remove

    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    // Logical delete reuses the update statement
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

    // SQL statement for update changed
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

    // SQL statement for logging    
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");


    /**
     * Applies the pending operation recorded on the value object, then clears the code to 0 so a
     * second call with the same object writes nothing. Codes outside 1 to 6, including 0, fall
     * through both chains and only reset the code.
     */
    public void synchronizeDB(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        if (vo.getEntitySyncType() == 1) {
          // create
          create(cn, vo, userId);
        } else if (vo.getEntitySyncType() == 2) {
          // save or update
          saveOrUpdate(cn, vo, userId);  
        } else if (vo.getEntitySyncType() == 3) {
          // update
          update(cn, vo, userId);
        } else if (vo.getEntitySyncType() == 4) {
          // update if changed
          updateIfChanged(cn, vo, userId);
        }
        // Delete codes are tested in a separate chain; since codes 1 to 4 never equal 5 or 6, at
        // most one operation runs per call.
        if (vo.getEntitySyncType() == 5) {
          // physical delete
          delete(cn, vo, userId);
        } else if (vo.getEntitySyncType() == 6) {
          // logical delete
          deleteLogical(cn, vo, userId);
        }

        // no further synchronization pending
        vo.setEntitySyncType(0);
    }
    
    /**
     * Inserts a new relation row and audits it as I; the registration fields are stamped on the
     * value object itself, so after the call it holds the user, status and date that were written.
     */
    private void create(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_CREATE, true);


            // Null ids are bound as SQL NULL rather than 0, so a missing key part stays
            // distinguishable from a real id of 0; the same pattern repeats in every method below.
            if (null != vo.getEnvId()) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(2, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(3, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }


            vo.setRegUser(userId);
            ps.setString(4, vo.getRegUser());


            // Status 0 marks an active row; deleteLogical writes 1 instead.
            vo.setRegStatus(new Integer(0));
            ps.setInt(5, vo.getRegStatus().intValue());


            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

            ps.execute();
            
            // The audit row is written only after the insert succeeded; an SQLException from the
            // insert skips logging and is rethrown as DAOException.
            insertLog(cn, vo, userId, "I");
         
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Reads the current row by key and inserts it when absent. Example: a stored row with status 1
     * is rewritten through update, which sets status 0 again, so a logically deleted relation is
     * revived. An identical, active row (isSame true, status 0) causes no write and no audit row.
     */
    private void saveOrUpdate(DBConnection cn, BusEntInstRelationVo vo, String regUser) throws DAOException {
        BusEntInstRelationVo busEntInstRelationVoFromDB = this.getBusEntInstRelationVo(cn, 
                vo.getEnvId(), vo.getBusEntInsIdA(), vo.getBusEntInsIdB());
        
        if (busEntInstRelationVoFromDB == null) {
            this.create(cn, vo, regUser);
            return;
        } else if (busEntInstRelationVoFromDB.isSame(vo) == false
                || busEntInstRelationVoFromDB.getRegStatus().intValue() == 1) {
            this.update(cn, vo, regUser);
            return;
        } else {
            return;
        }
    }
    
    /**
     * Audit rows carry the three key values, the acting user, the status, the current time and a
     * one-letter action code; the whole method is a no-op when Parameters.mustLog() is false.
     */
    protected void insertLog(DBConnection cn, BusEntInstRelationVo vo, String userId, String action)  throws DAOException {

        if (! Parameters.mustLog()) {
            return;
        }
        
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_CREATE_LOG, true);


            if (null != vo.getEnvId()) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(2, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(3, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            ps.setString(4, userId);

            // A null status is logged as 0, unlike updateIfChanged, which binds it as SQL NULL.
            if (null != vo.getRegStatus()) {
                ps.setInt(5, vo.getRegStatus().intValue());
            } else {
                ps.setInt(5, 0);
            }
            
            // The log time is taken fresh here, so it can differ by a few milliseconds from the
            // regDate stored on the value object by create or update.
            ps.setTimestamp(6, new Timestamp(new java.util.Date().getTime()));
            
            ps.setString(7, action);
            
            ps.execute();
         
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Rewrites the registration fields of an existing row and audits it as U; it also sets the
     * value object's user, status 0 and current date, as create does.
     */
    private void update(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_UPDATE, true);

            // Here the registration values come first at positions 1 to 3 and the key follows at 4
            // to 6; this order must match the SQL_UPDATE text, which deleteLogical reuses with the
            // same layout.
            vo.setRegUser(userId);
            ps.setString(1, vo.getRegUser());

            vo.setRegStatus(new Integer(0));
            ps.setInt(2, vo.getRegStatus().intValue());

            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(3, new Timestamp(vo.getRegDate().getTime())); 

            if (null != vo.getEnvId()) {
                ps.setInt(4, vo.getEnvId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(5, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(5, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(6, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(6, Types.INTEGER);
            }


            ps.execute();
            
            insertLog(cn, vo, userId, "U");
         
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs SQL_UPDATE_CMP as a query with the key and the object's status, and calls update only
     * when it returns no row. A returned row is taken to mean the stored state already matches, so
     * nothing is written or logged.
     */
    private void updateIfChanged(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_UPDATE_CMP, true);


            if (null != vo.getEnvId()) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(2, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(3, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }



            if (null != vo.getRegStatus()) {
                ps.setInt(4, vo.getRegStatus().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }

            // update is called while this statement is still open; it prepares its own statement,
            // and this one is closed in the finally block afterwards.
            ResultSet rs = ps.executeQuery();
            if (! rs.next()) {
            	this.update(cn, vo, userId);
            }
            
            
        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Removes the row by key through SQL_REMOVE and audits it with the same D code that
     * deleteLogical uses, so the log does not tell the two kinds of delete apart.
     */
    private void delete(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_DELETE, true);


            if (null != vo.getEnvId()) {
                ps.setInt(1, vo.getEnvId().intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(2, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(3, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }


            ps.execute();
            insertLog(cn, vo, userId, "D");

        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
 
    /**
     * Marks the row deleted by running the update statement with status 1 instead of removing it.
     * Unlike update, it leaves the value object's registration fields unchanged.
     */
    private void deleteLogical(DBConnection cn, BusEntInstRelationVo vo, String userId)  throws DAOException {

        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_DELETE_LOGICAL, true);


            // Bound in the same order as update: user, status, time, then the three key values.
            ps.setString(1, userId);
            // status 1 marks the row as deleted
            ps.setInt(2, 1);
            ps.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));

            if (null != vo.getEnvId()) {
                ps.setInt(4, vo.getEnvId().intValue());
            } else {
                ps.setNull(4, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdA()) {
                ps.setInt(5, vo.getBusEntInsIdA().intValue());
            } else {
                ps.setNull(5, Types.INTEGER);
            }
            if (null != vo.getBusEntInsIdB()) {
                ps.setInt(6, vo.getBusEntInsIdB().intValue());
            } else {
                ps.setNull(6, Types.INTEGER);
            }


            ps.execute();
            insertLog(cn, vo, userId, "D");

        } catch (SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * This method returns BusEntInstRelationVo object for primary key
     */
    public BusEntInstRelationVo getBusEntInstRelationVo(DBConnection cn, Integer envId, Integer busEntInsIdA, Integer busEntInsIdB)  throws DAOException {

        // Returns null when no row matches; only the first row of the result is mapped. A null key
        // argument is bound as SQL NULL, exactly as the writers do.
        BusEntInstRelationVo vo = null;

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);

            if (null != envId) {
                ps.setInt(1, envId.intValue());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (null != busEntInsIdA) {
                ps.setInt(2, busEntInsIdA.intValue());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            if (null != busEntInsIdB) {
                ps.setInt(3, busEntInsIdB.intValue());
            } else {
                ps.setNull(3, Types.INTEGER);
            }


            rs = ps.executeQuery();
            if (rs.next()) {
                vo = createBusEntInstRelationVo(cn, rs);
            }
        } catch(SQLException sqlEx) {
            throw new DAOException(sqlEx, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }


    /**
     * This method returns BusEntInstRelationVo object for specified ResultSet
     */
    protected BusEntInstRelationVo createBusEntInstRelationVo(DBConnection cn, ResultSet rs) throws DAOException, SQLException {


        // Builds a fresh value object from the current row. Each integer column is first read with
        // getString because getInt returns 0 for SQL NULL; the check keeps a NULL column as a null
        // Integer instead of 0.
        BusEntInstRelationVo vo = new BusEntInstRelationVo();


        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_INS_ID_A") != null) {
            vo.setBusEntInsIdA(new Integer(rs.getInt("BUS_ENT_INS_ID_A")));
        }
        if (rs.getString("BUS_ENT_INS_ID_B") != null) {
            vo.setBusEntInsIdB(new Integer(rs.getInt("BUS_ENT_INS_ID_B")));
        }

        // REG_USER and REG_DATE are object reads, so a NULL column arrives as null without a
        // separate check.
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * This method fill BusEntInstRelationVo from ResultSet
     */
    protected void createBusEntInstRelationVo(ResultSet rs, BusEntInstRelationVo vo) throws DAOException, SQLException {

        // Fills an existing object in place. When ENV_ID, BUS_ENT_INS_ID_A, BUS_ENT_INS_ID_B or
        // REG_STATUS is NULL, the matching setter is skipped and the field keeps its earlier
        // value. REG_USER and REG_DATE are always set, so a NULL there clears them.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_INS_ID_A") != null) {
            vo.setBusEntInsIdA(new Integer(rs.getInt("BUS_ENT_INS_ID_A")));
        }
        if (rs.getString("BUS_ENT_INS_ID_B") != null) {
            vo.setBusEntInsIdB(new Integer(rs.getInt("BUS_ENT_INS_ID_B")));
        }

        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }


}
