/*
 * Reads and writes user rows through SQL texts loaded by key from a message bundle, binding each
 * field of a UserVo as a positional statement parameter. synchronizeDB is the entry point: it
 * reads the VO's sync type, routes to create, upsert, update, compare-then-update, physical delete
 * or logical delete, and then resets the type to 0. Each write that reaches its execute call also
 * calls insertLog with an action code, and insertLog writes a log row only when
 * Parameters.mustLog() allows it. getUserVo and the two createUserVo methods map a result row back
 * onto a UserVo by column name.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractUsersDAO extends ConnectionDAO {
	/**
	 * The statement texts are looked up once, at class load, from this bundle name; a missing key
	 * surfaces then rather than at the first query.
	 */
	private static I18N messages = new I18N(
		"com.talvalor.dao.gen.UsersDAO"); 

    /**
     * Each binding method below fills placeholders strictly by position, so the placeholder order
     * inside the bundle's SQL and the order of the set calls must match one for one.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * The logical delete reuses the SQL_UPDATE text, so deleteUserLogically binds parameters in
     * exactly the order updateUser does.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

//--------------------------------------------------------------------------
//  SYNCHRONIZE DB
//--------------------------------------------------------------------------

    public void synchronizeDB(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        // sync types: 1 create, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (voObj.getEntitySyncType() == 1) {
            createUser(dbCon, voObj, regUser);
        } else if (voObj.getEntitySyncType() == 2) {
            upsertUser(dbCon, voObj, regUser);
        } else if (voObj.getEntitySyncType() == 3) {
			updateUser(dbCon, voObj, regUser);
        } else if (voObj.getEntitySyncType() == 4) {
            updateUserIfUnchanged(dbCon, voObj, regUser);
        }
        // This is a second chain, but the values are exclusive, so at most one branch runs per
        // call; a type outside 1 to 6 writes nothing and is still reset below.
        if (voObj.getEntitySyncType() == 5) {
			deleteUser(dbCon, voObj, regUser);
		} else if (voObj.getEntitySyncType() == 6) {
            deleteUserLogically(dbCon, voObj, regUser);
        }

        // Resetting to 0 means a second synchronizeDB call on the same VO does nothing until a
        // caller sets a new type.
        voObj.setEntitySyncType(0);
    }

//--------------------------------------------------------------------------

    private void createUser(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        // Kept outside the try so the finally block can close it.
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_CREATE,
                true);
            // Pre-increment makes the first bind index 1, as JDBC requires; login takes 1,
            // password 2, and so on up to the long login at 17.
            int paramCount = 0;
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.setString(++paramCount, voObj.getUsrPassword());
            stmt.setString(++paramCount, voObj.getUsrName());
            stmt.setString(++paramCount, voObj.getUsrEmail());
            stmt.setString(++paramCount, voObj.getUsrComments());
            stmt.setString(++paramCount, voObj.getUsrFlags());
            // A null date is bound as SQL NULL of type DATE rather than dereferenced, and a null
            // login count below likewise becomes a NULL INTEGER.
            if (voObj.getUsrLastPwdChange() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastPwdChange().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLastUsrLogin() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastUsrLogin().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLoginCount() != null)
                        stmt.setInt(++paramCount, voObj.getUsrLoginCount().intValue());
            else
                        stmt.setNull(++paramCount, Types.INTEGER);
            stmt.setString(++paramCount, voObj.getUsrBlockDesc());
            stmt.setString(++paramCount, voObj.getUsrStyle());
            stmt.setString(++paramCount, voObj.getUsrCertId());
            // The audit fields are written back onto the VO as well as bound, so after the call
            // the caller's VO carries this user, status 0 and the current time.
            voObj.setRegUser(regUser);
            stmt.setString(++paramCount, voObj.getRegUser());
            voObj.setRegStatus(new Integer(0));
            stmt.setInt(++paramCount, voObj.getRegStatus().intValue());
            voObj.setRegDate(new Date());
            stmt.setTimestamp(++paramCount, new Timestamp(voObj.getRegDate().getTime()));
			// On Oracle the image is streamed with its exact byte length and a null image is bound
			// as a typed BLOB null; other databases receive the array through setBytes.
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                if (voObj.getUsrImage() != null)
                    stmt.setBinaryStream(++paramCount, new ByteArrayInputStream(voObj.getUsrImage()), voObj.getUsrImage().length);
                else
                    stmt.setNull(++paramCount, Types.BLOB);
			} else {
                stmt.setBytes(++paramCount, voObj.getUsrImage());
			}
            stmt.setString(++paramCount, voObj.getUsrLongLogin());
            stmt.execute();
            // Logged only after execute returns, so a failed insert leaves no "I" log row; the log
            // uses the same connection wrapper.
            insertLog(dbCon, voObj, regUser, "I");
        } catch(SQLException e) {
            // The statement text is attached to the wrapped exception to show which SQL failed.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // An exception thrown here replaces any DAOException already leaving the try
                // block.
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------

    private void upsertUser(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

         // The row is looked up by login alone, so login acts as the key that decides between
         // insert and update.
         UserVo currentVO = getUserVo(dbCon, voObj.getUsrLogin());
         // No existing row means the VO is inserted with status 0.
         if (currentVO == null) {
             createUser(dbCon, voObj, regUser);
         } else {
             // reg status 1 marks a logically deleted row
             if (!currentVO.isSame(voObj) || currentVO.getRegStatus().intValue() == 1) {
                 // Because updateUser sets the status back to 0, a row found logically deleted is
                 // revived even when all its values match; an unchanged live row is left alone and
                 // no log row is written.
                 updateUser(dbCon, voObj, regUser);
             }
         }
     }

//--------------------------------------------------------------------------

    protected void insertLog(
        DBConnection dbCon,
        UserVo voObj,
        String regUser,
        String action) throws DAOException {

        // When logging is off, every write method still succeeds and simply skips the log row.
        if (!Parameters.mustLog()) {
            return;
        }
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_CREATE_LOG,
                true);
            int paramCount = 0;
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.setString(++paramCount, voObj.getUsrPassword());
            stmt.setString(++paramCount, voObj.getUsrName());
            stmt.setString(++paramCount, voObj.getUsrEmail());
            stmt.setString(++paramCount, voObj.getUsrComments());
            stmt.setString(++paramCount, voObj.getUsrFlags());
            if (voObj.getUsrLastPwdChange() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastPwdChange().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLastUsrLogin() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastUsrLogin().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLoginCount() != null)
                        stmt.setInt(++paramCount, voObj.getUsrLoginCount().intValue());
            else
                        stmt.setNull(++paramCount, Types.INTEGER);
            stmt.setString(++paramCount, voObj.getUsrBlockDesc());
            stmt.setString(++paramCount, voObj.getUsrStyle());
            stmt.setString(++paramCount, voObj.getUsrCertId());
            // The regUser argument is bound directly, so the log records the acting user even for
            // callers that do not store it on the VO.
            stmt.setString(++paramCount, regUser);
            // A null status is logged as 0, not as NULL.
            if (voObj.getRegStatus() != null)
                        stmt.setInt(++paramCount, voObj.getRegStatus().intValue());
            else
                        stmt.setInt(++paramCount, 0);
            // The log time is taken fresh here, so it can differ slightly from the regDate set on
            // the VO by create or update.
            stmt.setTimestamp(++paramCount, new Timestamp(new Date().getTime()));
			// Parameters 1 to 15 follow the same order as createUser; the image is 16, the long
			// login 17 and the action code 18.
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                if (voObj.getUsrImage() != null)
                    if (voObj.getUsrImage() != null)
                        stmt.setBinaryStream(++paramCount, new ByteArrayInputStream(voObj.getUsrImage()), voObj.getUsrImage().length);
                    else
                        stmt.setNull(++paramCount, Types.BLOB);
                else
                    stmt.setNull(++paramCount, Types.BLOB);
			} else {
                stmt.setBytes(++paramCount, voObj.getUsrImage());
			}
            stmt.setString(++paramCount, voObj.getUsrLongLogin());
            // The action code is "I" from createUser, "U" from updateUser and "D" from both delete
            // methods, so the log does not tell a physical from a logical delete.
            stmt.setString(++paramCount, action);
            stmt.execute();
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------

    private void updateUser(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_UPDATE,
                true);
            int paramCount = 0;
			// Unlike createUser, the image and long login are bound first here and the login last,
			// after every value being written.
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {                            
                if (voObj.getUsrImage() != null) {
                    stmt.setBinaryStream(++paramCount, new ByteArrayInputStream(voObj.getUsrImage()), voObj.getUsrImage().length);
                } else {
                    stmt.setNull(++paramCount, Types.BLOB);
                }
			} else {
                stmt.setBytes(++paramCount, voObj.getUsrImage());
			}
            stmt.setString(++paramCount, voObj.getUsrLongLogin());
            stmt.setString(++paramCount, voObj.getUsrPassword());
            stmt.setString(++paramCount, voObj.getUsrName());
            stmt.setString(++paramCount, voObj.getUsrEmail());
            stmt.setString(++paramCount, voObj.getUsrComments());
            stmt.setString(++paramCount, voObj.getUsrFlags());
            if (voObj.getUsrLastPwdChange() != null) {
                stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastPwdChange().getTime()));
            } else {
            	stmt.setNull(++paramCount, Types.DATE);
            }
            if (voObj.getUsrLastUsrLogin() != null) {
                stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastUsrLogin().getTime()));
            } else {
                stmt.setNull(++paramCount, Types.DATE);
            }
            if (voObj.getUsrLoginCount() != null) {
                stmt.setInt(++paramCount, voObj.getUsrLoginCount().intValue());
            } else {
            	stmt.setNull(++paramCount, Types.INTEGER);            
            }
            stmt.setString(++paramCount, voObj.getUsrBlockDesc());
            stmt.setString(++paramCount, voObj.getUsrStyle());
            stmt.setString(++paramCount, voObj.getUsrCertId());
            // As in createUser, the VO is updated in place with the acting user, status 0 and the
            // current time before those values are bound.
            voObj.setRegUser(regUser);
            stmt.setString(++paramCount, voObj.getRegUser());
            voObj.setRegStatus(new Integer(0));
            stmt.setInt(++paramCount, voObj.getRegStatus().intValue());
            voObj.setRegDate(new Date());
            stmt.setTimestamp(++paramCount, new Timestamp(voObj.getRegDate().getTime()));
            // Login is parameter 17, the position that identifies which row is changed.
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.execute();
            // An update is logged even when execute changes no row, because the update count is
            // never checked.
            insertLog(dbCon, voObj, regUser, "U");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------

    private void updateUserIfUnchanged(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_UPDATE_CMP,
                true);
            int paramCount = 0;
            // Every column value is bound, in create order from login to cert id, then reg status,
            // image and long login, so the query can compare the stored row against the VO field
            // by field.
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.setString(++paramCount, voObj.getUsrPassword());
            stmt.setString(++paramCount, voObj.getUsrName());
            stmt.setString(++paramCount, voObj.getUsrEmail());
            stmt.setString(++paramCount, voObj.getUsrComments());
            stmt.setString(++paramCount, voObj.getUsrFlags());
            if (voObj.getUsrLastPwdChange() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastPwdChange().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLastUsrLogin() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastUsrLogin().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLoginCount() != null)
                        stmt.setInt(++paramCount, voObj.getUsrLoginCount().intValue());
            else
                        stmt.setNull(++paramCount, Types.INTEGER);
            stmt.setString(++paramCount, voObj.getUsrBlockDesc());
            stmt.setString(++paramCount, voObj.getUsrStyle());
            stmt.setString(++paramCount, voObj.getUsrCertId());
            // Unlike createUser, the reg status comes from the VO as it stands, and a null status
            // is bound as SQL NULL.
            if (voObj.getRegStatus() != null)
                        stmt.setInt(++paramCount, voObj.getRegStatus().intValue());
            else
                        stmt.setNull(++paramCount, Types.INTEGER);
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {                            
                if (voObj.getUsrImage() != null) {
                    if (voObj.getUsrImage() != null) {
                        stmt.setBinaryStream(++paramCount, new ByteArrayInputStream(voObj.getUsrImage()), voObj.getUsrImage().length);
                    } else {
                        stmt.setNull(++paramCount, Types.BLOB);
                    }
                } else {
                    stmt.setNull(++paramCount, Types.BLOB);
                }
			} else {
                stmt.setBytes(++paramCount, voObj.getUsrImage());
			}
            stmt.setString(++paramCount, voObj.getUsrLongLogin());
            // The statement is run as a query; whether it returns a row is the only thing used
            // from its result.
            ResultSet rs = stmt.executeQuery();
            // A returned row means the stored data already matches and nothing is written; no row
            // means a difference, so the full update runs and logs "U".
            if (!rs.next()) {
                updateUser(dbCon, voObj, regUser);
            }
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------

    private void deleteUser(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_DELETE,
                true);
            int paramCount = 0;
            // Only the login is bound, so the physical delete targets rows by login alone and logs
            // "D" even if none existed.
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.execute();
            insertLog(dbCon, voObj, regUser, "D");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------

    private void deleteUserLogically(
        DBConnection dbCon,
        UserVo voObj,
        String regUser) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(
                ConnectionDAO.getDBConnection(dbCon),
                SQL_DELETE_LOGICAL,
                true);
            int paramCount = 0;
			// Bound in the same order as updateUser because the same SQL text is used: image, long
			// login, the user fields, acting user, status, time and finally login.
			if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {                            
                if (voObj.getUsrImage() != null) {
                    stmt.setBinaryStream(++paramCount, new ByteArrayInputStream(voObj.getUsrImage()), voObj.getUsrImage().length);
                } else {
                    stmt.setNull(++paramCount, Types.BLOB);
                }
			} else {
                stmt.setBytes(++paramCount, voObj.getUsrImage());
			}
            stmt.setString(++paramCount, voObj.getUsrLongLogin());
            stmt.setString(++paramCount, voObj.getUsrPassword());
            stmt.setString(++paramCount, voObj.getUsrName());
            stmt.setString(++paramCount, voObj.getUsrEmail());
            stmt.setString(++paramCount, voObj.getUsrComments());
            stmt.setString(++paramCount, voObj.getUsrFlags());
            if (voObj.getUsrLastPwdChange() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastPwdChange().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLastUsrLogin() != null)
                        stmt.setTimestamp(++paramCount, new Timestamp(voObj.getUsrLastUsrLogin().getTime()));
            else
                        stmt.setNull(++paramCount, Types.DATE);
            if (voObj.getUsrLoginCount() != null)
                        stmt.setInt(++paramCount, voObj.getUsrLoginCount().intValue());
            else
                        stmt.setNull(++paramCount, Types.INTEGER);
            stmt.setString(++paramCount, voObj.getUsrBlockDesc());
            stmt.setString(++paramCount, voObj.getUsrStyle());
            stmt.setString(++paramCount, voObj.getUsrCertId());
            // Unlike updateUser, the acting user, status and time are bound without being written
            // back onto the VO.
            stmt.setString(++paramCount, regUser);
            // reg status 1 marks the row as logically deleted
            stmt.setInt(++paramCount, 1);
            // The deletion time is the current time, taken at bind.
            stmt.setTimestamp(++paramCount, new Timestamp(new Date().getTime()));
            stmt.setString(++paramCount, voObj.getUsrLogin());
            stmt.execute();
            // The VO passed to the log still holds its own reg status, since this method binds the
            // status 1 only to the statement.
            insertLog(dbCon, voObj, regUser, "D");
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//--------------------------------------------------------------------------
//  VO FACTORIES
//--------------------------------------------------------------------------

    public UserVo getUserVo(
        DBConnection dbCon,
        String usrLogin) throws DAOException {

        PreparedStatement stmt = null;
        UserVo voObj = null;
        try {
            stmt = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbCon),
                    SQL_FINDBYPRIMARYKEY,
                    true);
            int paramCount = 0;
            stmt.setString(++paramCount, usrLogin);
            ResultSet rs = stmt.executeQuery();
            // Only the first row is read; when there is none the method returns null, which
            // upsertUser treats as "insert".
            if(rs.next()) {
                voObj = createUserVo(dbCon, rs);
            }
        } catch(SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch(SQLException e) {
                throw new DAOException(e);
            }
        }
        return(voObj);
    }

    protected UserVo createUserVo(
        DBConnection dbCon,
        ResultSet rs) throws DAOException, SQLException {

        // Builds a fresh VO; fields whose columns are SQL NULL stay null.
        UserVo voObj = new UserVo();
        voObj.setUsrLogin(rs.getString("USR_LOGIN"));
        voObj.setUsrPassword(rs.getString("USR_PASSWORD"));
        voObj.setUsrName(rs.getString("USR_NAME"));
        voObj.setUsrEmail(rs.getString("USR_EMAIL"));
        voObj.setUsrComments(rs.getString("USR_COMMENTS"));
        voObj.setUsrFlags(rs.getString("USR_FLAGS"));
        voObj.setUsrLastPwdChange(rs.getTimestamp("USR_LAST_PWD_CHANGE"));
        voObj.setUsrLastUsrLogin(rs.getTimestamp("USR_LAST_USR_LOGIN"));
        // Checking getString first keeps a SQL NULL count as null, where getInt alone would give
        // 0; a stored 5 becomes Integer 5.
        if (rs.getString("USR_LOGIN_COUNT") != null) {
            voObj.setUsrLoginCount(new Integer(rs.getInt("USR_LOGIN_COUNT")));
        }
        voObj.setUsrBlockDesc(rs.getString("USR_BLOCK_DESC"));
        voObj.setUsrStyle(rs.getString("USR_STYLE"));
        voObj.setUsrCertId(rs.getString("USR_CERT_ID"));
        voObj.setRegUser(rs.getString("REG_USER"));
        // The same null check keeps a NULL status distinct from 0, which matters because
        // upsertUser compares the status with 1.
        if (rs.getString("REG_STATUS") != null) {
            voObj.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        voObj.setRegDate(rs.getTimestamp("REG_DATE"));
        // The image is read as a byte array, with no Oracle branch, on every database.
        voObj.setUsrImage(rs.getBytes("USR_IMAGE"));
        voObj.setUsrLongLogin(rs.getString("USR_LONG_LOGIN"));

        return(voObj);

    }


    /**
     * Fills a VO the caller already owns instead of creating one, using the same column mapping.
     */
    protected void createUserVo(
        ResultSet rs,
        UserVo voObj) throws DAOException, SQLException {

        voObj.setUsrLogin(rs.getString("USR_LOGIN"));
        voObj.setUsrPassword(rs.getString("USR_PASSWORD"));
        voObj.setUsrName(rs.getString("USR_NAME"));
        voObj.setUsrEmail(rs.getString("USR_EMAIL"));
        voObj.setUsrComments(rs.getString("USR_COMMENTS"));
        voObj.setUsrFlags(rs.getString("USR_FLAGS"));
        voObj.setUsrLastPwdChange(rs.getTimestamp("USR_LAST_PWD_CHANGE"));
        voObj.setUsrLastUsrLogin(rs.getTimestamp("USR_LAST_USR_LOGIN"));
        // When either numeric column is NULL, this overload leaves the VO's previous count or
        // status in place instead of clearing it.
        if (rs.getString("USR_LOGIN_COUNT") != null) {
            voObj.setUsrLoginCount(new Integer(rs.getInt("USR_LOGIN_COUNT")));
        }
        voObj.setUsrBlockDesc(rs.getString("USR_BLOCK_DESC"));
        voObj.setUsrStyle(rs.getString("USR_STYLE"));
        voObj.setUsrCertId(rs.getString("USR_CERT_ID"));
        voObj.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) {
            voObj.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
        voObj.setRegDate(rs.getTimestamp("REG_DATE"));
        voObj.setUsrImage(rs.getBytes("USR_IMAGE"));
        voObj.setUsrLongLogin(rs.getString("USR_LONG_LOGIN"));

    }


}
