/*
 * Routes an information request to the JSP that shows one kind of object. When the "action"
 * parameter is "information", the "objVo" parameter names the object's value type and is mapped to
 * its page; for example, objVo=TaskVo goes to task.jsp. Any other action or an unrecognized objVo
 * goes to noAction.jsp. The router is built in one branch and returned once, with no session or
 * bean access.
 */
package com.talvalor.action;

import com.talvalor.Parameters;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InformationAction extends AbstractAction {

	/**
	 * The only action this class serves; anything else falls through to noAction.jsp.
	 */
	private static final String  	INFORMATION_ACTION="information";
	/**
	 * Information pages, each prefixed with Parameters.WEB_ROOT_PATH when routed.
	 */
	private static final String  	BUS_CLASS_PAGE="/programs/information/busClass.jsp";
	private static final String  	CLA_TREE_PAGE="/programs/information/claTree.jsp";
	private static final String  	ENTITY_PAGE="/programs/information/entity.jsp";
	private static final String  	FORM_PAGE="/programs/information/form.jsp";
	private static final String  	PROCESS_PAGE="/programs/information/process.jsp";
	private static final String  	QUERY_PAGE="/programs/information/query.jsp";
	private static final String  	USER_PAGE="/programs/information/user.jsp";
	private static final String 	TASK_PAGE="/programs/information/task.jsp";
	private static final String 	REPORT_PAGE="/programs/information/report.jsp";
	private static final String 	CUBE_PAGE="/programs/information/cube.jsp";
	/**
	 * Accepted objVo values, compared with equals, so "taskvo" or a missing objVo does not match;
	 * each pairs with the page of the same kind above, for example BusEntityVo with entity.jsp and
	 * ClaTreeVo with claTree.jsp.
	 */
	private static final String  	BUS_CLASS_VO="BusClassVo";
	private static final String  	CLA_TREE_VO="ClaTreeVo";
	private static final String  	BUS_ENTITY_VO="BusEntityVo";
	private static final String  	FORM_VO="FormVo";
	private static final String  	PROCESS_VO="ProcessVo";
	private static final String  	QUERY_VO="QueryVo";
	private static final String  	TASK_VO="TaskVo";
	private static final String  	USER_VO="UserVo";
	private static final String    	REPORT_VO="ReportVo";
	private static final String    	CUBE_VO="CubeVo";


	public ActionRouter perform(HttpServlet arg_servlet, HttpServletRequest arg_request, HttpServletResponse arg_response)
				throws IOException, ServletException {

		String action=arg_request.getParameter("action");
		String objectVo=arg_request.getParameter("objVo");

		ActionRouter ac;

			// The objVo checks run only for the information action; their order does not matter
			// because the values are distinct.
			if(INFORMATION_ACTION.equals(action)){
				if(BUS_CLASS_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+BUS_CLASS_PAGE);
				else if(CLA_TREE_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+CLA_TREE_PAGE);
				else if(BUS_ENTITY_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+ENTITY_PAGE);
				else if(FORM_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+FORM_PAGE);
				else if(PROCESS_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+PROCESS_PAGE);
				else if(QUERY_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+QUERY_PAGE);
				else if(USER_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+USER_PAGE);
				else if(TASK_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+TASK_PAGE);
				else if(REPORT_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+REPORT_PAGE);
				else if(CUBE_VO.equals(objectVo))
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+CUBE_PAGE);
				else
					ac=new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");
			}
			else
				ac=new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");
		return ac;
	}

}
