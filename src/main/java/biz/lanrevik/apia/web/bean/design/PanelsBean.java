/*
 * Runs the admin screen for panels. It lists them with a permission cell per row, loads one into
 * an edition state to create, update or clone it, fills that state from the submitted form and
 * saves it through CoreFacade, and also deletes, tests and reports dependencies. The fields panel,
 * panelParameters, modeCreate and permissions carry that edition state between requests. So
 * canCreate, canUpdate or canClone has to run before confirm, confirmClone, loadParameters or
 * checkDashboardsDeps, which read panel without loading it. Default panels whose title or
 * description looks like a label key are shown through LabelManager.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.framework.splash.SplashService;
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
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tiene la lista de paneles configurados en el sistema.
 */
public class PanelsBean extends BasicAdminBean<PanelVo> implements IPermissionBean {

	/**
	 * Serial.
	 */
	private static final long serialVersionUID = -3565536536684373192L;

	/**
	 * Procesa el XML para el test.
	 */
	private static final String PROCESS_XML_PANEL_TEST = "processXmlPanelTest";

	/**
	 * Tag contenedor de los parámetros.
	 */
	private static final String PARAMETERS_TAG = "parameters";

	/**
	 * Tag contenedor del parámetro.
	 */
	private static final String PARAMETER_TAG = "parameter";

	/**
	 * Tag contenedor del nombre del parámetro.
	 */
	private static final String NAME_ATTR = "name";

	/**
	 * Tag contenedor del título del parámetro.
	 */
	private static final String TITLE_ATTR = "title";

	/**
	 * Tag contenedor de la descripción del parámetro.
	 */
	private static final String DESCRIPTION_ATTR = "description";

	/**
	 * Tag contenedor del tipo del parámetro.
	 */
	private static final String TYPE_ATTR = "type";

	/**
	 * Tag contenedor de la fuente del parámetro.
	 */
	private static final String SOURCE_ATTR = "source";

	/**
	 * Tag contenedor del tipo de vista del parámetro.
	 */
	private static final String VIEW_TYPE_ATTR = "viewType";

	/**
	 * Nombre del parametro al clonar un panel.
	 */
	private static final String PNL_NAME_CLONE_PARAM = "pnlNameClone";

	/**
	 * Tag que contiene si existe una referencia desde los dashboard que haga
	 * referencia a esta configuración.
	 */
	private static final String INFO_UPDATE_TAG = "infoUpdate";

	/**
	 * Panel que se encuentra en modo de edición/creación
	 */
	private PanelVo panel;

	/**
	 * Listado de parámetros del panel en creación por si el tipo cambia
	 */
	private Collection<PnlParameterVo> panelParameters;

	/**
	 * Si el panel está en modo creación
	 */
	private boolean modeCreate = true;

	/**
	 * Resultado del test
	 */
	private String testResult;

	/**
	 * Lista de permisos sobre el objeto.
	 */
	private Collection<ObjAccessVo> permissions;

	/**
	 * Constructor.
	 * 
	 * @param clazz
	 *            - clase para iniciar el bean
	 */
	public PanelsBean(String clazz) {
		super(clazz);
	}

