<%-- Task List: the page of the forward "view" of TaskListAction (TaskListAction). The bean that the action left (slot queryBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.query.TaskListAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Task List - view</title></head><body>
<h1>Task List - view</h1>
<%= table(bean) %><%= table(vo) %>
<%@ include file="/page/query/query.jspf" %>
<%= form(url, ids, "acquire", true, vo, "workingMode") %>
<%= form(url, ids, "changeTaskView", true, vo, "tskQntValue", "workingMode") %>
<%= form(url, ids, "clearFilter", true, vo, "workingMode") %>
<%= form(url, ids, "doExport", false, vo, "workingMode") %>
<%= form(url, ids, "downloadDocument", false, vo, "docId") %>
<%= form(url, ids, "eventOnChange", false, vo, "eventFilter", "workingMode") %>
<%= form(url, ids, "export", true, vo, "workingMode") %>
<%= form(url, ids, "filterOptions", true, vo) %>
<%= form(url, ids, "goBack", false, vo, "workingMode") %>
<%= form(url, ids, "init", false, vo, "query", "workingMode") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadModalCookieColumns", true, vo, "workingMode") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo, "workingMode") %>
<%= form(url, ids, "release", true, vo, "workingMode") %>
<%= form(url, ids, "setFilterOptions", true, vo) %>
<%= form(url, ids, "setModalCookieColumns", true, vo, "workingMode") %>
<%= form(url, ids, "sort", false, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "viewList", true, vo, "workingMode") %>
<%= form(url, ids, "work", true, vo, "workingMode") %>
</body></html>
