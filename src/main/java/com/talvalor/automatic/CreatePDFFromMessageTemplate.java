/*
 * Builds a PDF from a stored message template and hands the file back through the PATH_OUT
 * parameter. executeClass resolves the template, the language, the business entity and the
 * process. It then fills the subject and body placeholders: fillEntityTaskProcessTokens handles
 * the fixed tokens and fillAttributeTokens handles the attribute tokens. Both read the busEntity,
 * process, langCode and langId fields, which executeClass must set before calling them. The body
 * is cleaned twice with JTidy, serialized to XHTML through javax.xml.transform, and rendered by
 * iText's XMLWorkerHelper into an A4 file under the temporary storage folder. The Apia connection
 * opened at the start is closed in a finally block.
 */
package com.talvalor.automatic;

import biz.lanrevik.apia.utils.FormatUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.Task;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.MesTemTranslationsVo;
import com.talvalor.vo.MessagesTemplatesVo;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.tidy.Tidy;

/**
 * 
 * Automatic class which transform a message template into a PDF file.
 * 
 */
public class CreatePDFFromMessageTemplate extends ApiaAbstractClass {

	/**
	 * Names of the input parameters read by executeClass. PATH_OUT is the one parameter that is
	 * written to, and it receives the generated file.
	 */
	private final static String messageTemplateParam = "MESSAGE_TEMPLATE";	
	private final static String languageParam = "LANGUAGE";
	private final static String busEntNameParam = "BUS_ENT_NAME";
	private final static String busEntInstNumberIdParam = "BUS_ENT_INST_NUMBER_ID";
	private final static String processNameParam = "PROCESS_NAME";
	private final static String processInstNumberIdParam = "PROCESS_INST_NUMBER_ID";
	private final static String pathOutParam = "PATH_OUT";
	/**
	 * Language spellings are kept in upper case, with and without accents, because
	 * getLanguageIdByName compares them by exact equality against an already upper-cased input.
	 */
	private final static String [] spanishNames = {"ESPAÑOL", "ESPANOL", "SPANISH", "ESPANHOL"};
	private final static String [] englishNames = {"INGLÉS", "INGLES", "ENGLISH", "INGLÊS"};
	private final static String [] portugueseNames = {"PORTUGUÉS", "PORTUGUES", "PORTUGUÊS", "PORTUGUESE"};

	/**
	 * Set by executeClass before any placeholder is filled. A null entity or process makes both
	 * fill methods leave that object's tokens untouched.
	 */
	private Entity busEntity = null;
	private com.talvalor.busClass.object.Process process = null;
	/**
	 * Opened in executeClass and closed in its finally block. fillAttributeTokens also passes it
	 * to loadEntityInstancesMap, so it is only usable during executeClass.
	 */
	DBConnection conn = null;
	/**
	 * Set during language resolution in executeClass. langCode selects translated attribute values
	 * and langId is passed when loading entity instance maps.
	 */
	String langCode = null;
	Integer langId = null;

