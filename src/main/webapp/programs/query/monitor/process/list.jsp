<%-- The process monitor (query.MonitorProcessesAction; a MonitorProcessesBean): the page of instances, each
     opened with detail (proInstId, txtProId, txtProVerId) or its tasks (tasks: proInstId, proMaxDur,
     txtProId, txtProVerId), the filter (MonitorProcessFilterVo), order, paging and exports. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.MonitorProcessesAction"); %>
<html><head><title>Process monitor</title></head><body>
<%= s.top("Process monitor") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proInstId=proInstId,txtProId=proId,txtProVerId=proVerId", "detail", "tasks") %>
<%= s.op("filter", "txtNam", "filProName", "txtProTitle", "cmbAct", "cmbSta", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "cmbBackLog", "txtStaSta", "txtStaEnd", "txtEndSta", "txtEndEnd", "txtInstUser", "txtWarnSta", "txtWarnEnd", "txtOverdueSta", "txtOverdueEnd") %>
<%= s.op("search") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
<%= s.op("generatePdf", "count") %><%= s.op("generateCsv", "count") %><%= s.op("generateExcel", "count") %>
</body></html>
