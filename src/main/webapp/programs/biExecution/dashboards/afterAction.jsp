<%-- Comments (biExecution.DashboardAction): the widget's comments after a save or a removal (result: WidgetBean.getGridOfComments). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); %>
<html><head><title>Comments</title></head><body>
<%= s.top("Comments") %>
<pre><%= esc(request.getParameter("result")) %></pre>
</body></html>
