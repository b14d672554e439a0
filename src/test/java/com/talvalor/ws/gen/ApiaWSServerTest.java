/*
 * Checks the ApiaWS SOAP endpoint on the server side without a servlet container. An AxisServer
 * built from the web application's deployment descriptor generates the service WSDL, and the
 * generated client stub is pointed at that same engine through Axis's local transport. The second
 * test needs the database and is skipped when no connection can be opened.
 */
package com.talvalor.ws.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.talvalor.Configuration;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.UserData;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.Handler;
import org.apache.axis.transport.local.LocalTransport;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The server side of ApiaWS as the AxisServlet runs it: an Axis engine on the application's
 * WEB-INF/server-config.wsdd answers the WSDL and the client stub's calls (local transport).
 */
class ApiaWSServerTest {

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	/**
	 * Each test instance gets its own engine. The stub test hands this object to the local
	 * transport, so its call runs in-process against the deployed service configuration.
	 */
	private final AxisServer server = new AxisServer(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd"));

	@Test
	void wsdlDescribesThePortAndTheOperationsOfTheStub() throws Exception {
		MessageContext context = new MessageContext(server);
		context.setTargetService("ApiaWS");
		// The transport URL gives the endpoint address that the generated WSDL describes.
		context.setProperty(MessageContext.TRANS_URL, "http://localhost:8080/services/ApiaWS");
		server.generateWSDL(context);
		// generateWSDL leaves its result in the context's WSDL property as a DOM Document.
		Document wsdl = (Document) context.getProperty("WSDL");

		assertEquals(ApiaWSSoapBindingStub.NAMESPACE, wsdl.getDocumentElement().getAttribute("targetNamespace"));
		Element port = (Element) wsdl.getElementsByTagNameNS(WSDL_NS, "port").item(0);
		assertEquals("ApiaWS", port.getAttribute("name"));
		Element portType = (Element) wsdl.getElementsByTagNameNS(WSDL_NS, "portType").item(0);
		// The port type must have one WSDL operation for each public method of the interface, so a
		// method added to ApiaWSInterface but not exposed by the descriptor fails here.
		assertEquals(ApiaWSInterface.class.getMethods().length, portType.getElementsByTagNameNS(WSDL_NS, "operation").getLength());
	}

	@Test
	void stubCallWithAWrongPasswordIsRefused() throws Exception {
		// When the database cannot be reached, the test is skipped, not failed.
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// A URL with the local protocol and Axis's local Handler sends the stub's calls to an
		// in-VM engine instead of over HTTP.
		ApiaWSSoapBindingStub ws = (ApiaWSSoapBindingStub) new ApiaWSInterfaceServiceLocator().getApiaWS(new URL("local", null, -1, "/ApiaWS", new Handler()));
		// Binds the local transport to this test's engine, so the call reaches the service
		// deployed by server-config.wsdd.
		ws._setProperty(LocalTransport.LOCAL_SERVER, server);
		UserData userData = new UserData();
		userData.setUsrLogin("admin");
		userData.setPassword("wrong");

		ExecResult result = ws.removeUser("DEFAULT", "nobody", userData);

		// ApiaWSExecution.authenticate: the user is read from the database, the password differs
		assertEquals(2, result.getResult().getResultCode());
	}

	private static boolean databaseReachable() {
		// Opening a connection and closing it at once only probes the configured database.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}
