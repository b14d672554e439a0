/*
 * Lists and serves the stored result files of an off-line query. loadQuery checks privileges,
 * loads the query for the queryId kept in the bean, fetches its file list and counts HTML files
 * per file timestamp. getOffLineList turns that list into an Ajax table. findResult and
 * findResultPage pick one file from the loaded list by name or by page number and leave it in
 * resultFile, which getResultFileVo and getPagesCountValue read. Both finders iterate resultFiles
 * directly, so loadQuery must have run on the same bean first.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.custom.QryResultFileVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Bean de los resultados de búsquedas off-line.
 */
public class OffLineBean extends QueryExecutionBean {

	// ---------------------------------------------------------------------------
	// M I E M B R O S
	// ---------------------------------------------------------------------------

	private static final long serialVersionUID = -8708827773899976062L;

	/**
	 * Null until loadQuery runs, and null again whenever the query is not found.
	 */
	private Collection<QryResultFileVo> resultFiles;

	/**
	 * The current selection. findResultPage starts from it to find other pages belonging to the
	 * same result.
	 */
	private QryResultFileVo resultFile;
	// Cantidad de páginas HTML de cada resultado, por fecha del archivo
	private HashMap<String, Integer> pagesCountByDate;
	/**
	 * Read from the request only on the first load; later loads reuse it even if the query
	 * parameter changes.
	 */
	private Integer queryId;

	// ---------------------------------------------------------------------------
	// M E T O D O S
	// ---------------------------------------------------------------------------

	@Override
	public boolean loadQuery(HttpServletRequestResponse rr) {
		if(!checkPrivileges(rr)) return false;
		
		UserData userData = getUserData(rr);
		if (queryId == null) {
			queryId = getParameterAsInteger(rr, "query");
		}

		// cargo la búsqueda y la lista de archivos
		try {
			// Both are cleared so a failed lookup cannot leave an earlier query's files behind.
			resultFiles = null;
			queryVo = null;
			queryVo = CoreFacade.getInstance().getQueryFor(7, null, null,
					userData.getEnvironmentId(), queryId, userData);

			if (queryVo != null) {
				resultFiles = CoreFacade.getInstance().getQueryExecutionFileList(queryVo);
			}
			// Rebuilt on every load. Keys are file timestamps in milliseconds as text; three H
			// files whose getTime() is 1000 give {"1000"=3}.
			pagesCountByDate = new HashMap<String, Integer>();
			QryResultFileVo resultFileVoAux;
			String key;
			Integer value;
			if(CollectionUtil.notEmpty(resultFiles)){
				Iterator<QryResultFileVo> tempQryResultFileIterator = resultFiles.iterator();
				while(tempQryResultFileIterator.hasNext()){
					resultFileVoAux = tempQryResultFileIterator.next();
					if("H".equals(resultFileVoAux.getFileType())){
						key = String.valueOf(resultFileVoAux.getDate().getTime());
						value = pagesCountByDate.get(key);
						if(value == null) value = 0;
						value = value.intValue() + 1;
						pagesCountByDate.put(key, value);
					}
				}
			}

		} catch (DogmaException e) {
			processException(rr, e);
		}
		return queryVo != null;
	}
	
	@Override
	public void queryLoaded(HttpServletRequestResponse rr) {
	}

