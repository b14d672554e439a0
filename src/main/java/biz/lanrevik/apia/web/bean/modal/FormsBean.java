/*
 * Backs a paged modal list of forms. initFilter builds the filter from the request and must run
 * before getDataList, which turns the current page into an inclusive row range and asks CoreFacade
 * for that slice. getListColumns renders each form as a single name cell, with the form id
 * attached as the row id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("serial")
public class FormsBean extends BasicListBean<FormVo>{

	private static final long formsSerialVersionUID = 6855339229818435952L;
	
	public FormsBean(String context) {
		super(context);
	}
	
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}
	
	public NavigationVo getDataList(HttpServletRequestResponse prr) {
		
		try {
			// Rows are 1-based and inclusive: with 10 rows per page, page 2 gives endRow 20 and
			// startRow 11.
			Integer endRow = (Integer)(currentPage * returnRowsPerPage());
			
			Integer startRow = endRow - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getFormsList(startRow, endRow, getFilter());
		} catch (DogmaException ex) {
			processException(prr, ex);
		}
			
		// Reached only after processException has handled a DogmaException, so the caller gets
		// null.
		return null;
	}
	
	//inizializza il filtro andando a prendere la stringa da cercare dal form
	public void initFilter(HttpServletRequestResponse prr) {
		FormFilterVo filter = new FormFilterVo();
		filter.init(prr.getRequest());
		
		this.filter = filter;
	}
	
	//inserisce nella lista i vari valori delle colonne
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		FormVo formVo = (FormVo)vo;
		Collection<AjaxCell> collCells = new ArrayList<AjaxCell>();
		
		// The form name is the only visible column and is added without HTML escaping.
		collCells.add(new AjaxCell(formVo.getFrmName()));
		
		AjaxRow row = new AjaxRow(collCells);
		// The form id is attached as the row's id property rather than shown as a cell.
		row.addProperty("id", (Object) formVo.getFrmId().toString());
		return row;
	}
	
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}
	
	public String getPrefix() {
		return "Form";
	}
	
	public FormFilterVo getFilter() {
		return (FormFilterVo) filter;
	}
	
}
