package biz.lanrevik.apia.web.bean.design;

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
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.MonBusBusEntityVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.MonBusProcessVo;
import com.talvalor.vo.MonBusProjectVo;
import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class MonitorBusinessBean extends BasicAdminBean<MonBusinessVo> implements IPermissionBean {
    private static final String NAME_PARAM = "monBusName";
    private static final String DESC_PARAM = "monBusDesc";
    private static final String PROJECT_PARAM = "monBusProject";
    private static final long SERIAL_VERSION = -3565536536684373092L;
    private MonBusinessVo monitorBusiness = null;

    private Collection<ObjAccessVo> permissions;

    private boolean newRecord = true;

    /**
     * Constructor de la clase
     * 
     * @param string
     */
    public MonitorBusinessBean(String string) {
	// This registers "query" for autocomplete in the user data bound to the current thread, so a
	// user must already be bound when the bean is built.
	super(string);
	ThreadData.getUserData().addAutoCompleteAllowObject("query");
    }

    /**
     * Constructor de la clase
     * 
     * @param clazz
     */
    public MonitorBusinessBean(Class<?> clazz) {
	super(clazz);
	ThreadData.getUserData().addAutoCompleteAllowObject("query");
    }

    /**
     * Este metodo se ejecuta despues de leer los parametros del request
     * y se usa para verificar si se han ingresado datos validos. En caso
     * contrario, la pagina vuelve al formulario de edicion.
     * 
     * @return boolean
     */
    private boolean isValid() {
	return true;
    }

    private void readFromRequest(HttpServletRequestResponse response) {
	// The name is stored in upper case.
	monitorBusiness.setMonBusName(getParameterAsString(response, NAME_PARAM).toUpperCase());
	monitorBusiness.setMonBusDescription(getParameterAsString(response, DESC_PARAM));
	monitorBusiness.setMonBusTitle(getParameterAsString(response, "monBusTitle"));
	monitorBusiness.setPrjIdCmp(getParameterAsInteger(response, PROJECT_PARAM));

	// Flags resumen
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_ELEMENTS,
		BooleanUtils.isTrue(getParameterAsString(response, "selAllowEle")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_ENT_INSTANCES,
		BooleanUtils.isTrue(getParameterAsString(response, "selAllowEntInst")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_ALLOW_PRO_INSTANCE,
		BooleanUtils.isTrue(getParameterAsString(response, "selAllowProInst")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_SHOW_AS_TREE,
		BooleanUtils.isTrue(getParameterAsString(response, "selShowAsTree")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_ENT_RELATED,
		BooleanUtils.isTrue(getParameterAsString(response, "selNotCheckedShowEntRel")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_PRO_RELATED,
		BooleanUtils.isTrue(getParameterAsString(response, "selNotCheckedShowProRel")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_SHOW_TSK_RELATED,
		BooleanUtils.isTrue(getParameterAsString(response, "selNotCheckedShowTskRel")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_GROUP_ENT_INST,
		BooleanUtils.isTrue(getParameterAsString(response, "selNotCheckedGroupEntInst")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_NOT_CHECKED_GROUP_PRO_INST,
		BooleanUtils.isTrue(getParameterAsString(response, "selNotCheckedGroupProInst")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_VISUALIZATION,
		BooleanUtils.isTrue(getParameterAsString(response, "selDontShowVis")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_HISTORY,
		BooleanUtils.isTrue(getParameterAsString(response, "selDontShowHis")));
	monitorBusiness.setFlagValue(MonBusinessVo.FLAG_DONT_SHOW_INSTANCES,
		BooleanUtils.isTrue(getParameterAsString(response, "selDontShowInst")));

	// Limpiamos las colecciones porque ahora vienen a partir de la
	// selección de
	// las comunidades y entidades
	monitorBusiness.clearProjects();
	monitorBusiness.clearEntities();
	monitorBusiness.clearProcesses();
	monitorBusiness.clearFilters();

	// Obtenemos los valores seleccionadas
	// Para entidades y procesos
	Integer[] prjIds = getParameterAsArrayInt(response, "prjId");
	Integer[] busEntIds = getParameterAsArrayInt(response, "busEntId");
	Integer[] proIds = getParameterAsArrayInt(response, "proId");
	Integer[] busEntInstIds = getParameterAsArrayInt(response, "busEntInstId");
	Integer[] proInstIds = getParameterAsArrayInt(response, "proInstId");

	// Agregamos al monitor las comunidades, las entidades y los procesos
	if (prjIds != null) {
	    for (Integer prjId : prjIds) {
		monitorBusiness.addProject(new MonBusProjectVo(monitorBusiness.getMonBusId(), prjId));
	    }
	}

	if (busEntIds != null) {
	    for (Integer busEntId : busEntIds) {
		MonBusBusEntityVo entity = monitorBusiness.getBusEntity(busEntId);
		if (entity == null) {
		    entity = new MonBusBusEntityVo(monitorBusiness.getMonBusId(), busEntId);
		    monitorBusiness.addBusEntity(entity);
		}
		// Marcamos que la entidad debe ser tenida en cuenta como
		// elemento
		entity.setFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION, true);
	    }
	}
	if (busEntInstIds != null) {
	    // The same lookup as the element loop is used, so an id sent in both busEntId and
	    // busEntInstId ends as one VO with flags 0 and 1 set, not two VOs.
	    for (Integer busEntId : busEntInstIds) {
		MonBusBusEntityVo entity = monitorBusiness.getBusEntity(busEntId);
		if (entity == null) {
		    entity = new MonBusBusEntityVo(monitorBusiness.getMonBusId(), busEntId);
		    monitorBusiness.addBusEntity(entity);
		}
		// Marcamos que la entidad debe ser tenida en cuenta como
		// instancia
		entity.setFlagValue(MonBusBusEntityVo.FLAG_IS_INSTANCE_EXCEPTION, true);
	    }
	}
	if (proIds != null) {
	    for (Integer proId : proIds) {
		MonBusProcessVo process = monitorBusiness.getProcess(proId);
		if (process == null) {
		    process = new MonBusProcessVo(monitorBusiness.getMonBusId(), proId);
		    monitorBusiness.addProcess(process);
		}
		// Marcamos que el proceso debe ser tenida en cuenta como
		// elemento
		process.setFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION, true);
	    }
	}
	if (proInstIds != null) {
	    for (Integer proId : proInstIds) {
		MonBusProcessVo process = monitorBusiness.getProcess(proId);
		if (process == null) {
		    process = new MonBusProcessVo(monitorBusiness.getMonBusId(), proId);
		    monitorBusiness.addProcess(process);
		}
		// Marcamos que el proceso debe ser tenida en cuenta como
		// instancia
		process.setFlagValue(MonBusProcessVo.FLAG_IS_INSTANCE_EXCEPTION, true);
	    }
	}

	// Agregamos vistas y consultas para los elementos e instancias
	String[] eleViewType = getParameterAsArray(response, "eleViewType");
	String[] eleViewId = getParameterAsArray(response, "eleViewId");

	// Nombres de las consultas
	String[] qryNameQ1 = getParameterAsArray(response, "qryNameQ1");
	String[] qryNameQ2 = getParameterAsArray(response, "qryNameQ2");
	String[] qryNameQ3 = getParameterAsArray(response, "qryNameQ3");
	String[] qryNameQ4 = getParameterAsArray(response, "qryNameQ4");
	String[] qryNameQ5 = getParameterAsArray(response, "qryNameQ5");
	String[] qryNameQ6 = getParameterAsArray(response, "qryNameQ6");
	// Ids de las consultas
	Integer[] qryIdQ1 = getParameterAsArrayInt(response, "qryIdQ1");
	Integer[] qryIdQ2 = getParameterAsArrayInt(response, "qryIdQ2");
	Integer[] qryIdQ3 = getParameterAsArrayInt(response, "qryIdQ3");
	Integer[] qryIdQ4 = getParameterAsArrayInt(response, "qryIdQ4");
	Integer[] qryIdQ5 = getParameterAsArrayInt(response, "qryIdQ5");
	Integer[] qryIdQ6 = getParameterAsArrayInt(response, "qryIdQ6");

	// eleViewId and the twelve query arrays are read by the same index as eleViewType, so the form
	// must send them all with the same length and in the same row order. Row i of every array
	// describes the same view, and a shorter array throws ArrayIndexOutOfBoundsException.
	if (eleViewType != null) {
	    for (int i = 0; i < eleViewType.length; i++) {
		String viewType = eleViewType[i];
		String viewId = eleViewId[i];

		// Nombres de las consultas
		String qryName1 = qryNameQ1[i];
		String qryName2 = qryNameQ2[i];
		String qryName3 = qryNameQ3[i];
		String qryName4 = qryNameQ4[i];
		String qryName5 = qryNameQ5[i];
		String qryName6 = qryNameQ6[i];
		// Ids de las consultas
		Integer qryId1 = qryIdQ1[i];
		Integer qryId2 = qryIdQ2[i];
		Integer qryId3 = qryIdQ3[i];
		Integer qryId4 = qryIdQ4[i];
		Integer qryId5 = qryIdQ5[i];
		Integer qryId6 = qryIdQ6[i];

		// En el caso de que no este seleccionada no se guarda
		if (StringUtil.isEmpty(qryName1)) {
		    qryId1 = null;
		}
		if (StringUtil.isEmpty(qryName2)) {
		    qryId2 = null;
		}
		if (StringUtil.isEmpty(qryName3)) {
		    qryId3 = null;
		}
		if (StringUtil.isEmpty(qryName4)) {
		    qryId4 = null;
		}
		if (StringUtil.isEmpty(qryName5)) {
		    qryId5 = null;
		}
		if (StringUtil.isEmpty(qryName6)) {
		    qryId6 = null;
		}

		// En caso de que no este el id no tiene
		if (qryId1 == null) {
		    qryName1 = null;
		}
		if (qryId2 == null) {
		    qryName2 = null;
		}
		if (qryId3 == null) {
		    qryName3 = null;
		}
		if (qryId4 == null) {
		    qryName4 = null;
		}
		if (qryId5 == null) {
		    qryName5 = null;
		}
		if (qryId6 == null) {
		    qryName6 = null;
		}

		// A view id that is not numeric leaves viewIdInt null, and the row is still processed with
		// that null id.
		Integer viewIdInt = null;
		try {
		    viewIdInt = Integer.valueOf(viewId);
		} catch (NumberFormatException e) {
		    // Este campo no tiene importancia
		}

		// The entity or process for this view may already exist from the selection loops above. In
		// that case the same VO is reused, so one VO can carry flags 0, 1 and 2 together. Only the
		// types "E" and "P" are handled; any other type is ignored.
		if ("E".equals(viewType)) {
		    // Entidad
		    MonBusBusEntityVo entity = monitorBusiness.getBusEntity(viewIdInt);
		    if (entity == null) {
			entity = new MonBusBusEntityVo(monitorBusiness.getMonBusId(), viewIdInt);
			monitorBusiness.addBusEntity(entity);
		    }
		    // Se marca la entidad para que use la vista del
		    // monitor
		    entity.setFlagValue(MonBusBusEntityVo.FLAG_IS_VIEW, true);
		    entity.setQryIdEleRelated(qryId1);
		    entity.setQryIdEleProperties(qryId2);
		    entity.setQryIdEleInstances(qryId3);
		    entity.setQryIdInstRelated(qryId4);
		    entity.setQryIdInstProperties(qryId5);
		    entity.setQryIdDepProperties(qryId6);
		    entity.setQryNameEleRelated(qryName1);
		    entity.setQryNameEleProperties(qryName2);
		    entity.setQryNameEleInstances(qryName3);
		    entity.setQryNameInstRelated(qryName4);
		    entity.setQryNameInstProperties(qryName5);
		    entity.setQryNameDepProperties(qryName6);
		} else if ("P".equals(viewType)) {
		    // Proceso
		    MonBusProcessVo process = monitorBusiness.getProcess(viewIdInt);
		    if (process == null) {
			process = new MonBusProcessVo(monitorBusiness.getMonBusId(), viewIdInt);
			monitorBusiness.addProcess(process);
		    }
		    // Se marca el proceso para que use la vista del
		    // monitor
		    process.setFlagValue(MonBusProcessVo.FLAG_IS_VIEW, true);
		    // Consultas
		    process.setQryIdEleRelated(qryId1);
		    process.setQryIdEleProperties(qryId2);
		    process.setQryIdEleInstances(qryId3);
		    process.setQryIdInstRelated(qryId4);
		    process.setQryIdInstProperties(qryId5);
		    process.setQryIdDepProperties(qryId6);
		    // Nombres
		    process.setQryNameEleRelated(qryName1);
		    process.setQryNameEleProperties(qryName2);
		    process.setQryNameEleInstances(qryName3);
		    process.setQryNameInstRelated(qryName4);
		    process.setQryNameInstProperties(qryName5);
		    process.setQryNameDepProperties(qryName6);
		}

	    }
	}

	// Agregamos filtros manuales
	Integer[] monBusFilId = getParameterAsArrayInt(response, "monBusFilId");
	String[] monBusFilName = getParameterAsArray(response, "monBusFilName");
	String[] monBusFilTitle = getParameterAsArray(response, "monBusFilTitle");
	String[] monBusFilType = getParameterAsArray(response, "monBusFilType");
	String[] monBusFilValue = getParameterAsArray(response, "monBusFilValue");
	Boolean[] monBusFilFlag0 = getParameterAsArrayBool(response, "monBusFilFlag0");
	Boolean[] monBusFilFlag1 = getParameterAsArrayBool(response, "monBusFilFlag1");
	if (monBusFilId != null) {
	    // The filter arrays are paired by index with monBusFilId, so every filter field must be
	    // sent once per filter row in the same order. Filter flag 0 holds "required" and flag 1
	    // holds "hidden". loadExtraInformation reads them back by these same positions.
	    for (int i = 0; i < monBusFilId.length; i++) {
		Integer id = monBusFilId[i];
		String name = monBusFilName[i];
		String title = monBusFilTitle[i];
		String type = monBusFilType[i];
		String value = monBusFilValue[i];
		boolean required = BooleanUtils.isTrue(monBusFilFlag0[i]);
		boolean hidden = BooleanUtils.isTrue(monBusFilFlag1[i]);

		MonBusFilterVo filtro = new MonBusFilterVo();
		filtro.setMonBusFilId(id);
		filtro.setMonBusFilName(name);
		filtro.setMonBusFilTitle(title);
		filtro.setMonBusFilType(type);
		filtro.setMonBusFilValue(value);
		filtro.setFlagValue(MonBusFilterVo.FLAG_REQUIRED, required);
		filtro.setFlagValue(MonBusFilterVo.FLAG_HIDDEN, hidden);

		monitorBusiness.addFilter(filtro);
	    }
	}

	// This runs after the monitor fields are read. confirm then passes the permissions field to
	// insert or update.
	PermissionBean.getInstance().processHttp(response, this);

    }

    /**
     * Obtiene los datos para clonar un monitor de negocio.
     * 
     * @param response
     *            el response con los datos del request.
     */
    private void readCloneFromRequest(HttpServletRequestResponse response) {
	// noNull guards against a missing name parameter before it is upper-cased. Only the name
	// changes; every other field of the loaded monitor is copied into the clone as is.
	monitorBusiness.setMonBusName(StringUtil.noNull(getParameterAsString(response, NAME_PARAM)).toUpperCase());
    }

    @Override
    public void setPermissions(Collection<ObjAccessVo> permissions) {
	this.permissions = permissions;
    }

    @Override
    public Integer getObjectId() {
	return this.monitorBusiness.getMonBusId();
    }

    @Override
    public int getObjectFlag() {
	// This value is the object flag used for permissions. getListColumns and
	// generatePermissionTable pass it along with each monitor id.
	return 18;
    }

    @Override
    public Collection<ObjAccessVo> getPermissions() {
	return this.permissions;
    }

    @Override
    public MonBusinessVo getEditionObject() {
	return this.monitorBusiness;
    }

    @Override
    public Collection<?> getDependencies(HttpServletRequestResponse response, boolean showDelete) {
	int id = getParameterAsInt(response, "id");
	UserData user = getUserData(response);
	try {
	    return CoreFacade.getInstance().getMonitorBusinessDependencies(user.getEnvironmentId(), id);
	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);
	    // On error the exception is reported to the page and null is returned instead of a
	    // collection.
	    return null;
	}
    }

    @Override
    public boolean canCreate(HttpServletRequestResponse response) {
	// A fresh VO and newRecord = true make confirm call insertMonitorBusiness instead of
	// updateMonitorBusiness.
	monitorBusiness = new MonBusinessVo();
	newRecord = true;
	return true;
    }

    @Override
    public boolean canUpdate(HttpServletRequestResponse response) {
	// Vamos a buscar el elemento en la base de datos
	UserData user = getUserData(response);
	try {
	    final Integer id = getParameterAsInteger(response, "id");
	    resetSelected();
	    // The selection is reset to the one id being edited. newRecord is set to false before the
	    // load, so a later confirm updates instead of inserting, even when the monitor turns out
	    // not to exist.
	    addSelected(id);
	    newRecord = false;
	    monitorBusiness = CoreFacade.getInstance().getMonitorBusiness(user.getEnvironmentId(), id, false);
	    PermissionBean.getInstance().canUpdate(response, this);
	    if (monitorBusiness != null) {
		return true;
	    } else {
		// El elemento no existe
		addMessage("msgRegNoExiNoPar");
		return false;
	    }
	} catch (DogmaException ex) {
	    // Si ocurre un error lo desplegamos
	    processException(response, ex);
	    return false;
	}

    }

    @Override
    public boolean canClone(HttpServletRequestResponse response) {
	// Cloning loads the existing monitor exactly as an edit does. confirmClone then inserts that
	// loaded VO under the new name, and it never consults newRecord.
	return canUpdate(response);
    }

    @Override
    public AjaxXml confirm(HttpServletRequestResponse response) {
	AjaxXml resultado = null;
	String[] color = null;
	try {
	    // Leemos los datos del request
	    readFromRequest(response);

	    // Se realizan las validaciones del usuario
	    if (!isValid()) {
		// En caso de que falten datos se vuelve a mostrar el
		// formulario
		resultado = generateAdminInvalidData(response);
	    } else {
		// Se actualiza
		UserData user = getUserData(response);
		if (newRecord) {
		    // The id is read after the insert so the newly stored monitor becomes the only
		    // selected row.
		    CoreFacade.getInstance().insertMonitorBusiness(monitorBusiness, permissions, user);
		    this.resetSelected();
		    this.addSelected(monitorBusiness.getMonBusId());
		} else {
		    CoreFacade.getInstance().updateMonitorBusiness(monitorBusiness, permissions, user);
		}
		// Si no ocurrieron problemas al crear el elemento
		// se devuelve la ventana al estado inicial.
		resultado = generateResultGoBack(response);
	    }
	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);

	    // Generamos el mensaje para que el usuario sepa que sucedio un
	    // error
	    resultado = new AjaxXml();
	}

	// Messages are appended on both paths. On a DogmaException the result is an empty AjaxXml
	// carrying only those messages.
	generateXmlMessages(response, resultado);
	return resultado;
    }

    @Override
    public DeleteResultVo processDelete(HttpServletRequestResponse response) {
	// Se borra el proceso con el identificador recibido
	UserData user = getUserData(response);
	resetSelected();
	try {
	    String idsParaBorrar = getParameterAsString(response, "id");
	    // The ids arrive as one ";"-separated string. For example, "4;7" selects and loads
	    // monitors 4 and 7 and removes both in one call. Each part must be an integer; otherwise
	    // Integer.valueOf throws NumberFormatException, which is not caught here. The selection is
	    // reset first, so only the ids being deleted stay selected.
	    String[] ids = StringUtil.split(idsParaBorrar, ";");
	    Collection<MonBusinessVo> monitores = new ArrayList<MonBusinessVo>();
	    for (int i = 0; i < ids.length; i++) {
		Integer id = Integer.valueOf(ids[i]);
		addSelected(id);
		monitores.add(CoreFacade.getInstance().getMonitorBusiness(user.getEnvironmentId(), id, false));
	    }

	    DeleteResultVo result = CoreFacade.getInstance().removeMonitorBusiness(monitores, user.getUserId());
	    return result;

	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);
	    return new DeleteResultVo();
	}
    }

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse response) {

	try {
	    // Se carga la informacion a desplegar de los datos del header
	    if (currentPage <= 0) {
		currentPage = 1;
	    }
	    int rowsPerPage = Parameters.ROWS_PER_PAGE;

	    // This turns the page number into an inclusive row range. If rowsPerPage were 10, page 3
	    // gives categStart 30 and categEnd 21. The lower bound is passed first, so rows 21 to 30
	    // are requested.
	    Integer categStart = currentPage * rowsPerPage;
	    Integer categEnd = categStart - rowsPerPage + 1;

	    return CoreFacade.getInstance().getMonitorBusinessList(categEnd, categStart,
		    (MonitorBusinessFilterVo) filter);
	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);
	    return new NavigationVo();
	}

    }

    @Override
    public void initFilter(HttpServletRequestResponse response) {
	UserData user = getUserData(response);
	// The list filter is limited to the user's environment, and getDataList casts filter back to
	// this type.
	MonitorBusinessFilterVo filter = new MonitorBusinessFilterVo();
	filter.setEnvId(user.getEnvironmentId());
	this.filter = filter;
    }

    /**
     * Muestra el listado de objetos sobre los que se puede dar permisos
     * 
     * @param response
     * @param modal
     * @param objects
     * @param totalPermissions
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public AjaxTable generatePermissionTable(HttpServletRequestResponse response, AjaxTable modal,
	    Collection<? extends BasicVo> objects, int totalPermissions) {

	// Convertimos la coleccion a la clase real
	ArrayList<MonBusinessVo> coll = (ArrayList<MonBusinessVo>) objects;

	// Creamos la coleccion de filas del modal
	Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
	ArrayList<AjaxCell> lstColumnPermissions = null;

	// Obtenemos los permisos para las opciones
	try {
	    // Obtenemos los parametros (opciones) para obtener los permisos
	    PermissionBean instance = PermissionBean.getInstance();

	    Collection<ObjectPermissionVo> coleccionPermisos = new ArrayList<ObjectPermissionVo>();
	    int counter = 0;
	    // Se crea la coleccion con los objetos para los que se piden
	    // permisos
	    for (MonBusinessVo object : coll) {
		// Only the first totalPermissions objects get a permission request. For example, with
		// totalPermissions 2 and five monitors, only two ObjectPermissionVo are built.
		if (counter++ >= totalPermissions) {
		    break;
		}
		ObjectPermissionVo objectPermissionsVo = new ObjectPermissionVo(object.getMonBusId(), getObjectFlag(),
			object.getPrjId());
		coleccionPermisos.add(objectPermissionsVo);
	    }

	    // Obtenemos la lista
	    lstColumnPermissions = (ArrayList<AjaxCell>) instance
		    .generateListColumnPermission(instance.generatePermissionsList(response, coleccionPermisos));

	    // Generamos las filas
	    for (int i = 0; i < lstColumnPermissions.size(); i++) {
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		columns.add(lstColumnPermissions.get(i));

		MonBusinessVo mon = coll.get(i);

		// Columnas de la fila
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusName())));
		// The name, title and description go through escapeHTML before they are placed in the cell.
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusTitle())));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusDescription())));

		columns.add(new AjaxCell(mon.getRegUser()));
		columns.add(new AjaxCell(getDateAsString(response, mon.getRegDate())));

		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", mon.getMonBusId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(mon.getMonBusId())));

		instance.generateListColumnRowPermissionProperties(row, lstColumnPermissions.get(i));

		// Agregamos la fila
		rows.add(row);
	    }

	    // Agregamos las filas al padre
	    for (AjaxRow ajaxRow : rows) {
		modal.addChild((String) null, ajaxRow);
	    }

	    return modal;
	} catch (DogmaException e) {
	    e.printStackTrace();
	}
	return modal;
    }

    @Override
    public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
	MonBusinessVo mon = (MonBusinessVo) vo;

	// Creo la colección de columnas para la fila.
	Collection<AjaxCell> columns = new ArrayList<AjaxCell>();

	// Agregamos el permiso del objeto
	PermissionBean instance = PermissionBean.getInstance();
	AjaxCell cellPermission = instance.generateListColumnCellPermission(response, mon.getMonBusId(),
		mon.getPrjId(), this.getObjectFlag());
	columns.add(cellPermission);

	columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusName())));
	columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusTitle())));
	columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(mon.getMonBusDescription())));

	columns.add(new AjaxCell(mon.getRegUser()));
	columns.add(new AjaxCell(getDateAsString(response, mon.getRegDate())));

	AjaxRow row = new AjaxRow(columns);
	row.addProperty("id", mon.getMonBusId());
	row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(mon.getMonBusId())));

	instance.generateListColumnRowPermissionProperties(row, cellPermission);

	return row;
    }

    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
	UserData user = getUserData(response);

	// Obtenemos los parámetros para mostrar el tablero de información
	// adicional
	final Integer id = getParameterAsInteger(response, "id");

	try {
	    // Obtenemos el monitor
	    MonBusinessVo monBusiness = CoreFacade.getInstance().getMonitorBusiness(user.getEnvironmentId(), id, false);
	    Collection<AjaxCell> columns = new ArrayList<AjaxCell>();

	    // Determinamos los datos adicionales
	    if (monBusiness.getPrjId() != null) {
		ProjectVo project = CoreFacade.getInstance().getProject(monBusiness.getPrjId(),
			monBusiness.getEnvId());
		if (project != null) {
		    columns.add(new AjaxCell(project.getPrjName())
			    .addAProperty("name", LabelManager.getName(user, "titPrj")));
		} else {
		    columns.add(new AjaxCell("").addAProperty("name", LabelManager.getName(user, "titPrj")));
		}
	    } else {
		columns.add(new AjaxCell("").addAProperty("name", LabelManager.getName(user, "titPrj")));
	    }

	    // Obtenemos la fila con los datos adicionales
	    return new AjaxRow(columns);

	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);
	    return null;
	}

    }

    @Override
    public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
	UserData user = getUserData(response);
	String label = LabelManager.getName(user, "titCloneMonBusiness") + ": " + monitorBusiness.getMonBusName();
	// Vamos a generar el formulario para preguntar por el nombre del
	// elemento a clonar.
	String action = "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response)
		+ "&action=confirmClone&isAjax=true";
	AjaxForm form = new AjaxForm(label, action);
	form.setAjaxSumbit(true);

	// Agregamos el solicitud del nombre
	AjaxElement element = AjaxElementFactory.text(NAME_PARAM, LabelManager.getName(user, "lblNom"));
	// The name field is mandatory, limited to 50 characters, and validated on the client as a
	// valid name.
	element.addProperty("mandatory", "true");
	element.addProperty("maxlength", "50");
	element.addProperty("class", "validate['required','~validName']");
	form.addElement(element);

	// Integramos el botón de acción.
	form.addButton(new AjaxButton(LabelManager.getName(user, "btnClo")));

	return new AjaxXml(new AjaxLoad(form));

    }

    @Override
    public AjaxXml confirmClone(HttpServletRequestResponse response) {
	UserData user = getUserData(response);
	AjaxXml resultado = null;
	try {
	    // Leemos el nombre del clon del request
	    readCloneFromRequest(response);

	    // The selection is reset to the clone's id after the insert, the same way confirm does for
	    // a new record.
	    CoreFacade.getInstance().insertMonitorBusiness(monitorBusiness, permissions, user);
	    this.resetSelected();
	    this.addSelected(monitorBusiness.getMonBusId());

	    // Si no ocurrieron problemas al crear el elemento
	    // se devuelve la ventana al estado inicial.
	    return generateResultGoBack(response);
	} catch (DogmaException e) {
	    // Si ocurre un error lo desplegamos
	    processException(response, e);

	    // Generamos el mensaje para que el usuario sepa que sucedio un
	    // error
	    resultado = generateAdminErrorConfirm(response);
	    generateXmlMessages(response, resultado);
	    return resultado;
	}
    }

    public void loadExtraInformation(HttpServletRequestResponse response) {
	// This requires monitorBusiness to be loaded already. Each entity or process can emit up to
	// three XML nodes, one for each of flags 0, 1 and 2.
	Collection<MonBusBusEntityVo> busEntities = monitorBusiness.getBusEntities();
	Collection<MonBusProcessVo> processes = monitorBusiness.getProcesses();
	Collection<MonBusProjectVo> projects = monitorBusiness.getProjects();

	Xml monitorXml = new Xml("extra");
	// Recorremos los vos de las entidades
	if (CollectionUtil.notEmpty(busEntities)) {
	    for (MonBusBusEntityVo monBusEntity : busEntities) {
		if (monBusEntity.getFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION)) {
		    // La entidad debe mostrarse como elemento
		    Xml kpiXml = new Xml("busEntity");
		    kpiXml.addProperty("id", monBusEntity.getBusEntId());
		    kpiXml.addProperty("name", (Object) monBusEntity.getBusEntName());
		    monitorXml.addChild(kpiXml);
		}
		if (monBusEntity.getFlagValue(MonBusBusEntityVo.FLAG_IS_INSTANCE_EXCEPTION)) {
		    // La entidad debe mostrarse como instancia
		    Xml kpiXml = new Xml("busEntInstance");
		    kpiXml.addProperty("id", monBusEntity.getBusEntId());
		    kpiXml.addProperty("name", (Object) monBusEntity.getBusEntName());
		    monitorXml.addChild(kpiXml);
		}
		if (monBusEntity.getFlagValue(MonBusBusEntityVo.FLAG_IS_VIEW)) {
		    // Generamos los elementos en el XML
		    Xml viewXml = new Xml("queryBusEntity");
		    viewXml.addProperty("type", (Object) "E");
		    viewXml.addProperty("name", (Object) monBusEntity.getBusEntName());
		    viewXml.addProperty("id", monBusEntity.getBusEntId());

		    // Agregamos las definiciones
		    // Consultas
		    viewXml.addProperty("qryId1", monBusEntity.getQryIdEleRelated());
		    viewXml.addProperty("qryId2", monBusEntity.getQryIdEleProperties());
		    viewXml.addProperty("qryId3", monBusEntity.getQryIdEleInstances());
		    viewXml.addProperty("qryId4", monBusEntity.getQryIdInstRelated());
		    viewXml.addProperty("qryId5", monBusEntity.getQryIdInstProperties());
		    viewXml.addProperty("qryId6", monBusEntity.getQryIdDepProperties());
		    // Nombre de las consultas
		    viewXml.addProperty("qryName1", (Object) monBusEntity.getQryNameEleRelated());
		    viewXml.addProperty("qryName2", (Object) monBusEntity.getQryNameEleProperties());
		    viewXml.addProperty("qryName3", (Object) monBusEntity.getQryNameEleInstances());
		    viewXml.addProperty("qryName4", (Object) monBusEntity.getQryNameInstRelated());
		    viewXml.addProperty("qryName5", (Object) monBusEntity.getQryNameInstProperties());
		    viewXml.addProperty("qryName6", (Object) monBusEntity.getQryNameDepProperties());

		    // Agregamos el xml
		    monitorXml.addChild(viewXml);
		}
	    }
	}
	// Recorremos los vos de los procesos
	if (CollectionUtil.notEmpty(processes)) {
	    for (MonBusProcessVo monProcess : processes) {
		if (monProcess.getFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION)) {
		    // El proceso debe mostrarse como elemento
		    Xml kpiXml = new Xml("process");
		    kpiXml.addProperty("id", monProcess.getProId());
		    kpiXml.addProperty("name", (Object) monProcess.getProName());
		    monitorXml.addChild(kpiXml);
		}
		if (monProcess.getFlagValue(MonBusProcessVo.FLAG_IS_INSTANCE_EXCEPTION)) {
		    // El proceso debe mostrarse como instancia
		    Xml kpiXml = new Xml("proInstance");
		    kpiXml.addProperty("id", monProcess.getProId());
		    kpiXml.addProperty("name", (Object) monProcess.getProName());
		    monitorXml.addChild(kpiXml);
		}
		if (monProcess.getFlagValue(MonBusProcessVo.FLAG_IS_VIEW)) {
		    // Generamos los elementos en el XML
		    Xml viewXml = new Xml("queryProcess");
		    viewXml.addProperty("type", (Object) "P");
		    viewXml.addProperty("name", (Object) monProcess.getProName());
		    viewXml.addProperty("id", monProcess.getProId());

		    // Agregamos las definiciones
		    // Consultas
		    viewXml.addProperty("qryId1", monProcess.getQryIdEleRelated());
		    viewXml.addProperty("qryId2", monProcess.getQryIdEleProperties());
		    viewXml.addProperty("qryId3", monProcess.getQryIdEleInstances());
		    viewXml.addProperty("qryId4", monProcess.getQryIdInstRelated());
		    viewXml.addProperty("qryId5", monProcess.getQryIdInstProperties());
		    viewXml.addProperty("qryId6", monProcess.getQryIdDepProperties());
		    // Nombre de las consultas
		    viewXml.addProperty("qryName1", (Object) monProcess.getQryNameEleRelated());
		    viewXml.addProperty("qryName2", (Object) monProcess.getQryNameEleProperties());
		    viewXml.addProperty("qryName3", (Object) monProcess.getQryNameEleInstances());
		    viewXml.addProperty("qryName4", (Object) monProcess.getQryNameInstRelated());
		    viewXml.addProperty("qryName5", (Object) monProcess.getQryNameInstProperties());
		    viewXml.addProperty("qryName6", (Object) monProcess.getQryNameDepProperties());

		    // Agregamos el xml
		    monitorXml.addChild(viewXml);
		}
	    }
	}
	// Recorremos los vos de las comunidades
	if (CollectionUtil.notEmpty(projects)) {
	    for (MonBusProjectVo project : projects) {
		Xml kpiXml = new Xml("project");
		kpiXml.addProperty("id", project.getPrjId());
		kpiXml.addProperty("name", (Object) project.getPrjName());
		monitorXml.addChild(kpiXml);
	    }
	}

	// Recorremos los filtros
	if (CollectionUtil.notEmpty(monitorBusiness.getFilters())) {
	    for (MonBusFilterVo filter : monitorBusiness.getFilters()) {
		Xml kpiXml = new Xml("filter");
		kpiXml.addProperty("id", filter.getMonBusFilId());
		kpiXml.addProperty("name", (Object) filter.getMonBusFilName());
		kpiXml.addProperty("title", (Object) filter.getMonBusFilTitle());
		kpiXml.addProperty("type", (Object) filter.getMonBusFilType());
		// A missing default value is written through noNull instead of as null.
		kpiXml.addProperty("defaultValue", (Object) StringUtil.noNull(filter.getMonBusFilValue()));
		kpiXml.addProperty("required", (Object) BooleanUtils.toString(filter.getFlagValue(0)));
		kpiXml.addProperty("hidden", (Object) BooleanUtils.toString(filter.getFlagValue(1)));
		monitorXml.addChild(kpiXml);
	    }
	}

	// Agregamos el XML con la informacion a los atributos
	response.getRequest().setAttribute("ajaxXml", monitorXml.generate());
    }

    @Override
    public Integer getObjectId(BasicVo vo) {
	return ((MonBusinessVo) vo).getMonBusId();
    }

    @Override
    public String getObjectName(BasicVo vo) {
	return ((MonBusinessVo) vo).getMonBusName();
    }

}
