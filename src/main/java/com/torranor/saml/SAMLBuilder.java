/*
 * Prepares OpenSAML and hands out empty SAML 2 objects for subclasses to fill. The constructor
 * first runs the process-wide bootstrap, which registers the builders, and then creates the id
 * generator, so the build methods called later find their builders in Configuration. Each typed
 * builder passes an element name to buildSamlObject and returns the result unfilled; only the
 * status code builder sets a value.
 */
package com.torranor.saml;

import com.st.util.log.Log;

import java.security.NoSuchAlgorithmException;

import javax.xml.namespace.QName;

import org.opensaml.DefaultBootstrap;
import org.opensaml.common.IdentifierGenerator;
import org.opensaml.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.LogoutRequest;
import org.opensaml.saml2.core.LogoutResponse;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.NameIDPolicy;
import org.opensaml.saml2.core.RequestedAuthnContext;
import org.opensaml.saml2.core.SessionIndex;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObjectBuilder;

/**
 * Base of the SAML helpers: starts OpenSAML once and builds the empty SAML 2 objects (requests,
 * issuer, name id, status...) that SAMLHelper fills, with a secure generator of message ids.
 */
public class SAMLBuilder {

	/**
	 * Shared by all instances and read and written only inside the synchronized bootstrap, so
	 * concurrent constructors start OpenSAML at most once.
	 */
	private static boolean bootstrapped = false;

	/** Generator of the ids of the messages sent. */
	protected IdentifierGenerator iDGenerator;

	public SAMLBuilder() throws GXCSAMLException {
		bootstrap();
		try {
			iDGenerator = new SecureRandomIdentifierGenerator();
		} catch (NoSuchAlgorithmException e) {
			// SecureRandomIdentifierGenerator throws NoSuchAlgorithmException when the platform
			// lacks the random algorithm it needs; it is wrapped so callers handle a single
			// exception type.
			throw new GXCSAMLException(e);
		}
	}

	private static synchronized void bootstrap() throws GXCSAMLException {
		if (!bootstrapped) {
			try {
				DefaultBootstrap.bootstrap();
				// Set only after bootstrap returns normally, so a ConfigurationException leaves
				// the flag false and the next constructor tries again.
				bootstrapped = true;
			} catch (ConfigurationException e) {
				Log.debug("[SAMLBuilder.java: bootstrap] catch ConfigurationException");
				throw new GXCSAMLException(e);
			}
		}
	}

	/** Builds the empty object of the element with the given name. */
	@SuppressWarnings("unchecked")
	protected <T> T buildSamlObject(QName elementName) {
		// The cast to T below is unchecked: a caller that assigns the result to a type other than
		// the element's class gets a ClassCastException at its own assignment, not inside this
		// method.
		XMLObjectBuilder<?> builder = Configuration.getBuilderFactory().getBuilder(elementName);
		return (T) builder.buildObject(elementName);
	}

	protected AuthnRequest buildSamlAuthnAuthnRequest() {
		return buildSamlObject(AuthnRequest.DEFAULT_ELEMENT_NAME);
	}

	protected AuthnContextClassRef buildSamlAuthnContextClassRef() {
		return buildSamlObject(AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
	}

	protected RequestedAuthnContext buildSamlRequestedAuthnContext() {
		return buildSamlObject(RequestedAuthnContext.DEFAULT_ELEMENT_NAME);
	}

	protected Issuer buildSamlIssuer() {
		return buildSamlObject(Issuer.DEFAULT_ELEMENT_NAME);
	}

	protected NameID buildSamlNameID() {
		return buildSamlObject(NameID.DEFAULT_ELEMENT_NAME);
	}

	protected NameIDPolicy buildSamlNameIDPolicy() {
		return buildSamlObject(NameIDPolicy.DEFAULT_ELEMENT_NAME);
	}

	protected SessionIndex buildSamlSessionIndex() {
		return buildSamlObject(SessionIndex.DEFAULT_ELEMENT_NAME);
	}

	protected LogoutRequest buildSamlLogoutRequest() {
		return buildSamlObject(LogoutRequest.DEFAULT_ELEMENT_NAME);
	}

	protected LogoutResponse buildSamlLogoutResponse() {
		return buildSamlObject(LogoutResponse.DEFAULT_ELEMENT_NAME);
	}

	protected Status buildSamlStatus() {
		return buildSamlObject(Status.DEFAULT_ELEMENT_NAME);
	}

	/** A status code with the given value (a SAML status URI). */
	protected StatusCode buildSamlStatusCode(String value) {
		// The value is set after building, and no check is made that it is a known status URI.
		StatusCode statusCode = buildSamlObject(StatusCode.DEFAULT_ELEMENT_NAME);
		statusCode.setValue(value);
		return statusCode;
	}

	/** The endpoint of the identity provider, as element of its metadata. */
	protected SingleSignOnService buildSamlSingleSignOnServiceEndpoint() {
		// The QName is made here from the SAML 2 metadata namespace, the element's local name and
		// the metadata prefix, instead of a ready DEFAULT_ELEMENT_NAME as in the other builders.
		return buildSamlObject(new QName(SAMLConstants.SAML20MD_NS, SingleSignOnService.DEFAULT_ELEMENT_LOCAL_NAME, SAMLConstants.SAML20MD_PREFIX));
	}
}
