/*
 * Exports every table of one database schema to a UTF-16 XML file and loads such a file back,
 * replacing the current rows. The constructor reads table and column types once into tableColumns.
 * The export, the cleanup, the constraint toggles and the SAX import handler all walk that map.
 * getSnapshoot writes a TABLES element holding one element per table with ROW children and, for
 * the Oracle driver, a SEQUENCES block. setSnapshoot relies on the auto-commit being off: it
 * disables constraints, deletes rows, parses the file through SnapshootDataHandler to insert rows,
 * then re-enables constraints, rolling back and re-enabling if any step fails.
 */
package com.st.util.dbsnap;

import com.st.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class Snapshoot {
	
	public final static String JDBC_CLASS_DRIVER_SQLSERVER="com.microsoft.jdbc.sqlserver.SQLServerDriver";
	public final static String JDBC_CLASS_DRIVER_ORACLE="oracle.jdbc.driver.OracleDriver";
	
	/**
	 * Statement templates keyed by driver class plus -ENABLE or -DISABLE. The ? is swapped for a
	 * table name by text replacement, not bound as a JDBC parameter, because a table name cannot
	 * be a bind value.
	 */
	private static HashMap<String, String> constraintCommands = new HashMap<String, String>();
	static {
		constraintCommands.put(JDBC_CLASS_DRIVER_SQLSERVER + "-ENABLE", "ALTER TABLE ? CHECK CONSTRAINT ALL");
		constraintCommands.put(JDBC_CLASS_DRIVER_SQLSERVER + "-DISABLE", "ALTER TABLE ? NOCHECK CONSTRAINT ALL");
		constraintCommands.put(JDBC_CLASS_DRIVER_ORACLE + "-ENABLE", "ALTER TABLE ? ENABLE ALL CONSTRAINTS");
		constraintCommands.put(JDBC_CLASS_DRIVER_ORACLE + "-DISABLE", "ALTER TABLE ? DISABLE ALL CONSTRAINTS");
	}
	
	private String driverClass;
	private Connection connection;
	private DatabaseMetaData metaData;
	/**
	 * Maps each table name, exactly as metadata reports it, to a map of upper-cased column name to
	 * java.sql.Types code. Every later operation only sees tables present here.
	 */
	private HashMap<String, HashMap<String, Integer>> tableColumns;
	/**
	 * When set, tables that have an ENV_ID column are exported only for rows with that ENV_ID;
	 * null exports all rows.
	 */
	private Integer filterEnvId = null;

	/**
	 * The schema name is upper-cased for the metadata lookups, and its tables and columns are read
	 * only here, so tables created after construction are not exported, cleaned or imported. A
	 * null schema fails with NullPointerException.
	 */
	public Snapshoot(String driver, Connection conn, String schema) throws SQLException, SnapshootException{
		if(conn==null) throw new SnapshootException("LblErrorConnectionNull");
		if(conn.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
		driverClass = driver;
		connection = conn;
		metaData = connection.getMetaData();
		// With auto-commit off, setSnapshoot can roll back the deletes and inserts as one unit
		// when the import fails.
		connection.setAutoCommit(false);
		
		tableColumns = new HashMap<String, HashMap<String, Integer>>();
		ResultSet rs = null, rsColumns = null;
		
		rs = metaData.getTables(null, schema.toUpperCase(), null, new String[]{"TABLE"});
		while(rs.next())
		{
			String tableName = rs.getString("TABLE_NAME");
			HashMap<String, Integer> columns = new HashMap<String, Integer>();
			
			// A null column pattern returns every column of the table. Names are upper-cased so
			// the import handler can match XML element names after upper-casing them too.
			rsColumns = metaData.getColumns(null, schema.toUpperCase(), tableName, null);
			while (rsColumns.next())
			{
  		     	String columnName = rsColumns.getString("COLUMN_NAME");
  		     	int columnType = rsColumns.getInt("DATA_TYPE");
  		     	columns.put(columnName.toUpperCase(), columnType);
			}
			if(rsColumns!=null) rsColumns.close();
			tableColumns.put(tableName, columns);
		}
		if(rs!=null) rs.close();

	}
	
	/**
	 * The driver argument, not the one given to the constructor, decides whether sequences are
	 * written. Excluded names must match table names exactly, case included. IO and SQL failures
	 * are rethrown as SnapshootException with the original message.
	 */
	public void getSnapshoot(String fileName, String driver, String schema, String[] tablesExclude) throws SnapshootException{
		try
		{
			if(connection.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
			HashMap<String, String> tablesToIgnore = new HashMap<String, String>();
			if(tablesExclude!=null) 
				for(int i=0; i<tablesExclude.length; i++)
					tablesToIgnore.put(tablesExclude[i], "1");
			
			FileOutputStream osream = new FileOutputStream(new File(fileName));
			// UTF-16 must match the encoding declared in the XML header written below, or the
			// parser would misread the file.
			OutputStreamWriter ostreamWriter = new OutputStreamWriter(osream, "UTF-16");
			BufferedWriter outStream = new BufferedWriter(ostreamWriter);
			
			ResultSet rs=null;
			outStream.write("<?xml version=\"1.0\" encoding=\"UTF-16\" ?>\n\n");
			outStream.write("<TABLES>\n");
			
			// Table order follows HashMap iteration, so the file has no dependable table order;
			// the import copes because constraints are disabled while it inserts.
			for(String tableName : tableColumns.keySet())
			{
				Statement st = connection.createStatement();
				HashMap<String, Integer> columns = tableColumns.get(tableName);
								
				// Example: with filterEnvId 7, a table with ENV_ID runs SELECT * FROM T where
				// ENV_ID = 7, while tables lacking that column are exported whole.
				if((filterEnvId!=null) && columns.containsKey("ENV_ID")){
					rs = st.executeQuery("SELECT * FROM " + tableName + " where ENV_ID = " + filterEnvId.intValue());
				} else {
					rs = st.executeQuery("SELECT * FROM " + tableName);
				}
				
				// Excluded tables are still queried above; they are only kept out of the file.
				if( !tablesToIgnore.containsKey(tableName))
					writeTableRows(tableName, rs, outStream, driver);
				
				rs.close();
				st.close();
			}
			
			// Sequences are read for the upper-cased schema and written inside TABLES, after all
			// table elements, where the import handler expects a SEQUENCES element.
			if (JDBC_CLASS_DRIVER_ORACLE.equals(driver))
			{
				outStream.write("<SEQUENCES>\n");
				PreparedStatement st = connection.prepareStatement("select * from sys.all_sequences where sequence_owner=?");
				st.setString(1, schema.toUpperCase());
				rs = st.executeQuery();
				writeSequences(rs, outStream);
				rs.close();
				st.close();
				outStream.write("</SEQUENCES>\n");
			}
			
			outStream.write("</TABLES>\n");
			outStream.flush();
			outStream.close();
		} catch(IOException ie){
			throw new SnapshootException(ie.getMessage());
		} catch(SQLException se){
			throw new SnapshootException(se.getMessage());
		}
	}
	
	/**
	 * Replaces the data of every known table not in tablesExclude with the rows in the file. A
	 * null tablesExclude leaves the map empty, so every table is cleared and reloaded.
	 */
	public void setSnapshoot(String fileName, String[] tablesExclude, String schema) throws SnapshootException{
		try
		{
			if(connection.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
			HashMap<String, String> ignoredTables = new HashMap<String, String>();

			if(tablesExclude!=null)
				for(int i=0; i<tablesExclude.length; i++)
					ignoredTables.put(tablesExclude[i], "1");

			BufferedInputStream istream = new BufferedInputStream(new FileInputStream(fileName));

			// disableConstraints commits on its own, so a later rollback cannot undo it; that is
			// why the failure path enables constraints again explicitly.
			disableConstraints(ignoredTables, schema);
			boolean restored = false;
			try {
			// Deletes without committing, so the rollback below can restore the old rows if
			// parsing or an insert fails.
			cleanDatabase(ignoredTables, false);
			
			// The handler shares this connection and the column map, so its inserts run in the
			// same open transaction as the deletes.
			SnapshootDataHandler handler = new SnapshootDataHandler(connection, tableColumns, driverClass, schema);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the snapshot file never needs external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(istream, handler);
			
			// enableConstraints ends with its own commit, so the deletes and inserts are committed
			// by that call rather than by the commit that follows.
			enableConstraints(ignoredTables, schema);
			
			connection.commit();
			restored = true;
			} finally {
				// restored becomes true only after both commits, so an exception from the cleanup,
				// the parse or the re-enable ends up here.
				if(!restored){
					connection.rollback();
					enableConstraints(ignoredTables, schema);
				}
			}
		} catch(IOException ie){
			throw new SnapshootException(ie.getMessage());
		} catch(SQLException se){
			throw new SnapshootException(se.getMessage());
		} catch(ParserConfigurationException pe){
			throw new SnapshootException(pe.getMessage());
		} catch(SAXException se){
			se.printStackTrace();
			throw new SnapshootException(se.getMessage());
		}
	}
	
	/**
	 * Deletes the rows of every table not named in the map and commits. With a null map no table
	 * is cleared, because the delete condition needs a non-null map.
	 */
	public void cleanDatabase(HashMap<String, String> tablesToIgnore) throws SnapshootException{
		cleanDatabase(tablesToIgnore, true);
	}
	
	private void cleanDatabase(HashMap<String, String> tablesToIgnore, boolean commit) throws SnapshootException{
		try
		{
			if(connection.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
			Statement st = connection.createStatement();
			for(String tableName : tableColumns.keySet())
			{			
				if((tablesToIgnore!=null) && !tablesToIgnore.containsKey(tableName)){
					try {
						// Each DELETE is tried on its own; a failing table is printed and skipped
						// so the rest are still cleared.
						st.execute("DELETE FROM " + tableName);
					} catch (Exception e){
						System.out.println(e.getMessage());
					}
				}
			}
			st.close();
			if(commit) connection.commit();
		}catch(SQLException se){
			throw new SnapshootException(se.getMessage());
		}
	}
	
	/**
	 * With the SQL Server driver this runs the CHECK CONSTRAINT ALL template for each table not in
	 * the map. With the Oracle driver it ignores the map and enables each listed constraint,
	 * printing and skipping any that fail. Any other driver stops with LblErrorCommandNotSupported
	 * before touching a table.
	 */
	public void enableConstraints(HashMap<String, String> tablesToIgnore, String schema) throws SnapshootException{
		try	{
			if(connection.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
			String command = constraintCommands.get(driverClass + "-ENABLE");
			if(command==null) throw new SnapshootException("LblErrorCommandNotSupported " + driverClass + "-ENABLE");
			Statement st = connection.createStatement();
			for(String tableName : tableColumns.keySet())
			{			
				if (JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
					// Primary key (P) and check (C) constraints are excluded, so only the other
					// kinds, such as foreign keys, are switched.
					PreparedStatement st1 = connection.prepareStatement("select constraint_name from sys.all_constraints where constraint_type <> 'P' and constraint_type <> 'C' and table_name = ? and owner = ?");
					st1.setString(1, tableName.toUpperCase());
					st1.setString(2, schema.toUpperCase());
					ResultSet rs = st1.executeQuery();
					while (rs.next()) {
						Statement st2 = connection.createStatement();
						System.out.println("alter table " + tableName.toUpperCase() + " enable constraint " + rs.getString("constraint_name"));
						try {
							st2.execute("alter table " + tableName.toUpperCase() + " enable constraint " + rs.getString("constraint_name"));
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						st2.close();
					}
					st1.close();
				} else {
					if((tablesToIgnore!=null) && !tablesToIgnore.containsKey(tableName))
						st.execute(StringUtil.replaceAll(command, "?", tableName));
				}
			}
			st.close();
			connection.commit();
		} catch(SQLException se){
			throw new SnapshootException(se.getMessage());
		}
	}

	/**
	 * Mirrors enableConstraints with the -DISABLE template and disable constraint statements. The
	 * same driver rules and Oracle exclusions apply, and it ends with a commit.
	 */
	public void disableConstraints(HashMap<String, String> tablesToIgnore, String schema) throws SnapshootException{
		try
		{
			if(connection.isClosed()) throw new SnapshootException("LblErrorConnectionClosed");
			String command = constraintCommands.get(driverClass + "-DISABLE");
			if(command==null) throw new SnapshootException("LblErrorCommandNotSupported " + driverClass + "-DISABLE");
			Statement st = connection.createStatement();
			
			for(String tableName : tableColumns.keySet())
			{
			
				if (JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
					PreparedStatement st1 = connection.prepareStatement("select constraint_name from sys.all_constraints where constraint_type <> 'P' and constraint_type <> 'C' and table_name = ? and owner = ?");
					st1.setString(1, tableName.toUpperCase());
					st1.setString(2, schema.toUpperCase());
					ResultSet rs = st1.executeQuery();
					while (rs.next()) {
						Statement st2 = connection.createStatement();
						System.out.println("alter table " + tableName.toUpperCase() + " disable constraint " + rs.getString("constraint_name"));
						try {
							st2.execute("alter table " + tableName.toUpperCase() + " disable constraint " + rs.getString("constraint_name"));
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
						st2.close();
					}
					st1.close();
				} else {
					if((tablesToIgnore!=null) && !tablesToIgnore.containsKey(tableName))
						st.execute(StringUtil.replaceAll(command, "?", tableName));
				}
			}
			
			System.out.println("FIN - -  disable");
			
			st.close();
			connection.commit();
			
		} catch(SQLException se){
			throw new SnapshootException(se.getMessage());
		}
	}
	
	/**
	 * Streams one table as an element named by the upper-cased table name, with one ROW per result
	 * row. Each ROW has one child per column, and the child's value attribute holds the escaped
	 * text. Column element names come from result set metadata as reported; the import upper-cases
	 * them before checking.
	 */
	private void writeTableRows(String tableName, ResultSet rs, BufferedWriter out, String driver)throws SQLException, IOException{
		System.out.println("Exporting rows for table: " + tableName);
		ResultSetMetaData rsmd = rs.getMetaData();
 		int colscount = rsmd.getColumnCount();
 		int count = 0;
 		out.write("\t<");out.write(tableName.toUpperCase()); out.write(">\n");
 		String[] columnNames = new String[colscount];
 		String columnValue;
 		
 		// JDBC column indexes start at 1, so entry i holds column i+1.
 		for(int i=0; i<colscount; i++){
 			columnNames[i]= rsmd.getColumnName(i+1);
 		}
 		
 		while (rs.next()) {
 			count++;
 			out.write("\t\t<ROW colcount=\"" + colscount + "\">\n");
 			for (int i=1; i<=colscount; i++) {
 		     	String columnName = columnNames[i-1];
 		     	columnValue = rs.getString(i);
 		     	out.write("\t\t\t<");out.write(columnName); out.write(" value=\"");
 		     	// SQL NULL is written as the escaped marker &lt;NULL&gt;; the parser hands it back
 		     	// as <NULL>, which the import checks for after unescaping and turns into SQL NULL.
 		     	String valStr = "&lt;NULL&gt;";
				if(columnValue != null) {
					// Both escape passes are applied here and undone in reverse order by the
					// import, so the two must stay paired.
					valStr = StringUtil.escapeXML2(StringUtil.escapeXML(columnValue));
				} 
				out.write(valStr);
				out.write("\" />"+"\n");
 		    }
 			out.write("\t\t</ROW>\n");
 		 }
 		out.write("\t</");out.write(tableName.toUpperCase()); out.write(">\n");
 		out.flush();
	}
	
	/**
	 * For each sequence name in rs, this fetches NEXTVAL, which advances the live sequence, and
	 * records one more than it. Example: NEXTVAL 41 is written as value 42, so a sequence
	 * recreated from the file starts above every number already handed out.
	 */
	private void writeSequences(ResultSet rs, BufferedWriter out)throws SQLException, IOException{
		Statement st = connection.createStatement();
		ResultSet rs1 = null;
		long seqVal = 0;
    	int count = 0;
 		
 		while (rs.next()) {
 			// The sequence name is spliced into the SQL because a sequence reference cannot be
 			// bound as a parameter.
 			rs1 = st.executeQuery("select " + rs.getString("SEQUENCE_NAME") + ".NEXTVAL from dual");
 			if (rs1.next()) {
 				count++;
 				seqVal = rs1.getLong(1);
 		     	out.write("\t\t<SEQ name=\"" + rs.getString("SEQUENCE_NAME") + "\" \tvalue=\"" + (seqVal + 1) + "\"/>" +"\n");
 			}
 			rs1.close();
 		 }
 		if (st!=null) st.close();
 		out.flush();
	}

	public Integer getFilterEnvId() {
		return filterEnvId;
	}

	/**
	 * Only getSnapshoot reads this value, so it must be set before the export and has no effect on
	 * the import.
	 */
	public void setFilterEnvId(Integer filterEnvId) {
		this.filterEnvId = filterEnvId;
	}
}
