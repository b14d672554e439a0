/*
 * Keeps one CodBusEntity row (environment id, entity id, entity name) in the database according to
 * a sync code carried on the value object. The SQL text comes from a resource bundle by key.
 * synchronizeDB is the entry point: it picks an insert, an update, a conditional update, a delete
 * or a logical delete, then clears the code. saveIfChanged reads the stored row through
 * getCodBusEntStatusVo before deciding, and the createCodBusEntStatusVo overloads map a result-set
 * row onto a value object. Every write binds the same three values in the same order and closes
 * its statement in a finally block.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodBusEntStatusVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * Abstract class created for the CodBusEntStatus.
 * This class implements the FindByPrimaryKey, Create, Update, Remove functions
 *
 */
public abstract class AbstractCodBusEntStatusDAO extends ConnectionDAO {
    /**
     * No SQL appears in the code: each constant below is read from this bundle by key once, when
     * the class is initialised, so changing a query means editing the bundle entry.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.automatic.export.dao.gen.CodBusEntStatusDAO");
    protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
    /**
     * This constant reads the same key as SQL_UPDATE, so logicalDelete executes the same statement
     * text as update.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");
    

    /**
     * Dispatches on the sync code: 1 inserts, 2 inserts or updates depending on the stored row, 3
     * updates unconditionally, 4 updates unless the compare query finds a row, 5 deletes and 6
     * logically deletes. Any other code writes nothing.
     */
    public void synchronizeDB(DBConnection con,
                              CodBusEntStatusVo pVo, String remark) throws DAOException {
        if (pVo.getEntitySyncType() == 1) {
            create(con, pVo, remark);
        } else if (pVo.getEntitySyncType() == 2) {
            saveIfChanged(con, pVo, remark);
        } else if (pVo.getEntitySyncType() == 3) {
            update(con, pVo, remark);
        } else if (pVo.getEntitySyncType() == 4) {
            updateIfNotMatched(con, pVo, remark);
        }
        if (pVo.getEntitySyncType() == 5) {
            remove(con, pVo, remark);
        } else if (pVo.getEntitySyncType() == 6) {
            logicalDelete(con, pVo, remark);
        }
        // Clearing the code marks the object as handled, so calling again does nothing until a new
        // code is set; when an operation throws, this line is not reached and the object keeps its
        // code.
        pVo.setEntitySyncType(0);
    }

    private void create(DBConnection con,
                        CodBusEntStatusVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            // The parameter order is fixed (1 environment id, 2 status id, 3 status text) and must
            // match the placeholders in the bundled text. A null Integer is sent as SQL NULL of
            // type INTEGER rather than unboxed, which would throw NullPointerException.
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntStatusId() != null) {
                st.setInt(2, pVo.getBusEntStatusId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntStatus());
            st.execute();
        } catch (SQLException sqle) {
            // The wrapped exception also carries the statement's string form, so the failing
            // statement is reported along with its cause.
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               // Because this is thrown from finally, it replaces any DAOException already leaving
               // the try block.
               throw new DAOException(e);
            }
        
        }
    }

    /**
     * When no row is stored (the lookup returns null), the value is inserted. When a row exists,
     * it is updated only if isSame reports a difference, so an identical row causes no write.
     */
    private void saveIfChanged(DBConnection con, CodBusEntStatusVo pVo, String remark) throws DAOException {
        CodBusEntStatusVo lPo = getCodBusEntStatusVo(con);
        if (lPo == null) {
            create(con, pVo, remark);
        } else {
            if (!lPo.isSame(pVo)) {
                update(con, pVo, remark);
            }
        }
    }

    /**
     * Binds the same three values in the same order as create and runs the statement without
     * checking how many rows it touched.
     */
    private void update(DBConnection con,
                        CodBusEntStatusVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntStatusId() != null) {
                st.setInt(2, pVo.getBusEntStatusId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntStatus());
            st.execute();
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               throw new DAOException(e);
            }
            
        }
    }

    /**
     * Runs SQL_UPDATE_CMP as a query with the current values and takes any returned row as a
     * match, so update runs only on an empty result. The nested update opens its own statement
     * while this one is still open on the same connection.
     */
    private void updateIfNotMatched(DBConnection con,
                                    CodBusEntStatusVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntStatusId() != null) {
                st.setInt(2, pVo.getBusEntStatusId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntStatus());
            rs = st.executeQuery();
            if (!rs.next()) {
                update(con, pVo, remark);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               throw new DAOException(e);
            }
            
        }
    }

    /**
     * No parameters are bound, so the bundled SQL_REMOVE text alone decides which rows are
     * deleted, and pVo is not read.
     */
    private void remove(DBConnection con,
                        CodBusEntStatusVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            st.execute();
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               throw new DAOException(e);
            }
        }
    }

    private void logicalDelete(DBConnection con,
                               CodBusEntStatusVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntStatusId() != null) {
                st.setInt(2, pVo.getBusEntStatusId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntStatus());
            st.execute();
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               throw new DAOException(e);
            }
            
        }
    }

    /**
     * Runs the find query with nothing bound and maps only the first row. An empty result returns
     * null, which saveIfChanged treats as the signal to insert.
     */
    public CodBusEntStatusVo getCodBusEntStatusVo(DBConnection con) throws DAOException {
        CodBusEntStatusVo lVo = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            rs = st.executeQuery();
            if (rs.next()) {
                lVo = createCodBusEntStatusVo(con, rs);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               throw new DAOException(e);
            }
            
        }
        return lVo;
    }

    /**
     * Integer columns are first read as strings because getInt returns 0 for SQL NULL. For
     * example, ENV_ID NULL leaves envId null, while ENV_ID 7 sets it to 7. The caller must already
     * have moved the cursor onto a row.
     */
    protected CodBusEntStatusVo createCodBusEntStatusVo(DBConnection con, ResultSet rs) throws DAOException,
                                                                                                SQLException {
        CodBusEntStatusVo lVo = new CodBusEntStatusVo();
        if (rs.getString("ENV_ID") != null) {
            lVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_STATUS_ID") != null) {
            lVo.setBusEntStatusId(Integer.valueOf(rs.getInt("BUS_ENT_STATUS_ID")));
        }
        lVo.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
        return lVo;
    }

    /**
     * Fills an existing object instead of creating one. A NULL integer column skips its setter, so
     * a prior value such as envId 5 survives, while the status text is always overwritten, even
     * with null.
     */
    protected void createCodBusEntStatusVo(ResultSet rs, CodBusEntStatusVo lVo) throws DAOException,
                                                                                       SQLException {
        if (rs.getString("ENV_ID") != null) {
            lVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_STATUS_ID") != null) {
            lVo.setBusEntStatusId(Integer.valueOf(rs.getInt("BUS_ENT_STATUS_ID")));
        }
        lVo.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
    }

}
