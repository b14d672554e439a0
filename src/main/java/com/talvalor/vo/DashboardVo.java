/*
 * Holds one dashboard's layout (width, height, separators), its widgets, profiles, widget
 * properties and panels grouped by id, along with a flags string whose characters mark default,
 * landing-page, responsive and mobile roles. toXml serialises the layout and every widget into a
 * dash_design element, and the caller supplies extra markup to place after the widget list. The
 * flag methods read and write the dshFlags string held by the base class, and the
 * isPredetermined/isDashboardLandingPage helpers are thin reads of single positions in it. The
 * TAG_, ATT_ and XML_ constants are shared keys and markup pieces.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.XMLTags;
import com.talvalor.vo.gen.AbstractDashboardVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DashboardVo extends AbstractDashboardVo implements IFlags {

    private static final long serialVersionUID = -5883329019692817826L;

    private Double width;              // Anchura
    private Double height;             // Altura
    private boolean separators;     // S/N
    private Collection<WidgetVo> widgets;
    private String envName;
    private Integer language;

    /**
     * Positions in the flags string; for example, FLAG_IS_DEFAULT_MOBILE = 4 is the fifth
     * character.
     */
    public static final int FLAG_IS_DEFAULT = 0;
    public static final int FLAG_LANDING_PAGE = 1;
    public static final int FLAG_RESPONSIVE = 2;
    public static final int FLAG_IS_DEF_LANDING = 3;
    public static final int FLAG_IS_DEFAULT_MOBILE = 4;
    public static final int FLAG_CREATE = 5;
    public static final int FLAG_CREATE_FUNCTIONALITY = 6;
    public static final int FLAG_HIDDE_FUNCTIONALITY = 7;

    //Lista de perfiles.
    private Collection<ProfileVo> profiles = null;

    private HashMap<String, WidPropertiesVo> widgetsProperties = null;
    /**
     * Widget properties are keyed by string, and panels are grouped under an Integer id; panels
     * stays null until setPanels is called.
     */
    private HashMap<Integer, Collection <DshPanelVo>> panels = null;

    public static final String DASHBOARD_PROP_WIDTH = "propDshWidth";
    public static final String DASHBOARD_PROP_HEIGHT = "propDshHeight";
    public static final String DASHBOARD_PROP_SEPARATOR = "propDshSeparator";

	/**
	 * Fixed ids below 1000, so isApiaDefaultDashboard returns true for every one of them.
	 */
	public static final Integer DASHBOARD_DEFAULT_ID = Integer.valueOf(1);
    public static final Integer LANDING_PAGE_DEFAULT_ID = Integer.valueOf(2);
    public static final Integer VIEW_ITEM_DEFAULT_ID = Integer.valueOf(3);
    public static final Integer DEFAULT_DASHBOARD_MY_FACE_ID = Integer.valueOf(4);    
    public static final Integer DEFAULT_DASHBOARD_MOBILE_ID = Integer.valueOf(5);


    /**
     * Flag strings for the fixed dashboards, one character per FLAG_* index: "0111" turns on
     * landing page, responsive and default-landing, and "00001" turns on only
     * FLAG_IS_DEFAULT_MOBILE.
     */
    public static final String FLAGS_DASHBOARD_DEFAULT = "1000";
    public static final String FLAGS_LANDING_PAGE_DEFAULT = "0111";
    public static final String FLAGS_VIEW_ITEM_DEFAULT = "0000";
    public static final String FLAGS_DEFAULT_DASHBOARD_MY_FACE = "0000";    
    public static final String FLAGS_DEFAULT_MOBILE_DASHBOARD = "00001";

    public static final String TAG_DASH_DESIGN  = "dash_design";
    public static final String TAG_WIDGETS      = "widgets";
    public static final String TAG_WIDGET       = "widget";
    public static final String TAG_LABELS       = "labels";
    public static final String TAG_SBT_WIDGETS  = "sbtWidgets";
    public static final String TAG_SBT_PROPERTIES = "sbtProperties";

    public static final String TAG_SBT_ALIGNMENT= "sbtAlignment";
    public static final String TAG_SBT_VIEW     = "sbtView";

    public static final String TAG_SBT_BUTTONS  = "sbtButtons";
    public static final String TAG_SBT_SEPARATE = "sbtSeparate";

    public static final String TAG_LBL_CHART_TOOLTIP="lblVwChartTooltip";
    public static final String TAG_LBL_CHART    = "lblVwChart";
    public static final String TAG_LBL_GRID     = "lblVwGrid";
    public static final String TAG_LBL_GRID_TOOLTIP="lblVwGridTooltip";
    public static final String TAG_LBL_PIXELS        = "lblPixels";
    
    public static final String TAG_LBL_TITLE       = "lblTitle";
    public static final String TAG_LBL_TITLE_TOOLTIP = "lblTitleTooltip";
    
    public static final String TAG_LBL_BORDER       = "lblBorder";
    public static final String TAG_LBL_BORDER_TOOLTIP = "lblBorderTooltip";
    
    public static final String TAG_LBL_TIMER       = "lblTimer";
    public static final String TAG_LBL_TIMER_TOOLTIP = "lblTimerTooltip";
    
    public static final String TAG_LBL_CHILDS       = "lblChilds";
    public static final String TAG_LBL_CHILDS_TOOLTIP = "lblChildsTooltip";
    
    public static final String TAG_LBL_HISTORY       = "lblHistory";
    public static final String TAG_LBL_HISTORY_TOOLTIP = "lblHistoryTooltip";
    
    public static final String TAG_LBL_REFRESH       = "lblRefresh";
    public static final String TAG_LBL_REFRESH_TOOLTIP = "lblRefreshTooltip";
    
    public static final String TAG_LBL_COMMENTS       = "lblComments";
    public static final String TAG_LBL_COMMENTS_TOOLTIP = "lblCommentsTooltip";
    
    public static final String TAG_LBL_INFO       = "lblInfo";
    public static final String TAG_LBL_INFO_TOOLTIP = "lblInfoTooltip";
    
    public static final String TAG_LBL_CLEAR_ALL= "lblClearAll";
    public static final String TAG_LBL_RESET_CHANGES= "lblResetAll";
    public static final String TAG_LBL_RESET_CHANGES_TOOLTIP= "lblResetAllTooltip";
    public static final String TAG_LBL_ACCEPT   = "lblAccept";
    
    public static final String TAG_LBL_LEFT_ALIGNMENT = "lblLeftAlignment";
    public static final String TAG_LBL_RIGHT_ALIGNMENT = "lblRightAlignment";
    public static final String TAG_LBL_TOP_ALIGNMENT = "lblTopAlignment";
    public static final String TAG_LBL_BOTTOM_ALIGNMENT = "lblBottomAlignment";
    public static final String TAG_LBL_H_SEP = "lblHSeparation";
    public static final String TAG_LBL_V_SEP = "lblVSeparation";

    public static final String TAG_LBL_WIDTH  = "lblWidth";
    public static final String TAG_LBL_HEIGHT  = "lblHeight";
    public static final String TAG_SBT_WIDTH_HEIGHT  = "sbtWidthHeight";



    /**
     * Whitespace and attribute names for building dashboard XML.
     */
    public static final String XML_TAB = "\t";
    public static final String XML_2TAB = "\t\t";
    public static final String XML_RET = "\n";
    public static final String ATT_ID = "id";
    public static final String ATT_WIDTH = "width";
    public static final String ATT_HEIGHT = "height";
    public static final String ATT_SEPARATORS = "separators";
    public static final String ATT_NAME = "name";
    public static final String ATT_DESCRIPTION = "description";
    public static final String ATT_TYPE_DESC = "typeDesc";
    public static final String ATT_TYPE = "type";
    public static final String ATT_KPI_TYPE = "kpiType";
    public static final String ATT_KPI_STYLE = "kpiStyle";
    public static final String ATT_SEE_TITLE = "seeTitle";
    public static final String ATT_SEE_BORDER = "seeBorder";
    public static final String ATT_SEE_TIMER = "seeTimer";
    public static final String ATT_SEE_BTN_CHILDS = "seeBtnChilds";
    public static final String ATT_SEE_BTN_HISTORY = "seeBtnHistory";
    public static final String ATT_SEE_BTN_REFRESH = "seeBtnRefresh";
    public static final String ATT_SEE_BTN_COMMENTS = "seeBtnComments";
    public static final String ATT_SEE_BTN_INFO = "seeBtnInfo";
    public static final String ATT_CBE_VIEW_MODE = "viewMode";
    public static final String ATT_X = "x";
    public static final String ATT_Y = "y";
    public static final String ATT_IN_DASHBOARD = "inDashboard";


    /******************************************************************************
     * Constructor(es)
     ******************************************************************************/

    public DashboardVo() {
        // Widgets, profiles and widget properties start as empty collections, but panels is left
        // null; getPanelsSection handles that case.
        super();
        widgets = new ArrayList<WidgetVo>();
        profiles = new ArrayList<ProfileVo>();
        widgetsProperties = new HashMap<String, WidPropertiesVo>();
    }

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public HashMap<String, WidPropertiesVo> getWidgetsProperties() {
        return widgetsProperties;
    }

    public void setWidgetsProperties(HashMap<String, WidPropertiesVo> widgetsProperties) {
        this.widgetsProperties = widgetsProperties;
    }

    public Collection<ProfileVo> getProfiles() {
        return profiles;
    }

    public void setProfiles(Collection<ProfileVo> profiles) {
        this.profiles = profiles;
    }

    /**
     * Writes width, height and separators straight into attributes, so a null width or height
     * appears as "null".
     */
    public String toXml(String outXml) {
        StringBuffer xml = new StringBuffer();
        xml.append(XMLTags.XML_HEAD);

        xml.append("\n<dash_design");
        xml.append(" width=\"" + getWidth() + "\"");
        xml.append(" height=\"" + getHeight() + "\"");
        xml.append(" separators=\"" + isSeparators() + "\">");

        xml.append("\n\t<widgets>");
        for (WidgetVo widget: getWidgets()) {
            xml.append(widget.toXml());
        }
        xml.append("\n\t</widgets>");
        // outXml goes in unchanged after the closing widgets tag and before the closing
        // dash_design tag.
        xml.append(outXml);
        xml.append("\n</dash_design>");

        return xml.toString();
    }


    /******************************************************************************
     * Getters y setters
     ******************************************************************************/
    public Collection<WidgetVo> getWidgets() {
        return widgets;
    }

    /**
     * Builds a new list each call, keeping only the widgets whose isInDashboard is true; the
     * stored collection itself is left unchanged.
     */
    public Collection<WidgetVo> getWidgetsInDashboard() {
    	Collection<WidgetVo> widgetsInsDashboard = new ArrayList<WidgetVo>();
    	for (WidgetVo widget: widgets) {
    		if (widget.isInDashboard()) {
    			widgetsInsDashboard.add(widget);
    		}
        }
    	return widgetsInsDashboard;
    }

    /**
     * True only when the id is set and below 1000; for example, id 5 gives true and 1000 gives
     * false.
     */
    public boolean isApiaDefaultDashboard() {
    	return (getDashboardId() != null && getDashboardId() < 1000);
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public boolean isSeparators() {
        return separators;
    }

    public void setSeparators(boolean separators) {
        this.separators = separators;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public void setWidgets(Collection<WidgetVo> widgets) {
        this.widgets = widgets;
    }

    @Override
    public String toString() {
        // Appends the environment in parentheses only when one is set, for example "Sales (Prod)".
        return getDashboardName()+(getEnvName()!=null? " ("+getEnvName()+")":"");
    }

    @Override
    public String getLblDeps() {
        return "sbtDepDashboards";
    }

    public HashMap<Integer, Collection<DshPanelVo>> getPanels() {
        return panels;
    }

    public void setPanels(HashMap<Integer, Collection<DshPanelVo>> panels) {
        this.panels = panels;
    }

    /**
     * When panels is null or has no entry for panId, this returns a fresh empty list that is not
     * stored, so anything added to it is lost.
     */
    public Collection<DshPanelVo> getPanelsSection(Integer panId){
        if (panels!=null && panels.containsKey(panId)) {return panels.get(panId);}
        else{return new ArrayList<DshPanelVo>();}
    }

    /**
     * Same padding and replacement as the flag getters: with dshFlags "1000", setting
     * FLAG_IS_DEFAULT_MOBILE (4) true gives "10001".
     */
    public void setFlagValue(int flag, boolean value) {
        String flags = super.getDshFlags();
        String set = "0";
        if (value) {
            set = "1";
        }
        // With no flags yet, builds flag+1 zeros so that position flag exists; flag 2 gives "000".
        if (flags == null) {
            StringBuffer flagsStr = new StringBuffer();
            for (int i = 0; i<=flag; i++) {
                flagsStr.append("0");
            }
            flags = flagsStr.toString();
        } else {
            // Pads up to length flag; the character for position flag itself is appended in the
            // next step.
            while (flags.length() < flag) {
                flags += "0";
            }
        }
        // The suffix is empty when flag is at or past the end, so the string grows by one
        // character instead of throwing.
        setDshFlags(flags.substring(0, flag) + set + ((flag>=flags.length())?"":flags.substring(flag+1)));
    }


    public boolean getFlagValue(int flag) {
        return getFlagValue(getDshFlags(), flag);
    }

    /**
     * A position past the end of the string, or a null string, reads as false; for example, "1000"
     * with flag 4 gives false.
     */
    public static boolean getFlagValue(String flags, int flag) {
        if (flags != null && flags.length() >= (flag + 1)) {
            return (flags.charAt(flag) == '1');
        } else {
            return false;
        }
    }

    /**
     * The four helpers below each read a single position of dshFlags through getFlagValue.
     */
    public boolean isPredeterminedDashboard() {
        return getFlagValue(FLAG_IS_DEFAULT);
    }
 
    public boolean isPredeterminedDashboardLandingPage() {
        return getFlagValue(FLAG_IS_DEF_LANDING);
    }    

    public boolean isPredeterminedDashboardMobile() {
        return getFlagValue(FLAG_IS_DEFAULT_MOBILE);
    }    
    
    public boolean isDashboardLandingPage() {
        return getFlagValue(FLAG_LANDING_PAGE);
    }

    public String getFlags() {
        return getDshFlags();
    }

    public void setFlags(String flags) {
        setDshFlags(flags);
    }

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

    
  
}
