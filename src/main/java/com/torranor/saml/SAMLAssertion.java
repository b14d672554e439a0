package com.torranor.saml;

import com.st.util.log.Log;

/**
 * Holder for the user data taken from an assertion. getIssuer, setIssuer, getAuthenticationMethod
 * and toString write a debug log entry on every call.
 */
public class SAMLAssertion {
	/**
	 * Codes for authenticationMethod. setAuthenticationMethod does not check its argument against
	 * them.
	 */
	public static final String UNKNOWN = "U";
	public static final  String PASSWORD = "P";
	public static final  String SMARTCARD = "S";
	
	private String authenticationMethod; //Representa el medio por el cual se ha autenticado, PASSWORD, SMARTCARD, UNKNOWN
	private boolean presencial;
	private boolean certificado;
	private String uid;
	private String documento;
	private String paisDocumento;
	private String tipoDocumento;
	private String nombreCompleto;
	private String issuer;
	private String email;
	private String sessionIndex;
	private String nameID;

	public String getIssuer() {		
		Log.debug("[SAMLAssertion.java: getIssuer]");
		
		return issuer;
	}

	public void setIssuer(String issuer) {		
		Log.debug("[SAMLAssertion.java: setIssuer]");
		
		this.issuer = issuer;
	}

	/**
	 * 
	 * Constructor. Si nombreCompleto viene vacio se arma con primerNombre y primerApellido
	 * 
	 * @param String uid
	 * @param String paisDocumento
	 * @param String tipoDocumento
	 * @param String documento
	 * @param String primerNombre
	 * @param String primerApellido
	 * @param boolean presencial
	 * @param boolean certificado
	 * @param String authenticationMethod
	 * @param String issuer
	 * @param String email
	 * @param String nombreCompleto
	 * @param String sessionIndex
	 * @param String nameID
	 * 
	 */

	public SAMLAssertion(String uid, String paisDocumento, String tipoDocumento,
			String documento, String primerNombre, String primerApellido,
			boolean presencial, boolean certificado, String authenticationMethod, String issuer, String email, String nombreCompleto, String sessionIndex, String nameID) {		
		Log.debug("[SAMLAssertion.java: constructor con datos]");
		
		this.uid = uid;
		this.paisDocumento = paisDocumento;
		this.tipoDocumento = tipoDocumento;
		this.documento = documento;
		// A whitespace-only nombreCompleto has length > 0 and is kept as is. Null or "" falls back
		// to the two parts, e.g. "Ana" and "Pérez" give "Ana Pérez"; null parts are concatenated
		// as "null".
		if( (nombreCompleto!=null) && ((nombreCompleto.length())>0) ){
			this.nombreCompleto = nombreCompleto;
		}else{
			this.nombreCompleto = primerNombre + " " + primerApellido;
		}
		this.presencial = presencial;
		this.certificado = certificado;
		this.authenticationMethod = authenticationMethod;
		this.issuer = issuer;
		this.email = email;
		this.sessionIndex = sessionIndex;
		this.nameID = nameID;
	}
	
	/**
	 * 
	 * Constructor
	 * 
	 */
	public SAMLAssertion() {
		// Used as the result on error. email, sessionIndex and nameID are not set and stay null,
		// while the other strings are "" and authenticationMethod is UNKNOWN.
		Log.debug("[SAMLAssertion.java: constructor vacio]");
		
		this.uid = "";
		this.paisDocumento = "";
		this.tipoDocumento = "";
		this.documento = "";
		this.nombreCompleto = "";
		this.presencial = false;
		this.certificado = false;
		this.authenticationMethod = SAMLAssertion.UNKNOWN;
		this.issuer = "";
	}

	/**
	 * 
	 * Sobreescritura del método toString
	 * 
	 */
	@Override
	public String toString() {
		Log.debug("[SAMLAssertion.java: toString]");
		
		// sessionIndex and nameID are not included; a null email prints as "null".
		return "SAMLAssertion [authenticationMethod=" + authenticationMethod + ", presencial=" + presencial + ", certificado="
				+ certificado + ", nombreCompleto=" + nombreCompleto  + ", documento=" + documento
				+ ", paisDocumento=" + paisDocumento + ", tipoDocumento="
				+ tipoDocumento + ", uid=" + uid + ", email=" + email  + ", issuer="+issuer+"]";
	}

	/**
	 * 
	 * @return String Retorna Metodo de autenticacion, UNKNOWN
	 *         = "U", PASSWORD = "P", SMARTCARD = "S"
	 * 
	 */
	public String getAuthenticationMethod() {
		Log.debug("[SAMLAssertion.java: getAuthenticationMethod]");
		
		return authenticationMethod;
	}

	/**
	 * 
	 * @return String Retorna el documento
	 * 
	 */
	public String getDocumento() {
		return documento;
	}

	/**
	 * 
	 * @return String Retorna el uniqueIdentifier
	 * 
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 
	 * @return String Retorna el país de documento
	 * 
	 */
	public String getPaisDocumento() {
		return paisDocumento;
	}

	/**
	 * 
	 * @return String Retorna el nombre completo del usuario
	 * 
	 */
	public String getNombreCompleto() {
		return nombreCompleto;
	}

	/**
	 * 
	 * @return String Retorna el tipo de documento
	 * 
	 */
	public String getTipoDocumento() {
		return tipoDocumento;
	}

	/**
	 * 
	 * @return boolean Retorna el estado del certificado
	 * 
	 */
	public boolean isCertificado() {
		return certificado;
	}

	/**
	 * 
	 * @return boolean Retorna si se realizó una verificación presencial
	 * 
	 */
	public boolean isPresencial() {
		return presencial;
	}

	/**
	 * 
	 * Establece el metodo de Autenticacion authenticationMethod, UNKNOWN = "U",
	 * PASSWORD = "P", SMARTCARD = "S"
	 * 
	 * @param String
	 *            authenticationMethod
	 * 
	 */
	public void setAuthenticationMethod(String authenticationMethod) {
		this.authenticationMethod = authenticationMethod;
	}

	/**
	 * 
	 * Establece el estado del certificado
	 * 
	 * @param boolean certificado
	 * 
	 */
	public void setCertificado(boolean certificado) {
		this.certificado = certificado;
	}

	/**
	 * 
	 * Establece el documento
	 * 
	 * @param String documento
	 * 
	 */
	public void setDocumento(String documento) {
		this.documento = documento;
	}

	/**
	 * 
	 * Establece el país del documento
	 * 
	 * @param String paisDocumento
	 * 
	 */
	public void setPaisDocumento(String paisDocumento) {
		this.paisDocumento = paisDocumento;
	}

	/**
	 * 
	 * Establece si fue una verificación presencial
	 * 
	 * @param boolean presencial
	 * 
	 */
	public void setPresencial(boolean presencial) {
		this.presencial = presencial;
	}

	/**
	 * 
	 * Establece el nombre completo
	 * 
	 * @param String
	 *            nombreCompleto
	 * 
	 */
	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	/**
	 * 
	 * Establece el tipo de documento
	 * 
	 * @param String
	 *            tipoDocumento
	 * 
	 */
	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	/**
	 * 
	 * Retorna el email
	 * 
	 * 
	 * @return String email
	 * 
	 */
	public String getEmail() {
		return email;
	}
	
	/**
	 * 
	 * Establece el email
	 * 
	 * @param String
	 *            email
	 * 
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getNameID() {
		return nameID;
	}

	public void setNameID(String nameID) {
		this.nameID = nameID;
	}

	public String getSessionIndex() {
		return sessionIndex;
	}

	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}
}
