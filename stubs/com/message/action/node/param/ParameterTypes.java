/*
 * Replaces com.message.action.node.param.ParameterTypes (the messaging module's parameter kinds,
 * served by no registry). The values are the parameter type ids that
 * com.talvalor.vo.MesModActionVo.getAttList compares with (its TYPE_PARAMETER_* constants).
 */
package com.message.action.node.param;

/**
 * Kinds of action parameters of a message model, by where their value comes from.
 */
public final class ParameterTypes {

	/** An entity attribute (MesModActionVo.TYPE_PARAMETER_ATT_ENTITY). */
	public static final Integer ENTITY_ATTRIBUTE = 1;

	/** A process attribute (MesModActionVo.TYPE_PARAMETER_ATT_PROCESS). */
	public static final Integer PROCESS_ATTRIBUTE = 2;

	/** An attribute of an entity form (MesModActionVo.TYPE_PARAMETER_FORM_ENTITY). */
	public static final Integer ENTITY_FORM = 5;

	/** An attribute of a process form (MesModActionVo.TYPE_PARAMETER_FORM_PROCESS). */
	public static final Integer PROCESS_FORM = 6;

	private ParameterTypes() {
	}
}
