package biz.lanrevik.apia.web.bean.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.TskSchAttributeVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;

public class QryRescheduleTskSchedulerBean extends BasicFavoriteBean {

	private static final long serialVersionUID = 8011118557012708426L;

	public static final int NO_SEL_TSK_SCHEDULER = -1;

	// FUNCIONES AJAX
	private static final String LOAD_QUERY_FN = "loadQuery";
	private static final String SHOW_QUERY_FN = "showQuery";
	private static final String START_RESCHEDULE_FN = "startReschedule";

	// TAGS XML
	private static final String TAG_ATTRIBUTES = "attributes";
	private static final String TAG_ATTRIBUTE = "attribute";
	private static final String TAG_QUERY = "query";
	private static final String TAG_TSK_SCH_MON = "tskSchMon";
	private static final String TAG_LABEL = "label";
	private static final String TAG_TYPE = "type";
	private static final String TAG_REQUIRED = "required";
	private static final String TAG_VALUE = "value";
	private static final String TAG_PRO_NAME = "proName";
	private static final String TAG_TSK_NAME = "tskName";
	private static final String TAG_DATE_ACT = "dateAct";
	private static final String TAG_HOUR_ACT = "hourAct";
	private static final String TAG_SELECTED = "selected";
	private static final String TAG_HAS_ADT_INFO = "hasAdtInfo";
	private static final String TAG_PRO_IDENT = "proIdent";

	/**
	 * Datos principales para la ejecución de esta clase
	 */

	/**
	 * Programador de tareas seleccionado para mostrar la consulta de los pedidos de ejecución en el planificador
	 */
	private TaskSchedulerVo taskScheduler;

	/**
	 * Respuesta de la consulta con todos los datos asociados a los pedidos de ejecución en el planificador
	 */
	private Collection<TaskSchedulerMonitorVo> taskSchedulerMonitors;

	/**
	 * Pedido de ejecución que se está reprogramando en ese momento
	 */
	private TskSchNumberVo reschedNumber;
	
	/**
	 * Tabla asociativa entre el índice del programador de tareas número en la respuesta xml y el objeto correspondiente
	 */
	private HashMap<Integer, TaskSchedulerMonitorVo> monitorsByIndex;

	private boolean fromBack = false;
	
	/**
	 * Filtros basicos para la ejecución de esta clase
	 */

	/**
	 * Filtro de fecha inicial por la que se accede al formulario del filtro
	 */
	private String filterDateFrom;

	/**
	 * Filtro de fecha final por la que se accede al formulario del filtro
	 */
	private String filterDateTo;

	/**
	 * Filtro de hora inicial por la que se accede al formulario del filtro
	 */
	private String filterHourFrom;

	/**
	 * Filtro de hora final por la que se accede al formulario del filtro
	 */
	private String filterHourTo;

	/**
	 *  Filtro de título de pedido de gestión
	 */
	private String filterProTitle;

	/**
	 *  Filtro de usuario creador del pedido de gestión
	 */
	private String filterProCreateUser;

	/**
	 *  Filtro de fecha creación del pedido de gestión (inicial)
	 */
	private Date filterProCreateDateFrom;

	/**
	 *  Filtro de fecha creación del pedido de gestión (final)
	 */
	private Date filterProCreateDateTo;

	/**
	 *  Filtro de prefijo del número del pedido de ejecución
	 */
	private String filterProInstPre;

	/**
	 *  Filtro de número principal del número del pedido de ejecución
	 */
	private Integer filterProInstNum;

	/**
	 *  Filtro de posfijo del número del pedido de ejecución
	 */
	private String filterProInstPos;

	/**
	 * Pone todos los filtros a null
	 */
	private void clearFilters() {
		filterProTitle = null;
		filterProCreateUser = null;
		filterProCreateDateFrom = null;
		filterProCreateDateTo = null;
		filterProInstPre = null;
		filterProInstNum = null;
		filterProInstPos = null;
		filterDateFrom = null;
		filterDateTo = null;
		filterHourFrom = null;
		filterHourTo = null;
	}

	private void loadFilterParams(HttpServletRequestResponse req) {
		final String EMPTY_TOKEN = "__:__";

		//Lectura de los filtros introducidos
		this.filterProTitle = getParameterAsString(req, "txtProTitle");
		this.filterProCreateUser = getParameterAsString(req, "txtInstUser");
		this.filterProCreateDateFrom = getParameterAsFormatedDate(req, "txtStaSta");
		this.filterProCreateDateTo = getParameterAsFormatedDate(req, "txtStaEnd");
		this.filterProInstPre = getParameterAsString(req, "txtNamPre");
		this.filterProInstNum = getParameterAsInteger(req, "txtNamNum");
		this.filterProInstPos = getParameterAsString(req, "txtNamPos");
		this.filterDateFrom = getParameterAsString(req, "txtFchFrom");
		if (StringUtil.isEmpty(this.filterDateFrom))
			this.filterDateFrom = null;
		this.filterHourFrom = getParameterAsString(req, "txtHorFrom");
		if (StringUtil.isEmpty(this.filterHourFrom)
				|| EMPTY_TOKEN.equals(this.filterHourFrom))
			this.filterHourFrom = null;
		this.filterDateTo = getParameterAsString(req, "txtFchTo");
		if (StringUtil.isEmpty(this.filterDateTo))
			this.filterDateTo = null;
		this.filterHourTo = getParameterAsString(req, "txtHorTo");
		if (StringUtil.isEmpty(this.filterHourTo)
				|| EMPTY_TOKEN.equals(this.filterHourTo))
			this.filterHourTo = null;

	}

