<%-- Log Analyzer: the page of the forward "init" of LogAnalyzerAction (LogAnalyzerAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.control.LogAnalyzerAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Log Analyzer - init</title></head><body>
<h1>Log Analyzer - init</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "analyze", true, vo, "anaTimeFromat", "anaDateFrom", "anaDateTo", "time") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
</body></html>
