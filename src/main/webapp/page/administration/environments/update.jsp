<%-- Environments: the page of the forward "update" of EnvironmentsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.EnvironmentsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Environments - update</title></head><body>
<h1>Environments - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "envTitle", "envDesc", "cmbLbl", "cmbLang", "flagPubRSS", "flagLock", "flagHide") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "checkLockDocument", true, vo) %>
<%= form(url, ids, "confirmDropModal", true, vo) %>
<%= form(url, ids, "downloadDocument", true, vo) %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo) %>
<%= form(url, ids, "loadFolderStructure", true, vo) %>
<%= form(url, ids, "lockDocument", true, vo) %>
<%= form(url, ids, "processDroppedFiles", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo) %>
<%= form(url, ids, "saveDroppedFiles", true, vo) %>
</body></html>
