/*
 * Persists and loads rows of a task history table for DwProTskHistoryVo objects, with all SQL text
 * read from a resource bundle rather than written in the code. A caller marks a VO with a sync
 * type and passes it to synchronizeDB, which sends it to the insert, update or delete routine and
 * then clears the mark. Insert and update bind the same 25 parameters in the same order, and both
 * stamp the VO with the current registration time before writing. Reads go through the primary-key
 * lookup, which maps the row with a protected mapper that subclasses can also call. Each method
 * gets its statement from StatementFactory on the connection returned by getDBConnection, closes
 * it in a finally block and wraps SQLException in DAOException.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.DwProTskHistoryVo;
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

public abstract class AbstractDwProTskHistoryDAO extends ConnectionDAO {

    /**
     * Each SQL constant below is fetched once, during class initialization, from the bundle named
     * here. The bundle is named after the concrete DAO rather than this abstract class.
     */
    private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.gen.DwProTskHistoryDAO");
    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    /**
     * The delete statement is stored in the bundle under the key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

    // sync type: 1 = insert, 3 = update, 5 = delete, 0 = synchronized
    public void synchronizeDB(DBConnection dbConn, DwProTskHistoryVo vo) throws DAOException {
        // Only one branch can run, because the sync type is a single value. Any other code,
        // including 0 for a VO that is already synchronized, issues no SQL but still reaches the
        // reset below.
        if (vo.getEntitySyncType() == 1) {
            insertHistory(dbConn, vo);
        } else if (vo.getEntitySyncType() == 3) {
            updateHistory(dbConn, vo);
        }
        if (vo.getEntitySyncType() == 5) {
            deleteHistory(dbConn, vo);
        }
        // The reset runs only after the chosen statement succeeds. If a DAOException propagates,
        // this line is skipped and the VO keeps its pending type, so a later call repeats the same
        // operation.
        vo.setEntitySyncType(0);
    }

    /**
     * Writes a new row from every field of the VO. Parameter positions 1 to 25 follow a fixed
     * column order that the SQL_CREATE text in the bundle must match. Each nullable Integer is
     * checked first and bound as a typed SQL NULL, because passing a null Integer to setInt would
     * unbox it and throw NullPointerException.
     */
    private void insertHistory(DBConnection dbConn, DwProTskHistoryVo vo) throws DAOException {
        PreparedStatement stmt = null;
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);
                if (vo.getDwProTskHisId() != null) {
                    stmt.setInt(1, vo.getDwProTskHisId());
                } else {
                    stmt.setNull(1, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    stmt.setInt(2, vo.getEnvId());
                } else {
                    stmt.setNull(2, Types.INTEGER);
                }
                if (vo.getProInstId() != null) {
                    stmt.setInt(3, vo.getProInstId());
                } else {
                    stmt.setNull(3, Types.INTEGER);
                }
                if (vo.getProTskId() != null) {
                    stmt.setInt(4, vo.getProTskId());
                } else {
                    stmt.setNull(4, Types.INTEGER);
                }
                // Positions 5, 6, 7 and 21 pass the string straight to setString, with no separate
                // setNull branch like the other nullable columns have.
                stmt.setString(5, vo.getProStatusId());
                stmt.setString(6, vo.getTskActId());
                stmt.setString(7, vo.getActUser());
                if (vo.getActDate() != null) {
                    // The Date is converted through its millisecond value, so its time of day is
                    // kept in the bound Timestamp.
                    stmt.setTimestamp(8, new java.sql.Timestamp(vo.getActDate().getTime()));
                } else {
                    stmt.setNull(8, Types.DATE);
                }
                if (vo.getActYear() != null) {
                    stmt.setInt(9, vo.getActYear());
                } else {
                    stmt.setNull(9, Types.INTEGER);
                }
                if (vo.getActSem() != null) {
                    stmt.setString(10, vo.getActSem());
                } else {
                    stmt.setNull(10, Types.VARCHAR);
                }
                if (vo.getActTrim() != null) {
                    stmt.setString(11, vo.getActTrim());
                } else {
                    stmt.setNull(11, Types.VARCHAR);
                }
                if (vo.getActMonth() != null) {
                    stmt.setString(12, vo.getActMonth());
                } else {
                    stmt.setNull(12, Types.VARCHAR);
                }
                if (vo.getActWeekDay() != null) {
                    stmt.setString(13, vo.getActWeekDay());
                } else {
                    stmt.setNull(13, Types.VARCHAR);
                }
                if (vo.getActDay() != null) {
                    stmt.setInt(14, vo.getActDay());
                } else {
                    stmt.setNull(14, Types.INTEGER);
                }
                if (vo.getActHour() != null) {
                    stmt.setInt(15, vo.getActHour());
                } else {
                    stmt.setNull(15, Types.INTEGER);
                }
                if (vo.getActMin() != null) {
                    stmt.setInt(16, vo.getActMin());
                } else {
                    stmt.setNull(16, Types.INTEGER);
                }
                if (vo.getActSec() != null) {
                    stmt.setInt(17, vo.getActSec());
                } else {
                    stmt.setNull(17, Types.INTEGER);
                }
                if (vo.getProTskSpendTime() != null) {
                    // intValue() narrows the VO's numeric value, so a fractional amount such as
                    // 12.9 is bound as 12.
                    stmt.setInt(18, vo.getProTskSpendTime().intValue());
                } else {
                    stmt.setNull(18, Types.INTEGER);
                }
                if (vo.getProTskEfectiveTime() != null) {
                    stmt.setInt(19, vo.getProTskEfectiveTime().intValue());
                } else {
                    stmt.setNull(19, Types.INTEGER);
                }
                if (vo.getTskActiveId() != null) {
                    stmt.setInt(20, vo.getTskActiveId());
                } else {
                    stmt.setNull(20, Types.INTEGER);
                }
                stmt.setString(21, vo.getTskActive());
                if (vo.getTskHisLast() != null) {
                    stmt.setInt(22, vo.getTskHisLast());
                } else {
                    stmt.setNull(22, Types.INTEGER);
                }
                if (vo.getProPriorityId() != null) {
                    stmt.setInt(23, vo.getProPriorityId());
                } else {
                    stmt.setNull(23, Types.INTEGER);
                }
                if (vo.getProPriority() != null) {
                    stmt.setString(24, vo.getProPriority());
                } else {
                    stmt.setNull(24, Types.VARCHAR);
                }
                // The registration time is always the current clock, whatever the VO held before.
                // It is written back to the VO first, so the caller can read the exact value that
                // was sent to the database.
                vo.setRegDate(new java.util.Date());
                stmt.setTimestamp(25, new java.sql.Timestamp(vo.getRegDate().getTime()));
                stmt.execute();
            } catch (SQLException sqle) {
                throw new DAOException(sqle, stmt.toString());
            }
        } finally {
            // The statement is closed whether or not execution failed. A failure to close is also
            // reported as a DAOException.
            try {
                stmt.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Rewrites a row using the same 25 bindings, in the same order, as insertHistory, so the
     * SQL_UPDATE text must use the same placeholder layout. Any change to one binding list has to
     * be made in the other as well, or values will land in the wrong columns.
     */
    private void updateHistory(DBConnection dbConn, DwProTskHistoryVo vo) throws DAOException {
        PreparedStatement stmt = null;
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);
                if (vo.getDwProTskHisId() != null) {
                    stmt.setInt(1, vo.getDwProTskHisId());
                } else {
                    stmt.setNull(1, Types.INTEGER);
                }
                if (vo.getEnvId() != null) {
                    stmt.setInt(2, vo.getEnvId());
                } else {
                    stmt.setNull(2, Types.INTEGER);
                }
                if (vo.getProInstId() != null) {
                    stmt.setInt(3, vo.getProInstId());
                } else {
                    stmt.setNull(3, Types.INTEGER);
                }
                if (vo.getProTskId() != null) {
                    stmt.setInt(4, vo.getProTskId());
                } else {
                    stmt.setNull(4, Types.INTEGER);
                }
                stmt.setString(5, vo.getProStatusId());
                stmt.setString(6, vo.getTskActId());
                stmt.setString(7, vo.getActUser());
                if (vo.getActDate() != null) {
                    stmt.setTimestamp(8, new java.sql.Timestamp(vo.getActDate().getTime()));
                } else {
                    stmt.setNull(8, Types.DATE);
                }
                if (vo.getActYear() != null) {
                    stmt.setInt(9, vo.getActYear());
                } else {
                    stmt.setNull(9, Types.INTEGER);
                }
                if (vo.getActSem() != null) {
                    stmt.setString(10, vo.getActSem());
                } else {
                    stmt.setNull(10, Types.VARCHAR);
                }
                if (vo.getActTrim() != null) {
                    stmt.setString(11, vo.getActTrim());
                } else {
                    stmt.setNull(11, Types.VARCHAR);
                }
                if (vo.getActMonth() != null) {
                    stmt.setString(12, vo.getActMonth());
                } else {
                    stmt.setNull(12, Types.VARCHAR);
                }
                if (vo.getActWeekDay() != null) {
                    stmt.setString(13, vo.getActWeekDay());
                } else {
                    stmt.setNull(13, Types.VARCHAR);
                }
                if (vo.getActDay() != null) {
                    stmt.setInt(14, vo.getActDay());
                } else {
                    stmt.setNull(14, Types.INTEGER);
                }
                if (vo.getActHour() != null) {
                    stmt.setInt(15, vo.getActHour());
                } else {
                    stmt.setNull(15, Types.INTEGER);
                }
                if (vo.getActMin() != null) {
                    stmt.setInt(16, vo.getActMin());
                } else {
                    stmt.setNull(16, Types.INTEGER);
                }
                if (vo.getActSec() != null) {
                    stmt.setInt(17, vo.getActSec());
                } else {
                    stmt.setNull(17, Types.INTEGER);
                }
                if (vo.getProTskSpendTime() != null) {
                    // As in the insert, intValue() drops any fraction, so 12.9 is bound as 12.
                    stmt.setInt(18, vo.getProTskSpendTime().intValue());
                } else {
                    stmt.setNull(18, Types.INTEGER);
                }
                if (vo.getProTskEfectiveTime() != null) {
                    stmt.setInt(19, vo.getProTskEfectiveTime().intValue());
                } else {
                    stmt.setNull(19, Types.INTEGER);
                }
                if (vo.getTskActiveId() != null) {
                    stmt.setInt(20, vo.getTskActiveId());
                } else {
                    stmt.setNull(20, Types.INTEGER);
                }
                stmt.setString(21, vo.getTskActive());
                if (vo.getTskHisLast() != null) {
                    stmt.setInt(22, vo.getTskHisLast());
                } else {
                    stmt.setNull(22, Types.INTEGER);
                }
                if (vo.getProPriorityId() != null) {
                    stmt.setInt(23, vo.getProPriorityId());
                } else {
                    stmt.setNull(23, Types.INTEGER);
                }
                if (vo.getProPriority() != null) {
                    stmt.setString(24, vo.getProPriority());
                } else {
                    stmt.setNull(24, Types.VARCHAR);
                }
                // Parameter 25 again gets the current time, and that time is also written back to
                // the VO.
                vo.setRegDate(new java.util.Date());
                stmt.setTimestamp(25, new java.sql.Timestamp(vo.getRegDate().getTime()));
                stmt.execute();
            } catch (SQLException sqle) {
                throw new DAOException(sqle, stmt.toString());
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
    }

    /**
     * Deletes a row using only its id. The id must not be null: setInt unboxes the Integer, and a
     * null would throw NullPointerException before any SQL runs.
     */
    private void deleteHistory(DBConnection dbConn, DwProTskHistoryVo vo) throws DAOException {
        PreparedStatement stmt = null;
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);
                // This binding has no setNull fallback, unlike the same id in insert and update.
                stmt.setInt(1, vo.getDwProTskHisId());
                stmt.execute();
            } catch (SQLException sqle) {
                throw new DAOException(sqle, stmt.toString());
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Fetches one VO by primary key and maps only the first row the query returns. If no row
     * matches, the method returns null, so callers must check for it. A null identificador fails
     * when setInt unboxes it.
     */
    public DwProTskHistoryVo getDwProTskHistoryVo(final DBConnection dbConn, final Integer identificador) throws DAOException {
        DwProTskHistoryVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
                stmt.setInt(1, identificador);
                rs = stmt.executeQuery();
                // Because next() is called only once, any further rows the query returns are
                // ignored.
                if (rs.next()) {
                    vo = createDwProTskHistoryVo(dbConn, rs);
                }
            } catch (SQLException e) {
                throw new DAOException(e, stmt.toString());
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException sqe) {
                throw new DAOException(sqe);
            }
        }
        return vo;
    }

    /**
     * Builds a new VO from the row at the cursor and does not move the cursor. Each numeric column
     * is first read with getString, because getInt returns 0 for SQL NULL. This check keeps a
     * missing value as null in the VO instead of a false 0. For example, a NULL ACT_HOUR leaves
     * actHour null, while a stored 0 sets it to 0.
     */
    protected DwProTskHistoryVo createDwProTskHistoryVo(final DBConnection dbConn, final ResultSet rs) throws DAOException, SQLException {
        DwProTskHistoryVo vo = new DwProTskHistoryVo();
        if (rs.getString("DW_PRO_TSK_HIS_ID") != null) {
            vo.setDwProTskHisId(rs.getInt("DW_PRO_TSK_HIS_ID"));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_INST_ID") != null) {
            vo.setProInstId(rs.getInt("PRO_INST_ID"));
        }
        if (rs.getString("PRO_TSK_ID") != null) {
            vo.setProTskId(rs.getInt("PRO_TSK_ID"));
        }
        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));
        vo.setTskActId(rs.getString("TSK_ACT_ID"));
        vo.setActUser(rs.getString("ACT_USER"));
        // getTimestamp returns a java.sql.Timestamp, which is a java.util.Date, so it is stored as
        // is. SQL NULL gives null.
        vo.setActDate(rs.getTimestamp("ACT_DATE"));
        if (rs.getString("ACT_YEAR") != null) {
            vo.setActYear(rs.getInt("ACT_YEAR"));
        }
        if (rs.getString("ACT_SEM") != null) {
            vo.setActSem(rs.getString("ACT_SEM"));
        }
        if (rs.getString("ACT_TRIM") != null) {
            vo.setActTrim(rs.getString("ACT_TRIM"));
        }
        if (rs.getString("ACT_MONTH") != null) {
            vo.setActMonth(rs.getString("ACT_MONTH"));
        }
        if (rs.getString("ACT_WEEK_DAY") != null) {
            vo.setActWeekDay(rs.getString("ACT_WEEK_DAY"));
        }
        if (rs.getString("ACT_DAY") != null) {
            vo.setActDay(rs.getInt("ACT_DAY"));
        }
        if (rs.getString("ACT_HOUR") != null) {
            vo.setActHour(rs.getInt("ACT_HOUR"));
        }
        if (rs.getString("ACT_MIN") != null) {
            vo.setActMin(rs.getInt("ACT_MIN"));
        }
        if (rs.getString("ACT_SEC") != null) {
            vo.setActSec(rs.getInt("ACT_SEC"));
        }
        if (rs.getString("PRO_TSK_SPEND_TIME") != null) {
            // The column is read as an int and widened to double, so the VO only ever holds whole
            // values, such as 45.0 for a stored 45.
            vo.setProTskSpendTime((double) rs.getInt("PRO_TSK_SPEND_TIME"));
        }
        if (rs.getString("PRO_TSK_EFECTIVE_TIME") != null) {
            vo.setProTskEfectiveTime((double) rs.getInt("PRO_TSK_EFECTIVE_TIME"));
        }
        if (rs.getString("TSK_ACTIVE_ID") != null) {
            vo.setTskActiveId(rs.getInt("TSK_ACTIVE_ID"));
        }
        vo.setTskActive(rs.getString("TSK_ACTIVE"));
        if (rs.getString("TSK_HIS_LAST") != null) {
            vo.setTskHisLast(rs.getInt("TSK_HIS_LAST"));
        }
        if (rs.getString("PRO_PRIORITY_ID") != null) {
            vo.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
        }
        // PRO_PRIORITY is copied even when it is NULL, unlike in the fill-in overload below.
        vo.setProPriority(rs.getString("PRO_PRIORITY"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Copies the row at the cursor into an existing VO instead of creating a new one. Guarded
     * columns that are NULL are skipped, so the VO keeps whatever value it already had for them.
     * The unguarded columns (PRO_STATUS_ID, TSK_ACT_ID, ACT_USER, ACT_DATE, TSK_ACTIVE and
     * REG_DATE) are always overwritten, with null when the column is NULL.
     */
    protected void createDwProTskHistoryVo(final ResultSet rs, final DwProTskHistoryVo vo) throws DAOException, SQLException {

        // The same getString check as in the other mapper stops getInt from turning a NULL into 0.
        // Here it also leaves the VO's existing id untouched when the column is NULL.
        if (rs.getString("DW_PRO_TSK_HIS_ID") != null) {
            vo.setDwProTskHisId(rs.getInt("DW_PRO_TSK_HIS_ID"));
        }
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_INST_ID") != null) {
            vo.setProInstId(rs.getInt("PRO_INST_ID"));
        }
        if (rs.getString("PRO_TSK_ID") != null) {
            vo.setProTskId(rs.getInt("PRO_TSK_ID"));
        }
        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));
        vo.setTskActId(rs.getString("TSK_ACT_ID"));
        vo.setActUser(rs.getString("ACT_USER"));
        // ACT_DATE has no check, so a NULL column clears any date the VO already had.
        vo.setActDate(rs.getTimestamp("ACT_DATE"));
        if (rs.getString("ACT_YEAR") != null) {
            vo.setActYear(rs.getInt("ACT_YEAR"));
        }
        if (rs.getString("ACT_SEM") != null) {
            vo.setActSem(rs.getString("ACT_SEM"));
        }
        if (rs.getString("ACT_TRIM") != null) {
            vo.setActTrim(rs.getString("ACT_TRIM"));
        }
        if (rs.getString("ACT_MONTH") != null) {
            vo.setActMonth(rs.getString("ACT_MONTH"));
        }
        if (rs.getString("ACT_WEEK_DAY") != null) {
            vo.setActWeekDay(rs.getString("ACT_WEEK_DAY"));
        }
        if (rs.getString("ACT_DAY") != null) {
            vo.setActDay(rs.getInt("ACT_DAY"));
        }
        if (rs.getString("ACT_HOUR") != null) {
            vo.setActHour(rs.getInt("ACT_HOUR"));
        }
        if (rs.getString("ACT_MIN") != null) {
            vo.setActMin(rs.getInt("ACT_MIN"));
        }
        if (rs.getString("ACT_SEC") != null) {
            vo.setActSec(rs.getInt("ACT_SEC"));
        }
        if (rs.getString("PRO_TSK_SPEND_TIME") != null) {
            // As in the other mapper, the value is read as an int and widened to double.
            vo.setProTskSpendTime((double) rs.getInt("PRO_TSK_SPEND_TIME"));
        }
        if (rs.getString("PRO_TSK_EFECTIVE_TIME") != null) {
            vo.setProTskEfectiveTime((double) rs.getInt("PRO_TSK_EFECTIVE_TIME"));
        }
        if (rs.getString("TSK_ACTIVE_ID") != null) {
            vo.setTskActiveId(rs.getInt("TSK_ACTIVE_ID"));
        }
        vo.setTskActive(rs.getString("TSK_ACTIVE"));
        if (rs.getString("TSK_HIS_LAST") != null) {
            vo.setTskHisLast(rs.getInt("TSK_HIS_LAST"));
        }
        if (rs.getString("PRO_PRIORITY_ID") != null) {
            vo.setProPriorityId(rs.getInt("PRO_PRIORITY_ID"));
        }
        // The check makes a NULL priority keep the VO's previous text, whereas the other mapper
        // sets it to null.
        if (rs.getString("PRO_PRIORITY") != null) {
            vo.setProPriority(rs.getString("PRO_PRIORITY"));
        }
        // REG_DATE is set unconditionally, so a NULL column clears any registration time already
        // on the VO.
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
