/*
 * Backs the query administration screens: it pages through saved queries with a filter, loads one
 * for editing, rebuilds it from the edit form's request parameters, and saves, clones, tests,
 * regenerates or removes queries through CoreFacade. Each method shares state in fields that
 * outlive a request. queryVo is the query being edited, and clearQueryVo or getQuery must fill it
 * before any editing method runs. confirm routes to insert or update, and both paths first rebuild
 * queryVo through obtainRequestData, which gathers columns, navigations, events, charts,
 * scheduler, web-service publication and permissions. Facade failures are mostly caught and turned
 * into screen messages through addMessage rather than thrown to the caller.
 */
package com.talvalor.bean.query;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.PropertiesService;
import com.talvalor.business.querys.factory.QueryButtons;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.business.querys.factory.QueryShowButtonVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.PropertyVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtPropertyVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.vo.IEvent;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The list paging used by the navigation base class comes from gotoPage. The chart editor works on
 * qryChartVo, which loadChart prepares before saveChartDesign, saveChartProps or
 * loadChartProperties are used.
 */
public class AdministrationBean extends DogmaAbstractNavigationBean {

	private static final long serialVersionUID = -7269099505001670589L;

	/**
	 * Filter and ordering passed to getQuerysList by gotoPage. It is replaced by initEnv and
	 * changed in place by setFilter and setOrderBy.
	 */
	private QueryFilterVo                      queryFilter;
	private QueryVo                            queryVo;
	private QryChartVo                         qryChartVo;
	/**
	 * Filled by setSource with classes of type "P" or by setBusClassFilter with type "F".
	 * setBusClass iterates it, so one of those must have run first.
	 */
	private Collection<BusClassVo>             busClasses;
	private Collection<BusEntityVo>            busEntities;
	private Collection<DbConnectionVo>         dbConnections;
	/**
	 * Holds view names, then procedure names, then the sentinel entry "<FREE SQL SENTENCE>", in
	 * that order. It is filled only for source "C" and for query types other than "A".
	 */
	private Collection<String>                 dbViews;
	private Collection<SchBusClaActivityVo>    schedulers;
	private Collection<QueryVo>                querys;
	private Collection<QueryVo>                queryForms;
	/**
	 * Snapshot of the show columns taken by saveColumnsForChartOpen without their display
	 * settings; loadChart matches chart series against it.
	 */
	private Collection<QryColumnVo>            actualQueryColumns;
	private Collection<BusEntityVo>            entities;
	/**
	 * Result of calculateDependencies, read back by getDependencies and rendered as text by
	 * exportDepsTxt.
	 */
	private Collection<? extends BasicVo>      dependencies;
	private Collection<PropertyVo>             chartProperties;
	/**
	 * Access rows sent along with insertQuery and updateQuery. buildPermissions rebuilds them from
	 * the form, and getQuery loads them from storage.
	 */
	private Collection<ObjAccessVo>            colPermissions;
	/**
	 * Set only by getQuery for query types "Y", "E" and "A"; for other types the values from an
	 * earlier load are left untouched.
	 */
	private Integer entityId;
	private String  entityName;

	/**
	 * Creates a filter up front so gotoPage can run before initEnv has replaced it with one read
	 * from a request.
	 */
	public AdministrationBean() {
		super();
		queryFilter = new QueryFilterVo();
	}