	/**
	 * Works in a fixed order: read parameters, load the template, pick the language and
	 * translation, resolve the entity and process, fill the tokens, then render and publish the
	 * PDF. The fields must be assigned before the fill methods run because those methods read
	 * them. Checked exceptions are wrapped in BusClassException.
	 */
	@Override
	protected void executeClass() throws BusClassException {
		// Each parameter may be absent, which yields null. The numeric ids go through
		// getIntParameter, which also returns null when the parameter or its value is missing.
		String messageTemplate = getParameter(messageTemplateParam) != null ? getParameter(messageTemplateParam).getValueAsString(): null;
		String language = getParameter(languageParam) != null ? getParameter(languageParam).getValueAsString(): null;
		String busEntName = getParameter(busEntNameParam) != null ? getParameter(busEntNameParam).getValueAsString(): null;
		Integer busEntInstNumberId = getIntParameter(busEntInstNumberIdParam);
		String processName = getParameter(processNameParam) != null ? getParameter(processNameParam).getValueAsString(): null;
		Integer processInstNumberId = getIntParameter(processInstNumberIdParam);

		try {
			// A missing or empty template name fails at once, before any connection is opened.
			if (StringUtil.isEmpty(messageTemplate)) {
				throw new BusClassException(LabelManager.getName("ApiaWS14"));
			}
			// The name is upper-cased before the lookup, so "invoice" and "INVOICE" find the same
			// template.
			messageTemplate = messageTemplate.toUpperCase();

			//Obtenemos los datos de la plantilla de mensaje
			conn = DBManagerUtil.getApiaConnection();
			MessagesTemplatesVo mtVo = ApiFacade.getInstance().getMessagesTemplatesVoByName(conn, getEnvId(), messageTemplate, true);
			// An unknown template fails with the msgMesTemNotExi label, using the upper-cased name
			// as its only argument.
			if (mtVo == null) {
				Collection<String> params = new ArrayList<String>(1);
				params.add(messageTemplate);
				throw new BusClassException("msgMesTemNotExi", params);
			}

			//Obtenemos el lenguaje
			Integer langIdUsed = mtVo.getMesTemDefLang();
			// When no language is given, the template's default language stays chosen. In that
			// case langCode is filled later from the session or the environment default.
			if (StringUtil.notEmpty(language)) {
				language = language.toUpperCase();
				// A known spelling from the fixed lists wins. For example, "english" becomes
				// "ENGLISH" and maps to 3. Only this path leaves langCode and langId unset; the
				// else branch fills them from the looked-up LanguageVo.
				Integer langIdByName = getLanguageIdByName(language);
				if (langIdByName != null) {
					langIdUsed = langIdByName;
				} else {
					// Text that is not a listed spelling is passed to getLanguageVo as is. If it
					// is not found, the run fails with msgLenNoExi.
					LanguageVo languageVo = ApiFacade.getInstance().getLanguageVo(conn, language);
					if (languageVo == null) {
						Collection<String> params = new ArrayList<String>(1);
						params.add(language);

						throw new BusClassException("msgLenNoExi", params);
					}
					langIdUsed = languageVo.getLangId();
					langCode = languageVo.getLangCode();
					langId = languageVo.getLangId();
				}
			}

			//Obtenemos la traducción a partir del lenguaje
			MesTemTranslationsVo mtTra = findTranslationByLangId(mtVo.getTranslations(), langIdUsed);
			if (mtTra == null) {
				Integer defaultLangId = mtVo.getMesTemDefLang();
				mtTra = findTranslationByLangId(mtVo.getTranslations(), defaultLangId);
			}

			// langCode is still null when no language was given or a fixed spelling matched. The
			// logged-in user's language is then used, and if there is no user data, the
			// environment default.
			if (langCode == null && ThreadData.getUserData() != null) {
				// Carga idioma logado
				langCode = getCurrentLanguageCode();
				langId = getCurrentLanguageId();
			}

			if (langCode == null) {
				// Carga idioma por defecto
				langCode = ApiFacade.getInstance().getLanguageCode(conn, Parameters.DEFAULT_LANG);
				langId = Parameters.DEFAULT_LANG;
			}

			//Obtenemos los datos de la busEntity
			if (StringUtil.notEmpty(busEntName)) {
				busEntName = busEntName.toUpperCase();
				busEntity = getEntity(busEntName, null, busEntInstNumberId, null, false);
				if (busEntity == null) {
					Collection<String> params = new ArrayList<String>(1);
					params.add(busEntName);
					params.add(busEntInstNumberId == null ? null : busEntInstNumberId.toString());

					throw new BusClassException(LabelManager.getName("ApiaWS100"), params);
				}
			} else {
				busEntity = getCurrentEntity();
			}

			//Obtenemos los datos de la instancia de proceso
			if (StringUtil.notEmpty(processName)) {
				processName = processName.toUpperCase();
				process = getProcess(processName, null, processInstNumberId, null, false);
				if (process == null) {
					Collection<String> params = new ArrayList<String>(1);
					params.add(processName);
					params.add(processInstNumberId == null ? null : processInstNumberId.toString());

					throw new BusClassException(LabelManager.getName("ApiaWS101"), params);
				}
			} else {
				process = getCurrentProcess();
			}

			//Comprobamos los tags que afectan a los campos parametrizables o que dependen de otros objetos y settieamos el texto
			String subject = fillEntityTaskProcessTokens(escapeTemplateTokens(mtTra.getMesTemTraSubject()));
			String body = fillEntityTaskProcessTokens(mtTra.getMesTemTraBody());

			fillAttributeTokens (subject);
			// The body is filled with attribute values after the fixed tokens. A newline in any
			// value becomes "<br>" before the HTML is parsed.
			body = fillAttributeTokens (body);

			//Generamos el PDF
			String randomNumber = ThreadData.getUserData().getSessionId();
			String file = Parameters.TMP_FILE_STORAGE + File.separator + "PDF_WITH_TEMPLATE" + randomNumber + ".pdf";
			
			FileOutputStream fos = new FileOutputStream(new File(file));
			Tidy tidy = new Tidy();
			
			StringBuilder htmlStr = new StringBuilder();
			// Non-breaking spaces (U+00A0) are turned into plain spaces before Tidy sees the text.
			char nbs = '\u00a0';
			htmlStr.append(body.replace(nbs, ' '));
			// A4 page with a margin of 30 on each side. The PdfWriter binds the document to the
			// file stream, so anything written to the document goes to the file.
			Document document = new Document(PageSize.A4, 30, 30, 30, 30);
			PdfWriter printerWriter = PdfWriter.getInstance(document,fos);

			// The first Tidy pass cleans loose HTML into XHTML and prints only the body contents
			// into out.
			tidy.setShowWarnings(true);
			tidy.setInputEncoding("UTF-8");
			tidy.setOutputEncoding("UTF-8");
			tidy.setTidyMark(false);
			tidy.setXHTML(true);
			tidy.setMakeClean(true);
			tidy.setPrintBodyOnly(true);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// escapeAccents turns the listed accented letters into named entities, so those
			// characters reach Tidy as plain ASCII whatever the byte encoding.
			tidy.parseDOM(new ByteArrayInputStream(escapeAccents(htmlStr.toString()).getBytes(Configuration.APP_ENCODING)), out );

			// The second pass reads the first pass's output as XML tags and builds a DOM instead
			// of writing text, since the output stream is null.
			Tidy tidy2 = new Tidy();
			tidy2.setTidyMark(false);
			tidy2.setShowWarnings(true);
			tidy2.setPrintBodyOnly(true);
			tidy2.setXmlTags(true);
			tidy2.setInputEncoding("UTF-8");
			tidy2.setOutputEncoding("UTF-8");
			tidy2.setXHTML(true);
			tidy2.setMakeClean(true);
			
			org.w3c.dom.Document doc = tidy2.parseDOM(new ByteArrayInputStream(out.toByteArray()), null);
			try {
				//then save it to an output stream
				ByteArrayOutputStream out2 = new ByteArrayOutputStream();
				// The identity Transformer serializes the DOM back to bytes, giving
				// XMLWorkerHelper well-formed XHTML to parse.
				DOMSource dom = new DOMSource(doc);
				StreamResult res = new StreamResult(out2);
				javax.xml.transform.Transformer tr = TransformerFactory.newInstance().newTransformer();
				tr.transform(dom, res);

				byte[] xhtml = out2.toByteArray();
				
				ByteArrayInputStream is = new ByteArrayInputStream(xhtml);

				// open must precede parseXHtml, which adds the rendered elements, and close
				// finishes the PDF written through printerWriter. Any failure in this block
				// becomes a BusClassException.
				document.open();		  
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				worker.parseXHtml(printerWriter, document, is, Charset.forName(Configuration.APP_ENCODING));
				document.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new BusClassException (ex);
			}


			// If PATH_OUT is bound to an attribute, the file is attached to it as
			// "generatedPDF.pdf". Otherwise the parameter's value is set to the file path. Both
			// branches assume the parameter exists.
			if (getParameter(pathOutParam).getAttribute() != null) {
				getParameter(pathOutParam).getAttribute().addDocument(file, "generatedPDF.pdf", "", false);
			} else {
				getParameter(pathOutParam).setValue(file);
			}
		} catch (DocumentException dex) {
			throw new BusClassException (dex);
		} catch (FileNotFoundException fex) {
			throw new BusClassException (fex);
		} catch (IOException iex) {
			throw new BusClassException (iex);
		} catch (DogmaException dogmaex) {
			throw new BusClassException (dogmaex);
		} 
		finally {
			// Runs on success and on every failure, so the connection from getApiaConnection is
			// closed in both cases.
			DBManagerUtil.close (conn);
		}
	}

