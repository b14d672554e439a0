<%-- The portlet's query (qryName) does not exist in the environment (QueryAction). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The query does not exist.</p><p id="messages"><%= esc(messages) %></p></body></html>
