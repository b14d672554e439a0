package com.talvalor.dao;

import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.filter.LabelFilterVo;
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
 * El data access object para la interfaz {@link com.talvalor.vo.LblSet}.
 * Esta clase es una implementación singleton.
 * @see com.talvalor.vo.LblSet
 */
public class LblSetDAO_DB2 extends LblSetDAO
{

	private static final LblSetDAO_DB2 db2Instance = new LblSetDAO_DB2();
	private static I18N resources4 = new I18N("com.talvalor.dao.LblSetDAO");
	private static String sqlPagedListCount = resources4.getString("SQL_DB2_PAGED_LIST_COUNT");
	private static String sqlPagedListHead = resources4.getString("SQL_DB2_PAGED_LIST1");
	private static String sqlPagedListTail = resources4.getString("SQL_DB2_PAGED_LIST2");

	/**
	 * Constructor. De uso privado (implementación Singleton).
	 */
	private LblSetDAO_DB2()
	{

	}		//LblSetDAO_DB2


	/**
	 * Devuelve la instancia única para DB2.
	@return
	*/
	public static LblSetDAO getInstance()
	{

		return db2Instance;
	}		//getInstance


	/**
	 * Obtiene el número de elementos del listado paginado.
	@param conn
	@param ini
	@param fin
	@param filtro
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	@Override
	public Integer getPagedListCount(DBConnection conn, Integer ini, Integer fin, LabelFilterVo filtro) throws DAOException
	{

		PreparedStatement statement = null;
		String filterStr = null;
		ResultSet resSet = null;

		// Por defecto, el total es  cero
		int count = 0;

		try
		{
			StringBuffer sqlFilter = new StringBuffer(filtro.getSQLFilter());

			if( sqlFilter.length() > 0 )
			{
				// Poner la palabra clave AND oportunamente         
				sqlFilter.insert(0, " AND ");           
			}	

			String strSQL = sqlPagedListCount + sqlFilter.toString();

			// Se crea la instrucción a partir de la conexión
			statement = StatementFactory.getStatement(getDBConnection(conn), strSQL, true);

			// Ejecutar instrucción
			resSet = statement.executeQuery();

			// Obtener el número de elementos
			if( resSet.next() )
			{
				count = resSet.getInt(1);
			}		//if

		}		//try

		catch(SQLException e)
		{
			throw (statement == null) ? new DAOException(e) : new DAOException( e, statement.toString() );
		}		//catch

		finally
		{
			try
			{
				if( statement != null )
				{
					statement.close();
				}
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return count;

	}		//getPagedListCount


	/**
	 * Obtiene el listado paginado de conjuntos de etiquetas.
	@param conn
	@param ini
	@param fin
	@param filtro
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	@Override
	public Collection<LblSetVo> getPagedList(DBConnection conn, Integer ini, Integer fin, LabelFilterVo filtro) throws DAOException
	{

		PreparedStatement statement = null;
		String filterStr = null;
		ResultSet resSet = null;

		Collection<LblSetVo> collection = new ArrayList<LblSetVo>();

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

			String strSQL = sqlPagedListHead + sqlFilter.toString() + " " + strOrder + " " + sqlPagedListTail;

			// Se crea la instrucción a partir de la conexión
			statement = StatementFactory.getStatement(getDBConnection(conn) ,strSQL, true);

			// Asignar los parámetros:
			statement.setInt(1, fin-ini + 1);
			statement.setInt(2, ini-1);

			// Ejecutar instrucción
			resSet = statement.executeQuery();

			// Cargar la colección con los elementos
			while( resSet.next() )
			{
				collection.add( createLblSetVo(conn, resSet));
			}		//while

		}		//try
		catch(SQLException e)
		{
			throw (statement == null) ? new DAOException(e) : new DAOException( e, statement.toString() );
		}		//catch

		finally
		{
			try
			{
				if( statement != null )
				{
					statement.close();
				}
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return (ArrayList) collection;

	}		//getPagedList


}		//LblSetDAO_DB2
