<%-- The WAP task list (WapAction login, list): the user's ready and acquired tasks (UserWorkResumeBean). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "WapAction"); com.talvalor.bean.execution.UserWorkResumeBean w = s.bean instanceof com.talvalor.bean.execution.UserWorkResumeBean ? (com.talvalor.bean.execution.UserWorkResumeBean) s.bean : null; %>
<html><head><title>Tasks</title></head><body>
<%= s.top("Tasks") %>
<h2>Ready</h2><%= rows(w == null ? null : w.getUserResumeReady(request)) %><h2>Acquired</h2><%= rows(w == null ? null : w.getUserResumeAcquired(request)) %>
<%= s.op("list") %>
</body></html>
