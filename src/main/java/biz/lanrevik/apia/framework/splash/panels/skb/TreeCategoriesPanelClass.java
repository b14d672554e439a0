/*
 * Renders the panel's categories as a nested HTML list, with expand and collapse icons and
 * clickable titles that open a dashboard filtered by that category. init reads the panel's
 * administration parameters: whether to show item counts, whether folders start open, a
 * '#'-separated list of category ids, and the target dashboard given as a number or as a name.
 * draw fetches the categories for the user's environment and builds each root through the
 * recursive buildCategoryNode. writeJS emits the openItem and openPanel functions that the
 * generated markup calls by name, each suffixed with the panel's unique id.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class TreeCategoriesPanelClass extends PanelExecutionClass {
	private static final long serialVersionUID = -3791059798343101109L;

	private boolean showItems = true;
	private boolean showOpen = false;
	private String categoryIds;
	/**
	 * Stays null when PARAM_DSH_TO_USE is missing or cannot be resolved, and writeJS then writes
	 * "null" into the dshId query value.
	 */
	private Integer dashboardId = null;

	/**
	 * Filled by draw and searched by findFatherId, so the father lookup for the selected category
	 * only sees the categories from the latest fetch.
	 */
	Collection<CategoryVo> categoriesCol = null;

	/**
	 * Start method: get parameters
	 */
	@Override
	public void init() {
		// need to focus it
		setFocusable(true);

		DshPnlParameterVo p = getAdminsitrationParameterValue("PARAM_TREE_CAT_SHOW_ITEMS");
		// Only the exact string "true" turns the flag on; "TRUE" or "yes" switch it off.
		if (p != null && p.getDshPnlParValue() != null)
			showItems = "true".equals(p.getDshPnlParValue());

		p = getAdminsitrationParameterValue("PARAM_TREE_CAT_SHOW_OPEN");
		if (p != null && p.getDshPnlParValue() != null)
			showOpen = "true".equals(p.getDshPnlParValue());

		p = getAdminsitrationParameterValue("PARAM_TREE_CAT_CATEGORIES");
		// Kept raw here; draw turns the '#' separators into commas before filtering.
		if (p != null && p.getDshPnlParValue() != null)
			categoryIds = p.getDshPnlParValue();

		// get the dashboard to redirect
		p = getAdminsitrationParameterValue("PARAM_DSH_TO_USE");
		if (p != null && p.getDshPnlParValue() != null) {
			try {
				// The first valueOf only tests whether the value parses, so a value like "Home"
				// jumps to the catch and is looked up as a dashboard name.
				Integer.valueOf(p.getDshPnlParValue());
				dashboardId = Integer.valueOf(p.getDshPnlParValue());
			} catch (NumberFormatException e) {
				// no number: look the dashboard up by name
				DashboardVo dash = null;
				try {
					dash = BIFacade.getInstance().getDashboardByName(getConnectionApia(), p.getDshPnlParValue());
				} catch (DogmaException e1) {
					// A failed lookup leaves dashboardId null.
					e1.printStackTrace();
				}
				// and if we find it, store it in the field
				if (dash != null)
					dashboardId = dash.getDashboardId();
			}
		}

	}

	@Override
	public String draw() {
		StringBuilder out = new StringBuilder();

		out.append("<ul id='ul_" + getUniqueId() + "'>");

		/*
		 * First, see if there are categories configured
		 */

		int envId = getUserData().getEnvironmentId();
		CategoryFilterVo filter = new CategoryFilterVo();
		filter.setEnvId(envId);
		filter.setOrderBy(CategoryFilterVo.ORDER_TITLE);

		if (categoryIds != null && !categoryIds.isEmpty()) {
			// For example "3#7#12" becomes "3,7,12" in the category filter.
			filter.setCatId(categoryIds.replace("#", ","));
		}

		try {
			categoriesCol = (Collection<CategoryVo>) DesignFacade.getInstance()
					.getCategoryList(getConnectionApia(), 1, 1000, filter).getData();
		} catch (DogmaException e) {

			// On failure the assignment is skipped, so categoriesCol keeps the previous draw's
			// collection (null on the first draw), and the list then renders empty or stale.
			e.printStackTrace();
		}

		StringBuilder otherCat = new StringBuilder();
		if (CollectionUtil.notEmpty(categoriesCol)) {
			ArrayList<CategoryVo> onlyParentCat = new ArrayList<CategoryVo>();
			for (CategoryVo cat : categoriesCol) {
				// With explicit ids, every returned category becomes a root. Otherwise only
				// categories without a father are roots, and their descendants are rendered
				// through the getChildren recursion.
				if (categoryIds != null && !categoryIds.isEmpty()) {
					onlyParentCat.add(cat);
				} else {
					if (cat.getCatIdFather() == null) {
						onlyParentCat.add(cat);
					}
				}

			}

			if (CollectionUtil.notEmpty(onlyParentCat)) {
				for (CategoryVo cat : onlyParentCat) {
					otherCat.append(buildCategoryNode(cat));
				}
			}
		}

		out.append(otherCat);
		out.append("</ul>");
		return out.toString();
	}

	@Override
	public AjaxFunction refresh(boolean getInfo) {
		AjaxFunction f = null;

		return f;
	}

	/*
	 * 
	 * PRIVATE METHODS
	 */

	private StringBuilder buildCategoryNode(CategoryVo category) {
		// A node counts as a folder only when it has at least one child, and only folders get the
		// toggle icon and a nested list.
		boolean isFolder = CollectionUtil.notEmpty(category.getChildren());

		Integer categorySelectedId = null;
		Integer categorySelectedFatherId = null;
		if (getDashboardParameter("category") != null) {
			// Only the first value of the "category" dashboard parameter is used, parsed as an
			// Integer. Its father is looked up so that the parent's list can be opened.
			categorySelectedId = Integer.valueOf((String) ((ArrayList) getDashboardParameter("category")).get(0));
			categorySelectedFatherId = findFatherId(categorySelectedId);
		}

		StringBuilder out = new StringBuilder();

		if (category != null) {
			category.setLanguage(getUserData().getLangId());
			TranslationManager.setTranslationByNumber(category);
		}

		// the wrapping list item

		out.append("<li ");

		// Root categories get an empty fatherId attribute, because a null father is written as "".
		out.append(" fatherId='" + StringUtil.toString(category.getCatIdFather(), "") + "'");
		out.append(" >");

		if (isFolder) {
			// The initial plus or minus icon follows showOpen. templateId carries the category id
			// that the generated openItem reads when navigating.
			out.append("<img onclick='openPanel" + getUniqueId() + "(this)'  templateId='" + category.getCatId()
					+ "'  url='" + escapeAttribute(category.getCatUrl()) + "'  " + " src='" + Parameters.ROOT_PATH
					+ "/css/base/img/kb/" + (!showOpen ? "plus" : "minus") + ".gif' alt='"
					+ (!showOpen ? "plus" : "minus") + "'>");
		} else {
			out.append("<img src='" + Parameters.ROOT_PATH + "/css/base/img/kb/neutral.gif' alt='neutral'>");
		}
		out.append("<span class='categoryTitle focusable' templateId='" + category.getCatId() + "'  url='"
				+ escapeAttribute(category.getCatUrl()) + "'");

		out.append(" onclick='openItem" + getUniqueId() + "(this)' ");

		out.append(">");

		// When no category is selected, categorySelectedId is null and equals returns false, so no
		// title is bolded.
		if (category.getCatId().equals(categorySelectedId)) {
			out.append("<b>" + com.st.util.StringUtil.escapeHTML(category.getCatTitle()) + "</b>");
		} else
			out.append(com.st.util.StringUtil.escapeHTML(category.getCatTitle()));

		// item count: (<number>)
		if (showItems && category.getItems() != null)
			out.append(" (" + StringUtil.toString(category.getItems().size(), "") + ") ");

		out.append("</span>");

		if (isFolder) {
			// The child list is open when showOpen is set, when this category is the selected one,
			// or when it is the selected one's direct father. For example, if category 12 with
			// father 7 is selected, the lists of 7 and 12 are open, and 7's own parent stays
			// collapsed unless showOpen is set.
			boolean dontShow = !(showOpen || category.getCatId().equals(categorySelectedId)
					|| category.getCatId().equals(categorySelectedFatherId));
			out.append("<ul class='" + (dontShow ? "dontShow" : "") + "'>");
			ArrayList<CategoryVo> listaCategories = new ArrayList<CategoryVo>(
					CollectionUtil.size(category.getChildren()));
			listaCategories.addAll(category.getChildren());
			for (CategoryVo child : listaCategories) {
				out.append(buildCategoryNode(child));
			}
			out.append("</ul>");
		}

		out.append("</li>");

		return out;
	}

	/**
	 * Besides HTML escaping, this replaces single quotes with &#39; because the attributes here
	 * are quoted with '. A null input returns null, which concatenates as "null".
	 */
	private static String escapeAttribute(String value) {
		if (value == null)
			return null;
		// Escaping the single quote matters because every attribute in this markup is wrapped in
		// single quotes.
		return com.st.util.StringUtil.escapeHTML(value).replace("'", "&#39;");
	}

	/**
	 * Scans categoriesCol linearly and returns the father of the first category with a matching
	 * id. It returns null when nothing matches or nothing has been fetched yet.
	 */
	private Integer findFatherId(Integer categorySelectedId) {
		if (categorySelectedId == null)
			return null;
		if (categoriesCol != null) {
			for (CategoryVo categoryVo : categoriesCol) {
				if (categorySelectedId != null && categorySelectedId.equals(categoryVo.getCatId())) {
					Integer fatherId = categoryVo.getCatIdFather();
					return fatherId;
				}
			}
		}
		return null;
	}

	@Override
	public biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass.Result action(HashMap<String, String> params) {

		return null;
	}

	@Override
	public void configure() {

	}

	@Override
	public Result configurationApply() {

		return PanelExecutionClass.Result.NOTHING_TO_DO;
	}

	@Override
	public Result newLocation() {
		return PanelExecutionClass.Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {

		StringBuilder out = new StringBuilder();
		String uniqueId = getUniqueId();

		out.append("function openItem" + uniqueId + "(ele) {" + "\r\n");

		// ele has the category id

		String url = "'apia.splash.SplashAction.run?action=init&dshId=" + dashboardId + "&qry=&searchIn="
				+ "&category='+ele.get(" + "'templateId');";
		// In landing-page mode the same query targets the portal action instead of the splash
		// action.
		if (isLandingPageMode())
			url = url.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		out.append("   \t\tvar url = " + url);

		out.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;\r\n");
		out.append("}");

		out.append("function openPanel" + uniqueId + "(ele) {" + "\r\n");
		// Relies on the exact sibling order img, span, ul that buildCategoryNode emits without
		// whitespace between them. ele becomes the span, container is the child list, and the icon
		// is reached back through the span's previousSibling. Any extra node in between breaks the
		// toggle.
		out.append(" ele = ele.nextSibling; \r\n");
		out.append("\tvar container = ele.nextSibling; \r\n");
		out.append("\tcontainer.toggleClass(\"dontShow\"); \r\n");
		out.append("\tele.previousSibling.src = CONTEXT + \"/css/base/img/kb/\" + "
				+ "(container.hasClass('dontShow') ? \"plus\" : \"minus\")" + " + \".gif\";\r\n");
		out.append("\tele.previousSibling.alt = " + "(container.hasClass('dontShow') ? \"plus\" : \"minus\")" + ";\r\n");
		out.append("}");

		return out.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder out = new StringBuilder();
		String uniqueId = getUniqueId();

		// Every rule is scoped to the div with the panel's unique id plus "Content", so several
		// tree panels on one page do not affect each other.
		out.append("div." + uniqueId + "Content ul { list-style: none; margin: 0; padding-left: 15px; }" + "\r\n");
		out.append("div." + uniqueId + "Content li { cursor: pointer; margin-bottom: 2px; }" + "\r\n");
		out.append("div." + uniqueId + "Content li img { margin-right: 5px; }" + "\r\n");
		out.append("div." + uniqueId + "Content li ul { margin-bottom: 5px; margin-top: 5px; }" + "\r\n");

		return out.toString();
	}

	@Override
	public BaseXml generateXml() {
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
}
