/*
 * Serves a user's dashboard ("splash") page: it picks the dashboard to show, loads and reconciles
 * the user's panel rows with the dashboard's panel definitions, and turns panel actions into Ajax
 * XML, raw XML or charts. Most public methods open connections from DBManagerUtil, wrap them in a
 * SplashExecutionTime or FrameworkExecutionTime, delegate the panel-specific work to the
 * SplashEngine singleton, then commit, roll back on failure and close in finally. Panel layout is
 * a section number plus a 1-based position inside that section, kept dense by sortPanelsBySection
 * and shifted by panelMove. Request parameters prefixed "p_" carry panel configuration both ways:
 * createLink and buildConfigForm add the prefix and collectPanelParams strips it.
 */
package biz.lanrevik.apia.framework.splash;

import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.apia.framework.FrameworkExecutionTime;
import biz.lanrevik.apia.framework.splash.objects.PanelSortPositionComparator;
import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass.Result;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfigurationParameterVo;
import biz.lanrevik.apia.web.LinkBuffer;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.web.action.splash.SplashAction;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.UsrDashboardDAO;
import com.talvalor.dao.UsrDshPanelDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlPoolsVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.UsrDshPanelVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jfree.chart.JFreeChart;

public class SplashService {

	/**
	 * Eager singleton. The class keeps no other fields, so all state travels through method
	 * arguments and the database.
	 */
	private static SplashService instance = new SplashService();

	private SplashService() {
	}

	public static SplashService getInstance() {
		return instance;
	}

	/**
	 * Builds the panel parameter map from every request parameter whose name starts with "p_",
	 * keyed by the name without the prefix; for example "p_rows=10" becomes rows -> "10". Other
	 * parameters are ignored, and an empty map results when none match. Values come from the
	 * servlet getParameter call, which yields only the first value of a multi-valued parameter.
	 */
	private HashMap<String, String> collectPanelParams(HttpServletRequestResponse http) {
		HashMap<String, String> panelParameters = new HashMap<>();

		Enumeration<String> paramNames = http.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String paramName = paramNames.nextElement();

			if (!paramName.startsWith("p_")) {
				continue;
			}

			String paramValue = http.getRequest().getParameter(paramName);
			panelParameters.put(paramName.substring("p_".length()), paramValue);
		}

