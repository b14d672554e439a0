/*
 * Parses a string split on the middle dot (U+00B7) into a grid of text: a row count, a column
 * count, then the cells row by row. Two adjacent delimiters mean an empty cell, and cells are
 * stored and read as [column][row].
 */
package com.st.util;

import java.util.StringTokenizer;

public class RequestTable {
	
	private String[][] cells;
	
	private int colLength = 0;
	private int rowLength = 0;
	
	public RequestTable(String value) {
		StringTokenizer st = new StringTokenizer(value, "\u00b7", true);
		
		rowLength = Integer.parseInt(st.nextToken());
		st.nextToken();
		colLength = Integer.parseInt(st.nextToken());
		
		String lastToken = st.nextToken();
		
		cells = new String[colLength][rowLength];
		
		for (int y = 0; y < rowLength; y++) {
			for (int x = 0; x < colLength; x++) {
				String token = st.nextToken();
				if (token.equals("\u00b7") && !lastToken.equals("\u00b7")) {
					lastToken = token;
					token = st.nextToken();
				}
				// In "1·2··b" the first cell meets a second delimiter right after one, so it
				// becomes "" and the next cell gets "b".
				if (token.equals(lastToken)) {
					cells[x][y] = "";
				}
				if (!token.equals("\u00b7")) {					
					cells[x][y] = token;
				}
				lastToken = token;
			}
		}
	}
	
	public String getValue(int x, int y) {
		return cells[x][y];
	}
	
	public int getColLength() {
		return colLength;
	}
	
	public int getRowLength() {
		return rowLength;
	}
	
}
