package com.talvalor.vo.tablesGen;

import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * VO que almacena la estructura de la base de datos del sisitema de BI 
 */
public class BDSchemaVo {
	
	private String type;
	private Collection<BDTableVo> tables;
	private Collection<BDConstraintVo> constraints;
	private Collection<BDIndexVo> indexes;
	private Collection<BDSequenceVo> sequences;
	
	public final static String TYPE_SQL = "SQLSERVER";
	public final static String TYPE_ORACLE = "ORACLE";
	public final static String TYPE_POSTGRES = "POSTGRES";
	public final static String TYPE_MYSQL = "MYSQL";
	public final static String TYPE_DB2 = "DB2";
	
	/**
	 * Constructor por defecto
	 */
	public BDSchemaVo(){
		// The type is taken from BIParameters.BIDB_IMPLEMENTATION by exact, case-sensitive match.
		// If no value matches, type stays null and every script method returns an empty
		// collection.
		if  (TYPE_ORACLE.equals(BIParameters.BIDB_IMPLEMENTATION))
			this.setType(TYPE_ORACLE);
		else
			if  (TYPE_POSTGRES.equals(BIParameters.BIDB_IMPLEMENTATION))
				this.setType(TYPE_POSTGRES);
			else
				if  (TYPE_SQL.equals(BIParameters.BIDB_IMPLEMENTATION))
					this.setType(TYPE_SQL);
				else
					if  (TYPE_MYSQL.equals(BIParameters.BIDB_IMPLEMENTATION))
						this.setType(TYPE_MYSQL);
					else
						if  (TYPE_DB2.equals(BIParameters.BIDB_IMPLEMENTATION))
							this.setType(TYPE_DB2);
		// The collections start empty rather than null, so createPKConstraint and createIndex can
		// add to them at once.
		this.tables = new ArrayList<BDTableVo>();
		this.constraints = new  ArrayList<BDConstraintVo>();
		this.indexes = new  ArrayList<BDIndexVo>();
		this.sequences = new  ArrayList<BDSequenceVo>();
	}
	
	/**
	 * Constructor con par?metros
	 * @param type
	 * @param tables
	 * @param constraints
	 * @param indexes
	 * @param sequences
	 */
	public BDSchemaVo(String type, Collection<BDTableVo> tables, Collection<BDConstraintVo> constraints, Collection<BDIndexVo> indexes, Collection<BDSequenceVo> sequences){
		// The given collections are stored as they are, not copied. A null collection makes the
		// script methods and createPKConstraint/createIndex throw NullPointerException when they
		// iterate or add.
		this.type = type;
		this.tables = tables;
		this.constraints = constraints;
		this.indexes = indexes;
		this.sequences = sequences;
	}

	/**
	 * @return the constraints
	 */
	public Collection<BDConstraintVo> getConstraints() {
		return constraints;
	}

	/**
	 * @param constraints the constraints to set
	 */
	public void setConstraints(Collection<BDConstraintVo> constraints) {
		this.constraints = constraints;
	}

	/**
	 * @return the indexes
	 */
	public Collection<BDIndexVo> getIndexes() {
		return indexes;
	}

	/**
	 * @param indexes the indexes to set
	 */
	public void setIndexes(Collection<BDIndexVo> indexes) {
		this.indexes = indexes;
	}

	/**
	 * @return the sequences
	 */
	public Collection<BDSequenceVo> getSequences() {
		return sequences;
	}

	/**
	 * @param sequences the sequences to set
	 */
	public void setSequences(Collection<BDSequenceVo> sequences) {
		this.sequences = sequences;
	}

	/**
	 * @return the tables
	 */
	public Collection<BDTableVo> getTables() {
		return tables;
	}

