<%-- The user may not start the portlet's process (ProcessStartAction). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The process cannot be started by this user.</p><p id="messages"><%= esc(messages) %></p></body></html>
