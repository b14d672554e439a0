/*
 * Creates, updates, clones and removes BI widget rows together with the data hung on them:
 * business-class parameter bindings, KPI zones and their bindings, query filters, SQL and HTML
 * text stored in numbered parts, information rows, permissions, a wrapping panel and, for KPI and
 * custom widgets with refresh 0, a scheduler entry. Each step goes through a DAO singleton on the
 * DBConnection the caller passes in, and DAOException is rethrown as DogmaException. updateWidget
 * first loads the stored widget so its helpers can compare old against new. getNextValue runs the
 * widget's source executer, keeps an in-memory history on the WidgetVo and stores values. The
 * remaining methods are read wrappers, XML and query-string builders and mail sending.
 */
package com.tortezo.bi;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.automatic.WidgetBusClassExecuter;
import com.talvalor.automatic.WidgetCubeExecuter;
import com.talvalor.automatic.WidgetSQLExecuter;
import com.talvalor.automatic.WidgetUserQueryExecuter;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DshPnlParameterDAO;
import com.talvalor.dao.DshWidCommentDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.WidHtmlCodeDAO;
import com.talvalor.dao.WidInformationDAO;
import com.talvalor.dao.WidKpiZoneDAO;
import com.talvalor.dao.WidPropertiesDAO;
import com.talvalor.dao.WidQryFilterDAO;
import com.talvalor.dao.WidSqlDAO;
import com.talvalor.dao.WidValueDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.security.util.DateUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WidHtmlCodeVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidValueVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.email.EmailSenderException;
import com.st.util.labels.LabelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.mail.MessagingException;

/**
 * Holds no per-call state besides the singleton. Every method takes the connection and value
 * objects it needs, and several write ids, sync types or history back onto the passed-in objects
 * as a side effect the caller can see.
 */
class WidgetService {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static WidgetService instance = new WidgetService();

	/**
	 * Protected, so subclasses can still be built besides the shared instance.
	 */
	protected WidgetService() {
	};

	public static WidgetService getInstance() {
		return instance;
	}

