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
public class LblSetDAO_Msq extends LblSetDAO
{

		private static final LblSetDAO_Msq msqInstance = new LblSetDAO_Msq();
		private static I18N resources5 = new I18N("com.talvalor.dao.LblSetDAO");
		private static String sqlPagedListCount = resources5.getString("SQL_MSQ_PAGED_LIST_COUNT");
		private static String sqlPagedList = resources5.getString("SQL_MSQ_PAGED_LIST");
        /**
		 * Constructor. De uso privado (implementación Singleton).
		 */
		private LblSetDAO_Msq()
		{

		}		//LblSetDAO_Msq


		/**
		 * Devuelve la instancia única para SQL Server.
		@return
		*/
		public static LblSetDAO getInstance()
		{
                return msqInstance;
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

				filterStr = null;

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
				throw new DAOException( e, statement != null ? statement.toString() : sqlPagedListCount );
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
		 * Obtiene el listado paginado mediante un procedimiento almacenado.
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
			
				// Obtener el filtro como una cadena
				String sqlFilter = filtro.getSQLFilter();

				// Obtener el orden como una cadena, aunque estará vacía si no se ha definido    
				String strOrder = filtro.getSQLOrder();

				if( strOrder.length() == 0 )
				{
					strOrder = null;
				}	

				// Se crea la instrucción a partir de la conexión
				statement = StatementFactory.getCallableStatement(getDBConnection(conn) ,sqlPagedList, true);
				
				if( sqlFilter == null || sqlFilter.length() == 0 )
				{
					statement.setNull(1, java.sql.Types.VARCHAR);
				}
				else
				{
					statement.setString(1, sqlFilter.toString());
				}
			
				if( strOrder == null)
				{
					statement.setNull(2, java.sql.Types.VARCHAR);
				}
				else
				{
					statement.setString(2, strOrder);
				}

				statement.setInt(3, ini);
				statement.setInt(4, fin-ini+1);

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
				throw new DAOException( e, statement != null ? statement.toString() : sqlPagedList );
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


}		//LblSetDAO_Msq
