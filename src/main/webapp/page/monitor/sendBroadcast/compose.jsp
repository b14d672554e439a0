<%-- Send Broadcast: the page of the forward "compose" of SendBroadcastAction (SendBroadcastAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.SendBroadcastAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Send Broadcast - compose</title></head><body>
<h1>Send Broadcast - compose</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "send", true, vo, "usrLogin", "poolName", "msg", "blockMsg", "sendAllUsers", "sendAllPools") %>
<%= form(url, ids, "toggleFav", true, vo, "favFncId") %>
</body></html>
