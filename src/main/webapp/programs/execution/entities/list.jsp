<%-- Entity instances (execution.EntInstanceAction): the bean's page of instances with the selection that
     update, remove, clone and viewDeps read (chkSel<i>, txtEntId<i>, txtBusEntId<i>, txtBusEntInstNum<i>),
     new, the filter (BusEntInstFilterVo and the entity type filTipEnt), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.EntInstanceAction"); %>
<html><head><title>Entities</title></head><body>
<%= s.top("Entities") %>
<%= s.list("txtEntId=busEntInstId,txtBusEntId=busEntId,txtBusEntInstNum=busEntInstNameNum", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "filTipEnt", "filEntNamPre", "filEntNamNum", "filEntNamPos", "entName", "filStaEnt", "filFchDes", "filFchHas", "filProAct", "filUsuCre", "filBusEntId", "txtId", "txtFilAttVal1", "txtFilAttValNum1", "txtFilAttValDte1I", "txtFilAttValDte1F") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
