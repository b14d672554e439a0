/*
 * Lists images for a modal by building a new ImagesBean on each request and forwarding to "data".
 * Unlike the other modal actions, it keeps no bean in the shared "modalBean" slot, so nothing
 * persists between calls.
 */
package biz.lanrevik.apia.web.action.modal;

import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.modal.ImagesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ImagesAction extends BasicLoggedAction  {

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
		new ImagesBean().listImages(reqResp);
		return mapping.findForward("data");
	}
}
