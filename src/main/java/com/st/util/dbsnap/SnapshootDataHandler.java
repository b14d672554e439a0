/*
 * SAX handler that turns a snapshot file into INSERT statements and Oracle sequence definitions on
 * a caller-supplied connection. A small state machine follows nesting depth: TABLES, then a table
 * element, then ROW, then one element per column, stepping back one level on each end tag. Column
 * names and values collect into two parallel lists. At the end of each ROW every column is checked
 * against the table metadata, then buildInsertSql and bindInsertValues turn the lists into one
 * prepared insert. Elements inside SEQUENCES bypass rows and recreate each sequence instead.
 */
package com.st.util.dbsnap;

import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SnapshootDataHandler extends DefaultHandler {
	
	/**
	 * Depth marker; -1 until startDocument, then one of the constants below.
	 */
	private int state = -1;
	private final static int START = 0;
	private final static int TABLES = 1;
	private final static int TABLE = 2;
	private final static int ROW = 3;
	private final static int COLUMN = 4;
	
	private String currentTable;							
	/**
	 * columnNames and columnValues are index-aligned per row. Each column element must carry a
	 * value attribute, or later values shift onto the wrong columns.
	 */
	private ArrayList<String> columnNames;
	private ArrayList<String> columnValues;
	private HashMap<String, HashMap<String, Integer>> tableMetadata;
	private Connection connection;
	/**
	 * Plain statement opened in startDocument and closed in endDocument, used only for sequence
	 * DDL.
	 */
	private Statement statement;
	private String driverClass;
	/**
	 * True while inside SEQUENCES, so nested elements are read as sequence entries rather than
	 * rows.
	 */
	private boolean inSequences;
	private String schema;
	
	public SnapshootDataHandler(Connection conn, HashMap<String, HashMap<String, Integer>> meta, String driver, String schemaName) {
		super();
		tableMetadata = meta;
		connection = conn;
		schema = schemaName;
		driverClass = driver;
	}
	
	@Override
	public void startDocument() throws SAXException {
		try
		{
			currentTable=null;
			columnNames = new ArrayList<String>();
			columnValues = new ArrayList<String>();
			state = START;
			statement = connection.createStatement();
		} catch(SQLException sqle){
			throw new SAXException(sqle.getMessage());
		}
	}
	
	@Override
	public void endDocument() throws SAXException{
		try
		{
			state = START;
			statement.close();
		} catch(SQLException sqle){
			throw new SAXException(sqle.getMessage());
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException{
		// Any element directly under TABLES is taken as a table, including SEQUENCES, which only
		// switches the sequence flag.
		if(state==START && qName.equals("TABLES"))
			state=TABLES;
		else if(state==TABLES)
		{
			state=TABLE;
			currentTable = qName;
			columnNames.clear();
			columnValues.clear();
			if (qName.equals("SEQUENCES")) {
				inSequences = true;
			} else {
				inSequences = false;
				System.out.println("Importing rows for table: " + currentTable);
			}
		}
		else if(!inSequences){
			if(state==TABLE)
			{
				state=ROW;
				if(atts!=null) {
					for(int i=0; i<atts.getLength(); i++) {
						if("colcount".equals(atts.getQName(i))){
						}
					}
				}
			}
			else if(state==ROW)
			{
				state=COLUMN;
				columnNames.add(qName);
				if(atts!=null) {
					for(int i = 0; i<atts.getLength(); i++) {
						if("value".equals(atts.getQName(i)))
							columnValues.add(atts.getValue(i));
					}
				}
			}
		} else {
			// In sequence mode the state stays TABLE, so every element below SEQUENCES reaches
			// here.
			importSequence(atts);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		try
		{
			if(state==TABLES)
				state=START;
			else if(state==TABLE)
			{
				// Inside SEQUENCES each SEQ end tag also arrives with state TABLE; only the
				// SEQUENCES end tag returns to TABLES.
				if(!inSequences || qName.equals("SEQUENCES"))
					state=TABLES;
			}
			else if(state==ROW)
			{
				state=TABLE;
				// Tables absent from the metadata map are skipped with a log message instead of
				// failing the parse.
				if(tableMetadata.containsKey(currentTable))
				{
					HashMap<String, Integer> columns = tableMetadata.get(currentTable);
					// The column check runs before any SQL, so an unknown column aborts the parse
					// and setSnapshoot rolls the import back.
					for(String columnName : columnNames)
						if(!columns.containsKey(columnName.toUpperCase()))
							throw new SAXException("Cannot find metadata for column: " + columnName + " in table: " + currentTable);
					String sqlQuery = buildInsertSql(currentTable, columnNames, columnValues);
					Log.debug("Executing SQL command: " + sqlQuery);
					PreparedStatement ps = connection.prepareStatement(sqlQuery);
					try {
						bindInsertValues(ps, currentTable, columnNames, columnValues);
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				}else 
					Log.debug("Cannot find metadata for table: " + currentTable + ". Probably the table does not belong to the user schema");
					
				columnNames.clear();
				columnValues.clear();
			}
			else if(state==COLUMN)
				state=ROW;
		} catch(SQLException sqle){
			throw new SAXException(sqle.getMessage());
		}
	}
	
	/**
	 * Drops an existing sequence of the same name in the schema, then creates it starting at the
	 * recorded value. The value must parse as a long; a missing value parses an empty string and
	 * fails as an invalid sequence value. Other drivers only print a notice.
	 */
	private void importSequence(Attributes atts) throws SAXException {
		String name = atts.getValue("name");
		String value = atts.getValue("value");
		
		if (Snapshoot.JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
			try {
				PreparedStatement ps = connection.prepareStatement("select * from sys.all_sequences where sequence_name = ? and sequence_owner=?");
				ps.setString(1, name);
				ps.setString(2, schema.toUpperCase());
				ResultSet rs = ps.executeQuery();
				boolean exists = rs.next();
				rs.close();
				ps.close();
				long startValue = Long.parseLong(value == null ? "" : value.trim());
				// The drop is schema-qualified, while the create is not and so lands in the
				// connection's current schema.
				if (exists) statement.executeUpdate("drop sequence " + quoteIdentifier(schema.toUpperCase()) + "." + quoteIdentifier(name));
				statement.executeUpdate("create sequence " + quoteIdentifier(name) + " start with " + startValue);
			} catch(NumberFormatException nfe){
				throw new SAXException("Invalid sequence value: " + value);
			} catch(SQLException sqle){
				throw new SAXException(sqle.getMessage());
			}
		} else {
			System.out.println("ORACLE SEQUENCE was not imported in this dbase");
		}
	}
	
	/**
	 * Wrapping a name in double quotes makes Oracle treat it as case-sensitive; null, empty or
	 * quote-containing names are refused.
	 */
	private static String quoteIdentifier(String name) throws SAXException {
		if (name == null || name.length() == 0 || name.indexOf('"') != -1)
			throw new SAXException("Invalid identifier: " + name);
		return "\"" + name + "\"";
	}
	
	/**
	 * Binds values in the order buildInsertSql placed its placeholders. Entries that are null or
	 * unescape to <NULL> got a literal NULL there, so they are skipped without advancing index.
	 * Example: values a, <NULL>, b bind a to parameter 1 and b to parameter 2.
	 */
	private void bindInsertValues(PreparedStatement ps, String table, ArrayList<String> colname, ArrayList<String> colvalues) throws SQLException{
		HashMap<String, Integer> columns = tableMetadata.get(table);
		int index = 1;
		for(int i=0; i<colvalues.size(); i++)
		{
			if(colvalues.get(i) == null) continue;
			String item = StringUtil.unEscapeXML(StringUtil.unEscapeXML2(colvalues.get(i)));
			if (item.equals("<NULL>")) continue;
			Integer type = columns.get(colname.get(i).toUpperCase());
			// For Oracle DATE columns the text from the first dot on is dropped, so a fractional
			// tail such as .0 does not break the to_date format used in the SQL.
			if(Types.DATE == type && Snapshoot.JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
				int dotIndx = item.indexOf(".");
				if (dotIndx != -1) item = item.substring(0,dotIndx).trim();
			}
			ps.setString(index++, item);
		}
	}
	
	/**
	 * Builds one value entry per column: NULL for missing or <NULL> values, and to_date or
	 * to_timestamp around ? for Oracle DATE and for TIMESTAMP or OTHER columns. Every other value
	 * gets a bare ?.
	 */
	private String buildInsertSql(String table, ArrayList<String> colname, ArrayList<String> colvalues){
		HashMap<String, Integer> columns = tableMetadata.get(table);
		StringBuffer insertCmd = new StringBuffer();
		
		insertCmd.append("insert into ");
		insertCmd.append(table);
		insertCmd.append("(");
		for(int i=0; i<colname.size(); i++)
		{
			insertCmd.append(colname.get(i));
			insertCmd.append(",");
		}
		insertCmd.setLength(insertCmd.length()-1);
		insertCmd.append(") values (");
		for(int i=0; i<colvalues.size(); i++)
		{
			if(colvalues.get(i) == null) {
				insertCmd.append("NULL");
			} else {
				String item = StringUtil.unEscapeXML(StringUtil.unEscapeXML2(colvalues.get(i)));
				if (item.equals("<NULL>")) {
					insertCmd.append("NULL");
				} else {
					Integer type = columns.get(colname.get(i).toUpperCase());
					if(Types.DATE == type){
					    if (Snapshoot.JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
						    insertCmd.append("to_date(?,'YYYY-MM-DD HH24:MI:SS')");
					    } else {
						    insertCmd.append("?");
					    }
					} else if (Types.TIMESTAMP == type || Types.OTHER == type) {
						if (Snapshoot.JDBC_CLASS_DRIVER_ORACLE.equals(driverClass)) {
							insertCmd.append("to_timestamp(?,'YYYY-MM-DD.HH24.MI.SSxFF')");
						} else {
						    insertCmd.append("?");
						}
					} else insertCmd.append("?");
	
				}
			}
			insertCmd.append(",");
		}
		insertCmd.setLength(insertCmd.length()-1);
		insertCmd.append(")");
		
		System.out.println(insertCmd.toString() );
		
		return(insertCmd.toString());
	}
	
}
