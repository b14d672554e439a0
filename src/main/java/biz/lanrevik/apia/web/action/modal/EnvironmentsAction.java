/*
 * Serves an environments list modal by keeping an EnvironmentsBean in the "modalBean" slot that
 * every modal action in this package shares. staticRetrieveBean either reuses the bean already in
 * that slot or creates, initialises and stores a new one. init forces a new bean and forwards to
 * "list". getListBean gives the inherited list handling whatever bean is current, without
 * resetting it.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.EnvironmentsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.EnvironmentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvironmentsAction extends BasicLoggedListAction<EnvironmentVo> {

	public static EnvironmentsBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static EnvironmentsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// Every modal action here uses the same slot, so a bean of another type can be sitting in
		// it, such as a FoldersBean left by the folders modal. That bean fails the instanceof test
		// and is replaced even when reInit is false.
		if(reInit || serviceBean == null || !(serviceBean instanceof EnvironmentsBean)) {
			serviceBean = new EnvironmentsBean("apia.administration.EnvironmentsAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}
		
		// Runs for reused and new beans alike, so messages kept on a reused bean from an earlier
		// request are dropped before this one.
		serviceBean.clearMessages();

		return (EnvironmentsBean) serviceBean;
	}

	protected EnvironmentsBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected EnvironmentsBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<EnvironmentVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Passing true discards any earlier list state, so each opening of the modal starts from a
		// newly initialised bean.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
}
