<%-- The portlet's process (proName) does not exist in the environment (ProcessStartAction). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The process does not exist.</p><p id="messages"><%= esc(messages) %></p></body></html>
