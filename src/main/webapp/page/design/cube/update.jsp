<%-- Cube: the page of the forward "update" of CubeAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.CubeAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Cube - update</title></head><body>
<h1>Cube - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "cbeName", "cbeTitle", "cbeDesc", "selConn", "radFactTable1", "selFactTable", "txtFactTableView", "txtViewAlias", "xmlDims", "selColumn", "radFactTable2", "name", "dispName", "selTypeMeasure", "selAgregator", "format", "formula", "visible", "selPerPoolPermRW", "hidPerPoolId", "prfNavId") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "sqlTest", true, vo, "sql", "onConfirm", "afterAction", "selConn", "alias") %>
</body></html>