		return panelParameters;
	}

	/**
	 * Turns a panel execution Result into the response the caller sends back. The return type is
	 * Object because SEND_XML yields a BaseXml and JFREECHART a JFreeChart, while the other
	 * branches yield AjaxXml. Any Result not tested here, including NOTHING_TO_DO, produces the
	 * plain close-all Ajax reply.
	 */
	private Object handleResult(Result result, SplashExecutionTime input) throws DogmaException {
		if (Result.NOTHING_TO_DO == result) {
			return AjaxXml.getJustCloseAllAjaxXml();
		}

		if (Result.REFRESH_CONTENT == result) {
			return refreshPanel(false, input);
		}

		if (Result.REFRESH_CLOSE == result) {
			return refreshPanel(true, input);
		}

		if (Result.NEW_CONFIGURATION == result) {
			return buildConfigForm(input);
		}

		if (Result.SEND_XML == result) {
			return buildXml(input);
		}

		if (Result.JFREECHART == result) {
			return buildChart(input);
		}

		if (Result.RELOAD_PAGE == result) {
			// Asks the client to follow the splash "refresh" link after a 100 delay, while a
			// loading label is shown in the meantime.
			AjaxAction refreshPage = new AjaxAction("linkTimed");
			refreshPage.addParam(new AjaxParam("100"));
			refreshPage.addParam(new AjaxParam(createLink(input.getHttp(), "refresh", null, input.getUserData().getTokenId(), null)));
			
			AjaxXml collected = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(input.getUserData(), "lblLoading")), false));
			collected.addAction(refreshPage);
			return collected;
		}

		if (Result.RELOAD_CONTENT == result) {
			// Renders the panel's full HTML and hands it to the client function together with the
			// DOM id built from the panel's unique id; for unique id "7" both panel and pnlId are
			// "pnlId_7".
			String output = SplashEngine.getInstance().draw(input.getDshPanelVo().getPanelExecutionClass(), input);

			final String panelId = "pnlId_" + input.getDshPanelVo().getPnlUniqueId();
			AjaxFunction function = new AjaxFunction("callAjaxRedrawPanel");
			function.addProperty("panel", (Object) panelId);
			function.addProperty("pnlId", (Object) panelId);
			function.addProperty("callRefresh", Boolean.valueOf(input.getDshPanelVo().getPanelExecutionClass().mustCallRefreshOnDraw()));
			function.addChild("html", output);

			return new AjaxXml(new AjaxLoad(function));
		}

		return AjaxXml.getJustCloseAllAjaxXml();
	}

	/**
	 * Returns the panels whose section equals the given number, kept in the input's iteration
	 * order; sortPanelsBySection depends on that order when it renumbers.
	 */
	private Collection<UsrDshPanelVo> panelsInSection(Collection<UsrDshPanelVo> panelsToFilter, int section) {
		Collection<UsrDshPanelVo> panelsInSection = new ArrayList<>();
		for (UsrDshPanelVo panel : panelsToFilter) {
			if (panel.getUsrDshPnlSection().intValue() != section) {
				continue;
			}

			panelsInSection.add(panel);
		}
		return panelsInSection;
	}

	/**
	 * Chooses the dashboard to open, stopping at the first rule that yields one: on a session
	 * whose "mobile" attribute is the string "true", the first environment dashboard with flag 4
	 * set; then the user's dashboard marked selected; then the first dashboard of the first user
	 * profile that has any; then the first environment dashboard with flag 0 set; finally
	 * DashboardVo.DASHBOARD_DEFAULT_ID.
	 */
	public Integer getDefaultDashboard(UserData userData) throws DogmaException {
		Integer dashboardId = null;

		boolean syncNeeded = false;
		
		// The mobile rule returns at once and writes nothing; when no dashboard has flag 4 the
		// normal rules still run.
		if ("true".equals(userData.getSession().getAttribute("mobile"))) {
			Collection<DashboardVo> dashboards = CoreFacade.getInstance().getAllDashboards(userData.getEnvironmentId());
			if (CollectionUtil.notEmpty(dashboards)) {
				for (DashboardVo dash : dashboards) {
					if (FlagUtil.getFlagValue(dash, 4)) {
						dashboardId = dash.getDashboardId();
						break;
					}
				}
				if (dashboardId != null) {
					return dashboardId;
				}
			}
		}
		
		Collection<UsrDashboardVo> usrDashboards = CoreFacade.getInstance().getAllPrfUsrDashboards(userData.getEnvironmentId(), userData.getUserId());

		if (CollectionUtil.notEmpty(usrDashboards)) {
			for (UsrDashboardVo usrDashboard : usrDashboards) {
				if (usrDashboard.isSelected()) {
					dashboardId = usrDashboard.getDshId();
					break;
				}
			}
		} // risk to have more than one selected

		if (dashboardId == null) {
			Collection<ProfileVo> profiles = CoreFacade.getInstance().getUserProfiles(userData.getUserId());

			if (profiles != null) {
				for (ProfileVo profile : profiles) {
					Collection<DashboardVo> prfDashboards = CoreFacade.getInstance().getProfileDashboards(userData.getEnvironmentId(), profile.getPrfId());

					if (prfDashboards != null) {
						// The loop body returns on its first element, so only the first dashboard
						// of a profile is used, and the user's selection flags are rewritten to
						// point at it before returning.
						for (DashboardVo profileDashboard : prfDashboards) {
							dashboardId = profileDashboard.getDashboardId();
							updateUsrDashboardFlags(userData.getEnvironmentId(), userData.getUserId(), dashboardId);
							return dashboardId;
						}
					}
				}
			}
		}

		if (dashboardId == null) {
			Collection<DashboardVo> allDashboards = CoreFacade.getInstance().getAllDashboards(userData.getEnvironmentId());
			
			if (CollectionUtil.notEmpty(allDashboards)) {
				for (DashboardVo dash : allDashboards) {
					if (FlagUtil.getFlagValue(dash, 0)) {
						dashboardId = dash.getDashboardId();
						// syncNeeded is set only by the last two rules, whose choice is not yet
						// recorded as the user's selection.
						syncNeeded = true;
						break;
					}
				}
			}
		}

		if (dashboardId == null) {
			dashboardId = DashboardVo.DASHBOARD_DEFAULT_ID;
			syncNeeded = true;
		}

		// Marks the chosen dashboard as selected only when it is already in the user's dashboard
		// list loaded above; if it is absent from that list nothing is written. The row is
		// re-read, or built when the read returns null, then saved with sync type 2.
		if (syncNeeded && CollectionUtil.notEmpty(usrDashboards)) {
			for (UsrDashboardVo usr : usrDashboards) {
				if (!usr.getDshId().equals(dashboardId)) {
					continue;
				}

				UsrDashboardVo usrDsh  = CoreFacade.getInstance().getUsrDashboard(userData.getEnvironmentId(), userData.getUserId(), dashboardId);
				if (usrDsh == null) {
					usrDsh = new UsrDashboardVo();
					usrDsh.setUsrLogin(userData.getUserId());
					usrDsh.setEnvId(userData.getEnvironmentId());
					usrDsh.setDshId(dashboardId);
				}
				FlagUtil.setFlagValue(usrDsh, UsrDashboardVo.FLAG_IS_SELECTED, true);
				usrDsh.setEntitySyncType(2);
				CoreFacade.getInstance().updateUsrDashboard(usrDsh, userData.getUserId());
				break;
			}
		}

		return dashboardId;
	}

	/**
	 * Clears the selection flag on all of the user's dashboards in the environment and then sets
	 * it on one, in a single transaction, so a failure in either update rolls both back.
	 */
	private void updateUsrDashboardFlags(Integer environmentId, String userId, Integer dashboardId) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();

		try {
			UsrDashboardDAO.getInstance().updateUsrDashboardsFlagsToAllUnchecked(con, environmentId, userId);
			UsrDashboardDAO.getInstance().updateUsrDashboardsFlagsToAChecked(con, environmentId, userId, dashboardId);
			DBManagerUtil.commit(con);

		} catch (DAOException ex) {
			DBManagerUtil.rollback(con);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Loads the user's panel rows for a dashboard, resolving a null dashboard through
	 * getDefaultDashboard, and reconciles them with the dashboard's panel definitions on one
	 * connection: definitions the user's pools may not view are dropped, missing user rows are
	 * created and inserted, and on mobile the definitions' layout is copied over. Everything is
	 * committed together at the end.
	 */
	public Collection<UsrDshPanelVo> getPanels(UserData userData, Integer dashboardId, boolean mobile) throws DogmaException {
		Collection<UsrDshPanelVo> panels= null;
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();

		try {
			if (dashboardId == null) {
				dashboardId = getDefaultDashboard(userData);
			}
			
			if (dashboardId != null) {
				Collection<DshPanelVo> dshPanels = null;
				
				// Only a dashboard flagged responsive uses the responsive panel list on mobile;
				// its panels are flattened into section 1 with positions 1, 2, 3 in the order
				// returned. Otherwise dshPanels stays null and the regular list is loaded below.
				if (mobile) {
					DashboardVo dashboard = BIFacade.getInstance().getDashboard(apiaCon, userData.getEnvironmentId(), dashboardId);
					if (dashboard != null && dashboard.getFlagValue(DashboardVo.FLAG_RESPONSIVE)) {
						dshPanels = DesignFacade.getInstance().getDshPanelsResposive(apiaCon, userData.getEnvironmentId(), dashboardId);
						if (CollectionUtil.notEmpty(dshPanels)) {
							int pos = 1;
							for (DshPanelVo pnl : dshPanels) {
								pnl.setDshPnlSection(1);
								pnl.setDshPnlPosition(pos);
								pos++;
							}
						}
					}
				}
				
				panels = DesignFacade.getInstance().getUsrDshPanels(apiaCon, userData.getUserId(), userData.getEnvironmentId(), dashboardId);
				
				if (dshPanels == null) {
					dshPanels = DesignFacade.getInstance().getDshPanels(apiaCon, userData.getEnvironmentId(), dashboardId);
				}
				if (CollectionUtil.notEmpty(dshPanels)) {
					Collection<DshPanelVo> forbiddenPanels = new ArrayList<DshPanelVo>();
					Collection<PoolVo> userPools = userData.getPools();
					// A panel with an empty or missing pool list is visible to everyone. Otherwise
					// the user must belong to one of its pools, or one pool's name must equal the
					// user id.
					for (DshPanelVo pnl : dshPanels) {
						Collection<DshPnlPoolsVo> dashPoolsCanView = pnl.getPoolsCanView();
						boolean canView = false;
						if (CollectionUtil.notEmpty(dashPoolsCanView)) {
							for (DshPnlPoolsVo dashPoolCanView : dashPoolsCanView) {
								// The probe PoolVo carries only the pool id, so the contains test
								// depends on how PoolVo compares instances.
								PoolVo poolToCheck = new PoolVo();
								poolToCheck.setPoolId(dashPoolCanView.getPoolId());
								canView = userPools.contains(poolToCheck);
								if (canView || dashPoolCanView.getPoolName().equals(userData.getUserId())) {
									canView = true;
									break;
								}
							}
							if (!canView) {
								forbiddenPanels.add(pnl);
							}
						}
					}
					dshPanels.removeAll(forbiddenPanels);
					// User rows matching forbidden definitions are rebuilt from the identifying
					// fields only, so removeAll depends on UsrDshPanelVo equality over those
					// fields.
					Collection<UsrDshPanelVo> usrForbiddenPanels = new ArrayList<UsrDshPanelVo>();
					for(DshPanelVo pnl : forbiddenPanels) {
						UsrDshPanelVo usrDshPanelVo = new UsrDshPanelVo();
						usrDshPanelVo.setEnvId(pnl.getEnvId());
						usrDshPanelVo.setDshId(pnl.getDshId());
						usrDshPanelVo.setDshPnlId(pnl.getDshPnlId());
						usrDshPanelVo.setUsrLogin(userData.getUserId());
						usrDshPanelVo.setPnlId(pnl.getPnlId());
						usrForbiddenPanels.add(usrDshPanelVo);
					}
					panels.removeAll(usrForbiddenPanels);
				}
					
				// Runs when the user has no rows or fewer rows than the dashboard has visible
				// definitions; for example 3 definitions and 2 user rows go through every
				// definition, but only the one not already contained is inserted.
				if (!CollectionUtil.isEmpty(dshPanels) && (CollectionUtil.isEmpty(panels) || (panels.size() < dshPanels.size()) ) ) {
					// The user's dashboard row must exist before panel rows are inserted for it,
					// so it is created here, with flags "0", when the read returns null.
					UsrDashboardVo usrDsh = UsrDashboardDAO.getInstance().getUsrDashboardVo(apiaCon, userData.getUserId(), userData.getEnvironmentId(), dashboardId);
					if (usrDsh == null) {
						usrDsh = new UsrDashboardVo();
						usrDsh.setDshId(dashboardId);
						usrDsh.setEnvId(userData.getEnvironmentId());
						usrDsh.setUsrLogin(userData.getUserId());
						usrDsh.setFlags("0");
						usrDsh.setEntitySyncType(BasicVo.INSERT);
						UsrDashboardDAO.getInstance().synchronizeDB(apiaCon, usrDsh, userData.getUserId());
					}
					for (DshPanelVo pnl : dshPanels) {
						UsrDshPanelVo usrDshPanel = new UsrDshPanelVo();
						usrDshPanel.setUsrLogin(userData.getUserId());
						usrDshPanel.setEnvId(userData.getEnvironmentId());
						usrDshPanel.setDshId(pnl.getDshId());
						usrDshPanel.setPnlId(pnl.getPnlId());
						usrDshPanel.setDshPnlId(pnl.getDshPnlId());
						usrDshPanel.setUsrDshPnlSection(pnl.getDshPnlSection());
						usrDshPanel.setUsrDshPnlPosition(pnl.getDshPnlPosition());
						// A new user row takes its section, position, visibility and mobile-hidden
						// flags from the dashboard definition, and its parameters from whatever
						// user parameter rows are already stored.
						FlagUtil.setFlagValue(usrDshPanel, UsrDshPanelVo.FLAG_IS_VISIBLE, FlagUtil.getFlagValue(pnl, DshPanelVo.FLAG_IS_VISIBLE));
						FlagUtil.setFlagValue(usrDshPanel, UsrDshPanelVo.FLAG_IS_MOBILE_HIDDEN, FlagUtil.getFlagValue(pnl, DshPanelVo.FLAG_IS_MOBILE_HIDDEN));
						usrDshPanel.setDshPanelVo(pnl);
						usrDshPanel.setParams(DesignFacade.getInstance().getUsrDshPnlParameters(apiaCon, userData.getUserId(), userData.getEnvironmentId(), pnl.getDshId(), pnl.getPnlId(), pnl.getDshPnlId()));
	
						if (!panels.contains(usrDshPanel)) {
							panels.add(usrDshPanel);
							usrDsh = UsrDashboardDAO.getInstance().getUsrDashboardVo(apiaCon, userData.getUserId(), userData.getEnvironmentId(), dashboardId);
							if (usrDsh == null) {
								usrDsh = new UsrDashboardVo();
								usrDsh.setEntitySyncType(BasicVo.INSERT);
								usrDsh.setEnvId(userData.getEnvironmentId());
								usrDsh.setDshId(dashboardId);
								usrDsh.setUsrLogin(userData.getUserId());
								UsrDashboardDAO.getInstance().synchronizeDB(apiaCon, usrDsh, userData.getUserId());
							}
							DesignFacade.getInstance().insertUsrDshPanelVo(apiaCon, usrDshPanel, userData.getUserId());
						}
					}
				} else  if (!CollectionUtil.isEmpty(dshPanels) && !CollectionUtil.isEmpty(panels) && mobile) {
					for (DshPanelVo pnl : dshPanels) {
						for (UsrDshPanelVo usrPanel : panels) {
							if (usrPanel.getDshPnlId().equals(pnl.getDshPnlId())) {
								usrPanel.setUsrDshPnlSection(pnl.getDshPnlSection());
								usrPanel.setUsrDshPnlPosition(pnl.getDshPnlPosition());
							}
						}
					}
				}
			}
			
			DBManagerUtil.commit(apiaCon);

		} catch (DAOException ex) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(apiaCon);
		}

		return panels;
	}

	/**
	 * Indexes the dashboard's panel definitions by unique id; if two definitions share a unique id
	 * the later one replaces the earlier.
	 */
	public HashMap<String, DshPanelVo> getDshPanels(Integer envId, Integer dashboardId)
			throws DogmaException {

		HashMap<String, DshPanelVo> result = new HashMap<String, DshPanelVo>();

		Collection<DshPanelVo> panels = CoreFacade.getInstance().getDshPanels(envId, dashboardId);

		if (!CollectionUtil.isEmpty(panels)) {
			for (DshPanelVo dshPanel : panels) {
				result.put(dshPanel.getPnlUniqueId(), dshPanel);
			}
		}

		return result;
	}

	/**
	 * Sorts panels, renumbers each section to positions 1..n in that sorted order, and sorts again
	 * with the new numbers; for example section 2 holding positions 2, 5 and 9 ends up with 1, 2
	 * and 3. The collection must be an ArrayList, since it is cast for Collections.sort.
	 */
	private void sortPanelsBySection(Collection<UsrDshPanelVo> panels) {
		Collections.sort((ArrayList<UsrDshPanelVo>) panels, new PanelSortPositionComparator());
		for (Integer sect : sectionNumbers(panels)) {
			renumberPositions(panelsInSection(panels, sect.intValue()));
		}
		Collections.sort((ArrayList<UsrDshPanelVo>) panels, new PanelSortPositionComparator());
	}

	/**
	 * Lists the distinct section numbers in first-seen order; contains makes this linear per
	 * panel, which is fine for short panel lists.
	 */
	private Collection<Integer> sectionNumbers(Collection<UsrDshPanelVo> panels) {
		Collection<Integer> result = new ArrayList<>();
		for (UsrDshPanelVo panel : panels) {
			if (!result.contains(panel.getUsrDshPnlSection())) {
				result.add(panel.getUsrDshPnlSection());
			}
		}
		return result;
	}

	private void renumberPositions(Collection<UsrDshPanelVo> panels) {
		if (CollectionUtil.notEmpty(panels)) {
			int counter = 1;
			for (UsrDshPanelVo panel : panels) {
				panel.setUsrDshPnlPosition(counter++);
			}
		}
	}

	/**
	 * A null function from the engine means nothing to redraw, so the client just closes its
	 * dialogs; the close flag is passed through to the engine unchanged.
	 */
	private AjaxXml refreshPanel(boolean close, SplashExecutionTime input) throws DogmaException {
		try {
			
			AjaxFunction function = SplashEngine.getInstance().refresh(input.getDshPanelVo().getPanelExecutionClass(), input, close);

			if (function == null) {
				return AjaxXml.getJustCloseAllAjaxXml();
			}

			return new AjaxXml(new AjaxLoad(function));
		} catch (DogmaException ex) {
			throw new DogmaException(ex);
		}
	}

	/**
	 * Builds the configuration dialog for one panel. The configuration is read after the engine's
	 * panelEdit call on the same input; when it is missing or has no parameters, a close-all reply
	 * replaces the form.
	 */
	private AjaxXml buildConfigForm(SplashExecutionTime input) throws DogmaException {
		SplashEngine.getInstance().panelEdit(input);
		PanelConfiguration conf = input.getDshPanelVo().getPanelExecutionClass().getConfiguration();

		if (conf == null || !CollectionUtil.notEmpty(conf.getParameters())) {
			return AjaxXml.getJustCloseAllAjaxXml();
		}

		String title = LabelManager.getName(input.getUserData(), "sbtConfig") + ": " + translateTitle(input.getDshPanelVo().getDshPanelVo().getPanelVo().getPnlTitle());
		// The form posts to the "panelEditConfirm" action for this panel's unique id, and each
		// field is named with the "p_" prefix that collectPanelParams strips again when the form
		// comes back.
		AjaxForm form = new AjaxForm(title, createLink(input.getHttp(), "panelEditConfirm", input.getDshPanelVo().getPnlUniqueId(), input.getUserData().getTokenId(), null));
		form.setDoEscape(true);
		form.addButton(new AjaxButton(LabelManager.getName(input.getUserData(), "btnCon"), "hiddeElement"));

		for (PanelConfigurationParameterVo param : conf.getParameters().values()) {
			form.addElement(param.convertToElement(("p_")));
		}

		return new AjaxXml(new AjaxLoad(form));
	}

	private BaseXml buildXml(SplashExecutionTime input) throws DogmaException {
		return SplashEngine.getInstance().generateXml(input);
	}
	
	private JFreeChart buildChart(SplashExecutionTime input) throws DogmaException {
		return SplashEngine.getInstance().generateJFreeChart(input);
	}

	/**
	 * Thin entry points over getPanels; loadUserDashPanels always resolves the default dashboard
	 * and never uses the responsive layout.
	 */
	public Collection<UsrDshPanelVo> loadUserPanels(UserData userData, Integer dashboardId, boolean responsive) throws DogmaException {
		return getPanels(userData, dashboardId, responsive);
	}

	public Collection<UsrDshPanelVo> loadUserDashPanels(UserData userData) throws DogmaException {
		return getPanels(userData, null, false);
	}

	public HomePageTemplateVo loadTemplate(Integer envId, Integer dashboardId) throws DogmaException {
		return CoreFacade.getInstance().getTemplateVoByDashboard(dashboardId, envId);
	}

	/**
	 * Runs the engine's init for each panel with one shared lodInfoToLoad list and the same
	 * connection pair, then sorts and renumbers the panels in place, so the collection must be an
	 * ArrayList. Both connections are committed together, or rolled back together when either
	 * exception type is thrown.
	 */
	public void initPanels(Collection<UsrDshPanelVo> panels, HashMap<String, Collection<String>> frameworksInfo, boolean listenerPresent, UserData userData, HttpServletRequestResponse http, Integer dashboardId) throws DogmaException {
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			if (CollectionUtil.notEmpty(panels)) {
				ArrayList lodInfoToLoad = new ArrayList<>();

				for (UsrDshPanelVo panel : panels) {
					SplashExecutionTime splashExecutionTimeVo = new SplashExecutionTime(con, panelCon, panel, userData, http);
					SplashEngine.getInstance().init(splashExecutionTimeVo, listenerPresent, frameworksInfo, dashboardId, lodInfoToLoad);
				}

				this.sortPanelsBySection(panels);
			}

			DBManagerUtil.commit(cons);
		} catch (DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch (DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Saves every panel row with sync type 2 under the dashboard of the first panel, so all panels
	 * passed in are expected to belong to one dashboard. A missing user dashboard row is first
	 * created with the dashboard's own flags; if the dashboard itself is not found the method
	 * returns without writing. Empty input writes nothing.
	 */
	public void saveUserHome(Collection<UsrDshPanelVo> panels, UserData userData, HttpServletRequestResponse http) throws DogmaException {
		DBConnection con = DbTransactions.getInstance().openApiaConnectionFor(userData);
		
		Integer envId = userData.getEnvironmentId();
		
		String userId = userData.getUserId();
		
		Integer dashboardId = null;

		try {
			if (CollectionUtil.notEmpty(panels)) {
				dashboardId = panels.iterator().next().getDshId();
				UsrDashboardVo usrDsh = UsrDashboardDAO.getInstance().getUsrDashboardVo(con, userId, envId, dashboardId);
				if (usrDsh == null) {
					DashboardVo dashboard = DashboardDAO.getInstance().getDashboardVo(con, envId, dashboardId); 
					if (dashboard == null) {
						return;
					}
					
					usrDsh = new UsrDashboardVo();
					usrDsh.setUsrLogin(userId);
					usrDsh.setEnvId(envId);
					usrDsh.setDshId(dashboardId);
					usrDsh.setUsrDshFlags(dashboard.getDshFlags());
					usrDsh.setEntitySyncType(BasicVo.INSERT);
					UsrDashboardDAO.getInstance().synchronizeDB(con, usrDsh, userId);
				}
				for (UsrDshPanelVo usrDshPanel : panels) {
					usrDshPanel.setEntitySyncType(2);
					UsrDshPanelDAO.getInstance().synchronizeDB(con, usrDshPanel, userId);
				}
				DBManagerUtil.commit(con);
			}
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} finally {
			DbTransactions.getInstance().close(con);
		}
	}

	/**
	 * Saves only the user parameter values whose parameter definition still exists for that panel;
	 * the others are skipped. The commit happens only for non-empty input.
	 */
	public void savePanelParams(Collection<UsrDshPnlParameterVo> parameters, UserData userData, HttpServletRequestResponse http) throws DogmaException {
		DBConnection con = DbTransactions.getInstance().openApiaConnectionFor(userData);
		
		String userId = userData.getUserId();
		
		try {
			if (CollectionUtil.notEmpty(parameters)) {
				for (UsrDshPnlParameterVo param : parameters) {
					if (PnlParameterDAO.getInstance().getPnlParameterVo(con, userData.getEnvironmentId(), param.getPnlId(), param.getPnlParId()) != null) {
						param.setEntitySyncType(2);
						UsrDshPnlParameterDAO.getInstance().synchronizeDB(con, param, userId);
					}
				}
				DBManagerUtil.commit(con);
			}
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} finally {
			DbTransactions.getInstance().close(con);
		}
	}

	/**
	 * draw, writeCSS and writeJS share one pattern: a fresh connection pair wrapped in a
	 * FrameworkExecutionTime, the engine call, then commit, or rollback when either exception type
	 * is thrown, and close in every case.
	 */
	public String draw(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			String result = SplashEngine.getInstance().draw(panels, new FrameworkExecutionTime(con, panelCon, userData), http);

			DBManagerUtil.commit(cons);

			return result;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Draws only the panels of one section, in their current order.
	 */
	public String drawSection(Collection<UsrDshPanelVo> panels, int section, HttpServletRequestResponse http, UserData userData) throws DogmaException {
		return draw(panelsInSection(panels, section), http, userData);
	}
	
	public String writeCSS(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http, UserData userData) throws DogmaException {
		
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];
		
		try {
			String result = SplashEngine.getInstance().writeCSS(panels, new FrameworkExecutionTime(con, panelCon, userData), http);
			
			DBManagerUtil.commit(cons);
			
			return result;
		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}		
	}
	
	public String writeJS(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http, boolean ignoreCodeForEndLoad, UserData userData) throws DogmaException {
		
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];
		
		try {
			String result = SplashEngine.getInstance().writeJS(panels, new FrameworkExecutionTime(con, panelCon, userData), ignoreCodeForEndLoad, http);
			
			DBManagerUtil.commit(cons);
			
			return result;
		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Builds a SplashAction link carrying the action, the request's tabId, the token and, when
	 * given, the panel unique id. Each extra parameter is added as "p_" plus its key, matching
	 * what collectPanelParams expects.
	 */
	public String createLink(HttpServletRequestResponse http, String action, String uniqueId, String tokenId, HashMap<String, String> parameters) {
		LinkBuffer internalLink = new LinkBuffer(SplashAction.class, "apia.splash.");
		internalLink.addParam("action", action);
		internalLink.addParam("tabId", StringUtil.escapeHTML(HttpRequestUtil.getStaticParameterAsString(http, "tabId")));
		internalLink.addParam("tokenId", StringUtil.escapeHTML(tokenId));

		if (uniqueId != null) {
			internalLink.addParam("pnlId", StringUtil.escapeHTML(uniqueId.toString()));
		}

		if (CollectionUtil.notEmpty(parameters)) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				internalLink.addParam("p_" + entry.getKey(), entry.getValue());
			}
		}

		return internalLink.toString();
	}

	/**
	 * Wraps buildConfigForm in its own connection pair; the form is built from the panel's
	 * configuration as the engine leaves it.
	 */
	public AjaxXml panelEdit(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			AjaxXml result = buildConfigForm(new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			DBManagerUtil.commit(cons);

			return result;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}
	
	/**
	 * Translates a title only when it is a single word starting with "tit" or "lbl"; for example
	 * "titSales" is looked up, while "Sales report" is returned unchanged. If the lookup returns a
	 * value starting with "LBL_NOT_FOUND" the key is kept. The user data comes from the current
	 * thread, not from an argument.
	 */
	public String translateTitle(String pnlTitle) {
		UserData userData = ThreadData.getUserData();
		if (pnlTitle != null && !pnlTitle.contains(" ")) {
			if (pnlTitle.startsWith("tit") || pnlTitle.startsWith("lbl")) {
				String translatedTitle = LabelManager.getName(userData, pnlTitle);
				if (!translatedTitle.startsWith("LBL_NOT_FOUND")) {
					pnlTitle = translatedTitle;
				}
			}
		}
		return pnlTitle;
	}
	
	public BaseXml generateXml(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			BaseXml result = buildXml(new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			DBManagerUtil.commit(cons);

			return result;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	public JFreeChart generateJFreeChart(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			JFreeChart result = buildChart(new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			DBManagerUtil.commit(cons);

			return result;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}
	
	/**
	 * Applies submitted configuration values: the "p_" parameters are collected before the
	 * connections are opened, passed to the engine, and the engine's Result is turned into the
	 * reply through handleResult.
	 */
	public Object panelEditConfirm(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];
		HashMap<String, String> panelParameters = collectPanelParams(http);

		try {
			SplashExecutionTime input = new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http);
			return handleResult(SplashEngine.getInstance().panelEditConfirm(panelParameters, input), input);
		} catch(DogmaException ex) {
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Runs a panel action with the request's "p_" parameters. THROW_ERROR becomes a DogmaException
	 * wrapping the execution class's stored exception, which rolls both connections back; any
	 * other Result is rendered by handleResult with a fresh SplashExecutionTime on the same
	 * connections before the commit.
	 */
	public Object panelAction(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];
		HashMap<String, String> panelParameters = collectPanelParams(http);

		try {
			Result result = SplashEngine.getInstance().action(panelParameters, dshPanelVo.getPanelExecutionClass(), new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			if (Result.THROW_ERROR == result) {
				throw new DogmaException(dshPanelVo.getPanelExecutionClass().getException());
			}

			Object actionRes = handleResult(result, new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			DBManagerUtil.commit(cons);

			return actionRes;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Refreshes one panel on its own connection pair; the close flag is passed through
	 * refreshPanel to the engine.
	 */
	public AjaxXml panelRefresh(UsrDshPanelVo dshPanelVo, HttpServletRequestResponse http, boolean close, UserData userData) throws DogmaException {

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			AjaxXml result = refreshPanel(close, new SplashExecutionTime(con, panelCon, dshPanelVo, userData, http));

			DBManagerUtil.commit(cons);

			return result;

		} catch(DAOException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} catch(DogmaException ex) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Builds the show or hide dialog for the user's panels. Panels whose canBeRemoved() returns
	 * false go to the canBeRemoved list and are only listed as text; the others get a select named
	 * "pnlId" plus their unique id, preset to "0" when visible and "-1" when hidden, which
	 * splashEditConfirm reads back.
	 */
	public AjaxXml splashEdit(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http, UserData userData) {
		String title = LabelManager.getName(userData, "sbtConfig");
		AjaxForm splashEdit = new AjaxForm(title, LinkFactory.createSplasActionEditConfirm());
		splashEdit.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		splashEdit.addElement(AjaxElementFactory.hidden("tabId", HttpRequestUtil.getStaticParameterAsString(http, "tabId")));

		Collection<UsrDshPanelVo> canBeRemoved = new ArrayList<UsrDshPanelVo>();
		Collection<UsrDshPanelVo> invisiblePanels = new ArrayList<UsrDshPanelVo>();
		Collection<UsrDshPanelVo> visiblePanels = new ArrayList<UsrDshPanelVo>();

		// The same two options serve every select: "0" means show and "-1" means don't show.
		Collection<AjaxOption> selectValues = new ArrayList<>(5);
		selectValues.add(new AjaxOption(Integer.toString(0), LabelManager.getName(userData, "lblSplashShow")));
		selectValues.add(new AjaxOption(Integer.toString(-1), LabelManager.getName(userData, "lblSplashDontShow")));

		if (CollectionUtil.notEmpty(panels)) {
			for (UsrDshPanelVo panel : panels) {
				if (!panel.canBeRemoved()) {
					canBeRemoved.add(panel);
				} else {
					if (!panel.isVisible()) {
						invisiblePanels.add(panel);
					} else {
						visiblePanels.add(panel);
					}
				}
			}
		}

		if (CollectionUtil.notEmpty(visiblePanels)) {

			splashEdit.addElement(AjaxElementFactory.title(LabelManager.getName(userData, "titSplashSecPnlVis")));
			for (UsrDshPanelVo panel : visiblePanels) {
				final String pnlTitle = StringUtil.escapeHTML(translateTitle(panel.getDshPanelVo().getPanelVo().getPnlTitle()));

				Collection<String> params = new ArrayList<String>();
				params.add(pnlTitle);
				String tooltip = LabelManager.getName(userData, "lblShowPanelTok", params);

				splashEdit.addElement(AjaxElementFactory.select("pnlId" + panel.getPnlUniqueId(), pnlTitle, "0", selectValues, tooltip));
			}
		}

		if (CollectionUtil.notEmpty(new Collection<?>[] { invisiblePanels, visiblePanels }) )
			splashEdit.addElement(AjaxElementFactory.empty());

		if (CollectionUtil.notEmpty(invisiblePanels)) {
			splashEdit.addElement(AjaxElementFactory.title(LabelManager.getName(userData, "titSplashSecPnlNotVis")));
			for (UsrDshPanelVo panel : invisiblePanels) {
				final String pnlTitle = StringUtil.escapeHTML(translateTitle(panel.getDshPanelVo().getPanelVo().getPnlTitle()));

				Collection<String> params = new ArrayList<String>();
				params.add(pnlTitle);
				String tooltip = LabelManager.getName(userData, "lblShowPanelTok", params);

				splashEdit.addElement(AjaxElementFactory.select("pnlId" + panel.getPnlUniqueId(), pnlTitle, "-1", selectValues, tooltip));
			}
		}

		if (CollectionUtil.notEmpty(new Collection<?>[] { visiblePanels, canBeRemoved }) || CollectionUtil.notEmpty(new Collection<?>[] { invisiblePanels, canBeRemoved }) )
			splashEdit.addElement(AjaxElementFactory.empty());

		if (CollectionUtil.notEmpty(canBeRemoved)) {
			splashEdit.addElement(AjaxElementFactory.empty());
			splashEdit.addElement(AjaxElementFactory.title(LabelManager.getName(userData, "titSplashSecPnlCantRemove")));

			for (UsrDshPanelVo panel : canBeRemoved) {
				splashEdit.addElement(AjaxElementFactory.columnText(StringUtil.escapeHTML(translateTitle(panel.getDshPanelVo().getPanelVo().getPnlTitle()))));
			}
		}

		splashEdit.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
		splashEdit.setAutoExpand(true);
		splashEdit.setCloseAll(false);
		splashEdit.setShowErrors(false);

		AjaxLoad splashEditLoad = new AjaxLoad(splashEdit, true);

		return new AjaxXml(splashEditLoad);
	}

	/**
	 * Rebuilds the caller's panel collection in place from the default dashboard's panels,
	 * applying the visibility posted by splashEdit. The previous contents are copied to a backup
	 * first, because the collection is cleared before the reload.
	 */
	public AjaxXml splashEditConfirm(Collection<UsrDshPanelVo> panels, HttpServletRequestResponse http, UserData userData, boolean useResponsivePanel) {
		AjaxXml result;

		AjaxForm splashEditConfirm = new AjaxForm(LabelManager.getName(userData, "sbtConfig"));

		Collection<UsrDshPanelVo> backup = new ArrayList<>(CollectionUtil.size(panels));
		backup.addAll(panels);

		CollectionUtil.clear(panels);

		try {
			for (UsrDshPanelVo panel : getPanels(userData, null, useResponsivePanel)) {
				// A panel with no posted value keeps its backed-up instance, and is left out if
				// that instance is absent. With a value, the backed-up instance, or the freshly
				// loaded one when none is backed up, becomes visible only for 0, so -1 or any
				// other number hides it.
				Integer visibility = BasicBeanStatic.getStaticParameterAsInteger(http, "pnlId" + panel.getPnlUniqueId(), null);

				if (visibility == null) {
					UsrDshPanelVo usrDshPanelVo = CollectionUtil.getValue(backup, panel);
					if (usrDshPanelVo != null) {
						panels.add(usrDshPanelVo);
					}
				} else {
					UsrDshPanelVo realPanel = CollectionUtil.getValue(backup, panel);

					if (realPanel == null) {
						realPanel = panel;
					}

					FlagUtil.setFlagValue(realPanel, UsrDshPanelVo.FLAG_IS_VISIBLE, visibility.intValue() == 0);

					panels.add(realPanel);
				}
			}
			// Sorting requires the caller's collection to be an ArrayList.
			this.sortPanelsBySection(panels);

			splashEditConfirm.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData, "msgSplashConfigOk")));
			splashEditConfirm.setAutoExpand(true);
			splashEditConfirm.setCloseAll(false);
			splashEditConfirm.setShowErrors(false);

			result = new AjaxXml(new AjaxLoad(splashEditConfirm, true));

			// After the confirmation message, the client calls callAjaxRefreshSplashPage after a
			// 100 delay to redraw the page.
			AjaxAction refreshAction = new AjaxAction("functionTimedCall");
			refreshAction.addParam(new AjaxParam("100"));
			refreshAction.addParam(new AjaxParam("callAjaxRefreshSplashPage"));
			result.addAction(refreshAction);

		} catch(DogmaException ex) {
			AjaxText at = new AjaxText(ex.getMessage(), false);
			at.setTitle("Exception");
			at.setAddClass("modalError");

			result = new AjaxXml(new AjaxLoad(at));
		}

		return result;
	}

	/**
	 * Moves one panel to a requested section and position by shifting the other panels' positions
	 * in memory, then re-sorts the caller's list, which must be an ArrayList. Only a move to
	 * another section asks the engine for a new-location Result; a same-section move, or no move
	 * at all, answers with NOTHING_TO_DO.
	 */
	public Object panelMove(Collection<UsrDshPanelVo> panels, UsrDshPanelVo splashPanel, Integer reqSection, Integer reqPosition,HttpServletRequestResponse http, UserData userData) throws DogmaException {
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		try {
			
			Integer section = splashPanel.getUsrDshPnlSection();
			Integer position = splashPanel.getUsrDshPnlPosition();

			Result result = Result.NOTHING_TO_DO;

			boolean dofix = false;
			// position is captured before any shifting, so the same-section checks compare against
			// the panel's starting place.
			if (section.equals(reqSection)) {

				if (!position.equals(reqPosition)) {
					for (UsrDshPanelVo panel : panelsInSection(panels, splashPanel.getUsrDshPnlSection().intValue())) {
						// The moved panel is recognised by its panel id, so it is skipped while
						// the others shift.
						if (panel.getDshPanelVo().getPanelVo().getPnlId().equals(splashPanel.getDshPanelVo().getPanelVo().getPnlId()))
							continue;

						// Same-section example: A1,B2,C3 with C moved to 1 gives A2,B3,C1, sorted
						// C,A,B. With A moved to 3, B becomes 1, C becomes 2 and A becomes 3,
						// sorted B,C,A. These two checks run one after the other, so a panel
						// lowered below reqPosition is not raised again.
						if (panel.getUsrDshPnlPosition().intValue() < reqPosition.intValue() || (position.intValue() < reqPosition.intValue() && panel.getUsrDshPnlPosition().intValue() == reqPosition.intValue())) {
							panel.setUsrDshPnlPosition(panel.getUsrDshPnlPosition().intValue() - 1);
						}

						if (panel.getUsrDshPnlPosition().intValue() >= reqPosition.intValue()) {
							panel.setUsrDshPnlPosition(panel.getUsrDshPnlPosition().intValue() + 1);
						}
					}
					splashPanel.setUsrDshPnlPosition(reqPosition);
					dofix = true;
				}

			} else {

				for (UsrDshPanelVo panel : panelsInSection(panels, splashPanel.getUsrDshPnlSection().intValue())) {
					if (panel.getDshPanelVo().getPanelVo().getPnlId().equals(splashPanel.getDshPanelVo().getPanelVo().getPnlId()))
						continue;

					if (panel.getUsrDshPnlPosition().intValue() > splashPanel.getUsrDshPnlPosition().intValue()) {
						panel.setUsrDshPnlPosition(panel.getUsrDshPnlPosition().intValue());
					}
				}

				// Panels in the target section at or after the requested position move down by one
				// to open the slot; for example positions 1, 2, 3 with reqPosition 2 become 1, 3,
				// 4 and the moved panel takes 2.
				for (UsrDshPanelVo panel : panelsInSection(panels, reqSection.intValue())) {

					if (panel.getUsrDshPnlPosition().intValue() < reqPosition.intValue()) {
						panel.setUsrDshPnlPosition(panel.getUsrDshPnlPosition().intValue());
					}

					if (panel.getUsrDshPnlPosition().intValue() >= reqPosition.intValue()) {
						panel.setUsrDshPnlPosition(panel.getUsrDshPnlPosition().intValue() + 1);
					}
				}

				splashPanel.setUsrDshPnlSection(reqSection);
				splashPanel.setUsrDshPnlPosition(reqPosition);

				// The engine sees the panel already carrying its new section and position.
				result = SplashEngine.getInstance().newLocation(reqSection, new SplashExecutionTime(con, panelCon, splashPanel, userData, http));

				dofix = true;

			}

			// Sorting only after a real move leaves the list untouched when nothing changed.
			if (dofix) {
				Collections.sort((ArrayList<UsrDshPanelVo>) panels, new PanelSortPositionComparator());
			}

			// handleResult gets a new SplashExecutionTime built on the moved panel; the
			// connections are closed without a commit in this method.
			return handleResult(result, new SplashExecutionTime(con, panelCon, splashPanel, userData, http));

		} catch(DogmaException ex) {
			throw new DogmaException(ex);
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Renders a single panel definition outside any stored dashboard by wrapping it in a synthetic
	 * user panel: default dashboard, dashboard panel id 1, section 1, position 1, visible, no
	 * parameters, and panel id 0 when the definition has none. A null definition renders as an
	 * empty string.
	 */
	public String testPanel(PanelVo panelVo,boolean mobile, UserData userData, HttpServletRequestResponse http) throws DogmaException {
		if (panelVo == null) {
			return "";
		}

		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection con = cons[0];
		DBConnection panelCon = cons[1];

		UsrDshPanelVo usrDshPanelVo = new UsrDshPanelVo();
		usrDshPanelVo.setUsrLogin(userData.getUserId());
		usrDshPanelVo.setEnvId(userData.getEnvironmentId());
		usrDshPanelVo.setDshId(DashboardVo.DASHBOARD_DEFAULT_ID);
		usrDshPanelVo.setPnlId(panelVo.getPnlId() != null ? panelVo.getPnlId() : 0);
		usrDshPanelVo.setDshPnlId(1);
		usrDshPanelVo.setUsrDshPnlSection(1);
		usrDshPanelVo.setUsrDshPnlPosition(1);
		FlagUtil.setFlagValue(usrDshPanelVo, UsrDshPanelVo.FLAG_IS_VISIBLE, true);

		DshPanelVo dshPanelVo = new DshPanelVo();
		dshPanelVo.setEnvId(usrDshPanelVo.getEnvId());
		dshPanelVo.setDshId(usrDshPanelVo.getDshId());
		dshPanelVo.setPnlId(usrDshPanelVo.getPnlId());
		dshPanelVo.setDshPnlSection(usrDshPanelVo.getUsrDshPnlSection());
		dshPanelVo.setDshPnlPosition(usrDshPanelVo.getUsrDshPnlPosition());
		dshPanelVo.setDshPnlId(usrDshPanelVo.getDshPnlId());
		dshPanelVo.setPanelVo(panelVo);

		usrDshPanelVo.setDshPanelVo(dshPanelVo);
		usrDshPanelVo.setParams(new HashMap<>());

		try {
			return SplashEngine.getInstance().testPanel(new SplashExecutionTime(con, panelCon, usrDshPanelVo, userData, http),mobile);

		} catch(DogmaException ex) {
			throw ex;
		} finally {
			DBManagerUtil.close(cons);
		}
	}

	/**
	 * Builds the environment switch dialog. A user flagged for all environments gets every
	 * environment, others only their own; environments with flag 2 set are then removed, and the
	 * rest are sorted and offered as radio options with the current environment preselected.
	 */
	public AjaxXml splashEditEnv(HttpServletRequestResponse http, UserData userData) throws DogmaException {
		String title = LabelManager.getName(userData, "sbtChangeEnv");
		AjaxForm splashEdit = new AjaxForm(title, LinkFactory.createSplasActionEditEnvConfirm());
		splashEdit.addElement(AjaxElementFactory.hidden("tokenId", userData.getTokenId()));
		splashEdit.addElement(AjaxElementFactory.hidden("tabId", HttpRequestUtil.getStaticParameterAsString(http, "tabId")));

		String userId = userData.getUserId();
		UserVo userVo = CoreFacade.getInstance().getUser(userId);

		Collection<EnvironmentVo> environments = null;
		if (userVo.getFlagValue(UserVo.FLAG_ALL_ENV)) {
			environments = CoreFacade.getInstance().getAllEnvironments();
		} else {
			environments = userVo.getUserEnvironments();
		}

		environments = environments.stream().filter(x -> !x.getFlagValue(2)).collect(Collectors.toList());

		EnvironmentVo.sortEnvironments(environments);
		Collection<AjaxOption> selectValues = new ArrayList<>();
		for (EnvironmentVo env : environments) {
			// Option labels go through the translation manager for the user's language and are
			// HTML-escaped; option values are the environment ids.
			String envTitle = TranslationManager.getEnvTitle(env.getEnvName(), env.getEnvTitle(), userData.getLangId());
			selectValues.add(new AjaxOption(env.getEnvId().toString(), StringUtil.escapeHTML(envTitle)));
		}

		splashEdit.addElement(AjaxElementFactory.title(LabelManager.getName(userData, "sbtAmbUsu")));
		splashEdit.addElement(AjaxElementFactory.empty());

		splashEdit.addElement(AjaxElementFactory.radio("userEnvs", userData.getEnvironmentId().toString(), selectValues));
		splashEdit.addElement(AjaxElementFactory.hidden("changeEnv", "true"));

		// The button script returns early unless checkValidDataInForm accepts the form.
		splashEdit.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon"), "if (!checkValidDataInForm(this)){ return; }"));
		splashEdit.setAutoExpand(true);
		splashEdit.setCloseAll(false);
		splashEdit.setShowErrors(false);

		AjaxLoad splashEditLoad = new AjaxLoad(splashEdit, true);

		return new AjaxXml(splashEditLoad);
	}

}
