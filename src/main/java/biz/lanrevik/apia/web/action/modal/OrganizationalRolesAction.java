/*
 * Backs an organizational roles list modal whose OrganizationalRolesBean is kept in the
 * "modalBean" slot shared by all modal actions in this package. staticRetrieveBean reuses the
 * stored bean when it has the right type. Otherwise, or when reInit is true, it creates,
 * initialises and stores a new bean. init resets the bean and forwards to "list". getListBean
 * gives the inherited list handling the current bean without a reset.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.OrganizationalRolesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.OrganizationalRoleVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrganizationalRolesAction  extends BasicLoggedListAction<OrganizationalRoleVo> {

	public static OrganizationalRolesBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static OrganizationalRolesBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// Because the slot is shared, a FormsBean left by the forms modal, for instance, fails
		// this test and is replaced even though reInit is false.
		if(reInit || serviceBean == null || !(serviceBean instanceof OrganizationalRolesBean)) {
			serviceBean = new OrganizationalRolesBean("apia.modal.OrganizationalRolesAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}

		// Runs for both reused and new beans, so no messages from an earlier request remain.
		serviceBean.clearMessages();

		return (OrganizationalRolesBean) serviceBean;
	}

	protected OrganizationalRolesBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected OrganizationalRolesBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		// Reads any named slot as stored, with no type check or creation. A String second argument
		// resolves here rather than to the boolean overload.
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<OrganizationalRoleVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Passing true discards earlier role list state on each opening of the modal.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
}
