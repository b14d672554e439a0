/*
 * Draws a table of configured dashboards, each cell showing the dashboard's title, optional image,
 * description and a capped list of its sitemap-visible panels. init() loads the dashboards listed
 * in PARAM_DSHS_TO_SHOW and reads the column and panel limits. draw() lays the dashboards out
 * columnsToShow per row, using buildImageHtml, buildPanelsList and getBusEntityTitle for each
 * cell's parts. Clicking a cell calls the script from writeJS(), which posts the cell's dshId to
 * the portal or splash action depending on landing-page mode. The panel has no ajax refresh or
 * actions.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

/**
 * <b>SitemapPanel</b> lista los dashboards configurados con un link para poder acceder a cada uno.
 * Los parametros de configuracion del mapa de sitio (dashboards que se listan, columnas y cantidad
 * de paneles que se listan) se asignan como parametros PARAM_DSHS_TO_SHOW,
 * PARAM_COLUMNS_TO_SHOW(nro), PARAM_PANELS_TO_SHOW(nro).
 */
public class SiteMapPanelExecutionClass extends PanelExecutionClass {

    private static final long serialVersionUID = -6619364918344050334L;

    /**
     * Joined with the instance's unique id to name the open function, so several instances on a
     * page do not clash; draw() and writeJS() must build the same name.
     */
    private static final String OPEN_DASHBOARD_PREFIX = "openDashboard_";

    /**
     * Cells per table row; stays 2 unless PARAM_COLUMNS_TO_SHOW has a numeric value.
     */
    private Integer columnsToShow = 2;

    /**
     * Maximum panel names listed per dashboard; stays 5 unless PARAM_PANELS_TO_SHOW has a numeric
     * value.
     */
    private Integer panelsToShow = 5;

    /**
     * Stays null when no dashboard could be loaded, in which case draw() returns an empty string.
     */
    private ArrayList<DashboardVo> dashboards = null;

    @Override
    public void init() {

        this.setHiddeTitle(true);

        DshPnlParameterVo parameterVo = null;

        Integer environmentId = this.getUserData().getEnvironmentId();

        // dashboards to show needs to be configured manually
        parameterVo = this.getAdminsitrationParameterValue("PARAM_DSHS_TO_SHOW");

        if (parameterVo != null && parameterVo.getDshPnlParValue() != null) {
            // Ids are '#'-separated and loaded in order: for "4#x#9", dashboards 4 and 9 are
            // added, while "x" logs a NumberFormatException and is skipped, as is any id whose
            // lookup returns null.
            String[] dshIdsArray = parameterVo.getDshPnlParValue().split("#");
            if (dshIdsArray != null) {

                DashboardVo tmpDashboard = null;
                for (String dshIdAux : dshIdsArray) {
                    try {
                        tmpDashboard = CoreFacade.getInstance().getDashboard(environmentId, Integer.parseInt(dshIdAux));
                        if (tmpDashboard != null) {
                            // The list is created only on the first loaded dashboard, keeping the
                            // null that draw() checks for.
                            if (this.dashboards == null) {
                                this.dashboards = new ArrayList<DashboardVo>();
                            }
                            this.dashboards.add(tmpDashboard);
                        }

                    } catch (NumberFormatException e) {
                        Log.error(StringUtil.toString(e));
                    } catch (DogmaException e) {
                        Log.error(StringUtil.toString(e));
                    }
                }
            }
        }

        // columns to show parameter
        parameterVo = this.getAdminsitrationParameterValue("PARAM_COLUMNS_TO_SHOW");

        // The numeric value is read here, not the string value used for the dashboard ids.
        if (parameterVo != null && parameterVo.getDshPnlVarValueNum() != null) {
            this.columnsToShow = parameterVo.getDshPnlVarValueNum();
        }

        parameterVo = this.getAdminsitrationParameterValue("PARAM_PANELS_TO_SHOW");

        if (parameterVo != null && parameterVo.getDshPnlVarValueNum() != null) {
            this.panelsToShow = parameterVo.getDshPnlVarValueNum();
        }

    }

    @Override
    public Xml generateXml() {
        return null;
    }

    private StringBuilder buildImageHtml(DashboardVo dashboardVo) {
        StringBuilder html = new StringBuilder();
        // Outputs nothing when the dashboard has no image path; otherwise the image is loaded from
        // under images/uploaded/.
        if (!StringUtil.isEmpty(dashboardVo.getImgPath())) {
            html.append("<div class='dsh-image'>");
            html.append("<img src='");
            html.append("images/uploaded/" + dashboardVo.getImgPath());
            html.append("'>");
            html.append("</div>");
        }
        return html;
    }

