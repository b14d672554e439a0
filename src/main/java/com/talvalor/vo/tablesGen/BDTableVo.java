package com.talvalor.vo.tablesGen;

import com.talvalor.DogmaException;
import com.talvalor.dao.DataBaseDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * VO que almacena les definición de una tabla
 *
 */
public class BDTableVo implements Serializable {
	
	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -2925261987300663141L;

	private String name;

	private Collection<BDColumnVo> columns;
	
	public BDTableVo() {
		// Only this constructor guarantees a non-null column list. The two-argument constructor
		// stores the given collection as it is.
		columns = new ArrayList<BDColumnVo>();
	}
	
	/**
	 * @param name
	 * @param columns
	 */
	public BDTableVo(String name, Collection<BDColumnVo> columns){
		this.name = name;
		this.columns = columns;		
	}

	/**
	 * @return the columns
	 */
	public Collection<BDColumnVo> getColumns() {
		return columns;
	}

	/**
	 * @param columns the columns to set
	 */
	public void setColumns(Collection<BDColumnVo> columns) {
		this.columns = columns;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Método que genera el script de creación o actualización de la tabla en SQL Server dependiendo si ya existe.
	 * @param dbConnection
	 * @return Script de creación o actualización o "" si ya existe la estructura en BD
	 * @throws DogmaException
	 */
	public String getSqlScript(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			// The table counts as existing only if the returned names contain this name exactly,
			// with the same case. A name in any other case leads to a full CREATE TABLE.
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			if ((tables == null) || (tables.size() == 0) || (!tables.contains(this.getName()))){
				/** Si la tabla no existe se crea la definición por completo*/
				result = "CREATE TABLE ["+this.getName()+"](";
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getSqlScript();
				}
				// The last character is removed because it is expected to be the separator left by
				// the last column script. For example, "CREATE TABLE [T](A int,B int," becomes
				// "CREATE TABLE [T](A int,B int) ON [PRIMARY];". With no columns, the "(" is
				// removed instead.
				result = result.substring(0, result.length()-1) + ") ON [PRIMARY];";//$NON-NLS-1$
				result = result + "--";
			}else{
				/** Si la tabla existe se generan los scripts de adición de columnas */
				/** TODO colocar verificación de columnas existentes e insertar si no las tiene */
				for (BDColumnVo column: this.getColumns()){
					// Add scripts for every column are joined with no separator added here. The
					// result is "" only if every column returns "".
					result = result + column.getAddScript(dbConnection, this.getName()); 
				}
			}
		} 
		catch (DAOException e) 
		{
			// Only DAOException is wrapped in DogmaException. Every other throwable reaches the
			// caller unchanged.
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
	/**
	 * Método que genera el script de creación o actualización de la tabla en Oracle dependiendo si ya existe.
	 * @param dbConnection
	 * @return Script de creación o actualización o "" si ya existe la estructura en BD
	 * @throws DogmaException
	 */
	public String getOracleScript(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			if ((tables == null) || (tables.size() == 0) || (!tables.contains(this.getName()))){
				/** Si la tabla no existe se crea la definición por completo*/
				result = "CREATE TABLE "+this.getName()+"(";
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getOracleScript();
				}
				// No statement terminator is added for Oracle, unlike the SQL Server form.
				result = result.substring(0, result.length()-1) + ") ";//$NON-NLS-1$
			}else{
				/** Si la tabla existe se generan los scripts de adición de columnas */
				/** TODO colocar verificación de columnas existentes e insertar si no las tiene */
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getAddScript(dbConnection, this.getName());
				}
			}
		} 
		catch (DAOException e) 
		{
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
	/**
	 * Método que genera el script de creación o actualización de la tabla en Postgres dependiendo si ya existe.
	 * @param dbConnection
	 * @return Script de creación o actualización o "" si ya existe la estructura en BD
	 * @throws DogmaException
	 */
	public String getPostgresScript(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			if ((tables == null) || (tables.size() == 0) || (!tables.contains(this.getName()))){
				/** Si la tabla no existe se crea la definición por completo*/
				result = "CREATE TABLE "+this.getName()+"(";
				for (BDColumnVo column: this.getColumns()){
					// Postgres column definitions come from getOracleScript, so any change to that
					// method also changes the Postgres CREATE TABLE output.
					result = result + column.getOracleScript();
				}
				result = result.substring(0, result.length()-1) + ") ";//$NON-NLS-1$
			}else{
				/** Si la tabla existe se agregan solo las columnas que aún no existen */
				for (BDColumnVo column: this.getColumns()){
					// The database is queried once for each column, so the number of round trips
					// grows with the column count.
					Collection<String> columns = DataBaseDAO.getBIInstance().getTableColumnsAsString(dbConnection, this.getName(), column.getName());
					// A column is skipped only if the database returns its name in all upper case
					// or all lower case. For example, for "Fecha", "FECHA" and "fecha" match, but
					// a stored "Fecha" does not, so an add script is generated.
					if ((columns == null) || (columns.size() == 0) || ((!columns.contains(column.getName().toUpperCase())) && (!columns.contains(column.getName().toLowerCase())))){
						result = result + column.getAddScript(dbConnection, this.getName());
					}					
				}
			}
		} 
		catch (DAOException e) 
		{
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
	/**
	 * Método que genera el script de creación o actualización de la tabla en MySql dependiendo si ya existe.
	 * @param dbConnection
	 * @return Script de creación o actualización o "" si ya existe la estructura en BD
	 * @throws DogmaException
	 */
	public String getMySqlScript(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			if ((tables == null) || (tables.size() == 0) || (!tables.contains(this.getName()))){
				/** Si la tabla no existe se crea la definición por completo*/
				result = "CREATE TABLE "+this.getName()+"(";
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getMySqlScript();
				}
				// The MySQL and DB2 forms end with a bare ")" and no terminator.
				result = result.substring(0, result.length()-1) + ")";//$NON-NLS-1$
			}else{
				/** Si la tabla existe se generan los scripts de adición de columnas */
				/** TODO colocar verificación de columnas existentes e insertar si no las tiene */
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getAddScript(dbConnection, this.getName());
				}
			}
		} 
		catch (DAOException e) 
		{
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
	/**
	 * Método que genera el script de creación o actualización de la tabla en DB2 dependiendo si ya existe.
	 * @param dbConnection
	 * @return Script de creación o actualización o "" si ya existe la estructura en BD
	 * @throws DogmaException
	 */
	public String getDB2Script(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			if ((tables == null) || (tables.size() == 0) || (!tables.contains(this.getName()))){
				/** Si la tabla no existe se crea la definición por completo*/
				result = "CREATE TABLE "+this.getName()+"(";
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getDB2Script();
				}
				result = result.substring(0, result.length()-1) + ")";//$NON-NLS-1$
			}else{
				/** Si la tabla existe se generan los scripts de adición de columnas */
				/** TODO colocar verificación de columnas existentes e insertar si no las tiene */
				for (BDColumnVo column: this.getColumns()){
					result = result + column.getAddScript(dbConnection, this.getName());
				}
			}
		} 
		catch (DAOException e) 
		{
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
	/**
	 * Permite verificar si ya existe una columna en el esquema de BD cargado
	 * @param name
	 * @return true si existe, false de lo contrario
	 */
	public boolean existColumn(String name){
		// The match is exact and case-sensitive against the columns in memory; no database is
		// queried.
		if ((this.getColumns()!=null) && (this.getColumns().size()>0)){
			for (BDColumnVo column: this.getColumns()){
				if (name.equals(column.getName()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Método que genera el script de eliminación de la tabla 
	 * @param dbConnection
	 * @return Script de eliminación o "" si no existe la tabla
	 * @throws DogmaException
	 */
	public String getDropScript(DBConnection dbConnection) throws DogmaException{
		String result = "";
		try 
		{
			Collection<String> tables = DataBaseDAO.getBIInstance().getTables(dbConnection, this.getName());
			// The drop statement is produced only when the exact, case-sensitive name is found.
			// Otherwise the result is "".
			if ((tables != null) && (tables.size() > 0) && (tables.contains(this.getName()))){
				result = "DROP TABLE "+this.getName()+";";//$NON-NLS-1$
				result = result + "--";
			}
		} 
		catch (DAOException e) 
		{
			throw new DogmaException(e);
		}
		catch (Throwable e) 
		{
			throw e;
		}
		return result;
	}
	
}
