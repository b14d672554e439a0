<%-- The portlet's task needs what a portlet does not support (ProcessStartAction confirm answered 2 or 3). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">This task cannot be completed in the portlet.</p><p id="messages"><%= esc(messages) %></p></body></html>
