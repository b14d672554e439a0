/*
 * Renders a menu panel of dashboards, where clicking an entry posts a form that opens that
 * dashboard. init reads the panel's administration parameters for position, responsiveness and an
 * explicit list of dashboard ids. It falls back to every landing-page dashboard of the user's
 * environment only when no id list is configured. draw, writeJS and writeCSS then read the fields
 * set by init: position, responsive, dashboards and noDashboards. All three build markup keyed on
 * getUniqueId(), so the emitted element ids, function names and CSS selectors line up for the same
 * panel instance.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel that shows a menu of landing page dashboards.
 */
public class MenuLandingPageDashboardPanelExecutionClass extends PanelExecutionClass {

   /** serial version ID */
   private static final long serialVersionUID = 5292168959571051874L;
   /** panel parameter name */
   private static final String PNL_PARAM_MNU_POSITION_NAME = "PNL_PARAM_MNU_POSITION_NAME";
   private static final String PNL_PARAM_MNU_DONT_RESPONSIVE_NAME = "PNL_PARAM_MNU_DONT_RESPONSIVE_NAME";
   private static final String PNL_PARAM_MNU_DSH_LAND_PAGE_NAME = "PNL_PARAM_MNU_DSH_LAND_PAGE_NAME";
   /** Open dashboard function prefix */
   private static final String OPEN_DASHBOARD_PREFIX = "openDashboard_";
   private static final String TOGGLE_MENU_PREFIX = "toggleMenu_";
   /** Menu position values */
   private static final String HORIZONTAL = "Horizontal";
   private static final String VERTICAL = "Vertical";
   /** Position */
   private String position;

   /**
    * True only when a dashboard-id parameter was configured and yielded no dashboards; draw then
    * shows a message instead of the table.
    */
   private boolean noDashboards;

   private Collection<DashboardVo> dashboards;

   /**
    * Starts true, but init keeps it true only when the parameter value is exactly "false" (if the
    * parameter is set) and the panel is in mobile mode.
    */
   private boolean responsive = true;

   @Override
   public void init() {
      setFocusable(true);
      // The menu is fully built in init, and refresh returns null, so no refresh is requested at
      // startup or draw time.
      setMustCallRefreshOnStartup(false);
      setMustCallRefreshOnDraw(false);
      setHiddeTitle(true);
      // Tells a configured id list apart from an absent one, because only the absent case triggers
      // the fallback to all landing-page dashboards further down.
      boolean landingPageParamFound = false;
      noDashboards = false;

      DshPnlParameterVo adminsitrationParameterValue = this.getAdminsitrationParameterValue(PNL_PARAM_MNU_POSITION_NAME);
      if (adminsitrationParameterValue != null && StringUtil.notEmpty(adminsitrationParameterValue.getDshPnlParValue())) {
         position = adminsitrationParameterValue.getDshPnlParValue();
      }

      adminsitrationParameterValue = this.getAdminsitrationParameterValue(PNL_PARAM_MNU_DONT_RESPONSIVE_NAME);
      if (adminsitrationParameterValue != null && StringUtil.notEmpty(adminsitrationParameterValue.getDshPnlParValue())) {
         // Any non-empty value other than exactly "false" sets this to false; when the parameter
         // is absent or empty the default true is kept.
         responsive = "false".equals(adminsitrationParameterValue.getDshPnlParValue());
      }

      adminsitrationParameterValue = this.getAdminsitrationParameterValue(PNL_PARAM_MNU_DSH_LAND_PAGE_NAME);
      if (adminsitrationParameterValue != null && StringUtil.notEmpty(adminsitrationParameterValue.getDshPnlParValue())) {
         String parameterValue = adminsitrationParameterValue.getDshPnlParValue();
         landingPageParamFound = true;
         if (StringUtil.notEmpty(parameterValue)) {
            final UserData userData = getUserData();
            dashboards = new ArrayList<DashboardVo>();
            if (parameterValue != null && parameterValue.length() > 0) {
               // Ids are '#'-separated and kept in order, for example "12#7#x" fetches 12 and 7.
               // The "x" throws NumberFormatException, which is printed and skipped. Ids the core
               // returns as null are also skipped.
               for (String dshId : StringUtil.split(parameterValue, "#")) {
                  try {
                     DashboardVo vo = CoreFacade.getInstance().getDashboard(userData.getEnvironmentId(), Integer.valueOf(dshId));
                     if (vo != null) {
                        dashboards.add(vo);
                     }
                  } catch (NumberFormatException e) {
                     e.printStackTrace();
                  } catch (DogmaException e) {
                     e.printStackTrace();
                  }
               }
            }
         }
         // Ids that are all invalid or unknown give an empty list here, which marks noDashboards
         // and does not trigger the fallback below.
         noDashboards = CollectionUtil.isEmpty(dashboards);
      }

      // The match is exact and case-sensitive, so null, an empty value or a value like "vertical"
      // all become Horizontal.
      if (!VERTICAL.equals(position) && !HORIZONTAL.equals(position)) {
         position = HORIZONTAL;
      }

      // The fallback runs only when no id-list parameter exists. On failure an empty list is used,
      // so draw's loop has a collection to iterate.
      if (CollectionUtil.isEmpty(dashboards) && !landingPageParamFound) {
         try {
            dashboards = CoreFacade.getInstance().getAllLandingPageDashboards(getUserData().getEnvironmentId());
         } catch (DogmaException e) {
            e.printStackTrace();
            dashboards = new ArrayList<DashboardVo>();
         }
      }

      // Mobile mode overrides any configured position and always stacks entries vertically.
      if (this.isMobileMode()) {
         position = VERTICAL;
      }
      responsive = responsive && this.isMobileMode();
   }


