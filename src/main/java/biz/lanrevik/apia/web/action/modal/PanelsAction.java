/*
 * Backs a panels list modal by storing a PanelsBean in the "modalBean" slot that every modal
 * action here uses. staticRetrieveBean reuses that bean unless a reset is requested or the slot
 * holds nothing of type PanelsBean. In those cases it creates, initialises and saves a new one.
 * init resets and forwards to "list". getListBean passes the current bean to the inherited list
 * handling.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.PanelsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.PanelVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PanelsAction  extends BasicLoggedListAction<PanelVo> {

	public static PanelsBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static PanelsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// A bean of another type left by a different modal, such as a LanguageBean, fails the
		// instanceof test and is replaced even with reInit false.
		if(reInit || serviceBean == null || !(serviceBean instanceof PanelsBean)) {
			serviceBean = new PanelsBean("apia.modal.PanelsAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}

		// Clearing after the optional replacement means a reused bean carries no messages over
		// from an earlier request.
		serviceBean.clearMessages();

		return (PanelsBean) serviceBean;
	}

	protected PanelsBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected PanelsBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<PanelVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// true guarantees a new bean, so reopening the modal never shows a stale panel list.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
}
