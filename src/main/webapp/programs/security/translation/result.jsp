<%-- The translations stored (security.TranslationAction confirm): the messages, and back to the search. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.TranslationAction"); %>
<html><head><title>Translations stored</title></head><body>
<%= s.top("Translations stored") %>
<%= s.op("find") %>
</body></html>
