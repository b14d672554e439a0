<%-- The remote panels' page (RemoteApiaPanelClass, RemoteQueryFunctionalityPanelClass, RemoteStartProcessPanelClass of
     another server): SPLASH opens the home through LoginAction redirectToSplash; GET_IMG, QUERIES and INIT_PROCESS log the
     user in with LoginBean (userLogin, userPass deciphered by ExternalService when encryptedPass=true, envName; or the token of
     the user's session) and answer "0#" and the environment's splash image, or "0" and the rows "#id;name;title;image" that
     ExternalService lists (maxCant, sortDesc, processAction); "-1#user#env" for a refused login, "-2#env" for an unknown
     environment. The session of the login is closed after the answer. --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
	import="biz.lanrevik.apia.web.action.security.LoginAction,biz.lanrevik.apia.web.bean.security.LoginBean,biz.lanrevik.sdk.util.HttpServletRequestResponse,com.talvalor.EnvParameters,com.talvalor.controller.ThreadData,com.talvalor.vo.EnvironmentVo,com.talvalor.vo.FunctionalityVo,com.talvalor.vo.ProcessVo,com.tortezo.core.CoreFacade,com.tortezo.execution.ExternalService" %><%
String action = request.getParameter("action");
if ("SPLASH".equals(action)) {
	%><jsp:forward page="/apia.security.LoginAction.run?action=redirectToSplash" /><%
}
String user = request.getParameter("userLogin"), envName = request.getParameter("envName"), pwd = request.getParameter("userPass"), token = request.getParameter("token");
if ("true".equals(request.getParameter("encryptedPass")) && pwd != null && pwd.length() > 0) pwd = ExternalService.decryptApia(pwd);
EnvironmentVo env = envName == null ? null : CoreFacade.getInstance().getEnvironment(envName.toUpperCase());
int login = LoginBean.LOGIN_ERROR;
if (env != null && token != null && !"null".equals(token)) {
	if (LoginAction.isSessionToken(token, user)) {
		ThreadData.set(ThreadData.LOGINFROMFACEBOOK, "true");
		ThreadData.set(ThreadData.LOGINFROMOPENJSP, "true");
		login = LoginBean.getInstance().login(request, env.getEnvId(), user, user, "", null);
		ThreadData.set(ThreadData.LOGINFROMOPENJSP, null);
		ThreadData.set(ThreadData.LOGINFROMFACEBOOK, null);
	}
} else if (env != null) {
	login = LoginBean.getInstance().login(request, env.getEnvId(), user, user, pwd, null);
}
StringBuilder answer = new StringBuilder("0");
if (env == null) {
	answer = new StringBuilder("-2#").append(envName);
} else if (login != LoginBean.LOGIN_OK) {
	answer = new StringBuilder("-1#").append(user).append("#").append(envName);
} else if ("GET_IMG".equals(action)) {
	answer.append("#").append(EnvParameters.getEnvParameter(env.getEnvId(), EnvParameters.SPLASH_IMAGE));
} else if ("QUERIES".equals(action)) {
	for (FunctionalityVo fnc : ExternalService.getUserQueries(env.getEnvId(), ThreadData.getUserData().getUserId(), Integer.valueOf(request.getParameter("maxCant")), "true".equals(request.getParameter("sortDesc"))))
		answer.append("#").append(fnc.getFncUrl().substring(fnc.getFncUrl().indexOf("query=") + 6)).append(";").append(fnc.getFncName()).append(";").append(fnc.getFncTitle()).append(";").append(fnc.getImgPath());
} else if ("INIT_PROCESS".equals(action)) {
	for (ProcessVo pro : ExternalService.getUserInitProcess(request.getParameter("processAction"), env.getEnvId(), ThreadData.getUserData().getUserId(), Integer.valueOf(request.getParameter("maxCant")), "true".equals(request.getParameter("sortDesc"))))
		answer.append("#").append(pro.getProId()).append(";").append(pro.getProTitle()).append(";").append(pro.getProDesc()).append(";").append(pro.getImgPath());
}
if (login == LoginBean.LOGIN_OK) LoginBean.getInstance().doLogout(new HttpServletRequestResponse(request, response));
out.print(answer);
%>
