/*
 * Maps one mp_parammeter_type row, keyed by an auto id within an environment id, to a read-only
 * record exposing its id and label.
 */
package com.dranenor.message.exec.model;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name="mp_parammeter_type")
public class ParameterTypeRecord {
	
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer envId=null;
	
	@ADBColumn(name="mp_parammeter_type_id_auto",type=TypeColumn.DOUBLE,isNull=false,isPK=true)
	private Integer id=null;
	
	@ADBColumn(name="mp_parammeter_type_label",type=TypeColumn.STRING,isNull=false)
	private String label=null;

	public Integer getId() {
		return id;
	}
	
	public String getLabel() {
		return label;
	}
	

	
}
