<%-- Process instances whose priority can change (execution.ProPriorityAction): each instance opens with
     viewProcess (proInstId, txtProId, txtProVerId), the filter (MonitorProcessFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.ProPriorityAction"); %>
<html><head><title>Priority</title></head><body>
<%= s.top("Process priority") %>
<%= rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proInstId=proInstId,txtProId=proId,txtProVerId=proVerId", "viewProcess") %>
<%= s.op("filter", "txtNam", "filProName", "txtProTitle", "cmbAct", "cmbSta", "cmbPriority", "txtNamPre", "txtNamNum", "txtNamPos", "txtStaSta", "txtStaEnd", "txtEndSta", "txtEndEnd", "txtInstUser") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
