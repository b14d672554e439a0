package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractLblSetDAO;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.filter.LabelFilterVo;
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

/**
 * El data access object para la interfaz {@link com.talvalor.vo.LblSet}.
 * Esta clase es una implementación Factory, que se complementa con otra de Singleton.
 * @see com.talvalor.vo.LblSet
 */
public abstract class LblSetDAO extends AbstractLblSetDAO
{

	public static boolean defaultLog = true;
	public static boolean logActivity = Configuration.logDAOActivity("LblSetDAO", defaultLog);
	private static I18N resources = new I18N("com.talvalor.dao.LblSetDAO");
	private static String sqlGetAllLabelSets = resources.getString("SQL_GET_ALL_LABEL_SETS");
	private static String sqlCopyDefaultLabels = resources.getString("SQL_COPY_DEFAULT_LABELS");
	private static String sqlGetLblSetByName = resources.getString("SQL_GET_LBL_SET_BY_NAME");
	private static String sqlExistLabelSet = resources.getString("SQL_EXIST_LABEL_SET");
	private static String sqlGetLanguageDependencies = resources.getString("SQL_GET_LANG_DEPS");
	private static String sqlGetLanguageDependencies2 = resources.getString("SQL_GET_LANG_DEPS_2");
	private static String sqlGetEnvironmentDependencies = resources.getString("SQL_GET_ENV_DEPENDENCIES");
	
