/*
 * Represents one action that is mapped to and from XML: the annotations bind the ACTION label, the
 * idAction and isResponse attributes, and the PROCESS, ENTITY, BUSCLASS and QUERY child nodes.
 * After parsing, createDefinitionFromId rebuilds the definition, which the XML does not carry.
 * execute then checks permission on the target element and runs it, and that element fills a new
 * response message. The class also records transfer and processing status through the IMessage
 * accessors, and toJson gives a JSON view.
 */
package com.app.message;

import com.ixvono.ProcessGuard;
import com.ixvono.error.WorkflowException;
import com.app.message.json.MessageJson;
import com.oblaria.model.ActionNode;
import com.oblaria.model.BusClassNode;
import com.oblaria.model.EntityNode;
import com.oblaria.model.ProcessNode;
import com.oblaria.model.QueryNode;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.IElementMessage;
import com.talvalor.busClass.object.IMessage;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@AXMLNode(label="ACTION")
public class ActionMessage implements IMessage {
	/**
	 * Written to and read from the idAction XML attribute; createDefinitionFromId turns it into a
	 * definition.
	 */
	@AXMLElementNode(name="idAction", type=AXMLElementNode.TypeElementNode.ATTRIBUTE)
	private String actionId = null;
	
	/**
	 * Kept as a string because it maps to an XML attribute, and it defaults to "false"; isResponse
	 * reads it without regard to case.
	 */
	@AXMLElementNode(name="isResponse", type=AXMLElementNode.TypeElementNode.ATTRIBUTE)
	private String response = "false";
	
	/**
	 * Not mapped from XML, so a parsed message has no definition until createDefinitionFromId or
	 * createDefinition runs, and execute and toJson read it.
	 */
	private ActionNode definition;
    private ActionContext context;

	@AXMLElementNode(name="PROCESS", type=AXMLElementNode.TypeElementNode.XMLNODE)
	private ProcessNode processElement;
	
	@AXMLElementNode(name="ENTITY", type=AXMLElementNode.TypeElementNode.XMLNODE)
	private EntityNode entityElement;
	
	@AXMLElementNode(name="BUSCLASS", type=AXMLElementNode.TypeElementNode.XMLNODE)
	private BusClassNode busClassElement;
	
	@AXMLElementNode(name="QUERY", type=AXMLElementNode.TypeElementNode.XMLNODE)
	private QueryNode queryElement;

	/**
	 * Status fields are not part of the XML mapping; they are set only through the setters below.
	 */
	private IChannelConnector.StatusSendTransfer transferStatus = null;
	private String transferStatusDescription = "";
	private ProcessStatus processStatus = null;
	private String processStatusDescription = "";

	public ActionMessage() {}
		
	/**
	 * Reads the action name from the definition at once, so definition must not be null.
	 */
	public ActionMessage(ActionNode definition) {
		this.definition=definition;
		this.actionId=definition.getActionName();
		
		processElement=null;
		entityElement=null;
		busClassElement=null;
		queryElement=null;		
	}
    public ActionMessage(ActionNode actionDef,ActionContext ctx){
	    this.definition = actionDef;
	    this.actionId = actionDef.getActionName();
	    this.context = ctx;
	    
		processElement=null;
		entityElement=null;
		busClassElement=null;
		queryElement=null;
    }
	
    public ActionContext getContext() {
        return context;
    }
    
    public void setContext(ActionContext ctx) {
        this.context = ctx;
    }

    /**
     * Turns this message into a response; execute then returns it unchanged.
     */
    public void markAsResponse() {
		response = "true";
	}
	
	public String getResponse() {
		return response;
	}
	
	/**
	 * Null-safe, and any casing of "true" counts, for example "TRUE".
	 */
	public boolean isResponse() {
		return response!=null && response.equalsIgnoreCase("true");
	}

	/**
	 * Replaces any existing definition with a new one of the given type.
	 */
	public ActionNode createDefinition(ActionNode.ActionType type) {
		definition=new ActionNode(type);
		return definition;
	}
	
	public ActionNode  getDefinition() {
		return definition;
	}

	public static Document  getDocument() {
		return null;
	}

	public ProcessNode getProcessElement() {
		return processElement;
	}

	public void setProcessElement(ProcessNode processElement) {
		this.processElement = processElement;
	}

	public EntityNode getEntityElement() {
		return entityElement;
	}

	public void setEntityElement(EntityNode entityElement) {
		this.entityElement = entityElement;
	}

	public BusClassNode getBusClassElement() {
		return busClassElement;
	}

	public void setBusClassElement(BusClassNode busClassElement) {
		this.busClassElement = busClassElement;
	}

	public QueryNode getQueryElement() {
		return queryElement;
	}

	public void setQueryElement(QueryNode queryElement) {
		this.queryElement = queryElement;
	}
	
