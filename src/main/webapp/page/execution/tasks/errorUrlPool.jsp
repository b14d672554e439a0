<%-- Task: the page of the forward "errorUrlPool" of TaskAction (TaskAction). The bean that the action left (slot execBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.TaskAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "execBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Task - errorUrlPool</title></head><body>
<h1>Task - errorUrlPool</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo, "prefix") %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "prefix") %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "prefix", "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "prefix") %>
<%= form(url, ids, "ajaxUploadFileStatusImage", true, vo) %>
<%= form(url, ids, "ajaxUploadImageFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "prefix") %>
<%= form(url, ids, "ajaxUploadStartImage", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo, "elemType") %>
<%= form(url, ids, "checkLockDocument", true, vo, "prefix") %>
<%= form(url, ids, "checkWebDavDocumentsLocks", true, vo, "saveAction") %>
<%= form(url, ids, "checkWizzard", true, vo) %>
<%= form(url, ids, "clearEvalPath", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "appletToken") %>
<%= form(url, ids, "confirmDropModal", true, vo, "elemType") %>
<%= form(url, ids, "confirmPath", true, vo, "txtDependency", "chk", "appletToken") %>
<%= form(url, ids, "confirmPool", true, vo, "task", "pool", "appletToken") %>
<%= form(url, ids, "delegate", true, vo, "poolDelegate") %>
<%= form(url, ids, "downloadDocument", false, vo, "docId", "prefix") %>
<%= form(url, ids, "downloadPKCS7", false, vo, "signId") %>
<%= form(url, ids, "getDocTypeInformation", true, vo, "elemType") %>
<%= form(url, ids, "getDocumentInfo", true, vo, "prefix") %>
<%= form(url, ids, "getSocialChannels", true, vo) %>
<%= form(url, ids, "getSocialMessages", true, vo) %>
<%= form(url, ids, "getTask", false, vo, "forceAcquire", "proEleInstId", "fromWizzard") %>
<%= form(url, ids, "gotoNextStep", false, vo) %>
<%= form(url, ids, "gotoPrevStep", false, vo) %>
<%= form(url, ids, "hasSignableForms", true, vo, "appletToken", "prevSteps") %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "isWebDavDocumentLocked", true, vo, "prefix") %>
<%= form(url, ids, "loadFolderStructure", true, vo, "elemType") %>
<%= form(url, ids, "lockDocument", true, vo, "prefix") %>
<%= form(url, ids, "markDocTosign", true, vo, "docId", "prefix") %>
<%= form(url, ids, "processDroppedFiles", true, vo, "elemType") %>
<%= form(url, ids, "publishSocialMessage", true, vo) %>
<%= form(url, ids, "refreshStep", false, vo, "currentTab") %>
<%= form(url, ids, "release", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo, "prefix") %>
<%= form(url, ids, "removeSocialMessage", true, vo) %>
<%= form(url, ids, "saveDroppedFiles", true, vo, "elemType") %>
<%= form(url, ids, "saveTask", true, vo) %>
<%= form(url, ids, "sign", true, vo) %>
<%= form(url, ids, "startAlterationProcess", false, vo, "busEntInstId", "proId", "busEntId") %>
<%= form(url, ids, "startCancelProcess", false, vo, "proInstCancelId", "busEntInstId", "proId", "busEntId") %>
<%= form(url, ids, "startCreationProcess", false, vo, "proId", "proVerId", "busEntId") %>
<%= form(url, ids, "startDelegate", true, vo) %>
<%= form(url, ids, "unSign", true, vo, "appletToken") %>
<%= form(url, ids, "updateWebDavDocument", true, vo, "prefix") %>
<%= form(url, ids, "verifySignature", true, vo, "docId", "prefix", "signId") %>
<%= form(url, ids, "viewDocSigns", false, vo) %>
</body></html>
