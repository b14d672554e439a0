/*
 * Maps the four action names used in messages to the ActionType enum and back, so a node built
 * from a name reports that same name from getActionName.
 */
package com.oblaria.model;

import com.app.message.MessageNode;

public class ActionNode extends MessageNode {

	public enum ActionType {

		CREAR_INSTANCIA_PROCESO, CREAR_INSTANCIA_ENTIDAD, EJECUTAR_CONSULTA_USUARIO, EJECUTAR_CLASE_NEGOCIO
	}

	/**
	 * Set by either constructor or through setActionType; EntityNode compares it with
	 * CREAR_INSTANCIA_ENTIDAD to decide whether to create, persist and report an entity.
	 */
	private ActionType actionType;

	public ActionNode(String actionName) {
		// Only these four exact, case-sensitive names are matched; any other name leaves
		// actionType null.
		switch (actionName) {
		case "createProcessInstance": {
			setActionType(ActionType.CREAR_INSTANCIA_PROCESO);
		}
			break;
		case "createEntityInstance": {
			setActionType(ActionType.CREAR_INSTANCIA_ENTIDAD);
		}
			break;
		case "executeQuery": {
			setActionType(ActionType.EJECUTAR_CONSULTA_USUARIO);
		}
			break;
		case "executeBusClass": {
			setActionType(ActionType.EJECUTAR_CLASE_NEGOCIO);
		}
			break;
		}
	}

	public ActionNode(ActionType afi) {
		setActionType(afi);
	}

	public ActionType getActionType() {
		return actionType;
	}

	/**
	 * @param actionType
	 *            the actionType to set
	 */
	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public String getActionName() {
		String res = null;
		// Reverses the constructor's mapping, so EJECUTAR_CLASE_NEGOCIO gives "executeBusClass"
		// and createProcessInstance round-trips to CREAR_INSTANCIA_PROCESO.
		switch (actionType) {
		case CREAR_INSTANCIA_PROCESO: {
			res = "createProcessInstance";
		}
			break;
		case CREAR_INSTANCIA_ENTIDAD: {
			res = "createEntityInstance";
		}
			break;
		case EJECUTAR_CONSULTA_USUARIO: {
			res = "executeQuery";
		}
			break;
		case EJECUTAR_CLASE_NEGOCIO: {
			res = "executeBusClass";
		}
			break;
		}
		return res;
	}

}
