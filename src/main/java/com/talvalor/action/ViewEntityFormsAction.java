/*
 * Routes requests for viewing and previewing entity forms by the "action" parameter, each branch
 * returning an ActionRouter to a JSP under WEB_ROOT_PATH. "viewForms" needs no session state: it
 * only builds an encoded query string for the modal view page. Every other action works through
 * one ViewEntityFormsBean kept in the session, re-initialised from the request before use, which
 * previews forms, loads grids or submits attributes. A DogmaException from the bean is recorded as
 * a message on it, and the normal page is still returned. Unknown actions end on noAction.jsp.
 */
package com.talvalor.action;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.ViewEntityFormsBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewEntityFormsAction extends AbstractAction {
	private static final String VIEW_FORMS = "viewForms";
	
	private static final String ENTITY_FORMS_PAGE = "/programs/entityForms/entityForms.jsp";
	
	private static final String POPULATE_GRID = "populateGrid";
	
	private static final String POPULATE_GRID_PAGE = "/programs/execution/populateGrid.jsp?inModal=true";
	
	private static final String SHOW_GRID_MDL = "showGridMdl";
	
	private static final String GRID_FORM_PAGE = "/programs/execution/gridForm.jsp";
	
	private static final String UPDATE_ATTS = "updateAtts";
	
	private static final String DUMMY_SUBMIT_PAGE = "/programs/execution/dummySubmit.jsp";
	
	private static final String PREVIEW_FORM_FRAME = "previewFormFrame";
	
	private static final String PREVIEW_FORM_FRAMES_PAGE = "/programs/administration/form/previewFormFrames.jsp";
	
	private static final String PREVIEW_FORM = "previewForm";
	
	private static final String PREVIEW_FORM_PAGE = "/programs/administration/form/previewForm.jsp";
	
	public ViewEntityFormsAction() {
		super();
	}

	@Override
	public ActionRouter perform(HttpServlet servlet, //NOSONAR
			HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		if (VIEW_FORMS.equals(action)) {
			// Each value goes through encodeParam, so characters such as "&" or spaces in an
			// entity name cannot break the query string; entNum is passed on under the name
			// busEntId.
			String page = "/programs/execution/modalView.jsp?entName=" + encodeParam(request, request.getParameter("entName"));
			page += "&busEntId=" + encodeParam(request, request.getParameter("entNum"));
			// Multi-valued formNames are joined with commas before encoding, so ["A","B"] becomes
			// "A,B" and then "A%2CB"; with no values the parameter is sent empty.
			String[] formNamesArray = request.getParameterValues("formNames");
			String formNames = "";
			if (formNamesArray != null) {
				for (int i = 0; i < formNamesArray.length; i++) {
					if (i > 0) {
						formNames += ",";
					}
					formNames += formNamesArray[i];
				}
			}
			page += "&formNames=" + encodeParam(request, formNames);
			page += "&showPrint=" + encodeParam(request, request.getParameter("showPrint"));
			page += "&readonly=true";
			return new ActionRouter(Parameters.WEB_ROOT_PATH + page);
		}
		// The bean lives in the session under "xBean", so one instance serves every later request
		// in that session; it is created on first use, and initEnv refreshes it from the current
		// request before any branch uses it.
		ViewEntityFormsBean bean = (ViewEntityFormsBean) request.getSession().getAttribute("xBean");
		if (bean == null) {
			bean = new ViewEntityFormsBean();
			request.getSession().setAttribute("xBean", bean);
		}
		bean.initEnv(request);
		if (PREVIEW_FORM_FRAME.equals(action)) {
			try {
				// A missing or non-numeric frmId raises NumberFormatException, which is not caught
				// here; a DogmaException is kept on the bean as a message and the frames page is
				// still shown.
				bean.previewForm(request, Integer.valueOf(request.getParameter("frmId")));
			} catch (DogmaException e) {
				bean.addMessage(e);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + PREVIEW_FORM_FRAMES_PAGE);
		}
		if (PREVIEW_FORM.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + PREVIEW_FORM_PAGE);
		}
		if (POPULATE_GRID.equals(action)) {
			String parent = request.getParameter("parent");
			String frmName = request.getParameter("frmName");
			// Only the exact string "true" makes the grid read-only; an absent or any other value
			// gives false.
			boolean readOnly = "true".equals(request.getParameter("modalReadOnly"));
			try {
				bean.getGridForm(request, frmName, parent, readOnly);
			} catch (DogmaException e) {
				bean.addMessage(e);
			}
			// rowIndex is joined with "&" because POPULATE_GRID_PAGE already carries
			// "?inModal=true".
			return new ActionRouter(Parameters.WEB_ROOT_PATH + POPULATE_GRID_PAGE + "&rowIndex=" + request.getParameter("rowIndex"));
		}
		if (SHOW_GRID_MDL.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + 
					GRID_FORM_PAGE + "?parent=" + request.getParameter("parent") + 
					"&frmParent=" + request.getParameter("frmParent") +
					"&frmId=" + request.getParameter("frmId") +
					"&modalReadOnly=" + request.getParameter("modalReadOnly"));
		}
		if (UPDATE_ATTS.equals(action)) {
			bean.submitForm(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DUMMY_SUBMIT_PAGE);
		}
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

	/**
	 * Encodes with the request's character encoding, or UTF-8 when none is set; a null value
	 * becomes the text "null" through String.valueOf before it is encoded.
	 */
	private static String encodeParam(HttpServletRequest request, String value) throws UnsupportedEncodingException {
		String charset = request.getCharacterEncoding();
		return URLEncoder.encode(String.valueOf(value), charset != null ? charset : "UTF-8");
	}

}
