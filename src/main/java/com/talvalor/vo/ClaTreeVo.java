/*
 * Models a classification concept as a tree node, adding parent and project names, a language
 * number, a processed marker and a child list filled through addChild to the generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractClaTreeVo;

import java.util.ArrayList;
import java.util.Collection;

/*
 * Bean para almacenar informaci&oacute;n de conceptos de clasificaci&oacute;n
*/
@SuppressWarnings("serial")
public class ClaTreeVo extends AbstractClaTreeVo {
    
    private static final long serialVersionUID = 8583612491555846483L;
    
    private String fatherName;
    
    private String prjName;
    
    /**
     * Starts false and changes only through setProcessed.
     */
    private boolean processed = false;
    
    /**
     * Raw Collection: setClaTreeChilds accepts any collection, while addChild creates an ArrayList
     * on its first use.
     */
    private Collection claTreeChilds;
    
    private Integer language;
    
    public String getFatherName() {
        return fatherName;
    }

    public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public Collection getClaTreeChilds() {
        return claTreeChilds;
    }

    public void setClaTreeChilds(Collection claTreeChilds) {
        this.claTreeChilds = claTreeChilds;
    }
    
    public void setLanguage(Integer languageId){
        this.language = languageId;
    }
    
    public Integer getLanguage(){
        return this.language;
    }
    
    @Override
    public String toString(){
    	// The string form is the concept name taken from the base class.
    	return this.getClaTreName();
    }
    
    @Override
    public String getLblDeps() {
    	return "sbtDepConCla";
    }

    /**
     * Adds a child to the collection of children.
     * @param child to add in the collection.
     */
    public void addChild(ClaTreeVo child){
        // The list is created lazily, so a node never given children returns null rather than an
        // empty collection; the list built here keeps duplicates and null children as added.
        if(this.claTreeChilds == null){
            this.claTreeChilds = new ArrayList<ClaTreeVo>();
        }
        this.claTreeChilds.add(child);
    }
    
}