	private int parseTimeToMinutes(String hour) {
		String[] aux = hour.split(":");
		return (Integer.valueOf(aux[0]).intValue() * 100 + Integer
				.valueOf(aux[1]).intValue());
	}

	private boolean hasPermission(HttpServletRequestResponse req, Integer tskSchId, Integer tskSchPriv) {
		UserData userData = getUserData(req);
		String usrId = userData.getUserId();

		//El usuario administrador tiene todos los privilegios.
		if("admin".equals(usrId)) return true;
		try {
			//Recuperamos la lista de privilegios asociados.
			Collection<TskSchPrivilegeVo> privs = CoreFacade.getInstance().getTskSchPrivileges(userData.getEnvironmentId(), tskSchId);
			for (TskSchPrivilegeVo priv : privs) {
				//Si hay privilegio para el usuario, comprobamos su configuracion.
				if (priv.getUsrLogin() != null && priv.getUsrLogin().equals(usrId)) {
					return priv.getTskSchPrivPerm(tskSchPriv.intValue());
				}
			}

			Collection<PoolVo> pools = CoreFacade.getInstance().getTskSchPools(usrId);
			for (PoolVo pool : pools) {
				for (TskSchPrivilegeVo priv : privs) {
					if(priv.getPoolId() != null && priv.getPoolId().intValue() == pool.getPoolId().intValue()) {
						return priv.getTskSchPrivPerm(tskSchPriv.intValue());
					}
				}
			}

			//No hay privilegio especifico, utilizamos los globales.
			TaskSchedulerVo sch = CoreFacade.getInstance().getTskSchedulerVo(userData.getEnvironmentId(), tskSchId, false);
			return sch.getTskSchAllPerm(tskSchPriv.intValue());
		}
		catch (DogmaException e) {
			processException(req, e);
		}
		return false;
	}

	private void loadMonitors(Integer tskSchId, Date dateFrom, Date dateTo, Integer hourFrom,
			Integer hourTo, String filterValues, String filterTypes, String filterAttrValue)
			throws DogmaException {
		
		Collection<TaskSchedulerMonitorVo> aux = CoreFacade.getInstance().getTskSchedNumbersByTskSch(taskScheduler, filterValues, filterTypes, filterAttrValue);
		HashMap<String, TaskSchedulerMonitorVo> hash = new HashMap<String, TaskSchedulerMonitorVo>();
		if (CollectionUtil.notEmpty(aux)) {
			for (TaskSchedulerMonitorVo vo : aux) {
				//Recuperar el valor para cada uno de los atributos y add en el hash correspondiente.
				TskSchAttributeVo att = new TskSchAttributeVo();
				att.setEnvId(vo.getEnvId());
				att.setTskSchId(vo.getTskSchId());
				att.setAttId(vo.getAttId());
				att.setAttLabel(vo.getAttLabel());
				att.setAttType(vo.getAttType());

				if (vo.getNumValue() != null) {
					att.setAttNumValue(vo.getNumValue());
				}
				if (vo.getStrValue() != null) {
					att.setAttStrValue(vo.getStrValue());
				}
				if (vo.getDteValue() != null) {
					att.setAttDteValue(vo.getDteValue());
				}
				vo.getAttValuesHash().put(att.getAttId(), att);
				
				String monitorHashKey = vo.getEnvId().toString() + "_" +
						vo.getTskSchId().toString() + "_" +
						vo.getProId().toString() + "_" +
						vo.getProInstId().toString();
				if (hash.get(monitorHashKey) == null) {
					hash.put(monitorHashKey, vo);
				} else {
					hash.get(monitorHashKey).getAttValuesHash().put(att.getAttId(), att);
				}
			}
		}

		this.taskSchedulerMonitors = new ArrayList<TaskSchedulerMonitorVo>();
		if (hash.size() > 0) {
			Set<String> keys = hash.keySet();
			for (String key : keys) {
				TaskSchedulerMonitorVo vo = hash.get(key);
				// Filtrado por los atributos
				if (matchesAttributeFilter(vo.getAttValuesHash(), filterValues,
						filterTypes, filterAttrValue))
					this.taskSchedulerMonitors.add(vo);
			}
		}

		this.taskSchedulerMonitors = CoreFacade.getInstance().filterTskSchNumbers(tskSchId, this.taskSchedulerMonitors, this.filterProTitle, this.filterProCreateUser,
				this.filterProCreateDateFrom, this.filterProCreateDateTo, this.filterProInstPre, this.filterProInstNum,
				this.filterProInstPos);

		this.taskSchedulerMonitors = filterMonitorsByDate(this.taskSchedulerMonitors, dateFrom, dateTo, hourFrom,
				hourTo);

	}

