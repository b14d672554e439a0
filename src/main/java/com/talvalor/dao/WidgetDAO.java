/*
 * Reads and deletes rows of the widget table and turns each result row into a WidgetVo. The static
 * getInstance() picks a database-specific subclass from Configuration.DB_IMPLEMENTATION. The SQL
 * text for the shared methods comes from a message bundle held in static fields. Each query method
 * follows the same steps: get a PreparedStatement from StatementFactory on the connection returned
 * by AbstractWidgetDAO.getDBConnection, bind parameters by position, and then map rows through
 * createWidgetVo or read single columns. Every method except testWidSql wraps SQLException in
 * DAOException, and each closes its statement in a finally block. The caller supplies the
 * DBConnection for every call.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractWidgetDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents the DAO object for the widget table. This DAO is a proxy
 * object for the database specific implementations.
 */
public abstract class WidgetDAO extends AbstractWidgetDAO
{
	/**
	 * Bundle that supplies every SQL string below; the strings are looked up by fixed keys during
	 * static initialisation.
	 */
	private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N ("com.talvalor.dao.WidgetDAO");
	
	/**
	 * These SQL strings are static, so every subclass returned by getInstance() runs the same text
	 * for the methods in this class.
	 */
	private static String selectAllSql = messages.getString("SQL_SELECT_ALL");
	private static String getAllByDshIdSql = messages.getString("SQL_GET_ALL_WIDGETS_BY_DSH_ID");
	
	private static String existWidgetSql = messages.getString("SQL_EXIST_WIDGET");
	private static String finderSql = messages.getString("SQL_FINDER");
	private static String finderEnvSql = messages.getString("SQL_FINDER_ENV");
	private static String childsSql = messages.getString("SQL_GET_WIDGET_CHILDS");
	
	private static String usingViewSql = messages.getString("SQL_GET_WIDGET_USING_VIEW");
	private static String usingCubeSql = messages.getString("SQL_GET_WIDGET_USING_CUBE");
	private static String usingBusClassSql = messages.getString("SQL_GET_WIDGET_USING_BUSCLASS");
	private static String propValueSql = messages.getString("SQL_GET_WIDGET_PROP_VALUE");
	private static String dashboardDepSql = messages.getString("SQL_GET_DASHBOARD_DEP");
	private static String deleteByEnvIdSql = messages.getString("SQL_DELETE_ALL_BY_ENV_ID");
	
	private static String isUsedInDashboardSql = messages.getString("SQL_IS_USED_IN_DSH");
	private static String dashboardDependenciesSql = messages.getString("SQL_GET_DSH_DEPENDECIES");
	private static String byWidIdSql = messages.getString("SQL_GET_BY_WID_ID");
	private static String bySchedulerIdSql = messages.getString("SQL_GET_BY_SCH_ID");
	
	/**
	 * @return the WidgetDAO implementation for the configured database, or null if it is unknown
	 */
	public static WidgetDAO getInstance()  
	{
		// Putting the literal first means a null DB_IMPLEMENTATION falls through to the null
		// return instead of throwing. Several methods below call getInstance() per row, so they
		// need one of these five values to be configured.
		if ("ORACLE".equals (Configuration.DB_IMPLEMENTATION)) 
		{
			return WidgetDAO_Ora.getInstance();
		} 
		else if ("SQLSERVER".equals (Configuration.DB_IMPLEMENTATION)) 
		{
			return WidgetDAO_Msq.getInstance();
		} 
		else if ("POSTGRES".equals (Configuration.DB_IMPLEMENTATION)) 
		{
			return WidgetDAO_Pgr.getInstance();
		} 
		else if ("MYSQL".equals (Configuration.DB_IMPLEMENTATION)) 
		{
			return WidgetDAO_MySql.getInstance();
		} 
		else if ("DB2".equals (Configuration.DB_IMPLEMENTATION)) 
		{
			return WidgetDAO_DB2.getInstance();
		}
		else 
		{
			return null;
		}
	}
	
