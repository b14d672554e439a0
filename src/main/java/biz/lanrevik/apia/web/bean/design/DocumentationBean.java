/*
 * Builds a documentation request from the session and the submitted form, asks
 * DocumentationService to generate the document, and keeps the resulting temporary file path. On
 * success the client is told to call startDownload, and getTmpFile later supplies the path for the
 * download. Any failure clears tmpFile and adds a user message.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.documentation.DocumentationService;
import com.talvalor.vo.custom.DocumentationVo;
import com.st.util.log.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class DocumentationBean extends BasicFavoriteBean {

	private static final long serialVersionId = 8011118557012708626L;
	private static String downloadFunction ="startDownload";

	/**
	 * Template value that marks a custom template; when it is chosen, the template name is read
	 * from docCustTemplate instead.
	 */
	public static String CUSTOM_TEMPLATE = "<CUSTOM>";

	private DocumentationVo docVo = null;

	/**
	 * Path returned by the last successful generation; it is null after any failure.
	 */
	private String tmpFile = null;

	public boolean docType;

	/**
	 * Takes the environment, language and label set from the session user, so a fresh value object
	 * is built on each request.
	 */
	private void initDocVo(HttpServletRequestResponse request) {
    	UserData ud = getUserData(request);
		docVo = new DocumentationVo();
		docVo.setEnvId(ud.getEnvironmentId());
		docVo.setEnvName(ud.getEnvironmentName());
		docVo.setLangId(ud.getLangId());
		docVo.setLabelSetId(ud.getLabelSetId());
	}
	private void fillDocVoFromRequest(HttpServletRequestResponse request) {
		initDocVo(request);
		docType = getParameterAsBoolean(request, "selDocType");
		docVo.setTemplate(getParameterAsString(request, "docTemplate"));
	    if (CUSTOM_TEMPLATE.equals(docVo.getTemplate())) {
	    	docVo.setTemplate(getParameterAsString(request, "docCustTemplate"));
	    }
		docVo.setTitle(getParameterAsString(request, "docTitle"));
		docVo.setName(getParameterAsString(request, "docName"));
		docVo.setSite(getParameterAsString(request,"docSite"));
		docVo.setShowEmptyTitle(getParameterAsBoolean(request,"docShowEmptyTitle"));
		docVo.setShowEmptyList(getParameterAsBoolean(request,"docShowEmptyList"));
		docVo.setAddDocuments(getParameterAsBoolean(request,"docAddDocs"));
		docVo.setAddImages(getParameterAsBoolean(request,"docAddImgs"));
	}

	/**
	 * Strips folders up to the last "/" or "\", keeps the text after the first "-", and cuts 3
	 * characters past the first ".". For example, "dir/sub\123-report.pdf" gives "report.pdf", and
	 * any text after a three-letter extension is dropped.
	 */
	private String extractFileName(String sFilePath) {
		String sFileName = null;
		int pos = 1;
		int pos2 = 1;
		int nPos = 0;
		while (pos > 0 || pos2 > 0) {
			pos = sFilePath.indexOf("/");
			pos2 = sFilePath.indexOf("\\");
			nPos = pos > pos2 ? pos:pos2;
			sFilePath = sFilePath.substring(nPos + 1);
		}
		sFileName = sFilePath.substring(sFilePath.indexOf("-") + 1);
		sFileName = sFileName.substring(0,sFileName.indexOf(".") + 4);
		return sFileName;
	}

	public AjaxXml generateDocumentation(HttpServletRequestResponse request) {
	    AjaxXml response = new AjaxXml();
		fillDocVoFromRequest(request);
		try {
			// Cleared before generating, so a failure never leaves the previous file available for
			// download.
			tmpFile = null;
			tmpFile = DocumentationService.getInstance().generateDocumentation(docVo, docType);
			// Se manda la orden de descarga del documento
			AjaxFunction func = new AjaxFunction(downloadFunction);
			response = new AjaxXml(new AjaxLoad(func));
		}catch (DogmaException de){
			tmpFile = null;
			Log.error(de.getCompleteStackTrace());

			// A missing file is reported by name, taken from the exception message; any other
			// failure gives the generic msgDocNotGen.
			if (de.getNativeException() instanceof FileNotFoundException) {
				ArrayList<String> param = new ArrayList<String>(1);
				param.add(extractFileName(de.getMessage()));
				addMessage("msgDocFilNotFound", param);
			} else {
				addMessage("msgDocNotGen");
			}
		}catch (Exception e) {
			tmpFile = null;
			Log.error("Documentation exception: " + e.toString());
			addMessage("msgDocNotGen");
		}catch (Throwable e) {
			e.printStackTrace();
			tmpFile = null;
			Log.error("Documentation throw: " + e.toString());
			addMessage("msgDocNotGen");
		}
		generateXmlMessages(request, response);
		return response;
	}

	public String getTmpFile() {
		return tmpFile;
	}

	public boolean getDocType() {
		return docType;
	}
}
