/*
 * Reads and writes rows of the language table, plus an optional log table, for LanguageVo objects
 * through JDBC prepared statements. The SQL text comes once from an I18N bundle into static
 * constants. Callers mark a VO with a sync type and call synchronizeDB, which sends it to one
 * private write method and then clears the mark. Each write stamps registration user, status and
 * date on the VO and then calls insertLog, which writes a row only when Parameters allows it.
 * getLanguageVo and the two createLanguageVo overloads map result-set columns back into a VO, and
 * merge uses that mapping to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.LanguageVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Data access base for LanguageVo entities.
 */
public abstract class AbstractLanguageDAO extends ConnectionDAO {

    // SQLs loader 
    private static I18N messages = new I18N("com.talvalor.dao.gen.LanguageDAO");
    /**
     * Each statement is read once, when the class initializes; the parameter order bound in each
     * method below must match the placeholders of the matching statement.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Logical delete reuses the update statement text, so deleteLogical binds the same nine
     * parameters in the same order as update but writes status 1 in slot 7.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    /**
     * The log statement takes ten parameters: the six data columns, the user, the status, the
     * current time and a one-letter action code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
    

    // <editor-fold defaultstate="collapsed" desc="HA Methods">
    /**
     * Synchronizes the DB : perform CRUD.
     * Sync types: 1 = insert, 2 = merge, 3 = update, 4 = update if changed,
     * 5 = delete, 6 = logical delete; afterwards the type is reset to 0.
     * 
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        // Two separate chains are used, so types 1 to 4 and types 5 to 6 each pick at most one
        // write; any other value, such as 0, writes nothing. For example, type 4 runs
        // updateIfChanged and matches nothing in the second chain.
        if (vo.getEntitySyncType() == 1) {
            this.insert(dbc, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            this.merge(dbc, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            this.update(dbc, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            this.updateIfChanged(dbc, vo, user);
        }
        if (vo.getEntitySyncType() == 5) {
            this.delete(dbc, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            this.deleteLogical(dbc, vo, user);
        }
        // Clearing the type means a second call with the same VO writes nothing. This line is
        // reached only when no DAOException was thrown, so a failed write leaves the type set and
        // a retry repeats it.
        vo.setEntitySyncType(0);

    }

    /**
     * Inserts the entity parameter into the DB.
     * The id is taken from ObjectIDGenerator.
     * @throws DAOException
     */
    private void insert(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_CREATE,
                    true);
			// A new id is always drawn from the generator, replacing any id the VO already had,
			// and the VO keeps it so the caller can read the stored key afterwards.
			vo.setLangId(ObjectIDGenerator.getObjectId("LanguageVo"));
            if (vo.getLangId() != null) {
                ps.setInt(1, vo.getLangId().intValue());
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            ps.setString(2, vo.getLangName());
            ps.setString(3, vo.getLangTitle());
            ps.setString(4, vo.getLangDesc());
            ps.setString(5, vo.getLangCode());
            if (vo.getTransColumn() != null) {
                ps.setInt(6, vo.getTransColumn().intValue());
            } else {
                ps.setNull(6, java.sql.Types.INTEGER);
            }
            // The registration fields are set on the VO before binding, so the VO matches the new
            // row: the given user, status 0 and the current time.
            vo.setRegUser(user);
            ps.setString(7, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(8, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(9, new java.sql.Timestamp(
                    vo.getRegDate().getTime()));
            // execute
            ps.execute();
            // Logging runs only after execute returns, so a failed insert leaves no log row.
            this.insertLog(dbc, vo, user, "I");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            // The statement is closed on both the success and the failure path; a close failure is
            // raised as a DAOException and replaces any exception already leaving the try block.
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Inserts the entity parameter into the DB if it doesn't exist yet, checked
     * by the primary key. Otherwise updates it when it differs or is logically
     * deleted.
     * @throws DAOException
     */
    private void merge(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        // The stored row is looked up by the VO's current id to decide which write, if any, is
        // needed.
        LanguageVo bd = getLanguageVo(dbc, vo.getLangId());
        // With no stored row the VO is inserted, and insert draws a fresh id, so the stored id can
        // differ from the one looked up. With a stored row that equals the VO and has status 0,
        // nothing is written. Status 1 forces an update, which writes status 0 and so restores a
        // logically deleted row.
        if (bd == null) {
            this.insert(dbc, vo, user);
        } else if (!bd.isSame(vo) || bd.getRegStatus().intValue() == 1) {
            this.update(dbc, vo, user);
        }
    }

    /**
     * Inserts a row into the log table
     * @param String user
     * @param String action : D = Delete, I = Insert, U = Update
     * @throws DAOException
     */
    protected void insertLog(DBConnection dbc, LanguageVo vo, String user, String action) throws DAOException {

        // When logging is off, the method returns before any statement is prepared.
        if (!Parameters.mustLog()) {
            return;        //Does not log
        }
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_CREATE_LOG,
                    true);
            if (vo.getLangId() != null) {
                ps.setInt(1, vo.getLangId().intValue());
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            ps.setString(2, vo.getLangName());
            ps.setString(3, vo.getLangTitle());
            ps.setString(4, vo.getLangDesc());
            ps.setString(5, vo.getLangCode());
            if (vo.getTransColumn() != null) {
                ps.setInt(6, vo.getTransColumn().intValue());
            } else {
                ps.setNull(6, java.sql.Types.INTEGER);
            }
            // The user parameter is logged rather than the VO's registration user, because the
            // delete paths do not set that field on the VO.
            ps.setString(7, user);
            if (vo.getRegStatus() != null) {
                ps.setInt(8, vo.getRegStatus().intValue());
            } else {
                // A null status is logged as 0.
                ps.setInt(8, 0);            }
            // The log time is always the current time, independent of the VO's registration date.
            ps.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));//fecha actual
            ps.setString(10, action);
            // execute
            ps.execute();
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Updates the entity parameter into the DB without checking if the entity
     * already exists or not. Sets the registration user, status and date on the VO.
     * @throws DAOException
     */
    private void update(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_UPDATE,
                    true);
            // The data columns come first here and the id is bound last, in slot 9, as the row
            // key, unlike insert, where the id is slot 1.
            ps.setString(1, vo.getLangName());
            ps.setString(2, vo.getLangTitle());
            ps.setString(3, vo.getLangDesc());
            ps.setString(4, vo.getLangCode());
            if (vo.getTransColumn() != null) {
                ps.setInt(5, vo.getTransColumn().intValue());
            } else {
                ps.setNull(5, java.sql.Types.INTEGER);
            }
            vo.setRegUser(user);
            ps.setString(6, vo.getRegUser());
            vo.setRegStatus(new Integer(0));
            ps.setInt(7, vo.getRegStatus().intValue());
            vo.setRegDate(new java.util.Date());
            ps.setTimestamp(8, new java.sql.Timestamp(
                    vo.getRegDate().getTime()));
            if (vo.getLangId() != null) {
                ps.setInt(9, vo.getLangId().intValue());
            } else {
                ps.setNull(9, java.sql.Types.INTEGER);
            }
            // execute
            ps.execute();
            // The log row is written with action U after the update has run and with the VO's
            // newly stamped fields.
            this.insertLog(dbc, vo, user, "U");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Update the table row if some column values changed
     * @param DBConnection dbc
     * @param LanguageVo vo
     * @param String user
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_UPDATE_CMP,
                    true);
            // The compare query is bound with the id, the five data columns and the status; the
            // registration user and date are not compared.
            if (vo.getLangId() != null) {
                ps.setInt(1, vo.getLangId().intValue());
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            ps.setString(2, vo.getLangName());
            ps.setString(3, vo.getLangTitle());
            ps.setString(4, vo.getLangDesc());
            ps.setString(5, vo.getLangCode());
            if (vo.getTransColumn() != null) {
                ps.setInt(6, vo.getTransColumn().intValue());
            } else {
                ps.setNull(6, java.sql.Types.INTEGER);
            }
            if (vo.getRegStatus() != null) {
                ps.setInt(7, vo.getRegStatus().intValue());
            } else {
                ps.setNull(7, java.sql.Types.INTEGER);
            }
            // execute
            ResultSet rs = ps.executeQuery();
            // When the query returns no row, a full update runs, stamping user, status 0 and date,
            // and logging U. When any row comes back, nothing is written or logged.
            if (!rs.next()) {
                this.update(dbc, vo, user);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes the entity parameter
     * @throws DAOException
     */
    private void delete(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_DELETE,
                    true);
            // A physical delete binds only the id.
            if (vo.getLangId() != null) {
                ps.setInt(1, vo.getLangId().intValue());
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            // execute
            ps.execute();
            // The log row keeps the VO's values as they were before the row was removed.
            this.insertLog(dbc, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Deletes the entity parameter logically, marking its row with status 1
     * @throws DAOException
     */
    private void deleteLogical(DBConnection dbc, LanguageVo vo, String user) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_DELETE_LOGICAL,
                    true);
            ps.setString(1, vo.getLangName());
            ps.setString(2, vo.getLangTitle());
            ps.setString(3, vo.getLangDesc());
            ps.setString(4, vo.getLangCode());
            if (vo.getTransColumn() != null) {
                ps.setInt(5, vo.getTransColumn().intValue());
            } else {
                ps.setNull(5, java.sql.Types.INTEGER);
            }
            ps.setString(6, user);
            // Status 1 marks the row as deleted, and merge later treats that status as needing an
            // update. Unlike update, this method does not change the VO's own registration fields.
            ps.setInt(7, 1);//delete
            ps.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));//fecha actual
            if (vo.getLangId() != null) {
                ps.setInt(9, vo.getLangId().intValue());
            } else {
                ps.setNull(9, java.sql.Types.INTEGER);
            }
            // execute
            ps.execute();
            // The same action code D is used as for a physical delete, so the log does not tell
            // the two apart.
            this.insertLog(dbc, vo, user, "D");
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Gets an entity from DB by its Primary key.
     * @param DBConnection dbc
     * @param Integer langId
     * @return LanguageVo
     * @throws DAOException
     */
    public LanguageVo getLanguageVo(DBConnection dbc, Integer langId) throws DAOException {
        // The result stays null when no row matches, and merge relies on this to choose insert.
        LanguageVo result = null;
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbc), SQL_FINDBYPRIMARYKEY,
                    true);
            if (langId != null) {
                ps.setInt(1, langId.intValue());
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            ResultSet rs = ps.executeQuery();
            // Only the first row is mapped; any further rows are ignored.
            if (rs.next()) {
                result = createLanguageVo(dbc, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

    /**
     * Converts a ResultSet with all table columns into an LanguageVo.
     * @param DBConnection dbc
     * @param ResultSet rs
     * @return LanguageVo
     * @throws DAOException
     * @throws SQLException
     */
    protected LanguageVo createLanguageVo(DBConnection dbc, ResultSet rs) throws DAOException,
    SQLException {
        LanguageVo vo = new LanguageVo();
        // The column is first read as a string because JDBC getInt returns 0 for SQL NULL. The
        // null check keeps a NULL column null in the VO instead of turning it into 0.
        if ((rs.getString("LANG_ID_AUTO")) != null) {
            vo.setLangId(new Integer(rs.getInt("LANG_ID_AUTO")));
        }
        vo.setLangName(rs.getString("LANG_NAME"));
        vo.setLangTitle(rs.getString("LANG_TITLE"));
        vo.setLangDesc(rs.getString("LANG_DESC"));
        vo.setLangCode(rs.getString("LANG_CODE"));
        if ((rs.getString("TRANS_COLUMN")) != null) {
            vo.setTransColumn(new Integer(rs.getInt("TRANS_COLUMN")));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        if ((rs.getString("REG_STATUS")) != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        // The JDBC Timestamp is stored as the VO's date; Timestamp extends java.util.Date.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Copies a ResultSet with all table columns into an existing given LanguageVo.
     * @param ResultSet rs
     * @param LanguageVo vo
     * @throws DAOException
     * @throws SQLException
     */
	protected void createLanguageVo(ResultSet rs, LanguageVo vo) throws DAOException, SQLException {

        // This overload fills an existing VO. When a nullable numeric column is NULL, its setter
        // is skipped, so the VO keeps its earlier value for that field instead of being cleared.
        if ((rs.getString("LANG_ID_AUTO")) != null) {
            vo.setLangId(new Integer(rs.getInt("LANG_ID_AUTO")));
        }
        vo.setLangName(rs.getString("LANG_NAME"));
        vo.setLangTitle(rs.getString("LANG_TITLE"));
        vo.setLangDesc(rs.getString("LANG_DESC"));
        vo.setLangCode(rs.getString("LANG_CODE"));
        if ((rs.getString("TRANS_COLUMN")) != null) {
            vo.setTransColumn(new Integer(rs.getInt("TRANS_COLUMN")));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        if ((rs.getString("REG_STATUS")) != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        // The date is copied as-is, so a NULL column sets the VO's date to null, unlike the
        // numeric columns above.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
    // </editor-fold>






}
