<%-- BPMN Process: the page of the forward "debug" of BPMNProcessAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BPMNProcessAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>BPMN Process - debug</title></head><body>
<h1>BPMN Process - debug</h1>
<%= table(bean) %><%= table(vo) %>
<h2>debuggerXml</h2><pre><%= esc(bean instanceof BPMNProcessBean ? ((BPMNProcessBean) bean).getDebuggerXml() : null) %></pre>
<%= form(url, ids, "debuggerXml", false, vo) %>
<%= form(url, ids, "debuggerExecute", false, vo) %>
<%= form(url, ids, "list", true, vo) %>
</body></html>
