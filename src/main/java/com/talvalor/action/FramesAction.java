package com.talvalor.action;

import com.talvalor.Parameters;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The frames of the old front end: "splash", the way back to the start page that the actions and
 * DogmaActionServlet.onError route to (/FramesAction.do?action=splash), shows the splash page.
 */
public class FramesAction extends AbstractAction {
	private static final String SPLASH_ACTION = "splash";
	private static final String SPLASH_PAGE = "/frames/splash.jsp";

	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		if (SPLASH_ACTION.equals(request.getParameter("action")))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + SPLASH_PAGE);
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
