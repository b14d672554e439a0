package biz.lanrevik.apia.signature;

import java.util.LinkedHashMap;

/**
 * The values of the fields of a form to be signed, by attribute id, in the order of the form.
 */
public class FieldValueMap extends LinkedHashMap<Integer, Object> {

	private static final long serialVersionUID = 2907615373406622461L;
}
