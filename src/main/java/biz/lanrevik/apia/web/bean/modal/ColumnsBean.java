/*
 * Lists the columns or parameters of a database view or procedure for a modal, all at once rather
 * than paged. getDataList reads the connection id, view name and two flags from the request, picks
 * one of three CoreFacade lookups, and wraps the full collection in a NavigationVo sized to it.
 * getListColumns shows each column name and also uses it as the row id, together with its data
 * type.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class ColumnsBean extends BasicListBean<QryColumnVo> {

	private static final long			serialVersionUID	= 6855339229818435952L;


	public ColumnsBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public int returnRowsPerPage() {
		// Integer.MAX_VALUE as the page size means the whole collection returned by getDataList is
		// treated as one page.
		return Integer.MAX_VALUE;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {
		UserData ud = getUserData(reqResp);		
		try {
			Integer itemId = getParameterAsInteger(reqResp, "dbConId");
			String viewName = getParameterAsString(reqResp, "viewName");
			Boolean isProcParams = getParameterAsBoolean(reqResp, "isProcParams");
			Boolean isProcCols = getParameterAsBoolean(reqResp, "isProcCols");
			// The filter id passed to each lookup comes from the filter that initFilter created,
			// which is built without reading the request.
			QryColumnFilterVo qcVo = getFilter();
			Collection<QryColumnVo> qcList = null;
			// isProcParams wins over isProcCols: when both are set, procedure parameters are
			// fetched, and when neither is set, the view's columns are fetched.
			if(isProcParams){
				qcList = CoreFacade.getInstance().getDbProcedureParams(itemId, qcVo.getFilterId(), viewName, ud);
			}else if(isProcCols){
				qcList = CoreFacade.getInstance().getQueryViewColumns(itemId, qcVo.getFilterId(), viewName, ud,"xxxxx");
			}else{
				qcList = CoreFacade.getInstance().getDbViewColumns(itemId, qcVo.getFilterId(), viewName, null, ud);
			}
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
		QryColumnFilterVo filter = new QryColumnFilterVo();	
		this.filter	= filter;	
		
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		QryColumnVo entity = (QryColumnVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				
		cells.add(new AjaxCell(entity.getQryColName()));
		
		AjaxRow row = new AjaxRow(cells);
		// The column name doubles as the row id; no separate id is used for columns here.
		row.addProperty("id", (Object) entity.getQryColName());
		row.addProperty("type", (Object) entity.getQryColDataType());		
		
		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "Col";
	}
	
	@Override
	public QryColumnFilterVo getFilter() {
		return (QryColumnFilterVo) filter;
	}

}
