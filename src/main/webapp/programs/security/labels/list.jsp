<%-- Label sets (security.LabelsAction): the page of label sets with the selection that update, remove and viewDeps read (chkSel<i>, hidLblSetId<i>), new, the filter (LabelFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.LabelsAction"); %>
<html><head><title>Label sets</title></head><body>
<%= s.top("Label sets") %>
<%= s.list("hidLblSetId=lblSetId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
