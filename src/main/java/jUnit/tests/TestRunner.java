/*
 * Runs three JUnit test classes through the JUnit Platform launcher and reports how many failed,
 * which ones failed and how many succeeded. It can run standalone through main, which prints the
 * summary, or as the TEST_RUNNER bus class, which fills the OUT parameters and mails the summary
 * to the To addresses. Both entry points first set the static environment id, because runTests
 * copies it into ApiTest before launching. Results move between methods as a three-element array:
 * failed count, failure text, succeeded count.
 */
package jUnit.tests;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;

import java.util.List;

import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

@BusClass(name = "TEST_RUNNER")
public class TestRunner extends ApiaAbstractClass{

	/**
	 * Shared by both entry points and read by runTests, so it must be assigned before runTests is
	 * called.
	 */
	private static Integer CURRENT_ENVIRNOMNET_ID;

	@BusClassParameter(name = "TestsFailedCount", inOut = BusClassParameter.IOType.OUT)
	String testsFailedCount;

	@BusClassParameter(name = "FailureList", inOut = BusClassParameter.IOType.OUT)
	String failures;

	@BusClassParameter(name = "TestsSucceededCount", inOut = BusClassParameter.IOType.OUT)
	String testsSucceededCount;

	@BusClassParameter(name = "To", inOut = BusClassParameter.IOType.IN)
	String to;

	public static void main(String[] args) {
		CURRENT_ENVIRNOMNET_ID = 1024;
		String[] results = runTests();
		System.out.println(buildSummary(results));
	}

	/**
	 * Expects the array built by runTests. For example, ["2", text, "5"] gives three lines, while
	 * a failed count of "0" leaves out the failure list line.
	 */
	private static String buildSummary(String[] results) {
		StringBuilder summary = new StringBuilder();
		summary.append("-->Cantidad de tests que fallan = ").append(results[0]).append("\r\n");
		if (Integer.valueOf(results[0]).compareTo(0) > 0) {
			summary.append("-->Lista de test que fallan = ").append(results[1]).append("\r\n");
		}
		summary.append("-->Cantidad de tests exitosos = ").append(results[2]).append("\r\n");
		return summary.toString();
	}

	/**
	 * Angle brackets are replaced before CRLF becomes <br>, so the inserted tags are not escaped
	 * themselves.
	 */
	private String escapeHtml(String message) {
		return message.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\r\n", "<br>");
	}

	private String subject = "TEST RESULT";

	@Override
	protected void executeClass() throws BusClassException {
		// Stores the platform's environment id before the tests run, so ApiTest sees this
		// environment rather than a leftover value.
		CURRENT_ENVIRNOMNET_ID = getCurrentEnvironmentId();
		String[] results = runTests();
		testsFailedCount = results[0];
		failures = results[1];
		testsSucceededCount = results[2];
		getParameter("testsFailedCount").setValue(testsFailedCount);
		getParameter("FailureList").setValue(failures);
		getParameter("TestsSucceededCount").setValue(testsSucceededCount);

		System.out.println("before Send mail");
		// With no recipients, the summary is only printed to standard output.
		if (StringUtil.isEmpty(to)) {
			System.out.println("------------------------------jUnit tests TestRunner TEST AUTOMATICOS-------------------------");
			System.out.println("---NO SE COLOCARON CASILLAS DE CORREO DESTINATARIAS PARA ENVIAR LOS RESULTADOS DE LOS TESTS---");
			System.out.println(buildSummary(results));
		} else {
			// Several recipients can be given in To, separated by semicolons, for example "a;b".
			sendMail(to.split(";"), subject, escapeHtml(buildSummary(results)));
		}
		System.out.println("after Send mail");
	}

	private static String[] runTests() {
		System.out.println("run test init");

		// Tests in ApiTest read this static, so it is set before discovery and execution.
		ApiTest.ENVIRONMENT_TEST = CURRENT_ENVIRNOMNET_ID;

		LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(
				DiscoverySelectors.selectClass("jUnit.tests.ApiTest"),
				DiscoverySelectors.selectClass("jUnit.tests.StringUtilTest"),
				DiscoverySelectors.selectClass("jUnit.tests.DocumentVoTest")
				).build();
		Launcher launcher = LauncherFactory.create();

		// Register a listener of your choice
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		// Runs the selected classes, and the listener accumulates counts and failures into its
		// summary.
		launcher.execute(request, listener);

		List<TestExecutionSummary.Failure> lFailures = listener.getSummary().getFailures();

		String testsFailedCount = Long.valueOf(listener.getSummary().getTestsFailedCount()).toString();

		StringBuilder sourrounding = new StringBuilder();
		// Each failure adds its unique id followed directly by the exception message, ending with
		// CRLF.
		for (TestExecutionSummary.Failure failure: lFailures) {
			sourrounding.append(failure.getTestIdentifier().getUniqueId());
			sourrounding.append(failure.getException().getMessage()).append("\r\n");
		}
		String failures = sourrounding.toString();

		String testsSucceededCount = Long.valueOf(listener.getSummary().getTestsSucceededCount()).toString();
		System.out.println("run test end");
		// The element order here must match the indexes read in buildSummary and executeClass.
		return new String[] {testsFailedCount, failures, testsSucceededCount};
	}

}
