/*
 * Backs the administration screens that create, edit, clone, delete and list dashboards, and that
 * place panels into the sections of an HTML home page template. canCreate or canUpdate prepares
 * the shared state: the dashboard, its template, the section numbers parsed from the template
 * HTML, and maps keyed by temporary panel ids taken from a counter. The Ajax handlers addPanels,
 * updatePanel, removePanel, loadPanels and loadDshPanelsResponsive then read and change those
 * maps. confirm copies the request fields into the dashboard and saves it with its panel
 * parameters through CoreFacade. Separate handlers assign the default, landing and mobile
 * dashboards.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocFolderVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.DshPnlPoolsVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps one dashboard in edition at a time. The editing handlers work on the dashboard field set
 * by canCreate, canUpdate, canClone or startSetDefaultDashboard, so they must be called after one
 * of those on the same bean instance.
 */
public class DashboardsBean extends BasicAdminBean<DashboardVo> implements
		IPermissionBean {
	/**
	 * Id de versi&oacute;n.
	 */
	private static final long SERIAL_VERSION_UID = -3565536536684373192L;
	/*
	 * Tags y atributos para los Xml de carga.
	 */
	/** Tag ra&iacute;z del Xml generado. */
	private static final String TAG_HOME_PAGE_TEMPLATE = "homePageTemplate";
	/** Tag html. */
	private static final String TAG_HTML = "html";
	/** Tag de secciones. */
	private static final String TAG_SECTIONS = "sections";
	/** Tag de secci&oacute;n */
	private static final String TAG_SECTION = "section";
	/** Tag de paneles. */
	private static final String TAG_PANELS = "panels";
	/** Tag de panel. */
	private static final String TAG_PANEL = "panel";
	/** Tag de par&aacute;metros del panel. */
	private static final String TAG_PARAMETERS = "parameters";
	/** Tag de par&aacute;metro del panel. */
	private static final String TAG_PARAMETER = "parameter";
	/** Tag de cada uno de los posibles valores de un parametro tipo selector. */
	private static final String TAG_POS_VALUE = "posValue";
	/** Atributo valor */
	private static final String ATTR_VALUE = "value";
	/**
	 * Attribute that holds the web path of an uploaded image in the posValue entries built for
	 * view type 12.
	 */
	private static final String ATTR_PATH = "path";
	/** Atributo nombre */
	private static final String ATTR_NAME = "name";
	/** T&iacute;tulo. */
	private static final String ATTR_TITLE = "title";
	/** Atributo secci&oacute;n. */
	private static final String ATTR_SECTION = "section";
	/** Atributo posici&oacute;n. */
	private static final String ATTR_POSITION = "position";
	/** Atributo de remover. */
	private static final String ATTR_REMOVE = "remove";
	/** Atributo de visible. */
	private static final String ATTR_VISIBLE = "visible";
	/** Atributo de editar. */
	private static final String ATTR_EDIT = "edit";
	/** Atributo de visible in SiteMap. */
	private static final String ATTR_VISIBLE_IN_SITEMAP = "visibleInSitemap";
	/** Atributo n&uacute;mero de secci&oacute;n. */
	private static final String ATTR_SECTION_NUM = "sectionNum";
	/** Atributo tipo. */
	private static final String ATTR_TYPE = "type";
	/** Atributo id temporal. */
	private static final String ATTR_TEMP_ID = "tempId";
	/** Tipo de visualizaci&oacute;n. */
	private static final String ATTR_VIEW_TYPE = "viewType";
	/** Atributo descripci&oacute;n. */
	private static final String ATTR_DESCRIPTION = "description";
	/** Lista de permisos */
	private Collection<ObjAccessVo> permissions;
	/**
	 * Name of the request parameter that carries the chosen home page template id in
	 * getTemplateHtml.
	 */
	private static final String PARAM_CMB_HPT = "cmbHpt";
	/**
	 * Request parameter and form field for the general default dashboard. The confirm and
	 * startSetDefaultDashboard flows read it as a checkbox boolean, and the checkDefaultDashboards
	 * and setAllDefaultDashboard flows read it as a select holding a dashboard id.
	 */
	private static final String PARAM_DEF_DSH = "defDsh";
	/**
	 * Same role as PARAM_DEF_DSH, but for the landing page default. It only takes effect when the
	 * dashboard carries the landing page flag.
	 */
	private static final String PARAM_DEF_DSH_LAND = "defDshLand";
	/**
	 * Same role as PARAM_DEF_DSH, but for the mobile default dashboard.
	 */
	private static final String PARAM_DEF_DSH_MOBILE = "defDshMobile";
	/**
	 * Name that confirm looks up to find the dashboard that takes back the general default role
	 * when the edited dashboard loses it.
	 */
	private static final String DEFAULT_DASHBOARD_NAME = "DEFAULT_DASHBOARD";
	/**
	 * Name that confirm looks up to find the dashboard that takes back the landing default role
	 * when the edited dashboard loses it.
	 */
	private static final String DEFAULT_DASHBOARD_LANDING_PAGE_NAME = "DEFAULT_DASHBOARD_LANDING_PAGE";
	/**
	 * Name that confirm looks up to find the dashboard that takes back the mobile default role
	 * when the edited dashboard loses it.
	 */
	private static final String DEFAULT_DASHBOARD_MOBILE_NAME = "DEFAULT_DASHBOARD_MOBILE";
	/** Primer id temporal para los paneles */
	private static int firstTempId = 1;
	/** Dashboard actual. */
	private DashboardVo dashboard;
	/**
	 * Paneles del dashboard. Se ordenan con claves temporales que no tienen
	 * relaci&oacute;n con los ids reales. Sirven para mapear con secciones y
	 * par&aacute;metros.
	 */
	private HashMap<Integer, DshPanelVo> dshPanels;
	/**
	 * Cache de par&aacute;metros por paneles. Cada lista de par&aacute;metros
	 * est&aacute; mapeada por el id temporal del panel.
	 */
	private HashMap<Integer, Collection<DshPnlParameterVo>> panelParameters;
	/**
	 * Mapa con el n&uacute;mero de secci&oacute;n como clave y una colecci&oacute;n
	 * con los ids temporales de cada panel de la secci&oacute;n.
	 */
	private HashMap<Integer, Collection<Integer>> sectionPanelIds;
	/** true: Modo creaci&oacute;n; false: Modo edici&oacute;n */
	private boolean modeCreate = true;
	/** Cach&eacute; de paneles. */
	private HashMap<Integer, PanelVo> panelCache = new HashMap<Integer, PanelVo>();
	/**
	 * Panel parameter definitions fetched from CoreFacade, keyed by "pnlId_pnlParId"; for example,
	 * panel 4 with parameter 17 gives "4_17". canUpdate replaces this map with an empty one.
	 */
	private HashMap<String, PnlParameterVo> panelParameterCache = new HashMap<String, PnlParameterVo>();
	/**
	 * Template whose HTML defines the sections. canCreate, canUpdate and loadXmlHomePageTemplate
	 * set it, and a failed update clears it.
	 */
	private HomePageTemplateVo homePageTemplate;
	/**
	 * Id del template al cual pertenece el dashboard.
	 */
	private Integer templateId;
	/** Lista de IDs de las secciones de la home page template. */
	private Collection<Integer> sectionIds;
	/**
	 * Id temporal de los paneles, es un contador para poder que cada panel
	 * tenga una forma &uacute;nica de identificarse.
	 */
	private Integer nextTempId;
	/**
	 * UserData
	 */
	private UserData userData;
	/**
	 * Default roles of the dashboard as canUpdate loaded them. confirm compares them with the
	 * saved values to detect a role that was removed.
	 */
	private boolean predeterminedDashboard;
	private boolean predeterminedLandingPage;
	private boolean predeterminedMobile;
	/**
	 * Set to true by canCreate and canUpdate so that the first responsive load may use the stored
	 * responsive positions. loadDshPanelsResponsive sets it back to false once it has built its
	 * Xml.
	 */
	private boolean responsiveOrderPending;

	/**
	 * Passes the bean name to the base admin bean. All editing state is set later by canCreate,
	 * canUpdate or the other entry handlers.
	 */
	public DashboardsBean(final String beanName) {
		super(beanName);
	}

	/**
	 * Llena el dashboard con la informaci&oacute;n de la petici&oacute;n http.
	 *
	 * @param request
	 * @throws DogmaException
	 */
	private void fillDashboardFromRequest(final HttpServletRequestResponse request) throws DogmaException {
		final Collection<HomePageTemplateVo> homePages;
		final Integer idLayout;
		boolean exists;
		exists = false;
		// The template id must match one of the home page templates known to CoreFacade. Otherwise
		// nothing is copied and msgParamValueInvalid is thrown, so an unknown id leaves the
		// dashboard unchanged.
		idLayout = getParameterAsInteger(request, "dshTemp");
		// Verifico que el id del layout sea correcto.
		homePages = CoreFacade.getInstance().getAllHomePageTemplates();
		// Linear scan over all templates. A null idLayout never equals a stored id, so it also
		// ends in the exception.
		for (final HomePageTemplateVo homePage : homePages) {
			if (homePage.getHomePageId().equals(idLayout)) {
				exists = true;
				break;
			}
		}
		if (exists) {
			// Names are stored in upper case; confirmClone does the same for cloned names.
			dashboard.setDashboardName(getParameterAsString(request, "dshName", false).toUpperCase());
			dashboard.setDashboardTitle(getParameterAsString(request, "dshTitle", false));
			dashboard.setDashboardDesc(getParameterAsString(request, "dshDesc", false));
			dashboard.setTemplateId(getParameterAsInteger(request, "dshTemp"));
			// Flags: 0 predeterminado, 1 landing page, 2 responsive, 3 landing predeterminado,
			// 4 mobile predeterminado, 6 crear funcionalidad, 7 mostrar funcionalidad.
			dashboard.setFlagValue(DashboardVo.FLAG_LANDING_PAGE, getParameterAsBoolean(request, "flagLand"));
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT, getParameterAsBoolean(request, "flagDef"));
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEF_LANDING, getParameterAsBoolean(request, "flagLandDef"));
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT_MOBILE, getParameterAsBoolean(request, "flagMob"));
			dashboard.setFlagValue(DashboardVo.FLAG_RESPONSIVE, getParameterAsBoolean(request, "flagResp"));
			// This second call sets the responsive flag to true whatever flagResp held, because it
			// runs after the previous call on the same flag.
			dashboard.setFlagValue(DashboardVo.FLAG_RESPONSIVE, Boolean.TRUE);
			dashboard.setFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY, getParameterAsBoolean(request, "flagCreateFunc"));

			// The hide-functionality flag takes flagShowFunc only when flagCreateFunc is set.
			// Otherwise it is forced to false, so it cannot stay on without the create flag.
			if (getParameterAsBoolean(request, "flagCreateFunc")) {
				dashboard.setFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY, getParameterAsBoolean(request, "flagShowFunc"));
			} else {
				dashboard.setFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY, false);
			}

			dashboard.setImgPath(getParameterAsString(request, "imgId"));

			// Both lists are semicolon-separated and index-aligned. order holds temporary panel
			// ids in responsive order, and hidden holds "1" for each panel hidden on mobile. For
			// example, order "3;1" with hidden "0;1" gives panel 3 position 1, visible, and panel
			// 1 position 2, hidden.
			final String[] order = StringUtil.split(getParameterAsString(request, "dshPnlRespOrder"), ";");
			final String[] hidden = StringUtil.split(getParameterAsString(request, "dshPnlRespVisibility"), ";");

			if (CollectionUtil.notEmpty(dshPanels)) {
				int posicion = 1;

				// Positions start at 1 and follow the order list. Each entry of order must be a
				// key of dshPanels and must have an entry at the same index in hidden.
				if ((order != null) && (order.length > 0)) {
					for (final String ins : order) {
						final DshPanelVo panel = dshPanels.get(Integer.valueOf(ins));

						panel.setDshPnlResPosition(Integer.valueOf(posicion));
						panel.setFlagValue(DshPanelVo.FLAG_IS_MOBILE_HIDDEN, hidden[posicion - 1].equals("1"));
						posicion++;
					}
				} else {
					// With no order sent, every responsive position is cleared.
					// loadDshPanelsResponsive will then list these panels among those without a
					// defined position.
					for (final DshPanelVo dshPanelVo : dshPanels.values()) {
						dshPanelVo.setDshPnlResPosition(null);
					}
				}
			}

			// Se carga el permiso de este dashboard
			PermissionBean.getInstance().processHttp(request, this);
		} else {
			throw new DogmaException("msgParamValueInvalid");
		}
	}

	/**
	 * Asocia los paneles a las secciones existentes, asignando a cada panel un
	 * id temporal.
	 *
	 * @param sections
	 * @param panels
	 * @param clearCurrentMap Indica si se borran los elementos actuales o no
	 */
	private void mapPanelsToSections(Collection<Integer> sections, final Collection<DshPanelVo> panels,
			final boolean clearCurrentMap) {
		Collection<Integer> sectionPanels;

		// With clearCurrentMap false, the existing maps are kept and new sections and panels are
		// added to them. With true, both maps start empty and all earlier temporary ids are
		// dropped.
		if ((sectionPanelIds == null) || clearCurrentMap) {
			sectionPanelIds = new HashMap<Integer, Collection<Integer>>();
		}
		if ((dshPanels == null) || clearCurrentMap) {
			dshPanels = new HashMap<Integer, DshPanelVo>();
		}
		// Se agregan todas las secciones nuevas.
		for (Integer section : sections) {
			// Sections already present keep their panel list. Only new section numbers get an
			// empty list, so a section with no panels still appears in the Xml.
			if (!sectionPanelIds.containsKey(section)) {
				sectionPanelIds.put(section, new ArrayList<Integer>());
			}
		}
		// panels may be null; canCreate and loadXmlHomePageTemplate pass null to build a layout
		// with no panels.
		if (CollectionUtil.notEmpty(panels)) {
			for (DshPanelVo panel : panels) {
				// Se agrega si la secci&oacute;n del panel existe en el template.
				sectionPanels = sectionPanelIds.get(panel.getDshPnlSection());

				// A panel whose stored section is not among the template's sections is skipped and
				// gets no temporary id. It is then left out of the edited layout and of the map
				// that confirm saves.
				if (sectionPanels != null) {
					// Each accepted panel takes the current nextTempId, and the counter then
					// advances. Example: nextTempId is 1, the panels are in sections 1, 9 and 2,
					// and the template has sections 1 and 2. The first panel gets id 1, the third
					// gets id 2, and the second is skipped.
					sectionPanels.add(nextTempId);
					sectionPanelIds.put(panel.getDshPnlSection(), sectionPanels);
					dshPanels.put(nextTempId, panel);
					nextTempId++;
				}
			}
		}
	}

	/**
	 * Genera el mapa de par&aacute;metros por cada uno de los paneles.
	 *
	 * @param clearCurrentParameters
	 * @see #panelParameters
	 * @throws DogmaException
	 */
	private void loadPanelParameters(final boolean clearCurrentParameters, final HttpServletRequestResponse request)
			throws DogmaException {
		UserData user;

		user = getUserData(request);
		// Clearing replaces the map. Otherwise the entries for each temporary id are overwritten
		// one by one below.
		if ((panelParameters == null) || clearCurrentParameters) {
			panelParameters = new HashMap<Integer, Collection<DshPnlParameterVo>>();
		}
		if ((dshPanels != null) && (dshPanels.size() > 0)) {
			for (Integer key : dshPanels.keySet()) {
				DshPanelVo dshPanel = dshPanels.get(key);

				if (dshPanel != null) {
					// The stored parameter values of this dashboard panel come first. Parameters
					// that the panel defines but the dashboard has not stored yet are then
					// appended by addMissingParameters.
					Collection<DshPnlParameterVo> p = CoreFacade.getInstance().getDshPnlParametersCol(
							user.getEnvironmentId(), dshPanel.getPnlId(), dshPanel.getDshId(),
							dshPanel.getDshPnlId());

					// getPanelParametersAdminOrBoth supplies the panel's parameter definitions.
					// The collection returned is the same one passed in, now extended.
					p = addMissingParameters(p, CoreFacade.getInstance().getPanelParametersAdminOrBoth(
							user.getEnvironmentId(), dshPanel.getPnlId()), dshPanel.getPnlId());
					panelParameters.put(key, p);
				}
			}
		}
	}

	/**
	 * Agrega, o no, los par&aacute;metros faltantes como par&aacute;metros por
	 * defecto.
	 *
	 * @param dshParams
	 * @param pnlParams
	 * @param idPnl
	 * @return
	 */
	private Collection<DshPnlParameterVo> addMissingParameters(Collection<DshPnlParameterVo> dshParams,
			Collection<PnlParameterVo> pnlParams, Integer idPnl) {
		DshPnlParameterVo newPar;

		if (pnlParams != null) {
			for (PnlParameterVo par : pnlParams) {
				// A definition counts as present when any stored entry reports equalsPnlParameter
				// true. Only absent ones are added, so a second call adds no duplicates.
				if (!containsParameter(dshParams, par)) {
					newPar = new DshPnlParameterVo();
					newPar.setDshPnlId(idPnl);
					newPar.setDshId(dashboard.getDashboardId());
					newPar.setEnvId(par.getEnvId());
					newPar.setPnlId(par.getPnlId());
					newPar.setPnlParId(par.getPnlParId());
					// New entries are marked INSERT for the save done by confirm. They carry no
					// value, and their dashboard panel id is the idPnl argument.
					newPar.setEntitySyncType(BasicVo.INSERT);
					dshParams.add(newPar);
				}
			}
		}
		// Returns the collection that was passed in, changed in place.
		return dshParams;
	}

	/**
	 * Verfica si el listado contiene el par&aacute;metro especificado.
	 *
	 * @param params
	 * @param p
	 * @return
	 */
	private boolean containsParameter(Collection<DshPnlParameterVo> params, PnlParameterVo p) {
		// A null list or a null definition gives false, so the caller treats the definition as
		// missing.
		if ((params != null) && (p != null)) {
			for (DshPnlParameterVo dp : params) {
				if (dp.equalsPnlParameter(p)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cuenta el n&uacute;mero de secciones de una plantilla del Home Page.
	 *
	 * @param html
	 * @return El n&uacute;mero de secciones.
	 */
	private Integer countSections(final String html) {
		Integer numSections;
		String tHtml;
		int idx;

		numSections = Integer.valueOf(0);
		// When the StringUtil check reports html as empty, the count stays 0.
		if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { html })) {
			tHtml = html;
			idx = -1;
			// Counts each occurrence of "[section_" by cutting the text just past it, so
			// "[section_1][section_2]" gives 2. Matching here is case-sensitive, whereas
			// parseSectionIds lowercases first. The method counts markers, not distinct numbers.
			while ((idx = tHtml.indexOf("[section_")) >= 0) {
				numSections = numSections + 1;
				tHtml = tHtml.substring(idx + "[section_".length());
			}
		}
		return numSections;
	}

	/**
	 * Parsea las diferentes secciones del HTML y devuelve el n&uacute;mero de cada
	 * una de ellas.
	 *
	 * @param html
	 * @return Las secciones.
	 */
	private Collection<Integer> parseSectionIds(final String html) {
		Collection<Integer> sections;
		String tHtml;
		String key;
		final String term;
		int begin;
		int end;
		boolean flagStop;

		flagStop = false;
		sections = new ArrayList<Integer>();
		// Lowercasing lets "[SECTION_3]" match as well. html must not be null.
		tHtml = html.toLowerCase();
		term = "[section_";
		// Each pass handles the first remaining marker. flagStop ends the loop as soon as a marker
		// has no closing bracket.
		while (tHtml.indexOf(term) > -1 && !flagStop) {
			begin = tHtml.indexOf(term);
			end = begin + term.length();
			// end moves from just after "[section_" to the next ']' or to the end of the text.
			while ((end < tHtml.length()) && (tHtml.charAt(end) != ']')) {
				end++;
			}
			// Si se encontr&oacute; el cierre de la etiqueta.
			if (end < tHtml.length()) {
				// The text between the prefix and ']' is the section number; for
				// "<td>[section_12]</td>" the key is "12".
				key = tHtml.substring(begin + term.length(), end);
				try {
					// A key that is not an integer, such as "a" from "[section_a]", is dropped
					// silently and adds no section.
					sections.add(Integer.valueOf(Integer.parseInt(key)));
				} catch (Exception e) {
				}
				// The whole marker is replaced by its key, so the next indexOf finds the following
				// marker. For example, "a[section_1]b[section_2]" becomes "a1b[section_2]" and
				// then "a1b2", giving [1, 2]. A repeated number is added twice.
				tHtml = tHtml.substring(0, begin) + key + tHtml.substring(end + 1);
			} else {
				// Salgo del while.
				flagStop = true;
			}
		}
		return sections;
	}

	/**
	 * Obtiene el panel con el id espec&iacute;ficado.
	 *
	 * @param pnlId
	 * @return El panel.
	 */
	private PanelVo getCachedPanel(final HttpServletRequestResponse request, final Integer pnlId) {
		PanelVo panel;

		// A null id returns null without any lookup.
		if (pnlId != null) {
			try {
				// panelCache is created with the bean, and no method of this class clears it. Each
				// panel id is therefore fetched at most once per bean.
				if (panelCache.containsKey(pnlId)) {
					return panelCache.get(pnlId);
				} else {
					panel = CoreFacade.getInstance().getPanel(getUserData(request).getEnvironmentId(), pnlId);
					// A null result is not cached, so a missing panel is asked for again on the
					// next call.
					if (panel == null) {
						return null;
					} else {
						panelCache.put(pnlId, panel);
						return panel;
					}
				}
			} catch (DogmaException e) {
				// A lookup failure is reported through processException and the panel is treated
				// as absent; buildSectionsXml then omits it.
				processException(request, e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Obtiene el par&aacute;metro de panel con el id espec&iacute;ficado.
	 *
	 * @param pnlId
	 * @return El par&aacute;metro.
	 */
	private PnlParameterVo getCachedPanelParameter(final HttpServletRequestResponse request, final Integer pnlId,
			final Integer pnlParId) {
		String key;
		PnlParameterVo parameter;

		// Both ids are required; if either is null, the method returns null without a lookup.
		if ((pnlId != null) && (pnlParId != null)) {
			try {
				// The key joins both ids with an underscore, as in "4_17" for panel 4 and
				// parameter 17.
				key = String.valueOf(pnlId) + "_" + String.valueOf(pnlParId);
				if (panelParameterCache.containsKey(key)) {
					return panelParameterCache.get(key);
				} else {
					parameter = CoreFacade.getInstance().getPanelParameter(getUserData(request).getEnvironmentId(),
							pnlId, pnlParId);
					// As with panels, a null definition is not cached.
					if (parameter == null) {
						return null;
					} else {
						panelParameterCache.put(key, parameter);
						return parameter;
					}
				}
			} catch (DogmaException e) {
				processException(request, e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Devuelve el valor (en una cadena) del par&aacute;metro del panel.
	 *
	 * @param parameter
	 * @param dshPnlParameter
	 * @return el valor del par&aacute;metro.
	 */
	private String getParameterValueAsString(PnlParameterVo parameter, DshPnlParameterVo dshPnlParameter) {
		String sValue;
		final String defaultFmt;

		// Type "T" returns the text value and "N" returns the number as decimal text. Any other
		// type, such as "D", is treated as a date. A missing value gives an empty string.
		if ("T".equals(parameter.getPnlParType())) {
			sValue = dshPnlParameter.getDshPnlParValue() != null ? dshPnlParameter.getDshPnlParValue() : "";
		} else if ("N".equals(parameter.getPnlParType())) {
			sValue = dshPnlParameter.getDshPnlVarValueNum() != null
					? String.valueOf(dshPnlParameter.getDshPnlVarValueNum()) : "";
		} else {
			// Dates use the environment's prmtEnvFmtDate format, read through the thread's user
			// data rather than a request.
			defaultFmt = EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(),
					"prmtEnvFmtDate");
			sValue = dshPnlParameter.getDshPnlParValueDte() != null
					? ApiaTranslator.getDate(dshPnlParameter.getDshPnlParValueDte(), defaultFmt) : "";
		}
		return sValue;
	}

	/**
	 * Genera el Xml que contiene los paneles especificados por secci&oacute;n.
	 *
	 * @param sections
	 * @param parameters
	 * @return El xml con las secciones o un xml vac&iacute;o.
	 */
	private Xml buildSectionsXml(final HttpServletRequestResponse request,
			final HashMap<Integer, Collection<Integer>> sections,
			final HashMap<Integer, Collection<DshPnlParameterVo>> parameters) {
		UserData user;
		Xml xmlSections;
		// Secci&oacute;n
		Xml xmlSection;
		String sectionName;

		Collection<Integer> sectionIds;
		Collection<Integer> panelIds;
		Xml xmlPanels;
		Xml xmlPanel;
		DshPanelVo panel;
		PanelVo realPanel;
		Xml xmlParameters;
		Xml xmlParameter;
		PnlParameterVo parameter;
		DshPnlParameterVo dshParameter;
		Collection<DshPnlParameterVo> parametersPanel;
		Xml xmlPosValue;
		Collection<DshPnlPoolsVo> poolsCanView;
		Xml xmlPools;
		Xml xmlPool;
		String parameterValue;
		Collection<PossibleValue> possibleValues;

		user = getUserData(request);
		// Output shape: sections, then section (sectionNum, name, description), then panels, then
		// panel (with its temporary id as tempId), then parameters, parameter and posValue. Each
		// panel also gets pools and pool entries.
		xmlSections = new Xml(TAG_SECTIONS);
		xmlSections.setMainTag(true);
		// Iteration follows the map's key set; HashMap gives no ordering guarantee.
		sectionIds = sections.keySet();
		// A section's name and description are both the lblSection label text followed by its
		// number. For example, label "Section" and number 2 give "Section 2".
		sectionName = LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSection");
		for (Integer sectionId : sectionIds) {
			xmlSection = new Xml(TAG_SECTION);
			xmlSections.addChild(xmlSection);
			xmlSection.addProperty(ATTR_SECTION_NUM, sectionId);
			xmlSection.addProperty(ATTR_NAME, sectionName + " " + sectionId);
			xmlSection.addProperty(ATTR_DESCRIPTION, sectionName + " " + sectionId);
			xmlPanels = new Xml(TAG_PANELS);
			xmlSection.addChild(xmlPanels);
			panelIds = sections.get(sectionId);
			if (CollectionUtil.notEmpty(panelIds)) {
				for (Integer panelId : panelIds) {
					// panelIds are temporary ids. An id no longer in dshPanels, or whose panel
					// definition cannot be fetched, is skipped and produces no output.
					panel = dshPanels.get(panelId);
					if (panel != null) {
						realPanel = getCachedPanel(request, panel.getPnlId());
						if (realPanel != null) {
							xmlPanel = new Xml(TAG_PANEL);
							xmlPanels.addChild(xmlPanel);
							// The id attribute carries the stored dashboard panel id. tempId,
							// added below, carries the key that removePanel and updatePanel expect
							// back.
							xmlPanel.addProperty("id", panel.getDshPnlId());
							xmlPanel.addProperty(ATTR_NAME, StringUtil.escapeHTML(realPanel.getPnlName()));
							xmlPanel.addProperty(ATTR_DESCRIPTION, StringUtil.escapeHTML(realPanel.getPnlDesc()));
							xmlPanel.addProperty(ATTR_TITLE, StringUtil.escapeHTML(realPanel.getPnlTitle()));
							xmlPanel.addProperty(ATTR_SECTION, panel.getDshPnlSection());
							xmlPanel.addProperty(ATTR_POSITION, panel.getDshPnlPosition());
							xmlPanel.addProperty(ATTR_REMOVE, panel.canBeRemoved());
							xmlPanel.addProperty(ATTR_VISIBLE, panel.isVisible());
							xmlPanel.addProperty(ATTR_EDIT, panel.canEdit());
							xmlPanel.addProperty(ATTR_VISIBLE_IN_SITEMAP, panel.isVisibleInSitemap());
							xmlPanel.addProperty(ATTR_TEMP_ID, panelId);
							xmlParameters = new Xml(TAG_PARAMETERS);
							xmlPanel.addChild(xmlParameters);
							// Parameters come from the map passed in, keyed by the same temporary
							// id; both callers pass panelParameters.
							if (parameters.containsKey(panelId)) {
								parametersPanel = parameters.get(panelId);
								if (CollectionUtil.notEmpty(parametersPanel)) {
									for (DshPnlParameterVo dshPnlParameterVo : parametersPanel) {
										dshParameter = dshPnlParameterVo;

										parameter = getCachedPanelParameter(request, dshParameter.getPnlId(),
												dshParameter.getPnlParId());
										// A parameter whose definition cannot be fetched is left
										// out of the Xml.
										if (parameter != null) {
											xmlParameter = new Xml(TAG_PARAMETER);
											xmlParameters.addChild(xmlParameter);
											xmlParameter.addProperty("id",
													parameter.getPnlParId());
											// Definitions with an id below 1000 hold label keys,
											// which are resolved for the user's label set and
											// language. Ids of 1000 or more hold literal text.
											if (parameter.getPnlParId().intValue() < 1000) {
												xmlParameter.addProperty(ATTR_NAME,
														LabelManager.getName(user.getLabelSetId(), user.getLangId(),
																parameter.getPnlParTitle()));
												xmlParameter.addProperty(ATTR_DESCRIPTION,
														LabelManager.getName(user.getLabelSetId(), user.getLangId(),
																parameter.getPnlParDesc()));
											} else {
												xmlParameter.addProperty(ATTR_NAME, parameter.getPnlParTitle());
												xmlParameter.addProperty(ATTR_DESCRIPTION,
														parameter.getPnlParDesc());
											}
											// The stored value is first rendered as text. For the
											// view types handled below, that text is also a
											// '#'-separated list of ids that is resolved into
											// posValue entries.
											parameterValue = getParameterValueAsString(parameter, dshParameter);
											xmlParameter.addProperty(ATTR_TYPE, parameter.getPnlParType());
											xmlParameter.addProperty(ATTR_VALUE, parameterValue);
											// A missing view type is sent as 0.
											xmlParameter.addProperty(ATTR_VIEW_TYPE, parameter
													.getPnlParViewType() != null ? parameter.getPnlParViewType()
															: Integer.valueOf(0));
											// For view type 1, the panel's executable class is
											// loaded by name and created with its no-argument
											// constructor. It is then asked for the parameter's
											// possible values by parameter name, and each value
											// becomes a posValue with a value and a text.
											if ((parameter.getPnlParViewType() != null) && (1 == parameter.getPnlParViewType().intValue())) {
												try {
													possibleValues = ((PanelExecutionClass) BusClassFactory.loadClass(realPanel.getPnlExecutable()).newInstance()).getPossibleValues(user, parameter.getPnlParName());
													if (CollectionUtil.notEmpty(possibleValues)) {
														for (PossibleValue pv : possibleValues) {
															xmlPosValue = new Xml(TAG_POS_VALUE);
															xmlPosValue.addProperty(ATTR_VALUE, pv.getValue());
															xmlPosValue.addProperty("text", pv.getText());
															xmlParameter.addChild(xmlPosValue);
														}
													}
												} catch (final InstantiationException ex) {
													// A reflection failure is reported and leaves the
													// parameter without options; the rest of the Xml is
													// still produced.
													processException(request, ex);
												} catch (final IllegalAccessException ex) {
													processException(request, ex);
												} catch (final ClassNotFoundException ex) {
													processException(request, ex);
												}
											} else if (parameter.getPnlParViewType() != null && 3 == parameter.getPnlParViewType().intValue()) {
												// The remaining branches, view types 3 to 14, share
												// one pattern. They split the value on '#', look
												// each id up through CoreFacade and add a posValue
												// with the id and the entity's display name. For
												// example, "5#9" yields two entries if both ids
												// exist. Type 3 resolves environments.
												final String[] environmentIds = StringUtil.split(parameterValue, "#");
												if (environmentIds != null && environmentIds.length > 0) {
													for (final String environmentId : environmentIds) {
														try {
															// Each '#'-separated part must be an integer,
															// because only DogmaException is caught per id. A
															// failed lookup skips just that id.
															final EnvironmentVo env = CoreFacade.getInstance().getEnvironment(Integer.valueOf(environmentId));

															if (env != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, environmentId);
																xmlPosValue.addProperty("text", env.getEnvName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 4 == parameter.getPnlParViewType().intValue()) {
												// Type 4 resolves process ids in the user's
												// environment to process names.
												final String[] processIds = StringUtil.split(parameterValue, "#");
												if (processIds != null && processIds.length > 0) {
													for (final String processId : processIds) {
														try {
															final ProcessVo process = CoreFacade.getInstance().getProcess(user.getEnvironmentId(), Integer.valueOf(processId), null);

															if (process != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, processId);
																xmlPosValue.addProperty("text", process.getProName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);

														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 6 == parameter.getPnlParViewType().intValue()) {
												// Type 6 resolves business entity ids to entity
												// names.
												final String[] busentIds = StringUtil.split(parameterValue, "#");
												if (busentIds != null && busentIds.length > 0) {
													for (final String busentId : busentIds) {
														try {
															final BusEntityVo busent = CoreFacade.getInstance().getBusEntity(user.getEnvironmentId(), Integer.valueOf(busentId));

															if (busent != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, busentId);
																xmlPosValue.addProperty("text", busent.getBusEntName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 7 == parameter.getPnlParViewType().intValue()) {
												// Type 7 resolves category ids and shows each
												// category's title in the requesting user's
												// language.
												final String[] categoriesStr = StringUtil.split(parameterValue, "#");
												if (categoriesStr != null && categoriesStr.length > 0) {
													for (final String categoryStr : categoriesStr) {
														try {
															final CategoryVo category = CoreFacade.getInstance().getCategoryById(user.getEnvironmentId(), Integer.valueOf(categoryStr));

															if (category != null) {
																// The category's language is set before
																// TranslationManager processes it, so the title read
																// below follows that language.
																category.setLanguage(getUserData(request).getLangId());
																TranslationManager.setTranslationByNumber(category);

																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, categoryStr);
																xmlPosValue.addProperty("text", category.getCatTitle());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 5 == parameter.getPnlParViewType().intValue()) {
												// Type 5 resolves task ids to task names.
												final String[] tasks = StringUtil.split(parameterValue, "#");
												if (tasks != null && tasks.length > 0) {
													for (final String taskStr : tasks) {
														try {
															final TaskVo task = CoreFacade.getInstance().getTask(user.getEnvironmentId(), Integer.valueOf(taskStr));

															if (task != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, taskStr);
																xmlPosValue.addProperty("text", task.getTskName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 8 == parameter.getPnlParViewType().intValue()) {
												// Type 8 resolves dashboard ids to dashboard names.
												// The local variable shadows the edited dashboard
												// field only inside this loop.
												final String[] dashboards = StringUtil.split(parameterValue, "#");

												if (dashboards != null && dashboards.length > 0) {
													for (final String dashboardStr : dashboards) {
														try {
															final DashboardVo dashboard = CoreFacade.getInstance().getDashboard(user.getEnvironmentId(), Integer.valueOf(dashboardStr));

															if (dashboard != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, dashboardStr);
																xmlPosValue.addProperty("text", dashboard.getDashboardName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 9 == parameter.getPnlParViewType().intValue()) {
												// Type 9 resolves data dictionary attribute ids to
												// attribute names.
												final String[] passwords = StringUtil.split(parameterValue, "#");
												if (passwords != null && passwords.length > 0) {
													for (final String passwordStr : passwords) {
														try {
															final AttributeVo attribute = CoreFacade.getInstance().getDataDictionary(user.getEnvironmentId(), Integer.valueOf(passwordStr));

															if (attribute != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, passwordStr);
																xmlPosValue.addProperty("text", attribute.getAttName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 10 == parameter.getPnlParViewType().intValue()) {
												// Type 10 resolves pool ids to pool names; this
												// lookup takes no environment.
												final String[] pools = StringUtil.split(parameterValue, "#");
												if (pools != null && pools.length > 0) {
													for (final String poolStr : pools) {
														try {
															final PoolVo pool = CoreFacade.getInstance().getPool(Integer.valueOf(poolStr));

															if (pool != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, poolStr);
																xmlPosValue.addProperty("text", pool.getPoolName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 11 == parameter.getPnlParViewType().intValue()) {
												// Type 11 resolves profile ids to profile names,
												// also without an environment.
												final String[] profiles = StringUtil.split(parameterValue, "#");
												if (profiles != null && profiles.length > 0) {
													for (final String profileStr : profiles) {
														try {
															final ProfileVo profile = CoreFacade.getInstance().getProfile(Integer.valueOf(profileStr));

															if (profile != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, profileStr);
																xmlPosValue.addProperty("text", profile.getPrfName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 12 == parameter.getPnlParViewType().intValue()) {
												// Type 12 parts are image keys passed as strings,
												// not integers. Each entry also gets a path built as
												// ROOT_PATH plus "/images/uploaded/" plus the image
												// path.
												final String[] images = StringUtil.split(parameterValue, "#");
												if (images != null && images.length > 0) {
													for (final String image : images) {
														try {
															final ImagesVo imageVo = CoreFacade.getInstance().getImageVo(image);

															if (imageVo != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, image);
																xmlPosValue.addProperty("text", imageVo.getImgPath());
																xmlPosValue.addProperty(ATTR_PATH, Parameters.ROOT_PATH + "/images/uploaded/" + imageVo.getImgPath());
																xmlParameter.addChild(xmlPosValue);

															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 13 == parameter.getPnlParViewType().intValue()) {
												// Type 13 resolves scheduler ids to their names.
												final String[] schedulers = StringUtil.split(parameterValue, "#");
												if (schedulers != null && schedulers.length > 0) {
													for (final String schedule : schedulers) {
														try {
															final SchBusClaActivityVo scheduler = CoreFacade.getInstance().getScheduler(user.getEnvironmentId(), Integer.valueOf(schedule));

															if (scheduler != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, schedule);
																xmlPosValue.addProperty("text", scheduler.getSchName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											} else if (parameter.getPnlParViewType() != null && 14 == parameter.getPnlParViewType().intValue()) {
												// Type 14 resolves document folder ids to folder
												// names.
												final String[] documentFolders = StringUtil.split(parameterValue, "#");
												if (documentFolders != null && documentFolders.length > 0) {
													for (final String document : documentFolders) {
														try {
															final DocFolderVo documentFolder = CoreFacade.getInstance().retrieveFolder(user.getEnvironmentId(), Integer.valueOf(document));

															if (documentFolder != null) {
																xmlPosValue = new Xml(TAG_POS_VALUE);
																xmlPosValue.addProperty(ATTR_VALUE, document);
																xmlPosValue.addProperty("text", documentFolder.getFolderName());
																xmlParameter.addChild(xmlPosValue);
															}
														} catch (final DogmaException ex) {
															processException(request, ex);
														}
													}
												}
											}
										}
									}
								}
							}
							// The pools element is written for every output panel, even when
							// empty. Its content comes from the panel's poolsCanView list, which
							// addPanels or updatePanel sets.
							xmlPools = new Xml("pools");
							xmlPanel.addChild(xmlPools);
							poolsCanView = panel.getPoolsCanView();
							if (CollectionUtil.notEmpty(poolsCanView)) {
								for (DshPnlPoolsVo poolVo : poolsCanView) {
									xmlPool = new Xml("pool");
									xmlPool.addProperty("id", poolVo.getPoolId());
									xmlPool.addProperty(ATTR_NAME, poolVo.getPoolName());
									xmlPools.addChild(xmlPool);
								}
							}
						}
					}
				}
			}
		}
		// Returns the root element even when there are no sections, giving an empty sections
		// element.
		return xmlSections;
	}

	/**
	 * Resetea el siguiente ID temporal.
	 */
	private void resetNextTempId() {
		// Temporary ids restart at firstTempId, which is 1. Callers reset the counter before
		// calling mapPanelsToSections with clearing, so old and new keys never mix.
		nextTempId = firstTempId;
	}

	/**
	 * Busca el par&aacute;metro de dashboard a trav&eacute;s del id de
	 * par&aacute;metro de panel.
	 *
	 * @param pnlParId
	 * @param parameters
	 * @return
	 */
	private DshPnlParameterVo findParameterByPnlParId(Integer pnlParId, Collection<DshPnlParameterVo> parameters) {
		// Returns the first entry with the given panel parameter id, or null when no entry matches
		// or the list is empty. Each entry's pnlParId must be non-null.
		if (CollectionUtil.notEmpty(parameters)) {
			for (DshPnlParameterVo parameter : parameters) {
				if (parameter.getPnlParId().equals(pnlParId)) {
					return parameter;
				}
			}
		}
		return null;
	}

	/**
	 * Genera un mapa con pares del panel contra la lista de todos sus par&aacute;metros.
	 *
	 * @return El mapa.
	 */
	private HashMap<DshPanelVo, Collection<DshPnlParameterVo>> buildPanelParameterMap() {
		HashMap<DshPanelVo, Collection<DshPnlParameterVo>> map;
		Collection<Integer> panelIds;
		DshPanelVo panel;

		map = new HashMap<DshPanelVo, Collection<DshPnlParameterVo>>();
		// Only panels listed under a section of the current template are included. Panels taken
		// out by removePanel are already gone from sectionPanelIds.
		for (Integer sectionId : sectionIds) {
			panelIds = sectionPanelIds.get(sectionId);
			if (CollectionUtil.notEmpty(panelIds)) {
				for (Integer panelId : panelIds) {
					panel = dshPanels.get(panelId);
					if (panel != null) {
						// The DshPanelVo itself is the key, so the saved data needs no temporary
						// ids. A panel with no loaded parameters maps to null.
						map.put(panel, panelParameters.get(panelId));
					}
				}
			}
		}
		return map;
	}

	/**
	 * Ordena el listado de ids temporales de los paneles por su posici&oacute;n.
	 *
	 * @param panelIds
	 * @return El listado ordenado.
	 */
	private Collection<Integer> sortPanelIdsByPosition(Collection<Integer> panelIds) {
		ArrayList<Integer> temporal = new ArrayList<Integer>();
		DshPanelVo panel;
		Collection<Integer> sorted;

		// A null or empty input is returned as it is.
		if (CollectionUtil.isEmpty(panelIds)) {
			return panelIds;
		}
		for (Integer panelId : panelIds) {
			panel = dshPanels.get(panelId);
			// Builds a sparse list indexed by position, growing it with nulls. For example, panel
			// A at position 2 and panel B at position 0 give [B, null, A], which compacts to [B,
			// A]. Positions must be non-null and non-negative.
			while (temporal.size() < panel.getDshPnlPosition() + 1) {
				temporal.add(null);
			}
			temporal.set(panel.getDshPnlPosition(), panelId);
		}
		sorted = new ArrayList<Integer>(panelIds.size());
		for (int i = 0; i < temporal.size(); i++) {
			if (temporal.get(i) != null) {
				sorted.add(temporal.get(i));
			}
		}
		return sorted;
	}

	@Override
	public void init(final HttpServletRequestResponse request) {
		// Keeps the user data from the initialising request for later code that uses it without a
		// request, such as getTemplateDescTooltip, updatePanel and confirm.
		super.init(request);
		userData = getUserData(request);
	}

	@Override
	public DashboardVo getEditionObject() {
		// Returns the dashboard set by the last entry handler; it is null before any of them has
		// run.
		return dashboard;
	}

	@Override
	public Collection<?> getDependencies(final HttpServletRequestResponse request, boolean ignoreSystem) {
		final Integer dshId;

		dshId = getParameterAsInteger(request, "id");
		try {
			// Besides returning the dependencies, this call also loads the dashboard into the
			// edition field.
			dashboard = CoreFacade.getInstance().getDashboard(getUserData(request).getEnvironmentId(), dshId);
			if (dashboard == null) {
				// A missing dashboard becomes a DogmaException, so it takes the same reporting
				// path as lookup errors and null is returned.
				throw new DogmaException();
			}
			return CoreFacade.getInstance().getDashboardDependencies(dashboard);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public boolean canCreate(final HttpServletRequestResponse request) {
		// Starts a new dashboard in create mode. The temporary id counter is reset before the
		// empty maps are built.
		resetNextTempId();
		modeCreate = true;
		dashboard = new DashboardVo();
		dashboard.setEnvId(getUserData(request).getEnvironmentId());
		dashboard.setImgPath("fncDashboards.gif");
		// New dashboards start on template 1 with the default icon. loadXmlHomePageTemplate can
		// switch the template later.
		dashboard.setTemplateId(Integer.valueOf(1));
		try {
			homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(Integer.valueOf(1));
			if (homePageTemplate == null) {
				return false;
			} else {
				sectionIds = parseSectionIds(homePageTemplate.getHomePageHtml());
				// There are no panels yet, so every parsed section gets an empty list and the
				// parameter map is cleared.
				mapPanelsToSections(sectionIds, null, true);
				loadPanelParameters(true, request);
				// Clears permissions left over from an earlier edit in this bean.
				CollectionUtil.clear(permissions);
			}
		} catch (DogmaException e) {
			processException(request, e);
			return false;
		}

		// Lets the first responsive load use the stored responsive positions.
		responsiveOrderPending = true;
		return true;
	}

	@Override
	public boolean canUpdate(final HttpServletRequestResponse request) {
		Integer dshId;
		UserData user;

		resetNextTempId();
		modeCreate = false;
		user = getUserData(request);
		try {
			dshId = getParameterAsInteger(request, "id");
			// The edited id becomes the only selected row.
			resetSelected();
			addSelected(dshId);
			// Parameter definitions are fetched again for each edit; panelCache is kept.
			panelParameterCache = new HashMap<String, PnlParameterVo>();
			dashboard = CoreFacade.getInstance().getDashboard(user.getEnvironmentId(), dshId);
			if (dashboard != null) {
				// Stores the default roles as loaded. confirm compares the saved values with these
				// to detect a role that was removed.
				predeterminedDashboard = dashboard.isPredeterminedDashboard();
				predeterminedLandingPage = dashboard.isPredeterminedDashboardLandingPage();
				predeterminedMobile = dashboard.isPredeterminedDashboardMobile();

				// An empty image path falls back to the default icon.
				if (biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { dashboard.getImgPath() })) {
					dashboard.setImgPath("fncDashboards.gif");
				}
				try {
					homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(dashboard.getTemplateId());
					if (homePageTemplate == null) {
						return false;
					} else {
						sectionIds = parseSectionIds(homePageTemplate.getHomePageHtml());
						// Stored panels are mapped to the template's sections and numbered with
						// temporary ids starting at 1.
						mapPanelsToSections(sectionIds, CoreFacade.getInstance().getDshPanels(user.getEnvironmentId(), dshId), true);
						loadPanelParameters(true, request);
						// Lets PermissionBean prepare this bean's permission data for the edit.
						PermissionBean.getInstance().canUpdate(request, this);

					}
				} catch (DogmaException e) {
					// On failure, the editing fields are cleared and the counter is reset before
					// returning false. sectionPanelIds and sectionIds are left as they were.
					processException(request, e);
					dashboard = null;
					panelParameters = null;
					homePageTemplate = null;
					templateId = null;
					dshPanels = null;
					resetNextTempId();
					return false;
				}
			}

			responsiveOrderPending = true;
			return true;
		} catch (DogmaException e) {
			processException(request, e);
			dashboard = null;
			panelParameters = null;
			homePageTemplate = null;
			templateId = null;
			dshPanels = null;
			resetNextTempId();
			return false;
		}
	}

	@Override
	public boolean canClone(HttpServletRequestResponse request) {
		// Cloning loads the source dashboard exactly as an edit does. confirmClone later saves it
		// under a new name.
		return canUpdate(request);
	}

	@Override
	public AjaxXml confirm(final HttpServletRequestResponse request) {
		final UserData user;
		AjaxXml xml;

		user = getUserData(request);
		xml = new AjaxXml();
		try {
			boolean isDefault;
			boolean isDefaultLanding;
			boolean isDefaultMobile;

			// The form is copied into the dashboard first. An invalid template id throws here, and
			// nothing is saved.
			fillDashboardFromRequest(request);

			if (modeCreate) {
				// Crea el dashboard
				final HashMap<DshPanelVo, Collection<DshPnlParameterVo>> parameters;

				// Only panels placed in a current section are saved, each with its parameter list.
				parameters = buildPanelParameterMap();
				CoreFacade.getInstance().insertDashboard(dashboard, parameters, user, permissions);
			} else {
				final HashMap<DshPanelVo, Collection<DshPnlParameterVo>> parameters;

				parameters = buildPanelParameterMap();
				CoreFacade.getInstance().updateDashboard(dashboard, parameters, user, permissions);

				// Default roles as saved. Each role that was set when editing began and is now
				// cleared is handed back to the built-in dashboard named for that role.
				final boolean newPred1 = dashboard.isPredeterminedDashboard();
				final boolean newPredLanding = dashboard.isPredeterminedDashboardLandingPage();
				final boolean newPredMob = dashboard.isPredeterminedDashboardMobile();

				// General role: the dashboard named DEFAULT_DASHBOARD becomes the general default,
				// with landing and mobile passed as false. getDashboardByName must find that
				// dashboard.
				if (predeterminedDashboard && !newPred1) {
					DashboardVo dash = CoreFacade.getInstance().getDashboardByName(DEFAULT_DASHBOARD_NAME);

					isDefault = true;
					isDefaultLanding = false;
					isDefaultMobile = false;
					CoreFacade.getInstance().setDefaultDashboard(userData.getEnvironmentId(),
							dash.getDashboardId(), isDefault, isDefaultLanding, isDefaultMobile, userData.getUserId());
				}
				if (predeterminedLandingPage && !newPredLanding) {
					DashboardVo dash = CoreFacade.getInstance().getDashboardByName(DEFAULT_DASHBOARD_LANDING_PAGE_NAME);

					isDefault = false;
					isDefaultLanding = true;
					isDefaultMobile = false;
					CoreFacade.getInstance().setDefaultDashboard(userData.getEnvironmentId(),
							dash.getDashboardId(), isDefault, isDefaultLanding, isDefaultMobile, userData.getUserId());
				}
				// Example: if the edited dashboard was the mobile default and no longer is,
				// DEFAULT_DASHBOARD_MOBILE becomes the mobile default, with the other two roles
				// passed as false.
				if (predeterminedMobile && !newPredMob) {
					DashboardVo dash = CoreFacade.getInstance().getDashboardByName(DEFAULT_DASHBOARD_MOBILE_NAME);

					isDefault = false;
					isDefaultLanding = false;
					isDefaultMobile = true;
					CoreFacade.getInstance().setDefaultDashboard(userData.getEnvironmentId(),
							dash.getDashboardId(), isDefault, isDefaultLanding, isDefaultMobile, userData.getUserId());
				}
			}
			// In both modes, the dashboard's own roles are then written. Each role is true if the
			// saved dashboard already holds it or the request asked for it. The landing role also
			// requires the landing page flag, so flagLand false gives isDefaultLanding false
			// whatever defDshLand says.
			isDefault = dashboard.isPredeterminedDashboard() || getParameterAsBoolean(request, PARAM_DEF_DSH);
			isDefaultLanding = dashboard.getFlagValue(DashboardVo.FLAG_LANDING_PAGE)
					&& (dashboard.isPredeterminedDashboardLandingPage()
							|| getParameterAsBoolean(request, PARAM_DEF_DSH_LAND));
			isDefaultMobile = dashboard.isPredeterminedDashboardMobile()
					|| getParameterAsBoolean(request, PARAM_DEF_DSH_MOBILE);

			CoreFacade.getInstance().setDefaultDashboard(user.getEnvironmentId(), dashboard.getDashboardId(), isDefault, isDefaultLanding, isDefaultMobile, user.getUserId());

			// The saved dashboard becomes the only selected row before the response that goes back
			// to the list.
			resetSelected();
			addSelected(dashboard.getDashboardId());
			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			// On error, an empty AjaxXml is returned that carries only the messages added below.
			processException(request, e);
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	@Override
	public DeleteResultVo processDelete(final HttpServletRequestResponse request) {
		final UserData user;
		Collection<DashboardVo> dashboards;
		DashboardVo dashboard;
		Integer id;
		String[] sIds;
		user = getUserData(request);
		resetSelected();
		try {
			// Ids arrive as one semicolon-separated string, such as "12;15". Each id is selected
			// even if it no longer exists, and only dashboards that are found are passed to
			// removeDashboard.
			sIds = StringUtil.split(getParameterAsString(request, "id"), ";");
			dashboards = new ArrayList<DashboardVo>();
			for (String idStr : sIds) {
				id = Integer.valueOf(idStr);
				addSelected(id);
				dashboard = CoreFacade.getInstance().getDashboard(user.getEnvironmentId(), id);
				if (dashboard != null) {
					dashboards.add(dashboard);
				}
			}
			return CoreFacade.getInstance().removeDashboard(dashboards, user);
		} catch (DogmaException e) {
			// A failure returns an empty DeleteResultVo without reporting the exception.
			return new DeleteResultVo();
		}
	}

	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse request) {
		try {
			// Pages below 1 are treated as page 1.
			if (currentPage <= 0) {
				currentPage = Integer.valueOf(1);
			}
			int rows;
			Integer initRow;
			Integer endRow;

			rows = Parameters.ROWS_PER_PAGE;
			// Computes an inclusive, 1-based row window. For example, page 3 with 20 rows per page
			// asks for rows 41 to 60.
			endRow = Integer.valueOf(currentPage * rows);
			initRow = Integer.valueOf(endRow - rows + 1);
			return CoreFacade.getInstance().getDashboardList(initRow, endRow, (DashboardFilterVo) filter);
		} catch (DogmaException e) {
			processException(request, e);
			return new NavigationVo();
		}
	}

	@Override
	public void initFilter(final HttpServletRequestResponse request) {
		final DashboardFilterVo dashboardFilterVo;

		dashboardFilterVo = new DashboardFilterVo();
		// Filter fields are read from the raw request, and the environment is then set from the
		// user data.
		dashboardFilterVo.init(request.getRequest());
		dashboardFilterVo.setEnvId(getUserData(request).getEnvironmentId());
		filter = dashboardFilterVo;
	}

	@Override
	public AjaxTable generatePermissionTable(final HttpServletRequestResponse request, final AjaxTable table,
			final Collection<? extends BasicVo> alist, final int elementsPerpage) {
		final ArrayList<DashboardVo> list;
		final Collection<AjaxRow> rows;
		final PermissionBean permission;
		int elementsCount;
		ArrayList<AjaxCell> permissions;

		Collection<ObjectPermissionVo> permisVo;
		// alist must be an ArrayList of DashboardVo, because the cast and list.get(i) below rely
		// on it.
		list = (ArrayList<DashboardVo>) alist;
		rows = new ArrayList<AjaxRow>();
		permission = PermissionBean.getInstance();
		permisVo = new ArrayList<ObjectPermissionVo>();

		try {
			elementsCount = 0;
			for (DashboardVo dashboard : list) {
				// At most elementsPerpage dashboards get a permission entry. With the
				// post-increment and 10 per page, indices 0 to 9 pass and the eleventh element
				// ends the loop.
				if (elementsCount++ >= elementsPerpage) {
					break;
				}
				permisVo.add(new ObjectPermissionVo(dashboard.getDashboardId(), Integer.valueOf(getObjectFlag())));
			}
			// Rows are built per permission cell, pairing cell i with list.get(i). This relies on
			// the cells coming back in the same order as permisVo.
			permissions = (ArrayList<AjaxCell>) permission.generateListColumnPermission(
					permission.generatePermissionsList(request, permisVo));

			for (int i = 0; i < permissions.size(); i++) {
				final Collection<AjaxCell> cells;
				final AjaxRow row;
				final DashboardVo dashboard;

				cells = new ArrayList<AjaxCell>();
				cells.add(permissions.get(i));
				dashboard = list.get(i);
				cells.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardName())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardTitle())));
				cells.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardDesc())));
				cells.add(new AjaxCell(dashboard.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(request, dashboard.getRegDate())));
				row = new AjaxRow(cells);
				row.addProperty("id", dashboard.getDashboardId());
				row.addProperty("selected", BooleanUtils.toString(isSelected(dashboard.getDashboardId())));
				// Si es un dashboard predeterminado
				if (dashboard.isPredeterminedDashboard()
						|| dashboard.isPredeterminedDashboardLandingPage()
						|| dashboard.isPredeterminedDashboardMobile()) {
					// Holding any of the three default roles makes the row bold.
					row.addProperty("boldType", Boolean.TRUE);
				}
				// Los dashboards con id menor a 1000 pueden ser clonados
				if (dashboard.getDashboardId() < 1000) {
					row.addProperty("canClone", Boolean.TRUE);
				}
				// Row properties derived from the dashboard's permission cell are added last.
				permission.generateListColumnRowPermissionProperties(row, permissions.get(i));
				rows.add(row);
			}
			for (AjaxRow row : rows) {
				table.addChild(null, row);
			}
			return table;
		} catch (DogmaException e) {
			// On a permission error, the stack trace is printed and the table is returned without
			// any rows from this call, because rows are only added after the loop completes.
			e.printStackTrace();
			return table;
		}
	}

	@Override
	public AjaxRow getListColumns(final BasicVo basicVo, final HttpServletRequestResponse request) {
		final DashboardVo dashboard;
		Collection<AjaxCell> adds;
		PermissionBean permisser;

		dashboard = (DashboardVo) basicVo;
		adds = new ArrayList<AjaxCell>();
		// Agrega los permisos
		permisser = PermissionBean.getInstance();
		// Builds one row with the same cell order as generatePermissionTable: permission, name,
		// title, description, registering user and registration date.
		final AjaxCell cell = permisser.generateListColumnCellPermission(request, dashboard.getDashboardId(), null,
				getObjectFlag());

		adds.add(cell);
		adds.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardName())));
		adds.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardTitle())));
		adds.add(new AjaxCell(StringUtil.escapeHTML(dashboard.getDashboardDesc())));
		adds.add(new AjaxCell(dashboard.getRegUser()));
		adds.add(new AjaxCell(getDateAsString(request, dashboard.getRegDate())));

		final AjaxRow row = new AjaxRow(adds);

		row.addProperty("id", dashboard.getDashboardId());
		row.addProperty("selected", BooleanUtils.toString(isSelected(dashboard.getDashboardId())));
		// Cuando el dashboard sea predeterminado o land, lo muestro en negrita
		if (dashboard.isPredeterminedDashboard() || dashboard.isPredeterminedDashboardLandingPage()
				|| dashboard.isPredeterminedDashboardMobile()) {
			row.addProperty("boldType", Boolean.TRUE);
		}
		// Los dashboards con id menor a 1000 pueden ser clonados
		if (dashboard.getDashboardId() < 1000) {
			row.addProperty("canClone", Boolean.TRUE);
		}
		// Agrega las condiciones para la row
		permisser.generateListColumnRowPermissionProperties(row, cell);
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse request) {
		// Dashboards have no additional info row.
		return null;
	}

	@Override
	public AjaxXml prepareCloneModal(final HttpServletRequestResponse request) {
		final UserData user;
		final AjaxForm form;
		AjaxElement nameElement;

		user = getUserData(request);
		// The form posts back to the last called action with action=confirmClone, so the dashboard
		// loaded by canClone is the one that gets cloned.
		form = new AjaxForm(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "titCloneDsh"), "/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request) + "&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);

		nameElement = AjaxElementFactory.text("dshName", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblNom"));
		nameElement.addProperty("mandatory", "true");
		// The name is marked required, uses the validName check and is capped at 50 characters.
		nameElement.addProperty("class", "validate['required','~validName']");
		nameElement.addProperty("maxlength", "50");

		form.addElement(nameElement);

		form.addButton(new AjaxButton(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "btnClo")));

		return new AjaxXml(new AjaxLoad(form));
	}

	@Override
	public AjaxXml confirmClone(final HttpServletRequestResponse request) {
		final UserData user;
		Integer dshId;

		user = getUserData(request);
		try {
			dshId = null;
			// Works on the dashboard loaded by canClone. The new name is upper-cased, as in
			// fillDashboardFromRequest.
			dashboard.setDashboardName(getParameterAsString(request, "dshName").toUpperCase());
			// The source id is kept for cloneDashboard, and the id on the copy is cleared. The
			// facade thus receives the source id and a dashboard with no id.
			dshId = dashboard.getDashboardId();
			dashboard.setDashboardId(null);
			// Se quitan los flags de predeterminado (general, landing page y mobile).
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT, false);
			// A clone never inherits a default role; all three default flags are cleared before
			// saving.
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEF_LANDING, false);
			dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT_MOBILE, false);

			CoreFacade.getInstance().cloneDashboard(dshId, dashboard, user);
			resetSelected();
			// The row selected afterwards is whatever id the dashboard holds once cloneDashboard
			// returns.
			addSelected(dashboard.getDashboardId());
			return generateResultGoBack(request);
		} catch (DogmaException e) {
			// On failure, the admin error confirmation is returned with the messages attached.
			processException(request, e);
			final AjaxXml xml;
			xml = generateAdminErrorConfirm(request);
			generateXmlMessages(request, xml);
			return xml;
		}
	}

	/**
	 * Carga el XMl de la plantilla del Home Page.
	 *
	 * @param request El objeto HttpServletRequestResponse que ejecuta la acci&oacute;n.
	 */
	public void loadXmlHomePageTemplate(final HttpServletRequestResponse request) {
		final Xml xml;
		Xml xmlHTML;
		Xml xmlSections;
		Integer idTemplate;

		try {
			String html;

			// homePageTemplate must already have been set by canCreate or canUpdate.
			idTemplate = getParameterAsInteger(request, "id");
			// Cuando el template es diferente al del dashboard.
			if (!homePageTemplate.getHomePageId().equals(idTemplate)) {
				// Obtengo el nuevo template y las secciones;
				homePageTemplate = CoreFacade.getInstance().getHomePageTemplateVo(idTemplate);
				// Switching templates discards every placed panel and parameter: the counter
				// resets and each new section starts empty. Requesting the current template keeps
				// the layout as it is.
				sectionIds = parseSectionIds(homePageTemplate.getHomePageHtml());
				resetNextTempId();
				mapPanelsToSections(sectionIds, null, true);
				loadPanelParameters(true, request);
			}
			xml = new Xml(TAG_HOME_PAGE_TEMPLATE);
			xml.setMainTag(true);
			xmlHTML = new Xml(TAG_HTML);
			xml.addChild(xmlHTML);
			html = homePageTemplate.getHomePageHtml();
			// A fragment is wrapped in an html element. The check is case-sensitive and requires
			// "<html>" at the very start.
			if (!html.startsWith("<html>")) {
				html = "<html>" + html + "</html>";
			}
			xmlHTML.addProperty(ATTR_VALUE, html);
			xmlSections = new Xml(TAG_SECTIONS);
			xml.addChild(xmlSections);
			// The count is taken from the wrapped html and counts markers, so a repeated marker
			// counts twice.
			xmlSections.addProperty(ATTR_VALUE, countSections(html));
			// The Xml text reaches the view through the ajaxXml request attribute, as it does in
			// loadPanels, addPanels and loadDshPanelsResponsive.
			request.getRequest().setAttribute("ajaxXml", xml.generate());
		} catch (DogmaException e) {
			processException(request, e);
		}
	}

	/**
	 * Genera el Xml con las diferentes secciones y paneles.
	 *
	 * @param request Objeto con la petici&oacute;n http actual.
	 */
	public void loadPanels(final HttpServletRequestResponse request) {
		Xml xmlSections;

		// Serialises every section with its panels and parameters from the current maps, without
		// changing them.
		xmlSections = buildSectionsXml(request, sectionPanelIds, panelParameters);
		request.getRequest().setAttribute("ajaxXml", xmlSections.generate());
	}

	/**
	 * Agrega el panel, con sus par&aacute;metros.
	 *
	 * @param request
	 */
	public void addPanels(final HttpServletRequestResponse request) {
		final UserData user;
		Integer sectNum;
		String[] panelsIds;
		Integer pos;
		HashMap<Integer, Collection<Integer>> sections;
		Xml xmlSections;
		Collection<Integer> panelIds;
		DshPanelVo dshPanel;
		PanelVo panel;
		Collection<DshPnlParameterVo> parameters;
		Collection<PnlParameterVo> apiaParameters;
		DshPnlParameterVo parameter;

		user = getUserData(request);
		// sectNum names the target section, and nextPos is the first position to assign.
		sectNum = getParameterAsInteger(request, "sectNum");
		pos = getParameterAsInteger(request, "nextPos");
		// Panel ids arrive semicolon-separated. Non-numeric parts are skipped, and an id with no
		// panel in the environment adds nothing.
		panelsIds = StringUtil.split(getParameterAsString(request, "id"), ";");
		sections = new HashMap<Integer, Collection<Integer>>();
		panelIds = new ArrayList<Integer>();

		try {
			for (String strPanelId : panelsIds) {
				try {
					Integer.valueOf(strPanelId);
				} catch (NumberFormatException e) {
					continue;
				}
				panel = CoreFacade.getInstance().getPanel(user.getEnvironmentId(), Integer.valueOf(strPanelId));
				if (panel != null) {
					dshPanel = new DshPanelVo();
					dshPanel.setEnvId(user.getEnvironmentId());
					dshPanel.setDshId(dashboard.getDashboardId());
					dshPanel.setDshPnlSection(sectNum);
					// Positions increase with each added panel; nextPos 3 with two panels gives
					// positions 3 and 4.
					dshPanel.setDshPnlPosition(pos);
					pos++;
					dshPanel.setPnlId(panel.getPnlId());
					dshPanel.setPanelVo(panel);
					// New panels start editable, removable and visible, and are not hidden on
					// mobile.
					dshPanel.setFlagValue(DshPanelVo.FLAG_CAN_EDIT, true);
					dshPanel.setFlagValue(DshPanelVo.FLAG_CAN_BE_REMOVED, true);
					dshPanel.setFlagValue(DshPanelVo.FLAG_IS_VISIBLE, true);
					dshPanel.setFlagValue(DshPanelVo.FLAG_IS_MOBILE_HIDDEN, false);
					dshPanel.setPoolsCanView(new ArrayList<DshPnlPoolsVo>());
					// A negative responsive position marks the panel as not yet placed, so
					// loadDshPanelsResponsive lists it after the placed ones. With 3 panels
					// already mapped, the first new panel gets -4 and the next gets -5, because
					// the map grows by one each time.
					dshPanel.setDshPnlResPosition((dshPanels.size() + 1) * -1);
					// The panel takes the current temporary id, which becomes its key in
					// dshPanels, in panelParameters and in the section list below.
					panelIds.add(nextTempId);
					dshPanels.put(nextTempId, dshPanel);
					// Every admin-or-both parameter of the panel gets an entry with no value.
					// Unlike in addMissingParameters, these entries are not marked INSERT here.
					apiaParameters = CoreFacade.getInstance().getPanelParametersAdminOrBoth(user.getEnvironmentId(), Integer.valueOf(strPanelId));
					parameters = new ArrayList<DshPnlParameterVo>();
					if (CollectionUtil.notEmpty(apiaParameters)) {
						for (PnlParameterVo apiaParameter : apiaParameters) {
							parameter = new DshPnlParameterVo();
							parameter.setDshPnlId(dshPanel.getDshPnlId());
							parameter.setDshId(dashboard.getDashboardId());
							parameter.setEnvId(user.getEnvironmentId());
							parameter.setPnlId(panel.getPnlId());
							parameter.setPnlParId(apiaParameter.getPnlParId());
							parameters.add(parameter);
						}
					}
					panelParameters.put(nextTempId, parameters);
					nextTempId++;
				}
			}
			// The response covers only the new panels, because it is built from a map holding just
			// this section.
			sections.put(sectNum, panelIds);
			xmlSections = buildSectionsXml(request, sections, panelParameters);
			request.getRequest().setAttribute("ajaxXml", xmlSections.generate());
			// Only after the Xml is built are the new temporary ids appended to the section's
			// list; the list is created if the section had none.
			panelIds = sectionPanelIds.get(sectNum);
			if (panelIds == null) {
				panelIds = new ArrayList<Integer>();
			}
			panelIds.addAll(sections.get(sectNum));
			sectionPanelIds.put(sectNum, panelIds);
		} catch (DogmaException e) {
			// On a lookup error, no Xml attribute is set. Panels added before the error stay in
			// dshPanels and panelParameters but are not listed in any section.
			processException(request, e);
		}
	}

	/**
	 * Obtiene el nombre del template seleccionado.
	 *
	 * @return El nombre del template o una cadena vac&iacute;a.
	 */
	public String getTemplateName() {
		return homePageTemplate != null ? homePageTemplate.getHomePageName() : "";
	}

	/**
	 * Obtiene la descripci&oacute;n del template seleccionado para usarla como Tooltip.
	 *
	 * @return La descripci&oacute;n o una cadena vac&iacute;a.
	 */
	public String getTemplateDescTooltip() {
		if (homePageTemplate != null) {
			// Templates with an id below 1000 hold a label key in their description, which is
			// resolved with the user data saved by init. Other templates hold plain text.
			return homePageTemplate.getHomePageId().intValue() < 1000
					? LabelManager.getName(userData, homePageTemplate.getHomePageDesc())
					: homePageTemplate.getHomePageDesc();
		} else {
			return "";
		}
	}

	public AjaxXml getTemplateHtml(final HttpServletRequestResponse request) {
		final Integer idTemplate;
		String html;

		idTemplate = getParameterAsInteger(request, "cmbHpt");
		html = "";
		try {
			// On a lookup error, html stays empty and setHtmlCode('') is sent together with the
			// reported error.
			html = CoreFacade.getInstance().getHomePageTemplateVo(idTemplate).getHomePageHtml();
		} catch (DogmaException e) {
			processException(request, e);
		}
		// The html sits between single quotes in a script call, so escapeJsString escapes it
		// first.
		return new AjaxXml(new AjaxLoad(new AjaxFunction("setHtmlCode('" + escapeJsString(html) + "')")));
	}

	/**
	 * Escapa el texto para usarlo dentro de una cadena de script entre comillas simples.
	 *
	 * @param text
	 * @return El texto escapado.
	 */
	private static String escapeJsString(final String text) {
		if (text == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added later for quotes and line breaks
		// are not doubled again. For example, a'b becomes a\'b, and a newline becomes the two
		// characters \n. U+2028 and U+2029 are escaped because they end a line in script source.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * Elimina un panel del dashboard.
	 * 
	 * @param request Objeto con la petici&oacute;n http actual.
	 */
	public AjaxXml removePanel(final HttpServletRequestResponse request) {
		// Id temporal del panel.
		final Integer tempId;
		DshPanelVo panel;
		Collection<Integer> sectionPanels;

		// The panel is identified by the temporary id sent in tempId, not by its stored id.
		tempId = getParameterAsInteger(request, "tempId");
		panel = dshPanels.get(tempId);
		if (panel != null) {
			sectionPanels = sectionPanelIds.get(panel.getDshPnlSection());
			if (sectionPanels != null) {
				// Collection.remove with an Integer argument removes that value, not the element
				// at that index.
				sectionPanels.remove(tempId);
			}
			sectionPanelIds.put(panel.getDshPnlSection(), sectionPanels);
		}
		// The parameter and panel entries are removed by key even when no panel was found; an
		// unknown id leaves every map unchanged.
		panelParameters.remove(tempId);
		dshPanels.remove(tempId);
		return AjaxXml.getJustCloseAllAjaxXml();
	}

	/**
	 * Actualiza los datos del panel.
	 * 
	 * @param request
	 * @return La representaci&oacute;n Xml de la actualizaci&oacute;n hecha.
	 */
	public AjaxXml updatePanel(final HttpServletRequestResponse request) {
		// Id temporal del panel.
		final Integer tempId;
		// Posici&oacute;n dentro de la secci&oacute;n.
		final Integer position;
		// Bloqueo, etc
		final String flags;
		// Lista de par&aacute;metros seleccionados
		final String[] strParameters;
		// Pools
		final String[] poolList;
		DshPanelVo panel;
		// Par&aacute;metros seleccionados por el usuario.
		Collection<DshPnlParameterVo> parameters;
		// Informaci&oacute;n de un par&aacute;metro en particular.
		String[] data;
		// Par&aacute;metro recibido
		DshPnlParameterVo parameter;
		String strParameterId;
		String strParameterInfo;
		Integer parameterId;
		// Tipo de par&aacute;metro
		String parameterType;
		// Informaci&oacute;n del par&aacute;metro
		String parameterValue;
		// Posici&oacute;n donde se encontr&oacute; el caracter separador
		Integer pos;
		// Nueva lista de pools
		Collection<DshPnlPoolsVo> pools;
		DshPnlPoolsVo pool;
		// Datos del pool actual
		String[] poolIdName;

		tempId = getParameterAsInteger(request, "tempId");
		position = getParameterAsInteger(request, "pnlPos");
		// flags must have at least four characters. Characters 0 to 3 set edit, visible, removable
		// and visible in sitemap, each true only for '1'; for example, "1011" hides the panel.
		flags = getParameterAsString(request, "flags");
		// Parameters and pools each arrive as semicolon-separated entries that use the middle dot
		// U+00B7 as the inner separator.
		strParameters = StringUtil.split(getParameterAsString(request, "params"), ";");
		poolList = StringUtil.split(getParameterAsString(request, "pools"), ";");
		panel = dshPanels.get(tempId);
		if (panel != null) {
			// The position is stored as sent. An unknown temporary id makes the whole call do
			// nothing.
			panel.setDshPnlPosition(position);
			// Default = 1. Se puede editar.
			panel.setFlagValue(DshPanelVo.FLAG_CAN_EDIT, flags.charAt(0) == '1');
			// Default = 1. Visible
			panel.setFlagValue(DshPanelVo.FLAG_IS_VISIBLE, flags.charAt(1) == '1');
			// Default = 1. Se puede remover.
			panel.setFlagValue(DshPanelVo.FLAG_CAN_BE_REMOVED, flags.charAt(2) == '1');
			// Para la sitemap visible.
			panel.setFlagValue(DshPanelVo.FLAG_IS_VISIBLE_IN_SITEMAP, flags.charAt(3) == '1');
			// Parseo los par&aacute;metros
			if ((strParameters != null) && (strParameters.length > 0)) {
				// strParameter = id, separador, tipo (un caracter), un caracter y el valor
				parameters = panelParameters.get(tempId);
				// Only parameters the panel already has in panelParameters can be updated; ids not
				// found there are ignored.
				if (CollectionUtil.notEmpty(parameters)) {
					for (String strParameter : strParameters) {
						// Example entry "17·T:Hello" splits into id "17" and info "T:Hello". The
						// type is "T", and the value starts at the third character of info, giving
						// "Hello". The character after the type is skipped, whatever it is.
						pos = strParameter.indexOf("\u00b7");
						strParameterId = strParameter.substring(0, pos.intValue());
						strParameterInfo = strParameter.substring(pos + 1);
						parameterId = Integer.valueOf(strParameterId);
						parameterType = String.valueOf(strParameterInfo.charAt(0));
						parameterValue = strParameterInfo.substring(2);
						parameter = findParameterByPnlParId(parameterId, parameters);
						if (parameter != null) {
							if ("T".equals(parameterType)) {
								parameter.setDshPnlParValue(parameterValue);
							} else if ("N".equals(parameterType)) {
								// A numeric value may be empty, which stores null; any other text
								// must parse as an integer.
								parameter.setDshPnlVarValueNum(biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { parameterValue }) ? null
										: Integer.valueOf(parameterValue));
							} else if ("D".equals(parameterType)) {
								// Dates are parsed by DateUtil.stringToDate. Types other than T, N
								// and D are ignored.
								parameter.setDshPnlParValueDte(DateUtil.stringToDate(parameterValue));
							}
						}
					}
				}
			}
			// The pool list is rebuilt from scratch on each call, so sending no pools clears them.
			pools = new ArrayList<DshPnlPoolsVo>();
			if ((poolList != null) && (poolList.length > 0)) {
				for (String poolStr : poolList) {
					// Each pool entry has the form id·name; "3·Sales" gives pool id 3 named Sales.
					// The id must be an integer, and a name must follow the separator.
					poolIdName = StringUtil.split(poolStr, "\u00b7");
					pool = new DshPnlPoolsVo();
					pool.setDshId(dashboard.getDashboardId());
					pool.setDshPnlId(panel.getDshPnlId());
					pool.setEnvId(userData.getEnvironmentId());
					pool.setPnlId(panel.getPnlId());
					pool.setPoolId(Integer.valueOf(poolIdName[0]));
					pool.setPoolName(poolIdName[1]);
					pools.add(pool);
				}
			}
			panel.setPoolsCanView(pools);
		}
		// Returns the standard close response whether or not a panel was found.
		return AjaxXml.getJustCloseAllAjaxXml();
	}

	/**
	 * Obtiene la modal de confirmaci&oacute;n para asignar el valor de dashboard
	 * predeterminado.
	 *
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 * @return El ajaxXml con la modal.
	 */
	public AjaxXml startSetDefaultDashboard(final HttpServletRequestResponse request) {
		final UserData user;
		final Integer id;
		AjaxForm form;
		AjaxElement checkbox;
		AjaxXml xml;

		user = getUserData(request);
		xml = null;
		try {
			id = getParameterAsInteger(request, "id");
			resetSelected();
			addSelected(id);
			// The dashboard loaded here is the one that setDefaultDashboard later updates.
			dashboard = CoreFacade.getInstance().getDashboard(user.getEnvironmentId(), id);
			if (dashboard == null) {
				throw new DogmaException("msgDshNoExi");
			}

			form = new AjaxForm(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSetPred"),
					"/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request)
							+ "&action=setDefaultDashboard&isAjax=true");
			form.setAjaxSumbit(true);

			checkbox = AjaxElementFactory.checkbox(PARAM_DEF_DSH, PARAM_DEF_DSH,
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshDefault"), "",
					dashboard.isPredeterminedDashboard());
			// A role the dashboard already holds is shown checked and disabled, so this modal can
			// add roles but not remove them.
			if (dashboard.isPredeterminedDashboard()) {
				checkbox.addProperty("disabled", "true");
			}
			form.addElement(checkbox);

			// Flag 1: el dashboard puede ser landing page.
			checkbox = AjaxElementFactory.checkbox(PARAM_DEF_DSH_LAND, PARAM_DEF_DSH_LAND,
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshLandDef"), "",
					dashboard.getFlagValue(DashboardVo.FLAG_LANDING_PAGE)
							&& dashboard.isPredeterminedDashboardLandingPage());
			// The landing checkbox is disabled when the dashboard is not landing-capable or is
			// already the landing default. It is checked only when both are true.
			if (!dashboard.getFlagValue(DashboardVo.FLAG_LANDING_PAGE)
					|| dashboard.isPredeterminedDashboardLandingPage()) {
				checkbox.addProperty("disabled", "true");
			}
			form.addElement(checkbox);

			checkbox = AjaxElementFactory.checkbox(PARAM_DEF_DSH_MOBILE, PARAM_DEF_DSH_MOBILE,
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshDefMobile"), "",
					dashboard.isPredeterminedDashboardMobile());
			if (dashboard.isPredeterminedDashboardMobile()) {
				checkbox.addProperty("disabled", "true");
			}
			form.addElement(checkbox);

			form.addButton(new AjaxButton(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "btnCon")));
			xml = new AjaxXml(new AjaxLoad(form));
		} catch (DogmaException e) {
			// On failure, for example an unknown id raising msgDshNoExi, an empty response
			// carrying the messages is returned.
			xml = new AjaxXml();
			processException(request, e);

		}
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Asigna el valor por defecto al dashboard.
	 *
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 * @return El ajaxXml resultante.
	 */
	public AjaxXml setDefaultDashboard(final HttpServletRequestResponse request) {
		final UserData user;
		boolean isDefault;
		boolean isDefaultLanding;
		boolean isDefaultMobile;
		AjaxXml xml;

		user = getUserData(request);
		xml = new AjaxXml();

		try {
			// A held role is kept and a ticked one is added, because the current value is ORed
			// with the request. This matters because disabled checkboxes are not submitted with a
			// form. The landing role also needs the landing page flag.
			isDefault = dashboard.isPredeterminedDashboard() || getParameterAsBoolean(request, PARAM_DEF_DSH);

			isDefaultLanding = dashboard.getFlagValue(DashboardVo.FLAG_LANDING_PAGE)
					&& (dashboard.isPredeterminedDashboardLandingPage()
							|| getParameterAsBoolean(request, PARAM_DEF_DSH_LAND));

			isDefaultMobile = dashboard.isPredeterminedDashboardMobile()
					|| getParameterAsBoolean(request, PARAM_DEF_DSH_MOBILE);

			CoreFacade.getInstance().setDefaultDashboard(user.getEnvironmentId(), dashboard.getDashboardId(),
					isDefault, isDefaultLanding, isDefaultMobile, user.getUserId());

			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Verifica si existe m&aacute;s de un dashboard seleccionado como valor por
	 * defecto, o si falta alguno; en ese caso genera una modal para seleccionar
	 * cual va usar.
	 *
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 * @return El ajaxXml resultante.
	 */
	public AjaxXml checkDefaultDashboards(final HttpServletRequestResponse request) {
		final UserData user;
		AjaxXml xml;
		AjaxForm form;
		AjaxElement checkbox;
		boolean done;
		String defDsh1;
		String defDshLand;
		String defDshMobile;
		Collection<AjaxOption> options;
		Collection<AjaxOption> optionsLanding;
		Collection<DashboardVo> dashboards;

		user = getUserData(request);
		xml = new AjaxXml();

		try {
			// done starts true and becomes false on any conflict or gap. The three strings hold
			// the id found for each role, and an empty string means none yet.
			done = true;
			defDsh1 = "";
			defDshLand = "";
			defDshMobile = "";

			options = new ArrayList<AjaxOption>();
			optionsLanding = new ArrayList<AjaxOption>();

			// Both option lists start with an empty choice, so a select can show no dashboard.
			options.add(new AjaxOption("", ""));
			optionsLanding.add(new AjaxOption("", ""));
			dashboards = CoreFacade.getInstance().getAllDashboards(user.getEnvironmentId());
			if (dashboards != null) {
				AjaxOption tempOption;

				for (DashboardVo dashboard : dashboards) {
					tempOption = new AjaxOption(String.valueOf(dashboard.getDashboardId()),
							dashboard.getDashboardName());
					options.add(tempOption);
					// Only landing-capable dashboards are offered for the landing role; the
					// general and mobile selects share the full list.
					if (dashboard.isDashboardLandingPage()) {
						optionsLanding.add(tempOption);
					}
					if (dashboard.isPredeterminedDashboard()) {
						// A second dashboard holding the same role makes done false, because that
						// role's string is no longer empty, and the last one seen becomes the
						// preselected value. For example, if dashboards 4 and 9 are both general
						// defaults, done is false and the select preselects 9.
						done &= "".equals(defDsh1);
						defDsh1 = String.valueOf(dashboard.getDashboardId());
					}
					if (dashboard.isPredeterminedDashboardLandingPage()) {
						done &= "".equals(defDshLand);
						defDshLand = String.valueOf(dashboard.getDashboardId());
					}
					if (dashboard.isPredeterminedDashboardMobile()) {
						done &= "".equals(defDshMobile);
						defDshMobile = String.valueOf(dashboard.getDashboardId());
					}
				}
			}
			if (done) {
				// Sin predeterminados repetidos, se verifica que existan los necesarios.
				done = !"".equals(defDsh1) && !"".equals(defDshMobile);
				if (done) {
					// A landing default is required only when login uses a dashboard and the
					// user's environment is the login dashboard environment.
					if (Parameters.LOGIN_USE_DASHBOARD
							&& (Parameters.LOGIN_DASHBOARD_ENVIRONMENT == user.getEnvironmentId().intValue())) {
						done &= !"".equals(defDshLand);
					}
				}
			}
			// When every role is filled and unique, the empty AjaxXml is returned without
			// messages. Otherwise a modal posting to setAllDefaultDashboard is returned, flagged
			// with defaultConflicts.
			if (!done) {
				form = new AjaxForm(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSetPred"),
						"/" + BasicAction.getLastUrlCalled(request) + ".run?tabId=" + getTabId(request)
								+ "&action=setAllDefaultDashboard&isAjax=true");
				form.setAjaxSumbit(true);

				checkbox = AjaxElementFactory.select(PARAM_DEF_DSH,
						LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshDefault"), defDsh1,
						options);
				form.addElement(checkbox);

				checkbox = AjaxElementFactory.select(PARAM_DEF_DSH_LAND,
						LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshLandDef"), defDshLand,
						optionsLanding);

				form.addElement(checkbox);

				checkbox = AjaxElementFactory.select(PARAM_DEF_DSH_MOBILE,
						LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblDshDefMobile"), defDshMobile,
						options);
				form.addElement(checkbox);

				form.addButton(new AjaxButton(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "btnCon")));
				xml = new AjaxXml(new AjaxLoad(form));
				xml.addProperty("defaultConflicts", "true");
				generateXmlMessages(request, xml);
			}
		} catch (DogmaException e) {
			// On error, an empty AjaxXml is returned, and no messages are generated on this path.
			xml = new AjaxXml();
			processException(request, e);
		}

		return xml;
	}

	/**
	 * Asigna los dashboards default.
	 *
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 * @return El ajaxXml resultante.
	 */
	public AjaxXml setAllDefaultDashboard(final HttpServletRequestResponse request) {
		final UserData user;
		AjaxXml xml;
		// Id de los dashboard a designar
		final Integer defDsh1;
		final Integer defDshLand;
		final Integer defDshMobile;
		user = getUserData(request);
		xml = new AjaxXml();

		// Each select yields a dashboard id, or null when it is left on the empty option.
		defDsh1 = getParameterAsInteger(request, PARAM_DEF_DSH);
		defDshLand = getParameterAsInteger(request, PARAM_DEF_DSH_LAND);
		defDshMobile = getParameterAsInteger(request, PARAM_DEF_DSH_MOBILE);
		try {
			// Each chosen dashboard is written with every role it was picked for, so repeated
			// calls for the same dashboard agree. For example, general 5, landing 5 and mobile 7
			// give the calls (5, true, true, false) twice and (7, false, false, true) once.
			if (defDsh1 != null) {
				CoreFacade.getInstance().setDefaultDashboard(user.getEnvironmentId(), defDsh1, true,
						defDsh1.equals(defDshLand), defDsh1.equals(defDshMobile), user.getUserId());
			}

			// A role left empty is skipped, and no call is made for it.
			if (defDshLand != null) {
				CoreFacade.getInstance().setDefaultDashboard(user.getEnvironmentId(), defDshLand,
						defDshLand.equals(defDsh1), true, defDshLand.equals(defDshMobile), user.getUserId());
			}
			if (defDshMobile != null) {
				CoreFacade.getInstance().setDefaultDashboard(user.getEnvironmentId(), defDshMobile,
						defDshMobile.equals(defDsh1), defDshMobile.equals(defDshLand), true, user.getUserId());
			}

			xml = generateResultGoBack(request);
		} catch (DogmaException e) {
			processException(request, e);
		}
		generateXmlMessages(request, xml);
		return xml;
	}

	/**
	 * Devuelve el Xml con los paneles dependiendo de su posici&oacute;n y visibilidad.
	 * 
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 */
	public void loadDshPanelsResponsive(final HttpServletRequestResponse request) {
		final UserData user;
		Collection<Integer> panelIds;
		DshPanelVo panel;
		Xml xml;
		Xml xmlPanel;
		boolean nowResp;

		user = getUserData(request);
		// nowResp is set when the client asks for the responsive order.
		nowResp = getParameterAsBoolean(request, "nowResp");

		xml = new Xml("result");
		xml.setMainTag(true);

		try {
			// Si tiene cualquier valor definido y lo están queriendo llevar a este
			// estado...
			if (responsiveOrderPending && nowResp) {

				// Stored responsive positions are used only on the first call after canCreate or
				// canUpdate with nowResp set. Later calls rebuild the order from sections and
				// positions.
				if (CollectionUtil.notEmpty(dshPanels)) {
					// mapIds maps stored dashboard panel ids back to temporary ids, because the
					// Xml must send temporary ids.
					HashMap<Integer, Integer> mapIds = new HashMap<>();
					ArrayList<DshPanelVo> visualizacionRespo = new ArrayList<>();
					ArrayList<DshPanelVo> sinPosicionDefinida = new ArrayList<>();

					for (Integer dshPanelId : dshPanels.keySet()) {
						final DshPanelVo vo = dshPanels.get(dshPanelId);
						final Integer posicion = vo.getDshPnlResPosition();

						mapIds.put(vo.getDshPnlId(), dshPanelId);

						// Null or negative positions, such as those set by addPanels or cleared by
						// fillDashboardFromRequest, go to the unplaced list, which is output after
						// the placed panels.
						if (posicion != null && posicion.intValue() >= 0) {
							// Rellena con nulos hasta la posición del panel
							if (posicion.intValue() < visualizacionRespo.size()) {
								// A position already inside the list overwrites that slot.
								visualizacionRespo.set(posicion.intValue(), vo);
							} else {
								// Pads with nulls so the panel lands at its index. For example,
								// positions 2 then 0 give [null, null, p2] and then [p0, null,
								// p2], which outputs p0 and p2.
								int diferencia = posicion - visualizacionRespo.size();

								for (int a = 0; a < diferencia; a++) {
									visualizacionRespo.add(null);
								}
								visualizacionRespo.add(vo);
							}
						} else {
							sinPosicionDefinida.add(vo);
						}

					}

					for (DshPanelVo dshP : visualizacionRespo) {
						if (dshP == null) {
							continue;
						}
						xmlPanel = new Xml(TAG_PANEL);

						// The panel definition is loaded on demand and kept on the panel object
						// for later calls.
						if (dshP.getPanelVo() == null) {
							dshP.setPanelVo(
									CoreFacade.getInstance().getPanel(user.getEnvironmentId(), dshP.getPnlId()));
						}
						xmlPanel.addProperty("id", mapIds.get(dshP.getDshPnlId()));
						xmlPanel.addProperty(ATTR_NAME, dshP.getPanelVo().getPnlName());
						xmlPanel.addProperty("hidden", dshP.isMobileHidden());
						xml.addChild(xmlPanel);
					}
					for (DshPanelVo dshP : sinPosicionDefinida) {
						if (dshP == null) {
							continue;
						}
						xmlPanel = new Xml(TAG_PANEL);

						if (dshP.getPanelVo() == null) {
							dshP.setPanelVo(
									CoreFacade.getInstance().getPanel(user.getEnvironmentId(), dshP.getPnlId()));
						}
						xmlPanel.addProperty("id", mapIds.get(dshP.getDshPnlId()));
						xmlPanel.addProperty(ATTR_NAME, dshP.getPanelVo().getPnlName());
						xmlPanel.addProperty("hidden", dshP.isMobileHidden());
						xml.addChild(xmlPanel);
					}
				}
			} else {
				// Default order: section by section, in the key order of sectionPanelIds, and by
				// position within each section via sortPanelIdsByPosition.
				if (CollectionUtil.notEmpty(dshPanels)) {
					for (Integer sectNumId : sectionPanelIds.keySet()) {
						panelIds = sectionPanelIds.get(sectNumId);

						if (CollectionUtil.notEmpty(panelIds)) {
							for (Integer tempId : sortPanelIdsByPosition(panelIds)) {
								panel = dshPanels.get(tempId);
								xmlPanel = new Xml(TAG_PANEL);

								if (panel.getPanelVo() == null) {
									panel.setPanelVo(CoreFacade.getInstance().getPanel(user.getEnvironmentId(),
											panel.getPnlId()));
								}
								// Here the temporary id is sent directly, with no mapping needed.
								xmlPanel.addProperty("id", tempId);
								xmlPanel.addProperty(ATTR_NAME, panel.getPanelVo().getPnlName());
								xmlPanel.addProperty("hidden", panel.isMobileHidden());
								xml.addChild(xmlPanel);
							}
						}
					}
				}
			}

			// Cleared even when nowResp was false, so the stored positions can be used only until
			// the first responsive load.
			responsiveOrderPending = false;
		} catch (DogmaException e) {
			processException(request, e);
		}
		// The Xml is set as the ajaxXml attribute even after an error, possibly holding only some
		// of the panels.
		request.getRequest().setAttribute("ajaxXml", xml.generate());

	}

	/**
	 * Recarga el dashboard para todos los usuarios.
	 *
	 * @param request El objeto actual que ejecuta la acci&oacute;n.
	 * @return El resultado de la operaci&oacute;n.
	 */
	public AjaxXml reloadDashboardForUsers(final HttpServletRequestResponse request) {
		final UserData user;
		AjaxForm form;

		user = getUserData(request);
		form = new AjaxForm("");
		try {
			// Acts on the dashboard currently in edition. On success, the form shows
			// msgParamReloadedOk; on error, the form stays empty and the error is reported.
			CoreFacade.getInstance().reloadDashboardForUsers(user.getEnvironmentId(), dashboard.getDashboardId());
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(user, "msgParamReloadedOk")));
		} catch (DogmaException e) {
			processException(request, e);
		}
		return new AjaxXml(new AjaxLoad(form));
	}

	public boolean isModeCreate() {
		return modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	/**
	 * Ruta al icono principal del dashboard.
	 *
	 * @return La ruta.
	 */
	public String getImgPath() {
		// Always returns the default dashboard icon, whatever image the edited dashboard has.
		return "fncDashboards.gif";
	}

	/**
	 * Obtiene la ruta de la imagen.
	 *
	 * @return La ruta.
	 */
	public String getImgFullPath() {
		// Returns a path relative to images/uploaded for the edited dashboard's image, or an empty
		// string when none is set. dashboard must be non-null.
		if (!biz.lanrevik.sdk.util.StringUtil.isEmpty(new String[] { dashboard.getImgPath() })) {
			return "images/uploaded/" + dashboard.getImgPath();
		}
		return "";
	}

	@Override
	public void setPermissions(final Collection<ObjAccessVo> permissions) {
		// Permissions stored here are passed by confirm to insertDashboard or updateDashboard.
		this.permissions = permissions;
	}

	@Override
	public Integer getObjectId() {
		return dashboard.getDashboardId();
	}

	@Override
	public int getObjectFlag() {
		// Object type code used in the permission entries built by generatePermissionTable and
		// getListColumns.
		return 14;
	}

	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}

	@Override
	public Integer getObjectId(final BasicVo vo) {
		// Used for list rows; vo must be a DashboardVo.
		return ((DashboardVo) vo).getDashboardId();
	}

	@Override
	public String getObjectName(final BasicVo vo) {
		return ((DashboardVo) vo).getDashboardName();
	}

}