    private String getBusEntityTitle(DshPanelVo dshPanelVo) {
        String busEntityTitle = "";
        // Only panels with panel id 59 get a title here; for any other panel, or a null panel, the
        // result is "".
        if (dshPanelVo != null && dshPanelVo.getPnlId().intValue() == 59) {
            Collection<DshPnlParameterVo> paramterValues = null;
            try {
                paramterValues = CoreFacade.getInstance().getDshPnlParametersCol(dshPanelVo.getEnvId(), dshPanelVo.getPnlId(), dshPanelVo.getDshId(),
                        dshPanelVo.getDshPnlId());
            } catch (DogmaException e) {
                Log.error(StringUtil.toString(e));
            }

            // If the parameter lookup failed, the title stays empty.
            if (paramterValues == null) {
                return busEntityTitle;
            }

            for (DshPnlParameterVo dshPnlParameterVo : paramterValues) {
                // Only the first parameter with id 2 is used: its value is parsed as a business
                // entity id, and the loop ends after it even if that lookup fails.
                if (dshPnlParameterVo.getPnlParId().intValue() != 2) {
                    continue;
                }

                try {
                    BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(dshPanelVo.getEnvId(),
                            Integer.valueOf(dshPnlParameterVo.getDshPnlParValue()));
                    // The language is set before translating, so the entity title comes back in
                    // the user's language.
                    busEntityVo.setLanguage(this.getUserData().getLangId());
                    TranslationManager.setTranslationByNumber(busEntityVo);
                    busEntityTitle = busEntityVo.getBusEntTitle();
                } catch (DogmaException e) {
                    Log.error(StringUtil.toString(e));
                }
                break;
            }

        }
        return busEntityTitle;
    }

    private StringBuilder buildPanelsList(DashboardVo dashboardVo) {
        StringBuilder html = new StringBuilder();
        Collection<DshPanelVo> panels = null;
        try {
            panels = CoreFacade.getInstance().getDshPanels(dashboardVo.getEnvId(), dashboardVo.getDashboardId());
            // Panels not visible in the sitemap are removed through the iterator, which changes
            // the fetched collection in place without a concurrent-modification error.
            for (Iterator<DshPanelVo> it = panels.iterator(); it.hasNext();) {
                if (!it.next().isVisibleInSitemap()) {
                    it.remove();
                }
            }
        } catch (DogmaException e) {
            Log.error(StringUtil.toString(e));
        }

        // When fetching failed or no visible panel remains, an empty builder is returned and the
        // cell shows no panel section.
        if (panels != null && panels.size() > 0) {

            html.append("<div class='dsh-panels-container'>");
            html.append("<div style='font-style: italic;'>" + this.getLabelText("pnl4SiteMapAvailablePnls") + "</div>");
            html.append("<div class='dsh-panels-list'>");
            // The counter is raised before the limit check: with panelsToShow 5 and 7 panels, the
            // loop stops after the fifth with hasMore true and "..." is appended; with exactly 5
            // panels hasMore is false and no ellipsis appears.
            Integer i = 0;
            Boolean hasMore = false;
            String title = null;
            Iterator<DshPanelVo> it = panels.iterator();
            while (it.hasNext()) {
                i++;
                DshPanelVo dshPanelVo = it.next();

                if (dshPanelVo.getPnlId().intValue() == 59) {
                    title = this.getBusEntityTitle(dshPanelVo);
                } else {
                    title = dshPanelVo.getPanelVo().getPnlTitle();
                    if (title == null) {
                        title = "";
                    } else {
                        // Titles starting with titPnl or lblMnu are label keys resolved through
                        // getLabelText; any other title is taken from the panel after translating
                        // it into the user's language.
                        if (title.startsWith("titPnl") || title.startsWith("lblMnu")) {
                            title = this.getLabelText(title);
                        } else {
                            dshPanelVo.getPanelVo().setLanguage(this.getUserData().getLangId());
                            TranslationManager.setTranslationByNumber(dshPanelVo.getPanelVo());
                            title = dshPanelVo.getPanelVo().getPnlTitle();
                        }
                    }
                }

                // Titles are HTML-escaped because they come from stored or translated data.
                html.append("<li>" + com.st.util.StringUtil.escapeHTML(title) + "</li>");
                if (i.intValue() == this.panelsToShow.intValue()) {
                    hasMore = it.hasNext();
                    break;
                }
            }
            if (hasMore) {
                html.append("...");
            }
            html.append("</div>");
            html.append("</div>");
            return html;
        }

        return html;
    }

