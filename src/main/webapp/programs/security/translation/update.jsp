<%-- The translations of an object (security.TranslationAction translate): its original text and one translation and tooltip per language (language, translation, translationTooltip), confirm. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.TranslationAction"); StringBuilder tr = new StringBuilder(); Collection<?> ts = (Collection<?>) s.call("getTranslations"); if (ts != null) for (Object t : ts) tr.append("<input type=\"hidden\" name=\"language\" value=\"" + esc(prop(t, "langId")) + "\" />").append(esc(prop(t, "langId"))).append(" <input name=\"translation\" value=\"" + esc(prop(t, "transName")) + "\" /> <input name=\"translationTooltip\" value=\"" + esc(prop(t, "transTooltip")) + "\" /><br />"); %>
<html><head><title>Translate</title></head><body>
<%= s.top("Translate") %>
<%= s.form("confirm", "<input type=\"hidden\" name=\"selected\" value=\"" + esc(request.getParameter("selected")) + "\" />" + tr) %>
<%= s.op("find") %>
</body></html>
