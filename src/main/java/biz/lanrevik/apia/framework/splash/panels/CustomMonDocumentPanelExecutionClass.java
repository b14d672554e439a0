/*
 * Renders a dashboard panel that lists the latest documents of one configured document monitor,
 * either as a table or as a set of document tiles. init loads the monitor document named by the
 * panel code, together with the user's saved row amount and display mode. draw emits only empty
 * containers, and writeJS and writeCSS emit the client functions and styles. refresh builds the
 * AJAX payload that the generated populateTable_<id> function turns into rows or tiles. For the
 * additional-information control, action records a document id and answers SEND_XML, generateXml
 * returns that document's extra fields for fncAdtXml_<id>, and configure and configurationApply
 * edit and save the amount and display mode.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

/**
 * Custom document monitor panel. The class generates the HTML, any additional javascript required, and XML that is filled by the AJAX calls.
 */
public class CustomMonDocumentPanelExecutionClass extends PanelExecutionClass implements Serializable {

  /**
   * Fixed serialization id. The non-transient fields below (the monitor document, both per-type
   * caches and the selected document id) are part of the serialized state of this panel instance.
   */
  private static final long serialVersionUID = 7213859339569775401L;
  /**
   * Default amount to show.
   */
  private static final int DEFAULT_AMOUNT = 5;
  /**
   * Prefix of the javascript function that fills the panel.
   */
  private static final String POPULATE_TABLE_PREFIX = "populateTable_";
  /**
   * If the mode is shown as table format or as simple links.
   */
  private boolean tableMode = true;
  /**
   * The previous table mode configured. 
   */
  private boolean previousTableMode = true;
  /**
   * Amount of documents to be displayed.
   */
  private Integer amount = DEFAULT_AMOUNT;
  /**
   * Custom monitor document to be monitored.
   */
  private MonDocumentVo monDocument = null;
  /**
   * Title of document types.
   */
  private HashMap<Integer, String> docTypeTitles = null;
  /**
   * Document id being executed the additional information.
   */
  private Integer selectedDocId = null; 
  /**
   * The images of the Document types. 
   */
  private HashMap<Integer, String> docTypeImages;