	/**
	 * Null input yields "", never null. Each listed accented letter becomes its HTML named entity,
	 * e.g. "ñ" becomes "&ntilde;".
	 */
	private String escapeAccents(String value) {
		// Each replacement produces only ASCII entity text, so no later replacement can alter an
		// earlier result and the order of the steps does not matter.
		if (value != null) {
			String escapedString = StringUtil.replace(value, "á", "&aacute;");
			escapedString = StringUtil.replace(escapedString, "Á", "&Aacute;");
			escapedString = StringUtil.replace(escapedString, "Â", "&Acirc;");
			escapedString = StringUtil.replace(escapedString, "Ã", "&Atilde;");
			escapedString = StringUtil.replace(escapedString, "â", "&acirc;");
			escapedString = StringUtil.replace(escapedString, "ã", "&atilde;");
			escapedString = StringUtil.replace(escapedString, "À", "&Agrave;");
			escapedString = StringUtil.replace(escapedString, "à", "&agrave;");
			escapedString = StringUtil.replace(escapedString, "é", "&eacute;");
			escapedString = StringUtil.replace(escapedString, "É", "&Eacute;");
			escapedString = StringUtil.replace(escapedString, "Ê", "&Ecirc;");
			escapedString = StringUtil.replace(escapedString, "ê", "&ecirc;");
			escapedString = StringUtil.replace(escapedString, "È", "&Egrave;");
			escapedString = StringUtil.replace(escapedString, "è", "&egrave;");
			escapedString = StringUtil.replace(escapedString, "ì", "&igrave;");
			escapedString = StringUtil.replace(escapedString, "Ì", "&Igrave;");
			escapedString = StringUtil.replace(escapedString, "í", "&iacute;");
			escapedString = StringUtil.replace(escapedString, "Í", "&Iacute;");
			escapedString = StringUtil.replace(escapedString, "Î", "&Icirc;");
			escapedString = StringUtil.replace(escapedString, "î", "&icirc;");
			escapedString = StringUtil.replace(escapedString, "ó", "&oacute;");
			escapedString = StringUtil.replace(escapedString, "Ó", "&Oacute;");
			escapedString = StringUtil.replace(escapedString, "Ô", "&Ocirc;");
			escapedString = StringUtil.replace(escapedString, "Õ", "&Otilde;");
			escapedString = StringUtil.replace(escapedString, "ó", "&oacute;");
			escapedString = StringUtil.replace(escapedString, "ô", "&ocirc;");
			escapedString = StringUtil.replace(escapedString, "õ", "&otilde;");
			escapedString = StringUtil.replace(escapedString, "ò", "&ograve;");
			escapedString = StringUtil.replace(escapedString, "Ò", "&Ograve;");
			escapedString = StringUtil.replace(escapedString, "ú", "&uacute;");
			escapedString = StringUtil.replace(escapedString, "Ú", "&Uacute;");
			escapedString = StringUtil.replace(escapedString, "Û", "&Ucirc;");
			escapedString = StringUtil.replace(escapedString, "û", "&ucirc;");
			escapedString = StringUtil.replace(escapedString, "ü", "&uuml;");
			escapedString = StringUtil.replace(escapedString, "Ù", "&Ugrave;");
			escapedString = StringUtil.replace(escapedString, "ù", "&ugrave;");
			escapedString = StringUtil.replace(escapedString, "ñ", "&ntilde;");
			escapedString = StringUtil.replace(escapedString, "Ñ", "&Ntilde;");
			escapedString = StringUtil.replace(escapedString, "ç", "&ccedil;");
			escapedString = StringUtil.replace(escapedString, "Ç", "&Ccedil;");

			return escapedString;
		}
		return "";
	}  

