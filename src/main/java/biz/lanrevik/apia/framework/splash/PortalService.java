/*
 * Loads a user's dashboard panels and runs their rendering and actions, with PortalEngine doing
 * the per-panel work. getPanels resolves the dashboard, picks its responsive or regular panel
 * definitions, drops panels the user's pools cannot see, and turns the rest into user panel
 * objects with saved parameters and flags. initPanels then initializes each panel and re-sorts the
 * list by section and position. The drawing, CSS, JS, XML, chart, RSS, refresh and action methods
 * open both database connections, commit on success, roll back on DAOException or DogmaException,
 * and close them in finally. panelAction maps the engine's Result to the response sent back.
 */
package biz.lanrevik.apia.framework.splash;

import biz.lanrevik.apia.framework.FrameworkExecutionTime;
import biz.lanrevik.apia.framework.splash.objects.PanelSortPositionComparator;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.web.LinkBuffer;
import biz.lanrevik.apia.web.action.portal.PortalAction;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlPoolsVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.JFreeChart;

/**
 * Holds no per-request state; every public method receives the user, request and panels it works
 * on as arguments, so the single shared instance carries nothing between calls.
 */
public class PortalService
{
   /**
    * Created eagerly when the class loads; getInstance hands out this one object and the private
    * constructor blocks any other.
    */
   private static PortalService instance = new PortalService();

   private PortalService()
   {
      super();
   }

   public static PortalService getInstance()
   {
      return instance;
   }

   /**
    * Collects only request parameters whose names start with "p_" and strips that prefix, so a
    * request with p_rows=10 and action=x yields the map {rows=10}. createLink adds the same prefix
    * when it writes panel parameters into a link, so the two match.
    */
   private HashMap<String, String> extractPanelParameters(HttpServletRequestResponse request)
   {
      HashMap<String, String> parameters = new HashMap<String, String>();

      String key;
      String value;
      Enumeration<String> paramNames = request.getParameterNames();

      while (paramNames.hasMoreElements())
      {
         key = paramNames.nextElement();

         if (!key.startsWith("p_"))
         {
            continue;
         }

         // The value is read while key still holds the full prefixed name; the prefix is removed
         // only afterwards to form the map key.
         value = request.getRequest().getParameter(key);
         key = key.substring("p_".length());

         parameters.put(key, value);
      }

      return parameters;
   }

   /**
    * Turns the Result of a panel action into the response object, which is why the return type is
    * Object: it can be an AjaxXml, the BaseXml from buildXml or a JFreeChart. NOTHING_TO_DO and
    * any Result not matched below both return the close-all response.
    */
   private Object handleResult(PanelExecutionClass.Result result, PortalExecutionTime time)
         throws DogmaException
   {
      if (PanelExecutionClass.Result.NOTHING_TO_DO == result)
      {
         return AjaxXml.getJustCloseAllAjaxXml();
      }

      else if (PanelExecutionClass.Result.REFRESH_CONTENT == result)
      {
         // REFRESH_CONTENT and REFRESH_CLOSE share refreshPanel and differ only in the close flag,
         // false here and true below.
         return refreshPanel(false, time);
      }

      else if (PanelExecutionClass.Result.REFRESH_CLOSE == result)
      {
         return refreshPanel(true, time);
      }

      else if (PanelExecutionClass.Result.SEND_XML == result)
      {
         return buildXml(time);
      }

      else if (PanelExecutionClass.Result.JFREECHART == result)
      {
         return buildChart(time);
      }

      else if (PanelExecutionClass.Result.RELOAD_PAGE == result)
      {
         // Answers with a loading message plus a "linkTimed" action whose second argument is a
         // link to the portal "refresh" action, built with the user's token and no panel id or
         // parameters.
         AjaxAction a = new AjaxAction("linkTimed");
         a.addParam(new AjaxParam("100"));
         a.addParam(new AjaxParam(createLink(time.getHttp(), "refresh", null,
               time.getUserData().getTokenId(), null)));

         AjaxLoad l = new AjaxLoad(new AjaxText(LabelManager.getName(
               time.getUserData(), "lblLoading")), false);
         AjaxXml x = new AjaxXml(l);
         x.addAction(a);

         return x;
      }

      else if (PanelExecutionClass.Result.RELOAD_CONTENT == result)
      {
         // Redraws the panel's HTML on the server and sends it inside a callAjaxRedrawPanel
         // function. Both the panel and pnlId properties carry the same DOM id: for a unique id of
         // 42 both become "pnlId_42". callRefresh comes from the panel's execution class.
         String html = PortalEngine.getInstance().draw(
               time.getDshPanelVo().getPanelExecutionClass(), time);

         String panel = "pnlId_" + time.getDshPanelVo().getPnlUniqueId();
         AjaxFunction function = new AjaxFunction("callAjaxRedrawPanel");
         function.addProperty("panel", (Object) panel);
         function.addProperty("pnlId", (Object) panel);
         function.addProperty("callRefresh", time.getDshPanelVo()
                  .getPanelExecutionClass().mustCallRefreshOnDraw());
         function.addChild("html", html);

         return new AjaxXml(new AjaxLoad(function));
      }

      // default
      return AjaxXml.getJustCloseAllAjaxXml();
   }

