/*
 * decode shows a Double byte count in the largest binary unit it reaches, from Bytes to TB; encode
 * parses a String into a Double.
 */
package biz.lanrevik.apia.web.decoder;

import biz.lanrevik.sdk.util.StringUtil;

/**
 * Clase que permite decodificar el tamaño de una archivo.
 */
public class FileSizeDecoder implements IDecoder {

	public String decode(Object obj) {
		if (obj instanceof Double) {
			Double size = (Double) obj;
			// Larger units are rounded to whole numbers: 1536 gives 1.5 and prints "2 KB", while
			// sizes under 1024 keep the Double text, such as "512.0 Bytes".
			if (size < 1024) {
				return size + " Bytes";
			} else {
				if (size < 1048576) {
					return Math.round(size / 1024) + " KB";
				} else {
					if (size < 1073741824) {
						return Math.round(size / 1048576) + " MB";
					} else {
						if (size < 1099511627776D) {
							return Math.round(size / 1073741824) + " GB";
						} else {
							return Math.round(size / 1099511627776D) + " TB";
						}
					}
				}
			}
		} else {
			return StringUtil.toString(obj, "");
		}
	}

	public Object encode(Object obj) {
		if (obj instanceof String) {
			return Double.valueOf((String) obj);
		} else {
			return StringUtil.toString(obj, "");
		}
	}

}
