/*
 * decode returns "" for null and narrows Double and Long to int before printing; encode parses a
 * String with Integer.valueOf.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.StringUtil;

/**
 * Clase que permite decodificar un Integer.
 */
public class IntegerDecoder implements IDecoder{

	@Override
	public String decode(Object obj) {
		if (obj==null) return "";
		// Narrowing drops the fraction, so 3.9 becomes "3".
		if (obj instanceof  Double)
			return Integer.toString(((Double)obj).intValue());
		else if (obj instanceof  Long)
			return Integer.toString(((Long)obj).intValue());
		else if (obj instanceof Integer)
			return obj.toString();
		else
			return StringUtil.toString(obj, "");
	}

	@Override
	public Object encode(Object obj) {
		if (obj instanceof String){
			// Text with a fraction, such as "3.5", throws NumberFormatException.
			return Integer.valueOf((String)obj);
		} else 
			return StringUtil.toString(obj, "");
	}
}
