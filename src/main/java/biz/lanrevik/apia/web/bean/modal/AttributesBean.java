/*
 * Serves a paged modal list of attributes. getDataList turns the current page number into an
 * inclusive row range and asks CoreFacade for that slice, using the filter that initFilter builds
 * from request parameters. getListColumns turns each returned attribute into one AjaxRow: the name
 * is the only visible cell, and the label, type and id are row properties.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class AttributesBean extends BasicListBean<AttributeVo> {

	private static final long		serialVersionUID	= -8278615620644085591L;


	public AttributesBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {	
		
		try {
			// The range is inclusive and starts at 1: if the page size were 10 and currentPage 3,
			// last is 30 and first is 21.
			Integer last = currentPage * returnRowsPerPage();
			Integer first = last - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getAttributeList(first, last, getFilter());
			
		} catch (DogmaException e) {	
			// On a DogmaException the error goes to processException, and the method falls through
			// to return null instead of a page.
			processException(reqResp, e);			
		}			
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		AttributeFilterVo filter = new AttributeFilterVo();	
		filter.init(reqResp.getRequest());	
		this.filter			= filter;	
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		AttributeVo entity = (AttributeVo) vo;	
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		cells.add(new AjaxCell(entity.getAttName()));
		
		AjaxRow row = new AjaxRow(cells);
		// Only the label is HTML-escaped here; the name cell and the type are passed as they come,
		// and the id is sent in its string form.
		row.addProperty("headName", (Object) StringUtil.escapeHTML(entity.getAttLabel()));
		row.addProperty("type", (Object) entity.getAttType());
		row.addProperty("id", (Object) entity.getAttId().toString());
		
		return row;
	}	
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "Att";
	}
		
	@Override
	public AttributeFilterVo getFilter() {
		return (AttributeFilterVo) filter;
	}

}
