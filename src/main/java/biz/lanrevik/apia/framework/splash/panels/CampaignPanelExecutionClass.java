/*
 * Shows the campaign the core facade selects for the current user, request and moment, and asks
 * for it again on a timer. draw lays out empty containers. refresh queries the campaign, turns it
 * into HTML and returns it in an Ajax function whose name matches the reloadCampaign_ script that
 * writeJS emits. That script fills the containers, then schedules the reloadCampaignAutomatic_
 * script, which posts the panel action; action answers REFRESH_CONTENT. The timer delay comes from
 * refreshTimeMinutes, read from the panel parameters in init.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel that shows the current campaign for the user and reloads it periodically.
 */
public class CampaignPanelExecutionClass extends PanelExecutionClass implements Serializable {

  private static final long serialVersionNumber = 3213859339569775401L;
  
  /**
   * Used as minutes, so 300 gives a five-hour timer.
   */
  private static final int DEFAULT_REFRESH_TIME = 300;
  
  /**
   * Each prefix joins the unique id to name a per-panel script function. refresh uses the same
   * name so the client runs the matching reload function.
   */
  private static final String RELOAD_CAMPAIGN_PREFIX = "reloadCampaign_";
  private static final String RELOAD_CAMPAIGN_AUTOMATIC_PREFIX = "reloadCampaignAutomatic_";
  
  /**
   * Automatic function reload time in minutes.
   */
  private Integer refreshTimeMinutes = DEFAULT_REFRESH_TIME;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void init() {
    // Refresh is requested on startup and on draw because draw emits only empty containers.
    setMustCallRefreshOnStartup(true);
    setMustCallRefreshOnDraw(true);
    setHiddeEditOption(true);
        
    //Without the owner and its panel there are no settings to read
    if (getOwner() == null || 
        getOwner().getDshPanelVo().getPanelVo() == null) {
      // Returning here keeps the default refresh time.
      return;
    }
  
    //Read the refresh time from the panel parameters
    if (getOwner().getParams() != null) {
      // The parameter is looked up by its panel-specific unique key; a missing parameter or a
      // missing numeric value keeps the default.
      UsrDshPnlParameterVo timeRefresh = getOwner().getParams().get(
          getOwner().getPnlParamUniqueId("PNL_PRMT_CAMPAIGN_REFRESH_TIME"));
      if (timeRefresh != null && timeRefresh.getUsrDshPnlVarValueNum() != null) {
        refreshTimeMinutes = timeRefresh.getUsrDshPnlVarValueNum();
      }
    }

  }

