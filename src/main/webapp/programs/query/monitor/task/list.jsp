<%-- The task monitor (query.MonitorTasksAction; a MonitorTasksBean): the page of tasks, each opened with
     details (proEleInstId, proInstId) or its history (history: proEleInstId) or its process's tasks
     (query.MonitorProcessesAction tasksTask), the filter (MonitorTaskFilterVo), order, paging and exports. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorTasksAction"); %>
<html><head><title>Task monitor</title></head><body>
<%= s.top("Task monitor") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proEleInstId=proEleInstId,proInstId=proInstId,txtProId=proId,txtProVerId=proVerId", "details", "history") %>
<%= new Screen(request, "query.MonitorProcessesAction").op("tasksTask", "proInstId", "txtProId", "txtProVerId") %>
<%= s.op("filter", "txtTskName", "txtTskTitle", "txtProName", "filProName", "txtProTitle", "txtNamPre", "txtNamNum", "txtNamPos", "cmbSta", "cmbPriority", "txtReaSta", "txtReaEnd", "txtEndSta", "txtEndEnd", "txtProInstUser", "txtProPool", "txtTskUsrAcq") %>
<%= s.op("search") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
<%= s.op("generatePdf", "count") %><%= s.op("generateCsv", "count") %><%= s.op("generateExcel", "count") %>
</body></html>
