/*
 * Renders a branding block of up to two logo images around a centered text label, with a separate
 * layout for mobile mode that stacks two other images. init reads the administration parameters
 * once into the fields, and draw builds the HTML table from them, so init must run before draw.
 * writeCSS hides the title div and strips cell borders and padding from the table. Refresh,
 * action, configuration, XML and RSS requests produce no content here.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;

import com.talvalor.Parameters;
import com.talvalor.vo.DshPnlParameterVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel que muestra un logo ingresado por configuración.
 */
public class LogoPanelExecutionClass extends PanelExecutionClass 
{	/** Serial version */
	private static final long serialVersionUID = 8015656822010478227L;

	private String logoImage1, logoImage2, logoMobileImage1, logoMobileImage2, logoText;

	@Override
	public boolean showTitle() {
		return false;
	}

	@Override
	public void init() {
		// With refresh turned off on startup and on draw, the markup from draw is the panel's
		// whole content.
		setMustCallRefreshOnStartup(false);
		setMustCallRefreshOnDraw(false);
		setHiddeTitle(true);
		// A missing parameter leaves the field unchanged, and a parameter with a null value stores
		// null; draw skips an image in both cases, and also when the value is empty.
		DshPnlParameterVo param = getAdminsitrationParameterValue("PNL_PRMT_LOGO_IMAGE1");
		if (param != null)
			logoImage1 = param.getDshPnlParValue();
		param = getAdminsitrationParameterValue("PNL_PRMT_LOGO_IMAGE2");
		if (param != null)
			logoImage2 = param.getDshPnlParValue();
		param = getAdminsitrationParameterValue("PNL_PRMT_LOGO_MOBILE_IMAGE1");
		if (param != null)
			logoMobileImage1 = param.getDshPnlParValue();
		param = getAdminsitrationParameterValue("PNL_PRMT_LOGO_MOBILE_IMAGE2");
		if (param != null)
			logoMobileImage2 = param.getDshPnlParValue();
		param = getAdminsitrationParameterValue("PNL_PRMT_LOGO_TEXT");
		if (param!=null)
			logoText = param.getDshPnlParValue();
	}

	@Override
	public String draw() {
		StringBuilder sb = new StringBuilder();
		// Creo el branding
		if (!isMobileMode()) {
			sb.append("<table><tbody><tr>");
			if (logoImage1!=null && !"".equals(logoImage1)) {
				// The configured value is appended to Parameters.ROOT_PATH with no separator
				// added, so the stored path must already fit that root.
				sb.append("<td style='width:20%; float:left; width:auto;'><img src='" + Parameters.ROOT_PATH + logoImage1 + "' class='resizableOnResize'></td>");
			}
			// This text cell is emitted even when neither image is configured or logoText was
			// never set; getLabelText decides what it shows.
			sb.append("<td style='width:59%; font-size: 15pt; vertical-align: middle; text-align:center;'>" + getLabelText(logoText) + "</td>");
			if (logoImage2!=null && !"".equals(logoImage2)) {
				sb.append("<td style='width:20%; float:right; width:auto; padding-right:15px !important'><img src='" + Parameters.ROOT_PATH + logoImage2 + "' class='resizableOnResize'></td>");
			}
			sb.append("</tr></tbody></table>");
		} else {
			sb.append("<table><tbody>");
			if (logoMobileImage1!=null && !"".equals(logoMobileImage1)) {
				sb.append("<tr>");
				sb.append("<td>");
				sb.append("<img src='" + Parameters.ROOT_PATH + logoMobileImage1 + "' class='resizableOnResize'>");
				sb.append("</td>");
				sb.append("</tr>");
			}
			if (logoMobileImage2!=null && !"".equals(logoMobileImage2)) {
				sb.append("<tr>");
				sb.append("<td>");
				sb.append("<img src='" + Parameters.ROOT_PATH + logoMobileImage2 + "' class='resizableOnResize'>");
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</tbody></table>");
		}
		
		return sb.toString();
	}

	@Override
	public AjaxFunction refresh(boolean fisrtTime) {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public String writeCSS() {
		StringBuilder style = new StringBuilder();
		String uId = this.getUniqueId();
		// Hiding the title div by unique id matches showTitle returning false and
		// setHiddeTitle(true) in init.
		style.append("div." + uId + "Title {display: none;}"+"\r\n");
		style.append("div." + uId + "Content table tbody tr td {  border: none !important; padding: 0px !important;}"+"\r\n");
		
		return new String(style);
	}

	@Override
	public void configure() {}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Xml generateXml() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
