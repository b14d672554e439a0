<%-- The signature of a document with the user's secret phrase (DocumentAction secretPhrase, then signDoc: docId, usrPhrase). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "DocumentAction"); %>
<html><head><title>Sign document</title></head><body>
<%= s.top("Sign document") %>
<%= s.op("signDoc", "docId", "usrPhrase") %>
</body></html>
