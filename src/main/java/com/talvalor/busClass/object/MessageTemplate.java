/*
 * Builds the subject and body of a stored message template in one language by replacing
 * placeholder tokens with values from the issuing process, task, entity and user. It also gathers
 * document-valued attributes as email attachments. The constructor picks a translation: the
 * requested language, else the user's language, else the template's default language. The
 * resolving getters switch language for the call, rewrite raw tokens into their HTML-escaped form,
 * and resolve the fixed tokens. When asked, they then resolve the attribute tokens. The attachment
 * set is created on the first attribute pass and only grows, so it holds the documents of every
 * pass run so far.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.talvalor.vo.ProInstanceVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.email.EmailDocument;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class describes an association to a Message Template and Translation
 * Object.
 * 
 */
public class MessageTemplate extends BusClaObject {

	private static final long serialVersionUID = -3487274420638787687L;

	/**
	 * Used to look up the language code and, for relation attributes, to load the named entity
	 * type and its instances.
	 */
	private DBConnection conn;

	/**
	 * The three context objects may be null. Any token that needs a missing one makes resolution
	 * throw BusClassException instead of leaving the token in place.
	 */
	private Entity entity;
	private Process process;
	private Task task;
	/**
	 * Holds the requested language, or the user's language when none was given. It can differ from
	 * the language of the translation actually loaded when the template falls back to its default.
	 */
	private Integer transalationsLanguageId;
	/**
	 * Language code for transalationsLanguageId, used for process titles and attribute
	 * translations. If the lookup throws, it keeps its earlier value, which is null at
	 * construction.
	 */
	private String transalationsLanguageCod;

	private MessagesTemplatesVo messageTemplate;
	/**
	 * The translation whose subject and body get resolved. It is null when the template has
	 * neither the requested language nor its default language.
	 */
	private MesTemTranslationsVo traduction;

	/**
	 * Stays null until resolveAttributeTokens runs on non-empty text. From then on, each document
	 * found by any later pass is added to it.
	 */
	private Collection<EmailDocument> attachments = null;

	/**
	 * Creates a new message template reference
	 * 
	 * @param conn
	 *            The current database connection
	 * @param messageTemplate
	 *            The message template
	 * @param transalationsLanguageId
	 *            Translation's language id
	 * @param userData
	 *            The issuer user data
	 * @param entity
	 *            The entity issuer
	 * @param process
	 *            Currently issuing process
	 * @param task
	 *            Currently issuing task
	 * @throws BusClassException
	 *             if an error occurs
	 */
	MessageTemplate(DBConnection conn, MessagesTemplatesVo messageTemplate, Integer transalationsLanguageId,
			UserData userData, Entity entity, Process process, Task task) throws BusClassException {

		super(userData);

		this.conn = conn;
		this.messageTemplate = messageTemplate;
		this.entity = entity;
		this.process = process;
		this.task = task;
		// The user's environment is the default, but a task that carries its own environment id
		// takes precedence. Later attribute lookups run in that environment.
		setEnvId(userData.getEnvironmentId());
		if (this.task != null && this.task.getEnvId() != null) {
			setEnvId(this.task.getEnvId());
		}
		// transalationsLanguageId is still null here, so the setter's change check always passes
		// and the translation and language code are loaded.
		setTranslationLanguageId(transalationsLanguageId);
	}

	/**
	 * Returns the current translations language id
	 * 
	 * @return the current translations language id
	 */
	public Integer getTranslationLanguageId() {
		// Reports the language of the loaded translation, not the requested one. For example, if
		// language 3 is requested but the template only has its default language 1, this returns
		// 1.
		if (traduction != null) {
			return traduction.getLangId();
		}
		return null;
	}

