/*
 * Seeds a small knowledge base with fixed ids into the configured PostgreSQL database, draws
 * dashboard 9470 the way the splash page does, and checks the HTML or AJAX XML that each
 * knowledge-base panel produces. Every test follows the same order: skip unless the database
 * answers, set the static paths, run CLEAN and the test's own cleanup to clear leftovers, insert
 * SEED and then the test's extra rows, call SplashAction through RunTimeCall, and run the cleanups
 * again in a finally block. SEED builds the entity, its items, documents, categories, ratings,
 * four panels and their placements. Each extra array only adds panels placed on the same
 * dashboard. The panel helper cuts one placement's markup out of the drawn home, so each assertion
 * looks at just that panel.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.web.bean.splash.SplashBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The knowledge-base panels placed on the administrator's home and the home drawn as the splash
 * page draws it (SplashAction init, then the bean draws the home's section), on two items of an
 * entity with two documents, two categories and two ratings: the logo panel draws the text of its
 * dashboard parameter; the latest-updated and latest-added documents panels and the top-rated
 * items panel (narrowed by its category parameter, best rated first) each draw both items, and
 * not a third document, which belongs to a running process instance.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class KnowledgeBasePanelsTest {

	/**
	 * Package prefix joined to simple class names in the panel rows, so pnl_executable holds a
	 * fully qualified class name such as SKB + "LogoPanelExecutionClass".
	 */
	private static final String SKB = "biz.lanrevik.apia.framework.splash.panels.skb.";

	/**
	 * Rows go in parent first: entity 9475, then items 9471 and 9472 (9470 + i for i = 1, 2) and
	 * their title attribute. Next come documents 9471 to 9473, of which only the first two are
	 * tied to items, and the process instance holding 9473. Then the categories, ratings, panels
	 * 9471 to 9474, the dashboard, and placements 9481 to 9484 at positions 1 to 4 of section 1.
	 * Item 9471 is in category 9471 only and item 9472 is in both, so the category 9471 given to
	 * placement 9484 keeps both items.
	 */
	private static final String[] SEED = {
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, att_item_title, reg_status) VALUES (1, 9475, 'KB_TEST_ENT', 'KB test entity', 9471, 0)",
		// items created the day before their documents were last written
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status)"
				+ " SELECT 1, 9470 + i, 9475, i, 'admin', CURRENT_TIMESTAMP - interval '1 day', 0 FROM generate_series(1, 2) i",
		"INSERT INTO bus_ent_inst_attribute (env_id, bus_ent_inst_id, att_row_id_auto, att_id, att_index_id, ent_inst_att_str_value) SELECT 1, 9470 + i, 9470 + i, 9471, 1, 'KB item ' || i FROM generate_series(1, 2) i",
		"INSERT INTO document (env_id, doc_id_auto, doc_name, doc_desc, reg_user, reg_status) SELECT 1, 9470 + i, 'kb-doc-' || i || '.txt', 'KB document ' || i, 'admin', 0 FROM generate_series(1, 3) i",
		"INSERT INTO bus_ent_inst_document (env_id, bus_ent_inst_id, doc_id, reg_user, reg_status) SELECT 1, 9470 + i, 9470 + i, 'admin', 0 FROM generate_series(1, 2) i",
		// a third document, on a running process instance
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name) VALUES (1, 9475, 1, 'KB_TEST_PRO')",
		"INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, pro_inst_create_date) VALUES (1, 9475, 9475, 1, 1, CURRENT_TIMESTAMP - interval '1 day')",
		"INSERT INTO pro_inst_document (env_id, pro_inst_id, doc_id) VALUES (1, 9475, 9473)",
		"INSERT INTO category (env_id, cat_id_auto, cat_name, cat_title, reg_status) SELECT 1, 9470 + i, 'KB_TEST_CAT' || i, 'KB test category ' || i, 0 FROM generate_series(1, 2) i",
		"INSERT INTO bus_ent_inst_category (env_id, bus_ent_inst_id, cat_id, reg_user, reg_status) VALUES (1, 9471, 9471, 'admin', 0), (1, 9472, 9471, 'admin', 0), (1, 9472, 9472, 'admin', 0)",
		// one rating of each item: 4 and 5 (type 1 the number of ratings, type 2 their sum)
		"INSERT INTO bus_ent_inst_statistics (env_id, bus_ent_inst_id, bus_ent_inst_disp_count, bus_ent_inst_sta_type) VALUES (1, 9471, 1, 1), (1, 9471, 4, 2), (1, 9472, 1, 1), (1, 9472, 5, 2)",
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, reg_status) VALUES"
				+ " (1, 9471, 'KB_TEST_LOGO', 'Logo', '0', '" + SKB + "LogoPanelExecutionClass', 0),"
				+ " (1, 9472, 'KB_TEST_UPD_DOCS', 'Updated documents', '0', '" + SKB + "LastUpdatedDocPanelClass', 0),"
				+ " (1, 9473, 'KB_TEST_ADD_DOCS', 'Added documents', '0', '" + SKB + "LastAddedDocPanelClass', 0),"
				+ " (1, 9474, 'KB_TEST_TOP_RATED', 'Top rated', '0', '" + SKB + "TopRatedItemsPanelClass', 0)",
		"INSERT INTO pnl_parameter (env_id, pnl_id, pnl_par_id_auto, pnl_par_name, reg_status) VALUES (1, 9471, 9491, 'PNL_PRMT_LOGO_TEXT', 0), (1, 9474, 9494, 'PARAM_CATEGORY', 0)",
		"INSERT INTO dashboard (env_id, dashboard_id_auto, dashboard_name, dashboard_title, dsh_flags, template_id, reg_status) VALUES (1, 9470, 'KB_TEST_HOME', 'KB test home', '0', 1, 0)",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) SELECT 1, 9470, 9470 + i, 9480 + i, 1, i, '0010' FROM generate_series(1, 4) i",
		"INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_id) VALUES (1, 9470, 9471, 9491, 'msgLogFailed', 9481), (1, 9470, 9474, 9494, '9471', 9484)" };

	/**
	 * Deletes children before parents, the reverse of SEED, and runs both before seeding and
	 * after. Because it removes every dsh_panel and dsh_pnl_parameter row of dashboard 9470, it
	 * also removes the placements that the extra seed arrays add, so their cleanups only delete
	 * panels, panel parameters and associations.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM usr_dsh_pnl_parameter WHERE env_id = 1 AND dsh_id = 9470",
		"DELETE FROM usr_dsh_panel WHERE env_id = 1 AND dsh_id = 9470",
		"DELETE FROM usr_dashboard WHERE env_id = 1 AND dsh_id = 9470",
		"DELETE FROM dsh_pnl_parameter WHERE env_id = 1 AND dsh_id = 9470",
		"DELETE FROM dsh_panel WHERE env_id = 1 AND dsh_id = 9470",
		"DELETE FROM dashboard WHERE env_id = 1 AND dashboard_id_auto = 9470",
		"DELETE FROM pnl_parameter WHERE env_id = 1 AND pnl_id BETWEEN 9471 AND 9474",
		"DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto BETWEEN 9471 AND 9474",
		"DELETE FROM bus_ent_inst_statistics WHERE env_id = 1 AND bus_ent_inst_id IN (9471, 9472)",
		"DELETE FROM bus_ent_inst_category WHERE env_id = 1 AND bus_ent_inst_id IN (9471, 9472)",
		"DELETE FROM category WHERE env_id = 1 AND cat_id_auto IN (9471, 9472)",
		"DELETE FROM bus_ent_inst_document WHERE env_id = 1 AND bus_ent_inst_id IN (9471, 9472)",
		"DELETE FROM pro_inst_document WHERE env_id = 1 AND pro_inst_id = 9475",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = 9475",
		"DELETE FROM process WHERE env_id = 1 AND pro_id_auto = 9475",
		"DELETE FROM document WHERE env_id = 1 AND doc_id_auto IN (9471, 9472, 9473)",
		"DELETE FROM bus_ent_inst_attribute WHERE env_id = 1 AND bus_ent_inst_id IN (9471, 9472)",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9475",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9475" };

	/** Four item panels whose category parameter names a category id that does not exist. */
	private static final String[] UNKNOWN_CATEGORY_SEED = {
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, reg_status) VALUES"
				+ " (1, 9475, 'KB_TEST_MOST_VIEW', 'Most viewed', '0', '" + SKB + "MostViewItemsPanelClass', 0),"
				+ " (1, 9476, 'KB_TEST_ADD_ITEMS', 'Added items', '0', '" + SKB + "LastAddItemsPanelClass', 0),"
				+ " (1, 9477, 'KB_TEST_UPD_ITEMS', 'Updated items', '0', '" + SKB + "LastUpdatedItemsPanelClass', 0)",
		"INSERT INTO pnl_parameter (env_id, pnl_id, pnl_par_id_auto, pnl_par_name, reg_status) SELECT 1, 9470 + i, 9490 + i, 'PARAM_CATEGORY', 0 FROM generate_series(5, 7) i",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) SELECT 1, 9470, 9470 + i, 9480 + i, 1, i, '0010' FROM generate_series(5, 7) i",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES (1, 9470, 9474, 9488, 1, 8, '0010')",
		"INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_id) SELECT 1, 9470, 9470 + i, 9490 + i, '9479', 9480 + i FROM generate_series(5, 7) i",
		"INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_id) VALUES (1, 9470, 9474, 9494, '9479', 9488)" };

	/**
	 * Runs after CLEAN, which has already removed the placements and placement parameters of
	 * panels 9475 to 9477. Panel 9474 is left for CLEAN, since SEED inserts it.
	 */
	private static final String[] UNKNOWN_CATEGORY_CLEAN = {
		"DELETE FROM pnl_parameter WHERE env_id = 1 AND pnl_id BETWEEN 9475 AND 9477",
		"DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto BETWEEN 9475 AND 9477" };

	/** A most-viewed items chart of the test entity's items. */
	private static final String[] CHART_SEED = {
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, reg_status) VALUES (1, 9478, 'KB_TEST_CHART', 'Chart', '0', '" + SKB + "ChartMostViewPanelClass', 0)",
		"INSERT INTO pnl_parameter (env_id, pnl_id, pnl_par_id_auto, pnl_par_name, reg_status) VALUES (1, 9478, 9498, 'PARAM_TEMPLATE', 0)",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES (1, 9470, 9478, 9489, 1, 9, '0010')",
		"INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_id) VALUES (1, 9470, 9478, 9498, '9475', 9489)" };

	/**
	 * Removes panel 9478 and its PARAM_TEMPLATE parameter. Its placement 9489, whose parameter
	 * value 9475 is the entity id of SEED, goes with CLEAN's dashboard-wide deletes.
	 */
	private static final String[] CHART_CLEAN = {
		"DELETE FROM pnl_parameter WHERE env_id = 1 AND pnl_id = 9478",
		"DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto = 9478" };

	/** A timeline panel. */
	private static final String[] TIMELINE_SEED = {
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, reg_status) VALUES (1, 9479, 'KB_TEST_TIMELINE', 'Timeline', '0', '" + SKB + "TimelinePanelClass', 0)",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES (1, 9470, 9479, 9490, 1, 10, '0010')" };

	/**
	 * Panel 9479 has no parameters, and its placement 9490 is removed by CLEAN.
	 */
	private static final String[] TIMELINE_CLEAN = { "DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto = 9479" };

	/** A related items panel of one item, of association KB_REL, after an association of another name. */
	private static final String[] RELATED_SEED = {
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, reg_status) VALUES (1, 9480, 'KB_TEST_RELATED', 'Related', '0', '" + SKB + "RelatedItemsPanelClass', 0)",
		"INSERT INTO pnl_parameter (env_id, pnl_id, pnl_par_id_auto, pnl_par_name, reg_status) VALUES (1, 9480, 9500, 'PARAM_AMOUNT', 0), (1, 9480, 9501, 'PARAM_ASOCIATION', 0)",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES (1, 9470, 9480, 9491, 1, 11, '0010')",
		"INSERT INTO dsh_pnl_parameter (env_id, dsh_id, pnl_id, pnl_par_id, dsh_pnl_par_value, dsh_pnl_var_value_num, dsh_pnl_id) VALUES (1, 9470, 9480, 9500, '1', 1, 9491), (1, 9470, 9480, 9501, 'KB_REL', NULL, 9491)",
		"INSERT INTO bus_ent_inst_asociation (env_id, bus_ent_inst_id_a, bus_ent_inst_id_b, bus_ent_inst_asoc_name) VALUES (1, 9471, 9471, 'KB_OTHER')",
		"INSERT INTO bus_ent_inst_asociation (env_id, bus_ent_inst_id_a, bus_ent_inst_id_b, bus_ent_inst_asoc_name) VALUES (1, 9471, 9472, 'KB_REL')" };

	/**
	 * Removes both associations that start at item 9471, the KB_OTHER one to itself and the KB_REL
	 * one to 9472, then panel 9480's two parameters and the panel; placement 9491 is removed by
	 * CLEAN.
	 */
	private static final String[] RELATED_CLEAN = {
		"DELETE FROM bus_ent_inst_asociation WHERE env_id = 1 AND bus_ent_inst_id_a = 9471",
		"DELETE FROM pnl_parameter WHERE env_id = 1 AND pnl_id = 9480",
		"DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto = 9480" };

	/**
	 * Runs each statement in array order on one Statement. The first SQLException stops the rest
	 * and propagates. With JDBC's default auto-commit, the statements already run stay applied
	 * until a later cleanup removes them.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/** What the home draws in the panel placed at dsh_pnl_id (up to the next panel). */
	private static String panel(String home, int dshPnlId) {
		// Marker of one placement, built from the same 1 and 9470 the seed uses as env_id and
		// dsh_id; for example, placement 9482 gives data-pnlId="pnlId_1_9470_9482".
		String start = "data-pnlId=\"pnlId_1_9470_" + dshPnlId + "\"";
		// When the placement was not drawn, this fails with the whole home as its message, rather
		// than letting indexOf return -1 and substring throw.
		assertTrue(home.contains(start), home);
		String html = home.substring(home.indexOf(start));
		// The slice starts at the marker, so the search for the next panel's opening div starts at
		// 1. For the last placement there is no next div, and the rest of the home is returned.
		int next = html.indexOf("<div class=\"panel ", 1);
		return next < 0 ? html : html.substring(0, next);
	}

	@Test
	void theHomeDrawsTheLogoTextAndBothItemsInTheDocumentAndRatingPanels() throws Exception {
		// assumeTrue aborts the test as skipped, not failed, and no rows are touched before this
		// check.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// These are static settings shared by every test in the JVM; APP_PATH points into the temp
		// directory.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// ROOT_PATH is set to empty only while still null, so a value already set elsewhere is
		// kept; Configuration and Parameters are set together.
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		// The connection c is used only by run, for seeding and cleaning.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// Clearing first means the fixed-id inserts of SEED do not clash with rows left by an
			// interrupted run.
			run(c, CLEAN);
			run(c, SEED);
			// The finally block removes the seeded rows even when an assertion fails, and the
			// connection closes after it.
			try {
				RunTimeCall call = new RunTimeCall();
				// init with dshId 9470 must forward to the splash JSP; only then is splashBean
				// read from the call and asked to draw section 1, the section every placement
				// uses.
				assertEquals("/page/splash/splash.jsp", call.call("/apia.splash.SplashAction", "init", "dshId", "9470").getPath());
				SplashBean bean = (SplashBean) call.bean("splashBean");
				// the home's one section, as SplashBean.drawHTML draws each section of the home's template
				String home = bean.drawSection(new HttpServletRequestResponse(call.request("/apia.splash.SplashAction"), call.response()), 1);

				// Placement 9481 is the logo panel. Its parameter value msgLogFailed must appear
				// as the exact text that call.label resolves for it, and LBL_NOT_FOUND must not
				// appear.
				String logo = panel(home, 9481);
				assertTrue(logo.contains(">" + call.label("msgLogFailed") + "<") && !logo.contains("LBL_NOT_FOUND"), logo);
				// Placements 9482 and 9483 are the latest-updated and latest-added documents
				// panels, and both are held to the same checks.
				for (int dshPnlId : new int[] { 9482, 9483 }) {
					String docs = panel(home, dshPnlId);
					assertTrue(docs.contains("busEntInstId='9471'") && docs.contains("kb-doc-1.txt"), docs);
					// Document 3 is linked only to process instance 9475, not to an item, so
					// neither documents panel may list kb-doc-3.txt.
					assertTrue(docs.contains("busEntInstId='9472'") && docs.contains("kb-doc-2.txt") && !docs.contains("kb-doc-3.txt"), docs);
				}
				String rated = panel(home, 9484);
				// Item 9472, rated 5, must come before item 9471, rated 4. If 9471 is missing, its
				// indexOf is -1, and no index of 9472 is below -1, so this check also fails then.
				assertTrue(rated.indexOf("busEntInstId='9472'") >= 0 && rated.indexOf("busEntInstId='9472'") < rated.indexOf("busEntInstId='9471'"), rated);
				// The titles come from the items' bus_ent_inst_attribute rows, and catId='9471' is
				// the category given to placement 9484.
				assertTrue(rated.contains("KB item 1") && rated.contains("KB item 2") && rated.contains("catId='9471'"), rated);
			} finally {
				run(c, CLEAN);
			}
		}
	}

	/**
	 * The most-viewed, latest-added and latest-updated items panels (placements 9485 to 9487) and
	 * panel 9474, placed a second time as 9488, all get category 9479. SEED seeds only categories
	 * 9471 and 9472.
	 */
	@Test
	void itemPanelsWithAnUnknownCategoryIdDrawNoItems() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			// UNKNOWN_CATEGORY_CLEAN also runs before seeding, so panels 9475 to 9477 left by an
			// interrupted run do not clash with the new inserts.
			run(c, UNKNOWN_CATEGORY_CLEAN);
			run(c, SEED);
			// Must follow SEED: these rows place panels on dashboard 9470 and reuse panel 9474
			// with its parameter 9494.
			run(c, UNKNOWN_CATEGORY_SEED);
			try {
				RunTimeCall call = new RunTimeCall();
				assertEquals("/page/splash/splash.jsp", call.call("/apia.splash.SplashAction", "init", "dshId", "9470").getPath());
				SplashBean bean = (SplashBean) call.bean("splashBean");
				String home = bean.drawSection(new HttpServletRequestResponse(call.request("/apia.splash.SplashAction"), call.response()), 1);
				// most viewed, latest added, latest updated and top rated items of category 9479: none
				for (int dshPnlId : new int[] { 9485, 9486, 9487, 9488 }) {
					String items = panel(home, dshPnlId);
					// An unknown category must give an empty panel, with no error text and no item
					// attribute at all.
					assertTrue(!items.contains("Error found on panel") && !items.contains("busEntInstId="), items);
				}
			} finally {
				// CLEAN goes first here too, removing the placements and placement parameters of
				// panels 9475 to 9477 before UNKNOWN_CATEGORY_CLEAN deletes those panels.
				run(c, CLEAN);
				run(c, UNKNOWN_CATEGORY_CLEAN);
			}
		}
	}

	/**
	 * Placement 9491 of panel 9480 gets amount 1 and association name KB_REL; item 9471 has a
	 * KB_OTHER association to itself and a KB_REL one to 9472.
	 */
	@Test
	void theRelatedItemsPanelCountsOnlyTheAssociationsOfItsName() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			// Clears an interrupted run's associations and panel 9480 before they are inserted
			// again.
			run(c, RELATED_CLEAN);
			run(c, SEED);
			run(c, RELATED_SEED);
			try {
				RunTimeCall call = new RunTimeCall();
				// busEntInstId 9471 names the item whose related items the panel draws. Unlike the
				// first test, the forward is not checked here.
				call.call("/apia.splash.SplashAction", "init", "dshId", "9470", "busEntInstId", "9471");
				SplashBean bean = (SplashBean) call.bean("splashBean");
				String home = bean.drawSection(new HttpServletRequestResponse(call.request("/apia.splash.SplashAction"), call.response()), 1);
				// amount 1: the one KB_REL item, though an association of another name comes first
				String related = panel(home, 9491);
				// With amount 1, a panel that took the first association regardless of name would
				// show 9471 itself, so this requires 9472 and excludes 9471.
				assertTrue(related.contains("busEntInstId='9472'") && !related.contains("busEntInstId='9471'"), related);
			} finally {
				run(c, CLEAN);
				run(c, RELATED_CLEAN);
			}
		}
	}

	/**
	 * The chart is placement 9489. init draws the home once, then each panelRefresh asks only for
	 * that panel, by the same pnlId form that panel() searches for.
	 */
	@Test
	void theMostViewedChartShowsTheItemsOfTheLastYearOnEveryRefresh() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, CHART_CLEAN);
			run(c, SEED);
			run(c, CHART_SEED);
			try {
				RunTimeCall call = new RunTimeCall();
				call.call("/apia.splash.SplashAction", "init", "dshId", "9470");
				// items created yesterday are within the default 365 days, the second time too
				for (int i = 0; i < 2; i++) {
					call.call("/apia.splash.SplashAction", "panelRefresh", "pnlId", "pnlId_1_9470_9489");
					// ajaxXml gives the reply of the latest call. Its busEntInstId attributes use
					// double quotes, unlike the single quotes of the drawn home HTML.
					assertTrue(call.ajaxXml().contains("busEntInstId=\"9471\"") && call.ajaxXml().contains("busEntInstId=\"9472\""), call.ajaxXml());
				}
			} finally {
				run(c, CLEAN);
				run(c, CHART_CLEAN);
			}
		}
	}

	/**
	 * Placement 9490 holds the timeline panel; panelAction with p_action showDetails asks it for
	 * one item's details by p_busEntInstId.
	 */
	@Test
	void theTimelineShowsNoDetailsOfAnotherItemForAnUnknownItem() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, TIMELINE_CLEAN);
			run(c, SEED);
			run(c, TIMELINE_SEED);
			try {
				RunTimeCall call = new RunTimeCall();
				call.call("/apia.splash.SplashAction", "init", "dshId", "9470");
				call.call("/apia.splash.SplashAction", "panelAction", "pnlId", "pnlId_1_9470_9490", "p_action", "showDetails", "p_busEntInstId", "9471");
				// The reply for item 9471 carries a form whose title starts with "[1] ".
				assertTrue(call.ajaxXml().contains("<form title=\"[1] "), call.ajaxXml());
				// an item that does not exist (deleted meanwhile): not the details of the one shown before
				call.call("/apia.splash.SplashAction", "panelAction", "pnlId", "pnlId_1_9470_9490", "p_action", "showDetails", "p_busEntInstId", "9479");
				// The same panel is asked right after showing 9471's details, so this fails if the
				// reply for the unseeded id 9479 still carries that form.
				assertTrue(!call.ajaxXml().contains("<form title=\"[1] "), call.ajaxXml());
			} finally {
				run(c, CLEAN);
				run(c, TIMELINE_CLEAN);
			}
		}
	}
}
