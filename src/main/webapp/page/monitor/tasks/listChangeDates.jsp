<%-- Tasks: the page of the forward "listChangeDates" of TasksAction (TasksAction). The bean that the action left (slot monitorTask of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.TasksAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "monitorTask");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Tasks - listChangeDates</title></head><body>
<h1>Tasks - listChangeDates</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo, "prefix") %>
<%= form(url, ids, "back", false, vo) %>
<%= form(url, ids, "confirmChangeDateModal", true, vo, "wd_", "wh_", "od_", "oh_") %>
<%= form(url, ids, "details", false, vo, "fromQuery", "id") %>
<%= form(url, ids, "detailsHistory", false, vo, "fromQuery", "id") %>
<%= form(url, ids, "download", false, vo, "format", "count") %>
<%= form(url, ids, "downloadDocument", false, vo, "prefix") %>
<%= form(url, ids, "downloadHistory", false, vo, "format") %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId") %>
<%= form(url, ids, "filter", true, vo, "txtTskName", "txtProName", "txtNamPre", "txtNamNum", "txtNamPos", "txtReaSta", "txtReaEnd", "txtEndSta", "txtEndEnd", "cmbSta", "txtProStaSta", "txtProStaEnd", "txtProEndSta", "txtProEndEnd", "txtProInstUser", "txtTskTitle", "txtProTitle", "cmbPriority", "txtProAlertSta", "txtProAlertEnd", "txtProOverdueSta", "txtProOverdueEnd", "txtProPool", "txtTskUsrAcq", "filProName", "proId") %>
<%= form(url, ids, "filterTasks", true, vo, "back") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "prefix") %>
<%= form(url, ids, "getTaskInfoForMonDocument", true, vo, "id") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "initTaskHistory", false, vo, "fromQueryTaskMonitor", "id") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadTableHistory", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "prepareModalDownload", true, vo) %>
<%= form(url, ids, "prepareModalDownloadHistory", true, vo) %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startChangeDateModal", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "verifySignature", true, vo, "docId", "prefix", "signId") %>
<%= form(url, ids, "viewDocSigns", false, vo) %>
<%= form(url, ids, "viewHistory", false, vo, "id") %>
</body></html>
