<%-- Reports (administration.ReportAction): the bean's page of reports with the selection that update, remove, clone, viewDeps and open read (chkSel<i>, hidRepId<i>), download of the loaded report's definition, new, the filter (ReportFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ReportAction"); %>
<html><head><title>Reports</title></head><body>
<%= s.top("Reports") %>
<%= s.list("hidRepId=repId", "update", "remove", "clone", "viewDeps", "open", "download") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "txtRegUser", "txtRegDate", "txtShow") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