	/**
	 * Numeric parameters are read as Double and truncated by intValue, so 7.9 becomes 7. Any other
	 * non-null value type throws ClassCastException. An absent parameter or a null value gives
	 * null.
	 */
	private Integer getIntParameter (String parameterName) throws BusClassException {
		Integer value = null; 
		Parameter param = getParameter(parameterName);
		if (param != null && param.getValue() != null) {
			value = ((Double)param.getValue()).intValue();
		}

		return value;
	}
	
	/**
	 * Checks the Spanish list first, then English, then Portuguese, and returns the first exact
	 * match. For example "INGLES" returns 3. Input with no match returns null, which sends
	 * executeClass to the LanguageVo lookup.
	 */
	private Integer getLanguageIdByName(String lang) {
		for (int i=0; i<spanishNames.length; i++) {
			if (spanishNames[i].equals(lang)) {
				return 1; //Spanish
			}
		}
		
		for (int i=0; i<englishNames.length; i++) {
			if (englishNames[i].equals(lang)) {
				return 3; //English
			}
		}
		
		for (int i=0; i<portugueseNames.length; i++) {
			if (portugueseNames[i].equals(lang)) {
				return 2; //Portuguese
			}
		}
		
		return null;
	}

	/**
	 * Returns the first translation whose language id equals langId. A null or empty collection,
	 * or no match, gives null.
	 */
	private MesTemTranslationsVo findTranslationByLangId(Collection<MesTemTranslationsVo> mtTras, Integer langId) {
		if (CollectionUtil.notEmpty(mtTras)) {
			for (MesTemTranslationsVo mtTra:mtTras) {
				if (mtTra.getLangId().equals(langId)) {
					return mtTra;
				}
			}
		}

		return null;
	}

