<%-- The user's digital certificate (security.DigitalCertificatesAction init, ask): whether one is active, and ask for one or revoke it (txtCertPhrase). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.DigitalCertificatesAction"); %>
<html><head><title>Digital certificates</title></head><body>
<%= s.top("Digital certificates") %>
<%= s.op("ask", "txtCertPhrase") %>
</body></html>
