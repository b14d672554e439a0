/*
 * Renders a dashboard panel with two clickable options, sending an item's link or its attached
 * files by email. draw emits the option spans, and writeJS emits the JavaScript functions that
 * those spans and the form buttons call; each function builds an action URL and posts it through
 * callAjaxActionPanel. action dispatches on the action parameter: the prepare actions build an
 * input form, and the send actions check the recipients and then mail the link or the files. Each
 * prepare or send branch stores its reply in xmlResponse, which generateXml returns afterwards, so
 * generateXml must be called after action. For files, getAndDownloadFiles picks one readable
 * document per language group and copies each one next to its temporary file under its document
 * name.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.execution.ExecutionFacade;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocumentVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.jms.JMSException;

import org.jfree.chart.JFreeChart;

public class ItemOptionsPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = -9151448791483396746L;
	
	/**
	 * Reply built by the most recent action call and returned by generateXml; an unknown action
	 * value leaves it holding whatever an earlier call stored, or null.
	 */
	private AjaxXml xmlResponse;

	/**
	 * Prefixes of the generated JavaScript function names; getUniqueId is appended both here in
	 * writeJS and in draw and showPrepareForm, and those names must match exactly or the click
	 * handlers call nothing.
	 */
	private static final String itemFileFunctionPrefix = "sendItemFile_";
	private static final String itemLinkFunctionPrefix = "sendItemLink_";
	private static final String sendUrlByMailFunction = "sendURLByMail";
	private static final String sendDocumentsByMailFunction = "sendDocumentsByMail";
	
	/**
	 * DOM ids of the form inputs created by showPrepareForm; writeJS reads the values back through
	 * the same ids, so both sides change together.
	 */
	private static final String fromFieldId = "FROM_ITEM_SENDING";
	private static final String toFieldId = "TO_ITEM_SENDING";
	private static final String emailFieldId = "EMAIL_APPLICANT";
	private static final String contentFieldId = "EMAIL_CONTENT";
	
	/**
	 * Parameter names: writeJS appends the extra values as p_-prefixed query parameters, and
	 * action reads them from urlAction under these bare names.
	 */
	private static final String actionKey = "action";
	private static final String titleKey = "title";
	private static final String fromKey = "from";
	private static final String toKey = "to";
	private static final String emailKey = "email";
	private static final String contentKey = "content";
	private static final String elemTitleKey = "elemtitle";
	private static final String documentKey = "document";
	
	/**
	 * Values of the action parameter; prepare actions show the form and send actions deliver the
	 * mail.
	 */
	private static final String prepareUrlAction = "prepareURL";
	private static final String prepareFileAction = "prepareFile";
	private static final String sendUrlAction = "sendURL";
	private static final String sendDocumentsAction = "sendDocuments";
	
	/**
	 * Base of the link mailed by the sendURL action; the item code taken from the element title is
	 * appended to it.
	 */
	private static final String itemBaseUrl = "http://www.item-portal.example/Item/";

	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#init()
	 */
	@Override
	public void init() {
		setFocusable(true);
		setHiddeEditOption(true);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#draw()
	 */
	@Override
	public String draw() {
		StringBuilder response = new StringBuilder();
		// The same id suffix is used by writeJS, so each span's onclick resolves to this panel's
		// own function.
		String idPrefix =	getUniqueId();
		response.append("<span class='focusable' onclick='"+itemLinkFunctionPrefix+idPrefix+"();'>"+getLabelText("pnl4ItemOptionsSendLink")+"</span><br/>");
		response.append("<span class='focusable' onclick='"+itemFileFunctionPrefix+idPrefix+"();'>"+getLabelText("pnl4ItemOptionsSendFile")+"</span><br/>");
		return response.toString();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#refresh(boolean)
	 */
	@Override
	public AjaxFunction refresh(boolean completeRecharge) {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#action(java.util.HashMap)
	 */
	@Override
	public Result action(HashMap<String, String> urlAction) {
		// action must be non-null, because equals is called on it directly.
		String action = urlAction.get(actionKey);
		String title = urlAction.get(titleKey);
		if(action.equals(prepareUrlAction) || action.equals(prepareFileAction)) {
			this.showPrepareForm(title, action);
			return Result.SEND_XML;
		} else if(action.equals(sendUrlAction) || action.equals(sendDocumentsAction)) {
			String from = urlAction.get(fromKey);
			String to = urlAction.get(toKey);
			String email = urlAction.get(emailKey);
			String content = urlAction.get(contentKey);
			String elemtitle = urlAction.get(elemTitleKey);
			String documentList = urlAction.get(documentKey);
			try {
				// An empty or missing address list yields the no-recipient message without sending
				// anything.
				if(email!= null && !email.equals("")) {
					// The string "null" arrives when the browser had no download links, because
					// writeJS concatenates a null varDoc into the URL unencoded.
					if (action.equals(sendDocumentsAction) && (documentList == null || documentList.equals("") || documentList.equals("null"))) {
						this.showNoFilesMessage(title);
					} else {
						this.sendItemMail(action, title, from, to, email, content, elemtitle, documentList);
					}
				} else {
					this.showNoRecipientMessage(title);
				}
			} catch (Exception e) {
				System.out.print(e.getMessage());
			}
			return Result.SEND_XML;
		} else {
			// Unknown actions build no reply, so xmlResponse keeps its previous value.
			return Result.SEND_XML;
		}
		
	}
	
	/**
	 * Builds the four-field form; the Send button calls the link or the files function according
	 * to action, and any other action gets a form with no button.
	 */
	private void showPrepareForm(String title, String action) {
		AjaxForm sendMailForm = new AjaxForm(title);
		sendMailForm.addElement(AjaxElementFactory.text(fromFieldId, getLabelText("pnl4ItemOptionsFrom")));
		sendMailForm.addElement(AjaxElementFactory.text(toFieldId, getLabelText("pnl4ItemOptionsTo")));
		sendMailForm.addElement(AjaxElementFactory.text(emailFieldId, getLabelText("pnl4ItemOptionsEmail")));
		sendMailForm.addElement(AjaxElementFactory.area(contentFieldId, getLabelText("pnl4ItemOptionsContent")));
		if(action.equals(prepareUrlAction)) {
			sendMailForm.addButton(new AjaxButton("button", getLabelText("btnSend"), "onClick="+ sendUrlByMailFunction + getUniqueId() + "()"));
		} else if(action.equals(prepareFileAction)) {
			sendMailForm.addButton(new AjaxButton("button", getLabelText("btnSend"), "onClick="+ sendDocumentsByMailFunction + getUniqueId() + "()"));
		}
		xmlResponse = new AjaxXml(new AjaxLoad(sendMailForm, true));
	}
	
	@SuppressWarnings("unchecked")
	private void sendItemMail(String action, String title, String from, String to, String email, String content, String elemtitle, String document) throws JMSException, IOException, Exception {
		// Accepts a local part, an @, dot-separated domain labels and a final label of at least
		// two letters; addresses that fail are dropped silently.
		Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		String [] emails = email.replace(" ", "").split(";");
		Collection<String> emailsToSend = new ArrayList(); 
		for(String currentEmail: emails) {
			if(pattern.matcher(currentEmail).matches()) {
				emailsToSend.add(currentEmail);
			}
		}
		String emailsList[] = new String[emailsToSend.size()];
		Integer i = 0;
		for(String currentEmailToSend: emailsToSend) {
			emailsList[i] = currentEmailToSend;
			i++;
		}
		
		String emailSubject = "";
		String emailBody = "<pre>";
		Collection<String> bodyFile = null;
		
		if(action.equals(sendUrlAction)) {
			// elemtitle must contain "]": for "[AB12] Pump" the subject gets "[AB12]" and the link
			// gets "AB12". Without "]" substring throws, action catches and prints the exception,
			// and no reply is built.
			emailSubject = getLabelText("lblAccessLinkTo") + " " + elemtitle.substring(0, elemtitle.lastIndexOf("]")+1);
			// The body is assembled as HTML inside a pre element, so every user-typed value passes
			// through escapeHtml.
			emailBody = emailBody + getLabelText("lblDear") + " " + escapeHtml(to) + ":<br>";
			emailBody = emailBody + getLabelText("lblWhoSendsLink") + " " + escapeHtml(from) +". <br>";
			emailBody = emailBody + "\t" + getLabelText("lblAccessLink") + ": " + itemBaseUrl + elemtitle.substring(1, elemtitle.lastIndexOf("]")) + "<br>";
			emailBody = emailBody + getLabelText("lblTexMen") + ": <br>";
			emailBody = emailBody + "\t" + escapeHtml(content);
		} else if(action.equals(sendDocumentsAction)) {
			emailSubject = getLabelText("lblAdjFiles") + " " + elemtitle.substring(0, elemtitle.lastIndexOf("]")+1);
			emailBody = emailBody + getLabelText("lblDear") + " " + escapeHtml(to) + ": <br>";
			emailBody = emailBody + getLabelText("lblWhoSendsFiles") + " " + escapeHtml(from) +". <br>";
			emailBody = emailBody + escapeHtml(content);
			// Null when the item has no readable documents or the lookup fails, so the mail then
			// goes out without files.
			bodyFile = getAndDownloadFiles();
		}
		
		// Copy and blind-copy lists are always empty; every valid address goes in the main
		// recipient list.
		String [] emailsCc = new String[0];
		String [] emailsBcc = new String[0];
		
		DogmaUtil.sendMail(emailsCc, emailsBcc, emailsList, emailSubject, emailBody, bodyFile, false, null);
		
		AjaxForm resultForm = new AjaxForm(title);
		resultForm.addElement(AjaxElementFactory.columnText(getLabelText("msgParamTestEmailSend")));
		// setCloseAll is set here and on the no-files message but not on the no-recipient message.
		resultForm.setCloseAll(true);
		xmlResponse = new AjaxXml(new AjaxLoad(resultForm, true));
	}
	
	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped twice: "<a&b>" becomes "&lt;a&amp;b&gt;". Null passes through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	private void showNoRecipientMessage(String title) {
		AjaxForm resultForm = new AjaxForm(title);
		resultForm.addElement(AjaxElementFactory.columnText(getLabelText("msgNoDestMail")));
		xmlResponse = new AjaxXml(new AjaxLoad(resultForm, true));
	}
	
	private void showNoFilesMessage(String title) {
		AjaxForm resultForm = new AjaxForm(title);
		resultForm.addElement(AjaxElementFactory.columnText(getLabelText("msgNoFilesAv")));
		resultForm.setCloseAll(true);
		xmlResponse = new AjaxXml(new AjaxLoad(resultForm, true));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#writeJS()
	 */
	@Override
	public String writeJS() {
		StringBuilder response = new StringBuilder();
		String idPrefix =	getUniqueId();
		HashMap<String, String> urlMap = new HashMap<String, String>();
		
		// Emits four functions: two open the prepare forms, and two read the form fields and
		// request the send actions.
		response.append("function " + itemFileFunctionPrefix + idPrefix + "() {" + "\r\n");
		urlMap.clear();
		urlMap.put(titleKey, getLabelText("pnl4ItemOptionsSendFile"));
		urlMap.put(actionKey, prepareFileAction);
		// landingPageMode chooses the portal action URL over the regular one; the same choice is
		// repeated for each function.
		response.append("\t\t\tvar url = '"+ (landingPageMode ? generatePortalAction(urlMap) : generateAction(urlMap)) +"';" + "\r\n");
		response.append("\t\t\tcallAjaxActionPanel(url);\r\n");
		response.append("}\r\n");
		
		response.append("function " + itemLinkFunctionPrefix + idPrefix + "() {" + "\r\n");
		urlMap.clear();
		urlMap.put(titleKey, getLabelText("pnl4ItemOptionsSendLink"));
		urlMap.put(actionKey, prepareUrlAction);
		response.append("\t\t\tvar url = '"+ (landingPageMode ? generatePortalAction(urlMap) : generateAction(urlMap)) +"';" + "\r\n");
		response.append("\t\t\tcallAjaxActionPanel(url);\r\n");
		response.append("}\r\n");
		
		response.append("function " + sendUrlByMailFunction + idPrefix + "() {" + "\r\n");
		// Shows the loading indicator before the request, because sending mail can take a while.
		response.append("\t\t\tSYS_PANELS.showLoading();\r\n");
		urlMap.clear();
		urlMap.put(titleKey, getLabelText("pnl4ItemOptionsSendLink"));
		urlMap.put(actionKey, sendUrlAction);
		response.append("\t\t\tvar varFrom = $('"+ fromFieldId +"').value;\r\n");
		response.append("\t\t\tvar varTo = $('"+ toFieldId +"').value;\r\n");
		response.append("\t\t\tvar varEmail = $('"+ emailFieldId +"').value;\r\n");
		response.append("\t\t\tvar varContent = $('"+ contentFieldId +"').value;\r\n");
		// The title comes from the first element with class itemTitle on the page; sendItemMail
		// extracts the bracketed item code from it.
		response.append("\t\t\tvar varTitle = document.getElementsByClassName('itemTitle')[0].textContent;\r\n");
		response.append("\t\t\tvar url = '"+ (landingPageMode ? generatePortalAction(urlMap) : generateAction(urlMap)) +"&p_" + fromKey + "=' + encodeURIComponent(varFrom) + '&p_" + toKey + "=' + encodeURIComponent(varTo) + '&p_" + emailKey + "=' + encodeURIComponent(varEmail) + '&p_" + contentKey + "=' + encodeURIComponent(varContent) + '&p_" + elemTitleKey + "=' + encodeURIComponent(varTitle);" + "\r\n");
		response.append("\t\t\tcallAjaxActionPanel(url);\r\n");
		response.append("}\r\n");
		
		response.append("function " + sendDocumentsByMailFunction + idPrefix + "() {" + "\r\n");
		response.append("\t\t\tSYS_PANELS.showLoading();\r\n");
		urlMap.clear();
		urlMap.put(titleKey, getLabelText("pnl4ItemOptionsSendFile"));
		urlMap.put(actionKey, sendDocumentsAction);
		response.append("\t\t\tvar varFrom = $('"+ fromFieldId +"').value;\r\n");
		response.append("\t\t\tvar varTo = $('"+ toFieldId +"').value;\r\n");
		response.append("\t\t\tvar varEmail = $('"+ emailFieldId +"').value;\r\n");
		response.append("\t\t\tvar varContent = $('"+ contentFieldId +"').value;\r\n");
		response.append("\t\t\tvar varTitle = document.getElementsByClassName('itemTitle')[0].textContent;\r\n");
		response.append("\t\t\tvar varArray = document.getElementsByClassName('downloadLink focusable');\r\n");
		response.append("\t\t\tvar varDoc = null;\r\n");
		// varDoc is either null or the live collection of download links; it is not URI-encoded,
		// so the server only tests whether a value is present, and getAndDownloadFiles looks up
		// the documents itself.
		response.append("\t\t\tif (varArray.length > 0) {\r\n");
		response.append("\t\t\t\tvarDoc = document.getElementsByClassName('downloadLink focusable') };\r\n");
		response.append("\t\t\tvar url = '"+ (landingPageMode ? generatePortalAction(urlMap) : generateAction(urlMap)) +"&p_" + fromKey + "=' + encodeURIComponent(varFrom) + '&p_" + toKey + "=' + encodeURIComponent(varTo) + '&p_" + emailKey + "=' + encodeURIComponent(varEmail) + '&p_" + contentKey + "=' + encodeURIComponent(varContent) + '&p_" + documentKey + "=' + varDoc + '&p_" + elemTitleKey + "=' + encodeURIComponent(varTitle);" + "\r\n");
		response.append("\t\t\tcallAjaxActionPanel(url);\r\n");
		response.append("}\r\n");
		
		return response.toString();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#writeCSS()
	 */
	@Override
	public String writeCSS() {
		StringBuilder response = new StringBuilder();
		String idPrefix =	getUniqueId();
		// Rules are scoped to the div whose class is the unique id plus "Content", so several
		// panels on one page keep separate styles.
		response.append("div." + idPrefix + "Content " +"span { cursor: pointer; }" + "\r\n");
		response.append("div." + idPrefix + "Content " +"span:hover { text-decoration: underline; }" + "\r\n");
		response.append("div." + idPrefix + "Content" +" { line-height: 20px; padding-left: 5px;}" + "\r\n");
		return response.toString();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#configure()
	 */
	@Override
	public void configure() {
		//not configurable
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#configurationApply()
	 */
	@Override
	public Result configurationApply() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#newLocation()
	 */
	@Override
	public Result newLocation() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#generateXml()
	 */
	@Override
	public BaseXml generateXml() {
		// Returns the form or message stored by the last action call.
		return xmlResponse;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#generateJFreeChart()
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PanelExecutionClass#generateRssInformation()
	 */
	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	/**
	 * Finds the documents of the business entity instance named by the busEntInstId dashboard
	 * parameter, keeps the readable ones, picks one per language group, and copies each one that
	 * passes the size and folder checks. Returns the copied paths, null when there are no
	 * documents or the lookup fails, and possibly an empty list when every copy is skipped.
	 */
	public Collection<String> getAndDownloadFiles() {
		
		UserData userDataSession = getUserData();
		int environmentId = userDataSession.getEnvironmentId();
		Collection<String> elemDocsToSend = null;
		Collection<DocumentVo> docs = null;
		try {
			// Initialize parameter request
			@SuppressWarnings("unchecked")
			Integer idEntityInstance = Integer.parseInt(((ArrayList<String>)getDashboardParameter("busEntInstId")).get(0));
			BusEntInstanceVo entityInstanceVo = ExecutionFacade.getInstance().getBusEntInstance(environmentId, idEntityInstance);
			Collection<DocumentVo> documentsVo = DocumentService.getInstance().getDocumentsForEntity(environmentId, entityInstanceVo, userDataSession);
			if (documentsVo == null || documentsVo.isEmpty()) {
				return null;
			}

			HashMap<Integer, HashMap<Integer, DocumentVo>> hashListDocumentsVo = new HashMap<Integer, HashMap<Integer, DocumentVo>>();

			// Each ungrouped document takes the next key, -1, -2 and so on, so it is never merged
			// with another document.
			int groupIdDummy = 0;

			// Group the readable documents by language group; documents
			// without a group each get their own negative key.
			for (DocumentVo documentVo : documentsVo) {

				if (!documentVo.canRead()) {
					continue;
				}

				if (documentVo.getLangGroup() == null) {
					HashMap<Integer, DocumentVo> hashDocumentsGroup = new HashMap<Integer, DocumentVo>();
					hashDocumentsGroup.put(0, documentVo);
					hashListDocumentsVo.put(--groupIdDummy, hashDocumentsGroup);
					continue;
				}

				if (hashListDocumentsVo.containsKey(documentVo.getLangGroup())) {
					HashMap<Integer, DocumentVo> hashExistingGroup = hashListDocumentsVo.get(documentVo.getLangGroup());
					// Two documents with the same group and language id collide, and the later one
					// replaces the earlier one.
					hashExistingGroup.put(documentVo.getLangId(), documentVo);
				} else {
					HashMap<Integer, DocumentVo> hashPairsGroup = new HashMap<Integer, DocumentVo>();
					hashPairsGroup.put(documentVo.getLangId(), documentVo);
					hashListDocumentsVo.put(documentVo.getLangGroup(), hashPairsGroup);
				}
			}

			// Pick one document per group: the user's language first, then
			// the one without language, otherwise any of the group.
			ArrayList<DocumentVo> listDocumentVo = new ArrayList<DocumentVo>();

			for (HashMap<Integer, DocumentVo> hashDocumentsGroup : hashListDocumentsVo.values()) {
				DocumentVo documentVoToShow = null;
				if (hashDocumentsGroup.containsKey(userDataSession
						.getLangId())) {
					documentVoToShow = hashDocumentsGroup.get(userDataSession.getLangId());
				} else if (hashDocumentsGroup.containsKey(null)) {
					// HashMap allows a null key, so this finds the document of the group that has
					// no language id.
					documentVoToShow = hashDocumentsGroup.get(null);
				} else {
					Collection<DocumentVo> documentsVoCollection = hashDocumentsGroup.values();
					if (documentsVoCollection != null && documentsVoCollection.size() > 0)
						documentVoToShow = documentsVoCollection.iterator().next();
				}
				// Every group holds at least one document, so the entry added here comes from the
				// group.
				listDocumentVo.add(documentVoToShow);
			}

			// Sort docs by name
			Collections.sort(listDocumentVo, new Comparator<DocumentVo>() {

				@Override
				public int compare(DocumentVo documentVo1,
						DocumentVo documentVo2) {
					return documentVo1.getDocName().compareTo(documentVo2.getDocName());
				}
			});
			
			docs = listDocumentVo;
			elemDocsToSend = new ArrayList<String>();
			
			for (DocumentVo documentVo : docs) {
				
				DocumentVo documentVoWithStream = null;
				// Loading the document supplies its size and the temporary file path used as the
				// copy source.
				documentVoWithStream = DocumentService.getInstance().loadDocument(environmentId, documentVo.getDocId(), userDataSession);

				// Documents larger than 4000000 are skipped and not attached.
				if(documentVoWithStream.getDocSize() > 4000000L) {
					continue;
				}
				
				try {
					
					// Read and write in new file
					String dir = "";
					String NewTmpFilePath = "";
					// The last backslash is used if one is present, otherwise the last slash:
					// "C:\tmp\x1.bin" gives dir "C:\tmp" and target "C:\tmp/Report.pdf". A path
					// with neither separator makes substring throw, and the inner catch skips that
					// document.
					if(documentVoWithStream.getTmpFilePath().lastIndexOf("\\") != -1) {
						dir = documentVoWithStream.getTmpFilePath().substring(0, documentVoWithStream.getTmpFilePath().lastIndexOf("\\"));
						NewTmpFilePath = dir + "/" + documentVoWithStream.getDocName();
					} else {
						dir = documentVoWithStream.getTmpFilePath().substring(0, documentVoWithStream.getTmpFilePath().lastIndexOf("/"));
						NewTmpFilePath = dir + "/" + documentVoWithStream.getDocName();
					}
					
					// A document name such as "../x.pdf" resolves outside dir, so that document is
					// skipped.
					if (!isInsideFolder(dir, NewTmpFilePath)) {
						continue;
					}
						
			        InputStream is = new FileInputStream(documentVoWithStream.getTmpFilePath());
			        FileOutputStream os = new FileOutputStream(NewTmpFilePath);
			        byte[] buffer = new byte[8192];
			        int len = 0;
			        // The first pass writes zero bytes; after that each pass writes what the
			        // previous read returned, and the loop stops when read returns -1 at end of
			        // file.
			        do {
			            os.write(buffer, 0, len);
			            len = is.read(buffer, 0, buffer.length);
			        } while (len != -1);
			        is.close();
			        os.close();
					
		        	// The attachment is the copy named after the document, not the original
		        	// temporary file.
		        	elemDocsToSend.add(NewTmpFilePath);
			        
				} catch (Exception ex) {
				}
			}
			return elemDocsToSend;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Canonicalizes both paths, which resolves ".." and links, and requires the target to start
	 * with the base plus a separator, so for base "/tmp/a" the path "/tmp/ab/f" is rejected while
	 * "/tmp/a/f" is accepted.
	 */
	private static boolean isInsideFolder(String dir, String path) throws IOException {
		String base = new File(dir + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

}
