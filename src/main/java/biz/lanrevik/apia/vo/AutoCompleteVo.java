/*
 * Holds one autocomplete entry: a display value, optional extra data, and one or more ids stored
 * under named keys.
 */
package biz.lanrevik.apia.vo;

import java.util.HashMap;

public class AutoCompleteVo {
	public static final String ID_ERROR = "-1";
	public static final int ID_CREATE_OBJECT = -2;
	private HashMap<String, String> ids = new HashMap<String, String>(1);
	private String value;
    private String additionalData;

	/**
	 * The constructor always stores one id, so getId can rely on the map never being empty.
	 */
	public AutoCompleteVo(String key, String id, String value) {
		this.ids.put(key, id);
		this.value = value;
	}

	/**
	 * @param id the id to set
	 */
	public void addId(String key, String id) {
		this.ids.put(key, id);
	}

	public String getId() {
		// With several keys this returns whichever value HashMap iterates first, which follows
		// hash order rather than insertion order.
		return this.ids.values().iterator().next();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

    public String getAdditionalData() {
        return this.additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }
}
