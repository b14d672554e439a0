/*
 * Postgres-specific reads for the dataware export, served by one shared instance that getInstance
 * returns. The SQL texts are loaded once from the DatawareInfoDAO message bundle when the class
 * initializes, and the query methods add filters and bind parameters at run time. The
 * getApiaProcessInformation overloads build a process-instance query and hand back the open
 * statement and result set. The getAllProTasksWithHistory overloads read and close their own rows,
 * and getBusEntInstData fills a process value object in place. Overloads that take a DBConnection
 * unwrap it through getDBConnection first.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.vo.EnvDwAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;

public class DatawareInfoDAO_Pgr extends DatawareInfoDAO {

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance,
     * and getInstance returns it typed as the base DatawareInfoDAO.
     */
    private final static DatawareInfoDAO instance = new DatawareInfoDAO_Pgr();
    private static I18N i18n5 = new I18N("com.talvalor.automatic.export.dao.DatawareInfoDAO");
    /**
     * Base select for process instances; getApiaProcessInformation appends a WHERE clause and an
     * ordering after this text.
     */
    private static String sqlProcessInformation = i18n5.getString("SQL_GET_APIA_PROCESS_INFORMATION_PGR");
    /**
     * The task-history query is assembled from this text, then getHtyEventsSqlFilter(), then the
     * order text below, and takes the events id as its single parameter.
     */
    private static String sqlProcessTaskWithHistory = i18n5.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_PGR");
    private static String sqlProcessTaskHistoryOrder = i18n5.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_ORDER_PGR");
    /**
     * The getSql...EnvAttribute methods replace the <OR> marker in this template and the next one
     * with a filter built from the attribute list.
     */
    private static String sqlEntityGenericAttributes = i18n5.getString("SQL_GET_APIA_ENTITY_GENERIC_ATTRIBUTES_PGR");
    private static String sqlProcessGenericAttributes = i18n5.getString("SQL_GET_APIA_PROCESS_GENERIC_ATTRIBUTES_PGR");    
    /**
     * Takes the environment id, the process id and the business entity instance id as parameters 1
     * to 3, in that order.
     */
    private static String sqlBusEntInstData = i18n5.getString("SQL_GET_BUS_ENT_INST_DATA_PGR");
        
    private DatawareInfoDAO_Pgr() {
    }

    public static DatawareInfoDAO getInstance() {
        return instance;
    }
    
    public String getSqlEntityEnvAttribute (Collection<EnvDwAttributeVo> listDwEnvAttr) 
        throws DAOException
    {
        // The filter built from the attribute list takes the place of the <OR> marker. Only SQL
        // text is produced here; nothing is executed.
        String sqlFilter = getEnvDwAttributesSqlFilter(listDwEnvAttr);
        return StringUtil.replace(sqlEntityGenericAttributes, "<OR>", sqlFilter);        
    }    
    
    public String getSqlProcessEnvAttribute (Collection<EnvDwAttributeVo> listDwEnvAttr) 
        throws DAOException
    {
        // Same substitution as getSqlEntityEnvAttribute, applied to the process template instead.
        String sqlFilter = getEnvDwAttributesSqlFilter(listDwEnvAttr);
        return StringUtil.replace(sqlProcessGenericAttributes, "<OR>", sqlFilter);        
    }        

    /**
     * Returns {PreparedStatement, ResultSet} still open so the caller can stream the rows; the
     * caller owns both and must close them. An envId of -1 means every environment, and envId must
     * not be null because intValue is called on it. A null datawareVo reads all matching
     * instances; otherwise only instances registered after its update date are read.
     */
    public Object[] getApiaProcessInformation (Connection conn, Integer envId, DatawareUpdateVo datawareVo) 
        throws DAOException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Build Filter
            StringBuffer whereClause = new StringBuffer ();
            // This Environment Only
            if (envId.intValue() != -1) {
                whereClause.append(" pi.env_id = " + envId.intValue());
            }
            // Update Date
            if (datawareVo != null) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                whereClause.append(" pi.reg_date > ?");
            }
            // Process type filter
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            // The status condition is always appended, so the clause is never empty and the WHERE
            // insert below always runs. Example: envId 3 with a datawareVo gives " pi.env_id = 3
            // AND  pi.reg_date > ? AND  (pi.pro_inst_status = ? ...) order by pi.reg_date".
            whereClause.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");
            // Full data
            if (whereClause.length() > 0) {
                whereClause.insert(0, " WHERE ");
            }
            
            // Prepended after WHERE, so the final text reads: base query, WHERE, conditions, ORDER
            // BY.
            whereClause.insert(0, sqlProcessInformation);
            
            pstmt = StatementFactory.getStatement(conn, whereClause.toString(), true);

            // Placeholder positions shift with the date filter. With a datawareVo the timestamp is
            // parameter 1 and R, C, F are 2 to 4; without one, R, C, F are 1 to 3. The environment
            // id is written into the text, not bound.
            int pos = 1;
            if (datawareVo != null) {
                pstmt.setTimestamp(pos, new Timestamp (datawareVo.getDatawareUpdateDate().getTime()));
                pos++;
            }
            pstmt.setString(pos, "R");
            pstmt.setString(pos + 1, "C");
            pstmt.setString(pos + 2, "F");
            rs = pstmt.executeQuery();

            return new Object[] {pstmt, rs};

        }
        catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Works like the Connection overload but adds an optional process filter: a null proId leaves
     * it out, otherwise pi.pro_id is compared with its value. Returns the open statement and
     * result set, which the caller must close.
     */
    public Object[] getApiaProcessInformation (DBConnection dbConn, 
            Integer envId, 
            Integer proId, 
            DatawareUpdateVo datawareVo) throws DAOException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = getDBConnection(dbConn);
        
        try {
            // Build Filter
            StringBuffer whereClause = new StringBuffer ();
            // This Environment Only
            if (envId.intValue() != -1) {
                whereClause.append(" pi.env_id = " + envId.intValue());
            }
            // This Process Only
            if (proId != null) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                // Like env_id, the process id is written into the SQL text, so it adds no
                // placeholder and the bindings below stay the same.
                whereClause.append(" pi.pro_id = " + proId.intValue());
            }
            // Update Date
            if (datawareVo != null) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                whereClause.append(" pi.reg_date > ?");
            }
            // ProcessInstance state filter
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");
            // Full data
            if (whereClause.length() > 0) {
                whereClause.insert(0, " WHERE ");
            }
            
            whereClause.insert(0, sqlProcessInformation);
            
            pstmt = StatementFactory.getStatement(conn, whereClause.toString(), true);

            int pos = 1;
            if (datawareVo != null) {
                pstmt.setTimestamp(pos, new Timestamp (datawareVo.getDatawareUpdateDate().getTime()));
                pos++;
            }
            pstmt.setString(pos, "R");
            pstmt.setString(pos + 1, "C");
            pstmt.setString(pos + 2, "F");
            rs = pstmt.executeQuery();

            return new Object[] {pstmt, rs};

        }
        catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Runs the task-history query for one events id and turns the rows into DwProTaskVo objects
     * through processTaskWithHistory. That method must read everything it needs before the finally
     * block closes the result set. The connection stays open for the caller.
     */
    public Collection<DwProTaskVo> getAllProTasksWithHistory (Connection conn, Integer datawareEventsId)
            throws DAOException   {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {   
            pstmt  = StatementFactory.getStatement(conn, 
                            sqlProcessTaskWithHistory + getHtyEventsSqlFilter() + sqlProcessTaskHistoryOrder,
                            true);
            pstmt.setInt (1, datawareEventsId);
            rs = pstmt.executeQuery();

            return processTaskWithHistory (rs);
        }
        catch (SQLException e) {
            throw new DAOException(e);
        }
        finally {
            // The result set is closed before its statement. A close failure is rethrown as
            // DAOException and replaces any exception already in flight.
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
    }        
    
    /**
     * Same query, binding and cleanup as the Connection overload, run after unwrapping the
     * DBConnection.
     */
    public Collection<DwProTaskVo> getAllProTasksWithHistory (DBConnection dbConn, Integer datawareEventsId)
            throws DAOException   {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = getDBConnection(dbConn);

        try {   
            pstmt  = StatementFactory.getStatement(conn, 
                            sqlProcessTaskWithHistory + getHtyEventsSqlFilter() + sqlProcessTaskHistoryOrder,
                            true);
            pstmt.setInt (1, datawareEventsId);
            rs = pstmt.executeQuery();

            return processTaskWithHistory (rs);
        }
        catch (SQLException e) {
            throw new DAOException(e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
    }            
    
    /**
     * Fills proInstVo in place from the first matching row and returns nothing; if no row matches,
     * the object is left unchanged. The object's env id, process id and business entity instance
     * id must already be set, since they are bound as parameters 1 to 3.
     */
    public void getBusEntInstData (DBConnection dbConn, DwProcessVo proInstVo) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = getDBConnection(dbConn);

        try {
            pstmt  = StatementFactory.getStatement(conn, sqlBusEntInstData, true);
            pstmt.setInt (1, proInstVo.getEnvId());
            pstmt.setInt (2, proInstVo.getProId());
            pstmt.setInt (3, proInstVo.getBusEntInstId());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // Each column is tested through getString so that a SQL NULL leaves the existing
                // field as it is; getInt alone would turn NULL into 0.
                if (rs.getString("BUS_ENT_ID") != null) {
                    proInstVo.setBusEntId(rs.getInt("BUS_ENT_ID"));                
                }
                if (rs.getString("BUS_ENT_INST_NAME_PRE") != null) {
                    proInstVo.setBusEntInstNamePre(rs.getString("BUS_ENT_INST_NAME_PRE"));
                }
                if (rs.getString("BUS_ENT_INST_NAME_NUM") != null) {
                    proInstVo.setBusEntInstNameNum(rs.getInt("BUS_ENT_INST_NAME_NUM"));
                }
                if (rs.getString("BUS_ENT_INST_NAME_POS") != null) {
                    proInstVo.setBusEntInstNamePos(rs.getString("BUS_ENT_INST_NAME_POS"));
                }
                if (rs.getString("BUS_ENT_CREATE_USER") != null) {
                    proInstVo.setBusEntCreateUser(rs.getString("BUS_ENT_CREATE_USER"));
                }
                if (rs.getString("BUS_ENT_STATUS") != null) {
                    proInstVo.setBusEntStatus(rs.getString("BUS_ENT_STATUS"));
                }  
                if (rs.getString("BUS_ENT_CREATE_DATE") != null) {
                    proInstVo.setBusEntCreateDate(rs.getTimestamp("BUS_ENT_CREATE_DATE"));
                }    
            }            
        }
        catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
        }
    }    
    
}
