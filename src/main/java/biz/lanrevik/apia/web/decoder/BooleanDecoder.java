/*
 * decode maps a Boolean to "si" or "no" and any other value to its string; encode turns a String
 * into Boolean.TRUE or Boolean.FALSE by BooleanUtils.isTrue, and anything else into its string.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

/**
 * Clase que permite decodificar un Boolean.
 */
public class BooleanDecoder implements IDecoder{

	public String decode(Object obj) {
		if (obj instanceof Boolean)
			return BooleanUtils.isTrue((Boolean)obj)? "si": "no";
		else
			return StringUtil.toString(obj, "");
	}
	
	public Object encode(Object obj){
		if (obj instanceof String){
			return BooleanUtils.isTrue((String)obj)?Boolean.TRUE : Boolean.FALSE;
		} else
			return StringUtil.toString(obj, "");
	}
}
