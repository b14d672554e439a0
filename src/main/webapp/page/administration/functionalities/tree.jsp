<%-- Functionalities: the page of the forward "tree" of FunctionalitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.FunctionalitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Functionalities - tree</title></head><body>
<h1>Functionalities - tree</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtFncFolder", "txtFncName", "txtEnvId", "txtFncFather", "txtFncTitle", "txtFncType", "txtRegUser", "txtRegDate", "txtExcludesId") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "fncTitle") %>
<%= form(url, ids, "delete", true, vo, "id", "opRemove") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "confirmTree", "fncsTree", "fncTitle", "fncTooltip", "fncURL", "fncFather", "fncType", "fncOrder", "fncTypeEje", "txtFncImg", "flagNotShowMenu", "fncRecommended") %>
<%= form(url, ids, "initProcessDelete", true, vo, "id") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadTreeXml", true, vo) %>
<%= form(url, ids, "tree", false, vo) %>
</body></html>
