/*
 * Serves a paged modal list of dashboards for the user's environment. initFilter reads filter
 * values from the request and then sets the environment id. getDataList turns currentPage into an
 * inclusive row range for CoreFacade, and getListColumns shows each dashboard name, with its
 * escaped title and its id as row properties.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class DashboardsBean extends BasicListBean<DashboardVo> {

	private static final long	serialVersionUID	= -8278615620644085591L;


	public DashboardsBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {	
		
		try {
			Integer last = currentPage * returnRowsPerPage();
			// For a page size of 10 and currentPage 1, the range is rows 1 to 10.
			Integer first = last - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getDashboardList(first, last, getFilter());
			
		} catch (DogmaException e) {	
			processException(reqResp, e);			
		}			
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		DashboardFilterVo filter = new DashboardFilterVo();	
		filter.init(reqResp.getRequest());	
		// Setting the environment id after init means the session's environment is the value left
		// on the filter, whatever init read.
		filter.setEnvId(getUserData(reqResp).getEnvironmentId());
		this.filter		= filter;	
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		
		DashboardVo entity = (DashboardVo) vo;	
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		cells.add(new AjaxCell(entity.getDashboardName()));
		
		AjaxRow row = new AjaxRow(cells);
		// The title is HTML-escaped before being sent as headName; the name cell is passed as it
		// comes.
		row.addProperty("headName", (Object) StringUtil.escapeHTML(entity.getDashboardTitle()));
		row.addProperty("id", (Object) entity.getDashboardId().toString());
		
		return row;
	}	
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "Dsh";
	}
		
	@Override
	public DashboardFilterVo getFilter() {
		return (DashboardFilterVo) filter;
	}

}
