<%-- Environment messages (security.MessagesAction, init: every environment, initAmbMes: the environment's): the page of messages with the selection that update and remove read (chkSel<i>, hidEnvId<i>, hidMsgId<i>), new, initMes (removes the old ones), the filter (MessageFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.MessagesAction"); %>
<html><head><title>Messages</title></head><body>
<%= s.top("Messages") %>
<%= s.list("hidEnvId=envId,hidMsgId=envMsgId", "update", "remove") %>
<%= s.op("new") %>
<%= s.op("initMes") %>
<%= s.op("search", "dteFrom", "dteTo", "txtMsg", "cmbEnvId", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
