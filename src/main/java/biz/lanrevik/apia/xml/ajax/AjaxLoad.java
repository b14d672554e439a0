/*
 * Wraps a single payload (text, form, table or function) into a "load" node that records which
 * kind it holds and whether it may be closed. Each constructor sets exactly one payload field and
 * nulls the rest, and the one-argument forms default canClose to true. prepareToGenerate derives
 * the "type" property from whichever payload is non-null and attaches that payload as a headerless
 * child.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxLoad extends BaseXml {
    /**
     * Public values of the "type" property, one for each payload kind.
     */
    public final static String LOAD_TEXT = "text";
    public final static String LOAD_FORM = "form";
    public final static String LOAD_TABLE = "table";
    public final static String LOAD_FUNCTION = "function";
	
    private static final String TAG_NAME = "load";

    private static final String PRP_TYPE = "type";
    private static final String PRP_CANCLOSE = "canClose";

    private AjaxText text;
    private AjaxForm form;
    private AjaxTable table;
    private AjaxFunction function;

    private boolean canClose;

    public AjaxLoad(AjaxText text) {
        super(TAG_NAME);

        this.text = text;
        this.form = null;
        this.table = null;
        this.function = null;

        this.canClose = true;
    }

    public AjaxLoad(AjaxForm form) {
        super(TAG_NAME);

        this.text = null;
        this.form = form;
        this.table = null;
        this.function = null;
        
        this.canClose = true;
    }
    
    public AjaxLoad(AjaxFunction function) {
        super(TAG_NAME);

        this.text = null;
        this.form = null;
        this.table = null;
        this.function = function;
        
        this.canClose = true;
    }

    public AjaxLoad(AjaxTable table) {
        super(TAG_NAME);

        this.text = null;
        this.form = null;
        this.table = table;
        this.function = null;
        
        this.canClose = true;
    }

    public AjaxLoad(AjaxText text, boolean canClose) {
        super(TAG_NAME);

        this.text = text;
        this.form = null;
        this.table = null;
        this.function = null;

        this.canClose = canClose;
    }

    public AjaxLoad(AjaxForm form, boolean canClose) {
        super(TAG_NAME);

        this.text = null;
        this.form = form;
        this.table = null;
        this.function = null;
        
        this.canClose = canClose;
    }
    
    public AjaxLoad(AjaxTable table, boolean canClose) {
        super(TAG_NAME);

        this.text = null;
        this.form = null;
        this.table = table;
        this.function = null;
        
        this.canClose = canClose;
    }

    public AjaxLoad(AjaxFunction function, boolean canClose) {
        super(TAG_NAME);
        
        this.text = null;
        this.form = null;
        this.table = null;
        this.function = function;
        
        this.canClose = canClose;
    }
    
    /**
     * Public override that only delegates to the parent, so callers holding an AjaxLoad can add
     * extra properties to it.
     */
    @Override
    public void addProperty(String name, String value) {
    	super.addProperty(name, value);
    }

    @Override
    public void prepareToGenerate() {
        // Stays null when the payload passed in was null, for example new AjaxLoad((AjaxText)
        // null), and is then written as the property value as is.
        String type = null;

        // Tested in text, form, table, function order; because each constructor sets only one
        // payload, at most one branch can match.
        if(text != null) type = LOAD_TEXT;
        else if(form != null) type = LOAD_FORM;
        else if(table != null) type = LOAD_TABLE;
        else if(function != null) type = LOAD_FUNCTION;

        addProperty(PRP_TYPE, type);
        addProperty(PRP_CANCLOSE, BooleanUtils.toString(canClose));

        // All four fields are passed, including the null ones; only the one set by the constructor
        // holds a node.
        addChild(null, text);
        addChild(null, form);
        addChild(null, table);
        addChild(null, function);
    }

    public AjaxForm getForm() {
        return form;
    }

    public AjaxText getText() {
        return text;
    }

    public AjaxTable getTable() {
        return table;
    }

    public AjaxFunction getFunction() {
        return function;
    }
}
