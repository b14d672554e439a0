<%-- Choosing what to create or alter (execution.EntInstanceAction new or update): the processes that
     create or alter the bean's entity (startCreation with txtProId, txtBusEntId and the instance
     txtEntId), or, with no entity chosen, the entities (init with txtBusEntId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.execution.EntInstanceBean" %><% Screen s = new Screen(request, "execution.EntInstanceAction");
EntInstanceBean e = s.bean instanceof EntInstanceBean ? (EntInstanceBean) s.bean : null; %>
<html><head><title>Entity</title></head><body>
<%= s.top("Entity") %>
<% if (e != null && e.getSpecificEntity() != null) { %>
<h2>Processes</h2>
<%= hide(hide(rowForms(s, e.getProcessesForEntity(request, false), "txtProId=proId", "startCreation"), "txtBusEntId", e.getSpecificEntity()), "txtEntId", request.getParameter("busEntInstId") != null ? request.getParameter("busEntInstId") : "") %>
<% } else if (e != null) { %>
<h2>Entities</h2>
<%= rowForms(s, e.getBusEntities(request), "txtBusEntId=busEntId", "init") %>
<% } %>
<%= s.op("backToList") %>
</body></html>