	private boolean matchesAttributeFilter(HashMap<Integer, TskSchAttributeVo> attVoHash, String filterValues,
			String filterTypes, String filterAttrValue) throws DogmaException {
		if ((filterValues == null) || (filterTypes == null) || (filterAttrValue == null))
			return true;
		else {
			String[] vls = filterValues.split(";");
			String[] tps = filterTypes.split(";");
			String[] val = filterAttrValue.split(";");

			for (int i=0; i<vls.length; i++) {
				Integer attId = Integer.valueOf(vls[i]);
				String  attType = tps[i];

				TskSchAttributeVo vo = attVoHash.get(attId);

				if (AttributeVo.TYPE_NUMERIC.equals(attType) || AttributeVo.TYPE_INT.equals(attType)) {
					Integer integer = null;
					try {
						integer = Integer.valueOf(val[i]);
					}
					catch(NumberFormatException ex) {
						throw new DogmaException(ex);
					}
					if ((vo.getAttNumValue() == null) || (integer.intValue() != vo.getAttNumValue().intValue()))
						return false;
				}
				else if (AttributeVo.TYPE_STRING.equals(attType)) {
					if (!val[i].equals(vo.getAttStrValue()))
						return false;
				}
				else if (AttributeVo.TYPE_DATE.equals(attType)) {
					if ((vo.getAttDteValue() == null) || (!val[i].equals(DateUtil.dateToString(vo.getAttDteValue()))))
						return false;
				}
			}
			return true;
		}
	}


	private Collection<TaskSchedulerMonitorVo> filterMonitorsByDate(
			Collection<TaskSchedulerMonitorVo> taskSchedulerMonitors,
			Date dateFrom, Date dateTo, Integer hourFrom, Integer hourTo) {
		//Filtramos por fecha y hora
		Collection<TaskSchedulerMonitorVo> filtered = new ArrayList<TaskSchedulerMonitorVo>();
		if (CollectionUtil.notEmpty(taskSchedulerMonitors)) {
			Date aux = null;

			for (TaskSchedulerMonitorVo monitorVo : taskSchedulerMonitors) {
				aux = new Date(monitorVo.getTskSchNumActDte().getYear(), monitorVo.getTskSchNumActDte().getMonth(),
						monitorVo.getTskSchNumActDte().getDate(), monitorVo.getTskSchNumActDte().getHours(),
						monitorVo.getTskSchNumActDte().getMinutes());

				if ((dateFrom != null) && (dateTo != null)) {
					if (aux.before(dateFrom) || aux.after(dateTo))
						continue;
				}
				else if (dateFrom != null) {
					if (aux.before(dateFrom))
						continue;
				}
				else if (dateTo != null) {
					if (aux.after(dateTo))
						continue;
				}
				else if ((hourFrom != null) && (hourTo != null)) {
					if ((monitorVo.getTskSchNumHor().intValue() < hourFrom.intValue())
							|| (monitorVo.getTskSchNumHor().intValue() > hourTo.intValue()))
						continue;
				}
				else if (hourFrom != null) {
					if (monitorVo.getTskSchNumHor().intValue() < hourFrom.intValue())
						continue;
				}
				else if (hourTo != null) {
					if (monitorVo.getTskSchNumHor().intValue() > hourTo.intValue())
						continue;
				}

				//Si todas las validaciones son correctas, agregar la correspondiente informacion
				filtered.add(monitorVo);
			}
		}
		return filtered;
	}

	private String getTimeSeparator() {
		String aux = String.valueOf(Parameters.TIME_SEPARATOR);
		if ((aux == null) || (aux.length() != 1))
			aux = ":";
		return aux;
	}

	private void buildMonitorIndex() {
		this.monitorsByIndex = new HashMap<Integer, TaskSchedulerMonitorVo>();
		if (CollectionUtil.notEmpty(this.taskSchedulerMonitors)) {
			Integer index = Integer.valueOf(1);
			for (TaskSchedulerMonitorVo monitorAux : this.taskSchedulerMonitors) {
				monitorsByIndex.put(index, monitorAux);
				index = index.intValue() + 1;
			}
		}
	}