   /**
    * Returns a new list holding the panels of one section in their original order, or an empty
    * list when panels is null. The elements are the same objects, not copies, so setting positions
    * on the result changes the panels in the source collection.
    */
   private Collection<UsrDshPanelVo> filterBySection(Collection<UsrDshPanelVo> panels, int section)
   {
      Collection<UsrDshPanelVo> list = new ArrayList<UsrDshPanelVo>();

      if (panels != null)
      {
         for (UsrDshPanelVo panel : panels)
         {
            if (panel.getUsrDshPnlSection().intValue() == section)
            {
               list.add(panel);
            }
         }
      }

      return list;
   }

   /**
    * Requires panels to be an ArrayList, because it is cast for Collections.sort; getPanels builds
    * one. It sorts, renumbers positions 1..n inside each section in sorted order, then sorts again
    * with the same comparator so the list order follows the renumbered positions. Example: section
    * 2 holding positions 4, 9 and 12 ends up as 1, 2 and 3.
    */
   private void sortAndPositionPanels(Collection<UsrDshPanelVo> panels)
   {
      Collections.sort((ArrayList<UsrDshPanelVo>) panels, new PanelSortPositionComparator());

      for (Integer section : distinctSections(panels))
      {
         // Renumbering works on the filtered list, but because filterBySection shares the
         // elements, the new positions land on the panels in panels itself.
         renumberPositions(filterBySection(panels, section.intValue()));
      }

      Collections.sort((ArrayList<UsrDshPanelVo>) panels, new PanelSortPositionComparator());
   }

   /**
    * Returns each section number once, in the order it first appears; duplicates are detected with
    * Integer.equals through contains.
    */
   private Collection<Integer> distinctSections(Collection<UsrDshPanelVo> panels)
   {
      Collection<Integer> list = new ArrayList<Integer>();

      for (UsrDshPanelVo panel : panels)
      {
         if (!list.contains(panel.getUsrDshPnlSection()))
         {
            list.add(panel.getUsrDshPnlSection());
         }
      }

      return list;
   }

   /**
    * Hands out positions 1, 2, 3 and so on in the iteration order of the given collection; nothing
    * is changed when it is empty.
    */
   private void renumberPositions(Collection<UsrDshPanelVo> panels)
   {
      if (CollectionUtil.notEmpty(panels))
      {
         int number = 1;

         for (UsrDshPanelVo panel : panels)
         {
            panel.setUsrDshPnlPosition(number++);
         }
      }
   }

   /**
    * Asks the engine for the panel's refresh function. A null result becomes the close-all
    * response; anything else is wrapped in an AjaxLoad. close is passed straight to the engine,
    * and an engine DogmaException is wrapped in a new DogmaException.
    */
   private AjaxXml refreshPanel(boolean close, PortalExecutionTime words)
         throws DogmaException
   {
      try
      {
         AjaxFunction function = PortalEngine.getInstance().refresh(
               words.getDshPanelVo().getPanelExecutionClass(), words, close);

         return (function == null) ? AjaxXml.getJustCloseAllAjaxXml() : new AjaxXml(new AjaxLoad(function));
      }
      catch (DogmaException e)
      {
         throw new DogmaException(e);
      }
   }

   private BaseXml buildXml(PortalExecutionTime words)
         throws DogmaException
   {
      // Thin delegation shared by handleResult for SEND_XML and by the public generateXml.
      return PortalEngine.getInstance().generateXml(words);
   }

