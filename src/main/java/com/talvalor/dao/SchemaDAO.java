package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractSchemasDAO;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This DAO class has methods to access SCHEMA related tables using JDBC.
 * This abstract class has methods which have
 * similar implementation in all RDBMSs and leaves the methods with
 * application-specific SQLs to be implemented by the children classes.
 *
 */
public abstract class SchemaDAO extends AbstractSchemasDAO {

	public static boolean defaultLog = true;

	private static I18N messages = new I18N(
			"com.talvalor.dao.SchemaDAO");

	/**
	 * The statements are read once, when the class loads, from the messages source. Each key must
	 * be present there.
	 */
	private static String selectAllSql = messages.getString("SQL_SELECT_ALL");
	private static String selectAllWithEnvSql = messages.getString("SQL_SELECT_ALL_WITH_ENV");
    private static String existSchemaSql = messages.getString("SQL_EXIST_SCHEMA");
	private static String getAllCubesSql = messages.getString("SQL_GET_ALL_CUBES");
	private static String getSchemaByNameSql = messages.getString("SQL_GET_SCHEMA_BY_NAME");
	private static String getSchemaIdByCubeIdSql = messages.getString("SQL_GET_SCHEMA_ID_BY_CUBE_ID");
	private static String getSchemaByCubeIdSql = messages.getString("SQL_GET_SCHEMA_BY_CUBE_ID");
	private static String deleteAllSchCubeSql = messages.getString("SQL_DELETE_ALL_SCH_CUBE");
	private static String insertSchCubeSql = messages.getString("SQL_INSERT_SCH_CUBE");
	private static String getSchemaByParamsSql = messages.getString("SQL_GET_SCHEMA_BY_PARAMS");
	private static String getAllCbesViewsSql = messages.getString("SQL_GET_ALL_CBES_VIEWS");
	private static String getDbConnDepsSql = messages.getString("SQL_GET_DB_CONN_DEPS");

