<%-- A query's chart (query.AdministrationAction saveColForChart): the chart (loadChart: selHidChtId,
     selHidChtIdDb), its design (openChartDesign) and properties (openChartProps). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction"); %>
<html><head><title>Chart</title></head><body>
<%= s.top("Chart") %>
<%= table(s.call("getQryChartVo")) %>
<%= s.op("openChartDesign") %>
<%= s.op("openChartProps", "selHidChtId", "selHidChtIdDb") %>
<%= s.op("backToList") %>
</body></html>
