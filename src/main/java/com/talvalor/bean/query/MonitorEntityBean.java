package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.util.CollectionUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.comparator.MontiroEntityFilterComparator;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.filter.MonitorEntityFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para el monitor de entidades
 * 
 * @see MonitorEntityFilterVo
 * @see MontiroEntityFilterComparator
 * 
 */
public class MonitorEntityBean extends DogmaAbstractNavigationBean implements EventExecuter {
	private static final long serialVersionUID = 691846502976276194L;

	/**
	 * Filtros seleccionados en el listado
	 */
	private MonitorEntityFilterVo filter;
	/**
	 * Entidades para el combo
	 */
	private Collection<BusEntityVo> entities;
	/**
	 * entidad seleccionada, viene de filter.getBusEntId()
	 */
	private BusEntityVo busEntityVo;
	/**
	 * mapping de instancias accesibles por atributo, dentro de la instancia de entidad
	 */
	private HashMap<Integer, Collection<BusEntInstanceVo>> attMapping;

	/**
	 * Información (Entidad) de antes
	 */
	private CompleteEntityVo entityBeforeVo;
	/**
	 * Información (Entidad) de después
	 */
	private CompleteEntityVo entityAfterVo;
	/**
	 * Formularios correspondientes a la informacion de antes
	 */
	private Collection<FormBean> formsBefore;
	/**
	 * Formularios correspondientes a la informacion de después
	 */
	private Collection<FormBean> formsAfter;
	/**
	 * Información del tiempo: historia
	 */
	private Collection<BusEntInstAttributeVo> history;
	/**
	 * Información del tiempo: historia (historia aplicando filtros)
	 */
	private Collection<BusEntInstAttributeVo> attributeHistory;
	/**
	 * Información paginada: historia
	 */
	private Collection<BusEntInstAttributeVo> historyPage;
	/**
	 * Página actual de la historia
	 */
	private int currentPage = 1;
	/**
	 * Atributos presentes en la informacion de la historia
	 */
	private Collection<AttributeVo> attributes;
	/**
	 * Instancias de proceso asociadas al la instancia de entidad seleccionada
	 */
	private Collection<ProInstanceVo> proInstances;

