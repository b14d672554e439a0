/*
 * Turns Base64 SAML messages received by this service into OpenSAML objects and checks their
 * signatures. getSAMLAssertion and getSAMLLogoutObject both decode through parseSamlObject, which
 * inflates only on the logout path. On success they reset the shared error fields; on a parse
 * failure they fill those fields and then rethrow. Any assertion returned by getSAMLAssertion has
 * passed validateAssertionSignature, and getDataFromAssertion then maps its attributes,
 * authentication context and subject into a SAMLAssertion value. validateRedirectSignature checks
 * the query-string signature of the HTTP-Redirect binding on its own.
 */
package com.torranor.saml;

import com.st.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.opensaml.Configuration;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.impl.ResponseImpl;
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallerFactory;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.security.CriteriaSet;
import org.opensaml.xml.security.SigningUtil;
import org.opensaml.xml.security.credential.KeyStoreCredentialResolver;
import org.opensaml.xml.security.criteria.EntityIDCriteria;
import org.opensaml.xml.signature.SignatureValidator;
import org.opensaml.xml.util.Base64;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The error fields and sAMLString are plain instance fields that each call overwrites, so the
 * getters report whatever the most recent call on this instance left behind.
 */
public class SAMLReceiver extends SAMLHelper
{

	/**
	 * Set true by recordError and false by clearError; false before any parse because booleans
	 * default to false.
	 */
	private boolean error;
	/**
	 * Holds the last failure's getMessage(), which can be null. It is an empty string after a
	 * successful parse and null before any parse.
	 */
	private String errorMessage;
	/**
	 * Holds the last failure's toString(), which is the exception class name followed by its
	 * message.
	 */
	private String errorTrace;
	/**
	 * Holds the Base64 text of the last response whose first assertion passed the signature check.
	 * A later response that fails the check leaves it unchanged, so it can still hold an older
	 * response.
	 */
	private String sAMLString;

	/**
	 * Any GXCSAMLException from the SAMLHelper constructor propagates unchanged.
	 */
	public SAMLReceiver() throws GXCSAMLException
	{
		super();
	}

	public boolean isError()
	{
		Log.debug("[SAMLReceiver.java: isError] isError: " + this.error);
		return this.error;
	}

	public String getErrorMessage()
	{
		Log.debug("[SAMLReceiver.java: getErrorMessage] errorMessage: " + this.errorMessage);
		return this.errorMessage;
	}

	public String getErrorTrace()
	{
		Log.debug("[SAMLReceiver.java: getErrorTrace] errorTrace: " + this.errorTrace);
		return this.errorTrace;
	}

	/**
	 * Base64-decodes the text, optionally inflates it, parses it into a namespace-aware DOM, and
	 * unmarshalls the root with whatever unmarshaller OpenSAML has registered for it. The returned
	 * type therefore depends on the message, and any exception from any step goes to the caller.
	 */
	private XMLObject parseSamlObject(final String samlEncoded, final boolean isDeflated)
			throws ParserConfigurationException, SAXException, IOException, UnmarshallingException
	{
		final byte[] messageByteArray = Base64.decode(samlEncoded);
		InputStream inStream = new ByteArrayInputStream(messageByteArray);
		if (isDeflated)
		{
			// The HTTP-Redirect binding sends raw DEFLATE data with no zlib header, which needs
			// the Inflater's nowrap flag set to true.
			inStream = new InflaterInputStream(inStream, new Inflater(true));
		}
		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// OpenSAML picks unmarshallers by namespace-qualified element names, so the DOM must keep
		// namespaces.
		documentBuilderFactory.setNamespaceAware(true);
		// SAML messages carry no DOCTYPE; rejecting it blocks external entity expansion
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		final DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
		final Document messageDoc = docBuilder.parse(inStream);
		final Element samlElem = messageDoc.getDocumentElement();
		final UnmarshallerFactory unmarshallerFactory = Configuration.getUnmarshallerFactory();
		final Unmarshaller unmarshaller = unmarshallerFactory.getUnmarshaller(samlElem);
		final XMLObject samlObject = unmarshaller.unmarshall(samlElem);
		return samlObject;
	}

