<%-- A task's history (query.MonitorTasksAction history, viewHisQMon): each step opened with detailsHis
     (proEleInstId, htyDate), the exports and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorTasksAction"); %>
<html><head><title>History</title></head><body>
<%= s.top("Task history") %>
<%= table(s.call("getMonTaskVo")) %>
<%= rowForms(s, (Collection<?>) s.call("getTskDetails"), "proEleInstId=proEleInstId,htyDate=htyDate", "detailsHis") %>
<%= s.op("generateTaskPdf", "count") %><%= s.op("generateTaskCsv", "count") %><%= s.op("generateTaskExcel", "count") %>
<%= s.op("backToList") %>
</body></html>