   private JFreeChart buildChart(PortalExecutionTime words)
         throws DogmaException
   {
      // Thin delegation shared by handleResult for JFREECHART and by the public
      // generateJFreeChart.
      return PortalEngine.getInstance().generateJFreeChart(words);
   }

   /**
    * Uses the predetermined landing-page dashboard for the login dashboard environment and falls
    * back to the LANDING_PAGE_DEFAULT_ID constant when none is found. uData is not read.
    */
   public Integer getPortalDefaultDashboard(UserData uData)
         throws DogmaException
   {
      DashboardVo dash = CoreFacade.getInstance().getPredeterminedLandingPageDashboard(
            Parameters.LOGIN_DASHBOARD_ENVIRONMENT);

      return (dash != null) ? dash.getDashboardId() : DashboardVo.LANDING_PAGE_DEFAULT_ID;
   }

   /**
    * Returns null, not an empty list, when no dashboard id can be resolved or when no panels are
    * left after the access filter. The single connection is committed even though only reads are
    * made, and it is rolled back only for DAOException; finally closes it in every case.
    */
   public Collection<UsrDshPanelVo> getPanels(UserData uData, Integer dshId, boolean showByDevice)
         throws DogmaException
   {
      Collection<UsrDshPanelVo> usrPanels = null;
      DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

      try
      {
         if (dshId == null)
         {
            // A null dshId means the caller wants the default dashboard; loadDashPanels relies on
            // this.
            dshId = getPortalDefaultDashboard(uData);
         }

         if (dshId != null)
         {
            Collection<DshPanelVo> dshPanels = null;

            // when showing by device, dashboards with flags 1 and 2 set use the responsive panels
            if (showByDevice)
            {
               // The responsive definitions apply only when the caller asks for display by device
               // and the dashboard has both the landing-page and the responsive flag.
               DashboardVo dashboard = BIFacade.getInstance().getDashboard(apiaConnection,
                     uData.getEnvironmentId(),
                     dshId);

               if (dashboard != null && dashboard.getFlagValue(DashboardVo.FLAG_LANDING_PAGE) && dashboard.getFlagValue(DashboardVo.FLAG_RESPONSIVE))
               {
                  dshPanels = DesignFacade.getInstance().getDshPanelsResposive(apiaConnection,
                        uData.getEnvironmentId(),
                        dshId);

                  if (CollectionUtil.notEmpty(dshPanels))
                  {
                     // Overrides the stored layout with one column: three responsive panels become
                     // section 1 at positions 1, 2 and 3, in the order the query returned them.
                     int i = 1;

                     // put every responsive panel in section 1, numbered in order
                     for (DshPanelVo panel : dshPanels)
                     {
                        panel.setDshPnlSection(1);
                        panel.setDshPnlPosition(i);
                        i++;
                     }
                  }
               }
            }

            // Falls back to the regular panel definitions when not showing by device, when the
            // dashboard does not qualify, or when the responsive query returned null. An empty but
            // non-null responsive result does not fall back.
            if (dshPanels == null)
            {
               dshPanels = DesignFacade.getInstance().getDshPanels(apiaConnection,
                     uData.getEnvironmentId(),
                     dshId);
            }

            if (CollectionUtil.notEmpty(dshPanels))
            {
               // Panels are gathered here and removed after the loop, because removing from
               // dshPanels while iterating over it would break the iteration. Panels that list no
               // pools are never added, so they stay visible to everyone.
               Collection<DshPanelVo> panelsOutSide = new ArrayList<DshPanelVo>();
               Collection<PoolVo> pools = uData.getPools();
               Collection<DshPnlPoolsVo> poolsCanView;

               for (DshPanelVo panel : dshPanels)
               {
                  poolsCanView = panel.getPoolsCanView();

                  boolean haveAccess = false;

                  if (CollectionUtil.notEmpty(poolsCanView))
                  {
                     for (DshPnlPoolsVo poolCanView : poolsCanView)
                     {
                        // The probe PoolVo carries only the id, so the contains check depends on
                        // how PoolVo.equals compares it against the user's pools.
                        PoolVo pool = new PoolVo();
                        pool.setPoolId(poolCanView.getPoolId());

                        // the panel is visible if the user is in one of its pools
                        // or one of its pools is named after the user
                        haveAccess = pools.contains(pool) || poolCanView.getPoolName().equals(uData.getUserId());

                        if (haveAccess)
                        {
                           break;
                        }
                     }

                     // the panel is out of scope of this user
                     if (!haveAccess)
                     {
                        panelsOutSide.add(panel);
                     }
                  }
               }

               // remove the panels the user has no access to
               dshPanels.removeAll(panelsOutSide);
            }

            // Section and position are copied from the dash panel, so the single-column numbering
            // of the responsive branch carries into the user panels.
            if (CollectionUtil.notEmpty(dshPanels))
            {
               usrPanels = new ArrayList<UsrDshPanelVo>();
               UsrDshPanelVo usrDshPnlVo;
               for (DshPanelVo dshPnlVo : dshPanels)
               {
                  usrDshPnlVo = new UsrDshPanelVo();
                  usrDshPnlVo.setUsrLogin(uData.getUserId());
                  usrDshPnlVo.setEnvId(uData.getEnvironmentId());
                  usrDshPnlVo.setDshId(dshPnlVo.getDshId());
                  usrDshPnlVo.setPnlId(dshPnlVo.getPnlId());
                  usrDshPnlVo.setDshPnlId(dshPnlVo.getDshPnlId());
                  usrDshPnlVo.setUsrDshPnlSection(dshPnlVo.getDshPnlSection());
                  usrDshPnlVo.setUsrDshPnlPosition(dshPnlVo.getDshPnlPosition());
                  usrDshPnlVo.setDshPanelVo(dshPnlVo);
                  // Costs one query per panel to load the user's saved parameters for that
                  // dashboard, panel and dash-panel triple.
                  usrDshPnlVo.setParams(DesignFacade.getInstance().getUsrDshPnlParameters(
                        apiaConnection,
                        uData.getUserId(),
                        uData.getEnvironmentId(),
                        dshPnlVo.getDshId(),
                        dshPnlVo.getPnlId(),
                        dshPnlVo.getDshPnlId()));

                  // get the visible flag from the default parent dash panel
                  FlagUtil.setFlagValue(usrDshPnlVo,
                        UsrDshPanelVo.FLAG_IS_VISIBLE,
                        FlagUtil.getFlagValue(dshPnlVo, DshPanelVo.FLAG_IS_VISIBLE));

                  // The mobile-hidden flag is copied from the dash panel the same way as the
                  // visible flag.
                  FlagUtil.setFlagValue(usrDshPnlVo,
                        UsrDshPanelVo.FLAG_IS_MOBILE_HIDDEN,
                        FlagUtil.getFlagValue(dshPnlVo,
                              DshPanelVo.FLAG_IS_MOBILE_HIDDEN));

                  usrPanels.add(usrDshPnlVo);
               }
            }
         }

         DBManagerUtil.commit(apiaConnection);
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(apiaConnection);

         throw new DogmaException(e);
      }
      finally
      {
         DBManagerUtil.close(apiaConnection);
      }

      return usrPanels;
   }

