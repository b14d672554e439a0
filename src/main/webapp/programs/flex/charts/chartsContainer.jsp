<%-- The history chart of a widget (biExecution.DashboardAction loadWidgetHistory): its size (width, height), the
     result of WidgetBean.setHistoryChartData (error: 0, or -2 when the widget has no goal) and the chart's data
     as the widget's ChartBean builds it. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.bean.administration.ChartBean" %><%
Screen s = new Screen(request, "biExecution.DashboardAction");
s.bean = session.getAttribute("wBean");
ChartBean chart = s.bean instanceof WidgetBean ? ((WidgetBean) s.bean).getChartBean() : null;
%>
<html><head><title>Chart</title></head><body>
<%= s.top("Chart") %>
<p>width: <%= esc(request.getParameter("width")) %>, height: <%= esc(request.getParameter("height")) %>, error: <span id="error"><%= esc(request.getParameter("error")) %></span></p>
<pre id="chart"><%= chart == null ? "" : esc(chart.getXmlChartData()) %></pre>
</body></html>
