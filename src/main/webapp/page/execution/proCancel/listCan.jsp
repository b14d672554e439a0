<%-- Pro Cancel: the page of the forward "listCan" of ProCancelAction (ProCancelAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.ProCancelAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Pro Cancel - listCan</title></head><body>
<h1>Pro Cancel - listCan</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirm", true, vo) %>
<%= form(url, ids, "confirmClone", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "filter", true, vo, "txtProTitle", "cmbAct", "cmbBackLog", "txtInstUser", "txtNamPre", "txtNamNum", "txtNamPos", "txtStaSta", "txtStaEnd", "txtId", "txtFilProInstAttVal1", "txtFilProInstAttVal2", "txtFilProInstAttVal3", "txtFilProInstAttVal4", "txtFilProInstAttVal5", "txtFilProInstAttValNum1", "txtFilProInstAttValNum2", "txtFilProInstAttValNum3", "txtFilProInstAttValDte1I", "txtFilProInstAttValDte2I", "txtFilProInstAttValDte3I", "txtFilProInstAttValDte1F", "txtFilProInstAttValDte2F", "txtFilProInstAttValDte3F", "txtFilEntInstAttVal1", "txtFilEntInstAttVal2", "txtFilEntInstAttVal3", "txtFilEntInstAttVal4", "txtFilEntInstAttVal5", "txtFilEntInstAttVal6", "txtFilEntInstAttVal7", "txtFilEntInstAttVal8", "txtFilEntInstAttVal9", "txtFilEntInstAttVal10", "txtFilEntInstAttValNum1", "txtFilEntInstAttValNum2", "txtFilEntInstAttValNum3", "txtFilEntInstAttValNum4", "txtFilEntInstAttValNum5", "txtFilEntInstAttValNum6", "txtFilEntInstAttValNum7", "txtFilEntInstAttValNum8", "txtFilEntInstAttValDte1I", "txtFilEntInstAttValDte2I", "txtFilEntInstAttValDte3I", "txtFilEntInstAttValDte4I", "txtFilEntInstAttValDte5I", "txtFilEntInstAttValDte6I", "txtFilEntInstAttValDte1F", "txtFilEntInstAttValDte2F", "txtFilEntInstAttValDte3F", "txtFilEntInstAttValDte4F", "txtFilEntInstAttValDte5F", "txtFilEntInstAttValDte6F") %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "listCancel", false, vo, "busEntId", "proId") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
</body></html>
