<%-- The social panel's configuration, drawn under the panel (SocialPanelExecutionClass): the panel's action applyConfig
     (SplashAction panelAction of the panel's pnlId) with the fields that it reads: the refresh time in seconds, the view mode
     (resume or read), the days of messages shown and the ids of the channels, separated by #, of environments, processes,
     tasks, groups and users. An empty field takes the panel's default. --%><%!
static String esc(String s) {
	return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%>
<form method="post" action="<%= request.getContextPath() %>/apia.splash.SplashAction.run"><fieldset><legend>applyConfig</legend>
<input type="hidden" name="action" value="panelAction" /><input type="hidden" name="isAjax" value="true" />
<input type="hidden" name="tabId" value="<%= esc(request.getParameter("tabId")) %>" /><input type="hidden" name="tokenId" value="<%= esc(request.getParameter("tokenId")) %>" />
<input type="hidden" name="p_action" value="applyConfig" />
<label>pnlId <input name="pnlId" value="<%= esc(request.getParameter("pnlId")) %>" /></label>
<label>paramRefreshTime <input name="p_paramRefreshTime" value="" /></label>
<label>paramViewMode <select name="p_paramViewMode"><option>resume</option><option>read</option></select></label>
<label>paramDays <input name="p_paramDays" value="" /></label>
<label>paramChnEnv <input name="p_paramChnEnv" value="" /></label>
<label>paramChnPro <input name="p_paramChnPro" value="" /></label>
<label>paramChnTsk <input name="p_paramChnTsk" value="" /></label>
<label>paramChnPool <input name="p_paramChnPool" value="" /></label>
<label>paramChnUsr <input name="p_paramChnUsr" value="" /></label>
<input type="submit" value="applyConfig" /></fieldset></form>
