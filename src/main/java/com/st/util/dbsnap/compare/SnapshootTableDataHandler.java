/*
 * SAX handler that splits a snapshot document into one XML file per table under outputDir. It
 * tracks nesting depth in parseState (0 outside, 1 inside TABLES, 2 in a table, 3 in a row, 4 in a
 * column). Each row's column names and values are buffered by position, and the table is written
 * out when its element closes. All rows of a table are written with the column names of the last
 * row read.
 */
package com.st.util.dbsnap.compare;

import com.talvalor.Parameters;
import com.st.util.FileUtil;
import com.st.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SnapshootTableDataHandler extends DefaultHandler {
	
	private int parseState = -1;
	
	private String tableName;
	
	private ArrayList<String> rowColumns;
	
	private ArrayList<String> rowValues;
	
	private ArrayList<String> columnNames;
	
	private ArrayList<ArrayList<String>> rows;
	
	private String outputDir;
	
	public SnapshootTableDataHandler(String outputDir) {
		
		this.outputDir = outputDir;
		
	}
	
	@Override
	public void startDocument() throws SAXException {
	
		tableName = null;
		
		rowColumns = new ArrayList<String>();
		
		rowValues = new ArrayList<String>();
		
		columnNames = new ArrayList<String>();
		
		rows = new ArrayList<ArrayList<String>>();
		
		parseState = 0;
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		
		parseState = 0;
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)  throws SAXException { 
		
		// Only a root named TABLES enters state 1; the next element level is taken as a table
		// whatever its name, and its buffers are reset.
		if(parseState == 0 && qName.equals("TABLES")) {
			
			parseState = 1;
			
		}
		else if(parseState == 1) {
			
			parseState = 2;
			
			tableName = qName;
			
			rowColumns.clear();
			
			rowValues.clear();
			
			columnNames.clear();
			
			rows.clear();
			
		}
		else if(parseState == 2) {
			
			parseState = 3;
			
			if(attributes != null) {
				
				for(int i = 0; i < attributes.getLength(); i++) {
					
					if("colcount".equals(attributes.getQName(i))) {
						
					}
					
				}
				
			}
			
		}
		else if(parseState == 3) {
			
			parseState = 4;
			
			// Names and values are kept by position; a column without a value attribute gets an
			// empty value.
			rowColumns.add(qName);
			
			String value = "";
			
			if(attributes != null) {
				
				for(int i = 0; i < attributes.getLength(); i++) {
					
					if("value".equals(attributes.getQName(i))) {
						
						value = attributes.getValue(i);
						
					}
					
				}
				
			}
			
			rowValues.add(value);
			
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName,  String qName) throws SAXException {
		
		try {
			
			if(parseState == 1) {
				
				parseState = 0;
				
			}
			else if(parseState == 2) {
				
				parseState = 1;
				
				// Table ends: flush the buffered rows to disk before the next table resets them.
				writeTable(tableName, columnNames, rows);
				
				rowColumns.clear();
				
				rowValues.clear();
				
			}
			else if(parseState == 3) {
				
				parseState = 2;
				
				// Row ends: its values are stored and its names become columnNames. Fresh lists
				// are created rather than cleared because rows still holds a reference to
				// rowValues.
				rows.add(rowValues);
				
				columnNames = rowColumns;
				
				rowColumns = new ArrayList<String>();
				
				rowValues = new ArrayList<String>();
				
			}
			else if(parseState == 4) {
				
				parseState = 3;
				
			}
			
		}
		catch(IOException e) {
			
			// SAX callbacks may only throw SAXException, so the I/O error is wrapped with its
			// message.
			throw new SAXException(e.getMessage());
			
		}
		
	}
	
	/**
	 * Writes outputDir/<tableName>.xml: an XML declaration using Parameters.APP_ENCODING, then the
	 * table element with one ROW per buffered row and one column element per name in columnNames,
	 * pairing value j with name j. Tables without rows are skipped.
	 */
	private void writeTable(String tableName, ArrayList<String> columnNames, ArrayList<ArrayList<String>> rows) throws IOException {
		
		if(rows.size() == 0) return;
		
		StringBuffer table = new StringBuffer();
		
		table.append("<");
		
		table.append(tableName);
		
		table.append(">\n");
		
		for(int i = 0; i < rows.size(); i++) {
			
			ArrayList<String> row = rows.get(i);
			
			table.append("\t<ROW>\n");
		
			for(int j = 0; j < columnNames.size(); j++) {
				
				String colName = columnNames.get(j);
				
				String colValue = row.get(j);
				
				table.append("\t\t<");
				
				table.append(colName);
				
				table.append(" value=\"");
				
				table.append(StringUtil.escapeXML2(StringUtil.escapeXML(colValue)));
				
				table.append("\" />\n");
				
			}
			
			table.append("\t</ROW>\n");
			
		}
		
		table.append("</");
		
		table.append(tableName);
		
		table.append(">\n");
			
		String fileName = outputDir + "/" + tableName + ".xml";
		
		String _table = (
				"<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING + "\" ?>\n\r" +
				table.toString()
						
		);
		
		FileUtil.saveFile(_table, fileName);
		
	}
	
}
