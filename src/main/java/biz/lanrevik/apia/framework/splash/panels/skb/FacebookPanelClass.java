package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Parameters;
import com.talvalor.vo.DshPnlParameterVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Social button panel that links an image to a URL set by the administrator. It has no refresh,
 * actions or JS.
 */
public class FacebookPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = -6279211166088767411L;
	protected String url;

	/**
	 * Executed once at first load
	 */
	@Override
	public void init() {
		// draw renders everything from values read at init, so no refresh is needed.
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		
		// Gets the parameter that has the URL where we have to redirect
		DshPnlParameterVo paramVo = getAdminsitrationParameterValue("PARAM_URL");
		if (paramVo != null && paramVo.getDshPnlParValue() != null)
			url = paramVo.getDshPnlParValue();
	}
	
	/**
	 * Returns the html as string based on the configuration
	 * @return String
	 */
	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		// The image path depends on ROOT_PATH and the current HTML style, so every style folder
		// needs img/facebook.png.
		sb.append("<a href='" + url + "'> <img class='social-button' id='facebookImg' src='" + Parameters.ROOT_PATH + "/css/" + getHtmlStyle() + "/img/facebook.png' />  </a>");
		
		return sb.toString();
	}
	
	/**
	 * Executed to refresh the information in the panel
	 * @param showInOwnPanel true if the parent is the panel.
	 * @return AjaxFunction with information to be displayed in panel.
	 */
	@Override
	public AjaxFunction refresh(boolean showInOwnPanel) {
		return null;
	}
	
	/**
	 * Executes actions related to panel.
	 * @param parameters HashMap&lt;String, String&gt; with option to execute
	 * @return Result of the action
	 */
	@Override
	public Result action(HashMap<String, String> parameters) {
		return null;
	}

	@Override
	public void configure() {
	}

	/**
	 * Executed on configuration apply button 
	 * @return Result of the apply
	 */
	@Override
	public Result configurationApply() {
		return null;
	}
	
	/**
	 * Executes when the panel is moved to another position in dashboard
	 * @return Result of the move
	 */
	@Override
	public Result newLocation() {
		return null;
	}
	
	/**
	 * Writes JS code related to the panel
	 * @return String js code
	 */
	@Override
	public String writeJS() {
		return null;
	}
	
	/**
	 * Writes CSS code related to the panel
	 * @return String css code
	 */
	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
		// Hides the panel's title bar. The rule is scoped by the unique id.
		sb.append("div." + uniqueId + "Title {display: none;}" + "\r\n" );
		return sb.toString();
	}
	
	@Override
	public BaseXml generateXml() {
		return null;
	}

	/**
	 * Generates JFreeChart dynamically based on panel information
	 * @return JFreeChart generated JFreeChart
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}
	
	/**
	 * * Generates a collection of rss items to be displayed in connection with a panel. If panel
	 * does not need to generate rss information have to be null.
	 * @return Collection<RssItem> the collection of RssItem
	 */
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	
}
