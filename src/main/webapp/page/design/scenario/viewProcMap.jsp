<%-- Scenario: the page of the forward "viewProcMap" of ScenarioAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ page import="biz.lanrevik.apia.web.bean.design.ScenarioBean" %><%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ScenarioAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Scenario - viewProcMap</title></head><body>
<h1>Scenario - viewProcMap</h1>
<%= table(bean) %><%= table(vo) %>
<h2>simulatorXml</h2><pre><%= esc(bean instanceof ScenarioBean ? ((ScenarioBean) bean).getSimulatorXml() : null) %></pre>
<h2>processXml</h2><pre><%= esc(bean instanceof ScenarioBean ? ((ScenarioBean) bean).getProcessXml() : null) %></pre>
<h2>compTypesXml</h2><pre><%= esc(bean instanceof ScenarioBean ? ((ScenarioBean) bean).getCompTypesXml() : null) %></pre>
<%= form(url, ids, "verifieXML", true, vo, "txtSimulation") %>
<%= form(url, ids, "updateSimulatorXml", true, vo, "xmlSimulator") %>
<%= form(url, ids, "startViewProcessMap", true, vo, "proId") %>
<%= form(url, ids, "goToConf", false, vo) %>
</body></html>
