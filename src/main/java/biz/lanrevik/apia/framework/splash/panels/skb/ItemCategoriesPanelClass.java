/*
 * Renders a panel listing the categories of one business entity instance, which is named by the
 * dashboard parameter busEntInstId. init resolves the administration parameter PARAM_DSH_TO_USE
 * into dashboardId, either by parsing it as a number or by looking the dashboard up by name. draw
 * then uses dashboardId to decide whether categories without their own URL become clickable.
 * Clickable entries call the openItem function that writeJS emits, and that function builds a
 * splash or portal URL from the dashboard id and the category id held in data-templateId. init
 * must run before draw and writeJS, because both read dashboardId.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class ItemCategoriesPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 8777550470403435318L;


	/**
	 * Stays null when the parameter is absent, or when the name lookup fails or finds nothing.
	 */
	private Integer    dashboardId = null;

	@Override public void init() {
		this.setHiddeEditOption(true);
		DshPnlParameterVo parameter = getAdminsitrationParameterValue("PARAM_DSH_TO_USE");
		if ( parameter != null && parameter.getDshPnlParValue() != null ) {
			// the parameter holds either a dashboard id or a dashboard name
			try {
				// A value such as "12" parses and becomes the id; a value such as "Sales" throws
				// and falls through to the name lookup below.
				Integer d = Integer.valueOf(parameter.getDshPnlParValue());
				dashboardId = Integer.valueOf(parameter.getDshPnlParValue());
			} catch (NumberFormatException ex) {
				DashboardVo d = null;
				BIFacade bReq = null;
				
				try {
					bReq = BIFacade.getInstance();
					d = bReq.getDashboardByName(getConnectionApia(), parameter.getDshPnlParValue());
				} catch (DogmaException e) {
					// On a lookup failure, d stays null and so dashboardId stays null.
					e.printStackTrace();
				}
				
				if( d != null ) {
					dashboardId = d.getDashboardId();
				}
			}
		}
	}

	@Override public String draw() {
		StringBuilder sb = new StringBuilder();
		Collection<CategoryVo> cats = null;
		try {
			@SuppressWarnings("unchecked")
			ArrayList<String> busEntInstIdStr = (ArrayList<String>) getDashboardParameter("busEntInstId");
		
			// With no instance selected, the panel renders empty.
			if( busEntInstIdStr == null ){
				return "";
			}
		
			// Only the first parameter value is used. A non-numeric value throws
			// NumberFormatException, which the DogmaException handler below does not catch.
			Integer busEntInstId = Integer.parseInt(busEntInstIdStr.get(0));
		
			cats = CoreFacade.getInstance().getBusEntInstCategories(getUserData().getEnvironmentId(), busEntInstId);
		} catch ( DogmaException e ) {
			// After a logged DogmaException, cats stays null, and the check below returns an empty
			// string.
			LogHelper.logError(StringUtil.toString(e));
		}

		if (!CollectionUtil.notEmpty(cats)) return sb.toString();

		sb.append("<div class='modalOptionsContainer'>");
		for ( CategoryVo cat : cats ) {
			// The language must be set before translation so that the title and description come
			// back in the user's language.
			cat.setLanguage( getUserData().getLangId());
			TranslationManager.setTranslationByNumber(cat);
			// A category with its own URL navigates there directly and needs no dashboard.
			if( cat.getCatUrl() != null && !cat.getCatUrl().isEmpty() ) {
				sb.append("<div tabIndex='0' class='option option-click' onclick='location.href = \""+cat.getCatUrl()+"\";' title='"+escapeHtml(cat.getCatDescription())+"' >"+escapeHtml(cat.getCatTitle())+"</div>");
			}
			else {
				String onClick = "";
				
				// Without a dashboardId the entry is plain, non-clickable text, since openItem
				// would have no dashboard to open.
				if(dashboardId != null) {
					onClick="class='option option-click' onclick='openItem"+getUniqueId()+"(this)'";
				}
				else {
					onClick="class='option'";
				}
				
				// data-templateId carries the category id, which the generated openItem reads
				// back.
				sb.append("<div tabIndex='0' " + onClick + " data-templateId='" + cat.getCatId() + "' title='"+escapeHtml(cat.getCatDescription())+"' >"+escapeHtml(cat.getCatTitle())+"</div>" );
			}		
		}
		sb.append("</div>");

		return sb.toString();
	}

	@Override public AjaxFunction refresh(boolean forceRefresh) {
		return null;
	}

	@Override public Result action( HashMap<String, String> Parameters ) {
		return null;
	}

	@Override public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		sb.append( "function openItem" + uniqueId + "(ele) {" + "\r\n" );

		// The result is JavaScript source, not a finished URL; for example, dashboard 7 and
		// category 3 yield "...dshId=7&qry=&searchIn=&category=3".
		String urlPanel = "'apia.splash.SplashAction.run?action=init&dshId="+dashboardId+"&qry=&searchIn=&category='+ele.get('data-templateId');";

		if (isLandingPageMode()) urlPanel = urlPanel.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		sb.append( "   \t\tvar url = " + urlPanel );
		// Unlike the item list panel, this always navigates the current window, with
		// TAB_ID_REQUEST appended.
		sb.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;" + "\r\n");
		sb.append( "}" );

		return sb.toString();
	}

	@Override public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		// Rules are scoped to this panel's uniqueId, and the pointer cursor and hover underline
		// apply only to clickable options.
		sb.append( "div." + uniqueId + "Content { line-height: 20px; padding-left: 5px; }" + "\r\n" );
		sb.append( "div." + uniqueId + "Content .modalOptionsContainer { margin-top: 3px; }" + "\r\n" );
		sb.append( "div." + uniqueId + "Content div.option-click { cursor: pointer; }" + "\r\n" );
		sb.append( "div." + uniqueId + "Content div.option-click:hover { text-decoration: underline; }" + "\r\n" );

		return sb.toString();
	}

	@Override
	public void configure() {
	}

	@Override public Result configurationApply() {
		return null;
	}

	@Override public Result newLocation() {
		return null;
	}

	@Override public BaseXml generateXml() {
		return null;
	}

	@Override public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override public Collection<RssItem> generateRssInformation() {
		return null;
	}

	/**
	 * '&' is replaced first so that the entities added afterwards are not escaped twice.
	 */
	private static String escapeHtml( String s ) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
