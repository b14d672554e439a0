/*
 * Backs a functionalities modal whose FunctionalitiesBean sits in the shared "modalBean" slot.
 * init resets the bean and forwards to "list". Three further endpoints reuse the current bean to
 * load a functionalities tree, a user's environments or a user's functionalities tree, and each
 * forwards to "data". Because those loaders do not reset, they act on the bean init prepared
 * unless another modal has replaced it. In that case the lookup builds a fresh one first.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.FunctionalitiesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.FunctionalityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FunctionalitiesAction  extends BasicLoggedListAction<FunctionalityVo> {

	public static FunctionalitiesBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}
	
	public static FunctionalitiesBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// The slot is shared by all modal actions, so a bean of another type found there fails the
		// instanceof test and is replaced even when reInit is false.
		if(reInit || serviceBean == null || !(serviceBean instanceof FunctionalitiesBean)) {
			serviceBean = new FunctionalitiesBean("apia.administration.FunctionalitiesAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}
		
		// Runs on every retrieval, so a reused bean does not bring messages from an earlier
		// request into this one.
		serviceBean.clearMessages();

		return (FunctionalitiesBean) serviceBean;
	}

	protected FunctionalitiesBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}
	
	protected FunctionalitiesBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		// Reads a slot by any name with no type check or creation. A String second argument
		// selects this overload over the boolean one.
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<FunctionalityVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Passing true drops any state from an earlier opening of the modal before the list is
		// shown.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}

	public ActionForward loadFuncsTreeMode(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// The action method name differs from the bean method it calls, so the request mapping
		// refers to loadFuncsTreeMode.
		retrieveBean(reqResp).loadFunctionalitiesTreeMode(reqResp);
		return mapping.findForward("data");
	}

	public ActionForward loadUserEnvironments(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// Uses the non-resetting lookup, so this loads into the same bean the other data endpoints
		// use.
		retrieveBean(reqResp).loadUserEnvironments(reqResp);
		return mapping.findForward("data");
	}

	public ActionForward loadUserFunctionalitiesTreeMode(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// Same pattern as the other loaders: it reuses the current bean and renders through the
		// "data" forward.
		retrieveBean(reqResp).loadUserFunctionalitiesTreeMode(reqResp);
		return mapping.findForward("data");
	}
}
