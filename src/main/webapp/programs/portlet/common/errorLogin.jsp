<%-- The portlet's login (user, pass, langId, logFromFile) was refused. --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The login was refused.</p><p id="messages"><%= esc(messages) %></p></body></html>
