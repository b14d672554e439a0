<%-- Forms (administration.FormAction): the bean's page of forms with the selection that update, remove, clone, createview and viewDeps read (chkSel<i>, hidFrmId<i>, hidEnvId<i>), new, the filter (FormFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.FormAction"); %>
<html><head><title>Forms</title></head><body>
<%= s.top("Forms") %>
<%= s.list("hidFrmId=frmId,hidEnvId=envId", "update", "remove", "clone", "createview", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
