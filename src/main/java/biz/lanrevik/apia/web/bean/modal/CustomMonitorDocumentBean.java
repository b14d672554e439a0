/*
 * Serves a paged list of documents for a custom document monitor whose configuration decides which
 * columns appear. init must run first: it loads the monitor definition into mdVo for the
 * cusMonDocId request parameter. getDataList asks DocumentService for an inclusive row range,
 * filtered by the request-built filter and the current user. getListColumns reads mdVo's flags to
 * pick the cells of each row and attaches an encrypted document reference.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.security.util.DateUtil;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CustMonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class CustomMonitorDocumentBean extends BasicListBean<MonDocumentVo> {

	private static final long	serialVersionUID	= -2770332516337626919L;
	
	/**
	 * Holds the monitor definition loaded by init; it stays null until init succeeds, and
	 * getListColumns relies on it being set.
	 */
	MonDocumentVo mdVo = null;

	public CustomMonitorDocumentBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public void init(HttpServletRequestResponse reqResp) {
		UserData ud = getUserData(reqResp);
		try {
			Integer cusMonDocId = getParameterAsInteger(reqResp, "cusMonDocId");
			mdVo = CoreFacade.getInstance().getMonDocumentVo(ud.getEnvironmentId(), cusMonDocId, true);
		} catch (DogmaException e) {	
			processException(reqResp, e);			
		}			
	}
	
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {	
		
		try {
			// With a page size of 10 and currentPage 2, the requested rows are 11 to 20.
			Integer last = currentPage * returnRowsPerPage();
			Integer first = last - returnRowsPerPage() + 1;
			
			return DocumentService.getInstance().getMonitorDocumentsPage(first, last, (CustMonitorDocumentFilterVo) filter, getUserData(reqResp).getUserId());
			
		} catch (DogmaException e) {	
			processException(reqResp, e);			
		}			
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		CustMonitorDocumentFilterVo filter = new CustMonitorDocumentFilterVo();	
		filter.init(reqResp.getRequest());	
		this.filter	= filter;	
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		CustMonitorDocumentFilterVo entity = (CustMonitorDocumentFilterVo) vo;	
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// Flags 0 to 4 each switch on one column, read as false when unset: type, name, size
		// range, user login and creation date. Flag 2 adds two cells, so a monitor with every flag
		// on produces six cells per row.
		if(mdVo.getFlagValue(0, false)){
			cells.add(new AjaxCell(entity.getDocType()));
		}
		if(mdVo.getFlagValue(1, false)){
			cells.add(new AjaxCell(entity.getDocName()));
		}
		if(mdVo.getFlagValue(2, false)){
			cells.add(new AjaxCell(String.valueOf(entity.getDocSizeFrom())));
			cells.add(new AjaxCell(String.valueOf(entity.getDocSizeTo())));
		}
		if(mdVo.getFlagValue(3, false)){
			cells.add(new AjaxCell(entity.getUsrLogin()));
		}
		if(mdVo.getFlagValue(4, false)){
			cells.add(new AjaxCell(DateUtil.dateToString(entity.getDocCreate())));
		}
		
		AjaxRow row = new AjaxRow(cells);
		// The document reference is the environment id and document id joined by an underscore,
		// such as 5_42, encrypted with the user's token id as the key.
		row.addProperty("docId", (Object) AES.encrypt(entity.getEnvId() + "_" + entity.getDocId(), getUserData(reqResp).getTokenId()) );
		return row;
	}	
	
	@Override
	public String getPrefix() {
		return "CusMonDoc";
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}
	
	@Override
	public CustMonitorDocumentFilterVo getFilter() {
		return (CustMonitorDocumentFilterVo) filter;
	}

}
