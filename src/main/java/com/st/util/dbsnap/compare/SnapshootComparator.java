/*
 * Compares two database snapshot XML files table by table and collects, for each table, the rows
 * found on only one side. compare() first has SnapshootTableDataHandler split each snapshot into
 * one XML file per table under compareDir/1 and compareDir/2, then walks the union of those file
 * names. A table present on one side only is reported whole. A table present on both sides goes
 * through compareFiles, which loads each file's rows into column-to-value maps and uses
 * hasMatchingRow and rowsMatch to find unmatched rows, rendered by formatRow. Results are kept in
 * differences, which stays null until compare() reaches that step.
 */
package com.st.util.dbsnap.compare;

import com.st.util.FileUtil;
import com.st.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SnapshootComparator {

	private String file1;
	
	private String file2;
	
	private String compareDir;

	/**
	 * Maps a table name to an XML fragment of ROW elements, each tagged location="table1" or
	 * location="table2" for the side it came from; tables without differences get no entry.
	 */
	private HashMap<String, String> differences;
	
	/**
	 * Column names skipped when matching rows; compare() turns them into the keys of ignoreMap.
	 */
	private String[] ignoredColumns;
	
	/**
	 * When true, rowsMatch also skips every column whose name contains "_ID"; the four-argument
	 * constructor leaves it at its default of false.
	 */
	private boolean ignoreIds;
	
	public SnapshootComparator(String file1, String file2, String compareDir, String[] ignoredColumns, boolean ignoreIds) {
		
		this.file1 = file1;
		this.file2 = file2;
		this.compareDir = compareDir;
		this.ignoredColumns = ignoredColumns;
		this.ignoreIds = ignoreIds;
		
	}

	public SnapshootComparator(String file1, String file2, String compareDir, String[] ignoredColumns) {
		
		this.file1 = file1;
		this.file2 = file2;
		this.compareDir = compareDir;
		this.ignoredColumns = ignoredColumns;
		
	}

	public String getCompareDir() {
		return compareDir;
	}

	public HashMap<String, String> getDifferences() {
		return differences;
	}

	public String getFile1() {
		return file1;
	}

	public String getFile2() {
		return file2;
	}

	/**
	 * Order matters: the work directory is wiped before parsing so table files left by an earlier
	 * run cannot join the comparison. It is wiped again at the end, but that step is skipped if an
	 * exception escapes. Parser and I/O failures are rethrown as SnapshootComparatorException
	 * carrying only the message.
	 */
	public void compare() throws SnapshootComparatorException {
		
		try {
			
			FileUtil.deleteDir(compareDir);
	
			if(file1 == null ) throw new SnapshootComparatorException("File 1 is null");
			
			if(file2 == null) throw new SnapshootComparatorException("File 2 is null");
			
			if(!(new File(file1)).exists()) throw new SnapshootComparatorException(file1 + " does not exists");
			
			if(!(new File(file2)).exists()) throw new SnapshootComparatorException(file2 + " does not exists");
			
			// ignoredColumns to HashMap
			
			HashMap ignoreMap = new HashMap();
			
			if(ignoredColumns != null && ignoredColumns.length > 0) {
				
				for(int i = 0;i < ignoredColumns.length; i++) {
					ignoreMap.put(ignoredColumns[i], "1");
				}
				
			}
			
			String dir1 = compareDir + "/" + "1";
			
			File file = new File(dir1);
			
			file.mkdirs();
			
			String dir2 = compareDir + "/" + "2";
			
			(new File(dir2)).mkdirs();
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			// no external entities while parsing the snapshot files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			SAXParser parser = factory.newSAXParser();
			
			// Each parse writes one <table>.xml per table that has rows into its own directory; a
			// table with no rows produces no file and so counts as absent on that side.
			parser.parse(new BufferedInputStream(new FileInputStream(file1)), new SnapshootTableDataHandler(dir1));

			parser.parse(new BufferedInputStream(new FileInputStream(file2)), new SnapshootTableDataHandler(dir2));
			
			differences = new HashMap();
			
			String[] files = file.list();
			
			// Union of both directory listings without duplicates, so a table existing on one side
			// only is still visited; e.g. {A.xml, B.xml} and {B.xml, C.xml} give A, B, C.
			ArrayList<String> names = new ArrayList<String>(Arrays.asList(files));
			
			String[] files2 = (new File(dir2)).list();
			
			for(int i = 0; i < files2.length; i++) {
				if(!names.contains(files2[i])) names.add(files2[i]);
			}
			
			files = names.toArray(new String[names.size()]);
		
			for(int i = 0;i < files.length; i++) {
				
				// The table name is the file name up to its first dot, e.g. ORDERS.xml gives
				// ORDERS.
				String tableName = files[i].substring(0, files[i].indexOf("."));
				
				String tableFile1 = dir1 + "/" + files[i];
				
				String tableFile2 = dir2 + "/" + files[i];
				
				File _file1 = new File(tableFile1);
			
				File _file2 = new File(tableFile2);
				
				// Table only in the second snapshot: the table element tags are stripped and every
				// row is marked as coming from table2, so the whole table is reported as extra
				// rows.
				if(!_file1.exists() && _file2.exists()) {
					
					String fileContent = FileUtil.readFile(tableFile2);
	
					fileContent = StringUtil.replace(fileContent, "<" + tableName + ">", "");
					
					fileContent = StringUtil.replace(fileContent, "</" + tableName + ">", "");
					
					fileContent = StringUtil.replace(fileContent, "<ROW>", "<ROW location=\"table2\">");
					
					fileContent = fileContent.trim();

					differences.put(tableName, fileContent);
					
				}
				else if(_file1.exists() && !_file2.exists()) {
					
					// Mirror case: table only in the first snapshot, so every row is marked as
					// table1.
					String fileContent = FileUtil.readFile(tableFile1);
	
					fileContent = StringUtil.replace(fileContent, "<" + tableName + ">", "");
					
					fileContent = StringUtil.replace(fileContent, "</" + tableName + ">", "");
					
					fileContent = StringUtil.replace(fileContent, "<ROW>", "<ROW location=\"table1\">");
					
					fileContent = fileContent.trim();

					differences.put(tableName, fileContent);
					
				}
				else if(_file1.exists() && _file2.exists()) {
					
					// Both sides exist: only rows without a match on the other side are kept; an
					// empty result leaves the table out of differences.
					String fileDiff = compareFiles(_file1, _file2, ignoreMap);
					
					if(fileDiff == null || "".equals(fileDiff)) continue;
					
					differences.put(tableName, fileDiff);
					
				}
				
			}
			
			FileUtil.deleteDir(compareDir);

		}
		catch(IOException e) { throw new SnapshootComparatorException(e.getMessage()); }
		catch(ParserConfigurationException e) { throw new SnapshootComparatorException(e.getMessage()); }
		catch(SAXException e) { throw new SnapshootComparatorException(e.getMessage()); }
		
	}
	
	/**
	 * Parses both table files with DOM into lists of column-to-value maps. It then reports every
	 * row of file1 with no match in file2 as table1, and every row of file2 with no match in file1
	 * as table2. Matching is by existence, not count, so a row repeated twice on one side and once
	 * on the other yields no difference.
	 */
	private String compareFiles(File file1, File file2, HashMap<String, String> ignoreMap) throws SnapshootComparatorException {
		
		ArrayList rows1 = new ArrayList();
		
		ArrayList rows2 = new ArrayList();

		HashMap rowData = null;
		
		Node rowNode = null;
		
		Node column = null;
		
		HashMap row = null;
		
		StringBuffer buffer = new StringBuffer();
		
		try { 
			
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			
			// no external entities while parsing the table files
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			// The document's first child is the table element; its children are the ROW elements
			// plus any whitespace text nodes between them.
			NodeList rowsList = docBuilder.parse(file1).getFirstChild().getChildNodes();
			
			for(int i = 0; i < rowsList.getLength(); i++) {
			
				rowNode = rowsList.item(i);
				
				// A map is added for every child node, so non-element children contribute empty
				// maps to the list.
				rowData = new HashMap();
				
				if (rowNode.getNodeType() == Node.ELEMENT_NODE) {
					
					NodeList columns = rowNode.getChildNodes();
					
					for (int j = 0; j < columns.getLength(); j++) {
						 
						column = columns.item(j);
						
						if (column.getNodeType() == Node.ELEMENT_NODE) {
							
							NamedNodeMap attributes = column.getAttributes();
							
							// Each column element carries its data in the value attribute; the
							// column's tag name becomes the map key.
							String value = attributes.getNamedItem("value").getNodeValue();
							
							rowData.put(column.getNodeName(), value);
							
			            }
						
			         }
					
			    }
				
				rows1.add(rowData);
			    
			}
			
			rowsList = docBuilder.parse(file2).getFirstChild().getChildNodes();
			
			for(int i = 0; i < rowsList.getLength(); i++) {
				
				rowNode = rowsList.item(i);
				
				rowData = new HashMap();
				
				if (rowNode.getNodeType() == Node.ELEMENT_NODE) {
					
					NodeList columns = rowNode.getChildNodes();
					
					for (int j = 0; j < columns.getLength(); j++) {
						 
						column = columns.item(j);
						
						if (column.getNodeType() == Node.ELEMENT_NODE) {
							
							NamedNodeMap attributes = column.getAttributes();
							
							String value = attributes.getNamedItem("value").getNodeValue();
							
							rowData.put(column.getNodeName(), value);
							
			            }
			         }
			    }
				
				rows2.add(rowData);
			    
			}
			
			for(int i = 0; i < rows1.size(); i++) {
				
				row = (HashMap)rows1.get(i);
				
				boolean hasRow = hasMatchingRow(rows2, row, ignoreMap);
				
				if(!hasRow) buffer.append(formatRow("table1", row));
				
			}
			
			// Second pass in the opposite direction, so rows missing from either side are
			// reported.
			for(int i = 0; i < rows2.size(); i++) {
				
				row = (HashMap)rows2.get(i);
				
				boolean hasRow = hasMatchingRow(rows1, row, ignoreMap);
				
				if(!hasRow) buffer.append(formatRow("table2", row));
				
			}
			
			return buffer.toString();
			
		}
		catch(SAXException e) { throw new SnapshootComparatorException(e.getMessage()); }
		catch(IOException e) { throw new SnapshootComparatorException(e.getMessage()); }
		catch(FactoryConfigurationError e) { throw new SnapshootComparatorException(e.getMessage()); }
		catch(ParserConfigurationException e) { throw new SnapshootComparatorException(e.getMessage()); }
	
	}
	
	/**
	 * Renders one row as an indented ROW element tagged with its side, with one self-closing
	 * element per column and the escaped value in a value attribute. Columns come out in HashMap
	 * iteration order, not in the order of the source file.
	 */
	private String formatRow(String location, HashMap<String, String> row) {
		
		StringBuffer buffer = new StringBuffer();

		buffer.append("\t<ROW location=\"");

		buffer.append(location);

		buffer.append("\">\n");
		
		Set keySet = row.keySet();
		
		Iterator it = keySet.iterator();
		
		while(it.hasNext()) {
			
			String column = (String)it.next();
			
			String value = row.get(column);
			
			column = StringUtil.escapeXML(column);
			
			value = StringUtil.escapeXML(value);
			
			buffer.append("\t\t<");
			
			buffer.append(column);
			
			buffer.append(" value=\"");
			
			buffer.append(value);
		
			buffer.append("\" />\n");
		
		}
		
		buffer.append("\t</ROW>\n");
		
		return buffer.toString();
		
	}
	
	/**
	 * Linear search: returns true at the first row in rows that rowsMatch accepts, so each call
	 * costs one rowsMatch per candidate row.
	 */
	private boolean hasMatchingRow(ArrayList<HashMap<String, String>> rows, HashMap<String, String> row, HashMap<String, String> ignoreMap) {
	
		boolean isEqual = false;
		
		for(int i = 0; i < rows.size(); i++) {
			
			isEqual = rowsMatch(rows.get(i), row, ignoreMap);
			
			if(isEqual) return true;
			
		}
		
		return false;
	
	}
	
	/**
	 * Rows match when they have the same number of columns and no compared column holds two
	 * different non-null values. Columns in ignoreMap, and with ignoreIds any column containing
	 * "_ID", are skipped. Example: {NAME=a, REG_DATE=1} and {NAME=a, REG_DATE=2} match when
	 * REG_DATE is ignored, but not otherwise. Only row1's column names are iterated.
	 */
	private boolean rowsMatch(HashMap<String, String> row1, HashMap<String, String> row2, HashMap<String, String> ignoreMap) {
		
		if(row1 == null || row2 == null) return false;
		
		if(row1.size() != row2.size()) return false;
		
		Set set = row1.keySet();
		
		Iterator it = set.iterator();
		
		while(it.hasNext()) {
			
			String column = (String)it.next();
			
			if(ignoreMap.containsKey(column)) continue;
			
			if(ignoreIds && column.indexOf("_ID") > -1) continue;
			
			String value1 = row1.get(column);
			
			String value2 = row2.get(column);
			
			// A column absent from either row (a null value) does not cause a mismatch.
			if(value1 != null && value2 != null && !value1.equals(value2)) return false;
			
		}

		return true;
		
	}
	
	/**
	 * Sample run: compares two snapshot files with REG_DATE ignored and prints each differing
	 * table's fragment, or a no-differences message.
	 */
	public static void main(String[] args) {
		
		try {
			
			String baseDir = "C:/Desarrollo/apia/folders/testing/db";
			
			String file1 = "req_ALTA_USUARIO_0808124644_admin-end.backup";
			
			String file2 = "req_ALTA_USUARIO_0808124644_admin-end.test.backup";
			
			String[] ignoredColumns = {"REG_DATE"};
			
			SnapshootComparator comparator = new SnapshootComparator(baseDir + "/" + file1, baseDir + "/" + file2, "C:/temp/comp", ignoredColumns);
	
			comparator.compare();
			
			HashMap differences = comparator.getDifferences();
			
			Object[] keys = differences.keySet().toArray();
			
			if(differences.size() > 0) {
			
				for(int i = 0; i < keys.length; i++) {
				
					String key = (String)keys[i];
				
					String diffData = (String)differences.get(key);
	
					System.out.println("DIFERENCIAS (" + key + "): \n");
					
					System.out.println(diffData);
				
				}
			
			}
			else {
				
				System.out.println("NO SE DETECTARON DIFERENCIAS\n");
				
			}
			
		}
		catch(SnapshootComparatorException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
}
