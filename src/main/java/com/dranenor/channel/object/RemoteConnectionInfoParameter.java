/*
 * Holds one row of the mt_remote_connection_info_parameter table as a plain bean. The ADB
 * annotations map each field to a column. The environment id, remote channel id and parameter id
 * together form the primary key, so one environment and channel can carry many named parameter
 * values.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name="mt_remote_connection_info_parameter")
public class RemoteConnectionInfoParameter {
	/**
	 * Declared as a DOUBLE column in the mapping but held here as an Integer.
	 */
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false,isPK=true)  
    private Integer env_id=null;
	@ADBColumn(name="remote_channel_id",type=TypeColumn.DOUBLE,isNull=false,isPK=true)  
    private Integer remote_channel_id=null;
	@ADBColumn(name="parameter_id",type=TypeColumn.STRING,isNull=false,isPK=true)  
    private String parameter_id=null;
	/**
	 * The only non-key column; it is marked not null, yet the field starts as null until a
	 * constructor or setter fills it.
	 */
	@ADBColumn(name="parameter_value",type=TypeColumn.STRING,isNull=false)  
    private String parameter_value=null;

	public RemoteConnectionInfoParameter () {
		super();
	}
	
	/**
	 * Sets all four columns at once; no value, key or not, is checked for null.
	 */
	public RemoteConnectionInfoParameter (Integer env_id, Integer remote_channel_id, String parameter_id, String parameter_value) {
		super();
		this.env_id=env_id;
		this.remote_channel_id=remote_channel_id;
		this.parameter_id=parameter_id;
		this.parameter_value=parameter_value;
	}

	public Integer getEnv_id() {
		return env_id;
	}

	public void setEnv_id(Integer env_id) {
		this.env_id = env_id;
	}

	public Integer getRemote_channel_id() {
		return remote_channel_id;
	}

	public void setRemote_channel_id(Integer remote_channel_id) {
		this.remote_channel_id = remote_channel_id;
	}

	public String getParameter_id() {
		return parameter_id;
	}

	public void setParameter_id(String parameter_id) {
		this.parameter_id = parameter_id;
	}

	public String getParameter_value() {
		return parameter_value;
	}

	public void setParameter_value(String parameter_value) {
		this.parameter_value = parameter_value;
	}

}
