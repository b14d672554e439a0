/*
 * Backs a paged modal list of business entity instances. initFilter builds the filter from the
 * request, getDataList converts the current page into a row range for CoreFacade, and
 * getListColumns renders each instance as a single cell. That cell holds the instance's toString,
 * and the instance id becomes the row id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class EntInstanceBean extends BasicListBean<BusEntInstanceVo> {

	private static final long entInstanceSerialVersionUID = 6855339229818435952L;

	public EntInstanceBean(String context) {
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
			
			// The page has already been raised to at least 1, so with 10 rows per page the first
			// request covers rows 1 to 10 and page 2 covers rows 11 to 20.
			Integer endRow = (Integer)(currentPage * returnRowsPerPage());

			Integer startRow = endRow - returnRowsPerPage() + 1;

			return CoreFacade.getInstance().getEntInstancesList(startRow, endRow, null, getFilter());
		} catch (DogmaException ex) {
			processException(prr, ex);
		}
		// Reached only after processException has handled the failure, so the caller gets null.
		return null;
	}

	//inizializza il filtro andando a prendere la stringa da cercare dal form
	public void initFilter(HttpServletRequestResponse prr) {
		BusEntInstFilterVo filter = new BusEntInstFilterVo();
		filter.init(prr.getRequest());
		
		this.filter = filter;
	}

	//inserisce nella lista i vari valori delle colonne
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		BusEntInstanceVo entInstanceVo = (BusEntInstanceVo) vo;
		Collection<AjaxCell> collCells = new ArrayList<AjaxCell>();
		
		// The only visible column is the instance's toString, so changing that method changes what
		// the list shows.
		collCells.add(new AjaxCell(entInstanceVo.toString()));

		AjaxRow row = new AjaxRow(collCells);
		// The instance id is attached as the row's id property rather than shown as a cell.
		row.addProperty("id", (Object) entInstanceVo.getBusEntInstId().toString());
		return row;
	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}

	public String getPrefix() {
		return "EntInst";
	}
	
	public BusEntInstFilterVo getFilter() {
		return (BusEntInstFilterVo) filter;
	}
}
