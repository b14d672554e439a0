/*
 * Supplies paged pool lists for a modal picker and turns each pool into an AJAX row. getDataList
 * reads hierarchy flags from the request, keeps them in fields across requests, and picks one of
 * four sources: pools inside the hierarchy, pools outside it, the plain group list, or an
 * in-memory page of global or environment pools. getListColumns reads the forHierarchy value that
 * getDataList stored, so a data request must run before any rows are built.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.vo.filter.PoolFilterVo;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class PoolsBean extends BasicListBean<PoolVo> {
	private static final long serialVersionUID = 6855339229818435952L;
	/**
	 * Read from the request only while it is still null, then kept for the bean's life; the three
	 * flags below can be re-read.
	 */
	private Boolean forHierarchy = null;
	private Boolean showOnlyInHierarchy = null;
	private Boolean showOnlyOutsideHierarchy = null;
	private Boolean fetchAllInHierarchy = null;
	/**
	 * Taken from every request; when true, the three flags below are read again even if they are
	 * already set.
	 */
	private Boolean refreshParameters;

	public PoolsBean(String name) {
		super(name);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// The range is inclusive at both ends: with 10 rows per page, page 3 gives maxIndex 30
			// and minIndex 21.
			Integer maxIndex = currentPage * returnRowsPerPage();
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			if (forHierarchy == null)
				forHierarchy = getParameterAsBoolean(request, "forHierarchy").booleanValue();
			refreshParameters = getParameterAsBoolean(request, "refreshParameters");
			if (showOnlyInHierarchy == null || refreshParameters)
				showOnlyInHierarchy = getParameterAsBoolean(request, "showOnlyPoolsInHierarchy").booleanValue();
			if (showOnlyOutsideHierarchy == null || refreshParameters)
				showOnlyOutsideHierarchy = getParameterAsBoolean(request, "showOnlyPoolsOutsideHierarchy").booleanValue();
			if (fetchAllInHierarchy == null || refreshParameters) {
				fetchAllInHierarchy = getParameterAsBoolean(request, "fetchAllInHierarchy").booleanValue();
				// The flag is copied into the filter only when it is read, so the filter passed to
				// the core calls carries it.
				getFilter().setFetchAllInHierarchy(fetchAllInHierarchy);
			}
			// Checked in this order, so showOnlyInHierarchy wins when both show flags are true;
			// the in-memory page below runs only when neither is set and forHierarchy is true.
			if (showOnlyInHierarchy)
				return CoreFacade.getInstance().getGroupsListInHierarchy(minIndex, maxIndex, getFilter(), getUserData(request));
			else if (showOnlyOutsideHierarchy)
				return CoreFacade.getInstance().getGroupsListOutsideHierarchy(minIndex, maxIndex, getFilter(), getUserData(request));
			else if (!forHierarchy)
				return CoreFacade.getInstance().getGroupsList(minIndex, maxIndex, getFilter());
			return getPoolsPage(request, minIndex, maxIndex - minIndex + 1);
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		PoolFilterVo filter = new PoolFilterVo();
		filter.init(request.getRequest());
		filter.setFilter(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		PoolVo pool = (PoolVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(StringUtil.escapeHTML(pool.getPoolName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(pool.getPoolDesc())));
		AjaxRow row = new AjaxRow(cells);
		if (!forHierarchy)
			row.addProperty("id", (Object) pool.getPoolId().toString());
		else
			row.addProperty("id", (Object) (pool.getPoolId().toString() + "·" + pool.getPoolAllEnvs() + "·" + pool.getCantEnvs()));
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Pool";
	}

	@Override
	public PoolFilterVo getFilter() {
		return (PoolFilterVo) filter;
	}

	private NavigationVo getPoolsPage(HttpServletRequestResponse request, Integer minIndex, Integer maxResults) {
		Collection<PoolVo> list = null;
		try {
			PoolFilterVo filter = (PoolFilterVo) this.filter;
			// Fetches the whole filtered list, global or for the user's environment, and pages it
			// here rather than in the query.
			if (filter.isShowGlobal())
				list = CoreFacade.getInstance().getGlobalPoolsFromFilter(filter);
			else
				list = CoreFacade.getInstance().getEnvPoolsFromFilter(getUserData(request).getEnvironmentId(), filter);
			NavigationVo vo = new NavigationVo();
			// The total is taken before slicing, so it counts every match, not just this page.
			vo.setMaxCount(list.size());
			if (CollectionUtil.notEmpty(list))
				list = com.talvalor.util.CollectionUtil.subCollection(list, minIndex - 1, maxResults);
			vo.setData(list);
			return vo;
		} catch (DogmaException e) {
			processException(request, e);
		}
		// Reached only after an error, and gives an empty NavigationVo rather than null.
		return new NavigationVo();
	}
}
