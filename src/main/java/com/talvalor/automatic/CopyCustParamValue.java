package com.talvalor.automatic;

import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.def.AttributeDef;

import java.util.Date;

public class CopyCustParamValue extends ApiaAbstractClass {
	
	public static final String PARAM_PROJ_NAME = "PRJ_NAME";
	public static final String PARAM_CUS_PAR_NAME = "CUS_PAR_NAME";
	public static final String PARAM_TO_ENTITY = "TO_ENTITY";
	public static final String PARAM_ATT_NAME = "ATT_NAME";
	
	/**
	 * Copies a custom parameter value into an attribute of the current entity or process.
	 */
	protected void executeClass() throws BusClassException {
		
		String projName = (getParameter(PARAM_PROJ_NAME) != null ? getParameter(PARAM_PROJ_NAME).getValueAsString() : null);
		String parName = (getParameter(PARAM_CUS_PAR_NAME) != null ? getParameter(PARAM_CUS_PAR_NAME).getValueAsString() : null);
		// TO_ENTITY counts as off unless the parameter is present and BooleanUtils.isTrue accepts
		// its text, so a missing parameter writes to the process attribute.
		boolean toEntity = (getParameter(PARAM_TO_ENTITY) != null ? BooleanUtils.isTrue(getParameter(PARAM_TO_ENTITY).getValueAsString()) : false);
		String attName = (getParameter(PARAM_ATT_NAME) != null ? getParameter(PARAM_ATT_NAME).getValueAsString() : null);
		
		// S - D - I en appDesign
		AttributeDef attDef = getAttributeDef(attName);
		String attDefType = attDef.getType();

		if ("S".equals(attDefType)) {
			String parVal = getCustomParameterValueAsString(projName, parName);
			if (toEntity) {
				getCurrentEntity().getAttribute(attName).setValue(parVal);
			}
			else {
				getCurrentProcess().getAttribute(attName).setValue(parVal);
			}
		}
		else if ("D".equals(attDefType)) {
			Date parVal = getCustomParameterValueAsDate(projName, parName);
			if (toEntity) {
				getCurrentEntity().getAttribute(attName).setValue(parVal);
			}
			else {
				getCurrentProcess().getAttribute(attName).setValue(parVal);
			}
		}
		else if ("I".equals(attDefType) || "N".equals(attDefType)) {
			Double attValValue = null;
			// The value is stored as a Double, so 42 becomes 42.0. A null parameter value stays
			// null and is written as null. A text parameter may hold a decimal such as "12.5".
			if (getCustomParameterValue(projName, parName) instanceof String) {
				try {
					attValValue = Double.valueOf(getCustomParameterValueAsString(projName, parName));
				} catch (NumberFormatException e) {
					// A text value that does not parse, such as "12,5" or "abc", stops the class
					// with the msgInvForType key and leaves the attribute unchanged.
					throw new BusClassException("msgInvForType");
				}
			} else {
				Integer parVal = getCustomParameterValueAsInteger(projName, parName);
				if (parVal != null) {
					// Going through String.valueOf keeps the exact integer, since a Double holds
					// every int value exactly.
					attValValue = Double.valueOf(String.valueOf(parVal));
				}
			}
			if (toEntity) {
				getCurrentEntity().getAttribute(attName).setValue(attValValue);
			}
			else {				
				getCurrentProcess().getAttribute(attName).setValue(attValValue);
			}
		}
	}

}
