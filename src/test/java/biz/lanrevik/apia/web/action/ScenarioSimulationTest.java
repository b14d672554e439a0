package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.simulator.SimulatorEngine;

import biz.lanrevik.apia.web.action.design.ScenarioAction;
import biz.lanrevik.apia.web.bean.design.ScenarioBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * Simulation of a stored scenario as the scenarios screen runs it (ScenarioAction's simulate,
 * simulateResult and the PDF view): the scenario of data/simulation.sql is loaded from
 * PostgreSQL, simulated on the DESMO-J replacement until its ten instances end, and its results
 * are printed as a PDF. Skipped when the database of scripts/db.sh is not reachable.
 */
class ScenarioSimulationTest {

	@Test
	void storedScenarioRunsItsInstancesAndPrintsTheResults() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			st.execute(new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		ActionCall call = new ActionCall();
		String path = "/apia.design.ScenarioAction";

		HttpServletRequestResponse simulate = new HttpServletRequestResponse(call.request(path, "action", "simulate", "id", "990001"), call.response());
		ScenarioBean bean = ScenarioAction.staticRetrieveBean(simulate, true);
		assertTrue(bean.simulate(simulate), String.valueOf(bean.getMessages()));

		SimulatorEngine engine = bean.getSimulator();
		Process order = engine.getProcess(990001);
		assertEquals(10, order.getTotalCreatedAmount());
		assertEquals(Integer.valueOf(10), order.getStatCiclo().getAmount());

		bean.simulateResultGenerate(new HttpServletRequestResponse(call.request(path, "action", "simulateResult",
				"showGeneralInformation", "true", "showSimulationResult", "true", "showSimulationResultProcess", "true",
				"showSimulationResultProcessTimes", "true", "showSimulationResultProcessTimesTable", "true"), call.response()));
		ByteArrayOutputStream pdf = bean.simulateResultGenerateBinary(new HttpServletRequestResponse(call.request(path, "action", "generatePdf"), call.response()));
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("SIM_TEN_ORDERS") && text.contains("SIM_ORDER"), text);
		}
	}

	/** Two subprocesses that call each other, under a main process: the scenario cannot run. */
	@Test
	void subprocessesCallingEachOtherAreALoop() throws Exception {
		SimulatorEngine engine = new SimulatorEngine("loop", 0, null);
		Process main = new Process(engine, 1, "MAIN", 0), first = new Process(engine, 2, "FIRST", 0), second = new Process(engine, 3, "SECOND", 0);
		main.addElement(new SubProcess(1, first, 0));
		first.addElement(new SubProcess(1, second, 0));
		second.addElement(new SubProcess(1, first, 0));
		engine.addProcess(main);
		engine.addProcess(first);
		engine.addProcess(second);
		assertFalse(SimulationService.getInstance().canExecuteSimulatorEngine(engine, null));
	}
}
