<%-- Attributes: the page of the forward "list" of AttributesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.AttributesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Attributes - list</title></head><body>
<h1>Attributes - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtLabel", "txtDesc", "cmbType", "noDeps", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "attName") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "download", false, vo, "downloadMode") %>
<%= form(url, ids, "filterAtt", true, vo, "timestamp") %>
<%= form(url, ids, "populateTable", true, vo, "id") %>
<%= form(url, ids, "selectDownload", true, vo) %>
<%= form(url, ids, "selectUpload", true, vo, "uploadMode") %>
<%= form(url, ids, "setMode", true, vo, "uploadMode", "idConnection", "nomView") %>
<%= form(url, ids, "uploadFromDB", true, vo, "idConnection", "nomView") %>
</body></html>
