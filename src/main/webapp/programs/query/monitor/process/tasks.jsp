<%-- The tasks of an instance in the monitor (query.MonitorProcessesAction tasks, showTasks, the task
     monitor's and entity monitor's links): each task's details (detailTask: proInstId, proEleInstId,
     txtProId, txtProVerId, htyDate), the tasks shown (showTasks: showTsk and the view's visMonDebug,
     visMonShuffle, visMonOrder), a sub-process (detailSub), the exports and the ways back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><% Screen s = new Screen(request, "query.MonitorProcessesAction");
MonitorProcessesBean m = s.bean instanceof MonitorProcessesBean ? (MonitorProcessesBean) s.bean : null; %>
<html><head><title>Tasks</title></head><body>
<%= s.top(m == null ? "Tasks" : m.getProNameDetails()) %>
<% if (m != null) { %>
<%= table(m.getMonProInstanceVo()) %>
<%= hide(rowForms(s, m.getProInstTasks(), "proEleInstId=proEleInstId,txtProId=proId,txtProVerId=proVerId", "detailTask", "detailSub"), "proInstId", m.getProInstId()) %>
<% } %>
<%= s.op("showTasks", "showTsk", "visMonDebug", "visMonShuffle", "visMonOrder") %>
<%= s.op("xmlProDefinition", "format") %>
<%= s.op("generateTaskPdf", "count") %><%= s.op("generateTaskCsv", "count") %><%= s.op("generateTaskExcel", "count") %>
<%= s.op("backTasks") %>
<%= s.op("backTask") %>
<%= s.op("backToList") %>
</body></html>
