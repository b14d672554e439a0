<%-- Reasign Tasks: the page of the forward "list_hierarchy" of ReasignTasksAction (ReasignTasksAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.ReasignTasksAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Reasign Tasks - list_hierarchy</title></head><body>
<h1>Reasign Tasks - list_hierarchy</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "confirmReasign", true, vo, "usr", "cmbUsers", "cmbPools") %>
<%= form(url, ids, "filter", true, vo, "txtUsu", "datAcqSta", "datAcqEnd", "txtTskName", "txtTskTit", "filEntNamPre", "filEntNamNum", "filEntNamPos", "filProNamPre", "filProNamNum", "filProNamPos", "txtPool", "txtProName", "txtProTit", "cmbProAct", "datTskCreSta", "datTskCreEnd", "datProCreSta", "datProCreEnd", "filEntName", "filProName", "proNameAux", "txtPoolName") %>
<%= form(url, ids, "getUsersPool", true, vo, "poolId") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo, "hierarchy") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "startReasig", true, vo, "id", "usr") %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
