package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class PanelsBean extends BasicListBean<PanelVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	/**
	 * Costruttore di default.
	 *
	 * @param modalObjName - il nome dell'oggetto
	 */
	public PanelsBean(String modalObjName) {
		super(modalObjName);
	}

	/**
	 * Indica il numero di elementi per pagina.
	 * 
	 * @return int - il numero di elementi per pagina
	 */
	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}
	
	/**
	 * Legge la lista delle risorse a partire dalla filter, ma con paginazione.
	 * Utilizzato per la visualizzazione.
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			// determina la riga da cui parte la visualizzazione
			Integer endRow = Integer.valueOf(currentPage.intValue()*returnRowsPerPage());
			Integer firstRow = Integer.valueOf(endRow.intValue()-returnRowsPerPage()+1);
			
			// recupera la collezione di dati (solamente quelli associate alla paginazione)
			return CoreFacade.getInstance().getPanelList(firstRow, endRow, getFilter());
		} catch(DogmaException e) {
			processException(response, e);
			return null;
		}
	}

	/**
	 * Inizializza il filtro di ricerca per questo bean.
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public void initFilter(HttpServletRequestResponse response) {
		PanelFilterVo filter = new PanelFilterVo();
		filter.init(response.getRequest());		
		filter.setFilter(response.getRequest());
		this.filter = filter;
	}

	/**
	 * Crea i dati da presentare all'utente per ogni singola colonna 
	 * presente nella lista presentata.
	 * 
	 * @param vo: l'oggetto 
	 * @param response - il wrapper request-response
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		PanelVo panel = (PanelVo)vo;
		Collection<AjaxCell> col = new ArrayList<AjaxCell>();
		String pnlTitle = panel.getPnlTitle();
		UserData uData =getUserData(response);
		if (panel.getPnlId().intValue() < 1000){
			pnlTitle = LabelManager.getName(uData,panel.getPnlTitle());
		}
		col.add(new AjaxCell(StringUtil.escapeHTML(panel.getPnlName())));
		col.add(new AjaxCell(StringUtil.escapeHTML(pnlTitle)));
		col.add(new AjaxCell(panel.getStringPnlType(uData)));

		AjaxRow row = new AjaxRow(col);
		row.addProperty("id", (Object) panel.getPnlId().toString());
		
		return row;
	}

	/**
	 * Crea i dati da presentare all'utente per ogni singola colonna aggiuntiva 
	 * presente nella lista presentata.
	 * 
	 * 
	 * @param response - il wrapper request-response
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		return null;
	}

	/**
	 * Restituisce il prefisso gestito dal bean.
	 *
	 * @return deve ritornare il nome del prefisso
	 */
	@Override
	public String getPrefix() {
		return "Panel";
	}

	/**
	 * Restituisce il filtro di ricerca associato al bean.
	 *
	 * @return the filter
	 */
	@Override
	public PanelFilterVo getFilter() {
		return (PanelFilterVo)this.filter;
	}
}
