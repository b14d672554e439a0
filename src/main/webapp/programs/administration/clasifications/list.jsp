<%-- Classifications (administration.ClasificationsAction): the bean's page of classifications with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidClaId<i>, hidEnvId<i>), new, the filter (ClaTreeFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ClasificationsAction"); %>
<html><head><title>Classifications</title></head><body>
<%= s.top("Classifications") %>
<%= s.list("hidClaId=claTreId,hidEnvId=envId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "selPrj", "prjName", "fatherName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