	/**
	 * Método que rellena el objeto en edición/creación con los datos recibidos
	 * del formulario.
	 * 
	 * @param req
	 *            - request.
	 */
	private void fillFromRequest(HttpServletRequestResponse req) {
		// The name is always stored upper-cased, so a form value "sales_pnl" is saved as
		// "SALES_PNL"; confirmClone applies the same rule to the clone name.
		panel.setPnlNameCmp(getParameterAsString(req, "pnlName").toUpperCase());
		panel.setPnlTitleCmp(getParameterAsString(req, "pnlTitle"));
		panel.setPnlDescCmp(getParameterAsString(req, "pnlDesc"));
		panel.setPnlTypeCmp(getParameterAsString(req, "pnlType"));
		// An HTML panel keeps only its inline code and drops the executable, and every other type
		// keeps only the executable and drops the code. Switching the type in the form therefore
		// discards the other field on save.
		if (PanelVo.PNL_TYPE_HTML.equals(panel.getPnlType())) {
			panel.setPnlExecutable(null);
			panel.setPnlCode(getParameterAsString(req, "pnlCode"));
		} else {
			panel.setPnlExecutable(getParameterAsString(req, "pnlExecutable"));
			panel.setPnlCode(null);
		}
		// Flag index 0 takes the "pnlActive" checkbox; canCreate sets this flag and the two
		// refresh flags to true as defaults for a new panel.
		panel.setFlagValue(0, getParameterAsBoolean(req, "pnlActive"));
		panel.setFlagValue(PanelVo.FLAG_CAN_REFRESH, getParameterAsBoolean(req, "pnlCanRefresh"));
		panel.setFlagValue(PanelVo.FLAG_REFRESH_ON_TAB_FOCUS, getParameterAsBoolean(req, "pnlRefreshOnFocus"));
		panel.setPnlHeight(getParameterAsInteger(req, "pnlHeight"));

		// HTML panels end with an empty list here, so saving an HTML panel passes no parameters to
		// insertPanel or updatePanel.
		Collection<PnlParameterVo> newParameters = new ArrayList<PnlParameterVo>();
		if (!PanelVo.PNL_TYPE_HTML.equals(panel.getPnlType())) {
			String arrayParameters = getParameterAsString(req, "strParams");
			// Entries are split on ";" and their fields on U+00B7. For example,
			// "null·code·Code·Desc·2·src·1" gives id null, name "CODE", title "Code", description
			// "Desc", type "2", source "src" and view type 1.
			String[] parameters = StringUtil.split(arrayParameters, ";");
			if (null != parameters && parameters.length > 0) {
				for (String parameter : parameters) {
					String[] parameterContent = StringUtil.split(parameter, "\u00b7");
					PnlParameterVo param = new PnlParameterVo();
					param.setEnvId(panel.getEnvId());
					param.setPnlId(panel.getPnlId());
					// The literal text "null" yields a null parameter id; any other first field
					// must parse as an integer.
					param.setPnlParId(!"null".equals(parameterContent[0]) ? Integer
							.valueOf(parameterContent[0]) : null);
					String paramName = parameterContent[1];
					// Names are upper-cased only when the type field is exactly "4", "2" or "3";
					// other types keep the name as typed.
					if ("4".equals(parameterContent[4]) || "2".equals(parameterContent[4])
							|| "3".equals(parameterContent[4])) {
						paramName = paramName.toUpperCase();
					}
					param.setPnlParName(paramName);
					param.setPnlParTitle(parameterContent[2]);
					param.setPnlParDesc(parameterContent[3]);
					param.setPnlParType(parameterContent[4]);
					param.setPnlParSource(parameterContent[5]);
					// The seventh field must be an integer, otherwise Integer.valueOf throws
					// NumberFormatException.
					param.setPnlParViewType(Integer.valueOf(parameterContent[6]));
					newParameters.add(param);
				}
			}
		}
		// Permission fields from the same request are processed before the new parameter list
		// replaces the stored one.
		PermissionBean.getInstance().processHttp(req, this);
		// The whole list is replaced, not merged, so parameters removed in the form are absent
		// from what confirm saves.
		this.panelParameters = newParameters;
	}

