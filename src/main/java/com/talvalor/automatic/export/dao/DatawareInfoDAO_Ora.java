/*
 * Oracle counterpart of the process-export reader: SQL text for this dialect comes from the same
 * bundle, by key, once per class load. getApiaProcessInformation joins its conditions to the base
 * query with AND rather than WHERE, and hands back the open statement and cursor for the caller to
 * iterate and close. The task-history overloads and getBusEntInstData run a complete query, map or
 * copy the rows, and release their resources themselves. The attribute methods return template
 * text with the parent's filter put in. Every caller shares the single object from getInstance.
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

public class DatawareInfoDAO_Ora extends DatawareInfoDAO {

    /**
     * Created before the static fields below are set, because static fields initialize in textual
     * order; the constructor must not use them.
     */
    private static final DatawareInfoDAO instance = new DatawareInfoDAO_Ora();

    /**
     * Same bundle base name as the MySQL class; only the keys read from it differ.
     */
    private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.DatawareInfoDAO");

    /**
     * Base process-instance query that the appended AND conditions extend.
     */
    private static String sqlProcessInformation = i18n.getString("SQL_GET_APIA_PROCESS_INFORMATION_ORA");

    /**
     * Task-with-history head; the inherited event filter and the ordering tail are appended after
     * it.
     */
    private static String sqlProTaskWithHistory = i18n.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_ORA");

    private static String sqlProTaskWithHistoryOrder = i18n.getString("SQL_GET_APIA_PROCESS_TASK_AND_HISTORY_ORDER_ORA");

    /**
     * Template holding the <OR> marker that getSqlEntityEnvAttribute replaces.
     */
    private static String sqlEntityGenericAttributes = i18n.getString("SQL_GET_APIA_ENTITY_GENERIC_ATTRIBUTES_MSQ");

    private static String sqlProcessGenericAttributes = i18n.getString("SQL_GET_APIA_PROCESS_GENERIC_ATTRIBUTES_MSQ");

    /**
     * Bound in order with environment, process and business-entity-instance ids.
     */
    private static String sqlBusEntInstData = i18n.getString("SQL_GET_BUS_ENT_INST_DATA_ORA");

    /**
     * Private, leaving getInstance as the only way to reach this class.
     */
    private DatawareInfoDAO_Ora() {
        super();
    }

    public static DatawareInfoDAO getInstance() {
        return instance;
    }

    /**
     * Builds SQL text and executes nothing: the parent's filter for the given attributes is put
     * where the template has <OR>.
     */
    @Override
    public String getSqlEntityEnvAttribute(Collection<EnvDwAttributeVo> collEnvDwAttVo)
            throws DAOException {
        String filter = getEnvDwAttributesSqlFilter(collEnvDwAttVo);
        return StringUtil.replace(sqlEntityGenericAttributes, "<OR>", filter);
    }

    @Override
    public String getSqlProcessEnvAttribute(Collection<EnvDwAttributeVo> collEnvDwAttVo)
            throws DAOException {
        // Same replacement as the entity method, using the process template.
        String filter = getEnvDwAttributesSqlFilter(collEnvDwAttVo);
        return StringUtil.replace(sqlProcessGenericAttributes, "<OR>", filter);
    }

    /**
     * Returns the open statement and its result set; the caller closes both.
     */
    @Override
    public Object[] getApiaProcessInformation(Connection conn, Integer apiaEnvId, DatawareUpdateVo updateVo)
            throws DAOException {
        // Conditions are built without a leading keyword, then " AND " is put in front, so they
        // continue the conditions already present in the base text. Example: apiaEnvId 7 with no
        // updateVo gives base + " AND  pi.env_id = 7 AND  (three status tests) order by
        // pi.reg_date".
        Object[] proInfoResult = null;
        try {
            StringBuffer buffer = new StringBuffer();
            // -1 disables the environment filter. A null Integer throws on unboxing. The id is
            // written into the text, so it takes no placeholder.
            if (apiaEnvId != -1) {
                buffer.append(" pi.env_id = " + apiaEnvId);
            }
            if (updateVo != null) {
                if (buffer.length() > 0) {
                    buffer.append(" AND ");
                }
                // This placeholder appears only when updateVo exists, in step with the conditional
                // bind below.
                buffer.append(" pi.reg_date > ?");
            }
            if (buffer.length() > 0) {
                buffer.append(" AND ");
            }
            buffer.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");
            // The buffer always holds the status clause by now, so the AND prefix is always added.
            if (buffer.length() > 0) {
                buffer.insert(0, " AND ");
            }
            buffer.insert(0, sqlProcessInformation);

            PreparedStatement preparedStatement = StatementFactory.getStatement(conn, buffer.toString(), true);
            // Positions follow append order: with updateVo, 1 is the date and 2 to 4 the statuses;
            // otherwise the statuses take 1 to 3.
            int index = 1;
            if (updateVo != null) {
                preparedStatement.setTimestamp(index, new Timestamp(updateVo.getDatawareUpdateDate().getTime()));
                index++;
            }
            preparedStatement.setString(index, "R");
            preparedStatement.setString(index + 1, "C");
            preparedStatement.setString(index + 2, "F");
            ResultSet resultSet = preparedStatement.executeQuery();
            // Slot 0 is the statement and slot 1 the result set; both stay open for the caller.
            proInfoResult = new Object[] { preparedStatement, resultSet };
        } catch (SQLException e) {
           throw new DAOException(e);
        }
        return proInfoResult;
    }

    /**
     * Returns the open statement and its result set; the caller closes both.
     */
    @Override
    public Object[] getApiaProcessInformation(DBConnection conn, Integer apiaEnvId, Integer apiaProId, DatawareUpdateVo updateVo)
            throws DAOException {
        Object[] proInfoResult = null;
        // The JDBC connection is unwrapped before the try, so this call is not covered by the
        // catch below.
        Connection jdbcConn = DatawareInfoDAO.getDBConnection(conn);
        try {
            StringBuffer buffer = new StringBuffer();
            if (apiaEnvId != -1) {
                buffer.append(" pi.env_id = " + apiaEnvId);
            }
            // A null process id omits this condition. It is a literal, so placeholder positions
            // are unchanged.
            if (apiaProId != null) {
                if (buffer.length() > 0) {
                    buffer.append(" AND ");
                }
                buffer.append(" pi.pro_id = " + apiaProId);
            }
            if (updateVo != null) {
                if (buffer.length() > 0) {
                    buffer.append(" AND ");
                }
                buffer.append(" pi.reg_date > ?");
            }
            if (buffer.length() > 0) {
                buffer.append(" AND ");
            }
            buffer.append(" (pi.pro_inst_status = ? OR pi.pro_inst_status = ? OR pi.pro_inst_status = ?) order by pi.reg_date");
            if (buffer.length() > 0) {
                buffer.insert(0, " AND ");
            }
            buffer.insert(0, sqlProcessInformation);

            PreparedStatement preparedStatement = StatementFactory.getStatement(jdbcConn, buffer.toString(), true);
            int index = 1;
            if (updateVo != null) {
                preparedStatement.setTimestamp(index, new Timestamp(updateVo.getDatawareUpdateDate().getTime()));
                index++;
            }
            preparedStatement.setString(index, "R");
            preparedStatement.setString(index + 1, "C");
            preparedStatement.setString(index + 2, "F");
            ResultSet resultSet = preparedStatement.executeQuery();
            proInfoResult = new Object[] { preparedStatement, resultSet };
        } catch (SQLException e) {
            throw new DAOException(e);
        }
        return proInfoResult;
    }

    @Override
    public Collection<DwProTaskVo> getAllProTasksWithHistory(Connection conn, Integer apiaProId) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Collection<DwProTaskVo> collDwProTaskVo = null;
        try {
			// Query = head + inherited history-event filter + ordering; the only bound value is
			// the process id at position 1.
			preparedStatement = StatementFactory.getStatement(conn, sqlProTaskWithHistory + getHtyEventsSqlFilter() + sqlProTaskWithHistoryOrder, true);
			// Unboxing a null apiaProId throws NullPointerException before execution.
			preparedStatement.setInt(1, apiaProId);
			resultSet = preparedStatement.executeQuery();
			// Rows are mapped here, before finally closes the cursor.
			collDwProTaskVo = processTaskWithHistory(resultSet);
    	} catch (SQLException e) {
    		throw new DAOException(e);
    	} finally {
            // The result set is closed before its statement. A failing close throws from finally
            // and masks any exception raised in the try.
            if (resultSet != null) {
    			try {
    				resultSet.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
            if (preparedStatement != null) {
    			try {
    				preparedStatement.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
            resultSet = null;
            preparedStatement = null;
    	}
        return collDwProTaskVo;
    }

    @Override
    public Collection<DwProTaskVo> getAllProTasksWithHistory(DBConnection conn, Integer apiaProId) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Collection<DwProTaskVo> collDwProTaskVo = null;
        try {
            // The unwrapping here sits inside the try, unlike in the process-information overload.
            Connection jdbcConn = DatawareInfoDAO.getDBConnection(conn);
			preparedStatement = StatementFactory.getStatement(jdbcConn, sqlProTaskWithHistory + getHtyEventsSqlFilter() + sqlProTaskWithHistoryOrder, true);
			preparedStatement.setInt(1, apiaProId);
			resultSet = preparedStatement.executeQuery();
			collDwProTaskVo = processTaskWithHistory(resultSet);
    	} catch (SQLException e) {
    		throw new DAOException(e);
    	} finally {
            if (resultSet != null) {
    			try {
    				resultSet.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
            if (preparedStatement != null) {
    			try {
    				preparedStatement.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
            resultSet = null;
            preparedStatement = null;
    	}
        return collDwProTaskVo;
    }

    @Override
    public void getBusEntInstData(DBConnection conn, DwProcessVo dwProcess) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Connection jdbcConn = DatawareInfoDAO.getDBConnection(conn);
        try {
            // Fills dwProcess in place from one row; nothing is returned.
            preparedStatement = StatementFactory.getStatement(jdbcConn, sqlBusEntInstData, true);
            preparedStatement.setInt(1, dwProcess.getEnvId());
            preparedStatement.setInt(2, dwProcess.getProId());
            preparedStatement.setInt(3, dwProcess.getBusEntInstId());
            resultSet = preparedStatement.executeQuery();
            // Rows after the first are ignored. An empty result leaves dwProcess as it was.
            if (resultSet.next()) {
                // getString is checked first because getInt turns SQL NULL into 0; a null column
                // keeps the existing dwProcess value.
                if (resultSet.getString("BUS_ENT_ID") != null) {
                    dwProcess.setBusEntId(resultSet.getInt("BUS_ENT_ID"));
                }
                if (resultSet.getString("BUS_ENT_INST_NAME_PRE") != null) {
                    dwProcess.setBusEntInstNamePre(resultSet.getString("BUS_ENT_INST_NAME_PRE"));
                }
                if (resultSet.getString("BUS_ENT_INST_NAME_NUM") != null) {
                    dwProcess.setBusEntInstNameNum(resultSet.getInt("BUS_ENT_INST_NAME_NUM"));
                }
                if (resultSet.getString("BUS_ENT_INST_NAME_POS") != null) {
                    dwProcess.setBusEntInstNamePos(resultSet.getString("BUS_ENT_INST_NAME_POS"));
                }
                if (resultSet.getString("BUS_ENT_CREATE_USER") != null) {
                    dwProcess.setBusEntCreateUser(resultSet.getString("BUS_ENT_CREATE_USER"));
                }
                if (resultSet.getString("BUS_ENT_STATUS") != null) {
                    dwProcess.setBusEntStatus(resultSet.getString("BUS_ENT_STATUS"));
                }
                if (resultSet.getString("BUS_ENT_CREATE_DATE") != null) {
                    dwProcess.setBusEntCreateDate(resultSet.getTimestamp("BUS_ENT_CREATE_DATE"));
                }
            }
    	} catch (SQLException e) {
    		// Includes the statement text in the thrown exception.
    		throw new DAOException(e, preparedStatement.toString());
    	} finally {
            if (resultSet != null) {
    			try {
    				resultSet.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
            // The statement is closed last, after its result set.
            if (preparedStatement != null) {
    			try {
    				preparedStatement.close();
    			} catch (SQLException e) {
    				throw new DAOException(e);
    			}
            }
    	}
    }

}