	private boolean isReschedSelected(TaskSchedulerMonitorVo monitor) {

		if (this.taskScheduler != null) {
			try {
				if (this.reschedNumber.getTskSchId().equals(monitor.getTskSchId())
						&& this.reschedNumber.getProId().equals(monitor.getProId())
						&& this.reschedNumber.getProVerId().equals(monitor.getProVerId())
						&& this.reschedNumber.getTskId().equals(monitor.getTskId())
						&& this.reschedNumber.getProInstId().equals(monitor.getProInstId())
						&& this.reschedNumber.getTskSchNumHor().equals(monitor.getTskSchNumHor())
						&& this.reschedNumber.getTskSchNumDay().equals(monitor.getTskSchNumDay())
						&& this.reschedNumber.getTskSchNumDte().equals(monitor.getTskSchNumDte()))
					return true;
				else
					return false;
			} catch (Exception exp) {
				return false;
			}
		} else
			return false;
	}

	/**
	 * Función de inicialización de la búsqueda
	 *
	 * @param request Petición realizada
	 */
	@Override
	public void init(HttpServletRequestResponse request) {
		super.init(request);
		fromBack = false;
		
		//Inicializar todos los filtros a null
		//Esto mismo hay que hacerlo en todos los momentos en los que queramos deshabilitar los filtros
		clearFilters();
	}

	/**
	 * Función que obtiene el planificador seleccionado para mostrar sus ejecuciones
	 *
	 * @param req Request
	 * @return Respuesta
	 */
	public AjaxXml loadTaskScheduler(final HttpServletRequestResponse req) {
		UserData userData = getUserData(req);

		//Inicializamos el objeto de respuesta
		AjaxXml res = new AjaxXml();

		//Preparamos la respuesta
		try {
			//Poner todos los atributos de BUSQUEDA a null
			clearFilters();

			//Obtenemos el id del programador de tareas
			Integer tskSchId = getParameterAsInteger(req, "id");

			if (tskSchId != null && tskSchId.intValue() != NO_SEL_TSK_SCHEDULER) {

				//Comprobamos si el usuario tiene privilegios para visualizar
				//las ejecuciones en el planificador
				if(!hasPermission(req, tskSchId, Integer.valueOf(2))) {
					AjaxText text = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgInsufPermissions"), false);
					text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
					text.setAddClass("modalWarning");
					return new AjaxXml(new AjaxLoad(text));
				}

				//Obtenemos el correspondiente programador de tareas
				this.taskScheduler = CoreFacade.getInstance().getFullTskSchedulerVo(userData.getEnvironmentId(), tskSchId);

				this.taskSchedulerMonitors = new ArrayList<TaskSchedulerMonitorVo>();
				//Prestamos especial atencion a la tabla asociativa para poder recibir el "index" mediante ajax
				this.monitorsByIndex = new HashMap<Integer, TaskSchedulerMonitorVo>();
			} else {
				this.taskScheduler = null;
				this.taskSchedulerMonitors = new ArrayList<TaskSchedulerMonitorVo>();
				//Prestamos especial atencion a la tabla asociativa para poder recibir el "index" mediante ajax
				this.monitorsByIndex = new HashMap<Integer, TaskSchedulerMonitorVo>();
			}

			AjaxFunction showQueryFn = new AjaxFunction(SHOW_QUERY_FN + "(" + (this.taskScheduler != null) + ")");
			res = new AjaxXml(new AjaxLoad(showQueryFn));
		}
		catch (DogmaException e) {
			processException(req, e);
			this.taskScheduler = null;
			this.taskSchedulerMonitors = new ArrayList<TaskSchedulerMonitorVo>();
		}

		//Generar los mensajes de error que hayan podido surgir al procesar la petición
		generateXmlMessages(req, res);

		return res;
	}

