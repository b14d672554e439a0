/*
 * Tests the generated SOAP client stub against a throwaway JDK HTTP server that records the raw
 * request body and answers with a fixed envelope. Each test starts a fresh server on a free
 * loopback port and stops it afterwards. The test builds the beans and calls createEntity through
 * a stub made by the locator. It then inspects both the captured XML and the ExecResult decoded
 * from the answer.
 */
package com.talvalor.ws.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvalor.ws.object.Attribute;
import com.talvalor.ws.object.Attributes;
import com.talvalor.ws.object.EntInstance;
import com.talvalor.ws.object.Entity;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.Identifier;
import com.talvalor.ws.object.UserData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The client side of ApiaWS: the beans travel in the SOAP call (operation, credentials,
 * attributes) and the answer comes back as the ExecResult bean.
 */
class ApiaWSSoapBindingStubTest {

	/**
	 * A canned SOAP-encoded createEntityResponse holding result code 0 with message OK, an entity
	 * named E2, and an identifier with prefix P, value 14 and postfix S. Its nil elements stand
	 * for the absent additionalMsg and proInstance.
	 */
	private static final String ANSWER =
		"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
		+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
		+ "<ns1:createEntityResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"" + ApiaWSSoapBindingStub.NAMESPACE + "\">"
		+ "<createEntityReturn xsi:type=\"ns1:ExecResult\">"
		+ "<result xsi:type=\"ns1:Result\"><resultCode xsi:type=\"xsd:int\">0</resultCode><resultMessage xsi:type=\"xsd:string\">OK</resultMessage><additionalMsg xsi:nil=\"true\"/></result>"
		+ "<entInstance xsi:type=\"ns1:EntInstance\"><entity xsi:type=\"ns1:Entity\"><name xsi:type=\"xsd:string\">E2</name></entity>"
		+ "<identifier xsi:type=\"ns1:Identifier\"><prefix xsi:type=\"xsd:string\">P</prefix><_value xsi:type=\"xsd:int\">14</_value><postfix xsi:type=\"xsd:string\">S</postfix></identifier></entInstance>"
		+ "<proInstance xsi:nil=\"true\"/></createEntityReturn></ns1:createEntityResponse></soapenv:Body></soapenv:Envelope>";

	private HttpServer server;
	/**
	 * Holds the body of the last request the handler received; it is set on the server's thread
	 * and read after the stub's call returns.
	 */
	private String request;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back later through getAddress;
		// a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/services/ApiaWS", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				request = body.toString(StandardCharsets.UTF_8);
			}
			byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
			// The exact byte length is sent as a fixed Content-Length, and the charset in the
			// header matches the UTF-8 encoding used for those bytes.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		// A delay of 0 closes the listener at once, so each test's port is released before the
		// next one starts.
		server.stop(0);
	}

	@Test
	void createEntitySendsTheBeansAndReadsTheResult() throws Exception {
		ApiaWSInterfaceServiceLocator locator = new ApiaWSInterfaceServiceLocator();
		// The stub is pointed at this test's server instead of the address the locator would
		// otherwise use.
		ApiaWSInterface ws = locator.getApiaWS(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/services/ApiaWS"));

		EntInstance entInstance = new EntInstance();
		entInstance.setEntity(new Entity());
		entInstance.getEntity().setName("E2");
		entInstance.setIdentifier(new Identifier());
		Attribute att = new Attribute();
		att.setName("A2");
		att.set_value("SALAME");
		entInstance.setAttributes(new Attributes());
		entInstance.getAttributes().setAttribute(new Attribute[] { att });
		UserData userData = new UserData();
		userData.setUsrLogin("admin");
		userData.setPassword("digest");

		ExecResult result = ws.createEntity("DEFAULT", entInstance, userData);

		// These are plain string checks on the captured envelope. The operation name must appear,
		// and the angle brackets make sure the credentials and the attribute name and value occur
		// as element text.
		assertTrue(request.contains("createEntity"), request);
		assertTrue(request.contains(">admin<") && request.contains(">digest<"), request);
		assertTrue(request.contains(">A2<") && request.contains(">SALAME<"), request);
		assertNotNull(result.getResult());
		assertEquals(0, result.getResult().getResultCode());
		assertEquals("OK", result.getResult().getResultMessage());
		assertEquals("E2", result.getEntInstance().getEntity().getName());
		// The identifier's _value element maps to the bean's _value property, decoded here from
		// xsd:int 14.
		assertEquals(14, result.getEntInstance().getIdentifier().get_value());
		assertEquals("P", result.getEntInstance().getIdentifier().getPrefix());
	}
}
