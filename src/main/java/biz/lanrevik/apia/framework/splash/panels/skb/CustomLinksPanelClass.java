package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

/**
 * Lists links read from the instances of a configured business entity. One attribute gives the
 * link text and another gives the URL.
 */
public class CustomLinksPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = -7595897558115147933L;
	private Integer entityNameParamId;
	private Integer titleAttributeId;
	private Integer urlAttributeId;
	BusEntityVo beVo = null;

	public CustomLinksPanelClass() {
		super();
	}

	/**
	 * Executed once at first load
	 */
	@Override
	public void init() {

		// Gets parameter CUSTOM LINK ENTITY NAME
		DshPnlParameterVo paramEnt = getAdminsitrationParameterValue("PNL_CUS_LINK_ENT_NAME");
		// Parameter values are ids stored as text. Non-numeric text makes Integer.valueOf throw,
		// and this method does not catch it.
		if (paramEnt != null && paramEnt.getDshPnlParValue() != null) {
			entityNameParamId = Integer.valueOf(paramEnt.getDshPnlParValue());
		}
		// Gets parameter CUSTOM TITLE ATTRIBUTE
		DshPnlParameterVo paramTit = getAdminsitrationParameterValue("PNL_CUS_LINK_TIT_ATT");
		if (paramTit != null && paramTit.getDshPnlParValue() != null) {
			titleAttributeId = Integer.valueOf(paramTit.getDshPnlParValue());
		}
		// Gets parameter CUSTOM URL ATTRIBUTE
		DshPnlParameterVo paramUrl = getAdminsitrationParameterValue("PNL_CUS_LINK_URL_ATT");
		if (paramUrl != null && paramUrl.getDshPnlParValue() != null) {
			
			urlAttributeId = Integer.valueOf(paramUrl.getDshPnlParValue());
		}

		// Get titles
		UserData userData = getUserData();
		// If the entity cannot be loaded, the error is logged and beVo may stay null. In that case
		// draw renders nothing.
		try {
			beVo = BusEntityDAO.getInstance().getBusEntityVo(
					getConnectionApia(), userData.getEnvironmentId(),
					entityNameParamId);
            beVo.setLanguage(getUserData().getLangId());
            TranslationManager.setTranslationByNumber(beVo);
            setCustomTitle(beVo.getBusEntTitle());
  		} catch (Exception exc) {
			exc.printStackTrace();
			Log.error(StringUtil.toString(exc));
		}
		
	}

	/**
	 * Returns the html as string based on the configuration
	 * 
	 * @return String
	 */
	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		try {
			UserData userData = getUserData();
			if(beVo != null){
				Collection entInst = BusEntInstanceDAO.getInstance().getBusEntInstances(
						getConnectionApia(), userData.getEnvironmentId(),beVo.getBusEntId(), true);
				if (entInst != null) {
					for (Iterator iterator = entInst.iterator(); iterator
							.hasNext();) {
						BusEntInstanceVo busEntInstanceVo = (BusEntInstanceVo) iterator
								.next();
						String titleText = null;
						String url = null;
						HashMap attributesValues = BusEntInstAttributeDAO
								.getInstance().getAttributesValues(getConnectionApia(), userData.getEnvironmentId(),
										busEntInstanceVo.getBusEntInstId());
						// Values are keyed by attribute id. An instance with no title value is
						// skipped below and produces no link.
						FrmFldValueVo titleVo = (FrmFldValueVo) attributesValues.get(titleAttributeId);
						if (titleVo != null){
							// The translation for the user's language is preferred. If there is
							// none, the raw stored value is used.
							titleText = titleVo.getTranslatedValue(userData.getLangId());
							if (titleText == null && titleVo.getValue() != null)
								titleText = titleVo.getValue().toString();
						
						}
						FrmFldValueVo urlVo = (FrmFldValueVo) attributesValues
								.get(urlAttributeId);
						if (urlVo != null){
							url = urlVo.getTranslatedValue(userData.getLangId());
							if (url == null && urlVo.getValue() != null)
								url = urlVo.getValue().toString();
						}
						// javascript: and vbscript: URLs are replaced with an empty string before
						// they reach the link.
						if (isScriptUrl(url))
							url = "";
						
						// The URL is JS-escaped for the quoted literal first, then HTML-escaped,
						// because the browser decodes the onclick attribute before running it. A
						// missing URL becomes the text "null".
						if (titleText != null)
							sb.append("<a class=\"skbServices\" href=\"#\" onclick=\"callService" + uniqueId + "('" + escapeHtml(escapeJs(String.valueOf(url)))
									+ "',event);return false;\">" + escapeHtml(titleText) + "</a><br>" + "\r\n");
					}
				}

			}
		} catch (Exception exc) {
			exc.printStackTrace();
			Log.error(StringUtil.toString(exc));
		}
		return sb.toString();
	}

	/**
	 * The check ignores case and drops every char at or below space first. For example, "
	 * Java\tScript:x" becomes "JavaScript:x" and matches. Null returns false.
	 */
	private static boolean isScriptUrl(String url) {
		if (url == null)
			return false;
		StringBuilder normalized = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ')
				normalized.append(c);
		}
		String n = normalized.toString();
		return n.regionMatches(true, 0, "javascript:", 0, 11)
				|| n.regionMatches(true, 0, "vbscript:", 0, 9);
	}

	private static String escapeJs(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Escapes the five HTML-special chars, so the result is safe in text and in quoted attribute
	 * values. The input must not be null.
	 */
	private static String escapeHtml(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Executed to refresh the information in the panel
	 * 
	 * @param showInOwnPanel
	 *            true if the parent is the panel.
	 * @return AjaxFunction with information to be displayed in panel.
	 */
	@Override
	public AjaxFunction refresh(boolean showInOwnPanel) {
		return null;

	}

	/**
	 * Executes actions related to panel.
	 * 
	 * @param parameters
	 *            HashMap with option to execute
	 * @return Result of the action
	 */
	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	/**
	 * Executed on configuration apply button
	 * 
	 * @return Result of the apply
	 */
	@Override
	public Result configurationApply() {
		return null;
	}

	/**
	 * Executes when the panel is moved to another position in dashboard
	 * 
	 * @return Result of the move
	 */
	@Override
	public Result newLocation() {
		return null;
	}

	/**
	 * Writes JS code related to the panel
	 * 
	 * @return String js code
	 */
	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		// Opens the URL in the named popup 'dogmaApp' at 85% of the available screen, centered.
		// For example, availWidth 1290 gives width 1088 and left 96.
		sb.append("function callService" + uniqueId + "(url,event) {"
				+ "\r\n");
		sb.append("var height = (screen.availHeight-30) * 0.85;"	+ "\r\n");
		sb.append("var width = (screen.availWidth-10) * 0.85;"	+ "\r\n");
		sb.append("var top = ((screen.availHeight-30) / 2) - (height / 2);"	+ "\r\n");
		sb.append("var left = ((screen.availWidth-10) / 2) - (width / 2);"	+ "\r\n");
		sb.append("var valores = 'height= ' + height + ' , ' + 'width= ' + width;"	+ "\r\n");
		sb.append("valores = 'toolbar=no,location=no,status=no,menubar=no,resizable=no,scrollbars=yes,top=' + top + ',left=' + left + ',' + valores;"	+ "\r\n");
		sb.append("x=\"\\\"\";"	+ "\r\n");
		sb.append("valores = x + valores + x;"	+ "\r\n");
		sb.append("window.open (url,'dogmaApp', valores);" + "\r\n");
		sb.append("}"	+ "\r\n");
		// Shows the title sent in the ajax call. The original title is kept so that an empty title
		// restores it.
		sb.append("function refreshTitle" + uniqueId + "() {" + "\r\n");
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		sb.append("\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		sb.append("\tvar title = ajaxCallXml.getAttribute(\"title\");" + "\r\n");
		sb.append("\tvar htmlTitle = $(id + 'Title' );" + "\r\n");
		sb.append(" if (title != '') {" + "\r\n");
		sb.append("\t\tif (htmlTitle.originalTitle == null) htmlTitle.originalTitle = htmlTitle.innerHTML;" + "\r\n");
		sb.append("\t\thtmlTitle.innerHTML = title;" + "\r\n");
		sb.append(" } else if (htmlTitle.originalTitle) {" + "\r\n");
		sb.append("\t\thtmlTitle.innerHTML = htmlTitle.originalTitle;" + "\r\n");
		sb.append(" }" + "\r\n");
		sb.append("}" + "\r\n");
		return sb.toString();
	}

	/**
	 * Writes CSS code related to the panel
	 * 
	 * @return String css code
	 */
	@Override
	public String writeCSS() {
		return null;
	}
	
	@Override
	public void configure() {
	}


	@Override
	public BaseXml generateXml() {
		return null;
	}

	/**
	 * Generates JFreeChart dynamically based on panel information
	 * 
	 * @return JFreeChart generated JFreeChart
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	/**
	 * * Generates a collection of rss items to be displayed in connection with
	 * a panel. If panel does not need to generate rss information have to be
	 * null.
	 * 
	 * @return Collection<RssItem> the collection of RssItem
	 */
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
	
	/**
	 * Returns title of the panel
	 * 
	 * @return String panel's title
	 */
	@Override
	public String getCustomTitle() {
		// Translates with the language of the user bound to the current thread. If init did not
		// set beVo, the default title is returned.
		if (beVo == null)
			return super.getCustomTitle();
		beVo.setLanguage(ThreadData.getUserData().getLangId());
		TranslationManager.setTranslationByNumber(beVo);
		return beVo.getBusEntTitle();

	}

}
