<%-- Monitor Document: the page of the forward "list" of MonitorDocumentAction (MonitorDocumentAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.MonitorDocumentAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Monitor Document - list</title></head><body>
<h1>Monitor Document - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "checkLockDocument", true, vo) %>
<%= form(url, ids, "confirmDropModal", true, vo) %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "downloadDocument", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtDesc", "txtSizeFrom", "txtSizeTo", "txtUser", "txtCreate", "txtContent", "txtFol", "selType", "txtRelTitle", "txtRelNamePre", "txtRelNameNum", "txtRelNamePos", "txtInst", "txtCreateFrom", "txtCreateTo", "txtDocTypeId", "strDocMetadata", "strDocFreeMetadata") %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo) %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadDocDwnInformation", true, vo, "docId") %>
<%= form(url, ids, "loadDocInformation", true, vo, "docId") %>
<%= form(url, ids, "loadDocVersions", true, vo, "docId") %>
<%= form(url, ids, "loadDownloadDocument", true, vo, "id", "version") %>
<%= form(url, ids, "loadFolderStructure", true, vo) %>
<%= form(url, ids, "loadMetadata", true, vo, "docTypeId") %>
<%= form(url, ids, "lockDocument", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "processDroppedFiles", true, vo) %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo) %>
<%= form(url, ids, "saveDroppedFiles", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "unlock", true, vo, "id") %>
</body></html>