    @Override
    public String draw() {
        StringBuilder html = new StringBuilder();

        String prefix = this.getUniqueId();

        if (this.dashboards != null) {

            html.append("<table>");
            html.append("<tbody>");

            // Marks that the next cell must first open a new row.
            boolean newRow = true;
            Integer col = 0;
            for (DashboardVo dashboardVo : this.dashboards) {

                // Each draw translates the dashboard into the current user's language before its
                // title and description are read.
                dashboardVo.setLanguage(this.getUserData().getLangId());
                TranslationManager.setTranslationByNumber(dashboardVo);

                if (newRow) {
                    newRow = false;
                    html.append("<tr>");
                }
                col++;
                // The dshId attribute is what the open function reads from the clicked cell and
                // posts.
                html.append("<td dshId='" + dashboardVo.getDashboardId() + "' ");
                html.append("onclick='" + SiteMapPanelExecutionClass.OPEN_DASHBOARD_PREFIX + prefix + "(this);'>");
                html.append("<div class='dsh-container'>");
                String title = com.st.util.StringUtil.escapeHTML(dashboardVo.getDashboardTitle());
                html.append("<div class='title' title='" + title + "'>" + title + "</div>");
                html.append(this.buildImageHtml(dashboardVo));

                html.append("<div class='dsh-summary'>");
                html.append("<div>"
                        + com.st.util.StringUtil.escapeHTML(dashboardVo.getDashboardDesc()
                        ) + "</div>");
                html.append(this.buildPanelsList(dashboardVo));
                html.append("</div>");

                html.append("</td>");

                // With 5 dashboards and 2 columns, rows close after the second and fourth cells,
                // and the fifth cell's row is closed by the check after the loop.
                if (col.intValue() == this.columnsToShow.intValue()) {
                    newRow = true;
                    col = 0;
                    html.append("</tr>");
                }
            }
            if (col.intValue() != this.columnsToShow.intValue()) {
                html.append("</tr>");
            }
            html.append("</tbody>");
            html.append("</table>");
        }

        return html.toString();
    }

    @Override
    public AjaxFunction refresh(boolean force) {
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
    public Result action(HashMap<String, String> parameters) {
        return null;
    }

    @Override
    public String writeJS() {

        StringBuilder js = new StringBuilder("");
        String prefix = this.getUniqueId();
        js.append("function " + OPEN_DASHBOARD_PREFIX + prefix + "(htmlTd) {" + "\r\n");
        js.append("	var form = new Element('form', {\r\n");

        // Landing-page mode posts to the portal action; otherwise the form goes to the splash
        // action.
        if (this.isLandingPageMode()) {
            js.append("		action: CONTEXT + '/apia.portal.PortalAction.run',\r\n");
        } else {
            js.append("		action: CONTEXT + '/apia.splash.SplashAction.run',\r\n");
        }
        js.append("		method: 'post',\r\n");
        js.append("		target: '_self'\r\n");
        js.append("	});\r\n");

        // A portal token id on the page takes precedence, and the user's token id written into the
        // script is the fallback.
        js.append(" var tokId = window.CURRENT_PORTAL_TOKEN_ID || " + this.getUserData().getTokenId() + ";" + "\r\n");
        js.append("	new Element('input', {name: 'tokenId', value: tokId, type: 'hidden'}).inject(form);\r\n");
        js.append("	new Element('input', {name: 'tabId', value: TAB_ID, type: 'hidden'}).inject(form);\r\n");
        js.append("	new Element('input', {name: 'langId', value: '" + this.getUserData().getLangId() + "',type: 'hidden'}).inject(form);" + "\r\n");
        js.append("	new Element('input', {name: 'dshId', value: htmlTd.getAttribute('dshId'), type: 'hidden'}).inject(form);\r\n");
        // forceMobile is sent only when the panel renders in mobile mode.
        if (this.isMobileMode()) {
            js.append("	new Element('input', {name: 'forceMobile',value: 'true',type: 'hidden'}).inject(form);\r\n");
        }

        // The form is attached to the document before submitting, so the browser submits it as
        // part of the page.
        js.append("	form.inject(document.body);\r\n");
        js.append("	form.submit();\r\n");
        js.append("}");

        return js.toString();
    }

    @Override
    public String writeCSS() {
        StringBuilder css = new StringBuilder();
        String prefix = this.getUniqueId();
        // Hides this instance's title div, matching setHiddeTitle(true) in init() and showTitle()
        // returning false.
        css.append("div." + prefix + "Title {display: none;}" + "\r\n");
        return css.toString();
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    @Override
    public void configure() {

    }

    @Override
    public Result configurationApply() {
        return null;
    }

    @Override
    public Collection<RssItem> generateRssInformation() {
        return null;
    }

}