   @Override
   public String draw() {
      StringBuilder out = new StringBuilder();
      final String pnlId = getUniqueId();
      final UserData userData = this.getUserData();
      out.append("<div>");
      // The icon calls the toggle function emitted by writeJS. The wrapper div starts at height 0
      // from writeCSS, so the menu stays hidden until the icon is clicked.
      if (responsive) {
         // Add A div like button to unfold the menu
         out.append("<div id='mobileMenuIcon").append(pnlId).append("' onclick='").append(TOGGLE_MENU_PREFIX).append(pnlId).append("();'></div>");
         out.append("<div class='dshMobileMenuContainer'>");
      }
      if (!noDashboards) {
         out.append("<table id='table_" + pnlId + "' class = 'dshMenu'>");
         // Horizontal puts every dashboard as a cell in one row; the vertical branch gives each
         // dashboard its own row.
         if (HORIZONTAL.equals(position)) {
            out.append("<tr>");
            for (DashboardVo vo : dashboards) {
               // Sets the user's language before translation so the title and description rendered
               // below come out in that language.
               vo.setLanguage(getUserData().getLangId());
               TranslationManager.setTranslationByNumber(vo);
               // The dshId attribute is what the openDashboard function reads back when
               // submitting. The "here" class marks the current dashboard and is highlighted by
               // writeCSS.
               out.append("<td class='focusable " + (vo.getDashboardId().equals(getCurrentDashboard()) ? "here" : "") + "' dshId='" + vo.getDashboardId() + "' ");
               out.append(("onclick='" + OPEN_DASHBOARD_PREFIX + pnlId + "(this);'  title='" + escapeHtml(vo.getDashboardDesc()) + "'>"));
               out.append(escapeHtml(vo.getDashboardTitle()));
               out.append("</td>");
            }
            out.append("</tr>");
         } else { // vertical
            for (DashboardVo vo : dashboards) {
               vo.setLanguage(getUserData().getLangId());
               TranslationManager.setTranslationByNumber(vo);
               out.append("<tr>");
               out.append("<td class='focusable " + (vo.getDashboardId().equals(getCurrentDashboard()) ? "here" : "") + "' dshId='" + vo.getDashboardId() + "' ");
               out.append(("onclick='" + OPEN_DASHBOARD_PREFIX + pnlId + "(this);'  title='" + escapeHtml(vo.getDashboardDesc()) + "'>"));
               out.append(escapeHtml(vo.getDashboardTitle()));
               out.append("</td>");
               out.append("</tr>");
            }
         }
         out.append("</table>");
      } else {
         // The message text comes from the user's label set and language under the key
         // msgNoDshToShow.
         out.append("<span class='noDshToShow'>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgNoDshToShow") + "</span>");
      }
      if (responsive) {
         out.append("</div>");
      }
      out.append("</div>");
      return out.toString();
   }

   /**
    * Replaces the five HTML-significant characters with entities so titles and descriptions can
    * sit in text and in single-quoted attributes, for example "a<b's" becomes "a&lt;b&#39;s". A
    * null input returns null.
    */
   private static String escapeHtml(String text) {
      if (text == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   @Override
   public AjaxFunction refresh(boolean completedashboard) {
      // Returns no update, which matches the refresh flags cleared in init.
      return null;
   }

   @Override
   public Result action(HashMap<String, String> actionParameterMap) {
      return Result.NOTHING_TO_DO;
   }

   @Override
   public String writeJS() {
      StringBuilder out = new StringBuilder("");
      final String pnlId = getUniqueId();
      if (responsive) {
         // Holds one Fx.Morph per panel so a running animation can be cancelled before the next
         // toggle starts another.
         out.append("var fx").append(pnlId).append(";").append("\r\n");
         out.append("function ").append(TOGGLE_MENU_PREFIX).append(pnlId).append("() {").append("\r\n");
         // On IE the container class is toggled directly with no animation, which removes its
         // zero-height rule.
         out.append("\tif (Browser.ie) {\r\n");
         out.append("\t\t$('table_").append(pnlId).append("').getParent().toggleClass('dshMobileMenuContainer');").append("\r\n");
         out.append("\t} else {\r\n");
         out.append("\t\tvar tble = $('table_").append(pnlId).append("');").append("\r\n");
         out.append("\t\tif(fx").append(pnlId).append(")").append("\r\n");
         out.append("\t\t\tfx").append(pnlId).append(".cancel();").append("\r\n");
         // The animation runs for 50 ms and moves the container height between 0 and the table's
         // height. The mnuVisible class on the table records which way the next toggle goes.
         out.append("\t\tfx").append(pnlId).append(" = new Fx.Morph(tble.getParent(), { duration: 50, transition: Fx.Transitions.Quart.easeOut });").append("\r\n");
         out.append("\t\tif(tble.hasClass('mnuVisible')) {\r\n");
         out.append("\t\t\tfx").append(pnlId).append(".start({").append("\r\n");
         out.append("\t\t\t\theight: 0\r\n");
         out.append("\t\t\t});\r\n");
         out.append("\t\t} else {\r\n");
         out.append("\t\t\tfx").append(pnlId).append(".start({").append("\r\n");
         out.append("\t\t\t\theight: tble.getHeight()\r\n");
         out.append("\t\t\t});\r\n");
         out.append("\t\t}\r\n");
         out.append("\t\ttble.toggleClass('mnuVisible');\r\n");
         out.append("\t}\r\n");
         out.append("}\r\n");
      }
      // Builds a hidden POST form in the page and submits it to the same window, sending the
      // clicked cell's dshId with the token, tab and language.
      out.append("function ").append(OPEN_DASHBOARD_PREFIX).append(pnlId).append("(htmlTd) {").append("\r\n");
      out.append("\tvar form = new Element('form', {\r\n");
      // Landing-page mode sends the request to the portal action, and otherwise to the splash
      // action.
      if (isLandingPageMode()) {
         out.append("\t\taction: CONTEXT + '/apia.portal.PortalAction.run',\r\n");
      } else {
         out.append("\t\taction: CONTEXT + '/apia.splash.SplashAction.run',\r\n");
      }
      out.append("\t\tmethod: 'post',\r\n");
      out.append("\t\ttarget: '_self'\r\n");
      out.append("\t});\r\n");
      String tokenId = this.getUserData().getTokenId();
      if (tokenId != null && tokenId.length() > 0) {
         // The page's CURRENT_PORTAL_TOKEN_ID wins when it is truthy. The server-side token is
         // written as a raw JavaScript expression and used only as the fallback.
         out.append(" var tokId = window.CURRENT_PORTAL_TOKEN_ID || ").append(tokenId).append(";").append("\r\n");
      } else {
         out.append(" var tokId = window.CURRENT_PORTAL_TOKEN_ID;\r\n");
      }
      out.append("\tnew Element('input', {name: 'tokenId', value: tokId, type: 'hidden'}).inject(form);\r\n");
      out.append("\tnew Element('input', {name: 'tabId', value: TAB_ID, type: 'hidden'}).inject(form);\r\n");
      out.append("\tnew Element('input', {name: 'langId', value: '").append(this.getUserData().getLangId()).append("',type: 'hidden'}).inject(form);").append("\r\n");
      out.append("\tnew Element('input', {name: 'dshId', value: htmlTd.getAttribute('dshId'), type: 'hidden'}).inject(form);\r\n");
      // Keeps the opened dashboard in mobile mode when this panel is rendered in mobile mode.
      if (this.isMobileMode()) {
         out.append("\tnew Element('input', {name: 'forceMobile',value: 'true',type: 'hidden'}).inject(form);\r\n");
      }
      out.append("\tform.inject(document.body);\r\n");
      out.append("\tform.submit();\r\n");
      out.append("}");

      return out.toString();
   }

   @Override
   public String writeCSS() {
      StringBuilder out = new StringBuilder();
      final String pnlId = getUniqueId();
      out.append("div.").append(pnlId).append("Title {display: none;}").append("\r\n");
      out.append("div.").append(pnlId).append("Content div table tr td{cursor: pointer;}").append("\r\n");
      out.append("div.panel div table.dshMenu { width: auto; }\r\n");
      out.append("div.panel div table.dshMenu tr td:hover { background: #F0F0F0; color: #666666; }\r\n");
      out.append("div.panel div table.dshMenu tr td.here { background: #2A467A; color: #ffffff; }\r\n");
      out.append("div.panel div table.dshMenu tr td { border: 0px; text-transform: uppercase; font-size: 1.1em; padding: 10px 15px 10px 15px; }\r\n");
      out.append("div span.noDshToShow { font-style: italic; font-weight: bold; }\r\n");
      // This rule is always written, but the icon element exists only when draw runs in responsive
      // mode.
      out.append("#mobileMenuIcon" + pnlId + " { width: 46px; height: 46px; background-image: url('css/base/img/mnuMobile.png'); background-repeat: no-repeat; background-position: center;}");
      if (responsive) {
         out.append("div.panel div." + pnlId + "Content table.dshMenu { width: 100%; }");
         out.append("div.planelContainer div.panel.pnl_MENU_LANDING_PAGE { margin-top: 0px; }");
         out.append("div." + pnlId + "Content table.dshMenu tr td { border-radius: initial; background-color: #464646; color: #ffffff; }");
         // Collapses the wrapper div added by draw, so the responsive menu starts folded.
         out.append("div." + pnlId + "Content .dshMobileMenuContainer { height: 0px; }");
      } else {
         out.append("div.panel div.").append(pnlId).append("Content table.dshMenu tr td { border-radius: 3px; }").append("\r\n");
      }
      return out.toString();
   }

   @Override
   public void configure() {
   }

   @Override
   public Result configurationApply() {
      return Result.NOTHING_TO_DO;
   }

   @Override
   public Result newLocation() {
      return Result.NOTHING_TO_DO;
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
   public Collection<PossibleValue> getPossibleValues(UserData userData, String name) {
      Collection<PossibleValue> collection = new ArrayList<PossibleValue>();
      if (PNL_PARAM_MNU_POSITION_NAME.equals(name)) {
         collection.add(new PossibleValue(HORIZONTAL, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblHorizontal")));
         collection.add(new PossibleValue(VERTICAL, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblVertical")));
      }
      return collection;
   }

   @Override
   public Collection<RssItem> generateRssInformation() {
      return null;
   }
}
