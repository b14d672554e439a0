/*
 * Serves a paged modal list of business classes, limited to the user's environment. initFilter
 * stores the environment id from the session's user data on a fresh filter. getDataList converts
 * currentPage into an inclusive row range for CoreFacade, and getListColumns shows each class as
 * name and description cells with its id as a row property.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class BusClassBean extends BasicListBean<BusClassVo> {

	private static final long		serialVersionUID	= 5309840050617205091L;


	public BusClassBean(String beanName) {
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
			// For a page size of 10 and currentPage 2, last is 20 and first is 11, so consecutive
			// pages never overlap.
			Integer first = last - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getBusinessClassesList(first, last, getFilter());
			
		} catch (DogmaException e) {	
			processException(reqResp, e);			
		}			
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		BusClassFilterVo filter = new BusClassFilterVo();	
		UserData ud = getUserData(reqResp);
		// The filter is not initialised from the request here, so the environment id is the only
		// criterion this method sets.
		filter.setEnvId(ud.getEnvironmentId());
		this.filter	= filter;	
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		BusClassVo entity = (BusClassVo) vo;	
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		cells.add(new AjaxCell(StringUtil.escapeHTML(entity.getBusClaName())));	
		// The name and the description are HTML-escaped.
		cells.add(new AjaxCell(StringUtil.escapeHTML(entity.getBusClaDesc())));
		
		AjaxRow row = new AjaxRow(cells);
		// The id is sent as a string row property rather than as a cell, which keeps it apart from
		// the visible columns.
		row.addProperty("id", (Object) entity.getBusClaId().toString());
		
		return row;
	}	
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "BusCla";
	}
		
	@Override
	public BusClassFilterVo getFilter() {
		return (BusClassFilterVo) filter;
	}

}
