/*
 * Holds one action of a message model with its parameter rows and converts them into attribute or
 * parameter nodes. Values come from an entity, a process or literal strings. MessageModelRecord
 * calls getActionType and getElementIdentifier, then one of three builders: buildActions for
 * process and entity creation, buildInputParameters for query and business-class calls, and
 * buildOutputParameters for query results. All three filter rows by parameter type id and read
 * values through addParameterValues, which appends ValueNodes indexed by their position in the
 * shared list.
 */
package com.dranenor.message.exec.model;

import com.ixvono.form.FormAttributeReader;
import com.oblaria.model.ActionNode;
import com.oblaria.model.AttributeNode;
import com.oblaria.model.ParameterNode;
import com.oblaria.model.ValueNode;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Process;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ADBTable(name="mp_model_action")
public class ModelActionRecord {
	
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer envId=null;
	
	@ADBColumn(name="mp_model_action_id_auto",type=TypeColumn.DOUBLE,isNull=false,isPK=true)
	private Integer id=null;
	
	
	@ADBColumn(name="mp_message_model_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer messageModelId=null;
	
	// id de la tabla mp_action
	@ADBColumn(name="mp_actions_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer actionId=null;
	
	@ADBColumn(name="mp_element_identifier",type=TypeColumn.STRING,isNull=false)
	private String elementIdentifier=null;
	
	/**
	 * Every builder walks this list filtering by parameterTypeId; when it is empty each builder
	 * returns an empty list.
	 */
	@ADBColumn(name="MPModelActionParameter",type=TypeColumn.REL_TABLE,isNull=true)
	private ArrayList<ModelActionParameterRecord> parameters=new ArrayList<ModelActionParameterRecord>();

	
	
	public ModelActionRecord(){
		
	}
	
	
	
	public ModelActionRecord(Integer envId, Integer id, Integer messageModelId, Integer actionId, String elementIdentifier) {
		this.envId = envId;
		this.id = id;
		this.messageModelId = messageModelId;
		this.actionId = actionId;
		this.elementIdentifier = elementIdentifier;
	}

	public void addParameter(ModelActionParameterRecord parameter){
		this.parameters.add(parameter);
	}
	
	
	// Parametros posibles

	public final static Integer PARAM_ENTITY_IN=1;
	public final static Integer PARAM_PROCESS_IN=2;
	/**
	 * PARAM_OUT is the only type buildInputParameters and buildOutputParameters keep.
	 */
	public final static Integer PARAM_OUT=3;
	public final static Integer PARAM_INOUT=4;
	/**
	 * Constant types do not map one row to one attribute; buildActions expands each of their
	 * origin ids through the form reader into several attributes.
	 */
	public final static Integer PARAM_ENTITY_CONST=5;
	public final static Integer PARAM_PROCESS_CONST=6;
	
	// Fuente del valor
	public final static Integer SOURCE_ATTRIBUTE=1;
	public final static Integer SOURCE_PROCESS=2;
	public final static Integer SOURCE_VALUE=3;

	
	
	
	
	public final static String TYPE_DOCUMENT="document";
	public final static String TYPE_DOUBLE="double";
	public final static String TYPE_STRING="string";
	public final static String TYPE_DATE="date";
	
	
	
	public Integer getId() {
		return id;
	}
	
	
	public Integer getActionId() {
		return actionId;
	}

	public String getElementIdentifier() {
		return elementIdentifier;
	}

	/**
	 * Returns a new list of the rows whose type id equals the argument, in stored order; a row
	 * with a null type id throws NullPointerException.
	 */
	public ArrayList<ModelActionParameterRecord> getParametersByType(Integer parameterTypeId){
		ArrayList<ModelActionParameterRecord> result=new ArrayList<ModelActionParameterRecord>();
		for(ModelActionParameterRecord param:this.parameters){
			if(param.getParameterTypeId().compareTo(parameterTypeId)==0){
				result.add(param);
			}
		}
		return result;
	}

	/**
	 * Compares actionId as text, so ids 1 to 4 pick a type name and any other id, including null
	 * (which becomes "null"), leaves the name empty.
	 */
	public ActionNode getActionType(){
		String type="";
		switch(this.actionId+""){
			case "1":type="createProcessInstance";
				break;
			case "2":type="createEntityInstance";
				break;
			case "3":type="executeQuery";
				break;
			case "4":type="executeBusClass";
				break;
			
		}
		return new ActionNode(type);
	}
	
	/**
	 * Builds attributes for one parameter type, in row order. A mapped row gives one attribute
	 * named by destName, with values read from each ';'-separated origin id. An output-only row
	 * reads no values and passes null to setValues. Constant rows instead expand every origin id
	 * into the form's component attributes.
	 */
	public ArrayList<AttributeNode> buildActions(ApiaAbstractClass dproSession,Integer mpTypeParameterId,Entity dproEntity,Process dproProcess) throws BusClassException{
		ArrayList<AttributeNode> parametersList=new ArrayList<AttributeNode>();
		for(int j=0;j<parameters.size();j++){
			ModelActionParameterRecord param=parameters.get(j);
						if( param.getParameterTypeId().compareTo(mpTypeParameterId)!=0){
				continue;
			}
			
			
			// Both constant types take this path, and their value source is fixed by the type, not
			// by the row's dataSourceId.
			if(ModelActionRecord.PARAM_ENTITY_CONST.compareTo(mpTypeParameterId)==0 || ModelActionRecord.PARAM_PROCESS_CONST.compareTo(mpTypeParameterId)==0){
				//Extraer los parametros que componene la entidad define en su origen
				String listIds[]=param.getOriginName().split(";");
				for(String idParam:listIds){
					//obtener del atributo asociado al formulario la informacion acerca de sus componentes
					ArrayList<ArrayList<String>> parts=FormAttributeReader.getFormAttributes(dproSession, idParam);
					Integer parameterSourceDataType=null;
					if(ModelActionRecord.PARAM_ENTITY_CONST.compareTo(mpTypeParameterId)==0)
						parameterSourceDataType=ModelActionRecord.SOURCE_ATTRIBUTE;
					else 
						parameterSourceDataType=ModelActionRecord.SOURCE_PROCESS;
					//Tratar los parametros como si fuera el mapeo directo del formulario
					for(ArrayList<String> partAttr:parts){
						String idParamDgPro=partAttr.get(0);
						Boolean isOut=Boolean.parseBoolean(partAttr.get(1));
						String typeDgPro=partAttr.get(2);
						ArrayList<ValueNode> dproValues=new ArrayList<ValueNode>();
						//leer el los datos desde la entidad de ApiaId
						addParameterValues(parameterSourceDataType, dproEntity,dproProcess, idParamDgPro,dproValues,isOut);
						// Constant-derived attributes are marked not output whatever the part's
						// own flag says.
						AttributeNode dproParam=new AttributeNode(idParamDgPro,typeDgPro,"false");
						dproParam.setValues(dproValues);
						parametersList.add(dproParam);
					}
				}
				
				
				// Skips the mapped-row handling below, which would otherwise add a second
				// attribute for the same row.
				continue;
			}			
			
			String paramName=param.getDestName();
			
			// Ids de origen del parametro, separados por ';'
			String[] listIds=param.getOriginName().split(";");
			//Tipo de dato
			String paramType=param.getDataType();
			ArrayList<ValueNode> paramValues=null;
			if(!param.isOut()){
				// crear lista de valores de la propiedad definida en el modelo
				paramValues=new ArrayList<ValueNode>();
			
				// Every origin id appends to the same list, so 'A;B' with two values each gives
				// indexes 0 to 3.
				for(int i=0;i<listIds.length;i++){
					addParameterValues(param.getDataSourceId(), dproEntity,dproProcess, listIds[i],paramValues,paramType.contains(ModelActionRecord.TYPE_DOCUMENT));
					
				}
			}
			AttributeNode dproParam=new AttributeNode(paramName,paramType,param.isOut()+"");
			dproParam.setValues(paramValues);
			parametersList.add(dproParam);
		}
		return parametersList;
	}
	/**
	 * Collects PARAM_OUT rows that are flagged out or named in returnParams. Only rows not flagged
	 * out get values: each returned string for destName is added as a literal. A document-typed
	 * row gets no values, because the document branch of addParameterValues reads only entity or
	 * process attributes.
	 */
	public ArrayList<ParameterNode> buildOutputParameters(HashMap<String,ArrayList<String>> returnParams) throws BusClassException{
		ArrayList<ParameterNode> parametersList=new ArrayList<ParameterNode>();
		for(int j=0;j<parameters.size();j++){
			ModelActionParameterRecord param=parameters.get(j);
		
			// For example, a row with type 3, isOut false and a destName absent from returnParams
			// is skipped, and the same row is kept once its name is present.
			if( param.getParameterTypeId().compareTo(ModelActionRecord.PARAM_OUT)!=0 || !(param.isOut() || returnParams.containsKey(param.getDestName()))){
				continue;
			}
			
			String paramName=param.getDestName();
			String paramType=param.getDataType();
			Boolean isInOut=param.isOut();
			ParameterNode dproParam=new ParameterNode(paramName,paramType,null,isInOut+"");
			ArrayList<ValueNode> paramValues=new ArrayList<ValueNode>();
			if(!param.isOut() && returnParams.containsKey(param.getDestName())){
				ArrayList<String> resultValues=returnParams.get(paramName);
				for(int i=0;i<resultValues.size();i++){
					addParameterValues(SOURCE_VALUE, null,null, resultValues.get(i),paramValues,paramType.contains(ModelActionRecord.TYPE_DOCUMENT));
				}
			}
			dproParam.setValues(paramValues);
			parametersList.add(dproParam);
		}
		return parametersList;
	}
	
	
	/**
	 * Gives one ParameterNode per PARAM_OUT row, carrying the row's out flag as text. Rows flagged
	 * out get an empty value list; the others read values from each origin id using the row's own
	 * data source.
	 */
	public ArrayList<ParameterNode> buildInputParameters(Entity dproEntity,Process dproProcess) throws BusClassException{
		ArrayList<ParameterNode> parametersList=new ArrayList<ParameterNode>();
		for(int j=0;j<parameters.size();j++){
			ModelActionParameterRecord param=parameters.get(j);
			if( param.getParameterTypeId().compareTo(ModelActionRecord.PARAM_OUT)!=0){
				continue;
			}
			String paramName=param.getDestName();
			String[] listIds=param.getOriginName().split(";");
			String paramType=param.getDataType();
			Boolean isInOut=param.isOut();
			ParameterNode dproParam=new ParameterNode(paramName,paramType,null,isInOut+"");
			ArrayList<ValueNode> paramValues=new ArrayList<ValueNode>();
			for(int i=0;i<listIds.length;i++){
				if(!isInOut){
					addParameterValues(param.getDataSourceId(), dproEntity,dproProcess, listIds[i],paramValues,paramType.contains(ModelActionRecord.TYPE_DOCUMENT));
				}
			}
			dproParam.setValues(paramValues);
			parametersList.add(dproParam);
		}
		return parametersList;
	}
	
	/**
	 * Appends to paramValues, indexing each new node by the list size at that moment, so indexes
	 * stay consecutive across calls. Documents are read only from entity or process attributes.
	 * Strings are read from either, or taken literally for SOURCE_VALUE, and any other source
	 * throws.
	 */
	private static void addParameterValues(Integer mpTypeParameterId,Entity dproEntity,Process dproProcess,String idParamDgPro,ArrayList<ValueNode> paramValues,boolean isFile) throws BusClassException{
		if(isFile){
			int fileCount=0;
			Attribute dproAttr=null;
			if(ModelActionRecord.SOURCE_ATTRIBUTE.compareTo(mpTypeParameterId)==0){
				fileCount=countAttributeValues(dproEntity.getAttribute(idParamDgPro));
				dproAttr=dproEntity.getAttribute(idParamDgPro);
			}
			else if(ModelActionRecord.SOURCE_PROCESS.compareTo(mpTypeParameterId)==0){
				fileCount=countAttributeValues(dproProcess.getAttribute(idParamDgPro));
				dproAttr=dproProcess.getAttribute(idParamDgPro);
			}
			for(int count4Attr=0;count4Attr<fileCount;count4Attr++){
				
				if(dproAttr.getDocumentValue(count4Attr)!=null){
					Document anexoDoc= new Document(dproAttr.getDocumentValue(count4Attr));
					ValueNode valueNode=new ValueNode();
					valueNode.setIndex(String.valueOf(paramValues.size()));
					valueNode.setDocument(anexoDoc);
					paramValues.add(valueNode);
				}
			}
		}
		else{
			if(ModelActionRecord.SOURCE_VALUE.compareTo(mpTypeParameterId)==0){
				ValueNode valueNode=new ValueNode();
				valueNode.setIndex(String.valueOf(paramValues.size()));
				valueNode.setValue(idParamDgPro);
				paramValues.add(valueNode);
			}
			else{
			
				int countAttribute=0;
				Attribute attV=null;
				if(ModelActionRecord.SOURCE_ATTRIBUTE.compareTo(mpTypeParameterId)==0){
					countAttribute=countAttributeValues(dproEntity.getAttribute(idParamDgPro));
					attV=dproEntity.getAttribute(idParamDgPro);
				}
				else if(ModelActionRecord.SOURCE_PROCESS.compareTo(mpTypeParameterId)==0){
					countAttribute=countAttributeValues(dproProcess.getAttribute(idParamDgPro));
					attV=dproProcess.getAttribute(idParamDgPro);
				}
				else throw new BusClassException("Fuente de datos no soportada");
				for(int count4Attr=0;count4Attr<countAttribute;count4Attr++){
					
					// A null value is skipped without consuming an index, so values [a, null, b]
					// become indexes 0 and 1.
					if(attV.getValueAsString(count4Attr)!=null){
						ValueNode valueNode=new ValueNode();
						valueNode.setIndex(String.valueOf(paramValues.size()));
						valueNode.setValue(attV.getValueAsString(count4Attr));
						paramValues.add(valueNode);
					}
				}
			}
		}
	}
	/**
	 * A null values list counts as zero, while a null attribute throws NullPointerException.
	 */
	private static Integer countAttributeValues(Attribute attr)throws BusClassException{
		if(attr.getValues()==null)
			return 0;	
		return attr.getValues().size();
	}

	/**
	 * Writes the action id, the element identifier and each parameter's JSON; envId, id and
	 * messageModelId are left out.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject action=new JSONObject();
		action.put("actionIdAction",this.getActionId() );
        action.put("actionElementId",this.getElementIdentifier() );        
        ArrayList<JSONObject> actionParams=new ArrayList<JSONObject>();
        for(ModelActionParameterRecord param:this.parameters){
        	actionParams.add(param.toJson());
        }
        action.put("actionParameters",actionParams);
        return action;
	}
}