	/**
	 * Flag para forzar el ver el tab de historia (luego de filtrar un atributo bajo demanda)
	 */
	private boolean showHistoryTab = false;
	/**
	 * Si hay que mostrar la columna antes o despues de los relacionados
	 */
	private boolean beforeSelected = true;
	private boolean fromQuery = false;
	/**
	 * Lista de remapeos para los atributos, solo para la historica
	 */
	private HashMap<Integer, Collection<BusEntInstCmbVo>> attRemapping;

	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {
		ExecutionVo executionVo = new ExecutionVo();
		// Events run against the "before" or the "after" state, whichever getForms last picked
		// from the frmSource parameter.
		executionVo.setEntityVo(beforeSelected ? entityBeforeVo : entityAfterVo);
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, userData);
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap entity) throws DogmaException {
		// The entity map is ignored; the event always runs against the before/after state held by
		// this bean.
		fireEvent(eventVo, userData);
	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo vo) {
	}

	/**
	 * Setea el combo de entidades, segun el tipo de maestro
	 */
	private void loadEntities() {
		try {
			// Cleared first so a failed lookup leaves null instead of the entity from an earlier
			// request.
			entities = null;
			busEntityVo = null;
			if (filter.isGlobal()) {
				entities = CoreFacade.getInstance().getBusEntityAll(getEnvironmentId());
			}
			if (filter.getBusEntId() != null) {
				busEntityVo = CoreFacade.getInstance().getBusEntity(getEnvironmentId(), filter.getBusEntId());

			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		Integer maeId = getParInt(request, "busEntId");
		// The filter is global only when the request carries no busEntId.
		filter = new MonitorEntityFilterVo(maeId == null, maeId);
		filter.init(request);
		loadEntities();
	}

	@Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Pages are 1-based with inclusive bounds: page 2 at 20 rows per page asks for rows 21
			// to 40.
			Integer to = page * rowsPerPage;
			Integer from = to - rowsPerPage + 1;
			Collection records = null;
			NavigationVo navigation = CoreFacade.getInstance().getMonitorEntityList(from, to, filter);
			setReachedMax(navigation.hasReachedMax());
			records = navigation.getData();

			// Realizo el seteo de los atributos redundantes para los valores
			// del
			// listado
			EntityFormService.getInstance().resolveRedundantAttributes(records);

			totalRecords = navigation.getMaxCount();
			fakedPage = false;
			return navigation.getData();
		} catch (DogmaException e) {
			addMessage(e);
		}

		// On error the message is queued and the listing is shown empty.
		return new ArrayList();
	}

	/**
	 * Informacion: forms
	 * 
	 * @param request
	 * @return
	 */
	@Override
	public Collection<FormBean> getForms(HttpServletRequest request) {
		// Side effect: fireEvent relies on this flag. Any value other than "before", including a
		// missing parameter, selects the "after" forms.
		beforeSelected = "before".equals(request.getParameter("frmSource"));
		return beforeSelected ? getFormsBefore() : getFormsAfter();
	}

	/**
	 * Retorna el ID de la instancia seleccionado
	 * 
	 * @param request
	 * @return
	 */
	private Integer getSelectedInstanceId(HttpServletRequest request) {
		// Only checkboxes chkSel0 to chkSel(rowsPerPage-1) are scanned, so rowsPerPage must
		// already have been set by gotoPage. The first checked row wins, and null means nothing
		// was selected.
		for (int index = 0; index < rowsPerPage; index++) {
			String chk = request.getParameter("chkSel" + index);
			if (chk != null && chk.equals("on")) {
				return getParInt(request, "busEntInstId" + index);
			}
		}
		return null;
	}

	/**
	 * Historia a mostrar: la filtrada por atributos si hay alguno seleccionado, si no la completa
	 */
	private Collection<BusEntInstAttributeVo> getDisplayedHistory() {
		return filter.hasAttributeSelected() ? attributeHistory : history;
	}

	// ----------------------------------------------
	// Actions
	// ----------------------------------------------
	/**
	 * Seteo los filtros de busqueda, recibiendo del request los atributos (columnas) y su correspondiente valor
	 * 
	 * @param request
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);

		// Reset first so getAttMapping yields an empty map when there is no entity or the lookup
		// fails.
		attMapping = null;
		if (filter.getBusEntId() != null) {
			try {
				// Obtengo la entidad
				busEntityVo = CoreFacade.getInstance().getBusEntity(getEnvironmentId(), filter.getBusEntId());
				// Mapping de instancias por atributo redundante
				attMapping = EntityFormService.getInstance().getRedundantInstancesByAttribute(busEntityVo);
			} catch (DogmaException e) {
				addMessage(e);
			}
		} else {
			busEntityVo = null;
		}

	}

	/**
	 * Obtengo la columna de ordenamiento desde el request, para ejecutar el post por @column
	 * 
	 * @param request
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	/**
	 * Obtengo la columna de ordenamiento desde el request, para ejecutar el post por @column
	 * 
	 * @param request
	 */
	public void setHistoryOrderBy(HttpServletRequest request) {
		filter.setHistoryOrderBy(request);
	}

	/**
	 * Obtiene la información de la historia y el instante antes y despues, del entityInstance seleccionado
	 */
	public boolean viewHistory(HttpServletRequest request) {
		// Obtengo el ID de la instancia seleccionada
		Integer instId = getSelectedInstanceId(request);
		// Obtengo el ID del entorno seleccionado
		Integer envId = getEnvId(request);

		// Clearing the attribute selection makes the history pages show the full history for the
		// new instance.
		filter.setAttIds(null);

		return viewHistory(envId, instId, filter.isGlobal(), filter.getDateFrom(), filter.getDateTo(), getUserData(request));
	}

	/**
	 * 
	 * @param envId
	 * @param instId
	 * @param global
	 * @param dateFrom
	 * @param dateTo
	 * @param userData
	 * @return
	 */
	public boolean viewHistory(Integer envId, Integer instId, boolean global, Date dateFrom, Date dateTo, UserData userData) {
		// Everything is reset up front, so on a null id or an error no data from a previously
		// viewed instance survives. A page of -1 means there is no history page.
		entityAfterVo = null;
		entityBeforeVo = null;
		proInstances = null;
		formsAfter = null;
		formsBefore = null;
		history = null;
		historyPage = null;
		currentPage = -1;
		attributes = null;
		showHistoryTab = false;

		// Si es null
		if (instId == null) {
			return false;
		}

		try {
			// Obtengo la instancia de la entidad
			BusEntInstanceVo entInst = EntityInstanceService.getInstance().getEntInstance(envId, instId);
			// Obtengo la entidad asociada
			if (global) {
				// Only in global mode is the entity taken from the instance. Otherwise busEntityVo
				// must already hold the filtered entity, because it is used below without a null
				// check.
				busEntityVo = CoreFacade.getInstance().getBusEntity(getEnvironmentId(), entInst.getBusEntId());
			}

			// ---------------------------------------------------
			// Estado antes
			// ---------------------------------------------------
			// Obtengo los atributos de la entidad antes de la fecha
			entityBeforeVo = new CompleteEntityVo();
			// The "before" state is the values at dateFrom; the "after" state below is the values
			// at dateTo.
			entityBeforeVo.setAttributes(EntityFormService.getInstance().getAttributeValuesAt(envId, instId, dateFrom));
			entityBeforeVo.setEntInstanceVo(entInst);
			entityBeforeVo.setEntityVo(busEntityVo);

			// ---------------------------------------------------
			// Estado despues
			// ---------------------------------------------------
			// Obtengo los atributos de la entidad después de dateTo
			entityAfterVo = new CompleteEntityVo();
			entityAfterVo.setAttributes(EntityFormService.getInstance().getAttributeValuesAt(envId, instId, dateTo));
			entityAfterVo.setEntInstanceVo(entInst);
			entityAfterVo.setEntityVo(busEntityVo);

			// Obtengo las relaciones, tambien se settean uno por uno las instancias asociadas
			entityAfterVo.setRelations(CoreFacade.getInstance().getBusEntityRelations(envId, busEntityVo.getBusEntId(), true));
			entityBeforeVo.setRelations(CoreFacade.getInstance().getBusEntityRelations(envId, busEntityVo.getBusEntId(), true));

			// Formularios:
			Collection<FormVo> lForms = EntityFormService.getInstance().getCompleteForms2(getEnvironmentId(), busEntityVo.getBusEntId(),
					"MON_BUS_ENT_FRM");
			// A null form list is treated as empty.
			int size = (lForms == null) ? 0 : lForms.size();
			formsAfter = new ArrayList<FormBean>(size);
			formsBefore = new ArrayList<FormBean>(size);
			// Formularios asociados a la entidad
			Collection<FormVo> formsAfter = new ArrayList<FormVo>();
			Collection<FormVo> formsBefore = new ArrayList<FormVo>();

			// Hidratar los bean con los atributos recuperados antes
			if (lForms != null) {
				for (FormVo form : lForms) {
					formsAfter.add(form);
					formsBefore.add(form);
					// Each FormVo backs two FormBeans, one filled with the "after" values and one
					// with the "before" values.
					this.formsAfter.add(new FormBean(this, form, entityAfterVo.getAttributes(), true, userData));
					this.formsBefore.add(new FormBean(this, form, entityBeforeVo.getAttributes(), true, userData));
				}
			}

			entityBeforeVo.setEntityFormsVo(formsBefore);
			entityAfterVo.setEntityFormsVo(formsAfter);

			// ---------------------------------------------------
			// Historia
			// ---------------------------------------------------
			history = EntityFormService.getInstance().getAttributesHistory(envId, instId, dateFrom, dateTo);

			// ---------------------------------------------------
			// Atributos de la historia
			// ---------------------------------------------------
			attributes = new ArrayList<AttributeVo>();
			if (history != null) {
				for (BusEntInstAttributeVo busEntInstAtt : history) {
					// Keeps one entry per attribute in order of first appearance; this relies on
					// AttributeVo equality.
					if (!attributes.contains(busEntInstAtt.getAttributeVo())) {
						attributes.add(busEntInstAtt.getAttributeVo());
					}
				}
			}

			// ---------------------------------------------------
			// Instancias de proceso
			// ---------------------------------------------------
			proInstances = ProcessInstanceService.getInstance().getProInstancesForEntity(envId, instId);

			return true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	@Override
	public FormBean getNextUnprocessedForm(HttpServletRequest _request) {
		Collection<FormBean> forms = getForms(_request);
		if (forms != null) {
			// Sorts in place, so forms must be a List. Marking a form as processed makes each call
			// return the next form, and null once all are done; the flag is never cleared here.
			Collections.sort((List) forms);
			Iterator<FormBean> it = forms.iterator();
			while (it.hasNext()) {
				FormBean form = it.next();
				if (!form.processed) {
					form.processed = true;
					return form;
				}
			}
		}

		return null;
	}

	/**
	 * Atributos de la entidad seleccionada, o null si no hay entidad
	 */
	public Collection<AttributeVo> getEntityAttributes() {
		return (busEntityVo == null) ? null : busEntityVo.getBusEntAttributes();
	}

	/**
	 * Primera página del histórico
	 * 
	 * @param request
	 */
	public void historyPageFirst(HttpServletRequest request) {
		historyPageNumber(1, request);
	}

	/**
	 * Siguiente página del histórico
	 * 
	 * @param request
	 */
	public void historyPageNext(HttpServletRequest request) {
		historyPageNumber(currentPage + 1, request);
	}

	/**
	 * Página previa del histórico
	 * 
	 * @param request
	 */
	public void historyPagePrev(HttpServletRequest request) {
		historyPageNumber(currentPage - 1, request);
	}

	/**
	 * ULtima página del histórico
	 * 
	 * @param request
	 */
	public void historyPageLast(HttpServletRequest request) {
		historyPageNumber(getAmountPages(), request);
	}

	/**
	 * Obtiene la cantidad de páginas del histórico
	 * 
	 * @return
	 */
	public int getAmountPages() {
		Collection<BusEntInstAttributeVo> lHistory = getDisplayedHistory();
		// The quotient rounded up: 25 rows at 10 per page gives 3, and 20 rows gives 2. It is 0
		// for null and 1 for an empty list.
		return (lHistory == null) ? 0 : Math.max(1, (lHistory.size() + Parameters.ROWS_PER_PAGE_TSK_LIST - 1)
				/ Parameters.ROWS_PER_PAGE_TSK_LIST);
	}

	/**
	 * Recibe la páginaeleccionada, verifica que esté dentro del rango y obtiene los datos necesarios.
	 * @param page
	 * @param request
	 */
	public void historyPageNumber(int page, HttpServletRequest request) {
		showHistoryTab = true;
		currentPage = page;
		// The page is clamped to 1..getAmountPages(), then forced to -1 when the full history is
		// empty.
		currentPage = Math.min(currentPage, getAmountPages());
		currentPage = Math.max(currentPage, 1);
		if (history == null || history.size() == 0) {
			currentPage = -1;
		}

		// Ordenamiento
		Collection<BusEntInstAttributeVo> lHistory = getDisplayedHistory();
		if (currentPage != -1) {
			// Sorts the displayed list in place with the filter's ordering, so it must be an
			// ArrayList.
			Collections.sort((ArrayList) lHistory, new MontiroEntityFilterComparator(filter));
		}
		// Offset is rows per page times (page - 1): page 3 at 10 per page starts at element 20.
		historyPage = (currentPage == -1) ? null : CollectionUtil.subCollection(lHistory, Parameters.ROWS_PER_PAGE_TSK_LIST
				* (currentPage - 1), Parameters.ROWS_PER_PAGE_TSK_LIST);
	}

	/**
	 * Filtra la historia por los atributos recibidos en el request
	 * @param request
	 */
	public void historyAttribute(HttpServletRequest request) {
		// AttId => Ahora no se filtra en el filtro, se filtra en la colleción
		String[] arrAttIds = request.getParameterValues("attId");

		// The selection is rebuilt from scratch on every call. Blank ids are skipped, and a
		// non-numeric id throws NumberFormatException.
		filter.setAttIds(null);
		if (arrAttIds != null) {
			for (int i = 0; i < arrAttIds.length; i++) {
				if (arrAttIds[i] != null && arrAttIds[i].length() != 0) {
					filter.addAttId(Integer.valueOf(arrAttIds[i]));
				}
			}
		}

		if (!filter.hasAttributeSelected()) {
			// With nothing selected, getDisplayedHistory falls back to the full history.
			attributeHistory = null;
		} else {
			attributeHistory = new ArrayList<BusEntInstAttributeVo>();
			if (history != null) {
				for (BusEntInstAttributeVo busEntInstAtt : history) {
					if (filter.isAttributeSelected(busEntInstAtt.getAttId())) {
						attributeHistory.add(busEntInstAtt);
					}
				}
			}
			// Natural ordering of BusEntInstAttributeVo.
			Collections.sort((ArrayList) attributeHistory);
		}
	}

	/**
	 * Setea el remapeo de una coleccion para mostrar en el formulario,
	 * @param action
	 * @param set
	 */
	public void setAttRemaping(Integer action, Collection<BusEntInstCmbVo> set) {
		if (attRemapping == null) {
			attRemapping = new HashMap<Integer, Collection<BusEntInstCmbVo>>(1);
		}
		// A later call with the same key replaces the earlier mapping.
		attRemapping.put(action, set);
	}

	/**
	 * Busca si existe aignado un remapeo, en caso de existir, traduce el ID por el TEXT
	 * @param attId
	 * @param value
	 * @return
	 */
	public Object getAttRemaping(Integer attId, Object value) {
		// Without a remapping for this attribute the value is returned unchanged.
		if (attRemapping == null)
			return value;

		if (!attRemapping.containsKey(attId))
			return value;

		Collection<BusEntInstCmbVo> mapping = attRemapping.get(attId);
		if (biz.lanrevik.sdk.util.CollectionUtil.isEmpty(mapping))
			return value;

		for (BusEntInstCmbVo combo : mapping) {
			if (value instanceof String) {
				// Puede ser un numero o un texto
				try {
					// Numeric text is truncated before comparing: "3.0" and "3.9" both match combo
					// number 3.
					Double number = Double.valueOf((String) value);
					if (combo.getNumber().equals(number.intValue())) {
						return combo.getText();
					}
				} catch (NumberFormatException nfe) {
					if (combo.getNumber().toString().equals((String) value)) {
						return combo.getText();
					}
				}
			} else if (value instanceof Integer) {
				if (combo.getNumber().equals((Integer) value)) {
					return combo.getText();
				}
			} else if (value instanceof Double) {
				// A Double is truncated the same way; values of any other type never match.
				if (combo.getNumber().equals(((Double) value).intValue())) {
					return combo.getText();
				}
			}
		}
		// No combo matched, so the original value is shown.
		return value;
	}

	// --------------------------
	// Get's & Set's
	// --------------------------
	/**
	 * @return the filter
	 */
	public MonitorEntityFilterVo getFilter() {
		return filter;
	}

	/**
	 * @return the entities
	 */
	public Collection<BusEntityVo> getEntities() {
		return entities;
	}

	/**
	 * @return the busEntityVo
	 */
	public BusEntityVo getBusEntityVo() {
		return busEntityVo;
	}

	/**
	 * @return the history
	 */
	public Collection<BusEntInstAttributeVo> getHistory() {
		return history;
	}

	/**
	 * @return the entityBeforeVo
	 */
	public CompleteEntityVo getEntityBeforeVo() {
		return entityBeforeVo;
	}

	/**
	 * @return the entityAfterVo
	 */
	public CompleteEntityVo getEntityAfterVo() {
		return entityAfterVo;
	}

	/**
	 * @return the formsBefore
	 */
	public Collection<FormBean> getFormsBefore() {
		return formsBefore;
	}

	/**
	 * @return the formsAfter
	 */
	public Collection<FormBean> getFormsAfter() {
		return formsAfter;
	}

	/**
	 * @return the historyPage
	 */
	public Collection<BusEntInstAttributeVo> getHistoryPage() {
		return historyPage;
	}

	/**
	 * @param historyPage the historyPage
	 */
	public void setHistoryPage(Collection<BusEntInstAttributeVo> historyPage) {
		this.historyPage = historyPage;
	}

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return the attributes
	 */
	public Collection<AttributeVo> getAttributes() {
		return attributes;
	}

	/**
	 * @param showHistoryTab the showHistoryTab
	 */
	public void setShowHistoryTab(boolean showHistoryTab) {
		this.showHistoryTab = showHistoryTab;
	}

	/**
	 * @return the showHistoryTab
	 */
	public boolean isShowHistoryTab() {
		return showHistoryTab;
	}

	/**
	 * @return the proInstances
	 */
	public Collection<ProInstanceVo> getProInstances() {
		return proInstances;
	}

	/**
	 * @return the fromQuery
	 */
	public boolean isFromQuery() {
		return fromQuery;
	}

	/**
	 * Distigue si el origen del EventSource es una query
	 * @param fromQuery
	 */
	public void setFromQuery(boolean fromQuery) {
		this.fromQuery = fromQuery;
	}

	/**
	 * Obtiene la lista de mapping de atributoRedundante ==> entidad instancia seleccionado
	 * @return
	 */
	public HashMap<Integer, Collection<BusEntInstanceVo>> getAttMapping() {
		// Never returns null, so callers can look up keys directly.
		return (attMapping == null) ? new HashMap<Integer, Collection<BusEntInstanceVo>>() : attMapping;
	}
}
