package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.OrganizationalRoleVo;
import com.talvalor.vo.filter.OrganizationalRoleFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class OrganizationalRolesBean extends BasicListBean<OrganizationalRoleVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	/**
	 * Costruttore di default.
	 *
	 * @param modalObjName - il nome dell'oggetto
	 */
	public OrganizationalRolesBean(String modalObjName) {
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
			return CoreFacade.getInstance().getOrganizationalRoleList(firstRow, endRow, getFilter());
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
		OrganizationalRoleFilterVo filter = new OrganizationalRoleFilterVo();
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
		OrganizationalRoleVo role = (OrganizationalRoleVo)vo;
		Collection<AjaxCell> col = new ArrayList<AjaxCell>();
		
		col.add(new AjaxCell(role.getOrgRoleName()));

		AjaxRow row = new AjaxRow(col);
		row.addProperty("id", (Object) role.getOrgRoleId().toString());
		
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
		return "OrgRole";
	}
	
	/**
	 * Restituisce il filtro di ricerca associato al bean.
	 *
	 * @return the filter
	 */
	@Override
	public OrganizationalRoleFilterVo getFilter() {
		return (OrganizationalRoleFilterVo)this.filter;
	}
}
