<%-- Audit Tsk Scheduler: the page of the forward "audit" of AuditTskSchedulerAction (AuditTskSchedulerAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.AuditTskSchedulerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Audit Tsk Scheduler - audit</title></head><body>
<h1>Audit Tsk Scheduler - audit</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "loadHistory", true, vo) %>
<%= form(url, ids, "loadTaskScheduler", true, vo, "id") %>
<%= form(url, ids, "searchHistory", true, vo, "txtFchFrom", "txtHorFrom", "txtFchTo", "txtHorTo", "txtUsr", "txtFch", "txtHor") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
