<%-- Shell Commands: the page of the forward "shell" of ShellCommandsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ShellCommandsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Shell Commands - shell</title></head><body>
<h1>Shell Commands - shell</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "command", true, vo, "id") %>
<%= form(url, ids, "checkSyntaxCommand", true, vo, "command") %>
<%= form(url, ids, "executeCommand", true, vo, "command") %>
<%= form(url, ids, "jsFunctionsList", true, vo) %>
<%= form(url, ids, "loadJsFunctions", true, vo) %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
</body></html>
