/*
 * Backs the monitor documents screen: it pages document lists from DocumentService, turns each
 * DocumentVo into AJAX table rows, builds information and version-history forms, serves document
 * downloads and unlocks documents as administrator. The mode_unlock flag decides whether the list
 * and the additional-info lookup read the monitored-documents page or the blocked-documents page,
 * so it must be set before those methods run. getDataList casts the inherited filter to
 * MonitorDocumentFilterVo, which initFilter supplies. Each request-driven method reads its
 * document id from the "id" parameter, hands DogmaException to processException and still returns
 * a value.
 */
package biz.lanrevik.apia.web.bean.monitor.old;

import biz.lanrevik.apia.utils.FormatUtils;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class is the bean that generates the dataList for the monitor documents screen.
 *
 */
public class MonitorDocumentsBean extends BasicListBean<DocumentVo> {
	private static final long serialVersionUID = -7995706446066527516L;

	/**
	 * Byte multiples used by formatSize: 1024, 1024 squared and 1024 cubed.
	 */
	public static final int KILOBYTE = 1024;
	public static final int MEGABYTE = 1048576;
	public static final int GIGABYTE = 1073741824;

	/**
	 * Request parameter names; PARAM_ID is also written as a row property in getListColumns, so
	 * the row id and the incoming parameter share one key.
	 */
	public static final String PARAM_ID = "id";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_UNLOCK = "unlock";

	/**
	 * When true, getDataList and getAdditionalInfoColumns query blocked documents instead of the
	 * monitored document list.
	 */
	public boolean mode_unlock = false;
	
    /**
     * Constructor of the MonitorDocumentsBean class.
     *
     * @param name
     */
    public MonitorDocumentsBean(String name) {
        super(name);
    }
    
