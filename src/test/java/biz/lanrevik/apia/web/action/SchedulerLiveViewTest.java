package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.DispatcherMain;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.controller.DispatcherStarter;

/**
 * The scheduler's live view and reload on the administration screen (SchedulerAction as
 * struts-config joins it). The scheduler is opened as DispatcherStarter opens it, from the
 * dispatcher.xml of dispatcherXMLDir, whose business class verifier is disabled: showSchInfo shows
 * the dispatcher active and its folder, and the due schedule of data/scheduler.sql does not run.
 * Once the file enables that verifier, reloadSchedulers closes the dispatcher and opens a new one
 * from the file, which runs the schedule. Skipped without the database of scripts/db.sh.
 */
class SchedulerLiveViewTest {

	private static final String PATH = "/apia.administration.SchedulerAction";

	@Test
	void liveViewShowsTheDispatcherAndReloadReadsItsFileAgain(@TempDir Path folder) throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		ActionCall.update(new String(getClass().getResourceAsStream("/data/scheduler.sql").readAllBytes(), StandardCharsets.UTF_8));
		// the application's dispatcher.xml, its verifiers every second, the business classes' one disabled
		String xml = new String(getClass().getResourceAsStream("/" + DispatcherMain.DISPATCHER_XML_FILE).readAllBytes(), StandardCharsets.UTF_8)
				.replace("time=\"60000\"", "time=\"1000\"");
		Path file = folder.resolve(DispatcherMain.DISPATCHER_XML_FILE);
		Files.writeString(file, xml.replace("procType=\"BC\" procEnable=\"Y\"", "procType=\"BC\" procEnable=\"N\""));
		String dir = Parameters.MONITOR_XML_DIR;
		int wait = Parameters.SCHEDULER_WAIT_START_TIME;
		DispatcherMain started = DispatcherStarter.dispatcher;
		Parameters.MONITOR_XML_DIR = folder.toString();
		Parameters.SCHEDULER_WAIT_START_TIME = 0;
		DispatcherStarter.dispatcher = new DispatcherMain(Parameters.MONITOR_XML_DIR);
		assertTrue(DispatcherStarter.dispatcher.openDispatcher());
		try {
			ActionCall call = new ActionCall();
			assertEquals("/page/administration/scheduler/liveView.jsp", call.call(PATH, "liveView").getPath());
			until(Dispatcher::getSystemActive);
			call.call(PATH, "showSchInfo");
			assertTrue(call.ajaxXml().contains(call.label("lblActiveDisp") + ": &lt;strong&gt;true"), call.ajaxXml());
			assertTrue(call.ajaxXml().contains(folder.toString()), call.ajaxXml());
			Thread.sleep(3000);
			assertNull(ActionCall.first("SELECT last_execution FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001"));

			Files.writeString(file, xml);
			call.call(PATH, "reloadSchedulers");
			assertTrue(call.ajaxXml().contains(call.label("msgDispRelOk")), call.ajaxXml());
			assertTrue(until(() -> ActionCall.first("SELECT last_execution FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001") != null));
		} finally {
			DispatcherStarter.dispatcher.closeDispatcher();
			DispatcherStarter.dispatcher = started;
			Parameters.MONITOR_XML_DIR = dir;
			Parameters.SCHEDULER_WAIT_START_TIME = wait;
			ActionCall.update("DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001; DELETE FROM pro_ele_instance WHERE pro_inst_id = 990001; DELETE FROM pro_instance WHERE pro_inst_id_auto = 990001");
			while (Dispatcher.getSystemActive() || ControlProcess.isActive()) Thread.sleep(100);
			// as ScheduledBusinessClassTest: the verifiers' last pass finds nothing more; the jobs still queued are dropped
			Thread.sleep(1500);
			Dispatcher.setSystemActive(true);
			while (Dispatcher.getFIFO() != null) {
			}
			Dispatcher.setSystemActive(false);
		}
	}

	/** Whether the condition holds within a minute. */
	private static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) return true;
			Thread.sleep(200);
		}
		return false;
	}
}
