/*
 * Reads the connection parameters of a remote channel through two queries whose SQL text is loaded
 * once from the class's I18N bundle. Each method binds its arguments in order and sends a typed
 * SQL NULL for any null argument. It then runs the query on the connection resolved by
 * getDBConnection and maps the rows with the inherited createRemChaInfoParamVo. The statement is
 * closed in a finally block, and SQL failures are rethrown as DAOException carrying the statement
 * text.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractRemChaInfoParamDAO;
import com.talvalor.vo.RemChaInfoParamVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class RemChaInfoParamDAO extends AbstractRemChaInfoParamDAO {
    private static I18N i18n = new I18N("com.talvalor.dao.RemChaInfoParamDAO");
    private static String sqlGetListConnParams = i18n.getString("SQL_GET_LIST_CONN_PARAMS_OF_REMOTE_CHANNEL");
    private static String sqlGetConnParamByName = i18n.getString("SQL_GET_LIST_CONN_PARAM_OF_REMOTE_CHANNEL_BY_PARAM_NAME");

    /**
     * Returns a new DAO on every call; no instance is shared between callers.
     */
    public static RemChaInfoParamDAO getInstance() {
        return new RemChaInfoParamDAO();
    }

    /**
     * Collects every matching row in query order and returns an empty list, not null, when nothing
     * matches.
     */
    public Collection<RemChaInfoParamVo> getListConnectionParameters(DBConnection dbConnection, Integer channelId, Integer idRemChannelAuto) throws DAOException {
        Collection<RemChaInfoParamVo> listConnections = new ArrayList<>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetListConnParams, true);
            if (channelId != null) {
                preparedStatement.setInt(1, channelId.intValue());
            } else {
                // Type code 4 is java.sql.Types.INTEGER, so a null channel id is sent as a typed
                // NULL instead of being unboxed.
                preparedStatement.setNull(1, 4);
            }
            if (idRemChannelAuto != null) {
                preparedStatement.setInt(2, idRemChannelAuto.intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                RemChaInfoParamVo remChaInfoParamVo = createRemChaInfoParamVo(dbConnection, resultSet);
                listConnections.add(remChaInfoParamVo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return listConnections;
    }

    /**
     * Binds channel id, auto id and parameter name as parameters 1 to 3. If several rows match,
     * the loop overwrites conParam each time, so the last row wins: two rows yield the second, and
     * no row yields null.
     */
    public RemChaInfoParamVo getConnectionParameterByParamName(DBConnection dbConnection, Integer channelId, Integer idRemChannelAuto, String paramName) throws DAOException {
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        RemChaInfoParamVo conParam = null;
        try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), sqlGetConnParamByName, true);
            if (channelId != null) {
                preparedStatement.setInt(1, channelId.intValue());
            } else {
                preparedStatement.setNull(1, 4);
            }
            if (idRemChannelAuto != null) {
                preparedStatement.setInt(2, idRemChannelAuto.intValue());
            } else {
                preparedStatement.setNull(2, 4);
            }
            if (paramName != null) {
                preparedStatement.setString(3, paramName);
            } else {
                // Type code 12 is java.sql.Types.VARCHAR, which matches the setString used for a
                // non-null name.
                preparedStatement.setNull(3, 12);
            }
            rs = preparedStatement.executeQuery();
            while (rs.next()) {
                conParam = createRemChaInfoParamVo(dbConnection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {
                // Under JDBC, closing the statement also closes the ResultSet it produced, which
                // is why rs is never closed directly.
                preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return conParam;
    }
}
