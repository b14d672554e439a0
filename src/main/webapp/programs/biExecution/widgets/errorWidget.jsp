<%-- Widget error (biExecution.DashboardAction): why the widget cannot run (error: WidgetBean.checkBIForCube's code) and the bean's messages. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); %>
<html><head><title>Widget error</title></head><body>
<%= s.top("Widget error") %>
<p id="error"><%= esc(request.getParameter("error")) %></p>
</body></html>
