<%-- Business classes (administration.BusinessClassesAction): the bean's page of business classes with the selection that update, remove, clone, viewDeps, testList and enable read (chkSel<i>, hidBusClaId<i>, hidEnvId<i>), new, the filter (BusClassFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BusinessClassesAction"); %>
<html><head><title>Business classes</title></head><body>
<%= s.top("Business classes") %>
<%= s.list("hidBusClaId=busClaId,hidEnvId=envId", "update", "remove", "clone", "viewDeps", "testList", "enable") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "cmbType", "selPrj", "txtExe", "prjName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
