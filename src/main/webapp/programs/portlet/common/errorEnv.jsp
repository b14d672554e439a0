<%-- The portlet's environment (envName) is not one of the environments. --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The environment does not exist.</p><p id="messages"><%= esc(messages) %></p></body></html>
