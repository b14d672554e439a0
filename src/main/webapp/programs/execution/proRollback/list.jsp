<%-- Process instances to roll back or work ad hoc (execution.ProRollbackAction): an instance's tasks open
     with tasks (proInstId), the filter (MonitorProcessFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.ProRollbackAction"); %>
<html><head><title>Rollback</title></head><body>
<%= s.top("Process rollback") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proInstId=proInstId", "tasks") %>
<%= s.op("filter", "txtNam", "filProName", "txtProTitle", "cmbAct", "cmbSta", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "txtStaSta", "txtStaEnd", "txtInstUser") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
