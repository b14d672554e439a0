/*
 * Groups one row's columns for a table name into primary-key columns, other columns and REL_TABLE
 * columns, as filled by parseElementTable.
 */
package com.dranenor.persistance.ref;

import java.util.ArrayList;

public class ElementTable {
	public String nameTable = null;

	public ArrayList<ElementColumnTable> listColumnsPK = new ArrayList<ElementColumnTable>();
	public ArrayList<ElementColumnTable> listOtherColumns = new ArrayList<ElementColumnTable>();
	public ArrayList<ElementColumnTable> listRelTableColumns = new ArrayList<ElementColumnTable>();

	public ElementTable(String nameTable) {
		this.nameTable = nameTable;
	}

}