	/**
	 * Turns the raw "<TOKEN>" forms into "&lt;TOKEN&gt;", the only form that
	 * fillEntityTaskProcessTokens and fillAttributeTokens search for. Null or empty input is
	 * returned unchanged.
	 */
	private String escapeTemplateTokens (String value) {
		// The fixed tokens have exact names and are replaced directly. The four attribute prefixes
		// below carry a free name, so they need the scan that follows.
		if (StringUtil.notEmpty(value)) {
			value = StringUtil.replaceAll(value, "<P_NAME>", "&lt;P_NAME&gt;");
			value = StringUtil.replaceAll(value, "<P_TITLE>", "&lt;P_TITLE&gt;");
			value = StringUtil.replaceAll(value, "<PRO_IDEN>", "&lt;PRO_IDEN&gt;");
			value = StringUtil.replaceAll(value, "<PRO_CREATOR>", "&lt;PRO_CREATOR&gt;");
			value = StringUtil.replaceAll(value, "<PRO_CREATE_DATE>", "&lt;PRO_CREATE_DATE&gt;");		
			value = StringUtil.replaceAll(value, "<T_NAME>", "&lt;T_NAME&gt;");
			value = StringUtil.replaceAll(value, "<T_TITLE>", "&lt;T_TITLE&gt;");
			value = StringUtil.replaceAll(value, "<T_GROUP>", "&lt;T_GROUP&gt;");
			value = StringUtil.replace(value, "<T_USER>", "&lt;T_USER&gt;");
			value = StringUtil.replace(value, "<T_EXTERNAL_URL>", "&lt;T_EXTERNAL_URL&gt;");				
			value = StringUtil.replaceAll(value, "<E_NAME>", "&lt;E_NAME&gt;");
			value = StringUtil.replaceAll(value, "<E_TITLE>", "&lt;E_TITLE&gt;");
			value = StringUtil.replaceAll(value, "<ENT_CREATOR>", "&lt;ENT_CREATOR&gt;");
			value = StringUtil.replaceAll(value, "<E_EXTERNAL_URL>", "&lt;E_EXTERNAL_URL&gt;");
			value = StringUtil.replaceAll(value, "<ENT_CREATE_DATE>", "&lt;ENT_CREATE_DATE&gt;");
			value = StringUtil.replaceAll(value, "<ENT_IDEN>", "&lt;ENT_IDEN&gt;");
			value = StringUtil.replaceAll(value, "<TIME>", "&lt;TIME&gt;");
			value = StringUtil.replaceAll(value, "<DATE>", "&lt;DATE&gt;");
			value = StringUtil.replaceAll(value, "<U_LOGIN>", "&lt;U_LOGIN&gt;");
			value = StringUtil.replaceAll(value, "<U_NAME>", "&lt;U_NAME&gt;");

			// The two arrays are parallel: replacement[i] is the escaped form of
			// tokensToReplace[i].
			String[] tokensToReplace = {"<PA_","<EA_", "<PMA_", "<EMA_"};
			String[] replacement = {"&lt;PA_","&lt;EA_", "&lt;PMA_", "&lt;EMA_"};

			int wrongAttributes = 0;
			// Indexes 0 and 1 are the four-character prefixes "<PA_" and "<EA_", so the name runs
			// from start+4 to the next '>'. Example: "<PA_AMOUNT>" becomes "&lt;PA_AMOUNT&gt;".
			// Once replaced, the raw prefix is gone and the while loop moves on. A prefix with no
			// later '>' sets wrongAttributes and stops the loop.
			for (int i=0; i<2; i++) {
				// The stop flag is reset for each prefix, so an unclosed "<PA_" does not prevent
				// "<EA_" tokens from being converted.
				wrongAttributes = 0;
				while (value.indexOf(tokensToReplace[i]) != -1 && wrongAttributes == 0) {
					int start = value.indexOf(tokensToReplace[i]);
					int end = start + 4;
					while (end < value.length() && value.charAt(end) != '>') {
						end ++;
					}

					if (end < value.length()) {
						String param = value.substring(start + 4, end);
						// Keeps the text before start, writes the escaped prefix and the name,
						// adds "&gt;" and skips the '>' at end.
						value = value.substring(0,start) + replacement[i] + param + "&gt;" + value.substring(end + 1);
					} else {
						wrongAttributes = 1;
					}
				}
			}

			// "<PMA_" and "<EMA_" are five characters long, so the name starts at start+5. For
			// example, "<EMA_TAGS>" becomes "&lt;EMA_TAGS&gt;".
			for (int i=2; i<4; i++) {
				wrongAttributes = 0;
				while (value.indexOf(tokensToReplace[i]) != -1 && wrongAttributes == 0) {
					int start = value.indexOf(tokensToReplace[i]);
					int end = start + 5;
					while (end < value.length() && value.charAt(end) != '>') {
						end ++;
					}

					if (end < value.length()) {
						String param = value.substring(start + 5, end);
						value = value.substring(0,start) + replacement[i] + param + "&gt;" + value.substring(end + 1);
					} else {
						wrongAttributes = 1;
					}
				}
			}
		}
		System.out.println(value);
		return value;
	}

