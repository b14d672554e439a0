<%-- The chart's properties (confChartProps) saved (query.AdministrationAction): the bean's messages and the chart. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction"); %>
<html><head><title>Chart</title></head><body>
<%= s.top("Chart saved") %>
<%= table(s.call("getQryChartVo")) %>
</body></html>
