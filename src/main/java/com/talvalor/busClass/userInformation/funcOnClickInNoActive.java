package com.talvalor.busClass.userInformation;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.vo.IProperty;

/**
 * Keeps the block description in step with the inactive flag: editable only when A_NOACTIVE is
 * "true".
 */
public class funcOnClickInNoActive extends ApiaAbstractClass
{
    /**
     * Is in charge of the execution of the business class.
     * <p>
     * Input Parameters:<br>
     * No input parameters.
     * <p>
     * Output Parameters:<br>
     * No output parameters.
     * @throws BusClassException If an error occurs during execution
     */
    @Override
    protected void executeClass() throws BusClassException
    {	Entity currentEntity = getCurrentEntity();
    	// property 2 marks a field read-only
    	if("true".equals(currentEntity.getAttribute("A_NOACTIVE").getValueAsString()))
    	{
    		currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, false);
    	}
    	else
    	{
    		currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, true);
    		// For an active user the field is read-only and its value is cleared. funcOnSubmit
    		// stores it only for inactive users.
    		currentEntity.getAttribute("A_BLOCKDESC").setValue(null);
    	}
    }
}
