package com.talvalor.busClass;

import com.talvalor.vo.IProperty;

/**
 * Bus class that sets the current entity type id on the A_TREE_NODE_PARENT field of the TREE_NODE_DEFINITION form.
 */
public class TreeNodeLoader extends ApiaAbstractClass {

	/* (non-Javadoc)
	 * @see com.talvalor.busClass.ApiaAbstractClass#executeClass()
	 */
	@Override
	protected void executeClass() throws BusClassException {
		// The entity type id is stored as text in property 11 of that field, e.g. 7 becomes "7".
		getCurrentEntity().getForm("TREE_NODE_DEFINITION")
			.getFieldByAttributeName("A_TREE_NODE_PARENT")
				.setProperty(IProperty.PROPERTY_ENTITY, getCurrentEntity().getEntityType().getId().toString());
	}
}
