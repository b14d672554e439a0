/*
 * Backs a forms list modal whose FormsBean lives in the "modalBean" slot shared with the other
 * modal actions. staticRetrieveBean reuses that bean unless a reset is asked for or the slot holds
 * nothing of the right type. In either of those cases it creates, initialises and saves a new
 * bean. init always resets and forwards to "list".
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.FormsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.FormVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FormsAction  extends BasicLoggedListAction<FormVo> {

	public static FormsBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static FormsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// With reInit false, a slot holding, say, a PanelsBean from another modal still fails the
		// instanceof test, so a new FormsBean replaces it.
		if(reInit || serviceBean == null || !(serviceBean instanceof FormsBean)) {
			serviceBean = new FormsBean("apia.modals.FromsAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}
		
		// Applies to both reused and new beans, so no messages carry over from an earlier request.
		serviceBean.clearMessages();

		return (FormsBean) serviceBean;
	}

	protected FormsBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected FormsBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<FormVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Forcing true here means each opening of the modal discards any earlier form list state.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
}
