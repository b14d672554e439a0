/*
 * decode renders a Date as dd/MM/yyyy and any other value as its string; encode parses a String
 * with DateUtil.stringToDate and returns any other value as its string.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Date;

/**
 * Clase que permite decodificar una fecha.
 */
public class DateDecoder implements IDecoder {

	public String decode(Object obj) {
		if (obj instanceof Date) {
			return DateUtil.formatDateTime((Date) obj, "dd'/'MM'/'yyyy");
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
