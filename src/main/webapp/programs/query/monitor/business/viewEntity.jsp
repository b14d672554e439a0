<%-- An entity instance of the business monitor (query.MonitorBusinessAction details; read only): the
     instance and its forms as the product renders them. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorBusinessBean,com.talvalor.bean.execution.EntInstanceBean" %><% Screen s = new Screen(request, "query.MonitorBusinessAction");
EntInstanceBean e = s.bean instanceof MonitorBusinessBean ? ((MonitorBusinessBean) s.bean).getEntInstanceBean() : null; %>
<html><head><title>Entity instance</title></head><body>
<%= s.top("Entity instance") %>
<% if (e != null) { %><%= table(e.getEntityType()) %><%= table(e.getEntity()) %><%= forms(e.getForms(), null, request) %><% } %>
</body></html>