   /**
    * Indexes the panels by their unique id. When two panels share an id, the later one in the
    * result overwrites the earlier one. Returns an empty map, never null, when the query finds
    * nothing.
    */
   public HashMap<String, DshPanelVo> getDshPanels(Integer usrId, Integer envId)
         throws DogmaException
   {
      HashMap<String, DshPanelVo> panels = new HashMap<String, DshPanelVo>();
      Collection<DshPanelVo> result = CoreFacade.getInstance().getDshPanels(usrId, envId);

      if (!CollectionUtil.isEmpty(result))
      {
         for (DshPanelVo vo : result)
         {
            panels.put(vo.getPnlUniqueId(), vo);
         }
      }

      return panels;
   }

   public Collection<UsrDshPanelVo> loadPanels(UserData uData, Integer dashId, boolean byDevice)
         throws DogmaException
   {
      // Plain delegation; byDevice chooses between responsive and regular panel definitions inside
      // getPanels.
      return getPanels(uData, dashId, byDevice);
   }

   public Collection<UsrDshPanelVo> loadDashPanels(UserData uData)
         throws DogmaException
   {
      // Passes a null dashboard id, so getPanels resolves the default dashboard, and never uses
      // the responsive definitions.
      return getPanels(uData, null, false);
   }

   public HomePageTemplateVo loadTemplate(Integer envId, Integer dashboardId)
         throws DogmaException
   {
      return CoreFacade.getInstance().getTemplateVoByDashboard(dashboardId, envId);
   }

