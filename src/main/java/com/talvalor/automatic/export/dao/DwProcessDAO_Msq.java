/*
 * Provides the SQL Server singleton and a schema-fact check that reads a count instead of just
 * testing whether a row exists.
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

public class DwProcessDAO_Msq extends DwProcessDAO 
{
	/**
	 * Created eagerly when the class loads and returned by every getInstance call.
	 */
	private  static final  DwProcessDAO instance = new DwProcessDAO_Msq();

	private static I18N messages4 =  new I18N("com.talvalor.automatic.export.dao.DwProcessDAO");

	private static String isDefSchFactLoadedSql = messages4.getString("SQL_MSQ_IS_DEF_SCH_FACT_LOADED");
	 
	private DwProcessDAO_Msq()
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
				// getString detects SQL NULL, which getInt would report as 0, and only a positive
				// count means loaded. Example: a rows value of 0 or NULL gives false, and 3 gives
				// true.
				if (rs.getString("rows")!=null && Integer.valueOf(rs.getInt("rows")).intValue() > 0)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		catch (SQLException e)
		{
			// Query failures are rethrown with the statement text attached.
			throw new DogmaException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DogmaException(e);
			}
		}
	}
	
}
