<%-- Cust Mon Document: the page of the forward "list" of CustMonDocumentAction (CustMonDocumentAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.CustMonDocumentAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Cust Mon Document - list</title></head><body>
<h1>Cust Mon Document - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtOwnerFilterTsk", "txtOwnerFilterPro", "txtOwnerFilterEnt", "txtOwnerFilterAtt", "txtOwnerFilterFrm", "strDocMetadata") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "forCusDocMonMdl") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadDocInformation", true, vo, "docId") %>
<%= form(url, ids, "loadDocVersions", true, vo, "docId") %>
<%= form(url, ids, "loadMetadata", true, vo, "docTypeId") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
