/*
 * decode prints numbers with grouping and no decimals, and "" for null; encode parses a String
 * into a Double.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Clase que permite decodificar un número.
 */
public class NumericDecoder implements IDecoder {

	public String decode(Object obj) {
		// A pattern with no decimal places rounds half-even, so 1234567.89 prints as "1,234,568";
		// the separator follows the default locale.
		NumberFormat formatter= new DecimalFormat("#,###,###");
		 
		if (obj==null) return "";
		if (obj instanceof Double)
			return formatter.format(((Double)obj).doubleValue());
		else if (obj instanceof Long)
			return formatter.format(((Long)obj).intValue());	
		else if (obj instanceof Integer)
			return formatter.format(((Integer)obj).intValue());
		else
			return StringUtil.toString(obj, "");
	}
	
	public Object encode(Object obj){
		if (obj instanceof String){
			return Double.valueOf((String)obj);
		} else
			return StringUtil.toString(obj, "");
	}
}
