/*
 * Writes VALUE into one index of a process or entity attribute, chosen by ATT_NAME, ATT_INDEX and
 * OWNER. The name is upper-cased for both the definition lookup and the attribute lookup. The
 * definition's type decides the conversion: strings go through toString, numbers through Double
 * parsing, and dates through the environment's date mask. A null name or value fails with
 * BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.EnvParameters;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.def.AttributeDef;
import com.talvalor.vo.AttributeVo;
import com.st.util.ApiaTranslator;

import java.util.Date;

/**
 * 
 * This bus class sets an attribute.
 * 
 */
public class SetAttributeValue extends ApiaAbstractClass {


	@Override
	protected void executeClass() throws BusClassException {

		String attName = getParameter("ATT_NAME").getValueAsString();
		String indexStr = getParameter("ATT_INDEX").getValueAsString();
		Object valueParam = getParameter("VALUE").getValue();
		String owner = getParameter("OWNER").getValueAsString();

		if (attName == null) {
			throw new BusClassException("Attribute name must not be empty");
		}

		// The index defaults to 0. A blank or non-numeric ATT_INDEX such as "x" silently keeps 0,
		// so the first value is overwritten.
		int index = 0;
		if ((indexStr != null) && (indexStr.length() > 0)) {
			try {
				index = Integer.parseInt(indexStr);
			} catch (NumberFormatException e) {
				// Invalid number
			}
		}

		AttributeDef atDef = getAttributeDef(attName.toUpperCase());

		Attribute att = null;

		// E for Entity, P for Process 
		if ("P".equals(owner)) {
			att = getCurrentProcess().getAttribute(attName.toUpperCase());

		} else if ("E".equals(owner)) {
			att = getCurrentEntity().getAttribute(attName.toUpperCase());
		}

		if(valueParam == null) {
			throw new BusClassException("SetAttributeValue: There is no value to set to attribute " + attName);
		}
		
		//S for String
		if (AttributeVo.TYPE_STRING.equals(atDef.getType())) {
			if(valueParam instanceof String) {
				att.setValue((String) valueParam, index);
			} else {
				att.setValue(valueParam.toString(), index);	
			}

		} else if (AttributeVo.TYPE_NUMERIC.equals(atDef.getType())) {//N for Number
			if(valueParam instanceof Double) {
				att.setValue((Double)valueParam, index);
			} else {
				try {
					// Non-Double values are converted through their string form, so Integer 5
					// becomes "5" and then 5.0.
					att.setValue(Double.valueOf(Double.parseDouble(valueParam.toString())), index);
				} catch (NumberFormatException e) {
					throw new BusClassException("SetAttributeValue: Could not convert String to Number.");
				}
			}

		}  else if (AttributeVo.TYPE_DATE.equals(atDef.getType())) { //D for Date
			if(valueParam instanceof Date) {
				att.setValue((Date)valueParam, index);
			} else {
				try {
					// Strings are parsed with the prmtEnvFmtDate mask of the current environment,
					// so the text must follow that environment's date format.
					String maskDate = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDate");
					att.setValue(ApiaTranslator.strToDate(valueParam.toString(), maskDate), index);
				} catch (NumberFormatException e) {
					throw new BusClassException("SetAttributeValue: Could not convert String to Date.");
				}
			}
		}
	}

}