	/**
	 * Método que determina si el valor candidato para traducción es un código
	 * específico de traducción individual.
	 * 
	 * @param value
	 *            valor a validar como código de traducción
	 * @return true si el valor es un código de traducción individual, false en
	 *         caso contrario
	 */
	private boolean isTranslatableLabel(String value) {
		// Returns true only for a non-empty value starting with "lbl", "tit", "sbt" or "btn":
		// "titPanel" passes, while "Panel title" and "Lbl" do not, since the check is
		// case-sensitive.
		return biz.lanrevik.sdk.util.StringUtil.notEmpty(value)
				&& (value.startsWith("lbl") || value.startsWith("tit") || value.startsWith("sbt") || value
						.startsWith("btn"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(HttpServletRequestResponse req) {
		super.init(req);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PanelVo getEditionObject() {
		return panel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse req, boolean delete) {
		Integer pnlId = getParameterAsInteger(req, "id");
		Collection<?> dependencies = null;
		try {

			UserData ud = getUserData(req);
			// Looks up dependencies of the panel given in "id" within the user's environment; on
			// DogmaException the error is recorded and null is returned.
			dependencies = CoreFacade.getInstance().getPanelDependencies(ud.getEnvironmentId(), pnlId);
		} catch (DogmaException e) {
			processException(req, e);
		}
		return dependencies;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse req) {
		// Starts a fresh edition state: a new panel in the user's environment, an empty parameter
		// list and cleared permissions, so nothing from an earlier edit leaks into the new panel.
		modeCreate = true;
		panel = new PanelVo();

		panel.setEnvId(getUserData(req).getEnvironmentId());

		panel.setFlagValue(0, true);
		panel.setFlagValue(PanelVo.FLAG_CAN_REFRESH, true);
		panel.setFlagValue(PanelVo.FLAG_REFRESH_ON_TAB_FOCUS, true);
		// New panels start as the Java type, so the form opens on the executable field rather than
		// HTML code.
		panel.setPnlType(PanelVo.PNL_TYPE_JAVA);
		panelParameters = new ArrayList<PnlParameterVo>();

		CollectionUtil.clear(permissions);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse req) {
		// modeCreate is set to false before loading, which makes a later confirm call updatePanel
		// instead of insertPanel.
		modeCreate = false;
		UserData ud = getUserData(req);
		Integer pnlId = null;
		try {
			pnlId = getParameterAsInteger(req, "id");
			panel = CoreFacade.getInstance().getPanel(ud.getEnvironmentId(), pnlId);
			panelParameters = CoreFacade.getInstance().getPanelParameters(ud.getEnvironmentId(), pnlId);

			// For default panels, a title or description that looks like a label key is replaced
			// by its translated name or tooltip, so the form shows readable text.
			if (panel.isApiaDefaultPanel() && isTranslatableLabel(panel.getPnlTitle())) {
				panel.setPnlTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), panel.getPnlTitle()));
			}
			if (panel.isApiaDefaultPanel() && isTranslatableLabel(panel.getPnlDesc())) {
				panel.setPnlDesc(LabelManager.getToolTip(ud.getLabelSetId(), ud.getLangId(), panel.getPnlDesc()));
			}
			// The selection is narrowed to this one panel so the list highlights it on return.
			resetSelected();
			addSelected(panel.getPnlId());
			PermissionBean.getInstance().canUpdate(req, this);
		} catch (DogmaException e) {
			processException(req, e);
			// On failure the edition panel is cleared and false is returned, so no stale panel
			// remains for confirm.
			panel = null;
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canClone(HttpServletRequestResponse req) {
		// Cloning loads the same state as an update; confirmClone then replaces the name and
		// clears the id before saving a copy.
		return canUpdate(req);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);

		AjaxXml xml = new AjaxXml();
		try {
			// The form is applied onto the panel loaded by canCreate or canUpdate, so one of those
			// has to have run in this session first.
			fillFromRequest(req);
			if (modeCreate) {
				CoreFacade.getInstance().insertPanel(panel, panelParameters, ud.getUserId(), permissions);
			} else {
				CoreFacade.getInstance().updatePanel(panel, panelParameters, ud.getUserId(), permissions);
			}
			resetSelected();
			addSelected(panel.getPnlId());
			// The result XML is replaced only on success; on DogmaException the empty AjaxXml
			// built above carries just the messages added below.
			xml = generateResultGoBack(req);
		} catch (DogmaException e) {
			processException(req, e);
		}
		generateXmlMessages(req, xml);
		return xml;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		resetSelected();
		try {
			// Several panels can be deleted at once by joining ids with ";", e.g. "4;9" loads
			// panels 4 and 9 and passes both to removePanel.
			String[] ids = StringUtil.split(getParameterAsString(req, "id"), ";");
			Collection<PanelVo> panels = new ArrayList<PanelVo>();
			for (String id : ids) {
				// A non-numeric id raises NumberFormatException, which the DogmaException handler
				// below does not catch.
				Integer pnlId = Integer.valueOf(id);
				addSelected(pnlId);
				panels.add(CoreFacade.getInstance().getPanel(ud.getEnvironmentId(), pnlId));
			}
			return CoreFacade.getInstance().removePanel(panels, ud.getUserId());
		} catch (DogmaException e) {
			processException(req, e);
		}
		// On DogmaException an empty DeleteResultVo is returned after the error is recorded.
		return new DeleteResultVo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req) {
		try {
			// Obtención de la página actual
			if (currentPage <= 0) {
				// Página por defecto
				currentPage = 1;
			}
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// The page is converted to an inclusive, 1-based row range: with 20 rows per page,
			// page 3 gives end 60 and beginning 41.
			Integer end = currentPage * rowsPerPage;
			Integer beginning = end - rowsPerPage + 1;
			// The filter field is cast to PanelFilterVo, which initFilter puts there.
			return CoreFacade.getInstance().getPanelList(beginning, end, (PanelFilterVo) filter);
		} catch (DogmaException e) {
			processException(req, e);
		}
		return new NavigationVo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initFilter(HttpServletRequestResponse req) {
		PanelFilterVo filter = new PanelFilterVo();
		// The filter is populated from the raw servlet request parameters before it replaces the
		// previous one.
		filter.init(req.getRequest());
		this.filter = filter;
	}

	/**
	 * Genera la tabla de paneles con los permisos por fila.
	 * 
	 * @param req
	 *            - request de la acción.
	 * @param xml
	 *            - XML padre donde generar los hijos
	 * @param data
	 *            - información asociada a la tabla
	 * @param maxFast
	 *            - número máximo de los registros a intentar actualizar
	 *            rápidamente
	 * @return xml generado
	 */
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse req, AjaxTable xml,
			Collection<? extends BasicVo> data, int maxFast) {
		// The cast requires the caller to pass an ArrayList of PanelVo, since rows are later
		// fetched by index.
		ArrayList<PanelVo> panels = (ArrayList<PanelVo>) data;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		AjaxRow row;
		Collection<AjaxCell> cols;
		AjaxCell permCol;
		PermissionBean permissionBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> listPermission = new ArrayList<ObjectPermissionVo>();

		try {
			// Se generan los permisos en bloque las iniciales
			int currentItem = 0;
			for (PanelVo pnl : panels) {
				// Only the first maxFast panels get permissions in this batch: with 25 panels and
				// maxFast 10, items 0 to 9 are added and the loop stops at the eleventh.
				if (currentItem++ >= maxFast) {
					// No se procesan más permisos
					break;
				}
				listPermission
						.add(new ObjectPermissionVo(pnl.getPnlId(), Integer.valueOf(getObjectFlag())));
			}
			// Acciones de la primera iteración generadas
			ArrayList<AjaxCell> permissionActions = (ArrayList<AjaxCell>) permissionBean
					.generateListColumnPermission(permissionBean.generatePermissionsList(req,
							listPermission));
			for (int i = 0; i < permissionActions.size(); i++) {
				cols = new ArrayList<AjaxCell>();
				permCol = permissionActions.get(i);
				cols.add(permCol);
				PanelVo pnl = panels.get(i);
				cols.add(new AjaxCell(StringUtil.escapeHTML(pnl.getPnlName())));
				String pnlDesc = StringUtil.escapeHTML(pnl.getPnlDesc());

				// The description is translated only for default panels with a label-key prefix
				// and an id other than 34; getListColumns applies the same rule for single rows.
				if (isTranslatableLabel(pnlDesc) && pnl.isApiaDefaultPanel()
						&& 34 != pnl.getPnlId().intValue()) {
					UserData ud = getUserData(req);
					pnlDesc = LabelManager.getToolTip(ud.getLabelSetId(), ud.getLangId(), pnlDesc);
				}
				cols.add(new AjaxCell(pnlDesc));
				cols.add(new AjaxCell(pnl.getStringPnlType(getUserData(req))));
				cols.add(new AjaxCell(pnl.getRegUser()));
				cols.add(new AjaxCell(getDateAsString(req, pnl.getRegDate())));
				row = new AjaxRow(cols);
				row.addProperty("id", pnl.getPnlId());
				row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(pnl.getPnlId())));

				// Widget, document monitor and query panels are marked neither editable nor
				// clonable in the list.
				if (PanelVo.PNL_TYPE_WIDGET.equals(pnl.getPnlType()) || PanelVo.PNL_TYPE_DOC_MONITOR.equals(pnl.getPnlType())
						|| PanelVo.PNL_TYPE_QUERY.equals(pnl.getPnlType())) {
					row.addProperty("uneditableTR", Boolean.valueOf(true));
					row.addProperty("unclonableTR", Boolean.valueOf(true));
				}
					// Default panels are marked uneditable but remain clonable unless their type
					// also matches above.
					if (pnl.isApiaDefaultPanel()) {
						row.addProperty("uneditableTR", Boolean.valueOf(true));
					}

				// Row properties derived from the permission cell are added last, after the
				// panel-specific flags.
				permissionBean.generateListColumnRowPermissionProperties(row, permCol);
				rows.add(row);
			}

			// Rows are attached only after all are built, so a DogmaException part-way leaves xml
			// without any new rows.
			for (AjaxRow r : rows) {
				xml.addChild(null, r);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse req) {
		PanelVo pnl = (PanelVo) vo;
		Collection<AjaxCell> cols = new ArrayList<AjaxCell>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		// A single-row counterpart of generatePermissionTable: here the permission cell is
		// computed for this one panel instead of in a batch.
		AjaxCell permCol = permissionBean.generateListColumnCellPermission(req, pnl.getPnlId(), null,
				getObjectFlag());
		cols.add(permCol);
		cols.add(new AjaxCell(StringUtil.escapeHTML(pnl.getPnlName())));

		String pnlDesc = StringUtil.escapeHTML(pnl.getPnlDesc());
		if (isTranslatableLabel(pnlDesc) && pnl.isApiaDefaultPanel() && 34 != pnl.getPnlId().intValue()) {
			UserData ud = getUserData(req);
			pnlDesc = LabelManager.getToolTip(ud.getLabelSetId(), ud.getLangId(), pnlDesc);
		}
		cols.add(new AjaxCell(pnlDesc));
		cols.add(new AjaxCell(pnl.getStringPnlType(getUserData(req))));
		cols.add(new AjaxCell(pnl.getRegUser()));
		cols.add(new AjaxCell(getDateAsString(req, pnl.getRegDate())));
		AjaxRow row = new AjaxRow(cols);
		row.addProperty("id", pnl.getPnlId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(pnl.getPnlId())));

		// The same type and default-panel rules as the batch table keep both list paths
		// consistent.
		if (PanelVo.PNL_TYPE_WIDGET.equals(pnl.getPnlType()) || PanelVo.PNL_TYPE_DOC_MONITOR.equals(pnl.getPnlType()) || PanelVo.PNL_TYPE_QUERY.equals(pnl.getPnlType())) {
			row.addProperty("uneditableTR", Boolean.valueOf(true));
			row.addProperty("unclonableTR", Boolean.valueOf(true));
		}
			if (pnl.isApiaDefaultPanel()) {
				row.addProperty("uneditableTR", Boolean.valueOf(true));
			}

		permissionBean.generateListColumnRowPermissionProperties(row, permCol);

		return row;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		Integer pnlId = getParameterAsInteger(req, "id");
		PanelVo pnl;
		try {
			pnl = CoreFacade.getInstance().getPanel(ud.getEnvironmentId(), pnlId);
			Collection<AjaxCell> cols = new ArrayList<AjaxCell>();
			String pnlTitle = pnl.getPnlTitle();

			// Unlike the list description, the title is translated for every default panel except
			// id 34, without checking the label-key prefix.
			if (pnl.isApiaDefaultPanel() && 34 != pnl.getPnlId().intValue()) {
				pnlTitle = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), pnlTitle);
			}
			// Each cell carries a translated "name" property, read from the "lblTit" and "lblEje"
			// labels.
			cols.add(new AjaxCell(pnlTitle).addAProperty("name",
					LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTit")));
			cols.add(new AjaxCell(pnl.getPnlExecutable()).addAProperty("name",
					LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblEje")));
			AjaxRow row = new AjaxRow(cols);
			return row;
		} catch (DogmaException e) {
			processException(req, e);
		}
		// Reached only after a DogmaException, so callers get null instead of a row.
		return null;
	}

	/**
	 * Muestra como resultado el formulario de clonado.
	 * 
	 * @param req
	 *            - request de la acción.
	 * @return xml generado
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		// The form posts back to the last URL called, e.g. "panels" with tab 7 gives
		// "/panels.run?tabId=7&action=confirmClone&isAjax=true".
		AjaxForm form = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titClonePnl"),
				"/" + BasicAction.getLastUrlCalled(req) + ".run?tabId=" + getTabId(req) + "&action=confirmClone&"
						+ "isAjax" + "=true");
		form.setAjaxSumbit(true);

		AjaxElement name = AjaxElementFactory.text(PNL_NAME_CLONE_PARAM,
				LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNom"));
		// The clone name is required, limited to 50 characters and checked by the validName rule
		// in the browser.
		name.addProperty("mandatory", "true");
		name.addProperty("class", "validate['required','~validName']");
		name.addProperty("maxlength", "50");
		form.addElement(name);

		form.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnClo")));
		return new AjaxXml(new AjaxLoad(form));
	}

	/**
	 * Clonado del panel.
	 * 
	 * @param req
	 *            - request de la acción.
	 * @return xml generado
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		String pnlName = null;
		try {
			pnlName = getParameterAsString(req, PNL_NAME_CLONE_PARAM);
			// Uses the panel loaded by canClone; the new name is upper-cased like in
			// fillFromRequest.
			panel.setPnlName(pnlName.toUpperCase());

			if (panel.isApiaDefaultPanel() && isTranslatableLabel(panel.getPnlTitle())) {
				panel.setPnlTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), panel.getPnlTitle()));
			}

			// The old id is kept for clonePanel and the edition panel's id is cleared, so the copy
			// is not saved over the source.
			Integer oldPnlId = panel.getPnlId();
			panel.setPnlId(null);
			CoreFacade.getInstance().clonePanel(oldPnlId, panel, ud.getUserId());
			resetSelected();
			// Selects whatever id the panel holds after clonePanel returns.
			addSelected(panel.getPnlId());
			return generateResultGoBack(req);
		} catch (DogmaException e) {
			processException(req, e);
			// On failure the admin error view is returned with the recorded messages instead of
			// going back to the list.
			AjaxXml xml = generateAdminErrorConfirm(req);
			generateXmlMessages(req, xml);
			return xml;
		}
	}

	/**
	 * Generar el xml con la información de los parámetros para el JSON.
	 * 
	 * @param req
	 *            La petición.
	 */
	public void loadParameters(HttpServletRequestResponse req) {
		// With a null or empty parameter list the output is just the root "parameters" element.
		Xml xml = new Xml(PARAMETERS_TAG);
		xml.setMainTag(true);
		if (CollectionUtil.notEmpty(panelParameters)) {
			for (PnlParameterVo parameter : panelParameters) {
				Xml parameterXml = new Xml(PARAMETER_TAG);
				parameterXml.addProperty("id", parameter.getPnlParId());
				parameterXml.addProperty(NAME_ATTR, (Object) parameter.getPnlParName());
				parameterXml.addProperty(TITLE_ATTR, (Object) parameter.getPnlParTitle());
				parameterXml.addProperty(DESCRIPTION_ATTR, (Object) parameter.getPnlParDesc());
				parameterXml.addProperty(TYPE_ATTR, (Object) parameter.getPnlParType());
				parameterXml.addProperty(SOURCE_ATTR, (Object) parameter.getPnlParSource());
				// The view type is added as an Integer, while the other attributes are passed as
				// Object strings.
				parameterXml.addProperty(VIEW_TYPE_ATTR, parameter.getPnlParViewType());
				xml.addChild(parameterXml);
			}
		}
		// The XML is returned through the "ajaxXml" request attribute instead of a return value.
		req.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * Método que ejecuta la prueba del panel, ya sea el seleccionado en la lista
	 * o el que está en edición.
	 * 
	 * @param req
	 *            - request de la acción.
	 * @return xml generado
	 */
	public AjaxXml test(HttpServletRequestResponse req) {
		AjaxXml xmlRes = new AjaxXml();
		UserData ud = getUserData(req);
		try {
			// From the list the stored panel is loaded by id; otherwise the current form is
			// applied, which also replaces the edition panel's fields and parameter list.
			if (getParameterAsBoolean(req, "fromList")) {
				Integer pnlId = getParameterAsInteger(req, "id");
				panel = CoreFacade.getInstance().getPanel(ud.getEnvironmentId(), pnlId);
			} else {
				this.fillFromRequest(req);
			}
			// The "mobile" session attribute must equal the string "true" to use the Apia load
			// mode.
			boolean useApiaLoad = "true".equals(req.getSession().getAttribute("mobile"));
			// Cleared before the call so a DogmaException leaves an empty result instead of a
			// previous test's output.
			testResult = "";
			testResult = SplashService.getInstance().testPanel(panel, useApiaLoad, ud, req);
			String title = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMen");
			AjaxText text = new AjaxText(title, testResult, true);
			text.setAddClass("modalMessage");
			// The test output is shown as a modal message, and messages are appended in both
			// outcomes.
			xmlRes = new AjaxXml(new AjaxLoad(text, true));
		} catch (DogmaException e) {
			processException(req, e);
		}
		generateXmlMessages(req, xmlRes);
		return xmlRes;
	}

	/**
	 * Obtiene una lista de las referencias en los dashboards a este panel de
	 * configuración.
	 * 
	 * @param req
	 *            - request de la acción.
	 */
	public void checkDashboardsDeps(HttpServletRequestResponse req) {
		UserData userData = getUserData(req);
		Xml xml = new Xml(INFO_UPDATE_TAG);
		xml.setMainTag(true);
		try {
			// Uses the edition panel's environment and id, not the request, so it reflects the
			// panel last loaded or created.
			Collection<?> depsDashboard = CoreFacade.getInstance().getPanelDependencies(panel.getEnvId(),
					panel.getPnlId());
			// A "result" child with the count and a warning label is added only when at least one
			// dependency exists; otherwise the root is empty.
			if (null != depsDashboard && depsDashboard.size() > 0) {
				Xml deps = new Xml("result");
				xml.addChild(deps);
				deps.addProperty("totalRecords", Integer.valueOf(depsDashboard.size()));
				deps.addProperty("message",
						(Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgPnlDshDepWar"));
			}
		} catch (DogmaException e) {
			processException(req, e);
		}
		// Like loadParameters, the generated XML goes to the "ajaxXml" request attribute.
		req.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	// GETTERS & SETTERS

	/**
	 * Retorna TRUE si está en modo creación y FALSE si está en edición
	 * 
	 * @return the modeCreate
	 */
	public boolean isModeCreate() {
		return modeCreate;
	}

	/**
	 * @param modeCreate
	 *            the modeCreate to set
	 */
	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}

	/**
	 * Getter de testResult
	 * 
	 * @return testResult
	 */
	public String getTestResult() {
		// The result can be read once: null becomes an empty string and the stored value is
		// cleared, so a second call returns "".
		String sReturn = biz.lanrevik.sdk.util.StringUtil.noNull(testResult);
		testResult = null;
		return sReturn;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPermissions(Collection<ObjAccessVo> permissions) {
		this.permissions = permissions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getObjectId() {
		// Reads the id of the edition panel, so it requires canCreate or canUpdate to have run
		// first.
		return panel.getPnlId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getObjectFlag() {
		// The constant 23 is the object flag passed to every permission lookup in this class.
		return 23;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<ObjAccessVo> getPermissions() {
		return permissions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getObjectId(BasicVo vo) {
		// The casts here and below require a PanelVo, matching the list data this bean produces.
		return ((PanelVo) vo).getPnlId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getObjectName(BasicVo vo) {
		return ((PanelVo) vo).getPnlName();
	}
}
