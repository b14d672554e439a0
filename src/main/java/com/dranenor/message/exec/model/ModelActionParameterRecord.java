/*
 * Maps one mp_model_action_parameter row that says how a single action parameter is filled. The
 * row holds its parameter type id, a data source id telling where values come from, origin ids, a
 * destination name, an output flag and a data type name. ModelActionRecord reads these through the
 * getters to build attribute and parameter nodes, and toJson exposes them for serialisation.
 */
package com.dranenor.message.exec.model;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import org.json.JSONException;
import org.json.JSONObject;

@ADBTable(name="mp_model_action_parameter")
public class ModelActionParameterRecord {
	
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer envId=null;
	
	@ADBColumn(name="mp_model_action_parameter_id_auto",type=TypeColumn.DOUBLE,isNull=false,isPK=true)
	private Integer id=null;
	
	
	@ADBColumn(name="mp_model_action_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer actionId=null;
	
	@ADBColumn(name="mp_parammeter_type_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer parameterTypeId=null;
	
	@ADBColumn(name="mp_name_param_dest",type=TypeColumn.STRING,isNull=false)
	private String destName=null;
	
	@ADBColumn(name="mp_data_source_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer dataSourceId=null;
	
	
	/**
	 * ModelActionRecord splits this on ';', so one parameter can draw values from several sources;
	 * for example 'A;B' yields the values of A followed by those of B.
	 */
	@ADBColumn(name="mp_name_param_ori",type=TypeColumn.STRING,isNull=false)
	private String originName=null;
	
	@ADBColumn(name="mp_param_is_out",type=TypeColumn.BOOLEAN,isNull=false)
	private Boolean  isOut=null;
	
	/**
	 * Matched by substring, so any value containing 'document' makes the builders read document
	 * values instead of strings.
	 */
	@ADBColumn(name="mp_datatype",type=TypeColumn.STRING,isNull=false)
	private String dataType=null;

	
	public ModelActionParameterRecord(){
		
	}
	
	public ModelActionParameterRecord(Integer envId,Integer id, Integer actionId, Integer parameterTypeId, String destName, Integer dataSourceId, String originName, Boolean isOut, String dataType) {
		this.envId = envId;
		this.id=id;
		this.actionId = actionId;
		this.parameterTypeId = parameterTypeId;
		this.destName = destName;
		this.dataSourceId = dataSourceId;
		this.originName = originName;
		this.isOut = isOut;
		this.dataType = dataType;
	}
	
	public Integer getId() {
		return id;
	}
	
	public Integer getParameterTypeId() {
		return parameterTypeId;
	}	
	
	public String getDestName() {
		return destName;
	}

	public Integer getDataSourceId() {
		return dataSourceId;
	}
	
	public String getOriginName() {
		return originName;
	}
	
	/**
	 * Returns the boxed value; ModelActionRecord negates it, which needs it to be non-null.
	 */
	public Boolean isOut() {
		return isOut;
	}
	
	public String getDataType() {
		return dataType;
	}
	
	/**
	 * Writes all mapped columns except envId, id and actionId, under param-prefixed keys.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject parameter=new JSONObject();
        parameter.put("paramType",this.parameterTypeId );
        parameter.put("paramDataSource",this.dataSourceId );
        parameter.put("paramOri",this.originName );
        parameter.put("paramDatatype",this.dataType );
        parameter.put("paramDest",this.destName );
        parameter.put("paramIsOut",this.isOut );
        return parameter;
	}
}
