<%-- Category: the page of the forward "update" of CategoryAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.CategoryAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Category - update</title></head><body>
<h1>Category - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "catName", "catDesc", "catTitle", "catOrder", "catFather", "catUrl") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "docFolder", "docExpDate", "docId", "docFile", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docPermType") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "elemType", "delayForDrop", "fromForm") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "docId", "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "forceDocTypeId", "docTypeId", "newDoc") %>
<%= form(url, ids, "doExport", true, vo, "fileType") %>
</body></html>