	/**
	 * Overwrites the current queryVo from the edit form, so queryVo must already be set. The steps
	 * run in this order: flags, columns, column positions, buttons, web-service publication, then
	 * the type-specific part (navigations or scheduler), events, charts, permissions and project.
	 * An exception from setPosColumnIds stops the run and leaves queryVo partly updated.
	 */
	public void obtainRequestData(HttpServletRequest request) throws DogmaException {
		queryVo.setEnvId(getEnvId(request));
		// The query name is always stored in upper case; for example "sales" becomes "SALES".
		queryVo.setQryName(getParStr(request, "txtName").toUpperCase());
		queryVo.setQryTitle(getParStr(request, "txtTitle"));
		queryVo.setQryDesc(getParStr(request, "txtDesc"));
		// An environment id of -1 is stored as null.
		if (queryVo.getEnvId() == -1) {
			queryVo.setEnvId(null);
		}
		// Numbered flags are read from checkboxes in three ways: some count as set when the
		// parameter is present at all (chkAllAtt, chkQuantRes), some only on the value "1", and
		// others only on "on".
		queryVo.setFlagValue(4, request.getParameter("chkAllAtt") != null);
		queryVo.setFlagValue(6, "1".equals(request.getParameter("selAllAttFrom")));
		queryVo.setFlagValue(12, "1".equals(request.getParameter("chkPaged")));
		queryVo.setFlagValue(17, request.getParameter("chkQuantRes") != null);
		// Flag 15 is honoured only for type "M". It is forced off for every other type so that a
		// value kept from an earlier type cannot survive a type change.
		if ("M".equals(queryVo.getQryType())) {
			queryVo.setFlagValue(15, "on".equals(getParStr(request, "chkFilterOpen")));
		} else {
			queryVo.setFlagValue(15, false);
		}
		queryVo.setFlagValue(16, "on".equals(getParStr(request, "chkHideFilter")));
		queryVo.setFlagValue(9, "on".equals(getParStr(request, "chkDontExceFirst")));
		queryVo.setFlagValue(18, "on".equals(getParStr(request, "chkForgetUserFilters")));
		queryVo.setFlagValue(19, "on".equals(getParStr(request, "chkAddFilterWhere")));
		queryVo.setFreeSQL(getParStr(request, "qryFreeSQL"));
		// Flags 13 and 14 apply only to type "E" and are cleared for every other type.
		if ("E".equals(queryVo.getQryType())) {
			queryVo.setFlagValue(13, "on".equals(getParStr(request, "chkForceDelRelation")));
			queryVo.setFlagValue(14, "on".equals(getParStr(request, "chkDontDelOnRelation")));
		} else {
			queryVo.setFlagValue(13, false);
			queryVo.setFlagValue(14, false);
		}
		// Columns are gathered in this order: where, user, show, then remap. Each builder numbers
		// its own rows from 1, so order values are unique only within one kind.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		columns.addAll(getWhereColumns(request));
		columns.addAll(getUserColumns(request));
		columns.addAll(getShowColumns(request, true));
		columns.addAll(getRemapColumns(request));

		// The column list must be in place before buildWsPublication, which walks
		// queryVo.getColumns to build the published attributes.
		queryVo.setColumns(columns);

		setPosColumnIds(request);
		setButtonValues(request);
		buildWsPublication(request);
		// Action indexes 0 to 7 and the navigation list are reset here. Only the "Q" branch below
		// turns actions back on, so every other type is saved with these actions off.
		queryVo.setAction(7, false);
		queryVo.setAction(2, false);
		queryVo.setAction(1, false);
		queryVo.setAction(3, false);
		queryVo.setAction(0, false);
		queryVo.setAction(4, false);
		queryVo.setAction(5, false);
		queryVo.setAction(6, false);
		queryVo.setActionsTo(new ArrayList<QryNavigationVo>());

		// The schedule settings are written into the SchBusClaActivityVo that verifyQueryData
		// creates for type "O", so that method must have run before this one.
		if ("O".equals(queryVo.getQryType())) {
			SchBusClaActivityVo sch = queryVo.getSchBusClaActivityVo();
			sch.setEnvId(getEnvId(request));
			sch.setSchName(queryVo.getQryName());
			sch.setSchAfterSchId(getParInt(request, "cmbSchAfterSchId"));
			Date date = getParDate(request, "txtFchIni");
			String hourStr = getParStr(request, "txtHorIni");
			// The first execution time combines the calendar day of txtFchIni with the hour and
			// minute from txtHorIni, split on Parameters.TIME_SEPARATOR. For example, "08" and
			// "05" joined by the separator give 08:05 with seconds set to 0, in the default time
			// zone.
			if (date != null && hourStr != null) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(date);
				String[] hours = hourStr.split(String.valueOf(Parameters.TIME_SEPARATOR));
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);
				int hour = Integer.parseInt(hours[0]);
				int minute = Integer.parseInt(hours[1]);
				GregorianCalendar cal2 = new GregorianCalendar();
				cal2.set(year, month, day, hour, minute, 0);
				sch.setFirstExecutionCmp(cal2.getTime());
			}
			sch.setPeriodicityCmp(getParStr(request, "cmbPeri"));
			// A node name is stored only when radExeNode is posted with a value other than "1";
			// otherwise the node is cleared to null.
			if (getParameter(request, "radExeNode") != null && !"1".equals(getParameter(request, "radExeNode"))) {
				sch.setNodeName(getParameter(request, "txtExeNode"));
			} else {
				sch.setNodeName(null);
			}
			// When the chkSchDisabled parameter is present the status is disabled, whatever its
			// value; when it is absent the status is none.
			if (getParStr(request, "chkSchDisabled") != null) {
				sch.setSchActStatusCmp(SchBusClaActivityVo.STATUS_DISABLED);
			} else {
				sch.setSchActStatusCmp(SchBusClaActivityVo.STATUS_NONE);
			}
			// Copies the six named parameters into the scheduler's bindings. A name with no
			// matching binding is skipped silently inside setSchedulerParameter.
			setSchedulerParameter(request, sch, "paramSave");
			setSchedulerParameter(request, sch, "paramPag");
			setSchedulerParameter(request, sch, "paramPagNum");
			setSchedulerParameter(request, sch, "paramMax");
			setSchedulerParameter(request, sch, "paramMaxNum");
			setSchedulerParameter(request, sch, "paramRes");
		} else if ("Q".equals(queryVo.getQryType())) {
			queryVo.setAction(7, "1".equals(getParStr(request, "chkActAcqTas")));
			queryVo.setAction(8, "1".equals(getParStr(request, "chkActComTas")));
			queryVo.setAction(2, "1".equals(getParStr(request, "chkActVieEnt")));
			queryVo.setAction(3, "1".equals(getParStr(request, "chkActViePro")));
			queryVo.setAction(4, "1".equals(getParStr(request, "chkActViwTas")));
			queryVo.setAction(5, "1".equals(getParStr(request, "chkActWorEnt")));
			queryVo.setAction(6, "1".equals(getParStr(request, "chkActWorTas")));

			// Navigation targets come as parallel arrays of ids and names. If the box is checked
			// but no ids are posted, the action is switched off again. For example, chkActVieFor
			// "1" with two actVieForTo ids yields two navigations and action 1 on, while the same
			// box with no ids leaves action 1 off.
			boolean existForm = "1".equals(getParStr(request, "chkActVieFor"));
			boolean existQuery = "1".equals(getParStr(request, "chkActVieQry"));
			Collection<QryNavigationVo> navs = new ArrayList<QryNavigationVo>();
			if (existForm) {
				String[] ids = request.getParameterValues("actVieForTo");
				String[] names = request.getParameterValues("actVieForToName");
				if (ids != null && ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						QryNavigationVo nav = new QryNavigationVo();
						nav.setEnvId(getEnvId(request));
						nav.setQryId(queryVo.getQryId());
						// The navigation's action id follows the action index set further down: 1
						// for form targets and 0 for query targets.
						nav.setQryActId(1);
						nav.setQryToId(Integer.valueOf(ids[i]));
						nav.setQryToName(names[i]);
						navs.add(nav);
					}
				} else {
					existForm = false;
				}
			}
			if (existQuery) {
				String[] ids = request.getParameterValues("actVieQryTo");
				String[] names = request.getParameterValues("actVieQryToName");
				// allowFilters is read at the same index as ids, so the form must post one value
				// per target row.
				String[] allowFilters = request.getParameterValues("actVieQryToAllowAutoFilter");
				if (ids != null && ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						QryNavigationVo nav = new QryNavigationVo();
						nav.setEnvId(getEnvId(request));
						nav.setQryId(queryVo.getQryId());
						nav.setQryActId(0);
						nav.setQryToId(Integer.valueOf(ids[i]));
						nav.setQryToName(names[i]);
						nav.setFlagValue(QryNavigationVo.FLAG_ALLOW_USER_SELECT_AUTO_FILTER, "1".equals(allowFilters[i]));
						navs.add(nav);
					}
				} else {
					existQuery = false;
				}
			}
			queryVo.setAction(1, existForm);
			queryVo.setAction(0, existQuery);
			queryVo.setActionsTo(navs);
		}

		updateBusClassEvents(request);
		// Charts are rebuilt after the columns are set, because each chart's series and X column
		// are looked up among queryVo's show columns.
		setChartsFromRequest(request.getParameterValues("hidChtId"), request.getParameterValues("hidChtInDb"));
		buildPermissions(request);
		// A missing selPrj or the value "0" means the query belongs to no project.
		if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
			queryVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
		} else {
			queryVo.setPrjIdCmp(null);
		}

	}

	/**
	 * Builds colPermissions in one of two modes. With usePrjPerms "on" there is a single row using
	 * pool -1 and ObjAccUsePrj 1. Otherwise there is one row per posted hidPoolId, with hidRead
	 * and hidMod read at the same index. If that mode posts no pool ids, colPermissions keeps its
	 * previous contents.
	 */
	private void buildPermissions(HttpServletRequest request) {
		if (!"on".equals(request.getParameter("usePrjPerms"))) {
			if (request.getParameterValues("hidPoolId") != null) {
				colPermissions = new ArrayList<ObjAccessVo>();
				String[] poolIds = request.getParameterValues("hidPoolId");
				String[] readOnly = request.getParameterValues("hidRead");
				String[] readWrite = request.getParameterValues("hidMod");
				for (int i = 0; i < poolIds.length; i++) {
					ObjAccessVo accessVo = new ObjAccessVo();
					accessVo.setEnvId(getEnvId(request));
					accessVo.setObjAccId(queryVo.getQryId());
					accessVo.setFlagValue(ObjAccessVo.FLAG_QUERY, true);
					accessVo.setEntitySyncType(2);
					accessVo.setPoolId(Integer.valueOf(poolIds[i]));
					accessVo.setObjAccUsePrj(0);
					accessVo.setObjAccReadOnly(Integer.valueOf(readOnly[i]));
					accessVo.setObjAccReadWrite(Integer.valueOf(readWrite[i]));
					colPermissions.add(accessVo);
				}
			}
		} else {
			colPermissions = new ArrayList<ObjAccessVo>();
			ObjAccessVo accessVo = new ObjAccessVo();
			accessVo.setEnvId(getEnvId(request));
			accessVo.setObjAccId(queryVo.getQryId());
			accessVo.setFlagValue(ObjAccessVo.FLAG_QUERY, true);
			accessVo.setEntitySyncType(2);
			accessVo.setPoolId(-1);
			accessVo.setObjAccUsePrj(1);
			colPermissions.add(accessVo);
		}
	}

	/**
	 * Three cases. With no publication yet, one is created (sync type 1) only when chkPubWs is
	 * "on"; otherwise null is stored. With an existing publication and the box on, the name is
	 * updated and the publication gets sync type 3. With the box off, sync type 5 is set, which
	 * checkWsName accepts without checking the name.
	 */
	private void buildWsPublication(HttpServletRequest request) {
		if (queryVo.getWsPublicationVo() == null) {
			WsPublicationVo wsPublicationVo = null;
			if (getParStr(request, "chkPubWs") != null && "on".equals(getParStr(request, "chkPubWs"))) {
				wsPublicationVo = new WsPublicationVo();
				wsPublicationVo.setEnvId(queryVo.getEnvId());
				wsPublicationVo.setRefId(queryVo.getQryId());
				wsPublicationVo.setWsName(getParStr(request, "txtWsName"));
				wsPublicationVo.setWsPubType("Q");
				wsPublicationVo.setEntitySyncType(1);
				Collection<WsPubAttributeVo> wsAttributes = new ArrayList<WsPubAttributeVo>();
				// Only columns of type "U" (built by getUserColumns) become published attributes,
				// each single-valued and not a key.
				for (QryColumnVo qryCol : queryVo.getColumns()) {
					if (qryCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsAttVo = new WsPubAttributeVo();
						wsAttVo.setAttId(qryCol.getQryColId());
						wsAttVo.setAttName(qryCol.getQryColName());
						wsAttVo.setEnvId(queryVo.getEnvId());
						wsAttVo.setMultivaluated("N");
						wsAttVo.setWsAttType("Q");
						wsAttVo.setWsAttUk("F");
						wsAttVo.setWsPubId(wsPublicationVo.getWsPubId());
						wsAttVo.setEntitySyncType(1);
						wsAttributes.add(wsAttVo);
					}
				}
				wsPublicationVo.setWsPublicationAttributes(wsAttributes);
			}
			queryVo.setWsPublicationVo(wsPublicationVo);
		} else {
			if (getParStr(request, "chkPubWs") != null && "on".equals(getParStr(request, "chkPubWs"))) {
				queryVo.getWsPublicationVo().setWsName(getParStr(request, "txtWsName"));
				queryVo.getWsPublicationVo().setEntitySyncType(3);
				Collection<WsPubAttributeVo> wsAttributes = new ArrayList<WsPubAttributeVo>();
				for (QryColumnVo qryCol : queryVo.getColumns()) {
					if (qryCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsAttVo = new WsPubAttributeVo();
						wsAttVo.setAttId(qryCol.getQryColId());
						wsAttVo.setAttName(qryCol.getQryColName());
						wsAttVo.setEnvId(queryVo.getEnvId());
						wsAttVo.setMultivaluated("N");
						wsAttVo.setWsAttType("Q");
						wsAttVo.setWsAttUk("F");
						wsAttVo.setWsPubId(queryVo.getWsPublicationVo().getWsPubId());
						wsAttributes.add(wsAttVo);
					}
				}
				// The freshly built attribute list is passed through DogmaUtil.compareCollections
				// together with the stored attributes, and the result replaces the stored list.
				wsAttributes = DogmaUtil.compareCollections(wsAttributes, queryVo.getWsPublicationVo().getWsPublicationAttributes());
				queryVo.getWsPublicationVo().setWsPublicationAttributes(wsAttributes);
			} else {
				queryVo.getWsPublicationVo().setEntitySyncType(5);
			}
		}
	}

	/**
	 * chartIds and chartInDb are parallel arrays; a chart is found by its id together with its
	 * "true"/other database marker. Ids not found in queryVo are dropped, and order counts only
	 * the charts that are kept. For example, ids 5, 9 and 7 with 9 missing give 5 order 0 and 7
	 * order 1. queryVo's chart list is replaced even when no ids are posted.
	 */
	private void setChartsFromRequest(String[] chartIds, String[] chartInDb) {
		Collection<QryChartVo> charts = new ArrayList<QryChartVo>();
		if (chartIds != null) {
			Integer order = 0;
			for (int i = 0; i < chartIds.length; i++) {
				Integer chartId = Integer.valueOf(chartIds[i]);
				boolean inDb = "true".equals(chartInDb[i]);
				QryChartVo currentChart = queryVo.getQryChart(chartId, inDb);
				if (currentChart != null) {
					currentChart.setEnvId(queryVo.getEnvId());
					currentChart.setQryId(queryVo.getQryId());
					currentChart.setQryChtOrder(order++);
					charts.add(currentChart);

					// Each series is relinked to the show column that matches its name, attribute
					// and parent ids, and is marked confirmed only when such a column exists.
					// keepConfirmedSeries runs on the chart afterwards.
					if (currentChart.getSeries() != null) {
						for (QryChtSerieVo serie : currentChart.getSeries()) {
							serie.setColumnVo(QueryUtil.findShowColumn(queryVo, serie.getColName(), serie.getAttId(), serie.getBusClaParId()));
							serie.setConfirmed(serie.getColumnVo() != null);
						}
					}

					// The X column key is a middle-dot-separated "type·attId·busClaId" string, and
					// empty parts become null. For example, "COL·12" gives type "COL", attId 12
					// and busClaId null.
					String[] values = StringUtil.split(currentChart.getQryColIdXCompose(), "\u00b7", true);
					String type = null;
					Integer attId = null;
					Integer busClaId = null;
					if (values.length > 0) {
						type = values[0];

						if (values.length > 1) {
							attId = values[1] != null && !"".equals(values[1]) ? Integer.valueOf(values[1]) : null;
							if (values.length > 2) {
								busClaId = values[2] != null && !"".equals(values[2]) ? Integer.valueOf(values[2]) : null;
							}
						}
					}

					currentChart.setQryColXVo(QueryUtil.findShowColumn(queryVo, type, attId, busClaId));
					currentChart.keepConfirmedSeries();
					currentChart.setChildIds();
				}
			}
		}
		queryVo.setCharts(charts);
	}

	/**
	 * Handles five event combos the same way: a selected business class adds an event with that
	 * class at execution order 1, and an empty combo removes the event by the number passed to
	 * removeEvent.
	 */
	private void updateBusClassEvents(HttpServletRequest request) {
		QryEvtBusClassVo evtBusCla = null;
		Integer selObj = null;

		selObj = getParInt(request, "cmbBusClaIdLoad");
		if (selObj == null) {
			queryVo.removeEvent(26);
		} else {
			evtBusCla = new QryEvtBusClassVo();
			evtBusCla.setEnvId(queryVo.getEnvId());
			evtBusCla.setQryId(queryVo.getQryId());
			evtBusCla.setEvtId(IEvent.EVENT_QRY_LOAD);
			evtBusCla.setBusClaId(selObj);
			evtBusCla.setQryEvtBusClaExecOrder(1);
			queryVo.addEvent(evtBusCla);
		}
		selObj = getParInt(request, "cmbBusClaIdFilter");
		if (selObj == null) {
			queryVo.removeEvent(27);
		} else {
			evtBusCla = new QryEvtBusClassVo();
			evtBusCla.setEnvId(queryVo.getEnvId());
			evtBusCla.setQryId(queryVo.getQryId());
			evtBusCla.setEvtId(IEvent.EVENT_QRY_FILTER);
			evtBusCla.setBusClaId(selObj);
			evtBusCla.setQryEvtBusClaExecOrder(1);
			queryVo.addEvent(evtBusCla);
		}
		selObj = getParInt(request, "cmbBusClaIdFilterCha");
		if (selObj == null) {
			queryVo.removeEvent(29);
		} else {
			evtBusCla = new QryEvtBusClassVo();
			evtBusCla.setEnvId(queryVo.getEnvId());
			evtBusCla.setQryId(queryVo.getQryId());
			evtBusCla.setEvtId(IEvent.EVENT_QRY_FILTER_CHANGE);
			evtBusCla.setBusClaId(selObj);
			evtBusCla.setQryEvtBusClaExecOrder(1);
			queryVo.addEvent(evtBusCla);
		}
		selObj = getParInt(request, "cmbBusClaIdBeforeGetSQL");
		if (selObj == null) {
			queryVo.removeEvent(39);
		} else {
			evtBusCla = new QryEvtBusClassVo();
			evtBusCla.setEnvId(queryVo.getEnvId());
			evtBusCla.setQryId(queryVo.getQryId());
			evtBusCla.setEvtId(IEvent.EVENT_QRY_BEFORE_GET_SQL);
			evtBusCla.setBusClaId(selObj);
			evtBusCla.setQryEvtBusClaExecOrder(1);
			queryVo.addEvent(evtBusCla);
		}
		selObj = getParInt(request, "cmbBusClaIdBeforShow");
		if (selObj == null) {
			queryVo.removeEvent(40);
		} else {
			evtBusCla = new QryEvtBusClassVo();
			evtBusCla.setEnvId(queryVo.getEnvId());
			evtBusCla.setQryId(queryVo.getQryId());
			evtBusCla.setEvtId(IEvent.EVENT_QRY_BEFORE_SHOW);
			evtBusCla.setBusClaId(selObj);
			evtBusCla.setQryEvtBusClaExecOrder(1);
			queryVo.addEvent(evtBusCla);
		}
	}

	/**
	 * If QueryButtons offers no buttons for this query, one button flag is cleared for each
	 * character position of the stored button string. For example, "101" clears positions 0, 1 and
	 * 2, and a null or empty string clears position 0. Otherwise each button whose code is not -1
	 * is set from chkBut plus its code, posted as "1".
	 */
	private void setButtonValues(HttpServletRequest request) throws DogmaException {
		Collection<QueryShowButtonVo> buttons = QueryButtons.getQueryButtons(queryVo);

		if (buttons == null || buttons.size() == 0) {
			String oldButtons = queryVo.getQryButtons();
			if (oldButtons == null || oldButtons.length() == 0) oldButtons = "0";
			for (int i = 0; i < oldButtons.length(); i++)
				queryVo.setButtonValue(i, false);

		} else {
			for (QueryShowButtonVo button : buttons) {
				if (button.getButtonCode() != -1)
					queryVo.setButtonValue(button.getButtonCode(), "1".equals(request.getParameter("chkBut" + button.getButtonCode())));
			}
		}
	}

	/**
	 * Types "M" and "A" need both a value column position and a text column position; if either is
	 * missing, the DogmaException "msgQryColsMissing" aborts obtainRequestData. The two parameter
	 * positions are optional, and all four are -1 for other types.
	 */
	private void setPosColumnIds(HttpServletRequest request) throws DogmaException {
		if ("M".equals(queryVo.getQryType()) || "A".equals(queryVo.getQryType())) {
			if (getParInt(request, "selQryColIdModValue") != null) {
				queryVo.setPosColIdModValue(getParInt(request, "selQryColIdModValue"));
			} else {
				throw new DogmaException("msgQryColsMissing");
			}
			if (getParInt(request, "selQryColIdModText") != null) {
				queryVo.setPosColIdModText(getParInt(request, "selQryColIdModText"));
			} else {
				throw new DogmaException("msgQryColsMissing");
			}
			queryVo.setPosColIdModValueParam(getParInt(request, "selQryColIdModValueParam"));
			queryVo.setPosColIdModTextParam(getParInt(request, "selQryColIdModTextParam"));
		} else {
			queryVo.setPosColIdModValue(-1);
			queryVo.setPosColIdModText(-1);
			queryVo.setPosColIdModValueParam(-1);
			queryVo.setPosColIdModTextParam(-1);
		}
	}

	/**
	 * Returns null when the facade fails; the error is shown as a message.
	 */
	public Collection<ProjectVo> getProjects(HttpServletRequest request) {
		Collection<ProjectVo> projects = null;
		try {
			projects = CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
		} catch (DogmaException e) {
			addMessage(e);
		}
		return projects;
	}

	/**
	 * Builds remap columns (type "R") from parallel arrays. Rows whose entity combo is empty are
	 * skipped, and these columns get no order value.
	 */
	private Collection<QryColumnVo> getRemapColumns(HttpServletRequest request) {
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		QryColumnVo column;

		String[] ids = request.getParameterValues("hidRempColId");
		String[] attId = request.getParameterValues("hidRempAttId");
		String[] name = request.getParameterValues("hidRempAttName");
		String[] value = request.getParameterValues("cmbRemapBusEntIdShow");
		String[] datatype = request.getParameterValues("hidRempAttType");

		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				if (!StringUtil.isEmpty(value[i])) {
					column = new QryColumnVo();
					column.setEnvId(getEnvId(request));
					column.setQryId(queryVo.getQryId());
					column.setQryColName(name[i]);
					column.setAttId(Integer.valueOf(attId[i]));
					column.setBusEntId(Integer.valueOf(value[i]));
					column.setQryColDataType(datatype[i]);
					column.setQryColType("R");
					columns.add(column);
				}
			}
		}
		return columns;
	}

	/**
	 * Builds where columns from parallel arrays, one entry per row. Order is the row index plus 1.
	 * The opening and closing bracket selectors are stored as the length of the chosen text; for
	 * example "((" is stored as 2.
	 */
	private Collection<QryColumnVo> getWhereColumns(HttpServletRequest request) {
		Collection<QryColumnVo> whereColumns = new ArrayList<QryColumnVo>();
		QryColumnVo column;

		String[] ids = request.getParameterValues("hidWheColId");
		String[] name = request.getParameterValues("hidWheColName");
		String[] all = request.getParameterValues("cmbWheFilter");
		String[] type = request.getParameterValues("cmbWheTip");
		String[] value = request.getParameterValues("txtWheVal");
		String[] datatype = request.getParameterValues("hidWheDatType");
		String[] attid = request.getParameterValues("hidWheAttId");
		String[] dbtype = request.getParameterValues("hidWheDbType");
		String[] overAll = request.getParameterValues("cmbWheAttFrom");
		String[] colFun = request.getParameterValues("cmbColFun");
		String[] parentAttId = request.getParameterValues("hidWheParId");
		String[] operator = request.getParameterValues("cmbOperId");

		String[] parEnd = request.getParameterValues("cmbParEnd");
		String[] parStart = request.getParameterValues("cmbParStar");

		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				column = new QryColumnVo();
				column.setEnvId(getEnvId(request));
				column.setQryId(queryVo.getQryId());
				column.setQryColName(name[i]);
				column.setQryColTypeFilter(all[i]);
				column.setQryColDataType(datatype[i]);
				column.setQryColDbType(dbtype[i]);
				column.setQryColOrder(i + 1);
				column.setQryColParStart(parStart[i].length());
				column.setQryColParEnd(parEnd[i].length());
				column.setFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE, "1".equals(overAll[i]));
				column.setFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR, "1".equals(operator[i]));
				// An empty id marks a new column, so the id stays unset. Attribute and parent ids
				// of "" or "-1" mean no link.
				if (!ids[i].equals("")) {
					column.setQryColId(Integer.valueOf(ids[i]));
				}
				if (!attid[i].equals("") && !attid[i].equals("-1")) {
					column.setAttId(Integer.valueOf(attid[i]));
				}
				if (!parentAttId[i].equals("") && !parentAttId[i].equals("-1")) {
					column.setBusClaParId(Integer.valueOf(parentAttId[i]));
				}
				// cmbWheTip "F" makes a fixed-value filter that keeps txtWheVal. Any other value
				// makes type "T", which takes its function number from cmbColFun instead.
				if ("F".equals(type[i])) {
					column.setQryColType("F");
					column.setQryColValue(value[i]);
				} else {
					column.setQryColType("T");
					column.setQryColFunction(Integer.valueOf(colFun[i]));
				}
				whereColumns.add(column);
			}
		}
		return whereColumns;
	}

	/**
	 * Builds user filter columns (type "U") from parallel arrays, with order equal to the row
	 * index plus 1. Boolean settings go through StringUtil.isTrue, except that cmbColType "1"
	 * marks a combo and "2" marks a list combo.
	 */
	private Collection<QryColumnVo> getUserColumns(HttpServletRequest request) {
		Collection<QryColumnVo> userColumns = new ArrayList<QryColumnVo>();
		QryColumnVo column;

		String[] ids = request.getParameterValues("hidUserColId");
		String[] name = request.getParameterValues("hidUserColName");
		String[] headName = request.getParameterValues("txtUserHeadName");
		String[] datatype = request.getParameterValues("hidUserDatType");
		String[] attid = request.getParameterValues("hidUserAttId");
		String[] dbtype = request.getParameterValues("hidUserDbType");
		String[] req = request.getParameterValues("cmbUserReq");
		String[] value = request.getParameterValues("txtUserVal");
		@SuppressWarnings("unused")
		String[] overAll = request.getParameterValues("cmbUserAttFrom");
		String[] parentAttId = request.getParameterValues("hidUserParId");
		String[] filterValue = request.getParameterValues("cmbColType");
		String[] execOnChange = request.getParameterValues("cmbExecOnCha");
		String[] tooltip = request.getParameterValues("txtUserTool");
		String[] showTime = request.getParameterValues("cmbUserTime");
		String[] return2Column = request.getParameterValues("cmbShow2Column");
		String[] useUpper = request.getParameterValues("cmbUseUpper");
		String[] isReadOnly = request.getParameterValues("cmbIsReadOnly");
		String[] fromBusEntId = request.getParameterValues("cmbBusEntIdFilter");
		String[] hiddeFilterSelector = request.getParameterValues("cmbHidFilSel");
		String[] dontUseAutofilter = request.getParameterValues("cmbFilDontUseAutoFilter");
		String[] autoFilterType = request.getParameterValues("cmbUsuFilter");

		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				column = new QryColumnVo();
				column.setEnvId(getEnvId(request));
				column.setQryId(queryVo.getQryId());
				column.setQryColType("U");
				column.setQryColName(name[i]);
				column.setQryColHeadName(headName[i]);
				column.setQryColTooltip(tooltip[i]);
				column.setQryColTypeFilter(autoFilterType[i]);
				column.setQryColDataType(datatype[i]);
				column.setQryColValue(value[i]);
				column.setQryColDbType(dbtype[i]);
				column.setQryColOrder(i + 1);
				column.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED, StringUtil.isTrue(req[i]));
				column.setFlagValue(4, StringUtil.isTrue(execOnChange[i]));
				column.setFlagValue(QryColumnVo.FLAG_SHOW_TIME, StringUtil.isTrue(showTime[i]));
				column.setFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS, StringUtil.isTrue(return2Column[i]));
				column.setFlagValue(QryColumnVo.FLAG_USE_UPPERCASE, StringUtil.isTrue(useUpper[i]));
				column.setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY, StringUtil.isTrue(isReadOnly[i]));
				column.setFlagValue(QryColumnVo.FLAG_IS_COMBO, "1".equals(filterValue[i]));
				column.setFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO, "2".equals(filterValue[i]));
				column.setFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION, StringUtil.isTrue(hiddeFilterSelector[i]));
				// cmbFilDontUseAutoFilter may be missing from the form altogether, in which case
				// the flag is false for every row.
				column.setFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER, (dontUseAutofilter == null) ? false : StringUtil
						.isTrue(dontUseAutofilter[i]));
				if (!ids[i].equals("")) {
					column.setQryColId(Integer.valueOf(ids[i]));
				}
				if (!attid[i].equals("") && !attid[i].equals("-1")) {
					column.setAttId(Integer.valueOf(attid[i]));
				}
				if (!parentAttId[i].equals("") && !parentAttId[i].equals("-1")) {
					column.setBusClaParId(Integer.valueOf(parentAttId[i]));
				}
				// An empty entity combo stores no entity, and any other value is parsed as the
				// entity id.
				if (fromBusEntId[i].equals("")) {
					column.setBusEntId(null);
				} else {
					column.setBusEntId(Integer.valueOf(fromBusEntId[i]));
				}
				userColumns.add(column);
			}
		}

		return userColumns;
	}

	/**
	 * Builds show columns (type "S"). When reasignPar is false, as in saveColumnsForChartOpen,
	 * only names, types, order, ids, hidden state, entity and the more-info flag are taken.
	 * Tooltip, sort, width and the other display flags are skipped, so those fields need not be
	 * posted then.
	 */
	private Collection<QryColumnVo> getShowColumns(HttpServletRequest request, boolean reasignPar) {
		Collection<QryColumnVo> showColumns = new ArrayList<QryColumnVo>();
		QryColumnVo column;

		String[] ids = request.getParameterValues("hidShoColId");
		String[] name = request.getParameterValues("hidShoColName");
		String[] headName = request.getParameterValues("txtShoHeadName");
		String[] sort = request.getParameterValues("cmbShoSort");
		String[] datatype = request.getParameterValues("hidShoDatType");
		String[] attid = request.getParameterValues("hidShoAttId");
		String[] dbtype = request.getParameterValues("hidShoDbType");
		String[] width = request.getParameterValues("txtShowHeadWidth");
		String[] hidden = request.getParameterValues("cmbShoHid");
		String[] overAll = request.getParameterValues("cmbShoAttFrom");
		String[] parentAttId = request.getParameterValues("hidShoParId");
		String[] tooltip = request.getParameterValues("txtShoTool");
		String[] showTime = request.getParameterValues("cmbShoTime");
		String[] html = request.getParameterValues("cmbIsHTML");
		String[] joinValues = request.getParameterValues("cmbJoinAttValues");
		String[] excel = request.getParameterValues("cmbDontExport");
		String[] fromBusEntId = request.getParameterValues("cmbBusEntIdShow");
		String[] dontUseAutofilter = request.getParameterValues("cmbDontUseAutoFilter");
		String[] showAsMoreInfo = request.getParameterValues("chkShowAsMoreInfo");

		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				column = new QryColumnVo();
				column.setEnvId(getEnvId(request));
				column.setQryId(queryVo.getQryId());
				column.setQryColType("S");
				column.setQryColName(name[i]);
				column.setQryColHeadName(headName[i]);
				if (reasignPar) column.setQryColTooltip(tooltip[i]);
				// An empty sort selection is stored as null; the width text is parsed as an
				// integer.
				if (reasignPar) column.setQryColSort(sort[i].equals("") ? null : sort[i]);

				column.setQryColDataType(datatype[i]);
				column.setQryColOrder(i + 1);
				column.setQryColDbType(dbtype[i]);
				if (reasignPar) column.setQryColWidth(Integer.valueOf(width[i]));
				if (reasignPar) column.setFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE, "1".equals(overAll[i]));
				if (reasignPar) column.setFlagValue(QryColumnVo.FLAG_SHOW_TIME, StringUtil.isTrue(showTime[i]));
				if (reasignPar) column.setFlagValue(QryColumnVo.FLAG_IS_HTML, StringUtil.isTrue(html[i]));
				if (reasignPar) column.setFlagValue(4, StringUtil.isTrue(joinValues[i]));
				if (reasignPar) column.setFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER, (dontUseAutofilter == null) ? false
						: StringUtil.isTrue(dontUseAutofilter[i]));

				// The don't-export flag is written only for types other than "M" and "O", and only
				// on a full read. A form without cmbDontExport sets it to false.
				if (!("M".equals(queryVo.getQryType()) || "O".equals(queryVo.getQryType()))
						&& reasignPar) {
					boolean dontExport = false;
					if (excel != null) {
						dontExport = StringUtil.isTrue(excel[i]);
					}
					column.setFlagValue(QryColumnVo.FLAG_DONT_EXPORT, dontExport);
				}

				if (!ids[i].equals("")) {
					column.setQryColId(Integer.valueOf(ids[i]));
				}
				if (!attid[i].equals("") && !attid[i].equals("-1")) {
					column.setAttId(Integer.valueOf(attid[i]));
				}
				if (!parentAttId[i].equals("") && !parentAttId[i].equals("-1")) {
					column.setBusClaParId(Integer.valueOf(parentAttId[i]));
				}

				// The hidden setting is honoured for types "Q", "M", "A" and "T" and forced to
				// false for all others.
				if ("Q".equals(queryVo.getQryType()) || "M".equals(queryVo.getQryType())
						|| "A".equals(queryVo.getQryType())
						|| "T".equals(queryVo.getQryType())) {
					column.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, StringUtil.isTrue(hidden[i]));
				} else {
					column.setFlagValue(QryColumnVo.FLAG_IS_HIDDEN, false);
				}
				if (fromBusEntId[i].equals("")) {
					column.setBusEntId(null);
				} else {
					column.setBusEntId(Integer.valueOf(fromBusEntId[i]));
				}
				
				column.setFlagValue(QryColumnVo.FLAG_SHOW_AS_MORE_INFO, (showAsMoreInfo == null) ? false
						: StringUtil.isTrue(showAsMoreInfo[i]));
				showColumns.add(column);
			}
		}
		return showColumns;
	}

	/**
	 * Both a failed form read and a failed insert are caught here. The id is reset to null on
	 * failure because confirm picks insert or update by whether an id is present, so the next
	 * attempt still inserts. An invalid web-service name stops the save before the facade is
	 * called.
	 */
	private boolean saveNewQuery(HttpServletRequest request) {
		boolean ok = false;
		try {
			obtainRequestData(request);
			if (!checkWsName(request)) {
				addMessage("msgQryWsNameNotValid");
				return false;
			}
			CoreFacade.getInstance().insertQuery(queryVo, colPermissions, getUserData(request));
			setOperationComplete();
			ok = true;
		} catch (DogmaException e) {
			queryVo.setQryId(null);
			addMessage(e);
		}
		return ok;
	}

	/**
	 * Returns false only when a publication has a non-empty name, its sync type is not 5, chkPubWs
	 * is "on", and the name does not start with a letter followed by letters, digits or
	 * underscores. For example, "orders_v2" passes while "2orders" and "my-ws" fail.
	 */
	public boolean checkWsName(HttpServletRequest request) {
		if (queryVo.getWsPublicationVo() != null && queryVo.getWsPublicationVo().getWsName() != null
				&& queryVo.getWsPublicationVo().getWsName().length() != 0) {
			if (queryVo.getWsPublicationVo().getEntitySyncType() == 5) {
				return true;
			}
			if (request.getParameter("chkPubWs") != null && "on".equals(request.getParameter("chkPubWs"))) {
				return queryVo.getWsPublicationVo().getWsName().matches("[a-zA-Z][a-zA-Z0-9_]*");
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Same flow as saveNewQuery but calls updateQuery, and the id is kept when the call fails.
	 */
	private boolean saveExistingQuery(HttpServletRequest request) {
		boolean ok = false;
		try {
			obtainRequestData(request);
			if (!checkWsName(request)) {
				addMessage("msgQryWsNameNotValid");
				return false;
			}

			CoreFacade.getInstance().updateQuery(queryVo, colPermissions, getUserData(request));
			setOperationComplete();
			ok = true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return ok;
	}

	/**
	 * A missing request value is stored as an empty string. The binding gets the scheduler's
	 * binding id and sync type 2, and nothing happens when the scheduler has no parameter by that
	 * name.
	 */
	private void setSchedulerParameter(HttpServletRequest request, SchBusClaActivityVo sch, String paramName) {
		BusClaParBindingVo param = sch.getParameter(paramName);
		String value = getParStr(request, paramName);
		if (value == null) {
			value = "";
		}
		if (param != null) {
			param.setBusClaParBndValue(value);
			param.setBusClaParBndId(sch.getBusClaParBndId());
			param.setEntitySyncType(2);
		}
	}

	/**
	 * Discards any previous list filter and builds a new one from the request.
	 */
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		queryFilter = new QueryFilterVo();
		queryFilter.init(request);
	}

	/**
	 * Converts a 1-based page number into an inclusive row range: from (page-1)*rows+1 to
	 * page*rows. For example, page 3 with 20 rows asks for rows 41 to 60. On failure an empty list
	 * is returned and totalRecords keeps its old value.
	 */
	@Override
	public Collection<? extends BasicVo> gotoPage(int page, HttpServletRequest request) {
		Collection<? extends BasicVo> c = null;
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer desde = page * rowsPerPage;
			desde = desde - rowsPerPage + 1;
			Integer hasta = page * rowsPerPage;
			NavigationVo nav = CoreFacade.getInstance().getQuerysList(desde, hasta, queryFilter);
			c = nav.getData();
			totalRecords = nav.getMaxCount();
			fakedPage = false;
		} catch (DogmaException e) {
			addMessage(e);
			c = new ArrayList<QueryVo>();
		}
		return c;
	}

	/**
	 * Starts a new query with the request's environment, no connection, no source and an empty
	 * permission list. confirm therefore takes the insert path.
	 */
	public void clearQueryVo(HttpServletRequest request) {
		queryVo = new QueryVo();
		queryVo.setEnvId(getEnvId(request));
		queryVo.setDbConId(null);
		queryVo.setSource(null);
		colPermissions = new ArrayList<ObjAccessVo>();
	}

	/**
	 * Uses the entities loaded by verifyQueryData when present, keeping the last match, and
	 * returns null when none matches. Only when that list was never loaded is the entity fetched
	 * from the facade.
	 */
	public BusEntityVo getEntityVo(HttpServletRequest request, Integer busEntId) {
		BusEntityVo toReturn = null;
		try {
			if (entities != null) {
				for (BusEntityVo bus : entities) {
					if (bus.getBusEntId().equals(busEntId)) toReturn = bus;
				}

			} else {
				toReturn = CoreFacade.getInstance().getBusEntity(getEnvId(request), busEntId);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return toReturn;
	}

	/**
	 * Clears the connection, view and class lists before refilling them for the current source.
	 * With chargeModuleEntities set, the source and connection are first taken from the request
	 * and the view name is reset. Source "B" copies the "P" classes and drops the connection.
	 * Source "C" loads connections and, for types other than "A", views, procedures and the
	 * free-SQL sentinel.
	 */
	public void setSource(HttpServletRequest request, boolean chargeModuleEntities) {
		UserData userData = getUserData(request);
		try {
			dbConnections = null;
			busClasses = null;
			dbViews = null;

			if (chargeModuleEntities) {
				queryVo.setSource(getParStr(request, "cmbSource"));
				queryVo.compareDbConId(getParInt(request, "dbConId"));
				queryVo.compareViewName(null);
			}
			if ("B".equals(queryVo.getSource())) {
				BusClassFilterVo filter = new BusClassFilterVo();
				filter.setEnvId(queryVo.getEnvId());
				filter.setType("P");

				Collection<BusClassVo> busClaList = CoreFacade.getInstance().getBusinessClasses(filter);
				busClasses = new ArrayList<BusClassVo>();
				if (busClaList != null) {
					for (BusClassVo busCla : busClaList) {
						busClasses.add(busCla);
					}
				}
				queryVo.compareDbConId(null);

			} else if ("C".equals(queryVo.getSource())) {
				dbConnections = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
				if (!"A".equals(queryVo.getQryType())) {
					dbViews = new ArrayList<String>();
					dbViews.addAll(CoreFacade.getInstance().getDbViewList(queryVo.getDbConId(), userData));
					dbViews.addAll(CoreFacade.getInstance().getDbProcedureList(queryVo.getDbConId(), userData));
					dbViews.add("<FREE SQL SENTENCE>");
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void setBusClassFilter(HttpServletRequest request) {
		try {
			busClasses = null;
			BusClassFilterVo filter = new BusClassFilterVo();
			filter.setEnvId(queryVo.getEnvId());
			filter.setType("F");
			busClasses = CoreFacade.getInstance().getBusinessClasses(filter);
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * The cast requires the facade to return an ArrayList; the list is then sorted in place by
	 * BusEntityVo.compareToSortByName.
	 */
	public void setBusEntities(HttpServletRequest request) {
		try {
			busEntities = null;
			busEntities = CoreFacade.getInstance().getBusEntityAll(queryVo.getEnvId());
			Collections.sort((ArrayList<BusEntityVo>) busEntities, new Comparator<BusEntityVo>() {

				@Override
				public int compare(BusEntityVo object1, BusEntityVo object2) {
					return object1.compareToSortByName(object2);
				}

			});
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Only type "O" gets a list. It comes from getSchedulersException with the current scheduler's
	 * id, or null when the query has none yet.
	 */
	public void setSchedulers(HttpServletRequest request) {
		try {
			schedulers = null;
			if ("O".equals(queryVo.getQryType())) {
				SchBusClaActivityVo sch = queryVo.getSchBusClaActivityVo();
				Integer exceptId = sch != null ? sch.getSchBusClaId() : null;
				schedulers = CoreFacade.getInstance().getSchedulersException(getEnvId(request), exceptId);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Scans every list row up to rowsPerPage for a checked "chkSel" box. When several are checked,
	 * the last one decides. The local QueryVo hides the field, so the query being edited is not
	 * touched.
	 */
	@SuppressWarnings("unchecked")
	public void calculateDependencies(HttpServletRequest request) {
		try {
			QueryVo queryVo = new QueryVo();
			for (int i = 0; i < rowsPerPage; i++) {
				String ids = request.getParameter("chkSel" + i);
				if (ids != null && ids.equals("on")) {
					queryVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					queryVo.setQryId(Integer.valueOf(request.getParameter("hidQryId" + i)));
					setId(request.getParameter("hidQryId" + i));
				}
			}
			dependencies = (Collection<? extends BasicVo>) CoreFacade.getInstance().getQueryDependencies(getEnvId(request), queryVo.getQryId());
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * A null queryVo or one without an id goes to the insert path; otherwise the update path runs.
	 */
	public boolean confirm(HttpServletRequest request) {
		if (queryVo != null && queryVo.getQryId() != null) {
			return saveExistingQuery(request);
		} else {
			return saveNewQuery(request);
		}
	}

	/**
	 * Rebuilds queryVo from the form before the test, so the form's values stay in the bean even
	 * though nothing is saved.
	 */
	public void testFreeSQL(HttpServletRequest request) {
		try {
			obtainRequestData(request);
			CoreFacade.getInstance().testFreeSQL(queryVo, getUserData(request));
			addMessage("msgQryTstOk");
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Sends the source query id along with queryVo, which carries the new upper-cased name, to
	 * cloneQuery.
	 */
	public boolean clone(HttpServletRequest request) {
		try {
			queryVo.setQryName(request.getParameter("txtName").toUpperCase());
			CoreFacade.getInstance().cloneQuery(queryVo.getQryId(), queryVo, getUserData(request));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * The last checked row supplies the ids. The full query then replaces the placeholder, and a
	 * null result skips all further loading. The loaded name is kept as the old name.
	 */
	public void getQuery(HttpServletRequest request) {
		try {
			queryVo = new QueryVo();
			for (int i = 0; i < rowsPerPage; i++) {
				String ids = request.getParameter("chkSel" + i);
				if (ids != null && ids.equals("on")) {
					queryVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					queryVo.setQryId(Integer.valueOf(request.getParameter("hidQryId" + i)));
					setId(request.getParameter("hidQryId" + i));
				}
			}

			queryVo = CoreFacade.getInstance().getQueryFor(1, null,
					FormBean.generateModalEventSourceHashMap(request, null), queryVo.getEnvId(), queryVo.getQryId(), getUserData(request));

			if (queryVo != null) {
				queryVo.setOldName(queryVo.getQryName());
				if (queryVo.getQryType().equals("Y") || queryVo.getQryType().equals("E")
						|| queryVo.getQryType().equals("A")) {

					BusEntityVo entity = CoreFacade.getInstance().getBusEntityByQuery(queryVo.getEnvId(), queryVo.getQryId());
					entityId = entity.getBusEntId();
					entityName = entity.getBusEntName();
				}

				queryVo.setWsPublicationVo(CoreFacade.getInstance().getWsQuery(queryVo.getEnvId(), queryVo.getQryId()));
				// Permissions are first read for the query with kind 11. If the query is in a
				// project and the first row uses project permissions (ObjAccUsePrj null or 1),
				// they are replaced by the project's permissions with kind 19.
				colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), queryVo.getQryId(),
						11);

				if (queryVo.getPrjId() != null) {
					if (colPermissions.iterator().hasNext()) {
						ObjAccessVo objAccess = colPermissions.iterator().next();
						if (objAccess.getObjAccUsePrj() == null || objAccess.getObjAccUsePrj().intValue() == 1) {
							colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), queryVo.getPrjId(),
									19);
						}
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Collects the ids of all checked rows, which may be none, and regenerates them in one facade
	 * call.
	 */
	public void regenerateQuerys(HttpServletRequest request) {
		try {
			Collection<Integer> querys = null;
			querys = new ArrayList<Integer>();
			for (int i = 0; i < rowsPerPage; i++) {
				String id = request.getParameter("chkSel" + i);
				if (id != null && id.equals("on")) {
					querys.add(getParInt(request, "hidQryId" + i));
				}
			}
			CoreFacade.getInstance().regenerateQuerys(getEnvId(request), querys, getUserData(request));
			setOperationComplete();
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void setFilter(HttpServletRequest request) {
		queryFilter.setFilter(request);
	}

	public void setOrderBy(HttpServletRequest request) {
		queryFilter.setOrderBy(request);
	}

	/**
	 * Builds a minimal query for each checked row from its hidden env, id and optional function
	 * id. It swaps in the full query from the current page list when one has the same env and id.
	 * The facade's result is turned into one of the four listed messages by processMessages.
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection<QueryVo> remQrys = new ArrayList<QueryVo>();
			for (int i = 0; i < rowsPerPage; i++) {
				String ids = request.getParameter("chkSel" + i);
				if (ids != null && ids.equals("on")) {
					QueryVo qryDel = new QueryVo();
					qryDel.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					qryDel.setQryId(Integer.valueOf(request.getParameter("hidQryId" + i)));
					if (request.getParameter("hidFncId" + i) != null && !request.getParameter("hidFncId" + i).equals("")) {
						qryDel.setFncId(Integer.valueOf(request.getParameter("hidFncId" + i)));
					} else {
						qryDel.setFncId(null);
					}
					Collection<? extends BasicVo> queryVoList = getList();
					if (queryVoList != null) {
						for (QueryVo qry : (Collection<QueryVo>) queryVoList) {
							if (qry.getEnvId().equals(qryDel.getEnvId()) && qry.getQryId().equals(qryDel.getQryId())) {
								qryDel = qry;
							}
						}
					}
					if (qryDel != null) {
						remQrys.add(qryDel);
					}
				}
			}
			processMessages(CoreFacade.getInstance().removeQuery(remQrys, getUserData(request)), "msgOpOk",
					"msgQryListCantDeleted", "msgQryListNoBor", "msgQryListNoBorNoPerms");
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void checkPossibleQueryType(HttpServletRequest request) {
		UserData userData = getUserData(request);
		try {
			QueryFactory.getInstance().determinatePosibleTypes(queryVo, userData);
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public void setViewName(HttpServletRequest request) {
		queryVo.compareViewName(getParStr(request, "viewName"));
	}

	/**
	 * Flag 11 is on only when chkOraOpt is posted as exactly "true".
	 */
	public void setAdvanceValues(HttpServletRequest request) {
		queryVo.setFlagValue(11, "true".equals(getParameter(request, "chkOraOpt")));
	}

	/**
	 * Prepares queryVo after the source and type are chosen: it registers the business class,
	 * resets buttons when the type changes, reloads the possible columns, then builds the
	 * type-specific defaults. It finishes by loading entity and query lists and permissions. Any
	 * facade failure returns false after adding a message.
	 */
	public boolean verifyQueryData(HttpServletRequest request) {
		UserData userData = getUserData(request);
		try {
			if ("B".equals(queryVo.getSource())) {
				setBusClass(request);
			}
			String oldType = queryVo.getQryType();
			queryVo.setQryType(getParStr(request, "selQryTyp"));
			// A null or changed type clears the stored button set, so setButtonValues rebuilds it
			// from the buttons of the new type.
			if (queryVo.getQryType() == null || !queryVo.getQryType().equals(oldType)) {
				queryVo.setQryButtons(null);
			}

			setAdvanceValues(request);
			Collection<QryColumnVo> sourceColumns = QueryFactory.getInstance().getPossibleColumns(queryVo, userData);
			queryVo.clearSourceData(sourceColumns);

			QueryUtil.determinateViewType(queryVo);
			if ("O".equals(queryVo.getQryType())) {
				// A new "O" query gets a scheduler bound to the business class of type "Q", with
				// one value binding (type "V", sync type 1) for each of that class's parameters.
				if (queryVo.getSchBusClaActivityVo() == null) {
					BusClassVo busClassVo = CoreFacade.getInstance().getBusinessClassByType(getEnvironmentId(),
							"Q");

					SchBusClaActivityVo bus = new SchBusClaActivityVo();
					Collection<BusClaParBindingVo> params = new ArrayList<BusClaParBindingVo>();
					for (BusClaParameterVo param : busClassVo.getBusClaParams()) {
						BusClaParBindingVo parBin = new BusClaParBindingVo();
						parBin.setEnvId(getEnvironmentId());
						parBin.setBusClaId(busClassVo.getBusClaId());
						parBin.setBusClaParId(param.getBusClaParId());
						parBin.setBusClaParBndId(bus.getBusClaParBndId());
						parBin.setBusClaParBndType("V");
						parBin.setBusClaParName(param.getBusClaParName());
						parBin.setEntitySyncType(1);
						params.add(parBin);
					}
					bus.setEntitySyncType(1);
					bus.setBusClaId(busClassVo.getBusClaId());
					bus.setParams(params);
					queryVo.setSchBusClaActivityVo(bus);
				}
			} else if ("5".equals(queryVo.getQryType())) {
				// Type "5" always ends up with a registration-date user column that is required,
				// read-only and shown in two columns. It is appended to the collection returned by
				// getWhereUserColumns only when no column of that name is already there.
				Collection<QryColumnVo> whereCols = queryVo.getWhereUserColumns();
				boolean hasRegDate = false;
				if (CollectionUtil.notEmpty(whereCols)) {
					for (QryColumnVo col : whereCols) {
						if (col.getQryColName().equals(QueryColumns.COLUMN_REG_DATE)) {
							hasRegDate = true;
							break;
						}
					}
				}
				if (!hasRegDate) {
					QryColumnVo regDateCol = new QryColumnVo();
					regDateCol.setEnvId(queryVo.getEnvId());
					regDateCol.setQryId(queryVo.getQryId());
					regDateCol.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);
					regDateCol.setQryColName(QueryColumns.COLUMN_REG_DATE);
					regDateCol.setQryColHeadName(QueryColumns.COLUMN_REG_DATE);
					regDateCol.setQryColType("U");
					regDateCol.setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY, true);
					regDateCol.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED, true);
					regDateCol.setFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS, true);

					queryVo.getWhereUserColumns().add(regDateCol);
				}

			}
			// When queryVo's flag 3 is set, the procedure parameters for the view name are loaded
			// from the connection.
			if (queryVo.getFlagValue(3)) {
				queryVo.setProcedureParams(CoreFacade.getInstance().getDbProcedureParam(queryVo.getDbConId(), "", queryVo.getQryViewName(),
						getUserData(request)));
			}
			// Entities are reloaded only for entity or process functionality; otherwise the
			// previous list is left in place.
			if (queryVo.isFncEntity()) {
				entities = CoreFacade.getInstance().getBusEntityAll(getEnvId(request));
			} else if (queryVo.isFncProCan() || queryVo.isFncProAlt()) {
				entities = CoreFacade.getInstance().getBusEntityForProcess(getEnvId(request));
			}
			CoreFacade.getInstance().checkQueryCanDeleteFunctionality(queryVo);
			querys = CoreFacade.getInstance().getQuerysByType(getEnvId(request), "Q");
			queryForms = CoreFacade.getInstance().getQuerysByType(getEnvId(request), "F");
			buildPermissions(request);
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Registers the execute event with the class chosen in cmbBusCla. It then copies that class's
	 * name from busClasses into the view name, stopping at the first match. With no match, the
	 * view name stays null.
	 */
	public void setBusClass(HttpServletRequest request) {
		QryEvtBusClassVo busClass = new QryEvtBusClassVo();
		busClass.setEnvId(queryVo.getEnvId());
		busClass.setQryId(queryVo.getQryId());
		busClass.setEvtId(IEvent.EVENT_QRY_EXECUTE);
		busClass.setBusClaId(getParInt(request, "cmbBusCla"));
		busClass.setQryEvtBusClaExecOrder(1);
		queryVo.addEvent(busClass);
		queryVo.setQryViewName(null);
		Iterator<BusClassVo> it = busClasses.iterator();
		BusClassVo currentClass = null;
		while (it.hasNext() && queryVo.getQryViewName() == null) {
			currentClass = it.next();
			if (currentClass.getBusClaId().equals(busClass.getBusClaId())) {
				queryVo.setQryViewName(currentClass.getBusClaName());
			}
		}
	}

	/**
	 * Reads the show columns in the reduced form (reasignPar false), because only names and ids
	 * are needed for matching series.
	 */
	public void saveColumnsForChartOpen(HttpServletRequest request) {
		actualQueryColumns = new ArrayList<QryColumnVo>();
		actualQueryColumns.addAll(getShowColumns(request, false));

	}

	/**
	 * Looks up the chart by id and database marker, and adds a new empty chart when none exists.
	 * Every series is first marked invalid; each saved column then revalidates its series or adds
	 * a new one. For example, series A and B with columns B and C keep B, add C and leave A
	 * invalid before removeNotValid runs.
	 */
	public void loadChart(HttpServletRequest request, boolean loadQryCols) {
		Integer selChtId = getParInt(request, "selHidChtId");
		boolean selChtIdDb = "true".equals(getParameter(request, "selHidChtIdDb"));
		qryChartVo = null;
		qryChartVo = queryVo.getQryChart(selChtId, selChtIdDb);

		if (qryChartVo == null) {
			qryChartVo = new QryChartVo();
			qryChartVo.setQryChtId(selChtId);
			qryChartVo.setInDataBase(selChtIdDb);
			queryVo.addChart(qryChartVo);
		}
		if (qryChartVo.getSeries() != null) {
			for (QryChtSerieVo chtSerie : qryChartVo.getSeries()) {
				chtSerie.setValid(false);
			}
		}
		if (loadQryCols && actualQueryColumns != null) {

			for (QryColumnVo queryColumn : actualQueryColumns) {

				QryChtSerieVo chtSerieVo = qryChartVo.getSerie(queryColumn.getQryColName(), queryColumn.getAttId(),
						queryColumn.getBusClaParId());
				if (chtSerieVo == null) {
					chtSerieVo = new QryChtSerieVo();
					chtSerieVo.setColName(queryColumn.getQryColName());
					qryChartVo.addSerie(chtSerieVo);
				} else {
					chtSerieVo.setValid(true);
				}
				chtSerieVo.setColumnVo(queryColumn);
			}
			qryChartVo.removeNotValid();
		}
	}

	/**
	 * Replaces all series with the rows whose show value is "true" or "1". Empty id fields become
	 * null, and the new series are marked both valid and confirmed.
	 */
	public void saveChartDesign(HttpServletRequest request) {
		qryChartVo.setQryChtTitle(getParameter(request, "chtTitle"));
		qryChartVo.setQryChtType(getParameter(request, "chtType"));
		qryChartVo.setQryChtSubtype(getParameter(request, "chtSubType"));
		qryChartVo.setQryChtTitleX(getParameter(request, "chtTitleX"));
		qryChartVo.setQryChtTitleY(getParameter(request, "chtTitleY"));
		qryChartVo.setQryColIdXCompose(getParameter(request, "chtColX"));
		qryChartVo.setSeries(null);

		String[] colNames = request.getParameterValues("chtSerColName");
		String[] colIds = request.getParameterValues("chtSerColId");
		String[] attIds = request.getParameterValues("chtSerAttId");
		String[] busClaParIds = request.getParameterValues("chtSerBusClaParId");
		String[] colColors = request.getParameterValues("chtSerColor");
		String[] colSelected = request.getParameterValues("chtSerShow");
		Integer envId = getEnvId(request);

		if (colNames != null) {
			for (int i = 0; i < colNames.length; i++) {
				if ("true".equals(colSelected[i]) || "1".equals(colSelected[i])) {
					QryChtSerieVo serie = new QryChtSerieVo();
					serie.setEnvId(envId);
					serie.setColName(colNames[i]);
					serie.setQryColId("".equals(colIds[i]) ? null : Integer.valueOf(colIds[i]));
					serie.setAttId("".equals(attIds[i]) ? null : Integer.valueOf(attIds[i]));
					serie.setBusClaParId("".equals(busClaParIds[i]) ? null : Integer.valueOf(busClaParIds[i]));
					serie.setQryChtSerColor(colColors[i]);
					serie.setValid(true);
					serie.setConfirmed(true);
					qryChartVo.addSerie(serie);
				}
			}
		}
	}

	/**
	 * Each posted prpId names its own prpType and prpValue parameters. Type "D" reads a date, "N"
	 * an integer and "S" a string, with an empty string becoming null. Properties that report
	 * isEmpty are not added.
	 */
	public void saveChartProps(HttpServletRequest request) {
		qryChartVo.setProperties(null);

		String[] prpsId = request.getParameterValues("prpId");
		Integer envId = getEnvId(request);

		for (int i = 0; i < prpsId.length; i++) {
			QryChtPropertyVo prop = new QryChtPropertyVo();
			String prpType = getParameter(request, "prpType" + prpsId[i]);
			prop.setPrpId(Integer.valueOf(prpsId[i]));
			prop.setEnvId(envId);
			if ("D".equals(prpType)) {
				prop.setQryChtPrpDteValue(getParDate(request, "prpValue" + prpsId[i]));
			} else if ("N".equals(prpType)) {
				prop.setQryChtPrpNumValue(getParInt(request, "prpValue" + prpsId[i]));
			} else if ("S".equals(prpType)) {
				String strValue = getParameter(request, "prpValue" + prpsId[i]);
				if (StringUtil.isEmpty(strValue)) strValue = null;
				prop.setQryChtPrpStrValue(strValue);
			}
			if (!prop.isEmpty()) {
				qryChartVo.addProperty(prop);
			}

		}
	}

	/**
	 * Copies each stored chart value onto the property definition with the same prpId, reading the
	 * value field that matches the definition's type. Definitions without a stored value keep
	 * whatever value they had.
	 */
	public void loadChartProperties(HttpServletRequest request) {
		try {
			chartProperties = null;
			chartProperties = PropertiesService.getInstance().getQueryChartProperties();

			if (qryChartVo.getProperties() != null) {
				Map<Integer, QryChtPropertyVo> values = new HashMap<Integer, QryChtPropertyVo>();
				for (QryChtPropertyVo onePropValue : qryChartVo.getProperties()) {
					values.put(onePropValue.getPrpId(), onePropValue);
				}
				for (PropertyVo property : chartProperties) {
					QryChtPropertyVo value = values.get(property.getPrpId());

					if (value != null) {
						if ("D".equals(property.getPrpType())) {
							property.setPrpValue(value.getQryChtPrpDteValue());
						} else if ("N".equals(property.getPrpType())) {
							property.setPrpValue(value.getQryChtPrpNumValue());
						} else if ("S".equals(property.getPrpType())) {
							property.setPrpValue(value.getQryChtPrpStrValue());
						}
					}
				}
			}

		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Only source "C" can show the tab. With no connection (null or -1) the answer comes from
	 * Configuration.DB_IMPLEMENTATION. Otherwise it comes from the matching entry in dbConnections
	 * compared with DbConnectionVo.TYPE_ORACLE, and it is false when that list is not loaded.
	 */
	public boolean showAdvanceTab(HttpServletRequest request) {
		boolean show = false;
		if ("C".equals(queryVo.getSource())) {
			Integer conId = queryVo.getDbConId();
			if (conId == null || conId == -1) {
				show = "ORACLE".equals(Configuration.DB_IMPLEMENTATION);
			} else if (dbConnections != null) {
				for (DbConnectionVo dbConnection : dbConnections) {
					if (conId.equals(dbConnection.getDbConId())) {
						show = DbConnectionVo.TYPE_ORACLE.equals(dbConnection.getDbConType());
						break;
					}
				}
			}
		}
		return show;
	}

	/**
	 * Returns an empty string when the facade fails, after adding a message.
	 */
	public String getQryViewColumnsXML(String spName, HttpServletRequest request) {
		try {
			String spCols = request.getParameter("spCols");
			return CoreFacade.getInstance().getDbViewColumnsXML(queryVo.getDbConId(), spName, queryVo.getQryViewName(), spCols,
					getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	/**
	 * Returns an empty string when the facade fails, after adding a message.
	 */
	public String getQryProParamXML(String spName, HttpServletRequest request) {
		try {
			return CoreFacade.getInstance().getDbProcedureParamXML(queryVo.getDbConId(), spName, queryVo.getQryViewName(), getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
			return "";
		}
	}

	public QueryVo getQueryVo() {
		return queryVo;
	}

	public Collection<? extends BasicVo> getDependencies() {
		return dependencies;
	}

	public QueryFilterVo getFilter() {
		return queryFilter;
	}

	public Collection<BusEntityVo> getEntities() {
		return entities;
	}

	public Collection<QueryVo> getQuerys() {
		return querys;
	}

	public Collection<QueryVo> getQueryForms() {
		return queryForms;
	}

	public Collection<DbConnectionVo> getDbConnections() {
		return dbConnections;
	}

	public Collection<String> getDbViews() {
		return dbViews;
	}

	public Collection<BusClassVo> getBusClasses() {
		return busClasses;
	}

	/**
	 * Lists dependencies as CRLF-separated text. Each kind prints its label heading only the first
	 * time it appears, so interleaved kinds do not repeat headings: profile, query, profile gives
	 * the profile heading, a profile, the query heading, the query and then the second profile.
	 * Form fields add the field label when one is set, and other types are skipped.
	 */
	@SuppressWarnings("unchecked")
	public String exportDepsTxt(HttpServletRequest request, String currentApp) {
		StringBuffer reply = new StringBuffer();
		Collection<BasicVo> deps = (Collection<BasicVo>) getDependencies();
		if (deps != null && deps.size() > 0) {
			boolean firstProfile = true;
			boolean firstAtt = true;
			boolean firstQuery = true;
			boolean firstProcess = true;
			for (BasicVo dep : deps) {
				if (dep instanceof ProfileVo) {
					if (firstProfile) {
						reply.append("\r\n");
						reply.append(LabelManager.getName(currentApp, "sbtDepConPrf") + ":");
						firstProfile = false;
						reply.append("\r\n");
					}
					reply.append(" - " + ((ProfileVo) dep).getPrfName());
					reply.append("\r\n");
				}
				else if (dep instanceof FrmFldPropertyVo) {
					if (firstAtt) {
						reply.append("\r\n");
						reply.append(LabelManager.getName(currentApp, "sbtDepConAtt") + ":");
						firstAtt = false;
						reply.append("\r\n");
					}
					if (((FrmFldPropertyVo) dep).getFrmFieldVo() != null) {
						reply.append(" - " + ((FrmFldPropertyVo) dep).getFormVo().getFrmName() + " - "
								+ ((FrmFldPropertyVo) dep).getFrmFieldVo().getLabel());
					} else {
						reply.append(" - " + ((FrmFldPropertyVo) dep).getFormVo().getFrmName());
					}

					reply.append("\r\n");
				}
				else if (dep instanceof QueryVo) {
					if (firstQuery) {
						reply.append("\r\n");
						reply.append(LabelManager.getName(currentApp, "sbtDepConQry") + ":");
						firstQuery = false;
						reply.append("\r\n");
					}
					reply.append(" - " + ((QueryVo) dep).getQryName());
					reply.append("\r\n");
				}
				else if (dep instanceof ProcessVo) {
					if (firstProcess) {
						reply.append("\r\n");
						reply.append(LabelManager.getName(currentApp, "sbtDepConPro") + ":");
						firstProcess = false;
						reply.append("\r\n");
					}
					reply.append(" - " + ((ProcessVo) dep).getProName());
					reply.append("\r\n");
				}
			}
		}
		return reply.toString();
	}

	public Collection getChartProperties() {
		return chartProperties;
	}

	public void setChartProperties(Collection chartProperties) {
		this.chartProperties = chartProperties;
	}

	public Collection getActualQueryColumns() {
		return actualQueryColumns;
	}

	public QryChartVo getQryChartVo() {
		return qryChartVo;
	}

	public void setQryChartVo(QryChartVo qryChartVo) {
		this.qryChartVo = qryChartVo;
	}

	public Integer getEntityId() {
		return entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public Collection<BusEntityVo> getBusEntities() {
		return busEntities;
	}

	/**
	 * Errors from setQueryDatabase become messages; queryVo is passed as it stands.
	 */
	public void setDatabase() {
		try {
			CoreFacade.getInstance().setQueryDatabase(queryVo);
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	public Collection<SchBusClaActivityVo> getSchedulers() {
		return schedulers;
	}

	public Collection<ObjAccessVo> getColPermissions() {
		return colPermissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}

	public String getActualUser(HttpServletRequest request) {
		return getUserId(request);
	}

	/**
	 * Returns false when the check fails with an exception; the entity kind passed to the facade
	 * is fixed at 11.
	 */
	public boolean hasReadPermission(HttpServletRequest request, Integer entityType, Integer entityId, String user) {
		boolean hasPerm = false;
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			hasPerm = CoreFacade.getInstance().checkUsrCanRead(envId, entityType, entityId, 11, user);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return hasPerm;
	}

	/**
	 * Same as hasReadPermission but asks checkUsrCanWrite, and also returns false when the facade
	 * throws.
	 */
	public boolean hasWritePermission(HttpServletRequest request, Integer entityType, Integer entityId, String user) {
		boolean hasPerm = false;
		Integer envId = getUserData(request).getEnvironmentId();
		try {
			hasPerm = CoreFacade.getInstance().checkUsrCanWrite(envId, entityType, entityId, 11, user);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return hasPerm;
	}
}
