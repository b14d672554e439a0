/*
 * Provides the MySQL singleton and a count-based schema-fact check that, unlike the other
 * variants, answers false when the query fails.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.DogmaException;
import com.talvalor.automatic.export.dao.gen.AbstractDwProcessDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DwProcessDAO_MySql extends DwProcessDAO 
{
	/**
	 * Created eagerly when the class loads and returned by every getInstance call.
	 */
	private  static final  DwProcessDAO instance = new DwProcessDAO_MySql();

	private static I18N messages5 =  new I18N("com.talvalor.automatic.export.dao.DwProcessDAO");

	private static String isDefSchFactLoadedSql = messages5.getString("SQL_MYSQL_IS_DEF_SCH_FACT_LOADED");
	 
	private DwProcessDAO_MySql()
	{
		super();
	}
	
	public static DwProcessDAO getInstance()
	{
		return instance;
	}
	
	public boolean getIsDefSchFactLoaded(DBConnection connection) throws DogmaException 
	{
		Connection con = AbstractDwProcessDAO.getDBConnection(connection);
		PreparedStatement ps = null;
				
		try
		{
			ps = StatementFactory.getStatement(con, isDefSchFactLoadedSql, true);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) 
			{
				// A NULL count, detected through getString, or a count of zero gives false, and
				// any positive count gives true.
				if (rs.getString("rows")!=null && Integer.valueOf(rs.getInt("rows")).intValue() > 0)
				{
					return true;
				} else {
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch (SQLException e)
		{
			// A query failure is printed and reported as not loaded, the same answer a zero count
			// gives. Only a failure while closing still throws.
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				// An exception thrown here replaces whatever value the try or catch block was
				// returning.
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DogmaException(e);
			}
		}
	}
	
}
