<%-- The inbox's filter (execution.TasksListAction filterModal): the list's conditions, and the new ones
     that setFilter reads as parallel values (hidOpLog, hidColName the column's number, hidRel, hidValue)
     for the list of workMode (R or I). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.TasksListAction");
String mode = "R".equals(request.getParameter("workMode")) ? "R" : "I";
com.talvalor.bean.execution.ListTaskBean b = (com.talvalor.bean.execution.ListTaskBean) session.getAttribute("R".equals(mode) ? "lBeanReady" : "lBeanInproc"); %>
<html><head><title>Filter</title></head><body>
<h1>Filter</h1>
<%= b == null || b.getFilter() == null ? "" : rows(b.getFilter().getConditions()) %>
<%= hide(s.op("setFilter", "hidOpLog", "hidColName", "hidRel", "hidValue"), "workMode", mode) %>
</body></html>
