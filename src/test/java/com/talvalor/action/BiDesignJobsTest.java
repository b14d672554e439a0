/*
 * Drives the BI actions through OldUiCall and then checks, over a JDBC connection of its own, the
 * rows those actions left in PostgreSQL. Each perform returns the view URL, and the tests read the
 * beans the action put in sessionAttributes. installBi saves the BI flags, forces BI on, runs the
 * configuration check and inserts a pool with a fixed id that the designs are given as their
 * permission pool. restoreBi puts the flags back and deletes the rows keyed by NAME. Tests that
 * seed cubes, attributes, entities or processes remove those in their own finally blocks, three of
 * them through dropCube.
 */
package com.talvalor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.CubeBean;
import com.talvalor.bean.administration.EntitiesBean;
import com.talvalor.bean.administration.ProcessBean;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ErrMessageVo;

import biz.lanrevik.apia.web.action.RunTimeProcessFlowTest;

/**
 * Jobs of the old UI's BI screens tried behind the licence, as DogmaActionServlet names the actions:
 * widgets and dashboards designed, a dashboard run with its widget, cubes listed and their SQL
 * tested, the data warehouse screen, the BI viewer, and the cubes of an entity and of a process.
 * BI is installed on the application's PostgreSQL (BIDb settings) for each test, with a pool for the
 * permissions, and the BI state before it is restored after.
 */
class BiDesignJobsTest {

	/**
	 * Name of every row the tests create. The cleanup queries select by it, so a real row with
	 * this name would be deleted too.
	 */
	private static final String NAME = "OLD_UI_BI_JOB_TEST";
	/**
	 * Fixed id of the test pool. The cube test reuses it as schema and cube id, and the entity
	 * test uses it and POOL + 1 (9021 and 9022) as attribute ids.
	 */
	private static final int POOL = 9021;

	/**
	 * BI flags as they were found before the test. restoreBi writes them back so the parameters
	 * keep the state they loaded with.
	 */
	private boolean installed;
	private boolean correctly;
	private String status;
	/**
	 * Old-UI session shared by all performs of one test, so a bean left under dBean by one action
	 * is what the next action and the assertions see.
	 */
	private OldUiCall call;
	/**
	 * Null when installBi stopped before opening it, which restoreBi checks before any delete.
	 */
	private Connection c;

	@BeforeEach
	void installBi() throws Exception {
		// A failed assumption skips the test, and JUnit still runs restoreBi. c is then still
		// null, so the cleanup returns early.
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// There is no web application folder here, so a temporary one is set before Parameters is
		// read on the next line.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		installed = Parameters.BI_INSTALLED;
		correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		status = BIConstants.BI_STATUS_ERROR;
		// BI is forced on before the configuration check runs, whatever the stored parameter says.
		Parameters.BI_INSTALLED = true;
		BIEngine.biConfigVerifier();
		call = new OldUiCall();
		c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		// The pool id is a constant int and is concatenated into the SQL. The name goes through a
		// bound parameter like every other value.
		update("INSERT INTO pool (pool_id_auto, pool_name, pool_desc) VALUES (" + POOL + ", ?, 'BI job test')", NAME);
	}

