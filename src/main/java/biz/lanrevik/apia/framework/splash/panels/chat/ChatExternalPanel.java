/*
 * Registers an external chat setup for this panel and renders the panel as an iframe on the chat
 * status page. When external chat is enabled, init reads the panel's administration parameters,
 * builds a ConfigurationInformation keyed by the panel's unique id and adds it to the shared
 * ApiaConfiguration instance. draw puts that same id into the iframe's src query string. The other
 * overrides return null or do nothing.
 */
package biz.lanrevik.apia.framework.splash.panels.chat;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.chat.web.external.websocket.ConfigurationInformation;
import biz.lanrevik.chat.web.external.websocket.configuration.ApiaConfiguration;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class ChatExternalPanel extends PanelExecutionClass {
    private static final long serialVersionUID = -6336699145450893475L;
  
    @Override
    public void init() {
      // When the flag is off, init registers nothing, but draw still emits the iframe.
      if(Parameters.APIACHAT_ENABLE_EXTERNAL) {
    	  
        DshPnlParameterVo paramFrom = getAdminsitrationParameterValue("PARAM_CONFIGURATION_FROM");
        DshPnlParameterVo paramRequest = getAdminsitrationParameterValue("PARAM_CONFIGURATION_REQUEST");
        DshPnlParameterVo paramJoin = getAdminsitrationParameterValue("PARAM_CONFIGURATION_JOIN");
        DshPnlParameterVo paramStyle = getAdminsitrationParameterValue("PARAM_CONFIGURATION_STYLE");
        DshPnlParameterVo paramAdditionalFields = getAdminsitrationParameterValue("PARAM_CONFIGURATION_ADD_FORM");
  
        // These five parameters are required. If any is missing, init registers nothing. The four
        // parameters read below are optional; a missing one leaves its setting unset or false.
        if(paramFrom == null || paramRequest == null || paramJoin == null || paramStyle == null || paramAdditionalFields == null) {
          return;
        }
        
        DshPnlParameterVo showNamePar = getAdminsitrationParameterValue("PARAM_SHOW_NAME");
        DshPnlParameterVo showEmailPar = getAdminsitrationParameterValue("PARAM_SHOW_EMAIL");
        DshPnlParameterVo showSubjectPar = getAdminsitrationParameterValue("PARAM_SHOW_SUBJECT");
        DshPnlParameterVo defaultSubjectPar = getAdminsitrationParameterValue("PARAM_DEFAULT_SUBJECT");
  
        // draw also calls getUniqueId to build the iframe URL, so the registered entry and the
        // rendered iframe carry the same id.
        String id = getUniqueId();
        // The values are passed in the order from, join, request, style, which differs from the
        // order in which they were read above.
        ConfigurationInformation info = new ConfigurationInformation(id, paramFrom.getDshPnlParValue(),
            paramJoin.getDshPnlParValue(), paramRequest.getDshPnlParValue(), paramStyle.getDshPnlParValue());
  
        // An empty style parameter value is replaced with "default", so the stored style is never
        // empty.
        if(StringUtil.isEmpty(info.getStyle())) {
          info.setStyle("default");
        }
  
        // Each of these three flags is true only when its parameter exists and BooleanUtils.isTrue
        // accepts its value, so a missing parameter gives false.
        info.setRequestName(showNamePar != null && BooleanUtils.isTrue(showNamePar.getDshPnlParValue()));
        info.setRequestEmail(showEmailPar != null && BooleanUtils.isTrue(showEmailPar.getDshPnlParValue()));
        info.setRequestSubject(showSubjectPar != null && BooleanUtils.isTrue(showSubjectPar.getDshPnlParValue()));
        // A missing default subject parameter is stored as null.
        info.setDefaultSubject(defaultSubjectPar == null ? null : defaultSubjectPar.getDshPnlParValue());
  
        info.setAdditionalFields(paramAdditionalFields.getDshPnlParValue());
  
        // The entry goes into the shared ApiaConfiguration instance, and each call to init adds
        // one.
        ApiaConfiguration.getInstance().add(info);
      }
    }
    
    @Override
    public String draw() {
      StringBuffer code = new StringBuffer();
      code.append("<iframe ");
      // The id query parameter carries the same unique id that init registered.
      code.append("src=\"" + Configuration.ROOT_PATH + "/chat/status.jsp?id=" + getUniqueId() + "\" ");
      code.append("width=\"100%\" frameborder=\"0\"");
      code.append("height=\"100%\" ");
      code.append(">");
      code.append("</iframe>");
      return code.toString();
    }

	/**
	 * This override and the ones below return null or do nothing, so the panel has no refresh,
	 * actions, scripts, styles, configuration step, XML, chart or RSS output of its own.
	 */
	@Override
	public AjaxFunction refresh(boolean paramBoolean) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> paramHashMap) {
		return null;
	}

	@Override
	public String writeJS() {
		return null;
	}

	@Override
	public String writeCSS() {
		return null;
	}

	@Override
	public void configure() {}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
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
