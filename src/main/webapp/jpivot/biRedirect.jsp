<%-- BI run on the BI server (administration.BIAction, biExecution.DashboardAction, when BI does not run here):
     the address on that server that the action set (request attribute biUrl), as a link. --%><%@ include file="/programs/administration/design.jspf" %><% Object biUrl = request.getAttribute("biUrl"); %>
<html><head><title>BI</title></head><body>
<h1>BI</h1>
<p><a id="biUrl" href="<%= esc(biUrl) %>"><%= esc(biUrl) %></a></p>
</body></html>