	@AfterEach
	void restoreBi() throws Exception {
		// Flags come first, so they are restored even when a delete below throws.
		Parameters.BI_INSTALLED = installed;
		BIEngine.setBIParamCorrectlyInstalled(correctly);
		BIEngine.setBIParamStatus(status);
		if (c == null) return;
		// Child rows are deleted before the dashboard, widget, panel or pool row that their
		// subqueries look up by NAME. Once that parent row is gone, those subqueries would find
		// nothing and the child rows would stay behind.
		update("DELETE FROM dsh_wid_comment WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM obj_access WHERE pool_id IN (SELECT pool_id_auto FROM pool WHERE pool_name = ?)", NAME);
		update("DELETE FROM dsh_widget WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM wid_properties WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		// The dashboard's menu row is matched by rebuilding its URL from the dashboard id. It
		// therefore has to go while the dashboard row still exists.
		update("DELETE FROM functionality WHERE fnc_url IN (SELECT 'apia.splash.SplashAction.run?action=init&dshId=' || dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM dashboard WHERE dashboard_name = ?", NAME);
		update("DELETE FROM wid_html_code WHERE wid_id IN (SELECT wid_id_auto FROM widget WHERE wid_name = ?)", NAME);
		update("DELETE FROM wid_information WHERE wid_id IN (SELECT wid_id_auto FROM widget WHERE wid_name = ?)", NAME);
		update("DELETE FROM widget WHERE wid_name = ?", NAME);
		update("DELETE FROM pnl_parameter WHERE pnl_id IN (SELECT pnl_id_auto FROM panel WHERE pnl_name = ?)", NAME);
		update("DELETE FROM panel WHERE pnl_name = ?", NAME);
		update("DELETE FROM pool WHERE pool_name = ?", NAME);
		c.close();
	}

	/**
	 * Binds the values in order as strings. An integer column therefore needs CAST(? AS integer)
	 * in the SQL, as dropCube shows.
	 */
	private void update(String sql, String... values) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) st.setString(i + 1, values[i]);
		st.executeUpdate();
	}

	/** The first column of the first row that sql finds with the given values, or with NAME. */
	private String first(String sql, String... values) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		// With no values the loop still runs once and binds NAME to the single placeholder. For
		// example, first("... WHERE cube_name = ?") looks up NAME. With values given, each one is
		// bound in turn.
		for (int i = 0; i < Math.max(1, values.length); i++) st.setString(i + 1, values.length == 0 ? NAME : values[i]);
		ResultSet rs = st.executeQuery();
		// Null when no row matches, which the tests read as "not stored". A count(*) comes back as
		// text, such as "1".
		return rs.next() ? rs.getString(1) : null;
	}

	/**
	 * Looks only at message keys, not their parameters. The bean must have a message list, because
	 * it is iterated without a null check.
	 */
	private boolean hasMessage(String bean, String key) {
		for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get(bean)).getMessages())
			if (key.equals(m.getMsg())) return true;
		return false;
	}

	/** The messages and the exception that the bean keeps, for a failure's text. */
	private String messages(String name) {
		// Most assertions pass this as a lazy supplier, so the text is only built on failure. The
		// viewer checks also search it for a message.
		DogmaAbstractBean bean = (DogmaAbstractBean) call.sessionAttributes.get(name);
		StringBuilder all = new StringBuilder();
		if (bean.getMessages() != null) for (ErrMessageVo m : bean.getMessages()) all.append(m.getMsg()).append(' ').append(m.getParams()).append("; ");
		if (bean.getDogmaException() != null) all.append(bean.getDogmaException());
		return all.toString();
	}

	/** Removes the cube named NAME with its schema, views and menu rows. */
	private void dropCube() throws Exception {
		// The id is read back as text. Each delete casts it to integer because update binds only
		// strings.
		String cube = first("SELECT cube_id_auto FROM cube WHERE cube_name = ?");
		if (cube == null) return;
		// Generated menu rows hold the id either inside a query string followed by & or as the
		// whole URL. The trailing & matters: cube 12 matches '...cubeId=12&...' and 'cubeId=12',
		// but not 'cubeId=123&'.
		update("DELETE FROM functionality WHERE fnc_desc = '.:- AUTO GENERATED -:.' AND (fnc_url LIKE '%cubeId=' || ? || '&%' OR fnc_url = 'cubeId=' || ?)", cube, cube);
		// Order matters here. The queries go before their views, and the schema parts and schemas
		// go before the sch_cube links their subqueries read through. The cube row goes last.
		update("DELETE FROM mdx_query WHERE cube_vw_id IN (SELECT vw_id_auto FROM cube_view WHERE cube_id = CAST(? AS integer))", cube);
		update("DELETE FROM cube_view WHERE cube_id = CAST(? AS integer)", cube);
		update("DELETE FROM xml_schema_def WHERE schema_id IN (SELECT schema_id FROM sch_cube WHERE cube_id = CAST(? AS integer))", cube);
		update("DELETE FROM schemas WHERE schema_id_auto IN (SELECT schema_id FROM sch_cube WHERE cube_id = CAST(? AS integer))", cube);
		update("DELETE FROM sch_cube WHERE cube_id = CAST(? AS integer)", cube);
		update("DELETE FROM cube WHERE cube_id_auto = CAST(? AS integer)", cube);
	}

	/**
	 * Cuts off any query string and asserts that the rest is a file under the web sources. The URL
	 * is returned unchanged so the check can wrap a perform call; for example, /programs/x.jsp?a=1
	 * checks src/main/webapp/programs/x.jsp. The relative path assumes the tests run from the
	 * project root.
	 */
	private static String view(String url) {
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		assertTrue(new File("src/main/webapp" + path).isFile(), path);
		return url;
	}

	@Test
	void aWidgetOfOwnCodeGoesOnADashboardThatRunsItButADashboardWithoutWidgetIsRefused() throws Exception {
		// The three actions are the widget designer, the dashboard designer and the dashboard
		// runtime.
		String widgets = "biDesigner.WidgetAction", dashboards = "biDesigner.DashboardAction", run = "biExecution.DashboardAction";
		assertEquals("/programs/biDesigner/widgets/list.jsp", view(call.perform(widgets, "action", "initWidget").url));
		assertEquals("/programs/biDesigner/widgets/update.jsp", view(call.perform(widgets, "action", "new").url));
		// Stores a widget of type 4, the type the next query checks, whose source is <i>w</i>. It
		// is bound to the pool from installBi. On a wrong URL the supplier prints the bean's
		// messages.
		assertEquals("/programs/biDesigner/widgets/list.jsp", call.perform(widgets, "action", "confirm", "widNom", NAME, "widTit", "Own code", "widDes", "Job test", "cmbType", "4",
				"txtCustomSrc", "<i>w</i>", "txtRef", "60", "cmbRefType", "1", "hidPoolId", String.valueOf(POOL), "hidRead", "1", "hidMod", "1").url, () -> messages("dBean"));
		String widget = first("SELECT wid_id_auto FROM widget WHERE wid_name = ? AND wid_type = 4");
		assertTrue(widget != null);

		assertEquals("/programs/biDesigner/dashboards/list.jsp", view(call.perform(dashboards, "action", "initDashboard").url));
		String update = view(call.perform(dashboards, "action", "new").url);
		assertEquals("/programs/biDesigner/dashboards/update.jsp", update);
		// txtXML sits at index 9. It starts as the literal undefined, a design with no widget, and
		// is replaced below by a layout that places the widget.
		String[] confirm = { "action", "confirm", "dshName", NAME, "dshTitle", "Job test", "dshDesc", "Job test", "txtXML", "undefined", "hidPoolId", String.valueOf(POOL), "hidRead", "1", "hidMod", "1" };
		// The refusal returns the same edit view, sets msgDshMusHavOneWid and stores no dashboard
		// row.
		assertEquals(update, call.perform(dashboards, confirm).url);
		assertTrue(hasMessage("dBean", "msgDshMusHavOneWid"));
		assertEquals(null, first("SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?"));

		// The widget id read from the table goes into the layout, so that the stored properties
		// can be joined back to it.
		confirm[9] = "<dash_design width=\"800\" height=\"600\"><widget id=\"" + widget + "\" inDashboard=\"true\" x=\"0\" y=\"0\" width=\"400\" height=\"300\" seeTitle=\"true\"/></dash_design>";
		assertEquals("/programs/biDesigner/dashboards/list.jsp", call.perform(dashboards, confirm).url);
		// A propWidth row that ties this dashboard to the widget shows the layout was parsed and
		// saved, not just accepted.
		String dashboard = first("SELECT d.dashboard_id_auto FROM dashboard d JOIN wid_properties p ON p.dsh_id = d.dashboard_id_auto WHERE d.dashboard_name = ? AND p.wid_id = " + widget + " AND p.prop_id = 'propWidth'");
		assertTrue(dashboard != null);

		assertEquals("/programs/biExecution/dashboards/dashboard.jsp", view(call.perform(run, "action", "dashboard", "dshId", dashboard, "executeHere", "true").url));
		String custom = view(call.perform(run, "action", "loadWidget", "widId", widget, "dshId", dashboard, "executeHere", "true").url);
		// The custom widget's URL carries the widget id, dashboard id and widget name. render
		// fetches that page so its HTML can be checked for the source stored with the widget.
		assertEquals("/programs/biExecution/widgets/custom/customWidget.jsp?widId=" + widget + "&dshId=" + dashboard + "&widName=" + NAME, custom);
		String page = call.render(custom);
		assertTrue(page.contains("<div id=\"widget\"><i>w</i></div>"), page);
		// The comment text shows up in the returned URL, which is taken as proof that it was
		// saved.
		assertTrue(call.perform(run, "action", "saveNewComment", "dshId", dashboard, "widId", widget, "txtComment", "seen", "executeHere", "true").url.contains("seen"));
	}

	@Test
	void aCubeIsListedWithItsDependenciesAndItsSqlTestedAndTheViewerReportsWhatItLacks() throws Exception {
		// The pool id doubles as schema id and cube id. These rows are inserted directly rather
		// than through the designer, and restoreBi does not cover them, hence the finally block.
		String cubes = "biDesigner.CubeAction", cube = String.valueOf(POOL);
		update("INSERT INTO schemas (schema_id_auto, schema_name, env_id, flag_type) VALUES (" + cube + ", ?, 1, 'D')", NAME);
		update("INSERT INTO cube (cube_id_auto, cube_name, cube_title, env_id) VALUES (" + cube + ", ?, 'Job test', 1)", NAME);
		// Links the schema to the cube without giving it any schema definition; the first viewer
		// check depends on this.
		update("INSERT INTO sch_cube (schema_id, cube_id) SELECT schema_id_auto, " + cube + " FROM schemas WHERE schema_name = ?", NAME);
		try {
			assertEquals("/programs/biDesigner/cubes/list.jsp", view(call.perform(cubes, "action", "initCube").url));
			// The search filters by name, and the bean's list must then contain the seeded cube.
			assertEquals("/programs/biDesigner/cubes/list.jsp", call.perform(cubes, "action", "search", "txtName", NAME).url);
			assertTrue(((CubeBean) call.sessionAttributes.get("dBean")).getList().stream().anyMatch(v -> NAME.equals(((CubeVo) v).getCubeName())));
			// Row 0 is marked selected and carries the cube id, in the shape the list form posts.
			assertEquals("/programs/biDesigner/cubes/dependencies.jsp", view(call.perform(cubes, "action", "viewDeps", "chkSel0", "on", "hidCbeId0", cube).url));
			assertEquals("/programs/biDesigner/cubes/update.jsp", call.perform(cubes, "action", "new").url);
			// A plain SELECT on the application's own connection (dbConId -1) is answered with OK
			// inside the result element.
			assertEquals("/programs/biDesigner/cubes/fncBack.jsp?result=<result>OK</result>&after=x",
					view(call.perform(cubes, "action", "sqlTest", "from", "btnTest", "after", "x", "dbConId", "-1", "hidFactTableView", "SELECT usr_login FROM env_user", "txtViewAlias", "v").url));
			// The same query with ORDER BY is refused: the result element comes back without OK.
			String refused = call.perform(cubes, "action", "sqlTest", "from", "btnTest", "after", "x", "dbConId", "-1", "hidFactTableView", "SELECT usr_login FROM env_user ORDER BY 1").url;
			assertTrue(refused.startsWith("/programs/biDesigner/cubes/fncBack.jsp?result=<result>") && !refused.contains("OK</result>"), refused);

			String viewer = "administration.BIAction";
			// a cube without a schema definition has no view to query, an unknown cube is not found
			assertTrue(view(call.perform(viewer, "action", "viewer", "schemaId", cube, "cubeId", cube, "envId", "1", "executeHere", "true").url).startsWith("/jpivot/errorBI.jsp?error=21"));
			assertTrue(view(call.perform(viewer, "action", "viewer", "schemaId", cube, "cubeId", "9022", "envId", "1", "executeHere", "true").url).startsWith("/jpivot/errorBI.jsp?error=17"));
		} finally {
			// The link row goes first, because its subquery finds the cube by name.
			update("DELETE FROM sch_cube WHERE cube_id IN (SELECT cube_id_auto FROM cube WHERE cube_name = ?)", NAME);
			update("DELETE FROM cube WHERE cube_name = ?", NAME);
			update("DELETE FROM schemas WHERE schema_name = ?", NAME);
		}
	}

	@Test
	void aDesignedCubeIsStoredWithTheDimensionsOfItsTreeAndReachesTheViewer() throws Exception {
		// APP_PATH is saved because confirm needs it pointed at the web sources, and the finally
		// block must put it back even when an assertion fails.
		String cubes = "biDesigner.CubeAction", app = Parameters.APP_PATH;
		try {
			call.perform(cubes, "action", "new");
			// Splices one dimension, Login on column v.usr_login, into the new cube's tree just
			// before the closing dimensions tag.
			String tree = ((CubeBean) call.sessionAttributes.get("dBean")).getCubeXML().replace("</dimensions>", "<dimension name=\"Login\" innerDimension=\"true\"><hierarchy name=\"Login\" hasAll=\"true\">"
					+ "<level hideMemberIf=\"Never\" uniqueMembers=\"true\" type=\"String\" levelType=\"Regular\" column=\"v.usr_login\" name=\"Login\"/></hierarchy></dimension></dimensions>");
			Parameters.APP_PATH = new File("src/main/webapp").getAbsolutePath(); // where the designer's stylesheet is
			// Defines one measure, Users, over v.usr_login, while the tree supplies the dimension.
			// The same array is posted twice: once to create the cube, and once more after update
			// has loaded it.
			String[] confirm = { "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "radSelected", "2", "hidFactTableView", "SELECT usr_login FROM env_user", "txtViewAlias", "v",
					"hidColumn", "v.usr_login", "name", "Users", "capName", "Users", "selTypeMeasure", "0", "selAgregator", "2", "format", "#", "visible", "0", "treeModel", tree,
					"hidPoolId", String.valueOf(POOL), "hidRead", "1", "hidMod", "1" };
			String stored = call.perform(cubes, confirm).url;
			assertEquals("/programs/biDesigner/cubes/list.jsp", stored, () -> messages("dBean"));
			// a change of the cube keeps its one default view
			call.perform(cubes, "action", "update", "chkSel0", "on", "hidCbeId0", first("SELECT cube_id_auto FROM cube WHERE cube_name = ?"));
			// Saving the loaded cube again must not add a view; the count below stays at 1.
			assertEquals("/programs/biDesigner/cubes/list.jsp", call.perform(cubes, confirm).url, () -> messages("dBean"));
			assertEquals("1", first("SELECT count(*) FROM cube_view v JOIN cube c ON c.cube_id_auto = v.cube_id WHERE c.cube_name = ?"));
			Parameters.APP_PATH = app;
			String schema = first("SELECT s.schema_id FROM sch_cube s JOIN cube c ON c.cube_id_auto = s.cube_id WHERE c.cube_name = ?");
			// The schema XML is stored in parts. Joined in part_num order, it must contain the
			// Login dimension taken from the tree.
			assertTrue(first("SELECT string_agg(xml_schema_part, '' ORDER BY part_num) FROM xml_schema_def WHERE schema_id = CAST(? AS integer)", schema).contains("<Dimension name=\"Login\""));
			// The folder is created first because the viewer writes under APP_PATH/jpivot.
			new File(Configuration.APP_PATH, "jpivot").mkdirs();
			String url = call.perform("administration.BIAction", "action", "viewer", "schemaId", schema, "cubeId", first("SELECT cube_id_auto FROM cube WHERE cube_name = ?"),
					"viewId", first("SELECT v.vw_id_auto FROM cube_view v JOIN cube c ON c.cube_id_auto = v.cube_id WHERE c.cube_name = ?"), "envId", "1", "executeHere", "true").url;
			// Error 21 alone is not enough, since the earlier test gets it for a cube without a
			// schema definition. The message in schBean is what tells the two cases apart.
			assertTrue(url.startsWith("/jpivot/errorBI.jsp?error=21&") && messages("schBean").contains("this build has no OLAP engine"), () -> messages("schBean"));
		} finally {
			// Restored again in case an assertion failed before the earlier restore.
			Parameters.APP_PATH = app;
			dropCube();
		}
	}

	@Test
	void theDataWarehouseScreenOpensAndTestsItsConnection() throws Exception {
		assertEquals("/programs/configuration/dataware/parameters.jsp", view(call.perform("analitic.DatawareAction", "action", "init").url));
		// Checks the data-warehouse connection using the given host and reports lblTestDWOk.
		assertEquals("/programs/configuration/dataware/parameters.jsp", call.perform("analitic.DatawareAction", "action", "test", "prmtDwSrvHost", "localhost").url);
		assertTrue(hasMessage("dBean", "lblTestDWOk"), () -> messages("dBean"));
		// Keeps the last-update parameter so the finally block can put it back. The value is null
		// when that row did not exist.
		String last = first("SELECT parameter_value FROM parameters WHERE parameter_id = ?", Parameters.LAST_PARAMETERS_UPDATE);
		try {
			// String attribute slot 0 is named NAME with source E. The server fields are stored as
			// parameters, with an empty licence path and password.
			assertEquals("/programs/configuration/dataware/parameters.jsp", call.perform("analitic.DatawareAction", "action", "change", "txtNamS0", NAME, "cmbAttFromS0", "E", "prmtDwSrvName", "dw",
					"prmtDwSrvPort", "5432", "prmtDwSrvHost", "localhost", "prmtDwLicPath", "", "prmtDwLogUsr", "apia", "prmtDwLogPas", "").url);
			assertEquals("E", first("SELECT env_dw_att_from FROM env_dw_attribute WHERE env_id = 1 AND env_dw_att_type = 'S' AND env_dw_att_pos = 0 AND env_dw_name = ?"), () -> messages("dBean"));
			// The change must reach the parameters in memory as well as the table.
			assertEquals("localhost", Parameters.getParameter("prmtDwSrvHost", ""));
			// opened again, the screen shows the stored attribute
			call.perform("analitic.DatawareAction", "action", "init");
			assertEquals(NAME, ((com.talvalor.vo.EnvDwAttributeVo) ((com.talvalor.bean.analitic.DatawareBean) call.sessionAttributes.get("dBean")).getStringAttribute().get(0)).getEnvDwName());
		} finally {
			update("DELETE FROM env_dw_attribute WHERE env_dw_name = ?", NAME);
			// AND binds tighter than OR. Every prmtDw parameter is deleted, but the last-update
			// row goes only when it did not exist before (last is null). Otherwise the next
			// statement writes its old value back.
			update("DELETE FROM parameters WHERE parameter_id LIKE 'prmtDw%' OR parameter_id = ? AND CAST(? AS varchar) IS NULL", Parameters.LAST_PARAMETERS_UPDATE, last);
			update("UPDATE parameters SET parameter_value = ? WHERE parameter_id = ?", last, Parameters.LAST_PARAMETERS_UPDATE);
			// Both reloads bring the in-memory parameters back in line with the restored table.
			Parameters.reloadParameters();
			Parameters.reloadParametersValue();
		}
	}

	@Test
	void anEntityIsStoredWithItsCubeWhichIsRebuiltAndQueriedByTheViewer() throws Exception {
		String statuses = "administration.EntitiesStatusAction", entities = "administration.EntitiesAction";
		// Adds a string attribute (9021) and a numeric one (9022, named NAME_N) to serve as the
		// cube's dimension and measure. The finally block removes both by the NAME prefix.
		update("INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, att_length) VALUES (1, " + POOL + ", ?, 'Name', 'S', 50)", NAME);
		update("INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, att_length) VALUES (1, " + (POOL + 1) + ", ? || '_N', 'Amount', 'N', 10)", NAME);
		try {
			// A status named NAME is created first, because the entity is saved with it through
			// chkStatus.
			call.perform(statuses, "action", "new");
			call.perform(statuses, "action", "confirm", "txtName", NAME, "usePrjPerms", "on");
			call.perform(entities, "action", "init");
			call.perform(entities, "action", "new");
			EntitiesBean bean = (EntitiesBean) call.sessionAttributes.get("dBean");
			// The definition XML documents come from the new entity's bean. chkCreateCbe asks for
			// a cube with dimension Name on attribute 9021 and measure Amount on 9022.
			String result = call.perform(entities, "action", "confirm", "txtName", NAME, "txtTitle", "Job test", "txtDesc", "Job test", "usePrjPerms", "on", "selPrj", "0",
					"txtMap", bean.generateEntDefinitionXML(), "txtEntityStateXML", bean.generateEntStaDefinitionXML(), "chkStatus", first("SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?"),
					"chkCreateCbe", "on", "txtCbeName", NAME, "txtCbeTitle", "Job test",
					"hidAttId", String.valueOf(POOL), "hidAttType", "S", "hidDimEntDwColId", "0", "txtMapEntityId", "", "txtDimName", "Name",
					"hidAttMeasId", String.valueOf(POOL + 1), "hidAttMeasType", "N", "hidMeasEntDwColId", "0", "dispName", "Amount", "selTypeMeasure", "0", "selAgregator", "0", "format", "#", "visible", "on").url;
			assertEquals("/programs/administration/entities/list.jsp", result, () -> messages("dBean"));
			String cube = first("SELECT c.cube_id_auto FROM cube c JOIN bus_entity b ON b.cube_id = c.cube_id_auto WHERE b.bus_ent_name = ?");
			String entity = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?");
			// Expects one warehouse column per attribute, hence 2, and a table named
			// dw_entity_<entity id>_1 built for them.
			assertEquals("2", first("SELECT count(*) FROM entity_dw_column d JOIN bus_entity b ON b.bus_ent_id_auto = d.entity_id WHERE b.bus_ent_name = ?"));
			assertEquals("1", first("SELECT count(*) FROM information_schema.tables WHERE table_name = 'dw_entity_' || ? || '_1'", entity));

			assertEquals("/programs/administration/entities/update.jsp", call.perform(entities, "action", "update", "chkSel0", "on", "hidEnvId0", "1", "hidBusEntId0", entity).url);
			// regCbe acts on the entity selected in row 0 and must report msgEntNegCbeRegOk.
			assertEquals("/programs/administration/entities/list.jsp", call.perform(entities, "action", "regCbe", "chkSel0", "on", "hidEnvId0", "1", "hidBusEntId0", entity).url);
			assertTrue(hasMessage("dBean", "msgEntNegCbeRegOk"), () -> messages("dBean"));
			// The estimate's message key comes back in the URL unresolved, prefixed with
			// LBL_NOT_FOUND.
			assertTrue(call.perform(entities, "action", "estimateTime", "attId", String.valueOf(POOL), "mapAtts", "").url.contains("?result=LBL_NOT_FOUND : msgEstTimeBetween"));
			new File(Configuration.APP_PATH, "jpivot").mkdirs(); // the web application's folder, where the viewer writes the schema it queries
			String schema = first("SELECT s.schema_id FROM sch_cube s JOIN bus_entity b ON b.cube_id = s.cube_id WHERE b.bus_ent_name = ?");
			// every check of the viewer passes; the query reaches the OLAP engine, which this build stands in for (README)
			assertTrue(view(call.perform("administration.BIAction", "action", "viewer", "schemaId", schema, "cubeId", cube, "viewId", first("SELECT v.vw_id_auto FROM cube_view v JOIN cube c ON c.cube_id_auto = v.cube_id WHERE c.cube_name = ?"), "entityCube", "true", "envId", "1", "executeHere", "true").url).startsWith("/jpivot/errorBI.jsp?error=21&"));
			assertTrue(messages("schBean").contains("this build has no OLAP engine"), () -> messages("schBean"));
		} finally {
			// Deleting by prefix removes both NAME and NAME_N.
			update("DELETE FROM attribute WHERE att_name LIKE ? || '%'", NAME);
			// The entity id is read before any entity rows are deleted, because the table name and
			// the column deletes below need it.
			String entity = first("SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?");
			dropCube();
			if (entity != null) {
				update("DELETE FROM entity_dw_column WHERE entity_id = CAST(? AS integer)", entity);
				update("DELETE FROM block_ent WHERE tmp_obj_type_id = CAST(? AS integer)", entity);
				// DDL cannot take a bound parameter, so the id is parsed to an int before it is
				// concatenated into the table name.
				c.createStatement().execute("DROP TABLE IF EXISTS dw_entity_" + Integer.parseInt(entity) + "_1");
			}
			// Permission rows are told apart by their flag string: 000001 for the entity, 00001
			// for the status.
			update("DELETE FROM obj_access WHERE obj_acc_flags = '000001' AND obj_acc_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)", NAME);
			update("DELETE FROM obj_access WHERE obj_acc_flags = '00001' AND obj_acc_id IN (SELECT ent_sta_id_auto FROM bus_ent_status WHERE ent_sta_name = ?)", NAME);
			update("DELETE FROM bus_ent_sta_relation WHERE bus_ent_id IN (SELECT bus_ent_id_auto FROM bus_entity WHERE bus_ent_name = ?)", NAME);
			update("DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM bus_entity WHERE bus_ent_name = ?)", NAME);
			update("DELETE FROM bus_entity WHERE bus_ent_name = ?", NAME);
			update("DELETE FROM bus_ent_status WHERE ent_sta_name = ?", NAME);
		}
	}

	@Test
	void aDesignedProcessIsStoredWithItsCubeOfStatusesAndCountedInstances() throws Exception {
		String processes = "administration.ProcessAction";
		// CLEAN followed by SEED sets up the flow tests' fixed process 9921, and CLEAN runs again
		// in the finally block.
		for (String sql : RunTimeProcessFlowTest.CLEAN) c.createStatement().executeUpdate(sql);
		for (String sql : RunTimeProcessFlowTest.SEED) c.createStatement().executeUpdate(sql);
		try {
			call.perform(processes, "action", "init");
			// Selects process 9921 in row 0, posted as 9921|1, and loads it for editing. Its map
			// is then posted back unchanged.
			assertEquals("/programs/administration/process/update.jsp", call.perform(processes, "action", "update", "chkSel0", "on", "hidProId0", "9921|1").url, () -> messages("dBean"));
			String map = ((ProcessBean) call.sessionAttributes.get("dBean")).getProcessVo().getProDefinitionXml();
			// Saves the process again under its own name with notVersion, asking for a cube named
			// NAME. The cube has dimension Status and measure Instances, on attribute ids -2 and
			// -1.
			String result = call.perform(processes, "action", "confirm", "txtName", "FLOW_TEST_PRO", "txtTitle", "Flow test process", "txtDesc", "", "selPrj", "0", "usePrjPerms", "on", "notVersion", "on", "txtMap", map,
					"chkCreateCbe", "on", "txtCbeName", NAME, "txtCbeTitle", "Job test", "hidAttId", "-2", "hidAttType", "S", "hidAttFrom", "", "hidDimEntDwColId", "0", "txtMapEntityId", "", "txtDimName", "Status",
					"hidAttMeasId", "-1", "hidAttMeasType", "S", "hidAttMeasFrom", "", "hidMeasEntDwColId", "0", "dispName", "Instances", "selTypeMeasure", "0", "selAgregator", "2", "format", "#", "visible", "on").url;
			assertEquals("/programs/administration/process/resultConfirm.jsp", result);
			// The process row must now point at the cube created under NAME.
			assertEquals(first("SELECT cube_id_auto FROM cube WHERE cube_name = ?"), first("SELECT cube_id FROM process WHERE pro_id_auto = CAST(? AS integer)", "9921"), () -> messages("dBean"));
		} finally {
			// The process's warehouse columns and table for 9921 go before dropCube and the final
			// CLEAN.
			c.createStatement().executeUpdate("DELETE FROM process_dw_column WHERE process_id = 9921");
			c.createStatement().execute("DROP TABLE IF EXISTS dw_process_atts_9921_1");
			dropCube();
			for (String sql : RunTimeProcessFlowTest.CLEAN) c.createStatement().executeUpdate(sql);
		}
	}
}
