<%-- Upload class (administration.BusinessClassesAction): the class or jar file of the business class (confirmUpload, multipart, fileName). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BusinessClassesAction"); %>
<html><head><title>Upload class</title></head><body>
<%= s.top("Upload class") %>
<%= s.op("confirmUpload", "file:fileName") %>
</body></html>
