<%-- Messages: the page of the forward "update" of MessagesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.MessagesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Messages - update</title></head><body>
<h1>Messages - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "environmentId", "envMsgText", "envDteFrom", "envDteTo", "poolsSelected") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "initializeMessages", true, vo) %>
<%= form(url, ids, "loadPools", true, vo) %>
</body></html>