	/**
	 * Devuelve la implementación que corresponde a la base de datos configurada,
	 * o null si no se reconoce.
	@return
	*/
	public static LblSetDAO getInstance()
	{
		if(	"ORACLE".equals(Configuration.DB_IMPLEMENTATION) )
			return LblSetDAO_Ora.getInstance();
		else if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION) )
			return LblSetDAO_Pgr.getInstance();
		else if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION) )
			return LblSetDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION) )
			return LblSetDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION) )
			return LblSetDAO_DB2.getInstance();
		return null;
	}		//getInstance


	/**
	 * Obtiene el listado paginado de conjuntos de etiquetas.
	@param conn
	@param ini
	@param fin
	@param filtro
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	public abstract Collection<LblSetVo> getPagedList(DBConnection conn, Integer ini, Integer fin, LabelFilterVo filtro) throws DAOException;


	/**
	 * Obtiene el número de elementos del listado paginado.
	@param conn
	@param ini
	@param fin
	@param filtro
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	public abstract Integer getPagedListCount(DBConnection conn, Integer ini, Integer fin, LabelFilterVo filtro) throws DAOException ;


	/**
	 * Obtiene una colección con todos los conjunto de etiquetas que contengan etiquetas para el idioma
	 * recibido como parámetro.
	 * @param conn
	 * @param id
	 * @return
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public Collection<LblSetVo> getLanguageDependencies(DBConnection conn, Integer id) throws DAOException
	{

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection dbConn = null;


		Collection<LblSetVo>  collection = new ArrayList<LblSetVo>();

		try
		{

			dbConn = getDBConnection(conn);

			// 1. Obtener las etiquetas coincidentes:
			stmt = StatementFactory.getStatement(dbConn, sqlGetLanguageDependencies, true);

			// Asignar el parámetro:
			stmt.setInt(1, id);

			// Ejecutar la instrucción
			rs = stmt.executeQuery();

			// Iterar el resultado
			while( rs.next() )
			{
				collection.add( createLblSetVo(conn, rs));
			}		//while

			// Si no hay etiquetas coincidentes, obtener los conjuntos por defecto
			if(collection.size() == 0)
			{

				// 2. Obtener los conjuntos de etiquetas por defecto
				// (los que usan el idioma como etiqueta por defecto):
				stmt.close();
				stmt = StatementFactory.getStatement(dbConn, sqlGetLanguageDependencies2, true);

				// Asignar el parámetro:
				stmt.setInt(1, id);

				// Ejecutar la instrucción
				rs = stmt.executeQuery();

				// Iterar el resultado
				while( rs.next() )
				{
					collection.add(getLblSetVo(conn, rs.getInt("lbl_set_id")));
				}		//while

			}		//if
		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, stmt.toString() );
		}		//catch
		finally
		{
			try
			{
				stmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return (ArrayList) collection;

	}		//getLanguageDependencies


	/**
	 * Copia todas las etiquetas por defecto de un conjunto (idioma por defecto) a un nuevo conjunto nuevo
	 * (contra un nuevo idioma).
	 * @param dbc
	 * @param id
	 * @param name
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public void copyDefaultLabels(DBConnection dbc, Integer id, String name) throws DAOException
	{   

		PreparedStatement pstmt = null;
		try
		{
			// Tomar fecha del sistema en formato entendible desde java
			java.util.Date utilDate = new java.util.Date();

			pstmt = StatementFactory.getStatement(getDBConnection(dbc) ,sqlCopyDefaultLabels, true);

			pstmt.setInt(1,id);
			pstmt.setString(2,name);
			pstmt.setDate(3, new java.sql.Date(utilDate.getTime()) );
			pstmt.execute();

			pstmt.close();
		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, pstmt.toString() );
		}		//catch
		finally
		{
			try
			{
				pstmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

	}		//copyDefaultLabels


	/**
	 * Obtiene los conjuntos de etiquetas disponibles.
	 * @param conn
	 * @return
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public Collection<LblSetVo> getAllLabelSets(DBConnection conn) throws DAOException
	{

		PreparedStatement stmt = null;
		ResultSet rs = null;
		LblSetVo vo = null;
		
		Collection<LblSetVo>  collection = new ArrayList<LblSetVo>();

		try
		{

			// Se crea la instrucción a partir de la conexión            
			stmt = StatementFactory.getStatement(getDBConnection(conn), sqlGetAllLabelSets, true);

			rs = stmt.executeQuery();

			while( rs.next() )
			{
				collection.add(createLblSetVo(conn, rs));
			}		//while
		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, stmt.toString() );
		}		//catch
		finally
		{
			try
			{
				stmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return (ArrayList) collection;

	}		//getAllLabelSets


	/**
	 * Indica si existe otro conjunto de etiquetas con el mismo nombre (sin distinguir mayúsculas).
	@param conn
	@param name
	@param id
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	public boolean existLabelSetName(DBConnection conn, String name, Integer id) throws DAOException
	{

		PreparedStatement pstmt = null;

		boolean exist = false;

		try
		{

			pstmt = StatementFactory.getStatement(getDBConnection(conn), sqlExistLabelSet, true);

			pstmt.setString(1, name.toUpperCase());
			if( id != null )
			{
				pstmt.setInt(2, id);
			}		//if
			else
			{
				pstmt.setInt(2, 0);
			}		//else

			ResultSet rs = pstmt.executeQuery();

			if( rs.next())
			{
				
				exist = true;
			}// se encontro uno  

		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, pstmt.toString() );
		}		//catch
		finally
		{
			try
			{
				pstmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return exist;

	}		//existLabelSetName


	/**
	 * Obtiene los conjuntos de etiquetas que dependen del entorno indicado.
	@param conn
	@param id
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	public Collection<LblSetVo> getEnvironmentDependencies(DBConnection conn, Integer id) throws DAOException
	{

		PreparedStatement stmt = null;
		ResultSet rs = null;

		Collection<LblSetVo> collection = new ArrayList<LblSetVo>();

		try
		{

			// Se crea la instrucción a partir de la conexión            
			stmt = StatementFactory.getStatement(getDBConnection(conn), sqlGetEnvironmentDependencies, true);
			stmt.setInt(1, id);
			rs = stmt.executeQuery();

			// Limitar a la cantidad de configuración del límite de las dependencias a ser mostradas

			int count = -1;
			while( rs.next() && count++ < Parameters.MAX_DEPENDENCIES_SHOWN )
			{
				collection.add( createLblSetVo(conn, rs));
			}		//while

		}		//try
		catch(SQLException e)
		{
			throw new DAOException( e, stmt.toString() );
		}		//catch
		finally
		{
			try
			{
				stmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return (ArrayList) collection;

	}		//getEnvironmentDependencies


	/**
	 * Obtiene el conjunto de etiquetas por su nombre (sin distinguir mayúsculas).
	@param conn
	@param name
	@return
	@throws com.st.db.dataAccess.DAOException
	*/
	public LblSetVo getLblSetVo(DBConnection conn, String name) throws DAOException
	{

		LblSetVo vo = null;
		PreparedStatement pstmt = null;

		try
		{
			// Preparar la instrucción...
			pstmt = StatementFactory.getStatement(getDBConnection(conn), sqlGetLblSetByName, true);

			if( name != null )
			{
				// Asignar el parámetro:
				pstmt.setString(1, name.toUpperCase());
			}		//if
			else
			{
				pstmt.setNull(1, java.sql.Types.VARCHAR);
			}		//else

			// ... ejecutarla...
			ResultSet rs = pstmt.executeQuery();

			// Llenar el objeto con los datos desde la base de datos
			if( rs.next())
			{

				vo = createLblSetVo(conn, rs);
			}		//if
		}		//try
		catch(SQLException e)
		{
			throw new DAOException(e, pstmt.toString());
		}		//catch
		finally
		{
			try
			{
				pstmt.close();
			}		//try
			catch(SQLException e)
			{
				throw new DAOException(e);
			}		//catch
		}		//finally

		return vo;

	}		//getLblSetVo


	/**
	 * Registra la actividad sólo si está habilitada en la configuración.
	@param conn
	@param vo
	@param accion
	@param comentario
	@throws com.st.db.dataAccess.DAOException
	*/
	@Override
	protected void insertLog(DBConnection conn, LblSetVo vo, String accion, String comentario) throws DAOException
	{

		if(logActivity)
		{
			super.insertLog(conn, vo, accion, comentario);
		}
		
	}		//insertLog

}		//LblSetDAO
