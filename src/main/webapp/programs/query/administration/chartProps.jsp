<%-- A chart's properties (query.AdministrationAction openChartProps): each property (prpType<i>,
     prpValue<i>) and the chart's prpId, confirmed with confChartProps. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction");
StringBuilder props = new StringBuilder("<table border=\"1\">");
int i = 0;
Collection<?> list = (Collection<?>) s.call("getChartProperties");
if (list != null) for (Object p : list) {
	props.append("<tr><td>").append(table(p)).append("</td><td><input name=\"prpType").append(i).append("\" value=\"").append(esc(value(p, "prpType"))).append("\" /> <input name=\"prpValue").append(i).append("\" value=\"").append(esc(value(p, "prpValue"))).append("\" /></td></tr>");
	i++;
}
props.append("</table>"); %>
<html><head><title>Chart</title></head><body>
<%= s.top("Chart properties") %>
<%= s.op("confChartProps", "prpId").replace("<input type=\"submit\"", props + "<input type=\"submit\"") %>
</body></html>
