/*
 * Seeds a home dashboard holding two panels, draws it through SplashAction and SplashBean, and
 * asserts on the HTML and on one panel's ajax refresh. The seed uses fixed ids, panels and
 * entities around 9947 and dashboard 1. CLEAN removes them before seeding, to clear leftovers of
 * an interrupted run, and again in a finally block. The test is skipped when the database cannot
 * be reached, and it sets static paths that later tests in the same JVM also see.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import biz.lanrevik.apia.web.bean.splash.SplashBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * The item viewer panel and the environment administration module panel placed on a home and the
 * home drawn (SplashBean.drawHTML after SplashAction init): the viewer draws the two items of the
 * entity named by its templateId dashboard parameter (not the item of another entity), and the
 * module panel's refresh lists the environment administration screens of the menu.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class SplashViewerAndEnvAdminPanelsTest {

	/**
	 * Panel 9947 is the viewer and 9948 the module panel, placed on dashboard 1 at positions 1 and
	 * 2. Both entities take their item title from attribute 9947 and their description from 9948.
	 * Entity 9947 owns instances numbered 1 and 2; entity 9948 owns instance 3, the one that must
	 * not be drawn.
	 */
	private static final String[] SEED = {
		"INSERT INTO panel (env_id, pnl_id_auto, pnl_name, pnl_title, pnl_type, pnl_executable, pnl_flags, reg_status) VALUES"
				+ " (1, 9947, 'TEST47_VIEWER', 'Viewer', '0', 'biz.lanrevik.apia.framework.splash.panels.skb.ViewerPanelClass', '0000000000', 0),"
				+ " (1, 9948, 'TEST47_ENV_ADM', 'Environment administration', '0', 'biz.lanrevik.apia.framework.splash.panels.EnvironmentAdministrationModuleFunctionalityPanelExecutionClass', '0000000000', 0)",
		"INSERT INTO dashboard (env_id, dashboard_id_auto, dashboard_name, dashboard_title, dsh_flags, template_id, reg_status) VALUES (1, 1, 'TEST47_HOME', 'Home', '0000000000', 1, 0)",
		"INSERT INTO dsh_panel (env_id, dsh_id, pnl_id, dsh_pnl_id_auto, dsh_pnl_section, dsh_pnl_position, dsh_pnl_flags) VALUES"
				+ " (1, 1, 9947, 9947, 1, 1, '0010000000'), (1, 1, 9948, 9948, 1, 2, '0010000000')",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, att_item_title, att_item_desc, reg_status) VALUES"
				+ " (1, 9947, 'TEST47_ITEMS', 'Items', 9947, 9948, 0), (1, 9948, 'TEST47_OTHER', 'Other', 9947, 9948, 0)",
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status, reg_date) VALUES"
				+ " (1, 9947, 9947, 1, 'admin', CURRENT_TIMESTAMP, 0, CURRENT_TIMESTAMP), (1, 9948, 9947, 2, 'admin', CURRENT_TIMESTAMP, 0, CURRENT_TIMESTAMP),"
				+ " (1, 9949, 9948, 3, 'admin', CURRENT_TIMESTAMP, 0, CURRENT_TIMESTAMP)",
		"INSERT INTO bus_ent_inst_attribute (env_id, bus_ent_inst_id, att_row_id_auto, att_id, att_index_id, ent_inst_att_str_value, reg_status) VALUES"
				+ " (1, 9947, 99471, 9947, 1, 'First item', 0), (1, 9947, 99472, 9948, 1, 'About the first', 0),"
				+ " (1, 9948, 99481, 9947, 1, 'Second item', 0), (1, 9948, 99482, 9948, 1, 'About the second', 0),"
				+ " (1, 9949, 99491, 9947, 1, 'Item of another entity', 0)" };

	/**
	 * Deletes run children first: attributes, instances and entities, then dashboard panels and
	 * dashboards, with panels last. The usr_ tables are cleared for dashboard 1 even though the
	 * seed writes nothing there.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM bus_ent_inst_attribute WHERE env_id = 1 AND bus_ent_inst_id IN (9947, 9948, 9949)",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_inst_id_auto IN (9947, 9948, 9949)",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto IN (9947, 9948)",
		"DELETE FROM usr_dsh_panel WHERE env_id = 1 AND dsh_id = 1",
		"DELETE FROM usr_dashboard WHERE env_id = 1 AND dsh_id = 1",
		"DELETE FROM dsh_panel WHERE env_id = 1 AND dsh_id = 1",
		"DELETE FROM dashboard WHERE env_id = 1 AND dashboard_id_auto = 1",
		"DELETE FROM panel WHERE env_id = 1 AND pnl_id_auto IN (9947, 9948)" };

	@Test
	void theViewerDrawsTheEntitysItemsAndTheModulePanelListsTheEnvironmentScreens() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// These are filled only when unset, so a root path set earlier in the JVM is kept.
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		for (String s : CLEAN) ActionCall.update(s);
		// CLEAN runs first so that a row left by an interrupted run does not collide with the
		// seed's fixed ids.
		for (String s : SEED) ActionCall.update(s);
		try {
			RunTimeCall call = new RunTimeCall();
			// templateId 9947 names the entity whose items the viewer draws, and dshId 1 is the
			// seeded dashboard.
			call.call("/apia.splash.SplashAction", "init", "dshId", "1", "templateId", "9947");
			SplashBean home = (SplashBean) call.bean("splashBean");
			// The home is drawn by the bean that init left under splashBean, using a fresh
			// request.
			String html = home.drawHTML(new HttpServletRequestResponse(call.request("/apia.splash.SplashAction"), call.response()));

			// The bracketed numbers match the seeded instance numbers 1 and 2, each followed by
			// its description attribute.
			assertTrue(html.contains("[1] First item</b><br/>About the first") && html.contains("[2] Second item</b><br/>About the second"), html);
			assertFalse(html.contains("Item of another entity"), html);
			// The panel error text must be absent too, so a failing panel cannot pass by simply
			// drawing nothing.
			assertFalse(html.contains("Error found on panel"), html);

			// the panel's first five screens (its default amount) and more to show: the six of the module
			call.call("/apia.splash.SplashAction", "panelRefresh", "pnlId", "pnlId_1_1_9948");
			String rows = call.ajaxXml();
			// Rows are counted with split and limit -1: n rows give n+1 pieces, so five rows yield
			// six pieces and the count 5.
			assertEquals(5, rows.split("<row>", -1).length - 1, rows);
			assertTrue(rows.contains("moreToShow=\"true\""), rows);
			assertTrue(rows.contains("<cell>Users</cell><cell>apia.administration.UsersAction.run?action=initEnv</cell>")
					&& rows.contains("<cell>Groups</cell><cell>apia.administration.GroupsAction.run?action=initEnv</cell>"), rows);
		} finally {
			for (String s : CLEAN) ActionCall.update(s);
		}
	}
}
