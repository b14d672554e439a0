package com.talvalor.dao.gen;

import com.talvalor.vo.VwPropertiesVo;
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
 * This class is responsible to handle all DB operations with VwProperties table.
 */
public abstract class AbstractVwPropertiesDAO extends ConnectionDAO {	

    /**
     * Resource bundle that is being used to get the SQL statements that are needed
     * for all DAO operations.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.VwPropertiesDAO");

    /**
     * SQL query to create a VwPropertiesVo entry
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    /**
     * SQL query to retrieve a VwPropertiesVo entry by using the PK.
     */
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * SQL query to update a VwPropertiesVo entry
     */
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * SQL query to remove VwPropertiesVo entry
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");

    /**
     * SQL query to remove a VwPropertiesVo entry logically; the update query is used.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

    /**
     * SQL query to look for an entry with the same values.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

    /**
     * SQL query to create a log entry
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    /**
     * Method that is responsible to create, update, and or remove a
     * VwPropertiesVo entry in the database.
     */
    public void synchronizeDB(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        // The type mapping is the same as for directories, with 6 added for a logical delete.
        if (vwPropertiesVo.getEntitySyncType() == 1) {
            insert(connection, vwPropertiesVo, lastUpdateUser);
        } else if (vwPropertiesVo.getEntitySyncType() == 2) {
            insertOrUpdate(connection, vwPropertiesVo, lastUpdateUser);
        } else if (vwPropertiesVo.getEntitySyncType() == 3) {
            update(connection, vwPropertiesVo, lastUpdateUser);
        } else if (vwPropertiesVo.getEntitySyncType() == 4) {
            updateIfMissing(connection, vwPropertiesVo, lastUpdateUser);
        }

        // 5 removes the row. 6 reruns the update statement with the object's current value and a
        // new timestamp.
        if (vwPropertiesVo.getEntitySyncType() == 5) {
            delete(connection, vwPropertiesVo, lastUpdateUser);
        } else if (vwPropertiesVo.getEntitySyncType() == 6) {
            deleteLogical(connection, vwPropertiesVo, lastUpdateUser);
        }

        // The reset is skipped when an operation throws, so the object keeps its pending type.
        vwPropertiesVo.setEntitySyncType(0);
    }