   /**
    * Sorts and renumbers the caller's collection in place, so panels must be an ArrayList. Each
    * panel gets its own PortalExecutionTime over the same two connections. A single
    * panelsRefreshed list is passed to every init call, so each call sees what earlier iterations
    * put into it. A DAOException is wrapped; a DogmaException is rethrown as is, after rollback in
    * both cases.
    */
   public void initPanels(Collection<UsrDshPanelVo> panels, UserData uData,
         HttpServletRequestResponse http, boolean showCache, boolean createPanels,
         boolean refreshExisting, Integer dashId,
         HashMap<String, Collection<String>> chartsToActivate)
         throws DogmaException
   {
      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         if (CollectionUtil.notEmpty(panels))
         {
            PortalExecutionTime words;
            Collection<PanelExecutionClass> panelsRefreshed = new ArrayList<PanelExecutionClass>();

            for (UsrDshPanelVo panel : panels)
            {
               words = new PortalExecutionTime(apiaConnection, biConnection, panel, uData, http);
               PortalEngine.getInstance().init(words, showCache, createPanels,
                     refreshExisting, dashId, chartsToActivate,
                     panelsRefreshed);
            }

            // sort the panels and renumber the positions within each section
            sortAndPositionPanels(panels);
         }

         DBManagerUtil.commit(connections);
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public String draw(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http,
         UserData uData)
         throws DogmaException
   {
      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // All panels are drawn by one engine call with one FrameworkExecutionTime, not one per
         // panel. Unlike initPanels, a DogmaException here is wrapped in a new one before it is
         // rethrown.
         String html = PortalEngine.getInstance().draw(panels, new FrameworkExecutionTime(
               apiaConnection, biConnection, uData), http);

         DBManagerUtil.commit(connections);

         return html;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public String drawSection(Collection<UsrDshPanelVo> panels, int section,
         HttpServletRequestResponse http, UserData uData)
         throws DogmaException
   {
      // Draws only the panels whose section equals section; a section with no panels passes an
      // empty list to draw.
      return draw(filterBySection(panels, section), http, uData);
   }

   public String writeCSS(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http,
         UserData uData)
         throws DogmaException
   {
      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // Same connection handling as draw, with the CSS for all given panels built by one engine
         // call.
         String css = PortalEngine.getInstance().writeCSS(panels, new FrameworkExecutionTime(
               apiaConnection, biConnection, uData), http);

         DBManagerUtil.commit(connections);

         return css;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public String writeJS(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http,
         boolean jquery, UserData uData)
         throws DogmaException
   {
      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // Same connection handling as draw; the jquery flag is passed to the engine unchanged.
         String js = PortalEngine.getInstance().writeJS(panels, new FrameworkExecutionTime(
               apiaConnection, biConnection, uData), jquery, http);

         DBManagerUtil.commit(connections);

         return js;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public String createLink(HttpServletRequestResponse http, String action,
         String pnlId, String token, HashMap<String, String> params)
   {
      // Builds a PortalAction link. tabId is copied from the current request, and tabId, tokenId
      // and pnlId are HTML-escaped. Each entry of params is written with a "p_" prefix, so rows=10
      // becomes p_rows=10, which extractPanelParameters maps back to rows.
      LinkBuffer link = new LinkBuffer(PortalAction.class, "apia.portal.");
      link.addParam("action", action);
      link.addParam("tabId", StringUtil.escapeHTML(HttpRequestUtil.getStaticParameterAsString(
            http, "tabId")));
      link.addParam("tokenId", StringUtil.escapeHTML(token));

      if (pnlId != null)
      {
         link.addParam("pnlId", StringUtil.escapeHTML(pnlId.toString()));
      }

      if (CollectionUtil.notEmpty(params))
      {
         for (Map.Entry<String, String> param : params.entrySet())
         {
            link.addParam("p_" + param.getKey(), param.getValue());
         }
      }

      return link.toString();
   }

   /**
    * Treats the title as a label key only when it is non-null, has no space, and starts with "tit"
    * or "lbl". It is then looked up for the current thread's user. "titSales" returns its label
    * text, while "Sales report" and any key whose lookup starts with "LBL_NOT_FOUND" come back
    * unchanged, and null returns null.
    */
   public String translateTitle(String tit)
   {
      UserData uData = ThreadData.getUserData();

      if (tit != null && !tit.contains(" ")
            && (tit.startsWith("tit") || (tit.startsWith("lbl"))))
      {
         String title = LabelManager.getName(uData, tit);

         if (!title.startsWith("LBL_NOT_FOUND"))
         {
            return title;
         }
      }

      return tit;
   }

   public BaseXml generateXml(UsrDshPanelVo panel, HttpServletRequestResponse http, UserData uData)
         throws DogmaException
   {
      BaseXml xml = null;

      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // Builds the panel's XML outside of an action, with its own connections and commit, and
         // rethrows a DogmaException unchanged after rollback.
         xml = buildXml(new PortalExecutionTime(apiaConnection, biConnection, panel, uData, http));

         DBManagerUtil.commit(connections);

         return xml;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public JFreeChart generateJFreeChart(UsrDshPanelVo panel, HttpServletRequestResponse http,
         UserData uData)
         throws DogmaException
   {
      JFreeChart jFstudio = null;

      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // Same flow as generateXml but produces the panel's JFreeChart.
         jFstudio = buildChart(new PortalExecutionTime(apiaConnection, biConnection, panel, uData, http));

         DBManagerUtil.commit(connections);

         return jFstudio;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   /**
    * The "p_" parameters are taken from the request, the engine runs the panel's action, and
    * handleResult turns the Result into the response. A THROW_ERROR result rethrows the exception
    * the execution class stored. Because it is raised inside the try, the DogmaException catch
    * below rolls back both connections before it leaves.
    */
   public Object panelAction(UsrDshPanelVo panel, HttpServletRequestResponse http, UserData uData)
         throws DogmaException
   {
      Object toReturn = null;

      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      // extract the panel parameters from the request
      HashMap<String, String> parameters = extractPanelParameters(http);

      try
      {
         PanelExecutionClass.Result res = PortalEngine.getInstance().action(parameters, panel.getPanelExecutionClass(),
               new PortalExecutionTime(apiaConnection, biConnection, panel, uData, http));

         if (PanelExecutionClass.Result.THROW_ERROR == res)
         {
            throw new DogmaException(panel.getPanelExecutionClass().getException());
         }

         // handleResult gets a new PortalExecutionTime over the same connections and panel, not
         // the one the action ran with.
         toReturn = handleResult(
               res,
               new PortalExecutionTime(apiaConnection, biConnection, panel, uData, http));

         DBManagerUtil.commit(connections);

         return toReturn;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public AjaxXml panelRefresh(UsrDshPanelVo panel, HttpServletRequestResponse http, boolean reload,
         UserData uData)
         throws DogmaException
   {
      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // reload is passed as refreshPanel's close argument: true behaves like REFRESH_CLOSE and
         // false like REFRESH_CONTENT.
         AjaxXml toReturn = refreshPanel(reload, new PortalExecutionTime(apiaConnection,
               biConnection, panel, uData, http));

         DBManagerUtil.commit(connections);

         return toReturn;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   public Collection<RssItem> panelGenerateRssInformation(UsrDshPanelVo panel,
         HttpServletRequestResponse http, UserData uData)
         throws DogmaException
   {
      Collection<RssItem> rss = null;

      DBConnection[] connections = DBManagerUtil.getBothConnection();
      DBConnection apiaConnection = connections[0];
      DBConnection biConnection = connections[1];

      try
      {
         // Unlike the other panel operations, RSS is built with a SplashExecutionTime rather than
         // a PortalExecutionTime.
         rss = buildRssItems(new SplashExecutionTime(apiaConnection, biConnection, panel, uData,
               http));

         DBManagerUtil.commit(connections);

         return rss;
      }
      catch (DAOException e)
      {
         DBManagerUtil.rollback(connections);

         throw new DogmaException(e);
      }
      catch (DogmaException e)
      {
         DBManagerUtil.rollback(connections);

         throw e;
      }
      finally
      {
         DBManagerUtil.close(connections);
      }
   }

   private Collection<RssItem> buildRssItems(SplashExecutionTime words)
         throws DogmaException
   {
      try
      {
         // Reads the execution class from the panel stored in the execution time; an engine
         // DogmaException is wrapped once here and rethrown unchanged by
         // panelGenerateRssInformation.
         return PortalEngine.getInstance().generateRssInformation(
               words.getDshPanelVo().getPanelExecutionClass(), words);
      }
      catch (DogmaException e)
      {
         throw new DogmaException(e);
      }
   }
}
