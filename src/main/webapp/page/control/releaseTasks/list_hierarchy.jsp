<%-- Release Tasks: the page of the forward "list_hierarchy" of ReleaseTasksAction (ReleaseTasksAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.ReleaseTasksAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Release Tasks - list_hierarchy</title></head><body>
<h1>Release Tasks - list_hierarchy</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "confirmRelease", true, vo) %>
<%= form(url, ids, "filter", true, vo, "txtUsu", "datAcqSta", "datAcqEnd", "txtTskName", "txtTskTit", "filEntNamPre", "filEntNamNum", "filEntNamPos", "filProNamPre", "filProNamNum", "filProNamPos", "txtPool", "txtProName", "txtProTit", "cmbProAct", "datTskCreSta", "datTskCreEnd", "datProCreSta", "datProCreEnd", "filEntName", "filProName", "proNameAux", "txtPoolName") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "hierarchy") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startRelease", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
