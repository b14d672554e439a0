/*
 * Builds a map from table name to Table, either from a SQL script file or from an existing
 * database connection. For a script, readStatements cuts the file into statements with
 * appendSplitParts, and loadStructure runs them on an in-memory HSQLDB database. It then reads the
 * result back through readTableStructure and drops the tables again. readTableStructure walks the
 * JDBC DatabaseMetaData of each table, collecting the primary key, imported and exported keys, and
 * columns. Callers get the single shared instance from getInstance.
 */
package com.tortezo.erd;

import com.talvalor.DogmaException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbConnectionVo;
import com.st.db.dataAccess.ConnectionDAO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DataProcessor extends ConnectionDAO{
	
	/**
	 * Created on the first getInstance call; the private constructor keeps other classes from
	 * making their own.
	 */
	private static DataProcessor instance = null;
	private DataProcessor(){
		
	}
	
	public static DataProcessor getInstance(){
		if(instance == null)
			instance = new DataProcessor();
		
		return instance;
		
	}
	/**
	 * Splits one trimmed line on the separator and adds each complete statement, with a trailing
	 * semicolon, to sql. It returns the unfinished tail to carry into the next line, or null when
	 * the line ends on the separator. startString is the text carried from earlier lines and is
	 * glued in front of the first piece. String.split reads the separator as a regular expression.
	 * For example, "a;b" with no carry adds "a;" and returns "b". The next line "c;" with carry "b
	 * " then adds "b c;".
	 */
	private String appendSplitParts(ArrayList<String> sql, String data, String startString, String separator){
        String lastPart = null;
        if(data.contains(separator)){
            String[] aux = data.split(separator);
            if(aux != null){
                for(int r = 0; r < aux.length - 1; r++){
                    if(startString != null && r == 0){
                        sql.add(startString + " " + aux[r].toString() + ";");
                    }else{
                        sql.add(aux[r].toString() + ";");
                    }
                }
                // split drops trailing empty strings, so for a line ending on the separator the
                // last element is itself a complete statement: "x;" gives ["x"].
                if(data.trim().endsWith(separator)){
                        if(aux.length > 0){
                            if(startString != null && aux.length == 1){
                                sql.add(startString + aux[aux.length - 1] + ";");
                            }else{
                                sql.add(aux[aux.length - 1] + ";");
                            }
                        }else if(startString != null){
                            sql.add(startString + ";");
                        }
                }else{
                    lastPart = aux[aux.length - 1];
                }
            }
        }else{
            // With no separator, the whole line joins the carried text, letting one statement span
            // many lines.
            if(startString != null){
                lastPart = startString + " " + data;
            }else{
                lastPart = data;
            }
        }
        
        return lastPart;
    }
	/**
	 * Feeds each trimmed line of the file through appendSplitParts, threading the unfinished tail
	 * from line to line. Text left after the last separator at end of file is never added, so the
	 * script's final statement needs a terminating separator.
	 */
	private ArrayList<String> readStatements(File schemaFile, String splitter) throws FileNotFoundException, IOException{
        ArrayList<String> sqlStatements = null;
		FileReader fileReader = null;
		BufferedReader bfReader = null;
		
        try{
	        String strLinea;
	        String lastPart = null;
	        sqlStatements = new ArrayList<String>();
	        
        	fileReader = new FileReader(schemaFile);
        	bfReader = new BufferedReader (fileReader);
	        
	        strLinea = bfReader.readLine();
	        while(strLinea != null){
	        	// A non-null tail gets a trailing space so words from two lines do not run
	        	// together; null stays null, so the first statement has no prefix.
	        	lastPart = this.appendSplitParts(sqlStatements, strLinea.trim(), (lastPart != null) ? (lastPart + " ") : (lastPart), splitter);
	        	strLinea = bfReader.readLine();
	        }
        }catch(FileNotFoundException fnfe){
        	throw fnfe;
        }catch(IOException ioe){
        	throw ioe;
        }finally{
        	
        	// Errors while closing the buffered reader are ignored.
        	if(bfReader != null){
        		try{
        			bfReader.close();
        		}catch(IOException e){
        			
        		}
        	}
        	
        	if (fileReader != null){
        		fileReader.close();
        	}
        }
        
        return sqlStatements;
    }
	
	/**
	 * Runs every statement of the script on the in-memory connection with auto-commit off,
	 * commits, then reads the resulting structure. Any exception, whether from reading the file or
	 * from SQL, is wrapped in a DogmaException with the key "msgQryBadFreeSql" and the original
	 * message as its single part.
	 */
	public HashMap<String, Table> loadStructure(File schemaFile, String splitter) throws DogmaException{
		Connection conn = null;
		HashMap<String, Table> dbStruct = null;
		
        try{
        	conn = openMemoryConnection();
        	conn.setAutoCommit(false);
        	
        	Statement statement = conn.createStatement();
        	
        	ArrayList<String> sqlStatements = this.readStatements(schemaFile, splitter);
        	
        	for(String statementParts: sqlStatements){
        		// Each statement already carries its trailing semicolon, added by
        		// appendSplitParts.
        		statement.executeUpdate(statementParts.trim());
        	}
        	
        	conn.commit();
        	// Read on the same connection after the commit, so the metadata sees the tables the
        	// script created.
        	dbStruct = this.readTableStructure(conn);
        	
    	} catch (Exception ex){
    		ArrayList<String> parts = new ArrayList<String>(1);
    		parts.add(ex.getMessage());
    		
    		throw new DogmaException("msgQryBadFreeSql", parts);
    	}finally{
    		// Tables are dropped after a read, or re-read and dropped when the script fails. The
    		// returned Table objects stay usable because they hold no reference to the database.
    		if (dbStruct != null){
    			try {
					this.dropTables(conn, dbStruct.values());
				} catch (SQLException  e) {
					e.printStackTrace();
				}
    		}else if (conn != null){
    			try {
					this.dropTables(conn, this.readTableStructure(conn).values());
				} catch (SQLException  e) {
					e.printStackTrace();
				}
    		}
    		if (conn != null){
    			try{
    				conn.close();
    			}catch(Exception e){
    				
    			}
    		}
    	}
    	
    	return dbStruct;
	}
	
	/**
	 * Only reads the metadata of the database reached through the given connection settings; any
	 * failure, including opening the connection, is wrapped in a DogmaException.
	 */
	public HashMap<String, Table> loadStructure(DbConnectionVo dbConnVo) throws DogmaException{
		Connection conn = null;
		HashMap<String, Table> structure = null;
		
		try{
			conn = ConnectionDAO.getDBConnection(DBManagerUtil.getDbVoConnection(dbConnVo));
			
			structure = readTableStructure(conn);
			
		}catch(Exception e){
			throw new DogmaException(e);
		}finally{
			// Only reads the structure; the tables of this database are left in place
			if (conn != null){
    			try{
    				conn.close();
    			}catch(Exception e){
    				
    			}
    		}
		}
		
		return structure;
	}
	
	/**
	 * Issues one DROP TABLE ... CASCADE per table, so constraints that depend on a table are
	 * dropped along with it and the order of the tables does not matter. An SQLException ends the
	 * loop, leaving the remaining tables in place.
	 */
	private void dropTables (Connection conn, Collection<Table> dbStruct) throws SQLException{
		String stmtText = null;
		 
		 for (Table table : dbStruct){
			Statement stmt = conn.createStatement();
			stmtText = "DROP TABLE " +  table.getName() + " CASCADE;";
			stmt.executeUpdate(stmtText);
			
			stmt.close();
			stmt = null;
		 }
	 }
	 
	 /**
	  * Builds one Table per table the metadata reports, with name and entName both set to the
	  * table name. The primary key is read before the columns so each column can be flagged as
	  * part of it.
	  */
	 private HashMap<String,Table> readTableStructure(Connection conn) throws SQLException{
		
		 HashMap<String,Table> tables = new HashMap<String,Table>();
		 
		 DatabaseMetaData metaData = conn.getMetaData();
		 ResultSet rs = null;
		 HashMap<String,HashMap<String,Integer>> typesMapInTable = new HashMap<String,HashMap<String,Integer>>();
		 
		 // Null catalog, schema and name pattern apply no filter; only type "TABLE" is asked for,
		 // so views are left out.
		 rs = metaData.getTables(null, null, null, new String []{"TABLE"});
		 
		 while (rs.next()){
			 
			 String tableName = rs.getString("TABLE_NAME");
			 
			 Table table = new Table();
			 table.setName(tableName);
			 table.setEntName(tableName);
			 
			 //Primary Key
	         ResultSet primaryKeys = metaData.getPrimaryKeys(null, null, tableName);
	         // Stays null for a table with no primary key; the column loop checks for that.
	         PrimaryKey pk = null;
	         while(primaryKeys.next()){
	             String columnName = primaryKeys.getString("COLUMN_NAME");
	             if (pk == null){
	                 pk = new PrimaryKey();
	             }
	             pk.addColumn(columnName);
	         }
			 
	         table.setPk(pk);
	         
	         if (primaryKeys != null){
	        	 primaryKeys.close();
			 }
	         //Foreign Key
	         ResultSet fk = metaData.getImportedKeys(null, null, tableName);
	         while (fk.next()){
	             String fkTableName = fk.getString("PKTABLE_NAME");
	             String fkColumnName = fk.getString("FKCOLUMN_NAME");
	             String fkName = fk.getString("FK_NAME");
	             ForeignKey foreignKey = new ForeignKey();
	             foreignKey.addColumn(fkColumnName);
	             foreignKey.setFather(fkTableName);
	             foreignKey.setName(fkName);
	             table.addForeignKey(foreignKey);
	         }
	         if (fk != null){
	        	 fk.close();
			 }
	        //Exported Key
	        ResultSet rskeyE = metaData.getExportedKeys(conn.getCatalog(), null, tableName);
	        while (rskeyE.next()) {
	            String fkTableName = rskeyE.getString("FKTABLE_NAME");
	            String columnName = rskeyE.getString("FKCOLUMN_NAME");
	            ForeignKey newfk = new ForeignKey();
	            newfk.addColumn(columnName);
	            newfk.setFather(fkTableName);
	            table.addExportKey(newfk);
	        }
	        if (rskeyE != null){
	        	 rskeyE.close();
			 }
	        //Columns
	         HashMap<String,Integer> types = new HashMap<String, Integer>();
			 ResultSet columns; 
			 
			 // A null column pattern returns every column of the table.
			 columns = metaData.getColumns(null, null, tableName, null);
			 
	         while (columns.next()){
	        	 String name = columns.getString("COLUMN_NAME");
	        	 int datatype = columns.getInt("DATA_TYPE");
	        	 int nullable = columns.getInt("NULLABLE");
	        	 
	        	 Column column = new Column();
	        	 column.setName(name);
	        	 
	        	 // TIME and TIMESTAMP count as dates; any type not listed, such as BOOLEAN or
	        	 // BLOB, falls to TYPE_STRING. Column size is not set here.
	        	 switch(datatype){
		        	 case java.sql.Types.DATE:
		             case java.sql.Types.TIME:
		             case java.sql.Types.TIMESTAMP:
		            	 column.setType(Column.TYPE_DATE);
		                 break;
		             case java.sql.Types.BIGINT:
					 case java.sql.Types.INTEGER:
					 case java.sql.Types.FLOAT:
		        	 case java.sql.Types.NUMERIC:
		        	 case java.sql.Types.SMALLINT:
		        	 case java.sql.Types.TINYINT:
		        	 case java.sql.Types.DECIMAL:
		        	 case java.sql.Types.DOUBLE:
		        	 case java.sql.Types.REAL:
		            	 column.setType(Column.TYPE_NUMERIC);
		            	 break;
		        	 case java.sql.Types.CHAR:
					 case java.sql.Types.VARCHAR:
		             case java.sql.Types.LONGVARCHAR:
		             default:
		            	 column.setType(Column.TYPE_STRING);
		            	 break;
	        	 }
	        	 
	        	 // Only columnNoNulls marks a column required; columnNullableUnknown counts as
	        	 // optional.
	        	 column.setRequired(nullable == DatabaseMetaData.columnNoNulls);
	        	 
	        	 if (table.getPk() != null){
		        	 for (Object o: table.getPk().getColumns()){
		        		 String columnName = (String)o;
	 
		        		 if (column.getName().equals(columnName)){
		        			 column.setPK(true);
		        		 }
		        	 }
	        	 }
	        	 
	        	 // The list keeps metadata order, which JDBC sorts by ordinal position; the map is
	        	 // keyed by column name.
	        	 table.addSortedColumn(column);
	        	 table.addColumn(column);
	        	 types.put(name.toUpperCase(), datatype);
	         }
	         
	         if (columns != null){
	        	 columns.close();
			 }
	         // Keyed by table name, so same-named tables from different schemas replace one
	         // another.
	         tables.put(table.getName(), table);
	         typesMapInTable.put(tableName, types);
		 }
		 
		 if (rs != null){
        	 rs.close();
		 }
		 
		 return tables;
	 }
	 
	 /**
	  * Loads the HSQLDB driver class and opens the in-memory database named "test" as user "sa".
	  * Connections to this URL within one JVM reach the same database while it exists, which is
	  * why loadStructure drops the tables after reading them.
	  */
	 private Connection openMemoryConnection() throws Exception{
		 Class.forName("org.hsqldb.jdbcDriver");
		 Connection newConn = DriverManager.getConnection( "jdbc:hsqldb:mem:test", 
		      	              	              			   "sa", "");
		 
		 return newConn;
	 }
}
