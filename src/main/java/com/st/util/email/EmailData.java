/*
 * Holds one outgoing mail: server settings, login credentials, sender, three recipient maps (To,
 * Cc and Bcc) and the attached documents. setPropertiesTo copies whichever server options are set
 * into the Properties used for a mail session. Because the class is also a JavaMail Authenticator,
 * the same object can be given to that session, which then calls getPasswordAuthentication for
 * credentials. The recipient getters build InternetAddress arrays from the maps the first time
 * they are called and cache them, so recipients added later only show up after the cache is
 * cleared. The queue receiver in this package reads instances back from a message with
 * ObjectInputStream and sends copies of them in batches.
 */
package com.st.util.email;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.internet.InternetAddress;

/**
 * Extends Authenticator so the object that describes the mail also supplies its own credentials.
 * It is Serializable because the queue receiver rebuilds it from bytes.
 */
public class EmailData extends Authenticator implements Serializable{
	
	private static final long serialVersionUID = 4348009626578222319L;

	/**
	 * The classes that a queued mail holds: the queue receivers build no other from a message.
	 */
	static final ObjectInputFilter QUEUE_FILTER = ObjectInputFilter.Config.createFilter("com.st.util.email.EmailData;java.util.HashMap;java.util.Map$Entry;java.util.ArrayList;"
			+ "java.lang.String;java.lang.Integer;java.lang.Number;javax.mail.Address;javax.mail.internet.InternetAddress;!*");
	
	private String host, from, user, storeProtocol, transportProtocol,smtpUser, smtpHost;
	private Integer smtpPort ;
	private boolean smtpSsl, smtpTls;
	private boolean debug 	= false;
	/**
	 * Login parameters.
	 */
	private String userAccount, userPassword;
	private String senderMail, senderName;
	/**
	 * Each map is keyed by the lowercased address. Its value is a two-element array: the address
	 * as given, then the display name, which may be null.
	 */
	private Map<String, String[]> recibers = new HashMap<String, String[]>();
	private Map<String, String[]> ccRecibers = new HashMap<String, String[]>();
	private Map<String, String[]> bccRecibers = new HashMap<String, String[]>();
	
	private Collection<EmailDocument> documents;
	private String subject;
	private String message;
	/**
	 * The default content type is HTML in the application-wide encoding.
	 */
	private String messageType = "text/html; charset=" + Configuration.APP_ENCODING;
	/**
	 * These are caches built by the matching recipient getter on its first call; null means not
	 * built yet.
	 */
	private InternetAddress [] addresses = null;
	private InternetAddress [] ccAddresses = null;
	private InternetAddress [] bccAddresses = null;
	/**
	 * Does this account requires authentication?
	 */
	private boolean requiereAuthentication = false;

	/**
	 * Only non-null settings are written, so any key already in prop keeps its value when the
	 * matching field is unset. SSL points the socket factory at port 465 with no fallback to a
	 * plain socket, whatever smtpPort holds. TLS both enables and requires STARTTLS.
	 */
	public void setPropertiesTo(Properties prop) {
		if (host != null) prop.put("mail.host", host);
		if (smtpHost != null) prop.put("mail.smtp.host", smtpHost);
		if (smtpUser != null) prop.put("mail.smtp.user",  smtpUser);
		if (smtpPort != null) prop.put("mail.smtp.port", smtpPort.toString());
		if(smtpSsl){
			prop.put("mail.smtp.socketFactory.port", "465");
			prop.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			prop.put("mail.smtp.socketFactory.fallback", "false");
		}
		if(isSmtpTls()){
			prop.put("mail.smtp.starttls.enable","true");
			prop.put("mail.smtp.starttls.required", "true");
		}

		if (from != null) {
			prop.put("mail.from", from);
		}

		if (user != null) {
			prop.put("mail.user", user);
		}

		if (storeProtocol != null) {
			prop.put("mail.store.protocol", storeProtocol);
		}

		if (transportProtocol != null) {
			prop.put("mail.transport.protocol", transportProtocol);
		}

		// Turns on SMTP authentication; the account and password then come from
		// getPasswordAuthentication when this object is the session's authenticator.
		if(isRequiereAuthentication()){
			prop.put("mail.smtp.auth","true");
		}
	}

	/**
	 * Returns null when no sender mail is set; the sender name alone is not enough.
	 */
	public InternetAddress getSenderAddress() {
		if(senderMail != null){

			InternetAddress address = new InternetAddress();
			address.setAddress(senderMail);
			try {
				// If the name cannot be encoded, the address is kept without a display name
				// instead of failing.
				address.setPersonal(senderName);
			} catch (UnsupportedEncodingException e) {
			}

			return address;
		}

		return null;
	}

