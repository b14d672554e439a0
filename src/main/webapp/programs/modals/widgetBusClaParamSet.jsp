<%-- The parameters of the widget's business class (biDesigner.WidgetAction addBusClaParam): the class (busClaId),
     the parameter type left out (notParType) and the values set so far (busClaParValues); the values saved on
     the widget (saveBusClaPar busClaParValues). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); %>
<html><head><title>Business class parameters</title></head><body>
<%= s.top("Business class parameters") %>
<table border="1"><% for (String p : new String[] { "busClaId", "notParType", "busClaParValues" }) { %><tr><th><%= p %></th><td id="<%= p %>"><%= esc(request.getParameter(p)) %></td></tr><% } %></table>
<%= s.form("saveBusClaPar", "<label>busClaParValues <input name=\"busClaParValues\" value=\"" + esc("null".equals(request.getParameter("busClaParValues")) ? "" : request.getParameter("busClaParValues")) + "\" /></label> ") %>
</body></html>
