/*
 * Renders a dashboard search panel. draw() builds a text box, a search button, an options toggle
 * and a hidden advanced-options box, and fills them from the request's qry, searchIn, type and
 * searchFor parameters so the last search shows again after the page reloads. writeCSS() keeps the
 * advanced box hidden until it carries the "visible" class. writeJS() wires the button, the Enter
 * key and the toggle; both search triggers send the browser to an init action with those four
 * values and a dashboard id read from an administration parameter. The select ids end in
 * getUniqueId(), so draw() and writeJS() must build them the same way.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.UserData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo.SEARCH_FOR;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo.SEARCH_IN;
import com.st.db.dataAccess.DAOException;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.JFreeChart;

/**
 * Only draw(), init(), writeCSS() and writeJS() produce anything; the other overrides return null
 * or do nothing.
 */
public class ItemSearchPanelClass extends PanelExecutionClass
{

  private static final long serialVersionUID = 8386728928303416426L;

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
  public String draw()
  {
    StringBuilder stb = new StringBuilder();

    UserData userData = getUserData();
    HttpServletRequest request = getHttpRequest();
    // Both values are HTML-escaped and then passed through escapeStr before use; qry is echoed
    // back below inside a single-quoted value attribute.
    String qry = request.getParameter("qry");
    String searchIn = request.getParameter("searchIn");
    qry = StringUtil.escapeStr(StringUtil.escapeHTML(qry));
    searchIn = StringUtil.escapeStr(StringUtil.escapeHTML(searchIn));

    // An empty or unknown name keeps ALL, because valueOf throws for it and the exception is
    // swallowed. For example, searchIn=TITLE selects TITLE, but searchIn=title keeps ALL, since
    // valueOf is case-sensitive.
    SEARCH_IN currSearchIn = SEARCH_IN.ALL;
    if (searchIn != null && !"".equals(searchIn))
    {
      try
      {
        currSearchIn = SEARCH_IN.valueOf(searchIn);
      }
      catch (Exception e1)
      {
      }
    }

    // type is only compared against option values below and never written into the markup. When
    // the parameter is absent it becomes "0", which preselects the all-items option.
    String type = request.getParameter("type");
    if (type == null)
    {
      type = "0";
    }

    String searchFor = request.getParameter("searchFor");
    searchFor = StringUtil.escapeStr(StringUtil.escapeHTML(searchFor));
    // This uses the same fallback as searchIn: a missing or unparsable value leaves ANYTIME
    // selected.
    SEARCH_FOR currSearchFor = SEARCH_FOR.ANYTIME;
    if (searchFor != null && !"".equals(searchFor))
    {
      try
      {
        currSearchFor = SEARCH_FOR.valueOf(searchFor);
      }
      catch (Exception e1)
      {
      }
    }

    {
      // main container
      stb.append("<input id=\"searchSimple\" type=\"text\" maxlength=\"255\" size=\"42\" name=\"search\""
        + (qry != null ? " value='" + qry + "'" : "") + ">");

      // The icon path follows the active style folder, giving css/<style>/img/ItemSearch.png.
      stb.append("<input id=\"searchSimpleImg\" type=\"image\" src=\"css/" + getHtmlStyle()
        + "/img/ItemSearch.png\">");

      stb.append("<input id=\"searchSimpleOptions\" type=\"image\" src=\"css/" + getHtmlStyle()
        + "/img/cross.png\">");
      // The box starts hidden through the advPanelOption rule in writeCSS() and is shown when
      // writeJS() toggles the "visible" class on it.
      stb.append("<div id='adv-search' class='advPanelOption'>");
      // The select id gets getUniqueId() as a suffix; writeJS() reads the value from this same id
      // when building the search URL.
      stb.append("<div><label>" + LabelManager.getName(userData, "pnl3ItemType")
        + ": </label><select id='searchItem" + getUniqueId() + "'>"
        + "<option " + ("0".equals(type)?"selected":"") + " value='0'>" + LabelManager.getName(userData, "pnl3AllItems") + "</option>");

      try
      {
        // This loads the business entities for the current user's environment, one option each.
        Collection<BusEntityVo> alBusEntity = BusEntityDAO.getInstance().getAllBusEntitiesForKB(
          getConnectionApia(), getUserData().getEnvironmentId(), null);

        if (alBusEntity != null)
        {
          for (Iterator<BusEntityVo> iterator = alBusEntity.iterator(); iterator.hasNext();)
          {
            BusEntityVo busEntityVo = iterator.next();
            // Entities with no item title attribute are skipped. An option is preselected when its
            // id's string form equals type; for example, type="12" matches id 12.
            if (busEntityVo.getAttItemTitle() != null)
              stb.append("<option value='" + busEntityVo.getBusEntId() + "' "
                + (type.equals(busEntityVo.getBusEntId().toString()) ? "selected" : "") + ">"
                + busEntityVo.getBusEntTitle() + "</option>");
          }
        }
      }
      catch (DAOException e)
      {
        // If the query fails, the trace is printed and the select is still closed below with only
        // the all-items option, so the panel renders anyway.
        e.printStackTrace();
      }

      stb.append("</select></div>");

      // Option values are the enum constant names, which valueOf parses on the next request, so
      // the chosen field is kept across the round trip.
      stb.append("<div><label>" + LabelManager.getName(userData, "pnl3SearchIn") + " : </label><select id='searchFld" + getUniqueId() + "'>");
      stb.append("<option " + (currSearchIn == SEARCH_IN.ALL ? "selected" : "") + " value='"+SEARCH_IN.ALL+"'>" + LabelManager.getName(userData, "pnl3AllFields") + "</option>");
      stb.append("<option " + (currSearchIn == SEARCH_IN.IDENTIFIER ? "selected" : "") + " value='"+SEARCH_IN.IDENTIFIER+"'>" + LabelManager.getName(userData, "pnl3Id") + "</option>");
      stb.append("<option " + (currSearchIn == SEARCH_IN.TITLE ? "selected" : "") + " value='"+SEARCH_IN.TITLE+"'>" + LabelManager.getName(userData, "pnl3Tit") + "</option>");
      stb.append("<option " + (currSearchIn == SEARCH_IN.DESCRIPTION ? "selected" : "") + " value='"+SEARCH_IN.DESCRIPTION+"'>" + LabelManager.getName(userData, "pnl3Desc") + "</option></select></div>");

      // The date-range values follow the same name round trip through SEARCH_FOR.valueOf.
      stb.append("<div><label>" + LabelManager.getName(userData, "pnl3SearchFor") + " : </label><select id='searchDate"
        + getUniqueId() + "'>");
      stb.append("<option " + (currSearchFor == SEARCH_FOR.ANYTIME ? "selected" : "") + " value='"+SEARCH_FOR.ANYTIME+"'>" + LabelManager.getName(userData, "pnl3AnyDate") + "</option>");
      stb.append("<option " + (currSearchFor == SEARCH_FOR.DAY ? "selected" : "") + " value='"+SEARCH_FOR.DAY+"'>" + LabelManager.getName(userData, "pnl3Last24Hours") + "</option>");
      stb.append("<option " + (currSearchFor == SEARCH_FOR.WEEK ? "selected" : "") + " value='"+SEARCH_FOR.WEEK+"'>" + LabelManager.getName(userData, "pnl3LastWeek") + "</option>");
      stb.append("<option " + (currSearchFor == SEARCH_FOR.MONTH ? "selected" : "") + " value='"+SEARCH_FOR.MONTH+"'>" + LabelManager.getName(userData, "pnl3LastMonth") + "</option>");
      stb.append("<option " + (currSearchFor == SEARCH_FOR.YEAR ? "selected" : "") + " value='"+SEARCH_FOR.YEAR+"'>" + LabelManager.getName(userData, "pnl3LastYear") + "</option></select></div>");
      stb.append("</div>");
    }

    return stb.toString();
  }

