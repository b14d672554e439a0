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
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.CubeBean;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ErrMessageVo;

/**
 * Jobs of the old UI's BI screens tried behind the licence, as DogmaActionServlet names the actions:
 * cubes, widgets and dashboards designed, a dashboard run with its widget, the data warehouse
 * settings, the BI viewer and the process and entity cubes' checks. BI is installed on the
 * application's PostgreSQL (BIDb settings) for each test and the state before it is restored after.
 */
class BiDesignJobsTest {

	private static final String NAME = "OLD_UI_BI_JOB_TEST";
	private static final int POOL = 9021;

	private boolean installed;
	private boolean correctly;
	private String status;
	private OldUiCall call;
	private Connection c;

	@BeforeEach
	void installBi() throws Exception {
		assumeTrue(OldUiCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		installed = Parameters.BI_INSTALLED;
		correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		status = BIConstants.BI_STATUS_ERROR;
		Parameters.BI_INSTALLED = true;
		BIEngine.biConfigVerifier();
		call = new OldUiCall();
		c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		update("INSERT INTO pool (pool_id_auto, pool_name, pool_desc) VALUES (" + POOL + ", ?, 'BI job test')", NAME);
	}

	@AfterEach
	void restoreBi() throws Exception {
		Parameters.BI_INSTALLED = installed;
		BIEngine.setBIParamCorrectlyInstalled(correctly);
		BIEngine.setBIParamStatus(status);
		if (c == null) return;
		update("DELETE FROM dsh_wid_comment WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM obj_access WHERE pool_id IN (SELECT pool_id_auto FROM pool WHERE pool_name = ?)", NAME);
		update("DELETE FROM dsh_widget WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM wid_properties WHERE dsh_id IN (SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM dashboard WHERE dashboard_name = ?)", NAME);
		update("DELETE FROM dashboard WHERE dashboard_name = ?", NAME);
		update("DELETE FROM wid_html_code WHERE wid_id IN (SELECT wid_id_auto FROM widget WHERE wid_name = ?)", NAME);
		update("DELETE FROM wid_information WHERE wid_id IN (SELECT wid_id_auto FROM widget WHERE wid_name = ?)", NAME);
		update("DELETE FROM widget WHERE wid_name = ?", NAME);
		update("DELETE FROM pnl_parameter WHERE pnl_id IN (SELECT pnl_id_auto FROM panel WHERE pnl_name = ?)", NAME);
		update("DELETE FROM panel WHERE pnl_name = ?", NAME);
		update("DELETE FROM pool WHERE pool_name = ?", NAME);
		c.close();
	}

	private void update(String sql, String value) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		st.setString(1, value);
		st.executeUpdate();
	}

