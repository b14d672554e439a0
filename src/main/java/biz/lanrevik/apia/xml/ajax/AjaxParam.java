/*
 * Builds a "param" node that holds only text content; it has no properties, so prepareToGenerate
 * has nothing to add.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxParam extends BaseXml {
    private static final String TAG_NAME = "param";
    
    @Override
    protected void prepareToGenerate() {
        
    }
    
    public AjaxParam() {
        super(TAG_NAME);
    }
    
    public AjaxParam(String value) {
        super(TAG_NAME);
        
        setContent(value);
    }
}
