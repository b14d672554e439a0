<%-- Business monitors (administration.MonitorBusinessAction): the bean's page of business monitors with the selection that update, remove and viewDeps read (chkSel<i>, hidStatusId<i>, hidEnvId<i>), new, the filter (MonitorBusinessFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.MonitorBusinessAction"); %>
<html><head><title>Business monitors</title></head><body>
<%= s.top("Business monitors") %>
<%= s.list("hidStatusId=monBusId,hidEnvId=envId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "title", "txtDesc", "selPrj", "txtPrjId", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
