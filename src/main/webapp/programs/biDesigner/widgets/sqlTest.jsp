<%-- SQL test (biDesigner.WidgetAction): the answer of the widget's SQL test (result, the rows or the error; after: the step that follows). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); %>
<html><head><title>SQL test</title></head><body>
<%= s.top("SQL test") %>
<pre><%= esc(request.getParameter("result")) %></pre>
<p>after: <%= esc(request.getParameter("after")) %></p>
<%= s.op("backFirst") %>
</body></html>
