/*
 * Renders the user's functionality menu as an expandable tree on the splash page. draw only emits
 * empty containers; init asks for a refresh on startup and on draw, and refresh fills them. It
 * sends an Ajax function named populateUL_ plus the panel id, which matches the JavaScript
 * function defined by writeJS. refresh picks the root functionalities, and buildFunctionalityXml
 * flattens each subtree into a parent-first list of nodes, each carrying its father id. The client
 * script walks that list in order and nests each item under its parent's list, so a parent must
 * precede its children.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.vo.comparators.FunctionalityComparator;
import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.FunctionalityVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.JFreeChart;

public class TreeFunctionalitiesExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = 1583246499742840950L;

	/**
	 * refresh and writeJS both use this prefix, so the Ajax function name and the client function
	 * name stay equal.
	 */
	private static final String populateUlPrefix = "populateUL_";
	private static final String redirectLinkPrefix = "redirect.jsp?link";

	/**
	 * defaultComparator orders by position and is always used for the root items.
	 * envSortComparator orders by name and replaces it for children when the environment parameter
	 * prmtEnvSortFunc is true.
	 */
	private FunctionalityComparator defaultComparator;
	private FunctionalityComparator envSortComparator;

	public TreeFunctionalitiesExecutionClass() {
		defaultComparator = new FunctionalityComparator(new FunctionalityFilterVo());
		defaultComparator.getFilter().setOrderBy(FunctionalityFilterVo.ORDER_POSITION);

		FunctionalityFilterVo flt = new FunctionalityFilterVo();
		flt.setOrderBy(FunctionalityFilterVo.ORDER_NAME);
		envSortComparator = new FunctionalityComparator(flt);
	}
	
	/**
	 * Returns null for a folder without children or for any item flagged to stay out of the menu,
	 * so the caller skips it. Otherwise it yields this item's node followed by its visible
	 * descendants, depth first. An item that is neither a folder with children nor a leaf gives an
	 * empty collection.
	 */
	private Collection<Xml> buildFunctionalityXml(final FunctionalityVo aFnc, final Integer environmentId) {
		final Collection<Xml> funcs = new ArrayList<Xml>();

		// No mostrar las pestañas sin hijos
		if (FunctionalityVo.FNC_TYPE_FOLDER.equals(aFnc.getFncType()) && !aFnc.hasChilds()) return null;
			
		if (aFnc.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU)) return null;

		// Es una pestaña con hijos o un link
		if (CollectionUtil.notEmpty(aFnc.getChilds()) && (FunctionalityVo.FNC_TYPE_FOLDER.equals(aFnc.getFncType())) || FunctionalityVo.FNC_TYPE_LEAVE.equals(aFnc.getFncType())) {
			final boolean hasChilds = (CollectionUtil.notEmpty(aFnc.getChilds()) && FunctionalityVo.FNC_TYPE_FOLDER.equals(aFnc.getFncType()));

			String url = aFnc.getFncUrl();
			if (url == null) url = "";
			url = StringUtil.replaceAll(url, "%3F", "?");
			url = StringUtil.replaceAll(url, "&amp;", "&");
			// Drops the prefix and the one character after it. For example,
			// 'redirect.jsp?link=a.jsp?x=1' becomes 'a.jsp?x=1'.
			if (url.startsWith(redirectLinkPrefix))
				url = url.substring(redirectLinkPrefix.length() + 1);

			final Xml xmlFnc = new Xml("functionality");

			xmlFnc.addProperty("id", aFnc.getFncId());
			// A '?' after the first character means a query already exists. For example, with id
			// 7, 'a.jsp?x=1' gives 'a.jsp?x=1&favFncId=7', while 'a.jsp' gives 'a.jsp?favFncId=7'.
			if (url.indexOf("?") > 0)
				xmlFnc.addProperty("url", (Object) (url + "&favFncId=" + aFnc.getFncId()));
			else
				xmlFnc.addProperty("url", (Object) (url + "?favFncId=" + aFnc.getFncId()));
			xmlFnc.addProperty("hasChilds", Boolean.valueOf(hasChilds));
			xmlFnc.addProperty("title", (Object) com.st.util.StringUtil.escapeHTML(aFnc.getFncTitle()));
			// An empty fatherId tells the client script to attach the item to the root list.
			xmlFnc.addProperty("fatherId", (Object) StringUtil.toString(aFnc.getFncIdFather(), ""));
			// This value is the same for every node: whether folders start expanded, read from the
			// global MUST_OPEN_MENU parameter.
			xmlFnc.addProperty("showOpen", Boolean.valueOf(BooleanUtils.isTrue(Parameters.MUST_OPEN_MENU)));

			// The node is added before its children are recursed, which keeps the flat list
			// parent-first.
			funcs.add(xmlFnc);

			if (hasChilds) {
				// Sorts a copy, so the children collection held by the functionality keeps its own
				// order.
				final List<FunctionalityVo> orderedList = new ArrayList<FunctionalityVo>(CollectionUtil.size(aFnc.getChilds()));
				orderedList.addAll(aFnc.getChilds());

				if (EnvParameters.getEnvParameterBoolean(environmentId, "prmtEnvSortFunc"))
					Collections.sort(orderedList, envSortComparator);
				else
					Collections.sort(orderedList, defaultComparator);

				for (FunctionalityVo subFnc : orderedList) {
					Collection<Xml> childFuncs = buildFunctionalityXml(subFnc, environmentId);
					if (childFuncs != null)
						funcs.addAll(childFuncs);
				}
			}
		}

		return funcs;
	}

	@Override
	public void init() {
		// The startup and draw refreshes are what populate the tree; draw alone outputs empty
		// elements.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		setFocusable(true);
	}

	@Override
	public String draw() {
		final StringBuilder sb = new StringBuilder();
		final String uniqueId = getUniqueId();

		// The element ids ul_, info_ and date_, each followed by the panel id, are the hooks the
		// script from writeJS looks up.
		sb.append("<ul id='ul_" + uniqueId + "'>");
		sb.append("</ul>");
		sb.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
		sb.append("<div class='optionsInner'>");
		sb.append("<div id='date_" + getUniqueId() + "' class='date'></div>");
		sb.append("</div>");

		return sb.toString();
	}

	@Override
	public Xml generateXml() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public AjaxFunction refresh(final boolean complexChange) {
		// The date and time formats are joined with a space, and the refresh time is shown under
		// the tree.
		final String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate")
				+ " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

		// Create the refresh UL XML function
		final AjaxFunction ajaxFnc = new AjaxFunction(populateUlPrefix + getUniqueId());
		ajaxFnc.addProperty("id", (Object) getUniqueId());
		ajaxFnc.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), format));

		final UserData userData = getUserData();
		final HashMap<?, FunctionalityVo> allFnc = userData.getAllFunctionalities();
		Collection<FunctionalityVo> mainFncs = new ArrayList<FunctionalityVo>();
		if (CollectionUtil.notEmpty(allFnc)) {
			// Obtain the main functionalities
			for (FunctionalityVo vo : allFnc.values()) {
				// Items without a father are the roots; buildFunctionalityXml reaches their
				// descendants through getChilds.
				if (vo.getFncIdFather() == null)
					mainFncs.add(vo);
			}

			// The cast relies on mainFncs being the ArrayList created above.
			Collections.sort((List<FunctionalityVo>) mainFncs, defaultComparator);

			final Collection<Xml> funcs = new ArrayList<Xml>();
			if (CollectionUtil.notEmpty(mainFncs)) {
				for (final FunctionalityVo aFnc : mainFncs) {
					final Collection<Xml> childFuncs = buildFunctionalityXml(aFnc, userData.getEnvironmentId());
					if (childFuncs != null)
						funcs.addAll(childFuncs);
				}
			}
			ajaxFnc.addChild(funcs);
		}
		else ajaxFnc.addProperty("refreshInfo", (Object) getLabelText("pnl4TreeFncNoFnc"));
		return ajaxFnc;
	}

	@Override
	public PanelExecutionClass.Result action(final HashMap<String, String> params) {
		return null;
	}

	@Override
	public String writeJS() {
		final StringBuilder sb = new StringBuilder();
		final String uniqueId = getUniqueId();

		// The generated populate function clears the three containers and shows refreshInfo and
		// refreshDate. It then adds each functionality node in document order.
		sb.append("function " + populateUlPrefix + uniqueId + "() {").append("\r\n");
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tvar id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("\tvar refreshInfo = ajaxCallXml.getAttribute(\"refreshInfo\");\r\n");
		sb.append("\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		sb.append("\tvar htmlUl = $('ul_' + id);\r\n");
		sb.append("\tvar htmlInfo = $('info_' + id);\r\n");
		sb.append("\tvar htmlDate = $('date_' + id);\r\n");

		sb.append("\thtmlUl.empty();\r\n");
		sb.append("\thtmlInfo.empty();\r\n");
		sb.append("\thtmlDate.empty();\r\n");

		sb.append("\thtmlInfo.innerHTML = refreshInfo ? refreshInfo : '';\r\n");
		sb.append("\thtmlDate.innerHTML = refreshDate;\r\n");

		sb.append("\tvar functionalities = ajaxCallXml.getElementsByTagName(\"functionality\");\r\n");
		sb.append("\tif (functionalities != null) {\r\n");
		sb.append("\t\tfor (var i = 0; i < functionalities.length; i++) {\r\n");
		sb.append("\t\t\tvar functionality = functionalities[i];\r\n");
		sb.append("\t\t\tvar fncId = functionality.getAttribute(\"id\");\r\n");
		sb.append("\t\t\tvar url = functionality.getAttribute(\"url\");\r\n");
		sb.append("\t\t\tvar hasChilds = functionality.getAttribute(\"hasChilds\");\r\n");
		sb.append("\t\t\tvar title = functionality.getAttribute(\"title\");\r\n");
		sb.append("\t\t\tvar fatherId = functionality.getAttribute(\"fatherId\");\r\n");
		sb.append("\t\t\tvar showOpen = functionality.getAttribute(\"showOpen\");\r\n");
		sb.append("\t\t\tshowOpen = showOpen == \"true\";\r\n");
		// A nested list is found by the id ul_ plus panel id plus _fnc_ plus father id, and it
		// exists only once the parent folder has been processed.
		sb.append("\t\t\tvar htmlLi = new Element('li', {}).inject((fatherId == '') ? htmlUl : $('ul_' + id + '_fnc_' + fatherId));\r\n");
		sb.append("\t\t\tvar htmlSpan = new Element('span.focusable', {html: title}).inject(htmlLi);\r\n");
		// A folder gets a plus or minus icon and a child list hidden with the dontShow class
		// unless showOpen is set; clicking its span calls openPanel. A leaf stores its id, title
		// and URL on the li, whose click opens a tab, and its span forwards clicks to the li.
		sb.append("\t\t\tif (hasChilds == 'true') {\r\n");
		sb.append("\t\t\t\tvar htmlImg = new Element('img', {src: CONTEXT + '/css/base/img/splash/' + (showOpen ? 'minus' : 'plus') + '.gif', alt: (showOpen ? '" + LabelManager.getName(getUserData(), "lblLess") + "' : '" + LabelManager.getName(getUserData(), "lblMore") + "')});").append("\r\n");
		sb.append("\t\t\t\thtmlSpan.image = htmlImg;\r\n");
		sb.append("\t\t\t\thtmlSpan.grab(htmlImg, 'top');\r\n");
		sb.append("\t\t\t\tvar htmlLiUl = new Element('ul', {'class': showOpen ? '' : 'dontShow', 'id': 'ul_' + id + '_fnc_' + fncId}).inject(htmlLi);\r\n");
		sb.append("\t\t\t\thtmlSpan.ul = htmlLiUl;\r\n");
		sb.append("\t\t\t\thtmlSpan.addEvent('click', openPanel" + uniqueId + ");").append("\r\n");
		sb.append("\t\t\t} else {\r\n");
		sb.append("\t\t\t\thtmlLi.fncId = fncId;\r\n");
		sb.append("\t\t\t\thtmlLi.fncTitle = title;\r\n");
		sb.append("\t\t\t\thtmlLi.fncUrl = url;\r\n");
		sb.append("\t\t\t\thtmlLi.addEvent('click', function(evt) { if (evt) evt.stopPropagation(); TAB_CONTAINER.addNewTab(this.fncTitle, this.fncUrl, this.fncId); });\r\n");
		sb.append("             htmlSpan.addEvent('click',function(e) { if (e) evt.stopPropagation(); if(this.parentNode.get('onclick'))           this.parentNode.click();       else         this.parentNode.fireEvent('click');});\r\n");
		sb.append("\t\t\t}\r\n");
		sb.append("\t\t\t\r\n");
		sb.append("\t\t\t\r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");
		// Runs with the clicked span as this and uses the ul and image references stored on it. It
		// toggles dontShow and swaps the icon and alt text to match the new state.
		sb.append("function openPanel" + uniqueId + "() {").append("\r\n");
		sb.append("\tvar container = this.ul; \r\n");
		sb.append("\tcontainer.toggleClass(\"dontShow\"); \r\n");
		sb.append("\tthis.image.src = CONTEXT + \"/css/base/img/splash/\" + (container.hasClass('dontShow') ? \"plus\" : \"minus\") + \".gif\";\r\n");
		sb.append("\tthis.image.alt = (container.hasClass('dontShow') ? \"" + LabelManager.getName(getUserData(), "lblMore") + "\" : \"" + LabelManager.getName(getUserData(), "lblLess") + "\");").append("\r\n");
		sb.append("}");

		return sb.toString();
	}

	@Override
	public String writeCSS() {
		final String uniqueId = getUniqueId();
		final StringBuilder sb = new StringBuilder();

		// Each nested ul is indented by 15px, so depth shows as cumulative indentation.
		sb.append("div." + uniqueId + "Content ul { list-style: none; margin: 0; padding-left: 15px; }").append("\r\n");
		sb.append("div." + uniqueId + "Content li { cursor: pointer; margin-bottom: 2px; }").append("\r\n");
		sb.append("div." + uniqueId + "Content li img { margin-right: 5px; }").append("\r\n");
		sb.append("div." + uniqueId + "Content li ul { margin-bottom: 5px; margin-top: 5px; }").append("\r\n");

		return sb.toString();
	}

	@Override
	public PanelExecutionClass.Result newLocation() {
		return PanelExecutionClass.Result.NOTHING_TO_DO;
	}
}
