/*
 * Singleton data access for environment-user links, built on a generated base class. Two read
 * methods bind one parameter to a query loaded from the bundle, map each row with createEnvUserVo,
 * and close the statement in finally. insertLog passes through to the base class only when
 * logActivity is set.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEnvUserDAO;
import com.talvalor.vo.EnvUserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EnvUserDAO extends AbstractEnvUserDAO  {
	public static boolean defaultLog = true;
    /**
     * Read once when the class initialises, with defaultLog as the fallback value.
     */
    public static boolean logActivity = com.talvalor.Configuration.logDAOActivity("EnvUserDAO", defaultLog);

    private static final EnvUserDAO instance = new EnvUserDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.EnvUserDAO");

    /**
     * Both queries are fetched from the resource bundle once, at class load.
     */
    private static String userEnvsSql = i18n.getString("SQL_GET_USER_ENVS");
    private static String envUsersSql = i18n.getString("SQL_GET_ENV_USERS");

    private EnvUserDAO() {
    }

    public static EnvUserDAO getInstance() {
        return instance;
    }

    public Collection<EnvUserVo> getEnvironmentsUsers( DBConnection pConn, String pUserId ) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<EnvUserVo> recs = new ArrayList<EnvUserVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(pConn), userEnvsSql, true);
			// The id is lower-cased before binding, so 'Admin' and 'admin' look up the same value.
			// A null id throws NullPointerException here.
			pstmt.setString(1, pUserId.toLowerCase());

			rs = pstmt.executeQuery();
			// An empty list is returned when the user has no rows.
			while (rs.next())
				recs.add(createEnvUserVo(pConn, rs));

		}catch (SQLException ex) {
			throw new DAOException(ex, pstmt.toString());
		}finally{
		try {
				pstmt.close();
			}catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return recs;
    }

    /**
     * Lists the user links for one environment id. A null id fails on unboxing, and the statement
     * is still closed.
     */
    public Collection<EnvUserVo> getEnvUserVo( DBConnection pConn, Integer pEnvId ) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Collection<EnvUserVo> recs = new ArrayList<EnvUserVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(pConn), envUsersSql, true);
			pstmt.setInt(1, pEnvId.intValue());

			rs = pstmt.executeQuery();
			while (rs.next())
				recs.add(createEnvUserVo(pConn, rs));

		}catch (SQLException ex) {
			throw new DAOException(ex, pstmt.toString());
		}finally{
		try {
				pstmt.close();
			}catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}

		return recs;
    }

    @Override
	protected void insertLog( DBConnection pConn,
            				EnvUserVo pEnvUserVo,
                              String pIndicator,
                              String pComment ) throws DAOException {
		// With logging off, no log row is written for this link.
		if(logActivity)
			super.insertLog(pConn, pEnvUserVo, pIndicator, pComment);
	}
}
