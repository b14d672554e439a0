<%-- The filters of a query-type task list (query.TaskListAction; workMode R or I): each filter's value
     (its id, id + "h" for a range's end) posted with filterSet, or with eventOnChange for a filter that
     fires on change. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.TaskListAction");
String mode = "R".equals(request.getParameter("workMode")) ? "R" : "I";
s.bean = session.getAttribute("R".equals(mode) ? "qBeanReady" : "qBeanInproc");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Filter</title></head><body>
<%= s.top("Filter") %>
<%= hide(s.op("filterSet", filterInputs(q)), "workMode", mode) %>
<%= hide(s.op("eventOnChange", filterInputs(q)), "workMode", mode) %>
</body></html>
