<%-- Ent Instance: the page of the forward "list" of EntInstanceAction. The bean that the action left (slot modalBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.modals.EntInstanceAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "modalBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Ent Instance (selection) - list</title></head><body>
<h1>Ent Instance (selection) - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "filBusEntId", "filEntNamPre", "filEntNamNum", "filEntNamPos", "entName", "filStaEnt", "filFchDes", "filFchHas", "filProAct", "filUsuCre", "txtId", "txtFilAttVal1", "txtFilAttVal2", "txtFilAttVal3", "txtFilAttVal4", "txtFilAttVal5", "txtFilAttVal6", "txtFilAttVal7", "txtFilAttVal8", "txtFilAttVal9", "txtFilAttVal10", "txtFilAttValNum1", "txtFilAttValNum2", "txtFilAttValNum3", "txtFilAttValNum4", "txtFilAttValNum5", "txtFilAttValNum6", "txtFilAttValNum7", "txtFilAttValNum8", "txtFilAttValDte1I", "txtFilAttValDte2I", "txtFilAttValDte3I", "txtFilAttValDte4I", "txtFilAttValDte5I", "txtFilAttValDte6I", "txtFilAttValDte1F", "txtFilAttValDte2F", "txtFilAttValDte3F", "txtFilAttValDte4F", "txtFilAttValDte5F", "txtFilAttValDte6F") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "list", false, vo) %>
</body></html>
