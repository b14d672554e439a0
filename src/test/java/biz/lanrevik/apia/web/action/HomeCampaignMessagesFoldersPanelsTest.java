/*
 * Seeds a panel of a given executable class on a dashboard of its own, opens the home with that
 * dashboard, checks that the drawn section names the panel, then sends panelRefresh or panelAction
 * and inspects the AJAX XML that comes back. The ActionCall built before each test wraps every
 * request so that it reports its parameter names. For panels that include a page, it also hands
 * out a session whose servlet context dispatches to OldUiCall.render. All rows use the
 * per-instance stamp and id: removeHome deletes the panel and dashboard rows after each test, and
 * each test's finally removes its own campaign, notification or folder rows.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.talvalor.Configuration;
import com.talvalor.action.OldUiCall;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dataAccess.DBManagerUtil;

import biz.lanrevik.apia.web.action.splash.SplashAction;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * Panels on the administrator's home, as the home joins them: a dashboard of the test's own holds
 * the panel (and its parameter), apia.splash.SplashAction init opens it (SplashBean loads and
 * inits the panels), the page draws them (SplashBean.drawSection), and its panelRefresh and
 * panelAction answer what the panel shows. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class HomeCampaignMessagesFoldersPanelsTest {

	private static final String SPLASH = "/apia.splash.SplashAction";
	/**
	 * The last eight decimal digits of the clock, added to row names so that one run's names
	 * differ from another's.
	 */
	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	/**
	 * Ranges over 100000..899999, so id + 1 stays below 900000. For example, a clock ending in
	 * 1234567 gives 1234567 % 800000 = 434567, so id = 534567. The same value serves as panel,
	 * dashboard, notification, folder and document id, with id + 1 for a second row.
	 */
	private final Integer id = Integer.valueOf(100000 + (int) (System.currentTimeMillis() % 800000L));
	/**
	 * Stays null when the assumption in session() aborts the test.
	 */
	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// Aborting here also skips the test and leaves call null.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// the browser's request also names its parameters (SplashBean.init and the panel actions read them so)
		call = new ActionCall() {
			// the container's include of a panel's page (SocialPanelExecutionClass): the page as the build compiled it (target/jspc)
			final HttpSession container = proxy(HttpSession.class, (p, m, a) -> "getServletContext".equals(m.getName()) ? proxy(ServletContext.class, (q, n, b) -> "getRequestDispatcher".equals(n.getName())
					? proxy(RequestDispatcher.class, (r, o, c) -> ((ServletResponse) c[1]).getWriter().append(OldUiCall.render((String) b[0], (HttpServletRequest) c[0]))) : null) : m.invoke(session, a));

			@Override
			HttpServletRequest request(String path, String... parameters) {
				// The real request. Every method other than getParameterNames, and getSession once
				// container is set, is forwarded to it.
				HttpServletRequest request = super.request(path, parameters);
				List<String> names = new ArrayList<String>(Arrays.asList("tabId", "tokenId"));
				// Treats parameters as name,value pairs and keeps the names at even indexes. The
				// check i + 1 < length skips a trailing name that has no value, so ("pnlId", "x",
				// "p_toDo") adds only pnlId after tabId and tokenId.
				for (int i = 0; i + 1 < parameters.length; i += 2) names.add(parameters[i]);
				return (HttpServletRequest) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					if ("getParameterNames".equals(m.getName())) return Collections.enumeration(names);
					// A request built before this subclass's fields are initialised, as from
					// ActionCall's own constructor, sees container as null and keeps the real
					// session.
					if ("getSession".equals(m.getName()) && container != null) return container;
					try {
						// Method.invoke wraps whatever the target throws, so the cause is rethrown
						// to let callers see the request's own exception.
						return m.invoke(request, a);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
			}
		};
	}

	@AfterEach
	void removeHome() throws Exception {
		// Nothing was seeded when session() was aborted.
		if (call == null) return;
		// Rows keyed by dsh_id go first, then the dashboard, the panel's parameter and the panel
		// itself. A table that a test never filled simply deletes nothing.
		for (String table : new String[] { "usr_dsh_pnl_parameter", "usr_dsh_panel", "usr_dashboard", "dsh_pnl_parameter", "dsh_panel" }) {
			ActionCall.update("DELETE FROM " + table + " WHERE env_id = 1 AND dsh_id = ?", id);
		}
		ActionCall.update("DELETE FROM dashboard WHERE env_id = 1 AND dashboard_id_auto = ?", id);
		ActionCall.update("DELETE FROM pnl_parameter WHERE env_id = 1 AND pnl_id = ?", id);
		ActionCall.update("DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto = ?", id);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// A JDK dynamic proxy of the one interface; every call on it goes to handler.
		return (T) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** The panel of the class, alone on a dashboard of its own with the parameter's value, on the opened home: its id there. */
	private String home(String executable, String parameter, String value) throws Exception {
		// The same id serves as the panel's id and, below, as the dashboard's id.
		ActionCall.update("INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, pnl_flags, reg_user)"
				+ " VALUES (1, ?, ?, 'Panel', '0', ?, '11', 'admin')", id, "PNL" + stamp, executable);
		ActionCall.update("INSERT INTO dashboard (env_id, dashboard_id_auto, dashboard_name, dsh_flags, reg_user) VALUES (1, ?, ?, '0', 'admin')", id, "DSH" + stamp);
		// Puts the panel alone on the dashboard, in section 1, the section that drawSection(page,
		// 1) draws below.
		ActionCall.update("INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES (1, ?, ?, 1, 1, 1, '00100')", id, id);
		// Parameter rows are written only for panels that take one; the value is stored on the
		// dashboard's copy of the panel.
		if (parameter != null) {
			ActionCall.update("INSERT INTO pnl_parameter (env_id, pnl_id, pnl_par_id_auto, pnl_par_name, reg_user) VALUES (1, ?, 1, ?, 'admin')", id, parameter);
			ActionCall.update("INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_id) VALUES (1, ?, ?, 1, ?, 1)", id, id, value);
		}
		// Opens the home on this dashboard, so the bean loads and inits exactly this one panel.
		call.call(SPLASH, "init", "dshId", id.toString());
		// the home page prints the panels of its section that the bean draws
		HttpServletRequestResponse page = new HttpServletRequestResponse(call.request(SPLASH), call.response());
		// Fails early if the panel is not drawn. The returned name is the pnlId that panelRefresh
		// and panelAction expect.
		assertTrue(SplashAction.staticRetrieveBean(page).drawSection(page, 1).contains("pnlId_1_" + id + "_1"));
		return "pnlId_1_" + id + "_1";
	}

	@Test
	void aCampaignPutInProductionAtLocation5IsServedToTheCampaignPanel() throws Exception {
		String campaigns = "/apia.administration.CampaignsAction", name = "JOBH" + stamp;
		try {
			call.call(campaigns, "init");
			call.call(campaigns, "create");
			// Confirms the campaign through the administration screen, with location 5, weight 1
			// and the flag values as given, before the panel is created.
			call.call(campaigns, "confirm", "cmpName", name, "cmpSource", "1", "cmpSrcCode", "<b>" + name + "</b>", "cmpLocation", "5",
					"cmpWeight", "1", "cmpFlag1", "true", "cmpFlagEnabled", "2");
			String panel = home("biz.lanrevik.apia.framework.splash.panels.CampaignPanelExecutionClass", null, null);
			call.call(SPLASH, "panelRefresh", "pnlId", panel);
			// The refresh must report that it has information and must contain the campaign's
			// name.
			assertTrue(call.ajaxXml().contains("hasInformation=\"true\""), call.ajaxXml());
			assertTrue(call.ajaxXml().contains(name), call.ajaxXml());
		} finally {
			// The campaign is removed by its unique name, since the screen chose its id.
			ActionCall.update("DELETE FROM campaign WHERE cmp_name = ?", name);
		}
	}

	@Test
	void aNotificationReadOnTheMessagesPanelLeavesItsList() throws Exception {
		String message = "JOBN" + stamp;
		try {
			for (int i = 0; i < 2; i++) {
				// Notifications id and id + 1 are each linked to every pool of the admin user
				// through the not_pool insert below.
				ActionCall.update("INSERT INTO notification (env_id, not_id_auto, not_message, not_date, reg_user) VALUES (1, ?, ?, CURRENT_TIMESTAMP, 'admin')", id + i, message + i);
				ActionCall.update("INSERT INTO not_pool (env_id, not_id, pool_id, reg_user) SELECT 1, ?, pool_id, 'admin' FROM usr_pool WHERE usr_login = 'admin'", id + i);
			}
			String panel = home("biz.lanrevik.apia.framework.splash.panels.MessagesExecutionClass", null, null);
			// Marks notification id, the first one (message0), as read.
			call.call(SPLASH, "panelAction", "pnlId", panel, "p_toDo", "readNotification", "p_id", id.toString());
			assertTrue(call.ajaxXml().contains(message + 1), call.ajaxXml());
			// After the read, the list still holds message1 but no longer holds message0.
			assertFalse(call.ajaxXml().contains(message + 0), call.ajaxXml());
		} finally {
			// Read marks and pool links go before the notifications they refer to.
			ActionCall.update("DELETE FROM usr_not_read WHERE env_id = 1 AND not_id IN (?, ?)", id, id + 1);
			ActionCall.update("DELETE FROM not_pool WHERE env_id = 1 AND not_id IN (?, ?)", id, id + 1);
			ActionCall.update("DELETE FROM notification WHERE env_id = 1 AND not_id_auto IN (?, ?)", id, id + 1);
		}
	}

	@Test
	void theNotificationsOfAnEnvironmentAreRead() throws Exception {
		String message = "JOBE" + stamp;
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			ActionCall.update("INSERT INTO notification (env_id, not_id_auto, not_message, not_date, reg_user) VALUES (1, ?, ?, CURRENT_TIMESTAMP, 'admin')", id, message);
			// Reads through a platform connection that is closed in finally before the row is
			// deleted.
			assertTrue(NotificationDAO.getInstance().getNotificationsByEnvironment(con, 1).stream().anyMatch(n -> message.equals(n.getNotMessage())));
		} finally {
			DBManagerUtil.close(con);
			ActionCall.update("DELETE FROM notification WHERE env_id = 1 AND not_id_auto = ?", id);
		}
	}

	@Test
	void aFoldersPanelOnTwoFoldersListsTheDocumentsOfBoth() throws Exception {
		String name = "JOBF" + stamp;
		try {
			for (int i = 0; i < 2; i++) {
				// Two folders, id and id + 1, each holding one document whose name is the folder's
				// name plus .txt.
				ActionCall.update("INSERT INTO doc_folder (env_id, folder_id_auto, folder_name, folder_allow_all, reg_user) VALUES (1, ?, ?, 'R', 'admin')", id + i, name + i);
				ActionCall.update("INSERT INTO document (env_id, doc_id_auto, doc_name, doc_size, doc_allow_all, folder_id, reg_user) VALUES (1, ?, ?, 10, 'R', ?, 'admin')", id + i, name + i + ".txt", id + i);
			}
			// The parameter joins both folder ids with '#', for example 534567#534568.
			String panel = home("biz.lanrevik.apia.framework.splash.panels.FoldersStructureContentDisplayPanel", "PRMT_FOLDER_ID", id + "#" + (id + 1));
			// "Apply" with no folder opened: the documents of the panel's folders
			call.call(SPLASH, "panelAction", "pnlId", panel, "p_action", "filterDocType", "p_showFolders", "false", "p_metadataValues", "{}");
			assertTrue(call.ajaxXml().contains(name + "0.txt"), call.ajaxXml());
			assertTrue(call.ajaxXml().contains(name + "1.txt"), call.ajaxXml());
		} finally {
			ActionCall.update("DELETE FROM document WHERE env_id = 1 AND doc_id_auto IN (?, ?)", id, id + 1);
			ActionCall.update("DELETE FROM doc_folder WHERE env_id = 1 AND folder_id_auto IN (?, ?)", id, id + 1);
		}
	}

	@Test
	void aFoldersPanelShowingFoldersListsTheSubfolderOfItsFolder() throws Exception {
		String name = "JOBS" + stamp;
		try {
			ActionCall.update("INSERT INTO doc_folder (env_id, folder_id_auto, folder_name, folder_allow_all, reg_user) VALUES (1, ?, ?, 'R', 'admin')", id, name);
			// The subfolder's parent is folder id; only the parent is given to the panel below.
			ActionCall.update("INSERT INTO doc_folder (env_id, folder_id_auto, folder_id_father, folder_name, folder_allow_all, reg_user) VALUES (1, ?, ?, ?, 'R', 'admin')", id + 1, id, name + "sub");
			String panel = home("biz.lanrevik.apia.framework.splash.panels.FoldersStructureContentDisplayPanel", "PRMT_FOLDER_ID", id.toString());
			// With p_showFolders true, the panel's answer must name the subfolder.
			call.call(SPLASH, "panelAction", "pnlId", panel, "p_action", "filterDocType", "p_showFolders", "true", "p_metadataValues", "{}");
			assertTrue(call.ajaxXml().contains(name + "sub"), call.ajaxXml());
		} finally {
			ActionCall.update("DELETE FROM doc_folder WHERE env_id = 1 AND folder_id_auto IN (?, ?)", id, id + 1);
		}
	}

	/** The social panel drawn shows its configuration form (the included page); the form, posted with a view mode and days, configures the panel. */
	@Test
	void theSocialPanelShowsItsConfigurationFormWhoseApplyConfigSetsThePanel() throws Exception {
		String panel = home("biz.lanrevik.apia.framework.splash.panels.SocialPanelExecutionClass", null, null);
		HttpServletRequestResponse page = new HttpServletRequestResponse(call.request(SPLASH), call.response());
		Map<String, String> form = new LinkedHashMap<String, String>();
		// Takes the fields that the drawn panel's form would post to panelAction. Coming from the
		// included page, they are read below as name,value pairs.
		String[] posted = RunTimeCall.posted(SplashAction.staticRetrieveBean(page).drawSection(page, 1), "panelAction");
		for (int i = 0; i < posted.length; i += 2) form.put(posted[i], posted[i + 1]);
		// Checks that the page's form carries the days field and the applyConfig action.
		assertTrue(form.containsKey("p_paramDays") && "applyConfig".equals(form.get("p_action")), form.toString());
		// Overrides only the panel id, the days and the view mode, and keeps the other fields as
		// the page wrote them.
		form.putAll(Map.of("pnlId", panel, "p_paramDays", "7", "p_paramViewMode", "read"));
		call.call(SPLASH, "panelAction", form.entrySet().stream().flatMap(e -> Stream.of(e.getKey(), e.getValue())).toArray(String[]::new));
		// Asks the panel for its configuration so the values just posted can be checked.
		call.call(SPLASH, "panelAction", "pnlId", panel, "p_action", "configure");
		// The saved view mode and days must come back in this order.
		assertTrue(call.ajaxXml().contains("<param_ViewMode value=\"read\"/><param_Days value=\"7\"/>"), call.ajaxXml());
	}
}
