<%-- Process confirmed (administration.BPMNAction): the result that the bean left (its messages, the result's values) and the way on. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BPMNAction"); %>
<html><head><title>Process confirmed</title></head><body>
<%= s.top("Process confirmed") %>
<%= table(s.call("getResultVo")) %>
<p>errorViews: <%= esc(s.call("getErrorViews")) %></p>
<%= s.op("backToListWOk") %>
<%= s.op("backToPro") %>
<%= s.op("update") %>
</body></html>
