package com.torranor.saml.servlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * SAML single sign-on (web.xml: /SSO and the SAML panel's coesys.response) with the settings of
 * properties/samlLogin and the key store that the build makes: a GET sends the browser to the
 * identity provider with a signed authentication request; an assertion without a signature is
 * refused with the SSO error page.
 */
class SSOTest {

	@Test
	void redirectsToTheIdentityProviderAndRefusesAnUnsignedAssertion() throws Exception {
		// outside a web application: the start-up that the servlet's first use runs makes its
		// folders under this one
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> redirect = new HashMap<String, String>();
		new SSO().doGet(request(params), response(redirect));
		String location = redirect.get("location");
		assertTrue(location.startsWith("http://localhost:8080/idp/SSO?SAMLRequest="), location);
		assertTrue(location.contains("&SigAlg=") && location.contains("&Signature="), location);

		String response = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\""
				+ " ID=\"r1\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer>"
				+ "<saml:Assertion ID=\"a1\" Version=\"2.0\" IssueInstant=\"2026-01-01T00:00:00Z\"><saml:Issuer>http://localhost:8080/idp</saml:Issuer>"
				+ "<saml:Subject><saml:NameID>admin</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
		redirect.clear();
		params.put("SAMLResponse", Base64.getEncoder().encodeToString(response.getBytes(StandardCharsets.UTF_8)));
		new SSO().doPost(request(params), response(redirect));
		assertTrue(redirect.get("location").endsWith("/errorSSOLogin.jsp?message=Error accessing with SAML."), redirect.get("location"));
	}

	private static HttpServletRequest request(Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(SSOTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) ->
				"getParameter".equals(m.getName()) ? params.get(a[0]) : null);
	}

	private static HttpServletResponse response(Map<String, String> redirect) {
		return (HttpServletResponse) Proxy.newProxyInstance(SSOTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("sendRedirect".equals(m.getName()))
				redirect.put("location", (String) a[0]);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}
}
