/*
 * Serves SAML configuration as strings read from two I18N bundles: properties.samlLogin through
 * getGeneralProperty and properties.attProps through getAttProperty. Each static property getter
 * fetches the lazily created singleton and asks it for one fixed key, so the singleton holds no
 * state of its own and only routes the lookup. The three keystore password getters write debug
 * lines that name the value but not its content, then return it unchanged. Four getters trim
 * surrounding whitespace; all others return the stored text as is.
 */
package com.torranor.saml;

import com.st.util.i18n.I18N;
import com.st.util.log.Log;

public class Propiedades {

	/**
	 * Created on the first getInstance call; since the object has no fields, every lookup result
	 * depends only on the two static bundles.
	 */
	private static Propiedades instance = null;

    /**
     * Holds the endpoint, entity ID, keystore and binding keys read by getGeneralProperty.
     */
    private static final I18N samlLoginBundle = new I18N("properties.samlLogin");
    /**
     * Holds the attribute keys read by getAttProperty.
     */
    private static final I18N attPropsBundle = new I18N("properties.attProps");

	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private Propiedades() {}

	public static Propiedades getInstance() {

		if (instance == null) {
			instance = new Propiedades();
		}

		return instance;

	}
	
	/**
	 * Each getter in this group returns the samlLogin value stored under the key written in its
	 * body.
	 */
	public static String getServiceProviderEntityId(){
		return Propiedades.getInstance().getGeneralProperty("ServiceProviderEntityId");
	}
	public static String getIdentityProviderEntityId(){
		return Propiedades.getInstance().getGeneralProperty("IdentityProviderEntityId");
	}
	
	public static String getSamlEndpointLocation() {
		return Propiedades.getInstance().getGeneralProperty("SamlEndpointLocation");
	}
	
	public static String getSamlLogoutEndpointLocation() {
		return Propiedades.getInstance().getGeneralProperty("SamlLogoutEndpointLocation");
	}
	
	/**
	 * The Credential, TrustSt and TrustCred groups each read four keys from samlLogin: a path, a
	 * password, an alias and a store entry.
	 */
	public static String getKeyStPathCredential() {
		return Propiedades.getInstance().getGeneralProperty("KeyStPathCredential");
	}
	
	/**
	 * The debug lines mention only the variable names, so the password itself never reaches the
	 * log.
	 */
	public static String getKeyStPwdCredential() {
		//Obtener password del Keystore
		String KeyStPwdCredential_cryptPass = Propiedades.getInstance().getGeneralProperty("KeyStPwdCredential");		
		Log.debug("[Propiedades.java: CRYPT] KeyStPwdCredential_cryptPass obtenido");
		
		//El valor se usa tal como está en la propiedad
		String KeyStPwdCredential_DecryptPass = KeyStPwdCredential_cryptPass;
		Log.debug("[Propiedades.java: CRYPT] KeyStPwdCredential_DecryptPass obtenido");
		
		return KeyStPwdCredential_DecryptPass;
	}
	
	public static String getKeyAliasCredential() {
		return Propiedades.getInstance().getGeneralProperty("KeyAliasCredential");
	}
	
	public static String getKeyStoreCredential() {
		return Propiedades.getInstance().getGeneralProperty("KeyStoreCredential");
	}
	
	public static String getKeyStPathTrustSt() {
		return Propiedades.getInstance().getGeneralProperty("KeyStPathTrustSt");
	}
	
	/**
	 * Same pattern as getKeyStPwdCredential, for the TrustSt keystore password.
	 */
	public static String getKeyStPwdTrustSt() {
		//Obtener password del Keystore
		String KeyStPwdTrustSt_cryptPass = Propiedades.getInstance().getGeneralProperty("KeyStPwdTrustSt");		
		Log.debug("[Propiedades.java: CRYPT] KeyStPwdTrustSt_cryptPass obtenido");
		
		//El valor se usa tal como está en la propiedad
		String KeyStPwdTrustSt_DecryptPass = KeyStPwdTrustSt_cryptPass;
		Log.debug("[Propiedades.java: CRYPT] KeyStPwdTrustSt_DecryptPass obtenido");
		
		return KeyStPwdTrustSt_DecryptPass;
	}
	
	public static String getKeyStoreTrustSt() {
		return Propiedades.getInstance().getGeneralProperty("KeyStoreTrustSt");
	}
	
	public static String getKeyAliasTrustSt() {
		return Propiedades.getInstance().getGeneralProperty("KeyAliasTrustSt");
	}
	
	public static String getKeyStoreFilePathTrustCred() {
		return Propiedades.getInstance().getGeneralProperty("KeyStoreFilePathTrustCred");
	}
	
