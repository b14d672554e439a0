<%-- A language (security.LanguageAction new, update): its values and confirm (LanguageBean.readLanguageForm). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.LanguageAction"); Object lang = s.call("getLanguageVo"); %>
<html><head><title>Language</title></head><body>
<%= s.top("Language") %>
<%= table(lang) %>
<%= s.opFor("confirm", lang, "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
