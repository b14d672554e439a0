/*
 * Serves a paged modal list of categories. initFilter builds a filter from request parameters, and
 * getDataList turns currentPage into an inclusive row range for CoreFacade. getListColumns shows
 * each category name, with its id as a row property.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class CategoriesBean extends BasicListBean<CategoryVo> {

	private static final long	serialVersionUID	= 121897165910402276L;


	public CategoriesBean(String beanName) {
		super(beanName);
	}
	
	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse reqResp) {	
		
		try {
			// A page of 0 or below is treated as page 1; otherwise page 0 would give last 0 and
			// first 1 minus the page size, a range below the first row.
			if(currentPage <= 0){
				currentPage = 1;
			}
			Integer last = currentPage * returnRowsPerPage();
			// With a page size of 10 and currentPage 4, last is 40 and first is 31.
			Integer first = last - returnRowsPerPage() + 1;
			
			return CoreFacade.getInstance().getCategoryList(first, last, getFilter());
			
		} catch (DogmaException e) {	
			// Errors are passed to processException, and null is returned instead of a page.
			processException(reqResp, e);			
		}			
		return null;
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse reqResp) {
		CategoryFilterVo filter = new CategoryFilterVo();	
		filter.init(reqResp.getRequest());	
		this.filter			= filter;	
	}	
	
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse reqResp) {
		CategoryVo entity = (CategoryVo) vo;	
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		cells.add(new AjaxCell(entity.getCatName()));
		
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", (Object) entity.getCatId().toString());
		
		return row;
	}	
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse reqResp) {
		return null;
	}


	@Override
	public String getPrefix() {
		return "Cat";
	}
		
	@Override
	public CategoryFilterVo getFilter() {
		return (CategoryFilterVo) filter;
	}

}
