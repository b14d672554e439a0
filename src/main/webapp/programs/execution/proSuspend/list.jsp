<%-- Process instances to suspend or resume (execution.ProSuspendAction): suspend and continue read the
     instance (proId, the instance's id), the filter (MonitorProcessFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.ProSuspendAction"); %>
<html><head><title>Suspension</title></head><body>
<%= s.top("Process suspension") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proId=proInstId", "suspend", "continue") %>
<%= s.op("filter", "txtNam", "filProName", "txtProTitle", "cmbAct", "cmbSta", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "txtStaSta", "txtStaEnd", "txtInstUser") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
