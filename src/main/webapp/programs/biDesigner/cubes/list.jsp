<%-- Cubes (biDesigner.CubeAction): the bean's page of cubes with the selection that update, remove, removeFromDesigner, clone and viewDeps read (chkSel<i>, hidCbeId<i>), new, the filter (CubeFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.CubeAction"); %>
<html><head><title>Cubes</title></head><body>
<%= s.top("Cubes") %>
<%= s.list("hidCbeId=cubeId", "update", "remove", "removeFromDesigner", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
