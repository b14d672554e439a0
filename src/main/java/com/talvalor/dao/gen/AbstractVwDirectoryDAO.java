/*
 * Persists directory entries held in VwDirectoryVo objects, using SQL text loaded once from a
 * resource bundle into the static constants. synchronizeDB is the single public write entry: it
 * reads the object's sync type, routes to a private insert, update, compare-then-update or delete
 * method, and then resets the type to 0. Each write prepares its own statement on the given
 * connection, binds null integers as SQL NULL, and wraps any SQLException in a DAOException.
 * getVwDirectoryVo and the two createVwDirectoryVo overloads read rows back into objects, and
 * insertOrUpdate uses that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.VwDirectoryVo;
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

/**
 * This class is responsible to handle all DB operations with VwDirectory table.
 */
public abstract class AbstractVwDirectoryDAO extends ConnectionDAO {	

    /**
     * Resource bundle that is being used to get the SQL statements that are needed
     * for all DAO operations.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.VwDirectoryDAO");

    /**
     * SQL query to create a VwDirectoryVo entry
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    /**
     * SQL query to retrieve a VwDirectoryVo entry by using the PK.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * SQL query to update a VwDirectoryVo entry
     */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * SQL query to remove VwDirectoryVo entry
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * SQL query to look for an entry with the same values.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * Method that is responsible to create, update, and or remove a
     * VwDirectoryVo entry in the database.
     */
    public void synchronizeDB(DBConnection connection, VwDirectoryVo vwDirectoryVo, String lastUpdateUser) throws DAOException {
        // Types 1 to 4 are mutually exclusive, and any other value, including 0, skips every
        // branch here.
        if (vwDirectoryVo.getEntitySyncType() == 1) {
            insert(connection, vwDirectoryVo, lastUpdateUser);
        } else if (vwDirectoryVo.getEntitySyncType() == 2) {
            insertOrUpdate(connection, vwDirectoryVo, lastUpdateUser);
        } else if (vwDirectoryVo.getEntitySyncType() == 3) {
            update(connection, vwDirectoryVo, lastUpdateUser);
        } else if (vwDirectoryVo.getEntitySyncType() == 4) {
            updateIfMissing(connection, vwDirectoryVo, lastUpdateUser);
        }

        // Delete is tested separately, but none of the write methods above change the sync type,
        // so only an object that came in with type 5 reaches this call.
        if (vwDirectoryVo.getEntitySyncType() == 5) {
            delete(connection, vwDirectoryVo, lastUpdateUser);
        }

        // Reset after the write so that passing the same object in again writes nothing; if a
        // write throws, this line is not reached and the type is kept.
        vwDirectoryVo.setEntitySyncType(0);
    }

