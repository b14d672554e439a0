/*
 * Pages profiles for a modal picker and renders each one as an AJAX row of its escaped name and
 * description, with the profile id as the row id. The filter is tied to the user's environment
 * rather than filled from request parameters.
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
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.filter.ProfileFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ProfilesBean extends BasicListBean<ProfileVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	public ProfilesBean(String name) {
		super(name);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// The range is inclusive at both ends: with 10 rows per page, page 2 asks for rows 11
			// to 20.
			Integer maxIndex = currentPage * returnRowsPerPage();
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getProfilesList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
			// When the core call fails, processException handles the error and null is returned
			// instead of a page.
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		ProfileFilterVo filter = new ProfileFilterVo();
		// Only the environment id is set; unlike most beans here, the filter is not initialized
		// from the request.
		filter.setEnvId(getUserData(request).getEnvironmentId());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		ProfileVo profile = (ProfileVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// Name and description are HTML-escaped before they go into cells.
		cells.add(new AjaxCell(StringUtil.escapeHTML(profile.getPrfName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(profile.getPrfDesc())));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", (Object) profile.getPrfId().toString());
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Prf";
	}

	@Override
	public ProfileFilterVo getFilter() {
		return (ProfileFilterVo) filter;
	}

}
