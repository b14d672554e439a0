/*
 * Builds SAML 2.0 messages for a service provider and sends them to the identity provider through
 * the servlet response. Each public do-method builds a message with one of the createStock
 * builders and wraps the response in an OpenSAML transport adapter. It then sets the peer endpoint
 * from Propiedades, attaches the signing key loaded by getCredential, and passes everything to a
 * redirect-deflate encoder, wrapping any encoding failure in GXCSAMLException. Issuer values,
 * destinations, keystore paths and passwords are read from Propiedades on each call, and the class
 * keeps no fields of its own. getTrustStore and getTrustStoreCredential load trust-side key
 * material for callers and share wrapKeyStoreException with getCredential.
 */
package com.torranor.saml;

import com.talvalor.controller.ThreadData;
import com.st.util.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.binding.encoding.HTTPRedirectDeflateEncoder;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnContextComparisonTypeEnumeration;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.LogoutRequest;
import org.opensaml.saml2.core.LogoutResponse;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.NameIDPolicy;
import org.opensaml.saml2.core.RequestedAuthnContext;
import org.opensaml.saml2.core.SessionIndex;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;

/**
 * Helper que permite crear y enviar datos para la autenticación SAML
 *
 */
public class SAMLHelper extends SAMLBuilder {

	/**
	 * Only delegates to the superclass and logs; iDGenerator and the buildSaml factories used
	 * below are inherited from SAMLBuilder, and any GXCSAMLException from its constructor
	 * propagates unchanged.
	 */
	public SAMLHelper() throws GXCSAMLException {
		super();
		Log.debug("[SAMLHelper.java: constructor]");
	}
	
	
	/**
	 * Builds an unsigned AuthnRequest whose issuer and NameIDPolicy SP qualifier are both the
	 * configured SP entity id; signing happens later in the encoder. authType picks the requested
	 * authentication context: null adds none; "CI" in any case, e.g. "ci", asks for smartcard PKI;
	 * any other value, e.g. "pass", asks for password-protected transport. In both non-null cases
	 * the comparison is EXACT, so only that one class is requested.
	 */
	public AuthnRequest createStockAuthnRequest( String authType ){

		Log.debug("[SAMLHelper.java: createStockAuthnRequest]");
		 
		String	serviceProviderEntityId		= Propiedades.getServiceProviderEntityId();
		DateTime issueInstant 				= new DateTime();
		Issuer 	issuer						= buildSamlIssuer();
				issuer.setValue ( 			serviceProviderEntityId );
		NameIDPolicy nameIDPolicy			= buildSamlNameIDPolicy();
					 nameIDPolicy.setSPNameQualifier( serviceProviderEntityId );
					 // AllowCreate true permits the IdP to create a new identifier for the user
					 // with this SP instead of requiring one to exist already.
					 nameIDPolicy.setAllowCreate( true );
		
//			UNSPECIFIED
			nameIDPolicy.setFormat( NameID.UNSPECIFIED );
		
		AuthnRequest authnRequest 			= buildSamlAuthnAuthnRequest();
					 // A new ID is drawn from the inherited iDGenerator on every call, and the
					 // IdP's answer refers back to it through InResponseTo.
					 authnRequest.setID( 	iDGenerator.generateIdentifier() );
		
		if(authType!=null){
			AuthnContextClassRef authnContextClassRef= 	buildSamlAuthnContextClassRef();
			if ("CI".equalsIgnoreCase(authType)) {
				authnContextClassRef.setAuthnContextClassRef( AuthnContext.SMARTCARD_PKI_AUTHN_CTX );
				Log.debug("[SAMLHelper.java: createStockAuthnRequest] AuthnContext " + AuthnContext.SMARTCARD_PKI_AUTHN_CTX);
			} else {
				authnContextClassRef.setAuthnContextClassRef( AuthnContext.PPT_AUTHN_CTX );
				Log.debug("[SAMLHelper.java: createStockAuthnRequest] AuthnContext " + AuthnContext.PPT_AUTHN_CTX );
			}
			
			RequestedAuthnContext 	requestedAuthnContext 	= buildSamlRequestedAuthnContext();
			requestedAuthnContext.getAuthnContextClassRefs().add( authnContextClassRef );
			requestedAuthnContext.setComparison( AuthnContextComparisonTypeEnumeration.EXACT );
			
			authnRequest.setRequestedAuthnContext( requestedAuthnContext );
		}
					 authnRequest.setIssueInstant( 			issueInstant );
					 authnRequest.setIssuer( 				issuer );
					 authnRequest.setNameIDPolicy( 			nameIDPolicy );
		// Destination and the endpoint that doAuthenticationRedirect sends to both read
		// getSamlEndpointLocation, so the two stay equal.
		String url = Propiedades.getSamlEndpointLocation();
					 authnRequest.setDestination( 			url );
		Log.debug("[SAMLHelper.java: createStockAuthnRequest] setDestination = " + url);			 
		url = Propiedades.getAssertionConsumerServiceURL();
					 authnRequest.setAssertionConsumerServiceURL( url );					 
		Log.debug("[SAMLHelper.java: createStockAuthnRequest] AssertionConsumerServiceURL = " + url);			 
		 			 // Leaving the index null keeps the request on the explicit URL form, since a
		 			 // request carries either the ACS index or the ACS URL, not both.
		 			 authnRequest.setAssertionConsumerServiceIndex( null );

		return authnRequest;
	}
	
	
	
