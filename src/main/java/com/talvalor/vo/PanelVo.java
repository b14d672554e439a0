/*
 * Panel value object that adds parameters, a language and a labelled description to the generated
 * base class, and implements IFlags by mapping getFlags and setFlags onto the panel flag string.
 * Panel types are digit strings that getStringPnlType turns into localized labels for the caller's
 * label set and language. setFlagValue rewrites one character of the flag string. Ids under 1000
 * mark default panels, and toString resolves their titles as label keys when the title starts with
 * "tit".
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.UserData;
import com.talvalor.vo.gen.AbstractPanelVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.Collection;

public class PanelVo extends AbstractPanelVo implements IFlags
{
	private static final long serialVersionUID = -3565536536684373192L;

	// type
	public static final String PNL_TYPE_JAVA = "0";
	
	public static final String PNL_TYPE_HTML = "1";
	
	public static final String PNL_TYPE_IFRAME = "2";
	
	public static final String PNL_TYPE_JSP = "3";
	
	public static final String PNL_TYPE_HTTP = "4";
	
	public static final String PNL_TYPE_WIDGET = "5";
	
	public static final String PNL_TYPE_DOC_MONITOR = "6";
	
	public static final String PNL_TYPE_QUERY = "7";
        
        /**
         * setFlagValue treats its index as a character position in the flag string, so index 0 is
         * the first character.
         */
        public static final int PNL_FLAG_ACTIVE = 0;	
	
	public static final int FLAG_CAN_REFRESH = 1;
	
	public static final int FLAG_REFRESH_ON_TAB_FOCUS = 2;
        
        // ejecutable de widget
	public static final String PNL_TYPE_WIDGET_EXECUTABLE = "biz.lanrevik.apia.framework.splash.panels.WidgetAbstractExecutionClass";
        
        // ejecutable de monitor de documento
	public static final String PNL_TYPE_MONITOR_DOCUMENT_EXECUTABLE = "biz.lanrevik.apia.framework.splash.panels.CustomMonDocumentPanelExecutionClass";
        
        // ejecutable de campaña
	public static final String PNL_TYPE_CAMPAIGN_EXECUTABLE = "biz.lanrevik.apia.framework.splash.panels.CampaignPanelExecutionClass";
        
         // ejecutable de query
	public static final String PNL_TYPE_QUERY_EXECUTABLE = "biz.lanrevik.apia.framework.splash.panels.QueryPanelExecutionClass";
        
        // ejecutable social
	public static final String PNL_SOCIAL_EXECUTABLE = "biz.lanrevik.apia.framework.splash.panels.SocialPanelExecutionClass";
	
	public static final int DEFAULT_PNL_SYSTEM_LOGO = 5;
	
	public static final int CATALOGUE_PANEL = 29;
	
	public static final int DISPLAY_VERSION_PANEL = 34;
	
	public static final int KB_ITEM_PANEL = 56;
  
        // id de panel para testeo de conexiones
        public static final int PANEL_ID_FOR_TEST = 0;

	private Collection<PnlParameterVo> parameters;
	
	private String pnlDescLabelled;
	
	private Integer language;
	
	/**
	 * Sets the character at position index to '1' or '0' and stores the result with setPnlFlags.
	 * Example: null flags, index 2, true pads to "000", then "00" + "1" + "" gives "001". With
	 * flags "1", index 3, the string is padded to "100", then "100" + "1" gives "1001".
	 */
	public void setFlagValue(int index, boolean val) {
		String str = super.getPnlFlags();
                    String strVal = val?"1":"0";
                    if (str==null){
                        StringBuffer buff = new StringBuffer();
                        for (int i=0; i<=index;i++) buff.append("0");
                        str = buff.toString();
                                
                    } else { 
                        while (str.length()<index) str = str + "0";
                    }
                    // The tail check covers a string exactly index characters long, where
                    // substring(index+1) would be out of range. Otherwise everything after
                    // position index is kept.
                    str = str.substring(0, index) + strVal + (index>=str.length()?"":str.substring(index+1));
                    
                    // supone que es un cambio, no guarda
                    setPnlFlags(str);

	}
	

	public String getStringPnlType(UserData userData)
	{
		// The constant is compared first, so a null type never throws. Each known type code picks
		// its label key, which is resolved with the user's label set and language.
		if (PNL_TYPE_JAVA.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblTipClaJav");
		}
		else if (PNL_TYPE_HTML.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblHtml");
		}
		else if (PNL_TYPE_IFRAME.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblIframe");
		}
		else if (PNL_TYPE_JSP.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblJsp");
		}
		else if (PNL_TYPE_HTTP.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblHttp");
		}
		else if (PNL_TYPE_WIDGET.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblWidget");
		}
		else if (PNL_TYPE_DOC_MONITOR.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblPnlMonDoc");
		}
		else if (PNL_TYPE_QUERY.equals(this.getPnlType()))
		{
			return LabelManager.getName(userData.getLabelSetId(), userData
					.getLangId(), "lblPnlQry");
		}
		// Reached for a null type or any code other than "0" to "7".
		return "";
	} /* end getStringPnlType */

	
	
	// this is only usefull for apia panels administration is that range is 0-1000
	public boolean isApiaDefaultPanel() {
		// Example: id 999 gives true and 1000 gives false. Unboxing getPnlId means a null id
		// throws NullPointerException.
		return getPnlId().intValue()<1000;
	}
	
	public String toString() {
		String pnlTitle = getPnlTitle();
		// Only default panels get a label lookup, and only when the title begins with "tit"; any
		// other title is returned unchanged.
		if (isApiaDefaultPanel() && pnlTitle.startsWith("tit")) {
			pnlTitle=LabelManager.getName(pnlTitle);
		}
		return pnlTitle;
	}
        
        public String getLblDeps() {
            return "sbtDepPanel";
        }

	/**
	 * This is the same string that setFlagValue edits, exposed under the IFlags accessor names.
	 */
	public String getFlags() {
		return getPnlFlags();
	}

	public void setFlags(String flags) {
		setPnlFlags(flags);
	}

	public Collection<PnlParameterVo> getParameters() {
		return parameters;
	}

	public void setParameters(Collection<PnlParameterVo> parameters) {
		this.parameters = parameters;
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	public String getPnlDescLabelled() {
		// Null stays null. Otherwise the stored text is lowercased and passed through
		// StringUtil.removeSpecials on each read, and the field itself is left unchanged.
		if (pnlDescLabelled==null) {
			return null;
		}
                else {
                    return StringUtil.removeSpecials(pnlDescLabelled.toLowerCase());
                }
		
	}

	public void setPnlDescLabelled(String pnlDescLabelled) {
		this.pnlDescLabelled = pnlDescLabelled;
	}

}
