<%-- The instances of a process to cancel (execution.ProStartAction initCancel; a ProStartBean): each
     instance starts the cancel process on it (startCancel with proInstCancelId, txtProId, txtBusEntId, and its entity
     instance as the start reads a checked row: chkSel0, txtEntId0),
     the filter (ProStartFilterVo) and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "execution.ProStartAction");
Object proId = s.call("getTxtProId"), entId = s.call("getBusEntId"); %>
<html><head><title>Cancel</title></head><body>
<%= s.top("Instances to cancel") %>
<%= table(s.call("getProcessVo")) %>
<%= hide(hide(hide(rowForms(s, s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null, "proInstCancelId=proInstId,txtEntId0=busEntInstId", "startCancel"), "txtProId", proId), "txtBusEntId", entId), "chkSel0", "on") %>
<%= s.op("search", "txtProTitle", "cmbAct", "cmbBackLog", "txtInstUser", "txtNamPre", "txtNamNum", "txtNamPos", "txtStaSta", "txtStaEnd", "txtId", "txtFilProInstAttVal1", "txtFilEntInstAttVal1") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
