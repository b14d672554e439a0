/*
 * Serializable holder for one text label: its id, the label set and language it belongs to, and
 * its display name, tool tip and access key. HashLabels files each instance under
 * labelSetId-id-langId.
 */
package com.st.util.labels;

import java.io.Serializable;

public class Label implements Serializable {
	
	private static final long serialVersionUID = -7915628309323158006L;

	private Integer labelSetId;
	
	private Integer langId;
	
	private String id;

	private String name;

	private String toolTip;
	
	private String accessKey;

	public Label() { 
	}
	
	public Label(String idLabel) {
		this.id = idLabel;
	}

    public Integer getLabelSetId(){
        return labelSetId;
     }

    public String getName() {
       return name;
    }

    public String getToolTip() {
        return toolTip;
     }

    public String getId() {
        return id;
    }

	public String getAccessKey() {
		return accessKey;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setLabelSetId(Integer labelSetId) {
		this.labelSetId = labelSetId;
	}

	/**
	 * @param toolTip The tool tip to set.
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccessKey(String access) {
		this.accessKey = access;
	}

	/**
	 * Hashes by id alone, so labels sharing an id in different sets or languages get the same
	 * hash; id must be non-null or this throws.
	 */
	public int hashCode() {
        return id.hashCode();
    }
    
    public Integer getLangId() {
    	return langId;
    }
    public void setLangId(Integer langId) {
    	this.langId = langId;
    }

    /**
     * The text comes from LabelManager by id, not from the name field.
     */
    public String toString() {
    	return LabelManager.getName(id);
    }


}
