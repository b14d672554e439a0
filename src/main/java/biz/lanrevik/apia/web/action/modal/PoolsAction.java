/*
 * Backs a pools list modal whose PoolsBean is kept in the "modalBean" slot shared with the other
 * modal actions. staticRetrieveBean reuses that bean, or creates, initialises and stores a new one
 * when reInit is true or the slot holds no PoolsBean. init resets the bean and forwards to "list".
 * getListBean supplies the current bean to the inherited list handling without a reset.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.PoolsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.PoolVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PoolsAction extends BasicLoggedListAction<PoolVo> {
	public static PoolsBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static PoolsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// Since the slot is shared, an EnvironmentsBean left by the environments modal, for
		// example, fails this test and is replaced even when reInit is false.
		if(reInit || serviceBean == null || !(serviceBean instanceof PoolsBean)) {
			serviceBean = new PoolsBean("apia.administration.EnvironmentsAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}

		// Runs on both paths, so earlier messages on a reused bean are dropped before this
		// request.
		serviceBean.clearMessages();

		return (PoolsBean) serviceBean;
	}

	protected PoolsBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected PoolsBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<PoolVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// true forces a new bean, discarding any earlier pool list state when the modal is opened.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
}
