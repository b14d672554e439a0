/*
 * Drives the SAML servlets SSO and SLO directly with request, session and response objects made by
 * java.lang.reflect.Proxy, so no container is needed and each redirect location is captured into a
 * map. The first test needs no database. The other two skip themselves when a database connection
 * fails and require loaded parameters. They start the security server only when queryServer finds
 * none and stop it again in finally. Signed input is produced at run time with the key from
 * target/saml/idp.p12: an XML Signature for the posted assertion, and SHA256withRSA over the query
 * string for the redirect-bound logout.
 */
package com.torranor.saml.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.business.SecurityServerService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SAML single sign-on (web.xml: /SSO and the SAML panel's coesys.response) with the settings of
 * properties/samlLogin and the key store that the build makes: a GET sends the browser to the
 * identity provider with a signed authentication request; an assertion without a signature is
 * refused with the SSO error page; one signed with the test identity provider's key (target/saml/idp.p12) reaches
 * the login, which the security server refuses without a licence. A logout request sent to /SLO is
 * taken only with the identity provider's signature in its query string.
 */
class SSOTest {

	@Test
	void redirectsToTheIdentityProviderAndRefusesAnUnsignedAssertion() throws Exception {
		// outside a web application: the start-up that the servlet's first use runs makes its
		// folders under this one
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> redirect = new HashMap<String, String>();
		// With no parameters, the GET starts a login. The captured location carries a SAMLRequest
		// together with SigAlg and Signature, the form of a signed redirect-binding request.
		new SSO().doGet(request(params), response(redirect));
		String location = redirect.get("location");
		assertTrue(location.startsWith("http://localhost:8080/idp/SSO?SAMLRequest="), location);
		assertTrue(location.contains("&SigAlg=") && location.contains("&Signature="), location);

		// This is a well-formed response whose assertion has no Signature element, so the servlet
		// must send it to the SSO error page and not on to the login.
		String response = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\""
				+ " ID=\"r1\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer>"
				+ "<saml:Assertion ID=\"a1\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer>"
				+ "<saml:Subject><saml:NameID>admin</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
		// The map is cleared so the check below cannot pass on the location left by the GET.
		redirect.clear();
		// The response is plain Base64 without deflate, as the POST binding carries it.
		params.put("SAMLResponse", Base64.getEncoder().encodeToString(response.getBytes(StandardCharsets.UTF_8)));
		new SSO().doPost(request(params), response(redirect));
		assertTrue(redirect.get("location").endsWith("/errorSSOLogin.jsp?message=Error accessing with SAML."), redirect.get("location"));
	}

	@Test
	void aSignedAssertionReachesTheLicenceRefusal() throws Exception {
		// The empty try only probes the connection; assumeTrue(false) then marks the test as
		// skipped rather than failed.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
		} catch (Exception e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// The test fails, rather than skips, when the parameters did not load.
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// Both the NameID and the document attribute hold the same test login. The finally block
		// deletes any user, pool and environment rows left under that login.
		String assertion = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"a2\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer>"
				+ "<saml:Subject><saml:NameID>samluser32</saml:NameID></saml:Subject><saml:AttributeStatement><saml:Attribute Name=\"document\"><saml:AttributeValue>samluser32</saml:AttributeValue></saml:Attribute></saml:AttributeStatement></saml:Assertion>";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets the SAML and XML Signature elements be matched by namespace.
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(("<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"r2\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\">" + assertion + "</samlp:Response>").getBytes(StandardCharsets.UTF_8)));
		// The XML string has no whitespace between elements, so the Response's first child is the
		// Assertion itself.
		Element a = (Element) doc.getDocumentElement().getFirstChild();
		// Declaring ID as an XML ID lets the signature's #a2 reference resolve to this element.
		a.setIdAttribute("ID", true);
		KeyStore idp = KeyStore.getInstance("PKCS12");
		idp.load(new FileInputStream("target/saml/idp.p12"), "apiasaml".toCharArray());
		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		// Creates an enveloped signature over the assertion with exclusive canonicalization, a
		// SHA-256 digest and RSA-SHA256. Inserting it before the Issuer's next sibling places the
		// Signature right after the Issuer, where the SAML assertion schema puts it.
		f.newXMLSignature(f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null), f.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
				Collections.singletonList(f.newReference("#a2", f.newDigestMethod(DigestMethod.SHA256, null), java.util.Arrays.asList(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
						f.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null))), null)
				.sign(new DOMSignContext(idp.getKey("idp", "apiasaml".toCharArray()), a, a.getFirstChild().getNextSibling()));
		StringWriter xml = new StringWriter();
		// The signed DOM is serialized back to text so it can be sent as the POST parameter.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		Map<String, String> params = new HashMap<String, String>(), redirect = new HashMap<String, String>();
		params.put("SAMLResponse", Base64.getEncoder().encodeToString(xml.toString().getBytes(StandardCharsets.UTF_8)));
		// The security server is started here only when none answers and is stopped in finally
		// only in that case, so a server that was already running is left as it was.
		boolean start = SecurityServerService.getInstance().queryServer() == null;
		if (start) SecurityServerService.getInstance().startServer();
		String envs = Configuration.SAML_LOGIN_ENVS;
		// SAML login is limited to the DEFAULT environment for this call, and the previous value
		// is restored in finally.
		Configuration.SAML_LOGIN_ENVS = "DEFAULT";
		try {
			// The request object is kept because each call to request makes a new session, and the
			// message must be read from this request's session.
			HttpServletRequest request = request(params);
			new SSO().doPost(request, response(redirect));
			// Reaching errorLogin.jsp with the security server's no-security-data message shows
			// that the signature was accepted and the login itself was refused.
			assertTrue(String.valueOf(redirect.get("location")).endsWith("/errorLogin.jsp"), redirect.get("location"));
			assertTrue(String.valueOf(request.getSession().getAttribute("message")).contains("msgSecSerNoSecurityData"), String.valueOf(request.getSession().getAttribute("message")));
		} finally {
			Configuration.SAML_LOGIN_ENVS = envs;
			if (start) SecurityServerService.getInstance().stopServer();
			try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
				// The user-pool links go first. The environment links must be removed while the
				// pool row still exists, because their subquery finds the pool by name. The pool
				// and then the user follow.
				for (String sql : new String[] { "DELETE FROM usr_pool WHERE usr_login = 'samluser32'", "DELETE FROM env_pool WHERE pool_id IN (SELECT pool_id_auto FROM pool WHERE pool_name = 'samluser32')",
						"DELETE FROM pool WHERE pool_name = 'samluser32'", "DELETE FROM users WHERE usr_login = 'samluser32'" })
					c.createStatement().executeUpdate(sql);
			}
		}
	}

	@Test
	void aLogoutRequestWithoutTheIdentityProvidersSignatureKillsNoSession() throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
		} catch (Exception e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// This LogoutRequest names the admin login and carries no signature of its own; any
		// signature travels in the query string.
		String logout = "<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"l1\" Version=\"2.0\""
				+ " IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer><saml:NameID>admin</saml:NameID></samlp:LogoutRequest>";
		java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
		// A Deflater with nowrap set to true writes raw DEFLATE without the zlib header, which is
		// the encoding the SAML redirect binding uses.
		try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated, new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true))) {
			out.write(logout.getBytes(StandardCharsets.UTF_8));
		}
		// A LinkedHashMap keeps insertion order, so the query string lists SAMLResponse, then
		// SigAlg, then Signature, in the order the signed text is built.
		Map<String, String> params = new java.util.LinkedHashMap<String, String>(), redirect = new HashMap<String, String>();
		params.put("SAMLResponse", Base64.getEncoder().encodeToString(deflated.toByteArray()));
		boolean start = SecurityServerService.getInstance().queryServer() == null;
		if (start) SecurityServerService.getInstance().startServer();
		try {
			// unsigned: refused with the SSO error page, no logout response
			new SLO().doGet(request(params), response(redirect));
			assertTrue(String.valueOf(redirect.get("location")).endsWith("/errorSSOLogin.jsp?message=Error accessing with SAML."), redirect.get("location"));
			// signed in the query string with the test identity provider's key: the signature holds and the
			// logout reaches the security server, which refuses it without a licence
			params.put("SigAlg", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
			KeyStore idp = KeyStore.getInstance("PKCS12");
			idp.load(new FileInputStream("target/saml/idp.p12"), "apiasaml".toCharArray());
			java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
			signer.initSign((java.security.PrivateKey) idp.getKey("idp", "apiasaml".toCharArray()));
			signer.update(query(params).getBytes(StandardCharsets.UTF_8));
			params.put("Signature", Base64.getEncoder().encodeToString(signer.sign()));
			// Checking the receiver's own validation first means a failure further down points at
			// the logout handling and not at the signature.
			assertTrue(new com.torranor.saml.SAMLReceiver().validateRedirectSignature(request(params)));
			redirect.clear();
			// Takes the active connections of the application's pool before the logout, to compare
			// with the count after it.
			int active = activeApiaConnections();
			new SLO().doGet(request(params), response(redirect));
			// A logout that is taken ends without a redirect, unlike the refused one above.
			assertNull(redirect.get("location"));
			// the connection that the kill took goes back to the pool
			assertEquals(active, activeApiaConnections());
		} finally {
			if (start) SecurityServerService.getInstance().stopServer();
		}
	}

	/**
	 * Reads the active connection count of the pool named DOGMA_MANAGER from the connection
	 * viewer; -1 means no such pool was listed.
	 */
	private static int activeApiaConnections() {
		for (com.st.db.dataAccess.DBConnViewer.PoolInfo pool : new com.st.db.dataAccess.DBConnViewer().getAllPoolInfo())
			if ("DOGMA_MANAGER".equals(pool.name)) return pool.actCon;
		return -1;
	}

	/** The query string of the parameters, in their order, each value URL-encoded. */
	private static String query(Map<String, String> params) throws Exception {
		// Separators go only between parameters. Values are encoded with URLEncoder, so a space
		// becomes a plus sign; for example, a with value x y gives a=x+y.
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet())
			query.append(query.length() > 0 ? "&" : "").append(param.getKey()).append("=").append(java.net.URLEncoder.encode(param.getValue(), "UTF-8"));
		return query.toString();
	}

	/**
	 * Each call builds a new session backed by its own attribute map, so a session's attributes
	 * are reachable only through the request object that returned it.
	 */
	private static HttpServletRequest request(Map<String, String> params) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(SSOTest.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return "sso-test-session";
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			default: return null;
			}
		});
		return (HttpServletRequest) Proxy.newProxyInstance(SSOTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter": return params.get(a[0]);
			// The query string is rebuilt from the current parameters on every call, so parameters
			// added later are included; it is null when there are none.
			case "getQueryString": return params.isEmpty() ? null : query(params);
			case "getSession": return session;
			// The local and server address and port are fixed to a loopback address and port 8080.
			case "getRemoteAddr": case "getLocalAddr": case "getServerName": return "127.0.0.1";
			case "getLocalPort": case "getServerPort": return 8080;
			case "getContextPath": return "";
			default: return null;
			}
		});
	}

	/**
	 * Records only the location of sendRedirect, and each redirect overwrites the previous one in
	 * the same map.
	 */
	private static HttpServletResponse response(Map<String, String> redirect) {
		return (HttpServletResponse) Proxy.newProxyInstance(SSOTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("sendRedirect".equals(m.getName()))
				redirect.put("location", (String) a[0]);
			// Boolean methods such as isCommitted answer false, because a proxy handler cannot
			// return null for a primitive result; every other method returns null.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}
}
