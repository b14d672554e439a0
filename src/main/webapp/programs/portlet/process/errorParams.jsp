<%-- The portlet's process could not be started with its parameters (ProcessStartAction initBean). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The process could not be started.</p><p id="messages"><%= esc(messages) %></p></body></html>
