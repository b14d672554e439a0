/*
 * Maps one enabled-object row onto public fields through ADBTable and ADBColumn, with the remote
 * applications allowed for it held as a related list.
 */
package com.dranenor.info;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.util.ArrayList;

/**
 * Representa la tabla mt_enable_objs; e indica un objeto habilitado para importar.
 *
 */
@ADBTable(name="mt_enable_objs")
public class EnableObject {

	/**
	 * Integer ids are mapped to DOUBLE columns; env_id is required but is not part of the key,
	 * which is actionId plus object_identifier.
	 */
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	public Integer envId = null;
	@ADBColumn(name="action_id",type=TypeColumn.DOUBLE,isNull=false, isPK=true)
	public Integer actionId = null;
	@ADBColumn(name="object_identifier",type=TypeColumn.STRING,isNull=false, isPK=true)
	public String object_identifier = "";
	@ADBColumn(name="security_flag",type=TypeColumn.STRING,isNull=false)
	public String security_flag = "00000";
	
	/**
	 * Declared as a nullable REL_TABLE entry naming mt_app_enable_objs rather than as a plain
	 * column; it stays null until something fills it.
	 */
	@ADBColumn(name = "mt_app_enable_objs", type = TypeColumn.REL_TABLE, isNull = true)
	public ArrayList<RemoteApplicationEnableObject> remoteAppNamesCode = null;
	
}
