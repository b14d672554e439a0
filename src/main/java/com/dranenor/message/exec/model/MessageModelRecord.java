/*
 * Holds a persisted message model and turns its first related action into an ActionMessage. The
 * model has a name, a description and its model-action rows. buildAction handles four action
 * types: process creation, entity creation, user query and business-class execution. It fills the
 * message node from the session, entity and process through ModelActionRecord's builders.
 * buildQueryAction handles only the user-query case and fills parameters from values a query
 * returned. Both builders read only actions.get(0), so further actions are stored and serialised
 * by toJson but never used to build a message.
 */
package com.dranenor.message.exec.model;

import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.oblaria.model.ActionNode;
import com.oblaria.model.AttributeNode;
import com.oblaria.model.BusClassNode;
import com.oblaria.model.EntityNode;
import com.oblaria.model.ProcessNode;
import com.oblaria.model.QueryNode;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Process;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ADBTable(name="mp_message_model")
public class MessageModelRecord {
	
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)
	private Integer envId=null;
	
	@ADBColumn(name="mp_message_model_id_auto",type=TypeColumn.DOUBLE,isNull=false,isPK=true)
	private Integer id=null;
	
	@ADBColumn(name="mp_message_name",type=TypeColumn.STRING,isNull=false)
	private String name=null;
	
	@ADBColumn(name="mp_message_description",type=TypeColumn.STRING,isNull=false)
	private String description=null;
	
	
	/**
	 * Starts as an empty list, so addAction can append at once and the builders' size check works
	 * without a null test.
	 */
	@ADBColumn(name="MPRelModelAction",type=TypeColumn.REL_TABLE,isNull=false)
	private ArrayList<ModelActionRecord> actions=new ArrayList<ModelActionRecord>();

	public MessageModelRecord(){
		
	}
	
	
	
	/**
	 * The name arrives as singletonLabel, and the actions list stays empty until addAction is
	 * called, so building a message straight after this constructor throws.
	 */
	public MessageModelRecord(Integer envId, Integer id, String singletonLabel, String messageDescription) {
		this.envId = envId;
		this.name = singletonLabel;
		this.description = messageDescription;
		this.id=id;
	}



	public void addAction(ModelActionRecord action){
		this.actions.add(action);
	}
	
	public Integer getId() {
		return id;
	}
	
	
	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ModelActionRecord> getActions() {
		return actions;
	}

	
	/**
	 * Builds the result-side message. When the first action is EJECUTAR_CONSULTA_USUARIO, the
	 * message gets a QueryNode named by the element identifier, with parameters from
	 * buildOutputParameters over returnParams. Any other type yields a message carrying only the
	 * action node.
	 */
	public ActionMessage buildQueryAction(HashMap<String,ArrayList<String>> returnParams) throws BusClassException, WorkflowException{
		// An empty model has no action to build from, so this fails with a WorkflowException
		// before get(0) would throw an IndexOutOfBoundsException.
		if(this.actions.size()==0){
			throw new WorkflowException( "no está asignado una acción al modelo");
		}
		
		
		ModelActionRecord actionModel=this.actions.get(0);
		
		ActionNode typeActionNode=actionModel.getActionType();
		
		ActionMessage typeActionMessage=new ActionMessage(typeActionNode);
		
		String elementIdentifier=actionModel.getElementIdentifier();
		if(typeActionNode.getActionType()==ActionNode.ActionType.EJECUTAR_CONSULTA_USUARIO){
			QueryNode queryNode=new QueryNode();
			queryNode.setName(elementIdentifier);
			queryNode.setParameters(actionModel.buildOutputParameters(returnParams));
			typeActionMessage.setQueryElement(queryNode);
		}
		return typeActionMessage;
		
	}
	
	/**
	 * Builds the request message from the first action, choosing the element by action type; a
	 * type matching none of the four branches yields a message holding only the action node.
	 */
	public ActionMessage buildAction(ApiaAbstractClass dproSession,Entity dproEntity,Process dproProcess) throws BusClassException, WorkflowException{
		if(this.actions.size()==0){
			throw new WorkflowException( "no está asignado una acción al modelo");
		}
		
		
		ModelActionRecord actionModel=this.actions.get(0);
		
		ActionNode typeActionNode=actionModel.getActionType();
		
		ActionMessage typeActionMessage=new ActionMessage(typeActionNode);
		
		String elementIdentifier=actionModel.getElementIdentifier();
		
	
		// The process gets PARAM_PROCESS_IN then PARAM_PROCESS_CONST attributes, and its nested
		// entity gets PARAM_ENTITY_IN then PARAM_ENTITY_CONST ones, so mapped attributes precede
		// constant-derived ones in each list.
		if(typeActionNode.getActionType()==ActionNode.ActionType.CREAR_INSTANCIA_PROCESO){
			// Only the process is named by the element identifier; its entity node stays unnamed
			// and just carries attributes.
			ProcessNode resultProcess=new ProcessNode(elementIdentifier,null);
			EntityNode resultEntity=new EntityNode();
			resultProcess.setEntity(resultEntity);
	
			//Asignar parametros del proceso/entidad al proceso
			ArrayList<AttributeNode> procesoAttributes=actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_PROCESS_IN, dproEntity, dproProcess);
			procesoAttributes.addAll(actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_PROCESS_CONST, dproEntity, dproProcess));
			
			
			//Asignar parametros del proceso/entidad a la entidad
			ArrayList<AttributeNode> entidadAttributes=actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_ENTITY_IN, dproEntity, dproProcess);
			entidadAttributes.addAll(actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_ENTITY_CONST, dproEntity, dproProcess));
			
			
			//Asignar los atributos de la entidad
			resultEntity.setAttributeList(entidadAttributes);
			resultProcess.setAttributeList(procesoAttributes);
			typeActionMessage.setProcessElement(resultProcess);
			
		}
		else if(typeActionNode.getActionType()==ActionNode.ActionType.CREAR_INSTANCIA_ENTIDAD){
			//Crear mensaje de entidad
			EntityNode entidad=new EntityNode();
			entidad.setName(elementIdentifier);
			typeActionMessage.setEntityElement(entidad);
			
			
			//Asignar parametros del proceso/entidad a la entidad
			ArrayList<AttributeNode> entidadAttributes=actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_ENTITY_IN, dproEntity, dproProcess);
			entidadAttributes.addAll(actionModel.buildActions(dproSession,  ModelActionRecord.PARAM_ENTITY_CONST, dproEntity, dproProcess));
			//Asignar los atributos de la entidad
			entidad.setAttributeList(entidadAttributes);
		}
		
		else if(typeActionNode.getActionType()==ActionNode.ActionType.EJECUTAR_CONSULTA_USUARIO){
			// Query and business-class actions both take their parameters from
			// buildInputParameters, which reads values from the entity or process rather than the
			// session.
			QueryNode query=new QueryNode();
			query.setName(elementIdentifier);
			query.setParameters(actionModel.buildInputParameters(dproEntity, dproProcess));
			typeActionMessage.setQueryElement(query);
		}
		
		
		else if(typeActionNode.getActionType()==ActionNode.ActionType.EJECUTAR_CLASE_NEGOCIO){
			BusClassNode busClass=new BusClassNode();
			busClass.setName(elementIdentifier);
			typeActionMessage.setBusClassElement(busClass);
			busClass.setParameters(actionModel.buildInputParameters(dproEntity, dproProcess));
		}
		
		return typeActionMessage;
		
	}

	
	/**
	 * Serialises the name, the description and each action's JSON under messageActions; envId and
	 * id are not written.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject message=new JSONObject();
		message.put("messageName",this.getName() );
        message.put("messageDescription",this.getDescription() );        
        
        ArrayList<JSONObject> messageAction=new ArrayList<JSONObject>();
        for(ModelActionRecord action:actions){
        	messageAction.add(action.toJson());
        }
        
        message.put("messageActions",messageAction);
        return message;
	}
}
