<%-- Users Substitute: the page of the forward "edit_hierarchy" of UsersSubstituteAction (UsersSubstituteAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.UsersSubstituteAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Users Substitute - edit_hierarchy</title></head><body>
<h1>Users Substitute - edit_hierarchy</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirm", true, vo, "usrs_", "prof_", "usrLogin", "dteFrom", "dteTo") %>
<%= form(url, ids, "confirmClone", true, vo) %>
<%= form(url, ids, "confirmRemoveSub", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "filter", true, vo, "txtLogin", "txtDteFrom", "txtDteTo", "txtStatus", "txtRegUser", "txtRegDate", "hierarchy") %>
<%= form(url, ids, "getUserGroups", true, vo, "usrLogin", "dteFrom", "dteTo") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "hierarchy") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "showHistory", true, vo, "id") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startCreate", false, vo) %>
<%= form(url, ids, "startRemoveSub", true, vo, "id") %>
<%= form(url, ids, "startUpdate", false, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "userSelected", true, vo, "usrLogin") %>
<%= form(url, ids, "verifyUser", true, vo, "id", "load", "usrLogin", "dteFrom", "dteTo") %>
<%= form(url, ids, "view", false, vo, "id") %>
</body></html>
