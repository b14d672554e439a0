package com.talvalor.ws.AutogenerateWSDL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/**
 * Publishing a process as a web service (WsServices hands its parameters to WebServiceCreator):
 * the WSDL, wsdl2java, the implementation, the compilation and the deployment through the build
 * file of the application's folder, into the AxisServlet of a running web application; then the
 * unpublication undeploys it.
 */
class WebServiceCreatorTest {

	/** One folder for the publishing tests of a run: WSDL2JavaClassGenerator reads its build file's path once. */
	private final Path app = Paths.get(System.getProperty("java.io.tmpdir"), "apia", "wsapp");

	@Test
	void publishedServiceAnswersItsWsdlUntilUnpublished() throws Exception {
		Path buildFile = app.resolve("ws/com/dogma/ws/utils/build.xml");
		Files.createDirectories(buildFile.getParent());
		Files.copy(Paths.get("src/main/webapp/ws/com/dogma/ws/utils/build.xml"), buildFile, StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(app.resolve("WEB-INF/classes"));
		Files.copy(Paths.get("src/main/webapp/WEB-INF/server-config.wsdd"), app.resolve("WEB-INF/server-config.wsdd"), StandardCopyOption.REPLACE_EXISTING);
		// the start-up's folders go where the other tests put them; the services' files under app
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		String appPath = Parameters.APP_PATH;
		Server server = new Server(0);
		WebAppContext context = new WebAppContext(app.toString(), "/");
		context.addServlet(AxisServlet.class, "/services/*");
		server.setHandler(context);
		server.start();
		try {
			String port = String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort());
			Parameters.APP_PATH = app.toString();
			WSParameterVo param = new WSParameterVo();
			param.setParamName("P_AMOUNT");
			param.setParamType("double");
			Collection<WSParameterVo> inputParams = new ArrayList<WSParameterVo>(Collections.singleton(param));

			new WebServiceCreator().createWebService("ORDERS", inputParams, new ArrayList<WSParameterVo>(), false, false, "localhost", port, "", false);

			String wsdl = get("http://localhost:" + port + "/services/ApiaWSORDERS?wsdl");
			assertTrue(wsdl.contains("<wsdl:operation name=\"ORDERS\""), wsdl);
			assertTrue(wsdl.contains("name=\"P_AMOUNT\""), wsdl);
			assertTrue(Files.exists(app.resolve("WEB-INF/classes/com/dogma/ws/AutogenerateWSDL/ORDERS/gen/ORDERSImpl.class")));
			// the generated implementation hands the request to WSMethodLinker and answers its result
			String answer = post("http://localhost:" + port + "/services/ApiaWSORDERS",
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ApiaWSInput xmlns=\"http://www.wsvendor.example/WebServices\"><P_AMOUNT>3.5</P_AMOUNT></ApiaWSInput></soapenv:Body></soapenv:Envelope>");
			assertTrue(answer.contains("ExecResult") && answer.contains("resultCode"), answer);

			new WebServiceCreator().unpublishWebService("ORDERS", "localhost", port, "");

			assertEquals(null, get("http://localhost:" + port + "/services/ApiaWSORDERS?wsdl"));
			assertTrue(Files.exists(app.resolve("ws/com/dogma/ws/AutogenerateWSDL/orders_deleted.txt")));
		} finally {
			Parameters.APP_PATH = appPath;
			server.stop();
		}
	}

	private static String post(String url, String envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "apiaAction");
		connection.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The answer's text, or null for an error status. */
	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
