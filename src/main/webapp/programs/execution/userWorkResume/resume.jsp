<%-- The user's work (execution.UserWorkResumeAction init): tasks ready for the user and those the user
     acquired, as UserWorkResumeBean counts them. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.execution.UserWorkResumeBean" %><% Screen s = new Screen(request, "execution.UserWorkResumeAction");
UserWorkResumeBean w = s.bean instanceof UserWorkResumeBean ? (UserWorkResumeBean) s.bean : null; %>
<html><head><title>Work</title></head><body>
<%= s.top("Work summary") %>
<% if (w != null) { %>
<h2>Ready</h2><%= rows(w.getUserResumeReady(request)) %>
<h2>Acquired</h2><%= rows(w.getUserResumeAcquired(request)) %>
<% } %>
</body></html>