	/**
	 * Returns a singleton instance
	 * @return the instance
	 */
	public static SchemaDAO getInstance() {
		// Names are compared case-sensitively. Any other value, or none, returns null.
		if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return SchemaDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return SchemaDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return SchemaDAO_Msq.getInstance();
		} else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return SchemaDAO_MySql.getInstance();
		} else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
			return SchemaDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * This method returns the number of SCHEMA objects returned when search is
	 * done.
	 * @param connection the connection to be used.
	 * @param startRecord the record index to start.
	 * @param pageSize the number of records to return
	 * @param criteria the criteria object used to filter the search
	 * @return the number of objects.
	 * @throws DAOException when a db operation error occurs.
	 */
    public abstract Integer getPagedListCount(DBConnection connection,
			Integer startRecord,
			Integer pageSize,
			SchemaFilterVo criteria) throws DAOException;

	/**
	 * This method return the list of SCHEMA objects required for paged view. The
	 * search criteria are also provided.
	 * @param connection the connection to be used.
	 * @param startRecord the record index to start.
	 * @param pageSize the number of records to return
	 * @param criteria the criteria object used to filter the search
	 * @return the list of objects of the given page.
	 * @throws DAOException when a db operation error occurs.
	 */
    public abstract Collection<SchemaVo> getPagedList(DBConnection connection,
			Integer startRecord,
			Integer pageSize,
			SchemaFilterVo criteria) throws DAOException;

	/**
	 * The purpose of this method is to test if a table has records.
	 * @param connection the connection to be used
	 * @param entityAlias the table alias
	 * @return true if the table has data
	 * @throws DAOException when a db operation error occurs.
	 */
    public abstract boolean tableHasData(DBConnection connection, String entityAlias) throws DAOException;

	/**
	 * The purpose of this method is to get the number of records in a table.
	 * @param connection the connection to be used
	 * @param entityAlias the table alias
	 * @return the number of records
	 * @throws DAOException when a db operation error occurs.
	 */
    public abstract int tableCount(DBConnection connection, String entityAlias) throws DAOException;

	/**
	 * The purpose of this method is to change the null values of a table.
	 * @param connection the connection to be used
	 * @param entityAlias the table alias
	 * @param newValue the new value
	 * @throws DAOException when a db operation error occurs.
	 */
    public abstract void changeNullValues(DBConnection connection, String entityAlias,
                                            String newValue) throws DAOException;

	/**
	 * The purpose of this method is to get all schemas.
	 * @param connection the connection to be used
	 * @return the collection of returned schemas
	 * @throws DAOException when a db operation error occurs.
	 */
    public Collection<SchemaVo> getAllEnvSchemas(DBConnection connection) throws DAOException {
        PreparedStatement st = null;
        ResultSet rs;

		Collection<SchemaVo> col = new ArrayList<SchemaVo>();
        try {
            st = StatementFactory.getStatement(getDBConnection(connection), selectAllWithEnvSql, true);
            rs = st.executeQuery();
            // Rows go through createSchemaWithEnvVo, so the query must also return ENV_ID and
            // ENV_NAME.
            while (rs.next()) {
                col.add(createSchemaWithEnvVo(connection, rs));
            }
        } catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
                // An exception thrown by close inside finally replaces any DAOException already in
                // flight from the try block.
                st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
    }

    /**
	 * The purpose of this method is to get all schemas.
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
     * @return the collection of returned schemas
	 * @throws DAOException when a db operation error occurs.
	 */
	public Collection<SchemaVo> getAllSchemas(DBConnection connection, Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

		Collection<SchemaVo> col = new ArrayList<SchemaVo>();
		try {
			String tempSql = selectAllSql;
			if (envId!=null) {
				// The clause is appended to the end of the loaded statement, so that statement
				// must end where a WHERE can follow. A null envId returns every schema.
				tempSql += " WHERE env_id = ?";
			}
			st = StatementFactory.getStatement(getDBConnection(connection), tempSql, true);
			if (envId!=null) {
				st.setInt(1, envId);
			}
			rs = st.executeQuery();
			while (rs.next()) {
				col.add(createSchemaVo(connection, rs));
			}
        } catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Checks if exist a schema with this name.
	 * @param connection the connection to be used
	 * @param schemaName the name of the schema
     * @return flag indicating if a schema was found
	 * @throws DAOException when a db operation error occurs.
	 */
    public boolean existSchemaName(DBConnection connection,
										 String schemaName) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs;
		boolean exists = false;

		try {
			st = StatementFactory.getStatement(getDBConnection(connection), existSchemaSql, true);
			st.setString(1, schemaName);
			rs = st.executeQuery();
			// Any returned row counts as a match; its columns are not read.
			if (rs.next()) exists = true;
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
    }

   	/**
	 * Retrieves the schema object from the result set.
	 * @param rs the result set with the object columns
	 * @return the SchemaVo mapped from the record
	 * @throws DAOException when a db operation error occurs.
	 * @throws SQLException when a Sql operation error occurs.
	 */
    public SchemaVo createSchemaEnvVo(DBConnection con, ResultSet rs) throws DAOException, SQLException  {
        // This delegates to the parent mapping, so the result set needs the columns that mapping
        // reads.
        return super.createSchemaVo(con, rs);
    }

   	/**
	 * Retrieves the schema env object from the result set.
	 * @param rs the result set with the object columns
	 * @return the SchemaVo mapped from the record
	 * @throws DAOException when a db operation error occurs.
	 * @throws SQLException when a Sql operation error occurs.
	 */
    public SchemaVo createSchemaWithEnvVo(DBConnection con, ResultSet rs) throws DAOException, SQLException  {
        SchemaVo vo = new SchemaVo();
        // The ids are first read as strings because getInt returns 0 for SQL NULL. Reading them
        // this way leaves the id unset instead of storing 0.
        if (rs.getString("SCHEMA_ID_AUTO")!=null) {
            vo.setSchemaId(rs.getInt("SCHEMA_ID_AUTO"));
        }
        vo.setSchemaName(rs.getString("SCHEMA_NAME"));
        vo.setSchemaDesc(rs.getString("SCHEMA_DESC"));
        if (rs.getString("ENV_ID")!=null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        vo.setRegUser(rs.getString("REG_USER"));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        if (rs.getString("ENV_NAME")!=null) {
            vo.setEnvName(rs.getString("ENV_NAME"));
        }
        return vo;
    }

    /**
	 * The purpose of this method is to get all cubes.
	 * @param connection the connection to be used
	 * @param schemaId the ID of the working schema
     * @return the collection of returned cubes
	 * @throws DAOException when a db operation error occurs.
	 */
	public Collection<CubeVo> getAllCubes(DBConnection connection, Integer schemaId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

		Collection<CubeVo> col = new ArrayList<CubeVo> ();
		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getAllCubesSql, true);
			// setInt takes an int, so a null schemaId throws NullPointerException on unboxing
			// rather than a DAOException.
			st.setInt(1, schemaId);
			rs = st.executeQuery();
			while (rs.next()) {
				col.add(CubeDAO.getInstance().createCubeVo(connection, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

   /**
	 * The purpose of this method is to get a schema by its name.
	 * @param connection the connection to be used
	 * @param schemaName the name of the schema to retrieve
     * @return the SchemaVo with the returned schema
	 * @throws DAOException when a db operation error occurs.
	 */
	public SchemaVo getSchemaByName(DBConnection connection, String schemaName) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

  		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getSchemaByNameSql, true);
			st.setString(1, schemaName);
			rs = st.executeQuery();
			// Only the first matching row is mapped. Returning here still runs finally, which
			// closes the statement.
			if (rs.next()) {
				return createSchemaVo(connection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return null;
	}

   /**
	 * The purpose of this method is to delete all schema-cube relations.
	 * @param connection the connection to be used
	 * @param schemaId the ID of the working schema
     * @throws DAOException when a db operation error occurs.
	 */
	public void deleteAllSchCube(DBConnection connection, Integer schemaId) throws DAOException {
		PreparedStatement st = null;
		try {
            st = StatementFactory.getStatement(getDBConnection(connection), deleteAllSchCubeSql, true);
			st.setInt(1, schemaId);
            st.execute();
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	 /**
	 * The purpose of this method is to get the schema-id given a cube-id.
	 * @param connection the connection to be used
	 * @param cubeId the ID of the cube
     * @return the schema-id if exists
	 * @throws DAOException when a db operation error occurs.
	 */
	public Integer getSchemaId(DBConnection connection, Integer cubeId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

  		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getSchemaIdByCubeIdSql, true);
			st.setInt(1, cubeId);
			rs = st.executeQuery();
			if (rs.next()) {
				// getInt returns 0 when SCHEMA_ID is NULL, so null is returned only when no row
				// matches.
				return rs.getInt("SCHEMA_ID");
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return null;
	}

   /**
	 * The purpose of this method is to insert a schema-cube relation.
	 * @param connection the connection to be used
	 * @param schemaId the ID of the working schema
	 * @param cubeId the ID of the working cube
     * @throws DAOException when a db operation error occurs.
	 */
	public void insertSchCube(DBConnection connection, Integer schemaId, Integer cubeId) throws DAOException {
		PreparedStatement st = null;
		try {
            st = StatementFactory.getStatement(getDBConnection(connection), insertSchCubeSql, true);
			st.setInt(1, schemaId);
			st.setInt(2, cubeId);
			// The relation date comes from the application clock.
			st.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
            st.execute();
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

   /**
	 * The purpose of this method is to get the schema object given a cube-id.
	 * @param connection the connection to be used
	 * @param cubeId the ID of the cube
     * @return the SchemaVo with the returned schema
	 * @throws DAOException when a db operation error occurs.
	 */
	public SchemaVo getSchemaVoByCubeId(DBConnection connection, Integer cubeId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

  		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getSchemaByCubeIdSql, true);
			st.setInt(1, cubeId);
			rs = st.executeQuery();
			if (rs.next()) {
				return createSchemaVo(connection, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return null;
	}


	 /**
	 * The purpose of this method is to insert an entity cube-data.
	 * @param connection the connection to be used
	 * @param entityId the ID of the working entity
     * @param envId the ID of the working environment
	 * @param names the collection of names
	 * @param values the collection of values
	 * @param types the collection of types
     * @throws DAOException when a db operation error occurs.
	 */
	public void insertEntityCubeData(DBConnection connection, Integer entityId, Integer envId, Collection<String> names,
									 Collection<Object> values, Collection<String> types) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs;
		String namesString;String valuesString;String paramsString;
		// Each entity and environment pair has its own table. Entity 7 in environment 3 uses
		// DW_ENTITY_7_3 with key column DW_ENT_7_3_ID_AUTO. Both ids must be non-null, because
		// toString is called on them.
		String table = "DW_ENTITY_" + entityId + "_" + envId;
		String autoField = "DW_ENT_<ENTID>_<ENVID>_ID_AUTO";

		// 0. Build the name of the auto-increment column
		autoField = autoField.replace("<ENTID>", entityId.toString())
							 .replace("<ENVID>", envId.toString());

		// 1. Retrieve the next primary key value.
		Integer autoNo = 1;
		try {
			Connection conn = getDBConnection(connection);
			String sqlText = "SELECT MAX(" + autoField + ") as MAX_ID  from " + table;
			st = StatementFactory.getStatement(conn, sqlText, true);
			rs = st.executeQuery();
			if (rs.next()) {
				// getInt returns 0 for a SQL NULL. On an empty table MAX is NULL, so maxId is 0
				// and autoNo becomes 1; a highest id of 41 gives 42.
				Integer maxId = rs.getInt("MAX_ID");
				if (maxId!=null)
					autoNo = (maxId.intValue() + 1);
			}
			// This statement is closed here because st is reassigned below, and finally closes
			// only the insert statement.
			st.close();

			// 2. Prepare the sql statement
			int i = 1;
	        String namesString1 = "INSERT INTO " + table + " (" + autoField + ",";
	        String namesString2 = ") values (?,";
	        namesString = "";
	        valuesString = "";
	        paramsString = "";
			Iterator<String> namesIterator = names.iterator();
			Iterator<Object> valuesIterator = values.iterator();
			Iterator<String> typesIterator = types.iterator();
			while (namesIterator.hasNext()) {
				if ("".equals(namesString)) {
					namesString = namesIterator.next();
					paramsString = "?";
				} else {
					namesString += ", " + namesIterator.next();
					paramsString += ",?";
				}
			}
			// REG_DATE is always the last column and is bound with the current time after the
			// values.
			namesString += ",REG_DATE";
			paramsString += ",?";
			// Names [A, B] give "INSERT INTO DW_ENTITY_7_3 (DW_ENT_7_3_ID_AUTO,A, B,REG_DATE)
			// values (?,?,?,?)". The key is bound first, then one value per type, then REG_DATE.
			st = StatementFactory.getStatement(conn, namesString1 + namesString + namesString2 + paramsString + ")", true);
			st.setInt(i++, autoNo);
			// Parameters are bound in the order of types, and each type is paired with the value
			// at the same position. Names must list the matching columns in that same order. Only
			// S, I, D and T bind a parameter, so any other code leaves a placeholder unbound and
			// shifts every later binding. Each non-null value must be a String, Integer, Double or
			// java.util.Date to match its type. Otherwise the cast throws ClassCastException,
			// which does not become a DAOException.
			while (typesIterator.hasNext()) {
				String currentType = typesIterator.next();
				Object currentValue = valuesIterator.next();
				// if use strings
				if ("S".equals(currentType)) {
					if (currentValue!=null) {
						// if currentValue is greater than allowed length
						String datoValue = (String)currentValue;
						// Strings longer than 50 characters are cut to their first 50, so a
						// 60-character value keeps characters 0 to 49.
						if (datoValue.length() > 50) {
							datoValue = datoValue.substring(0, 50);
						}
						st.setString(i++, datoValue);
					} else {
						st.setString(i++, "null");
					}
					// if use integers
				} else if ("I".equals(currentType)) {
					if (currentValue!=null) {
						st.setInt(i++, (Integer)currentValue);
					} else {
						st.setNull(i++, Types.INTEGER);
					}
					// if use decimal
				} else if ("D".equals(currentType)) {
					if (currentValue!=null) {
						st.setDouble(i++, (Double)currentValue);
					} else {
						st.setNull(i++, Types.DOUBLE);
					}
					//if use of dates
				} else if ("T".equals(currentType)) {
					if (currentValue!=null) {
						Date date = (Date)currentValue;
						st.setTimestamp(i++, new Timestamp((date).getTime()));
					} else {
						st.setNull(i++, Types.TIMESTAMP);
					}
				}
			}
			// The registration time comes from the application clock, not the database.
			st.setTimestamp(i++, new Timestamp(new Date().getTime()));
			// 3. Execute the sql statement
			st.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	 /**
	 * The purpose of this method is to update an entity cube-data.
	 * @param connection the connection to be used
	 * @param instanceId the ID of the instance
	 * @param entityId the ID of the working entity
     * @param envId the ID of the working environment
	 * @param names the collection of names
	 * @param values the collection of values
	 * @param types the collection of types
     * @throws DAOException when a db operation error occurs.
	 */
	public void updateEntityCubeData(DBConnection connection, Integer instanceId, Integer entityId,
									 Integer envId, Collection<String> names, Collection<Object> values,
									 Collection<String> types) throws DAOException
	{
		PreparedStatement st = null;
		String namesString;String valuesString;String paramsString;
		String table = "DW_ENTITY_" + entityId + "_" + envId;

		// 1. Prepare the sql statement
		try {
			Connection conn = getDBConnection(connection);

	        String namesString1 = "UPDATE " + table + " SET ";
	        String namesString2 = " WHERE BUS_ENT_INST_ID = ?";
	        namesString = "";
	        valuesString = "";
			Iterator<String> namesIterator = names.iterator();
			Iterator<Object> valuesIterator = values.iterator();
			Iterator<String> typesIterator = types.iterator();
			// This loop advances only the names iterator; values and types are consumed by the
			// binding loop below. It ends when names run out, so names decides how many SET
			// entries are built and types decides how many are bound.
			while (namesIterator.hasNext() && valuesIterator.hasNext() && typesIterator.hasNext()) {
				if ("".equals(namesString)) {
					namesString = namesIterator.next() + " = ?";
				} else {
					namesString += ", " + namesIterator.next() + " = ?";
				}
			}
			namesString += ", REG_DATE = ?";
			// Names [A, B] for entity 7 in environment 3 give "UPDATE DW_ENTITY_7_3 SET A = ?, B =
			// ?, REG_DATE = ? WHERE BUS_ENT_INST_ID = ?".
			st = StatementFactory.getStatement(conn, namesString1 + namesString + namesString2, true);
			int i = 1;
			while (typesIterator.hasNext()) {
				String currentType = typesIterator.next();
				Object currentValue = valuesIterator.next();
				// if use strings
				if ("S".equals(currentType)) {
					if (currentValue!=null) {
						// if currentValue is greater than allowed length
						String datoValue = (String)currentValue;
						if (datoValue.length() > 50) {
							datoValue = datoValue.substring(0, 50);
						}
						st.setString(i++, datoValue);
					} else {
						st.setString(i++, null);
					}
					// if use integers
				} else if ("I".equals(currentType)) {
					if (currentValue!=null) {
						st.setInt(i++, (Integer)currentValue);
					} else {
						st.setNull(i++, Types.INTEGER);
					}
					// if use decimal
				} else if ("D".equals(currentType)) {
					if (currentValue!=null) {
						st.setDouble(i++, (Double)currentValue);
					} else {
						st.setNull(i++, Types.DOUBLE);
					}
					//if use of dates
				} else if ("T".equals(currentType)) {
					if (currentValue!=null) {
						Date date = (Date)currentValue;
						st.setTimestamp(i++, new Timestamp((date).getTime()));
					} else {
						st.setNull(i++, Types.TIMESTAMP);
					}
				}
			}
			st.setTimestamp(i++, new Timestamp(new Date().getTime()));
			// The WHERE parameter is bound last, after one parameter per type and then REG_DATE.
			// With two types, REG_DATE is parameter 3 and the instance id is parameter 4.
			st.setInt(i++, instanceId);

			// 3. Execute the sql statement
			st.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

 	 /**
	 * The purpose of this method is to delete an entity instance data.
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param entityId the ID of the working entity
	 * @param instanceId the ID of the instance
     * @throws DAOException when a db operation error occurs.
	 */
	public void removeInstanceData(DBConnection connection, Integer envId, Integer entityId, Integer instanceId) throws DAOException {
		PreparedStatement st = null;
		String table = "DW_ENTITY_" + entityId + "_" + envId;

        try {
            // This removes only the row of one instance. The table name is built from the ids in
            // the same way as in the insert.
            st = StatementFactory.getStatement(getDBConnection(connection), "DELETE FROM " + table + " WHERE BUS_ENT_INST_ID = ?", true);
			st.setInt(1, instanceId);
            st.execute();
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * The purpose of this method is to delete all instances from an entity.
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param entityId the ID of the working entity for deleting their instances
     * @throws DAOException when a db operation error occurs.
     */
	public void removeAllInstanceData(DBConnection connection, Integer envId, Integer entityId) throws DAOException {
		PreparedStatement st = null;
		try {
			Connection conn = getDBConnection(connection);
			String table = "DW_ENTITY_" + entityId + "_" + envId;
            // This deletes every row of the entity table; the table itself stays.
            st = StatementFactory.getStatement(conn, "DELETE FROM " + table ,true);
            st.execute();
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * The purpose of this method is to insert a process cube-data.
	 * @param connection the connection to be used
	 * @param processId the ID of the working process
	 * @param envId the ID of the working environment
	 * @param names the collection of names
	 * @param values the collection of values
	 * @param types the collection of types
	 * @throws DAOException when a db operation error occurs.
	 */
	public void insertProcessCubeData(DBConnection connection, Integer processId, Integer envId, Collection<String> names,
									 Collection<Object> values, Collection<String> types) throws DAOException
	{
		PreparedStatement st = null;
		ResultSet rs;
		String namesString;String valuesString;String paramsString;
		String table = "DW_PROCESS_ATTS_" + processId + "_" + envId;
		String autoField = "DW_PRO_<PROID>_<ENVID>_ID_AUTO";

		// 0. Build the name of the auto-increment column
		autoField = autoField.replace("<PROID>", processId.toString())
							 .replace("<ENVID>", envId.toString());

		// 1. Retrieve the next primary key value.
		Integer autoNo = 1;
		try {
			Connection conn = getDBConnection(connection);
			String sqlText = "SELECT MAX(" + autoField + ") as MAX_ID  from " + table;
			st = StatementFactory.getStatement(conn, sqlText, true);
			rs = st.executeQuery();
			if (rs.next()) {
				// As in the entity insert, an empty table makes the new key 1.
				Integer maxId = rs.getInt("MAX_ID");
				if (maxId!=null)
					autoNo = (maxId.intValue() + 1);
			}
			st.close();

			// 2. Prepare the sql statement
			int i = 1;
	        String namesString1 = "INSERT INTO " + table + " (" + autoField + ",";
	        String namesString2 = ") values (?,";
	        namesString = "";
	        valuesString = "";
	        paramsString = "";
			Iterator<String> namesIterator = names.iterator();
			Iterator<Object> valuesIterator = values.iterator();
			Iterator<String> typesIterator = types.iterator();
			while (namesIterator.hasNext()) {
				if ("".equals(namesString)) {
					namesString = namesIterator.next();
					paramsString = "?";
				} else {
					namesString += ", " + namesIterator.next();
					paramsString += ",?";
				}
			}
			// Unlike the entity insert, no REG_DATE column is added. Names [A, B] for process 4 in
			// environment 3 give "(DW_PRO_4_3_ID_AUTO,A, B) values (?,?,?)".
			st = StatementFactory.getStatement(conn, namesString1 + namesString + namesString2 + paramsString + ")", true);
			st.setInt(i++, autoNo);
			while (typesIterator.hasNext()) {
				String currentType = typesIterator.next();
				Object currentValue = valuesIterator.next();
				// if use strings
				if ("S".equals(currentType)) {
					if (currentValue!=null) {
						// if currentValue is greater than allowed length
						String datoValue = (String)currentValue;
						if (datoValue.length() > 50) {
							datoValue = datoValue.substring(0, 50);
						}
						st.setString(i++, datoValue);
					} else {
						st.setString(i++, null);
					}
					// if use integers
				} else if ("I".equals(currentType)) {
					if (currentValue!=null) {
						st.setInt(i++, (Integer)currentValue);
					} else {
						st.setNull(i++, Types.INTEGER);
					}
					// if use decimal
				} else if ("D".equals(currentType)) {
					if (currentValue!=null) {
						// A decimal may also arrive as text and is parsed, so "3.5" gives 3.5.
						// Text that is not a number throws NumberFormatException, which passes out
						// as is.
						if (currentValue instanceof String) {
							st.setDouble(i++, Double.valueOf(currentValue.toString()));
						} else {
							st.setDouble(i++, (Double)currentValue);
						}
					} else {
						st.setNull(i++, Types.DOUBLE);
					}
					//if use of dates
				} else if ("T".equals(currentType)) {
					if (currentValue!=null) {
						Date date = (Date)currentValue;
						st.setTimestamp(i++, new Timestamp((date).getTime()));
					} else {
						st.setNull(i++, Types.TIMESTAMP);
					}
				}
			}
			// 3. Execute the sql statement
			st.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	 /**
	 * The purpose of this method is to update a process cube-data.
	 * @param connection the connection to be used
	 * @param procInstId the ID of the working instance
	 * @param procId the ID of the working process
     * @param envId the ID of the working environment
	 * @param names the collection of names
	 * @param values the collection of values
	 * @param types the collection of types
     * @throws DAOException when a db operation error occurs.
	 */
	public void updateProcessCubeData(DBConnection connection, Integer procInstId, Integer procId,
									   Integer envId, Collection<String> names, Collection<Object> values,
									   Collection<String> types) throws DAOException
	{
		PreparedStatement st = null;
		String namesString;String valuesString;String paramsString;
		String table = "DW_PROCESS_ATTS_" + procId + "_" + envId;

		// 1. Prepare the sql statement
		try {
			Connection conn = getDBConnection(connection);
	        String namesString1 = "UPDATE " + table + " SET ";
	        String namesString2 = " WHERE PRO_INST_ID = ?";
	        namesString = "";
	        valuesString = "";
			Iterator<String> namesIterator = names.iterator();
			Iterator<Object> valuesIterator = values.iterator();
			Iterator<String> typesIterator = types.iterator();
			while (namesIterator.hasNext() && valuesIterator.hasNext() && typesIterator.hasNext()) {
				if ("".equals(namesString)) {
					namesString = namesIterator.next() + " = ?";
				} else {
					namesString += ", " + namesIterator.next() + " = ?";
				}
			}
			namesString += ", REG_DATE = ?";
			st = StatementFactory.getStatement(conn, namesString1 + namesString + namesString2, true);
			int i = 1;
			while (typesIterator.hasNext()) {
				String currentType = typesIterator.next();
				Object currentValue = valuesIterator.next();
				// if use strings
				if ("S".equals(currentType)) {
					if (currentValue!=null) {
						// if currentValue is greater than allowed length
						String datoValue = (String)currentValue;
						if (datoValue.length() > 50) {
							datoValue = datoValue.substring(0, 50);
						}
						st.setString(i++, datoValue);
					} else {
						st.setString(i++, null);
					}
					// if use integers
				} else if ("I".equals(currentType)) {
					if (currentValue!=null) {
						st.setInt(i++, (Integer)currentValue);
					} else {
						st.setNull(i++, Types.INTEGER);
					}
					// if use decimal
				} else if ("D".equals(currentType)) {
					if (currentValue!=null) {
						st.setDouble(i++, (Double)currentValue);
					} else {
						st.setNull(i++, Types.DOUBLE);
					}
					//if use of dates
				} else if ("T".equals(currentType)) {
					if (currentValue!=null) {
						Date date = (Date)currentValue;
						st.setTimestamp(i++, new Timestamp((date).getTime()));
					} else {
						st.setNull(i++, Types.TIMESTAMP);
					}
				}
			}
			st.setTimestamp(i++, new Timestamp(new Date().getTime()));
			st.setInt(i++, procInstId);

			// 3. Execute the sql statement
			st.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

 	 /**
	 * The purpose of this method is to delete a process instance data.
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param procId the ID of the working process
	 * @param procInstId the ID of the instance
     * @throws DAOException when a db operation error occurs.
	 */
	public void removeProcessData(DBConnection connection, Integer envId, Integer procId, Integer procInstId) throws DAOException {
		PreparedStatement st = null;
		String table = "DW_PROCESS_ATTS_" + procId + "_" + envId;

        try {
            st = StatementFactory.getStatement(getDBConnection(connection), "DELETE FROM " + table + " WHERE PRO_INST_ID = ?", true);
			st.setInt(1, procInstId);
            st.execute();
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * The purpose of this method is to delete all instances from a process.
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param procId the ID of the working process for deleting their instances
	 * @param dropTable whether the rows of the process attributes table are deleted too
     * @throws DAOException when a db operation error occurs.
     */
	public void removeAllProcessData(DBConnection connection, Integer envId, Integer procId,
									 boolean dropTable) throws DAOException {
		PreparedStatement st = null;
		try {
			Connection conn = getDBConnection(connection);
			// dropTable only deletes the rows of the attributes table; the table itself is kept.
			if (dropTable) {
				String table = "DW_PROCESS_ATTS_" + procId + "_" + envId;
	            st = StatementFactory.getStatement(conn, "DELETE FROM " + table, true);
	            st.execute();
	            st.close();
			}

			// Also removes the instances-hist
            st = StatementFactory.getStatement(conn, "delete from dw_pro_tsk_history where pro_inst_id in " +
                    "(select dpth.pro_inst_id from " +
                    "(select * from dw_pro_tsk_history) dpth, dw_process dp " +
                    "where dp.env_id = ? and dp.pro_id = ? " +
                    "and dpth.env_id = dp.env_id " +
                    "and dpth.pro_inst_id = dp.pro_inst_id)", true);
            // Both parameters filter the joined dw_process rows. Wrapping dw_pro_tsk_history in a
            // derived table lets the subquery read the table being deleted from, which MySQL
            // refuses when that table is named directly.
            st.setInt(1, envId);
            st.setInt(2, procId);
            st.execute();
            st.close();

			// Also removes the instances
            st = StatementFactory.getStatement(conn, "DELETE FROM dw_process where env_id = ? and pro_id = ?", true);
            st.setInt(1, envId);
            st.setInt(2, procId);
            st.execute();
            // Each statement is closed before st is reused, because finally closes only the last
            // one.
            st.close();

			// Also removes the units-instances
            st = StatementFactory.getStatement(conn, "DELETE FROM dw_pro_task where env_id = ? and pro_id = ?", true);
            st.setInt(1, envId);
            st.setInt(2, procId);
            st.execute();
            st.close();

        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * This method checks if a process with procId has instances.
	 * @param connection the connection to be used
	 * @param procId the ID of the process to check
	 * @param envId the ID of the working environment
	 * @return true if the process has instances
	 * @throws DAOException when a db operation error occurs.
	 */
	public boolean proTableHasData(DBConnection connection, Integer procId,
                                                Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs;
		boolean res = false;

		try {
			st = StatementFactory.getStatement(getDBConnection(connection),
            "SELECT * FROM DW_PROCESS WHERE PRO_ID = ? AND ENV_ID = ?", true);
            st.setInt(1, procId);
            st.setInt(2, envId);
			rs = st.executeQuery();
			// Any row is enough; the SELECT serves only as an existence test.
			if (rs.next()) {
				res = true;
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} catch (Throwable t) {
			// Other errors are only printed and reported as no data
			t.printStackTrace();
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}

    /**
	 * The purpose of this method is to get a schema id.
	 * @param connection the connection to be used
	 * @param schemaName the name of the schema
     * @param schemaAlias the alias of the schema
	 * @param envId the ID of the working environment
     * @return the schema id if any was found
	 * @throws DAOException when a db operation error occurs.
	 */
	public Integer getAutoEnvSchema(DBConnection connection, String schemaName, String schemaAlias,
                                                                Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs;
  		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getSchemaByParamsSql, true);
			st.setString(1, schemaName);
			st.setString(2, schemaAlias);
			st.setInt(3, envId);
			rs = st.executeQuery();
			// Only the first row counts. A NULL id is reported as null rather than 0.
			if (rs.next() && rs.getString("SCHEMA_ID_AUTO")!=null) {
				return rs.getInt("SCHEMA_ID_AUTO");
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return null;
	}

    /**
	 * The purpose of this method is to get a schema id.
	 * @param connection the connection to be used
	 * @param name the name of the schema
     * @param alias the alias of the schema
	 * @param envId the ID of the working environment
     * @return the schema id if any was found
	 * @throws DAOException when a db operation error occurs.
	 */
	public Integer getAutoAllEnvSchema(DBConnection connection, String name, String alias,
                                                          Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs;
  		try {
			// This runs the same statement with the same bindings as getAutoEnvSchema, so both
			// return the same id for the same arguments.
			st = StatementFactory.getStatement(getDBConnection(connection), getSchemaByParamsSql, true);
			st.setString(1, name);
			st.setString(2, alias);
			st.setInt(3, envId);
			rs = st.executeQuery();
			if (rs.next() && rs.getString("SCHEMA_ID_AUTO")!=null) {
				return rs.getInt("SCHEMA_ID_AUTO");
			}
		} catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return null;
	}

	/**
	 * The purpose of this method is to get all cubes views required for the execution of graphs
	 * @param connection the connection to be used.
	 * @return the views of each cube, keyed by cube id
	 * @throws DAOException when a db operation error occurs.
	 */
	public HashMap<Integer, Collection<CubeViewMdxVo>> getAllCbesViews(DBConnection connection) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

		// 1. Read all cube view rows
		HashMap<Integer, Collection<CubeViewMdxVo>> res = new HashMap<Integer, Collection<CubeViewMdxVo>>();
		Collection<CubeViewMdxVo> cubeViewList = new ArrayList<CubeViewMdxVo>();
		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getAllCbesViewsSql, true);
	        rs = st.executeQuery();
	        // Rows must arrive grouped by cube and then by view, with PART_NUM ascending. This
	        // first row seeds the running state, and the loop below consumes the rest. An empty
	        // result leaves the map empty.
	        if (rs.next()) {
	        	// 1.1 Get data
	        	int cubeId = rs.getInt("CUBE_ID");
	        	int vwId = rs.getInt("VW_ID_AUTO");
	        	String vwName = rs.getString("VW_NAME");
	        	String vwDesc = rs.getString("VW_DESC");
	        	// partNum tracks the last part joined into the current view, so the next row can
	        	// be checked for the following number.
	        	int partNum = rs.getInt("PART_NUM");
	        	String vwInputFields = rs.getString("MDX_QRY_PART");
	        	int cubeIdl; int vwIdl; int partNuml;
		        while (rs.next()) {
		        	cubeIdl = rs.getInt("CUBE_ID");
		        	vwIdl = rs.getInt("VW_ID_AUTO");
		        	partNuml = rs.getInt("PART_NUM");
		        	// A row is appended only when it has the same cube and view and its PART_NUM
		        	// is exactly one above the previous. For example, parts 1, 2 and 3 of view 5
		        	// join into one MDX string in that order.
		        	if ((cubeId == cubeIdl) && (vwId == vwIdl) && (partNuml == (partNum+1))) {
		        		vwInputFields += rs.getString("MDX_QRY_PART");
		        		partNum = partNuml;
		        	} else {
		        		// 1.2 Add data(if we have changed cube-id or view-id)
		        		if ((cubeId == cubeIdl) && (vwId != vwIdl)) {
		            		CubeViewMdxVo cubeV = new CubeViewMdxVo();
		            		cubeV.setCbeId(cubeId);
		            		cubeV.setVwId(vwId);
		            		cubeV.setVwName(vwName);
		            		cubeV.setVwDesc(vwDesc);
		            		cubeV.setVwMDX(vwInputFields);
		            		cubeViewList.add(cubeV);
			        		vwId = vwIdl;
			        		vwName = rs.getString("VW_NAME");
				        	vwDesc = rs.getString("VW_DESC");
		        			partNum = partNuml;
			        		vwInputFields = rs.getString("MDX_QRY_PART");
		        		} else {
		        			// 1.2.1 If we have changed cube
		            		CubeViewMdxVo cubeV = new CubeViewMdxVo();
		            		cubeV.setCbeId(cubeId);
		            		cubeV.setVwId(vwId);
		            		cubeV.setVwName(vwName);
		            		cubeV.setVwDesc(vwDesc);
		            		cubeV.setVwMDX(vwInputFields);
		            		cubeViewList.add(cubeV);
		            		// The list is stored under the cube it was built for. If that cube id
		            		// shows up again later, put replaces the earlier list.
		            		res.put(cubeId, cubeViewList);
		        			cubeViewList = new ArrayList<CubeViewMdxVo>();
			        		cubeId = cubeIdl;
			        		vwId = vwIdl;
			        		vwName = rs.getString("VW_NAME");
				        	vwDesc = rs.getString("VW_DESC");
		        			partNum = partNuml;
			        		vwInputFields = rs.getString("MDX_QRY_PART");
		        		}
		        	}
		        }
	        	// 1.2 Add the last cube-view data
	        	CubeViewMdxVo cubeV = new CubeViewMdxVo();
	    		cubeV.setCbeId(cubeId);
	    		cubeV.setVwId(vwId);
	    		cubeV.setVwName(vwName);
	    		cubeV.setVwDesc(vwDesc);
	    		cubeV.setVwMDX(vwInputFields);
        		cubeViewList.add(cubeV);
	    		// The last view is added only here, because no following row triggers its
	    		// hand-off.
	    		res.put(cubeId, cubeViewList);
	        }
		} catch (SQLException e) {
            throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}

	/**
	 * The purpose of this method is to get all schemas linked in form of DB-conn to Schema
	 * @param connection the connection to be used
	 * @param envId the ID of the env we want the dependencies
	 * @param schemaId the ID of the schema we want the dependencies
     * @return the collection of returned schemas
	 * @throws DAOException when a db operation error occurs.
	 */
	public Collection<SchemaVo> getDbConnDependencies(DBConnection connection, Integer envId, Integer schemaId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;

		Collection<SchemaVo> col = new ArrayList<SchemaVo>();
		try {
			st = StatementFactory.getStatement(getDBConnection(connection), getDbConnDepsSql, true);
			st.setInt(1, envId);
			st.setInt(2, schemaId);
			rs = st.executeQuery();
			int currentIndex = -1;
			// rs.next() runs before the counter test, and the counter starts at -1, so up to
			// MAX_DEPENDENCIES_SHOWN + 1 schemas are collected. With a limit of 10, rows 1 to 11
			// are added and row 12 is read but dropped.
			while (rs.next() && currentIndex++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				col.add(createSchemaVo(connection, rs));
			}
        } catch (SQLException e) {
			throw new DAOException(e, st.toString());
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * This method checks if a table exists by querying it.
	 * @param connection the connection to be used
	 * @param table the name of the table to check
	 * @return false if querying the table failed with a SQL error
	 * @throws DAOException when the statement cannot be closed.
	 */
	public boolean checkExistTable(DBConnection connection, String table) throws DAOException {
		PreparedStatement st = null;
		boolean res = true;
		try {
			st = StatementFactory.getStatement(getDBConnection(connection),
            "SELECT * FROM " + table, true);
			st.executeQuery();
		} catch (SQLException e) {
			// Any SQLException counts as a missing table, whatever its cause. The result set is
			// never read and is closed with the statement.
			res = false;
		} catch (Throwable t) {
			// Other errors leave the result unchanged
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}

	/**
	 * This method clears the CUBE_ID field of a process version
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param usrId the ID of the process
	 * @param procId the ID of the process version
	 * @return false if the update failed with a SQL error
	 * @throws DAOException when the statement cannot be closed.
	 */
	public boolean deleteProCubeId(DBConnection connection, Integer envId, Integer usrId,
                                           Integer procId) throws DAOException {
		PreparedStatement st = null;
		boolean res = true;
		try {
            st = StatementFactory.getStatement(getDBConnection(connection),
                    "UPDATE PROCESS SET CUBE_ID = NULL WHERE ENV_ID = ? AND PRO_ID_AUTO = ? AND PRO_VER_ID = ?", true);
			st.setInt(1, envId);
			st.setInt(2, usrId);
			st.setInt(3, procId);
			// The update count is ignored, so true is also returned when no row matched. Errors
			// other than SQLException are dropped and also give true.
			st.execute();
        } catch (SQLException e) {
            res = false;
		} catch (Throwable t) {
			// Other errors leave the result unchanged
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}

	/**
	 * This method clears the CUBE_ID field of an entity
	 * @param connection the connection to be used
	 * @param envId the ID of the working environment
	 * @param entId the ID of the entity
	 * @return false if the update failed with a SQL error
	 * @throws DAOException when the statement cannot be closed.
	 */
	public boolean deleteEntCubeId(DBConnection connection, Integer envId, Integer entId) throws DAOException {
		PreparedStatement st = null;
		boolean res = true;
		try {
            st = StatementFactory.getStatement(getDBConnection(connection),
                    "UPDATE BUS_ENTITY SET CUBE_ID = NULL WHERE ENV_ID = ? AND BUS_ENT_ID_AUTO = ?", true);
			st.setInt(1, envId);
			st.setInt(2, entId);
			// As in deleteProCubeId, true is returned even when no entity row matched.
			st.execute();
        } catch (SQLException e) {
            res = false;
		} catch (Throwable t) {
			// Other errors leave the result unchanged
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return res;
	}
}