	private String first(String sql) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		st.setString(1, NAME);
		ResultSet rs = st.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	private boolean hasMessage(String bean, String key) {
		for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get(bean)).getMessages())
			if (key.equals(m.getMsg())) return true;
		return false;
	}

	private String messages(String bean) {
		StringBuilder all = new StringBuilder();
		if (((DogmaAbstractBean) call.sessionAttributes.get(bean)).getMessages() != null) for (ErrMessageVo m : ((DogmaAbstractBean) call.sessionAttributes.get(bean)).getMessages())
			all.append(m.getMsg()).append(' ').append(m.getParams()).append("; ");
		DogmaException e = ((DogmaAbstractBean) call.sessionAttributes.get(bean)).getDogmaException();
		if (e != null) { java.io.StringWriter w = new java.io.StringWriter(); e.printStackTrace(new java.io.PrintWriter(w)); all.append(w); }
		return all.toString();
	}

	private static String view(String url) {
		String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
		assertTrue(new File("src/main/webapp" + path).isFile(), path);
		return url;
	}

	@Test
	void aWidgetOfOwnCodeGoesOnADashboardThatRunsItButADashboardWithoutWidgetIsRefused() throws Exception {
		String widgets = "biDesigner.WidgetAction", dashboards = "biDesigner.DashboardAction", run = "biExecution.DashboardAction";
		assertEquals("/programs/biDesigner/widgets/list.jsp", view(call.perform(widgets, "action", "initWidget").url));
		assertEquals("/programs/biDesigner/widgets/update.jsp", view(call.perform(widgets, "action", "new").url));
		assertEquals("/programs/biDesigner/widgets/list.jsp", call.perform(widgets, "action", "confirm", "widNom", NAME, "widTit", "Own code", "widDes", "Job test", "cmbType", "4",
				"txtCustomSrc", "<i>w</i>", "txtRef", "60", "cmbRefType", "1", "hidPoolId", String.valueOf(POOL), "hidRead", "1", "hidMod", "1").url, () -> messages("dBean"));
		String widget = first("SELECT wid_id_auto FROM widget WHERE wid_name = ? AND wid_type = 4");
		assertTrue(widget != null);

		assertEquals("/programs/biDesigner/dashboards/list.jsp", view(call.perform(dashboards, "action", "initDashboard").url));
		String update = view(call.perform(dashboards, "action", "new").url);
		assertEquals("/programs/biDesigner/dashboards/update.jsp", update);
		String[] confirm = { "action", "confirm", "dshName", NAME, "dshTitle", "Job test", "dshDesc", "Job test", "txtXML", "undefined", "hidPoolId", String.valueOf(POOL), "hidRead", "1", "hidMod", "1" };
		assertEquals(update, call.perform(dashboards, confirm).url);
		assertTrue(hasMessage("dBean", "msgDshMusHavOneWid"));
		assertEquals(null, first("SELECT dashboard_id_auto FROM dashboard WHERE dashboard_name = ?"));

		confirm[9] = "<dash_design width=\"800\" height=\"600\"><widget id=\"" + widget + "\" inDashboard=\"true\" x=\"0\" y=\"0\" width=\"400\" height=\"300\" seeTitle=\"true\"/></dash_design>";
		assertEquals("/programs/biDesigner/dashboards/list.jsp", call.perform(dashboards, confirm).url);
		String dashboard = first("SELECT d.dashboard_id_auto FROM dashboard d JOIN wid_properties p ON p.dsh_id = d.dashboard_id_auto WHERE d.dashboard_name = ? AND p.wid_id = " + widget + " AND p.prop_id = 'propWidth'");
		assertTrue(dashboard != null);

		assertEquals("/programs/biExecution/dashboards/dashboard.jsp", view(call.perform(run, "action", "dashboard", "dshId", dashboard, "executeHere", "true").url));
		assertEquals("/programs/biExecution/widgets/custom/customWidget.jsp?widId=" + widget + "&dshId=" + dashboard + "&widName=" + NAME,
				view(call.perform(run, "action", "loadWidget", "widId", widget, "dshId", dashboard, "executeHere", "true").url));
		assertTrue(call.perform(run, "action", "saveNewComment", "dshId", dashboard, "widId", widget, "txtComment", "seen", "executeHere", "true").url.contains("seen"));
	}

	@Test
	void aCubeIsListedWithItsDependenciesAndItsSqlTestedAndTheViewerReportsWhatItLacks() throws Exception {
		String cubes = "biDesigner.CubeAction", cube = String.valueOf(POOL);
		update("INSERT INTO schemas (schema_id_auto, schema_name, env_id, flag_type) VALUES (" + cube + ", ?, 1, 'D')", NAME);
		update("INSERT INTO cube (cube_id_auto, cube_name, cube_title, env_id) VALUES (" + cube + ", ?, 'Job test', 1)", NAME);
		update("INSERT INTO sch_cube (schema_id, cube_id) SELECT schema_id_auto, " + cube + " FROM schemas WHERE schema_name = ?", NAME);
		try {
			assertEquals("/programs/biDesigner/cubes/list.jsp", view(call.perform(cubes, "action", "initCube").url));
			assertEquals("/programs/biDesigner/cubes/list.jsp", call.perform(cubes, "action", "search", "txtName", NAME).url);
			assertTrue(((CubeBean) call.sessionAttributes.get("dBean")).getList().stream().anyMatch(v -> NAME.equals(((CubeVo) v).getCubeName())));
			assertEquals("/programs/biDesigner/cubes/dependencies.jsp", view(call.perform(cubes, "action", "viewDeps", "chkSel0", "on", "hidCbeId0", cube).url));
			assertEquals("/programs/biDesigner/cubes/update.jsp", call.perform(cubes, "action", "new").url);
			assertEquals("/programs/biDesigner/cubes/fncBack.jsp?result=<result>OK</result>&after=x",
					view(call.perform(cubes, "action", "sqlTest", "from", "btnTest", "after", "x", "dbConId", "-1", "hidFactTableView", "SELECT usr_login FROM env_user", "txtViewAlias", "v").url));
			String refused = call.perform(cubes, "action", "sqlTest", "from", "btnTest", "after", "x", "dbConId", "-1", "hidFactTableView", "SELECT usr_login FROM env_user ORDER BY 1").url;
			assertTrue(refused.startsWith("/programs/biDesigner/cubes/fncBack.jsp?result=<result>") && !refused.contains("OK</result>"), refused);

			String viewer = "administration.BIAction";
			// a cube without a schema definition has no view to query, an unknown cube is not found
			assertTrue(view(call.perform(viewer, "action", "viewer", "schemaId", cube, "cubeId", cube, "envId", "1", "executeHere", "true").url).startsWith("/jpivot/errorBI.jsp?error=21"));
			assertTrue(view(call.perform(viewer, "action", "viewer", "schemaId", cube, "cubeId", "9022", "envId", "1", "executeHere", "true").url).startsWith("/jpivot/errorBI.jsp?error=17"));
		} finally {
			update("DELETE FROM sch_cube WHERE cube_id IN (SELECT cube_id_auto FROM cube WHERE cube_name = ?)", NAME);
			update("DELETE FROM cube WHERE cube_name = ?", NAME);
			update("DELETE FROM schemas WHERE schema_name = ?", NAME);
		}
	}

	@Test
	void theDataWarehouseScreenOpensAndTestsItsConnection() throws Exception {
		assertEquals("/programs/configuration/dataware/parameters.jsp", view(call.perform("analitic.DatawareAction", "action", "init").url));
		assertEquals("/programs/configuration/dataware/parameters.jsp", call.perform("analitic.DatawareAction", "action", "test", "prmtDwSrvHost", "localhost").url);
		assertTrue(hasMessage("dBean", "lblTestDWOk"), () -> messages("dBean"));
	}
}