	/**
	 * Proceso del redireccionamiento en la autenticación utilizando SAML2
	 * @throws GXCSAMLException
	 */
	public void doAuthenticationRedirect( HttpServletRequest request, HttpServletResponse response ) throws GXCSAMLException {
		// Fails with GXCSAMLException if loading the signing key or encoding fails; on success the
		// encoder itself sends the redirect through the response.
		Log.debug("[SAMLHelper.java: doAuthenticationRedirect]");
		// authType comes straight from the request parameter, so a missing parameter yields null
		// and no requested authentication context.
		AuthnRequest 	authnRequest 				= createStockAuthnRequest(request.getParameter("authType"));
		// The true flag marks the transport as secure; doLogoutRedirect passes false.
		HttpServletResponseAdapter outTransport 	= new HttpServletResponseAdapter( response, true );
				
		BasicSAMLMessageContext messageContext 		= new BasicSAMLMessageContext();

		Log.debug("[SAMLHelper.java: doAuthenticationRedirect] context: " + messageContext.toString());

		
		
		SingleSignOnService samlEndpoint 			= buildSamlSingleSignOnServiceEndpoint();

		// Only the exact lowercase string "true" selects the redirect binding: "TRUE" or "yes"
		// compare non-zero and fall to POST. The binding is recorded only on the endpoint; the
		// encoder below is the redirect-deflate one either way.
		if ( Propiedades.isRedirectBinding().compareTo("true") == 0) {
			samlEndpoint.setBinding( SAMLConstants.SAML2_REDIRECT_BINDING_URI );
			Log.debug("[SAMLHelper.java: doAuthenticationRedirect] " + 
							"SAMLConstants.SAML2_REDIRECT_BINDING_URI");	
		} else {
			samlEndpoint.setBinding( SAMLConstants.SAML2_POST_BINDING_URI );
			Log.debug("[SAMLHelper.java: doAuthenticationRedirect] " + 
							"SAMLConstants.SAML2_POST_BINDING_URI");	
		}
		samlEndpoint.setLocation( Propiedades.getSamlEndpointLocation());
		
		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		Log.debug("[SAMLHelper.java: doAuthenticationRedirect] samlEndpoint: " + samlEndpoint.toString());

		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		messageContext.setOutboundSAMLMessage ( authnRequest );
		// With a signing credential set, the redirect encoder signs the query string;
		// getCredential reloads the key from disk on each call.
		messageContext.setOutboundSAMLMessageSigningCredential ( getCredential() );
		
		messageContext.setOutboundMessageTransport ( outTransport );

		HTTPRedirectDeflateEncoder messageEncoder 	= new HTTPRedirectDeflateEncoder();
		
		try {
			// encode deflates and base64-encodes the message, builds the query on the endpoint
			// location, signs it and issues the redirect through outTransport; any exception,
			// checked or not, is wrapped below.
			messageEncoder.encode ( messageContext );
			
			Log.debug(messageEncoder.toString());	
			
		} catch (Exception e) {
			Log.debug("[SAMLHelper.java: doAuthenticationRedirect] MessageEncodingException");	
		    throw new GXCSAMLException( e );
		}
		
	}
	