	/**
	 * Función que se invoca para obtener las ejecuciones del planificador
	 * @param req Request
	 * @return Respuesta
	 */
	public AjaxXml searchQuery(final HttpServletRequestResponse req, boolean updateControls) {
		UserData userData = getUserData(req);
		AjaxXml res = new AjaxXml();
		
		try {
			//Comprobar si el usuario tiene privilegios para este planficador
			if(!hasPermission(req, taskScheduler.getTskSchId(), Integer.valueOf(3))) {
				AjaxText text = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgInsufPermissions"), false);
				text.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
				text.setAddClass("modalWarning");
				return new AjaxXml(new AjaxLoad(text));
			}
			
			if (this.taskScheduler != null) {
				Date dateFrom = null;
				Date dateTo = null;
				String attValues = null;
				String attTypes = null;
				String attIds = null;
				Integer hourFrom = null;
				Integer hourTo = null;

				this.loadFilterParams(req);

				if (this.filterDateFrom != null) {
					dateFrom = ApiaTranslator.strToDate(this.filterDateFrom,
							EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
				}

				if (this.filterDateTo != null) {
					dateTo = ApiaTranslator.strToDate(this.filterDateTo,
							EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate"));
				}

				if (this.filterHourFrom != null) {
					hourFrom = this.parseTimeToMinutes(this.filterHourFrom);
					String[] aux = this.filterHourFrom.split(this.getTimeSeparator());
					int hour = Integer.valueOf(aux[0]);
					int min = Integer.valueOf(aux[1]);

					if (dateFrom != null) {
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(dateFrom);
						cal.set(GregorianCalendar.HOUR_OF_DAY, hour);
						cal.set(GregorianCalendar.MINUTE, min);
						dateFrom = cal.getTime();
					}
				}

				if (this.filterHourTo != null) {
					hourTo = this.parseTimeToMinutes(this.filterHourTo);
					String[] aux = this.filterHourTo.split(this.getTimeSeparator());
					int hour = Integer.valueOf(aux[0]);
					int min = Integer.valueOf(aux[1]);

					if (dateTo != null) {
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(dateTo);
						cal.set(GregorianCalendar.HOUR_OF_DAY, hour);
						cal.set(GregorianCalendar.MINUTE, min);
						dateTo = cal.getTime();
					}
				}

				//Filtros de la información adicional: se leen de la petición o se reutilizan los ya guardados
				if (!updateControls && !fromBack) {
					if (CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes())) {
						for (TskSchAttributeVo vo : this.taskScheduler.getTskSchAttributes()) {
							String aux = getParameterAsString(req, "txtAtt_" + vo.getAttId().toString());
							if (StringUtil.notEmpty(aux)) {
								if (attIds == null) {
									attIds = vo.getAttId().toString();
									attTypes = vo.getAttType();
									attValues = aux;
								}
								else {
									attIds += ";" + vo.getAttId().toString();
									attTypes += ";" + vo.getAttType();
									attValues += ";" + aux;
								}

								vo.setFilterValue(aux);
							}
							else
								vo.setFilterValue(null);
						}
					}
				}
				else {
					if (CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes())) {
						for (TskSchAttributeVo vo : this.taskScheduler.getTskSchAttributes()) {
							if (vo.getFilterValue() != null) {
								if (attIds == null) {
									attIds = vo.getAttId().toString();
									attTypes = vo.getAttType();
									attValues = vo.getFilterValue();
								}
								else {
									attIds += ";" + vo.getAttId().toString();
									attTypes += ";" + vo.getAttType();
									attValues += ";" + vo.getFilterValue();
								}
							}
						}
					}
				}
				this.fromBack = false;//Ya procesado.
				this.loadMonitors(userData.getEnvironmentId(), dateFrom, dateTo, hourFrom,
						hourTo, attIds, attTypes, attValues);

				this.buildMonitorIndex();

				//Carga realizada a traves de AJAX y JSP generado de XML. Se llama a la funcion loadQuery
				AjaxFunction loadQuerySrc = new AjaxFunction(LOAD_QUERY_FN);
				res = new AjaxXml(new AjaxLoad(loadQuerySrc));
			}
		}
		catch(DogmaException e) {
			processException(req,e);
		}
		
		// Generar los mensajes de error que hayan podido surgir al procesar la peticion
		generateXmlMessages(req, res);

		return res;
	}

	/**
	 * Obtiene todos los planificadores de tareas disponibles el sistema 
	 * 
	 * @param req Request
	 * @return Todos los planificadores de tareas
	 */
	public Collection<TaskSchedulerVo> getAllSchedulers(final HttpServletRequestResponse req) {
		try {
			Collection<TaskSchedulerVo> schedulers = CoreFacade.getInstance().getAllTaskSchedulers(getUserData(req).getEnvironmentId(), false);
			Collection<TaskSchedulerVo> results = new ArrayList<TaskSchedulerVo>();
			for (TaskSchedulerVo scheduler : schedulers) {
				if(hasPermission(req, scheduler.getTskSchId(), Integer.valueOf(2))) {
					results.add(scheduler);
				}
			}
			return results;
		}
		catch(DogmaException e) {
			processException(req,e);
		}
		
		return new ArrayList<TaskSchedulerVo>();
	}

	/**
	 * Función que obtiene la información de los filtros adicionales para el planificador marcado
	 *
	 * @param request
	 */
	public void loadAdditionalFilters(final HttpServletRequestResponse request) {
		Xml filterTb = new Xml(TAG_ATTRIBUTES);
		filterTb.setMainTag(true);

		//Comprobar si existen atributos adicionales
		if ((this.taskScheduler != null) && CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes())) {
			for (TskSchAttributeVo attVo : this.taskScheduler.getTskSchAttributes()) {
				Xml xmlElement = new Xml(TAG_ATTRIBUTE);

				xmlElement.addProperty("id", attVo.getAttId());
				xmlElement.addProperty(TAG_LABEL, (Object) attVo.getAttLabel());
				xmlElement.addProperty(TAG_TYPE, (Object) attVo.getAttType());
				xmlElement.addProperty(TAG_REQUIRED, Boolean.valueOf(attVo.getTskSchAttFlag(0)));
				xmlElement.addProperty(TAG_VALUE, attVo.getFilterValue() != null ? (Object) attVo.getFilterValue() : "");

				//Procesamiento finalizado para el atributo. Se agrega el elemento
				filterTb.addChild(xmlElement);
			}
		}

