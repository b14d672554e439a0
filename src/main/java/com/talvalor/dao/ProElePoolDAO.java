package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProElePoolDAO;
import com.talvalor.vo.ProElePoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DAO for pro_ele_pool rows, used through the single shared instance from getInstance. Most
 * finders here return null rather than an empty collection when no row matches;
 * getProElePoolVoByEnv differs and returns an empty list.
 */
public class ProElePoolDAO extends AbstractProElePoolDAO {

    /**
     * Must stay declared above logActivity. Static fields initialize in textual order, so if this
     * moved below, logActivity would be computed while this was still false.
     */
    public static boolean defaultLog = true;

    /**
     * Evaluated once, when the class loads. Changing defaultLog later has no effect, but assigning
     * logActivity directly changes insertLog for every caller.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProElePoolDAO", defaultLog);

    /**
     * Must be initialized before the SQL constants below, because their initializers call
     * getString on it. Moving it after them would make class initialization fail with a
     * NullPointerException.
     */
    private static I18N i18n = new I18N(
		"com.talvalor.dao.ProElePoolDAO");

//#******************************************************************************
// Constants: SQL statements
//#******************************************************************************

    /**
    * This sql statement retrieves all the ProElePoolVo for particular pro_id,
    * pro_ver_id, pro_ele_id along with pool_name
    */
    protected static final String SQL_GET_PROCESS_POOLS =
		i18n.getString("SQL_GET_PROCESS_POOLS");

    /**
    * This sql statement retrieves all the ProElePoolVo for particular pro_id,
    * pro_ver_id, pro_ele_id along with pool_name for particular envId.
    */
    protected static final String SQL_GET_PRO_ELE_POOLS =
		i18n.getString("SQL_GET_PRO_ELE_POOLS");

   /**
    * This sql statement retrieves the POOL_ID of task for particular
    * pro_id, pro_ver_id, pro_ele_id and env_id.
    */
    protected static final String SQL_GET_TASK_POOLS_EXE =
		i18n.getString("SQL_GET_TASK_POOLS_EXE");

    /**
    * This sql statement retrieves the first POOL_ID of task for particular
    * pro_id, pro_ver_id, pro_ele_id,env_id and pool_user.
    */
    protected static final String SQL_GET_PRO_ELE_POOL_USER =
		i18n.getString("SQL_GET_PRO_ELE_POOL_USER");

   /**
    * This sql statement retrieves all the pro_ele_pool for particular envId
    */
    protected static final String SQL_GET_ALL_PRO_ELE_POOLS =
		i18n.getString("SQL_GET_ALL_PROCESS_POOLS");


    /**
    * This sql statement retrieves all the ProElePoolVo for particular
    * env id
    */
    protected static final String SQL_GET_PRO_ELE_POOL_BY_ENV =
		i18n.getString("SQL_GET_PRO_ELE_POOL_BY_ENV");


    /**
    * This sql statement retrieves ProElePoolVo for particular pool_id.
    */
    protected static final String SQL_GET_PRO_ELE_POOL =
		i18n.getString("SQL_GET_PRO_ELE_POOL");

    /**
    * This sql statement deletes for particular pro_id, pro_ver_id
    */
    protected static final String SQL_DEL_PRO_ELE_POOL_FOR_INIT =
		i18n.getString("SQL_DEL_PRO_ELE_POOL_FOR_INIT");

    /**
    * This sql statement retrieves the pool id's for the particular pro_id, pro_ver_id and pro_ele_id
    */
    protected static final String SQL_GET_PRO_ELE_POOL_COLLECTION =
		i18n.getString("SQL_GET_PRO_ELE_POOL_COLLECTION");

//#******************************************************************************
// Class methods and fields
//#******************************************************************************
    /**
    * Unique static instance of this DAO
    */        
    private static final ProElePoolDAO instance = new ProElePoolDAO();

