/*
 * Holds the column names of a table's primary key as a set, which stays null until the first
 * addColumn.
 */
package com.tortezo.erd;

import java.util.HashSet;

public class PrimaryKey {
	
	private HashSet<String> columns;

	public HashSet<String> getColumns() {
		return columns;
	}

	public void addColumn(String columnName) {
		if (this.columns == null){
			this.columns = new HashSet<String>();
		}
		this.columns.add(columnName);
	}

}
