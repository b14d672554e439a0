/*
 * Provides the SQL Server form of getOldUsrNotificationRead as a singleton returned by
 * UsrNotReadDAO.getInstance. Its query is read under its own key from the UsrNotificationReadDAO
 * bundle. The method binds a day count and turns each row into a value object with the inherited
 * createUsrNotReadVo.
 */
package com.talvalor.dao;

import com.talvalor.vo.UsrNotReadVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class UsrNotReadDAO_Msq extends UsrNotReadDAO 
{
	/**
	 * Built during class initialization, before i18n loads, which works because the constructor
	 * touches no static field.
	 */
	private static final UsrNotReadDAO_Msq instance = new UsrNotReadDAO_Msq();
	private static I18N i18n = new I18N(
			"com.talvalor.dao.UsrNotificationReadDAO");
	private static String selectOldNotReadSql=i18n.getString("SQL_MSQ_GET_OLD_USR_NOTIF_READ");
	
	
	private UsrNotReadDAO_Msq() 
	{
	}

	/**
	 * Get singleton instance of UsrNotReadDAO_Msq.
	 * @return UsrNotReadDAO
	 */
	public static UsrNotReadDAO getInstance() 
	{
		 return instance;
    }

	/**
	 * Gets old user notification reads
	 * @param cnt
	 * @param days number of days, 30 when null
	 * @return Collection<UsrNotReadVo>
	 * @throws DAOException
	 */
	@Override
	public Collection<UsrNotReadVo> getOldUsrNotificationRead(DBConnection cnt, Integer days) throws DAOException 
	{
		PreparedStatement ps = null;

		Collection<UsrNotReadVo> regs = new ArrayList<UsrNotReadVo>();

		ResultSet rs = null;
		try
		{

			ps = StatementFactory.getStatement(UsrNotReadDAO
					.getDBConnection(cnt), selectOldNotReadSql, true);
			// Null days are replaced with daysAll, which is 30, before binding at position 1; any
			// other value, including 0, is passed through unchanged.
			if(null!=days)
			{
				ps.setInt(1, days);
			}
			else
			{
				ps.setInt(1, daysAll);
			}
						
			for (rs = ps.executeQuery(); rs.next();)
			{
				regs.add(createUsrNotReadVo(cnt, rs));
			}
		} catch (SQLException e)
		{
			// String.valueOf keeps the message from throwing if ps was never assigned.
			throw new DAOException(e, String.valueOf(ps));
		} finally
		{
			try
			{
				rs = null;
				if (ps != null) ps.close();
			} catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return regs;
	}
	
}
