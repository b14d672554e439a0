/*
 * Holds the settings of one documentation output: name, site, title, template, a language id, a
 * label set id, and an environment id and name. It also has four switches for showing empty lists
 * and titles and for adding documents and images. Each field has a plain getter and setter with no
 * checks, so any value, null included, is stored as given.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class DocumentationVo implements Serializable {

    /** use serialVersionUID for interoperability. */
    private static final long serialVersionUID = -8093408401107854276L;

    // Fields
    private String name;
    private String site;
    private String title;
    private String template;
    /**
     * The Integer ids stay null until set, unlike the boolean switches below, which default to
     * false.
     */
    private Integer langId;
    private Integer labelSetId;
    private Integer envId;
    private String envName; 

    /**
     * All four switches are primitive, so on a fresh object each one is off until its setter turns
     * it on.
     */
    private boolean showEmptyList;
    private boolean showEmptyTitle;
    private boolean addDocuments;
    private boolean addImages;
    
    public Integer getLabelSetId() {
        return labelSetId;
    }
    public void setLabelSetId(Integer labelSetId) {
        this.labelSetId = labelSetId;
    }
    public Integer getLangId() {
        return langId;
    }
    public void setLangId(Integer langId) {
        this.langId = langId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSite() {
        return site;
    }
    public void setSite(String site) {
        this.site = site;
    }
    public String getTemplate() {
        return template;
    }
    public void setTemplate(String template) {
        this.template = template;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Integer getEnvId() {
        return envId;
    }
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }
    public String getEnvName() {
        return envName;
    }
    public void setEnvName(String envName) {
        this.envName = envName;
    }
    public boolean isShowEmptyList() {
        return showEmptyList;
    }
    public void setShowEmptyList(boolean showEmptyList) {
        this.showEmptyList = showEmptyList;
    }
    public boolean isShowEmptyTitle() {
        return showEmptyTitle;
    }
    public void setShowEmptyTitle(boolean showEmptyTitle) {
        this.showEmptyTitle = showEmptyTitle;
    }
	public boolean isAddDocuments() {
		return addDocuments;
	}
	public void setAddDocuments(boolean addDocuments) {
		this.addDocuments = addDocuments;
	}
	public boolean isAddImages() {
		return addImages;
	}
	public void setAddImages(boolean addImages) {
		this.addImages = addImages;
	}
}
