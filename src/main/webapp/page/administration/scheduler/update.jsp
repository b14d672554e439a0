<%-- Scheduler: the page of the forward "update" of SchedulerAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.SchedulerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Scheduler - update</title></head><body>
<h1>Scheduler - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "schName", "schBusClass", "cmbEnv", "schPeriodicity", "schPerAfterSch", "txtPriority", "schNodeName", "schDteStart", "schHrStart", "schDteEnd", "schHrEnd", "schBtwHrStart", "schBtwHrEnd", "schNotMaxExe", "schMaxExeTime", "schMaxExeMails", "schErrDis", "schErrSndMail", "schErrSndMsg", "strPoolsMail", "strPoolsMsg", "strParameters") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "initGlobal", false, vo) %>
<%= form(url, ids, "liveData", true, vo) %>
<%= form(url, ids, "liveView", false, vo) %>
<%= form(url, ids, "loadPools", true, vo) %>
<%= form(url, ids, "reloadSchWarning", true, vo) %>
<%= form(url, ids, "reloadSchedulers", true, vo) %>
<%= form(url, ids, "showSchInfo", true, vo) %>
<%= form(url, ids, "showWaitingSchedulers", true, vo) %>
</body></html>