	/**
	 * Sends a signed LogoutRequest for the current user to the configured logout endpoint by HTTP
	 * redirect.
	 */
	public void doLogoutRedirect( HttpServletRequest request, HttpServletResponse response) throws GXCSAMLException {
		Log.debug("[SAMLHelper.java: doLogoutRedirect]");
		/* Se obtienen los datos asociados con el logeo del usuario */
		String nameID 			= null;
		String sessionIndex 	= null;
		
		try {
			// A missing user data object, attribute map or samlAssertion entry raises
			// NullPointerException, caught below, so logout still proceeds with a null NameID and
			// session index instead of failing.
			SAMLAssertion assertion = (SAMLAssertion)ThreadData.getUserData().getUserAttributes().get("samlAssertion");
					
			nameID 		 = assertion.getNameID();
			sessionIndex = assertion.getSessionIndex();
		} catch (NullPointerException e) {
			nameID 		 = null;
			sessionIndex = null;
		}
		
		/* Se arma el LogoutRequest */
		LogoutRequest 	authnRequest 		= createStockLogoutRequest(nameID, sessionIndex);
		// Unlike the other two senders, this transport is marked not secure.
		HttpServletResponseAdapter outTransport 	= new HttpServletResponseAdapter( response, false );
				
		BasicSAMLMessageContext messageContext 		= new BasicSAMLMessageContext();

		Log.debug("[SAMLHelper.java: doLogoutRedirect] context: " + messageContext.toString());

		SingleSignOnService samlEndpoint 			= buildSamlSingleSignOnServiceEndpoint();
		// The logout endpoint always uses the redirect binding, with no property check.
		samlEndpoint.setBinding( SAMLConstants.SAML2_REDIRECT_BINDING_URI );
		samlEndpoint.setLocation( Propiedades.getSamlLogoutEndpointLocation());
		
		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		Log.debug("[SAMLHelper.java: doLogoutRedirect] samlEndpoint: " + samlEndpoint.toString());

		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		messageContext.setOutboundSAMLMessage ( authnRequest );
		messageContext.setOutboundSAMLMessageSigningCredential ( getCredential() );
		
		messageContext.setOutboundMessageTransport ( outTransport );

		HTTPRedirectDeflateEncoder messageEncoder 	= new HTTPRedirectDeflateEncoder();
		
		try {
			messageEncoder.encode ( messageContext );
			
			Log.debug(messageEncoder.toString());	
			
		} catch (Exception e) {
			Log.debug("[SAMLHelper.java: doLogoutRedirect] MessageEncodingException");	
		    throw new GXCSAMLException( e );
		}
	}
	
	
	/**
	 * The LogoutResponse is signed with the same credential as the two redirects above.
	 */
	public void doLogoutResponse( HttpServletRequest request, HttpServletResponse response, String inResponseTo) throws GXCSAMLException {
		// inResponseTo is the ID of the incoming LogoutRequest being answered and is copied into
		// the response as given. Unlike the other senders, no binding is set on the endpoint here,
		// and the credential is attached before the endpoint.
		Log.debug("[SAMLHelper.java: doLogoutResponse]");
		
		/* Se arma el LogoutResponse */
		LogoutResponse 	authnRequest 		= createStockLogoutResponse(inResponseTo);
		HttpServletResponseAdapter outTransport 	= new HttpServletResponseAdapter( response, true );
				
		BasicSAMLMessageContext messageContext 		= new BasicSAMLMessageContext();

		Log.debug("[SAMLHelper.java: doLogoutResponse] context: " + messageContext.toString());

		SingleSignOnService samlEndpoint 			= buildSamlSingleSignOnServiceEndpoint();
		samlEndpoint.setLocation( Propiedades.getSamlLogoutEndpointLocation());
		messageContext.setOutboundSAMLMessageSigningCredential ( getCredential() );
		
		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		Log.debug("[SAMLHelper.java: doLogoutResponse] samlEndpoint: " + samlEndpoint.toString());

		messageContext.setPeerEntityEndpoint ( samlEndpoint );
		messageContext.setOutboundSAMLMessage ( authnRequest );
		
		messageContext.setOutboundMessageTransport ( outTransport );

		HTTPRedirectDeflateEncoder messageEncoder 	= new HTTPRedirectDeflateEncoder();
		
		try {
			messageEncoder.encode ( messageContext );
			
			Log.debug(messageEncoder.toString());	
			
		} catch (Exception e) {
			Log.debug("[SAMLHelper.java: doLogoutResponse] MessageEncodingException");	
		    throw new GXCSAMLException( e );
		}
	}
	
	
	/**
	 * Crea el LogoutRequest
	 */
	private LogoutRequest createStockLogoutRequest( String nameID, String sessionIndexValue ) {
		// NameID and SessionIndex values are set even when null (see doLogoutRedirect), and
		// exactly one SessionIndex element is added per request.
		Log.debug("[SAMLHelper.java: createStockLogoutRequest]");
		 
		String	serviceProviderEntityId		= Propiedades.getServiceProviderEntityId();
		DateTime issueInstant 				= new DateTime();
		Issuer 	issuer						= buildSamlIssuer();
				issuer.setValue ( 			serviceProviderEntityId );
		
		NameID	nameIdObj	= buildSamlNameID();
		nameIdObj.setValue(nameID);
				
		SessionIndex 	sessionIndex 		=  buildSamlSessionIndex();
 		             	sessionIndex.setSessionIndex( sessionIndexValue);

		LogoutRequest 	authnRequest 		= buildSamlLogoutRequest();
					 	  authnRequest.setID( 	iDGenerator.generateIdentifier() );
					 	  authnRequest.setIssueInstant( issueInstant );
					 	  authnRequest.setNameID( nameIdObj );
					 	  authnRequest.setIssuer( issuer );					 
					 	  authnRequest.getSessionIndexes ().add(sessionIndex );
					 	// Destination matches the endpoint location that both logout senders
					 	// redirect to.
					 	String destination = Propiedades.getSamlLogoutEndpointLocation();
					 	  authnRequest.setDestination( destination );
		Log.debug("[SAMLHelper.java: createStockLogoutRequest] setDestination = " + destination);

		return authnRequest;
	}
	
	
	/**
	 * Builds a LogoutResponse that always reports Success, with a fresh ID, the SP entity id as
	 * issuer and the logout endpoint as destination.
	 */
	private LogoutResponse createStockLogoutResponse( String inResponseTo) {
		Log.debug("[SAMLHelper.java: createStockLogoutResponse]");
		 
		String	serviceProviderEntityId		= Propiedades.getServiceProviderEntityId();
		DateTime issueInstant 				= new DateTime();
		Issuer 	issuer						= buildSamlIssuer();
				issuer.setValue ( serviceProviderEntityId );
		       
		Status status = buildSamlStatus(); 
		// The status code is the standard SAML 2.0 Success URN, passed as a literal to the
		// inherited builder.
		status.setStatusCode(buildSamlStatusCode("urn:oasis:names:tc:SAML:2.0:status:Success"));
					 	
		LogoutResponse 	authnResponse 		= buildSamlLogoutResponse();
					 authnResponse.setID( iDGenerator.generateIdentifier() );
					 authnResponse.setInResponseTo( inResponseTo);
					 authnResponse.setIssueInstant( issueInstant );
					 authnResponse.setIssuer( issuer );					 
					 authnResponse.setStatus(status);
					 
					 String destination = Propiedades.getSamlLogoutEndpointLocation();
					 authnResponse.setDestination(destination );
		Log.debug("[SAMLHelper.java: createStockLogoutResponse] setDestination = " + destination);

		return authnResponse;
	}
	
	
	/**
	 * Opens the keystore at the configured path with the configured type and builds a credential
	 * from the entry under the configured alias: its private key signs, and the public key from
	 * its certificate goes alongside. The same password unlocks both the store and the key entry.
	 * Each checked failure is rethrown as GXCSAMLException, so callers get a non-null credential
	 * or an exception.
	 */
	private Credential getCredential() throws GXCSAMLException {
		Log.debug("[SAMLHelper.java: getCredential]");
		Credential credential			= null;
		
		String keyStPathCredential = Propiedades.getKeyStPathCredential();
		String keyStPwdCredential = Propiedades.getKeyStPwdCredential();
		String keyAliasCredential = Propiedades.getKeyAliasCredential();
		File   	privateKeyFile		= new File( keyStPathCredential );
		FileInputStream 	jksStream 		= null;
		
		try {
			jksStream 		= new FileInputStream( privateKeyFile );
			java.security.KeyStore 	keys 		= java.security.KeyStore.getInstance(Propiedades.getKeyStoreCredential());
									keys.load( jksStream,       keyStPwdCredential.toCharArray()          );
								 
			credential 						= new BasicX509Credential();
			 ((BasicX509Credential)credential).setPrivateKey( 
					 (PrivateKey)keys.getKey( keyAliasCredential, 
							 				keyStPwdCredential.toCharArray() ) );
			 ((BasicX509Credential)credential).setPublicKey( 
					 keys.getCertificate( keyAliasCredential ).getPublicKey() );
		} catch ( java.security.UnrecoverableKeyException e ) {
			Log.debug("[SAMLHelper.java: getCredential] catch UnrecoverableKeyException");
			throw new GXCSAMLException( e );
		} catch (FileNotFoundException e) {
			Log.debug("[SAMLHelper.java: getCredential] catch FileNotFoundException");
			throw new GXCSAMLException( e );
		} catch (KeyStoreException e) {
			Log.debug("[SAMLHelper.java: getCredential] catch KeyStoreException");
			// wrapKeyStoreException always throws, so this branch never falls through to return a
			// null credential.
			wrapKeyStoreException( e );
		} catch (NoSuchAlgorithmException e) {
			Log.debug("[SAMLHelper.java: getCredential] catch NoSuchAlgorithmException");
			throw new GXCSAMLException( e );
		} catch (CertificateException e) {
			Log.debug("[SAMLHelper.java: getCredential] catch CertificateException");
			throw new GXCSAMLException( e );
		} catch (IOException e) {
			Log.debug("[SAMLHelper.java: getCredential] catch IOException");
			throw new GXCSAMLException( e );
		} finally {
			// Closing in finally releases the file on success and on every failure; a close error
			// is only logged, so it cannot replace the result or the original exception.
			if ( jksStream != null ) {
				try {
					jksStream.close();
				} catch (IOException ce) {
					Log.debug("[SAMLHelper.java: getCredential] catch IOException");
				}
			}
		}
		
		return credential;
	}
	
	
	/**
	 * Loads the whole trust keystore, with path, type and password from Propiedades, and returns
	 * it as loaded; unlike getCredential it reads no entry.
	 */
	protected KeyStore getTrustStore() throws GXCSAMLException {
		Log.debug("[SAMLHelper.java: getTrustStore]");
		
		String keyStPathTrustSt = Propiedades.getKeyStPathTrustSt();
		String keyStPwdTrustSt = Propiedades.getKeyStPwdTrustSt();
		KeyStore 		jks 			= null;
    	FileInputStream inputStream 	= null;
		
		File jksFile = new File( keyStPathTrustSt );
		
		try {
			inputStream 		= new FileInputStream( jksFile );
			jks 				= KeyStore.getInstance( Propiedades.getKeyStoreTrustSt() );
								  jks.load( inputStream, keyStPwdTrustSt.toCharArray() );
		} catch (FileNotFoundException e) {
			Log.debug("[SAMLHelper.java: getTrustStore] catch FileNotFoundException");
			throw new GXCSAMLException( e );
		} catch (KeyStoreException e) {
			Log.debug("[SAMLHelper.java: getTrustStore] catch KeyStoreException");
			wrapKeyStoreException( e );
		} catch (NoSuchAlgorithmException e) {
			Log.debug("[SAMLHelper.java: getTrustStore] catch NoSuchAlgorithmException");
			throw new GXCSAMLException( e );
		} catch (CertificateException e) {
			Log.debug("[SAMLHelper.java: getTrustStore] catch CertificateException");
			throw new GXCSAMLException( e );
		} catch (IOException e) {
			Log.debug("[SAMLHelper.java: getTrustStore] catch IOException");
			throw new GXCSAMLException( e );
		} finally {
			if ( inputStream != null ) {
				try {
					inputStream.close();
				} catch (IOException ce) {
					Log.debug("[SAMLHelper.java: getTrustStore] catch IOException");
				}
			}
		}

		return jks;
	}
		
