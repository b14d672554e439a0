<%-- Tasks: the page of the forward "update" of TasksAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.TasksAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Tasks - update</title></head><body>
<h1>Tasks - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "tskName", "tskTitle", "tskDesc", "prjId", "tskExeTemplate", "tskExeTemplateCustom", "flagDelegate", "flagAllowTransfer", "flagPubRSS", "flagEnableSocial", "imgId", "chkLanguage", "iniAtrDay", "iniAtrHour", "iniAlertDay", "iniAlertHour", "chkNotifEmail", "chkNotifMsg", "chkNotifChat", "chkRelTsk", "chkReaPool", "cmbReaPool", "chkAsiNot", "chkComNot", "chkAcqNot", "chkRelNot", "chkAleNot", "chkOveNot", "chkReaNot", "chkEleNot", "chkDelNot", "cmbAsiNot", "levXcmbAsiNot", "cmbComNot", "levXcmbComNot", "cmbAcqNot", "levXcmbAcqNot", "cmbRelNot", "levXcmbRelNot", "cmbAleNot", "levXcmbAleNot", "cmbOveNot", "levXcmbOveNot", "cmbReaNot", "levXcmbReaNot", "cmbEleNot", "levXcmbEleNot", "cmbDelNot", "levXcmbDelNot", "poolsId", "msgText", "msgSub", "onTskCloseOpt", "cusMsgOnTskCloseOpt") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "docId") %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "docFolder", "docExpDate", "docId", "docFile", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docPermType") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "elemType", "delayForDrop", "fromForm") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "docId", "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "forceDocTypeId", "docTypeId", "newDoc") %>
<%= form(url, ids, "associateExistingFile", true, vo, "cmbDocType", "uploadDocument", "docId", "docFolder", "docExpDate", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "elemType", "delayForDrop", "fromForm", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docPermType") %>
<%= form(url, ids, "checkLockDocument", true, vo, "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "confirmDropModal", true, vo, "cmbDocType", "dropped", "docFolder", "docExpDate", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "elemType", "delayForDrop", "fromForm", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docId", "docPermType") %>
<%= form(url, ids, "downloadDocument", false, vo, "version", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "getDocTypeInformation", true, vo, "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "docTypeId", "forDropElem") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "customDocInfoUpdate", "prefix", "newElem", "docId", "fromABM", "newDoc") %>
<%= form(url, ids, "loadFolderStructure", true, vo, "forList", "until") %>
<%= form(url, ids, "lockDocument", true, vo, "lock", "prefix", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "processDroppedFiles", true, vo, "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "dropped", "shown", "elemType") %>
<%= form(url, ids, "reloadMetadata", true, vo, "docTypeId", "newElem", "docId", "metadata") %>
<%= form(url, ids, "saveDroppedFiles", true, vo, "docId", "fromFormElem", "frmOut", "elemId", "docTypeId") %>
</body></html>