	/**
	 * Same pattern again, for the TrustCred keystore password.
	 */
	public static String getKeyStorePwdTrustCred() {
		//Obtener password del Keystore
		String KeyStorePwdTrustCred_cryptPass = Propiedades.getInstance().getGeneralProperty("KeyStorePwdTrustCred");		
		Log.debug("[Propiedades.java: CRYPT] KeyStorePwdTrustCred_cryptPass obtenido");
		
		//El valor se usa tal como está en la propiedad
		String KeyStorePwdTrustCred_DecryptPass = KeyStorePwdTrustCred_cryptPass;
		Log.debug("[Propiedades.java: CRYPT] KeyStorePwdTrustCred_DecryptPass obtenido");
				
		return KeyStorePwdTrustCred_DecryptPass;		
	}
	
	public static String getKeyCrypt() {
		return Propiedades.getInstance().getGeneralProperty("KeyCrypt");
	}
	
	public static String getKeyAliasTrustCred() {
		return Propiedades.getInstance().getGeneralProperty("KeyAliasTrustCred");
	}
	
	public static String getKeyStoreTrustCred() {
		return Propiedades.getInstance().getGeneralProperty("KeyStoreTrustCred");
	}
	
	public static String getIdpCertPath() {
		return Propiedades.getInstance().getGeneralProperty("IdpCertPath");
	}
	
	public static String getValidarFirmaPass() {
		return Propiedades.getInstance().getGeneralProperty("ValidarFirmaPass");
	}
	
	public static String getCriteriaKey(){
		return Propiedades.getInstance().getGeneralProperty("CriteriaKey");
	}
	
	/**
	 * Despite the "is" prefix this returns the trimmed text of SmartCardAuthContext, not a
	 * boolean, so callers must interpret the string themselves.
	 */
	public static String isSmartCardContext(){
		return Propiedades.getInstance().getGeneralProperty("SmartCardAuthContext").trim();
	}
	/**
	 * Returns the trimmed string under isRedirectBinding; for example a stored " true " comes back
	 * as "true".
	 */
	public static String isRedirectBinding(){
		return Propiedades.getInstance().getGeneralProperty("isRedirectBinding").trim();
	}
	
	/**
	 * Trimmed so that stray spaces in the properties file do not end up inside the URL.
	 */
	public static String getAssertionConsumerServiceURL(){
		return Propiedades.getInstance().getGeneralProperty("AssertionConsumerServiceURL").trim();
	}
	
	public static String getLogoutConsumerServiceURL(){
		return Propiedades.getInstance().getGeneralProperty("LogoutConsumerServiceURL").trim();
	}
	
	//
	//  Propiedades de properties.attProps
	//
	public static String getSAMLPARAMETER(){
		// Each getter below reads attProps under a key equal to its own name suffix; for example
		// getAttEMAIL reads AttEMAIL.
		return Propiedades.getInstance().getAttProperty("SAMLPARAMETER");
	}
	
	public static String getAttSamlParameter(){
		return Propiedades.getInstance().getAttProperty("AttSamlParameter");
	}
	
	public static String getAttDOCUMENTO(){
		return Propiedades.getInstance().getAttProperty("AttDOCUMENTO");
	}
	
	public static String getAttPAISDOCUMENTO(){
		return Propiedades.getInstance().getAttProperty("AttPAISDOCUMENTO");
	}
	
	public static String getAttPRESENCIAL(){
		return Propiedades.getInstance().getAttProperty("AttPRESENCIAL");
	}
	
	public static String getAttTIPODOCUMENTO(){
		return Propiedades.getInstance().getAttProperty("AttTIPODOCUMENTO");
	}
	
	public static String getAttNOMBRECOMPLETO(){
		return Propiedades.getInstance().getAttProperty("AttNOMBRECOMPLETO");
	}

	public static String getAttPRIMERNOMBRE(){
		return Propiedades.getInstance().getAttProperty("AttPRIMERNOMBRE");
	}
	
	public static String getAttPRIMERAPELLIDO(){
		return Propiedades.getInstance().getAttProperty("AttPRIMERAPELLIDO");
	}
	
	public static String getAttCERTIFICADO(){
		return Propiedades.getInstance().getAttProperty("AttCERTIFICADO");
	}
	
	public static String getAttTRUE(){
		return Propiedades.getInstance().getAttProperty("AttTRUE");
	}
	
	public static String getAttUID(){
		return Propiedades.getInstance().getAttProperty("AttUID");
	}
	
	public static String getAttEMAIL(){
		return Propiedades.getInstance().getAttProperty("AttEMAIL");
	}

	/**
	 * Instance method reading a static bundle; the key is passed unchanged, so its spelling must
	 * match the properties file exactly.
	 */
	public String getGeneralProperty(String property){
		return samlLoginBundle.getString(property);
	}
	
	/**
	 * Same lookup as getGeneralProperty, but against the attProps bundle.
	 */
	public String getAttProperty(String property){
		return attPropsBundle.getString(property);
	}
	
}
