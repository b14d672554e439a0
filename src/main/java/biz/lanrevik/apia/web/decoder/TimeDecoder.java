/*
 * decode renders a Date as 24-hour HH:mm:ss, such as "14:05:09"; encode parses a String with the
 * same DateUtil.stringToDate call that DateDecoder uses.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Date;

/**
 * Clase que permite decodificar una hora.
 */
public class TimeDecoder implements IDecoder {
	public String decode(Object obj) {
		if (obj instanceof Date) {
			return DateUtil.formatDateTime((Date) obj, "HH':'mm':'ss");
		} else {
			return StringUtil.toString(obj, "");
		}
	}

	public Object encode(Object obj) {
		if (obj instanceof String) {

			return DateUtil.stringToDate((String) obj);
		} else {
			return StringUtil.toString(obj, "");
		}
	}
}