  @Override
  public void init()
  {
    // writeCSS() also sets display:none on div.<uniqueId>Title.
    setHiddeTitle(true); // hide panel title
  }

  @Override
  public BaseXml generateXml()
  {
    return null;
  }

  @Override
  public Collection<RssItem> generateRssInformation()
  {
    return null;
  }

  @Override
  public JFreeChart generateJFreeChart()
  {
    return null;
  }

  @Override
  public Result action(HashMap<String, String> params)
  {
    // nothing to do here
    return null;
  }

  @Override
  public Result newLocation()
  {
    return null;
  }

  @Override
  public AjaxFunction refresh(boolean useCacheClient)
  {
    // nothing to do here
    return null;
  }

  @Override
  public String writeCSS()
  {
    StringBuilder stb = new StringBuilder();
    // The title and content rules are scoped with this id. The rules after them target fixed ids
    // and apply to whatever element carries those ids.
    String uniqueId = getUniqueId();

    stb.append("div.").append(uniqueId).append("Title {display: none;}").append("\r\n");
    stb.append("div.").append(uniqueId).append("Content {padding-top: 10px;}").append("\r\n");

    stb.append("#searchSimple {\n");
    stb.append("\tfont-size: 11px;\n");
    stb.append("\tline-height: 20px;\n");
    stb.append("}");

    stb.append("#searchSimpleImg {\n");
    stb.append("\twidth: 20px;\n");
    stb.append("\tmargin-bottom: -5px;\n");
    stb.append("\tmargin-left: 5px;\n");
    stb.append("\tborder: 0px;\n");
    stb.append("}");

    stb.append("#searchSimpleOptions {\n");
    stb.append("\tmargin-top: 0px;\n");
    stb.append("\tmargin-left: 5px;\n");
    stb.append("\tmargin-bottom: -1px;\n");
    stb.append("\tborder: 0px;\n");
    stb.append("}");

    // --------------------------------------------
    // advanced search
    stb.append("#adv-search {\n");
    stb.append("\twidth: 300px;\n");
    // Absolute positioning makes the box float over the content that follows instead of pushing it
    // down; z-index 1 in the advPanelOption rule keeps it on top.
    stb.append("\tposition: absolute;\n");
    stb.append("\tmargin-top: 3px;\n");
    stb.append("}");

    stb.append("#adv-search > div{\n");
    stb.append("\tpadding-left: 10px;\n");
    stb.append("\tpadding-right: 10px;\n");
    stb.append("\tpadding-top: 5px;\n");
    stb.append("\tpadding-bottom: 5px;\n");
    stb.append("}");

    // An id plus class selector is more specific than div.advPanelOption, so this display:block
    // overrides the display:none below whenever the class is present.
    stb.append("#adv-search.visible {\n");
    stb.append("\tdisplay: block;\n");
    stb.append("}");

    stb.append("div.advPanelOption { \n");
    stb.append("\tdisplay: none;\n");
    stb.append("\tz-index: 1;\n");
    stb.append("\tbackground-color: white;\n");
    stb.append("\tborder: 1px solid #DDDDDD;\n");
    stb.append("\tpadding-top: 8px;\n");
    stb.append("\tpadding-bottom: 8px;\n");
    stb.append("\t-moz-box-shadow: 1px 1px 2px #909090;\n");
    stb.append("\t-webkit-box-shadow: 1px 1px 2px #909090;\n");
    stb.append("\tbox-shadow: 1px 1px 2px #909090;\n");
    stb.append("}\n");

    stb.append("div.advPanelOption label {\n");
    stb.append("\twidth: 30%;\n");
    stb.append("\tdisplay: inline-block;\n");
    stb.append("}\n");

    stb.append("div.advPanelOption select {\n");
    stb.append("\twidth: 70%;\n");
    stb.append("}\n");
    // --------------------------------------------

    return stb.toString();
  }

