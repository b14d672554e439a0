/*
 * Persists and reads BI dashboards together with what hangs off them: widget links and layout
 * properties, panels with their parameters and pools, a generated menu functionality, profile
 * links and access permissions. Most public methods take a DBConnection from the caller, run DAO
 * singletons on it and turn any DAOException into a DogmaException. Most writes go through
 * synchronizeDB after an entity sync type is set on the value object. Updates work out the rows to
 * add, change or remove by passing the caller's collection and the stored one to
 * DogmaUtil.compareCollections. Deletions remove child rows before the dashboard row, and a
 * dashboard's functionality is found either by its stored fncId or by searching functionality URLs
 * for the dashboard id.
 */
package com.tortezo.bi;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.PanelService;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DshPanelDAO;
import com.talvalor.dao.DshPnlParameterDAO;
import com.talvalor.dao.DshPnlPoolsDAO;
import com.talvalor.dao.DshWidCommentDAO;
import com.talvalor.dao.DshWidgetDAO;
import com.talvalor.dao.EnvPrfDashboardDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.UsrDashboardDAO;
import com.talvalor.dao.UsrDshPanelDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.dao.WidHtmlCodeDAO;
import com.talvalor.dao.WidInformationDAO;
import com.talvalor.dao.WidKpiZoneDAO;
import com.talvalor.dao.WidPropertiesDAO;
import com.talvalor.dao.WidQryFilterDAO;
import com.talvalor.dao.WidSqlDAO;
import com.talvalor.dao.WidValueDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.DshPnlPoolsVo;
import com.talvalor.vo.DshWidgetVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Holds no per-call state: the only field is the shared instance, and every method works on the
 * connection and the value objects it is given, often changing those objects in place.
 */
