package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.query.geniric.GenericQueryBean;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.QryResultFileVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para la ejecución de queries offline
 *
 */
public class OffLineBean extends GenericQueryBean {

	private QueryVo queryVo;
	private Collection fileList;
	private QryResultFileVo resultFileVo;
	   
    
	@Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		try {
			// Paged listing is not available for offline queries; this always queues the error
			// message and returns an empty list.
			throw new DogmaException("*** NOT SUPPORTED ***");
		} catch (DogmaException e) {
			addMessage(e);
		}
		return new ArrayList();
	}
	
	
	/**
	 * Obtiene la informacion de la query que va a ser procesada offLine y la lista de archivos de su ejecución
	 * @param _request
	 * @return
	 */
	public boolean getQueryForOff(HttpServletRequest _request) {
		try {
			// Cleared first so a failed or empty lookup leaves no data from a previous query.
			fileList = null;
			queryVo = null;
			queryVo = CoreFacade.getInstance().getQueryFor(7, null, null, getEnvId(_request), getParInt(_request, "query"),
					getUserData(_request));

			if (queryVo == null) {
				return false;
			}
			fileList = CoreFacade.getInstance().getQueryExecutionFileList(queryVo);

		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}

		return true;
	}
	
	
	/**
	 * Recorre los archivos asociados a la ejecución, y determana cual debe ser mostrado e intenta encontrar su reporte
	 * @param _request
	 * @param _download
	 * @return
	 */
	public boolean findResult(HttpServletRequest _request, boolean _download) {
		// fileList must have been loaded by getQueryForOff first.
		Iterator it = fileList.iterator();
		String fileToProcess = getParameter(_request, "fileToProcess");
		// Without fileToProcess the method returns false, adds no message and keeps the previous
		// resultFileVo.
		if (fileToProcess != null) {
			// Busco el correspondiente 'file' seleccionado
			resultFileVo = null;
			// The first file whose name matches is taken.
			while (it.hasNext() && resultFileVo == null) {
				QryResultFileVo fileVo = (QryResultFileVo) it.next();
				if (fileToProcess.equals(fileVo.getFileName())) {
					resultFileVo = fileVo;
				}
			}

			if (resultFileVo != null) {
				if (!_download) {
					// Si es 'view' solo se acepta el archivo de tipo 'H'
					if ("H".equalsIgnoreCase(resultFileVo.getFileType())) {
						return true;
					}
					addMessage("msgQryCantView");
					return false;
				}
				// Si es 'Download' no se acepta el archivo de tipo 'H'
				if ("H".equalsIgnoreCase(resultFileVo.getFileType())) {
					addMessage("msgQryCantDown");
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Busca, entre los archivos asociados a la ejecución, la página pedida del archivo seleccionado
	 * @param _request
	 * @return
	 */
	public boolean findResultPage(HttpServletRequest _request) {
		Iterator it = fileList.iterator();
		Integer page = getParInt(_request, "page");
		if (page != null) {
			// Requires the file chosen by findResult. If no part has the requested page,
			// resultFileVo ends up null and the selection is lost.
			QryResultFileVo seleccionado = resultFileVo;
			resultFileVo = null;
			while (it.hasNext() && resultFileVo == null) {
				QryResultFileVo fileVo = (QryResultFileVo) it.next();
				if (seleccionado.isPart(fileVo) && page.equals(fileVo.getPage())) {
					resultFileVo = fileVo;
				}
			}
			return resultFileVo != null;
		}
		return false;
	}

	
	/**
	 * @return the fileList
	 */
	public Collection getFileList() {
		return fileList;
	}

	/**
	 * @return the resultFileVo
	 */
	public QryResultFileVo getResultFileVo() {
		return resultFileVo;
	}

	/**
	 * @return the queryVo
	 */
	public QueryVo getQueryVo() {
		return queryVo;
	}
}
