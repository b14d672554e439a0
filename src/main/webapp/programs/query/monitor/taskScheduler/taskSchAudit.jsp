<%-- The log of a task scheduler (query.TaskSchedulerMonitorAction audit, selTaskSchedForAudit,
     auditSearch): the scheduler chosen (cmbTskSch), the search by dates, user and time, and the entries. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.TaskSchedulerMonitorAction"); %>
<html><head><title>Task scheduler</title></head><body>
<%= s.top("Task scheduler log") %>
<h2>Schedulers</h2><%= rows((Collection<?>) s.call("getTaskSchedulers")) %>
<%= s.op("selTaskSchedForAudit", "cmbTskSch") %>
<%= s.op("auditSearch", "txtFchFrom", "txtHorFrom", "txtFchTo", "txtHorTo", "txtUsr", "txtFch", "txtHor") %>
<%= rows(s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null) %>
</body></html>
