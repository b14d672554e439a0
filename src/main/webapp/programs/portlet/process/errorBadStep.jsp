<%-- An action of the process portlet that its state does not allow (ProcessStartAction). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">This step is not allowed now.</p><p id="messages"><%= esc(messages) %></p></body></html>
