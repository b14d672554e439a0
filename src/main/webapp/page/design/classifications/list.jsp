<%-- Classifications: the page of the forward "list" of ClassificationsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ClassificationsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Classifications - list</title></head><body>
<h1>Classifications - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtTitle", "txtDesc", "selPrj", "prjName", "fatherName", "txtRegUser", "txtRegDate") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "claTreName") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
</body></html>
