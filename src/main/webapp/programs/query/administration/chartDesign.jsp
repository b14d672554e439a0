<%-- A chart's design (query.AdministrationAction openChartDesign): title, type, axes and series that
     saveChartDesign reads, confirmed with confChartDesign. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction");
Object chart = s.call("getQryChartVo"); %>
<html><head><title>Chart</title></head><body>
<%= s.top("Chart design") %>
<%= table(chart) %>
<%= rows((Collection<?>) s.call("getActualQueryColumns")) %>
<%= s.opFor("confChartDesign", chart, "chtTitle", "chtType", "chtSubType", "chtTitleX", "chtTitleY", "chtColX", "chtSerColName", "chtSerColId", "chtSerAttId", "chtSerBusClaParId", "chtSerColor", "chtSerShow") %>
</body></html>