    /**
    * Returns the instance of this DAO
    */
    public static ProElePoolDAO getInstance() {
        return instance;
    }

//#*******************************************************************************
//# Entity Finding Methods
//#
//# Put all entity finding methods here. These are usually defined when the
//# table has more than one primary key constraint defined.
//#*******************************************************************************
  /**
    *
    * This method retrieves all the ProElePoolVo for particular pro_id,
    * pro_ver_id, pro_ele_id along with pool_name
    * @param conn database connection.
    * @throws DAOException
    * @return collection of ProElePoolVo, null if none found
    * @pre pro_id, pro_ver_id, pro_ele_id
    * @post collection of ProElePoolVo for particular pro_id, pro_ver_id, pro_ele_id
    */
    public Collection<ProElePoolVo> getProcessPools(DBConnection conn, Integer proId, Integer proVerId, Integer proEleId) throws DAOException {
        // Binds the three ids to placeholders 1 to 3 in that order. A null id is bound as SQL NULL
        // instead of throwing, so the SQL text decides what a NULL filter matches.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection vect = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PROCESS_POOLS, true);

            // If Code added to handle the null values
            if(proId != null) {
                stmt.setInt(1, proId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if(proVerId != null) {
                stmt.setInt(2, proVerId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if(proEleId != null) {
                stmt.setInt(3, proEleId.intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                // The list is created only when the first row arrives, so a query with no rows
                // returns null, not an empty collection. Callers must check for null.
                if (vect == null) {
                    vect = new ArrayList();
                }
                ProElePoolVo vo = createProElePoolVo(conn, rs);
                // The query must return a POOL_NAME column. If it does not, getString throws
                // SQLException, which is rethrown as DAOException.
                vo.setPoolName(rs.getString("POOL_NAME"));
                vect.add(vo);
            }
        } catch(java.sql.SQLException sqle) {
            // The statement's string form is passed along with the cause so the failing query can
            // be identified.
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                // Closing the statement also closes its current ResultSet, which is why rs is
                // never closed on its own. An exception thrown here replaces any DAOException
                // already leaving the catch block.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vect;
    }

   /**
    *
    * This method retrieves all the ProElePoolVo for particular pro_id,
    * pro_ver_id, pro_ele_id along with pool_name for particular envId.
    * @param conn database connection.
    * @throws DAOException
    * @return collection of ProElePoolVo, null if none found
    * @pre pro_id, pro_ver_id, pro_ele_id, envId
    * @post collection of ProElePoolVo for particular pro_id, pro_ver_id, pro_ele_id, envId
    */
    public Collection<ProElePoolVo> getProElePools(DBConnection conn, Integer proId, Integer proVerId, Integer proEleId, Integer envId) throws DAOException {
        // Works like getProcessPools, with envId as a fourth filter at placeholder 4. Null ids
        // bind SQL NULL, and no rows gives null.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection vect = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_POOLS, true);

            // If Code added to handle the null values
            if(proId != null) {
                stmt.setInt(1, proId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if(proVerId != null) {
                stmt.setInt(2, proVerId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if(proEleId != null) {
                stmt.setInt(3, proEleId.intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if(envId != null) {
                stmt.setInt(4, envId.intValue());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                if (vect == null) {
                    vect = new ArrayList();
                }
                ProElePoolVo vo = createProElePoolVo(conn, rs);
                vo.setPoolName(rs.getString("POOL_NAME"));
                vect.add(vo);
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vect;
    }

   /**
    *
    * This method retrieves the POOL_IDs for particular pro_id,
    * pro_ver_id and pro_ele_id.
    * @param conn database connection.
    * @throws DAOException
    * @return collection of POOL_ID, null if none found
    * @pre pro_id, pro_ver_id, pro_ele_id
    * @post collection of POOL_ID for particular pro_id, pro_ver_id, pro_ele_id
    */
    public Collection<Integer> getProElePoolCollection(DBConnection conn, Integer proId, Integer proVerId, Integer proEleId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection vect = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_POOL_COLLECTION, true);

            // Unlike the other two ids, proId is unboxed without a check, so a null proId throws
            // NullPointerException before the query runs.
            stmt.setInt(1, proId.intValue());

            if(proVerId != null) {
                stmt.setInt(2, proVerId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if(proEleId != null) {
                stmt.setInt(3, proEleId.intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                if (vect == null) {
                    vect = new ArrayList();
                }
                // getInt returns 0 for a NULL POOL_ID, so such a row appears in the collection as
                // 0 rather than null.
                vect.add(rs.getInt("POOL_ID"));
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vect;
    }

   /**
    *
    * This method retrieves the first POOL_ID of task for particular pro_id,
    * pro_ver_id, pro_ele_id,env_id and pool_user.
    * @param conn database connection.
    * @throws DAOException
    * @return POOL_ID OF TASK, null if none found
    * @pre pro_id, pro_ver_id, pro_ele_id, envId, pool_user
    * @post the POOL_ID to schedule a task
    */
    public Integer getFirstPoolByUser(DBConnection conn, Integer proId, Integer proVerId, Integer proEleId, Integer envId, String poolUser) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection vect = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_POOL_USER, true);

            // All four ids must be non-null, since each is unboxed directly. Only the user name at
            // placeholder 5 is bound as given.
            stmt.setInt(1, proId.intValue());
            stmt.setInt(2, proVerId.intValue());
            stmt.setInt(3, proEleId.intValue());
            stmt.setInt(4, envId.intValue());
            stmt.setString(5, poolUser);

            rs = stmt.executeQuery();
            // Returns from inside the loop on the first row, so at most one pool id is produced.
            // Which row comes first depends on the ordering in SQL_GET_PRO_ELE_POOL_USER. The
            // finally block still closes the statement on this return.
            while (rs.next()) {
                if (vect == null) {
                    vect = new ArrayList();
                }
                ProElePoolVo vo = createProElePoolVo(conn, rs);
                return(vo.getPoolId());
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        // Reached only when the query returns no rows.
        return(Integer)null;
    }


   /**
    *
    * This method retrieves all the pro_ele_pool for particular envId
    * @param conn database connection.
    * @throws DAOException
    * @return collection of ProElePoolVo, null if none found
    * @pre envId
    * @post collection of ProElePoolVo for particular envId
    */
    public Collection<ProElePoolVo> getAllProElePools(DBConnection conn, Integer envId, Integer proVerId, Integer proEleId) throws DAOException {
        // Parameters bind in the order envId, proVerId, proEleId to placeholders 1 to 3, and a
        // null binds SQL NULL. Pool names are not filled in here, unlike in getProcessPools.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection vect = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ALL_PRO_ELE_POOLS, true);

            // If Code added to handle the null values
            if(envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if(proVerId != null) {
                stmt.setInt(2, proVerId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            if(proEleId != null) {
                stmt.setInt(3, proEleId.intValue());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                if (vect == null) {
                    vect = new ArrayList();
                }
                ProElePoolVo vo = createProElePoolVo(conn, rs);
                vect.add(vo);
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vect;
    }

   /**
    *
    * This method gets all the ProElePoolVo for particular env id
    * @param conn database connection.
    * @throws DAOException
    * @return collection of ProElePoolVo bean
    * @pre envId
    * @post collection of ProElePoolVo
    */
    public Collection<ProElePoolVo> getProElePoolVoByEnv(DBConnection conn, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Created before the query, so this method returns an empty list when nothing matches,
        // unlike the finders above that return null.
        ArrayList peProVector = new ArrayList();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_POOL_BY_ENV, true);
            // envId must be non-null; it is unboxed without a check.
            stmt.setInt(1, envId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                ProElePoolVo vo = super.createProElePoolVo(conn, rs);
                peProVector.add(vo);
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return peProVector;
    }

    /**
    * Checks whether a ProElePool exists for the given pool id
    * @param conn database connection.
    * @param poolId Pool Id
    * @return true if the entity exists
    * @throws DAOException on database error.
    */
    public boolean getProElePool(DBConnection conn, Integer poolId) throws DAOException {
        PreparedStatement stmt = null;
        // Holds whether the query returned at least one row. The row data itself is never read.
        boolean rs = false;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_POOL, true);
            stmt.setInt(1, poolId.intValue());
            rs = stmt.executeQuery().next();
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rs;
    }

    /**
    * Deletes records referencing proId for pro_ele_pool table
    * @param conn database connection.
    * @throws DAOException
    * @pre null or a valid pro_id and pro_ver_id
    * @post records deleted from pro_ele_pool table
    */
    public void deleteForInit(DBConnection conn, Integer proId, Integer proVerId, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // Null ids are bound as SQL NULL, so which rows a null removes depends on the
            // SQL_DEL_PRO_ELE_POOL_FOR_INIT text.
            stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DEL_PRO_ELE_POOL_FOR_INIT, true);
            // If Code added to handle the null values
            if(proId != null) {
                stmt.setInt(1, proId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if(proVerId != null) {
                stmt.setInt(2, proVerId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            // Uses execute, so the number of deleted rows is not reported, and zero matching rows
            // is not treated as an error.
            stmt.execute();
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

//#******************************************************************************
// Class methods: code to write log
//#******************************************************************************

    @Override
    protected void insertLog(DBConnection conn, ProElePoolVo vo, String primaryTableName, String stActivity) throws DAOException {
        // When logging is off for this DAO, the parent's log insert is skipped entirely. The flag
        // is read on every call, so changing logActivity at runtime takes effect at once.
        if (!logActivity) {
            return;
        }
        super.insertLog(conn, vo, primaryTableName, stActivity);
    }
}