class DashboardService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static DashboardService instance = new DashboardService();

	/**
	 * Protected, so a subclass can extend the service, while callers take the shared object from
	 * getInstance.
	 */
	protected DashboardService() {

		super();
	}

	public static DashboardService getInstance() {

		return instance;
	}

	/**
	 * Loads the dashboard and attaches widgets in one of two shapes. With allLst false, the
	 * widgets are only those linked to the dashboard. With allLst true, every widget is returned
	 * and the linked ones are marked with setInDashboard(true), the mark that insertDashboard
	 * later walks. bCharge0Z is passed on to both widget queries. Returns null when no dashboard
	 * exists for envId and dshId, and then no widget query runs.
	 */
	public DashboardVo getDashboard(DBConnection con, Integer envId, Integer dshId, boolean bCharge0Z, boolean allLst) throws DogmaException {

		DashboardVo dsh = null;

		try {
			dsh = DashboardDAO.getInstance().getDashboardVo(con, envId, dshId);

			// The nested if has no braces, so the else below belongs to the allLst test, not to
			// the null test.
			if (dsh != null)
				if (allLst) {
					Collection widgets = WidgetService.getInstance().getAllWidgets(con, bCharge0Z);

					Collection dshWidgets = getDshWidgets(con, envId, dshId, bCharge0Z);

					for (Iterator iter = widgets.iterator(); iter.hasNext();) {
						WidgetVo elem = (WidgetVo) iter.next();
						// Membership is decided by WidgetVo.equals through Collection.contains, so
						// a widget is flagged only when the linked collection holds an equal
						// object, not necessarily the same instance.
						if (dshWidgets.contains(elem))
							elem.setInDashboard(true);
					}
					dsh.setWidgets(widgets);
				} else
					dsh.setWidgets(getDshWidgets(con, envId, dshId, bCharge0Z));
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

		return dsh;
	}

	/**
	 * Returns, in DAO order, only the dashboards of envId whose panels include the panel with
	 * pnlId 56; all others are dropped. Panels are fetched with one query per dashboard. A null
	 * dashboard list or a null panel list yields no entries rather than an error, so an
	 * environment without dashboards gives an empty list.
	 */
	public Collection<DashboardVo> getDashboardsForViewItem(DBConnection con, Integer envId) throws DogmaException {
		DashboardVo dsh = null;
		Collection<DashboardVo> lstDsh = new ArrayList<DashboardVo>();

		try {
			Collection<DashboardVo> lstDshTemp = DashboardDAO.getInstance().getAllDashboards(con, envId);
			if (lstDshTemp != null) {
				for (DashboardVo dashboardVo : lstDshTemp) {
					dsh = dashboardVo;
					Collection<PanelVo> lstPanel = PanelDAO.getInstance().getDshPanels(con, envId, dsh.getDashboardId());
					if (lstPanel != null) {
						for (PanelVo panelVo : lstPanel) {
							// Integer.equals with the literal 56 autoboxes it, so values are
							// compared, not references; the break ends the panel scan so a
							// dashboard is added at most once even if the panel appears twice on
							// it.
							if (panelVo.getPnlId().equals(56)) {
								lstDsh.add(dsh);
								break;
							}
						}
					}
				}
			}

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
		return lstDsh;
	}

	/**
	 * Returns the widgets linked to dshId. When bCharge0Z is true, each widget also gets its
	 * zones, read with one query per widget using the widget's own environment and widget ids.
	 * With bCharge0Z set, the loop dereferences the DAO result, so getAllWidByDshId must return a
	 * collection rather than null.
	 */
	public Collection<WidgetVo> getDshWidgets(DBConnection con, Integer envId, Integer dshId, boolean bCharge0Z) throws DogmaException {

		Collection<WidgetVo> widgets = null;

		try {
			widgets = WidgetDAO.getInstance().getAllWidByDshId(con, envId, dshId);
			if (bCharge0Z)
				for (Iterator iter = widgets.iterator(); iter.hasNext();) {
					WidgetVo elem = (WidgetVo) iter.next();
					elem.setZones(WidKpiZoneDAO.getInstance().getWidgetZones(con, elem.getEnvId(), elem.getWidId()));
				}
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

		return widgets;
	}

	/**
	 * Builds and saves a leaf functionality that opens the dashboard, and returns the id the
	 * object carries after synchronizeDB. Title, tooltip and image come from the dashboard's
	 * title, description and image path, and the menu-hiding flag mirrors the dashboard's
	 * FLAG_HIDDE_FUNCTIONALITY. The dashboard id must already be set, since it is unboxed into the
	 * URL; a null id throws a NullPointerException before anything is saved.
	 */
	public Integer createNewDashboardFunctionality(DBConnection con, DashboardVo dashboard, String user)
			throws DogmaException {

		try {
			FunctionalityVo fnc = null;

			fnc = new FunctionalityVo();
			fnc.setEntitySyncType(1);
			fnc.setFncAllEnv(0);
			fnc.setEnvId(dashboard.getEnvId());
			// The name is DSH_ followed by the current time in milliseconds, so it does not depend
			// on the dashboard's own name or title.
			fnc.setFncName("DSH_" + System.currentTimeMillis());
			fnc.setFncTitle(dashboard.getDashboardTitle());
			// The URL embeds the dashboard id, so dshId 7 gives a URL ending in &dshId=7;
			// getFuncByDshIdInUrl in the update, clone and remove paths finds functionalities
			// through this same id when no fncId is stored.
			fnc.setFncUrl("apia.splash.SplashAction.run?action=init&dshId=" + dashboard.getDashboardId().intValue());
			fnc.setFncIdFather(Parameters.DW_DASHBOARD_FATHER_ID);
			// The order comes from the functionality DAO for the same father id, placing the new
			// entry by that DAO's next-order value among its siblings.
			fnc.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(con, null, Parameters.DW_DASHBOARD_FATHER_ID));
			fnc.setFncToolTip(dashboard.getDashboardDesc());
			fnc.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			fnc.setFncDesc(".:- AUTO GENERATED -:.");
			fnc.setFncGroup(3);
			fnc.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			fnc.setFlagValue(FunctionalityVo.FLAG_IS_DASHBOARD, true);
			fnc.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, dashboard.getFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY));
			fnc.setImgPath(dashboard.getImgPath());

			FunctionalityDAO.getInstance().synchronizeDB(con, fnc, user);
			// fncId is read back from the object after synchronizeDB; callers store it on the
			// dashboard and use it to link profiles.
			Integer fncId = fnc.getFncId();
			return fncId;
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

	}

	/**
	 * Creates a dashboard from widget selections. Steps run in this order: reject a duplicate
	 * name, save the dashboard, save its dashboard-level properties, link each widget marked
	 * isInDashboard and save its properties, require at least one such widget, create the
	 * functionality, link the profiles to it, then save the permissions. The dashboard is saved
	 * first because every later row takes its id.
	 */
	public void insertDashboard(DBConnection con, DashboardVo dashboard, Collection<ObjAccessVo> permissions, UserData uData) throws DogmaException {

		try {
			boolean hasWidget = true;

			// Passing null as the id excludes no dashboard, so any existing dashboard with this
			// name in the environment triggers msgDshExi with the name as its argument.
			if (DashboardDAO.getInstance().existDashboardName(con, dashboard.getEnvId(), dashboard.getDashboardName(), null)) {
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshExi", aux);
			}

			dashboard.setEntitySyncType(1);
			// From here on dashboard.getDashboardId() is read for properties, widget links and
			// permissions, so the id the object holds after this save is what every child row
			// receives.
			DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());
			// Inserto las propiedades del DSH/Grid
			insertDashboardProperties(con, dashboard.getDashboardId(), dashboard.getWidgetsProperties(), uData);

			Collection widgets = dashboard.getWidgets();
			// hasWidget starts at true only to be reset here; it becomes true again on the first
			// widget marked isInDashboard.
			hasWidget = false;
			for (Iterator iter = widgets.iterator(); iter.hasNext();) {
				WidgetVo item = (WidgetVo) iter.next();
				if (item.isInDashboard()) {
					hasWidget = true;
					DshWidgetVo dsh = new DshWidgetVo();
					dsh.setDshId(dashboard.getDashboardId());
					dsh.setWidId(item.getWidId());
					dsh.setEntitySyncType(1);
					DshWidgetDAO.getInstance().synchronizeDB(con, dsh, uData.getUserId());
					insertWidgetProperties(con, dashboard.getDashboardId(), item.getWidId(), dashboard.getWidgetsProperties(), uData.getUserId());
				}
			}
			// With no widget marked, the id is cleared on the object and msgDshMusHavOneWid is
			// thrown, but the dashboard row and its properties have already been sent through con
			// by then.
			if (!hasWidget) {
				dashboard.setDashboardId(null);
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshMusHavOneWid", aux);
			}

			Integer fncId = createNewDashboardFunctionality(con, dashboard, uData.getUserId());
			dashboard.setFncId(fncId);

			ProfileVo profile = null;

			// getProfiles is iterated without a null check, so the caller must supply a
			// collection, which may be empty.
			for (Iterator iter = dashboard.getProfiles().iterator(); iter.hasNext();) {
				profile = (ProfileVo) iter.next();
				Integer profileId = profile.getPrfId();
				// comprueba si ya existe el perfil a asignar
				if (!PrfFuncionalityDAO.getInstance().existPrfFnc(con, fncId, profileId)) {
					PrfFuncionalityVo perfilFunc = new PrfFuncionalityVo();
					perfilFunc.setFncId(fncId);
					perfilFunc.setPrfId(profileId);
					perfilFunc.setEntitySyncType(1);
					PrfFuncionalityDAO.getInstance().synchronizeDB(con, perfilFunc, uData.getUserId());
				}
			}

			// Each permission is written as a new row that points at the dashboard through
			// objAccId; the objects passed in are modified in place.
			if (permissions != null && permissions.size() > 0)
				for (ObjAccessVo access : permissions) {
					access.setEntitySyncType(1);
					access.setObjAccId(dashboard.getDashboardId());
					ObjAccessDAO.getInstance().synchronizeDB(con, access, uData.getUserId());
				}

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
	}

	/**
	 * Updates a widget-based dashboard by comparing the caller's object with the stored one. The
	 * stored copy is read first, with zones, and used three times: to detect title or description
	 * changes, as the old widget list for the widget diff, and as holder of the stored profiles
	 * for the profile diff. The functionality is then found, created or refreshed; the dashboard
	 * row is saved with type 3; dashboard properties are deleted and rewritten; and widget,
	 * profile and permission differences are applied in that order.
	 */
	public void updateDashboard(DBConnection con, DashboardVo dashboard, Collection<ObjAccessVo> permissions, UserData uData) throws DogmaException {

		Integer fncId = null;
		try {
			// Passing the dashboard's own id lets it keep its name while still rejecting a name
			// used by another dashboard in the environment.
			if (DashboardDAO.getInstance().existDashboardName(con, dashboard.getEnvId(), dashboard.getDashboardName(), dashboard.getDashboardId())) {
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshExi", aux);
			}
			// Unlike insertDashboard, which counts flagged widgets itself, this check uses
			// getWidgetsInDashboard, and an empty result stops the update before anything is
			// written.
			if (dashboard.getWidgetsInDashboard().size() <= 0) {
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshMusHavOneWid", aux);
			}

			// Para ver si se tuvo que actualizar la funcionalidad o no
			DashboardVo oldDsh = BIFacade.getInstance().getDashboard(con, dashboard.getEnvId(), dashboard.getDashboardId(), true, false);
			// The title and description of the new object must be non-null, since equals is called
			// on them; the old values may be null, which simply counts as a change.
			boolean changeTitle = !(dashboard.getDashboardTitle().equals(oldDsh.getDashboardTitle()));
			boolean changeDesc = !(dashboard.getDashboardDesc().equals(oldDsh.getDashboardDesc()));

			// Verifica la existencia de la funcionalidad.
			FunctionalityVo fncDco = null;
			fncId = dashboard.getFncId();
			// The functionality is resolved in three steps: by the stored fncId, then by the first
			// leaf functionality whose URL holds this dashboard id, and finally by creating a new
			// one. For example, a dashboard whose fncId is null but whose functionality came from
			// createNewDashboardFunctionality is still found in the second step through its URL.
			if (fncId != null)
				fncDco = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);
			// Ultimo recurso para sacar el fncid el buscar por la URL
			// dentro de todas las funcionalidades.
			if (fncDco == null) {
				Collection lst = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
				if (lst != null && lst.size() > 0)
					fncDco = (FunctionalityVo) lst.iterator().next();
			}
			if (fncDco == null) {
				fncId = createNewDashboardFunctionality(con, dashboard, uData.getUserId());
				fncDco = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);
			} else if (changeTitle || changeDesc || fncDco.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU) != dashboard.getFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY)) {
				fncDco.setEntitySyncType(3);
				fncDco.setFncTitle(dashboard.getDashboardTitle());
				fncDco.setFncToolTip(dashboard.getDashboardDesc());
				fncDco.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, dashboard.getFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY));
				FunctionalityDAO.getInstance().synchronizeDB(con, fncDco, uData.getUserId());
			}
			// Si existe dejo el mismo, agregando el fncId para el nuevo
			// momento.
			fncId = fncDco.getFncId();
			dashboard.setFncId(fncId);

			dashboard.setEntitySyncType(3);
			DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());

			// Inserto las propiedades del Dsh
			WidPropertiesDAO.getInstance().removeAllDashboardProps(con, dashboard.getDashboardId());
			insertDashboardProperties(con, dashboard.getDashboardId(), dashboard.getWidgetsProperties(), uData);

			// Proceso el Alta, Baja o Modificacion de la pantalla contra el
			// Modelo de DB para ver los Elementos asignados a la misma.
			Collection oldWidgets = oldDsh.getWidgets();
			// The widgets in the dashboard are compared with the stored links; each returned
			// widget carries a sync type, which is copied onto a new DshWidgetVo link row.
			Collection newWidgets = DogmaUtil.compareCollections(dashboard.getWidgetsInDashboard(), oldWidgets, 2, 5);
			if (newWidgets != null && newWidgets.size() > 0)
				for (Iterator iter = newWidgets.iterator(); iter.hasNext();) {
					WidgetVo overObj = (WidgetVo) iter.next();
					DshWidgetVo obj = new DshWidgetVo();
					obj.setDshId(dashboard.getDashboardId());
					obj.setEntitySyncType(overObj.getEntitySyncType());
					obj.setWidId(overObj.getWidId());
					// For links with sync type 5 the widget's comments on this dashboard are
					// removed before the link row is synced, and no properties are written; for
					// any other type the widget properties are written again from the dashboard's
					// map.
					if (obj.getEntitySyncType() == 5)
						DshWidCommentDAO.getInstance().removeAllComments(con, uData.getEnvironmentId(), obj.getDshId(), obj.getWidId());
					DshWidgetDAO.getInstance().synchronizeDB(con, obj, uData.getUserId());
					if (overObj.getEntitySyncType() != 5)
						insertWidgetProperties(con, dashboard.getDashboardId(), overObj.getWidId(), dashboard.getWidgetsProperties(), uData.getUserId());
				}

			// Obtengo los perfiles asignados a traves de la funcionalidad
			oldDsh.setProfiles(SecurityFacade.getInstance().getDashboardProfiles(con, oldDsh.getDashboardId()));
			// Compara los perfiles del dashboard con los de la Base de Datos.
			Collection newProfiles = (Collection) DogmaUtil.compareCollections(dashboard.getProfiles(), oldDsh.getProfiles(), 2, 5);
			// Profiles returned with type 1 or 2 get a profile-functionality link only if none
			// exists yet; profiles with type 5 lose both the profile-functionality row and the
			// environment-profile-functionality row for the user's environment, each only when
			// found. Any other type is ignored.
			if (newProfiles != null && newProfiles.size() > 0) {
				ProfileVo profile = null;
				for (Iterator iter = newProfiles.iterator(); iter.hasNext();) {
					profile = (ProfileVo) iter.next();
					Integer profileId = profile.getPrfId();
					// Si se incorporo el perfil a la pantalla
					if (profile.getEntitySyncType() == 1 || profile.getEntitySyncType() == 2) {
						// Comprueba si ya esta seteada la funcionalidad para el
						// perfil
						if (!PrfFuncionalityDAO.getInstance().existPrfFnc(con, fncId, profileId)) {
							PrfFuncionalityVo perfilFunc = new PrfFuncionalityVo();
							perfilFunc.setFncId(fncId);
							perfilFunc.setPrfId(profileId);
							perfilFunc.setEntitySyncType(1);
							PrfFuncionalityDAO.getInstance().synchronizeDB(con, perfilFunc, uData.getUserId());
						}
					} else if (profile.getEntitySyncType() == 5) {
						if (PrfFuncionalityDAO.getInstance().existPrfFnc(con, fncId, profileId)) {
							PrfFuncionalityVo perFnc = PrfFuncionalityDAO.getInstance().getPrfFuncionalityVo(con, profile.getPrfId(), fncId);
							if (perFnc != null) {
								perFnc.setEntitySyncType(5);
								PrfFuncionalityDAO.getInstance().synchronizeDB(con, perFnc, uData.getUserId());
							}
							EnvPrfFunctionalityVo envPrfFnc = EnvPrfFunctionalityDAO.getInstance().getEnvPrfFunctionalityVo(con, uData.getEnvironmentId(),
									profile.getPrfId(), fncId);
							if (envPrfFnc != null) {
								envPrfFnc.setEntitySyncType(5);
								EnvPrfFunctionalityDAO.getInstance().synchronizeDB(con, envPrfFnc, uData.getUserId());
							}
						}
					}
				}
			}

			// objType 1 and the value 14 are passed to getPermissions unchanged; the stored
			// permissions they return are diffed against the caller's list, and each resulting
			// entry is synced with the type the diff gave it.
			Integer objType = 1;
			Collection newPermissions = (Collection) DogmaUtil.compareCollections(permissions, ObjAccessDAO.getInstance().getPermissions(con, objType,
					dashboard.getDashboardId(), Integer.valueOf(14)), 2, 5);

			// Only a null diff result is skipped; an empty one simply runs no iterations.
			if (newPermissions != null)
				for (Iterator iter = newPermissions.iterator(); iter.hasNext();) {
					ObjAccessVo item = (ObjAccessVo) iter.next();
					ObjAccessDAO.getInstance().synchronizeDB(con, item, uData.getUserId());
				}

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

	}

	/**
	 * Copies dashboard oldDshId into dsh, which carries the new name and the other fields and is
	 * inserted as a new row. The new dashboard is inserted, renamed with a clone suffix and saved
	 * again with its functionality; then panels with their parameters and pools, profile links,
	 * permissions and translations are copied from the old dashboard. Reads of the old dashboard
	 * through CoreFacade take no connection, while every write uses con.
	 */
	public void cloneDashboard(DBConnection con, Integer oldDshId, DashboardVo dsh, UserData uData) throws DogmaException {

		Integer envId = dsh.getEnvId();
		try {
			if (DashboardDAO.getInstance().existDashboardName(con, envId, dsh.getDashboardName(), null)) {
				ArrayList aux = new ArrayList();
				aux.add(dsh.getDashboardName());
				throw new DogmaException("msgDshExi", aux);
			}

			// When dsh has no fncId, the first leaf functionality whose URL holds oldDshId is
			// looked up; if one exists, it is stored as fncId on the dashboard row read by dsh's
			// current id, through a type 3 save.
			if (dsh.getFncId() == null) {
				Collection lst = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, oldDshId, FunctionalityVo.FNC_TYPE_LEAVE, dsh.getEnvId());
				if (lst != null && lst.size() > 0) {
					FunctionalityVo fnc = (FunctionalityVo) lst.iterator().next();
					DashboardVo aux = DashboardDAO.getInstance().getDashboardVo(con, envId, dsh.getDashboardId());
					aux.setFncId(fnc.getFncId());
					aux.setEntitySyncType(3);
					DashboardDAO.getInstance().synchronizeDB(con, aux, uData.getUserId());
				}
			}
			// Encola Pantalla
			dsh.setEntitySyncType(1);
			DashboardDAO.getInstance().synchronizeDB(con, dsh, uData.getUserId());
			// The title changes after the insert, so the first save stores the original title and
			// the type 3 save below stores the new one. Titles over 42 characters are cut first: a
			// 50-character title keeps its first 42 characters and ends up at 50 with the
			// eight-character suffix, while a 10-character title becomes 18.
			if (dsh.getDashboardTitle().length() > 42)
				dsh.setDashboardTitle(dsh.getDashboardTitle().substring(0, 42) + " - Clone");
			else
				dsh.setDashboardTitle(dsh.getDashboardTitle() + " - Clone");

			Integer fncId = null;
			// Verifica la existencia de la funcionalidad en la antigua
			// pantalla para saber si se clona o no.
			if (CoreFacade.getInstance().getDashboard(envId, oldDshId).getFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY)) {
				// Crea una nueva funcionalidad y la actualiza en el DSH
				fncId = createNewDashboardFunctionality(con, dsh, uData.getUserId());
				dsh.setFncId(fncId);
			} else
				// la nueva no debera tener funcionalidad asociada
				dsh.setFncId(null);
			// This second save stores the suffixed title and the fncId, which is null when the old
			// dashboard's flag was clear.
			dsh.setEntitySyncType(3);
			DashboardDAO.getInstance().synchronizeDB(con, dsh, uData.getUserId());
			// Duplico los paneles...
			Collection lstDshPnls = PanelService.getInstance().getDshPanels(con, envId, oldDshId);
			if (CollectionUtil.notEmpty(lstDshPnls)) {
				for (DshPanelVo dshPnl : (Collection<DshPanelVo>) lstDshPnls) {
					PanelVo panel = PanelDAO.getInstance().getPanelVo(con, envId, dshPnl.getPnlId());
					// A dashboard panel whose panel definition is not found is skipped entirely,
					// so its parameters and pools are not copied either.
					if (panel == null) {
						continue;
					}

					// The old dashboard-panel id is kept before it is cleared, because the
					// parameter and pool queries below still look rows up by the old dashboard id
					// and the old dashboard-panel id. The loaded objects are then reused as the
					// new rows: their dashboard id is switched, the dashboard-panel id cleared and
					// the type set to 2.
					Integer idOldDshPnl = dshPnl.getDshPnlId();
					dshPnl.setDshId(dsh.getDashboardId());
					dshPnl.setDshPnlId(null);
					dshPnl.setEntitySyncType(2);
					DshPanelDAO.getInstance().synchronizeDB(con, dshPnl, uData.getUserId());
					//Duplico Dsh panel parameters
					Collection lstDshPnlPars = DshPnlParameterDAO.getInstance().getDshPnlParameters(con, envId, oldDshId, dshPnl.getPnlId(), idOldDshPnl);
					if (CollectionUtil.notEmpty(lstDshPnlPars)) {
						for (DshPnlParameterVo dshPnlParameterVo : (Collection<DshPnlParameterVo>) lstDshPnlPars) {
							dshPnlParameterVo.setDshId(dsh.getDashboardId());
							// Each copied parameter, and each pool below, is linked to the
							// dashboard-panel id that dshPnl carries after its save, so the copy
							// points at the new panel row rather than the old one.
							dshPnlParameterVo.setDshPnlId(dshPnl.getDshPnlId());

							dshPnlParameterVo.setEntitySyncType(2);
							DshPnlParameterDAO.getInstance().synchronizeDB(con, dshPnlParameterVo, uData.getUserId());
						}
					}
					// Duplico los pools del panel
					Collection<DshPnlPoolsVo> lstDshPnlPools = DshPnlPoolsDAO.getInstance().getDshPnlPoolsForDshPanel(con, envId, oldDshId, panel.getPnlId(), idOldDshPnl);
					if (CollectionUtil.notEmpty(lstDshPnlPools)) {
						for (DshPnlPoolsVo dshPnlPoolsVo : lstDshPnlPools) {
							dshPnlPoolsVo.setDshId(dsh.getDashboardId());
							dshPnlPoolsVo.setDshPnlId(dshPnl.getDshPnlId());
							dshPnlPoolsVo.setEntitySyncType(1);
							DshPnlPoolsDAO.getInstance().synchronizeDB(con, dshPnlPoolsVo, uData.getUserId());
						}
					}
				}
			}

			// Compara los perfiles entre el dsh a clonar y el que se creo...
			if (CoreFacade.getInstance().getDashboard(envId, oldDshId).getFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY)) {
				Collection prfs = SecurityFacade.getInstance().getDashboardProfiles(con, oldDshId);
				Integer prfId = null;
				for (Iterator iter = prfs.iterator(); iter.hasNext();) {
					prfId = ((ProfileVo) iter.next()).getPrfId();
					if (!PrfFuncionalityDAO.getInstance().existPrfFnc(con, fncId, prfId)) {
						PrfFuncionalityVo dto = new PrfFuncionalityVo();
						dto.setFncId(fncId);
						dto.setPrfId(prfId);
						dto.setEntitySyncType(1);
						PrfFuncionalityDAO.getInstance().synchronizeDB(con, dto, uData.getUserId());
					}
				}
			}

			// Copia los permisos del dashboard original
			Collection lst = BIFacade.getInstance().getPermissions(con, envId, oldDshId, 14);
			if (lst != null)
				for (Iterator iter = lst.iterator(); iter.hasNext();) {
					ObjAccessVo item = (ObjAccessVo) iter.next();
					item.setEntitySyncType(1);
					item.setObjIdCmp(dsh.getDashboardId());
					ObjAccessDAO.getInstance().synchronizeDB(con, item, uData.getUserId());
				}

			// Clonar las Traducciones...
			DashboardVo oldDMO = CoreFacade.getInstance().getDashboard(uData.getEnvironmentId(), oldDshId);
			TranslationService.getInstance().cloneTranslation(con, uData.getEnvironmentId(), oldDshId, dsh.getDashboardId(), "D");
			if (oldDMO.getFncId() != null)
				TranslationService.getInstance().cloneTranslation(con, uData.getEnvironmentId(), oldDMO.getFncId(), dsh.getFncId(), "U");
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

	}

	/**
	 * Writes up to three dashboard-level properties, keyed -1_propDshWidth, -1_propDshHeight and
	 * -1_propDshSeparator, the same -1_ prefix that getDshProps uses when reading them back.
	 * Absent keys are skipped with no default. Each object found is stamped with dshId and type 1
	 * and saved; a null map throws a NullPointerException, and DAOException reaches the caller
	 * unwrapped.
	 */
	public void insertDashboardProperties(DBConnection con, Integer dshId, HashMap<String, WidPropertiesVo> props, UserData uData) throws DAOException {

		WidPropertiesVo prp = null;
		prp = props.get("-1_propDshWidth");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, uData.getUserId());
		}
		prp = props.get("-1_propDshHeight");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, uData.getUserId());
		}
		prp = props.get("-1_propDshSeparator");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, uData.getUserId());
		}
	}

	/**
	 * Writes one widget's properties for a dashboard, looking each up under the widget id, an
	 * underscore and the property name, so for widget 12 the X key is 12_propX. Three rules apply:
	 * propViewName and propViewDesc are written only when present with value true; propX, propY,
	 * propWidth, propHeight, propViewBorder, propCbeViewMode and propViewTimer are written when
	 * present; the five button properties are always written, with a new object holding false when
	 * the key is absent.
	 */
	public void insertWidgetProperties(DBConnection con, Integer dshId, Integer widId, HashMap<String, WidPropertiesVo> props, String user)
			throws DAOException {

		WidPropertiesVo prp = null;

		// ViewName
		prp = props.get(widId.intValue() + "_" + "propViewName");
		// A name property present with any value other than true, including false, is not written,
		// so the dashboard then has no row for it.
		if (prp != null && "true".equals(prp.getPropValue())) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewDesc
		prp = props.get(widId.intValue() + "_" + "propViewDesc");
		if (prp != null && "true".equals(prp.getPropValue())) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// X
		prp = props.get(widId.intValue() + "_" + "propX");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// Y
		prp = props.get(widId.intValue() + "_" + "propY");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// Width
		prp = props.get(widId.intValue() + "_" + "propWidth");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// Height
		prp = props.get(widId.intValue() + "_" + "propHeight");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBorder
		prp = props.get(widId.intValue() + "_" + "propViewBorder");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBtnChilds
		prp = props.get(widId.intValue() + "_" + "propViewBtnChilds");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		} else {
			// The default row sets only dshId, propId, widId, the value false and type 1; other
			// WidPropertiesVo fields are left unset here.
			prp = new WidPropertiesVo();
			prp.setDshId(dshId);
			prp.setPropId("propViewBtnChilds");
			prp.setWidId(widId);
			prp.setPropValue("false");
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBtnHistory
		prp = props.get(widId.intValue() + "_" + "propViewBtnHistory");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		} else {
			prp = new WidPropertiesVo();
			prp.setDshId(dshId);
			prp.setPropId("propViewBtnHistory");
			prp.setWidId(widId);
			prp.setPropValue("false");
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBtnRefresh
		prp = props.get(widId.intValue() + "_" + "propViewBtnRefresh");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		} else {
			prp = new WidPropertiesVo();
			prp.setDshId(dshId);
			prp.setPropId("propViewBtnRefresh");
			prp.setWidId(widId);
			prp.setPropValue("false");
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBtnComments
		prp = props.get(widId.intValue() + "_" + "propViewBtnComments");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		} else {
			prp = new WidPropertiesVo();
			prp.setDshId(dshId);
			prp.setPropId("propViewBtnComments");
			prp.setWidId(widId);
			prp.setPropValue("false");
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewBtnInfo
		prp = props.get(widId.intValue() + "_" + "propViewBtnInfo");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		} else {
			prp = new WidPropertiesVo();
			prp.setDshId(dshId);
			prp.setPropId("propViewBtnInfo");
			prp.setWidId(widId);
			prp.setPropValue("false");
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewMode
		prp = props.get(widId.intValue() + "_" + "propCbeViewMode");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}

		// ViewTimer
		prp = props.get(widId.intValue() + "_" + "propViewTimer");
		if (prp != null) {
			prp.setDshId(dshId);
			prp.setEntitySyncType(1);
			WidPropertiesDAO.getInstance().synchronizeDB(con, prp, user);
		}
	}

	/**
	 * Returns a NavigationVo whose total comes from a count query with the same filter and page;
	 * the page data is queried only when hasDataInCount is true, so an empty result costs one
	 * query and sets no data.
	 */
	public NavigationVo getDashboardList(DBConnection con, Integer envId, Integer pageNumber, DashboardFilterVo dshFilter) throws DogmaException {

		NavigationVo nav = null;
		try {
			nav = new NavigationVo();

			nav.setMaxCount(DashboardDAO.getInstance().getPagedListCount(con, envId, pageNumber, dshFilter));

			if (nav.hasDataInCount()) {
				Collection lst = DashboardDAO.getInstance().getPagedList(con, envId, pageNumber, dshFilter);
				nav.setData(lst);
			}
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
		return nav;
	}

	/**
	 * Tries each dashboard and sorts the outcomes into a three-element list: index 0 holds names
	 * not removed because widgets still depend on them, index 1 names the user may not write, and
	 * index 2 the number removed, as an Integer. For example, dashboards A without write access, B
	 * in use and C unused give [[B], [A], 1]. A dashboard that is no longer stored still counts
	 * toward index 2.
	 */
	public Collection<Object> removeDashboard(DBConnection con, Collection<DashboardVo> lst, String userId) throws DogmaException {

		Collection dsh = null;
		int oks = 0;
		Collection nNo = new ArrayList();
		Collection nPerm = new ArrayList();
		try {
			for (Iterator iter = lst.iterator(); iter.hasNext();) {
				DashboardVo item = (DashboardVo) iter.next();
				// The write check passes object type 1, the value 14 and the user id; a dashboard
				// failing it is not touched at all.
				if (BIFacade.getInstance().checkUsrCanWrite(con, 1, item.getDashboardId(), 14, userId)) {
					if (!removeDashboardIfUnused(con, item, userId))
						nNo.add(item.getDashboardName());
					else
						oks++;
				} else
					nPerm.add(item.getDashboardName());
			}

			ArrayList<Object> ret = new ArrayList<Object>();
			ret.add(nNo);
			ret.add(nPerm);
			ret.add(Integer.valueOf(oks));
			dsh = ret;
		} catch (DogmaException e) {
			throw e;
		}

		return dsh;
	}

	/**
	 * Returns true when the dashboard no longer exists or has been removed, and false when the
	 * widget DAO finds dependencies on it. Removal runs in this order: profile-functionality
	 * links, environment-profile-functionality rows and the functionalities found by URL, then
	 * widget links, dashboard properties and finally the dashboard row with type 5.
	 */
	private boolean removeDashboardIfUnused(DBConnection con, DashboardVo dashboard, String userId) throws DogmaException {

		try {
			DashboardVo old = DashboardDAO.getInstance().getDashboardVo(con, dashboard.getEnvId(), dashboard.getDashboardId());
			if (old == null)
				return true;

			// verifico que ningun widget este utilizandolo
			Collection dep = WidgetDAO.getInstance().getDashboardDependencies(con, dashboard.getDashboardId());
			if (dep == null || dep.size() <= 0) {
				// como no tiene ningun widget asignado, solo lo borro de las
				// otras tablas
				// 1. perfiles y funcionalidades
				dashboard.setProfiles(SecurityFacade.getInstance().getDashboardProfiles(con, dashboard.getDashboardId()));
				// Profiles and widgets are reloaded from the stored data rather than taken from
				// the caller, so links are removed for the stored set.
				dashboard.setWidgets(BIFacade.getInstance().getDsahboardWidgets(con, dashboard.getEnvId(), dashboard.getDashboardId(), true));
				Collection fnc = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
				for (Iterator iter = fnc.iterator(); iter.hasNext();) {
					FunctionalityVo item = (FunctionalityVo) iter.next();
					Integer fncId = item.getFncId();

					// recorro todo los perfiles seteados a un dashboard, para
					// borrar su relacion con su funcionalidad.
					Collection lstPrf = dashboard.getProfiles();
					if (lstPrf != null && lstPrf.size() > 0) {
						for (Iterator iterPrf = lstPrf.iterator(); iterPrf.hasNext();) {
							ProfileVo prf = (ProfileVo) iterPrf.next();
							Integer prfId = prf.getPrfId();

							// The profiles were read by dashboard above; each one's row for this
							// functionality is marked type 5 and synced.
							PrfFuncionalityVo perFnc = PrfFuncionalityDAO.getInstance().getPrfFuncionalityVo(con, prfId, fncId);
							perFnc.setEntitySyncType(5);
							PrfFuncionalityDAO.getInstance().synchronizeDB(con, perFnc, userId);
						}
					}
					// borro los EnvPrfFnc asociadas a esta funcionalidad
					EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(con, fncId);
					item.setEntitySyncType(5);
					item.setFncTitle(dashboard.getDashboardName()); // para el descriptor del syncHook
					FunctionalityDAO.getInstance().synchronizeDB(con, item, userId);
				}
				// Widgets
				Collection aParaDeletear = dashboard.getWidgets();
				if (aParaDeletear != null && aParaDeletear.size() > 0)
					for (Iterator iter = aParaDeletear.iterator(); iter.hasNext();) {
						WidgetVo item = (WidgetVo) iter.next();
						DshWidgetVo obj = DshWidgetDAO.getInstance().getDshWidgetVo(con, dashboard.getDashboardId(), item.getWidId());
						obj.setEntitySyncType(5);
						DshWidgetDAO.getInstance().synchronizeDB(con, obj, userId);
					}

				WidPropertiesDAO.getInstance().removeAllDashboardProps(con, dashboard.getDashboardId());

				dashboard.setEntitySyncType(5);
				DashboardDAO.getInstance().synchronizeDB(con, dashboard, userId);
				return true;
			}
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
		return false;
	}

	/**
	 * Returns the DAO's list as it stands, with no widgets or panels attached.
	 */
	public Collection<DashboardVo> getAllDashboards(DBConnection con, Integer envId) throws DogmaException {

		Collection dsh = null;
		try {
			dsh = DashboardDAO.getInstance().getAllDashboards(con, envId);

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

		return dsh;
	}

	/**
	 * Same shape as getAllDashboards, but limited to what the DAO treats as landing-page
	 * dashboards.
	 */
	public Collection<DashboardVo> getAllLandingPageDashboards(DBConnection con, Integer envId) throws DogmaException {

		Collection dsh = null;
		try {
			dsh = DashboardDAO.getInstance().getAllLandingPageDashboards(con, envId);

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

		return dsh;
	}

	/**
	 * Returns every property stored for dshId, keyed by -1_ plus its propId, the form
	 * insertDashboardProperties looks up; propId propDshWidth becomes key -1_propDshWidth. Widget
	 * ids are not part of the key, so when several rows share a propId, the one iterated last
	 * replaces the others. A null or empty result gives an empty map.
	 */
	public HashMap<String, WidPropertiesVo> getDshProps(DBConnection con, Integer dshId) throws DogmaException {

		Collection col = null;
		HashMap props = new HashMap();
		try {
			col = WidPropertiesDAO.getInstance().getWidgetsProps(con, dshId);
			if (col != null && col.size() > 0)
				for (Iterator iter = col.iterator(); iter.hasNext();) {
					WidPropertiesVo item = (WidPropertiesVo) iter.next();
					props.put("-1_" + item.getPropId(), item);
				}
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}

		return props;
	}

	/**
	 * Returns a new list holding only what the widget DAO reports as depending on dshId, the same
	 * call removeDashboardIfUnused uses to decide removal. The DAO result goes straight to addAll,
	 * so it must not be null.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies(DBConnection con, Integer dshId) throws DogmaException {

		Collection all = null;
		Collection col = null;

		try {
			all = new ArrayList();

			// Dashboard Dependencies
			col = WidgetDAO.getInstance().getDashboardDependencies(con, dshId);
			all.addAll(col);
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
		return all;
	}

	/**
	 * Gathers into one list, in this order: widgets using the dashboard, profiles reached through
	 * its functionality when fncId is set, profiles assigned to it directly, and business entities
	 * linked to it. Each DAO list is passed to addAll, so none may be null. The last two sources
	 * are the same queries removeDashboard runs before deleting.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies(DBConnection con, DashboardVo dashboard) throws DogmaException {

		Collection col = null;
		Collection all = null;

		try {
			all = new ArrayList();

			// Dashboard Dependencies
			col = WidgetDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getDashboardId());
			all.addAll(col);

			// Profiles linked through the dashboard's functionality, if any
			if (dashboard.getFncId() != null) {
				col = ProfileDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getFncId());
				all.addAll(col);
			}

			// Profiles assigned to Dashboard
			col = EnvPrfDashboardDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getDashboardId());
			all.addAll(col);

			// Entities
			col = BusEntityDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getDashboardId());
			all.addAll(col);

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
		return all;
	}

	/**
	 * The UsrDashboardDAO wrappers that follow each convert DAOException into DogmaException and
	 * return the DAO result unchanged.
	 */
	public Collection<UsrDashboardVo> getAllPrfUsrDashboards(DBConnection con, Integer envId, String idUser) throws DogmaException {
		try {
			return UsrDashboardDAO.getInstance().getAllPrfUsrDashboards(con, envId, idUser);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * The DAO takes the user id before the environment id, the reverse of this method's parameter
	 * order.
	 */
	public UsrDashboardVo getUsrDashboard(DBConnection con, Integer envId, String idUser, Integer idDashboard) throws DogmaException {
		try {
			return UsrDashboardDAO.getInstance().getUsrDashboardVo(con, idUser, envId, idDashboard);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * envId is unboxed before the call, so a null envId throws a NullPointerException instead of
	 * reaching the DAO.
	 */
	public Collection<UsrDashboardVo> getUsrDashboards(DBConnection con, Integer envId, String idUser) throws DogmaException {
		try {
			return UsrDashboardDAO.getInstance().getUsrDashboards(con, envId.intValue(), idUser);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Saves with whatever sync type the caller has set on usrDash; none is set here.
	 */
	public void updateUsrDashboard(DBConnection con, UsrDashboardVo usrDash, String usrId) throws DogmaException {
		try {
			UsrDashboardDAO.getInstance().synchronizeDB(con, usrDash, usrId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Returns the dashboard the DAO finds as the environment's predetermined one, the flag
	 * setDefaultDashboard moves between dashboards.
	 */
	public DashboardVo getPredeterminedDashboard(DBConnection con, Integer envId) throws DogmaException {
		try {
			return DashboardDAO.getInstance().getPredeterminedDashboard(con, envId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	public DashboardVo getPredeterminedLandingPageDashboard(DBConnection con, Integer envId) throws DogmaException {
		try {
			return DashboardDAO.getInstance().getPredeterminedLandingPageDashboard(con, envId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	public DshPnlParameterVo getDshPnlParByName(DBConnection con, Integer envId, Integer pnlId, String parName, Integer dshId) throws DogmaException {
		try {
			return DshPnlParameterDAO.getInstance().getDshPnlParameterByName(con, envId, pnlId, parName, dshId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Same lookup as the five-argument form, with dshPnlId also passed to the DAO.
	 */
	public DshPnlParameterVo getDshPnlParByName(DBConnection con, Integer envId, Integer pnlId, String parName, Integer dshId, Integer dshPnlId)
			throws DogmaException {
		try {
			return DshPnlParameterDAO.getInstance().getDshPnlParameterByName(con, envId, pnlId, parName, dshId, dshPnlId);
		} catch (DAOException de) {
			throw new DogmaException(de);
		}
	}

	/**
	 * Plain reads of the dashboard row, with no widgets attached, unlike the five-argument
	 * getDashboard.
	 */
	public DashboardVo getDashboard(DBConnection con, Integer envId, Integer dashboardId) throws DogmaException {
		try {
			return DashboardDAO.getInstance().getDashboardVo(con, envId, dashboardId);
		} catch (DAOException dao) {
			throw new DogmaException(dao);
		}
	}

	public DashboardVo getDashboard(DBConnection con, Integer envId, String name) throws DogmaException {
		try {
			return DashboardDAO.getInstance().getDashboardByName(con, envId, name);
		} catch (DAOException dao) {
			throw new DogmaException(dao);
		}
	}

	/**
	 * This method takes panelId before dashboardId, but the DAO receives dashboardId first.
	 */
	public Collection<DshPnlParameterVo> getDshPnlParametersCol(DBConnection con, Integer environmentId, Integer panelId, Integer dashboardId,
			Integer dshPanelId) throws DogmaException {
		try {
			return DshPnlParameterDAO.getInstance().getDshPnlParameters(con, environmentId, dashboardId, panelId, dshPanelId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Creates a panel-based dashboard. After the name check and the first save, the functionality
	 * flags decide whether a menu functionality is created; then each panel in panelParameters is
	 * saved with its parameters and pools, and finally the permissions. Panels, parameters, pools
	 * and permissions are all written with type 1 and tied to the new dashboard id.
	 */
	public void insertDashboard(DBConnection con, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> panelParameters, UserData uData,
			Collection<ObjAccessVo> permissions) throws DogmaException {

		try {
			if (DashboardDAO.getInstance().existDashboardName(con, dashboard.getEnvId(), dashboard.getDashboardName(), null)) {
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshExi", aux);
			}

			dashboard.setEntitySyncType(1);
			DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());

			// Si debe crear funcionalidad ...
			boolean flgFunc = dashboard.getFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY);
			boolean flgMenu = dashboard.getFlagValue(DashboardVo.FLAG_CREATE);
			Integer fncId = null;

			// The condition reduces to FLAG_CREATE_FUNCTIONALITY alone: with it set, a
			// functionality is created whatever FLAG_CREATE is, and the dashboard is saved again
			// with type 3 to store the new fncId. With it clear and FLAG_CREATE set, no
			// functionality work is done.
			if ((flgMenu && flgFunc) || (!flgMenu && flgFunc)) {
				fncId = createNewDashboardFunctionality(con, dashboard, uData.getUserId());
				dashboard.setFncId(fncId);
				dashboard.setEntitySyncType(3);
				DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());
			} else if (!flgMenu && !flgFunc) {
				// Eliminar funcionalidad
				FunctionalityVo dashFuncLoc = CoreFacade.getInstance().getFunctionalityVo(dashboard.getFncId());
				// Verifica que no sea una funcionalidad "propia"
				if (dashFuncLoc != null) {
					// With both flags clear, the dashboard's fncId is looked up through
					// CoreFacade. When a functionality is found and existFunctionalityName reports
					// its name for the user's environment, every leaf functionality holding this
					// dashboard id in its URL is dropped along with its profile links; if
					// dependencies exist, a DogmaException is thrown instead.
					if (FunctionalityDAO.getInstance().existFunctionalityName(con, uData.getEnvironmentId(), dashFuncLoc.getFncName(), dashFuncLoc.getFncId())) {
						// Verifica que no tenga dependencias
						Collection<? extends BasicVo> dep = null;
						dep = CoreFacade.getInstance().getFunctionalityDependencies(dashFuncLoc.getFncId());
						if (!CollectionUtils.isEmpty(dep) && dep != null) {
							throw new DogmaException("no hay elementos");
						}
						// Baja de las funcionalidades por DSH
						Collection lst = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
						for (Iterator iter = lst.iterator(); iter.hasNext();) {
							FunctionalityVo item = (FunctionalityVo) iter.next();
							Integer fncIdLoc = item.getFncId();

							// recorro todo los perfiles seteados a un
							// dashboard, para borrar su relacion con su
							// funcionalidad.
							Collection lstPrf = dashboard.getProfiles();
							if (lstPrf != null && lstPrf.size() > 0) {
								for (Iterator iterPrf = lstPrf.iterator(); iterPrf.hasNext();) {
									ProfileVo prf = (ProfileVo) iterPrf.next();
									Integer prfId = prf.getPrfId();

									PrfFuncionalityVo perFnc = PrfFuncionalityDAO.getInstance().getPrfFuncionalityVo(con, prfId, fncIdLoc);
									perFnc.setEntitySyncType(5);
									PrfFuncionalityDAO.getInstance().synchronizeDB(con, perFnc, uData.getUserId());
								}
							}
							// borro los EnvPrfFnc asociadas a esta
							// funcionalidad
							EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(con, fncIdLoc);
							item.setEntitySyncType(5);
							item.setFncTitle(dashboard.getDashboardName()); // para el descriptor del syncHook
							FunctionalityDAO.getInstance().synchronizeDB(con, item, uData.getUserId());
						}
					}
				}
			}

			// Panels
			if (panelParameters != null && panelParameters.size() > 0) {
				// Each map key is a dashboard panel; it is saved first so that its dshPnlId can be
				// copied onto the parameters and pools listed for it.
				for (DshPanelVo dshPanel : panelParameters.keySet()) {
					dshPanel.setDshId(dashboard.getDashboardId());
					dshPanel.setEntitySyncType(1);
					DshPanelDAO.getInstance().synchronizeDB(con, dshPanel, uData.getUserId());

					// The parameters are fetched after the key's dshId was changed, so the lookup
					// needs DshPanelVo's hashCode and equals to give the same result as when the
					// caller put the key in.
					Collection<DshPnlParameterVo> parameters = panelParameters.get(dshPanel);
					if (CollectionUtil.notEmpty(parameters)) {
						for (DshPnlParameterVo dshPnlParameterVo : parameters) {
							dshPnlParameterVo.setDshId(dashboard.getDashboardId());
							dshPnlParameterVo.setDshPnlId(dshPanel.getDshPnlId());
							dshPnlParameterVo.setEntitySyncType(1);
							DshPnlParameterDAO.getInstance().synchronizeDB(con, dshPnlParameterVo, uData.getUserId());
						}
					}
					// Pools come from the panel object itself, not from the map, and are written
					// even when the panel has no parameters.
					if (CollectionUtil.notEmpty(dshPanel.getPoolsCanView())) {
						for (DshPnlPoolsVo dshPnlPoolsVo : dshPanel.getPoolsCanView()) {
							dshPnlPoolsVo.setDshId(dashboard.getDashboardId());
							dshPnlPoolsVo.setDshPnlId(dshPanel.getDshPnlId());
							dshPnlPoolsVo.setEntitySyncType(1);
							DshPnlPoolsDAO.getInstance().synchronizeDB(con, dshPnlPoolsVo, uData.getUserId());
						}
					}
				}
			}

			if (permissions != null && permissions.size() > 0)
				for (ObjAccessVo access : permissions) {
					access.setEntitySyncType(1);
					access.setObjAccId(dashboard.getDashboardId());
					ObjAccessDAO.getInstance().synchronizeDB(con, access, uData.getUserId());
				}

		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
	}

	/**
	 * Updates a panel-based dashboard. The stored copy is read only to detect title, description
	 * and image changes, so these three must be non-null on the new object. With
	 * FLAG_CREATE_FUNCTIONALITY set, the functionality is found, created or refreshed as in the
	 * widget version, image included; with it clear, any linked functionality is dropped if
	 * nothing depends on it. The dashboard row is then saved, and panels, their parameters and
	 * pools, and the permissions are diffed against the stored rows.
	 */
	public void updateDashboard(DBConnection con, DashboardVo dashboard, HashMap<DshPanelVo, Collection<DshPnlParameterVo>> panelParameters, UserData uData,
			Collection<ObjAccessVo> permissions) throws DogmaException {

		Integer fncId = null;
		try {
			if (DashboardDAO.getInstance().existDashboardName(con, dashboard.getEnvId(), dashboard.getDashboardName(), dashboard.getDashboardId())) {
				ArrayList aux = new ArrayList();
				aux.add(dashboard.getDashboardName());
				throw new DogmaException("msgDshExi", aux);
			}

			// Para ver si se tuvo que actualizar la funcionalidad o no
			DashboardVo oldDsh = BIFacade.getInstance().getDashboard(con, dashboard.getEnvId(), dashboard.getDashboardId());
			boolean changeTitle = !(dashboard.getDashboardTitle().equals(oldDsh.getDashboardTitle()));
			boolean changeDesc = !(dashboard.getDashboardDesc().equals(oldDsh.getDashboardDesc()));

			boolean changeImg = !(dashboard.getImgPath().equals(oldDsh.getImgPath()));

			// Verifica la existencia de la funcionalidad.
			FunctionalityVo fncDco = null;
			fncId = dashboard.getFncId();

			if (dashboard.getFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY)) {
				if (fncId != null)
					fncDco = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);

				// Ultimo recurso para sacar el fncid el buscar por la URL
				// dentro de todas las funcionalidades.
				if (fncDco == null) {
					Collection lst = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
					if (lst != null && lst.size() > 0)
						fncDco = (FunctionalityVo) lst.iterator().next();
				}
				if (fncDco == null) {
					fncId = createNewDashboardFunctionality(con, dashboard, uData.getUserId());
					fncDco = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);
				}
				// si existe y hay diferencias actualizo
				else if (changeImg || changeTitle || changeDesc || fncDco.getFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU) != dashboard.getFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY)) {
					fncDco.setEntitySyncType(3);
					fncDco.setFncTitle(dashboard.getDashboardTitle());
					fncDco.setFncToolTip(dashboard.getDashboardDesc());
					fncDco.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, dashboard.getFlagValue(DashboardVo.FLAG_HIDDE_FUNCTIONALITY));
					fncDco.setImgPath(dashboard.getImgPath());
					FunctionalityDAO.getInstance().synchronizeDB(con, fncDco, uData.getUserId());
				}
				// Si existe dejo el mismo, agregando el fncId para el nuevo
				// momento.
				dashboard.setFncId(fncDco.getFncId());
			} else {
				// eliminar referencia en funcionalidades y eliminar funcionalidad
				// si no tiene dependencias
				if (fncId != null) {
					// A dependency on the functionality stops the whole update with
					// msgDshFncNotDelDep and the functionality name, before anything in this
					// method is written.
					FunctionalityVo dashFuncLoc = FunctionalityDAO.getInstance().getFunctionalityVo(con, fncId);

					// valido dependencias
					Collection<? extends BasicVo> dep = null;
					dep = CoreFacade.getInstance().getFunctionalityDependencies(dashFuncLoc.getFncId());
					if (!CollectionUtils.isEmpty(dep) && dep != null) {
						Collection aux1 = new ArrayList();
						aux1.add(dashFuncLoc.getFncName());
						throw new DogmaException("msgDshFncNotDelDep", aux1);
					}

					// Baja de las funcionalidades por DSH
					Collection lst = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
					for (Iterator iter = lst.iterator(); iter.hasNext();) {
						FunctionalityVo item = (FunctionalityVo) iter.next();
						Integer fncIdLoc = item.getFncId();

						// recorro todo los perfiles seteados a un dashboard,
						// para borrar su relacion con su funcionalidad.
						Collection lstPrf = dashboard.getProfiles();
						if (lstPrf != null && lstPrf.size() > 0) {
							for (Iterator iterPrf = lstPrf.iterator(); iterPrf.hasNext();) {
								ProfileVo prf = (ProfileVo) iterPrf.next();
								Integer prfId = prf.getPrfId();

								PrfFuncionalityVo perFnc = PrfFuncionalityDAO.getInstance().getPrfFuncionalityVo(con, prfId, fncIdLoc);
								perFnc.setEntitySyncType(5);
								PrfFuncionalityDAO.getInstance().synchronizeDB(con, perFnc, uData.getUserId());

							}
						}
						// que sea una referencia a un dashboard
						DashboardDAO.getInstance().updateDBDashboard(con, dashboard, item);
						// borro los EnvPrfFnc asociadas a esta funcionalidad
						EnvPrfFunctionalityDAO.getInstance().deleteAllFncId(con, fncIdLoc);
						item.setEntitySyncType(5);
						item.setFncTitle(dashboard.getDashboardName()); // para el descriptor del syncHook
						FunctionalityDAO.getInstance().synchronizeDB(con, item, uData.getUserId());

					}
				}

				// Whether or not a functionality was removed, the dashboard is saved below with no
				// fncId whenever the flag is clear.
				dashboard.setFncId(null);
			}

			dashboard.setEntitySyncType(3);
			DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());

			// Proceso el Alta, Baja o Modificacion de la pantalla contra el
			// Modelo de DB para ver los Elementos asignados a la misma.
			Collection<DshPanelVo> panelsUI = new ArrayList<DshPanelVo>();
			// panelsUI is the key set of panelParameters, or empty when the map is null or empty,
			// and it is the caller's side of the panel diff below.
			if (panelParameters != null && panelParameters.size() > 0) {
				for (DshPanelVo dshPanel : panelParameters.keySet()) {
					panelsUI.add(dshPanel);
				}
			}

			Collection<DshPanelVo> panelsDB = CoreFacade.getInstance().getDshPanels(uData.getEnvironmentId(), dashboard.getDashboardId());
			Collection<DshPanelVo> newPanels = DogmaUtil.compareCollections(panelsUI, panelsDB, 2, 5);

			if (CollectionUtil.notEmpty(newPanels)) {
				for (DshPanelVo dshPanel : newPanels) {
					dshPanel.setDshId(dashboard.getDashboardId());
					// A panel the diff returns with type 5 has its child rows deleted first: user
					// parameter values, user panels, panel parameters, comments and pools; only
					// then is the panel row synced, and continue skips the parameter and pool
					// handling.
					if (dshPanel.getEntitySyncType() == 5) {
						UsrDshPnlParameterDAO.getInstance().removeUsrDshPnlParametersForDshPanel(con, dashboard.getEnvId(), dashboard.getDashboardId(),
								dshPanel.getPnlId(), dshPanel.getDshPnlId());
						UsrDshPanelDAO.getInstance().removeAllUsrDshPanelsForDshPanel(con, dashboard.getEnvId(), dashboard.getDashboardId(),
								dshPanel.getPnlId(), dshPanel.getDshPnlId());
						DshPnlParameterDAO.getInstance().deleteAllDshPnlParametersForDshPanel(con, dashboard.getEnvId(), dashboard.getDashboardId(),
								dshPanel.getPnlId(), dshPanel.getDshPnlId());
						DshWidCommentDAO.getInstance().removeAllDshPanelComments(con, dashboard.getEnvId(), dshPanel.getDshPnlId());
						DshPnlPoolsDAO.getInstance().removeAllDshPnlPoolsForDshPanel(con, dashboard.getEnvId(), dashboard.getDashboardId(),
								dshPanel.getPnlId(), dshPanel.getDshPnlId());
						DshPanelDAO.getInstance().synchronizeDB(con, dshPanel, uData.getUserId());
						continue;
					}
					int entitySyncType = dshPanel.getEntitySyncType();
					DshPanelDAO.getInstance().synchronizeDB(con, dshPanel, uData.getUserId());

					// Parameters are looked up in the caller's map with the panel returned by the
					// diff, so they are found only when that object equals the caller's key.
					Collection<DshPnlParameterVo> parameters = panelParameters.get(dshPanel);
					if (CollectionUtil.notEmpty(parameters)) {
						for (DshPnlParameterVo dshPnlParameterVo : parameters) {
							dshPnlParameterVo.setDshId(dashboard.getDashboardId());
							dshPnlParameterVo.setDshPnlId(dshPanel.getDshPnlId());
							// paneles sin cambios: sus parametros se actualizan
							dshPnlParameterVo.setEntitySyncType(0 == entitySyncType ? 3
									: entitySyncType);
							DshPnlParameterDAO.getInstance().synchronizeDB(con, dshPnlParameterVo, uData.getUserId());
						}
					}
					// Pools are diffed per panel against the rows stored for that dashboard-panel
					// id, and each result keeps the sync type the diff assigned.
					Collection<DshPnlPoolsVo> poolsDB = DshPnlPoolsDAO.getInstance().getDshPnlPoolsForDshPanel(con, dashboard.getEnvId(), dashboard.getDashboardId(),
							dshPanel.getPnlId(), dshPanel.getDshPnlId());
					Collection<DshPnlPoolsVo> newPools = DogmaUtil.compareCollections(dshPanel.getPoolsCanView(), poolsDB, 2,
							5);
					if (CollectionUtil.notEmpty(newPools)) {
						for (DshPnlPoolsVo dshPnlPoolsVo : newPools) {
							dshPnlPoolsVo.setDshId(dashboard.getDashboardId());
							dshPnlPoolsVo.setDshPnlId(dshPanel.getDshPnlId());

							DshPnlPoolsDAO.getInstance().synchronizeDB(con, dshPnlPoolsVo, uData.getUserId());
						}
					}
				}
			}

			Collection newPermissions = DogmaUtil.compareCollections(permissions, ObjAccessDAO.getInstance().getPermissions(con, dashboard.getEnvId(), dashboard.getDashboardId(), Integer.valueOf(14)),
					2, 5);

			// The caller's permissions are diffed against the stored ones for the dashboard's
			// environment; a null diff result skips the loop.
			if (newPermissions != null)
				for (Iterator iter = newPermissions.iterator(); iter.hasNext();) {
					ObjAccessVo item = (ObjAccessVo) iter.next();
					ObjAccessDAO.getInstance().synchronizeDB(con, item, uData.getUserId());
				}
		} catch (DAOException _e) {
			throw new DogmaException(_e);
		}
	}

	/**
	 * Deletes each dashboard that passes every check and reports the rest in a DeleteResultVo.
	 * Checks run in order: a dashboard that is not stored is skipped and counted nowhere; the
	 * default dashboard goes to the permission list; a predetermined or landing-page default, a
	 * functionality still used by environment profiles, use by widgets, profile assignments or
	 * linked business entities go to the dependency list. Flags are read from the caller's
	 * objects, not from the stored copy.
	 */
	public DeleteResultVo removeDashboard(DBConnection con, Collection<DashboardVo> toDelete, UserData uData) throws DogmaException {
		DeleteResultVo result = new DeleteResultVo();
		try {
			for (DashboardVo dashboard : toDelete) {
				DashboardVo old = DashboardDAO.getInstance().getDashboardVo(con, dashboard.getEnvId(), dashboard.getDashboardId());
				if (old == null) {
					continue;
				}
				if (dashboard.isApiaDefaultDashboard()) {
					result.addCantDeletePerm(dashboard.getDashboardName());
					continue;
				}

				if (dashboard.isPredeterminedDashboard() || dashboard.isPredeterminedDashboardLandingPage()) {
					result.addCantDeleteDeps(dashboard.getDashboardName());
					continue;
				}

				if (dashboard.getFncId() != null) {
					// Verifica ademas si tiene dependencias
					if (EnvPrfFunctionalityDAO.getInstance().isUsedFncId(con, dashboard.getFncId())) {
						result.addCantDeleteDeps(dashboard.getDashboardName());
						continue;
					}
				}

				if (WidgetDAO.getInstance().isUsedInDashboard(con, dashboard.getEnvId(), dashboard.getDashboardId())) {
					result.addCantDeleteDeps(dashboard.getDashboardName());
					continue;
				}

				Collection dashboardDependencies = EnvPrfDashboardDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getDashboardId());
				if (CollectionUtil.notEmpty(dashboardDependencies)) {
					result.addCantDeleteDeps(dashboard.getDashboardName());
					continue;
				}

				Collection linkedEntities = BusEntityDAO.getInstance().getDashboardDependencies(con, dashboard.getEnvId(), dashboard.getDashboardId());
				if (CollectionUtil.notEmpty(linkedEntities)) {
					result.addCantDeleteDeps(dashboard.getDashboardName());
					continue;
				}

				// Deletion runs children before parents: profile assignments first, then the
				// dashboard is saved with fncId null before the functionalities found by URL are
				// removed, then user parameters, user panels, user dashboards, panel parameters,
				// panel comments, pools, panels and finally the dashboard row.
				EnvPrfDashboardDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());

				dashboard.setFncId(null);
				dashboard.setEntitySyncType(3);
				DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());

				// The URL search finds every leaf functionality that names this dashboard id,
				// whether or not the dashboard referenced it through fncId.
				Collection<FunctionalityVo> fncs = FunctionalityDAO.getInstance().getFuncByDshIdInUrl(con, dashboard.getDashboardId(), FunctionalityVo.FNC_TYPE_LEAVE, dashboard.getEnvId());
				for (FunctionalityVo fnc : fncs) {
					fnc.setEntitySyncType(5);
					fnc.setFncTitle(dashboard.getDashboardName());
					FunctionalityDAO.getInstance().synchronizeDB(con, fnc, uData.getUserId());
				}

				UsrDshPnlParameterDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());
				UsrDshPanelDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());
				UsrDashboardDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());
				DshPnlParameterDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());

				// Panels are read after panel parameters were deleted but before the panels
				// themselves, because comments and pools are removed per dashboard-panel id.
				Collection<DshPanelVo> dshPanels = CoreFacade.getInstance().getDshPanels(dashboard.getEnvId(), dashboard.getDashboardId());

				if (CollectionUtil.notEmpty(dshPanels)) {
					for (DshPanelVo dshPanel : dshPanels) {
						DshWidCommentDAO.getInstance().removeAllDshPanelComments(con, dashboard.getEnvId(), dshPanel.getDshPnlId());
					}
				}

				if (CollectionUtil.notEmpty(dshPanels)) {
					for (DshPanelVo dshPanel : dshPanels) {
						DshPnlPoolsDAO.getInstance().removeAllDshPnlPoolsForDshPanel(con, dshPanel.getEnvId(), dshPanel.getDshId(), dshPanel.getPnlId(), dshPanel.getDshPnlId());
					}
				}

				DshPanelDAO.getInstance().deleteByDshId(con, dashboard.getEnvId(), dashboard.getDashboardId());

				dashboard.setEntitySyncType(5);
				DashboardDAO.getInstance().synchronizeDB(con, dashboard, uData.getUserId());

				result.incDeleted();
			}

			// doneOk is set once the loop ends without a DAOException, even when every dashboard
			// was refused.
			result.setDoneOk(true);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return result;
	}

	public void createDefaultDashboard(DBConnection con, Integer envId, UserData uData) throws DogmaException {
		try {
			Date dateNow = new Date();
			// One timestamp is taken and passed with the user id for all default dashboards the
			// DAO creates.
			DashboardDAO.getInstance().createDefaultDashboards(con, envId, dateNow, uData.getUserId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes every dashboard-related row in the environment, children before parents: widget
	 * detail tables and then widgets, then pools, user-level panel and dashboard rows,
	 * dashboard-panel parameters, panel parameters, dashboard panels, profile assignments, panel
	 * queries through the query facade, panels and, last, the dashboards.
	 */
	public void removeEnvDashboards(DBConnection con, Integer envId, String usrId) throws DogmaException {
		try {
			WidKpiZoneDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidValueDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidSqlDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidQryFilterDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidInformationDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidHtmlCodeDAO.getInstance().deleteByEnvId(con, envId, usrId);
			WidgetDAO.getInstance().deleteByEnvId(con, envId, usrId);

			// This is the only delete here called without the user id.
			DshPnlPoolsDAO.getInstance().deleteByEnvId(con, envId);
			UsrDshPnlParameterDAO.getInstance().deleteByEnvId(con, envId, usrId);
			UsrDshPanelDAO.getInstance().deleteByEnvId(con, envId, usrId);
			UsrDashboardDAO.getInstance().deleteByEnvId(con, envId, usrId);
			DshPnlParameterDAO.getInstance().deleteByEnvId(con, envId, usrId);
			PnlParameterDAO.getInstance().deleteByEnvId(con, envId, usrId);
			DshPanelDAO.getInstance().deleteByEnvId(con, envId, usrId);
			EnvPrfDashboardDAO.getInstance().deleteByEnvId(con, envId, usrId);
			QueryFacade.getInstance().deletePanelQueriesByEnvId(con, envId);
			PanelDAO.getInstance().deleteByEnvId(con, envId, usrId);
			DashboardDAO.getInstance().deleteByEnvId(con, envId, usrId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Moves up to three default flags to dashboardId. For each flag requested, every dashboard
	 * currently holding it loses it first, and each changed dashboard is saved once; the target
	 * then gets all three flags set to the given booleans. For example, with predetermined true
	 * and landing and mobile false, the target becomes the default and also loses any landing or
	 * mobile default it had. With all three false nothing is written.
	 */
	public void setDefaultDashboard(DBConnection con, Integer envId, Integer dashboardId, boolean predetermined, boolean landingPageDefault, boolean mobileDefault,
			String usrId) throws DogmaException {
		try {
			Collection<DashboardVo> dashs = CoreFacade.getInstance().getAllDashboards(envId);
			if (CollectionUtil.notEmpty(dashs)) {
				for (DashboardVo dashboard : dashs) {
					boolean saveDashboard = false;

					if (predetermined && dashboard.isPredeterminedDashboard()) {
						dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT, false);
						saveDashboard = true;
					}

					if (landingPageDefault && dashboard.isPredeterminedDashboardLandingPage()) {
						dashboard.setFlagValue(DashboardVo.FLAG_IS_DEF_LANDING, false);
						saveDashboard = true;
					}

					if (mobileDefault && dashboard.isPredeterminedDashboardMobile()) {
						dashboard.setFlagValue(DashboardVo.FLAG_IS_DEFAULT_MOBILE, false);
						saveDashboard = true;
					}

					if (saveDashboard) {
						dashboard.setEntitySyncType(3);
						DashboardDAO.getInstance().synchronizeDB(con, dashboard, usrId);
					}
				}
			}

			if (predetermined || landingPageDefault || mobileDefault) {
				DashboardVo dashboardVo = DashboardDAO.getInstance().getDashboardVo(con, envId, dashboardId);
				// A missing target raises msgDshNoExi only after the other dashboards have been
				// cleared and saved through con.
				if (dashboardVo == null) {
					throw new DogmaException("msgDshNoExi");
				}
				dashboardVo.setFlagValue(DashboardVo.FLAG_IS_DEFAULT, predetermined);
				dashboardVo.setFlagValue(DashboardVo.FLAG_IS_DEF_LANDING, landingPageDefault);
				dashboardVo.setFlagValue(DashboardVo.FLAG_IS_DEFAULT_MOBILE, mobileDefault);

				dashboardVo.setEntitySyncType(3);
				DashboardDAO.getInstance().synchronizeDB(con, dashboardVo, usrId);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * idDashboard excludes that dashboard from the check; null excludes none, as insertDashboard
	 * and cloneDashboard pass it.
	 */
	public boolean existDashboardName(DBConnection con, Integer envId, String dashboardName, Integer idDashboard) throws DogmaException {
		try {
			return DashboardDAO.getInstance().existDashboardName(con, envId, dashboardName, idDashboard);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Unlike the three-argument getDashboard by name, no environment id is passed to the DAO.
	 */
	public DashboardVo getDashboardByName(DBConnection con, String dashboardName) throws DogmaException {
		try {
			return DashboardDAO.getInstance().getDashboardByName(con, dashboardName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Delegates to DshPanelDAO, so the sections come from dashboard-panel rows for the given
	 * environment and functionality.
	 */
	public Map<Integer, Collection<String>> getSectionsUsedByDashboards(DBConnection con, Integer environmentId, Integer functionalityId) throws DogmaException {
		try {
			return DshPanelDAO.getInstance().getSectionsUsedByDashboards(con, environmentId, functionalityId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Delegates entirely to the DAO, which takes the dashboard id before the environment id.
	 */
	public void reloadDashboardForUsers(DBConnection con, Integer dashboardId, Integer environmentId) throws DogmaException {
		try {
			DashboardDAO.getInstance().reloadDashboardForUsers(con, dashboardId, environmentId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
