<%-- BPMN processes (administration.BPMNAction): the bean's page of processes with the selection that update, remove, clone, versions, viewDeps, initPro, regenCond and regCbe read (chkSel<i>, hidProId<i>: the process and its version as StringUtil.encodeString joins them, hidPrjId<i>), exportXPDL and debuggerInit, new, the filter (ProcessFilterVo), order and paging, the XPDL import. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BPMNAction"); %>
<html><head><title>BPMN processes</title></head><body>
<%= s.top("BPMN processes") %>
<%= withEncodedIds(s.list("hidPrjId=prjId", "update", "remove", "clone", "versions", "viewDeps", "initPro", "regenCond", "regCbe", "exportXPDL", "debuggerInit"), ((DogmaAbstractNavigationBean) s.bean).getList(), "hidProId", "proId", "proVerId") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "cmbType", "cmbAction", "prjName", "selPrj", "selIsBpmn", "txtTitle", "cubeType", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
<%= s.op("importXPDL") %>
</body></html>
