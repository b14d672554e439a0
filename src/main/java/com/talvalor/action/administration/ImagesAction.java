/*
 * Handles image administration requests, mostly answering with XML result pages. Between requests
 * it keeps an ImagesBean in the session under imagePickerBean, or per window in beansHash when a
 * windowId is sent. init creates a bean and stores it only in beansHash. The other actions reuse
 * the stored bean after clearing its messages and exception, and picker puts a newly initialised
 * bean in place of the session one.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.ImagesBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Silences the unchecked warnings raised by using the raw HashMap kept in the session.
 */
@SuppressWarnings("unchecked")
public class ImagesAction extends AbstractAction {
	private static final String INIT_ACTION = "init";
	private static final String ADD_ACTION = "add";
	private static final String REMOVE_ACTION = "remove";
	private static final String LIST_ACTION = "list";
	private static final String PICKER_ACTION = "picker";
	private static final String ADD_FOOTER_ACTION = "addFooter";
	private static final String ADD_HF_ACTION = "addHF";

	private String listPage = "/programs/administration/images/list.jsp";
	private String listXmlPage = "/programs/administration/images/listXml.jsp";
	private String resultXmlPage = "/programs/administration/images/resultXml.jsp";
	private String imagePickerPage = "/programs/administration/images/imagePicker.jsp";
	private String imageOutPage = "/programs/administration/images/imageOut.jsp";

	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// The map is created once per session and shared across windows; it stays null without a
		// windowId.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				beansHash = (HashMap) request.getSession().getAttribute(
						"beansHash");
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}

		// Unlike the other branches, init does not set imagePickerBean, so without a windowId its
		// bean is not kept anywhere.
		if (INIT_ACTION.equals(action)) {
			ImagesBean bean = new ImagesBean();
			bean.initEnv(request);
			if (windowId != null)
				beansHash.put(windowId, bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} else {
			ImagesBean bean = null;
			if (windowId != null) {
				// The bean found for this window is published as imagePickerBean; a missing entry
				// yields null until the fallback below.
				bean = (ImagesBean) beansHash.get(windowId);
				request.getSession().setAttribute("imagePickerBean", bean);
			} else {
				if (request.getSession().getAttribute("imagePickerBean") instanceof ImagesBean)
					bean = (ImagesBean) request.getSession()
							.getAttribute("imagePickerBean");
			}

			if (bean == null) {
				bean = new ImagesBean();
				request.getSession().setAttribute("imagePickerBean", bean);
			} else {
				bean.clearMessages();
				bean.clearException();
			}

			/** Inicio acciones de la página * */
			if (REMOVE_ACTION.equals(action)) {
				// The result defaults to <OK /> and becomes <ERROR /> only when remove returns
				// false.
				request.setAttribute("responseXML","<OK />");
				if (!bean.remove(request))
					request.setAttribute("responseXML","<ERROR />");
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ resultXmlPage);
			} else if (ADD_ACTION.equals(action)) {
				// When uploadImage returns false, no route is returned here and control reaches
				// the final return.
				if(bean.uploadImage(request)) {
					return new ActionRouter(Parameters.WEB_ROOT_PATH
							+ resultXmlPage);
				}
			} else if (LIST_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ listXmlPage);
			} else if (PICKER_ACTION.equals(action)) {
				// picker ignores the bean found above and stores a newly initialised one under
				// imagePickerBean.
				ImagesBean pickerBean = new ImagesBean();
				pickerBean.initEnv(request);
				request.getSession().setAttribute("imagePickerBean",
						pickerBean);
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ imagePickerPage);

			} else if (ADD_FOOTER_ACTION.equals(action)) {
				// addFooter and addHF both route to the same imageOut page.
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ imageOutPage);

			}  else if (ADD_HF_ACTION.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH
						+ imageOutPage);
			}
			// Reached by a failed add and by any unmatched action; in those cases the method
			// returns null instead of a route.
			return null;
		}
	}

}