    /**
     * Method is responsible to insert a new VwDirectoryVo to the DB. The primary
     * key is generated before the insert.
     *
     * @throws DAOException
     */
    private void insert(DBConnection connection, VwDirectoryVo vwDirectoryVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

            // ID
            vwDirectoryVo.setVwDirId(ObjectIDGenerator.getBIObjectId("VwDirectoryVo"));
            // The id comes from the generator, not from the caller, so any id already on the
            // object is replaced; if the generator yields null, parameter 1 is bound as SQL NULL.
            if (vwDirectoryVo.getVwDirId() != null) {
                ps.setInt(1, vwDirectoryVo.getVwDirId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            // The binding order here (id, name, parent, date, user, cube as parameters 1 to 6)
            // must match the placeholders in the SQL_CREATE text.
            ps.setString(2, vwDirectoryVo.getVwDirName());
            if (vwDirectoryVo.getVwDirParent() != null) {
                ps.setInt(3, vwDirectoryVo.getVwDirParent());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            // Date when object was created.
            vwDirectoryVo.setRegDate(new Date());
            // The creation time is also stored on the object, so afterwards the caller's object
            // carries the same timestamp that was written.
            ps.setTimestamp(4, new Timestamp(vwDirectoryVo.getRegDate().getTime()));

            // The registering user is taken from lastUpdateUser and is copied onto the object as
            // well as into the row.
            vwDirectoryVo.setRegUser(lastUpdateUser);
            ps.setString(5, vwDirectoryVo.getRegUser());
            if (vwDirectoryVo.getCubeId() != null) {
                ps.setInt(6, vwDirectoryVo.getCubeId());
            } else {
                ps.setNull(6, Types.INTEGER);
            }

            ps.execute();
        } catch (SQLException e) {
            // The statement's string form is attached to the exception to show what was being run.
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                // A failure while closing is wrapped without the statement text.
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Method is responsible to insert or update an object, if already exists.
     *
     * @throws DAOException
     */
    private void insertOrUpdate(DBConnection connection, VwDirectoryVo vwDirectoryVo, String lastUpdateUser) throws DAOException {
        // Looks up the row by the object's current id; a null id is bound as SQL NULL.
        VwDirectoryVo compareVo = getVwDirectoryVo(connection, vwDirectoryVo.getVwDirId());
        if (compareVo == null) {
            // No row was found, so insert runs, and insert assigns a freshly generated id rather
            // than keeping the id that was looked up.
            insert(connection, vwDirectoryVo, lastUpdateUser);
        } else if (!compareVo.isSame(vwDirectoryVo)) {
            // A row was found and isSame reports a difference, so update runs; if the two match,
            // nothing is written.
            update(connection, vwDirectoryVo, lastUpdateUser);
        }
    }

    /**
     * Method is responsible to update a previously added VwDirectoryVo.
     *
     * @throws DAOException
     */
    private void update(DBConnection connection, VwDirectoryVo vwDirectoryVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

            // Unlike insert, the id is bound last as parameter 6, after the five values, so the
            // SQL_UPDATE text must put its key placeholder after theirs.
            ps.setString(1, vwDirectoryVo.getVwDirName());
            if (vwDirectoryVo.getVwDirParent() != null) {
                ps.setInt(2, vwDirectoryVo.getVwDirParent());
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            // Date when object was updated.
            vwDirectoryVo.setRegDate(new Date());
            // The registration date and user are overwritten with the update time and the given
            // user, both in the row and on the object.
            ps.setTimestamp(3, new Timestamp(vwDirectoryVo.getRegDate().getTime()));

            vwDirectoryVo.setRegUser(lastUpdateUser);
            ps.setString(4, vwDirectoryVo.getRegUser());
            if (vwDirectoryVo.getCubeId() != null) {
                ps.setInt(5, vwDirectoryVo.getCubeId());
            } else {
                ps.setNull(5, Types.INTEGER);
            }

            if (vwDirectoryVo.getVwDirId() != null) {
                ps.setInt(6, vwDirectoryVo.getVwDirId());
            } else {
                ps.setNull(6, Types.INTEGER);
            }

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
     * Method which updates the entry when no entry with all the same object
     * values exists.
     *
     * @throws DAOException
     */
    private void updateIfMissing(DBConnection connection, VwDirectoryVo vwDirectoryVo, String userDBUpdate) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The comparison query is bound with id, name, parent and cube only; registration date
            // and user are not compared, so a row that differs only in those counts as a match.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

            if (vwDirectoryVo.getVwDirId() != null) {
                ps.setInt(1, vwDirectoryVo.getVwDirId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }

            ps.setString(2, vwDirectoryVo.getVwDirName());

            if (vwDirectoryVo.getVwDirParent() != null) {
                ps.setInt(3, vwDirectoryVo.getVwDirParent());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            if (vwDirectoryVo.getCubeId() != null) {
                ps.setInt(4, vwDirectoryVo.getCubeId());
            } else {
                ps.setNull(4, Types.INTEGER);
            }

            rs = ps.executeQuery() ;
            // Any returned row means a matching entry already exists and nothing is written. Only
            // an empty result triggers update, which prepares a second statement on the same
            // connection while this one is still open.
            if (!rs.next()) {
                update(connection, vwDirectoryVo, userDBUpdate) ;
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
     * Method is responsible to delete a VwDirectoryVo entry from the DB.
     */
    private void delete(DBConnection connection, VwDirectoryVo vwDirectoryVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;

        try {
            // Deletes by id alone; a null id is bound as SQL NULL.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
            if (vwDirectoryVo.getVwDirId() != null) {
                ps.setInt(1, vwDirectoryVo.getVwDirId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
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
     * Method is responsible to get a VwDirectoryVo by using it's ID.
     */
    public VwDirectoryVo getVwDirectoryVo(DBConnection connection, Integer vwDirId) throws DAOException {
        // Starts as null and stays null unless the query returns a row.
        VwDirectoryVo vwDirectoryVo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            if (vwDirId != null) {
                ps.setInt(1, vwDirId);
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            rs = ps.executeQuery();
            // Only the first row is read; with no row the method returns null, which
            // insertOrUpdate treats as not found.
            if (rs.next()) {
                vwDirectoryVo = createVwDirectoryVo(connection, rs);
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
        return vwDirectoryVo;
    }

    /**
     * Method which will create a new VwDirectoryVo using given ResultSet.
     */
    protected VwDirectoryVo createVwDirectoryVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        VwDirectoryVo vwDirectoryVo = new VwDirectoryVo();

        // FILL_PKS
        if (rs.getString("VW_DIR_ID_AUTO") != null)
        {
            vwDirectoryVo.setVwDirId(rs.getInt("VW_DIR_ID_AUTO"));
        }

        vwDirectoryVo.setVwDirName(rs.getString("VW_DIR_NAME"));
        if (rs.getString("VW_DIR_PARENT") != null)
        {
            vwDirectoryVo.setVwDirParent(rs.getInt("VW_DIR_PARENT"));
        }

        // getTimestamp returns null for a NULL column, so regDate may be null on the returned
        // object.
        vwDirectoryVo.setRegDate(rs.getTimestamp("REG_DATE"));

        vwDirectoryVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("CUBE_ID") != null)
        {
            vwDirectoryVo.setCubeId(rs.getInt("CUBE_ID"));
        }

        return vwDirectoryVo;
    }

    /**
     * Method which will update an exisiting VwDirectoryVo using given ResultSet.
     */
    protected void createVwDirectoryVo(ResultSet rs, VwDirectoryVo vwDirectoryVo) throws DAOException, SQLException {
        // FILL_PKS
        if (rs.getString("VW_DIR_ID_AUTO") != null)
        {
            // Fills an existing object in place, and a NULL integer column skips its setter, so
            // the previous value survives. For example, an object whose parent is 5 keeps 5 when
            // VW_DIR_PARENT is NULL, while name, date and user are always overwritten, even with
            // null.
            vwDirectoryVo.setVwDirId(rs.getInt("VW_DIR_ID_AUTO"));
        }


        vwDirectoryVo.setVwDirName(rs.getString("VW_DIR_NAME"));
        if (rs.getString("VW_DIR_PARENT") != null)
        {
            vwDirectoryVo.setVwDirParent(rs.getInt("VW_DIR_PARENT"));
        }

        vwDirectoryVo.setRegDate(rs.getTimestamp("REG_DATE"));

        vwDirectoryVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("CUBE_ID") != null)
        {
            vwDirectoryVo.setCubeId(rs.getInt("CUBE_ID"));
        }

    }
}