		request.getRequest().setAttribute("ajaxXml", filterTb.generate());
	}

	/**
	 * Genera el XML con las ejecuciones obtenidas en la última consulta
	 *
	 * @param request
	 */
	public void loadQuery(final HttpServletRequestResponse request) {
		Xml queryTb = new Xml(TAG_QUERY);
		queryTb.setMainTag(true);
		queryTb.addProperty(TAG_HAS_ADT_INFO, Boolean.valueOf(CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes())));

		String dateFormat = EnvParameters.getEnvParameter(getUserData(request).getEnvironmentId(), "prmtEnvFmtDate");

		//Recorrer la lista de ejecuciones
		if(CollectionUtil.notEmpty(this.monitorsByIndex.keySet())) {
			for(Integer index : this.monitorsByIndex.keySet()) {
				TaskSchedulerMonitorVo monitorVo = this.monitorsByIndex.get(index);
				Xml taskSchedTb = new Xml(TAG_TSK_SCH_MON);

				taskSchedTb.addProperty("id", index);
				taskSchedTb.addProperty(TAG_PRO_IDENT, (Object) monitorVo.getProcessIdentification());
				taskSchedTb.addProperty(TAG_PRO_NAME, monitorVo.getProName() != null ? (Object) com.st.util.StringUtil.escapeHTML(monitorVo.getProName()) : "");
				taskSchedTb.addProperty(TAG_TSK_NAME, monitorVo.getTskName() != null ? (Object) com.st.util.StringUtil.escapeHTML(monitorVo.getTskName()) : "");
				
				String date = "";
				if(monitorVo.getDteAct() != null){
					date = ApiaTranslator.getDate(ApiaTranslator.strToDate(monitorVo.getDteAct(), "dd/MM/yyyy"), dateFormat);
				}
				
				taskSchedTb.addProperty(TAG_DATE_ACT, (Object) date);
				taskSchedTb.addProperty(TAG_HOUR_ACT, monitorVo.getHorAct() != null ? (Object) com.st.util.StringUtil.escapeHTML(monitorVo.getHorAct()) : "");
				taskSchedTb.addProperty(TAG_SELECTED, Boolean.valueOf(isReschedSelected(monitorVo)));

				//Procesamiento finalizado para el atributo. Se agrega el elemento
				queryTb.addChild(taskSchedTb);
			}
		}

		request.getRequest().setAttribute("ajaxXml", queryTb.generate());
	}

	/**
	 * Función llamada para iniciar la reprogramacion de un pedido
	 *
	 * @param request
	 * @return AjaxXml con la respuesta para la invocación de la reprogramación
	 */
	public AjaxXml canReschedule(final HttpServletRequestResponse request) {
		boolean result = false;
		
		//Comprobar si el usuario tiene privilegios para este planficador
		if(!hasPermission(request, taskScheduler.getTskSchId(), Integer.valueOf(3))) {
			result = false;
		} else {
			//Buscamos el monitor correspondiente al index
			Integer index = this.getParameterAsInteger(request, "id");
			TaskSchedulerMonitorVo monitor = this.monitorsByIndex.get(index);
			//Si el monitor existe, cargamos el numero de ejecucion a reprogramar en encabezado
			if (monitor != null) {
				result = true;
				this.reschedNumber = new TskSchNumberVo();
				this.reschedNumber.setEnvId(getUserData(request).getEnvironmentId());
				this.reschedNumber.setTskSchId(monitor.getTskSchId());
				this.reschedNumber.setProId(monitor.getProId());
				this.reschedNumber.setProVerId(monitor.getProVerId());
				this.reschedNumber.setTskId(monitor.getTskId());
				this.reschedNumber.setProInstId(monitor.getProInstId());
				this.reschedNumber.setTskSchNumHor(monitor.getTskSchNumHor());
				this.reschedNumber.setTskSchNumDay(monitor.getTskSchNumDay());
				this.reschedNumber.setTskSchNumDte(monitor.getTskSchNumDte());
			}
		}
		
		AjaxFunction startRescheduleFn = new AjaxFunction(START_RESCHEDULE_FN + "(" + result + ")");

		return new AjaxXml(new AjaxLoad(startRescheduleFn));
	}

	/**
	 * Función llamada para cargar información adicional de una ejecución antes de reprogramar
	 *
	 * @param req
	 * @return AjaxXml con la respuesta
	 */
	public AjaxXml loadAdditionalInformation(final HttpServletRequestResponse req) {
		UserData userData = getUserData(req);
		
		Integer index = this.getParameterAsInteger(req, "id");
		TaskSchedulerMonitorVo monitor = this.monitorsByIndex.get(index);

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		if (monitor != null) {
			try {
				ProcessVo proVo = CoreFacade.getInstance().getProcess(monitor.getEnvId(), monitor.getProId(), monitor.getProVerId());
				if (proVo != null) {
					ProInstanceVo instVo = CoreFacade.getInstance().getProInstance(proVo.getEnvId(), monitor.getProInstId(), userData);

					if (instVo != null) {
						proVo.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(proVo);

						AjaxCell proCell = new AjaxCell(proVo.getProTitle());
						proCell.addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPro"));
						AjaxCell fecCell = new AjaxCell(this.getDateAsString(req, instVo.getProInstCreateDate()));
						fecCell.addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCreProTar"));
						AjaxCell usrCell = new AjaxCell(instVo.getProInstCreateUser());
						usrCell.addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCrePro"));
						cells.add(proCell);
						cells.add(fecCell);
						cells.add(usrCell);
					}
					else {
						throw new DogmaException();
					}
				}
				else {
					throw new DogmaException();
				}
			}
			catch(DogmaException e) {
				processException(req, e);
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPro")));
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeFecCreProTar")));
				cells.add(new AjaxCell("").addAProperty("name", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEjeUsuCrePro")));
			}

			if (CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes())) {
				HashMap<Integer, TskSchAttributeVo> values = monitor.getAttValuesHash();

				boolean firstTime = true;
				for (TskSchAttributeVo att : this.taskScheduler.getTskSchAttributes()) {
					TskSchAttributeVo val = values.get(att.getAttId());

					String aux = "";

					if (val != null) {
						if (val.getAttNumValue() != null)
							aux = val.getAttNumValue().toString();
						else if (val.getAttStrValue() != null)
							aux = val.getAttStrValue();
						else if (val.getAttDteValue() != null)
							aux = DateUtil.dateToString(val.getAttDteValue());
					}

					AjaxCell attCell = new AjaxCell(aux);
					attCell.addAProperty("name", att.getAttLabel());
					attCell.addAProperty("title", att.getAttDesc());
					if (firstTime)
						attCell.addAProperty("newline", BooleanUtils.toString(true));
					cells.add(attCell);
					firstTime = false;
				}
			}
		}

		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", index);

		AjaxFunction xmlResponse = new AjaxFunction("callAdditionalProcessXmlInfoResponse");
		xmlResponse.addMessage(new AjaxFunction.Message("result", row));

		AjaxXml res = new AjaxXml(new AjaxLoad(xmlResponse));
		
		//Generar los mensajes de error que hayan podido surgir al procesar la petición
		generateXmlMessages(req, res);

		return res;
	}

	public void goBack(final HttpServletRequestResponse request) {		
		fromBack = true;
	}

	/**
	 * Obtiene el calendario de ejecución para el planificador seleccionado
	 * 
	 * @param req Request
	 * @return Calendario del planificador
	 */
	public BaseXml getExectuionSchedulerWeek(final HttpServletRequestResponse req) {
		UserData usrData = getUserData(req);
		try{
			//Fecha inicial de la semana en la que mostrar el calendario
			String dateSt = getParameterAsString(req, "weekDay");
			String mondayDate= DateUtil.getThisWeekMondayAsStr(dateSt);
			
			Integer tskSchId = null;
			if(getParameterAsString(req, "schId") != null && !getParameterAsString(req, "schId").equals("")){
				tskSchId = Integer.valueOf(getParameterAsString(req, "schId"));				
			}
			
			Integer proId = null;
			if(getParameterAsString(req, "proId") != null && !getParameterAsString(req, "proId").equals("")){
				proId = Integer.valueOf(getParameterAsString(req, "proId"));				
			}
			Integer proVerId = null;
			if(getParameterAsString(req, "proVerId") != null && !getParameterAsString(req, "proVerId").equals("")){
				proVerId = Integer.valueOf(getParameterAsString(req, "proVerId"));				
			}
			Integer tskId = null;
			if(getParameterAsString(req, "tskId") != null && !getParameterAsString(req, "tskId").equals("")){
				tskId = Integer.valueOf(getParameterAsString(req, "tskId"));				
			}
			
			//Planificador de tareas por defecto el elegido
			TaskSchedulerVo tskSch = CoreFacade.getInstance().getTskSchedulerVo(usrData.getEnvironmentId(), tskSchId, mondayDate);
			
			return CoreFacade.getInstance().getXMLExecutionTskScheduler(tskSch, dateSt, usrData, proId, proVerId, tskId);
		}
		catch(DogmaException e){
			processException(req, e);
			AjaxXml res = new AjaxXml();
			generateXmlMessages(req, res);
			return res;
		}
	}
	
	public AjaxXml confirmReschedule(final HttpServletRequestResponse request){
		UserData usrData = getUserData(request);
		boolean error = false;
		AjaxXml res = new AjaxXml();
		try {
			String newSchedulerStr = getParameterAsString(request, "newSchId");
			if (StringUtil.notEmpty(newSchedulerStr)) {
				try {
					taskScheduler = CoreFacade.getInstance().getFullTskSchedulerVo(usrData.getEnvironmentId(), Integer.valueOf(newSchedulerStr));
				} catch (DogmaException e) {
					processException(request, e);
				}

				reschedNumber.setNewTskSchId(Integer.valueOf(newSchedulerStr));
			}
			
			Boolean hasChange = this.getParameterAsBoolean(request, "hasChange");
			if(hasChange) {
				String tskSchNumDte = getParameterAsString(request, "mondayStr");
				Integer tskSchNumDay = getParameterAsInteger(request, "day");
				Integer tskSchNumHor = getParameterAsInteger(request, "hor");
			
				reschedNumber.setTskSchNumDte(tskSchNumDte);
				reschedNumber.setTskSchNumDay(tskSchNumDay);
				reschedNumber.setTskSchNumHor(tskSchNumHor);
				
				//Llamar a la función que hace la reprogramación
				int operationResult = CoreFacade.getInstance().reschedule(reschedNumber, usrData);
				
				if (operationResult < 0) {
					//Marcamos que ha habido error y no volvemos al planificador
					error = true;
					String errorMsg;
					//No hay ningún número disponible para la descripción de día, día y hora seleccionada
					if (operationResult == -1)
						errorMsg = LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "msgSchNoNumError");
					//No se ha encontrado el número de ejecución para reprogramar
					else if (operationResult == -2)
						errorMsg = LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "msgSchNoFndError");
					//No se ha encontrado esa combinación de descripción de día, día y hora
					else if (operationResult == -6)
						errorMsg = LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "msgSchDispNoFndError");
					else
						errorMsg = "ERROR";

					AjaxText text = new AjaxText(errorMsg, false);
					text.setTitle(LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "titMsgWarning"));
					text.setAddClass("modalWarning");
					res = new AjaxXml(new AjaxLoad(text));
				}
			}
			//Si la redireccion no es error
			if(!error) {
				final String lastUrl = "/" + BasicAction.getLastUrlCalled(request) + ".run?action=goBack&" +
					"tabId" + "=" + getTabId(request);
				
				res = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(request), "msgOpOk")), false));

				AjaxAction linkTimed= new AjaxAction("linkTimed");
				linkTimed.addParam(new AjaxParam("1000"));
				linkTimed.addParam(new AjaxParam(lastUrl));
				res.addAction(linkTimed);
			}
		}
		catch (DogmaException e) {
			this.processException(request, e);
		}
		
		generateXmlMessages(request, res);
		return res;
	}

	/**
	 * Si no hay planificador seleccionado se devuelve -1
	 */
	public Integer getTskSchedulerId(){
		return this.taskScheduler != null ? this.taskScheduler.getTskSchId() : Integer.valueOf(NO_SEL_TSK_SCHEDULER);
	}
	
	public String getFilterState(){
		return this.taskScheduler == null ? "disabled" : "";
	}
	
	public boolean isAdtFilters() {
		return this.taskScheduler != null && CollectionUtil.notEmpty(this.taskScheduler.getTskSchAttributes());
	}

	public String getFilterProTitle() {
		return filterProTitle;
	}

	public String getFilterProCreateUser() {
		return filterProCreateUser;
	}

	public String getFilterProInstPre() {
		return filterProInstPre;
	}

	public Integer getFilterProInstNum() {
		return filterProInstNum;
	}

	public String getFilterProInstPos() {
		return filterProInstPos;
	}

	public String getFilterDateFrom() {
		return filterDateFrom;
	}

	public String getFilterDateTo() {
		return filterDateTo;
	}

	public String getFilterHourFrom() {
		return filterHourFrom;
	}

	public String getFilterHourTo() {
		return filterHourTo;
	}

	public Date getFilterProCreateDateFrom() {
		return filterProCreateDateFrom;
	}

	public Date getFilterProCreateDateTo() {
		return filterProCreateDateTo;
	}
	
	public boolean isFromBack() {
		return fromBack;
	}
	
	public Integer getTskSchNumHor(){
		if(this.reschedNumber!=null)return reschedNumber.getTskSchNumHor();
		return null;
	}
	public Integer getTskSchNumDay(){
		if(this.reschedNumber!=null)return reschedNumber.getTskSchNumDay();
		return null;
	}
	public String getTskSchNumDte(){
		if(this.reschedNumber!=null)return reschedNumber.getTskSchNumDte();
		return "";
	}
	public Integer getTskSchNumberVoProId(){
		if(this.reschedNumber!=null)return this.reschedNumber.getProId();
		return null;
	}
	public Integer getTskSchNumberVoProVerId(){
		if(this.reschedNumber!=null)return this.reschedNumber.getProVerId();
		return null;
	}
	public Integer getTskSchNumberVoTskId(){
		if(this.reschedNumber!=null)return this.reschedNumber.getTskId();
		return null;
	}

}
