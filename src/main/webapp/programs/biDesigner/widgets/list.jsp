<%-- Widgets (biDesigner.WidgetAction): the bean's page of widgets with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidWidId<i>), new, the filter (WidgetFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); %>
<html><head><title>Widgets</title></head><body>
<%= s.top("Widgets") %>
<%= s.list("hidWidId=widId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "cmbWidType", "cmbSrcType", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