	/**
	 * Returns this unchanged if the message is already a response. Otherwise it builds a fresh
	 * response with the same action type and runs only the first non-null element, in the order
	 * process, entity, query, bus class. Each branch checks permission for the element's name
	 * before running it, and the element writes its results into rsp. If no element is set, the
	 * empty response comes back. BusClassException is wrapped in WorkflowException.
	 */
	public ActionMessage execute(ApiaAbstractClass apia, DBConnection hibConnection, String envId, ArrayList<Document> docs) throws WorkflowException {
		if (isResponse()) {
			return this; // Una respuesta no se ejecuta.
		}
		ActionMessage rsp=new ActionMessage();
		// definition must be set here, so a parsed message needs createDefinitionFromId first.
		rsp.createDefinition(definition.getActionType());
		rsp.markAsResponse();
		try {
			// The else-if chain means only one element runs even when several are set.
			if (processElement!=null) { 
				ProcessGuard.checkProcessPermission(hibConnection,apia.getCurrentEnvironmentId(),envId,processElement.getName());
				processElement.executeCreation(apia, definition, docs, rsp);
			} else if (entityElement!=null) {
				ProcessGuard.checkEntityPermission(hibConnection,apia.getCurrentEnvironmentId(),envId,entityElement.getName());
				entityElement.executeEntity(apia, definition, null, null, docs, rsp);
			} else if (queryElement!=null) {
				ProcessGuard.checkQueryPermission(hibConnection,apia.getCurrentEnvironmentId(),envId,queryElement.getName());
				queryElement.execute(apia, definition, docs, rsp);
			} else if (busClassElement!=null) {
				ProcessGuard.checkBusClassPermission(hibConnection,apia.getCurrentEnvironmentId(),envId,busClassElement.getName());
				busClassElement.runBusClass(apia, definition, docs, rsp);
			}
		} catch (BusClassException e) {
			e.printStackTrace();
			throw new WorkflowException(e);
 		}
		return rsp;
	}

	/**
	 * Needed after XML parsing, because only actionId is restored from the XML and definition
	 * stays null.
	 */
	public void createDefinitionFromId() {
	    this.definition = new ActionNode(actionId);
	}

	/**
	 * Builds {"action": {"idAction", "isResponse"}} and adds a "QUERY" object with the query name
	 * and parameters only for EJECUTAR_CONSULTA_USUARIO actions, so that type needs a non-null
	 * queryElement. On a JSONException the trace is printed and the object built so far is
	 * returned.
	 */
	public JSONObject toJson(DBConnection hibConnection) {
		JSONObject actionObj = new JSONObject();
		try {
			JSONObject jsonActionAux = new JSONObject();
			// The id comes from the definition's action name, not from the actionId field.
			jsonActionAux.put("idAction", this.getDefinition().getActionName());
			jsonActionAux.put("isResponse", isResponse());
			
			if (this.getDefinition().getActionType().equals(
					ActionNode.ActionType.EJECUTAR_CONSULTA_USUARIO)) {

				JSONObject queryObject = new JSONObject();
				queryObject.put("name", this.getQueryElement().getName());
				MessageJson.putParameters(queryObject, this
						.getQueryElement().getParameters());
				jsonActionAux.put("QUERY", queryObject);
			}
			
			actionObj.put("action", jsonActionAux);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return actionObj;

	}

	/**
	 * Gives the first non-null element in the order process, bus class, entity, query, or null
	 * when none is set; this order is not the one execute uses.
	 */
	@Override
	public IElementMessage getElementTransfer() {
		if (processElement!=null) { 
			return processElement;
		}
		if (busClassElement!=null) { 
			return busClassElement;
		}
		if (entityElement!=null) {
			return entityElement;
		}
		if (queryElement!=null) {
			return queryElement;
		}
		return null;
	}
	@Override
	public IChannelConnector.StatusSendTransfer getTransferStatus() {
		return this.transferStatus;
	}
	@Override
	public String getTransferStatusDescription() {
		return this.transferStatusDescription;
	}

	@Override
	public ProcessStatus getProcessStatus() {
		return this.processStatus;
	}
	@Override
	public String getProcessStatusDescription() {
		return this.processStatusDescription;
	}

	public void setTransferStatus(IChannelConnector.StatusSendTransfer status) {this.transferStatus=status;}

	public void setTransferStatusDescription(String error) {this.transferStatusDescription= error;

	}

	/**
	 * Maps status codes to enum values: "1" gives PROCESSED_OK, "-1" PROCESSED_ERROR, "888"
	 * PROCESSED_ALREADY_EXECUTED and "-2" PROCESSED_UNKNWON. A null or any other code, such as
	 * "0", leaves the previous status in place.
	 */
	public void setProcessStatus(String status) {
		if (status!=null) {
			if (status.equalsIgnoreCase("1")){
				this.processStatus=ProcessStatus.PROCESSED_OK;
			}else
				if (status.equalsIgnoreCase("-1")){
				this.processStatus=ProcessStatus.PROCESSED_ERROR;
			}else
				if (status.equalsIgnoreCase("888")){
					this.processStatus=ProcessStatus.PROCESSED_ALREADY_EXECUTED;
			}else
				if (status.equalsIgnoreCase("-2")){
					this.processStatus=ProcessStatus.PROCESSED_UNKNWON;
			}
		}

	}

	public void setProcessStatusDescription(String error) {this.processStatusDescription=error;
	}


}
