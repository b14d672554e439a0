/*
 * Pages reports for a modal picker and renders each one as an AJAX row whose cell shows the report
 * name. Page size comes from the inherited returnRowsPerPage, because this bean does not override
 * it. Each row repeats the name and adds the description as properties next to the id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.ReportFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class ReportsBean extends BasicListBean<ReportVo> {
	private static final long serialVersionUID = -8916085383941438334L;

	public ReportsBean(String name) {
		super(name);
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			Integer maxIndex = currentPage * returnRowsPerPage();
			// The range is inclusive, for example rows 11 to 20 for page 2 with 10 per page.
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getReportList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
			// A failed core call gives null once processException has run.
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		ReportFilterVo filter = new ReportFilterVo();
		filter.init(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		ReportVo report = (ReportVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(report.getRepName()));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", report.getRepId());
		// Name and description also travel as row properties, so they reach the client without
		// extra columns.
		row.addProperty("name", (Object) report.getRepName());
		row.addProperty("desc", (Object) report.getRepDesc());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Report";
	}

	@Override
	public ReportFilterVo getFilter() {
		return (ReportFilterVo) filter;
	}

}
