/*
 * Checks scenario simulation at two levels. One test loads a stored scenario into PostgreSQL, runs
 * it through a ScenarioBean with requests built by ActionCall, inspects the simulator the bean
 * keeps, and reads back the PDF that the same bean then renders. That test is skipped when the
 * database cannot be reached. The other tests need no database: they wire small Process graphs by
 * hand and drive SimulationEngine, the Erlang distribution text or the loop check of
 * SimulationService directly.
 */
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
import com.talvalor.simulation.flow.SimulationEngine;
import com.talvalor.simulation.flow.SimulationEngineOptions;
import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.End;
import com.talvalor.simulation.flow.elements.Intermediate;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Start;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.simulation.simulator.Distribution;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;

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

	/**
	 * The three requests share one bean. Simulate fills the simulator read below, and the result
	 * request, with its section flags, is made before the PDF request on that same bean.
	 */
	@Test
	void storedScenarioRunsItsInstancesAndPrintsTheResults() throws Exception {
		// A false assumption aborts the test as skipped rather than failed.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// This is a static field, so the folder stays set for any later test in the same JVM.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				Statement st = c.createStatement()) {
			// The whole script goes to a single execute call on this connection. The scenario and
			// process id 990001 used by the requests below is expected to come from this seed.
			st.execute(new String(getClass().getResourceAsStream("/data/simulation.sql").readAllBytes(), StandardCharsets.UTF_8));
		}
		ActionCall call = new ActionCall();
		String path = "/apia.design.ScenarioAction";

		// The action name and the scenario id go in as request parameters, as the screen would
		// send them.
		HttpServletRequestResponse simulate = new HttpServletRequestResponse(call.request(path, "action", "simulate", "id", "990001"), call.response());
		ScenarioBean bean = ScenarioAction.staticRetrieveBean(simulate, true);
		// On failure the bean's messages become the assertion text.
		assertTrue(bean.simulate(simulate), String.valueOf(bean.getMessages()));

		SimulatorEngine engine = bean.getSimulator();
		Process order = engine.getProcess(990001);
		// Both counts must be 10: ten instances created, and the cycle statistic of the same
		// process holding ten.
		assertEquals(10, order.getTotalCreatedAmount());
		assertEquals(Integer.valueOf(10), order.getStatCiclo().getAmount());

		// Every section flag is true, so general information, the results and the process time
		// tables are all requested.
		bean.simulateResultGenerate(new HttpServletRequestResponse(call.request(path, "action", "simulateResult",
				"showGeneralInformation", "true", "showSimulationResult", "true", "showSimulationResultProcess", "true",
				"showSimulationResultProcessTimes", "true", "showSimulationResultProcessTimesTable", "true"), call.response()));
		ByteArrayOutputStream pdf = bean.simulateResultGenerateBinary(new HttpServletRequestResponse(call.request(path, "action", "generatePdf"), call.response()));
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(doc);
			// The scenario and process names must appear in the extracted text, and the whole text
			// is the failure message.
			assertTrue(text.contains("SIM_TEN_ORDERS") && text.contains("SIM_ORDER"), text);
		}
	}

	/** A synchronous subprocess whose process goes from its start straight to its end: the caller ends too. */
	@Test
	void synchronousSubprocessWithoutTasksLetsTheCallerEnd() throws Exception {
		SimulationEngineOptions options = new SimulationEngineOptions();
		// This is the only option set, and the case under test depends on subprocess instances
		// being created.
		options.setCreatSubProcessInstances(true);
		SimulationEngine flow = new SimulationEngine(options);
		Process child = new Process(2, "CHILD"), main = new Process(1, "MAIN");
		// Element ids are per process: both starts use 1, and MAIN numbers its call 2 and its end
		// 3.
		Start childStart = new Start(1), mainStart = new Start(1);
		End childEnd = new End(2), mainEnd = new End(3);
		SubProcess call = new SubProcess(2, child, 1);
		child.addElement(childStart);
		child.addElement(childEnd);
		child.addDependency(new Dependency(childStart, childEnd, null, "N"));
		main.addElement(mainStart);
		main.addElement(call);
		main.addElement(mainEnd);
		main.addDependency(new Dependency(mainStart, call, null, "N"));
		main.addDependency(new Dependency(call, mainEnd, null, "N"));
		ProcessInstance order = main.createNewInstnace(flow);
		flow.activateElement(order.getStartElement(), 0);
		// Completing the start at time 0 is the only driving call, so the flow must pass through
		// CHILD's start and end and reach MAIN's end within that call.
		flow.completeElement(order.getStartElement(), 0);
		assertTrue(order.isCompleted());
	}

	/** A branch not taken whose next element is skipped too: what the join after it starts is still handed on. */
	@Test
	void skippedBranchHandsOnWhatItsJoinStarts() throws Exception {
		// START has two exits: one straight to JOIN, and one to FIRST through a dependency forced
		// false. So FIRST is skipped, and SECOND, reachable only from FIRST, is skipped after it.
		SimulationEngine flow = new SimulationEngine(new SimulationEngineOptions());
		Process main = new Process(1, "MAIN");
		Start start = new Start(1);
		Intermediate first = new Intermediate("FIRST", 2), second = new Intermediate("SECOND", 3), join = new Intermediate("JOIN", 4);
		SubProcess call = new SubProcess(5, new Process(2, "CHILD"), 1);
		End end = new End(6);
		for (Element e : new Element[] { start, first, second, join, call, end })
			main.addElement(e);
		main.addDependency(new Dependency(start, join, null, "N"));
		Dependency notTaken = new Dependency(start, first, null, "N");
		notTaken.setForceEvaluationTo(false);
		main.addDependency(notTaken);
		main.addDependency(new Dependency(first, second, null, "N"));
		main.addDependency(new Dependency(second, join, null, "N"));
		main.addDependency(new Dependency(join, call, null, "N"));
		main.addDependency(new Dependency(call, end, null, "N"));
		ProcessInstance order = main.createNewInstnace(flow);
		flow.activateElement(order.getStartElement(), 0);
		// The subprocess after JOIN must be among the elements handed back by completeElement,
		// although one of JOIN's incoming paths was skipped.
		assertTrue(flow.completeElement(order.getStartElement(), 0).stream().anyMatch(e -> e.isSubProcess()));
	}

	/** An Erlang time of two stages and mean 0.5 keeps its mean, as the results show it. */
	@Test
	void erlangKeepsAFractionalMean() {
		// Two stages with mean 0.5: the text must keep 0.5 rather than show a whole number.
		assertEquals("RealDistErlang(2,0.5)", ProcessModel.createDistributionInformation(Distribution.createDistribution(Distribution.DIST_EARLANG, 2d, 0.5)));
	}

	/** Two subprocesses that call each other, under a main process: the scenario cannot run. */
	@Test
	void subprocessesCallingEachOtherAreALoop() throws Exception {
		SimulatorEngine engine = new SimulatorEngine("loop", 0, null);
		Process main = new Process(engine, 1, "MAIN", 0), first = new Process(engine, 2, "FIRST", 0), second = new Process(engine, 3, "SECOND", 0);
		// MAIN calls FIRST, FIRST calls SECOND and SECOND calls FIRST back. MAIN is outside the
		// cycle but reaches it, and the check must still return false.
		main.addElement(new SubProcess(1, first, 0));
		first.addElement(new SubProcess(1, second, 0));
		second.addElement(new SubProcess(1, first, 0));
		engine.addProcess(main);
		engine.addProcess(first);
		engine.addProcess(second);
		assertFalse(SimulationService.getInstance().canExecuteSimulatorEngine(engine, null));
	}
}
