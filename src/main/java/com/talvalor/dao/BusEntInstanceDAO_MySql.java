/*
 * Runs MySQL queries over business entity instances: counting and paging filtered lists, listing
 * the instances that depend on one instance, loading combo entries, counting linked instances, and
 * filtering instances by one attribute column with a chosen comparison. All SQL text is read once
 * into static fields when the class initializes. Each method gets a prepared statement from
 * StatementFactory on the connection returned by the inherited getDBConnection, binds parameters
 * by position, maps rows through inherited builders such as createBusEntInstanceVo, and closes the
 * statement in a finally block. SQLExceptions are wrapped in DAOException; when a statement
 * exists, its text goes with them. One shared instance is exposed through getInstance.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * MySQL variant of the business entity instance DAO. Query text comes from the
 * "com.talvalor.dao.BusEntInstanceDAO" resource bundle, so changing the SQL means editing the bundle
 * rather than this class.
 */
public class BusEntInstanceDAO_MySql extends BusEntInstanceDAO
{
	/**
	 * Every query string below is read from this bundle in static initializers, so the bundle is
	 * consulted once per class load, not on each call.
	 */
	private static I18N i18n = new I18N ("com.talvalor.dao.BusEntInstanceDAO");

	/**
	 * getPagedListCount appends " AND <filter>" and an optional bus_ent_id condition directly
	 * after this text, so it must end at a point where another AND condition is valid.
	 */
	private static String pagedListCountSql = i18n.getString
	    ("SQL_MYSQL_PAGED_LIST_COUNT");
	/**
	 * Head of the paged select; the filter conditions, the optional ORDER BY and pagedListOrderSql
	 * follow it in that order.
	 */
	private static String pagedListSelectSql = i18n.getString
	    ("SQL_MYSQL_PAGED_LIST1");
	/**
	 * Tail of the paged select; getPagedList binds placeholder 1 to the number of rows and
	 * placeholder 2 to the zero-based offset, so they must appear here in that order.
	 */
	private static String pagedListOrderSql = i18n.getString
	    ("SQL_MYSQL_PAGED_LIST2");
	/**
	 * Takes the entity id and the instance id as placeholders 1 and 2; rows must carry
	 * bus_ent_name plus the columns that createBusEntInstanceVo reads.
	 */
	private static String busEntInstDependenciesSql = i18n.getString
		("SQL_MYSQL_GET_BUS_ENT_INST_DEP");
	/**
	 * Takes the entity id and the upper-cased search text; rows must expose the BUS_ENT_*,
	 * ATT_VALUE_CMB and ATT_VALUE_2 columns read in getEntitiesInstances.
	 */
	private static String entityInstancesSql = i18n.getString
		("SQL_MYSQL_ENTITY_INSTANCES");
	/**
	 * Yields a single count in column 1 for an entity id and an instance id.
	 */
	private static String entityHasInstanceSql = i18n.getString
		("SQL_MYSQL_ENTITY_HAS_INSTANCE");
	/**
	 * Middle piece of an attribute-column query; getEntInstancesFilterByColumn places it between
	 * the att_id_N and att_value_N column names for text and date attributes.
	 */
	private static final String colAttValueSql = i18n.getString
		("SQL_MYSQL_GET_BUS_ENTITY_FOR_COL_ATT_2");
	/**
	 * Numeric counterpart of colAttValueSql, used when the filtered column is an ATT_NUM_
	 * attribute.
	 */
	private static final String colAttValueNumSql = i18n.getString
		("SQL_MYSQL_GET_BUS_ENTITY_FOR_COL_ATT_2_NUM");
	/**
	 * Built eagerly at class initialization; with the constructor private, this is the only
	 * instance and getInstance always returns it.
	 */
	private static final BusEntInstanceDAO_MySql instance =
	    new BusEntInstanceDAO_MySql();

	/**
	 * Constructor privado.
	 */
	private BusEntInstanceDAO_MySql ()
	{
		super ();
	}

