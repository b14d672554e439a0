<%-- Entity instances (execution.EntInstanceAction): the bean's page of instances with the selection that
     update, remove, clone and viewDeps read (chkSel<i>, txtEntId<i>, txtBusEntInstNum<i>, each row's entity as clone
     reads it: txtBusEntId<instance>, and the list's entity as
     setSpecificEntity reads it: txtBusEntId, txtBusEntAdm),
     new, the filter (BusEntInstFilterVo and the entity type filTipEnt), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.EntInstanceAction"); %>
<html><head><title>Entities</title></head><body>
<%= s.top("Entities") %>
<% String entity = "<input type=\"hidden\" name=\"txtBusEntId\" value=\"" + esc(s.call("getSpecificEntity")) + "\" /><input type=\"hidden\" name=\"txtBusEntAdm\" value=\"" + esc(s.call("getSpecificEntityType")) + "\" />";
if (s.call("getList") != null) for (Object o : (Collection<?>) s.call("getList")) entity += "<input type=\"hidden\" name=\"txtBusEntId" + esc(prop(o, "busEntInstId")) + "\" value=\"" + esc(prop(o, "busEntId")) + "\" />"; %>
<%= s.list("txtEntId=busEntInstId,txtBusEntInstNum=busEntInstNameNum", "update", "remove", "clone", "viewDeps").replace("<table", entity + "<table") %>
<%= s.op("new") %>
<%= s.op("search", "filTipEnt", "filEntNamPre", "filEntNamNum", "filEntNamPos", "entName", "filStaEnt", "filFchDes", "filFchHas", "filProAct", "filUsuCre", "filBusEntId", "txtId", "txtFilAttVal1", "txtFilAttValNum1", "txtFilAttValDte1I", "txtFilAttValDte1F") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
