<%-- Modal: the page of the forward "view" of ModalAction (ModalAction). The bean that the action left (slot queryModalBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.query.ModalAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "queryModalBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Modal - view</title></head><body>
<h1>Modal - view</h1>
<%= table(bean) %><%= table(vo) %>
<%@ include file="/page/query/query.jspf" %>
<%= form(url, ids, "clearFilter", true, vo) %>
<%= form(url, ids, "doExport", false, vo, "format", "amount") %>
<%= form(url, ids, "downloadDocument", false, vo, "docId") %>
<%= form(url, ids, "eventOnChange", false, vo, "eventFilter") %>
<%= form(url, ids, "export", true, vo) %>
<%= form(url, ids, "filterOptions", true, vo) %>
<%= form(url, ids, "getValues", true, vo, "id") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "query") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "setFilterOptions", true, vo) %>
<%= form(url, ids, "sort", false, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