	/**
	 * Devuelve el número de atributo que sigue al prefijo de la columna.
	 * @param colName
	 * @param prefix
	 * @return
	 * @throws DAOException
	 */
	private static String getAttributeSuffix (String colName, String prefix)
		throws DAOException
	{
		// Callers have already checked startsWith(prefix), so the substring stays in range; for
		// example, ATT_NUM_12 with prefix ATT_NUM_ yields "12".
		String suffix = colName.substring (prefix.length ());

		// A bare prefix such as "ATT_STR_" leaves nothing to name a column with, so it is
		// rejected.
		if (suffix.length () == 0)
		{
			throw new DAOException ("COLUMNA NO VALIDA");
		}
		// Only ASCII digits pass. Callers splice the suffix into column names such as
		// bei.att_value_12, so nothing but digits reaches the SQL text this way. Leading zeros
		// like "007" are accepted unchanged.
		for (int i = 0; i < suffix.length (); i++)
		{
			char c = suffix.charAt (i);
			if (c < '0' || c > '9')
			{
				throw new DAOException ("COLUMNA NO VALIDA");
			}
		}
		return suffix;
	}

	/**
	 * Devuelve la instancia única del DAO.
	 * @return
	 */
	public static BusEntInstanceDAO getInstance ()
	{
		return instance;
	}

	/**
	 * Cuenta las instancias que cumplen el filtro.
	 * @param connection 
	 * @param start
	 * @param end
	 * @param busEntId
	 * @param filter 
	 * @return
	 * @throws DAOException
	 */
	@Override
	public Integer getPagedListCount (DBConnection connection,
		Integer start, Integer end, Integer busEntId, BasicFilterVo filter)
	    throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		int result = 0;

		try
		{
			// The filter's SQL fragment becomes extra WHERE conditions; start and end play no part
			// in a count.
			StringBuffer parameter = new StringBuffer (filter.getSQLFilter ());

	    // " AND " is added only when there is a filter, so an empty filter leaves the count query
	    // plain apart from the optional entity condition.
	    if (parameter.length () > 0)
			{
				parameter.insert (0, " AND ");
			}
	    
	    // A null busEntId counts across all entities. Example: filter "x = 1" and busEntId 5 give
	    // " AND x = 1 and bus_ent_id = 5".
	    if (busEntId != null)
	    {
		    parameter.append (" and");
	    	// The id is written into the text as a number rather than bound, so this statement has
	    	// no placeholders to set.
	    	parameter.append (" bus_ent_id = " + busEntId.toString() + "");
	    }

	    String localQuery = pagedListCountSql + parameter.toString ();
			stmt = StatementFactory.getStatement (
			    getDBConnection (connection), localQuery, true);
			resultSet = stmt.executeQuery ();

			// With no row returned the count stays 0.
			if (resultSet.next ())
			{
				result = resultSet.getInt (1);
			}
		}
		catch (SQLException ex)
		{
			throw new DAOException (ex, stmt.toString ());
		}
		finally
		{
			try
			{
				stmt.close ();
			}
			catch (SQLException e)
			{
				throw new DAOException (e);
			}
		}

