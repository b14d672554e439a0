<%-- Processes: the page of the forward "proDetails" of ProcessesAction (ProcessesAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.ProcessesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Processes - proDetails</title></head><body>
<h1>Processes - proDetails</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo, "prefix") %>
<%= form(url, ids, "back", false, vo, "fromTask") %>
<%= form(url, ids, "confirmChangeDateModal", true, vo, "wd_", "wh_", "od_", "oh_") %>
<%= form(url, ids, "details", false, vo, "id", "markSelected") %>
<%= form(url, ids, "detailsSubProcess", false, vo, "id", "markSelected") %>
<%= form(url, ids, "download", false, vo, "format", "count") %>
<%= form(url, ids, "downloadDocument", false, vo, "prefix") %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId") %>
<%= form(url, ids, "downloadTask", false, vo, "format") %>
<%= form(url, ids, "filter", true, vo, "txtNam", "cmbAct", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "cmbBackLog", "txtStaSta", "txtStaEnd", "txtEndSta", "txtEndEnd", "txtInstUser", "txtProTitle", "txtWarnSta", "txtWarnEnd", "txtOverdueSta", "txtOverdueEnd", "filProName", "cmbSta") %>
<%= form(url, ids, "filterProcesses", true, vo, "back") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "prefix") %>
<%= form(url, ids, "getLabels", false, vo) %>
<%= form(url, ids, "getProcessInfoForMonDocument", true, vo, "id") %>
<%= form(url, ids, "getTimelineEvents", true, vo) %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "initDetails", false, vo, "proDetails", "fromTaskMonitor", "fromQueryProcessMonitor", "fromQueryTaskMonitor", "id", "markSelected") %>
<%= form(url, ids, "initTaskProcess", false, vo, "fromTaskMonitor", "fromQueryProcessMonitor", "fromQueryTaskMonitor", "id", "sub", "back", "show", "add", "fromEntity", "markSelected") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadTable", true, vo) %>
<%= form(url, ids, "organize", false, vo, "visMonOrder", "visMonShuffle", "visMonDebug") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "prepareModalDownload", true, vo) %>
<%= form(url, ids, "prepareModalDownloadTask", true, vo) %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startChangeDateModal", true, vo, "id") %>
<%= form(url, ids, "task", false, vo, "sub", "back", "show", "add", "fromEntity", "id", "markSelected") %>
<%= form(url, ids, "taskDetails", false, vo, "id", "markSelected") %>
<%= form(url, ids, "taskInfo", true, vo, "proEleInstId") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "verifySignature", true, vo, "docId", "prefix", "signId") %>
<%= form(url, ids, "viewDocSigns", false, vo) %>
<%= form(url, ids, "xmlProDefinition", false, vo) %>
</body></html>
