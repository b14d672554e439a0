package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/***************************************************************************************************
 *	This class represents the implementation of the Landing Page Logo Panel.
 *		It has a configurable image and align, like any other panel
 *
 **************************************************************************************************/
public class LogoPanelExecutionClass extends PanelExecutionClass  {

	/**	Variable with the align value for left. */
	private static final String ALIGN_LEFT = "left";
	/**	Variable with the align value for center. */
	private static final String ALIGN_CENTER = "center";
	/**	Variable with the align value for right. */
	private static final String ALIGN_RIGHT = "right";

	/**	Variable to store the image path for the logo. */
	private String imagePath = null;
	/**	Variable to store the image align to be used to show the logo. */
	private String align = null;

	/**	Variable to store the alternative text of the logo when the image is not loaded. */
	private String altText = "logo image";

	@Override
	public void init() {
		this.setMustCallRefreshOnStartup(false);
		this.setMustCallRefreshOnDraw(false);

		this.setHiddeTitle(true);

		//get the default logo to be shown
		if(getOwner() != null && getOwner().getDshPanelVo().getPanelVo() != null) {
				//load the parameters
				if(getOwner().getParams() != null) {
					//get the image path, if any
					UsrDshPnlParameterVo imagePathParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(isMobileMode() ? "PNL_PRMT_LOGO_MOBILE_IMAGE" : "PNL_PRMT_LOGO_IMAGE"));
					if(imagePathParamVo != null && imagePathParamVo.getUsrDshPnlParValue() != null) {
						this.imagePath = imagePathParamVo.getUsrDshPnlParValue();
					}

					//get the align if any
					UsrDshPnlParameterVo alignParamVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(isMobileMode() ? "PNL_PRMT_LOGO_MOBILE_ALIGN" : "PNL_PRMT_LOGO_ALIGN"));
					if(alignParamVo != null && alignParamVo.getUsrDshPnlParValue() != null) {
						this.align = alignParamVo.getUsrDshPnlParValue();
					}
				}

				//if the image wasn't initialized, use the environment splash image
				if(StringUtil.isEmpty(this.imagePath)) {
					this.imagePath = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvSplashImage");
				}

				//if the align wasn't initialized, use the default center align
				if(StringUtil.isEmpty(this.align)) {
					this.align = ALIGN_CENTER;
				}
		}
	}

	@Override
	public String draw() {
		StringBuilder cnt = new StringBuilder();
		
		cnt.append("<div class='img " + alignClass() + "'>");
		cnt.append("<img src='");
		cnt.append(Parameters.ROOT_PATH);
		cnt.append(escapeAttr(imagePath));
		cnt.append("' alt='");
		cnt.append(this.altText);
		cnt.append("' class='resizableOnResize'>");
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
		cnt.append("div." + uniqueId + "Title { display: none; }"+"\r\n");

		// add margin-top to separate better the logo from the title
		cnt.append("div." + uniqueId + "Content div.img { margin-top: 15px; }"+"\r\n");
		// allow it to be located anywhere
		cnt.append("div." + uniqueId + "Content div.img.center-logo { text-align: center; }"+"\r\n");
		cnt.append("div." + uniqueId + "Content div.img.right-logo { text-align: right; float: right; }"+"\r\n");
		cnt.append("div." + uniqueId + "Content div.img.left-logo { text-align: left; float: left; }"+"\r\n");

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
	public Collection<PossibleValue> getPossibleValues(UserData uData, String paramUniqueId) {
		Collection<PossibleValue> possibleValues = null;
		if("PNL_PRMT_LOGO_ALIGN".equals(paramUniqueId) || "PNL_PRMT_LOGO_MOBILE_ALIGN".equals(paramUniqueId)) {
			//build the content for the select
			possibleValues = new ArrayList<PossibleValue>(3);
			possibleValues.add(new PossibleValue(ALIGN_CENTER, LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "prpAlignCenter")));
			possibleValues.add(new PossibleValue(ALIGN_LEFT, LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaLeft")));
			possibleValues.add(new PossibleValue(ALIGN_RIGHT, LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "flaRight")));
		}

		return possibleValues;
	}

	private String alignClass() {
		if(ALIGN_LEFT.equals(this.align)) {
			return "left-logo";
		} else if(ALIGN_RIGHT.equals(this.align)) {
			return "right-logo";
		}
		return "center-logo";
	}

	private static String escapeAttr(String value) {
		if(value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
