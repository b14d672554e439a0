/*
 * Lists the parameters of one business class for a modal, choosing those whose direction is
 * opposite to the parameter type given in the request. getDataList keeps busClaId, parName and
 * parType in fields and fetches the whole matching set in one call. It wraps that set in a
 * NavigationVo whose max count is its size, and returnRowsPerPage then reads that count so the
 * result fits on a single page. getListColumns renders each parameter as a name cell with id and
 * type properties.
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
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.filter.BusClaParFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class BusClaParBean extends BasicListBean<QryColumnVo> {

	private static final long			serialVersionUID	= 6855339229818435952L;


	/**
	 * These three values persist on the bean between requests; a request that omits one of the
	 * parameters keeps the value from an earlier request.
	 */
	private Integer						busClaId			= null;
	private String						parName				= null;
	private String						parType				= null;


	public BusClaParBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public int returnRowsPerPage() {
		if (getResult() != null) {
			// Using the result's own count as the page size puts every row on one page; a count of
			// 0 gives 1, so the page size is never zero.
			return getResult().getMaxCount() > 0 ? getResult().getMaxCount() : 1;	
		} else {
			return Parameters.MAX_RESULT_MODAL;
		}		
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {
		UserData ud = getUserData(reqResp);		
		try {
			Integer itemId = getParameterAsInteger(reqResp, "busClaId");
			String nevParName 	= getParameterAsString(reqResp, "parName");
			String nevParType	= getParameterAsString(reqResp, "parType");
			if(itemId != null){
				busClaId = itemId;
			}
			if(nevParName != null){
				parName = nevParName;
			}
			if(nevParType != null){
				parType = nevParType;
			}
			
			// se buscan los parámetros de la dirección opuesta
			String inputOutput;
			// Only "I" maps to "O"; any other parType, null included, asks for input parameters.
			if("I".equals(parType)){
				inputOutput = "O";
			}else {
				inputOutput = "I";
			}
			Collection<BusClaParameterVo> qcList = CoreFacade.getInstance().getBusClaParameters(ud.getEnvironmentId(), busClaId, inputOutput, parName);
			NavigationVo navVo = new NavigationVo();
			navVo.setData(qcList);
			navVo.setMaxCount(qcList.size());
			return navVo;
			
		} catch (DogmaException e) {	
			processException(reqResp, e);			
		}	
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		BusClaParFilterVo filter = new BusClaParFilterVo();	
		this.filter	= filter;	
		
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		BusClaParameterVo entity = (BusClaParameterVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				
		cells.add(new AjaxCell(entity.getBusClaParName()));
		
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", entity.getBusClaParId());
		row.addProperty("type", (Object) entity.getBusClaParType());		
		
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "BusClaPar";
	}
	
	@Override
	public BusClaParFilterVo getFilter() {
		return (BusClaParFilterVo) filter;
	}

}
