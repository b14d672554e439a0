<%-- Scheduled business classes (scheduler.SchedulerAction init): the page of schedulers with the selection that update, remove, enable, runNow and viewDep read (chkSel<i>, hidEnvId<i>, hidSchId<i>), new, the filter (SchedulerFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "scheduler.SchedulerAction"); %>
<html><head><title>Scheduler</title></head><body>
<%= s.top("Scheduler") %>
<%= s.list("hidEnvId=envId,hidSchId=schBusClaId", "update", "remove", "enable", "runNow", "viewDep") %>
<%= s.op("new") %>
<%= s.op("search", "dteStartFrom", "dteStartTo", "dteEndFrom", "dteEndTo", "cmbPer", "txtBusClass", "dteLastFrom", "dteLastTo", "cmbStatus", "txtSchName", "txtShow", "cmbEnv") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
