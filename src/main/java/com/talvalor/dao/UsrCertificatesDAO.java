/*
 * Singleton DAO that adds to the inherited certificate access one lookup, which returns a tenant's
 * active certificate using SQL loaded once from the UsrCertificatesDAO bundle.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrCertificatesDAO;
import com.talvalor.vo.UsrCertificatesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UsrCertificatesDAO extends AbstractUsrCertificatesDAO {

	private static final UsrCertificatesDAO instance = new UsrCertificatesDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.UsrCertificatesDAO");
	
	/**
	 * Expects one placeholder, the lowercased tenant.
	 */
	private static String activeCertificateSql = i18n.getString("SQL_GET_ACTIVE_CERTIFICATE");

	/* Private constructor prevent instantiation from other classes */
	private UsrCertificatesDAO() {
	}

	public static UsrCertificatesDAO getInstance() {
		return instance;
	}
	
	public UsrCertificatesVo getActiveCertificate(DBConnection conn, String tenant) throws DAOException {
		UsrCertificatesVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(AbstractUsrCertificatesDAO.getDBConnection(conn), activeCertificateSql, true);
			// Lowercasing makes the match independent of the caller's letter case. A null tenant
			// throws NullPointerException here.
			stmt.setString(1, tenant.toLowerCase());
			rs = stmt.executeQuery();
			// The break keeps only the first row. When there are no rows, the result is null.
			while (rs.next()) {
				vo = createUsrCertificatesVo(conn, rs);	
				break;
			}
		} catch (SQLException err) {
			throw new DAOException(err, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException err) {
				throw new DAOException(err);
			}
		}
		return vo;
	}
}