	/**
	 * <p>
	 * Method to replace the process, task, business entity, date and user tokens of the given text
	 * with their current values.
	 * </p>
	 * 
	 * @param text
	 * @return the text with the tokens replaced
	 * @throws BusClassException
	 */
	private String fillEntityTaskProcessTokens (String text) throws BusClassException {		
		// Empty or null text is returned as is. Otherwise the user data from ThreadData must be
		// present, because the date format and the user tokens read it.
		if (StringUtil.notEmpty(text)) {		
			// The environment's date pattern followed by " HH:mm:ss" is used for the process and
			// entity creation dates.
			String dateFormat = EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + "HH:mm:ss";

			//Recuperamos la task actual
			Task currentTask = null;
			// The current task is fetched only when one of its five tokens appears. With no
			// current task in context, the call fails with msgInvTokContextTsk instead of leaving
			// the tokens.
			if (text.indexOf("&lt;T_NAME&gt;") != -1 || text.indexOf("&lt;T_TITLE&gt;") != -1 || text.indexOf("&lt;T_GROUP&gt;") != -1 || text.indexOf("&lt;T_USER&gt;") != -1 || text.indexOf("&lt;T_EXTERNAL_URL&gt;") != -1) {
				currentTask = getCurrentTask();
				if (currentTask == null) {
					throw new BusClassException(LabelManager.getName("msgInvTokContextTsk"));
				}
			}

			// With no process, the P_ and PRO_ tokens stay in the text unchanged.
			if (process != null) {
				String newValue = StringUtil.replaceAll(text, "&lt;P_NAME&gt;", process.getProcessName());
				// The title is taken in the current session language, not in the language chosen
				// for the template.
				newValue = StringUtil.replaceAll(newValue, "&lt;P_TITLE&gt;", process.getTitle(getCurrentLanguage()));
				newValue = StringUtil.replaceAll(newValue, "&lt;PRO_IDEN&gt;", process.getIdentifier() != null ? process.getIdentifier() :  "");			

				// A missing creator or creation date is replaced with a fixed English notice
				// instead of an empty string.
				if (process.getCreator() != null) {
					newValue = StringUtil.replaceAll(newValue, "&lt;PRO_CREATOR&gt;", process.getCreator().getLogin());
				} else {
					newValue = StringUtil.replaceAll(newValue, "&lt;PRO_CREATOR&gt;", "-process creator is not available in first task-");
				}

				if (process.getCreateDate() != null) {				
					newValue = StringUtil.replaceAll(newValue, "&lt;PRO_CREATE_DATE&gt;", ApiaTranslator.getDate(process.getCreateDate(), dateFormat));
				} else {
					newValue = StringUtil.replaceAll(newValue, "&lt;PRO_CREATE_DATE&gt;", "-process creation date is not available in first task-");
				}
				
				text = newValue;
			}

			if (currentTask != null) {
				text = StringUtil.replaceAll(text, "&lt;T_NAME&gt;", currentTask.getTaskName());
				text = StringUtil.replaceAll(text, "&lt;T_TITLE&gt;", currentTask.getTaskTitle());
				text = StringUtil.replaceAll(text,"&lt;T_GROUP&gt;", currentTask.getTaskPoolName());
				// T_USER becomes the login of the user who acquired the task, or an empty string
				// when nobody has.
				text = StringUtil.replace(text, "&lt;T_USER&gt;", currentTask.getUserAcquired() != null ? currentTask.getUserAcquired().getLogin() : "");
				text = StringUtil.replaceAll(text, "&lt;T_EXTERNAL_URL&gt;", ExternalGenerator.generateShortTaskUrl(ThreadData.getUserData(),currentTask.getTaskName(), currentTask.getProInstNameNum()));
			}

			if (busEntity != null) {
				// With no entity, the E_ and ENT_ tokens stay in the text unchanged.
				String newValue = StringUtil.replaceAll(text, "&lt;E_NAME&gt;", busEntity.getEntityType().getName());
				newValue = StringUtil.replaceAll(newValue, "&lt;E_TITLE&gt;", busEntity.getEntityType().getTitle());
				newValue = StringUtil.replaceAll(newValue, "&lt;ENT_IDEN&gt;", busEntity.getIdentifier() != null ? busEntity.getIdentifier() : "");

				// ENT_CREATOR and ENT_CREATE_DATE are replaced only when the entity has a create date.
				// Otherwise they stay in the text.
				if (busEntity.getCreateDate() != null) {
					newValue = StringUtil.replaceAll(newValue,  "&lt;ENT_CREATOR&gt;", busEntity.getCreator().getName());
				}
				// The short entity URL is generated and substituted even when the token does not
				// appear in the text.
				newValue = StringUtil.replaceAll(newValue, "&lt;E_EXTERNAL_URL&gt;" ,ExternalGenerator.generateShortBusEntityUrl(ThreadData.getUserData(),busEntity.getBusEntId()));

				if (busEntity.getCreateDate() != null) {
					newValue = StringUtil.replaceAll(newValue, "&lt;ENT_CREATE_DATE&gt;", ApiaTranslator.getDate(busEntity.getCreateDate(), dateFormat));
				}

				text = newValue;
			}

			// The timestamp from fmtDateTime is split on spaces: index 0 is used for DATE and
			// index 1 for TIME, so both tokens come from the same instant.
			if (text.indexOf("&lt;TIME&gt;") != -1 || text.indexOf("&lt;DATE&gt;") != -1) {			
				Date now = new Date();
				String currentTimeStamp = FormatUtils.fmtDateTime(now);
				String[] nowAux = StringUtil.split(currentTimeStamp, " ");
				String newValue = StringUtil.replaceAll(text, "&lt;TIME&gt;", nowAux[1]);			
				text = StringUtil.replaceAll(newValue, "&lt;DATE&gt;", nowAux[0]);
			}

			// User tokens are replaced whenever the text is non-empty, whether or not an entity or
			// process exists.
			text = StringUtil.replaceAll(text, "&lt;U_LOGIN&gt;", ThreadData.getUserData().getUserId());
			text = StringUtil.replaceAll(text, "&lt;U_NAME&gt;", ThreadData.getUserData().getUserName());
		}

		return text;
	}