  /**
   * Builds the panel layout: the campaign container, the info area and the refresh date.
   * @return the panel HTML
   */
  @Override
  public String draw() {
    StringBuilder sb = new StringBuilder();
    
    //Layout Information
    sb.append("<div class='campaign'>" + "\r\n");
    // The cmp_, info_ and date_ ids carry the unique id, and the reload script finds these
    // elements by those ids.
    sb.append("\t<div class='campaign_panel' id='cmp_" + getUniqueId() + "'>" + "\r\n");              
    sb.append("\t</div>" + "\r\n");
    sb.append("</div>" + "\r\n");
    
    sb.append("<div id='info_" + getUniqueId() + "' class='info'></div>" + "\r\n");
    sb.append("<div class='optionsInner'>" + "\r\n");
    sb.append("\t<div id='date_" + getUniqueId() + "' class='date'></div>" + "\r\n");
    sb.append("</div>" + "\r\n");
    
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AjaxFunction refresh(boolean mustCloseAllOptions) {  
    UserData uData = getUserData();
    // The environment's date and time formats are joined by a space to format the refresh date
    // shown under the campaign.
    String dateTimeFormat = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
    
    //Prepare application comunication
    AjaxFunction callXmlFnc = new AjaxFunction(RELOAD_CAMPAIGN_PREFIX + getUniqueId());
    callXmlFnc.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), dateTimeFormat));
    // closeAll is sent to the client, where the reload script closes all open panels when it is
    // true.
    callXmlFnc.addProperty("closeAll", Boolean.valueOf(mustCloseAllOptions));                       
    
    //Generate action parameters 
    //--- Fix parameters required
    Integer typCmp = Integer.valueOf(5);
    Integer envId = uData.getEnvironmentId();
    Date lstDate = new Date();
    // HHmm is read as an integer, so 14:05 gives 1405 and 09:30 gives "0930", that is 930.
    Integer lstTimehhmm = Integer.valueOf(DateUtil.formatDateTime(lstDate, "HHmm"));
    // This is null if the remote address cannot be resolved, and the campaign request still goes
    // ahead with a null address.
    InetAddress userIp = resolveRemoteAddress(getHttp());
    String nodId = Configuration.NODE_NAME;
    String usrId = uData.getUserId();
    Integer[] usrPlIds = uData.getPoolIds();
    Integer[] usrPfIds = uData.getProfileIds();
    //--- Optional call parameters
    Integer aplId = null;
    // No application, functionality type, functionality or language filter is passed.
    Integer fncTyp = null;
    Integer fncId = null;
    Integer lngId = null;
    boolean global = false;
    // Landing-page mode asks for a global campaign; otherwise global stays false.
    if (landingPageMode) {
      global = true;
    }
    //--- Request information
    CampaignVo cmp = CoreFacade.getInstance().getCampaign(envId, typCmp, lstDate, lstTimehhmm, userIp, nodId, usrId, usrPlIds, usrPfIds, aplId, fncTyp, fncId, lngId, global);
    //--- Show Information
    String html = "";
    // With no campaign, html stays empty and hasInformation is false, so the script shows the
    // no-information label.
    if (cmp != null) {
      switch (cmp.getCmpSource()) {
        case 0:
          //Image campaign
          html += "<div href='' onClick='campaignClick(\"" + escapeHtml(escapeJs(String.valueOf(cmp.getCmpName()))) + "\"," + escapeHtml(String.valueOf(cmp.getCmpId())) + "," + escapeHtml(String.valueOf(cmp.getCmpUrlTarget())) + ")' style='cursor: pointer;'>" + "\r\n";
          // The image is served from the context's images/uploaded folder, so context /app and
          // file a.png give /app/images/uploaded/a.png.
          html += "\t<img class='resizableOnResize' src='" + getHttp().getContextPath() + "/images/uploaded/" + escapeHtml(String.valueOf(cmp.getCmpSrcImage())) + "' alt='" + escapeHtml(String.valueOf(cmp.getCmpName())) + "'>" + "\r\n";
          html += "</div>" + "\r\n";
          break;
        
        // Source-code campaigns replace html with the campaign's stored code, unchanged.
        case 1:
          //Source code campaign
          html = cmp.getCmpSrcCode();
          break;
        
        // Other sources leave html empty while hasInformation is still true.
        default:
          break;
      }
    }
    callXmlFnc.addProperty("htmlCode", (Object) html);
    callXmlFnc.addProperty("hasInformation", Boolean.valueOf(cmp != null));
    callXmlFnc.addProperty("id", (Object) getUniqueId());
    // errorFound is sent as false on every refresh.
    callXmlFnc.addProperty("errorFound", Boolean.valueOf(false));
    
    return callXmlFnc;    
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String writeJS() {
    StringBuilder sb = new StringBuilder();
    
    String atgPanelId = getUniqueId();
    // generateAction(null) gives the action URL that the automatic function posts, which reaches
    // action.
    String callParams = generateAction(null);

    //Build function reload to control this user refresh
    sb.append("var reloadTimeDelay;" + "\r\n");
    sb.append("function " + RELOAD_CAMPAIGN_PREFIX + atgPanelId + "() {" + "\r\n");
    sb.append("\t\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
    sb.append("\t\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
    sb.append("\t\tvar hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + "\r\n");
    sb.append("\t\tvar refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + "\r\n");
    sb.append("\t\tvar errorFound = ajaxCallXml.getAttribute(\"errorFound\");" + "\r\n");
    sb.append("\t\tvar htmlCode = ajaxCallXml.getAttribute(\"htmlCode\");" + "\r\n");
    sb.append("" +
                " \tvar closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + "\r\n");
    sb.append("" +
                " \tvar isActiveAdtInformation = 'true' == ajaxCallXml.getAttribute('isActiveAdtInformation');" + "\r\n");
    //Info
    sb.append("\t\tvar htmlInfo = $('info_' + id);" + "\r\n");
    sb.append("\t\tvar htmlDate = $('date_' + id);" + "\r\n");
    sb.append("\t\thtmlInfo.empty();" + "\r\n");
    sb.append("\t\thtmlDate.empty();" + "\r\n");
    // The label texts are resolved on the server when the script is written, not when it runs.
    sb.append("\t\tif (hasInformation == \"false\") htmlInfo.innerHTML = \"" + getLabelText("pnl4CampaignNoInformation") + "\";" + "\r\n");
    sb.append("\t\tif (errorFound == \"true\") htmlInfo.innerHTML = \"" + getLabelText("msgPnlCampaignError") + "\";" + "\r\n");
    sb.append("\t\thtmlDate.innerHTML = refreshDate;" + "\r\n");
    //Campaign
    sb.append("\t\tif (htmlCode == null || htmlCode == undefined) htmlCode = '';" + "\r\n");
    sb.append("\t\tvar htmlContent = $('cmp_' + id);" + "\r\n");
    sb.append("\t\thtmlContent.innerHTML = htmlCode;" + "\r\n");
    //Finalize
    sb.append(" \tif (closeAll) SYS_PANELS.closeAll();" + "\r\n");
    sb.append("\t\t$clear(reloadTimeDelay);" + "\r\n");  
    // The delay is in milliseconds, minutes times 1000 times 60, so the default of 300 gives
    // 18000000.
    sb.append("\t\treloadTimeDelay = " + RELOAD_CAMPAIGN_AUTOMATIC_PREFIX + atgPanelId + ".delay(" + (refreshTimeMinutes * 1000 * 60) + ");" + "\r\n");
    sb.append("}" + "\r\n");
    
    //Function to call
    sb.append("function " + RELOAD_CAMPAIGN_AUTOMATIC_PREFIX + atgPanelId + "() {" + "\r\n");
    sb.append("\t\tvar url = '" + callParams + "';" + "\r\n");
    sb.append("\t\tcallAjaxActionPanel(url);" + "\r\n");
    sb.append("}" + "\r\n");
    
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String writeCSS() {
    StringBuilder sb = new StringBuilder();
    
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure() {
    //No configuration
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result configurationApply() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result newLocation() {
    // Moving the panel reloads its whole content.
    return Result.RELOAD_CONTENT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result action(HashMap<String, String> params) {    
    // Every action, including the timer's post, answers REFRESH_CONTENT whatever the params hold.
    return Result.REFRESH_CONTENT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BaseXml generateXml() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JFreeChart generateJFreeChart() {
    return null;
  }

  /**
   * Replaces the five HTML-special characters with entities, so a<b"c becomes a&lt;b&quot;c. The
   * input must be non-null, which is why the call sites wrap values in String.valueOf.
   */
  private static String escapeHtml(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char ch : value.toCharArray()) {
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char ch : value.toCharArray()) {
      if (ch == '\\') {
        sb.append("\\\\");
      } else if (ch < 0x20 || ch == '"' || ch == '\'' || ch == '<' || ch == '>' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
        sb.append(String.format("\\u%04x", (int) ch));
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  private InetAddress resolveRemoteAddress(HttpServletRequestResponse http) {
    try {
      // Any exception, including a null request or an unparsable address, yields null instead of
      // aborting the refresh.
      return InetAddress.getByName(http.getRequest().getRemoteAddr());    
    } catch (Exception ex) {
      return null;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<RssItem> generateRssInformation() {
    return null;
  }
  
}
