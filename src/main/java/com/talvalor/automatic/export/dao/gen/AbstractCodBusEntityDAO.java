/*
 * Keeps one CodBusEntity row (environment id, entity id, entity name) in the database according to
 * a sync code on the value object. The SQL text is looked up by key in a resource bundle.
 * synchronizeDB routes the object to one write path and then resets the code. The read path
 * through getCodBusEntityVo supports the compare-before-write case. Every write path binds its
 * values in one order: environment id, then entity id, then name.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodBusEntityVo;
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
 * Abstract class created for the CodBusEntity.
 * This class implements the FindByPrimaryKey, Create, Update, Remove functions
 *
 */
public abstract class AbstractCodBusEntityDAO extends ConnectionDAO {
    /**
     * Each query string is fetched once, at class initialisation, from this bundle, so the SQL can
     * change without touching the Java code.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.automatic.export.dao.gen.CodBusEntityDAO");
    protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
    /**
     * This constant uses the SQL_UPDATE key, so a logical delete sends the same text as an update.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");
    

    /**
     * Codes 1 to 4 select insert, insert-or-update, update and compare-then-update; codes 5 and 6
     * select delete and logical delete. Other values perform no database work, though the code is
     * still reset.
     */
    public void synchronizeDB(DBConnection con,
                              CodBusEntityVo pVo, String remark) throws DAOException {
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
        // Reached only when the chosen operation returns normally, so a failed object keeps its
        // code for another attempt.
        pVo.setEntitySyncType(0);
    }

    private void create(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            // A null environment or entity id is bound as SQL NULL of type INTEGER, since calling
            // intValue on it would throw. The name goes to position 3 as given.
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntId() != null) {
                st.setInt(2, pVo.getBusEntId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntName());
            st.execute();
        } catch (SQLException sqle) {
            // The statement's string form is attached to the exception to show what failed.
            throw new DAOException(sqle, st.toString());
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException e) {
               // Thrown from finally, this exception supersedes any DAOException already
               // propagating from the try block.
               throw new DAOException(e);
            }
        
        }
    }

    /**
     * Inserts when the lookup finds no row, updates only when isSame reports that the stored row
     * differs, and otherwise leaves the database untouched.
     */
    private void saveIfChanged(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
        CodBusEntityVo lPo = getCodBusEntityVo(con);
        if (lPo == null) {
            create(con, pVo, remark);
        } else {
            if (!lPo.isSame(pVo)) {
                update(con, pVo, remark);
            }
        }
    }

    /**
     * Writes unconditionally with the same binding order as create.
     */
    private void update(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntId() != null) {
                st.setInt(2, pVo.getBusEntId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntName());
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
     * Any row returned by the compare query counts as a match and suppresses the write. Only an
     * empty result leads to update, which runs on the same connection while this statement stays
     * open.
     */
    private void updateIfNotMatched(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntId() != null) {
                st.setInt(2, pVo.getBusEntId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntName());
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
     * The delete statement gets no bound values, so its bundled text alone fixes which rows it
     * removes.
     */
    private void remove(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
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

    /**
     * Uses the same three bindings as update, in the same order.
     */
    private void logicalDelete(DBConnection con, CodBusEntityVo pVo, String remark) throws DAOException {
        PreparedStatement st = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
            if (pVo.getEnvId() != null) {
                st.setInt(1, pVo.getEnvId().intValue());
            } else {
                st.setNull(1, java.sql.Types.INTEGER);
            }
            if (pVo.getBusEntId() != null) {
                st.setInt(2, pVo.getBusEntId().intValue());
            } else {
                st.setNull(2, java.sql.Types.INTEGER);
            }
            st.setString(3, pVo.getBusEntName());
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
     * The find query takes no parameters, and only its first row is mapped. A null return means no
     * row and makes saveIfChanged insert.
     */
    public CodBusEntityVo getCodBusEntityVo(DBConnection con) throws DAOException {
        CodBusEntityVo lVo = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            rs = st.executeQuery();
            if (rs.next()) {
                lVo = createCodBusEntityVo(con, rs);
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
     * Checking getString for null before getInt keeps a NULL column as a null Integer instead of
     * 0. For example, BUS_ENT_ID NULL leaves busEntId null, while BUS_ENT_ID 12 sets 12. The
     * cursor must already be on a row.
     */
    protected CodBusEntityVo createCodBusEntityVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        CodBusEntityVo lVo = new CodBusEntityVo();
        if (rs.getString("ENV_ID") != null) {
            lVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            lVo.setBusEntId(Integer.valueOf(rs.getInt("BUS_ENT_ID")));
        }
        lVo.setBusEntName(rs.getString("BUS_ENT_NAME"));
        return lVo;
    }

    /**
     * Copies the current row onto an existing object. NULL integer columns leave the object's
     * prior values in place, but the name is always replaced, even by null.
     */
    protected void createCodBusEntityVo(ResultSet rs, CodBusEntityVo lVo) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null) {
            lVo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
        }
        if (rs.getString("BUS_ENT_ID") != null) {
            lVo.setBusEntId(Integer.valueOf(rs.getInt("BUS_ENT_ID")));
        }
        lVo.setBusEntName(rs.getString("BUS_ENT_NAME"));
    }

}
