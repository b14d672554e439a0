<%-- The filter values of the widget's query (biDesigner.WidgetAction addQueryFilters): the query (qryId), the
     filters set so far (filterParams) and whether the widget is new (isNew); the values saved on the widget
     (saveFilterVals filterValues). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); %>
<html><head><title>Query filters</title></head><body>
<%= s.top("Query filters") %>
<table border="1"><% for (String p : new String[] { "qryId", "filterParams", "isNew" }) { %><tr><th><%= p %></th><td id="<%= p %>"><%= esc(request.getParameter(p)) %></td></tr><% } %></table>
<%= s.form("saveFilterVals", "<label>filterValues <input name=\"filterValues\" value=\"" + esc("null".equals(request.getParameter("filterParams")) ? "" : request.getParameter("filterParams")) + "\" /></label> ") %>
</body></html>