	/**
	 * @param connection
	 * @param retrieveZones
	 * @return Collection<WidgetVo>
	 * @throws DogmaException
	 */
	public Collection<WidgetVo> getAllWidgets(DBConnection connection, boolean retrieveZones) throws DogmaException {
		// Marks every loaded widget to show its title. Only when retrieveZones is true does it
		// attach KPI zones, looked up by each widget's own environment and id, which costs one
		// zone query per widget.
		try {
			Collection<WidgetVo> widgets = WidgetDAO.getInstance().getAllWidgets(connection);
			for (WidgetVo widget : widgets) {
				widget.setSeeTitle(true);
				if (retrieveZones) {
					widget.setZones(
							WidKpiZoneDAO.getInstance().getWidgetZones(connection, widget.getEnvId(), widget.getWidId()));
				}
			}
			return widgets;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param conn
	 * @param envId
	 * @return HashMap<String, WidPropertiesVo>
	 * @throws DogmaException
	 */
	public java.util.HashMap<String, WidPropertiesVo> getWidgetsProps(DBConnection conn, Integer envId)
			throws DogmaException {
		Collection<WidPropertiesVo> filtro = null;
		java.util.HashMap<String, WidPropertiesVo> widgetProps = new java.util.HashMap<String, WidPropertiesVo>();
		try {
			filtro = WidPropertiesDAO.getInstance().getWidgetsProps(conn, envId);
			for (WidPropertiesVo widProp : filtro) {
				// Keys are widId + "_" + propId, so widget 12 with property 3 is stored under
				// "12_3". If the DAO returns two rows with the same pair, the later one replaces
				// the earlier in the map.
				widgetProps.put(widProp.getWidId().toString() + "_" + widProp.getPropId(), widProp);
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return widgetProps;
	}

	/**
	 * @param conn
	 * @param filter
	 * @return NavigationVo
	 * @throws DogmaException
	 */
	public NavigationVo getWidgetList(DBConnection conn, Integer envId, Integer userId, WidgetFilterVo filter)
			throws DogmaException {
		try {
			NavigationVo navigation = new NavigationVo();
			// The count query runs first. The page query runs only when NavigationVo reports data
			// in that count, so an empty result costs one query and leaves the data unset. Any
			// exception, not only DAOException, is wrapped.
			navigation.setMaxCount(WidgetDAO.getInstance().getPagedListCount(conn, envId, userId, filter));

			if (navigation.hasDataInCount()) {
				navigation.setData(WidgetDAO.getInstance().getPagedList(conn, envId, userId, filter));
			}

			return navigation;
		} catch (Exception dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param envId
	 * @param busClaId
	 * @param busClaParams
	 * @param user
	 * @return Integer
	 * @throws DogmaException
	 */
	public Integer insertWidBusClaParams(DBConnection connection, Integer envId, Integer busClaId,
			Collection<BusClaParBindingVo> busClaParams, UserData user) throws DogmaException {
		try {
			// With no bindings supplied, a default binding is built for the business class
			// parameter named "value": type "V", empty value, no binding id and sync type 2. The
			// match flag stops the loop at the first such parameter. If no parameter has that
			// name, the collection passes on unchanged, whether null or empty.
			if (busClaParams == null || busClaParams.size() == 0) {
				Iterator iter = DesignFacade.getInstance().getBusinessClass(connection, null, envId, busClaId)
						.getBusClaParams().iterator();
				boolean match = false;
				while (iter.hasNext() && !match) {
					BusClaParameterVo busClaParam = (BusClaParameterVo) iter.next();
					if (busClaParam.getBusClaParName().equals("value")) {
						BusClaParBindingVo busClaParBinding = new BusClaParBindingVo();
						busClaParBinding.setEnvId(envId);
						busClaParBinding.setBusClaId(busClaId);
						busClaParBinding.setBusClaParId(busClaParam.getBusClaParId());
						busClaParBinding.setBusClaParBndId(null);
						busClaParBinding.setBusClaParBndType("V");
						busClaParBinding.setEntitySyncType(2);
						busClaParBinding.setBusClaParBndValue("");
						// A null argument is replaced by a new list here. An empty non-null list
						// is added to in place, so the caller's own list gains the default
						// binding.
						if (busClaParams == null) {
							busClaParams = new ArrayList<BusClaParBindingVo>();
						}
						busClaParams.add(busClaParBinding);
						match = true;
					}
				}
			}
			// The binding set id is passed as null. The Integer the DAO returns is what
			// insertWidget stores as the widget's widParId.
			return BusClaParBindingDAO.getInstance().synchronizeDB(connection, null, busClaParams, user.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param connection
	 * @param widId
	 * @param queryParams
	 * @param user
	 * @throws DogmaException
	 */
	public void insertWidQryFilters(DBConnection connection, Integer widId, Collection<WidQryFilterVo> queryParams,
			UserData user) throws DogmaException {
		try {
			// Each filter is stamped with the given widget id and sync type 2 before its own
			// synchronizeDB call. A null or empty collection does nothing.
			if (queryParams != null && queryParams.size() > 0) {
				for (WidQryFilterVo widQryFilterVo : queryParams) {
					widQryFilterVo.setEntitySyncType(2);
					widQryFilterVo.setWidId(widId);
					WidQryFilterDAO.getInstance().synchronizeDB(connection, widQryFilterVo, user.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param connection
	 * @param widgetVo
	 * @param kpiZones
	 * @param user
	 * @throws DogmaException
	 */
	public void insertKPIZones(DBConnection connection, WidgetVo widgetVo, HashMap<String, Collection<Collection<BusClaParBindingVo>>> kpiZones,
			UserData user) throws DogmaException {
		try {
			// Zones come from the widget VO, while their bindings come from kpiZones, matched by a
			// "min-max" key built from each zone's bounds. With Double bounds 0.0 and 50.0 the key
			// is "0.0-50.0", so the caller must key the map the same way.
			Collection<WidKpiZoneVo> newZones = widgetVo.getZones();
			if (newZones != null && newZones.size() > 0) {
				for (WidKpiZoneVo zone : newZones) {
					zone.setEntitySyncType(1);
					zone.setWidId(widgetVo.getWidId());
					String key = zone.getWidZneMin().toString() + "-" + zone.getWidZneMax().toString();
					Collection<Collection<BusClaParBindingVo>> zonesCol = kpiZones.get(key);
					if (zonesCol != null) {
						// Takes the first binding collection under the key and removes it
						// afterwards. When two zones share the same bounds, the second zone
						// therefore takes the next collection in the list instead of reusing the
						// first.
						Collection<BusClaParBindingVo> newBindings = zonesCol.iterator().next();
						// The id is cleared so the DAO receives null as the binding set id, and
						// the Integer it returns is written back onto the zone.
						zone.setWidZneParBndId(null);
						zone.setWidZneParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
								zone.getWidZneParBndId(), newBindings, user.getUserId()));
						kpiZones.get(key).remove(newBindings);
					}
					// The zone row is stored after its bindings, so it carries the binding id just
					// returned. Zones with no entry in kpiZones keep whatever binding id they
					// arrived with.
					WidKpiZoneDAO.getInstance().synchronizeDB(connection, zone, user.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param connection
	 * @param widgetVo
	 * @param busClaParamsVal
	 * @param kpiZones
	 * @param permissions
	 * @param informations
	 * @param user
	 * @throws DogmaException
	 */
	public void insertWidget(DBConnection connection, WidgetVo widgetVo, WidgetParBindingsVo busClaParamsVal,
			HashMap<String, Collection<Collection<BusClaParBindingVo>>> kpiZones, Collection<ObjAccessVo> permissions, 
			Collection<WidInformationVo> informations, UserData user) throws DogmaException {
		// Order matters. The name check comes first, then the KPI bus-class bindings so widParId
		// is set before the widget row is inserted, then the widget row. The panel and everything
		// keyed by the widget id follow, and those steps read the id from widgetVo.
		try {
			//Verifico si existe.
			if (WidgetDAO.getInstance().existWidgetName(connection, widgetVo.getEnvId(), widgetVo.getWidName(), null)) {
				ArrayList<String> replace = new ArrayList<String>();
				replace.add(widgetVo.getWidName());
				throw new DogmaException("msgWidExi", replace);
			}
			// Only KPI widgets whose source is a business class get a parameter binding set here,
			// and for them busClaParamsVal must not be null.
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue())
					&& (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
							.intValue())) {
				widgetVo.setWidParId(insertWidBusClaParams(connection, widgetVo.getEnvId(), widgetVo.getWidSrcId(),
						busClaParamsVal.getBusClassBindings(), user));
			}
			widgetVo.setEntitySyncType(1);

			// After this insert the widget id must be present on widgetVo, because
			// buildWidgetPanel and every later step read getWidId().
			WidgetDAO.getInstance().synchronizeDB(connection, widgetVo, user.getUserId());
			// The panel copies the widget's name, title and description. It is saved right away so
			// that its id can be used by the panel parameters added below for query widgets.
			PanelVo panel = buildWidgetPanel(widgetVo);
			PanelDAO.getInstance().synchronizeDB(connection, panel, user.getUserId());
			// This is an OR: a query widget, or any widget whose source is a query, gets its
			// filters stored.
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID)
					|| (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID)) {
				insertWidQryFilters(connection, widgetVo.getWidId(), busClaParamsVal.getQueryBindings(), user);
				// Clears widParId on the object only; the row inserted above is untouched. A later
				// rewrite of the widget from this object, such as the one createSchedForWidget
				// performs, stores the cleared value.
				widgetVo.setWidParId(null);
			}
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID)) {
				insertKPIZones(connection, widgetVo, kpiZones, user);
			}
			if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID) {
				saveWidgetHtmlCode(connection, widgetVo.getWidHtmlCod(), widgetVo.getWidId(), widgetVo.getEnvId());
			}

			// KPI and custom widgets with refresh 0 get a scheduler entry created, and its id is
			// saved on the widget.
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID
					|| widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID)
					&& widgetVo.getWidRefresh().intValue() == 0) {
				createSchedForWidget(connection, widgetVo, user);
			}

			// SQL-sourced KPI widgets store their SQL text in numbered parts through
			// saveWidgetSql.
			if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID
					&& widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()) {
				saveWidgetSql(connection, widgetVo.getEnvId(), widgetVo.getWidId(), widgetVo.getSqlQuery(),
						widgetVo.getSqlQueryDbConId(), user.getUserId());
			}
			
			// Query widgets get two fixed panel parameters, PRMT_WID_QRY_CANT with type "N" and
			// PRMT_WID_QRY_VW_TYPE with type "T", both with source "B". updateWidget creates the
			// same pair when a widget becomes a query widget, so the two places must stay in step.
			if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID) {

				// Agrego el parametro para cantidad de elementos:
				PnlParameterVo pnlParam = buildPanelParameter(panel, "PRMT_WID_QRY_CANT", "lblCantValues", "lblCantValues",
						"N", "B");
				PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParam, user.getUserId());

				// Agrego el parametro para tipo de visualizacion:
				pnlParam = buildPanelParameter(panel, "PRMT_WID_QRY_VW_TYPE", "lblShow", "lblShow", "T", "B");
				PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParam, user.getUserId());
			}

			// Information rows and permissions are stamped with sync type 1 and the new widget id.
			// Permissions take that id as objAccId.
			if (informations != null && informations.size() > 0) {
				for (WidInformationVo widInformation : informations) {
					widInformation.setEntitySyncType(1);
					widInformation.setWidId(widgetVo.getWidId());
					WidInformationDAO.getInstance().synchronizeDB(connection, widInformation, user.getUserId());
				}
			}

			if (permissions != null && permissions.size() > 0) {
				for (ObjAccessVo perm : permissions) {
					perm.setEntitySyncType(1);
					perm.setObjAccId(widgetVo.getWidId());
					ObjAccessDAO.getInstance().synchronizeDB(connection, perm, user.getUserId());
				}
			}

		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * Builds the panel that wraps a widget: name, title and description copied, type "5", the
	 * fixed widget execution class, and the widget id as text in pnlCode. The widget id must
	 * already be set or toString fails. The panel is marked active and refreshable but not
	 * refreshed on tab focus, with sync type 2.
	 */
	private PanelVo buildWidgetPanel(WidgetVo widget) {
		PanelVo panelVo = new PanelVo();
		panelVo.setEnvId(widget.getEnvId());
		panelVo.setPnlName(widget.getWidName());
		panelVo.setPnlTitle(widget.getWidTitle());
		panelVo.setPnlDesc(widget.getWidDesc());
		panelVo.setPnlType("5");
		panelVo.setPnlExecutable("biz.lanrevik.apia.framework.splash.panels.WidgetAbstractExecutionClass");
		panelVo.setPnlCode(widget.getWidId().toString());
		panelVo.setFlagValue(PanelVo.PNL_FLAG_ACTIVE, true);
		panelVo.setFlagValue(PanelVo.FLAG_CAN_REFRESH, true);
		panelVo.setFlagValue(PanelVo.FLAG_REFRESH_ON_TAB_FOCUS, false);
		panelVo.setEntitySyncType(2);
		return panelVo;
	}
	
	/**
	 * Builds an unsaved panel parameter on the given panel's environment and id, with sync type 2.
	 * The panel must have been stored first so that getPnlId() is filled.
	 */
	private PnlParameterVo buildPanelParameter(PanelVo panel, String param, String title, String desc, String type, String source) {
		PnlParameterVo pnlParameterVo = new PnlParameterVo();
		pnlParameterVo.setEnvId(panel.getEnvId());
		pnlParameterVo.setPnlId(panel.getPnlId());
		pnlParameterVo.setPnlParName(param);
		pnlParameterVo.setPnlParTitle(title);
		pnlParameterVo.setPnlParDesc(desc);
		pnlParameterVo.setPnlParType(type);
		pnlParameterVo.setPnlParSource(source);
		pnlParameterVo.setEntitySyncType(2);
		return pnlParameterVo;
	}
	
	// Stores the sentence split into numbered parts of 254 characters
	private void saveWidgetSql(DBConnection connection, Integer envId, Integer widId, String sqlQuery,
			Integer dbConId, String userId) throws DogmaException {
		// Text is cut only while more than 255 characters remain, so a 255-character statement is
		// stored as one part. A 600-character one becomes parts 1 and 2 of 254 characters each and
		// part 3 with the last 92. getWidgetSQL joins the parts back. A null sqlQuery raises
		// NullPointerException inside the try, and the catch wraps it into DogmaException.
		try {
			int i = 1;
			while (sqlQuery.length() > 255) {
				String sql = sqlQuery.substring(0, 254);

				WidSqlVo sqlVo = new WidSqlVo();
				sqlVo.setEntitySyncType(1);
				sqlVo.setWidId(widId);
				sqlVo.setEnvId(envId);
				sqlVo.setWidSqlSent(sql);
				// Part numbers start at 1. getWidSqlVo reads part 1 to get the connection id, and
				// every part carries dbConId.
				sqlVo.setWidSqlPart(Integer.valueOf(i));
				sqlVo.setDbConId(dbConId);

				WidSqlDAO.getInstance().synchronizeDB(connection, sqlVo, userId);
				i++;

				sqlQuery = sqlQuery.substring(254, sqlQuery.length());
			}

			WidSqlVo sqlVo = new WidSqlVo();
			sqlVo.setEntitySyncType(1);
			sqlVo.setWidId(widId);
			sqlVo.setEnvId(envId);
			sqlVo.setWidSqlSent(sqlQuery);
			sqlVo.setWidSqlPart(Integer.valueOf(i));
			sqlVo.setDbConId(dbConId);

			WidSqlDAO.getInstance().synchronizeDB(connection, sqlVo, userId);

		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param connection
	 * @param widHtmlCod
	 * @param widId 
	 * @param envId
	 * @throws DogmaException 
	 */
	private void saveWidgetHtmlCode(DBConnection connection, String widHtmlCod, Integer widId, Integer envId) throws DogmaException {
		// Uses the same splitting as saveWidgetSql: parts of 254 characters while more than 255
		// remain, numbered from 1. A null or empty text stores nothing. The DAO receives null as
		// the user id in both writes.
		try {
			if ((widHtmlCod != null) && (widHtmlCod.length() > 0)) {
				int i = 1;
				while (widHtmlCod.length() > 255) {
					String sql = widHtmlCod.substring(0, 254);
					
					WidHtmlCodeVo htmlVo = new WidHtmlCodeVo();
					htmlVo.setEntitySyncType(1);
					htmlVo.setEnvId(envId);
					htmlVo.setWidId(widId);
					htmlVo.setHtmCde(sql);
					htmlVo.setHtmCdePart(i);
					WidHtmlCodeDAO.getInstance().synchronizeDB(connection, htmlVo, null);
					i++;

					widHtmlCod = widHtmlCod.substring(254, widHtmlCod
							.length());
				}

				WidHtmlCodeVo htmlVo = new WidHtmlCodeVo();
				htmlVo.setEntitySyncType(1);
				htmlVo.setWidId(widId);
				htmlVo.setEnvId(envId);
				htmlVo.setHtmCde(widHtmlCod);
				htmlVo.setHtmCdePart(i);
				WidHtmlCodeDAO.getInstance().synchronizeDB(connection, htmlVo, null);
			}
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * @param connection
	 * @param widget
	 * @throws DogmaException
	 */
	private void replaceWidgetHtmlCode(DBConnection connection, WidgetVo widget) throws DogmaException {
		try {
			// Deletes every stored part before saving, so a shorter new text cannot leave old
			// trailing parts behind. With empty HTML the widget ends up with no parts.
			WidHtmlCodeDAO.getInstance().deleteWidHtmlCode(connection, widget.getEnvId(), widget.getWidId());
			saveWidgetHtmlCode(connection, widget.getWidHtmlCod(), widget.getWidId(), widget.getEnvId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	private void syncKpiZones(
		DBConnection connection, 
		WidgetVo oldWidget, 
		WidgetVo widget,
		HashMap<String, Collection<Collection<BusClaParBindingVo>>> kpiZones,
		UserData user
	) throws DogmaException {
		try {
			// When the number of values to keep has shrunk, deleteLast runs once per dropped slot;
			// going from 10 to 7 calls it 3 times. A null old count skips this trimming.
			if ((oldWidget.getWidStoCant() != null) && (oldWidget.getWidStoCant().intValue() > widget.getWidStoCant().intValue())) {
				int diff = oldWidget.getWidStoCant().intValue() - widget.getWidStoCant().intValue();
				for (int i = 1; i <= diff; i++) {
					WidValueDAO.getInstance().deleteLast(connection, widget.getEnvId(), widget.getWidId());					
				}
			}
			// Zones are rebuilt only when the widget reports a zone change. Every old zone's
			// bindings are passed back with sync type 5, all zone rows of the widget are removed,
			// and each new zone is inserted with bindings taken from kpiZones.
			if (widget.isWidKpiZoneChanged()) {
				Collection<WidKpiZoneVo> oldZones = oldWidget.getZones();
				if (oldZones != null && oldZones.size() > 0) {
					for (WidKpiZoneVo zoneVo : oldZones) {
					// Zones without a business class or binding id have no bindings to look up and
					// are skipped.
					if (zoneVo.getWidZneBusClaId() != null && zoneVo.getWidZneParBndId() != null){
							Collection<BusClaParBindingVo> zones = ExecutionFacade.getInstance().getSchedulerExecutionBindings(
									connection, oldWidget.getEnvId(), zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParBndId());
							if (zones != null && zones.size() > 0) {
								for (BusClaParBindingVo zone : zones) {
									zone.setEntitySyncType(5);
									BusClaParBindingDAO.getInstance().synchronizeDB(connection, zone, user.getUserId());									
								}
							}
						}
					}
				}
				// Removal is by widget id, so zones missing from the new list disappear.
				WidKpiZoneDAO.getInstance().removeZonesByWidId(connection, widget.getWidId());
				Collection<WidKpiZoneVo> newZones = widget.getZones();
				if (newZones != null && newZones.size() > 0) {
					for (WidKpiZoneVo zone : newZones) {
						zone.setEntitySyncType(1);
						// A binding id of zero stands for no set yet. The loop below looks for a
						// non-empty binding collection only while the id is null or zero.
						zone.setWidZneParBndId(0);
						Collection<Collection<BusClaParBindingVo>> zones = kpiZones.get(zone.getWidZneMin().toString() +"-"+ zone.getWidZneMax().toString());
						if ((zones != null) && (zones.size() > 0)){
							for (Collection<BusClaParBindingVo> zonesCol : zones) {
								if ((zonesCol != null) && (zonesCol.size() > 0)){
									if ((zone.getWidZneParBndId() == null) 
											|| (zone.getWidZneParBndId() != null && zone.getWidZneParBndId().intValue() == 0)) {
										// One fresh object id is generated and given to every
										// binding in the collection, so they form a single set
										// whose id is then stored on the zone.
										Integer objId = ObjectIDGenerator.getObjectId("BusClaParBindingVo");
										for (BusClaParBindingVo busClaParameter : zonesCol) {
											busClaParameter.setEntitySyncType(1);	
											busClaParameter.setBusClaParBndId(objId);									
											BusClaParBindingDAO.getInstance().synchronizeDB(connection, busClaParameter, user.getUserId());
										}
										zone.setWidZneParBndId(objId);
										// The used collection is removed from the map's list, so
										// another zone with identical bounds picks the next
										// collection. The break right after the removal ends the
										// iteration over that same list.
										kpiZones.get(zone.getWidZneMin().toString() +"-"+ zone.getWidZneMax().toString()).remove(zonesCol);
										break;
									}
								}
							}
						}
						
						// A zone whose key has no usable bindings is still stored, with binding id
						// 0.
						WidKpiZoneDAO.getInstance().synchronizeDB(connection, zone, user.getUserId());
					}
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param oldWidget
	 * @param user
	 * @throws DogmaException
	 */
	private void removeBusClaBindings(DBConnection connection, WidgetVo oldWidget, UserData user) throws DogmaException {
		try {
			// Removes the binding set of the old widget's source business class, identified by its
			// source id and widParId.
			BusClaParBindingDAO.getInstance().removeBindings(connection, oldWidget.getEnvId(),
					oldWidget.getWidSrcId(), oldWidget.getWidParId());
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param oldWidget
	 * @param user
	 * @throws DogmaException
	 */
	private void deleteZoneBindings(DBConnection connection, WidgetVo oldWidget, UserData user) throws DogmaException {
		try {
			// Groups the old zones' bindings by "min-max" key first. Then every binding under a
			// zone's key and the zone itself are passed to the DAO with sync type 5.
			Collection<WidKpiZoneVo> zones = oldWidget.getZones();
			
			HashMap<String, Collection<Collection<BusClaParBindingVo>>> zoneBindingsMap = 
				groupZoneBindings(connection, zones, oldWidget.getEnvId());
			if (zones != null && zones.size() > 0) {
				for (WidKpiZoneVo zoneVo : zones) {
					zoneVo.setEntitySyncType(5);
					Collection<Collection<BusClaParBindingVo>> zonesCol = zoneBindingsMap.get(zoneVo.getWidZneMin().toString() +"-"+ zoneVo.getWidZneMax().toString());
					// zones without bindings have no entry in the map
					if (zonesCol != null) {
						for (Collection<BusClaParBindingVo> busClaParameters : zonesCol) {
							if (busClaParameters != null && busClaParameters.size() > 0) {
								for (BusClaParBindingVo busClaParameter : busClaParameters) {
									busClaParameter.setEntitySyncType(5);
									BusClaParBindingDAO.getInstance().synchronizeDB(connection, busClaParameter, user.getUserId());									
								}
							}
						}
					}
					WidKpiZoneDAO.getInstance().synchronizeDB(connection, zoneVo, user.getUserId());
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	
	/**
	 * @param connection
	 * @param widget
	 * @param busClaBindings
	 * @param user
	 * @return Integer
	 * @throws DogmaException
	 */
	private Integer syncBusClaBindings(DBConnection connection, WidgetVo widget,
			Collection<BusClaParBindingVo> busClaBindings, UserData user) throws DogmaException {
		try {
			Integer busClaParBndId = null;
			// Compares the submitted bindings with those stored under the widget's source and
			// widParId, using DogmaUtil.compareCollections with marks 2 and 5. Entries in the
			// result whose sync type is not 0 and whose value is not null are written as one set
			// under the existing widParId, and the id the DAO returns is used.
			Collection<BusClaParBindingVo> insertCollection = DogmaUtil.compareCollections(busClaBindings, 
				ExecutionFacade.getInstance().getSchedulerExecutionBindings(connection, widget.getEnvId(), widget.getWidSrcId(), widget.getWidParId()), 
				2, 5);
			if (insertCollection != null && insertCollection.size() > 0) {
				Collection<BusClaParBindingVo> toSync = new ArrayList<BusClaParBindingVo>();
				for (BusClaParBindingVo binding : insertCollection) {
					if (binding.getEntitySyncType() != 0 
							&& binding.getBusClaParBndValue() != null) {
						toSync.add(binding);
					}
				}
				if (toSync.size() > 0) {
					busClaParBndId = BusClaParBindingDAO.getInstance().synchronizeDB(connection, widget.getWidParId(), toSync, user.getUserId());					
				} else {
					busClaParBndId = widget.getWidParId();
				}
			}
			return busClaParBndId;
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	

	/**
	 * @param connection
	 * @param oldWidget
	 * @param user
	 * @throws DogmaException
	 */
	private void deleteWidgetQryFilters(DBConnection connection, WidgetVo oldWidget, UserData user) throws DogmaException {
		try {
			// Reads the stored filters and passes each back with sync type 5, one DAO call per
			// filter.
			Collection<WidQryFilterVo> filters = WidQryFilterDAO.getInstance().getWidgetQryFilters(connection, oldWidget.getEnvId(), oldWidget.getWidId());
			if (filters != null && filters.size() > 0) {
				for (WidQryFilterVo filterVo : filters) {
					filterVo.setEntitySyncType(5);
					WidQryFilterDAO.getInstance().synchronizeDB(connection, filterVo, user.getUserId());									
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param newFilters
	 * @param user
	 * @throws DogmaException
	 */
	private void saveQryFilters(DBConnection connection, Collection<WidQryFilterVo> newFilters,
			UserData user) throws DogmaException {
		try {
			// Filters are written as given with sync type 2. Unlike insertWidQryFilters, no widget
			// id is stamped here, so each VO must already carry it.
			if (newFilters != null && newFilters.size() > 0) {
				for (WidQryFilterVo filterVo : newFilters) {
					filterVo.setEntitySyncType(2);
					WidQryFilterDAO.getInstance().synchronizeDB(connection, filterVo, user.getUserId());									
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param widgetVo
	 * @param newFilters
	 * @param user
	 * @throws DogmaException
	 */
	private void syncQryFilters(DBConnection connection, WidgetVo widgetVo, Collection<WidQryFilterVo> newFilters,
			UserData user) throws DogmaException {
		try {
			// Compares the submitted filters with the stored ones through compareCollections with
			// marks 2 and 5. Every returned element is written unfiltered, with whatever sync type
			// the comparison left on it.
			Collection<WidQryFilterVo> insertCollection = DogmaUtil.compareCollections(newFilters, 
					WidQryFilterDAO.getInstance().getWidgetQryFilters(connection, widgetVo.getEnvId(), widgetVo.getWidId()), 
					2, 5);
				if (insertCollection != null && insertCollection.size() > 0) {
					for (WidQryFilterVo filter : insertCollection) {
						WidQryFilterDAO.getInstance().synchronizeDB(connection, filter, user.getUserId());
					}
				}			
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widgetVo
	 * @param oldWidget
	 * @param busClaParamsVal
	 * @param kpiZones
	 * @param user
	 * @throws DogmaException
	 */
	private void syncWidgetBindings(DBConnection connection, WidgetVo widgetVo, WidgetVo oldWidget, 
		WidgetParBindingsVo busClaParamsVal, HashMap<String, Collection<Collection<BusClaParBindingVo>>> kpiZones, 
		UserData user) throws DogmaException {
		try {
			// Chooses from old and new type, source type and source id which binding data to drop
			// and which to write. On a type change, the old type's data goes first and the new
			// type's data is then written fresh. With the same type, a KPI source type change
			// follows the same drop-then-write pattern, a changed source id replaces the data, and
			// an unchanged source is compared and diffed.
			if (widgetVo.getWidType().intValue() != oldWidget.getWidType().intValue()) {
				if (oldWidget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
					if (oldWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
							.intValue()) {
						removeBusClaBindings(connection, oldWidget, user);
					} else if (oldWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
						deleteWidgetQryFilters(connection, oldWidget, user);
					}
					// KPI zone bindings are removed here only on a type change. When the type
					// stays KPI, syncKpiZones handles the zones later in updateWidget.
					deleteZoneBindings(connection, oldWidget, user);
				} else if (oldWidget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID) {
					deleteWidgetQryFilters(connection, oldWidget, user);
				}
				if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
					if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
							.intValue()) {
						// Bindings are written under the current widParId, and the returned id
						// replaces it on widgetVo. updateWidget stores that id when it rewrites
						// the widget row after this method.
						widgetVo.setWidParId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
								widgetVo.getWidParId(), busClaParamsVal.getBusClassBindings(), user.getUserId()));
					} else if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID
							.intValue()) {
						saveQryFilters(connection, busClaParamsVal.getQueryBindings(), user);
					}
				} else if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()) {
					saveQryFilters(connection, busClaParamsVal.getQueryBindings(), user);
				}
			} else {
				if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue())) {
					if (widgetVo.getWidSrcType().intValue() != oldWidget.getWidSrcType().intValue()) {
						if (oldWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
								.intValue()) {
							removeBusClaBindings(connection, oldWidget, user);
						} else if (oldWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
							deleteWidgetQryFilters(connection, oldWidget, user);
						}
						if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
								.intValue()) {
							widgetVo.setWidParId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
									widgetVo.getWidParId(), busClaParamsVal.getBusClassBindings(), user.getUserId()));
						} else if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID
								.intValue()) {
							saveQryFilters(connection, busClaParamsVal.getQueryBindings(), user);
						}
					} else if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
							.intValue()) {
						// With a different business class, the old set is removed and the
						// submitted bindings are written whole. With the same class, only the
						// differences are written through syncBusClaBindings.
						if (widgetVo.getWidSrcId().intValue() != oldWidget.getWidSrcId().intValue()) {
							removeBusClaBindings(connection, oldWidget, user);
							widgetVo.setWidParId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
									widgetVo.getWidParId(), busClaParamsVal.getBusClassBindings(), user.getUserId()));
						} else {
							widgetVo.setWidParId(syncBusClaBindings(connection, widgetVo, busClaParamsVal.getBusClassBindings(), user));
						}
					} else if (widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID
							.intValue()) {
						// Query sources follow the same rule: a new query id replaces all filters,
						// and the same id diffs them.
						if (widgetVo.getWidSrcId().intValue() != oldWidget.getWidSrcId().intValue()) {
							deleteWidgetQryFilters(connection, oldWidget, user);
							saveQryFilters(connection, busClaParamsVal.getQueryBindings(), user);
						} else {
							syncQryFilters(connection, widgetVo, busClaParamsVal.getQueryBindings(), user);
						}
					}
				} else if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()) {
					if (widgetVo.getWidSrcId().intValue() != oldWidget.getWidSrcId().intValue()) {
						deleteWidgetQryFilters(connection, oldWidget, user);
						saveQryFilters(connection, busClaParamsVal.getQueryBindings(), user);
					} else {
						syncQryFilters(connection, widgetVo, busClaParamsVal.getQueryBindings(), user);
					}
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widgetVo
	 * @param busClaParamsVal
	 * @param kpiZones
	 * @param newPerms
	 * @param informations
	 * @param user
	 * @throws DogmaException
	 */
	public void updateWidget(DBConnection connection, WidgetVo widgetVo, WidgetParBindingsVo busClaParamsVal,
			HashMap<String, Collection<Collection<BusClaParBindingVo>>> kpiZones, Collection<ObjAccessVo> newPerms,
			Collection<WidInformationVo> informations, UserData user) throws DogmaException {
		// Steps depend on each other. The stored widget is loaded before anything is written so
		// old values can be compared, and binding sync runs before the widget row is rewritten
		// because it may change widParId. The scheduler id is captured before it is cleared.
		// Zones, scheduler, SQL, information, permissions and the panel follow.
		try {
			//Verifico si existe.
			if (WidgetDAO.getInstance().existWidgetName(connection, widgetVo.getEnvId(), widgetVo.getWidName(),
					widgetVo.getWidId())) {
				ArrayList<String> replace = new ArrayList<String>();
				replace.add(widgetVo.getWidName());
				throw new DogmaException("msgWidExi", replace);
			}
			
			// Loaded with includeUndefinedData false, so the old zones come without their
			// parameter strings.
			WidgetVo oldWidget = getWidget(connection, widgetVo.getEnvId(), widgetVo.getWidId(), false);
			syncWidgetBindings(connection, widgetVo, oldWidget, busClaParamsVal, kpiZones, user);
			
			if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID) {
				replaceWidgetHtmlCode(connection, widgetVo);
			}
			
			// Kept in a local because a widget whose refresh is not 0 is stored with no scheduler
			// id, yet its old scheduler still has to be found below to remove it.
			Integer schBusClaId = widgetVo.getSchBusClaId();
			if ( widgetVo.getWidRefresh() != 0 ) {
				widgetVo.setSchBusClaId(null);
			}
			widgetVo.setEntitySyncType(3);
			WidgetDAO.getInstance().synchronizeDB(connection, widgetVo, user.getUserId());
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID)) {
				// Runs after the widget row is rewritten. It needs the old widget to compare
				// stored value counts and to find old zone bindings.
				syncKpiZones(connection, oldWidget, widgetVo, kpiZones, user);
			}
			
			
			if ( ( widgetVo.getWidType().equals( WidgetVo.WIDGET_TYPE_KPI_ID ) 
			        || widgetVo.getWidType().equals( WidgetVo.WIDGET_TYPE_CUSTOM_ID ) ) ) {
			    // Environment 1 is used when the widget has none, the same default
			    // createSchedForWidget applies.
			    Integer tmpEnvId = 1;
			      if ( widgetVo.getEnvId() != null ) {
			          tmpEnvId  = widgetVo.getEnvId();
			      }
			    SchBusClaActivityVo scheduler = SecurityFacade.getInstance().getScheduler(connection, tmpEnvId, schBusClaId );
				// There are three cases. Refresh 0 with no scheduler creates one, and refresh
				// other than 0 with a scheduler removes it. Refresh 0 with an existing scheduler
				// updates it when the name, periodicity, hour, minute or node differs, or when the
				// old widget had no next execution.
				if ( widgetVo.getWidRefresh() == 0 && scheduler == null ) {
					createSchedForWidget(connection, widgetVo, user);
				}
				if ( widgetVo.getWidRefresh() != 0 && scheduler != null ) {
					scheduler.setEntitySyncType(5);
					SchBusClaActivityDAO.getInstance().synchronizeDB(connection, scheduler, user.getUserId());
				}
				if ( scheduler != null 
				        && widgetVo.getWidRefresh() == 0
				        && ( 
    						!widgetVo.getWidName().equals(oldWidget.getWidName())
    						|| !widgetVo.getPeriodicity().equals(scheduler.getPeriodicity())
    						|| oldWidget.getNextExecution() == null
    						|| ( widgetVo.getNextExecution() != null && oldWidget.getNextExecution().getHours() != widgetVo.getNextExecution().getHours() )
    						|| ( widgetVo.getNextExecution() != null && oldWidget.getNextExecution().getMinutes() != widgetVo.getNextExecution().getMinutes() )
    						|| ( widgetVo.getExecutionNode() != null && !"".equals(widgetVo.getExecutionNode()) && ( scheduler.getNodeName() == null || !widgetVo.getExecutionNode().equals(scheduler.getNodeName()) ) )
    						|| ( ( widgetVo.getExecutionNode() == null || "".equals(widgetVo.getExecutionNode()) ) && scheduler.getNodeName() != null )
    				    )
    		    ) {
					
				    if ( !widgetVo.getWidName().equals(oldWidget.getWidName()) ) {
				        scheduler.setSchName(buildSchedulerName(widgetVo.getWidName()));					    
					}
					
				    // A periodicity change also clears the scheduler's next execution, which keeps
				    // the check further down from setting it again.
				    if ( !widgetVo.getPeriodicity().equals(scheduler.getPeriodicity()) ) {
				        scheduler.setPeriodicity( widgetVo.getPeriodicity() );
						scheduler.setNextExecution(null);						    
					}
					// Flag 4 mirrors the widget's global execution setting. When global, no node
					// name is kept; otherwise the scheduler takes the node given on the widget, or
					// none when that is null or empty.
					scheduler.setFlag(4, widgetVo.getGlobalSchedulerExecution());
					if ( widgetVo.getGlobalSchedulerExecution() ) {
						scheduler.setNodeName( null );
					} else if ( widgetVo.getExecutionNode() != null && !"".equals( widgetVo.getExecutionNode() ) ) {
						scheduler.setNodeName( widgetVo.getExecutionNode() );
					} else {
						scheduler.setNodeName(null);
					}
				    
				    // seteo la fecha de ejecucuion con la primera que recibo por parametro
				    GregorianCalendar now = new GregorianCalendar();
				    // The new first execution takes today's date with the hour and minute of the
				    // widget's next execution, or of the current time when none is set. Seconds
				    // are zeroed.
				    now.setTime(new Date());
				    int year = now.get(Calendar.YEAR);
				    int month = now.get(Calendar.MONTH);
				    int day = now.get(Calendar.DATE);
				    Date widNextExecution = widgetVo.getNextExecution() != null ? widgetVo.getNextExecution() : new Date();
				    int hours = widNextExecution.getHours();
				    int minutes = widNextExecution.getMinutes();
				    
				    GregorianCalendar nextExecutionCal = new GregorianCalendar();
				    nextExecutionCal.set(year, month, day, hours, minutes, 0);
				    
				    Date nextExecution = nextExecutionCal.getTime();

				    // For the every_day, every_week, every_month and every_year periodicities, a
				    // time already past today moves one day ahead: at 15:00, a chosen 09:30
				    // becomes 09:30 tomorrow. Other periodicities keep the time even if it is
				    // past.
				    if ( nextExecution.before(new Date()) && ( "every_day".equals(scheduler.getPeriodicity()) || "every_week".equals(scheduler.getPeriodicity()) || "every_month".equals(scheduler.getPeriodicity()) || "every_year".equals(scheduler.getPeriodicity())) ) {
				        Calendar calendar = GregorianCalendar.getInstance();
				        calendar.setTime( nextExecution );
				        calendar.add( Calendar.DATE , 1 );
				        nextExecution = calendar.getTime();
				    }
					
					scheduler.setFirstExecution(nextExecution);
					// Next execution is moved only when the scheduler still has one, so after a
					// periodicity change it stays null.
					if (scheduler.getNextExecution() != null) {
						scheduler.setNextExecution(nextExecution);
					}					    
				    scheduler.setEntitySyncType(3);
					SchBusClaActivityDAO.getInstance().synchronizeDB(connection, scheduler, user.getUserId());
				}
			}
			// Stored SQL parts are deleted whenever the old widget was an SQL-sourced KPI, and
			// saved again whenever the new one is. Unchanged SQL is therefore rewritten in full,
			// and a widget that stops being SQL-sourced ends with no parts.
			if ((oldWidget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) &&
					(oldWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue())) {
					WidSqlDAO.getInstance().deleteWidSql(connection, widgetVo.getEnvId(), widgetVo.getWidId());
			}
			
			if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) &&
				(widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue())) {
				saveWidgetSql(connection, widgetVo.getEnvId(), widgetVo.getWidId(), widgetVo.getSqlQuery(),
						widgetVo.getSqlQueryDbConId(), user.getUserId());
			}
			
			// Information rows and permissions are compared with what is stored through
			// compareCollections with marks 2 and 5, and each returned element is passed to the
			// DAO as it comes. Permissions are read with the user's environment id and the fixed
			// value 13.
			Collection<WidInformationVo> newInfo = DogmaUtil.compareCollections(informations, WidInformationDAO.getInstance().getWidInformationForWidget(connection, widgetVo.getEnvId(), widgetVo.getWidId()),
					2, 5);
			if (newInfo != null) {
				for (WidInformationVo widInfoVo : newInfo) {
					WidInformationDAO.getInstance().synchronizeDB(connection, widInfoVo, user.getUserId());
				}
			}
			
			Collection<ObjAccessVo> newPermisions = DogmaUtil.compareCollections(newPerms, ObjAccessDAO.getInstance()
					.getPermissions(connection, user.getEnvironmentId(), widgetVo.getWidId(), Integer.valueOf(13)),
	                2, 5);
			if (newPermisions != null) {
				for (ObjAccessVo objAccessVo : newPermisions) {
					ObjAccessDAO.getInstance().synchronizeDB(connection, objAccessVo, user.getUserId());
				}
			} 
			
			
			/**
			 *  Si cambio cualquier dato de la visualizacion del widget 
			 *  lo considero en el panel
			 */
			
			PanelVo panel = null;
			// The panel is written only when name or title changed. A changed description alone is
			// not carried over. When no panel exists, one is built from the new values.
			if (!oldWidget.getWidName().equals(widgetVo.getWidName())
					|| !oldWidget.getWidTitle().equals(widgetVo.getWidTitle())){
				//Me fijo si el widget tiene un panel dentro.
				panel = CoreFacade.getInstance().getWidgetPanel(oldWidget.getEnvId(), oldWidget.getWidId());
				
				if (panel != null) {
					panel.setEntitySyncType(3);
					if (!oldWidget.getWidName().equals(widgetVo.getWidName())) {
						panel.setPnlName(widgetVo.getWidName());
					}
					if (!oldWidget.getWidTitle().equals(widgetVo.getWidTitle())) {
						panel.setPnlTitle(widgetVo.getWidTitle());
					}					
					if (!oldWidget.getWidDesc().equals(widgetVo.getWidDesc())) {
						panel.setPnlDesc(widgetVo.getWidDesc());
					}
				}
				else{
					panel = buildWidgetPanel(widgetVo);
				}
				PanelDAO.getInstance().synchronizeDB(connection, panel, user.getUserId());
			}
			///Si cambio de tipo widget actualizo los parametros
			if (oldWidget.getWidType().intValue() != widgetVo.getWidType().intValue()) {
				if (panel == null) {
					//Me fijo si el widget tiene un panel dentro.
					panel = PanelDAO.getInstance().getWidgetPanel(connection, widgetVo.getEnvId(), widgetVo.getWidId());
				}
				if (panel != null) {
					Collection<PnlParameterVo> panelParameters = PnlParameterDAO.getInstance().getPanelParameters(connection,panel.getEnvId(),panel.getPnlId());
					if (panelParameters != null) {
						for (PnlParameterVo pnlParameterVo : panelParameters) {
							//Me fijo si se pushio al dashboard
							DshPnlParameterDAO.getInstance().deleteByPnlParId(connection, panel.getEnvId(), panel.getPnlId(), pnlParameterVo.getPnlParId(), user.getUserId());
							pnlParameterVo.setEntitySyncType(5);
							PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParameterVo, user.getUserId());
						}
					}
					if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID) {

						// Agrego el parametro para cantidad de elementos:
						PnlParameterVo pnlParam = buildPanelParameter(panel, "PRMT_WID_QRY_CANT", "lblCantValues", "lblCantValues",
								"N", "B");
						PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParam, user.getUserId());

						// Agrego el parametro para tipo de visualizacion:
						pnlParam = buildPanelParameter(panel, "PRMT_WID_QRY_VW_TYPE", "lblShow", "lblShow", "T", "B");
						PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParam, user.getUserId());
					}
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param zones
	 * @param envId
	 * @return HashMap<String, Collection<Collection<BusClaParBindingVo>>>
	 * @throws DogmaException
	 */
	private HashMap<String, Collection<Collection<BusClaParBindingVo>>> groupZoneBindings(
			DBConnection connection, Collection<WidKpiZoneVo> zones, Integer envId) throws DogmaException {
		// The result maps each "min-max" key to a list holding one binding collection per zone
		// with those bounds; two zones from 0.0 to 50.0 give two collections under "0.0-50.0".
		// Zones lacking a business class or binding id are left out, and a null or empty zone list
		// gives an empty map.
		HashMap<String, Collection<Collection<BusClaParBindingVo>>> map = new HashMap<String, Collection<Collection<BusClaParBindingVo>>>();
		try {
			if (zones != null && zones.size() > 0) {
				for (WidKpiZoneVo zone : zones) {
					if (zone.getWidZneBusClaId() != null && zone.getWidZneParBndId() != null){
						Collection<BusClaParBindingVo> zoneParams =  ExecutionFacade.getInstance().getSchedulerExecutionBindings(
								connection, envId, zone.getWidZneBusClaId(), zone.getWidZneParBndId());
						String key = zone.getWidZneMin().toString() + "-" + zone.getWidZneMax().toString();
						Collection<Collection<BusClaParBindingVo>> zones1 = map.get(key);
						if (zones1 == null) {
							Collection<Collection<BusClaParBindingVo>> zonesCol = new ArrayList<Collection<BusClaParBindingVo>>();
							zonesCol.add(zoneParams);
							map.put(key, zonesCol);
						} else {
							zones1.add(zoneParams);
							map.put(key, zones1);
						}
					}
				}
			}
			return map;
		} catch (DogmaException e) {
			throw e;
		}
	}
	
	/**
	 * @param connection
	 * @param widgets
	 * @param user
	 * @return names with dependencies, names without permission and count of deleted widgets
	 * @throws DogmaException 
	 */
	public Collection<Object> removeWidget(DBConnection connection, Collection<WidgetVo> widgets, UserData user) throws DogmaException {
		// Write permission is checked per widget in the user's environment. Permitted widgets are
		// reloaded with includeUndefinedData true and removed one by one. The result list holds,
		// in this order, names blocked by dashboards, names without permission, and the removed
		// count, so callers read it by position.
		Collection<Object> ret = new ArrayList<Object>();
		Integer deletedCount = 0;
		Collection<String> withDependencies = new ArrayList<String>();
		Collection<String> missingPermissions = new ArrayList<String>();
		try {
			for (WidgetVo widgetVo : widgets) {
				if (DesignFacade.getInstance().checkUsrCanWrite(connection, user.getEnvironmentId(), widgetVo.getWidId(), null,
						13, user.getUserId())) {
					WidgetVo wid = getWidget(connection, user.getEnvironmentId(), widgetVo.getWidId(), true);
					if (removeWidget(connection, wid, user.getUserId()) != null) {
						withDependencies.add(wid.getWidName());
					} else {
						deletedCount++;
					}
				} else {
					missingPermissions.add(widgetVo.getWidName());
				}
			}
			ret.add(withDependencies);
			ret.add(missingPermissions);
			ret.add(deletedCount);
			
		} catch (DogmaException dae) { 
			throw dae; 
		}
		return ret;
	}
	
	/**
	 * @param connection
	 * @param widgetVo
	 * @param userId
	 * @return the dependency exception, or null when the widget was removed
	 * @throws DogmaException
	 */
	public Object removeWidget(DBConnection connection, WidgetVo widgetVo, String userId) throws DogmaException {
		// When any dashboard uses the widget, the dependency exception is returned rather than
		// thrown and nothing is deleted, so a batch can go on with the next widget. Null is
		// returned both after a removal and when no stored widget was found.
		ArrayList<String> replace = new ArrayList<String>();
		try {
			WidgetVo oldWidet = WidgetDAO.getInstance().getWidgetVo(connection, widgetVo.getEnvId(),
					widgetVo.getWidId());
			Collection<?> dsh = DashboardDAO.getInstance().getAllDashboardsByWidId(connection,
					widgetVo.getEnvId(), widgetVo.getWidId());
			if (dsh.size() > 0) {
				DogmaException ex;
				replace.add(widgetVo.getWidName());
				ex = new DogmaException("msgWidHasDeps", replace);
				return ex;
			} else {
				if (oldWidet != null) {
					// Dependent rows go first (values, zone bindings, zones, source bindings or
					// filters, HTML, SQL, comments, information) and the widget row after them.
					// Zones and source come from the passed-in widgetVo, so callers pass a fully
					// loaded widget.
					WidValueDAO.getInstance().removeValuesByWidId(connection, widgetVo.getEnvId(), widgetVo.getWidId());
					
					Collection<WidKpiZoneVo> zones = widgetVo.getZones();
					if (zones != null && zones.size() > 0) {
						for (WidKpiZoneVo zoneVo : zones) {
							if (zoneVo.getWidZneBusClaId() != null && zoneVo.getWidZneParBndId() != null){
								Collection<BusClaParBindingVo> zones2 = ExecutionFacade.getInstance().getSchedulerExecutionBindings(connection, 
										widgetVo.getEnvId(), zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParBndId());
								if (zones2 != null && zones2.size() > 0) {
									for (BusClaParBindingVo zonezone : zones2) {
										zonezone.setEntitySyncType(5);
										BusClaParBindingDAO.getInstance().synchronizeDB(connection, zonezone, userId);									
									}
								}
							}
						}
					}
					
					WidKpiZoneDAO.getInstance().removeZonesByWidId(connection, widgetVo.getWidId());
					if (widgetVo.getWidSrcType() != null
							&& widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
									.intValue()) {
						Collection<BusClaParBindingVo> bindings = ExecutionFacade.getInstance()
								.getSchedulerExecutionBindings(connection, widgetVo.getEnvId(),
										widgetVo.getWidSrcId(), widgetVo.getWidParId());
						if (bindings != null) {
							for (BusClaParBindingVo busClaParBindingVo : bindings) {
								busClaParBindingVo.setEntitySyncType(5);
								BusClaParBindingDAO.getInstance().synchronizeDB(connection, busClaParBindingVo, userId);
							}
						}
					}
					if (widgetVo.getWidSrcType() != null
							&& widgetVo.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
						WidQryFilterDAO.getInstance().deleteWidQryFilters(connection, widgetVo.getEnvId(),
								widgetVo.getWidId());
					}
					if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID) {
						WidHtmlCodeDAO.getInstance().deleteWidHtmlCode(connection, widgetVo.getEnvId(),
								widgetVo.getWidId());
					}
					if (widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID
							&& widgetVo.getWidSrcType() != null
							&& widgetVo.getWidSrcType().intValue() ==
									WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()) {
						WidSqlDAO.getInstance().deleteWidSql(connection, widgetVo.getEnvId(), widgetVo.getWidId());
					}
					DshWidCommentDAO.getInstance().removeAllComments(connection, widgetVo.getEnvId(), null,
							widgetVo.getWidId());
					WidInformationDAO.getInstance().deleteAllInformation(connection, widgetVo.getEnvId(),
							widgetVo.getWidId());
					widgetVo.setEntitySyncType(5);
					WidgetDAO.getInstance().synchronizeDB(connection, widgetVo, userId);

					PanelVo panel = CoreFacade.getInstance().getWidgetPanel(widgetVo.getEnvId(), widgetVo.getWidId());
					if (panel != null) {
						Collection<PnlParameterVo> panelParameters = PnlParameterDAO.getInstance().getPanelParameters(connection,panel.getEnvId(),panel.getPnlId());
						if (!CollectionUtil.isEmpty(panelParameters)) {
							for (PnlParameterVo pnlParameterVo : panelParameters) {
								// Only parameters whose panel id is 1000 or more are passed back
								// with sync type 5 before the panel itself.
								if (pnlParameterVo.getPnlId() >= 1000) {
									pnlParameterVo.setEntitySyncType(5);
									PnlParameterDAO.getInstance().synchronizeDB(connection, pnlParameterVo, userId);
								}
							}
						}
						panel.setEntitySyncType(5);
						PanelDAO.getInstance().synchronizeDB(connection, panel, userId);
					}
					// KPI and custom widgets with refresh 0 also lose their scheduler, along with
					// the "V" binding holding this widget's id under the widget-execution business
					// class, which is the parameter 1 binding createSchedForWidget writes.
					if ((widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID
							|| widgetVo.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID)
							&& widgetVo.getWidRefresh().intValue() == 0) {
					    Integer tmpEnvId = 1;
					      if ( widgetVo.getEnvId() != null ) {
					          tmpEnvId  = widgetVo.getEnvId();
					      }
						SchBusClaActivityVo scheduler = SecurityFacade.getInstance().getScheduler(connection,
								tmpEnvId, widgetVo.getSchBusClaId());
						if (scheduler != null) {
							scheduler.setEntitySyncType(5);
							SchBusClaActivityDAO.getInstance().synchronizeDB(connection, scheduler, userId);

						}
						BusClaParBindingVo busClaParBindingVo = BusClaParBindingDAO.getInstance().getBusClaParBindByValue( 
                            connection, SchBusClaActivityVo.EXECUTE_WIDGET_BUS_CLASS_ID, 
                            "V", widgetVo.getWidId().toString() );
						if( busClaParBindingVo != null ){
						    busClaParBindingVo.setEntitySyncType( 5 );	
							BusClaParBindingDAO.getInstance().synchronizeDB(connection, busClaParBindingVo, userId);
						}
					}
				}

			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return null;
	}

	public DeleteResultVo removeWidgets(DBConnection connection, Collection<WidgetVo> widgets, UserData user)
			throws DogmaException {
		// Follows the same per-widget flow as removeWidget(Collection), but collects results in a
		// DeleteResultVo with names in single quotes, such as 'Sales'. A null list returns an
		// empty result, and a widget that cannot be reloaded is skipped without any entry.
		DeleteResultVo ret = new DeleteResultVo();
		try {
			if (widgets != null) {
				for (WidgetVo wid : widgets) {
					if (DesignFacade.getInstance().checkUsrCanWrite(connection, user.getEnvironmentId(), wid.getWidId(), null,
							13, user.getUserId())) {
						WidgetVo widgetVo = getWidget(connection, user.getEnvironmentId(), wid.getWidId(), true);
						if (widgetVo != null){
							if (removeWidget(connection, widgetVo, user.getUserId()) != null) {
								ret.addCantDeleteDeps("'" + widgetVo.getWidName() + "'");
							} else {
								ret.incDeleted();
							}
						}
					} else {
						ret.addCantDeletePerm("'" + wid.getWidName() + "'");
					}
				}
			}
		} catch (DogmaException dae) {
			throw dae;
		}
		return ret;
	}

	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @param includeUndefinedData
	 * @return WidgetVo
	 * @throws DogmaException
	 */
	public WidgetVo getWidget(DBConnection connection, Integer envId, Integer widId, boolean includeUndefinedData) throws DogmaException {
		WidgetVo widgetVo = null;
		try {
			// With includeUndefinedData false, zones are attached as stored. With true, each zone
			// that has a business class and at least one binding also gets an action code and a
			// parameter string, laid out according to its business class id. Other zones get a
			// null string.
			widgetVo = WidgetDAO.getInstance().getWidgetVo(connection, envId, widId);
			
			// zones info
			Collection<WidKpiZoneVo> ret = getWidKpiZones(connection, envId, widId);
			if ( ret != null && ret.size() > 0 ) {
				for ( WidKpiZoneVo zoneVo : ret ) {
					boolean bndXQryFlt2 = false;
					boolean bndXQryFlt = false;
					if ( includeUndefinedData ){
					    String params = null;
						Collection<BusClaParBindingVo> zoneParams = ExecutionFacade.getInstance().getSchedulerExecutionBindings(
						    connection, widgetVo.getEnvId(), zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParBndId());
						if(zoneParams != null && zoneParams.size() > 0 && zoneVo.getWidZneBusClaId() != null){
						    // Ids above 1000 get action 1 and one comma-separated entry per
						    // binding, laid out as parId-name-type-flag-value. The flag tells
						    // whether the binding is the zone's named parameter, giving strings
						    // like "3-amount-N-true-100,4-code-S-false-".
						    if (zoneVo.getWidZneBusClaId().intValue() > 1000) {
						        zoneVo.setZneAction(1);
								for (BusClaParBindingVo bind : zoneParams) {
									boolean xQryFlt2 = (zoneVo.getWidZneParName() != null && zoneVo.getWidZneParName().equals(bind.getBusClaParName())) ? true : false;
									// el parametro es el mismo
									if (xQryFlt2) {
										bndXQryFlt = true;
									}
									if (params == null) {
										params= bind.getBusClaParId().intValue() + "-" + bind.getBusClaParName() + "-" + bind.getBusClaParType()
												+ "-" + xQryFlt2 + "-" + (bind.getBusClaParBndValue() != null ? bind.getBusClaParBndValue() : "");
									} else {
										params += "," + bind.getBusClaParId().intValue() + "-" + bind.getBusClaParName() + "-"	+ bind.getBusClaParType()
												+ "-" + xQryFlt2 + "-" + (bind.getBusClaParBndValue() != null ? bind.getBusClaParBndValue() : "");
									}
								}
								// When the named parameter is not among the bindings, its
								// definition is appended with flag true and an empty value, so the
								// list still shows it.
								if (!bndXQryFlt && zoneVo.getWidZneParName() != null) {
									// Busca el parametro del bc apuntado por el nombre del parametro
									// guardado; si no esta en los bindings lo agrega
									// para que queden todos los valores
									BusClaParameterVo param = getWidBusClaParValue(connection, widgetVo.getEnvId(), zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParName());
									boolean xQryFlt2 = true;
									if (param != null && params == null) {
										params= param.getBusClaParId().intValue() + "-" + param.getBusClaParName() + "-" + param.getBusClaParType()
												+ "-" + xQryFlt2 + "-";
									} else {
										if (param != null)
											params += "," + param.getBusClaParId().intValue() + "-" + param.getBusClaParName() + "-"	+ param.getBusClaParType()
													+ "-" + xQryFlt2 + "-";
									}
								}
							} else if ( zoneVo.getWidZneBusClaId().intValue() == 651 ){
								// Action 2 lays out parameters 4 to 7 as four comma-separated
								// fields, so values A, B, C and D give "A,B,C,D". A missing first
								// field is empty, and missing others default to a single space.
								zoneVo.setZneAction(2);
								String type = "";
								String to = " ";
								String subject = " ";
								String text = " ";
								for (BusClaParBindingVo bind : zoneParams) {
									if (bind.getBusClaParId().intValue() == 4) {
										type = bind.getBusClaParBndValue();
									} else if (bind.getBusClaParId().intValue() == 5) {
										to = bind.getBusClaParBndValue();
									} else if (bind.getBusClaParId().intValue() == 6) {
										subject = bind.getBusClaParBndValue();
									} else if (bind.getBusClaParId().intValue() == 7) {
										text = bind.getBusClaParBndValue();
									}
								}
								params = type + "," + to + "," + subject + "," + text ; 
							} else if ( zoneVo.getWidZneBusClaId().intValue() == 652 ){
								// Action 3 joins parameters 4, 5 and 6 with '#', as in "v#12#/a".
								// Missing or null ones for the first two stay empty.
								zoneVo.setZneAction(3);
								String variable = "";
								String procInstId = "";
								String xpath = "";
								for (BusClaParBindingVo bind : zoneParams) {
									if (bind.getBusClaParId().intValue() == 4) {
										if (bind.getBusClaParBndValue() != null) {
											variable = bind.getBusClaParBndValue();
										}
									} else if (bind.getBusClaParId().intValue() == 5) {
										if (bind.getBusClaParBndValue() != null) {
											procInstId = bind.getBusClaParBndValue();
										}
									} else if (bind.getBusClaParId().intValue() == 6) {
										xpath = bind.getBusClaParBndValue();
									}
								}
								params = variable + "#" + procInstId + "#" + xpath; 
							} else if ( zoneVo.getWidZneBusClaId().intValue() == 653 ){
								// Action 4 joins parameters 4 and 5 with '#', as in "v#10".
								zoneVo.setZneAction(4);
								String variable = "";
								String value = "";
								for (BusClaParBindingVo bind : zoneParams) {
									if (bind.getBusClaParId().intValue() == 4) {
										if (bind.getBusClaParBndValue() != null) {
											variable = bind.getBusClaParBndValue();
										}
									} else if (bind.getBusClaParId().intValue() == 5) {
										value = bind.getBusClaParBndValue();
									} 
								}
								params = variable + "#" + value; 
							} 
						} 
						zoneVo.setZneBusClaParams(params);
					}
				}
				// Zones are attached only when the widget has at least one. Otherwise the widget
				// keeps whatever zones the DAO set on it.
				widgetVo.setZones(ret);
			}
			
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return widgetVo;
	}

	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetSQL(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		// Joins the stored parts in the order the DAO returns them, reversing saveWidgetSql. No
		// parts give an empty string.
		StringBuffer retSentence = new StringBuffer();
		try {
			Collection<String> sentencePart = WidSqlDAO.getInstance().getWidSql(connection, envId, widId);
			if ((sentencePart != null) && (sentencePart.size() > 0)) {
				for (String sentence : sentencePart) {
					retSentence.append(sentence);
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return retSentence.toString();
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return WidSqlVo
	 * @throws DogmaException
	 */
	public WidSqlVo getWidSqlVo(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		WidSqlVo widSqlVo = null;
		try {
			// Part 1 supplies the VO and its connection id, and the full statement assembled from
			// all parts is set on it. Returns null when no part 1 exists.
			widSqlVo = WidSqlDAO.getInstance().getWidSqlVo(connection, envId, widId, 1);
			if ((widSqlVo != null)) {
				widSqlVo.setFullSentence(getWidgetSQL(connection, envId, widId));
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return widSqlVo;
	}
	
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidHtmlCode(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		// Joins the HTML parts saved by saveWidgetHtmlCode the same way getWidgetSQL joins SQL
		// parts.
		StringBuffer retSentence = new StringBuffer();
		try {
			Collection<String> sentencePart = WidHtmlCodeDAO.getInstance().getWidHtmlCode(connection, envId, widId);
			if ((sentencePart != null) && (sentencePart.size() > 0)) {
				for (String sentence : sentencePart) {
					retSentence.append(sentence);
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return retSentence.toString();
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return Collection<WidKpiZoneVo>
	 * @throws DogmaException
	 */
	public Collection<WidKpiZoneVo> getWidKpiZones(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidKpiZoneDAO.getInstance().getWidgetZones(connection, envId,widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}

	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @param wzMin
	 * @param wzMax
	 * @return WidKpiZoneVo
	 * @throws DogmaException
	 */
	public WidKpiZoneVo getWidKpiZone(DBConnection connection, Integer envId, Integer widId, Double wzMin, Double wzMax) throws DogmaException {
		try {
			return WidKpiZoneDAO.getInstance().getWidKpiZoneVo(connection, envId,widId,wzMin,wzMax);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}

	}

	/**
	 * @param conn
	 * @param cmdbConn
	 * @param filtro
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetsXML(DBConnection conn, DBConnection cmdbConn, String filtro) throws DogmaException {
		StringBuffer ret = new StringBuffer();
		ret.append("</ROWSET>");
		return ret.toString();
	}

	/**
	 * @param conn
	 * @param filtro
	 * @param envId
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetsEnvXML(DBConnection conn, String filtro, Integer envId) throws DogmaException {
		try {
			// Emits one ROW per widget found by the filter text, up to Parameters.MAX_RESULT_MODAL
			// results. Name and description are XML-escaped. The environment name is looked up per
			// row, or "-" is written when the widget has no environment.
			StringBuffer ret = new StringBuffer();
			ret.append(XMLTags.XML_HEAD);
			ret.append("<ROWSET>");
			Collection<WidgetVo> widgets = WidgetDAO.getInstance().getFinderWidgetsEnv(conn, filtro, Parameters.MAX_RESULT_MODAL, envId);
			if (widgets != null) {
				for (WidgetVo widgetVo : widgets) {
					ret.append("<ROW>");
					ret.append("<WID_ID>");
					ret.append(widgetVo.getWidId());
					ret.append("</WID_ID>");
					ret.append("<WID_NAME>");
					ret.append(StringUtil.escapeXML(widgetVo.getWidName()));
					ret.append("</WID_NAME>");
					ret.append("<WID_DESC>");
					ret.append(StringUtil.escapeXML(widgetVo.getWidDesc()));
					ret.append("</WID_DESC>");
					ret.append("<WID_TYPE>");
					ret.append(widgetVo.getWidType());
					ret.append("</WID_TYPE>");
					ret.append("<WID_ENV>");
					if (widgetVo.getEnvId() != null) {
						ret.append(SecurityFacade.getInstance().getEnvironment(conn, widgetVo.getEnvId()).getEnvName());
					} else {
						ret.append("-");
					}
					ret.append("</WID_ENV>");
					ret.append("</ROW>");
				}
			}
			ret.append("</ROWSET>");
			return ret.toString();
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param widgetVo
	 * @return Collection<Object>
	 * @throws DogmaException
	 */
	public Collection<Object> executeQuery(WidgetVo widgetVo) throws DogmaException {
		// Both overloads hand the widget to a new WidgetUserQueryExecuter on each call, so no
		// executer state carries over between calls.
		return (new WidgetUserQueryExecuter()).getNextQueryVo(widgetVo);
	}

	public Collection<Object> executeQuery(DBConnection conn, DBConnection cmdbConn, WidgetVo widgetVo)
			throws DogmaException {
		return (new WidgetUserQueryExecuter()).getNextQueryVo(conn, cmdbConn, widgetVo);
	}

	public Collection<WidInformationVo> getWidInformation(DBConnection conn, Integer envId, Integer widId) throws DogmaException {
		Collection<WidInformationVo> info = null;
		try {
			info = WidInformationDAO.getInstance().getWidInformationForWidget(conn, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}

		return info;
	}
	
	public Collection<Object> verifyKPIBusClasses(WidgetVo widget) throws DogmaException {
		// Bus-class sources verify only their own business classes. For SQL sources the SQL runs
		// first; when that result is null or its first element is not null, zone business classes
		// are verified and that result replaces it. Any other source type goes straight to zone
		// verification.
		Collection<Object> ret = null;
		if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
			ret = (new WidgetBusClassExecuter()).verifyWidBusClasses(widget);
		} else {
			if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()) {
				ret = (new WidgetSQLExecuter()).executeSQL(widget);
			}
			if (ret == null || ret.iterator().next() != null) {
				ret = (new WidgetBusClassExecuter()).verifyWidZoneBusClasses(null, null, widget);
			}
		}
		return ret;
	}
	
	
	public void sendErrorLoadingWidgetEmail (DBConnection connection, WidgetVo widget, String men, String logLabel, UserData user)throws DogmaException{
		// Does nothing without recipients. The <TOK1> token of the subject label is replaced with
		// the widget title. The body is the lblMen label, ':' and the message with a newline,
		// followed by logLabel, each part only when non-empty. widMails is split on ';', so "a;b"
		// gives two recipients.
		if ( widget.getWidMails() != null && !"".equals(widget.getWidMails()) ){
			String subject = LabelManager.getName( "msgWidErrMailSubject" );   
			subject = subject.replace( "<TOK1>", widget.getWidTitle() );
			String mensaje = "";
			if ( men != null && !"".equals(men) ) {
				mensaje += LabelManager.getName( "lblMen" ) + ":" + men + "\n"; 
			} 
			if ( logLabel != null && !"".equals(logLabel) ) {
				mensaje += logLabel;
			} 
			sendEmailUsers(connection, widget.getWidMails().split(";"), subject, mensaje, user);
		}
	}
	
	public void sendEmailUsers(DBConnection connection, String[] emails, String subject, String body, UserData user) throws DogmaException{
		try{
			// Fills the mail settings from Parameters, using the SMTP user as the account and
			// turning on debug when MAIL_DEBUG is "true" in any case. The message is then queued
			// or sent directly, depending on USE_MAIL_QUEUE.
			EmailData email = new EmailData();
			
			email.setHost(Parameters.MAIL_HOST);
			email.setSmtpHost(Parameters.MAIL_SMTP_HOST);
			email.setSmtpUser(Parameters.MAIL_SMTP_USER);
			
			email.setSenderMail(Parameters.MAIL_FROM);
			email.setSenderName(Parameters.MAIL_USER);
			email.setSmtpPort(Parameters.MAIL_SMTP_PORT);
			email.setSmtpSsl(Parameters.MAIL_SMTP_SSL);
			email.setSmtpTls(Parameters.MAIL_SMTP_TLS);
			email.setRequiereAuthentication( Parameters.MAIL_REQUIERE_AUTH);

			email.setUserAccount( email.getSmtpUser() );
			email.setUserPassword( Parameters.MAIL_AUTH_PASSWORD );
			email.setDebug( Parameters.MAIL_DEBUG.equalsIgnoreCase("true") );
			
			email.setSubject(subject);
			email.setMessage(body);
			
			boolean hasRecipients = false;
			if (emails.length > 0){
				// Every array element is added as a recipient with an empty display name, so any
				// non-empty array leads to a send.
				for (int i=0; i<emails.length; i++) {				
					email.addReciber(emails[i],"");
					hasRecipients = true;
				}
				if (hasRecipients){
					if (Parameters.USE_MAIL_QUEUE) {
						EmailQueueSender.sendMesage( email, false, null );
					} else {
						EmailSender.send( email );
					}
				}
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		} catch (EmailSenderException ese) {
			// Mail, JMS and IO failures become DogmaException carrying the user's msgMailErr label
			// text and the cause's message.
			Collection<String> messages = new ArrayList<String>();
			messages.add(ese.getMessage());
			throw new DogmaException(LabelManager.getName( user.getLabelSetId(), user.getLangId(), "msgMailErr"), messages);
		}catch (MessagingException me) {
			Collection<String> messages = new ArrayList<String>();
			messages.add(me.getMessage());
			throw new DogmaException(LabelManager.getName( user.getLabelSetId(), user.getLangId(), "msgMailErr"), messages);
		} catch (JMSException e) {
			Collection<String> messages = new ArrayList<String>();
			messages.add(e.getMessage());
			throw new DogmaException(LabelManager.getName( user.getLabelSetId(), user.getLangId(), "msgMailErr"), messages);
		} catch (IOException e) {
			Collection<String> messages = new ArrayList<String>();
			messages.add(e.getMessage());
			throw new DogmaException(LabelManager.getName( user.getLabelSetId(), user.getLangId(), "msgMailErr"), messages);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * @param connection
	 * @param widgetMap
	 * @param widget
	 * @param forcedExec
	 * @param userData 
	 * @return Collection<Object>
	 * @throws DogmaException
	 */
	public Collection<Object> getNextValue(
		DBConnection connection, 
		HashMap<Integer, WidgetVo> widgetMap,
		WidgetVo widget,boolean forcedExec, UserData userData
	) throws DogmaException {
		// Returns null without doing anything while verifiers are inactive in Configuration.
		if (!Configuration.isVerifiersActive()) {
			return null;
		}
		try {
			Double newVal = null;
			Collection<Object> result = null;
			String execAction = "false";
			widget.setActualUser(userData.getUserId());
			// Widgets with refresh 0 return the last stored value as a one-element list unless
			// forcedExec is set, so the source is not run again. The stored text must parse as a
			// double.
			if (widget.getWidRefresh().intValue() == 0) {
				// si ya tiene un valor historico lo devuelvo
				String lastHistValue = WidValueDAO.getInstance().getLastHistValue(connection, widget.getEnvId(), widget.getWidId()); 
				if ( lastHistValue != null && !forcedExec ) {
					Collection<Object> res = new ArrayList<Object>();
					res.add(new Double(lastHistValue));
					return res;
				}
			}
			// Every executer returns a list read by position. Element 1 is the Double value or
			// null, elements 2 and 3 are skipped, and element 4 equal to "true" sets execAction. A
			// source type matching none of the four branches leaves result null.
			if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
				result = (new WidgetBusClassExecuter()).executeBusClass(connection, widget);
				if (result != null && result.size() > 0) {
					Iterator<Object>  iterator = result.iterator();
					Object o = iterator.next();
					if (o != null){
						newVal = (Double) o;
					}
					iterator.next();
					iterator.next();
					if ("true".equals((String)iterator.next())){
						execAction = "true";
					}
				}
			} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) {
				result = (new WidgetCubeExecuter()).executeKPICubeView(widget, userData.getEnvironmentId());
				if (result != null && result.size() > 0) {
					Iterator<Object>  iterator = result.iterator();
					Object o = iterator.next();
					if (o != null){
						newVal = (Double) o;
					}
					iterator.next();
					iterator.next();
					if ("true".equals((String)iterator.next())){
						execAction = "true";
					}
				}
			} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
				result = (new WidgetUserQueryExecuter()).executeUserQuery(widget);
				if (result != null && result.size() > 0) {
					Iterator<Object>  iterator = result.iterator();
					Object o = iterator.next();
					if (o != null){
						newVal = (Double) o;
					}
					iterator.next();
					iterator.next();
					if ("true".equals((String)iterator.next())){
						execAction = "true";
					}
				}
			} else if (widget.getWidSrcType().equals(WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID)) {
				result = (new WidgetSQLExecuter()).executeSQL(widget);
				if (result != null && result.size() > 0) {
					Iterator<Object>  iterator = result.iterator();
					Object o = iterator.next();
					if (o != null){
						newVal = (Double) o;
					}
					iterator.next();
					iterator.next();
					if ("true".equals((String)iterator.next())){
						execAction = "true";
					}
				}
			} 
			//Cargo el mapa con todo el historial.
			if (widget.getHistory() == null) {
				widget.setHistory(new HashMap<Integer, String>());
			}
			// The history map is filled from stored values only when it is empty. Keys run 1, 2, 3
			// in the DAO's order, and each value is "value_text".
			if (widget.getHistory().size() == 0){
				Collection<CmbDataVo> kpiVlrs = WidValueDAO.getInstance().getWidHistValues(connection, widget.getEnvId(), widget.getWidId());
				if (kpiVlrs != null && kpiVlrs.size()>0){
					for (CmbDataVo cmbDataVo : kpiVlrs) {
						widget.getHistory().put(widget.getHistory().size()+1, cmbDataVo.getValue()+"_"+cmbDataVo.getText());
					}					
				}
			}
			if (newVal != null) {
				String date = DateUtil.dateToString(new Date());
				if (widget.getHistory() == null) {
					widget.setHistory(new HashMap<Integer, String>());
				}
				// A full history shifts one place and the new value takes the last slot: with
				// widVwCant 3, {1:a, 2:b, 3:c} becomes {1:b, 2:c, 3:new}. Otherwise the value is
				// added at size+1. New entries are "value_date".
				if (widget.getHistory().size() == widget.getWidVwCant()){
 					for (int i=1;i< widget.getWidVwCant();i++){
						widget.getHistory().put(i,widget.getHistory().get(i+1));
					}
 					widget.getHistory().put(widget.getWidVwCant(),newVal+"_"+date);
				}
				else{
					widget.getHistory().put(widget.getHistory().size()+1,newVal+"_"+date);
				}
				// Values are persisted only when widStoCant is positive. Today's midnight is
				// passed to deleteValuesFromDate before counting. If the count has reached
				// widStoCant, deleteLast is called once before the new value is inserted.
				if (widget.getWidStoCant() > 0) {
					GregorianCalendar cal = new GregorianCalendar();
					cal.set(Calendar.HOUR_OF_DAY, 0);
				    cal.set(Calendar.MINUTE, 0);
				    cal.set(Calendar.SECOND, 0);
				    cal.set(Calendar.MILLISECOND, 0);
					// saco de la tabla los valore de la misma fecha
					WidValueDAO.getInstance().deleteValuesFromDate(connection, widget.getEnvId(), widget.getWidId(), cal.getTime());
					long cantVal = WidValueDAO.getInstance().getCantValues(connection, widget.getEnvId(), widget.getWidId());
					if (cantVal >= widget.getWidStoCant() ) {
						WidValueDAO.getInstance().deleteLast(connection, widget.getEnvId(), widget.getWidId());
					}
					WidValueVo widVal = new WidValueVo();
					widVal.setWidId(widget.getWidId());					
					widVal.setEnvId(widget.getEnvId());					
					widVal.setWidValue(newVal);
					widVal.setExecAction(execAction);
					widVal.setEntitySyncType(1);
					String user = "";
					if (userData == null) {
						user = "busClass";
					} else {
						user = userData.getUserId();
					}
					WidValueDAO.getInstance().synchronizeDB(connection, widVal, user );
				}
			}
			//Actualizo el mapa de los widgets de bajar los valores.
			if (widgetMap != null) {
				// The widget, with its updated history, replaces the entry for its id, so the
				// caller's map carries that history into the next call.
				widgetMap.put(widget.getWidId(), widget);
			}
			return result;
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param widgetId
	 * @return boolean
	 * @throws DogmaException
	 */
	public boolean isFather(DBConnection connection, Integer widgetId) throws DogmaException {
		try {
			// True when WidgetDAO finds at least one child widget.
			Collection<WidgetVo> widgetList = WidgetDAO.getInstance().getChilds(connection, widgetId);
			if (widgetList != null && widgetList.size() > 0) {
				return true;
			}
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
		return false;
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return Collection<WidQryFilterVo>
	 * @throws DogmaException
	 */
	public Collection<WidQryFilterVo> getWidgetQryFilters(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidQryFilterDAO.getInstance().getWidgetQryFilters(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widId
     * @param envId
	 * @return Collection<? extends BasicVo>
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getWidgetDependencies(DBConnection connection, Integer widId, Integer envId) throws DogmaException {
		try {
			// Dashboards using the widget come first, then panels. A null environment returns an
			// empty list without querying.
			Collection<BasicVo> ret = new ArrayList<BasicVo>();
			if (envId != null) {
				ret.addAll(DashboardDAO.getInstance().getAllDashboardsByWidId(connection, envId, widId));
				ret.addAll(PanelDAO.getInstance().getWidgetDependencies(connection, envId, widId));
			}
			return ret;
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widget
	 * @param userData
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetFilters(DBConnection connection, WidgetVo widget, UserData userData) throws DogmaException {
		String ret = "";
		// Loads the widget's source query, copies each stored filter value onto the matching
		// column filter, then builds a URL-style string. Each filter whose value is neither null
		// nor "null" adds "&id=value&idt=suffix". The suffix is QUERY_FILTER_DEFAULT_STRING for
		// strings, 1 for numbers and 0 for dates, so number filter f2 with value 7 adds
		// "&f2=7&f2t=1". Other data types add nothing.
		QueryVo queryVo = QueryFacade.getInstance().getQueryFor(connection, 8,
			null, null, widget.getEnvId() , widget.getWidSrcId(), userData);
		Collection<WidQryFilterVo> filters = getWidgetQryFilters(connection, widget.getEnvId(), widget.getWidId());
		for (WidQryFilterVo filter : filters) {
			// asigno los values guardados al queryVo
			QryColumnFilterVo filterVo = findColumnFilter(filter.getQryColId(), queryVo.getFilters());
			if (filterVo != null) {
				// The stored value replaces any values the query definition had, leaving one value
				// per matched filter.
				filterVo.setValues(new ArrayList<>());
				filterVo.getValues().add(filter.getQryColValue());
			}
		}
		if (queryVo.getFilters() != null && queryVo.getFilters().size() > 0) {
			for (QryColumnFilterVo filter : queryVo.getFilters()) {
				String val = (String) filter.getValues().iterator().next();
				if ( val != null && !"null".equals(val) ) {
					if (filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
						ret += "&" + filter.getFilterId() + "=" + filter.getValues().iterator().next() + "&"
							+ filter.getFilterId() + "t=" + Parameters.QUERY_FILTER_DEFAULT_STRING;
					} else if (filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
						ret += "&" + filter.getFilterId() + "=" + filter.getValues().iterator().next() + "&"
								+ filter.getFilterId() + "t=" + 1;
					} else if (filter.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_DATE)) {
						ret += "&" + filter.getFilterId() + "=" + filter.getValues().iterator().next() + "&"
								+ filter.getFilterId() + "t=0";
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * @param columnId
	 * @param queryFilters
	 * @return QryColumnFilterVo
	 */
	private QryColumnFilterVo findColumnFilter(Integer columnId,
		Collection<QryColumnFilterVo> queryFilters) {
		// Linear search by column id. Returns the first match, or null when the list is null,
		// empty or has no match.
		if (queryFilters != null && queryFilters.size() > 0) {
			for (QryColumnFilterVo filter : queryFilters) {
				if (filter.getQryColumnVo().getQryColId().intValue() == columnId.intValue()) {
					return filter;
				}
			}
		}
		return null;
	}

	
	/**
	 * @param connection
	 * @param widId
	 * @return Collection<WidgetVo>
	 * @throws DogmaException
	 */
	public Collection<WidgetVo> getWidgetChilds(DBConnection connection, Integer widId) throws DogmaException {
		try {
			return WidgetDAO.getInstance().getChilds(connection, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return Collection<DshWidCommentVo>
	 * @throws DogmaException
	 */
	public Collection<DshWidCommentVo> getWidgetComments(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return DshWidCommentDAO.getInstance().getDshWidComments(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}		
	}

	/**
	 * @param connection
	 * @param commentVo
	 * @throws DogmaException
	 */
	public boolean saveWidgetComment(DBConnection connection, DshWidCommentVo commentVo) throws DogmaException {
		// Writes the comment with its own registering user as the DAO user, and returns true
		// whenever no exception is thrown.
		try {
			DshWidCommentDAO.getInstance().synchronizeDB(connection, commentVo, commentVo.getRegUser());
			return true;
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param envId
	 * @param panelId
	 * @return boolean
	 * @throws DogmaException
	 */
	public boolean removeAllDshPanelComments(DBConnection connection, Integer envId, Integer panelId) throws DogmaException {
		try {
			return DshWidCommentDAO.getInstance().removeAllDshPanelComments(connection, envId, panelId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param envId
	 * @param dshId
	 * @param widId
	 * @return boolean
	 * @throws DogmaException
	 */
	public boolean removeAllComments(DBConnection connection, Integer envId, Integer dshId, Integer widId) throws DogmaException {
		try {
			return DshWidCommentDAO.getInstance().removeAllComments(connection, envId, dshId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param commentIds
	 * @throws DogmaException
	 */
	public void removeComments(DBConnection connection, Collection<Integer> commentIds) throws DogmaException {
		try {
			DshWidCommentDAO.getInstance().removeComments(connection, commentIds);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param commentId
	 * @throws DogmaException
	 */
	public void removeComment(DBConnection connection, Integer commentId) throws DogmaException {
		try {
			DshWidCommentDAO.getInstance().removeComment(connection, commentId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return String
	 * @throws DogmaException
	 */
	public String getLastHistValue(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidValueDAO.getInstance().getLastHistValue(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widId
	 * @return HashMap<Integer, Collection<CmbDataVo>>
	 * @throws DogmaException 
	 */
	public HashMap<Integer, Collection<CmbDataVo>> getWidChiHistValues(DBConnection connection, Integer widId) throws DogmaException {
		// Maps each child widget's id to its stored history values. No children give an empty map.
		HashMap<Integer, Collection<CmbDataVo>> ret = new HashMap<Integer, Collection<CmbDataVo>>();
		try {
			Collection<WidgetVo> childs = getWidgetChilds(connection, widId);
			if (childs != null && childs.size() > 0) {
				for (WidgetVo child : childs) {
					Collection<CmbDataVo> values = getWidHistValues(connection, child.getEnvId(), child.getWidId());
					ret.put(child.getWidId(), values);
				}
			}
		} catch (DogmaException dae) {
			throw dae;
		}
		return ret;
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return Collection<CmbDataVo>
	 * @throws DogmaException 
	 */
	public Collection<CmbDataVo> getWidHistValues(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidValueDAO.getInstance().getWidHistValues(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetUsingView(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidgetDAO.getInstance().getWidgetUsingView(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	public Collection<WidgetVo> getWidgetsUsingCube(DBConnection connection, Integer cubeId) throws DogmaException {
        try {
            return WidgetDAO.getInstance().getCubesDependencies(connection, cubeId);
        } catch (DAOException dae) {
            throw new DogmaException(dae);
        }
    }
	
	/**
	 * @param connection
	 * @param widId
	 * @param propName
	 * @return String
	 * @throws DogmaException
	 */
	public String getWidgetPropValue(DBConnection connection, Integer widId, String propName) throws DogmaException {
		try {
			return WidgetDAO.getInstance().getWidgetPropValue(connection, widId, propName);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * Looks up the parameter of the widget's source business class named by widParOutName.
	 */
	public BusClaParameterVo getWidBusClaParValue(DBConnection connection, WidgetVo widget) throws DogmaException {
		try {
			return BusClaParameterDAO.getInstance().getBusClaParameterByName(connection, widget.getEnvId(), widget.getWidSrcId(), widget.getWidParOutName());
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}
	
	/**
	 * Runs the same lookup for any business class and name. getWidget uses it for zone parameters
	 * missing from the bindings.
	 */
	public BusClaParameterVo getWidBusClaParValue(DBConnection connection, Integer widEnvId, Integer busClaId, String paramName) throws DogmaException {
	    try {
	        return BusClaParameterDAO.getInstance().getBusClaParameterByName(connection, widEnvId, busClaId, paramName);
	    } catch (DAOException dae) {
	        throw new DogmaException(dae);
	    }
	}
	
	public HashMap<Integer, String> getBDHistory(DBConnection connection, WidgetVo widgetVo) throws DogmaException{
		// Unlike the history getNextValue builds, keys here are the history text parsed as an
		// integer and values are the stored values. Text that is not an integer raises
		// NumberFormatException, which is not caught here.
		HashMap<Integer, String> bdHistory = new HashMap<Integer, String>();
		try {
			Collection<CmbDataVo> history = getWidHistValues(connection, widgetVo.getEnvId(), widgetVo.getWidId());
			if(history != null && history.size() > 0){
				for (CmbDataVo h : history) {
					bdHistory.put(Integer.valueOf(h.getText()), h.getValue());
				}
			}	
		} catch (DogmaException e) {
			throw e;
		}
		return bdHistory;
	}
	
	/**
	 * @param connection
	 * @param envId
	 * @param widId
	 * @return Date
	 * @throws DogmaException
	 */
	public Date getWidgetLastUpdate(DBConnection connection, Integer envId, Integer widId) throws DogmaException {
		try {
			return WidValueDAO.getInstance().getLastUpdate(connection, envId, widId);
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

	/**
	 * @param connection
	 * @param widId
	 * @param envId
	 * @param newWidget
	 * @param user
	 * @throws DogmaException 
	 */
	public void cloneWidget(
		DBConnection connection, 
		Integer widId,
		Integer envId,
		WidgetVo newWidget,
		UserData user
	) throws DogmaException {
		try {
			// Copies the source widget given by envId and widId into newWidget, which may belong
			// to another environment. The name check runs only within the same environment. Each
			// copied binding set gets newWidget's environment and a null id, so it is written as a
			// new set.
			if ( envId.intValue() == newWidget.getEnvId().intValue() ) {
				if (WidgetDAO.getInstance().existWidgetName(connection, envId, newWidget.getWidName(), null)) {
					ArrayList<String> replace = new ArrayList<String>();
					replace.add(newWidget.getWidName());
					throw new DogmaException("msgWidExi", replace);
				}
			}
			// Clearing the id makes the insert below assign a fresh one, which every later step
			// reads from newWidget.
			newWidget.setWidId(null);
			if (newWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID
							.intValue()) {
				Collection<BusClaParBindingVo> bindings = ExecutionFacade.getInstance().getSchedulerExecutionBindings(
					connection, envId, newWidget.getWidSrcId(), newWidget.getWidParId());
				if (bindings != null && bindings.size() > 0) {
					for (BusClaParBindingVo busClaParBinding : bindings) {
						busClaParBinding.setEnvId(newWidget.getEnvId());
						busClaParBinding.setBusClaParBndId(null);
						busClaParBinding.setEntitySyncType(2);
					}
					newWidget.setWidParId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
							null, bindings, user.getUserId()));
				}
			}
			newWidget.setEntitySyncType(1);

			WidgetDAO.getInstance().synchronizeDB(connection, newWidget, user.getUserId());
			PanelVo panel = buildWidgetPanel(newWidget);
			PanelDAO.getInstance().synchronizeDB(connection, panel, user.getUserId());
			
			//Zonas.
			if (newWidget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
				Collection<WidKpiZoneVo> widKpiZones = getWidKpiZones(connection,
						envId, widId);
				if (widKpiZones.size() > 0) {
					// Zones are copied with the new widget and environment ids. Their bindings are
					// copied as new sets, and the returned id replaces the zone's binding id.
					for (WidKpiZoneVo zone : widKpiZones) {
						zone.setWidId(newWidget.getWidId());
						zone.setEnvId(newWidget.getEnvId());
						zone.setEntitySyncType(1);
						if ((zone.getWidZneBusClaId() != null) && (zone.getWidZneParBndId() != null)){
							Collection<BusClaParBindingVo> bindings = ExecutionFacade.getInstance().getSchedulerExecutionBindings(connection, 
									envId, zone.getWidZneBusClaId(), zone.getWidZneParBndId());
							if (bindings != null && bindings.size() > 0) {
								for (BusClaParBindingVo busClaParBinding : bindings) {
									busClaParBinding.setEnvId(newWidget.getEnvId());
									busClaParBinding.setBusClaParBndId(null);
									busClaParBinding.setEntitySyncType(2);
								}
								zone.setWidZneParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(connection, null,
										bindings, user.getUserId()));
							}
						}
						WidKpiZoneDAO.getInstance().synchronizeDB(connection, zone,
								user.getUserId());
					}
				}
			}
			//Html.
			if (newWidget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID) {
				// HTML and SQL are read back as whole texts and split again by the save helpers.
				saveWidgetHtmlCode(connection, getWidHtmlCode(connection, envId, widId), newWidget
						.getWidId(), newWidget.getEnvId());
			}
			
			//Query.
			if (newWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID
					.intValue()) {
				WidSqlVo widSqlVo = getWidSqlVo(connection, envId, widId);
				saveWidgetSql(connection, newWidget.getEnvId(), newWidget.getWidId(), widSqlVo.getFullSentence(),
						widSqlVo.getDbConId(), user.getUserId());
			}
			
			//Filtros.
			if (newWidget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID
					.intValue()) {
				Collection<WidQryFilterVo> widQryFilters = getWidgetQryFilters(connection, envId,
						widId);
				// Filters keep their other fields and get the new widget id with sync type 1.
				if (widQryFilters != null) {
					for (WidQryFilterVo widQryFilterVo : widQryFilters) {
						widQryFilterVo.setWidId(newWidget.getWidId());
						widQryFilterVo.setEntitySyncType(1);
						WidQryFilterDAO.getInstance().synchronizeDB(connection, widQryFilterVo,
								user.getUserId());
					}
				}
			}
			
			// As in insertWidget, a KPI or custom widget with refresh 0 gets its own scheduler.
			if ( ( newWidget.getWidType().equals( WidgetVo.WIDGET_TYPE_KPI_ID ) 
	        || newWidget.getWidType().equals( WidgetVo.WIDGET_TYPE_CUSTOM_ID ) ) ) {
				if ( newWidget.getWidRefresh() == 0 ) {
					createSchedForWidget(connection, newWidget, user);
				}
			}
			
			//Information.
            Collection<WidInformationVo> copyInfo = BIFacade.getInstance().getWidInformation(connection, envId, widId);
            // Information rows are read through BIFacade and inserted again for the new widget.
            if (copyInfo != null) {
                for (WidInformationVo info : copyInfo) {
                    info.setEntitySyncType(1);
                    info.setWidId(newWidget.getWidId());
                    WidInformationDAO.getInstance().synchronizeDB(connection, info, user.getUserId());
                }
            }
            
            //Permisos.
            Collection<ObjAccessVo> perms = DesignFacade.getInstance().getPermissions(connection, envId, widId,
                    13);
            // Permissions are read for the source with the value 13 and inserted again, each with
            // the new widget id set as objIdCmp.
            if (perms != null) {
                for (ObjAccessVo perm : perms) {
                    perm.setEntitySyncType(1);
                    perm.setObjIdCmp(newWidget.getWidId());
                    ObjAccessDAO.getInstance().synchronizeDB(connection, perm, user.getUserId());
                }
            }
            
		} catch (DAOException dae) {
			throw new DogmaException(dae);
		}
	}

    public void createSchedForWidget( DBConnection conn, WidgetVo widget, UserData user ) throws DogmaException {
        // Builds a scheduler for the widget-execution business class, named by buildSchedulerName.
        // It takes the widget's periodicity, node and global flag, status 0, and first and next
        // execution both at the widget's next execution date and time, or now, with seconds set to
        // 0. insertWithStatus stores its bindings and the scheduler. The widget is then rewritten
        // with sync type 3 to keep the new scheduler id.
        SchBusClaActivityVo scheduler = new SchBusClaActivityVo();
        scheduler.setBusClaId( SchBusClaActivityVo.EXECUTE_WIDGET_BUS_CLASS_ID );
        scheduler.setSchName( buildSchedulerName( widget.getWidName() ) );
        if ( widget.getEnvId() != null ) {
            scheduler.setEnvId( widget.getEnvId() );
        } else {
            scheduler.setEnvId( 1 );
        }
        scheduler.setPeriodicity( widget.getPeriodicity() );
        Date nextExecution = new Date();
        if ( widget.getNextExecution() != null ) {
            nextExecution = widget.getNextExecution();
        }
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(nextExecution);
        int year =now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        int hours = nextExecution.getHours();
        int minutes = nextExecution.getMinutes();

        GregorianCalendar nextExecutionCal = new GregorianCalendar();
        // Milliseconds are not reset by this set call, so they keep the value from when the
        // calendar was created.
        nextExecutionCal.set(year, month, day, hours, minutes, 0);
        scheduler.setFirstExecution(nextExecutionCal.getTime());
        scheduler.setNextExecution(nextExecutionCal.getTime());
        scheduler.setSchActStatus( 0 );
        scheduler.setNodeName( widget.getExecutionNode() );
        if ( widget.getGlobalSchedulerExecution() ) {
            scheduler.setFlag(4, true);
        }
        
        Collection<BusClaParBindingVo> params = new ArrayList<BusClaParBindingVo>();
        
        // Agregar parametro ID
        BusClaParBindingVo parBinding = new BusClaParBindingVo();
        if ( widget.getEnvId() != null ) {
            parBinding.setEnvId( widget.getEnvId() );
        } else {
            parBinding.setEnvId( 1 );
        }
        // Both bindings take the scheduler's binding id before one is assigned. insertWithStatus
        // then writes them as a set and puts the resulting id on the scheduler.
        Integer busClaParBndId = scheduler.getBusClaParBndId();
        parBinding.setBusClaId( SchBusClaActivityVo.EXECUTE_WIDGET_BUS_CLASS_ID );
        // The first binding passes the widget id as a "V" value. The second, built below, passes
        // the environment id.
        parBinding.setBusClaParId( 1 ); // parametro 1 del BC
        parBinding.setBusClaParBndId( busClaParBndId );
        parBinding.setBusClaParBndType( "V" );
        parBinding.setBusClaParBndValue( widget.getWidId().toString() );
        params.add( parBinding );
        
        // Agregar parametro Entorno
        parBinding = new BusClaParBindingVo();
        parBinding.setEnvId( widget.getEnvId() );
        busClaParBndId = scheduler.getBusClaParBndId();
        parBinding.setBusClaId( SchBusClaActivityVo.EXECUTE_WIDGET_BUS_CLASS_ID );
        parBinding.setBusClaParId( 2 ); // parametro 2 del BC
        parBinding.setBusClaParBndId( busClaParBndId );
        parBinding.setBusClaParBndType( "V" );
        parBinding.setBusClaParBndValue( widget.getEnvId().toString() );
        params.add( parBinding );
        scheduler.setParams( params );
        
        widget.setSchBusClaId( this.insertWithStatus( conn, scheduler, user ) );
        try {
            widget.setEntitySyncType( 3 );
            WidgetDAO.getInstance().synchronizeDB( conn, widget, user.getUserId() );
        } catch ( DAOException e ) {
            throw new DogmaException( e );
        }
        
    }
    
    public Integer insertWithStatus(DBConnection connection, SchBusClaActivityVo schBusClaActivityVo, UserData user) throws DogmaException {
    	// Rejects a scheduler name already used in the environment with the msgQryExi label.
    	// Bindings are written first so the scheduler is inserted with their set id. The id
    	// synchronizeDBInsert returns is handed back, and createSchedForWidget stores it on the
    	// widget.
    	try {
    		if (SchBusClaActivityDAO.getInstance().existSchedulerName(connection, schBusClaActivityVo.getEnvId(),
    				schBusClaActivityVo.getSchName(), null)) {
    			ArrayList<String> replace = new ArrayList<String>();
    			replace.add(schBusClaActivityVo.getSchName());
    			throw new DogmaException("msgQryExi", replace);
    		}
    		if (schBusClaActivityVo.getParams() != null) {
    			schBusClaActivityVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(connection,
    				schBusClaActivityVo.getBusClaParBndId(), schBusClaActivityVo
    				.getParams(), user.getUserId()));
    		}
    		schBusClaActivityVo.setEntitySyncType(1);
    		return SchBusClaActivityDAO.getInstance().synchronizeDBInsert(connection, schBusClaActivityVo, user
    			.getUserId());
    	} catch (DAOException dae) {
    		throw new DogmaException(dae);
    	}
    }

    // Names longer than 50 characters are cut and suffixed with a generated id
    private String buildSchedulerName( String widgetName ) throws DogmaException {
        // The prefix takes 27 characters, so widget names over 23 characters are cut. With
        // generated id 1234, the first 45 characters are kept and "~1234" is appended, giving
        // exactly 50. The id comes from ObjectIDGenerator, so two calls with the same long name
        // give different results.
        String name = "WIDGET EXECUTER FOR WIDGET " + widgetName.toUpperCase();
        if ( name.length() > 50 ) {
            Integer objId;
            try {
                objId = ObjectIDGenerator.getObjectId( "WidgetExecuter" );
                String objIdStr = objId.toString();
                String nameStr = name.substring( 0, 50 - objIdStr.length() - 1 );
                name = nameStr + "~" + objId;
            } catch ( DAOException e ) {
                throw new DogmaException( e );
            }
        }
        return name;
    }
    
    /**
     * @param conn
     * @param envId
     * @param schId
     * @return WidgetVo
     * @throws DogmaException
     */
    public WidgetVo getWidgetBySchedulerId(DBConnection conn, Integer envId, Integer schId) throws DogmaException {
    	try {
    		return WidgetDAO.getInstance().getWidgetBySchedulerId(conn, envId, schId);
    	} catch (DAOException dae) {
    		throw new DogmaException(dae);
    	}
    }
    
    
}
