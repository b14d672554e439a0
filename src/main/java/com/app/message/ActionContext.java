/*
 * Bundles an action definition, a name and an entity in one mutable holder that ActionMessage
 * keeps as its context through its constructor or setContext.
 */
package com.app.message;

import com.oblaria.model.ActionNode;
import com.talvalor.busClass.object.Entity;

public class ActionContext {

	private ActionNode definition=null;
	private String name="";
	private Entity entity=null;
	
	/**
	 * Starts with no definition, an empty name and no entity.
	 */
	public ActionContext() {
		this.definition=null;
		this.name="";
		this.setEntity((Entity)null);
	}
	
	/**
	 * Stores the given references as they are, with no null checks.
	 */
	public ActionContext(ActionNode definition,String name,Entity entity) {
		this.definition=definition;
		this.name=name;
		this.setEntity(entity);
	}

	public ActionNode getDefinition() {
		return definition;
	}

	public void setDefinition(ActionNode definition) {
		this.definition = definition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
