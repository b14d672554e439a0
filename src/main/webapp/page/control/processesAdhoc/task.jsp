<%-- Processes Adhoc: the page of the forward "task" of ProcessesAdhocAction (ProcessesAdhocAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.ProcessesAdhocAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Processes Adhoc - task</title></head><body>
<h1>Processes Adhoc - task</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "confirm", true, vo, "id", "tasksCopyId", "radType") %>
<%= form(url, ids, "filter", true, vo, "txtNam", "cmbAct", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "cmbBackLog", "txtStaSta", "txtStaEnd", "txtEndSta", "txtEndEnd", "txtInstUser", "txtProTitle", "txtWarnSta", "txtWarnEnd", "txtOverdueSta", "txtOverdueEnd", "filProName", "cmbSta") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadBottomGrids", true, vo, "id") %>
<%= form(url, ids, "loadTasks", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "task", false, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
