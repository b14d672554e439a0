/*
 * Builds a "text" node whose message is its content and whose closeAll, addClass and title fields
 * become properties in prepareToGenerate. addClass and title go through StringUtil.noNull, so both
 * properties are still added when those fields were never set.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

public class AjaxText extends BaseXml {
    private static final String TAG_NAME = "text";

    private static final String PRP_CLOSEALL = "closeAll";
    private static final String PRP_ADD_CLASS = "addClass";
    private static final String PRP_TITLE = "title";

    private boolean closeAll;
    private String addClass;
    private String title;

    public AjaxText() {
        super(TAG_NAME);
        
        closeAll = false;
    }

    public AjaxText(String text) {
        super(TAG_NAME);

        setContent(text);
        closeAll = false;
    }
    
    public AjaxText(String text, boolean closeAll) {
        super(TAG_NAME);

        setContent(text);
        this.closeAll = closeAll;
    }

    /**
     * Takes the title first and then the message, unlike the other constructors, whose first
     * string is the content.
     */
    public AjaxText(String title, String message, boolean closeAll) {
        super(TAG_NAME);

        setContent(message);
        this.title = title;
        this.closeAll = closeAll;
    }
    
    @Override
    public void prepareToGenerate() {
        // Fields are read at this point, so setter calls made before it decide the output.
        addProperty(PRP_CLOSEALL, BooleanUtils.toString(closeAll));
        addProperty(PRP_ADD_CLASS, StringUtil.noNull(addClass));
        addProperty(PRP_TITLE, StringUtil.noNull(title));
    }

    public boolean isCloseAll() {
        return closeAll;
    }

    public void setCloseAll(boolean closeAll) {
        this.closeAll = closeAll;
    }

    public String getAddClass() {
        return addClass;
    }

    public void setAddClass(String addClass) {
        this.addClass = addClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