  /**
   * {@inheritDoc}
   */
  @Override
  public void init() {
    // draw emits only empty containers, so refresh must run at startup and after every draw to
    // fill them through populateTable_<id>.
    setMustCallRefreshOnStartup(true);
    setMustCallRefreshOnDraw(true);
    // The whole load is skipped unless the owner has a panel with a code, and in that case
    // monDocument keeps whatever value it already had.
    if (getOwner() != null && getOwner().getDshPanelVo().getPanelVo() != null && 
        getOwner().getDshPanelVo().getPanelVo().getPnlCode() != null) {
      // The panel code holds the monitor document id as decimal text; Integer.valueOf throws
      // NumberFormatException on any other text.
      Integer monDocId = Integer.valueOf(getOwner().getDshPanelVo().getPanelVo().getPnlCode());
      // When the cached monitor document already has this id, nothing is reloaded, so amount and
      // tableMode keep their in-memory values, including any set by configurationApply.
      if (monDocId == null && monDocument != null) {
        monDocument = null;
      } else if (monDocId != null && monDocument != null && monDocument.getMonDocId().equals(monDocId)) {
        // Is the same monitor document
      } else {
        try {
          // draw, refresh, writeJS and generateXml all read monDocument without a null check, so
          // they depend on this lookup returning a document.
          monDocument = CoreFacade.getInstance().getMonDocumentVo(getOwner().getEnvId(), monDocId, true);
          // With no document found, the method returns before reading the saved amount and mode,
          // which keep their defaults (5 rows, table mode).
          if (monDocument == null) {
            return;
          }
          // The saved settings are keyed by the owner's unique parameter id: the amount is read
          // from the numeric value, and the display mode from the string value.
          if (getOwner().getParams() != null) {
            UsrDshPnlParameterVo parAmount = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_CUST_MON_DOC_CANT"));
            if (parAmount != null && parAmount.getUsrDshPnlVarValueNum() != null) {
              amount = parAmount.getUsrDshPnlVarValueNum();
            }
            UsrDshPnlParameterVo par = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_CUST_MON_DOC_AS_TABLE"));
            if (par != null && par.getUsrDshPnlParValue() != null) {
              // Only the exact string "true" selects table mode, so any other saved value such as
              // "TRUE" or "1" switches to tile mode.
              tableMode = "true".equals(par.getUsrDshPnlParValue());
            }
          }
        } catch (DogmaException e) {
          // Do nothing
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String draw() {
    // The header columns are built in the same order that writeJS uses for each row's cells
    // (information icon, then flags 0 to 4), so headers and cells stay aligned.
    StringBuilder html = new StringBuilder();
    if (tableMode) {
      html.append("<table>");
      html.append("	<thead>");
      html.append("		<tr>");
      // An empty 20px header cell sits above the plus/minus cell that populateTable_<id> adds to
      // each row when additional information is active.
      if (monDocument.hasAdtInfo()) {
        html.append("			<td width='20px'>");
        html.append("</td>");
      }
      // Flags 0 to 4 each gate one column: type, name, size, last user and last date.
      // countAdditionalColumns counts the same flags for the colspan of the expanded row.
      if (monDocument.getFlagValue(0, false)) {
        html.append("			<td>" + getLabelText("lblDocType") + "</td>");
      }
      if (monDocument.getFlagValue(1, false)) {
        html.append("			<td>" + getLabelText("lblNom") + "</td>");
      }
      if (monDocument.getFlagValue(2, false)) {
        html.append("			<td>" + getLabelText("lblTam") + "</td>");
      }
      if (monDocument.getFlagValue(3, false)) {
        html.append("			<td>" + getLabelText("lblLastUsrName") + "</td>");
      }
      if (monDocument.getFlagValue(4, false)) {
        html.append("			<td>" + getLabelText("lblLastActDate") + "</td>");
      }
      html.append("		</tr>");
      html.append("	</thead>");
      // populateTable_<id> looks up this tbody by the id "table_" + unique id, empties it and
      // injects a tr per document.
      html.append("	<tbody id='table_" + getUniqueId() + "'>");
      html.append("	</tbody>");
      html.append("</table>");
    } else {
      // Tile mode reuses the same "table_" id on a div, so the generated client code fills either
      // layout through the same lookup.
      html.append("<div id='table_" + getUniqueId() + "' class='modalOptionsContainer'>");
      html.append("</div>");
    }
    // info_ receives the no-data, more-data or error text and date_ receives the refresh time;
    // populateTable_<id> empties both on every refresh.
    html.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
    html.append("<div class='optionsInner'>");
    html.append("	<div id='date_" + getUniqueId() + "' class='date'></div>");
    html.append("</div>");
    return html.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AjaxFunction refresh(final boolean refreshAll) {
    // The timestamp pattern is the environment's date format and time format joined by a space. It
    // is used both for the refresh time and for each document's registration date.
    UserData userData = getUserData();
    String envTimeFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + " " + 
      EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
    // Service information
    DocumentVo documentVo = null;
    // XML
    AjaxFunction function = new AjaxFunction(POPULATE_TABLE_PREFIX + getUniqueId());
    function.addProperty("refreshDate", ApiaTranslator.getDate(DateUtil.getCurrent(), envTimeFormat));
    function.addProperty("tableMode", BooleanUtils.toString(tableMode));
    // When refreshAll is true, the generated client function calls SYS_PANELS.closeAll() after
    // rebuilding the rows.
    function.addProperty("closeAll", refreshAll);
    // Calculate information
    Xml xml;
    try {
      CustMonitorDocumentFilterVo filterVo = new CustMonitorDocumentFilterVo();
      filterVo.setEnvId(monDocument.getEnvId());
      filterVo.setMonDocVo(monDocument);
      filterVo.setUsrLogin(userData.getUserId());
      // Flag 12 reverses onlyValid: when it is set, invalid documents are also loaded and each
      // document's permissions are checked one by one below.
      boolean onlyValid = !monDocument.getFlagValue(12, false);
      // Asks for page 1 with a page size of amount. The returned NavigationVo supplies both the
      // rows and the total count used for hasMoreInformation.
      NavigationVo docNav = DocumentService.getInstance().loadMonitorDocumentsPage(Integer.valueOf(1), amount, filterVo, userData.getUserId(), onlyValid);
      if (CollectionUtil.notEmpty(docNav.getData())) {
        int count = 0;
        for (Iterator it = docNav.getData().iterator(); it.hasNext();) {
          documentVo = (DocumentVo) ((BasicVo) it.next());
          // The permission check runs before canRead is read for noDown, so noDown depends on this
          // call having updated documentVo.
          if (monDocument.getFlagValue(12, false)) {
            DocumentService.getInstance().checkDocumentPermissions(documentVo, false, userData);
          }
          xml = new Xml("row");
          // Properties to add
          xml.addProperty("docId", documentVo.getDocId());
          // Encrypted document id used for downloads
          String encSpontaneousDocId = AES.encrypt(String.valueOf(documentVo.getDocId()), userData.getTokenId());
          xml.addProperty("downloadDocId", encSpontaneousDocId);
          // No download
          xml.addProperty("noDown", monDocument.getFlagValue(12, false) && !documentVo.canRead());
          // Bold type
          boolean bold = monDocument.getFlagValue(11, false) && getDocLock(documentVo) != null;
          xml.addProperty("bold", bold);
          // Document type title
          xml.addProperty("docTypeTitle", getDocTypeTitle(documentVo.getDocTypeId()));
          // Document name
          xml.addProperty("docName", com.st.util.StringUtil.escapeHTML(documentVo.getDocName()));
          // Document Size
          xml.addProperty("docSize", formatSize(documentVo.getDocSize()));
          // Document Registration User
          xml.addProperty("docRegUser", com.st.util.StringUtil.escapeHTML(documentVo.getRegUser()));
          // Document Registration Date
          xml.addProperty("docRegDate", ApiaTranslator.getDate(documentVo.getRegDate(), envTimeFormat));
          // Extension class and document type image
          xml.addProperty("docExtensionClass", getExtensionClass(documentVo));
          xml.addProperty("imageDocType", getDocTypeImageStyle(documentVo.getDocTypeId()));
          function.addChild(xml);
          // Caps the output at amount rows even if the page holds more. For example, with amount 5
          // the loop stops after the fifth row. count is compared with the unboxed amount.
          if (++count == amount) {
            break;
          }
        }
      }
      // A row list that is null or empty sends hasInformation false, and the client then shows the
      // no-information label.
      function.addProperty("hasInformation", CollectionUtil.notEmpty(docNav.getData()));
      // The total count is compared with amount. For example, 12 matching documents with amount 5
      // gives true, which makes the client add the "more information" text.
      function.addProperty("hasMoreInformation", docNav.getMaxCount().intValue() > amount.intValue());
      function.addProperty("isActiveAdtInformation", monDocument.hasAdtInfo());
    } catch (DogmaException e) {
      Log.error(StringUtil.toString(e));
      function.addProperty("errorFound", "true");
    }
    // The client reads this id to find the info_, date_ and table_ elements of this panel
    // instance.
    function.addProperty("id", getUniqueId());
    return function;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String writeJS() {
    // Every generated function name ends with the panel's unique id, so several instances of this
    // panel on one page do not overwrite each other's functions.
    StringBuilder js = new StringBuilder();
    String id = getUniqueId();
    // Custom Action
    HashMap<String, String> hashParams = new HashMap<String, String>(2);
    hashParams.put("docId", "<docId>");
    String adtActionPost = generateAction(hashParams);
    // fncAdt_<id> has two paths. The table cell toggles between plus and minus, fetches the
    // details only on the first open and later just shows or hides the cached row. The tile link
    // (modeIcon) fetches every time.
    js.append("function fncAdt_" + id + "(element) {" + NEW_LINE);
    js.append("	var docId = element.docId;" + NEW_LINE);

    js.append("	if (!element.modeIcon) {" + NEW_LINE);
    js.append("		if (element.hasClass('additionalInfo')) {" + NEW_LINE);
    js.append("			element.removeClass('additionalInfo');" + NEW_LINE);
    js.append("			element.addClass('additionalInfoOpen');" + NEW_LINE);
    js.append("			if (!element.parentNode.htmlTrAdditional) {" + NEW_LINE);
    // The replace call runs in the browser and substitutes only the first "<docId>" occurrence,
    // which is why the placeholder appears once in the parameters.
    js.append("				var url = '" + adtActionPost + "';" + NEW_LINE);
    // Include all params in the call.
    js.append("				url = url.replace('<docId>',docId);" + NEW_LINE);
    js.append("				callAjaxActionPanelWithMethod(url, fncAdtXml_" + id + ");" + NEW_LINE);
    js.append("			} else {" + NEW_LINE);
    // A row expanded before is reused through htmlTrAdditional, which fncAdtXml_<id> stores on the
    // calling row, so no second request is made.
    js.append("				element.parentNode.htmlTrAdditional.removeClass('dontShow'); " + NEW_LINE);
    js.append("			}" + NEW_LINE);
    js.append("		} else {" + NEW_LINE);
    js.append("			element.addClass('additionalInfo');" + NEW_LINE);
    js.append("			element.removeClass('additionalInfoOpen');" + NEW_LINE);
    js.append("			if(element.parentNode.htmlTrAdditional) element.parentNode.htmlTrAdditional.addClass('dontShow'); " + NEW_LINE);
    js.append("		}" + NEW_LINE);
    js.append("	} else {" + NEW_LINE);
    js.append("		var url = '" + adtActionPost + "';" + NEW_LINE);
    // Include all params in the call.
    js.append("		url = url.replace('<docId>',docId);" + NEW_LINE);
    js.append("		callAjaxActionPanelWithMethod(url, fncAdtXml_" + id + ");" + NEW_LINE);
    js.append("	}" + NEW_LINE);
    js.append("}" + NEW_LINE);

    // fncAdtXml_<id> handles generateXml's answer. The first cell named docId identifies the
    // calling row and the display mode, and every other cell becomes a "label: value" line.
    js.append("function fncAdtXml_" + id + "(xml) {" + NEW_LINE);
    // Check to see if there is any error
    js.append(" checkXmlResultCode(xml.getElementsByTagName('code'));" + NEW_LINE);
    js.append("	var cells = xml.getElementsByTagName('cell');" + NEW_LINE);
    js.append("	if (cells != null && cells.length > 0) {" + NEW_LINE);
    js.append("		var tableMode = false;" + NEW_LINE);
    js.append("		var docId = null;" + NEW_LINE);
    js.append("		var docIdIndex = -1;" + NEW_LINE);
    // The loop stops at the first docId cell. docIdIndex records its position so that the
    // rendering loops below skip that cell.
    js.append("		for (var i = 0; i < cells.length && docId == null; i++) {" + NEW_LINE);
    js.append("			var cell = cells[i];" + NEW_LINE);
    js.append("			if (cell.getAttribute('name') == 'docId') {" + NEW_LINE);
    js.append("				tableMode = cell.getAttribute('tableMode') == 'true';" + NEW_LINE);
    js.append("				docId = cell.firstChild ? cell.firstChild.nodeValue : '';" + NEW_LINE);
    js.append("				docIdIndex = i;" + NEW_LINE);
    js.append("			}" + NEW_LINE);
    js.append("		}" + NEW_LINE);
    // The id pattern custMonDoc_<monitor name>_<docId> must match the id given to each row in
    // populateTable_<id>, or htmlCaller is not found.
    js.append("		var htmlCaller = $('custMonDoc_" +  monDocument.getMonDocName() + "_' + docId);" + NEW_LINE);
    js.append("		var htmlTr = new Element(tableMode ? 'tr' : 'div', {'class': tableMode ? 'additionalInfo': ''});" + NEW_LINE);
    js.append("		if (tableMode) {" + NEW_LINE);
    // The detail row copies the trOdd class from its caller so the striping stays consistent, and
    // it is inserted directly after the caller.
    js.append("			if (htmlCaller.hasClass('trOdd')) htmlTr.addClass('trOdd');" + NEW_LINE);
    js.append("			htmlTr.inject(htmlCaller, 'after');" + NEW_LINE);
    js.append("			htmlCaller.htmlTrAdditional = htmlTr;" + NEW_LINE);
    // The colspan is computed in Java when the script is written, so the single detail cell spans
    // every visible column, information column included.
    js.append("			var htmlTd = tableMode ? new Element('td', {'colspan': " + countAdditionalColumns().toString() + "}).inject(htmlTr) : htmlTr;" + NEW_LINE);
    js.append("			for (var i = 0; i < cells.length; i++) {" + NEW_LINE);
    js.append("				if (docIdIndex == i) continue;" + NEW_LINE);
    js.append("				var cell = cells[i];" + NEW_LINE);
    js.append("				var cellName = cell.getAttribute('name');" + NEW_LINE);
    js.append("				var cellValue = cell.firstChild ? cell.firstChild.nodeValue : '';" + NEW_LINE);
    js.append("				var htmlDiv = new Element('div', {'class': 'container'}).inject(htmlTd);" + NEW_LINE);
    js.append("				new Element('div', {html: cellName + ':', 'class': 'field'}).inject(htmlDiv);" + NEW_LINE);
    js.append("				new Element('div', {html: cellValue, 'class': 'content'}).inject(htmlDiv);" + NEW_LINE);
    js.append("			}" + NEW_LINE);
    js.append("		}" + NEW_LINE);
    // In tile mode the details go into a new modal panel instead of a table row, and nothing is
    // cached, which is why modeIcon clicks always fetch again.
    js.append("		if (! tableMode) {" + NEW_LINE);
    js.append("			var htmlTd = htmlTr;" + NEW_LINE);
    js.append("			for (var i = 0; i < cells.length; i++) {" + NEW_LINE);
    js.append("				if (docIdIndex == i) continue;" + NEW_LINE);
    js.append("				var cell = cells[i];" + NEW_LINE);
    js.append("				var cellName = cell.getAttribute('name');" + NEW_LINE);
    js.append("				var cellValue = cell.firstChild ? cell.firstChild.nodeValue : '';" + NEW_LINE);
    js.append("				var htmlDiv = new Element('p', {'html': cellName + ': ' + cellValue}).inject(htmlTd);" + NEW_LINE);
    js.append("			}" + NEW_LINE);
    js.append("			var panel = SYS_PANELS.newPanel(true);" + NEW_LINE);
    js.append("			panel.content.addClass('modalAdditionalInfo');" + NEW_LINE);
    js.append("			htmlTr.inject(panel.content);" + NEW_LINE);
    js.append("			SYS_PANELS.addClose(panel, true);" + NEW_LINE);
    js.append("			SYS_PANELS.refresh(true);" + NEW_LINE);
    js.append("		}" + NEW_LINE);
    js.append("	}" + NEW_LINE);
    js.append("}" + NEW_LINE);

    // populateTable_<id> reads the attributes of the last AJAX function answer produced by
    // refresh, writes the status texts, then rebuilds the container from the row elements.
    js.append("function " + POPULATE_TABLE_PREFIX + id + "() {" + NEW_LINE);
    js.append("	var ajaxCallXml = getLastFunctionAjaxCall();" + NEW_LINE);
    js.append("	var id = ajaxCallXml.getAttribute(\"id\");" + NEW_LINE);
    js.append("	var hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");" + NEW_LINE);
    js.append("	var hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");" + NEW_LINE);
    js.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");" + NEW_LINE);
    js.append("	var tableMode = ajaxCallXml.getAttribute(\"tableMode\") == 'true';" + NEW_LINE);
    js.append("	var errorFound = ajaxCallXml.getAttribute(\"errorFound\");" + NEW_LINE);
    js.append("	var notHorizontal = ajaxCallXml.getAttribute(\"notHorizontal\");" + NEW_LINE);
    js.append("	var rows = ajaxCallXml.getElementsByTagName(\"row\");" + NEW_LINE);
    js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');" + NEW_LINE);
    js.append(" var isActiveAdtInformation = 'true' == ajaxCallXml.getAttribute('isActiveAdtInformation');" + NEW_LINE);
    js.append("	var htmlInfo = $('info_' + id);" + NEW_LINE);
    js.append("	var htmlDate = $('date_' + id);" + NEW_LINE);
    // The status text assignments below run in order and each replaces innerHTML, so the error
    // text overrides the no-information and more-information texts.
    js.append("	htmlInfo.empty();" + NEW_LINE);
    js.append("	htmlDate.empty();" + NEW_LINE);
    js.append("	if (hasInformation == \"false\") htmlInfo.innerHTML = \"" + getLabelText("pnl4UserWorkTaskNoInformation") + "\";" + NEW_LINE);
    // hasFunctionality is evaluated when the script is written. Without the functionality the
    // "more" text is shown without a pointer cursor or click handler.
    js.append("	if (hasMoreInformation == \"true\") new Element('span', { 'class': " + ((hasFunctionality()) ? "'pointer'" : "''") + ", 'html': \"" + getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo)" +  ((hasFunctionality()) ? ".addEvent('click', fncOpenCustMon_" + id + ");" : ";" )+ NEW_LINE);
    js.append("	if (errorFound == \"true\") htmlInfo.innerHTML = \"" + getLabelText("msgPnlCustMonDocError") + "\";" + NEW_LINE);
    js.append("	if (notHorizontal == \"true\") htmlInfo.innerHTML = \"" + getLabelText("pnl4UserWorkTaskMustBeHorizontal") + "\";" + NEW_LINE);
    js.append("	htmlDate.innerHTML = refreshDate;" + NEW_LINE);
    // Cleans the current table
    js.append("	var htmlTable = $('table_' + id);" + NEW_LINE);
    // The container is emptied before the rows are added, so every refresh fully replaces the
    // previous list.
    js.append("	if (htmlTable) htmlTable.empty();" + NEW_LINE);
    js.append("	if (rows != null) {" + NEW_LINE);
    // isOdd starts true and flips per row, so the first, third and fifth rows get the trOdd class.
    js.append("		var isOdd = true;" + NEW_LINE);
    js.append("		for (var i = 0; i < rows.length; i++) {" + NEW_LINE);
    js.append("			var aRow = rows[i];" + NEW_LINE);
    js.append("			var docId = aRow.getAttribute(\"docId\");" + NEW_LINE);
    js.append("			var downloadDocId = aRow.getAttribute(\"downloadDocId\");" + NEW_LINE);
    js.append("			var noDown = aRow.getAttribute(\"noDown\") == 'true';" + NEW_LINE);
    js.append("			var bold = aRow.getAttribute(\"bold\") == 'true';" + NEW_LINE);
    js.append("			var docTypeTitle = aRow.getAttribute(\"docTypeTitle\");" + NEW_LINE);
    js.append("			var docName = aRow.getAttribute(\"docName\");" + NEW_LINE);
    js.append("			var docSize = aRow.getAttribute(\"docSize\");" + NEW_LINE);
    js.append("			var docRegUser = aRow.getAttribute(\"docRegUser\");" + NEW_LINE);
    js.append("			var docRegDate = aRow.getAttribute(\"docRegDate\");" + NEW_LINE);
    js.append("			var docExtensionClass = aRow.getAttribute(\"docExtensionClass\");" + NEW_LINE);
    js.append("			var imageDocType = aRow.getAttribute(\"imageDocType\");" + NEW_LINE);
    js.append("			if (tableMode) {" + NEW_LINE);
    js.append("				var className = isOdd ? 'trOdd' : '';" + NEW_LINE);
    js.append("				className += bold ? ' boldType' : '';" + NEW_LINE);
    js.append("				className += noDown ? ' noDown' : '';" + NEW_LINE);
    js.append("				isOdd = ! isOdd;" + NEW_LINE);
    js.append("				var htmlTr = new Element('tr', {'class': className, 'id': 'custMonDoc_" +  monDocument.getMonDocName() + "_' + docId});" + NEW_LINE);
    js.append("				htmlTr.inject(htmlTable);" + NEW_LINE);
    js.append("				htmlTr.docId = docId;" + NEW_LINE);
    js.append("				htmlTr.downloadDocId = downloadDocId;" + NEW_LINE);
    // A click anywhere on the row downloads the document. noDown is read back from the row's
    // class, which was set above.
    js.append("				htmlTr.addEvent('click', function(evt) { fncDownload_" + id + "(this.downloadDocId, this.hasClass('noDown')); });" + NEW_LINE);
    //Adt info
    js.append("				if (isActiveAdtInformation){" + NEW_LINE);
    js.append("					var htmlTdAdtInfo = new Element('td', {'class': 'additionalInfo'});" + NEW_LINE);
    js.append("					htmlTdAdtInfo.inject(htmlTr);" + NEW_LINE);
    js.append("					htmlTdAdtInfo.docId = docId;" + NEW_LINE);
    js.append("					htmlTdAdtInfo.addEvent('click', function(evt) { evt.stop(); fncAdt_" + id +"(this);});"  + NEW_LINE);
    js.append("				}");
    // Document Type
    if (monDocument.getFlagValue(0, false)) {
      js.append("				new Element('td', {html: docTypeTitle}).inject(htmlTr);" + NEW_LINE);
    }
    // Document Name
    if (monDocument.getFlagValue(1, false)) {
      js.append("				new Element('td', {html: docName}).inject(htmlTr);" + NEW_LINE);
    }
    // Document Size
    if (monDocument.getFlagValue(2, false)) {
      js.append("				new Element('td', {html: docSize}).inject(htmlTr);" + NEW_LINE);
    }
    // Document Registration User
    if (monDocument.getFlagValue(3, false)) {
      js.append("				new Element('td', {html: docRegUser}).inject(htmlTr);" + NEW_LINE);
    }
    // Document Registration Date
    if (monDocument.getFlagValue(4, false)) {
      js.append("				new Element('td', {html: docRegDate}).inject(htmlTr);" + NEW_LINE);
    }
    js.append("			} else {" + NEW_LINE);
    // Label texts are embedded as JavaScript constants for the tooltip built below; they are
    // placed inside single quotes without escaping.
    js.append("				var DOC_TYPE_TITLE = '" + getLabelText("lblDocType") + "'" + NEW_LINE);
    js.append("				var DOC_NAME_TITLE = '" + getLabelText("lblName") + "'" + NEW_LINE);
    js.append("				var DOC_SIZE_TITLE = '" + getLabelText("lblTam") + "'" + NEW_LINE);
    js.append("				var DOC_REG_USER_TITLE = '" + getLabelText("lblLastUsrName") + "'" + NEW_LINE);
    js.append("				var DOC_REG_DATE_TITLE = '" + getLabelText("lblLastActDate") + "'" + NEW_LINE);
    js.append("				var htmlDiv = new Element('div.option.document');" + NEW_LINE);
    js.append("				htmlDiv.docId = docId;" + NEW_LINE);
    js.append("				htmlDiv.downloadDocId = downloadDocId;" + NEW_LINE);
    js.append("				htmlDiv.noDown = noDown;" + NEW_LINE);
    js.append("				var docImg = new Element('div',{'class':'docImg extensionUnknown ' + docExtensionClass}).inject(htmlDiv);" + NEW_LINE);
    js.append("				if (imageDocType != null && imageDocType != '') {" + NEW_LINE);
    js.append("					docImg.setStyle(\"background-image\",imageDocType);" + NEW_LINE);
    js.append("				}" + NEW_LINE);
    // Tiles show name, size and date lines for flags 1, 2 and 4. Type (flag 0) and then last user
    // (flag 3) are used only as fallbacks when none of those three is set. With only flags 0 and 3
    // set, the tile shows the type title.
    boolean infoAdded = false;
    // Document Name
    if (monDocument.getFlagValue(1, false)) {
      infoAdded = true;
      js.append("				new Element('div', {'class':'docName' + (bold ? ' bold' : ''), html: docName}).inject(htmlDiv);" + NEW_LINE);
    }
    // Document Size
    if (monDocument.getFlagValue(2, false)) {
      infoAdded = true;
      js.append("				new Element('div', {'class':'docSize' + (bold ? ' bold' : ''), html: '<b>" + getLabelText("lblTam") + "</b>: ' + docSize}).inject(htmlDiv);" + NEW_LINE);
    }
    // Document Registration Date
    if (monDocument.getFlagValue(4, false)) {
      infoAdded = true;
      js.append("				new Element('div', {'class':'docDate' + (bold ? ' bold' : ''), html: '<b>" + getLabelText("lblDate") + "</b>: ' + docRegDate}).inject(htmlDiv);" + NEW_LINE);
    }
    // Document Type
    if (!infoAdded && monDocument.getFlagValue(0, false)) {
      infoAdded = true;
      js.append("				new Element('div', {'class':'docName' + (bold ? ' bold' : ''), html: docTypeTitle}).inject(htmlDiv);" + NEW_LINE);
    }
    // Document Registration User
    if (!infoAdded && monDocument.getFlagValue(3, false)) {
      infoAdded = true;
      js.append("				new Element('div', {'class':'docName' + (bold ? ' bold' : ''), html: docRegUser}).inject(htmlDiv);" + NEW_LINE);
    }
    // The download link reads the encrypted id and noDown from its parent tile, where they were
    // stored a few lines above.
    js.append("				new Element('span.downloadLink', {text: '" + getLabelText("btnDow") + "'}).inject(htmlDiv).addEvent('click', function(evt) { fncDownload_" + id + "(this.getParent().downloadDocId, this.getParent().noDown); });" + NEW_LINE);
    //Adt info
    js.append("				if (isActiveAdtInformation){" + NEW_LINE);
    js.append("					var htmlTdAdtInfo = new Element('span.information', {text: '" + getLabelText("lblMoreInfo") + "'});" + NEW_LINE);
    js.append("					htmlTdAdtInfo.inject(htmlDiv);" + NEW_LINE);
    js.append("					htmlTdAdtInfo.docId = docId;" + NEW_LINE);
    // modeIcon sends fncAdt_<id> to its second path, which always fetches the details and opens
    // them in a modal panel.
    js.append("					htmlTdAdtInfo.modeIcon = true;" + NEW_LINE);
    js.append("					htmlTdAdtInfo.addEvent('click', function(evt) { evt.stop(); fncAdt_" + id +"(this);});"  + NEW_LINE);
    js.append("				}" + NEW_LINE);
    js.append("				htmlDiv.inject(htmlTable);" + NEW_LINE);
    // The tooltip lists every enabled field with its label, even the ones left out of the tile's
    // visible lines, and is set as the tile's title.
    js.append("				var htmlTooltip = new Element('div');" + NEW_LINE);
    // Document Type
    if (monDocument.getFlagValue(0, false)) {
      js.append("				new Element('div', {html: DOC_TYPE_TITLE + ': ' + docTypeTitle}).inject(htmlTooltip);" + NEW_LINE);
    }
    // Document Name
    if (monDocument.getFlagValue(1, false)) {
      js.append("				new Element('div', {html: DOC_NAME_TITLE + ': ' + docName}).inject(htmlTooltip);" + NEW_LINE);
    }
    // Document Size
    if (monDocument.getFlagValue(2, false)) {
      js.append("				new Element('div', {html: DOC_SIZE_TITLE + ': ' + docSize}).inject(htmlTooltip);" + NEW_LINE);
    }
    // Document Registration User
    if (monDocument.getFlagValue(3, false)) {
      js.append("				new Element('div', {html: DOC_REG_USER_TITLE + ': ' + docRegUser}).inject(htmlTooltip);" + NEW_LINE);
    }
    // Document Registration Date
    if (monDocument.getFlagValue(4, false)) {
      js.append("				new Element('div', {html: DOC_REG_DATE_TITLE + ': ' + docRegDate}).inject(htmlTooltip);" + NEW_LINE);
    }
    js.append("				htmlDiv.set('title', htmlTooltip);" + NEW_LINE);
    js.append("			}" + NEW_LINE);
    js.append("		}" + NEW_LINE);
    js.append("	}" + NEW_LINE);
    // Runs only after the list is rebuilt, closing any open modal panels such as tile detail views
    // when refresh was called with refreshAll.
    js.append(" if (closeAll) SYS_PANELS.closeAll();" + NEW_LINE);
    js.append("}" + NEW_LINE);
    // Function to download a document
    js.append("function fncDownload_" + id + "(docId, noDown) {" + NEW_LINE);
    js.append("	if (noDown){" + NEW_LINE);
    js.append("		showMessage('" + getLabelText("msgDocNoPer") + "', GNR_TIT_WARNING, 'modalWarning');" + NEW_LINE);
    js.append("		return;" + NEW_LINE);
    js.append("	} else {" + NEW_LINE);
    js.append("		createDownloadIFrame('','" + getLabelText("lblDownloadingFile") + "','/apia.execution.CustMonDocumentAction.run','download','&id='+encodeURIComponent(docId),'','',null);" + NEW_LINE);
    js.append("	}");
    js.append("}");    
    // Opens the Custom Monitor
    js.append("function fncOpenCustMon_" + id + "() {" + NEW_LINE);
    // The monitor link is built in Java with the monitor id, the session token and its
    // functionality id, and opens in a new tab titled with the escaped monitor title.
    js.append("	var url = '" + LinkFactory.createCustMonDocumentActionInit(monDocument.getMonDocId(), getUserData().getTokenId(), monDocument.getFncId()) + "';" + NEW_LINE);
    js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(monDocument.getMonDocTitle()) + "',url);" + NEW_LINE);
    js.append("}");    
    return js.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String writeCSS() {
    // Row, cell and span rules are scoped to the div with the class id + "Content", while the tile
    // layout and extension image classes are global.
    StringBuilder css = new StringBuilder();
    String id = getUniqueId();
    // Writes the CSS
    css.append("div." + id + "Content" + " .pointer { cursor: pointer; }" + NEW_LINE);
    //Tr
    css.append("div." + id + "Content" + " table tbody tr { cursor: pointer; }" + NEW_LINE);
    // boldType and noDown are added to row classes by populateTable_<id> from the bold and noDown
    // flags of each row.
    css.append("div." + id + "Content" + " table tbody tr.boldType td { font-weight: bold; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr td.date{ text-align: left; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr.additionalInfo { cursor: default; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr.additionalInfo div.container { display: inline-block; width: 250px; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr.additionalInfo div.container div.field { display: inline-block; margin-right: 5px; text-align: right; width: 120px; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr.additionalInfo div.container div.content { display: inline-block; }" + NEW_LINE);
    //Td
    css.append("div." + id + "Content" + " table tbody tr td.additionalInfo { background-image: url(\"css/base/img/adtPlus.gif\"); background-position: center center; background-repeat: no-repeat; }" + NEW_LINE);
    css.append("div." + id + "Content" + " table tbody tr td.additionalInfoOpen { background-image: url(\"css/base/img/adtMinus.gif\"); background-position: center center; background-repeat: no-repeat; }" + NEW_LINE);
    //Adt Information Span
    css.append("div." + id + "Content" + " span.additionalInfo { background-image: url(\"css/base/img/adtPlus.gif\"); background-position: center center; background-repeat: no-repeat; }" + NEW_LINE);
    css.append("div." + id + "Content" + " span.additionalInfoOpen { background-image: url(\"css/base/img/adtMinus.gif\"); background-position: center center; background-repeat: no-repeat; }" + NEW_LINE);
    //Adt information from Panel's info
    css.append("div." + id + "Content" + " span.information {  cursor: pointer; color: #195879; font-weight: bold; background-image: url(\"css/base/img/infoIcon.png\"); background-repeat: no-repeat; margin-left: 0px; padding-left: 17px;}" + NEW_LINE);
    css.append("div." + id + "Content" + " span.information:hover {  text-decoration: underline; }" + NEW_LINE);
    
    //Documents
    css.append(".panel div.document {" + NEW_LINE +
        "	display: inline-block;" + NEW_LINE +
        "	height: auto;" + NEW_LINE +
        "	vertical-align: top;" + NEW_LINE +
        "	width: 23%;" + NEW_LINE +
        "}" + NEW_LINE);
    // The extension image fills a 32px box; the document type image set inline by
    // populateTable_<id> is scaled to the same size.
    css.append(".panel div.document div.docImg {" + NEW_LINE +
        "	float: left;" + NEW_LINE +
        "	height: 32px;" + NEW_LINE +
        "	margin-bottom: 2px;" + NEW_LINE +
        "	margin-top: 3px;" + NEW_LINE +
        "	vertical-align: middle;" + NEW_LINE +
        "	width: 34px;" + NEW_LINE +
        "	background-size: 32px 32px;" + NEW_LINE +
        "	background-repeat: no-repeat;" + NEW_LINE +
        "}" + NEW_LINE);

    css.append(".panel div.document div.docName {" + NEW_LINE +
        "	font-weight: bold;" + NEW_LINE +
        "	overflow: hidden;" + NEW_LINE +
        "	padding-left: 3px;" + NEW_LINE +
        "	word-wrap: break-word;" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".panel div.document div.docName.bold {" + NEW_LINE +
        "	font-weight: bold !important;" + NEW_LINE +
        "}" + NEW_LINE);

    css.append(".panel div.document div.docSize {" + NEW_LINE +
        "	font-weight: normal;" + NEW_LINE +
        "	overflow: hidden;" + NEW_LINE +
        "	padding-left: 3px;" + NEW_LINE +
        "	text-overflow: ellipsis;" + NEW_LINE +
        "	white-space: nowrap;" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".panel div.document div.docSize.bold {" + NEW_LINE +
        "	font-weight: bold !important;" + NEW_LINE +
        "}" + NEW_LINE);

    css.append(".panel div.document div.docDate {" + NEW_LINE +
        "	font-weight: normal;" + NEW_LINE +
        "	overflow: hidden;" + NEW_LINE +
        "	padding-left: 3px;" + NEW_LINE +
        "	text-overflow: ellipsis;" + NEW_LINE +
        "	white-space: nowrap;" + NEW_LINE +
        "	margin-bottom: 4px;" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".panel div.document div.docDate.bold {" + NEW_LINE +
        "	font-weight: bold !important;" + NEW_LINE +
        "}" + NEW_LINE);
    //Download Link
        css.append("div." + id + "Content span.downloadLink {" + NEW_LINE +
            "    cursor: pointer;" + NEW_LINE +
            "    color: #195879;" + NEW_LINE +
            "    font-weight: bold;" + NEW_LINE +
            "    padding-left: 19px;" + NEW_LINE +
            "    background-image: url('css/base/img/document/download.gif');" + NEW_LINE +
            "    background-repeat: no-repeat;" + NEW_LINE + 
            "    margin-right: 15px;" + NEW_LINE +
            "}" + NEW_LINE);
        css.append("div." + id + "Content span.downloadLink:hover {" + NEW_LINE + 
            "    text-decoration: underline;" + NEW_LINE +
            "}" + NEW_LINE);
    // Each tile icon carries extensionUnknown first and then its own extension class. Because the
    // specific rules come later with equal specificity, they replace this default image.
    css.append(".extensionUnknown {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/unknown.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    // These class names are built by getExtensionClass from the uppercased extension. An extension
    // without a rule here keeps the unknown image.
    css.append(".extensionAAC {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/aac.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionAI {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/ai.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionAIFF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/aiff.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionAVI {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/avi.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionBAT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/bat.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionBMP {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/bmp.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionCSS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/css.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionCSV {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/csv.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDMG {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/dmg.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDOC {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/doc.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDOCX {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/docx.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDOT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/dot.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDOTX {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/dotx.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDWG {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/dwg.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionDXF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/dxf.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionEPS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/eps.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionEXE {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/exe.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionFLV {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/flv.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionGIF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/gif.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionHTML {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/html.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionISO {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/iso.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionJAVA {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/java.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionJPG {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/jpg.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionJS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/js.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionKEY {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/key.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionM4V {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/m4v.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionMID {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/mid.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionMOV {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/mov.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionMP3 {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/mp3.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionMP4 {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/mp4.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionMPG {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/mpg.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionODP {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/odp.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionODS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/ods.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionODT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/odt.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionOTP {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/otp.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionOTS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/ots.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPDF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/pdf.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPHP {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/php.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPNG {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/png.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPPS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/pps.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPPT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/ppt.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPSD {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/psd.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionPY {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/py.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionQT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/qt.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionRAR {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/rar.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionRTF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/rtf.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionTGA {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/tga.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionTGZ {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/tgz.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionTIFF {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/tiff.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionTXT {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/txt.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionWAV {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/wav.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionXLS {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/xls.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionXLSX {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/xlsx.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionXML {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/xml.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    css.append(".extensionZIP {" + NEW_LINE +
        "	background-image: url('css/base/img/extensions/zip.gif');" + NEW_LINE +
        "}" + NEW_LINE);
    return css.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure() {
    // The form is cleared first so that opening the configuration again does not add the inputs
    // twice.
    PanelConfiguration panelConfiguration = getConfiguration();
    panelConfiguration.removeAll();
    panelConfiguration.addInput("amount", getLabelText("lblCantValues"), this.amount.toString());
    panelConfiguration.addCheckbox("tableMode", getLabelText("lblPnlTableFormat"), tableMode);
    // Saves the current mode so that configurationApply can tell whether the layout changed.
    previousTableMode = tableMode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result configurationApply() {
    PanelConfiguration panelConfiguration = getConfiguration();
    String amountStr = panelConfiguration.getValue("amount");
    // The checkbox value is reduced to the strings "true" or "false", which is the form that init
    // later compares against.
    String tableModeStr = BooleanUtils.isTrue(panelConfiguration.getValue("tableMode")) ? "true" : "false";
    try {
      this.amount = Integer.valueOf(amountStr);
    } catch (Exception e) {
      // Any text that does not parse, such as "abc" or an empty field, sets the amount back to 5.
      this.amount = DEFAULT_AMOUNT;
    }
    this.tableMode = BooleanUtils.isTrue(tableModeStr);
    try {
      // An existing user parameter is updated in place. Otherwise the panel's parameter definition
      // is looked up by name and a new user parameter is added with the value.
      UsrDshPnlParameterVo repeatCountPar = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_CUST_MON_DOC_CANT"));
      if (repeatCountPar != null) {
        repeatCountPar.setUsrDshPnlVarValueNum(this.amount);
      } else {
        PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_CUST_MON_DOC_CANT", this);
        if (pnlParameterVo != null) {
          UsrDshPnlParameterVo usrDshPnlParameterVo = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_CUST_MON_DOC_CANT");
          usrDshPnlParameterVo.setUsrDshPnlVarValueNum(this.amount);
        }
      }
      // The display mode is saved the same way, as the string value of its own parameter.
      UsrDshPnlParameterVo asTableVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_CUST_MON_DOC_AS_TABLE"));
      if (asTableVo != null) {
        asTableVo.setUsrDshPnlParValue(tableModeStr);
      } else {
        PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_CUST_MON_DOC_AS_TABLE", this);
        if (pnlParameterVo != null) {
          UsrDshPnlParameterVo usrDshPnlParameterVo = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_CUST_MON_DOC_AS_TABLE");
          usrDshPnlParameterVo.setUsrDshPnlParValue(tableModeStr);
        }
      }
    } catch (DogmaException e) {
      Log.error(StringUtil.toString(e));
      e.printStackTrace();
    }
    // A changed mode needs new markup from draw, so the content is reloaded; with the same mode a
    // refresh is enough. For example, table to tiles gives RELOAD_CONTENT.
    return previousTableMode == tableMode ? Result.REFRESH_CLOSE : Result.RELOAD_CONTENT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result newLocation() {
    // Any change of location reloads the whole panel content.
    return Result.RELOAD_CONTENT;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Result action(HashMap<String, String> params) {
    // The docId parameter comes from the URL built by fncAdt_<id>. A missing or non-numeric value
    // makes Integer.valueOf throw.
    this.selectedDocId = Integer.valueOf(params.get("docId"));
    return Result.SEND_XML;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BaseXml generateXml() {
    // Builds the detail row for selectedDocId. The leading docId cell carries tableMode so that
    // fncAdtXml_<id> can find the calling row and choose its layout.
    DocumentVo docVo;
    try {
      Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
      AjaxCell cell = new AjaxCell(this.selectedDocId.toString());
      cell.addAProperty("name", "docId");
      cell.addAProperty("tableMode", BooleanUtils.toString(tableMode));
      cells.add(cell);
      // Without additional information configured, only the docId cell is sent, and the client
      // then finds no other cells to show.
      if (monDocument.hasAdtInfo()) {
        UserData usrData = getUserData();
        CustMonitorDocumentFilterVo filterVo = new CustMonitorDocumentFilterVo();
        filterVo.setEnvId(usrData.getEnvironmentId());
        filterVo.setDocId(selectedDocId);
        // Loads one page of size one filtered by document id, and only its first entry is used.
        NavigationVo docNav = DocumentService.getInstance().getMonitorDocumentsPage(new Integer(1), new Integer(1), filterVo, usrData.getUserId());        
        docVo = null;
        for (Iterator it = docNav.getData().iterator(); it.hasNext();) {
          docVo = (DocumentVo) it.next();
          break;
        }
        // Flags 5 to 8 each add one labelled cell. The label name in the user's label set becomes
        // the cell name that the client shows before the value.
        if (monDocument.getFlagValue(5, false)) {
          cell = new AjaxCell(com.st.util.StringUtil.escapeHTML(docVo.getDocDesc()));
          cell.addAProperty("name", LabelManager.getName(usrData.getStrLabelSetId(), "lblDesc"));    
          cells.add(cell);
        }
        if (monDocument.getFlagValue(6, false)) {
          cell = new AjaxCell(DocumentVo.processDocType(docVo.getDocType()));
          cell.addAProperty("name", LabelManager.getName(usrData.getStrLabelSetId(), "lblSrc"));    
          cells.add(cell);
        }
        if (monDocument.getFlagValue(7, false)) {
          cell = new AjaxCell(com.st.util.StringUtil.escapeHTML(docVo.getOwnerName()));
          cell.addAProperty("name", LabelManager.getName(usrData.getStrLabelSetId(), "lblSrcTit"));    
          cells.add(cell);
        }
        // The instance identification is added only for documents of type "PI" or "EI", built from
        // the owner name prefix, number and suffix.
        if (monDocument.getFlagValue(8, false) && ("PI".equals(docVo.getDocType()) || "EI".equals(docVo.getDocType()))) {
          cell = new AjaxCell(ProInstanceVo.getEntityIdentification(docVo.getOwnerNamePre(), docVo.getOwnerNameNum(), docVo.getOwnerNamePos()));
          cell.addAProperty("name", LabelManager.getName(usrData.getStrLabelSetId(), "lblMonInstProNroReg"));    
          cells.add(cell);
        }
      }
      AjaxRow row = new AjaxRow(cells);
      row.addProperty("tableMode", BooleanUtils.toString(tableMode));
      return row;
    } catch (DogmaException e) {
      // A failed lookup returns no XML at all, not a partial row.
      return null;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public JFreeChart generateJFreeChart() {
    // This panel draws no chart.
    return null;
  }

  /**
   * Retorna el DocLockVo del documento actual
   * @param documentVo
   * @return DocLockVo
   * @throws DogmaException
   */
  private DocLockVo getDocLock(DocumentVo documentVo) throws DogmaException {
    // Used by refresh for bold rows: a non-null result means a lock record exists for the
    // document.
    return CoreFacade.getInstance().getDocLockVo(documentVo.getEnvId(), documentVo.getDocId());
  }

  /**
   * Gets the document type title. 
   * @param docTypeId The document type id.
   * @return {@link String} The document type title.
   * @throws DogmaException
   */
  private String getDocTypeTitle(Integer docTypeId) throws DogmaException {
    // A null type id gives an empty title and is never cached.
    if (docTypeId != null) {
      if (docTypeTitles == null) {
        docTypeTitles = new HashMap<Integer, String>();
      }
      // The cache lives as long as this instance, so a type title renamed later is not seen until
      // the panel is recreated.
      if (!docTypeTitles.containsKey(docTypeId)) {
        DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
        // For the default document types the stored title is a label key, which is translated to
        // the user's language before it is cached.
        if (docTypeVo.isApiaDefaultDocType()) {
          UserData userData = getUserData();
          docTypeVo.setDocTypeTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), docTypeVo.getDocTypeTitle()));
        }
        docTypeTitles.put(docTypeId, docTypeVo.getDocTypeTitle());
      }
      return docTypeTitles.get(docTypeId);
    }
    return "";
  }

  /**
   * Main method to show in the documents the size in format.
   * Bytes, Kb or Mb
   * @param size size in bytes
   */
  private String formatSize(Long size) {
    // Sizes below 1024 are shown in bytes. Sizes up to just under 1024^3 are shown as whole
    // kilobytes, and larger ones as size divided by 1024*1024 with the megabyte label.
    UserData usrData = getUserData();
    String sizeStr = size.toString(); 
    if (size < 1024){
      sizeStr += " " + LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "lblSizByte");
    } else if (size < 1024 * 1024 *1024){
      // Integer division truncates, and NumberFormat adds locale grouping. For example, 5,000,000
      // bytes gives 4882, shown as "4,882" in an English locale.
      sizeStr = NumberFormat.getInstance().format(size / 1024) + " " + LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "lblSizKb");
    } else {
      // Example: 2,147,483,648 bytes divided by 1,048,576 gives 2048 with the megabyte label.
      sizeStr = (size/(1024*1024)) + " " + LabelManager.getName(usrData.getLabelSetId(), usrData.getLangId(), "lblSizMb");
    }
    return sizeStr;
  }

  /**
   * Gets the amount of additional columns to be displayed on the table. 
   * @return {@link Integer} The amount of columns to be displayed.
   */
  private Integer countAdditionalColumns() {
    // Example: additional information plus flags 0, 1 and 4 gives 4. With no monitor document the
    // result is 0.
    Integer result = Integer.valueOf(0);
    if (monDocument != null) {
      result += monDocument.hasAdtInfo()? 1 : 0;
      result += monDocument.getFlagValue(0, false) ? 1 : 0;
      result += monDocument.getFlagValue(1, false) ? 1 : 0;
      result += monDocument.getFlagValue(2, false) ? 1 : 0;
      result += monDocument.getFlagValue(3, false) ? 1 : 0;
      result += monDocument.getFlagValue(4, false) ? 1 : 0;
    }
    return result;
  }

  /**
   * Determines whether or not the functionality is available to the current user.
   * @return A value indicating whether or not the functionality is available. 
   */
  private boolean hasFunctionality() {
    // Checks the monitor's functionality id against the user's functionalities. writeJS uses the
    // answer to decide whether the "more" text opens the full monitor.
    UserData userData = getUserData();
    return userData.getAllFunctionalities().containsKey(monDocument.getFncId());
  }
  
  /**
   * The css class for the document extension.
   */
  private String getExtensionClass(DocumentVo docVo) {
    // A name with no extension gives an empty class, and the tile keeps only extensionUnknown.
    String extensionClass = "";
    String extension = FileUtil.getExtension(docVo.getDocName());
    if (StringUtil.notEmpty(extension)) {
      // The first character of the returned extension is dropped, and the rest is uppercased. If
      // the extension is ".pdf", the class is extensionPDF, which matches writeCSS.
      extensionClass = "extension" + extension.toUpperCase().substring(1);
    }
    return extensionClass;
  }

  /**
   * Gets the document type image style.
   * @param docTypeId The document type id.
   * @return {@link String} The url of the image.
   */
  private String getDocTypeImageStyle(Integer docTypeId) {
    // Returns a complete CSS background-image value, or an empty string when the type has no
    // image, and populateTable_<id> applies only non-empty values.
    if (docTypeImages == null) {
      docTypeImages = new HashMap<Integer, String>();
    }
    if (!docTypeImages.containsKey(docTypeId)) {
      try {
        DocTypeVo docTypeVo = CoreFacade.getInstance().getDocTypeVo(docTypeId);
        // Types without an image path are cached as an empty string, so they are not looked up
        // again.
        docTypeImages.put(docTypeId, StringUtil.isEmpty(docTypeVo.getImgPath()) ? "" : "url('" + (getHtmlContext() + "/images/uploaded/" + docTypeVo.getImgPath()) + "')");
      } catch (DogmaException e) {
        // A failed lookup is not cached, so the next row of the same type tries again.
        return "";
      }
    }
    return docTypeImages.get(docTypeId);
  }

  @Override
  public Collection<RssItem> generateRssInformation() {
    // This panel provides no RSS items.
    return null;
  }
}
