/*
 * Renders a panel that lists item search results ten at a time. draw runs the search described by
 * the current request, drops repeated instance ids, keeps the list in results and writes the first
 * page with its pagination buttons. writeJS emits the page's navPage, refreshResults and viewItem
 * functions, each named with the panel's unique id. Clicking a page number calls action with
 * "navigate" and that page number, and action rebuilds that page from the kept results into an
 * AjaxXml. generateXml then returns it, so draw must have run before action, and action before
 * generateXml.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo.SEARCH_FOR;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo.SEARCH_IN;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.JFreeChart;

/**
 * Panel that shows the search summary and the paged results, and answers page-navigation calls
 * from its own generated script.
 */
public class ItemSearchResultPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 8510229778628912959L;

	/**
	 * Value that navPage sends as the "action" parameter; action compares against it to know a
	 * page change was requested.
	 */
	private static final String ACTION_NAVIGATE = "navigate";

	/**
	 * Base name of the client function that swaps in new HTML; the panel's unique id is appended
	 * so each panel instance has its own function name.
	 */
	private static final String REFRESH_RESULTS_FUNCTION = "refreshResults";

	/**
	 * Base name of the client page-change function, suffixed with getUniqueId() in both the script
	 * and every onclick that calls it.
	 */
	private static final String NAV_PAGE_FUNCTION = "navPage";

	/**
	 * Base name of the client function that opens a single item, suffixed with getUniqueId() like
	 * the others.
	 */
	private static final String VIEW_ITEM_FUNCTION = "viewItem";

	/**
	 * Number of results per page in draw and action, and the count that must be exceeded before
	 * any pagination bar is drawn.
	 */
	private static final int PAGE_SIZE = 10;


	/**
	 * Listado de resultados
	 */
	private Collection<BusEntInstPanelResultVo> results;

	/**
	 * Xml con la respuesta del ajax con el listado de resultados
	 */
	private AjaxXml xmlResponse;

	/**
	 * Html del resumen de la busqueda
	 */
	private String resumeHtml = null;

	@Override
	public void init () {
		this.setFocusable (true);
	}


	/**
	 * Builds the whole first render; it also refreshes results, which action later pages through
	 * without searching again.
	 */
	public String draw () {
		StringBuilder sb = new StringBuilder ();

		//		 Recover the UserData
		UserData userData = this.getUserData ();

		//		 Recovery the search filter
		BusEntInstanceKBFilterVo filterVo = new BusEntInstanceKBFilterVo ();
		// The filter takes environment and language from the session user, then reads its search
		// fields from the current HTTP request.
		filterVo.init (userData.getEnvironmentId (), userData.getLangId ());
		filterVo.setFilter (getHttpRequest ());
		// Sorts by order index 0 and flips the direction with invertOrder; both are set before any
		// search call, so every search below uses the same order.
		filterVo.setOrderBy (0);
		filterVo.invertOrder ();

		// Get the search type
		Collection<BusEntInstPanelResultVo> list = null;
		// When filter field 2 asks for all fields, three searches are run, by identifier, by title
		// and by description, and their lists are appended in that order.
		if (BusEntInstanceKBFilterVo.SEARCH_IN.ALL.equals (filterVo.getFilterFieldValue (2))) {
			list = new ArrayList<BusEntInstPanelResultVo> ();
			Collection<BusEntInstPanelResultVo> collection = null;
			// Recovery the items for identifier
			filterVo.setSearchIn (BusEntInstanceKBFilterVo.SEARCH_IN.IDENTIFIER);
			try {
				collection = CoreFacade.getInstance ().getBusEntInstancesForPanelSearch (filterVo, userData.getUserId ());
			} catch (DogmaException e) {
				e.printStackTrace ();
			}
			list.addAll (collection);

			// Recovery the items for title
			filterVo.setSearchIn (BusEntInstanceKBFilterVo.SEARCH_IN.TITLE);
			try {
				collection = CoreFacade.getInstance ().getBusEntInstancesForPanelSearch (filterVo, userData.getUserId ());
			} catch (DogmaException e) {
				e.printStackTrace ();
			}
			list.addAll (collection);

			// Recovery the items for description
			filterVo.setSearchIn (BusEntInstanceKBFilterVo.SEARCH_IN.DESCRIPTION);
			try {
				collection = CoreFacade.getInstance ().getBusEntInstancesForPanelSearch (filterVo, userData.getUserId ());
			} catch (DogmaException e) {
				e.printStackTrace ();
			}
			list.addAll (collection);

		} else {
			try {
				list = CoreFacade.getInstance ().getBusEntInstancesForPanelSearch (filterVo, userData.getUserId ());
			} catch (DogmaException e) {
				e.printStackTrace ();
			}
		}

		// guardo los ids y borro lo repetidos
		Collection<Integer> idsList = new ArrayList<Integer> ();
		// Rebuilt on every draw, so any earlier page state held in results is replaced.
		this.results = new ArrayList<BusEntInstPanelResultVo> ();

		BusEntInstPanelResultVo entry = null;
		// Keeps only the first occurrence of each busEntInstId in list order, e.g. identifier hits
		// [5,7] and title hits [7,9] give results [5,7,9]; the contains check on a list makes this
		// quadratic in the result count.
		for (Iterator<BusEntInstPanelResultVo> iter = list.iterator (); iter.hasNext ();) {
			entry = iter.next ();
			if (!idsList.contains (entry.getBusEntInstId ())) {
				this.results.add (entry);
				idsList.add (entry.getBusEntInstId ());
			}
		}

		// Add the result resume
		sb.append (this.buildSearchResume ());

		// Counts rendered entries; it caps the first page at PAGE_SIZE and, if still 0 at the end,
		// triggers the no-items message.
		int fromCount = 0;
		if (list != null) {
			for (Iterator<BusEntInstPanelResultVo> iter = this.results.iterator (); iter.hasNext ();) {
				entry = iter.next ();

				// Open the result div
				sb.append ("<div class='resultContainer").append (this.getUniqueId ()).append ("'>");

				// Build the result header
				sb.append ("<span class='resultTitle focusable' onclick='").append (VIEW_ITEM_FUNCTION).append (this.getUniqueId ()).append ("(").append (entry.getBusEntInstId ()).append (");'>").append ("<span class='resultEntId'>[").append (ItemHelper.getItemId (entry.getPrefix (), entry.getNumber (), entry.getPostfix ())).append ("]</span> ").append (escapeHtml (entry.getTitle ())).append ("</span>");

				// Build the description
				sb.append ("<div>").append (escapeHtml (entry.getDescription ())).append ("</div>");

					  // Close the result element
				sb.append ("</div>");

				// Increase the size
				if (++fromCount == PAGE_SIZE) {
					break;
				}
			}

			// Si el total de resultados no llena una sola pagina, no pinto los botones de paginado
			if (results.size () > PAGE_SIZE) {
				// Calculate the number of pages
				int pages = (int) Math.ceil ((double) results.size () / (double) PAGE_SIZE);

				// Add the pagination buttons
				sb.append ("<div class='pagination modalOptionsContainer'>");

				// On page 1 the previous button is drawn with visibility:hidden, so it keeps its
				// space and the bar stays aligned with later pages.
				sb.append ("<div class='option optionAdd' style='visibility:hidden;'>").append (LabelManager.getName (userData, "btnAnt")).append ("</div>");

				// Shows at most five page numbers with page 1 selected, e.g. 37 results give 4
				// pages and buttons 1 to 4; 80 results give 8 pages but only 1 to 5.
				for (int i = 1; i <= pages && i <= 5; i++) {
					sb.append ("<div class='option optionAdd ").append (i == 1 ? "optionSelected" : "").append ("' onclick='").append(NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(").append (i).append (");'>").append (i).append ("</div>");
				}

				// Compruebo si la siguiente existe
				if (pages > 1) {
					// Next from the first page always targets page 2.
					sb.append ("<div class='option optionAdd' onclick='").append(NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(").append (2).append (");'>").append (LabelManager.getName (userData, "btnSig")).append ("</div>");
				} else {
					sb.append ("<div class='option optionAdd' style='visibility:hidden;'>").append (LabelManager.getName (userData, "btnSig")).append ("</div>");
				}
				sb.append ("</div>");
			}
		}

		// Shown when the results list rendered nothing, i.e. no entries after removing repeats.
		if (fromCount == 0) {
			sb.append ("<div class='resultNoItemsFound'>").append (LabelManager.getName (userData, "msgNoItemsFound")).append (" </div>");
		}

		return sb.toString ();
	}


	/**
	 * This panel builds no refresh function; page changes go through action instead.
	 */
	public AjaxFunction refresh (boolean mode) {
		return null;
	}


	/**
	 * Emits the three client functions; the URL comes from the server-side action builders so
	 * navPage reaches this panel's action method.
	 */
	public String writeJS () {
		StringBuilder sb = new StringBuilder ();

		// Add the navigation function
		HashMap<String, String> params = new HashMap<String, String> ();
		// The literal "<idx>" is a placeholder in the generated URL that navPage replaces with the
		// requested page number in the browser.
		params.put ("idx", "<idx>");
		params.put ("action", ACTION_NAVIGATE);

		String url = "";
		// In landing-page mode the URL is built as a portal action, otherwise as a regular panel
		// action.
		if (this.landingPageMode) {
			url = this.generatePortalAction (params);
		} else {
			url = this.generateAction (params);
		}

		sb.append ("function ").append (NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(idx) {").append ("\r\n");
		sb.append ("\tvar url = '").append (url).append ("';").append ("\r\n");
		// String.replace in the browser swaps only the first "<idx>", which is enough since the
		// parameter map holds one such value.
		sb.append ("\turl = url.replace('<idx>', idx);").append ("\r\n");
		sb.append ("\tcallAjaxActionPanel(url);").append ("\r\n");
		sb.append ("}").append ("\r\n");

		// Add a function to refresh the results
		sb.append ("function ").append (REFRESH_RESULTS_FUNCTION).append (this.getUniqueId ()).append ("() {").append ("\r\n");
		// Reads the XML of the last ajax call; its id and html attributes are the ones action puts
		// on the refreshResults AjaxFunction.
		sb.append ("\tvar xml = getLastFunctionAjaxCall();").append ("\r\n");
		sb.append ("\tvar id = xml.getAttribute('id');").append ("\r\n");
		// Replaces the content of the element whose id is the panel id plus "Content" with the new
		// page HTML.
		sb.append (" $(id + 'Content').set('html', xml.getAttribute('html'));").append ("\r\n");
		sb.append ("}").append ("\r\n");

		// Add the view item function
		sb.append ("function ").append (VIEW_ITEM_FUNCTION).append (this.getUniqueId ()).append ("(idx) {").append ("\r\n");
		// Navigates by building a temporary anchor with target _self, adding it to the body,
		// clicking it and removing it, so the item opens in the same window.
		sb.append ("\tvar anchor = new Element('a', {target: '_self', ").append ("href: ").append ("\r\n");

		// Landing-page mode opens the item through the portal action, otherwise through the splash
		// action; both pass viewItem=true and the default view-item dashboard id, and rely on the
		// page-level CONTEXT and TAB_ID_REQUEST values.
		if (isLandingPageMode ()) {
			sb.append ("\t\tCONTEXT + '/apia.portal.PortalAction.run?action=init" + "&viewItem=true" + "&dshId=").append (DashboardVo.VIEW_ITEM_DEFAULT_ID).append ("&busEntInstId=' + idx + TAB_ID_REQUEST").append ("\r\n");
		} else {
			sb.append ("\t\tCONTEXT + '/apia.splash.SplashAction.run?action=init" + "&viewItem=true" + "&dshId=").append (DashboardVo.VIEW_ITEM_DEFAULT_ID).append ("&busEntInstId=' + idx + TAB_ID_REQUEST").append ("\r\n");
		}

		sb.append ("\t});").append ("\r\n");
		sb.append ("\tanchor.inject(document.body);").append ("\r\n");
		sb.append ("\tanchor.click();").append ("\r\n");
		sb.append ("\tanchor.destroy();").append ("\r\n");
		sb.append ("}").append ("\r\n");

		return sb.toString ();
	}


	public String writeCSS () {
		StringBuilder sb = new StringBuilder ();

		// Only the result container class is suffixed with the unique id; the title, pagination
		// and summary rules are shared by class name.
		sb.append (".resultContainer").append (this.getUniqueId ()).append (" {\n");
		sb.append ("\tmargin-bottom: 10px;\n");
		sb.append ("\tmin-height: 35px;\n");
		sb.append ("}");

		sb.append (".resultTitle {\n");
		sb.append ("\tfont-weight: bold;\n");
		sb.append ("\tcursor: pointer;\n");
		sb.append ("}");

		sb.append (".resultTitle:hover {\n");
		sb.append ("\ttext-decoration: underline;\n");
		sb.append ("}");

		sb.append (".pagination.modalOptionsContainer {\n");
		sb.append ("\ttext-align: center;\n");
		sb.append ("}");

		sb.append (".pagination.modalOptionsContainer .optionAdd{\n");
		sb.append ("\tfloat: none !important;\n");
		sb.append ("\tpadding-left: 9px;\n");
		sb.append ("\tpadding-right: 9px;\n");
		// Vendor-prefixed rules stop text from being selected when the pagination buttons are
		// clicked quickly.
		sb.append ("\t-webkit-touch-callout: none;\n") // iOS Safari
				 .append ("\t-webkit-user-select: none;\n") // Chrome/Safari/Opera
				 .append ("\t-khtml-user-select: none;\n") // Konqueror
				 .append ("\t-moz-user-select: none;\n") // Firefox
				 .append ("\t-ms-user-select: none;\n") // Internet Explorer/Edge
				 .append ("\tuser-select: none;\n"); // Non-prefixed version
		sb.append ("}");

		sb.append (".pagination.modalOptionsContainer .optionAdd:hover{\n");
		sb.append ("\ttext-decoration: underline;\n");
		sb.append ("}");

		sb.append (".pagination.modalOptionsContainer .optionSelected{\n");
		sb.append ("\tcursor: auto !important;\n");
		sb.append ("}");

		sb.append (".resultResume{\n");
		sb.append ("\tmargin-bottom: 12px;\n");
		sb.append ("\tcolor: #909090;\n");
		sb.append ("}");

		sb.append (".resultResume > span{\n");
		sb.append ("\tmargin-right: 15px;\n");
		sb.append ("}");

		return sb.toString ();
	}


	/* ************************************************ */
	/* ************************************************ */
	/* **********   CONFIGURATION FUNCTIONS   ********* */
	/* ************************************************ */
	/* ************************************************ */

	public void configure () {
	}


	public Result configurationApply () {
		return null;
	}


	public Result newLocation () {
		return null;
	}


	/* ************************************************ */
	/* ************************************************ */
	/* **********   GENERATE FUNCTIONS   ************* */
	/* ************************************************ */
	/* ************************************************ */

	public JFreeChart generateJFreeChart () {
		// This panel produces no chart.
		return null;
	}


	/**
	 * This panel produces no RSS items.
	 */
	public Collection<RssItem> generateRssInformation () {
		return null;
	}


	/**
	 * Handles a page change: it reads only the "action" and "idx" parameters and pages through the
	 * results kept by the last draw.
	 */
	public Result action (HashMap<String, String> params) {
		// Recover the parameters
		String action = params.get ("action");

		// Recover the user data
		UserData userData = this.getUserData ();

		if (ACTION_NAVIGATE.equals (action)) {
			// A missing or non-numeric idx makes Integer.parseInt throw NumberFormatException,
			// which is not caught here.
			Integer offset = Integer.parseInt (params.get ("idx"));


			// With PAGE_SIZE results or fewer there is only one page, so nothing is sent.
			if (this.results.size () > PAGE_SIZE) {
				// If the page is > than the calculates pages, return a NOTHING_TO_DO
				int pages = (int) Math.ceil ((double) this.results.size () / (double) PAGE_SIZE);
				// A page past the last one returns NOTHING_TO_DO instead of an empty page.
				if (offset <= pages) {
					// Page offset covers absolute positions initPos to endPos-1, e.g. page 3 skips
					// 20 entries and renders positions 20 to 29.
					int initPos = (offset - 1) * PAGE_SIZE;
					int endPos = (offset) * PAGE_SIZE;

					int pos = 0;
					StringBuilder sb = new StringBuilder ();

					// Add the result resume
					sb.append (this.buildSearchResume ());

					BusEntInstPanelResultVo entry = null;
					for (Iterator<BusEntInstPanelResultVo> iter = this.results.iterator (); iter.hasNext ();) {
						entry = iter.next ();

						// Skipped entries still advance pos, so pos is always the absolute index
						// in results.
						if (pos < initPos) {
							pos++;
							continue;
						}

						// Open the result div
						sb.append ("<div class='resultContainer").append (this.getUniqueId ()).append ("'>");

						// Build the result header
						sb.append ("<span class='resultTitle focusable' onclick='").append (VIEW_ITEM_FUNCTION).append (this.getUniqueId ()).append ("(").append (entry.getBusEntInstId ()).append (");'>").append ("<span class='resultEntId'>[").append (ItemHelper.getItemId (entry.getPrefix (), entry.getNumber (), entry.getPostfix ())).append ("]</span> ").append (escapeHtml (entry.getTitle ())).append ("</span>");

						// Build the description
						sb.append ("<div>").append (escapeHtml (entry.getDescription ())).append ("</div>");

								// Close the result element
						sb.append ("</div>");

						// Increase the size
						if (++pos == endPos) {
							break;
						}
					}

					// Add the pagination buttons
					sb.append ("<div class='pagination modalOptionsContainer'>");

					// Previous targets offset-1 and is hidden, keeping its space, on page 1.
					if (offset > 1) {
						sb.append ("<div class='option optionAdd' onclick='").append(NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(").append (offset - 1).append (");'>").append (LabelManager.getName (userData, "btnAnt")).append ("</div>");
					} else {
						sb.append ("<div class='option optionAdd' style='visibility:hidden;'>").append (LabelManager.getName (userData, "btnAnt")).append ("</div>");
					}

					// The page window runs from offset-2 to offset+2, widened to 1 to 5 when
					// offset is 1 or 2; with 8 pages, offset 5 shows 3 to 7 and offset 8 shows 6
					// to 8.
					int limit = offset + 3;
					if (offset <= 2) {
						limit = 6;
					}
					for (int i = offset - 2; i < limit; i++) {
						// Values below 1 are skipped and values past the last page end the loop,
						// which clips the window at both ends.
						if (i < 1) {
							continue;
						} else if (i > pages) {
							break;
						}
						// The current page gets optionSelected, whose CSS drops the pointer
						// cursor.
						sb.append ("<div class='option optionAdd ").append (i == offset ? "optionSelected" : "").append ("' onclick='").append(NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(").append (i).append (");'>").append (i).append ("</div>");
					}

					// Compruebo si la siguiente existe
					if (offset < pages) {
						// Next targets offset+1 and is hidden, keeping its space, on the last
						// page.
						sb.append ("<div class='option optionAdd' onclick='").append(NAV_PAGE_FUNCTION).append (this.getUniqueId ()).append ("(").append (offset + 1).append (");'>").append (LabelManager.getName (userData, "btnSig")).append ("</div>");
					} else {
						sb.append ("<div class='option optionAdd' style='visibility:hidden;'>").append (LabelManager.getName (userData, "btnSig")).append ("</div>");
					}

					sb.append ("</div>");

					// Create the ajax function to load the new content
					Integer selectedId = null;
					// The panel id goes both into the function name and into the id property, so
					// the client refreshResults function finds this panel's content element.
					String panelDistinct = this.getUniqueId ();

					// The function name must match the one writeJS emitted, or the browser has
					// nothing to call when the XML arrives.
					AjaxFunction refreshResultsFunction = new AjaxFunction (REFRESH_RESULTS_FUNCTION + panelDistinct);
					refreshResultsFunction.addProperty ("id", (Object) panelDistinct);
					refreshResultsFunction.addProperty ("html", (Object) sb.toString ());

					// Kept in a field because the framework fetches it later through generateXml
					// after SEND_XML is returned.
					this.xmlResponse = new AjaxXml (new AjaxLoad (refreshResultsFunction));

					return Result.SEND_XML;
				}
			}

			// Reached when there is a single page or the requested page is past the last one.
			return Result.NOTHING_TO_DO;
		} else {
			// Any action other than navigate is ignored.
			return Result.NOTHING_TO_DO;
		}
	}


	/**
	 * Returns the XML from the last successful navigate, or null if none has been built yet.
	 */
	public BaseXml generateXml () {
		return xmlResponse;
	}

	/**
	 * Builds the summary line from the raw request parameters searchIn, type and searchFor, and
	 * also stores it in resumeHtml.
	 */
	private String buildSearchResume () {
		// Recovery the search filter
		HttpServletRequest request = this.getHttpRequest ();

		// Recover the UserData
		UserData userData = this.getUserData ();

		// Get the search in value
		String searchIn = request.getParameter ("searchIn");
		// Defaults to ALL; an unknown name makes valueOf throw IllegalArgumentException, which is
		// swallowed, so the default stays.
		SEARCH_IN searchInVal = SEARCH_IN.ALL;
		if (searchIn != null && !("".equals (searchIn))) {
			try {
				searchInVal = SEARCH_IN.valueOf (searchIn);
			} catch (Exception e) {
			}
		}

		// Recovery the item type
		String type = request.getParameter ("type");
		// A missing type means "0", all item types; a non-numeric value throws
		// NumberFormatException from parseInt, which is not caught.
		if (type == null) {
			type = "0";
		}
		Integer typeVal = Integer.parseInt (type);

		// Search the bus ent name
		String entityName = LabelManager.getName (userData, "pnl3AllItems");
		// The label sits on the if, so break loop leaves both the entity scan and the if as soon
		// as a matching entity is found.
		loop:
		if (!typeVal.equals (0)) {
			try {
				// Loads every entity of the user's environment and scans them in order; with no
				// match the all-items label stays as the name.
				Collection<BusEntityVo> entities = DesignFacade.getInstance ().getBusEntityAll (getConnectionApia (), userData.getEnvironmentId ());
				for (BusEntityVo ent : entities) {
					if (typeVal.equals (ent.getBusEntId ())) {
						entityName = ent.getBusEntTitle ();
						break loop;
					}
				}
			} catch (DogmaException e) {
				e.printStackTrace ();
			}
		}

		// Get the search for value
		String searchFor = request.getParameter ("searchFor");
		// Defaults to ANYTIME; an unknown name falls back the same way as searchIn.
		SEARCH_FOR searchForVal = SEARCH_FOR.ANYTIME;
		if (searchFor != null && !("".equals (searchFor))) {
			try {
				searchForVal = SEARCH_FOR.valueOf (searchFor);
			} catch (Exception e) {
			}
		}

		// build the search in desc
		String searchInStr = "";
		// Maps the search field choice to its label key for the summary.
		switch (searchInVal) {
			case ALL:
				searchInStr = LabelManager.getName (userData, "pnl3AllFields");
				break;
			case DESCRIPTION:
				searchInStr = LabelManager.getName (userData, "pnl3Desc");
				break;
			case IDENTIFIER:
				searchInStr = LabelManager.getName (userData, "pnl3Id");
				break;
			case TITLE:
				searchInStr = LabelManager.getName (userData, "pnl3Tit");
				break;
		}

		// Build the search for description
		String searchForStr = "";
		// Maps the time-range choice to its label key for the summary.
		switch (searchForVal) {
			case ANYTIME:
				searchForStr = LabelManager.getName (userData, "pnl3AnyDate");
				break;
			case DAY:
				searchForStr = LabelManager.getName (userData, "pnl3Last24Hours");
				break;
			case MONTH:
				searchForStr = LabelManager.getName (userData, "pnl3LastWeek");
				break;
			case WEEK:
				searchForStr = LabelManager.getName (userData, "pnl3LastMonth");
				break;
			case YEAR:
				searchForStr = LabelManager.getName (userData, "pnl3LastYear");
				break;
		}

		// Only entityName is escaped, since it comes from stored entity titles; the other parts
		// are label texts.
		this.resumeHtml = "<div class='resultResume'>" + LabelManager.getName (userData, "pnl3SearchingIn") + " <span>" + searchInStr + "</span>"
				+ LabelManager.getName (userData, "pnl3ItemType") + " <span>" + escapeHtml (entityName) + "</span>"
				+ LabelManager.getName (userData, "pnl3For") + " <span>"+searchForStr+"</span>" + "</div>";

		return this.resumeHtml;
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null input returns null.
	 */
	private static String escapeHtml (String text) {
		if (text == null) {
			return null;
		}
		// Sized to the input length as a starting capacity; each escaped character adds more, and
		// the builder grows as needed.
		StringBuilder out = new StringBuilder (text.length ());
		for (int i = 0; i < text.length (); i++) {
			char c = text.charAt (i);
			switch (c) {
				case '&': out.append ("&amp;"); break;
				case '<': out.append ("&lt;"); break;
				case '>': out.append ("&gt;"); break;
				case '"': out.append ("&quot;"); break;
				case '\'': out.append ("&#39;"); break;
				default: out.append (c);
			}
		}
		return out.toString ();
	}
}
