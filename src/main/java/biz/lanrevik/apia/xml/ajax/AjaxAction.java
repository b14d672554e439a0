package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

import java.util.Collection;

public class AjaxAction extends BaseXml {

    public static final String DO_AJAX_TIMED = "ajaxTimed";
    public static final String DO_AJAX_HIDDE = "ajaxHidde";
    public static final String DO_AJAX_HIDDE_ALL = "ajaxHiddeAll";
    public static final String DO_LINK_TIMED = "linkTimed";
    public static final String DO_FUNCTION_TIMED_CALL = "functionTimedCall";

    private static final String TAG_NAME = "action";
    private static final String PRP_TO_DO = "toDo";
    private String toDo;

    public AjaxAction() {
        super(TAG_NAME);
    }

    public AjaxAction(String action) {
        super(TAG_NAME);
        this.toDo = action;
    }

    public AjaxAction(String action, Collection<AjaxParam> param) {
        super(TAG_NAME);
        this.toDo = action;
        // Params are added as unnamed children.
        addChilds(null, param);
    }

    public void prepareToGenerate() {
        addProperty(PRP_TO_DO, toDo);
    }

    public void addParam(AjaxParam param) {
        addChild(null, param);
    }

    public String getToDo() {
        return toDo;
    }

    public void setToDo(String toDo) {
        this.toDo = toDo;
    }

}
