/*
 * Backs a folders modal whose FoldersBean sits in the shared "modalBean" slot. init resets that
 * bean and forwards to "list". The two load methods reuse the current bean to fill a folder tree
 * or the files of one folder, and both forward to "data". Call order matters: the load methods
 * only create a bean when the slot is empty or holds another type. In that case they work on a
 * fresh bean rather than on one set up by init.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.modal.FoldersBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocFolderVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FoldersAction  extends BasicLoggedListAction<DocFolderVo> {

	public static FoldersBean staticRetrieveBean(HttpServletRequestResponse reqResp){
		return staticRetrieveBean(reqResp, false);
	}

	public static FoldersBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reInit){
		BasicBean serviceBean = BasicAction.staticRetrieveBean(reqResp, "modalBean");
		// A bean left in the slot by another modal action, for example an EnvironmentsBean, fails
		// the instanceof test and is swapped for a new FoldersBean even when reInit is false.
		if(reInit || serviceBean == null || !(serviceBean instanceof FoldersBean)) {
			serviceBean = new FoldersBean("apia.design.FoldersAction");
			serviceBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "modalBean", serviceBean);
		}

		// Clearing on every retrieval keeps messages from an earlier request on a reused bean out
		// of this one.
		serviceBean.clearMessages();

		return (FoldersBean) serviceBean;
	}

	protected FoldersBean retrieveBean(HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp, false);
	}

	protected FoldersBean retrieveBean(HttpServletRequestResponse reqResp, boolean reInit) {
		return staticRetrieveBean(reqResp, reInit);
	}

	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String name) {
		// Reads any named slot as it is, with no type check and no creation. A call that passes a
		// String resolves here, not to the boolean overload.
		return BasicAction.staticRetrieveBean(reqResp, name);
	}

	@Override
	public BasicListBean<DocFolderVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp) {
		return retrieveBean(reqResp);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}
	
	public ActionForward loadFileSystemStructureTree(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// Uses retrieveBean without a reset, so the tree is loaded into the bean that init
		// prepared, as long as no other modal replaced it in between.
		retrieveBean(reqResp).loadFileSystemStructureTree(reqResp);
		return mapping.findForward("data");
	}
	
	public ActionForward loadFilesForFolder(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		// Uses the same non-resetting lookup as the tree load. The bean reads whatever request
		// data it needs from reqResp.
		retrieveBean(reqResp).loadFilesForFolder(reqResp);
		return mapping.findForward("data");
	}

}
