/*
 * Drives the dashboard designer and home-page actions from end to end against a live database.
 * Each test builds panels, a one-section home-page template and a dashboard through a chain of
 * RunTimeCall requests. It then renders the home (and once the portal) and asserts on the returned
 * HTML or AJAX XML, or on rows read back with first. Every test calls assumeTrue on
 * ActionCall.databaseReachable() first and sets Configuration.APP_PATH to a temp folder. Every
 * test finds its rows by the per-instance name, and deletes them in a finally block, child tables
 * before their parents, so a failed assertion still removes them.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * A user's home tried behind the licence as struts-config joins it: a dashboard designed of a
 * home-page template of one section and two panels (an HTML panel and the files-viewer panel of an
 * item with two documents) opens on apia.splash.SplashAction init, and its page shows both panels'
 * content; the files-viewer panel, drawn, counts the downloads made through it; the portal
 * (apia.portal.PortalAction init) shows the same panels. A panel placed for two groups
 * (DashboardsAction updatePanel) is reopened with them and drawn only for a member of one.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class HomePanelsJobTest {

	/**
	 * JUnit Jupiter makes a new instance for each test method by default, so every test gets its
	 * own millisecond stamp. The names of its panels, templates and dashboards therefore do not
	 * collide with rows left by earlier runs. Suffixes such as F, A to C, 2 and 3 give further
	 * distinct names.
	 */
	private final String name = "H" + System.currentTimeMillis();

	/**
	 * Rows are inserted parents first: an entity, one instance of it (9946), and two documents
	 * (9946, 9947) with a version each. Both documents are attached to the instance. The instance
	 * id is later passed as busEntInstId, so the files-viewer panel lists both documents.
	 */
	private static final String[] SEED = {
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, reg_status) VALUES (1, 9946, 'HOME_PANELS_ENT', 'Home panels entity', 0)",
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status) VALUES (1, 9946, 9946, 1, 'admin', CURRENT_TIMESTAMP, 0)",
		"INSERT INTO document (env_id, doc_id_auto, doc_name, doc_desc, doc_size, doc_allow_all, reg_status) VALUES (1, 9946, 'home-a.txt', 'first', 10, 'R', 0), (1, 9947, 'home-b.txt', 'second', 20, 'R', 0)",
		"INSERT INTO doc_version (env_id, doc_id, doc_date, usr_login) VALUES (1, 9946, CURRENT_TIMESTAMP, 'admin'), (1, 9947, CURRENT_TIMESTAMP, 'admin')",
		"INSERT INTO bus_ent_inst_document (env_id, bus_ent_inst_id, doc_id, reg_status) VALUES (1, 9946, 9946, 0), (1, 9946, 9947, 0)" };

	/**
	 * Deletes in the reverse of SEED's order, children first. It also clears doc_statistics, which
	 * the download step writes. It runs before seeding, to drop leftovers of an interrupted run,
	 * and again in finally.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM doc_statistics WHERE env_id = 1 AND doc_id IN (9946, 9947)",
		"DELETE FROM bus_ent_inst_document WHERE env_id = 1 AND bus_ent_inst_id = 9946",
		"DELETE FROM doc_version WHERE env_id = 1 AND doc_id IN (9946, 9947)",
		"DELETE FROM document WHERE env_id = 1 AND doc_id_auto IN (9946, 9947)",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_inst_id_auto = 9946",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9946" };

	@Test
	void aHomeOfOneSectionShowsItsTwoPanelsAndTheFilesViewerCountsTwoDownloads() throws Exception {
		// A false assumption aborts the test as skipped, not failed, so the suite passes without a
		// database.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// APP_PATH is a static field, so this assignment is shared by every test that runs
		// afterwards in the same JVM.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		for (String sql : CLEAN) update(sql);
		for (String sql : SEED) update(sql);
		// This text serves twice: as a query passed to first, and as a subquery spliced into the
		// IN clauses of the deletes in finally.
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		try {
			RunTimeCall call = new RunTimeCall();
			// Each confirm below follows a create on the same RunTimeCall, so both requests share
			// that object's state.
			call.call("/apia.design.PanelsAction", "create");
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Html", "pnlType", "1", "pnlCode", "<b>first panel</b>", "pnlHeight", "100");
			call.call("/apia.design.PanelsAction", "create");
			// Type 0 takes a class name in pnlExecutable instead of pnlCode; that class draws the
			// panel.
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name + "F", "pnlTitle", "Files", "pnlType", "0", "pnlHeight", "100",
					"pnlExecutable", "biz.lanrevik.apia.framework.splash.panels.skb.NewTabFilesViewerPanelClass");
			call.call("/apia.design.HomePageTemplateAction", "create");
			// The [section_1] placeholder is where the dashboard's section 1 goes. The id one on
			// the div lets the assertion prove that this template framed the page.
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div id=\"one\">[section_1]</div>");
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			// Panel ids are generated by the action, so they are read back by name. nextPos 1 and
			// then 2 place the HTML panel above the files viewer in section 1.
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name));
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "2", "id", first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name + "F"));
			// dshTemp takes the generated template id, looked up the same way. The panels added
			// above are saved with the dashboard.
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));

			// busEntInstId 9946 is the seeded instance, so the files viewer has its two documents
			// to list.
			String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards), "busEntInstId", "9946"));
			assertTrue(home.contains("<div id=\"one\">") && home.contains("<b>first panel</b>") && home.contains("home-a.txt") && home.contains("home-b.txt"), home);

			// the download link of the first document, as the drawn panel gives it (its id, the document's id encrypted)
			Matcher link = Pattern.compile("downloadDocument(\\w+)\\(\"([^\"]+)\"\\);'>").matcher(home.substring(home.indexOf("home-a.txt")));
			// Fails with the page as its message when no link follows the name. That also keeps
			// group() below from throwing on an unmatched matcher.
			assertTrue(link.find(), home);
			for (int i = 0; i < 2; i++)
				call.call("/apia.splash.SplashAction", "panelAction", "pnlId", link.group(1), "p_action", "download", "p_docId", link.group(2).replace("%2B", "+"));
			// CLEAN removed any earlier statistics row, so the count starts from nothing. It must
			// read exactly 2 after the loop. first returns the column as a string.
			assertEquals("2", first("SELECT doc_disp_count FROM doc_statistics WHERE env_id = 1 AND doc_id = 9946 AND doc_sta_type = 1"));

			// the portal draws the same dashboard
			String portal = call.render(call.call("/apia.portal.PortalAction", "init", "dshId", first(dashboards), "busEntInstId", "9946"));
			assertTrue(portal.contains("<div id=\"one\">") && portal.contains("<b>first panel</b>") && portal.contains("home-b.txt"), portal);
		} finally {
			// Drawing the home creates per-user copies (usr_ tables). These are deleted before
			// dsh_panel and dashboard, which they reference by dsh_id.
			update("DELETE FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			update("DELETE FROM panel WHERE pnl_name IN (?, ?)", name, name + "F");
			// The seeded rows go last, after the panel rows, in CLEAN's child-first order.
			for (String sql : CLEAN) update(sql);
		}
	}

	@Test
	void theValueThatTheUserGivesAPanelIsDrawnOnHisNextHomeAndKeptOnce() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		String panel = "SELECT pnl_id_auto FROM panel WHERE pnl_name = '" + name + "'";
		try {
			RunTimeCall call = new RunTimeCall();
			call.call("/apia.design.PanelsAction", "create");
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Page", "pnlType", "2", "pnlHeight", "100",
					"pnlExecutable", "page.jsp", "strParams", "null\u00b7COLOR\u00b7Colour\u00b7Colour\u00b7T\u00b7B\u00b71");
			call.call("/apia.design.HomePageTemplateAction", "create");
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first(panel));
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));

			String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			// The iframe's element id carries the panel id needed by panelEdit and
			// panelEditConfirm. Before the user sets a value, the URL shows COLOR= with nothing
			// checked after it.
			Matcher id = Pattern.compile("id='iframe_(\\w+)'").matcher(home);
			assertTrue(id.find() && home.contains("page.jsp?COLOR="), home);
			call.call("/apia.splash.SplashAction", "panelEdit", "pnlId", id.group(1));
			// The form field name is p_ followed by the parameter name, so COLOR is sent as
			// p_COLOR. panelEdit is called first on the same call object.
			call.call("/apia.splash.SplashAction", "panelEditConfirm", "pnlId", id.group(1), "p_COLOR", "blue");

			home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			assertTrue(home.contains("page.jsp?COLOR=blue"), home);
			// Exactly one user parameter row must exist after the edit and the second draw.
			// Redrawing the home must not store the value again.
			assertEquals("1", first("SELECT count(*) FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")"));
		} finally {
			update("DELETE FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			// Parameter rows are created from strParams: pnl_parameter when the panel is saved,
			// and dsh_pnl_parameter when the dashboard is saved. Each is deleted before the panel
			// or dashboard row it belongs to.
			update("DELETE FROM dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			update("DELETE FROM pnl_parameter WHERE pnl_id IN (" + panel + ")");
			update("DELETE FROM panel WHERE pnl_name = ?", name);
		}
	}

	@Test
	void aPanelOfTwoGroupsReopensWithThemAndIsDrawnForAMemberOfOneOnly() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		// Removes the two pools, their memberships, any panel-pool links and the user. It runs
		// before the inserts, to clear leftovers, and again in finally.
		String[] clean = { "DELETE FROM dsh_pnl_pools WHERE pool_id IN (9948, 9949)", "DELETE FROM usr_pool WHERE pool_id IN (9948, 9949)",
				"DELETE FROM pool WHERE pool_id_auto IN (9948, 9949)", "DELETE FROM users WHERE usr_login = 'homepools'" };
		for (String sql : clean) update(sql);
		update("INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, reg_status) VALUES (9948, 'HOME_POOLS_A', 1, 0), (9949, 'HOME_POOLS_B', 1, 0)");
		update("INSERT INTO users (usr_login, usr_name) VALUES ('homepools', 'Home pools')");
		// The user homepools belongs to pool 9948 only. That makes the user a member of exactly
		// one of the panel's two groups.
		update("INSERT INTO usr_pool (usr_login, pool_id, reg_status) VALUES ('homepools', 9948, 0)");
		try {
			RunTimeCall call = new RunTimeCall();
			call.call("/apia.design.PanelsAction", "create");
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Html", "pnlType", "1", "pnlCode", "<b>group panel</b>", "pnlHeight", "100");
			call.call("/apia.design.HomePageTemplateAction", "create");
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name));
			// The addPanels answer identifies the not-yet-saved panel by a numeric tempId.
			// updatePanel needs that tempId to change the panel before the dashboard is confirmed.
			Matcher tempId = Pattern.compile("tempId=\"(\\d+)\"").matcher(call.ajaxXml());
			assertTrue(tempId.find(), call.ajaxXml());
			// Groups are separated by ';', and within a group the id and name by the middle dot.
			// This value gives the panel pools 9948 and 9949.
			call.call("/apia.design.DashboardsAction", "updatePanel", "tempId", tempId.group(1), "pnlPos", "1", "flags", "1111", "params", "",
					"pools", "9948\u00b7HOME_POOLS_A;9949\u00b7HOME_POOLS_B");
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));

			// the designer reopens the dashboard with the panel's two groups
			call.call("/apia.design.DashboardsAction", "update", "id", first(dashboards));
			// update loads the saved dashboard into the session, and loadPanels returns its panels
			// as XML, with their groups. The order of the two calls matters.
			call.call("/apia.design.DashboardsAction", "loadPanels");
			assertTrue(call.ajaxXml().contains("HOME_POOLS_A") && call.ajaxXml().contains("HOME_POOLS_B"), call.ajaxXml());

			// the home draws the panel for a member of one group; for the administrator (of neither) it has no panel, and so no page (SplashBean.drawHTML)
			RunTimeCall member = new RunTimeCall();
			// A second RunTimeCall runs as homepools. Its user id is set, and its pools are loaded
			// from the core facade for environment 1, so drawing the home uses that user's groups.
			member.userData.setUserId("homepools");
			member.userData.setUserFullId("homepools");
			member.userData.setPoolsAndProfiles(com.tortezo.core.CoreFacade.getInstance().getUserEnvGlobalPools("homepools", 1, member.userData), null);
			String home = member.render(member.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			assertTrue(home.contains("<b>group panel</b>"), home);
			// This is the first call object again, which was not given homepools' data, so it
			// draws the dashboard for a user of neither group.
			home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			assertTrue(home.contains("Splash - init") && !home.contains("<b>group panel</b>"), home);
		} finally {
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			// Panel-pool links reference dsh_panel, so they are deleted before it. The clean list
			// then removes the pools and the user.
			update("DELETE FROM dsh_pnl_pools WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			update("DELETE FROM panel WHERE pnl_name = ?", name);
			for (String sql : clean) update(sql);
		}
	}

	@Test
	void aPanelMovedDownToTheLastPlaceOfItsSectionIsDrawnLast() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		try {
			RunTimeCall call = new RunTimeCall();
			call.call("/apia.design.HomePageTemplateAction", "create");
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
			// Creates three HTML panels named name+A, name+B and name+C, each showing its own
			// letter.
			for (String p : new String[] { "A", "B", "C" }) {
				call.call("/apia.design.PanelsAction", "create");
				call.call("/apia.design.PanelsAction", "confirm", "pnlName", name + p, "pnlTitle", "Html", "pnlType", "1", "pnlCode", "<b>panel " + p + "</b>", "pnlHeight", "100");
			}
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			// nextPos is derived from the letter: 'A'-'A'+1 = 1, 'B' gives 2 and 'C' gives 3, so
			// the panels start in the order A, B, C.
			for (String p : new String[] { "A", "B", "C" })
				call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", String.valueOf(p.charAt(0) - 'A' + 1), "id",
						first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name + p));
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));

			String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			// Matches panel A's class text, skips the rest of that attribute up to its closing
			// quote, and captures the data-pnlId that follows.
			Matcher id = Pattern.compile("pnl_" + name + "A [^\"]*\" data-pnlId=\"(\\w+)\"").matcher(home);
			// indexOf compares positions in the page, so A < B < C proves the drawn order before
			// the move.
			assertTrue(id.find() && home.indexOf("panel A") < home.indexOf("panel B") && home.indexOf("panel B") < home.indexOf("panel C"), home);
			// Position 3 is the last of the three places in container 1.
			call.call("/apia.splash.SplashAction", "panelMove", "pnlId", id.group(1), "containerId", "1", "newPosition", "3");

			home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			// After A moves to position 3, B and C move up, so the expected order is B, C, A.
			assertTrue(home.indexOf("panel B") < home.indexOf("panel C") && home.indexOf("panel C") < home.indexOf("panel A"), home);
		} finally {
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			// The three panels are removed together with three bound values.
			update("DELETE FROM panel WHERE pnl_name IN (?, ?, ?)", name + "A", name + "B", name + "C");
		}
	}

	@Test
	void aNumberLeftBlankInAPanelsSettingsKeepsTheOtherValueThatTheUserGives() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// an iframe panel (type 2) and a JSP panel (type 3), each of a text and a number
		for (String type : new String[] { "2", "3" }) {
			String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + type + "'";
			String panel = "SELECT pnl_id_auto FROM panel WHERE pnl_name = '" + name + type + "'";
			try {
				RunTimeCall call = new RunTimeCall();
				call.call("/apia.design.PanelsAction", "create");
				// Two parameters are separated by ';'. SIZE differs from COLOR in its fifth field,
				// N instead of T.
				call.call("/apia.design.PanelsAction", "confirm", "pnlName", name + type, "pnlTitle", "Page", "pnlType", type, "pnlHeight", "100",
						"pnlExecutable", "page.jsp", "strParams", "null\u00b7COLOR\u00b7Colour\u00b7Colour\u00b7T\u00b7B\u00b71;null\u00b7SIZE\u00b7Size\u00b7Size\u00b7N\u00b7B\u00b71");
				call.call("/apia.design.HomePageTemplateAction", "create");
				call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name + type, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
				call.call("/apia.design.DashboardsAction", "init");
				call.call("/apia.design.DashboardsAction", "create");
				call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first(panel));
				call.call("/apia.design.DashboardsAction", "confirm", "dshName", name + type, "dshTitle", "Home", "dshDesc", "", "dshTemp",
						first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name + type));

				String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
				Matcher id = Pattern.compile("data-pnlId=\"(\\w+)\"").matcher(home);
				assertTrue(id.find(), home);
				call.call("/apia.splash.SplashAction", "panelEdit", "pnlId", id.group(1));
				// SIZE is sent empty while COLOR is given a value.
				call.call("/apia.splash.SplashAction", "panelEditConfirm", "pnlId", id.group(1), "p_COLOR", "blue", "p_SIZE", "");

				// Exactly one stored user value must be blue. The type is the failure message,
				// which shows which of the two iterations failed.
				assertEquals("1", first("SELECT count(*) FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ") AND usr_dsh_pnl_par_value = 'blue'"), type);
			} finally {
				update("DELETE FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
				update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
				update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
				update("DELETE FROM dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
				update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
				update("DELETE FROM dashboard WHERE dashboard_name = ?", name + type);
				update("DELETE FROM home_page_template WHERE home_page_name = ?", name + type);
				update("DELETE FROM pnl_parameter WHERE pnl_id IN (" + panel + ")");
				update("DELETE FROM panel WHERE pnl_name = ?", name + type);
			}
		}
	}

	@Test
	void aModuleThatTheUserUnchecksLeavesTheModulesPanel() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		try {
			RunTimeCall call = new RunTimeCall();
			call.call("/apia.design.PanelsAction", "create");
			// Type 0 again, this time with the module functionalities class, whose edit form is
			// checked below.
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Modules", "pnlType", "0", "pnlHeight", "100",
					"pnlExecutable", "biz.lanrevik.apia.framework.splash.panels.ModuleFunctionalitiesExecutionClass");
			call.call("/apia.design.HomePageTemplateAction", "create");
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first("SELECT pnl_id_auto FROM panel WHERE pnl_name = ?", name));
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));

			String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			Matcher id = Pattern.compile("data-pnlId=\"(\\w+)\"").matcher(home);
			assertTrue(id.find(), home);
			call.call("/apia.splash.SplashAction", "panelEdit", "pnlId", id.group(1));
			// The edit form must offer checkboxes p_mdlSee8 and p_mdlSee30. Both are set in the
			// confirm that follows.
			assertTrue(call.ajaxXml().contains("name=\"p_mdlSee8\"") && call.ajaxXml().contains("name=\"p_mdlSee30\""), call.ajaxXml());
			// no module has a parameter definition: the panel is redrawn with the one module left checked
			call.call("/apia.splash.SplashAction", "panelEditConfirm", "pnlId", id.group(1), "p_mdlSee8", "false", "p_mdlSee30", "true");
			String xml = call.ajaxXml();
			// The XML escapes the panel HTML, so the absent label is searched for as
			// &gt;Administration&lt;. The redraw call and the UsersAction link must still be
			// present.
			assertTrue(xml.contains("callAjaxRedrawPanel") && xml.contains("UsersAction.run?action=initEnv") && !xml.contains("&gt;Administration&lt;"), xml);
		} finally {
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			update("DELETE FROM panel WHERE pnl_name = ?", name);
		}
	}

	@Test
	void theInformationPanelOfAnEntityWithoutItemsAnswersEachRefreshAtOnce() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String dashboards = "SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = '" + name + "'";
		String panel = "SELECT pnl_id_auto FROM panel WHERE pnl_name = '" + name + "'";
		// Deletes and re-creates entity 9950 with no instance rows, so the information panel has
		// nothing to show.
		update("DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9950");
		update("INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, reg_status) VALUES (1, 9950, 'INFO_PANEL_EMPTY', 'No items', 0)");
		try {
			RunTimeCall call = new RunTimeCall();
			call.call("/apia.design.PanelsAction", "create");
			// Declares four parameters: entity name, title, animation and refresh seconds. Only
			// the entity name is given a value below.
			call.call("/apia.design.PanelsAction", "confirm", "pnlName", name, "pnlTitle", "Information", "pnlType", "0", "pnlHeight", "100",
					"pnlExecutable", "biz.lanrevik.apia.framework.splash.panels.InformationPanelExecutionClass",
					"strParams", "null\u00b7PRMT_ENTITY_NAME\u00b7Entity\u00b7Entity\u00b7T\u00b7B\u00b71;null\u00b7PRMT_PNL_TITLE\u00b7Title\u00b7Title\u00b7T\u00b7B\u00b71;"
							+ "null\u00b7PRMT_ANIMATION\u00b7Animation\u00b7Animation\u00b7T\u00b7B\u00b71;null\u00b7PRMT_REFRESH_SEC\u00b7Seconds\u00b7Seconds\u00b7N\u00b7B\u00b71");
			call.call("/apia.design.HomePageTemplateAction", "create");
			call.call("/apia.design.HomePageTemplateAction", "confirm", "hptName", name, "hptDesc", "One section", "hptHtml", "<div>[section_1]</div>");
			call.call("/apia.design.DashboardsAction", "init");
			call.call("/apia.design.DashboardsAction", "create");
			call.call("/apia.design.DashboardsAction", "addPanels", "sectNum", "1", "nextPos", "1", "id", first(panel));
			call.call("/apia.design.DashboardsAction", "confirm", "dshName", name, "dshTitle", "Home", "dshDesc", "", "dshTemp",
					first("SELECT home_page_id_auto FROM home_page_template WHERE home_page_name = ?", name));
			// confirm has already created the dashboard-level parameter rows. This sets the row
			// for PRMT_ENTITY_NAME to the empty entity, which the refreshes then read.
			update("UPDATE dsh_pnl_parameter SET dsh_pnl_par_value = 'INFO_PANEL_EMPTY' WHERE dsh_id IN (" + dashboards + ") AND pnl_par_id IN"
					+ " (SELECT pnl_par_id_auto FROM pnl_parameter WHERE pnl_par_name = 'PRMT_ENTITY_NAME' AND pnl_id IN (" + panel + "))");

			String home = call.render(call.call("/apia.splash.SplashAction", "init", "dshId", first(dashboards)));
			Matcher id = Pattern.compile("data-pnlId=\"(\\w+)\"").matcher(home);
			assertTrue(id.find(), home);
			// each refresh answers that there is nothing to show, without walking the keys up from the lowest int
			for (int i = 0; i < 3; i++) {
				// assertTimeout runs the call in this thread and fails it if it takes longer than
				// 2 seconds. id and call are effectively final, so the lambda can use them.
				assertTimeout(Duration.ofSeconds(2), () -> call.call("/apia.splash.SplashAction", "panelRefresh", "pnlId", id.group(1)));
				// Only the start of the message is matched. Each of the three answers must contain
				// it.
				assertTrue(call.ajaxXml().contains("No existe informaci"), call.ajaxXml());
			}
		} finally {
			update("DELETE FROM usr_dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM usr_dashboard WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_pnl_parameter WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dsh_panel WHERE dsh_id IN (" + dashboards + ")");
			update("DELETE FROM dashboard WHERE dashboard_name = ?", name);
			update("DELETE FROM home_page_template WHERE home_page_name = ?", name);
			update("DELETE FROM pnl_parameter WHERE pnl_id IN (" + panel + ")");
			update("DELETE FROM panel WHERE pnl_name = ?", name);
			// The entity is deleted last, after the dashboard and panel rows built around it.
			update("DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9950");
		}
	}
}
