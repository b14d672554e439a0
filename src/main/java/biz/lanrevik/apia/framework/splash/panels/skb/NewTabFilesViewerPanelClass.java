/*
 * Renders a panel listing the documents attached to one business entity instance, and counts their
 * downloads. draw reads the instance id from the dashboard parameters. getEntityDocumentsHTML
 * picks one readable document per language group and writes its name, size, dates and download
 * count, filling docsMap with each document it writes. A download link runs the script from
 * writeJS, which sends the encrypted document id to action. action raises the stored download
 * count and keeps an Ajax reply that generateXml returns; the browser's sendDownload function then
 * fetches the file and bumps the visible count. So draw runs before action, and action before
 * generateXml.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocStatisticsVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.st.util.labels.LabelManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

public class NewTabFilesViewerPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = -1636893358222215186L;
	private AjaxXml ajaxXml;
	private static final String downloadAction = "download";
	/**
	 * Documents written by the latest render, keyed by plain document id; action counts a download
	 * only for an id found here that the user can still read.
	 */
	private HashMap<Integer, DocumentVo> docsMap;
	public void init() {
		setFocusable(true);
	}

	public String draw() {
		StringBuilder html = new StringBuilder();

		// Only the first value of the parameter is used; without the parameter the panel is empty.
		ArrayList<String> param = (ArrayList<String>) getDashboardParameter("busEntInstId");
		if (param == null) {
			return "";
		}
		Integer busEntInstId = Integer.parseInt(param.get(0));
		
		html.append(getEntityDocumentsHTML(getUserData(), busEntInstId, getHtmlStyle()));

		return html.toString();
	}

	public AjaxFunction refresh(boolean isRealRefresh) {
		return null;
	}

	public Result action(HashMap<String, String> params) {
		UserData userData = getUserData();

		String action = params.get("action");
		// The id arrives encrypted with a user token id, as written into the link by
		// getEntityDocumentsHTML, and is decrypted back to the plain document id.
		Integer docId = Integer.valueOf(AES.decrypt(params.get("docId"), userData.getTokenId()));
		if (downloadAction.equals(action)) {
			DocumentVo docVo = docsMap.get(docId);
			if (docVo != null && docVo.canRead()) {
				try {
					Collection<DocStatisticsVo> docStats = ExecutionFacade.getInstance().getDocStatistics(getConnectionApia(), userData.getEnvironmentId(), docVo.getDocId());
					DocStatisticsVo docStat = null;
					// The first statistics record of type 1 holds the download counter; the loop
					// stops at that first match.
					if (docStats != null && docStats.size() > 0) {
						for (Iterator<DocStatisticsVo> iterator = docStats.iterator(); iterator.hasNext();) {
							DocStatisticsVo docStatisticsVo = iterator.next();
							if (docStatisticsVo.getDocStaType().equals(1)) {
								docStat = docStatisticsVo;
								break;
							}
						}
					}
					// If it was not loaded, it means that is the first time, so
					// create a new record
					if (docStat == null) {
						// No type-1 record yet, so this is the first download: a record with count
						// 1 is inserted.
						docStat = new DocStatisticsVo();
						docStat.setEnvId(userData.getEnvironmentId());
						docStat.setDocId(docVo.getDocId());
						docStat.setDocStaType(1);
						docStat.setDocDispCount(Integer.valueOf(1));
						CoreFacade.getInstance().insertDocStatistics(docStat, userData.getUserId());
					} else {
						// Example: a stored count of 4 becomes 5 and is written back through
						// update.
						docStat.setDocDispCount(Integer.valueOf(docStat.getDocDispCount() + 1));
						CoreFacade.getInstance().updateDocStatistics(docStat, userData.getUserId());
					}
				} catch (DogmaException e) {
					// A failure here is only logged; the reply below is still built, so the
					// browser download still starts.
					e.printStackTrace();
				}
			}
		}

		// The reply names the browser function sendDownload plus the panel id and passes back
		// docId as received, still encrypted. That function reads it as an attribute; generateXml
		// hands out the stored ajaxXml.
		AjaxFunction ajaxFunction = new AjaxFunction("sendDownload" + getUniqueId());
		ajaxFunction.addProperty("docId", (Object) params.get("docId"));
		ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		return Result.SEND_XML;
	}

	public String writeJS() {
		StringBuilder js = new StringBuilder();
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		// The placeholder is replaced in the browser with the encrypted id passed to
		// downloadDocument.
		params.put("docId", "<docId>");
		params.put("action", "download");
		// In landing page mode the action URL comes from generatePortalAction instead of
		// generateAction.
		if (landingPageMode) {
			url = generatePortalAction(params);
		} else {
			url = generateAction(params);
		}

		js.append("function downloadDocument" + getUniqueId() + "(docId) {" + "\r\n");
		js.append("\t" + "var url = '" + url + "';\r\n");
		js.append("	url = url.replace('<docId>', docId);\r\n");
		js.append("	callAjaxActionPanel(url);\r\n");
		js.append("}");
		
		// sendDownload clicks a temporary same-window link to the download endpoint, then removes
		// it. It then finds the count span whose id ends with the same encrypted id and raises its
		// text by one, e.g. "3" to "4"; if no such span exists, the count is left alone.
		js.append("function sendDownload" + getUniqueId() + "(){");
		js.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		js.append("	var docId = ajaxCallXml.getAttribute(\"docId\");\r\n");
		js.append("	var anchor = new Element('a', {target: '_self', href: \r\n");
		js.append("	CONTEXT + '/apia.execution.EntInstanceListAction.run?action=downloadDocument&docId=' + encodeURIComponent(docId) + TAB_ID_REQUEST\r\n");
		js.append("	});\r\n");
		js.append("	anchor.inject(document.body);\r\n");
		js.append("	anchor.click();\r\n");
		js.append("	anchor.destroy();\r\n");
		js.append("	var downCount = $('downCount" + getUniqueId() + "_' + docId);" + "\r\n");
		js.append("	if(downCount) downCount.set('text', Number.from(downCount.get('text')) + 1);\r\n");
		js.append("}\r\n");
		
		return js.toString();
	}

	public String writeCSS() {
		StringBuilder css = new StringBuilder();

		// Each rule is scoped under the panel's unique content class, so several panels on one
		// page keep separate styles.
		final String uid = getUniqueId();
		css.append("div." + uid + "Content div.fileDiv { padding-left: 10px; padding-right: 10px; padding-top: 20px; }\n");
		css.append("div." + uid + "Content img.fileExtImg { " + "height:auto; width:auto; max-width:22px; max-height:22px; margin-right: 5px; float: left; margin-top: -5px;}\n");
		css.append("div." + uid + "Content span { margin-right: 20px; }\n");
		css.append("div." + uid + "Content span.downCount { margin-right: 0px; }\n");
		css.append("div." + uid + "Content span.downloadLink { cursor: pointer; color: #195879; font-weight: bold; padding-left: 19px; " + "background-image: url('css/base/img/document/download.gif'); background-repeat: no-repeat;}\n");
		css.append("div." + uid + "Content span.downloadLink:hover { text-decoration: underline; }\n");
		css.append("div." + uid + "Content label { font-weight: bold; }\n");
		css.append("div." + uid + "Content div.fileDesc { padding-left: 5px; padding-top: 10px; padding-bottom: 5px; border-bottom: 1px dotted #a0a0a0; line-height: 18px; }\n");
		
		return css.toString();
	}

	public void configure() {

	}

	public Result configurationApply() {
		return null;
	}

	public Result newLocation() {
		return null;
	}

	/**
	 * Returns the reply stored by the latest action call, or null if action has not run.
	 */
	public BaseXml generateXml() {
		return ajaxXml;
	}

	public JFreeChart generateJFreeChart() {
		return null;
	}

	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	/**
	 * Builds the document list markup and resets docsMap to the documents it writes. Readable
	 * documents are grouped by language group, one is chosen per group, and the chosen ones are
	 * sorted by name. Each entry gets an icon, size, download link, description, creation and
	 * update dates, and a download count read from the statistics records.
	 */
	public String getEntityDocumentsHTML(UserData userData, Integer busEntInstId, String styles)
	{
		int envId = userData.getEnvironmentId();
		StringBuilder results = new StringBuilder();
    	DocumentVo docDetail = null;
    	Collection<DocumentVo> docsVo = null;
    	BusEntInstanceVo relatedItemVo;
		// Replacing the map on each render means action only accepts documents from the newest
		// listing.
		docsMap = new HashMap<Integer, DocumentVo>();
    	try
		{
			relatedItemVo = ExecutionFacade.getInstance().getBusEntInstance(envId, busEntInstId);
			docsVo = DocumentService.getInstance().getDocumentsForEntity(envId, relatedItemVo, userData);

			if (docsVo != null && !docsVo.isEmpty()) {
				HashMap<Integer, HashMap<Integer, DocumentVo>> docsLangGrouped = new HashMap<Integer, HashMap<Integer, DocumentVo>>();
				HashMap<Integer, DocumentVo> docLanguagesMap;
				// Group the Document.langGroup, Document.langId 
				int notLngDocGroup = 0;
				// notLngDocGroup counts down, so each document without a language group gets its
				// own negative key and never merges with another. Example: two such documents get
				// keys -1 and -2, each alone under language key 0.
				for (DocumentVo docVo : docsVo) {
					if (!docVo.canRead()) continue;
					if (docVo.getLangGroup() == null) {
						notLngDocGroup--;
						docLanguagesMap = new HashMap<Integer, DocumentVo>();
						docLanguagesMap.put(Integer.valueOf(0), docVo);
						docsLangGrouped.put(Integer.valueOf(notLngDocGroup), docLanguagesMap);
					} else if (docsLangGrouped.containsKey(docVo.getLangGroup())) {
						// Within one group the language id is the key, so a later document with
						// the same language id replaces the earlier one.
						docLanguagesMap = docsLangGrouped.get(docVo.getLangGroup());
						docLanguagesMap.put(docVo.getLangId(), docVo);
					} else {
						docLanguagesMap = new HashMap<Integer, DocumentVo>();
						docLanguagesMap.put(docVo.getLangId(), docVo);
						docsLangGrouped.put(docVo.getLangGroup(), docLanguagesMap);
					}
				}

				// Finding most appropriate document version according to languageId and languageGroup 
				Collection<DocumentVo> groupDocumentCollectionVo = null;
				Collection<HashMap<Integer, DocumentVo>> docLanguagesCollection = docsLangGrouped.values();
				ArrayList<DocumentVo> languageGroupDocuments = new ArrayList<DocumentVo>();
				for (Iterator<HashMap<Integer, DocumentVo>> iterator = docLanguagesCollection.iterator(); iterator.hasNext();) {
					HashMap<Integer, DocumentVo> docLanguages = iterator.next();
					DocumentVo selectedDocument = null;
					// Choice order: the user's language, then the document keyed by null language,
					// then the first value the group's HashMap yields. Example: a group with
					// languages 2 and 3 and a user language of 1 gets whichever document the map's
					// iteration order returns first.
					if (docLanguages.containsKey(userData.getLangId())) {
						selectedDocument = docLanguages.get(userData.getLangId());
					} else if (docLanguages.containsKey(null)) {
						selectedDocument = docLanguages.get(null);
					} else {
						groupDocumentCollectionVo = docLanguages.values();
						if (groupDocumentCollectionVo != null && groupDocumentCollectionVo.size() > 0) {
							selectedDocument = groupDocumentCollectionVo.iterator().next();
						}
					}
					languageGroupDocuments.add(selectedDocument);
				}
				
				// Sort the collection by DocName
				Collections.sort(languageGroupDocuments, new Comparator<DocumentVo>() {
					// Sorted by document name using String.compareTo, so upper-case names sort
					// before lower-case ones.
					public int compare(DocumentVo doc0, DocumentVo doc1) {
						return doc0.getDocName().compareTo(doc1.getDocName());
					}
				});
				
				for (DocumentVo documentVo : languageGroupDocuments) {
					if (documentVo != null) {
						// The icon file is named after the document name's extension, without the
						// dot.
						results.append("<div class='fileDiv'><img class='fileExtImg' src='css/base/img/extensions/" + escapeHtml(FileUtil.getExtensionNoDot(documentVo.getDocName())) + ".gif'>");
						results.append("<span><label>" + escapeHtml(documentVo.getDocName()) + "</label></span>");
						results.append("<span>" + formatSize(documentVo.getDocSize(), userData) + "</span>");
						// The id is encrypted with the token id from ThreadData's user data;
						// action decrypts with the token id from the panel's user data.
						String encDocId = AES.encrypt(String.valueOf(documentVo.getDocId()), ThreadData.getUserData().getTokenId());
						// Each '+' becomes %2B, so the value keeps its '+' when read from the
						// request's query string rather than turning into a space.
						results.append("<span class='downloadLink focusable' onclick='downloadDocument" + getUniqueId() + "(\"" + encDocId.replace("+", "%2B") + "\");'>" + LabelManager.getName(userData, "btnDow") + "</span>");
						// A missing description is shown as empty text.
						String documentDesc = (documentVo.getDocDesc() != null ? documentVo.getDocDesc() : "");
						results.append("<div class='fileDesc'>" + 
								escapeHtml(documentDesc));
						results.append("<div>");
						
						docDetail = DocumentService.getInstance().getDocumentHistory2(envId, documentVo.getDocId(), userData);
						Date docDate = null;
						Date regDate = documentVo.getRegDate();
						for (DocVersionVo docVersionVo : docDetail.getDocVersions())
						{
							// Only the first version in the returned order sets the creation date;
							// if there are no versions, null is passed to the date formatter.
							if (docDate == null) docDate = docVersionVo.getDocDate();	
						}
						// The creation date uses the environment's date and time formats, while
						// the update date below uses a fixed day/month/year pattern.
						String defaultDateFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
						String defaultTimeFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtTime");
						results.append("<span><label>" + LabelManager.getName(userData, "pnl4ItemDocumentCreateDte") + ":</label> " + DateUtil.formatDateTime(docDate, defaultDateFormat +" " + defaultTimeFormat) + "</span>");
						results.append("<span><label>" + LabelManager.getName(userData, "pnl4ItemDocumentUpdateDte") + ":</label> " + DateUtil.formatDateTime(regDate, "dd'/'MM'/'yyyy HH':'mm':'ss") + "</span>");
						
						Collection<DocStatisticsVo> docStats = ExecutionFacade.getInstance().getDocStatistics(getConnectionApia(),envId, documentVo.getDocId());
						
						DocStatisticsVo docStat = null;
						// No break here, so the last type-1 record wins; with none, the count
						// shown is 0.
						if (docStats != null && docStats.size() > 0) {
							for (Iterator<DocStatisticsVo> iterator = docStats.iterator(); iterator.hasNext();) {
								DocStatisticsVo docStatisticsVo = iterator.next();
								if (docStatisticsVo.getDocStaType().equals(1)) {
									docStat = docStatisticsVo;
								}
							}
						}
						// The span id joins the panel id and the unencoded encrypted id, which
						// matches the docId that sendDownload gets back from action.
						results.append("<span><label>" + LabelManager.getName(userData, "pnl4ItemDocumentDownloads") + ":</label> <span class='downCount' id='downCount" + getUniqueId() + "_" + encDocId + "'>" + (docStat != null ? docStat.getDocDispCount() : 0 )  + "</span></span>");
						results.append("</div>");
						results.append("</div>");
						results.append("</div>");
						// A document becomes downloadable through action only once its markup has
						// been written.
						docsMap.put(documentVo.getDocId(), documentVo);
					}
				}
			}

		} catch (DogmaException e) {
			// On failure the markup built so far is returned, and docsMap keeps only the documents
			// already added.
			e.printStackTrace();
		}
		return results.toString();
	}
	
	/**
	 * Replaces &, <, >, double quote and single quote with HTML entities, e.g. "a<b" becomes
	 * "a&lt;b"; null stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Formats a byte count with a size label. Under 1024 the raw number gets the byte label, e.g.
	 * 500 gives "500" plus that label. Under 1024^3 the number is divided by 1024, formatted with
	 * the default NumberFormat and given the KB label; 2048 gives "2". From 1024^3 up it is
	 * divided by 1048576 and given the MB label; 2147483648 gives "2048".
	 */
	private String formatSize(Long size, UserData userData) {
		String sizeStr = size.toString(); 
		if (size < 1024) {
			sizeStr = sizeStr + " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizByte");
		} else if (size < (1024 * 1024 * 1024)) {
			sizeStr = NumberFormat.getInstance().format(size / 1024) + " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizKb");
		} else {
			sizeStr = (size / (1024 * 1024)) + " " + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSizMb");
		}
		return sizeStr;
	}

}
