/*
 * Describes a "button" node: text, onclick handler, type and id are kept in fields and copied into
 * properties of the same names when prepareToGenerate runs.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxButton extends BaseXml {

    public static final String ONCLICK_HIDDE_ELEMENT = "hiddeElement";

    public static final String TYPE_SUBMIT = "submit";
    public static final String TYPE_SUBMIT_AJAX = "submitAjax";
    public static final String TYPE_SHOW_AJAX = "showAjax";
    public static final String TYPE_URL = "url";
    public static final String TYPE_BUTTON = "button";

    private static final String TAG_NAME = "button";
    private static final String PRP_TEXT = "text";
    private static final String PRP_ONCLICK = "onclick";
    private static final String PRP_TYPE = "type";
    private static final String PRP_ID = "id";
    private String text;
    private String onClick;
    private String type;
    private String id;

    /**
     * Leaves every field null, including type, and the class offers no setter for type, so it
     * stays null.
     */
    public AjaxButton() {
        super(TAG_NAME);
    }

    /**
     * Without an explicit type the button is a submitAjax button; the one- and two-argument
     * constructors both choose it.
     */
    public AjaxButton(String text) {
        super(TAG_NAME);
        this.type = TYPE_SUBMIT_AJAX;
        this.text = text;
        this.onClick = null;
    }

    public AjaxButton(String text, String onClick) {
        super(TAG_NAME);
        this.type = TYPE_SUBMIT_AJAX;
        this.text = text;
        this.onClick = onClick;
    }

    /**
     * The type is taken as given, so any TYPE_ constant or other string ends up in the type
     * property.
     */
    public AjaxButton(String type, String text, String onClick) {
        super(TAG_NAME);
        this.type = type;
        this.text = text;
        this.onClick = onClick;
    }

    public AjaxButton(String type, String text, String onClick, String id) {
        super(TAG_NAME);
        this.type = type;
        this.text = text;
        this.onClick = onClick;
        this.id = id;
    }

    /**
     * All four properties are added on every call, null ones included; what BaseXml does with a
     * null value decides whether they appear.
     */
    public void prepareToGenerate() {
        addProperty(PRP_TEXT, text);
        addProperty(PRP_ONCLICK, onClick);
        addProperty(PRP_TYPE, type);
        addProperty(PRP_ID, id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
