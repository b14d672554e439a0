<%-- Minisite: the page of the forward "minisiteTasks" of LoginAction (gotoMinisiteTasks): the form that asks the
     resume of the user's tasks (getMinisiteTaskResume), which answers with XML. --%>
<%@ include file="/page/generic/screen.jspf" %><!DOCTYPE html>
<html><head><title>Minisite - Tasks</title></head><body>
<h1>Minisite - Tasks</h1>
<%= form(request.getContextPath() + "/apia.security.LoginAction.run", ids, "getMinisiteTaskResume", true, null) %>
</body></html>
