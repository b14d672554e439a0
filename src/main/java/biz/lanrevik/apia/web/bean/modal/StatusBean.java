/*
 * Pages business entity statuses for a modal picker and renders each one as an AJAX row, with the
 * status name as its single cell and the status id as the row id. The filter is filled from
 * request parameters, and an error from the core call ends in null after processException.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class StatusBean extends BasicListBean<BusEntStatusVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	public StatusBean(String name) {
		super(name);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			Integer maxIndex = currentPage * returnRowsPerPage();
			// With 10 rows per page, page 3 gives minIndex 21 and maxIndex 30, both inclusive.
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getStatusList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		BusEntStatusFilterVo filter = new BusEntStatusFilterVo();
		filter.init(request.getRequest());
		// Stored in the inherited filter field, which getFilter casts back to
		// BusEntStatusFilterVo.
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		BusEntStatusVo sta = (BusEntStatusVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(sta.getEntStaName()));
		AjaxRow row = new AjaxRow(cells);
		// getEntStaId must be non-null here, since toString is called on it directly.
		row.addProperty("id", (Object) sta.getEntStaId().toString());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Sta";
	}

	@Override
	public BusEntStatusFilterVo getFilter() {
		return (BusEntStatusFilterVo) filter;
	}

}
