/*
 * Sends an email built from a named message template to recipients gathered from a pool's users,
 * an attribute's values and a semicolon-separated list. It can attach documents from the entity
 * and process instances in context. executeClass reads the named parameters, opens one database
 * connection for the template, language and pool lookups, and closes that connection in finally.
 * Addresses from the three sources are merged without duplicates, checked against a pattern, and
 * sent only to the ones that match. Invalid addresses are logged, and the send fails only when no
 * valid address is left. Before sending, the template's flags decide whether a context entity or
 * process is required to supply the attachments.
 */
package com.talvalor.automatic;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Document;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.MessageTemplate;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UserVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.email.EmailDocument;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Envia un email con una plantilla de mensaje a los usuarios de un pool, los valores de un atributo
 * y/o las direcciones indicadas, adjuntando si corresponde los documentos de la entidad y/o el proceso
 */
public class SendMailWithMessageTemplate extends ApiaAbstractClass {

	/**
	 * Names of the parameters that executeClass looks up by name.
	 */
	private final static String messageTemplateParam = "MESSAGE_TEMPLATE";

	private final static String languageParam = "LANGUAGE";
	
	private final static String poolNameParam = "POOL_NAME";
	
	private final static String attributeParam = "ATTRIBUTE";
	
	private final static String mailDirsParam = "MAIL_DIRS";
	
	private final static String busEntNameParam = "BUS_ENT_NAME";

	private final static String busEntInstNumberIdParam = "BUS_ENT_INST_NUMBER_ID";

	private final static String processNameParam = "PROCESS_NAME";
	
	private final static String processInstNumberIdParam = "PROCESS_INST_NUMBER_ID";
	
	/**
	 * Separates addresses in the MAIL_DIRS value.
	 */
	private final static String listSeparator = ";";
	
	/**
	 * These names are compared against the language parameter after it is uppercased, and a match
	 * must be exact, with no trimming.
	 */
	private final static String[] spanishNames = {"ESPAÑOL", "ESPANOL", "SPANISH", "ESPANHOL"};

	private final static String[] englishNames = {"INGLÉS", "INGLES", "ENGLISH", "INGLÊS"};

	private final static String[] portugueseNames = {"PORTUGUÉS", "PORTUGUES", "PORTUGUÊS", "PORTUGUESE"};
	