	public AjaxXml getOffLineList(HttpServletRequestResponse rr) {
		// Reloads the query and file list on each call, so the table includes files produced since
		// the last load.
		loadQuery(rr);
		// Seteo los datos posteriormente para armar el XML de respuesta al
		// reemplazo de ajax
		UserData ud = getUserData(rr);
		// The environment's date format and time format, joined by a space, render the first cell
		// of each row.
		String format = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " "
				+ EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");

		Xml rootXml = new Xml("result");
		rootXml.setMainTag(false);
		if (CollectionUtil.notEmpty(resultFiles)) {
			AjaxTable table = new AjaxTable();
			for (QryResultFileVo file : resultFiles) {
				// Files for which isHtmlPage is true get no row in the table.
				if(file.isHtmlPage())continue;
				boolean canDownload = false;
				boolean canView = false;
				String value = null;
				// P, C and E files are marked downloadable and H files viewable. Any other type
				// gets an empty label and neither class.
				if ("P".equals(file.getFileType())) {
					value = "lblPdf";
					canDownload = true;
				} else if ("H".equals(file.getFileType())) {
					value = "lblHtml";
					canView = true;
				} else if ("C".equals(file.getFileType())) {
					value = "lblCsv";
					canDownload = true;
				} else if ("E".equals(file.getFileType())) {
					value = "lblExcel";
					canDownload = true;
				}
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				cells.add(new AjaxCell(ApiaTranslator.getDate(file.getDate(), format)));
				cells.add(new AjaxCell(value == null ? "" : LabelManager.getName(ud, value)));
				String classToAdd = "";
				if (canDownload) {
					classToAdd += "canDownload ";
				}
				if (canView) {
					classToAdd += "canView ";
				}
				AjaxRow row = new AjaxRow(cells);
				// The file name becomes the row id, which findResult later matches against the id
				// parameter.
				row.addProperty("id", (Object) file.getFileName());
				row.addProperty("classToAdd", (Object) classToAdd);
				table.addChild(null, row);
			}
			rootXml.addChild(null, table);
		}
		AjaxFunction f = new AjaxFunction("callNavigateProcessXmlListResponse");
		f.addMessage(new AjaxFunction.Message("result", rootXml));
		AjaxXml xml = new AjaxXml(new AjaxLoad(f));
		generateXmlMessages(rr, xml);
		return xml;
	}

	/**
	 * Takes the first file whose name equals the id parameter. When viewHtml is false, only an H
	 * file returns true; otherwise msgQryCantView is queued. When viewHtml is true, only a non-H
	 * file returns true; otherwise msgQryCantDown is queued. No match or a rejected type gives
	 * false, and an empty id gives false while leaving resultFile unchanged.
	 */
	public boolean findResult(HttpServletRequestResponse rr, boolean viewHtml) {
		Iterator<QryResultFileVo> iter = this.resultFiles.iterator();
		String id = getParameterAsString(rr, "id");
		if (StringUtil.notEmpty(id)) {
			resultFile = null;
			while (iter.hasNext() && resultFile == null) {
				QryResultFileVo file = iter.next();
				if (id.equals(file.getFileName())) {
					this.resultFile = file;
				}
			}
			if (this.resultFile != null) {
				if (!viewHtml) {
					if("H".equalsIgnoreCase(resultFile.getFileType())){ 
						return true;
					} else {
						addMessage("msgQryCantView");
					}
				} else {
					if(!"H".equalsIgnoreCase(resultFile.getFileType())){
						return true;
					} else {
						addMessage("msgQryCantDown");
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Método utilizado para obtener el id de la página a mostrar debido a que cada página tiene
	 * un id correspondiente diferente
	 */
	public boolean findResultPage(HttpServletRequestResponse rr){
		// A missing page parameter returns false and leaves resultFile unchanged. On a search with
		// no match, resultFile ends up null.
		Iterator<QryResultFileVo> iterRes = this.resultFiles.iterator();
		Integer pageToFind = getParameterAsInteger(rr, "page");
		if(pageToFind != null){
			// The current selection must be set, because only files it reports as parts of itself
			// are candidates.
			QryResultFileVo curPage = resultFile;
			resultFile = null;
			QryResultFileVo file;
			while(iterRes.hasNext() && resultFile == null){
				file = iterRes.next();
				// Page 1 also matches a part with no page number, so an unnumbered file serves as
				// the first page.
				if(curPage.isPart(file) && (pageToFind.equals(file.getPage()) || ((pageToFind.intValue() == 1) && file.getPage() == null))){
					this.resultFile = file;
				}
			}
			return (resultFile != null);
		}
		return false;
	}
	
	// ---------------------------------------------------------------------------
	// G E T S / S E T S
	// ---------------------------------------------------------------------------

	public QryResultFileVo getResultFileVo() {
		return resultFile;
	}
	
	/**
	 * Devuelve la cantidad de páginas que tendrá el archivo de la búsqueda off-line.
	 */
	public Integer getPagesCountValue(){
		// Only H files have a count. The lookup uses the same millisecond key as loadQuery and
		// returns null when that timestamp was never counted.
		if(resultFile != null && "H".equals(resultFile.getFileType())){
			return pagesCountByDate.get(String.valueOf(resultFile.getDate().getTime()));
		}
		return null;
	}

}
