<%-- Forms: the page of the forward "update" of FormsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.FormsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Forms - update</title></head><body>
<h1>Forms - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "txtName", "txtDesc", "txtTitle", "txtMap", "cmbSign", "chkAllowTranslation", "rolProject") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "docId") %>
<%= form(url, ids, "ajaxUploadFile", true, vo) %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "changeDesignerMode", false, vo) %>
<%= form(url, ids, "checkLockDocument", true, vo, "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "confirmDropModal", true, vo, "cmbDocType", "dropped", "docFolder", "docExpDate", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "elemType", "delayForDrop", "fromForm", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docId", "docPermType") %>
<%= form(url, ids, "downloadDocument", false, vo, "version", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "getBusClassBindingsList", true, vo, "clsId") %>
<%= form(url, ids, "getBusClassList", true, vo, "name") %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo, "customDocInfoUpdate", "prefix", "newElem", "docId", "fromABM", "newDoc") %>
<%= form(url, ids, "getEntitiesAttList", true, vo, "busEntId") %>
<%= form(url, ids, "loadFolderStructure", true, vo) %>
<%= form(url, ids, "lockDocument", true, vo, "lock", "prefix", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "processDroppedFiles", true, vo, "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "dropped", "shown", "elemType") %>
<%= form(url, ids, "refreshForms", true, vo, "timestamp", "name", "curPage") %>
<%= form(url, ids, "reloadMetadata", true, vo, "docTypeId", "newElem", "docId", "metadata") %>
<%= form(url, ids, "saveDroppedFiles", true, vo, "docId", "fromFormElem", "frmOut", "elemId", "docTypeId") %>
<%= form(url, ids, "xmlValCondition", false, vo) %>
</body></html>
