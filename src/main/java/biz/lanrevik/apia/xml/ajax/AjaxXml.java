/*
 * Builds the top-level "data" node, marked as the main tag, which holds an optional load payload,
 * actions under the "actions" header and an onClose property. The load and any given actions are
 * attached in the constructors, and more actions can be appended later. Only onClose waits for
 * prepareToGenerate.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

import java.util.Collection;

public class AjaxXml extends BaseXml {
	
	private static final String TAG_NAME = "data";

    private static final String TAG_ACTIONS = "actions";

    private static final String PRP_ONCLOSE = "onClose";

    private AjaxLoad toLoad;

    private String onClose;
    
    /**
     * Factory for a response with no load that carries one "ajaxHiddeAll" action with a single
     * parameter "100".
     */
    public static AjaxXml getJustCloseAllAjaxXml(){
        AjaxAction aaction = new AjaxAction("ajaxHiddeAll");
        aaction.addParam(new AjaxParam("100"));
        
        AjaxXml ajaxXml = new AjaxXml();
        ajaxXml.addAction(aaction);
        
        return ajaxXml;
    }
	
	/**
	 * Stores no load, so getLoad returns null for objects built this way.
	 */
	public AjaxXml() {
		super(TAG_NAME);
		
		setMainTag(true);
	}
	
	public AjaxXml(AjaxLoad toLoad) {
		super(TAG_NAME);

		setMainTag(true);
		
		// The same object is both the attached child and what getLoad returns.
		addChild(null, toLoad);
		this.toLoad = toLoad;
	}
	
	public AjaxXml(AjaxLoad toLoad, Collection<AjaxAction> actions) {
		super(TAG_NAME);

		setMainTag(true);
		
		addChild(null, toLoad);
		addChilds(TAG_ACTIONS, actions);
		this.toLoad = toLoad;
	}

	@Override
	public void prepareToGenerate() {
		addProperty(PRP_ONCLOSE, onClose);
	}
	
   public void addAction(AjaxAction action) {
        addChild(TAG_ACTIONS, action);
    }
	
    public AjaxLoad getLoad() {
        return toLoad;
    }
	
    public String getOnClose() {
        return onClose;
    }

    public void setOnClose(String onClose) {
        this.onClose = onClose;
    }
    
    @Override
    public void addProperty(String name, String value) {
    	super.addProperty(name, value);
    }
    
    /**
     * Public passthroughs to the parent's methods, so callers can attach extra properties and
     * children to the root node.
     */
    @Override
    public void addChild(String header, Object value) {
    	super.addChild(header, value);
    }
}