	public InternetAddress[] getRecibersAddresses() {
		if(recibers != null){
			// Built only once. addReciber calls made after the first call are not reflected until
			// setAddresses(null) clears the cache, as the queue receiver does between batches.
			if(this.addresses == null){
				// Array order follows the HashMap's iteration order, not the order in which
				// recipients were added.
				this.addresses = new InternetAddress [recibers.size()];
				int i = 0;
				for (String [] reciber : recibers.values()) {
					InternetAddress address = new InternetAddress();
					address.setAddress(reciber [0]);
					if (reciber [1] != null){
						try {
							address.setPersonal(reciber [1]);
						} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
						}
					}
					addresses [ i++] = address;
				}
			}
			return addresses;
		}

		return null;
	}

	public InternetAddress[] getCcRecibersAddresses() {
		if(ccRecibers != null){
			// Cached after the first call in the same way as the To array.
			if(this.ccAddresses == null){
				this.ccAddresses = new InternetAddress [ccRecibers.size()];
				int i = 0;
				for (String [] reciber : ccRecibers.values()) {
					InternetAddress address = new InternetAddress();
					address.setAddress(reciber [0]);
					if (reciber [1] != null){
						try {
							address.setPersonal(reciber [1]);
						} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
						}
					}
					ccAddresses [ i++] = address;
				}
			}
			return ccAddresses;
		}

		return null;
	}

	public InternetAddress[] getBccRecibersAddresses() {
		if(bccRecibers != null){
			// Cached after the first call in the same way as the To array.
			if(this.bccAddresses == null){
				this.bccAddresses = new InternetAddress [bccRecibers.size()];
				int i = 0;
				for (String [] reciber : bccRecibers.values()) {
					InternetAddress address = new InternetAddress();
					address.setAddress(reciber [0]);
					if (reciber [1] != null){
						try {
							address.setPersonal(reciber [1]);
						} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
						}
					}
					bccAddresses [ i++] = address;
				}
			}
			return bccAddresses;
		}

		return null;
	}

	public void addReciber(String reciberEmail, String reciberName){
		/*Create only valid emailForUpdate*/
		if(reciberEmail != null && reciberEmail.trim().length() > 0 && reciberEmail.indexOf(" ") == -1){
			recibers.put( reciberEmail.toLowerCase(), new String[]{ reciberEmail, reciberName } );
		}
	}

	public void addCcReciber(String reciberEmail, String reciberName){
		/*Create only valid emailForUpdate*/
		if(reciberEmail != null && reciberEmail.trim().length() > 0 && reciberEmail.indexOf(" ") == -1){
			// Uses the same filtering and case-insensitive replacement as addReciber.
			ccRecibers.put( reciberEmail.toLowerCase(), new String[]{ reciberEmail, reciberName } );
		}
	}

	public void addBccReciber(String reciberEmail, String reciberName){
		/*Create only valid emailForUpdate*/
		if(reciberEmail != null && reciberEmail.trim().length() > 0 && reciberEmail.indexOf(" ") == -1){
			// Uses the same filtering and case-insensitive replacement as addReciber.
			bccRecibers.put( reciberEmail.toLowerCase(), new String[]{ reciberEmail, reciberName } );
		}
	}

	/**
	 * @see javax.mail.Authenticator#getPasswordAuthentication()
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		// Returns null when authentication is off, so no credentials are offered.
		if(isRequiereAuthentication()){
			return new PasswordAuthentication(userAccount, userPassword);
		}
		return null;
	}

	/**
	 * Convenience method for adding documents to the emailForUpdate, this documents will be included in the mail as the files exist at full path specified in parameter
	 * @param fullPath
	 */
	public void addDocument(String fullPath){
		addDocument(fullPath, null);
	}

	/**
	 * Convenience method for add documents to the emailForUpdate, this documents will have name specified in fileName parameter
	 * @param fullPath
	 * @param fileName
	 */
	public void addDocument(String fullPath, String fileName){
		if(fullPath == null)
			return;
		// The list is created lazily, so documents stays null until the first document is added.
		if(documents == null){
			documents = new ArrayList<EmailDocument>();
		}
		EmailDocument document = new EmailDocument(fullPath, fileName);
		// Duplicates are found through EmailDocument.equals, which compares only fullPath. Adding
		// the same path with a different name keeps the first name.
		if(!documents.contains(document)){
			documents.add(document);
		}
	}

	/**
	 * Convenience method for adding documents to the emailForUpdate.
	 * @param document
	 */
	public void addDocument(EmailDocument document){
		if(document == null)
			return;
		if(documents == null){
			documents = new ArrayList<EmailDocument>();
		}
		if(!documents.contains(document)){
			documents.add(document);
		}
	}
	
	/**
	 * Agrega todos los documentos de una lista en un solo evento.
	 * El nombre del archivo será el mismo que el existente en su ruta
	 * @param fullPaths
	 */
	public void addDocuments(Collection<String> fullPaths){
		addDocuments(fullPaths, null);
	}
	
	/**
	 * Agrega todos los documentos de una lista en una sola evento.
	 * @param mails
	 */
	public void addDocumentsEmailDocument(Collection<EmailDocument> mails) {
		
		// A null or empty collection changes nothing.
		if(!CollectionUtil.notEmpty(mails)){
			return;
		}
		
		for (EmailDocument mail : mails) {
			this.addDocument(mail);
		}
	}
	
	/**
	 * Agrega todos los documentos de una lista en una sola evento.
	 * @param fullPaths
	 * @param fileNames
	 */
	public void addDocuments(Collection<String> fullPaths, Collection<String> fileNames){
		if(fullPaths == null)
			return;
		
		// Copies into lists so names can be paired with paths by index. With three paths and two
		// names, the third document gets a null name.
		ArrayList<String> paths = new ArrayList<String>(fullPaths);
		ArrayList<String> names = fileNames == null ? null : new ArrayList<String>(fileNames);
		for(int i=0; i < paths.size(); i++){
			String fullPath = paths.get(i);
			String fileName = null;
			if(fileNames != null && names.size() > i){
				fileName = names.get(i);
			}
			addDocument(fullPath, fileName);
		}
	}

	/**
	 * Removes document from emailForUpdate with specified path
	 * @param fullPath
	 */
	public void removeDocument(String fullPath){
		if(fullPath == null || this.documents == null)
			return;
		// A document built from the path alone matches the stored one, because equality uses
		// fullPath only.
		EmailDocument document = new EmailDocument(fullPath);
		this.documents.remove(document);
	}

	/**
	 * Removes all previous documents
	 */
	public void removeAllDocuments(){
		// Afterwards both getEmailDocuments and getDocuments return null.
		this.documents = null;
	}

	public boolean getDebug(){
		return debug;
	}

	public String getSmtpHost(){
		return smtpHost;
	}

	public String getSmtpUser(){
		return smtpUser;
	}

	public String getStoreProtocol(){
		return storeProtocol;
	}

	public String getTransportProtocol(){
		return transportProtocol;
	}

	public String getUser(){
		return user;
	}

	public void setDebug(boolean debug){
		this.debug = debug;
	}

	public void setSmtpHost(String smtpUrl){
		this.smtpHost = smtpUrl;
	}

	public void setSmtpUser(String smtpUser){
		this.smtpUser = smtpUser;
	}

	public void setStoreProtocol(String storeProtocol){
		this.storeProtocol = storeProtocol;
	}

	public void setTransportProtocol(String transportProtocol){
		this.transportProtocol = transportProtocol;
	}

	public void setUser(String user){
		this.user = user;
	}

	public void setSenderMail(String senderMail) {
		this.senderMail = senderMail;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getFrom() {
		return from;
	}

	public String getHost() {
		return host;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public boolean isRequiereAuthentication() {
		return requiereAuthentication;
	}

	public void setRequiereAuthentication(boolean requiereAuthentication) {
		this.requiereAuthentication = requiereAuthentication;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public Collection<String> getDocuments() {

		// Returns null, not an empty collection, when there are no documents. Only paths are
		// returned, so copying documents through this method drops their file names.
		Collection<String> documentNames = null;
		
		if (CollectionUtil.notEmpty(this.documents)) {
			documentNames = new ArrayList<String>();
			
			for (EmailDocument document: this.documents) {
				documentNames.add(document.getFullPath());
			}
		}
		
		return documentNames;
	}
	
	public Collection<EmailDocument> getEmailDocuments() {
		return this.documents;
	}

	public Map<String, String[]> getRecibers() {
		return recibers;
	}

	/**
	 * Replacing the map does not clear the array cached by getRecibersAddresses; call
	 * setAddresses(null) as well.
	 */
	public void setRecibers(Map<String, String[]> recibers) {
		this.recibers = recibers;
	}

	/**
	 * Passing null makes the next getRecibersAddresses call rebuild the array from the current
	 * map.
	 */
	public void setAddresses(InternetAddress[] addresses) {
		this.addresses = addresses;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	public boolean isSmtpSsl() {
		return smtpSsl;
	}

	public void setSmtpSsl(boolean smtpSsl) {
		this.smtpSsl = smtpSsl;
	}

	public boolean isSmtpTls() {
		return smtpTls;
	}

	public void setSmtpTls(boolean smtpTls) {
		this.smtpTls = smtpTls;
	}
}
