<%-- Document Type: the page of the forward "update" of DocumentTypeAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.DocumentTypeAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Document Type - update</title></head><body>
<h1>Document Type - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "docTypeDisabled", "docTypeAvoidIndex", "docTypeName", "docTypeTitle", "docTypeDesc", "docTypeMaxSize", "docTypeExt", "imgPath", "docTypeFreeMetadata", "txtMetadata") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadExtensions", true, vo) %>
<%= form(url, ids, "loadMetadata", true, vo) %>
</body></html>
