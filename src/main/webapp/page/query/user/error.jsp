<%-- User: the page of the forward "error" of UserAction (UserAction). The bean that the action left (slot queryBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.query.UserAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>User - error</title></head><body>
<h1>User - error</h1>
<%= table(bean) %><%= table(vo) %>
<%@ include file="/page/query/query.jspf" %>
<%= form(url, ids, "checkReportDownload", true, vo, "repDwnInfo", "rowId") %>
<%= form(url, ids, "clearFilter", true, vo) %>
<%= form(url, ids, "doAction", true, vo, "id", "navTo", "query", "fromQryUrl", "fromQryChat", "fromCommand", "fromExternal") %>
<%= form(url, ids, "doExport", false, vo, "format", "amount") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "downloadDocument", false, vo, "docId") %>
<%= form(url, ids, "eventOnChange", false, vo, "eventFilter") %>
<%= form(url, ids, "export", true, vo) %>
<%= form(url, ids, "filterOptions", true, vo) %>
<%= form(url, ids, "getQueryInfoForMonDocument", true, vo, "id") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "query", "fromQryUrl", "fromQryChat", "fromCommand", "fromExternal") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "processDownloadReportModal", true, vo, "optionId") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "returnAction", false, vo) %>
<%= form(url, ids, "setAmount", true, vo, "amount") %>
<%= form(url, ids, "setFilterOptions", true, vo) %>
<%= form(url, ids, "showChart", false, vo, "qryChtId") %>
<%= form(url, ids, "sort", false, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "viewActions", true, vo, "id") %>
</body></html>
