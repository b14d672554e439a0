/*
 * Reads a page address from the administration parameter PARAM_URL during init and, on draw, emits
 * it as the source of an iframe with the user's language code added as a lang query parameter.
 * writeCSS hides the panel's title div, keyed by the panel's unique id, so only the iframe shows.
 * Every other callback returns null or does nothing, so the panel has no refresh, actions, script,
 * XML, chart or RSS output.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.DshPnlParameterVo;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel that shows the chat page given by its URL parameter in an iframe.
 */
public class LanrevikChatPanelClass extends PanelExecutionClass
{
  /**
   * Null until init finds a non-null PARAM_URL value; draw reads it afterwards.
   */
  protected String url;

  private static final long serialVersionUID = -1468941167796493696L;

  @Override
  public void init()
  {
    final DshPnlParameterVo pathParam = getAdminsitrationParameterValue("PARAM_URL");
    if (pathParam != null && pathParam.getDshPnlParValue() != null)
      url = pathParam.getDshPnlParValue();
  }

  @Override
  public String draw()
  {
    final StringBuilder sb = new StringBuilder();
    // The language is appended with "&" rather than "?", so the address is expected to carry a
    // query string already: a url of "chat?room=1" with language code "en" gives a src of
    // "chat?room=1&lang=en".
    sb.append("<iframe class='social-button' src='" + url + "&lang=" + getUserData().getLangCode() + "' frameborder=0> </iframe>");
    return sb.toString();
  }

  @Override
  public AjaxFunction refresh(boolean initialLoad)
  {
    return null;
  }

  @SuppressWarnings("unused")
  private Collection<Xml> convertToXml(Object news)
  {
    return null;
  }

  @Override
  public Result action(HashMap<String, String> actionName)
  {
    return null;
  }

  @Override
  public String writeJS()
  {
    return null;
  }

  @Override
  public String writeCSS()
  {
    final StringBuilder sb = new StringBuilder();
    final String site = getUniqueId();
    // Produces one rule of the form div.<uniqueId>Title {display: none;}, ending in CRLF.
    sb.append("div." + site + "Title {display: none;}" + "\r\n");
    return sb.toString();
  }

  @Override
  public void configure()
  {
  }

  @Override
  public Result configurationApply()
  {
    return null;
  }

  @Override
  public Result newLocation()
  {
    return null;
  }

  @Override
  public BaseXml generateXml()
  {
    return null;
  }

  @Override
  public JFreeChart generateJFreeChart()
  {
    return null;
  }

  @Override
  public Collection<RssItem> generateRssInformation()
  {
    return null;
  }
}
