/*
 * Persists a user-certificate value object through JDBC prepared statements whose SQL text is read
 * from a resource bundle when the class initializes. synchronizeDB is the write entry point. It
 * reads the sync type stored on the value object and runs one private routine: insert, update,
 * compare-then-update, delete or logical delete. It then resets the type to 0, so a second call
 * with the same object writes nothing. Each routine gets a statement from StatementFactory for the
 * connection behind the passed DBConnection, binds parameters by position from the object's
 * getters, executes it, and closes it in finally. getUsrCertificatesVo reads one row by id and
 * maps it through createUsrCertificatesVo; the insert-or-update path uses this read to decide
 * which write to run.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.UsrCertificatesVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class  AbstractUsrCertificatesDAO extends ConnectionDAO {
    /**
     * Static, so each SQL string below is looked up once at class initialization and shared by all
     * instances and subclasses.
     */
    private static I18N bundle = new I18N("com.talvalor.dao.gen.UsrCertificatesDAO");
    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

    /**
     * The types 1 to 4 and the types 5 to 6 sit in two separate if chains, but every branch tests
     * the same value, so at most one routine runs. Any other value, including 0, runs nothing. For
     * example, an object with type 2 goes to syncUsrCertificate, which reads by id and then either
     * inserts or updates.
     */
    public void synchronizeDB(DBConnection dbc, UsrCertificatesVo ent, String userLogin) throws DAOException {

        // sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (ent.getEntitySyncType() == 1) {
            insertUsrCertificate(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 2) {
            syncUsrCertificate(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 3) {
            updateUsrCertificate(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 4) {
            updateUsrCertificateIfChanged(dbc, ent, userLogin);
        }

        if (ent.getEntitySyncType() == 5) {
            deleteUsrCertificate(dbc, ent, userLogin);
        } else if (ent.getEntitySyncType() == 6) {
            deleteLogicalUsrCertificate(dbc, ent, userLogin);
        }

        // This reset runs only when the chosen routine returned normally. A DAOException skips it
        // and leaves the object's sync type unchanged.
        ent.setEntitySyncType(0);
    }

    /**
     *
     * @param ent the vo to insert
     */
    private void insertUsrCertificate(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE , true);
            // The id is always replaced with a fresh one from ObjectIDGenerator before binding.
            // Any id the caller set is discarded, and the new id can be read from ent after the
            // call.
            ent.setUsrCertId(ObjectIDGenerator.getObjectId("UsrCertificatesVo"));
            if (ent.getUsrCertId() != null) {
                // The insert binds the id as parameter 1 and the data columns as 2 to 6. The
                // update routines bind the id sixth, after the data, so each bundle statement must
                // list its placeholders in the order bound here.
                stmt.setInt(1, ent.getUsrCertId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            stmt.setString(2, ent.getUsrCertLogin());
            stmt.setString(3, ent.getUsrCertPrivK());
            stmt.setString(4, ent.getUsrCertCertificate());
            stmt.setString(5, ent.getUsrCertStatus());
            if (ent.getUsrCertDate() != null) {
                // The date is converted through its millisecond value, so the time of day is kept.
                // A null date is written as SQL NULL.
                stmt.setTimestamp(6, new java.sql.Timestamp(ent.getUsrCertDate().getTime()));
            } else {
                stmt.setNull(6, java.sql.Types.DATE);
            }

            stmt.execute();
        } catch (SQLException e) {
            // The DAOException carries the bound statement's text when a statement was obtained,
            // and the raw SQL_CREATE text otherwise.
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
        } finally {
            try {
                if (stmt != null) {
                    // Closing in finally releases the statement on both success and failure. A
                    // failure during close is rethrown as DAOException and replaces any exception
                    // already thrown from the try block.
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void syncUsrCertificate(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        // Reads the stored row by the incoming id. No row leads to an insert, which assigns a new
        // id. A row that isSame reports as different leads to an update. An identical row leads to
        // no write at all.
        UsrCertificatesVo old = getUsrCertificatesVo(conn, ent.getUsrCertId());

        if (old == null) {
            insertUsrCertificate(conn, ent, userLogin);
        } else {
            if (!old.isSame(ent)) {
                updateUsrCertificate(conn, ent, userLogin);
            }
        }
    }

    /**
     * Binds the five data columns as parameters 1 to 5 and the id as parameter 6. SQL_UPDATE must
     * therefore place the id placeholder last.
     */
    private void updateUsrCertificate(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE , true);
            stmt.setString(1, ent.getUsrCertLogin());
            stmt.setString(2, ent.getUsrCertPrivK());
            stmt.setString(3, ent.getUsrCertCertificate());
            stmt.setString(4, ent.getUsrCertStatus());
            if (ent.getUsrCertDate() != null) {
                stmt.setTimestamp(5, new java.sql.Timestamp(ent.getUsrCertDate().getTime()));
            } else {
                stmt.setNull(5, java.sql.Types.DATE);
            }
            if (ent.getUsrCertId() != null) {
                stmt.setInt(6, ent.getUsrCertId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Executes a query to evaluate if the value has changed. If changed updates
     * the value searching by primary key, if not does nothing.
     */
    private void updateUsrCertificateIfChanged(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // SQL_UPDATE_CMP runs as a query with the id first and all five data columns after it,
            // which is a different order from SQL_UPDATE.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE_CMP , true);
            if (ent.getUsrCertId() != null) {
                stmt.setInt(1, ent.getUsrCertId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            stmt.setString(2, ent.getUsrCertLogin());
            stmt.setString(3, ent.getUsrCertPrivK());
            stmt.setString(4, ent.getUsrCertCertificate());
            stmt.setString(5, ent.getUsrCertStatus());
            if (ent.getUsrCertDate() != null) {
                stmt.setTimestamp(6, new java.sql.Timestamp(ent.getUsrCertDate().getTime()));
            } else {
                stmt.setNull(6, java.sql.Types.DATE);
            }

            rs = stmt.executeQuery();
            // A returned row means a stored row already holds exactly these values, so nothing is
            // written.
            if (rs.next()) {
                //old value === new value
                //do nothing
            } else {
                // Reached when no row matched, because either the values differ or the id does not
                // exist. The full update then runs on the same connection while this comparison
                // statement is still open.
                updateUsrCertificate(conn, ent, userLogin);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
    }

    private void deleteUsrCertificate(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Removes the row by id alone; no other field of ent is read.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE , true);
            if (ent.getUsrCertId() != null) {
                stmt.setInt(1, ent.getUsrCertId().intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    private void deleteLogicalUsrCertificate(DBConnection conn, UsrCertificatesVo ent, String userLogin) throws DAOException {
        PreparedStatement stmt = null;

        try {
            // Binds the same parameters in the same order as updateUsrCertificate: data columns as
            // 1 to 5 and the id sixth.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE_LOGICAL , true);
            stmt.setString(1, ent.getUsrCertLogin());
            stmt.setString(2, ent.getUsrCertPrivK());
            stmt.setString(3, ent.getUsrCertCertificate());
            stmt.setString(4, ent.getUsrCertStatus());
            if (ent.getUsrCertDate() != null) {
                stmt.setTimestamp(5, new java.sql.Timestamp(ent.getUsrCertDate().getTime()));
            } else {
                stmt.setNull(5, java.sql.Types.DATE);
            }
            if (ent.getUsrCertId() != null) {
                stmt.setInt(6, ent.getUsrCertId().intValue());
            } else {
                stmt.setNull(6, java.sql.Types.INTEGER);
            }

            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

   /**
    * Returns null when no row matches the id, and syncUsrCertificate treats that as a signal to
    * insert. If several rows come back, only the first is mapped.
    */
   public UsrCertificatesVo getUsrCertificatesVo(DBConnection conn ,Integer usrCertId)throws DAOException{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        UsrCertificatesVo ent = null;

        try{
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (usrCertId != null) {
                stmt.setInt(1, usrCertId.intValue());
            } else {
                stmt.setNull(1, java.sql.Types.INTEGER);
            }
            rs = stmt.executeQuery();
            // Only one rs.next() is called, so any extra rows are ignored.
            if (rs.next()) {
                ent = createUsrCertificatesVo(conn, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return ent;
   }

    /**
     * Builds a new object from the current row of rs. The caller must already have positioned the
     * cursor on a row with next().
     */
    protected UsrCertificatesVo createUsrCertificatesVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {

        UsrCertificatesVo ent = new UsrCertificatesVo();
            // The id column is tested with getString first because getInt returns 0 for SQL NULL.
            // This way a NULL id stays null on the object instead of becoming 0.
            if(rs.getString("USR_CERT_ID_AUTO") != null) ent.setUsrCertId(new Integer(rs.getInt("USR_CERT_ID_AUTO")));
            ent.setUsrCertLogin(rs.getString("USR_CERT_LOGIN"));
            ent.setUsrCertPrivK(rs.getString("USR_CERT_PRIV_K"));
            ent.setUsrCertCertificate(rs.getString("USR_CERT_CERTIFICATE"));
            ent.setUsrCertStatus(rs.getString("USR_CERT_STATUS"));
            // getTimestamp returns null for SQL NULL, so no separate check is needed for the date.
            ent.setUsrCertDate(rs.getTimestamp("USR_CERT_DATE"));

        return ent;
    }

    /**
     * Uses the same column mapping as the method above, but fills an object the caller supplies.
     * When USR_CERT_ID_AUTO is NULL, the object's previous id is left as it was.
     */
    protected void createUsrCertificatesVo(ResultSet rs, UsrCertificatesVo ent) throws DAOException, SQLException {

            if(rs.getString("USR_CERT_ID_AUTO") != null) ent.setUsrCertId(new Integer(rs.getInt("USR_CERT_ID_AUTO")));
            ent.setUsrCertLogin(rs.getString("USR_CERT_LOGIN"));
            ent.setUsrCertPrivK(rs.getString("USR_CERT_PRIV_K"));
            ent.setUsrCertCertificate(rs.getString("USR_CERT_CERTIFICATE"));
            ent.setUsrCertStatus(rs.getString("USR_CERT_STATUS"));
            ent.setUsrCertDate(rs.getTimestamp("USR_CERT_DATE"));

    }
}
