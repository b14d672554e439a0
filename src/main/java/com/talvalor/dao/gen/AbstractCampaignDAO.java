/*
 * Maps campaign rows between a database table and CampaignVo objects, using SQL texts read from a
 * message bundle. synchronizeDB reads the sync type held on the object and dispatches to insert,
 * upsert, update, compare-then-update, physical delete or logical delete, then clears that type.
 * Each write binds the object's fields by position into a prepared statement, executes it and,
 * when Parameters.mustLog() allows, adds a history row through insertLog tagged I, U or D.
 * getCampaignVo and the two createCampaignVo methods handle reading, turning SQL NULL columns into
 * null wrapper fields. Every SQLException is rethrown as a DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CampaignVo;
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
import java.util.Date;

public abstract class AbstractCampaignDAO extends ConnectionDAO {

    /**
     * Bundle that supplies every SQL text below by key; it must be declared before the constants,
     * because static fields are initialised in textual order and the lookups would otherwise run
     * against a null bundle.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.CampaignDAO");
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * Reads the same SQL_UPDATE key as SQL_UPDATE, so a logical delete runs the ordinary update
     * statement; deleteLogical therefore binds its 21 parameters in exactly the order update uses,
     * with status set to 1.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * Query used by updateCmp to test whether a row already holds all of the object's values; it
     * takes 19 parameters, the key first.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * History insert with 22 parameters: the 21 data columns in insert order plus a one-letter
     * operation code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Applies the pending sync action of the entity:
	 * 1 insert, 2 upsert, 3 update, 4 validate and update, 5 delete, 6 logical delete.
	 */
	public void synchronizeDB(DBConnection con, CampaignVo campaignVo, String user) throws DAOException {

        // Types 1 to 4 form one chain, so at most one of them runs; e.g. type 4 goes to updateCmp
        // and type 2 to upsert.
        if (campaignVo.getEntitySyncType() == 1)
            insert(con, campaignVo, user);

        else if (campaignVo.getEntitySyncType() == 2)
            upsert(con, campaignVo, user);

        else if (campaignVo.getEntitySyncType() == 3)
            update(con, campaignVo, user);

        else if (campaignVo.getEntitySyncType() == 4)
            updateCmp(con, campaignVo, user);

        // A separate if rather than else if, but since a type from 1 to 4 can never equal 5 or 6,
        // the two chains never both act on one call.
        if (campaignVo.getEntitySyncType() == 5)
            delete(con, campaignVo, user);

        else if (campaignVo.getEntitySyncType() == 6)
            deleteLogical(con, campaignVo, user);

        // Reached only when no DAOException was thrown, so a failed write leaves the pending type
        // on the object and a later call can retry it; a type of 0 or any unlisted value performs
        // no write but is still reset here.
        campaignVo.setEntitySyncType(0);
    }

	/**
	 * Inserts the object with a newly generated id, recording the given user as origin of the action.
	 */
	protected void insert(DBConnection con, CampaignVo vo, String user) throws DAOException {

		PreparedStatement ps = null;
        try {
            // Statement parameters follow the column order of SQL_CREATE: environment id, campaign
            // id, 14 campaign fields, registration user, status and date, then weekdays and
            // conditions.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            if (vo.getEnvId() != null) ps.setInt(1, vo.getEnvId()); else ps.setNull(1, Types.INTEGER);
            // The id is generated before binding position 2 and replaces any id the caller had
            // set, so after insert the object carries the key under which it was stored.
            vo.setCmpId(ObjectIDGenerator.getObjectId("CampaignVo"));
            if (vo.getCmpId() != null) ps.setInt(2, vo.getCmpId()); else ps.setNull(2, Types.INTEGER);
            ps.setString(3, vo.getCmpName());
            ps.setString(4, vo.getCmpDescription());
            if (vo.getCmpSource() != null) ps.setInt(5, vo.getCmpSource()); else ps.setNull(5, Types.INTEGER);
            ps.setString(6, vo.getCmpSrcImage());
            ps.setString(7, vo.getCmpSrcCode());
            ps.setString(8, vo.getCmpUrl());
            if (vo.getCmpUrlTarget() != null) ps.setInt(9, vo.getCmpUrlTarget()); else ps.setNull(9, Types.INTEGER);
            ps.setString(10, vo.getCmpModules());
            ps.setString(11, vo.getCmpFlags());
            if (vo.getCmpWeight() != null) ps.setInt(12, vo.getCmpWeight()); else ps.setNull(12, Types.INTEGER);
            // Nullable wrapper fields are bound with setNull and the matching SQL type, because
            // unboxing a null Integer or Double for setInt or setDouble would throw a
            // NullPointerException.
            if (vo.getCmpClickCost() != null) ps.setDouble(13, vo.getCmpClickCost()); else ps.setNull(13, Types.DOUBLE);
            if (vo.getCmpClickAmount() != null) ps.setInt(14, vo.getCmpClickAmount()); else ps.setNull(14, Types.INTEGER);
            if (vo.getCmpAmountPaid() != null) ps.setDouble(15, vo.getCmpAmountPaid()); else ps.setNull(15, Types.DOUBLE);
            if (vo.getCmpLocation() != null) ps.setInt(16, vo.getCmpLocation()); else ps.setNull(16, Types.INTEGER);
            // Registration user, status 0 and the current time are written onto the object before
            // binding, so the caller's object matches the stored row once the call returns.
            vo.setRegUser(user);
            ps.setString(17, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(18, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(19, new Timestamp(vo.getRegDate().getTime()));
            ps.setString(20, vo.getCmpWeekdays());
            ps.setString(21, vo.getCmpConditions());
            ps.execute();

            // Logged only after execute succeeds, so a failed insert produces no history row.
            insertLog(con, vo, user, "I");

        } catch (SQLException ex) {
            // The statement's string form is passed along so the DAOException shows which SQL
            // failed.
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}


    /**
     * Loads the stored row by the object's key; with no row it inserts, which assigns a fresh
     * campaign id, otherwise it updates only when needed. Example: a stored row equal to the
     * object with status 0 causes no write at all.
     */
    private void upsert(DBConnection con, CampaignVo campaignVo, String user) throws DAOException {
        CampaignVo  loadCampaignVo = getCampaignVo(con, campaignVo.getEnvId(), campaignVo.getCmpId());
        if (loadCampaignVo == null)
            insert(con, campaignVo, user);
        else {
            // A stored status of 1 marks a logical delete, so even an identical row is rewritten,
            // and update resets the status to 0, bringing the row back.
            if (!loadCampaignVo.isSame(campaignVo) || loadCampaignVo.getRegStatus().intValue() == 1)
                update(con, campaignVo, user);
        }
    }

    protected void insertLog(DBConnection con, CampaignVo vo, String user, String operation) throws DAOException {
		// With logging switched off no statement is prepared and the method returns at once.
		if (!Parameters.mustLog())
			return;
		PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null) ps.setInt(1, vo.getEnvId()); else ps.setNull(1, Types.INTEGER);
            if (vo.getCmpId() != null) ps.setInt(2, vo.getCmpId()); else ps.setNull(2, Types.INTEGER);
            ps.setString(3, vo.getCmpName());
            ps.setString(4, vo.getCmpDescription());
            if (vo.getCmpSource() != null) ps.setInt(5, vo.getCmpSource()); else ps.setNull(5, Types.INTEGER);
            ps.setString(6, vo.getCmpSrcImage());
            ps.setString(7, vo.getCmpSrcCode());
            ps.setString(8, vo.getCmpUrl());
            if (vo.getCmpUrlTarget() != null) ps.setInt(9, vo.getCmpUrlTarget()); else ps.setNull(9, Types.INTEGER);
            ps.setString(10, vo.getCmpModules());
            ps.setString(11, vo.getCmpFlags());
            if (vo.getCmpWeight() != null) ps.setInt(12, vo.getCmpWeight()); else ps.setNull(12, Types.INTEGER);
            if (vo.getCmpClickCost() != null) ps.setDouble(13, vo.getCmpClickCost()); else ps.setNull(13, Types.DOUBLE);
            if (vo.getCmpClickAmount() != null) ps.setInt(14, vo.getCmpClickAmount()); else ps.setNull(14, Types.INTEGER);
            if (vo.getCmpAmountPaid() != null) ps.setDouble(15, vo.getCmpAmountPaid()); else ps.setNull(15, Types.DOUBLE);
            if (vo.getCmpLocation() != null) ps.setInt(16, vo.getCmpLocation()); else ps.setNull(16, Types.INTEGER);
            ps.setString(17, user);
            // A null status is logged as 0 rather than as SQL NULL.
            if (vo.getRegStatus() != null) ps.setInt(18, vo.getRegStatus().intValue()); else ps.setInt(18, 0);
            // The history timestamp is the time of logging, not the registration date held on the
            // object.
            ps.setTimestamp(19, new Timestamp(new java.util.Date().getTime()));
            ps.setString(20, vo.getCmpWeekdays());
            ps.setString(21, vo.getCmpConditions());
            // deleteLogical does not change the object, so its history row carries the object's
            // previous status while only the operation code D marks the deletion.
            ps.setString(22, operation);
            ps.execute();

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}

	/**
	 * Updates the stored object, recording the given user as origin of the action.
     */
	protected void update(DBConnection con, CampaignVo vo, String user) throws DAOException {

		PreparedStatement ps = null;
        try {
            // Unlike insert, the 19 column values come first and the key (environment id, campaign
            // id) is bound last at positions 20 and 21, matching the update statement's parameter
            // order.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            ps.setString(1, vo.getCmpName());
            ps.setString(2, vo.getCmpDescription());
            if (vo.getCmpSource() != null) ps.setInt(3, vo.getCmpSource()); else ps.setNull(3, Types.INTEGER);
            ps.setString(4, vo.getCmpSrcImage());
            ps.setString(5, vo.getCmpSrcCode());
            ps.setString(6, vo.getCmpUrl());
            if (vo.getCmpUrlTarget() != null) ps.setInt(7, vo.getCmpUrlTarget()); else ps.setNull(7, Types.INTEGER);
            ps.setString(8, vo.getCmpModules());
            ps.setString(9, vo.getCmpFlags());
            if (vo.getCmpWeight() != null) ps.setInt(10, vo.getCmpWeight()); else ps.setNull(10, Types.INTEGER);
            if (vo.getCmpClickCost() != null) ps.setDouble(11, vo.getCmpClickCost()); else ps.setNull(11, Types.DOUBLE);
            if (vo.getCmpClickAmount() != null) ps.setInt(12, vo.getCmpClickAmount()); else ps.setNull(12, Types.INTEGER);
            if (vo.getCmpAmountPaid() != null) ps.setDouble(13, vo.getCmpAmountPaid()); else ps.setNull(13, Types.DOUBLE);
            if (vo.getCmpLocation() != null) ps.setInt(14, vo.getCmpLocation()); else ps.setNull(14, Types.INTEGER);
            // As in insert, user, status 0 and current time are copied onto the object, so an
            // update also lifts a logical delete.
            vo.setRegUser(user);
            ps.setString(15, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(16, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(17, new Timestamp(vo.getRegDate().getTime()));
            ps.setString(18, vo.getCmpWeekdays());
            ps.setString(19, vo.getCmpConditions());
            if (vo.getEnvId() != null) ps.setInt(20, vo.getEnvId()); else ps.setNull(20, Types.INTEGER);
            if (vo.getCmpId() != null) ps.setInt(21, vo.getCmpId()); else ps.setNull(21, Types.INTEGER);
            ps.execute();

            // The history row is written after the update has executed, from the object as just
            // modified.
            insertLog(con, vo, user, "U");

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}

    /**
     * Updates the object only when no stored row matches all of its values.
     */
    protected void updateCmp(DBConnection con, CampaignVo campaignVo, String user) throws DAOException {
        // Compares the object with the stored row through SQL_UPDATE_CMP and calls update only
        // when no row matches, so an unchanged object causes no write and no history entry.
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (campaignVo.getEnvId() != null) ps.setInt(1, campaignVo.getEnvId()); else ps.setNull(1, Types.INTEGER);
            if (campaignVo.getCmpId() != null) ps.setInt(2, campaignVo.getCmpId()); else ps.setNull(2, Types.INTEGER);
            ps.setString(3, campaignVo.getCmpName());
            ps.setString(4, campaignVo.getCmpDescription());
            if (campaignVo.getCmpSource() != null) ps.setInt(5, campaignVo.getCmpSource()); else ps.setNull(5, Types.INTEGER);
            ps.setString(6, campaignVo.getCmpSrcImage());
            ps.setString(7, campaignVo.getCmpSrcCode());
            ps.setString(8, campaignVo.getCmpUrl());
            if (campaignVo.getCmpUrlTarget() != null) ps.setInt(9, campaignVo.getCmpUrlTarget()); else ps.setNull(9, Types.INTEGER);
            ps.setString(10, campaignVo.getCmpModules());
            ps.setString(11, campaignVo.getCmpFlags());
            if (campaignVo.getCmpWeight() != null) ps.setInt(12, campaignVo.getCmpWeight()); else ps.setNull(12, Types.INTEGER);
            if (campaignVo.getCmpClickCost() != null) ps.setDouble(13, campaignVo.getCmpClickCost()); else ps.setNull(13, Types.DOUBLE);
            if (campaignVo.getCmpClickAmount() != null) ps.setInt(14, campaignVo.getCmpClickAmount()); else ps.setNull(14, Types.INTEGER);
            if (campaignVo.getCmpAmountPaid() != null) ps.setDouble(15, campaignVo.getCmpAmountPaid()); else ps.setNull(15, Types.DOUBLE);
            if (campaignVo.getCmpLocation() != null) ps.setInt(16, campaignVo.getCmpLocation()); else ps.setNull(16, Types.INTEGER);
            // Unlike the writes, a null status is bound as SQL NULL here, and the object's own
            // status is compared instead of being forced to 0.
            if (campaignVo.getRegStatus() != null) ps.setInt(17, campaignVo.getRegStatus().intValue()); else ps.setNull(17, Types.INTEGER);
            ps.setString(18, campaignVo.getCmpWeekdays());
            ps.setString(19, campaignVo.getCmpConditions());
            // The registration user and date are not bound, so they take no part in the
            // comparison.
            ResultSet resultSet = ps.executeQuery();
            // Any returned row counts as a match; the finally block still closes the statement on
            // this early return.
            if (resultSet.next())
                // CampaignVo exists
                return;

            // Reached when the query returned no row, for example when any single campaign field
            // differs from the stored one.
            update(con, campaignVo, user);

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
	 * Deletes the object associated with this key, recording the given user as origin of the action.
     */
	private void delete(DBConnection con, CampaignVo vo, String user) throws DAOException {

		PreparedStatement ps = null;
        try {
            // Physical delete binds only the two key columns.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (vo.getEnvId() != null) ps.setInt(1, vo.getEnvId()); else ps.setNull(1, Types.INTEGER);
            if (vo.getCmpId() != null) ps.setInt(2, vo.getCmpId()); else ps.setNull(2, Types.INTEGER);
            ps.execute();

            // The history row is built from the object's in-memory values, since the database row
            // no longer exists.
            insertLog(con, vo, user, "D");

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}

    /**
     * Deletes the object logically (status 1), recording the given user as origin of the action.
     */
    private void deleteLogical(DBConnection con, CampaignVo vo, String user) throws DAOException {

        PreparedStatement ps = null;
        try {
            // Same statement text and parameter layout as update, but user, status 1 and the
            // current time are bound directly without being copied onto the object.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            ps.setString(1, vo.getCmpName());
            ps.setString(2, vo.getCmpDescription());
            if (vo.getCmpSource() != null) ps.setInt(3, vo.getCmpSource()); else ps.setNull(3, Types.INTEGER);
            ps.setString(4, vo.getCmpSrcImage());
            ps.setString(5, vo.getCmpSrcCode());
            ps.setString(6, vo.getCmpUrl());
            if (vo.getCmpUrlTarget() != null) ps.setInt(7, vo.getCmpUrlTarget()); else ps.setNull(7, Types.INTEGER);
            ps.setString(8, vo.getCmpModules());
            ps.setString(9, vo.getCmpFlags());
            if (vo.getCmpWeight() != null) ps.setInt(10, vo.getCmpWeight()); else ps.setNull(10, Types.INTEGER);
            if (vo.getCmpClickCost() != null) ps.setDouble(11, vo.getCmpClickCost()); else ps.setNull(11, Types.DOUBLE);
            if (vo.getCmpClickAmount() != null) ps.setInt(12, vo.getCmpClickAmount()); else ps.setNull(12, Types.INTEGER);
            if (vo.getCmpAmountPaid() != null) ps.setDouble(13, vo.getCmpAmountPaid()); else ps.setNull(13, Types.DOUBLE);
            if (vo.getCmpLocation() != null) ps.setInt(14, vo.getCmpLocation()); else ps.setNull(14, Types.INTEGER);
            ps.setString(15, user);
            // Status 1 is the logical-delete marker that upsert treats as needing a rewrite.
            ps.setInt(16, 1);
            java.util.Date curDate = new java.util.Date();
            ps.setTimestamp(17, new Timestamp(curDate.getTime()));
            ps.setString(18, vo.getCmpWeekdays());
            ps.setString(19, vo.getCmpConditions());
            if (vo.getEnvId() != null) ps.setInt(20, vo.getEnvId()); else ps.setNull(20, Types.INTEGER);
            if (vo.getCmpId() != null) ps.setInt(21, vo.getCmpId()); else ps.setNull(21, Types.INTEGER);
            ps.execute();

            // Logged as D, the same code as a physical delete.
            insertLog(con, vo, user, "D");

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

	/**
	 * Returns the object instance associated with this key, or null if none is found.
	 */
	public CampaignVo getCampaignVo(DBConnection con, Integer envId , Integer cmpId) throws DAOException {

        // Stays null unless a row is found, which gives the documented null result for a missing
        // key.
        CampaignVo vo = null;
		PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            // A null key part is bound as SQL NULL rather than unboxed.
            if (envId != null) ps.setInt(1, envId.intValue()); else ps.setNull(1, Types.INTEGER);
            if (cmpId != null) ps.setInt(2, cmpId.intValue()); else ps.setNull(2, Types.INTEGER);

            ResultSet resultSet = ps.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (resultSet.next()) {
                vo = createCampaignVo(con, resultSet);
            }

        } catch (SQLException ex) {
            throw new DAOException(ex, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
        // Returned after the finally block has closed the statement.
        return vo;
	}

	/**
	 * Builds a new CampaignVo from the current row of the ResultSet.
	 */
	protected CampaignVo createCampaignVo(DBConnection con, ResultSet resultSet) throws DAOException, SQLException {

		// Each numeric column is tested with getString first because getInt and getDouble return 0
		// for SQL NULL; e.g. a NULL CMP_WEIGHT leaves the weight null instead of 0.
		CampaignVo vo = new CampaignVo();
        if (resultSet.getString("ENV_ID") != null) vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));

        // The campaign id comes from the CMP_ID_AUTO column, which the result set must contain.
        if (resultSet.getString("CMP_ID_AUTO") != null) vo.setCmpId(new Integer(resultSet.getInt("CMP_ID_AUTO")));

        vo.setCmpName(resultSet.getString("CMP_NAME"));
        vo.setCmpDescription(resultSet.getString("CMP_DESCRIPTION"));
        if (resultSet.getString("CMP_SOURCE") != null) vo.setCmpSource(new Integer(resultSet.getInt("CMP_SOURCE")));

        vo.setCmpSrcImage(resultSet.getString("CMP_SRC_IMAGE"));
        vo.setCmpSrcCode(resultSet.getString("CMP_SRC_CODE"));
        vo.setCmpUrl(resultSet.getString("CMP_URL"));
        if (resultSet.getString("CMP_URL_TARGET") != null) vo.setCmpUrlTarget(new Integer(resultSet.getInt("CMP_URL_TARGET")));

        vo.setCmpModules(resultSet.getString("CMP_MODULES"));
        vo.setCmpFlags(resultSet.getString("CMP_FLAGS"));
        if (resultSet.getString("CMP_WEIGHT") != null) vo.setCmpWeight(new Integer(resultSet.getInt("CMP_WEIGHT")));

        if (resultSet.getString("CMP_CLICK_COST") != null) vo.setCmpClickCost(new Double(resultSet.getDouble("CMP_CLICK_COST")));

        if (resultSet.getString("CMP_CLICK_AMOUNT") != null) vo.setCmpClickAmount(new Integer(resultSet.getInt("CMP_CLICK_AMOUNT")));

        if (resultSet.getString("CMP_AMOUNT_PAID") != null) vo.setCmpAmountPaid(new Double(resultSet.getDouble("CMP_AMOUNT_PAID")));

        if (resultSet.getString("CMP_LOCATION") != null) vo.setCmpLocation(new Integer(resultSet.getInt("CMP_LOCATION")));

        vo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));

        // The Timestamp is stored directly, as it is a java.util.Date subclass; a NULL column
        // gives a null date.
        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        vo.setCmpWeekdays(resultSet.getString("CMP_WEEKDAYS"));
        vo.setCmpConditions(resultSet.getString("CMP_CONDITIONS"));
        return vo;
	}

	/**
	 * Fills an existing object from the current row instead of creating one; numeric fields whose
	 * columns are NULL keep their earlier values, while string and date fields are overwritten,
	 * with null when the column is NULL.
	 */
	protected void createCampaignVo(ResultSet resultSet, CampaignVo vo) throws DAOException, SQLException {

        if (resultSet.getString("ENV_ID") != null) vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));

        if (resultSet.getString("CMP_ID_AUTO") != null) vo.setCmpId(new Integer(resultSet.getInt("CMP_ID_AUTO")));

        // String columns are copied unconditionally, so here a NULL column clears the object's
        // previous value.
        vo.setCmpName(resultSet.getString("CMP_NAME"));
        vo.setCmpDescription(resultSet.getString("CMP_DESCRIPTION"));
        if (resultSet.getString("CMP_SOURCE") != null) vo.setCmpSource(new Integer(resultSet.getInt("CMP_SOURCE")));

        vo.setCmpSrcImage(resultSet.getString("CMP_SRC_IMAGE"));
        vo.setCmpSrcCode(resultSet.getString("CMP_SRC_CODE"));
        vo.setCmpUrl(resultSet.getString("CMP_URL"));
        if (resultSet.getString("CMP_URL_TARGET") != null) vo.setCmpUrlTarget(new Integer(resultSet.getInt("CMP_URL_TARGET")));

        vo.setCmpModules(resultSet.getString("CMP_MODULES"));
        vo.setCmpFlags(resultSet.getString("CMP_FLAGS"));
        if (resultSet.getString("CMP_WEIGHT") != null) vo.setCmpWeight(new Integer(resultSet.getInt("CMP_WEIGHT")));

        if (resultSet.getString("CMP_CLICK_COST") != null) vo.setCmpClickCost(new Double(resultSet.getDouble("CMP_CLICK_COST")));

        if (resultSet.getString("CMP_CLICK_AMOUNT") != null) vo.setCmpClickAmount(new Integer(resultSet.getInt("CMP_CLICK_AMOUNT")));

        if (resultSet.getString("CMP_AMOUNT_PAID") != null) vo.setCmpAmountPaid(new Double(resultSet.getDouble("CMP_AMOUNT_PAID")));

        if (resultSet.getString("CMP_LOCATION") != null) vo.setCmpLocation(new Integer(resultSet.getInt("CMP_LOCATION")));

        vo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));

        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
        vo.setCmpWeekdays(resultSet.getString("CMP_WEEKDAYS"));
        vo.setCmpConditions(resultSet.getString("CMP_CONDITIONS"));
    }
}