  @Override
  public String writeJS()
  {
    StringBuilder stb = new StringBuilder();

    // The parameter's value becomes dshId in the redirect. If the parameter is missing, the method
    // returns an empty string and no handlers are attached.
    DshPnlParameterVo dshPnlParameterVo = getAdminsitrationParameterValue("PARAM_DASHBOARD_RESULT_FOR_ITEM_SEARCH");
    if (dshPnlParameterVo != null)
    {

      // The handlers are registered on page load so that the elements emitted by draw() exist.
      stb.append("window.addEvent('load', function() {\n");
      String servletPath = "apia.splash.SplashAction.run"; // servlet name
      // In landing-page mode the redirect goes to the portal action instead of the splash action.
      if (isLandingPageMode())
      {
        servletPath = "apia.portal.PortalAction.run";
      }

      stb.append("\t$('searchSimpleImg').addEvent('click', function() {\n");
      if (isLandingPageMode())
      {
        // qry is wrapped in encodeURIComponent, while the select values are appended as they are
        // because they are enum names, "0" or entity ids. The script value TAB_ID_REQUEST is
        // appended last. The landing-page and normal branches emit the same text, because
        // servletPath already carries the difference.
        stb.append("\t\twindow.location.href = '"
          + servletPath
          + "?action=init&dshId="
          + dshPnlParameterVo.getDshPnlParValue()
          + "&qry=' + encodeURIComponent($(\"searchSimple\").get(\"value\")) + '&searchIn=' + $(\"searchFld"
          + getUniqueId() + "\").get(\"value\") + '&type=' + $(\"searchItem" + getUniqueId() + "\").get(\"value\") + '&searchFor=' + $(\"searchDate"
          + getUniqueId() + "\").get(\"value\") + TAB_ID_REQUEST");
      }
      else
      {
        stb.append("\t\twindow.location.href = '"
          + servletPath
          + "?action=init&dshId="
          + dshPnlParameterVo.getDshPnlParValue()
          + "&qry=' + encodeURIComponent($(\"searchSimple\").get(\"value\")) + '&searchIn=' + $(\"searchFld"
          + getUniqueId() + "\").get(\"value\") + '&type=' + $(\"searchItem" + getUniqueId() + "\").get(\"value\") + '&searchFor=' + $(\"searchDate"
          + getUniqueId() + "\").get(\"value\") + TAB_ID_REQUEST");
      }
      
      stb.append("\t});");

      stb.append("\t$('searchSimple').addEvent('keyup', function(evt) {\n");
      // The if has no braces, so only the redirect statement that follows is conditional; other
      // keys do nothing.
      stb.append("\t\tif(evt.key == 'enter')");
      if (isLandingPageMode())
      {
        stb.append("\t\t\twindow.location.href = '"
          + servletPath
          + "?action=init&dshId="
          + dshPnlParameterVo.getDshPnlParValue()
          + "&qry=' + encodeURIComponent($(\"searchSimple\").get(\"value\")) + '&searchIn=' + $(\"searchFld"
          + getUniqueId() + "\").get(\"value\") + '&type=' + $(\"searchItem" + getUniqueId() + "\").get(\"value\") + '&searchFor=' + $(\"searchDate"
          + getUniqueId() + "\").get(\"value\") + TAB_ID_REQUEST");
      }
      else
      {
        // This is the same URL as the button click, indented one level deeper.
        stb.append("\t\t\twindow.location.href = '"
          + servletPath
          + "?action=init&dshId="
          + dshPnlParameterVo.getDshPnlParValue()
          + "&qry=' + encodeURIComponent($(\"searchSimple\").get(\"value\")) + '&searchIn=' + $(\"searchFld"
          + getUniqueId() + "\").get(\"value\") + '&type=' + $(\"searchItem" + getUniqueId() + "\").get(\"value\") + '&searchFor=' + $(\"searchDate"
          + getUniqueId() + "\").get(\"value\") + TAB_ID_REQUEST");
      }

      stb.append("\t});");

      stb.append("\t$('searchSimpleOptions').addEvent('click', function() {\n");
      // Each click adds or removes "visible", which shows or hides the advanced box through the
      // CSS rules above.
      stb.append("\t\t$(\"adv-search\").toggleClass(\"visible\");");
      stb.append("\t});");

      // This closes the load handler opened at the start of the script.
      stb.append("});");
    }

    return stb.toString();
  }

}
