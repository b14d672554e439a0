/*
 * Backs a paged modal list of business entities. initFilter builds the filter from the request; it
 * must run before getDataList, which turns the current page into a row range and asks CoreFacade
 * for that slice. getListColumns renders each entity as one name cell, with its id attached as the
 * row id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class EntitiesBean extends BasicListBean<BusEntityVo> {

	private static final long entitiesSerialVersionUID = 6855339229818435952L;

	public EntitiesBean(String context) {
		super(context);
	}

	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}
	
	public NavigationVo getDataList(HttpServletRequestResponse prr) {
		try {
			//pages start at 1
			if (currentPage <= 0)
				currentPage = 1;
			
			// With the page clamped to at least 1 and 10 rows per page, page 4 asks for rows 31 to
			// 40.
			Integer endRow = (Integer)(currentPage * returnRowsPerPage());

			Integer startRow = endRow - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getBusEntityList(startRow, endRow, getFilter());
		} catch (DogmaException ex) {
			processException(prr, ex);
		}
		// Reached only when a DogmaException was handled by processException, so the caller gets
		// null.
		return null;
	}
	
	//inizializza il filtro andando a prendere la stringa da cercare dal form
	public void initFilter(HttpServletRequestResponse prr){
		BusEntityFilterVo filter = new BusEntityFilterVo();
		filter.init(prr.getRequest());
		
		this.filter = filter;
	}
	
	//inserisce nella lista i vari valori delle colonne
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		
		BusEntityVo entityVo = (BusEntityVo) vo;
		Collection<AjaxCell> collCells = new ArrayList<AjaxCell>();
		
		// The entity name is the single visible column and is added without HTML escaping.
		collCells.add(new AjaxCell(entityVo.getBusEntName()));

		AjaxRow row = new AjaxRow(collCells);
		// The entity id goes into the row's id property, not into a visible cell.
		row.addProperty("id", (Object) entityVo.getBusEntId().toString());
		return row;
	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}

	public String getPrefix() {
		return "Ent";
	}
	
	public BusEntityFilterVo getFilter() {
		return (BusEntityFilterVo) filter;
	}
}
