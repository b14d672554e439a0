/*
 * Annotated record linking one enabled object to one remote application. The key is action, object
 * identifier and remote app name code, while env_id is required but outside the key, as in
 * EnableObject.
 */
package com.dranenor.info;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

/**
 * Representa la tabla mt_app_enable_objs; e indica una aplicacion remota habilitada para un objeto.
 *
 */
@ADBTable(name="mt_app_enable_objs")
public class RemoteApplicationEnableObject {

	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	public Integer env_id = null;
	
	@ADBColumn(name="action_id",type=TypeColumn.DOUBLE,isNull=false, isPK=true)
	public Integer actionId = null;
	
	@ADBColumn(name="object_identifier",type=TypeColumn.STRING,isNull=false, isPK=true)
	public String object_identifier = null;
	
	@ADBColumn(name="remote_app_name_code",type=TypeColumn.STRING,isNull=false, isPK=true)
	public String remote_app_name_code = null;
	
}
