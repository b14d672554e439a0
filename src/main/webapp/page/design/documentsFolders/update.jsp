<%-- Documents Folders: the page of the forward "update" of DocumentsFoldersAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.DocumentsFoldersAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Documents Folders - update</title></head><body>
<h1>Documents Folders - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "name", "desc", "allEdit", "parent", "user", "pool", "usrCanMod", "poolCanMod") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "filterFolders", true, vo, "forList") %>
<%= form(url, ids, "loadFolderStructure", true, vo, "forList") %>
<%= form(url, ids, "startCreate", true, vo, "id") %>
<%= form(url, ids, "startUpdate", true, vo, "id") %>
</body></html>