	/**
	 * Returns the first assertion of a non-deflated Response when its signature is valid, or null
	 * when there are no assertions or the first one is unsigned. A signed assertion that fails the
	 * checks throws instead, and assertions after index 0 are never looked at.
	 */
	public Assertion getSAMLAssertion(final String samlEncoded) throws GXCSAMLException
	{
		Assertion assertion;
		Log.debug("[SAMLReceiver.java: getSAMLAssertion]");
		try
		{
			// A message whose root is not a Response unmarshals to another type, and this cast
			// then throws ClassCastException, which none of the catches below handle.
			final ResponseImpl resp = (ResponseImpl) parseSamlObject(samlEncoded, false);
			// The error fields are reset as soon as parsing succeeds, before the signature check.
			// A signature failure later throws while isError still reports false.
			clearError();
			if (resp.getAssertions().size() > 0)
			{
				assertion = resp.getAssertions().get(0);
				if (!validateAssertionSignature(assertion))
				{
					assertion = null;
				}
				else
				{
					// The encoded text is kept only once the signature has been accepted.
					this.sAMLString = samlEncoded;
				}
			}
			else
			{
				Log.debug("[SAMLReceiver.java: getSAMLAssertion] resp.getAssertions().size() == 0");
				assertion = null;
			}
		}
		catch (final ParserConfigurationException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final SAXException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final UnmarshallingException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final IOException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		return assertion;
	}

	/**
	 * Returns false only for an unsigned assertion; a signed one either returns true or throws
	 * GXCSAMLException. The signature's structure is checked against the SAML signature profile
	 * first, then it is verified cryptographically.
	 */
	private boolean validateAssertionSignature(final Assertion assertion) throws GXCSAMLException
	{
		boolean firmaValida = false;
		Log.debug("[SAMLReceiver.java: validarFirma]");
		if (assertion.isSigned())
		{
			Log.debug("[SAMLReceiver.java: validarFirma] assertion.isSigned() == true");
			final Map<String, String> passwordMap = new HashMap<String, String>();
			passwordMap.put(Propiedades.getValidarFirmaPass(), "");
			// The resolver reads the trust store from SAMLHelper, with the value of
			// Propiedades.getValidarFirmaPass() mapped to an empty password string.
			final KeyStoreCredentialResolver res = new KeyStoreCredentialResolver(getTrustStore(), passwordMap);
			try
			{
				final EntityIDCriteria criteria = new EntityIDCriteria(Propiedades.getCriteriaKey());
				res.resolveSingle(new CriteriaSet(criteria));
				// The profile check requires the signature to reference the signed assertion and
				// to use the expected transforms, and it runs before any key is used.
				final SAMLSignatureProfileValidator pv = new SAMLSignatureProfileValidator();
				pv.validate(assertion.getSignature());
				// Verification uses the credential from getTrustStoreCredential in SAMLHelper.
				final SignatureValidator sigValidator = new SignatureValidator(getTrustStoreCredential());
				sigValidator.validate(assertion.getSignature());
				firmaValida = true;
			}
			catch (final org.opensaml.xml.security.SecurityException e)
			{
				Log.debug("[SAMLReceiver.java: validarFirma] catch SecurityException");
				throw new GXCSAMLException(e);
			}
			catch (final ValidationException e)
			{
				Log.debug("[SAMLReceiver.java: validarFirma] catch ValidationException");
				throw new GXCSAMLException(e);
			}
		}
		else
		{
			Log.debug("[SAMLReceiver.java: validarFirma] assertion.isSigned() == false");
		}
		Log.debug("[SAMLReceiver.java: validarFirma] firmaValida: " + firmaValida);
		return firmaValida;
	}

	/**
	 * Checks the signature that the HTTP-Redirect binding carries in the query string: Signature,
	 * made with SigAlg over the message, RelayState and SigAlg parameters as they came, against the
	 * identity provider's certificate.
	 */
	public boolean validateRedirectSignature(final HttpServletRequest request) throws GXCSAMLException
	{
		// Stays false unless verification runs and succeeds.
		boolean firmaValida = false;
		Log.debug("[SAMLReceiver.java: validateRedirectSignature]");
		// getParameter gives URL-decoded values, so Signature is plain Base64 here and is
		// Base64-decoded before verification.
		final String sigAlg = request.getParameter("SigAlg");
		final String signature = request.getParameter("Signature");
		// Without SigAlg, Signature or a query string, nothing is verified and the method returns
		// false.
		if (sigAlg != null && signature != null && request.getQueryString() != null)
		{
			final StringBuilder signedContent = new StringBuilder();
			// The outer loop sets the order of the signed string: message, RelayState, SigAlg.
			// Parameters come from the raw query string so their URL encoding stays as sent, and
			// Signature is left out. Example: SAMLResponse=abc&Signature=xyz&SigAlg=rsa yields
			// SAMLResponse=abc&SigAlg=rsa. A name that is repeated in the query is appended once
			// per occurrence.
			for (final String name : new String[] { "SAMLRequest=", "SAMLResponse=", "RelayState=", "SigAlg=" })
			{
				for (final String param : request.getQueryString().split("&"))
				{
					if (param.startsWith(name))
					{
						signedContent.append(signedContent.length() > 0 ? "&" : "").append(param);
					}
				}
			}
			try
			{
				// A false result means the bytes do not match the signature. Errors raised for the
				// credential or the algorithm URI arrive as SecurityException.
				firmaValida = SigningUtil.verifyWithURI(getTrustStoreCredential(), sigAlg, Base64.decode(signature), signedContent.toString().getBytes(StandardCharsets.UTF_8));
			}
			catch (final org.opensaml.xml.security.SecurityException e)
			{
				Log.debug("[SAMLReceiver.java: validateRedirectSignature] catch SecurityException");
				throw new GXCSAMLException(e);
			}
		}
		Log.debug("[SAMLReceiver.java: validateRedirectSignature] firmaValida: " + firmaValida);
		return firmaValida;
	}

	/**
	 * Called only from the parse catch blocks, before the exception is wrapped and rethrown.
	 */
	private void recordError(final Exception e)
	{
		Log.debug("[SAMLReceiver.java: setError]");
		this.error = true;
		this.errorMessage = e.getMessage();
		Log.debug("[SAMLReceiver.java: setError] errorMessage: " + this.errorMessage);
		this.errorTrace = e.toString();
		Log.debug("[SAMLReceiver.java: setError] errorTrace: " + this.errorTrace);
	}

	/**
	 * Uses empty strings rather than null, so callers can read the message without a null check
	 * after a successful parse.
	 */
	private void clearError()
	{
		Log.debug("[SAMLReceiver.java: clearError]");
		this.error = false;
		this.errorMessage = "";
		this.errorTrace = "";
	}

	/**
	 * Only attributes with exactly one value are used. Their names are matched case-insensitively
	 * against names from Propiedades, and multi-valued or unknown attributes are skipped. A match
	 * in a later statement overwrites an earlier one, and fields that are never matched stay empty
	 * or false.
	 */
	public SAMLAssertion getDataFromAssertion(final Assertion assertion)
	{
		Log.debug("[SAMLReceiver.java: getDataFromAssertion]");

		String authnContextClassRef;
		// Stays "U" unless exactly one authentication statement carries one of the four class
		// references below.
		String authenticationMethod = "U";
		String sessionIndex = "";
		String usuario = "";

		final String issuer = assertion.getIssuer().getValue();

		boolean presencial = false;
		boolean certificado = false;
		String uid = "";
		String documento = "";
		String paisDocumento = "";
		String tipoDocumento = "";
		String primerNombre = "";
		String primerApellido = "";
		String email = "";
		String nombreCompleto = "";

		for (final AttributeStatement attrs : assertion.getAttributeStatements())
		{
			for (final Attribute attr : attrs.getAttributes())
			{
				final String key = attr.getName();
				if (attr.getAttributeValues().size() == 1)
				{
					// The value is null when the attribute value is neither XSString nor XSAny,
					// and that null is stored as it is.
					final String value = getStringValueFromXMLObject(attr.getAttributeValues().get(0));
					if (key.equalsIgnoreCase(Propiedades.getAttUID()))
					{
						uid = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttPRIMERNOMBRE()))
					{
						primerNombre = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttPRIMERAPELLIDO()))
					{
						primerApellido = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttDOCUMENTO()))
					{
						documento = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttPAISDOCUMENTO()))
					{
						paisDocumento = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttPRESENCIAL()))
					{
						presencial = isTrueString(value);
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttTIPODOCUMENTO()))
					{
						tipoDocumento = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttCERTIFICADO()))
					{
						certificado = isTrueString(value);
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttEMAIL()))
					{
						email = value;
					}
					else if (key.equalsIgnoreCase(Propiedades.getAttNOMBRECOMPLETO()))
					{
						nombreCompleto = value;
					}
				}
			}
		}

		// With zero or several authentication statements, sessionIndex stays empty and the method
		// stays "U".
		if (assertion.getAuthnStatements().size() == 1)
		{
			Log.debug("[SAMLReceiver.java: getDataFromAssertion] assertion.getAuthnStatements().size() == 1");
			final AuthnStatement ast = assertion.getAuthnStatements().get(0);
			Log.debug("[SAMLReceiver.java: getDataFromAssertion] sessionIndex");
			sessionIndex = ast.getSessionIndex();
			// Yields null when the class reference is absent, because null fails every instanceof
			// check in getStringValueFromXMLObject.
			authnContextClassRef = getStringValueFromXMLObject(ast.getAuthnContext().getAuthnContextClassRef());
			if (authnContextClassRef != null)
			{
				// Password and PasswordProtectedTransport both map to "P", Smartcard and
				// SmartcardPKI both map to "S", and any other class reference keeps "U".
				if (authnContextClassRef.equalsIgnoreCase("urn:oasis:names:tc:SAML:2.0:ac:classes:Password"))
				{
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] aMethod != null && aMethod.equalsIgnoreCase(AuthnContext.PASSWORD_AUTHN_CTX)");
					authenticationMethod = "P";
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] authenticationMethod = SAMLAssertion.PASSWORD");
				}
				else if (authnContextClassRef.equalsIgnoreCase("urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport"))
				{
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] aMethod != null && aMethod.equalsIgnoreCase(AuthnContext.PPT_AUTHN_CTX)");
					authenticationMethod = "P";
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] authenticationMethod = SAMLAssertion.PASSWORD");
				}
				else if (authnContextClassRef.equalsIgnoreCase("urn:oasis:names:tc:SAML:2.0:ac:classes:Smartcard"))
				{
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] aMethod != null && aMethod.equalsIgnoreCase(AuthnContext.SMARTCARD_AUTHN_CTX)");
					authenticationMethod = "S";
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] authenticationMethod = SAMLAssertion.SMARTCARD");
				}
				else if (authnContextClassRef.equalsIgnoreCase("urn:oasis:names:tc:SAML:2.0:ac:classes:SmartcardPKI"))
				{
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] aMethod != null && aMethod.equalsIgnoreCase(AuthnContext.SMARTCARD_PKI_AUTHN_CTX)");
					authenticationMethod = "S";
					Log.debug("[SAMLReceiver.java: getDataFromAssertion] authenticationMethod = SAMLAssertion.SMARTCARD");
				}
			}
		}
		final Subject subject = assertion.getSubject();
		if (subject != null)
		{
			// A subject without a NameID throws here, and the catch leaves usuario empty instead
			// of failing the whole extraction.
			try
			{
				Log.debug("[SAMLReceiver.java: getDataFromAssertion] subject NAMEID");
				usuario = subject.getNameID().getValue();
			}
			catch (final Exception e)
			{
				Log.debug("[SAMLReceiver.java: getDataFromAssertion] subject NAMEID not found");
			}
		}

		return new SAMLAssertion(uid, paisDocumento, tipoDocumento, documento, primerNombre, primerApellido, presencial,
				certificado, authenticationMethod, issuer, email, nombreCompleto, sessionIndex, usuario);
	}

	/**
	 * Decodes a deflated message, as the HTTP-Redirect binding sends, and returns it unmarshalled
	 * with no signature check and no cast. Callers must check its type and can call
	 * validateRedirectSignature for the binding's signature.
	 */
	public XMLObject getSAMLLogoutObject(final String samlEncoded) throws GXCSAMLException
	{
		XMLObject samlLogoutObject;
		Log.debug("[SAMLReceiver.java: getSAMLLogoutObject]");
		try
		{
			samlLogoutObject = parseSamlObject(samlEncoded, true);
			clearError();
		}
		catch (final ParserConfigurationException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final SAXException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final UnmarshallingException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		catch (final IOException e)
		{
			recordError(e);
			Log.debug("[SAMLReceiver.java: getSAMLAssertion] catch IOException");
			throw new GXCSAMLException(e);
		}
		return samlLogoutObject;
	}

	/**
	 * Compares case-insensitively with Propiedades.getAttTRUE(). If that value is "true", then
	 * "TRUE" gives true; the argument must not be null.
	 */
	private boolean isTrueString(final String saml)
	{
		Log.debug("[SAMLReceiver.java: isTrueString]");
		return saml.equalsIgnoreCase(Propiedades.getAttTRUE());
	}

	/**
	 * Returns null for any other type, including a null argument.
	 */
	public static String getStringValueFromXMLObject(final XMLObject xmlObj)
	{
		String res = null;
		Log.debug("[SAMLReceiver.java: getStringValueFromXMLObject]");
		if (xmlObj instanceof XSString)
		{
			Log.debug("[SAMLReceiver.java: getStringValueFromXMLObject] xmlObj instanceof XSString");
			res = ((XSString) xmlObj).getValue();
		}
		else if (xmlObj instanceof XSAny)
		{
			Log.debug("[SAMLReceiver.java: getStringValueFromXMLObject] xmlObj instanceof XSAny");
			res = ((XSAny) xmlObj).getTextContent();
		}
		else if (xmlObj instanceof AuthnContextClassRef)
		{
			Log.debug("[SAMLReceiver.java: getStringValueFromXMLObject] xmlObj instanceof AuthnContextClassRef");
			res = ((AuthnContextClassRef) xmlObj).getAuthnContextClassRef();
		}
		return res;
	}

	/**
	 * Null until some assertion has passed the signature check in getSAMLAssertion.
	 */
	public String getSAMLString()
	{
		Log.debug("[SAMLReceiver.java: getSAMLString] SAMLString: " + this.sAMLString);
		return this.sAMLString;
	}
}