    /**
     * This method transforms an bytes into a string with KB or MB.
     * @param actualSize
     * @param response
     * @return the formatted size with its unit label.
     */
    private String formatSize(Long actualSize, HttpServletRequestResponse response){
    	UserData ud = getUserData(response);
    	String strSize = actualSize.toString();
    	// Three ranges: under 1024 the raw count gets the byte label; from 1024 up to below
    	// GIGABYTE the value is shown in kilobytes; from GIGABYTE up it is shown in megabytes.
    	if(actualSize < KILOBYTE){
    		strSize += " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizByte");
    	}else if(actualSize < GIGABYTE){
    		// Long division truncates before formatting, so 1,500,000 bytes gives 1464 with the KB
    		// label; NumberFormat applies the default locale's grouping, but the megabyte branch
    		// below does not use it.
    		strSize = NumberFormat.getInstance().format(actualSize / KILOBYTE) 
    				+ " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizKb");
    	}else{
    		// For example 2,147,483,648 bytes divided by 1,048,576 gives 2048 with the MB label.
    		strSize = (actualSize / MEGABYTE) 
    				+ " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSizMb");    		
    	}
    	return strSize;
    }

    /**
     * Encodes a plain text value so it can be placed inside HTML markup.
     * @param text
     * @return the encoded text.
     */
    private static String escapeHtml(String text) {
    	// Null input returns null rather than an empty string.
    	if (text == null) return null;
    	StringBuilder sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		// Each of the five special characters becomes an entity and everything else is copied,
    		// so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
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

    @Override
    public NavigationVo getDataList(HttpServletRequestResponse response) {
        try {
			// A page of zero or less is reset to 1, so the row window always starts at row 1 or
			// later.
			if (currentPage <= 0) currentPage = 1;
			int rowxPage = Parameters.ROWS_PER_PAGE;
			// Rows are numbered from 1 and both bounds are inclusive: with 20 rows per page, page
			// 3 gives rows 41 to 60.
			Integer filaMaxima = currentPage * rowxPage;
			Integer filaMinima = filaMaxima - rowxPage + 1;
			UserData ud = getUserData(response);
			// The filter is cast without a check, so it must be the MonitorDocumentFilterVo set by
			// initFilter.
			if(!mode_unlock)
				return DocumentService.getInstance().getMonitorDocumentsPage(filaMinima, filaMaxima, (MonitorDocumentFilterVo) filter, ud.getUserId());
			else
				return DocumentService.getInstance().getBlockedDocumentsPage(filaMinima, filaMaxima, (MonitorDocumentFilterVo) filter, ud.getUserId());
		} catch (DogmaException e) {
			// On a service error the exception is reported and an empty NavigationVo is returned
			// instead of null.
			processException(response, e);
		}
        return new NavigationVo();
    }

    @Override
    public void initFilter(HttpServletRequestResponse response){
    	UserData ud = getUserData(response);
    	// A fresh filter limited to the user's environment replaces any earlier filter, dropping
    	// previous criteria.
    	MonitorDocumentFilterVo filter = new MonitorDocumentFilterVo();
    	filter.setEnvId(ud.getEnvironmentId());
    	this.filter = filter;
    }
    
    
	/**
	 * This method generates the list row for the elements of the list.
	 * The elements shown in each row are the document name, its size, 
	 * its type, the registering user and the registration date.
	 * @param mivo
	 * @param response
	 * @return AjaxRow with the columns to show.
	 */
    @Override
    public AjaxRow getListColumns(BasicVo mivo, HttpServletRequestResponse response) {
        DocumentVo monitorDoc = (DocumentVo)mivo;

        Collection cells = new ArrayList();
        // Cell order sets the column order: name, formatted size, type, registering user,
        // registration date.
        cells.add(new AjaxCell(monitorDoc.getDocName()));
        cells.add(new AjaxCell(formatSize(monitorDoc.getDocSize(),response)));
        cells.add(new AjaxCell(DocumentVo.processDocType(monitorDoc.getDocType())));
        cells.add(new AjaxCell(monitorDoc.getRegUser()));
        cells.add(new AjaxCell(FormatUtils.fmtHTMLAMPM(monitorDoc.getRegDate())));
		AjaxRow row = new AjaxRow(cells);
		
		row.addProperty(PARAM_ID, monitorDoc.getDocId());
		// The selected flag comes from the inherited selection state for this document id.
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(monitorDoc.getDocId())));
		return row;
    }
    
	/**
	 * This method generates the additional information row for the selected document.
	 * The elements shown are the description, the owner and, for process
	 * and entity instances, the instance identifier.
	 * @param response
	 * @return AjaxRow with the columns to show.
	 */
    @Override
    public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		
		// The document id comes from the request, not from the row list.
		Integer idDoc = getParameterAsInteger(response, PARAM_ID);
		
		try {
			MonitorDocumentFilterVo docFilter = new MonitorDocumentFilterVo();
			docFilter.setDocId(idDoc);
			NavigationVo dataList; 	
			// A one-row page (rows 1 to 1) with a filter holding only the document id fetches that
			// single document through the same mode-dependent query as the list.
			if(!mode_unlock)
				dataList = DocumentService.getInstance().getMonitorDocumentsPage(new Integer(1), new Integer(1), docFilter, ud.getUserId());
			else
				dataList = DocumentService.getInstance().getBlockedDocumentsPage(new Integer(1), new Integer(1), docFilter, ud.getUserId());
			
			ArrayList docList = (ArrayList) dataList.getData();
			
			// Only the first row of the result is used.
			DocumentVo doc = (DocumentVo)docList.get(0);

			Collection cells = new ArrayList();
	        cells.add(new AjaxCell((doc.getDocDesc())).addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "lblDesc")));
	        cells.add(new AjaxCell(doc.getOwnerName()).addAProperty("name", LabelManager.getName(ud.getStrLabelSetId(), "docTit")));
	        // Only process instances ("PI") and entity instances ("EI") get the extra identifier
	        // cell.
	        if("PI".equals(doc.getDocType()) || "EI".equals(doc.getDocType())){
				String instProNroReg = "";
				if(doc.getOwnerNamePre() != null) instProNroReg = doc.getOwnerNamePre();
				
				// Prefix, number and postfix are joined with the separator, skipping null parts; a
				// separator is added only when the text so far is non-empty, so prefix "A", number
				// 12, no postfix gives "A", separator, "12".
				if(doc.getOwnerNameNum() != null)
					instProNroReg += "".equals(instProNroReg) ? doc.getOwnerNameNum() : Parameters.IDENTIFIER_SEPARATOR + doc.getOwnerNameNum();

				if(doc.getOwnerNamePos() != null)
					instProNroReg += "".equals(instProNroReg) ? doc.getOwnerNamePos() : Parameters.IDENTIFIER_SEPARATOR + doc.getOwnerNamePos();
				cells.add(new AjaxCell(instProNroReg).addAProperty("name", 
						LabelManager.getName(ud.getStrLabelSetId(), "lblMonInstProNroReg")));
			}
			return new AjaxRow(cells);
			
		} catch (DogmaException e) {
			processException(response, e);
		}
	    // Reached only after a DogmaException; callers receive null.
	    return null;
    }


	/**
	 * Method to generate the AjaxXml response with help information about the document
	 * @param response
	 * @return the AjaxXml with the document information.
	 */
	public AjaxXml getDocInformation(HttpServletRequestResponse response) {
		AjaxXml returnXml = new AjaxXml();
		UserData ud = getUserData(response);
		Integer idDoc = getParameterAsInteger(response, PARAM_ID);
		
		try {
			// Make the call to the server to get the document with his document permissions.
			DocumentVo document = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), idDoc, ud);

			String heading = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titDoc");
			AjaxForm form = new AjaxForm(heading);
			
			// Show the Doc param values
			AjaxElement sbtValues = AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "sbtDocInfo"));
			sbtValues.addProperty("class", "highlited");
			form.addElement(sbtValues);
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDoc") + ": " + document.getDocName()));
			if(document.getDocDesc() != null){
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDes") + ": " + document.getDocDesc()));
			}
			// The lock line shows the no label when getDocLock is null, otherwise the yes label,
			// and the next step adds the locking user's login.
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblLock") + ": " +
				(document.getDocLock() == null ? LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblNo") : LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblSi"))));
			if(document.getDocLock() != null){
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblUsuLock") + ": " + document.getDocLock().getUsrLogin()));
			}
			
			form.addElement(AjaxElementFactory.empty());
			
			// Show the permissions.
			AjaxElement sbtPermissions = AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "sbtPerAccDoc"));
			sbtPermissions.addProperty("class", "highlited");
			form.addElement(sbtPermissions);
			// The permissions section is a table built as raw row markup; the header row has name
			// and permission columns.
			form.addElement(AjaxElementFactory.columnText("<tr><th>"+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblName")+"</th><th>"+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPer")+"</th></tr>", true));
			// Add the everyone permission.
			String row = "<tr><td align=center>"+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblTod")+"</td>";
			// The "everyone" row gets a permission cell only when allow-all is set: "M" shows view
			// and modify, any other value shows view only.
			if(document.getDocAllowAll() != null){
				row += "<td align=center>"+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerVer");
				if("M".equals(document.getDocAllowAll())){
					row += " " + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblAnd") + " "
					+ LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerMod");
				}
				row += "</td></tr>";
			}
			form.addElement(AjaxElementFactory.columnText(row, true));
			
			if(document.getDocPermissions() != null){
				Iterator itDp = document.getDocPermissions().iterator();
				// The environment style parameter picks the image folder for the user and pool
				// icons.
				String envStyle = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvStyle");
				// For each permission, show the information about it.
				while(itDp.hasNext()){
					DocPermissionVo docPermission = (DocPermissionVo) itDp.next();
					String icoUrl = "<img src='" + Parameters.ROOT_PATH + "/styles/" + envStyle + "/images/";
					
					// A permission with a user login is shown as a user; otherwise one with a pool
					// id is shown as a pool.
					if(docPermission.getUsrLogin() != null){
						// It's a user permission
						icoUrl += "user.gif'>";
						// User and pool names go through escapeHtml before being placed in the
						// markup.
						row = "<tr><td align=center>" + icoUrl + "&nbsp&nbsp" + escapeHtml(docPermission.getUsrName()) + "</td>";
					}else if (docPermission.getPoolId() != null){
						// It's a pool permission
						icoUrl += "pool.gif'>";
						row = "<tr><td align=center>" + icoUrl + "&nbsp&nbsp" + escapeHtml(docPermission.getPoolName()) + "</td>";
					}
					
					// Permission type "R" adds a view cell and "M" a modify cell; any other type
					// adds no permission cell.
					if("R".equals(docPermission.getDocPerType())){
						row += "<td align=center>"+ LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerVer") + "</td>";
					}else if("M".equals(docPermission.getDocPerType())){
						row += "<td align=center>"+ LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblPerMod") + "</td>";
					}
					row += "</tr>";
					form.addElement(AjaxElementFactory.columnText(row, true));
				}
			}
			
			returnXml = new AjaxXml(new AjaxLoad(form));
				
		} catch (DogmaException e) {
			processException(response, e);
		}
		// Runs on both the success and the error path, so messages are added even when the form
		// was not built.
		generateXmlMessages(response, returnXml);
		return returnXml;
	}

	
	public AjaxXml getDocHistory(HttpServletRequestResponse response) {
		AjaxXml returnXml = new AjaxXml();
		UserData ud = getUserData(response);
		Integer idDoc = getParameterAsInteger(response, PARAM_ID);
		
		try {
			// Make the call to the server to get the document with its versions.
			DocumentVo document = DocumentService.getInstance().getDocumentHistory2(ud.getEnvironmentId(), idDoc, ud);

			String heading = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titDoc");
			AjaxForm form = new AjaxForm(heading);
			
			// Show the Doc param values
			AjaxElement sbtValues = AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "sbtDocInfo"));
			sbtValues.addProperty("class", "highlited");
			form.addElement(sbtValues);
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblName") + ": " + document.getDocName()));
			if(document.getDocDesc() != null){
				form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDes") + ": " + document.getDocDesc()));
			}
			
			form.addElement(AjaxElementFactory.empty());
			
			// Show the versions.
			AjaxElement sbtVersions = AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "sbtDocVer"));
			sbtVersions.addProperty("class", "highlited");
			form.addElement(sbtVersions);
			form.addElement(AjaxElementFactory.columnText("<tr><th>"
					+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblVer")+"</th><th>"
					+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblUsu")+"</th><th>"
					+LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDate")+"</th></tr>", 
					true));
			
			// List the versions for download.
			Collection coll = document.getDocVersions();
			if(coll != null){
				Iterator itVers = coll.iterator();
				// Versions are numbered by counting down from the collection size in iteration
				// order, so three versions are labelled 3, 2 and 1.
				int total = coll.size();
				
				// For each version, show who, when and the download link.
				while(itVers.hasNext()){
					DocVersionVo docVers = (DocVersionVo)itVers.next();
					// Each version number is a link whose onclick passes the version's document id
					// and that number to documentVersionDownload.
					String row = "<tr><td align=center><A href=\"#nowhere\" onclick=\"documentVersionDownload(" + docVers.getDocId() +
							"," + total + ")\">" + total + 
							"</A></td><td align=center>" + escapeHtml(docVers.getUsrLogin()) + "</td><td align=center>" +
							DogmaUtil.datetimeToString(ud.getEnvironmentId(), docVers.getDocDate()) + "</td></tr>";
					form.addElement(AjaxElementFactory.columnText(row, true));
					total--;
				}
			}
			returnXml = new AjaxXml(new AjaxLoad(form));
				
		} catch (DogmaException e) {
			processException(response, e);
		}
		generateXmlMessages(response, returnXml);
		return returnXml;
	}

	/**
	 * This method downloads a specific document version if requested, or the actual document.
	 * @param response
	 * @return the document loaded to send back.
	 */
	public DocumentVo docDownload(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		
		Integer idDoc = getParameterAsInteger(response, PARAM_ID);
		Integer idVers = getParameterAsInteger(response, PARAM_VERSION);
		
		DocumentVo doc = null;
		
		try {
			if (idVers != null){
				// Download a specific version
				DocumentVo documentVo = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), idDoc, ud);
				ArrayList<DocVersionVo> versions = (ArrayList<DocVersionVo>) documentVo.getDocVersions();
				// With no versions the method returns null before touching the version index.
				if(!CollectionUtil.notEmpty(versions)) return null;
				// The version parameter is used as a zero-based index into the loaded version
				// list.
				DocVersionVo version = versions.get(idVers);
				
				doc = DocumentService.getInstance().downloadDocumentVersionChecked(ud.getEnvironmentId(), idDoc, version, ud);
			}else
				doc = DocumentService.getInstance().loadDocument(ud.getEnvironmentId(), idDoc, ud);	// Load the document into the stream.
		} catch (DogmaException e) {
			processException(response, e);
		}	
		// Null is returned after a DogmaException, since doc is only set on success.
		return doc;
	}



	/**
	 * This method unlocks the documents whose ids are given, separated by ';', in the id parameter.
	 * @param response
	 * @return the AjaxXml with the confirmation and the refresh actions.
	 */
	public AjaxXml unlockDocuments(HttpServletRequestResponse response) {
		
		UserData ud = getUserData(response);
		
		String docsStr = getParameterAsString(response, PARAM_ID);

		// The id parameter carries several document ids separated by ';'.
		String[] docsIds = StringUtil.split(docsStr,";");
		AjaxXml returnXml = new AjaxXml();

		
		AjaxAction action;
		try {
			// Ids are parsed and unlocked one by one; if one fails to parse or unlock, the earlier
			// ones stay unlocked and the rest are skipped.
			for (String idStr : docsIds) {
				DocumentService.getInstance().unlockDocumentAsAdmin(ud.getEnvironmentId(), Integer.valueOf(idStr), ud);
			}
			
			String heading = LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titConBlkDoc");
			AjaxForm form = new AjaxForm(heading);
			
			// The confirmation text is a fixed string, not a label looked up for the user's
			// language.
			form.addElement(AjaxElementFactory.columnText("Documentos desbloqueados correctamente"));
			
			// returnXml is replaced here, so the actions below must be added after this line or
			// they would be lost.
			returnXml = new AjaxXml(new AjaxLoad(form));
			
			// Two client actions follow, each given "1000" as its first parameter; the first also
			// names callNavigateRefresh.
			action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam("callNavigateRefresh"));
			returnXml.addAction(action);
			
			action = new AjaxAction("ajaxHiddeAll");
			action.addParam(new AjaxParam("1000"));
			returnXml.addAction(action);	
			
		} catch (NumberFormatException e) {
			processException(response, e);
		} catch (DogmaException e) {
			processException(response, e);
		}
		generateXmlMessages(response, returnXml);
		return returnXml;
	}


	/**
	 * Accessors for mode_unlock, which switches the list and additional-info queries between
	 * monitored and blocked documents.
	 */
	public boolean isMode_unlock() {
		return mode_unlock;
	}


	public void setMode_unlock(boolean mode_unlock) {
		this.mode_unlock = mode_unlock;
	}
	
	
}
