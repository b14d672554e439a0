/*
 * Renders a list of business entity instances or documents as an HTML table of items, first as
 * server-side markup from draw and later as an ajax payload from refresh(Collection) that the
 * generated populateTable_ script turns back into rows in the browser. init reads administration
 * parameters and a user override of the amount into fields that draw, writeJS and refresh then
 * consult. Items come from getItems, which returns null here, so draw emits an empty table unless
 * it is overridden. The generated JavaScript functions carry the panel's unique id in their names,
 * and they read the row attributes written by draw or refresh to open a preview popup or the item
 * viewer. configure and configurationApply let a user edit and persist the amount.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.cache.ApiaCacheManager;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.PanelFacade;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.EntInstanceStatisticsVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Parent panel to all panels in the kb that displays a list of items (BusEntInstanceVo or DocumentVo) in a table.
 * It contains all the behavior to show the basic information of the items. Also handles the row click behavior to access the item viewer.
 * 
 */
public class GenericItemsPanel extends PanelExecutionClass {
	private static final long serialVersionUID = 3677838989233911742L;
	
	/**
	 * Name of the dashboard whose functionality URL is used as the item viewer link; draw looks it
	 * up for every row and writeJS looks it up once, and when it does not exist both leave the
	 * viewer URL empty.
	 */
	private final static String DEFAULT_ITEM_VIEWER_DASHBOARD_NAME = "DEFAULT_DASHBOARD_ITEM_VIEWER";
	/**
	 * These prefixes are joined with the unique id to name the generated client functions, so
	 * draw, writeJS and refresh(Collection) must all use the same constants or the onclick
	 * handlers and the ajax callback will not match.
	 */
	private static final String POPULATE_TABLE_PREFIX = "populateTable_";
	private static final String PREVIEW_ELEMENT_PREFIX = "previewElement_";
	private static final String VIEW_ELEMENT_PREFIX = "viewElement_";

	/**
	 * Starts at 5, is replaced by the PARAM_AMOUNT administration value and then by the user's
	 * personalized value in init, and can be changed through configure and configurationApply.
	 */
	protected Integer amount = 5;
	protected String category;
	protected String template;
	/**
	 * Only has an effect outside landing page mode: items then open in a new tab through the
	 * viewElement_ script instead of a plain same-window link.
	 */
	protected boolean openInNewTab = false;
	/**
	 * When true each row gets a single title cell that opens the viewer; when false it gets an id
	 * cell that opens the viewer and a title cell that opens the preview popup.
	 */
	protected boolean onlyTitle = false;
	/**
	 * When non-null, draw appends a link below the table that calls openItem with categoryId as
	 * the catId attribute.
	 */
	protected String catTitle;
	protected Integer categoryId;
	/**
	 * Filled in init from PARAM_DSH_TO_USE, given either as a numeric id or as a dashboard name,
	 * and used by openItem to build the category URL.
	 */
	private Integer dashboardToUseId = null;
	
	/**
	 * Zero turns caching of the item list off; any other value is passed to the cache manager as
	 * the entry's time to live.
	 */
	protected long timeToLive = 0;

	
	public GenericItemsPanel() {
	}

