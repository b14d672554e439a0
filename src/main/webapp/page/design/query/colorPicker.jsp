<%-- Query: the page of the forward "colorPicker" of QueryAction: a plain colour input, holding the colour that the action left in the
     request attribute selectedColor (or the parameter color). --%>
<%@ include file="/page/generic/screen.jspf" %><%
Object color = request.getAttribute("selectedColor") != null ? request.getAttribute("selectedColor") : request.getParameter("color");
%><!DOCTYPE html>
<html><head><title>Query - colorPicker</title></head><body>
<h1>Query - colorPicker</h1>
<label>color <input type="color" name="color" value="<%= esc(color) %>" /></label>
</body></html>
