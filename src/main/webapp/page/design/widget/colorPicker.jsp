<%-- Widget: the page of the forward "colorPicker" of WidgetAction: a plain colour input, holding the colour that the action left in the
     request attribute selectedColor (or the parameter color). --%>
<%@ include file="/page/generic/screen.jspf" %><%
Object color = request.getAttribute("selectedColor") != null ? request.getAttribute("selectedColor") : request.getParameter("color");
%><!DOCTYPE html>
<html><head><title>Widget - colorPicker</title></head><body>
<h1>Widget - colorPicker</h1>
<label>color <input type="color" name="color" value="<%= esc(color) %>" /></label>
</body></html>
