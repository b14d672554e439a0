<%-- Business: the page of the forward "detailsEntity" of BusinessAction (BusinessAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.BusinessAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Business - detailsEntity</title></head><body>
<h1>Business - detailsEntity</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo, "prefix") %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "prefix") %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "prefix", "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "prefix") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "prefix") %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "center", true, vo, "monBus", "type") %>
<%= form(url, ids, "checkLockDocument", true, vo, "prefix") %>
<%= form(url, ids, "confirmDropModal", true, vo) %>
<%= form(url, ids, "details", false, vo, "type", "busEntInstId") %>
<%= form(url, ids, "downloadDocument", false, vo, "prefix") %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId") %>
<%= form(url, ids, "export", false, vo, "export", "ids", "types") %>
<%= form(url, ids, "getDocTypeInformation", true, vo, "prefix") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "prefix") %>
<%= form(url, ids, "history", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "instanceAttributes", true, vo, "type", "id") %>
<%= form(url, ids, "loadAsociations", true, vo) %>
<%= form(url, ids, "loadCategories", true, vo) %>
<%= form(url, ids, "loadFolderStructure", true, vo, "prefix") %>
<%= form(url, ids, "loadPools", true, vo) %>
<%= form(url, ids, "lockDocument", true, vo, "prefix") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "processDroppedFiles", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo, "prefix") %>
<%= form(url, ids, "saveDroppedFiles", true, vo) %>
<%= form(url, ids, "search", true, vo, "search", "type") %>
<%= form(url, ids, "searchInstance", true, vo, "search", "filterTarget", "filterType") %>
<%= form(url, ids, "setFilters", false, vo, "fil_") %>
<%= form(url, ids, "tasks", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "verifySignature", true, vo, "docId", "prefix", "signId") %>
<%= form(url, ids, "viewDocSigns", false, vo) %>
</body></html>
