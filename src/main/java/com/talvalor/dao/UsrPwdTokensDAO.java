/*
 * Fetches at most one UsrPwdTokensVo for a login through a shared instance, using the SQL loaded
 * under SQL_SELECT_BY_USR_LGIN from the class's resource bundle.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrPwdTokensDAO;
import com.talvalor.vo.UsrPwdTokensVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UsrPwdTokensDAO extends AbstractUsrPwdTokensDAO {

	private static I18N i18n = new I18N("com.talvalor.dao.UsrPwdTokensDAO");
	private static String selectByUsrLoginSql = i18n.getString("SQL_SELECT_BY_USR_LGIN");

	private static UsrPwdTokensDAO instance = new UsrPwdTokensDAO();

	public static UsrPwdTokensDAO getInstance() {
			return instance;
		}
	
	public UsrPwdTokensVo getUsrTknVoByUsrLgin(DBConnection dbConnection, String usrLgin) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rSet = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), selectByUsrLoginSql, true);
			// The login is bound exactly as given, not lowercased as the history and styles
			// lookups do, so the match depends on the caller's letter case.
			stmt.setString(1, usrLgin);
			rSet = stmt.executeQuery();
			// Only the first row is mapped and any further rows are ignored; when there is no row,
			// control falls through to return null.
			if (rSet.next()) {				
				return createUsrPwdTokensVo(dbConnection, rSet);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				if(stmt!=null){
					stmt.close();
				}
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return null;
	}

}
