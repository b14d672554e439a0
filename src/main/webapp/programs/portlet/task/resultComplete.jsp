<%-- The portlet's task was confirmed (ProcessStartAction confirm). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The task is complete.</p><p id="messages"><%= esc(messages) %></p></body></html>
