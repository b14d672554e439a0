/*
 * Holds a message model and its actions, and builds an ActionMessage from it. Both generateMessage
 * overloads need at least one action and use only the first one the collection iterates. That
 * action's node sets the message's action, and its element identifier names the query, process,
 * entity or business class the message targets. One overload fills query parameters from a map of
 * literal values. The other reads attribute and parameter values from a given entity and process.
 * getJSONObject exports the model with each action's JSON.
 */
package com.talvalor.vo;

import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.oblaria.model.ActionNode;
import com.oblaria.model.AttributeNode;
import com.oblaria.model.ProcessNode;
import com.oblaria.model.EntityNode;
import com.oblaria.model.QueryNode;
import com.oblaria.model.BusClassNode;
import com.message.action.node.param.ParameterTypes;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.vo.gen.AbstractMessageModelVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModelVo extends AbstractMessageModelVo {

	private static final long serialVersionUID = 4258454815531965741L;

	private Collection<MesModActionVo> colMesModActionVo;

	public MessageModelVo() {
		colMesModActionVo = new ArrayList<MesModActionVo>();
	}

	public MessageModelVo(Integer envId, Integer mesModId, String mesModName, String mesModDescription) {
		super();
		colMesModActionVo = new ArrayList<MesModActionVo>();
		setEnvId(envId);
		setMesModId(mesModId);
		setMesModName(mesModName);
		setMesModDescription(mesModDescription);
		// Sync type 1 is set only when no model id is given.
		if (mesModId == null) {
			setEntitySyncType(1);
		}
	}

	public Collection<MesModActionVo> getColMesModActionVo() {
		return colMesModActionVo;
	}

	public void setColMesModActionVo(Collection<MesModActionVo> colMesModActionVo) {
		// Stores the given collection itself; addMesModActionVo then adds to it.
		this.colMesModActionVo = colMesModActionVo;
	}

	public void addMesModActionVo(MesModActionVo action) {
		this.colMesModActionVo.add(action);
	}

	/**
	 * Only a user-query action gets a payload here, built by the action's map-based getParamList.
	 * Any other action type returns a message holding just the action node.
	 */
	public ActionMessage generateMessage(HashMap<String, ArrayList<String>> parameterValues)
			throws BusClassException, WorkflowException {
		Iterator<MesModActionVo> iterator = colMesModActionVo.iterator();

		// The size is checked before next() is called, so an empty model fails with
		// WorkflowException instead of the iterator's own exception.
		if (colMesModActionVo.size() == 0) {
			throw new WorkflowException("no está asignado una acción al modelo");
		}
		// Any actions after the first are ignored.
		MesModActionVo esAccion = iterator.next();
		ActionNode accion = esAccion.getAction();
		ActionMessage message = new ActionMessage(accion);

		String mesModActionElementIde = esAccion.getMesModActionElementIde();

		// Estableciendo el valor del nodo solo para ejecutar consulta de usuario.
		if (accion.getActionType() == ActionNode.ActionType.EJECUTAR_CONSULTA_USUARIO) {
			QueryNode querySrc = new QueryNode();
			querySrc.setName(mesModActionElementIde);
			querySrc.setParameters(esAccion.getParamList(parameterValues));
			message.setQueryElement(querySrc);
		}
		return message;
	}

	/**
	 * Fills the message for the first action according to its type, reading values from entity and
	 * process. Action types not matched below return a message with only the action node.
	 */
	public ActionMessage generateMessage(ApiaAbstractClass abstractClass, Entity entity,
			com.talvalor.busClass.object.Process process) throws BusClassException, WorkflowException {
		Iterator<MesModActionVo> iterator = colMesModActionVo.iterator();

		if (colMesModActionVo.size() == 0) {
			throw new WorkflowException("no está asignado una acción al modelo");
		}
		MesModActionVo esAccion = iterator.next();
		ActionNode accion = esAccion.getAction();
		ActionMessage message = new ActionMessage(accion);

		String mesModActionElementIde = esAccion.getMesModActionElementIde();

		// Estableciendo el valor del nodo solo para la creación de la instancia de
		// proceso.
		if (accion.getActionType() == ActionNode.ActionType.CREAR_INSTANCIA_PROCESO) {
			// The process node carries an entity node. Process attributes come from the
			// process-attribute then process-form parameters, and entity attributes from the
			// entity-attribute then entity-form parameters.
			ProcessNode proSrc = new ProcessNode(mesModActionElementIde, null);
			EntityNode entSrc = new EntityNode();
			proSrc.setEntity(entSrc);
			// Each getAttList call scans the whole parameter list again, so the four calls make
			// four passes.
			ArrayList<AttributeNode> procesoIn = esAccion.getAttList(abstractClass, ParameterTypes.PROCESS_ATTRIBUTE, entity,
					process);

			procesoIn.addAll(esAccion.getAttList(abstractClass, ParameterTypes.PROCESS_FORM, entity, process));

			ArrayList<AttributeNode> entidadIn = esAccion.getAttList(abstractClass, ParameterTypes.ENTITY_ATTRIBUTE,
					entity, process);
			entidadIn.addAll(esAccion.getAttList(abstractClass, ParameterTypes.ENTITY_FORM, entity, process));

			entSrc.setAttributeList(entidadIn);
			proSrc.setAttributeList(procesoIn);
			message.setProcessElement(proSrc);

		} else if (accion.getActionType() == ActionNode.ActionType.CREAR_INSTANCIA_ENTIDAD) {
			// Entity creation sends only entity attributes and entity-form attributes, with no
			// process node.
			EntityNode entSrc = new EntityNode();
			entSrc.setName(mesModActionElementIde);
			message.setEntityElement(entSrc);
			ArrayList<AttributeNode> entidadIn = esAccion.getAttList(abstractClass, ParameterTypes.ENTITY_ATTRIBUTE,
					entity, process);
			entidadIn.addAll(esAccion.getAttList(abstractClass, ParameterTypes.ENTITY_FORM, entity, process));

			entSrc.setAttributeList(entidadIn);
		}
		// Estableciendo el valor del nodo solo para ejecutar consulta de usuario.
		else if (accion.getActionType() == ActionNode.ActionType.EJECUTAR_CONSULTA_USUARIO) {
			QueryNode querySrc = new QueryNode();
			querySrc.setName(mesModActionElementIde);
			// Query and business-class actions both use the entity/process getParamList, so only
			// type-3 parameters reach them.
			querySrc.setParameters(esAccion.getParamList(entity, process));
			message.setQueryElement(querySrc);

		} else if (accion.getActionType() == ActionNode.ActionType.EJECUTAR_CLASE_NEGOCIO) {
			BusClassNode busSrc = new BusClassNode();
			busSrc.setName(mesModActionElementIde);
			message.setBusClassElement(busSrc);
			busSrc.setParameters(esAccion.getParamList(entity, process));
		}

		return message;
	}

	/**
	 * Exports name, description and each action's JSON in collection order.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("messageName", getMesModName());
		result.put("messageDescription", getMesModDescription());
		ArrayList<JSONObject> colActions = new ArrayList<JSONObject>();
		for (MesModActionVo action : colMesModActionVo) {
			colActions.add(action.getJSONObject());
		}
		result.put("messageActions", colActions);
		return result;
	}

}
