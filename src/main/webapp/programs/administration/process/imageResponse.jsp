<%-- Process image (administration.ProcessAction): the answer of the map's image (msg, the image's width and height). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProcessAction"); %>
<html><head><title>Process image</title></head><body>
<%= s.top("Process image") %>
<p>msg: <%= esc(request.getAttribute("msg")) %>, width: <%= esc(s.call("getImageWidth")) %>, height: <%= esc(s.call("getImageHeight")) %></p>
</body></html>
