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
import java.util.ArrayList;
import java.util.Collection;

public class OrganizationalUnitDAO_DB2 extends OrganizationalUnitDAO
{
	
	private static final OrganizationalUnitDAO_DB2 instance = new OrganizationalUnitDAO_DB2();
	private static I18N messages104 = new I18N("com.talvalor.dao.OrganizationalUnitDAO");
	
	
	/** SQL para obtener los datos de una lista paginada. */
	static private String sqlPagedListCount = messages104.getString("SQL_DB2_PAGED_LIST_COUNT");
	static private String sqlPagedListHead  = messages104.getString("SQL_DB2_PAGED_LIST1");
	static private String sqlPagedListTail  = messages104.getString("SQL_DB2_PAGED_LIST2");
	
	
	private OrganizationalUnitDAO_DB2(){}
	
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
	        StringBuffer where = new StringBuffer(filterVO.getSQLFilter());
	        if (where.length()>0) where.insert(0, " AND ");
	        
	        String order = filterVO.getSQLOrder();
	        if (order.length()>0) order = " ORDER BY " + order;
	        
	        String sql = sqlPagedListHead + where.toString() + " " + order + " " + sqlPagedListTail;
	        
	        statement = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
	        statement.setInt(1, rowTo.intValue()-rowFrom.intValue()+1);
	        statement.setInt(2, rowFrom.intValue()-1);
	        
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