	/**
	 * The paged queries are abstract and must be implemented by each concrete subclass.
	 */
	public abstract Integer getPagedListCount( DBConnection dbConn, Integer page, Integer pageSize, WidgetFilterVo filter) throws DAOException;
	public abstract Collection<WidgetVo> getPagedList( DBConnection dbConn, Integer page, Integer pageSize, WidgetFilterVo filter) throws DAOException;  
	
	//---------------------------------------------------------------------------------------------------------------------------------------
	//                                                           INHERITANCE
	//---------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public WidgetVo createWidgetVo( DBConnection dbConn, ResultSet rs) throws DAOException, SQLException 
	{
		// Adds nothing to the parent's mapping, but every WidgetVo built in this class passes
		// through createWidgetVo, so per-row additions belong here.
		WidgetVo vo = super.createWidgetVo (dbConn, rs);

		return vo;
	}

	//---------------------------------------------------------------------------------------------------------------------------------------
	//                                                          CUSTOM METHODS
	//---------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Get all Widget.
	 * <p>
	 * 
	 * @param dbConn the database connection
	 * @return the collection of WidgetVo
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public Collection<WidgetVo> getAllWidgets (DBConnection dbConn) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = new ArrayList<WidgetVo> ();

		try 
		{
			// Only the statement is closed in finally; under JDBC, closing a Statement also closes
			// its current ResultSet, so rs is not closed separately.
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), selectAllSql, true);
			rs = ps.executeQuery ();
			
			while (rs.next()) 
			{
				WidgetVo vo = this.createWidgetVo (dbConn, rs);
				col.add (vo);
			}			
		} 
		catch (SQLException e) 
		{
			// String.valueOf(ps) puts the statement's text form into the exception; it reads
			// "null" if getStatement itself failed.
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				// A DAOException thrown here replaces any exception already propagating from the
				// try block.
				throw new DAOException (e);
			}		
		}
		
		return col;
	}

	/**
	 * Verifica se um widget com o nome já existe.
	 * 
	 * @param dbConn
	 * @param envId
	 * @param widName
	 * @param parId
	 * @return
	 * @throws DAOException
	 */
	public boolean existWidgetName(DBConnection dbConn, Integer envId, String widName, Integer parId) throws DAOException 
	{
		boolean exist = false;
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), existWidgetSql, true);
			// envId and widName must be non-null, because unboxing and toUpperCase would throw
			// NullPointerException; the name is bound upper-cased.
			ps.setInt(1, envId);
			ps.setString(2, widName.toUpperCase());

			// A null parId is bound as 0, so the query always gets three values; for example, (7,
			// "Sales", null) binds 7, "SALES", 0.
			if (parId != null)
			{
				ps.setInt(3, parId);
			}
			else
			{
				ps.setInt(3,0);
			}
			
			rs = ps.executeQuery ();
			// Only the presence of a row matters; its columns are never read.
			if (rs.next ()) 
			{
				exist = true;
			}

		} catch (SQLException e) {
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally{
			try {
				if (ps != null) ps.close ();
			}catch (SQLException e) {
				throw new DAOException (e);
			}		
		}
		return exist;
	}
	
	
	public Collection<WidgetVo> getAllWidByDshId (DBConnection dbConn,Integer parId, Integer type) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = new ArrayList<WidgetVo> ();

		try 
		{
			// parId and type must be non-null because setInt unboxes them.
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), getAllByDshIdSql, true);
			ps.setInt(1, parId);
			ps.setInt(2, type);
			// The third placeholder always receives the fixed string "5", whatever the arguments
			// are.
			ps.setString(3, "5");
			rs = ps.executeQuery ();
			
			while (rs.next()) 
			{
				// Rows are mapped through getInstance(), so the configured subclass's
				// createWidgetVo is used even if this method is called on another instance.
				WidgetVo vo = WidgetDAO.getInstance().createWidgetVo (dbConn, rs);
				col.add (vo);
			}			
		}
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return col;
	}
	
	/**
	 * Get Widget VO by widId.
	 * 
	 * @param dbConn
	 * @param envId
	 * @param widId
	 * @throws DAOException
	 */
	@Override
	public WidgetVo getWidgetVo (DBConnection dbConn, Integer envId, Integer widId) throws DAOException
	{
		WidgetVo vo = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = byWidIdSql;
		
		try 
		{
			// The ENV_ID clause must be appended before the statement is prepared, because
			// placeholders are fixed at that point; without envId the SQL has one placeholder and
			// parameter 2 is never set. Example: (envId 3, widId 10) binds 10 then 3.
			if (envId != null)
			{
				sql += " AND ENV_ID = ?";
			}
			
			ps = StatementFactory.getStatement(AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			
			if(widId != null)
			{
				ps.setInt (1, widId);
			}
			else
			{
				// A null widId is bound as SQL NULL rather than failing on unboxing.
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			
			if(envId != null)
			{
				ps.setInt (2, envId);
			}

			rs = ps.executeQuery ();
	
			// Only the first matching row is mapped; with no match the method returns null.
			if (rs.next ()) 
			{
				vo = this.createWidgetVo (dbConn, rs);
			}
			
		} catch (SQLException e) {
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally{
			try {
				
				if (ps != null) ps.close ();
				
			}catch (SQLException e) {
				throw new DAOException (e);
			}		
		}
		
		return vo;
	}

	public Collection<WidgetVo> getFinderWidgets(DBConnection dbConn, String widName, Integer limit ) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		Collection<WidgetVo> widgets = new ArrayList<WidgetVo> ();
		
		try 
		{
			StringBuffer where = new StringBuffer();
			
			// With a null or empty name no WHERE is added, so every row of finderSql is read
			// (subject to limit). Otherwise the upper-cased name is turned into a LIKE condition
			// by SQLUtil and appended as text.
			if (widName != null && widName.length() > 0)
			{
				where.append(" where wid_name " + SQLUtil.getInstance().addLike(widName.toUpperCase()));
			}
			
			sql = finderSql + where.toString();
			
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			rs = ps.executeQuery ();
			
			// x counts the rows already added when a limit is given; a null limit reads every row.
			int x = 0;
			
			while (rs.next()) 
			{
				WidgetVo vo = this.createWidgetVo (dbConn, rs);

				widgets.add (vo);
				
				if(limit != null)
				{
					x++;
					// The check runs after the add, so the loop stops only once x exceeds limit.
					// With limit 3 the fourth row is added before the break, which gives at most
					// limit + 1 rows.
					if(limit.intValue() < x)
					{
						break;
					}
				}
				
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return widgets;
		
	}
	
	public Collection<WidgetVo> getFinderWidgetsEnv(DBConnection dbConn, String widName, Integer limit, Integer envId) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		Collection<WidgetVo> widgets = new ArrayList<WidgetVo> ();
		
		try 
		{
			StringBuffer where = new StringBuffer();
			
			if (widName != null && widName.length() > 0)
			{
				where.append(" where wid_name " + SQLUtil.getInstance().addLike(widName.toUpperCase()));
			}
			
			// The name condition is appended after finderEnvSql, so the envId placeholder bound
			// below sits in the base text.
			sql = finderEnvSql + where.toString();
			
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			// envId must be non-null; setInt unboxes it.
			ps.setInt(1, envId);
			rs = ps.executeQuery ();
			
			int x = 0;
			
			while (rs.next()) 
			{
				WidgetVo vo = this.createWidgetVo (dbConn, rs);

				widgets.add (vo);
				
				if(limit != null)
				{
					x++;
					
					// Same cap as getFinderWidgets: with limit 2, up to three widgets are
					// returned.
					if(limit.intValue() < x)
					{
						break;
					}
				}
				
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return widgets;
		
	}
	
	public Collection<WidgetVo> getChilds (DBConnection dbConn, Integer widId) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> widgets = new ArrayList<WidgetVo> ();
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), childsSql, true);
			
			// widId must be non-null; setInt unboxes it.
			ps.setInt (1, widId);
			
			rs = ps.executeQuery ();
			
			WidgetVo vo = null;
			// Both DAO instances are fetched once, before the loop, instead of once per row.
			WidgetDAO widDAO = WidgetDAO.getInstance();
			VwPropertiesVo _height = null;
			VwPropertiesVo _width = null;
			VwPropertiesDAO vDao = VwPropertiesDAO.getInstance();
			
			while (rs.next()) 
			{
				vo = widDAO.createWidgetVo (dbConn, rs);

			    // Only cube-type widgets are resized, and for them widParId is passed as the cube
			    // id. getWidType() must be non-null because intValue() is called on it.
			    if (vo.getWidType().intValue() ==  WidgetVo.WIDGET_TYPE_CUBE_ID.intValue()) 
			    {
					Integer cubeId = vo.getWidParId();
					// view properties 161 and 162 hold the cube's height and width
					_height = vDao.getCubeVwProperty(dbConn, cubeId, 161);
					_width = vDao.getCubeVwProperty(dbConn, cubeId, 162);
					
					if (_height != null) 
					{
						// A stored height of "300" gives 410.0. A non-numeric value throws
						// NumberFormatException, which is not wrapped in DAOException.
						vo.setHeight(Double.valueOf(_height.getNavPropValue()).doubleValue() + 110);
					}
					
					if (_width != null) 
					{
						// A stored width of "500" gives 530.0. Without a stored property, the
						// width set by createWidgetVo is kept.
						vo.setWidth(Double.valueOf(_width.getNavPropValue()).doubleValue() + 30);
					}

				}
				
				widgets.add (vo);
			}
			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return widgets;
		
	}
	
	
	/**
	 * Retorna o WidName de um Cube objecto que use uma determinada view
	 * @param dbConn
	 * @param cubeId
	 * @param viewId
	 * @return
	 * @throws DAOException
	 */
	public String getWidgetUsingView(DBConnection dbConn, Integer cubeId, Integer viewId) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = null;
		String widName = null;
		
		try 
		{
			sql = usingViewSql;
			
			// The cube filter is optional; when it is appended the SQL gains a fifth placeholder,
			// which is bound below only in the same case.
			if ( cubeId != null )
			{
				sql += " and wid_src_id = ?";
			}
			
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			
			// The first three bindings are always the same constants; viewId must be non-null.
			ps.setInt(1, WidgetVo.WIDGET_GAUGE_ID);			
			ps.setInt(2, WidgetVo.WIDGET_CUBE_ID);
			ps.setInt(3, WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID);
			ps.setInt (4, viewId);
			
			if ( cubeId != null ) 
			{
			    ps.setInt (5, cubeId );
			}
			
			rs = ps.executeQuery ();
	
			// Returns WID_NAME of the first matching row, or null if no row matches.
			if (rs.next ()) 
			{
				widName = rs.getString("WID_NAME");
			}
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return widName;
	}
	
	/**
	 * Retorna os widgets que dependem de um determinado cubo, ou null se não houver nenhum
	 * @param dbConn
	 * @param cubeId
	 * @return
	 * @throws DAOException
	 */
	public Collection<WidgetVo> getCubesDependencies(DBConnection dbConn, Integer cubeId ) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = null;
		String sql = usingCubeSql;
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			ps.setInt(1, WidgetVo.WIDGET_GAUGE_ID);
			ps.setInt(2, WidgetVo.WIDGET_CUBE_ID);
			ps.setInt(3, WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID);
			// cubeId must be non-null; setInt unboxes it.
			ps.setInt (4, cubeId);
			rs = ps.executeQuery ();
			
			while (rs.next()) 
			{
				// The list is created only when the first row arrives, so the method returns null
				// rather than an empty collection when nothing depends on the cube. Callers must
				// test for null.
				if (col == null)
				{
					col = new ArrayList<WidgetVo>();
				}
				col.add (WidgetDAO.getInstance().createWidgetVo (dbConn, rs));
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e, String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return col;
	}

	/**
	 * Get the widgets that depend on a business class.
	 * @param dbConn
	 * @param bscId
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<WidgetVo> getBusClassDependencies(DBConnection dbConn, Integer envId, Integer bscId) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = new ArrayList<WidgetVo>();
		String sql = usingBusClassSql;
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			
			// bscId and envId are each bound twice, at positions 1 and 4 and at 3 and 5. Any
			// change to the placeholder order in usingBusClassSql must keep this layout, and both
			// ids must be non-null.
			ps.setInt(1, bscId);
			ps.setInt(2, WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID);
			ps.setInt(3, envId);
			ps.setInt (4, bscId);
			ps.setInt (5, envId);
			
			rs = ps.executeQuery ();
			
			while (rs.next()) 
			{
				col.add (WidgetDAO.getInstance().createWidgetVo (dbConn, rs));
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e, String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return col;
	}
	
	
	public String getWidgetPropValue (DBConnection dbConn, Integer widId, String propName) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = propValueSql;
		String propValue = null;
		 
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			
			// widId must be non-null; propName is bound as given, without the upper-casing that
			// existWidgetName applies.
			ps.setInt(1, widId);
			ps.setString(2, propName);
			
			rs = ps.executeQuery ();
			
			// Returns PROP_VALUE of the first matching row, or null if there is none.
			if (rs.next()) 
			{
				propValue = rs.getString("PROP_VALUE");
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e, String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return propValue;
	}	

	/**
	 * @param dbConn
	 * @param dshId
	 * @return
	 */
	public Collection<WidgetVo> getDashboardDependencies(DBConnection dbConn, Integer dshId) throws DAOException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = new ArrayList<WidgetVo> ();
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), dashboardDepSql, true);
			ps.setInt(1, dshId);
			rs = ps.executeQuery ();
			
			// x starts at -1 and is post-incremented after rs.next() succeeds, so rows are added
			// while the old value is below the limit. If MAX_DEPENDENCIES_SHOWN were 2, the checks
			// -1, 0 and 1 pass and up to three widgets are returned.
			int x = -1;
			while (rs.next() && x++ < Parameters.MAX_DEPENDENCIES_SHOWN) 
			{
				WidgetVo vo = this.createWidgetVo (dbConn, rs);
				col.add (vo);
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return col;
	}
	
	/**
	 * Delete all the widgets that belong to a certain Environment.
	 * <p>
	 * 
	 * @param dbConn the database connection
	 * @param envId the environment identifier
	 * @param schemaName the schema name
	 * @throws com.st.db.dataAccess.DAOException
	 */
	public void deleteByEnvId(DBConnection dbConn, Integer envId ,String schemaName) throws DAOException
	{
		PreparedStatement ps = null;

		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), deleteByEnvIdSql, true);
		
			// With a null envId the statement is prepared and closed without running, so no rows
			// are deleted and no error is raised.
			if ( envId != null ) 
			{
				ps.setInt(1,envId);
				ps.execute ();
			}
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally{
			try {
				if (ps != null) ps.close ();
			}catch (SQLException e) {
				throw new DAOException (e);
			}		
		}
	}
	
	/**
	 * 
	 * @param dbConn
	 * @param widId
	 * @param dshId
	 * @return
	 * @throws DAOException
	 */
	public boolean isUsedInDashboard( DBConnection dbConn, Integer widId, Integer dshId ) throws DAOException
	{
		boolean answer = false;
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), isUsedInDashboardSql, true);
			// Both ids must be non-null; the result is true as soon as any row matches.
			ps.setInt(1, widId);
			ps.setInt(2, dshId);
			
			rs = ps.executeQuery ();
			if (rs.next ()) 
			{
				answer = true;
			}

		} catch (SQLException e) {
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally{
			try {
				if (ps != null) ps.close ();
			}catch (SQLException e) {
				throw new DAOException (e);
			}		
		}
		return answer;
	}
	
	/**
	 * Get other objects that belong to a dashboard.
	 * 
	 * @param dbConn
	 * @param widId
	 * @param dshId
	 * @return
	 * @throws DAOException
	 */
	public Collection<WidgetVo> getDashboardDependencies(DBConnection dbConn, Integer widId, Integer dshId ) throws DAOException 
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		Collection<WidgetVo> col = new ArrayList<WidgetVo> ();
		
		try 
		{
			// Unlike the single-argument overload, this query returns every matching row with no
			// cap; both ids must be non-null.
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), dashboardDependenciesSql , true);
			
			ps.setInt(1, widId);
			ps.setInt(2, dshId);
			
			rs = ps.executeQuery ();
			while (rs.next()) 
			{
				WidgetVo vo = this.createWidgetVo (dbConn, rs);

				col.add (vo);
				
			}			
		} 
		catch (SQLException e) 
		{
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				throw new DAOException (e);
			}		
		}
		
		return col;
	}

	/* 
	 * 
	 * TOOLS TO TEST ALL WIDGETS.
	 * 
	 */
	public String testWidSql( DBConnection dbConn, String sql, boolean testRun )
	{
		// Reports the outcome of running arbitrary SQL as a status string and never throws
		// DAOException; only the first column of the first row is inspected.
		String ret = "";
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try 
		{
			ps = StatementFactory.getStatement (AbstractWidgetDAO.getDBConnection(dbConn), sql , true);
			rs = ps.executeQuery ();
			
			if (rs.next()) 
			{
				Object obj = rs.getObject(1);
				
				if ( obj instanceof Integer )
				{
					Integer a = (Integer)obj;
					
					// Numeric values (Integer, Long or BigDecimal) return "OK" in a test run.
					// Otherwise the value is appended, so a Long 42 gives "OK-42".
					if ( testRun ) return "OK"; else ret = a.toString();
					
					return "OK-" + ret;

				}
				else if ( obj instanceof Long )
				{
					Long a = (Long)obj;
					
					if ( testRun ) return "OK"; else ret = a.toString();
					
					return "OK-" + ret;

				}
				else if ( obj instanceof java.math.BigDecimal  )
				{
					java.math.BigDecimal a = (java.math.BigDecimal)obj;
					
					if ( testRun ) return "OK"; else ret = a.toString();
					
					return "OK-" + ret;

				}
				else
				{
					// A non-numeric first column yields "NOK" in a test run; otherwise
					// String.valueOf is used, so a SQL NULL gives "OK-null".
					if ( testRun ) return "NOK"; else ret = String.valueOf(obj);
					
					return "OK-" + ret;
				}
				
			}
			else
			{
				// An empty result is reported as text rather than as an error.
				return "NO DATA FOUND!";
			}
			
		} 
		catch (SQLException e)
		{
			// The SQL error message itself becomes the return value.
			return e.getMessage().toString();
		}
		finally
		{
			try 
			{
				if (ps != null) ps.close ();
			}
			catch (SQLException e) 
			{
				// A return inside finally replaces whatever the try or catch block was returning,
				// so a close failure overrides "OK" or any other result.
				return e.getMessage().toString();
			}		
		}
		
	}

	public WidgetVo getWidgetBySchedulerId( DBConnection dbConn, Integer envId, Integer schId ) throws DAOException
	{
		WidgetVo vo = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = bySchedulerIdSql;
		
		try 
		{
			ps = StatementFactory.getStatement(AbstractWidgetDAO.getDBConnection(dbConn), sql, true);
			
			// Both parameters are always bound, with nulls sent as SQL NULL. Unlike getWidgetVo,
			// the SQL text never changes with envId.
			if(schId != null)
			{
				ps.setInt (1, schId);
			}
			else
			{
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			
			if(envId != null)
			{
				ps.setInt (2, envId);
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery ();
	
			// Only the first matching row is mapped; with no match the method returns null.
			if (rs.next ()) 
			{
				vo = this.createWidgetVo (dbConn, rs);
			}
			
		} catch (SQLException e) {
			throw new DAOException (e,String.valueOf(ps));
		} 
		finally{
			try {
				
				if (ps != null) ps.close ();
				
			}catch (SQLException e) {
				throw new DAOException (e);
			}		
		}
		
		return vo;
	}	
	
	
}
