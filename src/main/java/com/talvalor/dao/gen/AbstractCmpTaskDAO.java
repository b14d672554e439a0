/*
 * Reads and writes rows keyed by an environment, component and task id, using prepared SQL whose
 * text is loaded from a message bundle, and optionally writes an audit row after each change.
 * synchronizeDB is the entry point: it reads the value object's sync type, runs one create, save,
 * update, conditional-update, physical-delete or logical-delete method, and then resets the type
 * to 0. Each statement that changes the table is followed by insertLog with I, U or D, on the same
 * connection. getCmpTaskVo and the createCmpTaskVo overloads map rows back into value objects, and
 * saveCmpTask uses that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpTaskVo;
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

public abstract class AbstractCmpTaskDAO extends ConnectionDAO {
				/**
				 * All SQL text comes from this bundle and is resolved once, when the class is
				 * initialised, so changing a query means editing the bundle under the matching key
				 * rather than this class.
				 */
				private static I18N messages = new I18N(
								"com.talvalor.dao.gen.CmpTaskDAO");
				protected final static String SQL_CREATE = messages
								.getString("SQL_CREATE");
				protected final static String SQL_FINDBYPRIMARYKEY = messages
								.getString("SQL_FINDBYPRIMARYKEY");
				protected final static String SQL_UPDATE = messages
								.getString("SQL_UPDATE");
				/**
				 * Read from the SQL_REMOVE key; deleteCmpTask binds only the three key columns to
				 * it.
				 */
				protected final static String SQL_DELETE = messages
								.getString("SQL_REMOVE");

				/**
				 * Uses the same SQL_UPDATE text, so deleteCmpTaskLogically binds user, status and
				 * time first and the three keys after, in the order updateCmpTask uses, but with
				 * status 1.
				 */
				protected final static String SQL_DELETE_LOGICAL = messages
								.getString("SQL_UPDATE");

				/**
				 * Bound with the three keys and the status; updateCmpIfChanged skips the update
				 * whenever this query returns a row.
				 */
				protected final static String SQL_UPDATE_CMP = messages
								.getString("SQL_UPDATE_CMP");
				/**
				 * Audit insert taking the three keys, caller, status, log time and a one-letter
				 * change code, in that order.
				 */
				protected final static String SQL_CREATE_LOG = messages
								.getString("SQL_CREATE_LOG");

				/**
				 * Dispatches on the sync type: 1 creates, 2 saves (insert or update after a
				 * lookup), 3 updates, 4 updates only when the stored row differs, 5 deletes the
				 * row, and 6 marks it deleted. Any other code does nothing except the reset at the
				 * end; for example, type 2 on a key with no stored row ends up in createCmpTask.
				 */
				public void synchronizeDB(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								if (parCmpTaskVo.getEntitySyncType() == 1)
												createCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
								else if (parCmpTaskVo.getEntitySyncType() == 2)
												saveCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
								else if (parCmpTaskVo.getEntitySyncType() == 3)
												updateCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
								else if (parCmpTaskVo.getEntitySyncType() == 4)
												updateCmpIfChanged(parDBConnection, parCmpTaskVo,
																parCallingUser);
								// The delete codes form a second chain, but codes 1 to 6 never
								// overlap, so at most one operation runs per call.
								if (parCmpTaskVo.getEntitySyncType() == 5)
												deleteCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
								else if (parCmpTaskVo.getEntitySyncType() == 6)
												deleteCmpTaskLogically(parDBConnection,
																parCmpTaskVo, parCallingUser);
								// Resetting to 0 makes a repeated call on the same object do
								// nothing; if the chosen operation throws, this line is skipped
								// and the type stays set.
								parCmpTaskVo.setEntitySyncType(0);
				}

				/**
				 * Binds env, cmp and tsk as parameters 1 to 3, then user, status and time as 4 to
				 * 6, which must match the placeholder order in SQL_CREATE; a null key is bound as
				 * SQL NULL instead of 0.
				 */
				private void createCmpTask(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								PreparedStatement ps = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection), SQL_CREATE,
																true);
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(1, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(1, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(2, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(2, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(3, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(3, Types.INTEGER);
												}
												// The value object itself is stamped, so after the
												// call it holds the caller, status 0 and insert time
												// that were written.
												parCmpTaskVo.setRegUser(parCallingUser);
												ps.setString(4, parCmpTaskVo.getRegUser());
												parCmpTaskVo.setRegStatus(new Integer(0));
												ps.setInt(5, parCmpTaskVo.getRegStatus()
																.intValue());
												parCmpTaskVo.setRegDate(new java.util.Date());
												ps.setTimestamp(6, new Timestamp(parCmpTaskVo
																.getRegDate().getTime()));
												ps.execute();
												// The audit row is written only after the insert has
												// executed without error.
												insertLog(parDBConnection, parCmpTaskVo,
																parCallingUser, "I");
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
				 * Looks the row up by its three keys. No row means insert; a stored row that
				 * isSame reports as different, or one with status 1, means update, which writes
				 * status 0. An identical row with status 0 leads to no statement at all, and so no
				 * audit row either.
				 */
				private void saveCmpTask(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								CmpTaskVo lvqCmpTaskVo = getCmpTaskVo(parDBConnection, parCmpTaskVo
												.getEnvId(), parCmpTaskVo.getCmpId(), parCmpTaskVo
												.getTskId());
								if (lvqCmpTaskVo == null)
												createCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
								else if ((!lvqCmpTaskVo.isSame(parCmpTaskVo))
																|| (lvqCmpTaskVo.getRegStatus().intValue() == 1))
												updateCmpTask(parDBConnection, parCmpTaskVo,
																parCallingUser);
				}

				/**
				 * case_ is the change code stored in the last column: create passes I, update
				 * passes U, and both delete methods pass D.
				 */
				protected void insertLog(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser, String case_)
								throws DAOException {
								// When logging is switched off the method returns before any
								// statement is prepared.
								if (!Parameters.mustLog())
												return;
								PreparedStatement ps = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection), SQL_CREATE_LOG,
																true);
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(1, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(1, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(2, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(2, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(3, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(3, Types.INTEGER);
												}
												ps.setString(4, parCallingUser);
												if (parCmpTaskVo.getRegStatus() != null) {
																ps.setInt(5, parCmpTaskVo.getRegStatus()
																				.intValue());
												} else {
																// A missing status is logged as 0 rather than as
																// NULL.
																ps.setInt(5, 0);
												}
												// The log time is taken fresh here, not copied from
												// the value object's registration date.
												ps.setTimestamp(6, new Timestamp(new java.util.Date()
																.getTime()));
												ps.setString(7, case_);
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
				 * SQL_UPDATE takes the new user, status and time as parameters 1 to 3 and the
				 * three keys as 4 to 6, so the SET values come before the WHERE keys.
				 */
				private void updateCmpTask(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								PreparedStatement ps = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection), SQL_UPDATE,
																true);
												parCmpTaskVo.setRegUser(parCallingUser);
												ps.setString(1, parCmpTaskVo.getRegUser());
												// Status is always written as 0 here, which is how a
												// row left with status 1 by deleteCmpTaskLogically
												// returns to 0 when saveCmpTask calls this method.
												parCmpTaskVo.setRegStatus(new Integer(0));
												ps.setInt(2, parCmpTaskVo.getRegStatus()
																.intValue());
												parCmpTaskVo.setRegDate(new Date());
												ps.setTimestamp(3, new Timestamp(parCmpTaskVo
																.getRegDate().getTime()));
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(4, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(4, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(5, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(5, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(6, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(6, Types.INTEGER);
												}
												ps.execute();
												insertLog(parDBConnection, parCmpTaskVo,
																parCallingUser, "U");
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
				 * Runs SQL_UPDATE_CMP with the keys and the value object's status, a null status
				 * being bound as SQL NULL. An empty result leads to a full updateCmpTask, which
				 * also writes the U audit row; a returned row means nothing is written.
				 */
				private void updateCmpIfChanged(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								PreparedStatement ps = null;
								ResultSet rs = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection),
																SQL_UPDATE_CMP, true);
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(1, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(1, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(2, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(2, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(3, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(3, Types.INTEGER);
												}
												if (parCmpTaskVo.getRegStatus() != null) {
																ps.setInt(4, parCmpTaskVo.getRegStatus()
																				.intValue());
												} else {
																ps.setNull(4, Types.INTEGER);
												}
												rs = ps.executeQuery();
												// Only whether a row exists is checked; no column of
												// the result is read.
												if (!rs.next()) {
																updateCmpTask(parDBConnection, parCmpTaskVo,
																				parCallingUser);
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
				}

				/**
				 * Removes the row by its three keys and logs D with whatever status the value
				 * object holds at that moment.
				 */
				private void deleteCmpTask(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								PreparedStatement ps = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection), SQL_DELETE,
																true);
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(1, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(1, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(2, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(2, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(3, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(3, Types.INTEGER);
												}
												ps.execute();
												insertLog(parDBConnection, parCmpTaskVo,
																parCallingUser, "D");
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
				 * Keeps the row but writes the caller, status 1 and the current time to it through
				 * the shared update text, then logs D.
				 */
				private void deleteCmpTaskLogically(DBConnection parDBConnection,
												CmpTaskVo parCmpTaskVo, String parCallingUser)
								throws DAOException {
								PreparedStatement ps = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection),
																SQL_DELETE_LOGICAL, true);
												ps.setString(1, parCallingUser);
												// Status 1 is the value saveCmpTask checks for to
												// force an update that sets the row back to 0.
												ps.setInt(2, 1);
												ps
																.setTimestamp(3, new Timestamp(new Date()
																				.getTime()));
												if (parCmpTaskVo.getEnvId() != null) {
																ps.setInt(4, parCmpTaskVo.getEnvId().intValue());
												} else {
																ps.setNull(4, Types.INTEGER);
												}
												if (parCmpTaskVo.getCmpId() != null) {
																ps.setInt(5, parCmpTaskVo.getCmpId().intValue());
												} else {
																ps.setNull(5, Types.INTEGER);
												}
												if (parCmpTaskVo.getTskId() != null) {
																ps.setInt(6, parCmpTaskVo.getTskId().intValue());
												} else {
																ps.setNull(6, Types.INTEGER);
												}
												ps.execute();
												insertLog(parDBConnection, parCmpTaskVo,
																parCallingUser, "D");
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
				 * Returns the row matching the three keys, with null keys bound as SQL NULL, or
				 * null when no row matches.
				 */
				public CmpTaskVo getCmpTaskVo(DBConnection parDBConnection,
												Integer parEnvIdSrch, Integer parCmpIdSrch,
												Integer parTskIdSrch) throws DAOException {
								PreparedStatement ps = null;
								ResultSet rs = null;
								CmpTaskVo result = null;
								try {
												ps = StatementFactory.getStatement(
																ConnectionDAO.getDBConnection(parDBConnection),
																SQL_FINDBYPRIMARYKEY, true);
												if (parEnvIdSrch != null) {
																ps.setInt(1, parEnvIdSrch.intValue());
												} else {
																ps.setNull(1, Types.INTEGER);
												}
												if (parCmpIdSrch != null) {
																ps.setInt(2, parCmpIdSrch.intValue());
												} else {
																ps.setNull(2, Types.INTEGER);
												}
												if (parTskIdSrch != null) {
																ps.setInt(3, parTskIdSrch.intValue());
												} else {
																ps.setNull(3, Types.INTEGER);
												}
												rs = ps.executeQuery();
												// Only the first row is read; any further rows are
												// ignored.
												if (rs.next()) {
																result = createCmpTaskVo(parDBConnection, rs);
												} else {
																result = null;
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
								return result;
				}

				/**
				 * Builds a new value object from the current row of rs; rs must already be
				 * positioned on a row by next().
				 */
				protected CmpTaskVo createCmpTaskVo(DBConnection parDBConnection,
												ResultSet rs) throws DAOException, SQLException {
								CmpTaskVo result;
								result = new CmpTaskVo();
								// Each int column is checked with getString first, because getInt
								// returns 0 for SQL NULL; a NULL column therefore leaves the field
								// unset rather than setting it to 0.
								if (rs.getString("ENV_ID") != null)
												result.setEnvId(new Integer(rs.getInt("ENV_ID")));
								if (rs.getString("CMP_ID") != null)
												result.setCmpId(new Integer(rs.getInt("CMP_ID")));
								if (rs.getString("TSK_ID") != null)
												result.setTskId(new Integer(rs.getInt("TSK_ID")));
								result.setRegUser(rs.getString("REG_USER"));
								if (rs.getString("REG_STATUS") != null)
												result.setRegStatus(new Integer(rs
																.getInt("REG_STATUS")));
								result.setRegDate(rs.getTimestamp("REG_DATE"));
								return result;
				}

				/**
				 * Fills an existing value object from the current row using the same NULL checks;
				 * fields whose column is NULL keep whatever value they held before.
				 */
				protected void createCmpTaskVo(ResultSet rs, CmpTaskVo result)
								throws DAOException, SQLException {
								if (rs.getString("ENV_ID") != null)
												result.setEnvId(new Integer(rs.getInt("ENV_ID")));
								if (rs.getString("CMP_ID") != null)
												result.setCmpId(new Integer(rs.getInt("CMP_ID")));
								if (rs.getString("TSK_ID") != null)
												result.setTskId(new Integer(rs.getInt("TSK_ID")));
								result.setRegUser(rs.getString("REG_USER"));
								if (rs.getString("REG_STATUS") != null)
												result.setRegStatus(new Integer(rs
																.getInt("REG_STATUS")));
								result.setRegDate(rs.getTimestamp("REG_DATE"));
				}

}
