package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractRecievedInfoDAO;
import com.talvalor.vo.RecievedInfoVo;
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
 * Класс для работы с таблицей полученных сообщений
 */
public class RecievedInfoDAO extends AbstractRecievedInfoDAO {

    public static RecievedInfoDAO getInstance() {
        return new RecievedInfoDAO();
    }
    private static I18N messages = new I18N("com.talvalor.dao.RecievedInfoDAO");
    private static String getRecieveInfoByEnvIdAndIdMessageSql = messages.getString("SQL_GET_RECIEVE_INFO_BY_ENV_ID_AND_ID_MESSAGE");
    private static String getRecieveInfoByIdMessageSql = messages.getString("SQL_GET_RECIEVE_INFO_BY_ID_MESSAGE");
    private static String getRecieveInfosForRetrySql = messages.getString("SQL_GET_RECIEVE_INFOS_FOR_RETRY");

    /**
     * Получение VO по id окружения и id сообщения
     *
     * @param pconn коннекшен к базе
     * @param envId - id окружения
     * @param idMessage - id сообщения
     * @return возвращает VO полученного сообщения или null, если оно не найдено
     * @throws DAOException
     */
    public RecievedInfoVo getRecieveInfo(DBConnection pconn, Integer envId, String idMessage) throws DAOException {
        RecievedInfoVo res = null;
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(pconn), getRecieveInfoByEnvIdAndIdMessageSql, true);
            if (envId != null) {
                stmt.setInt(1, envId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (idMessage != null) {
                stmt.setString(2, idMessage);
            } else {
                stmt.setNull(2, Types.VARCHAR);
            }
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                res = createRecievedInfoVo(pconn, rset);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return res;
    }

    /**
     * Получение VO по id сообщения
     *
     * @param pconn коннекшен к базе
     * @param idMessage - id сообщения
     * @return возвращает VO полученного сообщения или null, если оно не найдено
     * @throws DAOException
     */
    public RecievedInfoVo getRecieveInfo(DBConnection pconn, String idMessage) throws DAOException {
        RecievedInfoVo res = null;
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(pconn), getRecieveInfoByIdMessageSql, true);
            if (idMessage != null) {
                stmt.setString(1, idMessage);
            } else {
                stmt.setNull(1, Types.VARCHAR);
            }            
            ResultSet rset = stmt.executeQuery();
            if (rset.next()) {
                res = createRecievedInfoVo(pconn, rset);
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return res;
    }

    
    /**
     * Получение VO сообщений с определенным id окружения для повторной обработки
     *
     * @param pconn коннекшен к базе
     * @param envId - id окружения
     * @param count - не используется
     * @return коллекция полученных сообщений
     * @throws DAOException
     */
    public Collection<RecievedInfoVo> getRecievedMessagesForRetry(DBConnection pconn, Integer envId, Integer count) throws DAOException {
        Collection<RecievedInfoVo> res = new ArrayList<RecievedInfoVo>();
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(pconn), getRecieveInfosForRetrySql, true);
            if (envId != null) {
                stmt.setInt(1, envId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            stmt.setString(2, "-1");
            ResultSet rset = stmt.executeQuery();
            while (rset.next()) {
                res.add(createRecievedInfoVo(pconn, rset));
            }
        } catch (SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return res;
    }

}