	/**
	 * Escapes the five HTML special characters for use inside quoted attributes; the ampersand is
	 * replaced first so the entities produced by the later replacements are not escaped again,
	 * e.g. a<"b becomes a&lt;&quot;b. Null is returned unchanged.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Form-encodes a value for a query string, so a space becomes + and an ampersand becomes %26;
	 * null is returned unchanged. UTF-8 is a charset every JVM must support, so the catch branch
	 * that returns an empty string is not reached in practice.
	 */
	private static String encodeUrlParameter(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public void init() {
		this.setFocusable(true);
		this.setMustCallRefreshOnStartup(false);
		this.setMustCallRefreshOnDraw(false);
		this.setEnableRss(true);

		//get the administration param amount, if exists set it
		DshPnlParameterVo p = this.getAdminsitrationParameterValue("PARAM_AMOUNT");
		if (p != null && p.getDshPnlVarValueNum() != null) {
			amount = p.getDshPnlVarValueNum();
		}

		//get the administration param category, if exists set it
		p = this.getAdminsitrationParameterValue("PARAM_CATEGORY");
		if (p != null && p.getDshPnlParValue() != null) {
			category = p.getDshPnlParValue();
		}
		
		//get the administration param template, if exists set it
		p = this.getAdminsitrationParameterValue("PARAM_TEMPLATE");
		if (p != null && p.getDshPnlParValue() != null) {
			template = p.getDshPnlParValue();
		}
		
		//get the administration param new tab, if exists set it
		p = this.getAdminsitrationParameterValue("PARAM_NEW_TAB");
		if (p != null && p.getDshPnlParValue() != null) {
			// parseBoolean gives true only for "true" in any letter case; any other text leaves
			// the flag false.
			openInNewTab = Boolean.parseBoolean(p.getDshPnlParValue());
		}
		
		//get the administration param only title, if exists set it
		p = this.getAdminsitrationParameterValue("PARAM_ONLY_TITLE");
		if (p != null && p.getDshPnlParValue() != null) {
			onlyTitle = Boolean.valueOf(p.getDshPnlParValue());
		}
		
		//get the administration param time to live, if exists set it
		p = this.getAdminsitrationParameterValue("PNL_PARAM_TIME_TO_LIVE");
		if (p != null && p.getDshPnlVarValueNum() != null) {
			timeToLive = p.getDshPnlVarValueNum().intValue();
		}
		
		//get the administration param dashboard to use, if exists set it
		p = this.getAdminsitrationParameterValue("PARAM_DSH_TO_USE");
		if (p != null && p.getDshPnlParValue() != null) {
			// A numeric value is taken as the dashboard id. Any other value triggers
			// NumberFormatException and is then looked up as a dashboard name; if that lookup
			// throws or finds nothing, dashboardToUseId stays null.
			try {
				Integer.valueOf(p.getDshPnlParValue());
				dashboardToUseId = Integer.valueOf(p.getDshPnlParValue());
			} catch (NumberFormatException e) {
				//is not a number, could be the NAME
				DashboardVo d = null;
				try {
					d = BIFacade.getInstance().getDashboardByName(this.getConnectionApia(), p.getDshPnlParValue());
				} catch (DogmaException e1) {
					e1.printStackTrace();
				}
				if(d != null) {
					dashboardToUseId = d.getDashboardId();
				}
			}
		}
		
		//If personalization was applied, we must set it here
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo userParam = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_AMOUNT"));
			if (userParam != null && userParam.getUsrDshPnlVarValueNum() != null) {
				this.amount = userParam.getUsrDshPnlVarValueNum();
			}
		}
	}

	@Override
	public AjaxFunction refresh(boolean hasToRefresh) {
		return null;
	}

	/**
	 * Source of the items for draw; returning null yields an empty tbody.
	 */
	Collection<? extends BasicVo> getItems() {
		return null;
	};
	
