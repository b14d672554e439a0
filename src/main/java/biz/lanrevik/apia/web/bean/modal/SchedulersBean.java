/*
 * Pages scheduler entries for a modal picker and renders each one as an AJAX row with the
 * scheduler name and the class name, both HTML-escaped. The row id is the entry's SchBusClaId. The
 * filter is built from the request, and a failed core call returns null after processException.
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
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SchedulersBean extends BasicListBean<SchBusClaActivityVo> {
	private static final long serialVersionUID = -8278615620644085591L;

	public SchedulersBean(String name) {
		super(name);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// With currentPage 1 and 10 rows per page, maxIndex is 10 and minIndex is 1, both
			// inclusive.
			Integer maxIndex = currentPage * returnRowsPerPage();
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getSchedulersList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		SchedulerFilterVo filter = new SchedulerFilterVo();
		// The filter is rebuilt from request parameters each time initFilter runs, replacing the
		// previous one.
		filter.init(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		SchBusClaActivityVo sch = (SchBusClaActivityVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(StringUtil.escapeHTML(sch.getSchName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(sch.getClassName())));
		AjaxRow row = new AjaxRow(cells);
		// getSchBusClaId must be non-null, since toString is called on it directly.
		row.addProperty("id", (Object) sch.getSchBusClaId().toString());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Sch";
	}

	@Override
	public SchedulerFilterVo getFilter() {
		return (SchedulerFilterVo) filter;
	}

}
