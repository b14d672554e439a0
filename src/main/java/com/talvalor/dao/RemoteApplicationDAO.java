/*
 * Looks up remote applications in three ways: listing all of them, by numeric id, or by name,
 * using SQL strings loaded from the class's I18N bundle. Each method gets a statement from
 * StatementFactory on the resolved connection and binds the key or a typed NULL. It runs the
 * query, maps rows with the inherited createRemoteApplicationVo, and closes the statement in
 * finally. Errors are wrapped in DAOException with the statement text, or with the raw SQL if the
 * statement was never created. The name query backs both the full lookup by name and the id-only
 * lookup.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractRemoteApplicationDAO;
import com.talvalor.vo.RemoteApplicationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class RemoteApplicationDAO extends AbstractRemoteApplicationDAO {
    private static I18N i18n = new I18N("com.talvalor.dao.RemoteApplicationDAO");
    private static String sqlGetRemoteAppById = i18n.getString("SQL_GET_REMOTE_APPLICATION_BY_ID");
    private static String sqlGetRemoteAppByName = i18n.getString("SQL_GET_REMOTE_APPLICATION_BY_NAME");
    private static String sqlGetRemoteApps = i18n.getString("SQL_GET_REMOTE_APPLICATIONS");

    /**
     * Each call builds a new DAO.
     */
    public static RemoteApplicationDAO getInstance() {
        return new RemoteApplicationDAO();
    }

    /**
     * Maps every row of the listing query, which has no parameters, and returns an empty
     * collection when no rows come back.
     */
    public Collection<RemoteApplicationVo> getRemoteApps(DBConnection dbConnection) throws DAOException {
        Collection<RemoteApplicationVo> remoteAppVos = new ArrayList<>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetRemoteApps, true);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                RemoteApplicationVo remoteAppVo = createRemoteApplicationVo(dbConnection, resultSet);
                remoteAppVos.add(remoteAppVo);
            }
        } catch (SQLException e) {
            // If getStatement itself threw, preparedStatement is still null, so the raw SQL text
            // is reported instead of calling toString on null.
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetRemoteApps);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteAppVos;
    }

    /**
     * Only the first row is read, and a missing id yields null. A null appId is bound as an
     * INTEGER NULL (type code 4).
     */
    public RemoteApplicationVo getRemoteApp(DBConnection dbConnection, Integer appId) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        RemoteApplicationVo remoteApp = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetRemoteAppById, true);
            if (appId != null) {
                preparedStatement.setInt(1, appId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                remoteApp = createRemoteApplicationVo(dbConnection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetRemoteAppById);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteApp;
    }

    /**
     * The overload is chosen by the static type of the second argument: a String selects this name
     * lookup and an Integer selects the id lookup above. A bare null literal is ambiguous between
     * them and must be cast.
     */
    public RemoteApplicationVo getRemoteApp(DBConnection dbConnection, String name) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        RemoteApplicationVo remoteApp = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetRemoteAppByName, true);
            if (name != null) {
                preparedStatement.setString(1, name);
            } else {
                // Type code 12 is java.sql.Types.VARCHAR.
                preparedStatement.setNull(1, 12);
            }
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                remoteApp = createRemoteApplicationVo(dbConnection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetRemoteAppByName);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteApp;
    }

    /**
     * Reuses the name query but reads only the rem_app_id_auto column of the first row, so that
     * column must be in the query's select list. Returns null when no application matches.
     */
    public Integer getRemoteAppIdByAppName(DBConnection dbConnection, String name) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        Integer remoteId = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetRemoteAppByName, true);
            if (name != null) {
                preparedStatement.setString(1, name);
            } else {
                preparedStatement.setNull(1, 12);
            }
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                remoteId = Integer.valueOf(rs.getInt("rem_app_id_auto"));
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement != null ? preparedStatement.toString() : sqlGetRemoteAppByName);
        } finally {
            try {
                if (preparedStatement != null) preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return remoteId;
    }
}
