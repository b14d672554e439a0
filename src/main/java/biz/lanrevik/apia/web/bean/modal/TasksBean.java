/*
 * Backs a paged modal list of tasks. initFilter builds a TaskFilterVo from the request.
 * getDataList passes that filter, with the current page's row range, straight to CoreFacade, so
 * initFilter has to run first. getListColumns turns each returned TaskVo into a row of escaped
 * name and title, keyed by the task id.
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
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class TasksBean extends BasicListBean<TaskVo> {

	
	private static final long serialVersionUID = -8278615620644085591L;


	public TasksBean(String className) {
		super(className);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse httpRequest) {

		try {
			// Inclusive one-based range: page 2 with 20 rows per page asks for rows 21 through 40.
			// currentPage is used as it stands, with no clamping to 1.
			Integer finalRow = currentPage * returnRowsPerPage();
			Integer startRow = (finalRow - returnRowsPerPage() + 1);
			return CoreFacade.getInstance().getTasksList(startRow, finalRow, getFilter());

		}
		catch (DogmaException e) {
			// A DogmaException goes to processException and the method returns null instead of a
			// NavigationVo, so callers get null rather than the exception.
			processException(httpRequest, e);
			return null;
		}

	}

	@Override
	public void initFilter(HttpServletRequestResponse httpRequest) {
		TaskFilterVo filter = new TaskFilterVo();
		filter.init(httpRequest.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {

		TaskVo tskVo = (TaskVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(StringUtil.escapeHTML(tskVo.getTskName())));
		// The name and the title are HTML-escaped.
		cells.add(new AjaxCell(StringUtil.escapeHTML(tskVo.getTskTitle())));
		AjaxRow result = new AjaxRow(cells);
		// The row id is the numeric task id as a string, not the name that is displayed.
		result.addProperty("id", (Object) tskVo.getTskId().toString());
		return result;

	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Task";
	}

	@Override
	public TaskFilterVo getFilter() {
		return (TaskFilterVo) filter;
	}


}
