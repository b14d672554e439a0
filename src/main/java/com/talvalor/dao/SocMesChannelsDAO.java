package com.talvalor.dao;

import com.talvalor.condition.ValueType;
import com.talvalor.dao.gen.AbstractSocMesChannelsDAO;
import com.talvalor.vo.SocMesChannelsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SocMesChannelsDAO extends AbstractSocMesChannelsDAO {

  private static final SocMesChannelsDAO instance = new SocMesChannelsDAO();
  
  /**
   * for message localization
   */
  private static I18N i18n;
  private static String removeObjMessagesSql;
    private static String messageCountSql;
    private static String socMesChannelsByMsgIdSql;

    private SocMesChannelsDAO() {
  }

  public static SocMesChannelsDAO getInstance() {
    return instance;
  }

  static {
    String className = "com.talvalor.dao.SocMesChannelsDAO";
    i18n = new I18N(className);
    removeObjMessagesSql = i18n.getString("SQL_REMOVE_OBJ_MESSAGES");
        messageCountSql = i18n.getString("SQL_GET_MESSAGE_COUNT");
        socMesChannelsByMsgIdSql = i18n.getString("SQL_GET_SOC_MES_CHANNELS_BY_MSG_ID");
    }

  /**
   * Remove all message for specified object Id, and if objType==T or objType==P then Id
   *
   * @param con database connection
   * @param Id id used only when objType is P or T
   * @param objType object type
   * @param objId object id
   * @throws DAOException
   */
  public void removeObjMessages(DBConnection con, Integer Id, String objType, String objId) throws DAOException {
    PreparedStatement stmt = null;
    try {
      try {
        String sql = removeObjMessagesSql;
        stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
        stmt.setString(1, objType);
        stmt.setString(2, objId);
        if ("P".equals(objType) || "T".equals(objType) ) {
          stmt.setInt(3, Id);
        } else {
          stmt.setNull(3, ValueType.NUMBER);
        }
        stmt.execute();
      } catch (SQLException t) {
        throw new DAOException(t, stmt.toString());
      }
    } finally {
      try {
        stmt.close();
      } catch (SQLException t) {
        throw new DAOException(t);
      }
    }
  }

    /**
     * Get message count for specified message ID
     *
     * @param con database connection
     * @param id Message ID
     * @return message count
     * @throws DAOException
     */
    public Integer getMessageCount(DBConnection con, Integer id) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer retVal = 0;
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(con), messageCountSql, true);
                stmt.setInt(1, id);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    retVal = rs.getInt(1);
                }
            } catch (SQLException t) {
                throw new DAOException(t, stmt.toString());
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException t) {
                throw new DAOException(t);
            }
        }
        return retVal;
    }

    /**
     * Get all SocMesChannelsVo object for specified message ID
     *
     * @param con database connection
     * @param msgId Message ID
     * @return list of SocMesChannelsVo objects
     * @throws DAOException
     */
    public Collection<SocMesChannelsVo> getSocMesChannelsByMsgId(DBConnection con, Integer msgId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<SocMesChannelsVo> retVal = new ArrayList<>();
        try {
            try {
                stmt = StatementFactory.getStatement(getDBConnection(con), socMesChannelsByMsgIdSql, true);
                stmt.setInt(1, msgId);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    retVal.add(createSocMesChannelsVo(con, rs));
                }
            } catch (SQLException t) {
                throw new DAOException(t, stmt.toString());
            }
        } finally {
            try {
                stmt.close();
            } catch (SQLException t) {
                throw new DAOException(t);
            }
        }
        return retVal;
    }
}
