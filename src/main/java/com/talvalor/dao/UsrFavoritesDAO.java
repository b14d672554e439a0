/*
 * Loads a user's favorites through a single shared DAO instance, using a query read from the
 * class's I18N bundle. getUserFavorites binds the login, copies USR_LOGIN and FNC_FAV_ID from each
 * row into a UsrFavoritesVo, and returns the list, which is empty when nothing matches.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrFavoritesDAO;
import com.talvalor.vo.UsrFavoritesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrFavoritesDAO extends AbstractUsrFavoritesDAO 
{
	private static I18N i18n = new I18N("com.talvalor.dao.UsrFavoritesDAO");

	private static String selectFavoritesSql = i18n.getString("SQL_GET_USR_FAVORITES");
	
	private UsrFavoritesDAO() 
	{
	}
	
	private static final UsrFavoritesDAO instance = new UsrFavoritesDAO();
	/**
	 * Get singleton instance of UsrFavoritesDAO.
	 * @return UsrFavoritesDAO
	 */
	public static UsrFavoritesDAO getInstance() {
		 return instance;
    }
		
	public Collection<UsrFavoritesVo> getUserFavorites(DBConnection cnt, String usrLogin)	throws DAOException {
		ArrayList<UsrFavoritesVo> usrFav = new ArrayList<UsrFavoritesVo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// The JDBC connection is obtained before the try, so the finally block only has to deal
		// with the result set and the statement.
		Connection conn = getDBConnection(cnt);
		try
		{
			ps = StatementFactory.getStatement(conn, selectFavoritesSql,true);

			ps.setString(1, usrLogin);

			for (rs = ps.executeQuery(); rs.next();)
			{
				UsrFavoritesVo vo = new UsrFavoritesVo();				
				vo.setUsrLogin(rs.getString("USR_LOGIN"));
				vo.setFncFavId(rs.getInt("FNC_FAV_ID"));
				usrFav.add(vo);
			}
		}
		catch (SQLException e)
		{
			// Only the cause is wrapped here; no statement text is attached.
			throw new DAOException(e);
		}
		finally
		{
			// The result set is closed before its statement, and close failures are swallowed so
			// they cannot replace the returned list or an exception already being thrown.
			try { if (rs != null) rs.close(); } catch (SQLException e) { }
			try { if (ps != null) ps.close(); } catch (SQLException e) { }
		}
		
		return usrFav;
	}
}
