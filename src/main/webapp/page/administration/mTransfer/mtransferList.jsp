<%-- MTransfer: the page of the forward "mtransferList" of MTransferAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.MTransferAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>MTransfer - mtransferList</title></head><body>
<h1>MTransfer - mtransferList</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "deleteRemoteApplication", true, vo, "id") %>
<%= form(url, ids, "savePublishChannel", true, vo, "puerto", "transferChannel", "id", "maxParameters") %>
<%= form(url, ids, "saveRemoteApp", true, vo, "id", "ip", "port", "isApia", "context") %>
<%= form(url, ids, "saveTransferChannel", true, vo, "id", "name", "executable", "isSyncr") %>
</body></html>
