<%-- Query: the page of the forward "chartDesign" of QueryAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.QueryAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Query - chartDesign</title></head><body>
<h1>Query - chartDesign</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "initChart", true, vo) %>
<%= form(url, ids, "getChartData", true, vo) %>
<%= form(url, ids, "openChartProps", true, vo, "chartId", "chtInDb") %>
<%= form(url, ids, "confChartProps", true, vo, "prpId", "prpType", "prpValue") %>
<%= form(url, ids, "confChartDesign", true, vo, "chtTitle", "chtType", "chtSubType", "chtTitleX", "chtTitleY", "chtColX", "chtColors", "chtSerColName", "chtSerColId", "chtSerAttId", "chtSerBusClaParId", "chtSerColor", "chtSerShow", "viewGrid", "viewLegend", "viewValues", "viewYLabels", "viewXLabels") %>
<%= form(url, ids, "getColorSchemas", true, vo) %>
<%= form(url, ids, "getColsUsedInChart", true, vo, "cols") %>
<%= form(url, ids, "colorPicker", false, vo) %>
<%= form(url, ids, "getGraphs", true, vo) %>
<%= form(url, ids, "deleteGraph", true, vo, "chartId") %>
<%= form(url, ids, "list", true, vo) %>
</body></html>
