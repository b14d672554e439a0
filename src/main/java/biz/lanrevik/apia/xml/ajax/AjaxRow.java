/*
 * Builds a "row" node whose cells are headerless children, added in order, either from a
 * collection at construction or one at a time. Property values of any type are turned into strings
 * through StringUtil.toString, with "" as the fallback.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import java.util.Collection;

public class AjaxRow extends BaseXml {
    private static final String TAG_NAME = "row";
    
    /**
     * Public property name that callers can pass to addProperty to give a row an id.
     */
    public static final String PRP_ID = "id";
    
    public AjaxRow() {
        super(TAG_NAME);
    }
    
    public AjaxRow(Collection<? extends AjaxCell> cells) {
        super(TAG_NAME);
        
        addChilds(null, cells);
    }

    @Override
    public void prepareToGenerate() {}
    
    public void addCell(AjaxCell cell){
        addChild(null, cell);
    }
    
    public void addProperty(String name, Object value){
    	super.addProperty(name, StringUtil.toString(value, ""));
    }
}