	/**
	 * Accepts a local part of letters, digits, "_", "-" or "+" with optional dotted segments, then
	 * "@", then domain labels that end in a dot and at least two letters. A host such as host.com
	 * matches, while a bare host with no dotted suffix does not.
	 */
	private final static String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
		+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	@Override
	protected void executeClass() throws BusClassException {
		
		// An ArrayList guarded by contains checks keeps the first-seen order and drops duplicates
		// across all three sources.
		Collection mailAdresses = new ArrayList();

		// Recogemos los diferentes parametros		
		String messageTemplate = null;
		// An optional parameter that is absent leaves its variable null.
		if (getParameter(messageTemplateParam) != null)
			messageTemplate = getParameter(messageTemplateParam).getValueAsString();

		String language = null;
		if (getParameter(languageParam) != null)
			language = getParameter(languageParam).getValueAsString();
		
		String poolName = null;
		if (getParameter(poolNameParam) != null)
			poolName = getParameter(poolNameParam).getValueAsString();

		Attribute attribute = null;
		if (getParameter(attributeParam) != null)
			attribute = getParameter(attributeParam).getAttribute();

		String mailDirs = null;
		if (getParameter(mailDirsParam) != null)
			mailDirs = getParameter(mailDirsParam).getValueAsString();
		
		String busEntityName = null;
		if (getParameter(busEntNameParam) != null)
			busEntityName = getParameter(busEntNameParam).getValueAsString();
		
		Integer busEntityInstNumberId = readIntegerParameter(busEntInstNumberIdParam); 

		String processName = null;
		if (getParameter(processNameParam) != null)
			processName = getParameter(processNameParam).getValueAsString();
		
		Integer processInstNumberId = readIntegerParameter(processInstNumberIdParam);
		
		// Declared outside the try block so that finally can close it.
		DBConnection con = null;
		try {
			// Comprobamos que la plantilla ha sido informada.
			if (StringUtil.isEmpty(messageTemplate))
				throw new BusClassException(LabelManager.getName("ApiaWS14"));
			// Template names are looked up in upper case.
			messageTemplate = messageTemplate.toUpperCase();
			
			con = DBManagerUtil.getApiaConnection();
			
			// Comprobamos la existencia de la plantilla
			MessagesTemplatesVo templateVo = ApiFacade.getInstance()
				.getMessagesTemplatesVoByName(con, getEnvId(), messageTemplate, true);
			// An unknown template fails with its name passed as the message argument.
			if (templateVo == null) {
				Collection args = new ArrayList(1);
				args.add(messageTemplate);
				throw new BusClassException("msgMesTemNotExi", args);
			}

			// The template's default language is used unless a LANGUAGE parameter is given.
			Integer languageId = templateVo.getMesTemDefLang();
			
			if (StringUtil.notEmpty(language)) {
				language = language.toUpperCase();
				
				// Known language names map to fixed ids without a database lookup. Any other text
				// is looked up as a language through the facade.
				Integer languageIdAux = languageNameToId(language);				
				if (languageIdAux != null)
					languageId = languageIdAux;
				else {
					// Comprobamos la existencia del idioma
					LanguageVo languageVo = ApiFacade.getInstance()
						.getLanguageVo(con, language);
					if (languageVo == null) {
						Collection args = new ArrayList(1);
						args.add(language);
						throw new BusClassException("msgLenNoExi", args);			
					}
					languageId = languageVo.getLangId();
				}
			}
			
			// Se procede a obtener los emails de los destinatarios
			if (StringUtil.notEmpty(poolName)) {
				poolName = poolName.toUpperCase();
				PoolVo poolVo = ApiFacade.getInstance().getPoolVo(con, poolName);
				if(poolVo==null) {	
					Collection args = new ArrayList(1);
					args.add(poolName);
					throw new BusClassException("msgPoolNotExi", args);
				}
				// Recuperamos sus emails
				Collection poolUsers = ApiFacade.getInstance().getPoolUsers(con, poolVo.getPoolId());
				if(CollectionUtil.notEmpty(poolUsers)){
					for(Iterator it = poolUsers.iterator(); it.hasNext();){
						UserVo poolUser = (UserVo) it.next();
						// Users with no email address are skipped.
						if (poolUser.getUsrEmail() != null && !mailAdresses.contains(poolUser.getUsrEmail()))
							mailAdresses.add(poolUser.getUsrEmail());
					}					
				}
			}
			
			// Recuperamos los mails de los atributos email
			if(attribute != null){
				if(CollectionUtil.notEmpty(attribute.getValues())){
					for(Iterator it = attribute.getValues().iterator(); it.hasNext();){
						Object auxVal = it.next();
						// Attribute values that are not Strings are ignored without any error.
						if(auxVal instanceof String) {
							String email = (String)auxVal;
							if(!mailAdresses.contains(email))
								mailAdresses.add(email);
						}
					}
				}
			}
			
			// Recuperamos los emails que han sido definidos directamente en el parametro MAIL_DIRS
			if (StringUtil.notEmpty(mailDirs)){
				// Entries are added as written, with no trimming, so an entry with a leading space
				// fails the pattern later and counts as invalid.
				String[] directionsAux = StringUtil.split(mailDirs, listSeparator);
				if(directionsAux != null){
					for(int i = 0; i < directionsAux.length; i++){
						if(!mailAdresses.contains(directionsAux[i]))
							mailAdresses.add(directionsAux[i]);
					}
				}
			}

			// Comprobamos la entidad y el proceso del contexto
			Entity busEntity = null;
			// When no entity name is given, the current context entity is used, and it may be
			// null.
			if(StringUtil.notEmpty(busEntityName)){
				busEntityName = busEntityName.toUpperCase();
				busEntity = getEntity(busEntityName, null, busEntityInstNumberId, null, false);
				if(busEntity == null){
					Collection args = new ArrayList(1);
					args.add(busEntityName);
					args.add(busEntityInstNumberId == null ? null : busEntityInstNumberId.toString());
					throw new BusClassException(LabelManager.getName("ApiaWS100"), args);
				}
			}
			else
				busEntity = getCurrentEntity();
			
			// Fully qualified so that it does not clash with java.lang.Process.
			com.talvalor.busClass.object.Process process = null;
			if(StringUtil.notEmpty(processName)){
				processName = processName.toUpperCase();
				process = getProcess(
					processName,
					null,
					processInstNumberId,
					null,
					false);
				if(process == null){
					Collection args = new ArrayList(1);
					args.add(processName);
					args.add(processInstNumberId == null ? null : processInstNumberId.toString());
					throw new BusClassException(LabelManager.getName("ApiaWS101"), args);
				}				
			}
			else
				process = getCurrentProcess();
			
			// Comprobamos la validez de los destinatarios recuperados
			Collection destinations = new ArrayList();
			Collection invalidDestinations = new ArrayList();
			// Every gathered address is tested, and each one lands in exactly one of the two
			// lists.
			if (CollectionUtil.notEmpty(mailAdresses)){
				Pattern p = Pattern.compile(emailPattern);
				for(Iterator it = mailAdresses.iterator(); it.hasNext();){
					String email = (String) it.next();
					if(p.matcher(email).matches())
						destinations.add(email);
					else
						invalidDestinations.add(email);
				}
			}
			
			// The send fails when no valid address remains, even if invalid ones were supplied.
			if(CollectionUtil.isEmpty(destinations))
				throw new BusClassException(LabelManager.getName("msgNoDestMail"));
			
			MessageTemplate template = getMessageTemplate(messageTemplate, languageId);
			
			// ¿La plantilla no tiene traducción en el idioma pedido?
			boolean useLang = !(languageId.equals(template.getTranslationLanguageId()));
			
			String subject = template.getSubjectTranslation(true);

			String body = template.getBodyTranslation(true);

			// The entity and process documents are appended to this collection returned by the
			// template.
			Collection attachments = template.getAttachments();
			
			// ¿Se adjuntan el/los documento(s) de la instancia de entidad?
			if(templateVo.getFlagValue(MessagesTemplatesVo.FLAG_ATTACHMENTS_ENTITY)) {
				// When the template asks for entity attachments, a context entity is required, and
				// the send stops before any mail goes out without one.
				if(busEntity == null)
					throw new BusClassException(LabelManager.getName("msgAttachDocContextEnt"));
				// Add the documents to the email
				if(CollectionUtil.notEmpty(busEntity.getDocuments())){
					for(Iterator it = busEntity.getDocuments().iterator(); it.hasNext();){
						Document doc = (Document) it.next();
						attachments.add(new EmailDocument(doc.download(), doc.getName()));
					}
				}
			}	

			// ¿Se adjuntan el/los documento(s) de la instancia de proceso?
			if(templateVo.getFlagValue(MessagesTemplatesVo.FLAG_ATTACHMENTS_PROCESS)) {
				if(process == null)
					throw new BusClassException(LabelManager.getName("msgAttachDocContextPro"));
				// Add the documents to the email
				if(CollectionUtil.notEmpty(process.getDocuments())){
					for(Iterator it = process.getDocuments().iterator(); it.hasNext();){
						Document doc = (Document) it.next();
						attachments.add(new EmailDocument(doc.download(), doc.getName()));
					}
				}
			}
			
			// ¿Ha habido destinatarios inválidos?
			if (CollectionUtil.notEmpty(invalidDestinations)) {
				// <TOK1> in the label is replaced by the template name, and the collection's
				// toString is appended, for example "[bad, x@y]".
				String token =  LabelManager.getName("msgMailNoSendDirs");
				token = StringUtil.replaceAll(token, "<TOK1>", messageTemplate);
				LogDispatcher.log(token + invalidDestinations, LogDispatcher.LOG_TYPE_DEBUG);
			}
			
			// ¿Ha habido que usar el idioma por defecto?
			if (useLang)
				LogDispatcher.log(LabelManager.getName("msgUseDefLang"), LogDispatcher.LOG_TYPE_DEBUG);
			
			// ¡A enviar el correo!
			String[] destins = new String[destinations.size()];
			// Copies the valid addresses into an array in their collected order.
			int j = 0;
			for(Iterator it = destinations.iterator(); it.hasNext();j++)
				destins[j] = (String) it.next();
			
			// Only the first array carries recipients; the two other address arrays are empty.
			sendMail(
					destins,
					new String[]{},
					new String[]{},
					subject,
					body,
					null,
					attachments);
		}
		catch (DAOException e) {
			// Lookup failures are wrapped. BusClassExceptions thrown above pass through unchanged.
			throw new BusClassException(e);
		}
		catch (DogmaException e) {
			throw new BusClassException(e);
		}
		finally {			
			// Runs on every path, including when an exception was thrown.
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Expects the parameter value to be a Double and truncates it, so 12.7 gives 12. A value of
	 * any other type throws ClassCastException, and a missing parameter or value gives null.
	 */
	private Integer readIntegerParameter(String paramName) throws BusClassException{
		Integer res = null;
		Parameter param = getParameter(paramName);
		if(param != null && param.getValue() != null)
		      res = new Integer(((Double)param.getValue()).intValue());
		return res;
   }
	
	/**
	 * Returns null when the name matches none of the lists, so the caller falls back to the
	 * database lookup. For example, "INGLÉS" gives 3.
	 */
	private Integer languageNameToId(String language){
		int i = 0;
		
		for(i = 0; i < spanishNames.length; i++)
			if(spanishNames[i].equals(language))
				return new Integer(1);
		
		for(i = 0; i < englishNames.length; i++)
			if(englishNames[i].equals(language))
				return new Integer(3);
		
		for(i = 0; i < portugueseNames.length; i++)
			if(portugueseNames[i].equals(language))
				return new Integer(2);
		
		return null;
	}
}