	/**
	 * Sets the translations language id. Defaults to the current user's
	 * language
	 * 
	 * @param transalationsLanguageId
	 *            the translations language id
	 */
	public void setTranslationLanguageId(Integer transalationsLanguageId) {
		// Reloading is skipped when the id is unchanged. This lets the resolving getters call the
		// setter twice with the same id without repeating any lookups.
		if (this.transalationsLanguageId == null || !this.transalationsLanguageId.equals(transalationsLanguageId)) {
			this.transalationsLanguageId = transalationsLanguageId != null ? transalationsLanguageId : getUserData()
					.getLangId();
			// findTranslation tries the chosen id first and then the template's default language.
			this.traduction = findTranslation(this.messageTemplate, this.transalationsLanguageId);
			try {
				// The code is looked up separately from the translation. A failure is only
				// printed, so titles and attribute translations keep using the previous code.
				this.transalationsLanguageCod = ApiFacade.getInstance().getLanguageCode(this.conn,
						this.transalationsLanguageId);
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the message template's subject for the currently set translations
	 * language
	 * 
	 * @return the message template's subject
	 */
	public String getSubject() {
		// Returns the stored text as is, with no token escaping or resolving.
		return this.traduction.getMesTemTraSubject();
	}

	/**
	 * Returns the message template's body for the currently set translations
	 * language
	 * 
	 * @return the message template's body
	 */
	public String getBody() {
		return this.traduction.getMesTemTraBody();
	}

	/**
	 * Returns the message template's resolved subject for the given
	 * translations language
	 * 
	 * @param resolveSubstAttributes
	 *            if substitution attributes must also be resolved
	 * @param tranlationLangId
	 *            the translations language id to resolve the subject in
	 * @return the translation's resolved subject
	 * @throws BusClassException
	 */
	public String getSubjectTranslation(boolean resolveSubstAttributes, Integer tranlationLangId)
			throws BusClassException {
		// The current id is saved, the language is switched for the resolve, and then the saved id
		// is restored. The restore reloads the original translation and code, so the object ends
		// in the language it started with.
		Integer oldTrasLangId = new Integer(transalationsLanguageId);
		setTranslationLanguageId(tranlationLangId);
		String subject = resolveSubject(resolveSubstAttributes);
		setTranslationLanguageId(oldTrasLangId);

		return subject;
	}

	/**
	 * Passes the current id, so the setter finds no change and no translation is reloaded.
	 */
	public String getSubjectTranslation(boolean resolveSubstAttributes) throws BusClassException {
		return getSubjectTranslation(resolveSubstAttributes, this.transalationsLanguageId);
	}

	/**
	 * Returns the message template's resolved body for the given translations
	 * language
	 * 
	 * @param resolveSubstAttributes
	 *            if substitution attributes must also be resolved
	 * @param tranlationLangId
	 *            the translations language id to resolve the body in
	 * @return the translation's resolved body
	 * @throws BusClassException
	 */
	public String getBodyTranslation(boolean resolveSubstAttributes, Integer tranlationLangId)
			throws BusClassException {
		// Same switch, resolve and restore sequence as getSubjectTranslation, applied to the body.
		Integer oldTrasLangId = new Integer(transalationsLanguageId);
		setTranslationLanguageId(tranlationLangId);
		String body = resolveBody(resolveSubstAttributes);
		setTranslationLanguageId(oldTrasLangId);

		return body;
	}

	/**
	 * Resolves in the current language, so no translation is reloaded.
	 */
	public String getBodyTranslation(boolean resolveSubstAttributes) throws BusClassException {
		return getBodyTranslation(resolveSubstAttributes, this.transalationsLanguageId);
	}

	/**
	 * Returns the list of resolved attached EmailDocument objects
	 * 
	 * @return the list of resolved attached EmailDocument objects
	 */
	public Collection<EmailDocument> getAttachments() {
		// Returns null if no attribute pass has run yet. Otherwise it returns every document
		// gathered by all passes so far, not only the last one.
		return this.attachments;
	}

	/**
	 * Performs token-resolving on the subject and returns it
	 * 
	 * @param resolveSubstAttributes
	 * @return the resolved subject
	 * @throws BusClassException
	 */
	private String resolveSubject(boolean resolveSubstAttributes) throws BusClassException {
		// The stored text may hold tokens raw, as "<P_NAME>", or already HTML-escaped, as
		// "&lt;P_NAME&gt;". Escaping first brings both into the escaped form, which is the only
		// form the resolvers look for, since they are called with escapeNeededTokens true.
		String token = escapeTokens(this.traduction.getMesTemTraSubject());
		// Fixed tokens are resolved before attribute tokens. Values inserted later by attribute
		// resolution are therefore never scanned for fixed tokens.
		token = resolveTokens(token, true);
		if (resolveSubstAttributes) {
			// When the flag is false, attribute tokens stay in the output in escaped form, such as
			// "&lt;PA_AMOUNT&gt;", and no attachments are gathered.
			token = resolveAttributeTokens(token, true);
		}
		return token;
	}

	/**
	 * Performs token-resolving on the body and returns it
	 * 
	 * @param resolveSubstAttributes
	 * @return the resolved body
	 * @throws BusClassException
	 */
	private String resolveBody(boolean resolveSubstAttributes) throws BusClassException {
		// Uses the same escape, fixed-token and optional attribute-token pipeline as
		// resolveSubject, applied to the body text.
		String token = escapeTokens(this.traduction.getMesTemTraBody());
		token = resolveTokens(token, true);
		if (resolveSubstAttributes) {
			token = resolveAttributeTokens(token, true);
		}
		return token;
	}

	/**
	 * Resolve the simple tokens.
	 * 
	 * @param token
	 *            the String to resolve the tokens on
	 * @return The managed String.
	 * @throws BusClassException
	 *             if an error occurs.
	 */
	private String resolveTokens(String token, boolean escapeNeededTokens) throws BusClassException {
		// Null or empty text is returned unchanged.
		if (StringUtil.notEmpty(token)) {
			// The environment's date pattern gets " HH:mm:ss" appended. That single space is what
			// the DATE and TIME split relies on further down.
			final String dateFormat = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate")
					+ " HH:mm:ss";
			// Context checks run before any replacement. A process token with no process throws
			// before the text is partly changed.
			if (token.indexOf(escapeIfRequested("<P_NAME>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<P_TITLE>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PRO_IDEN>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PRO_CREATOR>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PRO_PRIORITY>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PRO_STATUS>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PRO_CREATE_DATE>", escapeNeededTokens)) != -1) {
				if (this.process == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextPro"));
				}
			}
			// Same up-front check for task tokens, which need a task context.
			if (token.indexOf(escapeIfRequested("<T_NAME>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_TITLE>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_GROUP>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_USER>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_STATUS>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_START_DATE>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<T_EXTERNAL_URL>", escapeNeededTokens)) != -1) {
				if (this.task == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextTsk"));
				}
			}
			// Same up-front check for entity tokens, which need an entity context.
			if (token.indexOf(escapeIfRequested("<E_NAME>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<E_TITLE>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<ENT_CREATE_DATE>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<ENT_CREATOR>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<E_EXTERNAL_URL>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<ENT_IDEN>", escapeNeededTokens)) != -1) {
				if (this.entity == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextEnt"));
				}
			}
			// A missing identifier or creator is written as an empty string rather than left as a
			// token.
			if (this.process != null) {
				token = StringUtil.replaceAll(token, escapeIfRequested("<P_NAME>", escapeNeededTokens),
						this.process.getProcessName());
				token = StringUtil.replaceAll(token, escapeIfRequested("<P_TITLE>", escapeNeededTokens),
						this.process.getTitle(this.transalationsLanguageCod));
				token = StringUtil.replaceAll(token, escapeIfRequested("<PRO_IDEN>", escapeNeededTokens),
						this.process.getIdentifier() != null ? this.process.getIdentifier() : "");
				token = StringUtil.replaceAll(token, escapeIfRequested("<PRO_CREATOR>", escapeNeededTokens),
						this.process.getCreator() != null ? this.process.getCreator().getLogin() : "");
				token = StringUtil.replaceAll(token, escapeIfRequested("<PRO_PRIORITY>", escapeNeededTokens),
						priorityLabel(this.process.getPriority()));
				token = StringUtil.replaceAll(token, escapeIfRequested("<PRO_STATUS>", escapeNeededTokens),
						processStatusLabel(this.process.getStatus()));
				// A failing date lookup is ignored, and the null date is passed on to
				// ApiaTranslator.getDate.
				Date processCreate = null;
				try {
					processCreate = this.process.getCreateDate();
				} catch (BusClassException e) {
					// Nothing to do here
				}
				token = StringUtil.replaceAll(token, escapeIfRequested("<PRO_CREATE_DATE>", escapeNeededTokens),
						ApiaTranslator.getDate(processCreate, dateFormat));

			}
			if (this.task != null) {
				token = StringUtil.replaceAll(token, escapeIfRequested("<T_NAME>", escapeNeededTokens),
						this.task.getTaskName());
				token = StringUtil.replaceAll(token, escapeIfRequested("<T_TITLE>", escapeNeededTokens),
						this.task.getTaskTitle());
				token = StringUtil.replaceAll(token, escapeIfRequested("<T_GROUP>", escapeNeededTokens),
						this.task.getTaskPoolName() != null ? this.task.getTaskPoolName() : "");
				token = StringUtil.replace(token, escapeIfRequested("<T_USER>", escapeNeededTokens),
						this.task.getUserAcquired() != null ? this.task.getUserAcquired().getLogin() : "");
				token = StringUtil.replaceAll(token, escapeIfRequested("<T_START_DATE>", escapeNeededTokens),
						ApiaTranslator.getDate(this.task.getStartTskDate(), dateFormat));
				token = StringUtil.replaceAll(token, escapeIfRequested("<T_STATUS>", escapeNeededTokens),
						taskStatusLabel(this.task.getTaskStatus()));
				// The short task URL is built only when its token actually occurs in the text.
				if (token.indexOf(escapeIfRequested("<T_EXTERNAL_URL>", escapeNeededTokens)) > -1) {
					this.task.getExternalURL("");
					token = StringUtil.replaceAll(token, escapeIfRequested("<T_EXTERNAL_URL>", escapeNeededTokens),
							ExternalGenerator.generateShortTaskUrl(
									ThreadData.getUserData() != null ? ThreadData.getUserData() : getUserData(),
									this.task.getTaskName(), this.task.getProInstNameNum()));
				}
			}
			if (this.entity != null) {
				// Entity name and title come from the entity's type, not from the instance.
				token = StringUtil.replaceAll(token, escapeIfRequested("<E_NAME>", escapeNeededTokens), this.entity
						.getEntityType().getName());
				token = StringUtil.replaceAll(token, escapeIfRequested("<E_TITLE>", escapeNeededTokens), this.entity
						.getEntityType().getTitle());
				// The creator login falls back to an empty string when the lookup throws.
				String loginEntity = "";
				try {
					loginEntity = this.entity.getCreator().getLogin();
				} catch (BusClassException e) {
					// ENT_CREATOR will remain as an empty string
				}
				token = StringUtil.replaceAll(token, escapeIfRequested("<ENT_CREATOR>", escapeNeededTokens),
						loginEntity);
				Date date = null;
				try {
					date = this.entity.getCreateDate();
				} catch (BusClassException e) {
					// ENT_CREATE_DATE will remain as an empty string
				}

				token = StringUtil.replaceAll(token, escapeIfRequested("<ENT_CREATE_DATE>", escapeNeededTokens),
						ApiaTranslator.getDate(date, dateFormat));
				// The short entity URL is built whenever an entity is present, even if the token
				// is absent, because the call is evaluated as an argument.
				token = StringUtil.replaceAll(
						token,
						escapeIfRequested("<E_EXTERNAL_URL>", escapeNeededTokens),
						ExternalGenerator.generateShortBusEntityUrl(
								ThreadData.getUserData() != null ? ThreadData.getUserData() : getUserData(),
								this.entity.getInternalEntity().getEntInstanceVo().getBusEntId()));
				token = StringUtil.replaceAll(token, escapeIfRequested("<ENT_IDEN>", escapeNeededTokens),
						this.entity.getIdentifier() != null ? this.entity.getIdentifier() : "");
			}
			// Both tokens come from a single formatted timestamp, split at the first space.
			// parts[0] holds the date part and parts[1] the time part, so they match the same
			// instant.
			if (token.indexOf(escapeIfRequested("<TIME>", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<DATE>", escapeNeededTokens)) != -1) {
				String[] parts = StringUtil.split(ApiaTranslator.getDate(new Date(), dateFormat), " ");
				token = StringUtil.replaceAll(token, escapeIfRequested("<TIME>", escapeNeededTokens), parts[1]);
				token = StringUtil.replaceAll(token, escapeIfRequested("<DATE>", escapeNeededTokens), parts[0]);
			}
			// User login and name need no context and are replaced on every pass.
			token = StringUtil.replaceAll(token, escapeIfRequested("<U_LOGIN>", escapeNeededTokens), getUserData()
					.getUserId());
			token = StringUtil.replaceAll(token, escapeIfRequested("<U_NAME>", escapeNeededTokens), getUserData()
					.getUserName());

		}
		return token;
	}

	/**
	 * Resolve the attributes tokens.
	 * 
	 * @param token
	 *            the String to resolve the tokens on
	 * @return The managed String.
	 * @throws BusClassException
	 *             if an error occurs.
	 */
	private String resolveAttributeTokens(String token, boolean escapeNeededTokens) throws BusClassException {
		// Empty text returns unchanged, and no attachment set is created.
		if (StringUtil.notEmpty(token)) {

			// The set is created once and never cleared, so later passes add to it.
			if (this.attachments == null) {
				this.attachments = new HashSet<EmailDocument>();
			}

			// Context checks happen before any substitution, as in resolveTokens. They cover both
			// single and multi-value process tokens.
			if (token.indexOf(escapeIfRequested("<PA_", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<PMA_", escapeNeededTokens)) != -1) {
				if (this.process == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextPro"));
				}
			}
			if (token.indexOf(escapeIfRequested("<EA_", escapeNeededTokens)) != -1
					|| token.indexOf(escapeIfRequested("<EMA_", escapeNeededTokens)) != -1) {
				if (this.entity == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextEnt"));
				}
			}
			if (token.indexOf(escapeIfRequested("<TA_", escapeNeededTokens)) != -1) {
				if (this.task == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextTsk"));
				}
			}
			// These variables are shared by every loop below. stop becomes true when an opener has
			// no closing "&gt;", and it ends the current loop.
			Attribute attribute = null;
			boolean stop = false;
			int index = -1;
			int index1 = -1;
			if (this.process != null) {
				index = -1;
				stop = false;
				while (token.indexOf(escapeIfRequested("<PA_", escapeNeededTokens)) != -1 && !stop) {
					// The fixed offsets count the escaped opener. "&lt;PA_" is 7 characters, so
					// the attribute name starts at index + 7. These offsets hold only when
					// escapeNeededTokens is true, as it is for every caller in this class.
					index = token.indexOf(escapeIfRequested("<PA_", escapeNeededTokens));
					// index1 points to the start of the closing "&gt;"
					index1 = index + 7;
					// Scans forward to the first "&gt;" after the name. If none is found before
					// the end, the text is left as is and stop ends the loop, because searching
					// again would find the same opener.
					for (; index1 + 3 < token.length() && !(token.charAt(index1) == '&'
							&& token.charAt(index1 + 1) == 'g' && token.charAt(index1 + 2) == 't'
							&& token.charAt(index1 + 3) == ';'); index1++)
						;
					// True only when a full "&gt;" was found after the name.
					if (index1 + 3 < token.length()) {

						String valuePA = null;
						// The attribute name lies between the end of the opener and the start of
						// "&gt;".
						String attrNamePA = token.substring(index + 7, index1);

						String entityName = null;
						Entity entity = null;
						HashMap entities = null;
						// The "name@EntityName" form marks a relation attribute. For
						// "CLIENT@CUSTOMER", the process attribute CLIENT gives the key and
						// CUSTOMER names the entity type to look it up in.
						if (attrNamePA.indexOf("@") > -1) {
							String[] split = attrNamePA.split("@");
							attrNamePA = split[0];
							entityName = split[1];
						}
						attribute = this.process.getAttribute(attrNamePA);
						if (attribute != null) {
							// A document attribute adds its file as an attachment, and its token
							// is replaced by nothing.
							if (attribute.getDocumentValue() != null) {
								Document document = attribute.getDocumentValue();
								this.attachments.add(new EmailDocument(document.download(), document.getName()));
								valuePA = "";
							} else {
								if (entityName == null) { // Si es "regular
															// attribute"
									valuePA = attribute.getTranslationValue(this.transalationsLanguageCod);
									if ((valuePA == null) || (valuePA.length() == 0)) {
										valuePA = attribute.getValueAsString();
									}
								} else { // Si es "relation attribute"
									try {
										// Finds the entity type by name in this environment and
										// loads its instance map. Any failure is only printed,
										// which leaves entities null so the token resolves to
										// empty.
										BusEntityVo entityPA = BusEntityDAO.getInstance().getBusEntityByName(this.conn,
												this.getEnvId(), entityName);
										if (entityPA != null) {
											entities = QueryFactory.getInstance().loadEntityInstancesMap(this.conn,
													this.getEnvId(), entityPA.getBusEntId());
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									Integer attKey = null;
									// The attribute value becomes the integer map key. A Double is
									// truncated, so 42.0 gives 42.
									if (attribute.getValue() instanceof Double) {
										attKey = ((Double) attribute.getValue()).intValue();
									} else if (attribute.getValue() instanceof String) {
										// A String value is parsed with the environment's numeric
										// format and separators and then truncated.
										String format = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtNumeric");
										char decimalSep = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtDeimalSep") != null ? EnvParameters
												.getEnvParameter(this.getEnvId(), "prmtEnvFmtDeimalSep")
												.charAt(0) : '\0';
										// A missing or empty thousands-separator parameter becomes
										// the character '\0'.
										char thousandSep = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtThousSep") != null
												&& EnvParameters.getEnvParameter(this.getEnvId(),
														"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
												.getEnvParameter(this.getEnvId(), "prmtEnvFmtThousSep")
												.charAt(0) : '\0';
										attKey = ApiaTranslator.strToDouble((String) attribute.getValue(), format,
												decimalSep, thousandSep).intValue();
									}
									// The map entry for the key, cast to String, replaces the
									// token. A missing key yields null, which turns into empty
									// below.
									if (attKey != null && entities != null) {
										valuePA = (String) entities.get(attKey);
									}
								}
							}
						}
						// An unknown attribute or unresolved relation removes the token instead of
						// leaving it in the text.
						if (valuePA == null) {
							valuePA = "";
						}
						// index1 + 4 skips the four characters of "&gt;". For "&lt;PA_AMOUNT&gt;"
						// at index 0, the name runs from 7 to 12, index1 is 13, and the text
						// resumes at 17.
						token = token.substring(0, index) + valuePA + token.substring(index1 + 4);
					} else {
						stop = true;
					}
				} // End While

				index = -1;
				// stop is not reset after the PA loop. An unclosed PA opener therefore keeps this
				// loop from running at all.
				while (token.indexOf(escapeIfRequested("<PMA_", escapeNeededTokens)) != -1 && !stop) {
					index = token.indexOf(escapeIfRequested("<PMA_", escapeNeededTokens));
					// index1 points to the start of the closing "&gt;"
					index1 = index + 8;
					// "&lt;PMA_" is 8 characters long, so the name starts at index + 8.
					for (; index1 + 3 < token.length() && !(token.charAt(index1) == '&'
							&& token.charAt(index1 + 1) == 'g' && token.charAt(index1 + 2) == 't'
							&& token.charAt(index1 + 3) == ';'); index1++)
						;

					// Defaults to a single space, which is used only when a "|" is present.
					String separator = " ";
					boolean changeSeparator = false;
					if (index1 + 3 < token.length()) {

						String valuePMA = null;
						// May still carry a "|separator" suffix, which the block below strips.
						String attrNamePMA = token.substring(index + 8, index1);
						// "name|sep" sets the separator between values, so "&lt;PMA_COLORS|, &gt;"
						// joins them with ", ". A "|" with nothing after it keeps the single space
						// but still joins the values one by one.
						if (attrNamePMA.contains("|")) {
							int indexSeparator = attrNamePMA.indexOf("|");
							changeSeparator = true;
							if (attrNamePMA.length() > indexSeparator + 1) {
								separator = attrNamePMA.substring(indexSeparator + 1);
							}
							attrNamePMA = attrNamePMA.substring(0, indexSeparator);
						}

						attribute = this.process.getAttribute(attrNamePMA);
						if (attribute != null) {
							boolean doc = false;
							// Every non-null document is attached, and the token becomes empty. If
							// all entries are null, doc stays false and the text path below runs
							// instead.
							if (!CollectionUtil.isEmpty(attribute.getDocumentValues())) {
								for (Document document : attribute.getDocumentValues()) {
									if (document == null) {
										continue;
									}
									this.attachments.add(new EmailDocument(document.download(), document.getName()));
									doc = true;
								}
								valuePMA = "";
							}
							if (!doc) {
								if (!changeSeparator) {
									// Without a separator, the library's joined string of all
									// values is used, with translations tried first.
									valuePMA = attribute.getTranslationValuesAsString(this.transalationsLanguageCod);
									if ((valuePMA == null) || (valuePMA.length() == 0)) {
										valuePMA = attribute.getValuesAsString();
									}
								} else {
									// With a separator, values are joined one by one. Each uses
									// its translation if present, else a Double or Date formatted
									// for the environment, else toString. Null values are skipped.
									// For example, "red" and "blue" with ", " give "red, blue".
									if (attribute.getValues() != null) {
										valuePMA = "";
										for (int i = 0; i < attribute.getValues().size(); i++) {
											String valuePA = attribute.getTranslationValue(i,
													this.transalationsLanguageCod);
											if ((valuePA == null) || (valuePA.length() == 0)) {
												Object obj = attribute.getValue(i);
												if (obj == null) {
													continue;
												} else if (obj instanceof Double) {
													valuePA = DogmaUtil.doubleToString(this.getEnvId(), (Double) obj);
												} else if (obj instanceof Date) {
													valuePA = DogmaUtil.dateToString(this.getEnvId(), (Date) obj);
												} else {
													valuePA = obj.toString();
												}
											}
											if (i == 0) {
												valuePMA += valuePA;
											} else {
												valuePMA += separator + valuePA;
											}
										}
									}
								}
							}
						}
						if (valuePMA == null) {
							valuePMA = "";
						}
						// The whole token from the opener through "&gt;" is replaced by the joined
						// value.
						token = token.substring(0, index) + valuePMA + token.substring(index1 + 4);
					} else {
						stop = true;
					}
				} // End While

			} // End IF

			// Reset so that an unclosed process token does not block the entity loops.
			stop = false;
			index = -1;
			String value = "";

			if (this.entity != null) {
				// Same parsing as the PA loop, but the names are looked up among the entity's
				// attributes. "&lt;EA_" is 7 characters long.
				while (token.indexOf(escapeIfRequested("<EA_", escapeNeededTokens)) != -1 && !stop) {
					index = token.indexOf(escapeIfRequested("<EA_", escapeNeededTokens));
					// index1 points to the start of the closing "&gt;"
					index1 = index + 7;
					for (; index1 + 3 < token.length() && !(token.charAt(index1) == '&'
							&& token.charAt(index1 + 1) == 'g' && token.charAt(index1 + 2) == 't'
							&& token.charAt(index1 + 3) == ';'); index1++)
						;
					if (index1 + 3 < token.length()) {

						value = null;
						String attrNameEA = token.substring(index + 7, index1);

						String entityName = null;
						Entity entity = null;
						HashMap entities = null;
						// The "name@EntityName" relation form works here exactly as in the PA
						// loop.
						if (attrNameEA.indexOf("@") > -1) {
							String[] split = attrNameEA.split("@");
							attrNameEA = split[0];
							entityName = split[1];
						}
						// Attributes are read from the current entity rather than the process.
						attribute = this.entity.getAttribute(attrNameEA);
						if (attribute != null) {
							// A document value is attached, and its token is replaced by nothing.
							if (attribute.getDocumentValue() != null) {
								Document document = attribute.getDocumentValue();
								this.attachments.add(new EmailDocument(document.download(), document.getName()));
								value = "";
							} else {
								if (entityName == null) { // Si es "regular
															// attribute"
									value = attribute.getTranslationValue(this.transalationsLanguageCod);
									if ((value == null) || (value.length() == 0)) {
										value = attribute.getValueAsString();
									}
								} else { // Si es "relation attribute"
									// The lookup mirrors the PA relation case. A failure is
									// printed and leaves the value empty.
									try {
										BusEntityVo entityEA = BusEntityDAO.getInstance().getBusEntityByName(this.conn,
												this.getEnvId(), entityName);
										if (entityEA != null) {
											entities = QueryFactory.getInstance().loadEntityInstancesMap(this.conn,
													this.getEnvId(), entityEA.getBusEntId());
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									Integer attKey = null;
									if (attribute.getValue() instanceof Double) {
										attKey = ((Double) attribute.getValue()).intValue();
									} else if (attribute.getValue() instanceof String) {
										String format = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtNumeric");
										char decimalSep = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtDeimalSep") != null ? EnvParameters
												.getEnvParameter(this.getEnvId(), "prmtEnvFmtDeimalSep")
												.charAt(0) : '\0';
										char thousandSep = EnvParameters.getEnvParameter(this.getEnvId(),
												"prmtEnvFmtThousSep") != null
												&& EnvParameters.getEnvParameter(this.getEnvId(),
														"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
												.getEnvParameter(this.getEnvId(), "prmtEnvFmtThousSep")
												.charAt(0) : '\0';
										attKey = ApiaTranslator.strToDouble((String) attribute.getValue(), format,
												decimalSep, thousandSep).intValue();
									}
									if (attKey != null && entities != null) {
										value = (String) entities.get(attKey);
									}
								}
							}
						}
						if (value == null) {
							value = "";
						}
						// The token, including its four-character "&gt;", is replaced by the
						// value.
						token = token.substring(0, index) + value + token.substring(index1 + 4);
					} else {
						stop = true;
					}
				} // End While

				// Reset here, unlike before the PMA loop, so an unclosed EA opener does not stop
				// EMA resolution.
				stop = false;
				index = -1;
				while (token.indexOf(escapeIfRequested("<EMA_", escapeNeededTokens)) != -1 && !stop) {
					index = token.indexOf(escapeIfRequested("<EMA_", escapeNeededTokens));
					// index1 points to the start of the closing "&gt;"
					index1 = index + 8;
					for (; index1 + 3 < token.length() && !(token.charAt(index1) == '&'
							&& token.charAt(index1 + 1) == 'g' && token.charAt(index1 + 2) == 't'
							&& token.charAt(index1 + 3) == ';'); index1++)
						;

					String separator = " ";
					boolean changeSeparator = false;
					if (index1 + 3 < token.length()) {

						value = null;
						String attrNameEMA = token.substring(index + 8, index1);
						// The "|separator" suffix is handled here exactly as for PMA tokens.
						if (attrNameEMA.contains("|")) {
							int indexSeparator = attrNameEMA.indexOf("|");
							changeSeparator = true;
							if (attrNameEMA.length() > indexSeparator + 1) {
								separator = attrNameEMA.substring(indexSeparator + 1);
							}
							attrNameEMA = attrNameEMA.substring(0, indexSeparator);
						}

						attribute = this.entity.getAttribute(attrNameEMA);
						if (attribute != null) {
							boolean doc = false;
							// Documents are attached, and the token is blanked, with the same rule
							// for null entries as in the PMA loop.
							if (!CollectionUtil.isEmpty(attribute.getDocumentValues())) {
								for (Document document : attribute.getDocumentValues()) {
									if (document == null) {
										continue;
									}
									this.attachments.add(new EmailDocument(document.download(), document.getName()));
									doc = true;
								}
								value = "";
							}
							if (!doc) {
								if (!changeSeparator) {
									value = attribute.getTranslationValuesAsString(this.transalationsLanguageCod);
									if ((value == null) || (value.length() == 0)) {
										value = attribute.getValuesAsString();
									}
								} else {
									if (attribute.getValues() != null) {
										value = "";
										// Joins the values with the separator, using the same
										// fallback order as the PMA loop.
										for (int i = 0; i < attribute.getValues().size(); i++) {
											String valuePA = attribute.getTranslationValue(i,
													this.transalationsLanguageCod);
											if ((valuePA == null) || (valuePA.length() == 0)) {
												Object obj = attribute.getValue(i);
												if (obj == null) {
													continue;
												} else if (obj instanceof Double) {
													valuePA = DogmaUtil.doubleToString(this.getEnvId(), (Double) obj);
												} else if (obj instanceof Date) {
													valuePA = DogmaUtil.dateToString(this.getEnvId(), (Date) obj);
												} else {
													valuePA = obj.toString();
												}
											}
											if (i == 0) {
												value += valuePA;
											} else {
												value += separator + valuePA;
											}
										}
									}
								}
							}
						}

						if (value == null) {
							value = "";
						}
						// Replaces the opener through "&gt;" with the joined value.
						token = token.substring(0, index) + value + token.substring(index1 + 4);
					} else {
						stop = true;
					}
				} // End While

			} // End IF

			// Task attribute tokens take only the plain string value. There is no translation,
			// document, relation or separator handling, so "@" and "|" stay part of the name.
			if (task != null) {
				value = "";
				stop = false;
				while (token.indexOf(escapeIfRequested("<TA_", escapeNeededTokens)) != -1 && !stop) {
					index = token.indexOf(escapeIfRequested("<TA_", escapeNeededTokens));
					// index1 points to the start of the closing "&gt;"
					index1 = index + 7;
					for (; index1 + 3 < token.length() && !(token.charAt(index1) == '&'
							&& token.charAt(index1 + 1) == 'g' && token.charAt(index1 + 2) == 't'
							&& token.charAt(index1 + 3) == ';'); index1++)
						;
					if (index1 + 3 < token.length()) {
						value = null;
						// The whole text between the opener and "&gt;" is used as the task
						// attribute name.
						TaskAttribute attributeTA = this.task.getAttribute(token.substring(index + 7, index1));
						if (attributeTA != null) {
							value = attributeTA.getValueAsString();
						}
						if (value == null) {
							value = "";
						}
						token = token.substring(0, index) + value + token.substring(index1 + 4);
					} else {
						stop = true;
					}
				} // End While
			} // End IF
		}
		return token;
	}

	private MesTemTranslationsVo findTranslation(MessagesTemplatesVo messageTemplate, Integer transalationsLanguageId) {
		// Tries the requested language first, then the template's default. The result is null only
		// when neither exists.
		MesTemTranslationsVo traduction = findTranslationIn(messageTemplate.getTranslations(), transalationsLanguageId);
		if (traduction == null) {
			Integer defaultLang = messageTemplate.getMesTemDefLang();
			traduction = findTranslationIn(messageTemplate.getTranslations(), defaultLang);
		}
		return traduction;
	}

	private MesTemTranslationsVo findTranslationIn(Collection<MesTemTranslationsVo> translations,
			Integer transalationsLanguageId) {
		if (CollectionUtil.notEmpty(translations)) {
			// The first translation whose language id equals the requested one is returned.
			for (MesTemTranslationsVo tra : translations) {
				if (tra.getLangId().equals(transalationsLanguageId)) {
					return tra;
				}
			}
		}
		return null;
	}

	/**
	 * Fixed tokens are rewritten by exact match. Text that is already escaped has no "<" and is
	 * left as is, so running this on escaped text changes nothing.
	 */
	private String escapeTokens(String token) {
		if (StringUtil.notEmpty(token)) {
			token = StringUtil.replaceAll(token, "<P_NAME>", "&lt;P_NAME&gt;");
			token = StringUtil.replaceAll(token, "<P_TITLE>", "&lt;P_TITLE&gt;");
			token = StringUtil.replaceAll(token, "<PRO_IDEN>", "&lt;PRO_IDEN&gt;");
			token = StringUtil.replaceAll(token, "<PRO_CREATOR>", "&lt;PRO_CREATOR&gt;");
			token = StringUtil.replaceAll(token, "<PRO_PRIORITY>", "&lt;PRO_PRIORITY&gt;");
			token = StringUtil.replaceAll(token, "<PRO_STATUS>", "&lt;PRO_STATUS&gt;");
			token = StringUtil.replaceAll(token, "<PRO_CREATE_DATE>", "&lt;PRO_CREATE_DATE&gt;");
			token = StringUtil.replaceAll(token, "<T_NAME>", "&lt;T_NAME&gt;");
			token = StringUtil.replaceAll(token, "<T_TITLE>", "&lt;T_TITLE&gt;");
			token = StringUtil.replaceAll(token, "<T_GROUP>", "&lt;T_GROUP&gt;");
			token = StringUtil.replaceAll(token, "<T_USER>", "&lt;T_USER&gt;");
			token = StringUtil.replaceAll(token, "<T_STATUS>", "&lt;T_STATUS&gt;");
			token = StringUtil.replaceAll(token, "<T_START_DATE>", "&lt;T_START_DATE&gt;");
			token = StringUtil.replaceAll(token, "<T_EXTERNAL_URL>", "&lt;T_EXTERNAL_URL&gt;");
			token = StringUtil.replaceAll(token, "<E_NAME>", "&lt;E_NAME&gt;");
			token = StringUtil.replaceAll(token, "<E_TITLE>", "&lt;E_TITLE&gt;");
			token = StringUtil.replaceAll(token, "<ENT_IDEN>", "&lt;ENT_IDEN&gt;");
			token = StringUtil.replaceAll(token, "<ENT_CREATE_DATE>", "&lt;ENT_CREATE_DATE&gt;");
			token = StringUtil.replaceAll(token, "<ENT_CREATOR>", "&lt;ENT_CREATOR&gt;");
			token = StringUtil.replaceAll(token, "<TIME>", "&lt;TIME&gt;");
			token = StringUtil.replaceAll(token, "<DATE>", "&lt;DATE&gt;");

			// The two arrays line up by index, so each raw prefix maps to its escaped twin.
			final String[] wrongTokens = new String[] { "<PA_", "<EA_", "<TA_", "<PMA_", "<EMA_" };
			final String[] rightTokens = new String[] { "&lt;PA_", "&lt;EA_", "&lt;TA_", "&lt;PMA_", "&lt;EMA_" };
			int index = -1;
			int index1 = -1;
			boolean stop = false;

			// Attribute tokens have free names, so each raw opener is rewritten up to its next
			// '>', turning "<PA_AMOUNT>" into "&lt;PA_AMOUNT&gt;". An opener with no later '>'
			// stops the rewriting for that prefix.
			for (int i = 0; i < wrongTokens.length; i++) {
				stop = false;
				while (token.indexOf(wrongTokens[i]) != -1 && !stop) {
					index = token.indexOf(wrongTokens[i]);
					// Scans from just past the prefix to the next '>'. For "<PA_AMOUNT>" at index
					// 0, the prefix length is 4, the '>' is at 10, s1 is "AMOUNT", and the text
					// resumes after index 11.
					index1 = index + wrongTokens[i].length();
					for (; index1 < token.length() && token.charAt(index1) != '>'; index1++)
						;
					if (index1 < token.length()) {
						String s1 = token.substring(index + wrongTokens[i].length(), index1);
						token = token.substring(0, index) + rightTokens[i] + s1 + "&gt;"
								+ token.substring(index1 + 1);
					} else {
						stop = true;
					}
				}
			}
		}
		return token;
	}

	/**
	 * Escapes with com.st.util.StringUtil, not with the imported StringUtil class that does the
	 * replacing elsewhere in this file.
	 */
	private String escapeIfRequested(String data, boolean escapeNeededTokens) {
		// With escaping on, "<P_NAME>" is looked up as "&lt;P_NAME&gt;".
		return escapeNeededTokens ? com.st.util.StringUtil.escapeHTML(data) : data;
	}

	private String priorityLabel(Integer priority) {

		// A null priority yields an empty string without any label lookup.
		if (priority == null) {
			return "";
		}

		String labelName = "";
		if (priority.equals(ProInstanceVo.PRO_PRIORITY_HIGH)) {
			labelName = "lblMonInstProPriAlt";
		} else if (priority.equals(ProInstanceVo.PRO_PRIORITY_LOW)) {
			labelName = "lblMonInstProPriBaj";
		} else if (priority.equals(ProInstanceVo.PRO_PRIORITY_NORMAL)) {
			labelName = "lblMonInstProPriNor";
		} else if (priority.equals(ProInstanceVo.PRO_PRIORITY_URGENT)) {
			labelName = "lblMonInstProPriUrg";
		}

		// An unmatched priority leaves labelName empty and returns empty. Matched labels are read
		// from the user's label set in the requested language id.
		return !labelName.equals("") ? LabelManager.getName(this.getUserData().getLabelSetId(), this.transalationsLanguageId,
				labelName) : "";

	}

	private String processStatusLabel(String status) {

		// A null status yields an empty string.
		if (status == null) {
			return "";
		}

		// Any status code other than R, S, N or F keeps this default label.
		String labelName = "lblMonInstProStaCom";
		if (status.equals("R")) {
			labelName = "lblMonInstProStaRun";
		} else if (status.equals("S")) {
			labelName = "lblMonInstProStaSus";
		} else if (status.equals("N")) {
			labelName = "lblMonInstProStaCan";
		} else if (status.equals("F")) {
			labelName = "lblMonInstProStaFin";
		}
		// Uses the user's label set and the requested language id, not the language of the
		// translation that was loaded.
		return LabelManager.getName(this.getUserData().getLabelSetId(), this.transalationsLanguageId, labelName);

	}

	private String taskStatusLabel(String status) {

		// Despite its name, languageId holds the label set id and is passed first, as in the other
		// label helpers.
		Integer languageId = this.getUserData().getLabelSetId();
		if ("A".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaAcq");
		}
		if ("Z".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaCan");
		}
		if ("C".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaCom");
		}
		if ("R".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaRea");
		}
		if ("S".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaSki");
		}
		if ("P".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaSus");
		}
		if ("W".equals(status)) {
			return LabelManager.getName(languageId, this.transalationsLanguageId, "lblMonProEleInstStaWai");
		}
		// A null or unrecognised task status gives an empty string.
		return "";
	}

	/**
	 * Returns whether the message template's format is plain text
	 * 
	 * @return true if the message template's format is plain text, false if it
	 *         is HTML
	 */
	public boolean isPlainText() {
		// Reads a flag stored on the template itself, so the result does not depend on the
		// selected translation.
		return messageTemplate.getFlagValue(MessagesTemplatesVo.FLAG_IS_PLAIN_TEXT);
	}
}
