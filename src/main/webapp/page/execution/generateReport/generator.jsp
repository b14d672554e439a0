<%-- Generate Report: the page of the forward "generator" of GenerateReportAction (GenerateReportAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.execution.GenerateReportAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Generate Report - generator</title></head><body>
<h1>Generate Report - generator</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "downloadReport", false, vo) %>
<%= form(url, ids, "generateReport", true, vo, "radRepExp", "txtParams") %>
<%= form(url, ids, "init", false, vo, "repId") %>
<%= form(url, ids, "loadParameters", true, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