	/**
	 * @param tables the tables to set
	 */
	public void setTables(Collection<BDTableVo> tables) {
		this.tables = tables;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Metodo que retorna el Script SQL que genera todas las tablas, constraints e indices.
	 * @param dbConnection
	 * @return
	 * @throws DogmaException
	 */
	public Collection<String> getAllScripts(DBConnection dbConnection) throws DogmaException{
		// Tables come first, then constraints, then indexes. Constraints and indexes refer to
		// tables by name, so their statements must run after the tables exist.
		Collection<String> result = new ArrayList<String>();
		result.addAll(getCreateTablesScript(dbConnection));
		result.addAll(getCreateConstraintsScript());
		result.addAll(getCreateIndexesScript());
		return result;
	}
	
	/**
	 * Metodo que retorna los scripts de todas las tablas definidas
	 * @return
	 * @throws DogmaException 
	 */
	public Collection<String> getCreateTablesScript(DBConnection dbConnection) throws DogmaException{
		Collection<String> result = new ArrayList<String>();
		String scriptTable;
		// An empty string means the table needs no change, so it is skipped. Each entry is a whole
		// table script, in the order of the tables collection.
		if  (TYPE_SQL.equals(this.getType())){
			for (BDTableVo table : this.getTables()){
				scriptTable = table.getSqlScript(dbConnection);
				if (!"".equals(scriptTable))
					result.add(scriptTable);
			}
		}else if  (TYPE_ORACLE.equals(this.getType())){
			for (BDTableVo table : this.getTables()){
				scriptTable = table.getOracleScript(dbConnection);
				if (!"".equals(scriptTable))
					result.add(scriptTable);
			}
		}else if  (TYPE_POSTGRES.equals(this.getType())){
			for (BDTableVo table : this.getTables()){
				scriptTable = table.getPostgresScript(dbConnection);
				if (!"".equals(scriptTable))
					result.add(scriptTable);
			}
		}else if  (TYPE_MYSQL.equals(this.getType())){
			for (BDTableVo table : this.getTables()){
				scriptTable = table.getMySqlScript(dbConnection);
				if (!"".equals(scriptTable))
					result.add(scriptTable);
			}
		}else if  (TYPE_DB2.equals(this.getType())){
			for (BDTableVo table : this.getTables()){
				scriptTable = table.getDB2Script(dbConnection);
				if (!"".equals(scriptTable))
					result.add(scriptTable);
			}
		}
		return result;
	}
	
	/**
	 * Metodo que retorna las sentencias SQL para crear todos los constraints definidos
	 * @return
	 */
	public Collection<String> getCreateConstraintsScript(){
		Collection<String> result = new ArrayList<String>();
		// Constraint scripts are not filtered for empty strings. Every constraint adds exactly one
		// entry, and an unknown type returns an empty list.
		if  (TYPE_SQL.equals(this.getType())){
			for (BDConstraintVo constraint: this.getConstraints()){
				result.add(constraint.getSqlScript());
			}
		}else if  (TYPE_ORACLE.equals(this.getType())){
			for (BDConstraintVo constraint: this.getConstraints()){
				result.add(constraint.getOracleScript());
			}
		}else if  (TYPE_POSTGRES.equals(this.getType())){
			for (BDConstraintVo constraint: this.getConstraints()){
				result.add(constraint.getPostgresScript());
			}
		}else if  (TYPE_MYSQL.equals(this.getType())){
			for (BDConstraintVo constraint: this.getConstraints()){
				result.add(constraint.getMySqlScript());
			}
		}else if  (TYPE_DB2.equals(this.getType())){
			for (BDConstraintVo constraint: this.getConstraints()){
				result.add(constraint.getDB2Script());
			}
		}		
		return result;
	}

	/**
	 * Metodo que retorna las sentencias SQL para crear todos los indices definidos
	 * @return
	 */
	public Collection<String> getCreateIndexesScript(){
		Collection<String> result = new ArrayList<String>();
		if  (TYPE_SQL.equals(this.getType())){
			for (BDIndexVo index: this.getIndexes()){
				result.add(index.getSqlScript());
			}
		}else if  (TYPE_ORACLE.equals(this.getType())){
			for (BDIndexVo index: this.getIndexes()){
				result.add(index.getOracleScript());
			}
		}else if  (TYPE_POSTGRES.equals(this.getType())){
			for (BDIndexVo index: this.getIndexes()){
				result.add(index.getPostgresScript());
			}
		}else if  (TYPE_MYSQL.equals(this.getType())){
			for (BDIndexVo index: this.getIndexes()){
				result.add(index.getMySqlScript());
			}
		}else if  (TYPE_DB2.equals(this.getType())){
			for (BDIndexVo index: this.getIndexes()){
				result.add(index.getDB2Script());
			}
		}
		return result;
	}
	
	/**
	 * Metodo para las sentencias SQL de las secuencias; aun no implementado, retorna un marcador
	 * @return
	 */
	public String getCreateSequencesScript(){
		String result = "--TODO--"; //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Permite obtener un table, se toma como llave el id; 
	 * si no existe retorna una tabla nueva
	 * @param id
	 * @return
	 */
	public BDTableVo newTableVo(String id){
		// The lookup matches the name exactly and is case-sensitive. When nothing matches, the new
		// table is not added to this schema, so the caller must add it. A null id throws once
		// tables is non-empty.
		if ((this.getTables()!=null) && (this.getTables().size()>0)){
			for (BDTableVo col: this.getTables()){
				if (id.equals(col.getName())){
					return col;
				}
			}
		}
		return new BDTableVo();
	}
	
	/**
	 * Permite verificar si ya existe una tabla en el esquema de BD cargado
	 * @param name
	 * @return true si existe, false de lo contrario
	 */
	public boolean existTable(String name){
		// The match is exact and case-sensitive. A null or empty tables collection returns false,
		// and a null name throws only when there are tables.
		if ((this.getTables()!=null) && (this.getTables().size()>0)){
			for (BDTableVo column: this.getTables()){
				if (name.equals(column.getName()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Metodo que agrega un constraint de tipo primary key
	 * @param table
	 * @param constraintName
	 * @param pkColumns
	 */
	public void createPKConstraint(String table, String constraintName, Collection<String> pkColumns){
		BDConstraintVo constraint = new BDConstraintVo();
		constraint.setTable(table);
		// The constraint is given the schema type as it is now, so set the type before calling
		// this.
		constraint.setType(this.getType());
		constraint.setPKName(constraintName);
		// Columns keep the iteration order of pkColumns, which fixes the key column order. A null
		// pkColumns throws NullPointerException.
		for (String pkColumn: pkColumns){
			BDRefColumnVo refColumn = new BDRefColumnVo();
			refColumn.setName(pkColumn);
			constraint.getColumns().add(refColumn);
		}
		this.getConstraints().add(constraint);
	}
	
	/**
	 * Metodo que genera un indice
	 * @param table
	 * @param indexName
	 * @param columns
	 */
	public void createIndex(String table, String indexName, Collection<String> columns){
		BDIndexVo index = new BDIndexVo();
		index.setTable(table);
		// As with constraints, the index is given the current schema type at creation.
		index.setType(this.getType());
		index.setName(indexName);
		for (String column: columns){
			BDRefColumnVo refColumn = new BDRefColumnVo();
			refColumn.setName(column);
			index.getColumns().add(refColumn);
		}
		this.getIndexes().add(index);
	}
	
	public static void main(String[] args) {
		

	}

}