	/**
	 * Main entry-point for the panel to paint it
	 */
	@Override
	public String draw() {
		Collection<? extends BasicVo> itemsList = null;
		if (timeToLive != 0) {
			// The key is the unique id followed directly by the language id, e.g. id pnl12 and
			// language 1 give pnl121, so each language caches its own list. A null lookup counts
			// as a miss, so a null list is fetched again on every draw.
			String cacheKey = this.getUniqueId() + this.getUserData().getLangId();
			itemsList = (Collection) ApiaCacheManager.getInstance().get(cacheKey);
			
			//if the cached data is missing load it and put it on cache
			if ( itemsList == null){
				itemsList = getItems();
				ApiaCacheManager.getInstance().put(cacheKey, timeToLive, itemsList);
			}
		} else {
			itemsList = getItems();
		}
		
		String uniqueId = this.getUniqueId();
		/** panel html generated **/
		StringBuilder ans = new StringBuilder();
		
		/** temp vars **/
		BusEntInstanceVo bsVo = null;
		String itemTitle = "";
		String itemSummary = "";

		ans.append("<table class='kbTable'    >");
		// The tbody id table_<uniqueId> is what populateTable_ finds through the id property that
		// refresh(Collection) puts on the ajax call, so later refreshes replace these rows.
		ans.append("<tbody id='table_" + this.getUniqueId() + "'>");
		if (itemsList != null && !itemsList.isEmpty()) {
			UserData userData = this.getUserData();
			int envId = userData.getEnvironmentId();
			for (Object aItem : itemsList) {
				if (aItem == null) {
					continue;
				}
				bsVo = null;
				itemTitle = "";
				itemSummary = "";
				try {
					// A document is shown through the entity instance that owns it, loaded by
					// owner id and number, while the title and summary come from the document
					// itself.
					if (aItem instanceof BusEntInstanceVo) {
						bsVo = (BusEntInstanceVo) aItem;
						itemTitle = bsVo.getTitle();
						itemSummary = bsVo.getDescription();
					} else if (aItem instanceof DocumentVo) {
						DocumentVo temp = (DocumentVo) aItem;
						bsVo = EntityInstanceService.getInstance().loadEntInstByNumber(this.getConnectionApia(), envId, temp.getOwnerId(), temp.getOwnerNameNum());
						itemTitle = temp.getDocName();
						itemSummary = temp.getDocDesc();
					}
					
					// Statistics cost one service call per row, and a document row also costs one
					// owner lookup.
					EntInstanceStatisticsVo st = EntityInstanceService.getInstance().loadEntInstStatistics(this.getConnectionApia(), envId, bsVo.getBusEntInstId());
					
					// The image tag is written already entity-escaped because it sits inside a
					// single-quoted attribute; when read back from the attribute it is markup
					// again, which the preview popup inserts as html. An average of 3 yields
					// itemEvaluate3.gif.
					String itemClaAvgValueHtml = "&lt;img src=&quot;css/base/img/kb/evaluate/itemEvaluate" + st.getEvaluationAverage() + ".gif&quot;&gt;";
					
					//if title is too big truncate it
					if ( itemTitle != null && itemTitle.length() > 70) {
						itemTitle = StringUtil.truncate(itemTitle, 70) + "...";
					}
					
					// Date pattern built from the environment's date and time format parameters
					// joined by a space, used for both the creation and the update dates.
					String formateDateString = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
					
					ans.append("<tr busEntInstId='" + bsVo.getBusEntInstId() + "' busEntId='" + bsVo.getBusEntId() + "' eleId='" + ItemHelper.getItemId(bsVo) + "' eleCreationDte='" + ApiaTranslator.getDate(bsVo.getBusEntInstCreateData(), formateDateString) + "' eleUpdateDte='" + ApiaTranslator.getDate(bsVo.getRegDate(), formateDateString) + "' itemClaAvgValue='" + itemClaAvgValueHtml + "' itemViewsValue='" + st.getVisits() + "' itemClaCountValue='" + st.getEvaluationsCount() + "' eleTitle='" + escapeAttribute(itemTitle) + "' eleSummary='" + escapeAttribute(itemSummary) + "'>");
					
					String dashboardUrl = "";
					int id = 0;
					// The viewer URL is resolved separately for every row. A missing dashboard or
					// a failed lookup leaves it empty, so the link then starts directly with the
					// query parameters.
					try {
						if (BIFacade.getInstance().existDashboardName(getConnectionApia(), getUserData().getEnvironmentId(), GenericItemsPanel.DEFAULT_ITEM_VIEWER_DASHBOARD_NAME, null)) {
							id = BIFacade.getInstance().getDashboardByName(getConnectionApia(), GenericItemsPanel.DEFAULT_ITEM_VIEWER_DASHBOARD_NAME).getFncId();
							dashboardUrl = FunctionalityService.getInstance().getFunctionalityVo(getConnectionApia(), id).getFncUrl();
						}
					} catch (DAOException e) {
						Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
					} catch (DogmaException e) {
						Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
					}
					//change the viewer url
					if (isLandingPageMode()) {
						dashboardUrl = dashboardUrl.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
					}
					// The current request's tabId is encoded before it is added to the link, and
					// the user's token is appended so the viewer request carries the session
					// token.
					String urlBase = "&tabId=" + encodeUrlParameter(getHttp().getRequest().getParameter("tabId")) + "&tokenId=" + userData.getTokenId();
					String objPage =  dashboardUrl + "&busEntInstId=" + bsVo.getBusEntInstId() + "&viewItem=true" + urlBase;
					
					if (onlyTitle) {
						// New-tab mode uses a click handler because the tab container is opened
						// from script; otherwise a plain anchor with target _self carries the
						// viewer URL.
						if (!isLandingPageMode() && openInNewTab) {
							ans.append("<td class='itemPreview focusable' id='" + ItemHelper.getItemId(this.getUniqueId(), bsVo) + "' onclick='" + VIEW_ELEMENT_PREFIX +  uniqueId + "(this);'>");
							ans.append(StringUtil.escapeHTML(itemTitle));
							ans.append("</td>");
						} else {
							ans.append("<td class='itemPreview focusable' id='" + ItemHelper.getItemId(this.getUniqueId(), bsVo) + "' '>");
							ans.append("<a target='_self' href='" + escapeAttribute(objPage) + "'>");
							ans.append(StringUtil.escapeHTML(itemTitle));
							ans.append("</a>");
							ans.append("</td>");
						}
						
					} else {
						// In the two-cell layout the bracketed id cell opens the viewer, while the
						// title cell added below always opens the preview popup.
						if (!isLandingPageMode() && openInNewTab) {
							ans.append("<td class='itemId focusable' onclick=' viewElement_" +  uniqueId + "(this); ' >");
							ans.append("[" + ItemHelper.getItemId(bsVo) + "]");
							ans.append("</td>");
						} else {
							ans.append("<td class='itemId focusable'  >");
							ans.append("<a target='_self' href='" + escapeAttribute(objPage) + "'>");
							ans.append("[" + ItemHelper.getItemId(bsVo) + "]");
							ans.append("</a>");
							
							ans.append("</td>");
						}
						ans.append("<td class='itemPreview focusable' id='" + ItemHelper.getItemId(this.getUniqueId(), bsVo) + "' onclick='" + PREVIEW_ELEMENT_PREFIX + uniqueId + "(this);'>");
						ans.append(StringUtil.escapeHTML(itemTitle));
						ans.append("</td>");
					}
					ans.append("</tr>");
					
				} catch (DogmaException err) {
					err.printStackTrace();
				}
			}
		}
		ans.append("</tbody>");
		ans.append("</table>");

		if (catTitle!= null) {
			// The bold-wrapped title fills the first placeholder of the lblShowItemsOf label; the
			// resulting div calls openItem<uniqueId> with itself, so the script can read its catId
			// attribute.
			catTitle = "<b>"+catTitle+"</b>";
			ArrayList listLabelParam = new ArrayList();
			listLabelParam.add(catTitle);
			String linkText = StringUtil.parseMessage(LabelManager.getName("lblShowItemsOf"), listLabelParam);
			ans.append("<div class='catLinkDiv' catId='"+categoryId+"' onclick='openItem"+this.getUniqueId()+" (this)' >" + linkText +" </div>");
		}
		return ans.toString();
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public String writeJS() {
		StringBuilder ans = new StringBuilder();
		String uniqueId = this.getUniqueId();
		
		/** open Item method **/
		ans.append("function openItem" + uniqueId + "(ele) {" + "\r\n");
		// Builds a client-side URL to the configured dashboard with the category taken from the
		// clicked element's catId; the page's TAB_ID_REQUEST suffix is appended before navigating.
		String variableDashboard = "'apia.splash.SplashAction.run?action=init&dshId=" + dashboardToUseId + "&qry=&searchIn=&category='+ele.get('catId');";
		
		if (isLandingPageMode()) {
			variableDashboard = variableDashboard.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		}
		ans.append("   \t\tvar url = " + variableDashboard);
		ans.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;\r\n");
		ans.append("}");

		/** populate content method **/
		ans.append("function " + POPULATE_TABLE_PREFIX + uniqueId + "() {" + "\r\n");
		// Reads the last ajax response, clears the table named by its id attribute and rebuilds
		// one tr per row element, copying every attribute that draw writes on server-side rows
		// except itemClaAvgValue, which is copied too. Cells are wired by addEvent rather than
		// anchors, so the new-tab or same-window choice is made inside viewElement_; titles are
		// inserted with text, so they are not parsed as markup.
		ans.append("   var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		ans.append("   var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		ans.append("   var htmlTable = $('table_' + id );\r\n");
		ans.append("   if (htmlTable) htmlTable.empty();\r\n");
		ans.append("\t  var rows = ajaxCallXml.getElementsByTagName(\"row\");\r\n");
		ans.append("   if (rows != null) {\r\n");
		ans.append("\t     for (var i = 0; i < rows.length; i++) {\r\n");
		ans.append("\t        var aRow = rows[i];\r\n");
		ans.append("\t        var busEntId = aRow.getAttribute(\"busEntId\");\r\n");
		ans.append("\t        var eleCreationDte = aRow.getAttribute(\"eleCreationDte\");\r\n");
		ans.append("\t        var eleUpdateDte = aRow.getAttribute(\"eleUpdateDte\");\r\n");
		ans.append("\t        var itemClaAvgValue = aRow.getAttribute(\"itemClaAvgValue\");\r\n");
		ans.append("\t        var itemViewsValue = aRow.getAttribute(\"itemViewsValue\");\r\n");
		ans.append("\t        var itemClaCountValue = aRow.getAttribute(\"itemClaCountValue\");\r\n");
		ans.append("\t        var eleSummary = aRow.getAttribute(\"eleSummary\");\r\n");
		ans.append("\t        var busEntInstId = aRow.getAttribute(\"busEntInstId\");\r\n");
		ans.append("\t        var eleId = aRow.getAttribute(\"eleId\");\r\n");
		ans.append("\t        var eleTitle = aRow.getAttribute(\"eleTitle\");\r\n");
		ans.append("\t        var htmlTr = new Element('tr');\r\n");
		ans.append("\t        htmlTr.set('busEntId',busEntId);\r\n");
		ans.append("\t        htmlTr.set('eleCreationDte',eleCreationDte);\r\n");
		ans.append("\t        htmlTr.set('eleUpdateDte',eleUpdateDte);\r\n");
		ans.append("\t        htmlTr.set('itemClaAvgValue',itemClaAvgValue);\r\n");
		ans.append("\t        htmlTr.set('itemViewsValue',itemViewsValue);\r\n");
		ans.append("\t        htmlTr.set('itemClaCountValue',itemClaCountValue);\r\n");
		ans.append("\t        htmlTr.set('eleSummary',eleSummary);\r\n");
		ans.append("\t        htmlTr.set('busEntInstId',busEntInstId);\r\n");
		ans.append("\t        htmlTr.set('eleId',eleId);\r\n");
		ans.append("\t        htmlTr.set('eleTitle',eleTitle);\r\n");
		ans.append("\t        htmlTr.inject(htmlTable);\r\n");
		if (this.onlyTitle) { 
			ans.append("         var htmlTd = new Element('td', {'class': 'itemPreview', 'id': eleId, text: eleTitle}).inject(htmlTr);\r\n");
			ans.append("\t\t\thtmlTd.addEvent('click', function(evt) { " + VIEW_ELEMENT_PREFIX + uniqueId + "(this); });" + "\r\n");
		} else {
			ans.append("         var htmlTdId = new Element('td', {'class': 'itemId', html: \"[\" + eleId + \"]\"} ).inject(htmlTr);\r\n");
			ans.append("\t\t\thtmlTdId.addEvent('click', function(evt) { " + VIEW_ELEMENT_PREFIX + uniqueId + "(this); });" + "\r\n");
			ans.append("         var htmlTd = new Element('td', {'class': 'itemPreview', 'id': eleId, text: eleTitle}).inject(htmlTr);\r\n");
			ans.append("\t\t\thtmlTd.addEvent('click', function(evt) { " + PREVIEW_ELEMENT_PREFIX + uniqueId + "(this); });" + "\r\n");
		}
		ans.append("\t     }\r\n");
		ans.append("\t  }\r\n");
		ans.append("}\r\n");
		
		/** open row viewer **/
		ans.append("function " + VIEW_ELEMENT_PREFIX + uniqueId + "(element) {" + "\r\n");
		// Accepts a cell, a row or the preview popup's button; only a TD is replaced by its parent
		// row, so the button, which carries the same attributes itself, is read directly.
		ans.append("         var tr = element;\r\n");
		ans.append("         if(tr.tagName=='TD') { tr= element.parentElement};\r\n");
		ans.append("\t        var id = tr.get(\"eleId\");\r\n");
		ans.append("\t        var title = tr.get(\"eleTitle\");\r\n");
		ans.append("\t        var busEntInstId = tr.get(\"busEntInstId\");\r\n");
		String variableDashboard2 = "";
		DBConnection conn = getConnectionApia();
		int id = 0;
		try {
			if (BIFacade.getInstance().existDashboardName(conn, getUserData().getEnvironmentId(), GenericItemsPanel.DEFAULT_ITEM_VIEWER_DASHBOARD_NAME, null)) {
				id = BIFacade.getInstance().getDashboardByName(conn, GenericItemsPanel.DEFAULT_ITEM_VIEWER_DASHBOARD_NAME).getFncId();
				variableDashboard2 = FunctionalityService.getInstance().getFunctionalityVo(conn, id).getFncUrl();
			}
		} catch (DAOException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
		} 
		
		if (isLandingPageMode()) {
			variableDashboard2 = variableDashboard2.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		}
		// The viewer URL fixed into the script when it is written is extended with the row's
		// busEntInstId; in new-tab mode the tab label is the id followed by the title, and open
		// popups are closed afterwards.
		ans.append("   \t\tvar url = '" + variableDashboard2 + "&busEntInstId=' + busEntInstId + '&viewItem=true'" + "\r\n");
		
		if (!isLandingPageMode() && openInNewTab) { 
			ans.append("\t\t\tTAB_CONTAINER.addNewTab(id + ' ' + title,url);\r\n");
		} else {
			ans.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;\r\n");
		}
		ans.append(" \t\tSYS_PANELS.closeAll();\r\n");
		
		ans.append("}\r\n");

		/** preview row **/
		ans.append("function " + PREVIEW_ELEMENT_PREFIX + uniqueId + "(element) {" + "\r\n");
		// Expects the clicked cell, not the row, since it reads attributes from the parent. The id
		// is shown in brackets, and that bracketed form is what the popup's button passes on, so a
		// viewer tab opened from it is labelled "[id] title".
		ans.append("         var tr = element.parentElement;\r\n");
		ans.append("\t        var eleId = \"[\" + tr.get(\"eleId\") + \"]\";\r\n");
		ans.append("\t        var busEntInstId = tr.get(\"busEntInstId\");\r\n");
		ans.append("\t        var eleTitle = tr.get(\"eleTitle\");\r\n");
		ans.append("\t        var eleCreationDte = tr.get(\"eleCreationDte\");\r\n");
		ans.append("\t        var eleUpdateDte = tr.get(\"eleUpdateDte\");\r\n");
		ans.append("\t        var eleSummary = tr.get(\"eleSummary\");\r\n");
		ans.append("\t        var eleCreationDteName = '" + this.getLabelText("pnl3GenericItemsCreationDte") + "';" + "\r\n");
		ans.append("\t        var eleUpdateDteName = '" + this.getLabelText("pnl3GenericItemsUpdateDte") + "';" + "\r\n");
		ans.append("\t        var eleSummaryName = '" + this.getLabelText("pnl3GenericItemsSummary") + "';" + "\r\n");
		ans.append("\t        var itemViewsName = '" + this.getLabelText("pnl3GenericItemsViews") + "';" + "\r\n");
		ans.append("\t        var itemClaAvgName = '" + this.getLabelText("pnl3GenericItemsRate") + "';" + "\r\n");
		ans.append("\t        var itemClaCountName = '" + this.getLabelText("pnl3GenericItemsRateBy") + "';" + "\r\n");
		ans.append("\t        var itemViewsValue = tr.get(\"itemViewsValue\");\r\n");
		ans.append("\t        var itemClaAvgValue = tr.get(\"itemClaAvgValue\");\r\n");
		ans.append("\t        var itemClaCountValue = tr.get(\"itemClaCountValue\");\r\n");
		
		ans.append("\t\t\tvar panel = SYS_PANELS.newPanel(true);\r\n");
		ans.append("\t\t\tpanel.header.set('text', eleId + \" \" + eleTitle);\r\n");
		ans.append("\t\t    var htmlTable = new Element('table');\r\n");
		ans.append("\t\t    htmlTable.set('html', '<colgroup><col class=\"first-col\"><col class=\"second-col\">');\r\n");
		ans.append("\t\t    var htmlTrCreationDte = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: eleCreationDteName}).inject(htmlTrCreationDte);\r\n");
		ans.append("\t\t    new Element('td', {html: eleCreationDte }).inject(htmlTrCreationDte);\r\n");
		ans.append("\t\t    var htmlTrUpdateDte = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: eleUpdateDteName}).inject(htmlTrUpdateDte);\r\n");
		ans.append("\t\t    new Element('td', {html: eleUpdateDte }).inject(htmlTrUpdateDte);\r\n");
		ans.append("\t\t    var htmlTrSummary = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: eleSummaryName}).inject(htmlTrSummary);\r\n");
		// The summary is inserted as text while the rating value is inserted as html, so the
		// evaluation image tag from the row attribute renders as an image.
		ans.append("\t\t    new Element('td', {text: eleSummary }).inject(htmlTrSummary);\r\n");
		
		ans.append("\t\t    var htmlTrLanguages = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    var htmlTrKeyWords = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    var htmlTrViews = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: itemViewsName}).inject(htmlTrViews);\r\n");
		ans.append("\t\t    new Element('td', {html: itemViewsValue }).inject(htmlTrViews);\r\n");
		ans.append("\t\t    var htmlTrClaAvg = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: itemClaAvgName}).inject(htmlTrClaAvg);\r\n");
		ans.append("\t\t    new Element('td', {html: itemClaAvgValue }).inject(htmlTrClaAvg);\r\n");
		ans.append("\t\t    var htmlTrClaCount = new Element('tr').inject(htmlTable);\r\n");
		ans.append("\t\t    new Element('td', {html: itemClaCountName}).inject(htmlTrClaCount);\r\n");
		ans.append("\t\t    new Element('td', {html: itemClaCountValue }).inject(htmlTrClaCount);\r\n");
		
		ans.append("\t\t\thtmlTable.inject(panel.content);\r\n");
		ans.append("\t\t\tSYS_PANELS.addClose(panel, true);\r\n");
		// The footer button copies the row's id, title and instance id onto itself so viewElement_
		// can open the viewer from it without a row.
		ans.append("\t\t\tvar sector = new Element(\"div\", {'class': 'button', tabIndex: '', html: '" + this.getLabelText("btnVer") + "'});" + "\r\n");
		ans.append("\t        sector.set('busEntInstId',busEntInstId);\r\n");
		ans.append("\t        sector.set('eleId',eleId);\r\n");
		ans.append("\t        sector.set('eleTitle',eleTitle);\r\n");
		ans.append("\t\t\tsector.addEvent('click', function(evt) { "+ VIEW_ELEMENT_PREFIX + uniqueId + "(this); });" + "\r\n");
		ans.append("\t\t\tsector.inject(panel.footer);\r\n");
		ans.append("\t\t\tSYS_PANELS.refresh(true);\r\n");
		ans.append("\t\t\tSYS_PANELS.fixFocus(panel);\r\n");
		ans.append("}\r\n");
		
		return ans.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder ans = new StringBuilder();
		String uniqueId = this.getUniqueId();
		ans.append("div." + uniqueId + "Content table tbody tr td.itemId { cursor: pointer; }" + "\r\n");
		ans.append("div." + uniqueId + "Content table tbody tr td.itemId a { cursor: pointer; }" + "\r\n");
		ans.append("div." + uniqueId + "Content table tbody tr td.itemPreview { cursor: pointer; }" + "\r\n");
		ans.append("div." + uniqueId + "Content table.kbTable { width: auto; }" + "\r\n");
		ans.append("div.catLinkDiv {cursor: pointer; padding-top: 8px;}"); 
		ans.append("col.first-col { width: 75px; }\r\n");
		
		return ans.toString();
	}


	@Override
	public void configure() {
		PanelConfiguration config = this.getConfiguration();
		config.removeAll();		
		config.addInput("amount", getLabelText("pnl4UserWorkTaskCnfAmout"),this.amount.toString());
	}

	@Override
	public Result configurationApply() {
		try {
			this.amount = Integer.valueOf(this.getConfiguration().getValue("amount"));
		} catch (NumberFormatException nfe) {
			return Result.NOTHING_TO_DO;
		}
		
		//get the user parameter value
		UsrDshPnlParameterVo parVo;
		try {
			parVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_AMOUNT"));
			if (parVo != null) {
				//if already has a configuration we just update it
				parVo.setUsrDshPnlVarValueNum(this.amount);
			} else {
				//if has not a user param value must create one
				PnlParameterVo panelParam = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_AMOUNT", this);
				// Without a panel-level PARAM_AMOUNT definition no user parameter is created, so
				// the new amount lasts only for this panel object.
				if (panelParam != null) {
					//we got the panel param, now we create the user param
					parVo = getOwner().addNewPnlParameter(panelParam.getPnlParId(), "PARAM_AMOUNT");
					parVo.setUsrDshPnlVarValueNum(this.amount);
				}
			}
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}
		return Result.RELOAD_CONTENT;
	}

	@Override
	public Result newLocation() {
		return Result.RELOAD_CONTENT;
	}

	@Override
	public BaseXml generateXml() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	/**
	 * Builds the ajax call that repopulates the panel table with the given items.
	 *
	 * @param  entitysInstances	holds all the entitys instances
	 * 
	 * @return AjaxFunction with one row element per item.
	 */
	public AjaxFunction refresh(Collection<? extends Object> entitysInstances){
		/** load the messages to this panel **/
		AjaxFunction ajaxCall = new AjaxFunction(POPULATE_TABLE_PREFIX + this.getUniqueId());

		//get a connection to APIA DB
		DBConnection conn = this.getConnectionApia();

		/** temp vars **/
		BusEntInstanceVo bsVo = null;
		String itemTitle = "";
		String itemSummary = "";

		if (!entitysInstances.isEmpty()) {
			UserData userData = this.getUserData();
			int envId = userData.getEnvironmentId();
			for (Object aItem : entitysInstances) {
				bsVo = null;
				itemTitle = "";
				itemSummary = "";
				try {
					if (aItem instanceof BusEntInstanceVo) {
						bsVo = (BusEntInstanceVo) aItem;
						itemTitle = bsVo.getTitle();
						itemSummary = bsVo.getDescription();
					} else if (aItem instanceof DocumentVo) {
						DocumentVo temp = (DocumentVo) aItem;
						bsVo = EntityInstanceService.getInstance().loadEntInstByNumber(conn, envId, temp.getOwnerId(), temp.getOwnerNameNum());
						itemTitle = temp.getDocName();
						itemSummary = temp.getDocDesc();
					}
					
					String formateDateString = EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(this.getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		
					Xml eleXML = new Xml("row");
					eleXML.addProperty("busEntInstId", bsVo.getBusEntInstId());
					eleXML.addProperty("busEntId", bsVo.getBusEntId());
					eleXML.addProperty("eleId", (Object) ItemHelper.getItemId(bsVo));
					eleXML.addProperty("eleCreationDte", (Object) ApiaTranslator.getDate(bsVo.getBusEntInstCreateData(), formateDateString));
					eleXML.addProperty("eleUpdateDte", (Object) ApiaTranslator.getDate(bsVo.getRegDate(), formateDateString));
					
					EntInstanceStatisticsVo st = EntityInstanceService.getInstance().loadEntInstStatistics(conn, envId, bsVo.getBusEntInstId());
					// Unlike draw, the image markup is added here as a plain tag and left to the
					// Xml property handling.
					String itemClaAvgValueHtml = "<img src=\"css/base/img/kb/evaluate/itemEvaluate" + st.getEvaluationAverage() + ".gif\">";
					
					eleXML.addProperty("itemClaAvgValue", (Object) itemClaAvgValueHtml);
					eleXML.addProperty("itemViewsValue", Integer.valueOf(st.getVisits()));
					eleXML.addProperty("itemClaCountValue", Integer.valueOf(st.getEvaluationsCount()));
					
					
					//if title is too big truncate it
					if ( itemTitle != null && itemTitle.length() > 70) {
						itemTitle = StringUtil.truncate(itemTitle, 70) + "...";
					}
					
					eleXML.addProperty("eleTitle", (Object) itemTitle);
					eleXML.addProperty("eleSummary", (Object) itemSummary);
					
					ajaxCall.addChild(eleXML);
					
				} catch (DogmaException err) {
					err.printStackTrace();
				} 
			}
		}
		
		// The id property tells the client callback which table_<id> body to refill.
		ajaxCall.addProperty("id", (Object) this.getUniqueId());
		return ajaxCall;
	}
	
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
	
	/**
	 * Maps each item to an RSS entry titled "[ id ] subject", where id comes from ItemHelper for
	 * the resolved instance, linked to EXTERNAL_URL/item/<id> and dated by the instance's
	 * registration date; documents use their own name and description. A null collection gives an
	 * empty list, and a DogmaException still adds an entry with the fields set so far.
	 */
	public Collection<RssItem> convertToRss(Collection<? extends Object> entitysInstances) {
		Collection<RssItem> rss = new ArrayList<RssItem>();
		if (entitysInstances != null) {
			for (Object ei : entitysInstances) {
				String title = null;
				String link = null;
				String description = null;
				String subject = null;
				Date pubDate = null;
				BusEntInstanceVo bsVo = null;
				DBConnection conn = getConnectionApia();
				int envId = getUserData().getEnvironmentId();
				try {
					if (ei instanceof BusEntInstanceVo) {
						bsVo = (BusEntInstanceVo) ei;
						description = bsVo.getDescription();
						subject = bsVo.getTitle();
					} else if (ei instanceof DocumentVo) {
						DocumentVo temp = (DocumentVo) ei;
						bsVo = EntityInstanceService.getInstance().loadEntInstByNumber(conn, envId, temp.getOwnerId(), temp.getOwnerNameNum());
						description = temp.getDocDesc();
						subject = temp.getDocName();
					}

					pubDate = bsVo.getRegDate();
					title = ItemHelper.getItemId(bsVo);
					link = (Parameters.EXTERNAL_URL + "/item/" + title);

				} catch (DogmaException err) {
					err.printStackTrace();
				}
				String t = "[ " + title + " ] " + subject;
				RssItem rssitm = new RssItem(t, link, description);
				rssitm.setPubDate(pubDate);
				rss.add(rssitm);
			}
		}
		return rss;
	}
}
