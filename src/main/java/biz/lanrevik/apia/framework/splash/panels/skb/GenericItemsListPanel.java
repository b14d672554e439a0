/*
 * Renders a panel that lists the items a subclass supplies, and produces the JavaScript and CSS
 * the page needs around that list. draw() calls getItems() once and writes each item as an escaped
 * bold label "[prefix_number_postfix] title" followed by its escaped description. writeJS() builds
 * an open function that joins itemURL with the clicked element's busEntInstId attribute, plus a
 * refresh function that swaps the panel title. The generated functions and the CSS selector are
 * keyed by getUniqueId(), so several panels can share one page. setItemURL must be called before
 * writeJS, which reads the URL, and the remaining lifecycle and export overrides are empty or
 * return null.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.custom.BusEntInstPanelResultVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public abstract class GenericItemsListPanel extends PanelExecutionClass {

	private static final long serialVersionUID = -7720999309852989133L;
	private String						itemURL;
	
	@Override public void init() {
	}

	/**
	 * Must not return null, because draw iterates the result without a check.
	 */
	abstract public Collection<BusEntInstPanelResultVo> getItems();

	@Override public String draw() {
		Collection<BusEntInstPanelResultVo> items = null;
		int envId = getUserData().getEnvironmentId();
		StringBuilder sb = new StringBuilder();
		sb.append( "<table  id='tbl_" + getUniqueId() + "'>" );
		items = getItems();
		for( BusEntInstPanelResultVo item : items ) {
			sb.append("<div style='margin-bottom: 10px;'><b>");
			// The whole label is escaped after it is joined; for example, prefix "INC", number 42
			// and a null postfix give "[INC_42] " followed by the title.
			sb.append(escapeHtml("["+(item.getPrefix()!=null?item.getPrefix()+"_":"") + item.getNumber() + (item.getPostfix()!=null?"_"+item.getPostfix():"")+"] " + item.getTitle()) + "</b>");
			sb.append("<br/>" );
			// A null description makes escapeHtml return null, which StringBuilder appends as the
			// text "null".
			sb.append( escapeHtml(item.getDescription()) );
			sb.append( "</div>" );		
		}
		sb.append( "</table>" );
		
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
		sb.append( "function fnc" + uniqueId + "Open(element) {" + "\r\n" );
		sb.append( "\t        var busEntInstId = element.getAttribute(\"busEntInstId\");" + "\r\n" );
		String urlPanel =  getItemURL();
		
		// In landing page mode the item is opened through the portal action instead of the splash
		// action.
		if (isLandingPageMode()) urlPanel = urlPanel.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");

		// Appends with '&', so itemURL is expected to already carry a query string.
		sb.append( "   \t\tvar url = '" + urlPanel + "&busEntInstId=' + busEntInstId + '&viewItem=true'"+"\r\n" );
		// In landing page mode the current window navigates, with TAB_ID_REQUEST appended;
		// otherwise a new tab keyed by the instance id is opened.
		if (isLandingPageMode()) {
			sb.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;" + "\r\n");
		} else {
			sb.append( "\t\t\tTAB_CONTAINER.addNewTab(busEntInstId,url);" + "\r\n" );
		}
		sb.append( " \t\tSYS_PANELS.closeAll();" + "\r\n" );
		sb.append( "}" + "\r\n" );

		// Reads id and title from the last ajax call. The first replacement saves the original
		// title, so a later empty title restores it.
		sb.append( "function fnc" + uniqueId + "Refresh() {" + "\r\n" );
		sb.append( " var ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n" );
		sb.append( "\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n" );
		sb.append( " var title = ajaxCallXml.getAttribute(\"title\");" + "\r\n" );
		sb.append( "\tvar htmlTitle = $(id + 'Title' );" + "\r\n" );
		sb.append( " if (title != '') {" + "\r\n" );
		sb.append( "\t\tif (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;" + "\r\n" );
		sb.append( "\t\thtmlTitle.innerHTML = title;" + "\r\n" );
		sb.append( " } else if (htmlTitle.originalTitle) {" + "\r\n" );
		sb.append( "\t\thtmlTitle.innerHTML = htmlTitle.originalTitle;" + "\r\n" );
		sb.append( " }" + "\r\n" );
		sb.append( "}" + "\r\n" );

		return sb.toString();
	}

	@Override public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		sb.append( "div." + uniqueId + "Content table  tr td  { cursor: pointer; }" + "\r\n" );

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

	public String getItemURL() {
		return itemURL;
	}

	public void setItemURL( String itemURL ) {
		this.itemURL = itemURL;
	}

	/**
	 * '&' is replaced first so that the entities produced by the later replacements are not
	 * escaped again; for example, "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml( String s ) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

}
