package com.talvalor.dao;

import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * El data access object para la interfaz {@link com.talvalor.vo.Language}.
 * Esta clase es una implementación singleton.
 */
public class LanguageDAO_Pgr extends LanguageDAO
{

	private static final LanguageDAO_Pgr pgrInstance = new LanguageDAO_Pgr();
	private static I18N resources = new I18N("com.talvalor.dao.LanguageDAO");
	private static String sqlPagedListCount = resources.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String sqlPagedListHead = resources.getString("SQL_PGR_PAGED_LIST1");
	private static String sqlPagedListTail = resources.getString("SQL_PGR_PAGED_LIST2");

		/**
	 * Constructor. De uso privado (implementación Singleton).
	 */
	private LanguageDAO_Pgr()
	{

	}		//LanguageDAO_Pgr


	/**
	 * Devuelve la instancia única para PostgreSQL.
	 */
	public static LanguageDAO getInstance()
	{
		return pgrInstance;
	}		//getInstance


	/**
	 * Obtiene el número de elementos que deberá contener el listado paginado.
	 * @param conn
	 * @param ini
	 * @param fin
	 * @param filtro
	 * @return
	 * @throws com.st.db.dataAccess.DAOException
	 */
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer ini, Integer fin, LanguageFilterVo filtro) throws DAOException
	{

		PreparedStatement stmt = null;
		String filterStr = null;
		ResultSet rs = null;
		
		// Por defecto, el número de elementos es cero
		int numberOfItems = 0;
		try
		{
		
			StringBuffer sqlFilter = new StringBuffer(filtro.getSQLFilter());

			if( sqlFilter.length() > 0 )
			{
				// Poner la palabra clave AND oportunamente         
				sqlFilter.insert(0, " AND ");            
			}	

			filterStr = null;

			String strSQL = sqlPagedListCount + sqlFilter.toString();

			// Se crea la instrucción a partir de la conexión
			stmt = StatementFactory.getStatement(LanguageDAO.getDBConnection(conn), strSQL, true);

			// Ejecutar instrucción
			rs = stmt.executeQuery();

			if( rs.next() )
			{
				numberOfItems = rs.getInt(1);
			}

		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, String.valueOf(stmt) );
		}		//catch
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch

		}		//finally

		return numberOfItems;

	}		//getPagedListCount


	/**
	 * Obtiene el listado paginado para que sea visualizado correctamente.
	 * @param conn
	 * @param ini
	 * @param fin
	 * @param filtro
	 * @return
	 * @throws com.st.db.dataAccess.DAOException
	 */
	@Override
	public Collection<LanguageVo> getPagedList(DBConnection conn, Integer ini, Integer fin, LanguageFilterVo filtro) throws DAOException
	{

		PreparedStatement stmt = null;
		String filterStr = null;
		ResultSet rs = null;	
		

		Collection<LanguageVo> collection = new ArrayList<LanguageVo>();

		try
		{

			StringBuffer sqlFilter = new StringBuffer(filtro.getSQLFilter());

			if( sqlFilter.length() > 0 )
			{
				// Poner la palabra clave AND oportunamente         
				sqlFilter.insert(0, " AND ");            
			}	

			// Obtener el orden como una cadena, aunque estará vacía si no se ha definido    
			String strOrder = filtro.getSQLOrder();

			// Si no se está vacía...
			if( strOrder.length() > 0 )
			{
				// ... se agrega el prefijo "ORDER BY"
				strOrder = " ORDER BY " + strOrder;
			}

			filterStr = null;

			String strSQL = sqlPagedListHead + sqlFilter.toString() + " " + strOrder + " " + sqlPagedListTail;

			// Se crea la instrucción a partir de la conexión
			stmt = StatementFactory.getStatement(LanguageDAO.getDBConnection(conn), strSQL, true);
		
			// Asignar los parámetros:
			stmt.setInt(1, fin-ini + 1);
			stmt.setInt(2, ini-1);

			// Ejecutar instrucción
			rs = stmt.executeQuery();

			while( rs.next() )
				collection.add( createLanguageVo(conn, rs));

		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, String.valueOf(stmt) );
		}		//catch
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch

		}		//finally

		return (ArrayList) collection;

	}	//getPagedList


}		//LanguageDAO_Pgr
