/*
 * Builds a "form" XML node from a set of flags and strings plus grouped child nodes. Elements go
 * under the "filters", "footers" or "elements" headers, and buttons go under "buttons", as soon as
 * they are added. The scalar fields stay plain Java state until prepareToGenerate turns them into
 * properties and attaches the optional table. Any added element whose type is "file" switches
 * multiPart on. The add methods also remember the latest element and button so callers can fetch
 * them afterwards.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import java.util.Collection;

public class AjaxForm extends BaseXml {
    private static final String TAG_NAME = "form";

    private static final String TAG_FILTER = "filters";
    
    private static final String TAG_FOOTER = "footers";

    private static final String TAG_ELEMENTS = "elements";

    private static final String TAG_BUTTONS = "buttons";

    private static final String PRP_ACTION = "action";
    private static final String PRP_AJAXSUBMIT = "ajaxsubmit";
    private static final String PRP_AJAXNEWPANEL = "ajaxNewPanel";
    private static final String PRP_DOESCAPE = "doEscape";
    private static final String PRP_AUTOEXPAND = "autoExpand";
    private static final String PRP_CLOSEALL = "closeAll";
    private static final String PRP_TITLE = "title";
    private static final String PRP_TITLE_CLASS = "titleClass";
    private static final String PRP_SHOW_ERRORS = "showErrors";
    private static final String PRP_MULTIPART = "multiPart";
    private static final String PRP_ADD_CLASS = "addClass";
    private static final String PRP_ONLOAD = "onLoad";

    private String title;
    /**
     * Starts as "" rather than null, so every constructor except the three-string one still passes
     * a non-null titleClass property.
     */
    private String titleClass = "";
    private String action;
    private boolean ajaxSumbit;
    private boolean newAjaxPanel;
    private boolean autoExpand;
    private boolean closeAll;
    /**
     * showErrors is the only flag that starts true; closeAll, multiPart, hasHtmlTitle and doEscape
     * start false.
     */
    private boolean showErrors = true;
    private boolean multiPart = false;
    /**
     * Read only in prepareToGenerate, to decide whether the title goes through StringUtil.toXml;
     * it is changed through the boolean overload of hasHtmlTitle, not a setX method.
     */
    private boolean hasHtmlTitle = false;
    private boolean doEscape = false;
    private String contentClass;

    private String onLoad;
    
    private AjaxTable table;
    
    /**
     * Overwritten by every element add method even when the element is null, so after
     * addElement(null) getLastElementAdded returns null.
     */
    private AjaxElement lastElementAdded;
    private AjaxButton lastButtonAdded;

    /**
     * Leaves titleClass at "" and action null. Like every constructor, it resets ajaxSumbit,
     * newAjaxPanel, autoExpand and doEscape by hand, while closeAll, multiPart, showErrors and
     * hasHtmlTitle keep their field defaults.
     */
    public AjaxForm(String title) {
        super(TAG_NAME);

        this.title = title;
        this.action = null;
        this.ajaxSumbit = false;
        this.newAjaxPanel = false;
        this.autoExpand = false;
        this.doEscape = false;
    }

    /**
     * The only constructor that sets titleClass; its argument order is title, titleClass, action,
     * whereas the two-string form takes title, action.
     */
    public AjaxForm(String title, String titleClass, String action) {
        super(TAG_NAME);
        
        this.title = title;
        this.titleClass = titleClass;
        this.action = action;
        this.ajaxSumbit = false;
        this.newAjaxPanel = false;
        this.autoExpand = false;
        this.doEscape = false;
    }

    public AjaxForm(String title, String action) {
        super(TAG_NAME);
        
        this.title = title;
        this.action = action;
        this.ajaxSumbit = false;
        this.newAjaxPanel = false;
        this.autoExpand = false;
        this.doEscape = false;
    }

    public AjaxForm(String title, String action, boolean ajaxSumbit) {
        super(TAG_NAME);
        
        this.title = title;
        this.action = action;
        this.ajaxSumbit = ajaxSumbit;
        this.newAjaxPanel = false;
        this.autoExpand = false;
        this.doEscape = false;
    }

    public AjaxForm(String title, String action, boolean ajaxSumbit, boolean newAjaxPanel) {
        super(TAG_NAME);
        
        this.title = title;
        this.action = action;
        this.ajaxSumbit = ajaxSumbit;
        this.newAjaxPanel = newAjaxPanel;
        this.autoExpand = false;
        this.doEscape = false;
    }

    public AjaxForm(String title, String action, boolean ajaxSumbit, boolean newAjaxPanel, boolean doEscape) {
        super(TAG_NAME);
        
        this.title = title;
        this.action = action;
        this.ajaxSumbit = ajaxSumbit;
        this.newAjaxPanel = newAjaxPanel;
        this.autoExpand = false;
        this.doEscape = doEscape;
    }

    @Override
    public void prepareToGenerate() {
        // Property values are taken from the fields at the moment this runs, so setter calls made
        // before it decide the output. Example: with hasHtmlTitle true the title is first passed
        // through StringUtil.toXml; with false it goes in unchanged.
        addProperty(PRP_TITLE, hasHtmlTitle ? StringUtil.toXml(title) : title);
        addProperty(PRP_TITLE_CLASS, titleClass);
        addProperty(PRP_ACTION, action);
        // Each boolean is written as a string through BooleanUtils.toString.
        addProperty(PRP_AJAXSUBMIT, BooleanUtils.toString(ajaxSumbit));
        addProperty(PRP_AJAXNEWPANEL, BooleanUtils.toString(newAjaxPanel));
        addProperty(PRP_DOESCAPE, BooleanUtils.toString(doEscape));
        addProperty(PRP_AUTOEXPAND, BooleanUtils.toString(autoExpand));
        addProperty(PRP_CLOSEALL, BooleanUtils.toString(closeAll));
        addProperty(PRP_SHOW_ERRORS, BooleanUtils.toString(showErrors));
        addProperty(PRP_MULTIPART, BooleanUtils.toString(multiPart));
        addProperty(PRP_ONLOAD, onLoad);
        addProperty(PRP_ADD_CLASS, contentClass);
        
        // The table goes in with no header, directly under the form, and is read from the field
        // here, so setTable calls made before this point are what get attached.
        addChild(null, table);
    }
    
    public void addFilterElement(AjaxElement element) {
        // The null check must come first because getType is called on the element. The flag is
        // only raised here and never lowered, so one file element keeps the form multipart unless
        // setMultiPart(false) is called later.
        if(element != null && "file".equals(element.getType())) multiPart = true;
        addChild(TAG_FILTER, element);
        lastElementAdded = element;
    }
    
    public void addFooterElement(AjaxElement element) {
        if(element != null && "file".equals(element.getType())) multiPart = true;
        addChild(TAG_FOOTER, element);
        lastElementAdded = element;
    }

    public void addElement(AjaxElement element) {
        if(element != null && "file".equals(element.getType())) multiPart = true;
        addChild(TAG_ELEMENTS, element);
        lastElementAdded = element;
    }
    
    /**
     * Attaches the property to the "elements" header group rather than to the form node itself.
     */
    public void addElementProperty(String name, String value){
        addChildProperty(TAG_ELEMENTS, name, value);
    }

    /**
     * Null or empty collections are skipped through CollectionUtil.notEmpty; each element goes
     * through addElement, so the file-type check applies to every one of them.
     */
    public void addElements(Collection<AjaxElement> elements) {
        if(CollectionUtil.notEmpty(elements)){
            for(AjaxElement element: elements){
                addElement(element);
                lastElementAdded = element;
            }
        }
    }

    /**
     * Unlike the element methods, adding a button never touches multiPart.
     */
    public void addButton(AjaxButton button) {
        addChild(TAG_BUTTONS, button);
        lastButtonAdded = button;
    }

    /**
     * Public passthrough for arbitrary property names; these are added at once, while the form's
     * own properties are only added later in prepareToGenerate.
     */
    public void setProperty(String name, String value) {
        addProperty(name, value);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isAjaxSumbit() {
        return ajaxSumbit;
    }

    public void setAjaxSumbit(boolean ajaxSumbit) {
        this.ajaxSumbit = ajaxSumbit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleClass() {
        return titleClass;
    }

    public void setTitleClass(String titleClass) {
        this.titleClass = titleClass;
    }

    public AjaxTable getTable() {
        return table;
    }

    public void setTable(AjaxTable table) {
        this.table = table;
    }

    public boolean isAutoExpand() {
        return autoExpand;
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public boolean isNewAjaxPanel() {
        return newAjaxPanel;
    }

    public void setNewAjaxPanel(boolean newAjaxPanel) {
        this.newAjaxPanel = newAjaxPanel;
    }

    public boolean isCloseAll() {
        return closeAll;
    }

    public void setCloseAll(boolean closeAll) {
        this.closeAll = closeAll;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public boolean isShowErrors() {
        return showErrors;
    }

    public boolean isMultiPart() {
        return multiPart;
    }

    public void setMultiPart(boolean multiPart) {
        this.multiPart = multiPart;
    }

    public AjaxElement getLastElementAdded() {
        return lastElementAdded;
    }

    public AjaxButton getLastButtonAdded() {
        return lastButtonAdded;
    }

    public boolean hasHtmlTitle() {
        return hasHtmlTitle;
    }

    /**
     * Setter that shares the getter's name and differs only by its boolean parameter.
     */
    public void hasHtmlTitle(boolean hasHtmlTitle) {
        this.hasHtmlTitle = hasHtmlTitle;
    }

    public boolean isDoEscape() {
        return doEscape;
    }

    public void setDoEscape(boolean doEscape) {
        this.doEscape = doEscape;
    }

    public String getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(String onLoad) {
        this.onLoad = onLoad;
    }

    public String getContentClass() {
        return contentClass;
    }

    public void setContentClass(String contentClass) {
        this.contentClass = contentClass;
    }

}
