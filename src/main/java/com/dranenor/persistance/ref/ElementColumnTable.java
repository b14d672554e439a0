/*
 * Holds one annotated field as a column: its name, its nullability and primary-key flags, its
 * ADBColumn type and the value read from the object.
 */
package com.dranenor.persistance.ref;

import com.dranenor.persistance.ref.e.ADBColumn;

public class ElementColumnTable {

	public String nameColumn = null;
	public boolean isNull = false;
	public boolean isPK = false;
	public ADBColumn.TypeColumn typeColumn = null;
	public Object value = null;

	public ElementColumnTable(String nameColumn, boolean isNull, boolean isPK, ADBColumn.TypeColumn typeColumn, Object value) {
		this.nameColumn = nameColumn;
		this.isNull = isNull;
		this.isPK = isPK;
		this.typeColumn = typeColumn;
		this.value = value;
	}

}