		return result;
	}


	/**
	 * Obtiene una página de instancias que cumplen el filtro.
	 * @param connection
	 * @param start
	 * @param end
	 * @param busEntId
	 * @param filter 
	 * @return
	 * @throws DAOException
	 */
	@Override
	public Collection<ConsultBusEntInstancesVo> getPagedList (DBConnection connection,
				Integer start, Integer end, Integer busEntId, BasicFilterVo filter) throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Collection<ConsultBusEntInstancesVo> result = new ArrayList<ConsultBusEntInstancesVo>();

		try
		{
			StringBuffer parameter = new StringBuffer (filter.getSQLFilter ());

	    // Same filter prefixing as getPagedListCount, so the two methods agree on which rows
	    // exist.
	    if (parameter.length () > 0)
			{
				parameter.insert (0, " AND ");
			}
	    // A null order from the filter leaves the query unordered, and page contents then depend
	    // on the database's row order.
	    String order = filter.getSQLOrder ();

	    if (order != null)
	    {
	    	order = " ORDER BY " + order;
	    }
	    else
	    {
	    	order = "";
	    }
	    
	    if (busEntId != null)
	    {
	    	parameter.append (" and bus_ent_id = " + busEntId.toString() + " ");
	    }
	    
	    // The pieces must stay in this order: head, conditions, ORDER BY, then the tail that holds
	    // the row-count and offset placeholders.
	    String localQuery = pagedListSelectSql + parameter.toString () +
	      " " + order + " " + pagedListOrderSql;
			stmt = StatementFactory.getStatement (
			    getDBConnection (connection), localQuery, true);
		  // start and end are 1-based and inclusive. For start 11 and end 20 this binds 10 rows
		  // and offset 10. start equal to end gives one row. A null start or end fails on
		  // unboxing.
		  stmt.setInt (1, end.intValue () - start.intValue () + 1);
			stmt.setInt (2, start.intValue () - 1);
			resultSet = stmt.executeQuery ();

			while (resultSet.next ())
			{
				// Each row is mapped by the inherited builder, which is also handed the
				// connection.
				result.add (createConsultBusEntInstancesVo (connection, resultSet));
			}
		}
		catch (SQLException ex)
		{
			throw new DAOException (ex, stmt.toString ());
		}
		catch (DAOException e)
		{
			// A DAOException from the row builder passes through unchanged instead of being
			// wrapped again.
			throw (e);
		}
		finally
		{
			try
			{
				stmt.close ();
			}
			catch (SQLException ex)
			{
				throw new DAOException (ex);
			}
		}

		return result;
	}

	/**
	 * Devuelve las instancias que dependen de una instancia de entidad,
	 * como máximo Parameters.MAX_DEPENDENCIES_SHOWN + 1.
	 * @param connection
	 * @param busEntId
	 * @param busEntInstId
	 * @return Coleccion de instancias con el nombre de su entidad
	 * @throws DAOException
	 */
	@Override
	public Collection<BusEntInstanceVo> getBusEntInstDependencies (
			DBConnection connection, Integer busEntId, Integer busEntInstId) throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo> ();
		BusEntInstanceVo evtTyp = null;
		BusEntityVo busEntVo = null;
		Integer iCont = null;

		try
		{
			// busEntId and busEntInstId are unboxed when bound, so null ids fail with a
			// NullPointerException before the query runs.
			stmt = StatementFactory.getStatement (getDBConnection (connection),
					busEntInstDependenciesSql, true);
			stmt.setInt (1, busEntId);
			stmt.setInt (2, busEntInstId);
			resultSet = stmt.executeQuery ();

			// iCont starts at -1 and is post-incremented in the loop test. With a limit of 3, the
			// tested values are -1, 0, 1 and 2, which admits 4 rows, one more than the limit, so
			// callers can tell that more dependencies exist. next() is evaluated first, so the row
			// that ends the loop is fetched but not kept.
			iCont = -1;
			while (resultSet.next () && iCont++ < Parameters.MAX_DEPENDENCIES_SHOWN)
			{
				evtTyp = createBusEntInstanceVo (connection, resultSet);
				// The attached BusEntityVo carries only the entity name read from this row, not a
				// full entity record.
				busEntVo = new BusEntityVo();
				busEntVo.setBusEntName (resultSet.getString ("bus_ent_name"));
				evtTyp.setEntityType (busEntVo);
				result.add (evtTyp);
			}
		}
		catch (SQLException ex)
		{
			throw new DAOException (ex, stmt.toString ());
		}
		finally
		{
			try
			{
				stmt.close ();
			}
			catch (SQLException ex)
			{
				throw new DAOException (ex);
			}
		}
		return result;
	}

	
	/**
	 * Devolvemos todas las instancias de un tipo con un valor para el combo.
	 * @param conn
	 * @param busEntId
	 * @param text
	 * @return
	 * @throws DAOException 
	 */
	@Override
	public Collection<BusEntInstCmbVo> getEntitiesInstances (
			DBConnection conn, Integer busEntId, String text) throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Collection<BusEntInstCmbVo> result = new ArrayList <BusEntInstCmbVo> ();

		BusEntInstCmbVo vo = null;
		try
		{
			stmt = StatementFactory.getStatement (getDBConnection (conn),
					entityInstancesSql, true);
			stmt.setInt (1, busEntId);
			// The text is upper-cased before binding, so the matching done in SQL works on the
			// upper-case form. A null text throws a NullPointerException here.
			stmt.setString (2, text.toUpperCase());

			resultSet = stmt.executeQuery ();

			while (resultSet.next ())
			{
				vo = new BusEntInstCmbVo();
				
				vo.setBusEntName (resultSet.getString ("BUS_ENT_NAME"));
				vo.setPrefix (resultSet.getString ("BUS_ENT_INST_NAME_PRE"));
				// JDBC getInt yields 0 for an SQL NULL, so a missing number or id reaches the
				// combo entry as 0.
				vo.setNumber (resultSet.getInt ("BUS_ENT_INST_NAME_NUM"));
				vo.setPostfix (resultSet.getString ("BUS_ENT_INST_NAME_POS"));
				vo.setText (resultSet.getString ("ATT_VALUE_CMB"));
				vo.setTreeValue (resultSet.getString ("ATT_VALUE_2"));
				vo.setBusEntId (resultSet.getInt ("BUS_ENT_ID_AUTO"));
				vo.setBusEntInstId (resultSet.getInt ("BUS_ENT_INST_ID_AUTO"));

				result.add (vo);
			}
		}
		catch (SQLException ex)
		{
			throw new DAOException (ex, stmt.toString ());
		}
		finally
		{
			try
			{
				stmt.close ();
			}
			catch (SQLException ex)
			{
				throw new DAOException (ex);
			}
		}

		return result;
	}
	
	/**
	 * Cuenta las instancias de una entidad asociadas a otra instancia.
	 * @param conn	<code>DBConnection</code> Conexión		
	 * @param busEntId	<code>Integer</code>	Identificador de la entidad.
	 * @param busEntInstId	<code>Integer</code>	Identificador de la instancia.
	 * @return 	<code>Integer</code>	Número de instancias, 0 si no hay resultado.
	 * @throws DAOException
	 */
	@Override
	public Integer getBusEntInstancesCount (
			DBConnection conn, Integer busEntId, Integer busEntInstId) 
		throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Integer result = 0;
		
		try
		{
			stmt = StatementFactory.getStatement (getDBConnection (conn),
					entityHasInstanceSql, true);
			stmt.setInt (1, busEntId);
			stmt.setInt (2, busEntInstId);

			resultSet = stmt.executeQuery ();

			if (resultSet.next ())
			{
				// Stays 0 when the query returns no row, as the method's contract promises.
				result = resultSet.getInt (1);
			}
		}
		catch (SQLException e)
		{
			throw new DAOException (e, stmt.toString ());
		}
		finally
		{
			try
			{
				stmt.close ();
			}
			catch (SQLException e)
			{
				throw new DAOException (e);
			}
		}
		
		return result;
	}

	/**
	 * Obtiene las instancias de una entidad filtradas por el valor de una columna
	 * y el tipo de comparación indicado.
	 * @param conn
	 * @param busEntId
	 * @param iContainer
	 * @param value
	 * @param numValue
	 * @param dateValue
	 * @param strColName
	 * @param columnName1
	 * @param filterByDesc
	 * @return
	 * @throws DAOException
	 */
	@Override
	public Collection<BusEntInstanceVo> getEntInstancesFilterByColumn (
			DBConnection conn, Integer busEntId, Integer iContainer, String value, 
			Double numValue, Date dateValue, String strColName, String columnName1, 
			boolean filterByDesc)  throws DAOException
	{
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();

		try
		{
			// Query used for the "id" and "cmbVal" columns, which need no attribute join;
			// attribute columns replace it below. The constant is not declared in this class and
			// is referenced unqualified.
			String localQuery = SQL_GET_BUS_ENTITY_FOR_ALL_ATT_1;
			// A non-empty localQueryAux1 marks an ATT_STR_, ATT_NUM_ or ATT_DTE_ column. Later
			// branches test its length to decide whether the attribute join and the second
			// placeholder apply.
			String localQueryAux1 = "";
			// Exactly one of these three aliases ends up non-empty, and every later step tests
			// them in the order string, number, date.
			String strColNameAlias = "";
			String numColNameAlias = "";
			String dateColNameAlias = "";
			String strColName1 = "att_id_";
			String strColName2 = "att_value_";
			String clAtt1 = "";
			// When true, a second query built from SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 is combined
			// with the main one. filterByDesc, "id" and "cmbVal" clear it, so it stays true only
			// for attribute columns searched without filterByDesc.
			boolean allConditions = true;

			if (filterByDesc)
			{
				allConditions = false;
			}
			
			Integer idValue = null;
			
			// For "id" the value must parse as an integer, for example "42" → 42, compared with
			// bus_ent_inst_name_num. A non-numeric value returns the empty list without querying.
			if ("id".equals(strColName))
			{
				try
				{
					idValue = Integer.valueOf (value);
					numColNameAlias = "bus_ent_inst_name_num";
					allConditions = false;
				}
				catch (NumberFormatException nfe)
				{
					return result;
				}
			}
			else if ("cmbVal".equals(strColName))
			{
				strColNameAlias = "att_value_cmb";
				allConditions = false;
			}
			else if (strColName.startsWith ("ATT_STR_"))
			{
				// Example: ATT_STR_3 gives the alias bei.att_value_3, the id column att_id_3, the
				// value column att_value_3 and the union column " bei.att_value_3".
				String attSuffix = getAttributeSuffix (strColName, "ATT_STR_");
				strColNameAlias = "bei.att_value_" + attSuffix;

				strColName1 += attSuffix;
				strColName2 += attSuffix;

				localQueryAux1 = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;
			
				clAtt1 = " bei.att_value_" + attSuffix;
			}
			else if (strColName.startsWith ("ATT_NUM_"))
			{
				// Example: ATT_NUM_2 gives bei.att_value_num_2, att_id_num_2 and att_value_num_2.
				String attSuffix = getAttributeSuffix (strColName, "ATT_NUM_");
				numColNameAlias = "bei.att_value_num_" + attSuffix;
	
				strColName1 += "num_" + attSuffix;
				strColName2 += "num_" + attSuffix; 

				localQueryAux1 = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;

				clAtt1 = " bei.att_value_num_" + attSuffix;
			} 
			else if (strColName.startsWith ("ATT_DTE_"))
			{
				String attSuffix = getAttributeSuffix (strColName, "ATT_DTE_");
				dateColNameAlias = "bei.att_value_dte_" + attSuffix;
		
				strColName1 += "dte_" + attSuffix;
				strColName2 += "dte_" + attSuffix;

				localQueryAux1 = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;
				
				clAtt1 = " bei.att_value_dte_" + attSuffix;
			}
			else
			{
				// Any other column name is rejected. A null strColName passes the two equals
				// checks and then throws a NullPointerException at startsWith.
				throw new DAOException ("COLUMNA NO VALIDA");
			}

			// An attribute query is built as COL_ATT_1 + att_id_N + " " + middle piece +
			// att_value_N. Numeric attributes take the _NUM middle piece, and text and date
			// attributes take the plain one.
			if (localQueryAux1.length () > 0)
			{
				if (numColNameAlias.length () > 0)
				{
					localQuery = localQueryAux1 + strColName1 + " " +
				      colAttValueNumSql + strColName2;
				}
				else
				{
					localQuery = localQueryAux1 + strColName1 + " " +
				      colAttValueSql + strColName2;
				}
			}

			if ("I".equals (columnName1))
			{ 
				if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb like ?" +
							(filterByDesc ? ")" : " or " + strColNameAlias + " like ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " like ?";
					}
					clAtt1 = clAtt1 + " like ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					// On numeric attributes, "I" becomes a text like on att_value_cmb only with
					// filterByDesc. Otherwise both sides use equality, because a number has no
					// substring match.
					if ((localQueryAux1.length () > 0) && (filterByDesc))
					{
						numColNameAlias = "(bei2.att_value_cmb like ? )";
					}
					else if (localQueryAux1.length () > 0)
					{						
						// The bound value is cast to text to compare with the combo column, while
						// the numeric column is compared directly.
						numColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255)) or " +
							numColNameAlias + " = ?)";
					}
					else
					{
						numColNameAlias = numColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255))" + 
							(filterByDesc ? ")" :
							" or " + dateColNameAlias + 
							" = ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				}
			}
			else if ("E".equals (columnName1))
			{
				if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb = ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " = ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if ((localQueryAux1.length () > 0) && (filterByDesc))
					{
						numColNameAlias = "(bei2.att_value_cmb = ?)";
					}
					else if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " = ?)");
					}
					else
					{
						numColNameAlias = numColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " = ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				} 
			} 

			else if ("D".equals (columnName1))
			{
				if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb != ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " != ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " != ?";
					}
					clAtt1 = clAtt1 + " != ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if ((localQueryAux1.length () > 0) && (filterByDesc))
					{
						numColNameAlias = "(bei2.att_value_cmb != ?)";
					}
					else if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb != " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " != ?)");
					}
					else
					{
						numColNameAlias = numColNameAlias + " != ?";
					}
					clAtt1 = clAtt1 + " != ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb != " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " != ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " != ?";
					}
					clAtt1 = clAtt1 + " != ?";
				} 
			}
			else if ("W".equals (columnName1))
			{
				if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb like ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " like ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " like ?";
					}
					clAtt1 = clAtt1 + " like ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if ((localQueryAux1.length () > 0) && (filterByDesc))
					{
						numColNameAlias = "(bei2.att_value_cmb like ?)";
					}
					else if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255)) or " +
							numColNameAlias + " = ?)";
					}
					else
					{
						numColNameAlias = numColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb = " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " = ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " = ?";
					}
					clAtt1 = clAtt1 + " = ?";
				} 
			}
			else if ("K".equals (columnName1))
			{
				if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb not like ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " not like ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " not like ?";
					}
					clAtt1 = clAtt1 + " not like ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if ((localQueryAux1.length () > 0) && (filterByDesc))
					{
						numColNameAlias = "(bei2.att_value_cmb not like ?)";
					}
					else if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb != " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " != ?)");
					}
					else
					{
						numColNameAlias = numColNameAlias + " != ?";
					}
					clAtt1 = clAtt1 + " != ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb != " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " != ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " != ?";
					}
					clAtt1 = clAtt1 + " != ?";
				} 
			}
			else if ("M".equals (columnName1))
			{
				// The ordering comparisons return an empty list, without querying, when both
				// numValue and dateValue are null. That check runs before the column kind is
				// tested, so it applies to string columns as well.
				if ((numValue == null) && (dateValue == null))
				{
					return result;
				}
				else if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb > ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " > ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " > ?";
					}
					clAtt1 = clAtt1 + " > ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb > " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " > ?)");
					}
					else
					{
						numColNameAlias = numColNameAlias + " > ?";
					}
					clAtt1 = clAtt1 + " > ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb > " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " > ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " > ?";
					}
					clAtt1 = clAtt1 + " > ?";
				} 
			}
			else if ("O".equals (columnName1))
			{
				if ((numValue == null) && (dateValue == null))
				{
					return result;
				}
				else if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb >= ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " >= ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " >= ?";
					}
					clAtt1 = clAtt1 + " >= ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb >= " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " >= ?)");
					}
					else
					{
						numColNameAlias = numColNameAlias + " >= ?";
					}
					clAtt1 = clAtt1 + " >= ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb >= " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " >= ?)");
					}	
					else
					{
						dateColNameAlias = dateColNameAlias + " >= ?";
					}
					clAtt1 = clAtt1 + " >= ?";
				} 
			} 
			else if ("L".equals (columnName1))
			{
				if ((numValue == null) && (dateValue == null))
				{
				  return result;
				}
				else if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb < ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " < ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " < ?";
					}
					clAtt1 = clAtt1 + " < ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb < " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " < ?)"); 
					}
					else
					{
						numColNameAlias = numColNameAlias + " < ?";
					}
					clAtt1 = clAtt1 + " < ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb < " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " < ?)");
					}					
					else
				  {
					    dateColNameAlias = dateColNameAlias + " < ?";
				  }
					clAtt1 = clAtt1 + " < ?";
				} 
			}
			else if ("S".equals(columnName1))
			{
				if ((numValue == null) && (dateValue == null))
				{
					return result;
				}
				else if (strColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						strColNameAlias = "(bei2.att_value_cmb <= ?" + 
							(filterByDesc ? ")" : 
								" or " + strColNameAlias + " <= ?)");
					}
					else
					{
						strColNameAlias = strColNameAlias + " <= ?";
					}
					clAtt1 = clAtt1 + " <= ?";
				}
				else if (numColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						numColNameAlias = "(bei2.att_value_cmb <= " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + numColNameAlias + " <= ?)"); 
					}
					else
					{
						numColNameAlias = numColNameAlias + " <= ?";
					}
					clAtt1 = clAtt1 + " <= ?";
				}
				else if (dateColNameAlias.length () > 0)
				{
					if (localQueryAux1.length () > 0)
					{
						dateColNameAlias = "(bei2.att_value_cmb <= " +
							"cast(? as character varying(255))" + 
							(filterByDesc ?
							")" : " or " + dateColNameAlias + " <= ?)");
					}
					else
					{
						dateColNameAlias = dateColNameAlias + " <= ?";
					}
					clAtt1 = clAtt1 + " <= ?";
				} 
			}
			else
			{
				// An unknown or null comparison code is rejected.
				throw new DAOException ("Invalid Filter");
			}
			
			// Each condition is appended only when its matching value is present; "id" counts its
			// parsed idValue as the numeric value.
			if ((value != null) && (strColNameAlias.length () > 0))
			{
				localQuery = localQuery + " and " + strColNameAlias;
			}
			
			if (((numValue != null) || (idValue != null)) && (numColNameAlias.length () > 0))
			{
				localQuery = localQuery + " and " + numColNameAlias;
			}
			 
			if ((dateValue != null) && (dateColNameAlias.length () > 0))
			{
				localQuery = localQuery + " and " + dateColNameAlias;
			}

			// Date attribute columns replace the query with the COL_ATT_3 form alone, and other
			// attribute columns join it with a union.
			if (allConditions)
			{
			  if ((localQueryAux1.length () > 0) && (dateColNameAlias.length () > 0))
			  {
				  localQuery = SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 + clAtt1;
			  }
			  else
			  {
				  localQuery = localQuery + " union " + SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 + clAtt1;
			  }
			}

			// Placeholders 1 and 2 are always the entity id and the container. The condition then
			// takes 3, and 4 when the second column test was added, and the combined query's
			// parameters follow.
			stmt = StatementFactory.getStatement (getDBConnection (conn), localQuery, true);
			stmt.setInt (1, busEntId);
			stmt.setInt (2, iContainer);

			if (strColNameAlias.length () > 0)
			{
				if ("W".equals (columnName1))
				{
					stmt.setString (3, value + "%");
					if ((localQueryAux1.length () > 0) && (!filterByDesc))
					{
						stmt.setString (4, value + "%");
					}
				}
				else if ("I".equals (columnName1))
				{
					stmt.setString (3, "%" + value + "%");
					if ((localQueryAux1.length () > 0) && (!filterByDesc))
					{
						stmt.setString (4, "%" + value + "%");
					}
				}
				else if ("K".equals (columnName1))
				{
					stmt.setString (3, "%" + value + "%");
					if ((localQueryAux1.length () > 0) && (!filterByDesc))
					{
						stmt.setString (4, "%" + value + "%");
					}
				}
				else if ("D".equals (columnName1))
				{
					stmt.setString (3, value);
					if ((localQueryAux1.length () > 0) && (!filterByDesc))
					{
						stmt.setString (4, value);
					}
				}
				else
				{
					stmt.setString (3, value);
					if ((localQueryAux1.length () > 0) && (!filterByDesc))
					{
						stmt.setString (4, value);
					}
				}
			}
			else if (numColNameAlias.length () > 0)
			{
				if (idValue != null)
				{
					stmt.setInt (3, idValue);
					if (localQueryAux1.length () > 0)
					{
						stmt.setInt (4, idValue);
					} 
				}
				else if (numValue == null)
				{
					return result;
				}
				else if ("W".equals (columnName1) && filterByDesc)
				{
					stmt.setString (3, value + "%");
				} 
				else if ("I".equals (columnName1) && filterByDesc)
				{
					stmt.setString (3, "%" + value + "%");
				}
				else if ("K".equals (columnName1) && filterByDesc)
				{
					stmt.setString (3, "%" + value + "%");
				}
				else if (filterByDesc && ("D".equals (columnName1) ||
					"E".equals (columnName1)))
				{
					stmt.setString (3, value);
				}
				else
				{
					stmt.setDouble (3, numValue);
				}
				// The second placeholder tests the numeric attribute column itself, so it takes
				// the number rather than the text.
				if ((localQueryAux1.length () > 0) && (!filterByDesc))
				{
					stmt.setDouble (4, numValue);
				}
			}
			else if ((dateColNameAlias.length () > 0) && (dateValue == null))
			{
				// A date column with no date returns the empty list, and no query runs.
				return result;
			}
			else if ((dateColNameAlias.length () > 0) && (!allConditions))
			{
				// The date is turned into a Timestamp carrying the same milliseconds; the
				// combined-query case binds it further below instead.
				stmt.setTimestamp (3, new Timestamp (dateValue.getTime ()));
			}

			if (allConditions)
			{
				// Union parameters start after placeholders 1 to 3, plus one more when the
				// attribute column added a fourth. Since allConditions is only true for attribute
				// columns, this becomes 5. Example: ATT_STR_3 with E binds busEntId, container,
				// value and value, then busEntId, container and value at 5 to 7.
				int iParam = 4;
				
				if (localQueryAux1.length () > 0)
				{
					iParam++;
				}
				
				if (strColNameAlias.length () > 0)
				{
					stmt.setInt (iParam, busEntId); 
					stmt.setInt (iParam + 1, iContainer);
					if ("W".equals (columnName1))
					{
						stmt.setString (iParam + 2, value + "%");
					}
					else if ("I".equals (columnName1) || "K".equals (columnName1))
					{
						stmt.setString (iParam + 2, "%" + value + "%"); 
					}
					else
					{
						stmt.setString (iParam + 2, value); 		
					}
				}
				else if (numColNameAlias.length () > 0)
				{
					stmt.setInt (iParam, busEntId); 
					stmt.setInt (iParam + 1, iContainer);
					stmt.setDouble (iParam + 2, numValue);
				}
				else if (dateColNameAlias.length () > 0)
				{
					// For dates the query is the COL_ATT_3 form alone, so its parameters are the
					// two already set at 1 and 2 plus the date at 3.
					stmt.setTimestamp (3, new Timestamp (dateValue.getTime ()));						
				}
			}

			resultSet = stmt.executeQuery ();

			while (resultSet.next ())
			{
				// Each row becomes a BusEntInstanceVo through the inherited builder.
				result.add (createBusEntInstanceVo (conn, resultSet));
			}
		}
		catch (SQLException ex)
		{	
			throw new DAOException (ex, stmt.toString ());
		}
		catch (DAOException e)
		{
			throw (e);
		}
		finally
		{
			try
			{
				// The null check matters here because the early returns and the column checks
				// above can leave the method before any statement exists.
				if (stmt != null) stmt.close ();
			}
			catch (SQLException e)
			{
				throw new DAOException (e);
			}
		}

		return result;
	}
}