	/**
	 * Always throws and never returns; both keystore loaders rely on that so their catch blocks
	 * never reach the return with a null value.
	 */
	private void wrapKeyStoreException( KeyStoreException e ) throws GXCSAMLException {
		throw new GXCSAMLException( e );
	}


	/**
	 * Reads the certificate file at getIdpCertPath as X.509 and returns a credential holding only
	 * its public key, so it can check signatures but cannot sign.
	 */
	protected BasicX509Credential getTrustStoreCredential() throws GXCSAMLException {
		Log.debug("[SAMLHelper.java: getTrustStoreCredential]");
		BasicX509Credential credential = null;
		String	  pdCertPath	 		= null;
			
		pdCertPath	 	    = Propiedades.getIdpCertPath();
		
		
		FileInputStream 	fileStream 		    = null;
		CertificateFactory  certificateFactory  = null;
		java.security.cert.Certificate pdCert   = null;
		
		try {
			fileStream 		    = new FileInputStream( pdCertPath );
			// Read errors inside generateCertificate surface as CertificateException and are
			// wrapped; an IOException from close is only logged.
			certificateFactory  = CertificateFactory.getInstance( "X.509" );
			pdCert 			    = certificateFactory.generateCertificate( fileStream );
			
			credential     		= new BasicX509Credential();
			credential.setPublicKey( pdCert.getPublicKey() );
		} catch (FileNotFoundException e) {
			Log.debug("[SAMLHelper.java: getTrustStoreCredential] catch FileNotFoundException");
			throw new GXCSAMLException( e );
		} catch (CertificateException e) {
			Log.debug("[SAMLHelper.java: getTrustStoreCredential] catch CertificateException");
			throw new GXCSAMLException( e );
		} finally {
			if ( fileStream != null ) {
				try {
					fileStream.close();
				} catch (IOException ce) {
					Log.debug("[SAMLHelper.java: getTrustStoreCredential] catch IOException");
				}
			}
		}
		
		return credential;
	}
	
	



}
