<%-- Form: the page of the forward "viewFieldSigns" of FormAction (FormAction). The bean that the action left (slot execBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.FormAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "execBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Form - viewFieldSigns</title></head><body>
<h1>Form - viewFieldSigns</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "ajaxReloadFile", true, vo, "attId", "kb", "frmId", "frmParent") %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "docId", "attId", "index", "langId", "frmId", "frmParent") %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file", "frmId", "frmParent") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "attId", "frmId", "frmParent") %>
<%= form(url, ids, "associateExistingFile", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "checkLockDocument", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "checkModalValue", true, vo, "qryId", "index", "forGrid", "attId", "frmId", "parent", "frmParent") %>
<%= form(url, ids, "closeForm", true, vo, "collapse", "frmId", "frmParent") %>
<%= form(url, ids, "confirmDropModal", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "downloadDocument", false, vo, "frmId", "frmParent") %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId", "frmId", "frmParent") %>
<%= form(url, ids, "editGrid", false, vo, "frmId", "frmParent") %>
<%= form(url, ids, "fireFieldEvent", false, vo, "fromEntQuery", "fromWorkEntity", "currentTab", "attId", "fldId", "evtId", "index", "firingField", "gridAction", "rowId", "startIndex", "cantRowsToAdd", "page", "clearReadonly", "kb", "frmId", "frmParent") %>
<%= form(url, ids, "getDocTypeInformation", true, vo, "attId", "frmId", "frmParent") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "getDocumentInformation", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "getFieldTranslations", true, vo, "fldId", "index", "langId", "frmId", "frmParent") %>
<%= form(url, ids, "imagePreview", false, vo, "docId", "attId", "index", "langId", "frmId", "frmParent") %>
<%= form(url, ids, "init", false, vo, "frmId", "frmParent") %>
<%= form(url, ids, "isWebDavDocumentLocked", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "loadFolderStructure", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "lockDocument", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "markFormToSign", true, vo, "sign", "frmId", "frmParent") %>
<%= form(url, ids, "processDroppedFiles", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "processFieldSubmit", true, vo, "attId", "index", "value", "langId", "clearValues", "frmId", "frmParent") %>
<%= form(url, ids, "processGridFieldAction", true, vo, "fireAjaxEvt", "fldId", "gridAction", "rowId", "startIndex", "cantRowsToAdd", "page", "clearReadonly", "kb", "frmId", "frmParent") %>
<%= form(url, ids, "refresh", false, vo, "currentTab", "frmId", "frmParent") %>
<%= form(url, ids, "reloadMetadata", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "saveDroppedFiles", true, vo, "attId", "frmId", "frmParent") %>
<%= form(url, ids, "sign", true, vo, "usrPhrase", "fldId", "index", "langId", "frmId", "frmParent") %>
<%= form(url, ids, "updateWebDavDocument", true, vo, "frmId", "frmParent") %>
<%= form(url, ids, "verifyFieldSignature", true, vo, "fldId", "index", "langId", "signId", "frmId", "frmParent") %>
<%= form(url, ids, "verifySignature", true, vo, "signId", "frmId", "frmParent") %>
<%= form(url, ids, "viewFieldSigns", false, vo, "frmId", "frmParent") %>
<%= form(url, ids, "viewSigns", false, vo, "frmId", "frmParent") %>
</body></html>
