/*
 * Provides the Postgres singleton and its schema-fact check, which counts the facts as loaded when
 * its query returns any row.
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

public class DwProcessDAO_Pgr extends DwProcessDAO 
{
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one object.
	 */
	private  static final  DwProcessDAO instance = new DwProcessDAO_Pgr();

	private static I18N messages7 =  new I18N("com.talvalor.automatic.export.dao.DwProcessDAO");

	/**
	 * The DB2 variant reads this same key, so editing its SQL affects both databases.
	 */
	private static String isDefSchFactLoadedSql = messages7.getString("SQL_PGR_IS_DEF_SCH_FACT_LOADED");
	 
	private DwProcessDAO_Pgr()
	{
		super();
	}
	
	public static DwProcessDAO getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns true on the first row whatever its values are. SQL errors are rethrown as
	 * DogmaException with the statement text attached.
	 */
	public boolean getIsDefSchFactLoaded(DBConnection connection) throws DogmaException 
	{
		Connection con = AbstractDwProcessDAO.getDBConnection(connection);
		PreparedStatement ps = null;
				
		try
		{
			ps = StatementFactory.getStatement(con, isDefSchFactLoadedSql, true);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) 
				return true;
			else
				return false;
		}
		catch (SQLException e)
		{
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
