/*
 * Builds an "option" node whose text is its content. The "value" property is copied from the value
 * field in prepareToGenerate, so setValue calls made before that take effect.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxOption extends BaseXml {
    private static final String TAG_NAME = "option";

    private static final String PRP_VALUE = "value";
    
    private String value;
    
    /**
     * Leaves value and content unset for callers to fill in afterwards.
     */
    public AjaxOption() {
        super(TAG_NAME);
        
    }
    
    public AjaxOption(String value, String text) {
        super(TAG_NAME);
        
        this.value = value;
        setContent(text);
    }

    @Override
    public void prepareToGenerate() {
        addProperty(PRP_VALUE, value);
    }
    
    /**
     * Public passthrough so callers can add extra properties to the option.
     */
    public void addProperty(String name, String value){
    	super.addProperty(name, value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
