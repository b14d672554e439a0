package com.talvalor.dao;

import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.filter.OrganizationalUnitFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class OrganizationalUnitDAO_Msq extends OrganizationalUnitDAO
{
	
	private static final OrganizationalUnitDAO_Msq instance = new OrganizationalUnitDAO_Msq();
	private static I18N messages105 = new I18N("com.talvalor.dao.OrganizationalUnitDAO");
	
	
	/** SQL para obtener los datos de una lista paginada. */
	static private String sqlPagedListCount 	= messages105.getString("SQL_MSQ_PAGED_LIST_COUNT");
	static private String sqlPagedList 		= messages105.getString("SQL_MSQ_PAGED_LIST");

	
	private OrganizationalUnitDAO_Msq(){}
	
	public static OrganizationalUnitDAO getInstance() 
	{
		return instance;
	}
	
	/**
	 * Obtiene la cantidad de unidades de negocio afectadas por un filtro.
	 *
	 * @param dbConnection
	 *            en la que se ejecutará la sentencia.
	 * @param rowFrom
	 *            la primera fila de la lista paginada.
	 * @param rowTo
	 *            la última fila de la lista paginada.
	 * @param filterVO
	 *            con un conjunto de propiedades de la unidad de negocio para filtrar.
	 * @return la cantidad de unidades de negocio que cumplen el filtro, o 0 si la consulta no devuelve filas.
	 * @throws DAOException
	 *             encapsula cualquier excepción o error.
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbConnection, Integer rowFrom, Integer rowTo, OrganizationalUnitFilterVo filterVO)
		throws DAOException
	{
		PreparedStatement statement = null;
	    Integer result = null;
	    
	    try
		{
	        StringBuffer where = new StringBuffer(filterVO.getSQLFilter());
	        if (where.length()>0) where.insert(0, " AND ");
	        
	        String sql = sqlPagedListCount + where.toString();
	        
	        statement = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
	        
	        ResultSet rs = statement.executeQuery();
        
	        if (rs.next())
	        {
	        	result = rs.getInt(1);
	        }
	        else
	        {
	        	result = 0;
	        }
	    	
		}
	    catch (SQLException se) 
		{
	    	throw new DAOException(se, statement.toString());
		}
	    finally 
		{
	        try 
			{
	            statement.close();
	        } 
	        catch (SQLException e1) 
			{
	            throw new DAOException(e1);
	        }
	    }
		return result;
	}


	/**
	 * Obtiene las unidades de negocio afectadas por un filtro.
	 *
	 * @param dbConnection
	 *            en la que se ejecutará la sentencia.
	 * @param rowFrom
	 *            la primera fila de la lista paginada.
	 * @param rowTo
	 *            la última fila de la lista paginada.
	 * @param filterVO
	 *            con un conjunto de propiedades de la unidad de negocio para filtrar.
	 * @return una <code>Collection</code> de unidades de negocios. Esta colección será un objeto vacío si no se encuentra ninguna unidad de negocio asociada al objeto
	 *         <code>OrganizationalUnitFilterVo</code> pasado como parámetro.
	 * @throws DAOException
	 *             encapsula cualquier excepción o error.
	 */
	@Override
	public Collection<OrganizationalUnitVo> getPagedList(DBConnection dbConnection, Integer rowFrom, Integer rowTo, OrganizationalUnitFilterVo filterVO)
		throws DAOException
	{
		PreparedStatement statement = null;
	    Collection<OrganizationalUnitVo> result = new ArrayList<OrganizationalUnitVo>();
	    
	    try
		{
	    	String where= filterVO.getSQLFilter();
	        String order = filterVO.getSQLOrder();
	        
	        if (order.length()==0) order = null;
	        
	        String callSQL = sqlPagedList;
	        
	        statement = StatementFactory.getCallableStatement(getDBConnection(dbConnection), callSQL, true);
	        
	        // establecer los parámetros de entrada de la llamada.
	        if (where==null || where.length()==0) statement.setNull(1, Types.VARCHAR); else statement.setString(1, where.toString());
	        if (order ==null) statement.setNull(2, Types.VARCHAR); else statement.setString(2, order);
	        statement.setInt(3, rowFrom);
	        statement.setInt(4, rowTo.intValue()-rowFrom.intValue()+1);
	        
	        // ejecutar la llamada.
	        ResultSet rs = statement.executeQuery();
        
	        while (rs.next()) 
			{
	        	result.add(createOrganizationalUnitVo(dbConnection, rs));
	        }
	    	
		}
	    catch (SQLException se) 
		{
	    	throw new DAOException(se, statement.toString());
		}
	    finally 
		{
	        try 
			{
	            statement.close();
	        } 
	        catch (SQLException e1) 
			{
	            throw new DAOException(e1);
	        }
	    }
		return result;
	}
}
