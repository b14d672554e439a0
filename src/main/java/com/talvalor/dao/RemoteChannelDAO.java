/*
 * Fetches the remote channels of an application in three ways: by id and type, by id and name, or
 * as one channel keyed by id, transfer channel and type. Each query's SQL is loaded once from the
 * class's I18N bundle. Every method binds its arguments by position, sending a typed SQL NULL
 * (INTEGER code 4 or VARCHAR code 12) for a null argument, then maps rows through the inherited
 * createRemoteChannelVo. List methods collect every row, while single-row methods read only the
 * first and return null when none match. The statement is closed in finally, and SQL errors become
 * DAOException with the statement text or the raw SQL.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractRemoteChannelDAO;
import com.talvalor.vo.RemoteChannelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class RemoteChannelDAO extends AbstractRemoteChannelDAO {
    private static I18N i18n = new I18N("com.talvalor.dao.RemoteChannelDAO");
    private static String sqlGetRemoteChannelById = i18n.getString("SQL_GET_REMOTE_CHANNEL_BY_ID");
    private static String sqlGetChannelsOfAppById = i18n.getString("SQL_GET_REMOTE_CHANNELS_OF_APP_BY_ID_APP");
    private static String sqlGetChannelsOfAppByName = i18n.getString("SQL_GET_REMOTE_CHANNELS_OF_APP_BY_NAME_APP");
    private static String sqlGetChannelOfAppByTransferChannel = i18n.getString("SQL_GET_REMOTE_CHANNELS_OF_APP_BY_CHANNEL");

    /**
     * No shared instance: each call returns a new DAO.
     */
    public static RemoteChannelDAO getInstance() {
        return new RemoteChannelDAO();
    }

    /**
     * Parameter 1 is the application id and parameter 2 the channel type. The result is an empty
     * collection, not null, when no channel matches.
     */
    public Collection<RemoteChannelVo> getRemoteChannelsOfApplication(DBConnection dbConnection, Integer appId, Integer type) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Collection<RemoteChannelVo> remoteChannelVos = new ArrayList<>();
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetChannelsOfAppById, true);
            if (appId != null) {
                preparedStatement.setInt(1, appId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            if (type != null) {
                preparedStatement.setInt(2, type.intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                remoteChannelVos.add(createRemoteChannelVo(dbConnection, resultSet));
            }
        } catch (SQLException e) {
            // preparedStatement is null here only if getStatement threw, which is why the message
            // falls back to the SQL text.
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetChannelsOfAppById);
        } finally {
            try {
                // The null guard is needed because getStatement may have failed before assigning.
                // Under JDBC, closing the statement also releases its ResultSet.
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteChannelVos;
    }

    /**
     * This overload differs from the one above only in the static type of the third argument: a
     * String selects the query by application name, an Integer the query by type. A bare null
     * literal there is ambiguous and will not compile, so callers must cast it.
     */
    public Collection<RemoteChannelVo> getRemoteChannelsOfApplication(DBConnection dbConnection, Integer appId, String appName) throws DAOException {
        Collection<RemoteChannelVo> remoteChannelVos = new ArrayList<>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetChannelsOfAppByName, true);
            if (appId != null) {
                preparedStatement.setInt(1, appId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            if (appName != null) {
                preparedStatement.setString(2, appName);
            } else {
                preparedStatement.setNull(2, 12);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                remoteChannelVos.add(createRemoteChannelVo(dbConnection, resultSet));
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetChannelsOfAppByName);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteChannelVos;
    }

    /**
     * Runs the SQL stored under SQL_GET_REMOTE_CHANNEL_BY_ID with three parameters in the order
     * application id, transfer channel, type. The placeholders in that bundle entry must follow
     * the same order.
     */
    public RemoteChannelVo getRemoteChannelOfApplication(DBConnection dbConnection, Integer appId, String transferChannel, Integer type) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        RemoteChannelVo remoteChannelVo = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetRemoteChannelById, true);
            if (appId != null) {
                preparedStatement.setInt(1, appId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            if (transferChannel != null) {
                preparedStatement.setString(2, transferChannel);
            } else {
                // A null transfer channel is bound as a VARCHAR NULL; whether it matches any row
                // depends on how the SQL compares it.
                preparedStatement.setNull(2, 12);
            }
            if (type != null) {
                preparedStatement.setInt(3, type.intValue());
            } else {
                preparedStatement.setNull(3, 4);
            }
            resultSet = preparedStatement.executeQuery();
            // This is if, not while, so further matching rows are ignored: with two matching
            // channels, only the one the query returns first is mapped.
            if (resultSet.next()) {
                remoteChannelVo = createRemoteChannelVo(dbConnection, resultSet);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetRemoteChannelById);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteChannelVo;
    }

    /**
     * Uses the same binding order and first-row rule as getRemoteChannelOfApplication but runs the
     * query stored under SQL_GET_REMOTE_CHANNELS_OF_APP_BY_CHANNEL. The two methods differ only in
     * which bundle entry supplies the SQL.
     */
    public RemoteChannelVo getRemoteChannelOfApplicationByTransferChannel(DBConnection dbConnection, Integer appId, String transferChannel, Integer type) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        RemoteChannelVo remoteChannelVo = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetChannelOfAppByTransferChannel, true);
            if (appId != null) {
                preparedStatement.setInt(1, appId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            if (transferChannel != null) {
                preparedStatement.setString(2, transferChannel);
            } else {
                preparedStatement.setNull(2, 12);
            }
            if (type != null) {
                preparedStatement.setInt(3, type.intValue());
            } else {
                preparedStatement.setNull(3, 4);
            }
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                remoteChannelVo = createRemoteChannelVo(dbConnection, resultSet);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetChannelOfAppByTransferChannel);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteChannelVo;
    }
}
