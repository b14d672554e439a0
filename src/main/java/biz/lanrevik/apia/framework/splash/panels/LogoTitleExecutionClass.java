/*
 * Shows the environment's splash image as a centered logo. draw takes the image path from the
 * environment parameter prmtEnvSplashImage, prefixes it with Parameters.ROOT_PATH, and uses the
 * environment name as alt text. writeCSS centers the image and adds a top margin. showTitle
 * returns false, and the remaining hooks return null.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class LogoTitleExecutionClass extends PanelExecutionClass  {

	@Override
	public void init() {
	}

	@Override
	public String draw() {
		StringBuilder cnt = new StringBuilder();

		// The user data supplies both the environment id for the image lookup and the name used as
		// alt text.
		UserData uData = getUserData();
		cnt.append("<div class='img'>");
		cnt.append("<img src='");
		cnt.append(Parameters.ROOT_PATH);
		cnt.append(EnvParameters.getEnvParameter(uData.getEnvironmentId(), "prmtEnvSplashImage"));
		cnt.append("' alt='" + uData.getEnvironmentName() + "' ");
		cnt.append(" class='resizableOnResize'>");
		cnt.append("</div>");

		return cnt.toString();
	}

	@Override
	public AjaxFunction refresh(boolean onDrawing) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> parametersLoaded) {
		return null;
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public void configure() {
	}

	@Override
	public String writeCSS() {
		StringBuilder cnt = new StringBuilder();

		String uniqueId = getUniqueId();
		// Scoping the rule by this panel's unique id keeps other panels' images unaffected.
		cnt.append("div." + uniqueId + "Content div.img { text-align: center; margin-top: 15px; }"+"\r\n");

		return cnt.toString();
	}

	@Override
	public boolean showTitle() {
		return false;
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
	public Result newLocation() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
