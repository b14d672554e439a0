package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

import biz.lanrevik.apia.web.bean.design.ScenarioBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * More jobs of the design screens, tried behind the licence as struts-config joins them: the
 * simulation of a stored scenario (simulate, results, PDF) and the screens' special jobs that the
 * other design tests leave. Every object gets a name of its own and is removed afterwards.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class DesignMoreJobsTest {

	private ActionCall call;
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	private String xml() {
		return call.ajaxXml();
	}

	@Test
	void theStoredScenarioIsSimulatedOnTheScreenAndItsResultsPrintedAsPdf() throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.execute(new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		String path = "/apia.design.ScenarioAction";
		assertEquals("list", call.call(path, "init").getName());
		call.call(path, "filter", "txtName", "SIM_TEN_ORDERS");
		assertTrue(xml().contains("<row id=\"990001\""), xml());
		assertEquals("data", call.call(path, "simulate", "id", "990001").getName());
		assertTrue(xml().contains("goToConf") && !xml().contains("errSim"), xml());
		assertEquals("/page/design/scenario/goToConf.jsp", call.call(path, "goToConf").getPath());
		call.call(path, "genResult", "showGeneralInformation", "true", "showSimulationResult", "true", "showSimulationResultProcess", "true",
				"showSimulationResultProcessTimes", "true", "showSimulationResultProcessTimesTable", "true");
		assertEquals("/page/design/scenario/simResultPdf.jsp", call.call(path, "generatePdf").getPath());
		// what the view simResultPdf.jsp streams
		ScenarioBean bean = (ScenarioBean) BasicAction.staticRetrieveBean(new HttpServletRequestResponse(call.request(path), call.response()), "adminBean");
		ByteArrayOutputStream pdf = bean.simulateResultGenerateBinary(new HttpServletRequestResponse(call.request(path), call.response()));
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("SIM_TEN_ORDERS") && text.contains("SIM_ORDER"), text);
		}
		call.call(path, "simulate", "id", "990999");
		assertTrue(xml().contains("No se encuentra el escenario"), xml());
	}
}
