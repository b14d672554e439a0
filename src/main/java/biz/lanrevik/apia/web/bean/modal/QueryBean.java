/*
 * Pages queries for a modal picker and renders each one as an AJAX row, with the query name as its
 * cell. The row carries the query id and the query type as properties. The filter is initialized
 * from request parameters, and a failed core call gives an empty page rather than null.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class QueryBean extends BasicListBean<QueryVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	public QueryBean(String name) {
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
			// minIndex is maxIndex minus the page size plus one: with 10 per page, page 4 covers
			// rows 31 to 40.
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getQuerysList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
		}
		// Reached only when the core call fails, so the caller gets an empty page, not null.
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		QueryFilterVo filter = new QueryFilterVo();
		filter.init(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		QueryVo doc = (QueryVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(doc.getQryName()));
		AjaxRow row = new AjaxRow(cells);
		// The id is passed as the value getQryId returns, without toString.
		row.addProperty("id", doc.getQryId());
		row.addProperty("type", (Object) doc.getQryType());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Qry";
	}

	@Override
	public QueryFilterVo getFilter() {
		return (QueryFilterVo) filter;
	}
}
