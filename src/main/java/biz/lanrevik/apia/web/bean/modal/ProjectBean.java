/*
 * Pages projects for a modal picker and renders each one as an AJAX row, with the project name as
 * its only cell and the project id as the row id. The filter is scoped to the user's environment.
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
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class ProjectBean extends BasicListBean<ProjectVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	public ProjectBean(String name) {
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
			// The range is inclusive, so page 1 with 10 rows per page covers rows 1 to 10.
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getProjectsList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
		}
		// After a core error has gone to processException, an empty NavigationVo is returned,
		// never null.
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		ProjectFilterVo filter = new ProjectFilterVo();
		// The environment comes from the user data of the request that builds the filter.
		filter.setEnvId(getUserData(request).getEnvironmentId());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		ProjectVo pro = (ProjectVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(pro.getPrjName()));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", (Object) pro.getPrjId().toString());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Prj";
	}

	@Override
	public ProjectFilterVo getFilter() {
		return (ProjectFilterVo) filter;
	}

}
