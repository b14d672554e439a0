<%-- Processes (administration.ProcessAction): the bean's page of processes with the selection that update, remove, clone, versions, viewDeps, initPro, regenCond and regCbe read (chkSel<i>, hidProId<i>: the process and its version as StringUtil.encodeString joins them, hidPrjId<i>), new, the filter (ProcessFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProcessAction"); %>
<html><head><title>Processes</title></head><body>
<%= s.top("Processes") %>
<%= withEncodedIds(s.list("hidPrjId=prjId", "update", "remove", "clone", "versions", "viewDeps", "initPro", "regenCond", "regCbe"), ((DogmaAbstractNavigationBean) s.bean).getList(), "hidProId", "proId", "proVerId") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "cmbType", "cmbAction", "prjName", "selPrj", "selIsBpmn", "txtTitle", "cubeType", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
