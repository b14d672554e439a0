<%-- Acquired tasks to release (execution.TasksReleaseAction): the selection that release reads
     (chkSel<i>, hidProInstId<i>, hidProEleInst<i>), the filter (TaskReleaseFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.TasksReleaseAction"); %>
<html><head><title>Release</title></head><body>
<%= s.top("Task release") %>
<%= s.list("hidProInstId=procInstId,hidProEleInst=proEleInstId", "release") %>
<%= s.op("setFilter", "txtUsu", "datAcqSta", "datAcqEnd", "txtTskName", "txtTskTit", "filProNamPre", "filProNamNum", "filProNamPos", "filEntNamPre", "filEntNamNum", "filEntNamPos", "txtPool", "txtProName", "txtProTit", "cmbProAct") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