	/**
	 * Replaces PA_ and PMA_ tokens from the process, then EA_ and EMA_ tokens from the entity.
	 * Each token is cut out together with its "&lt;" and "&gt;" and replaced by the attribute
	 * value, with newlines turned into "<br>". A missing attribute or value leaves an empty
	 * string.
	 */
	private String fillAttributeTokens (String text) throws BusClassException {		
		if (StringUtil.notEmpty(text)) {
			// mapName lives across tokens, but each branch that reads it sets it first: "@"
			// assigns it and the other path resets it to null.
			String currentDate = null;
			String mapName = null;

			//Ponemos los datos del proceso
			if (process != null) {
				int start = 0;
				int end = 0;
				int wrongTokens = 0;
				// Each pass replaces the leftmost token, so the loop ends once none remain.
				// wrongTokens stops it when no closing "&gt;" follows, since that token would
				// otherwise be found again on every pass.
				while (text.indexOf("&lt;PA_") != -1 && wrongTokens == 0) {
					start = text.indexOf("&lt;PA_");
					end = start + 7; //Longitud del token
					// Scans from the first name character toward the closing "&gt;". The cut below
					// drops start through end+3, so end must land on that "&". Example: in
					// "&lt;PA_X&gt;" start is 0, the name starts at 7, end stops at 8, the name is
					// "X", and the text resumes at index 12.
					while ((end + 3 < text.length()) && text.charAt(end) != '&' && text.charAt(end + 1) != 'g' && text.charAt(end + 2) != 't' && text.charAt(end +3) != ';') { 
						end ++;
					} 

					// When no closing "&gt;" follows, wrongTokens ends this loop. It is not reset
					// before the PMA_ loop, so that loop is also skipped.
					if (end + 3 < text.length()) {
						String attName;
						Integer parmEntId = null;
						HashMap bertyProcess = null;
						// A name with "@" splits into attribute and entity. For example,
						// "&lt;PA_CLIENT@CUSTOMERS&gt;" reads attribute CLIENT, and its value is
						// looked up in the instance map of entity CUSTOMERS.
						if ((text.substring(start + 7, end)).indexOf("@") > -1) {
							//Caso especial para añadir al atributo un código de entidad b, el separador entre el código del atributo y el de la entidad b es el @
							String [] token = (text.substring(start + 7, end)).split("@");
							attName = token[0];
							mapName = token[1];
						} else {
							attName = text.substring(start + 7, end);
							mapName = null;
							parmEntId = null;
						}

						Attribute process_att = process.getAttribute(attName);					
						String processAttValue = null;
						if (process_att != null) {
							// A document-type attribute always yields an empty string, whether or
							// not "@" was used.
							if (process_att.getDocumentValue() != null) {
								processAttValue = "";
							} else {
								if (mapName == null) {
									// Prefers the value translated into langCode and falls back to
									// the plain string value when the translation is null or
									// empty.
									processAttValue = process_att.getTranslationValue(langCode); 
									if (processAttValue == null || processAttValue.length() == 0) {
										processAttValue = process_att.getValueAsString();
									}

								} else {
									// No es un atributo de documento, se tiene que comprobar si tiene más entidades en cascada
									try {
										// A lookup or load failure is printed and swallowed.
										// bertyProcess then stays null and the token becomes an
										// empty string.
										BusEntityVo busEntVo = BusEntityDAO.getInstance().getBusEntityByName(getCurrentConnection(), getEnvId(), mapName);
										if (busEntVo != null) {
											bertyProcess = QueryFactory.getInstance().loadEntityInstancesMap(conn, getEnvId(), busEntVo.getBusEntId(), this.langId);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									Integer auxEntInstId = null;
									// The attribute value is the instance id. A Double is
									// truncated. A String is parsed with the environment's numeric
									// format and separators, using '\0' when a separator parameter
									// is missing or empty; for example, "1.234" with '.' as group
									// separator gives 1234.
									if (process_att.getValue() instanceof Double) {
										auxEntInstId = ((Double)process_att.getValue()).intValue();
									} else if (process_att.getValue() instanceof String) {					
										String numberFormatUser = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtNumeric");
										char decimalSep = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep").charAt(0) : '\0';
										char groupSep = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").charAt(0) : '\0'; 

										auxEntInstId = ApiaTranslator.strToDouble((String)process_att.getValue(), numberFormatUser, decimalSep, groupSep).intValue();										
									}
									if (auxEntInstId != null && bertyProcess != null) {
										// The map is queried with the Integer id. A missing key
										// leaves null, which the next step turns into an empty
										// string.
										processAttValue = (String) bertyProcess.get(auxEntInstId);
									}
								}
							}						
						}

						//Se cambia el token y avanzamos al siguiente
						if (processAttValue == null) processAttValue = "";

						String newValue1 = StringUtil.replace(processAttValue, "\n", "<br>");
						// end+4 skips the four characters of "&gt;", so the whole token is removed
						// and the scan restarts from the leftmost remaining token.
						text = text.substring(0,start) + newValue1 + text.substring(end + 4);
					} else {
						wrongTokens = 1;
					}
				}

				while (text.indexOf("&lt;PMA_") != -1 && wrongTokens == 0) {
					start = text.indexOf("&lt;PMA_");
					// "&lt;PMA_" is eight characters long, so the name starts at start+8. The name
					// is used as is, with no "@" mapping.
					end = start + 8; //Longitud del token
					while (end + 3 < text.length() && text.charAt(end) != '&' && text.charAt(end + 1) != 'g' && text.charAt(end + 2) != 't' && text.charAt(end +3) != ';') { 
						end ++;
					} 

					if (end + 3 < text.length()) {
						String attName = text.substring(start + 8, end);

						Attribute process_att = process.getAttribute(attName);					
						String processAttValue = null;
						if (process_att != null) {
							// PMA_ tokens take getValuesAsString, with no translation and no
							// document check.
							processAttValue = process_att.getValuesAsString();
						}						

						if (processAttValue == null) processAttValue = "";					

						String newValue = StringUtil.replace(processAttValue, "\n", "<br>");
						text = text.substring(0,start) + newValue + text.substring(end + 4);
					} else {
						wrongTokens = 1;					
					}
				}
			}

			// Ponemos Los datos de la entidad directamente o desde la instancia de proceso
			if (busEntity != null) {  			
				int start = 0;
				int end = 0;
				int wrongTokens = 0;
				while (text.indexOf("&lt;EA_") != -1 && wrongTokens == 0) {
					start = text.indexOf("&lt;EA_");
					end = start + 7;
					while ((end + 3 < text.length()) && text.charAt(end) != '&' && text.charAt(end + 1) != 'g' && text.charAt(end + 2) != 't' && text.charAt(end +3) != ';') { 
						end ++;
					} 

					if (end + 3 < text.length()) {
						String attName;
						Integer parmEntId = null;
						HashMap bertyEntity = null;
						if ((text.substring(start + 7, end)).indexOf("@") > -1) {
							String [] token = (text.substring(start + 7, end)).split("@");
							attName = token[0];
							mapName = token[1];	
						}
						else {
							attName = text.substring(start + 7, end);
							mapName = null;
							parmEntId = null;
						}			

						Attribute entity_att = busEntity.getAttribute(attName);					
						String entityAttValue = null;

						if (entity_att != null) {
							if (mapName == null) {
								// Same preference as for process attributes: the langCode
								// translation first, then the plain string value.
								entityAttValue = entity_att.getTranslationValue(langCode);
								if (entityAttValue == null || entityAttValue.length() == 0) {
									entityAttValue = entity_att.getValueAsString();
								}
							} else {							
								try {									
									// The entity is found through getCurrentConnection, while the
									// instance map is loaded through conn. Failures are printed
									// and leave bertyEntity null.
									BusEntityVo busEntityVo = BusEntityDAO.getInstance().getBusEntityByName(getCurrentConnection(), getEnvId(), mapName);
									if (busEntityVo != null) {
										bertyEntity = QueryFactory.getInstance().loadEntityInstancesMap(conn, getEnvId(), busEntityVo.getBusEntId(), this.langId);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								Integer auxBusEntityInstId = null;
								// The value is converted to an instance id the same way as for
								// process attributes: a Double is truncated and a String is parsed
								// with the environment number format.
								if (entity_att.getValue() instanceof Double) {
									auxBusEntityInstId = ((Double)entity_att.getValue()).intValue();
								} else if (entity_att.getValue() instanceof String) {					
									String numberFormatUser = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtNumeric");
									char decimalSep = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtDeimalSep").charAt(0) : '\0';
									char groupSep = EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(getEnvId(), "prmtEnvFmtThousSep").charAt(0) : '\0'; 

									auxBusEntityInstId = ApiaTranslator.strToDouble((String)entity_att.getValue(), numberFormatUser, decimalSep, groupSep).intValue();										
								}

								if (auxBusEntityInstId != null && bertyEntity != null) {
									entityAttValue = (String) bertyEntity.get(auxBusEntityInstId);										
								}
							}
						}

						//Se cambia el token y avanzamos al siguiente
						if (entityAttValue == null) entityAttValue = "";
						String newValue = StringUtil.replace(entityAttValue, "\n", "<br>");
						// The token, including its trailing "&gt;", is replaced by the value, and
						// the loop searches again from the start of the text.
						text = text.substring(0,start) + newValue + text.substring(end + 4);											
					} else {
						wrongTokens = 1;
					}
				}

				// Reset here, so an unclosed EA_ token does not stop EMA_ tokens from being
				// replaced.
				wrongTokens = 0;
				while (text.indexOf("&lt;EMA_") != -1 && wrongTokens == 0) {
					start = text.indexOf("&lt;EMA_");
					// As with PMA_, "&lt;EMA_" is eight characters long and the name between it
					// and "&gt;" is used directly.
					end = start + 8; //Longitud del token
					while ((end + 3 < text.length()) && text.charAt(end) != '&' && text.charAt(end + 1) != 'g' && text.charAt(end + 2) != 't' && text.charAt(end +3) != ';') { 
						end ++;
					} 

					if (end + 3 < text.length()) {
						String attName = text.substring(start + 8, end);

						Attribute entity_att = busEntity.getAttribute(attName);					
						String entAttValue = null;

						if (entity_att != null) {
							// EMA_ tokens take getValuesAsString from the entity attribute, or an
							// empty string when the attribute is absent.
							entAttValue = entity_att.getValuesAsString();
						}						

						if (entAttValue == null) entAttValue = "";

						String newValue = StringUtil.replace(entAttValue, "\n", "<br>");
						text = text.substring(0,start) + newValue + text.substring(end + 4);
					} else {
						wrongTokens = 1;
					}
				}
			}
		}

		// Tokens whose object is null, or that follow an unclosed token, are returned still in
		// their escaped form.
		return text;
	}

}