    /**
     * Method is responsible to insert a new VwPropertiesVo to the DB. The object
     * must contain the primary key field of the entity.
     *
     * @throws DAOException
     */
    private void insert(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

            // ID
            if (vwPropertiesVo.getVwId() != null) {
                // The key is composite (VwId, NavPropId) and is taken from the object as given;
                // nothing is generated here. A null part binds SQL NULL.
                ps.setInt(1, vwPropertiesVo.getVwId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }

            // ID
            if (vwPropertiesVo.getNavPropId() != null) {
                ps.setInt(2, vwPropertiesVo.getNavPropId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }
            // Positions 1 to 4 must follow the placeholder order of SQL_CREATE.
            ps.setString(3, vwPropertiesVo.getNavPropValue());

            // Date when object was created.
            vwPropertiesVo.setRegDate(new Date());
            // The same instant is stored on the object and in the row.
            ps.setTimestamp(4, new Timestamp(vwPropertiesVo.getRegDate().getTime()));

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
     * Method is responsible to insert or update an object, if already exists.
     *
     * @throws DAOException
     */
    private void insertOrUpdate(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        // Both key parts are needed for the lookup. An existing row that isSame reports as
        // identical is left untouched, including REG_DATE.
        VwPropertiesVo compareVo = getVwPropertiesVo(connection, vwPropertiesVo.getVwId(), vwPropertiesVo.getNavPropId());
        if (compareVo == null) {
            insert(connection, vwPropertiesVo, lastUpdateUser);
        } else if (!compareVo.isSame(vwPropertiesVo)) {
            update(connection, vwPropertiesVo, lastUpdateUser);
        }
    }

    /**
     * Method is responsible to update a previously added VwPropertiesVo.
     *
     * @throws DAOException
     */
    private void update(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

            // The value and date are bound first, then the two key parts at positions 3 and 4,
            // following the placeholders of SQL_UPDATE.
            ps.setString(1, vwPropertiesVo.getNavPropValue());

            // Date when object was updated.
            vwPropertiesVo.setRegDate(new Date());
            ps.setTimestamp(2, new Timestamp(vwPropertiesVo.getRegDate().getTime()));
            if (vwPropertiesVo.getVwId() != null) {
                ps.setInt(3, vwPropertiesVo.getVwId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }

            if (vwPropertiesVo.getNavPropId() != null) {
                ps.setInt(4, vwPropertiesVo.getNavPropId());
            } else {
                ps.setNull(4, Types.INTEGER);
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
    private void updateIfMissing(DBConnection connection, VwPropertiesVo vwPropertiesVo, String userDBUpdate) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The two key parts and the value are compared. REG_DATE is not, so a row that differs
            // only in its date counts as a match.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);
            if (vwPropertiesVo.getVwId() != null) {
                ps.setInt(1, vwPropertiesVo.getVwId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }

            if (vwPropertiesVo.getNavPropId() != null) {
                ps.setInt(2, vwPropertiesVo.getNavPropId());
            } else {
                ps.setNull(2, Types.INTEGER);
            }

            ps.setString(3, vwPropertiesVo.getNavPropValue());

            rs = ps.executeQuery() ;
            // Without a matching row a full update runs and refreshes REG_DATE. A match writes
            // nothing.
            if (!rs.next()) {
                update(connection, vwPropertiesVo, userDBUpdate) ;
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
     * Method is responsible to delete a VwPropertiesVo entry from the DB.
     */
    private void delete(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;

        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
            // Both key parts are bound. A null part binds SQL NULL.
            if (vwPropertiesVo.getVwId() != null) {
                ps.setInt(1, vwPropertiesVo.getVwId());
            } else {
                ps.setNull(1, Types.INTEGER);
            }
            if (vwPropertiesVo.getNavPropId() != null) {
                ps.setInt(2, vwPropertiesVo.getNavPropId());
            } else {
                ps.setNull(2, Types.INTEGER);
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
     * Method is responsible to delete a VwPropertiesVo logically by updating
     * its value and date.
     *
     * @throws DAOException
     */
    private void deleteLogical(DBConnection connection, VwPropertiesVo vwPropertiesVo, String lastUpdateUser) throws DAOException {
        PreparedStatement ps = null;

        try {
            // SQL_DELETE_LOGICAL holds the same text as SQL_UPDATE, so the binding order here must
            // stay identical to update(): value, date, VwId, NavPropId.
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

            ps.setString(1, vwPropertiesVo.getNavPropValue());
            // Unlike update(), the new timestamp is not written back to the object, so its regDate
            // keeps the earlier value.
            ps.setTimestamp(2, new Timestamp(new Date().getTime()));
            if (vwPropertiesVo.getVwId() != null) {
                ps.setInt(3, vwPropertiesVo.getVwId());
            } else {
                ps.setNull(3, Types.INTEGER);
            }
            if (vwPropertiesVo.getNavPropId() != null) {
                ps.setInt(4, vwPropertiesVo.getNavPropId());
            } else {
                ps.setNull(4, Types.INTEGER);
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
     * Method is responsible to get a VwPropertiesVo by using it's ID.
     */
    public VwPropertiesVo getVwPropertiesVo(DBConnection connection, Integer vwId, Integer navPropId) throws DAOException {
        VwPropertiesVo vwPropertiesVo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
            if (vwId != null) {
                ps.setInt(1, vwId);
            } else {
                ps.setNull(1, java.sql.Types.INTEGER);
            }
            if (navPropId != null) {
                ps.setInt(2, navPropId);
            } else {
                ps.setNull(2, java.sql.Types.INTEGER);
            }
            rs = ps.executeQuery();
            // Only the first row is used, and null is returned when there is none.
            if (rs.next()) {
                vwPropertiesVo = createVwPropertiesVo(connection, rs);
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
        return vwPropertiesVo;
    }

    /**
     * Method which will create a new VwPropertiesVo using given ResultSet.
     */
    protected VwPropertiesVo createVwPropertiesVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        VwPropertiesVo vwPropertiesVo = new VwPropertiesVo();

        // FILL_PKS
        if (rs.getString("VW_ID") != null) {
            // getString serves as the null test because getInt returns 0 for SQL NULL, so a NULL
            // key column stays null instead of 0.
            vwPropertiesVo.setVwId(rs.getInt("VW_ID"));
        }

        if (rs.getString("NAV_PROP_ID") != null) {
            vwPropertiesVo.setNavPropId(rs.getInt("NAV_PROP_ID"));
        }

        // The value and date are set even when the column is NULL.
        vwPropertiesVo.setNavPropValue(rs.getString("NAV_PROP_VALUE"));

        vwPropertiesVo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vwPropertiesVo;
    }

    /**
     * Method which will update an exisiting VwPropertiesVo using given ResultSet.
     */
    protected void createVwPropertiesVo(ResultSet rs, VwPropertiesVo vwPropertiesVo) throws DAOException, SQLException {
        // FILL_PKS
        if (rs.getString("VW_ID") != null) {
            // This overload fills an existing object. A NULL key column leaves the current field
            // value in place, while the value and date are always overwritten.
            vwPropertiesVo.setVwId(rs.getInt("VW_ID"));
        }

        if (rs.getString("NAV_PROP_ID") != null) {
            vwPropertiesVo.setNavPropId(rs.getInt("NAV_PROP_ID"));
        }

        vwPropertiesVo.setNavPropValue(rs.getString("NAV_PROP_VALUE"));

        vwPropertiesVo.setRegDate(rs.getTimestamp("REG_DATE"));

    }
}
