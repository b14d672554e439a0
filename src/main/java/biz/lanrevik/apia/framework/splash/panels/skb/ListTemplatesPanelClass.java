package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.query.extractors.retrievers.EntityInstanceRetriever;
import com.talvalor.DogmaException;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel que muestra listado de las plantillas definidas en el sistema.
 * Al hacer click sobre una de las plantillas listadas, se ejecuta el action que invoca el dashboard (establecido en su configuración)
 * con la plantilla en cuestión como parámetro.
 * 
 * Los parámetros de configuración de la clase son:
 * - PARAM_LIST_TEMPLATE_SHOW_ITEMS: indica si se muestran al lado de la plantilla, la cantidad de instancias para la plantilla en cuestión
 * - PARAM_BUS_ENTITIES: indica plantillas que se mostrarían por default en el panel 
 * - PARAM_DSH_TO_USE: indica el dashboard (id o nombre) que se invoca al seleccionar una plantilla
 */
public class ListTemplatesPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 11492078929089330L;

	/**
	 * draw and writeJS both join this prefix to getUniqueId(), so each onclick calls the function
	 * defined for its own panel instance.
	 */
	private static final String SHOW_ALL_PREFIX = "showAllTemplateItems_";
	/**
	 * Starts as true. The administration value and then the user's own value, read last in init,
	 * can override it.
	 */
	private boolean showItemCounts = true;
	private AjaxXml ajaxXml;
	/**
	 * Template ids separated by '#'. An empty string lists every template for the user's
	 * environment.
	 */
	private String busEntIds = "";
	/**
	 * Stays null when the parameter is missing or no dashboard has that name. The click URL then
	 * carries "dshId=null".
	 */
	private Integer dashboardId = null;

	public ListTemplatesPanelClass() {}

	@Override
	public void init() {
		setFocusable(true);

        // Obtiene si se deben imprimir los contadores al lado de cada ítem
		DshPnlParameterVo param = getAdminsitrationParameterValue("PARAM_LIST_TEMPLATE_SHOW_ITEMS");
		// Only the exact, case-sensitive text "true" turns counts on. Any other value turns them
		// off.
		if (param != null && param.getDshPnlParValue() != null)
			showItemCounts = "true".equals(param.getDshPnlParValue()) ? true : false ;

		// Obtiene plantillas que se mostrarían por default en el panel 
		param = getAdminsitrationParameterValue("PARAM_BUS_ENTITIES");
		if (param != null && param.getDshPnlParValue() != null)
			busEntIds = param.getDshPnlParValue();

		// Obtiene identificador del dashboard a utilizar (por id o por nombre)
		param = getAdminsitrationParameterValue("PARAM_DSH_TO_USE");
		if (param != null && param.getDshPnlParValue() != null) {
			try {
				// This first parse only tests whether the value is numeric. A non-numeric value
				// falls through to the lookup by dashboard name.
				Integer.valueOf(param.getDshPnlParValue());
				dashboardId = Integer.valueOf(param.getDshPnlParValue());
			} catch(NumberFormatException nfEx) {
				DashboardVo dsh = null;
				try {
					dsh = BIFacade.getInstance().getDashboardByName(getConnectionApia(), param.getDshPnlParValue());
				} catch (DogmaException e) {
					e.printStackTrace();
				}
				if (dsh != null)
					dashboardId = dsh.getDashboardId();
			}
		}
		
		// The user's setting is read after the administration one, so it takes precedence.
		UsrDshPanelVo owner = getOwner();
		if (owner.getParams() != null) {
			UsrDshPnlParameterVo uParam = owner.getParams().get(owner.getPnlParamUniqueId("PARAM_LIST_TEMPLATE_SHOW_ITEMS"));
			if (uParam != null && uParam.getUsrDshPnlParValue() != null)
				showItemCounts = "true".equals(uParam.getUsrDshPnlParValue()) ? true : false ;
		}
	}
	
	@Override
	public String draw() {
		
		// Obtengo la id de la instancia
		StringBuilder sb = new StringBuilder();
		String uId = getUniqueId();

		
		// Como no hay refresh, encapsulo en la div correspondiente a la instancia el listado
		sb.append("<ul id='ul_" + this.getUniqueId() + "'>");

		Collection<BusEntityVo> allTemplates = null;
		// If loading all templates fails, the error is logged, allTemplates stays null and an
		// empty list is drawn.
		if (busEntIds.isEmpty()) {
			try {
				// Obtiene listado completo de plantillas.
				allTemplates = BusEntityDAO.getInstance().getAllBusEntitiesForKB(getConnectionApia(), getUserData().getEnvironmentId(), null);
			} catch(DAOException ddEx) {
				Log.error(StringUtil.toString(ddEx));
			}
		} else {
			// Obtiene listado de plantillas configurdas como visibles.
			allTemplates = new ArrayList<BusEntityVo>();
			// Each '#'-separated token is parsed as an integer id. A template that fails to load
			// with DogmaException is logged and left out.
			for (String busEntId : busEntIds.split("#")) {
				try {
					allTemplates.add(DesignFacade.getInstance().getBusEntity(getConnectionApia(), getUserData().getEnvironmentId(),Integer.valueOf(Integer.parseInt(busEntId)), false));
				} catch (DogmaException dEx) {
					Log.error(StringUtil.toString(dEx));
				} catch (NumberFormatException nfEx) {
					Log.error(StringUtil.toString(nfEx));
				}
			}
		}

		if (CollectionUtil.notEmpty(allTemplates)) { 
			// Obtiene el listado de plantillas activas existentes en el sistema y genera la lista correspondiente
			for(BusEntityVo templ : allTemplates) {
				// Stays 0 when counts are off or the count query fails. With counts on, a failed
				// query is shown as "(0)".
				int count = 0;
				// Si se debe obtener información adicional, obtengo la cantidad de instancias por plantilla
				if (showItemCounts) {
					try {
						count = EntityInstanceRetriever.getInstance().getAmountInstances(getConnectionApia(), templ.getEnvId(), templ.getBusEntId());
					} catch (DogmaException e) {
						e.printStackTrace();
					}
				}
				// ITEMS
				sb.append("<li>");
				// Must match the function name written by writeJS.
				String event = SHOW_ALL_PREFIX + uId;
				sb.append("<span class='templateTitle focusable' templateId='" + templ.getBusEntId() + "' onclick='" + event + "(this);\'>"
						+ escapeHtml(templ.getBusEntTitle()) + (showItemCounts?"(" + count + ")":"") + "</span>");
				sb.append("</li>");
			}
		}
		sb.append("</ul>");

		return sb.toString();
	}

	private static String escapeHtml(String text) {
		if (text == null) return null;
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The list is built once in draw, so there is nothing to refresh.
	 */
	@Override
	public AjaxFunction refresh(boolean fisrtTime) {
		return null;
	}

	@Override
	public Result action(HashMap<String, String> params) {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJS() {
		StringBuilder script = new StringBuilder();
		String uId = getUniqueId();
		
		// In landing-page mode the portal action replaces the splash action in the URL.
		boolean secPage = isLandingPageMode();

		script.append("function " + SHOW_ALL_PREFIX + uId + "(element) {"+"\r\n");
		// The clicked element's templateId attribute is sent as the type parameter, and qry and
		// searchIn are left empty.
		String fullUrl = "'apia.splash.SplashAction.run?action=init&dshId=" + this.dashboardId + "&qry=&searchIn=&type='+element.get('templateId');";
		if (secPage) {
			fullUrl = fullUrl.replaceAll("apia.splash.SplashAction.run", "apia.portal.PortalAction.run");
		}
		script.append("   \t\tvar url = " + fullUrl);
		script.append("\t\t\tlocation.href = url + TAB_ID_REQUEST;\r\n");
		script.append("\t}\r\n");

		return new String(script);
	}

	@Override
	public String writeCSS() {
		StringBuilder style = new StringBuilder();
		String uId = getUniqueId();
		style.append("div." + uId + "Content ul { list-style: none; margin: 0; padding-left: 15px; }"+"\r\n");
		style.append("div." + uId + "Content li { cursor: pointer; margin-bottom: 2px; }"+"\r\n");
		style.append("div." + uId + "Content li ul { margin-bottom: 5px; margin-top: 5px; }"+"\r\n");
		return new String(style);
	}

	@Override
	public void configure() {}

	@Override
	public Result configurationApply() {
		// Reloads the content so that changed parameters take effect on the next draw.
		return Result.RELOAD_CONTENT;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	@Override
	public BaseXml generateXml() {
		return ajaxXml;
	}
	
}
