/*
 * Describes one form field or display item as an "element" node. Constructors and setters only
 * fill fields; prepareToGenerate turns them into properties and, depending on valueAsAttribute,
 * writes the value either as a value property or as node content. Option and value lists are held
 * as child nodes added right away rather than at generation time. The selectBoolean type is never
 * written as such: generation rewrites it into a plain select with true and false options.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxElement extends BaseXml {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_EMPTY = "empty";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_SELECT_MULTIPLE = "selectMultiple";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_FIXED = "fixed";
    public static final String TYPE_TEXTAREA = "textarea";
    public static final String TYPE_2_COLUMN = "2column";
    public static final String TYPE_2_COLUMN_TITLE = "2columnTitle";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_FLASH = "flash";
    public static final String TYPE_FLASH_VIDEO = "flashVideo";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_RADIOBUTTON = "radio";
    public static final String TYPE_SELECT_BOOLEAN = "selectBoolean";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_EDITOR = "editor";
    /**
     * One shared instance for AjaxElementFactory.empty(); every caller gets this same object, so
     * setters or children added to it affect all of them.
     */
    final static AjaxElement ELEMENT_EMPTY = new AjaxElement(null, TYPE_EMPTY, null, null);
    private static final String TAG_NAME = "element";
    private static final String TAG_OPTIONS_CHILD = "options";
    private static final String TAG_VALUES_CHILD = "values";
    private static final String PRP_TEXT = "text";
    private static final String PRP_TITLE = "title";
    private static final String PRP_TYPE = "type";
    private static final String PRP_NAME = "name";
    private static final String PRP_VALUE = "value";
    private static final String PRP_ID = "id";
    private static final String PRP_HTML = "html";
    private static final String PRP_SELECTED = "selected";
    private static final String PRP_ON_CHANGE = "onChange";
    private static final String PRP_READONLY = "readonly";
    private static final String PRP_VALUE_AS_ATTRIBUTE = "valueAsAttribute";
    private String text;
    private String title;
    private String type;
    private String name;
    private String value;
    private String id;
    private boolean html;
    private boolean selected;
    private boolean readOnly;
    /**
     * True by default, so a plain setValue writes the value as an attribute; only setValue(value,
     * false) moves it into content.
     */
    private boolean valueAsAttribute = true;
    private String onChange;

    public AjaxElement() {
        super(TAG_NAME);
    }

    /**
     * For nodes written under another tag that are handled as elements, such as AjaxCell.
     */
    protected AjaxElement(String tagName) {
        super(tagName);
    }

    /**
     * Used only for ELEMENT_EMPTY; it leaves id, title and onChange null.
     */
    private AjaxElement(String text, String type, String name, String value) {
        super(TAG_NAME);
        this.text = text;
        this.type = type;
        this.name = name;
        this.value = value;
        this.html = false;
        this.selected = false;
    }

    public AjaxElement(String text, String type, String name, String value, boolean html, boolean selected) {
        super(TAG_NAME);
        this.text = text;
        this.type = type;
        this.name = name;
        this.value = value;
        this.html = html;
        this.selected = selected;
    }

    public AjaxElement(String text, String type, String id, String name, String value, boolean html, boolean selected) {
        super(TAG_NAME);
        this.id = id;
        this.text = text;
        this.type = type;
        this.name = name;
        this.value = value;
        this.html = html;
        this.selected = selected;
    }

    public void prepareToGenerate() {
        // The type field itself is changed, so a later call sees select and does not add the
        // options again; e.g. an element from booleanSel ends up as type select with two
        // AjaxOption children built from "true" and "false".
        if (TYPE_SELECT_BOOLEAN.equals(type)) {
            type = TYPE_SELECT;
            addOption(new AjaxOption("true", "true"));
            addOption(new AjaxOption("false", "false"));
        }

        addProperty(PRP_TEXT, text);
        addProperty(PRP_TITLE, title);
        addProperty(PRP_TYPE, type);
        addProperty(PRP_NAME, name);
        addProperty(PRP_ID, id);

        addProperty(PRP_HTML, BooleanUtils.toString(html));
        addProperty(PRP_SELECTED, BooleanUtils.toString(selected));

        addProperty(PRP_ON_CHANGE, onChange);
        // readOnly is written with String.valueOf, giving "true" or "false", while html, selected
        // and valueAsAttribute go through BooleanUtils.
        addProperty(PRP_READONLY, String.valueOf(readOnly));

        addProperty(PRP_VALUE_AS_ATTRIBUTE, BooleanUtils.toString(valueAsAttribute));

        // With valueAsAttribute true the value is the value property; otherwise, as for textareas
        // from AjaxElementFactory.area, it becomes the node's content and no value property is
        // written.
        if (valueAsAttribute) {
            addProperty(PRP_VALUE, value);
        } else {
            setContent(value);
        }
    }

    /**
     * Added at once as a child named "options", unlike the scalar fields, which wait for
     * prepareToGenerate.
     */
    public void addOption(AjaxOption option) {
        addChild(TAG_OPTIONS_CHILD, option);
    }

    public void addValue(AjaxText value) {
        addChild(TAG_VALUES_CHILD, value);
    }

    /**
     * Resets valueAsAttribute to true, so calling it after setValue(v, false) switches the value
     * back to an attribute.
     */
    public void setValue(String value) {
        setValue(value, true);
    }

    public void setValue(String value, boolean valueAsAttribute) {
        this.value = value;
        this.valueAsAttribute = valueAsAttribute;
    }

    @Override
    public void addProperty(String name, String value) {
        super.addProperty(name, value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Readable only within the package and subclasses, though setId is public.
     */
    protected String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
