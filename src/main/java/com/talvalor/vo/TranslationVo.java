/*
 * Carries one translation row plus display names for its object and its language, along with an
 * import-error flag. The one-letter constants are the type codes that getTypeId() is compared
 * against, so each must stay distinct.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTranslationVo;

public class TranslationVo extends AbstractTranslationVo {
    public final static String FORM = "F";
    public final static String PROCESS = "P";
    public final static String ATTRIBUTE = "A";
    public final static String TASK = "T";
    public final static String ENTITY = "E";
    public final static String QUERY = "Q";
    public final static String CLASIFICATION = "C";
    public final static String STATE = "S";
    public final static String FUNCTIONALITY = "U";
    public final static String QRY_COLUMN = "O";
    public final static String QRY_FILTER = "I";
    public final static String PANEL = "N";
    public final static String CATEGORY = "G";
    public final static String DASHBOARD = "D";
    public final static String PROJECT = "J";
    public final static String DOC_TYPE = "X";
    public final static String ENVIRONMENT = "V";
    public final static String FOLDER = "L";
    
    private static final long serialVersionUID = -3308764340891020456L;

    private String objectName;
    private String languageName;
    
    /**
     * Defaults to false. Its getter uses the get prefix rather than is, so bean-style tools see
     * the property as errorImported.
     */
    private boolean errorImported;
    
    
    
    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
    public String getLanguageName() {
        return languageName;
    }
    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
    
    public boolean getErrorImported(){
        return errorImported;
    }
    
    public void setErrorImported(boolean errorImported){
        this.errorImported=errorImported;
    }
    
    /**
     * A row counts as global only when its type code is ENVIRONMENT. Calling equals on the
     * constant means a null type code yields false instead of throwing.
     */
    public boolean isGlobalTranslation(){
        return ENVIRONMENT.equals(getTypeId());
    }
}
