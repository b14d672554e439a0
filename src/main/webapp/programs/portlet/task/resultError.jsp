<%-- The portlet's task answered with an error or messages (ProcessStartAction): the messages, and the task again. --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="messages"><%= esc(messages) %></p>
<%= form(ctx + "/ProcessStartAction.portlet", time, "onlyShowTask") %>
</body></html>
