<%-- The user's language (security.LanguageAction changeLang, confirmLang): the languages and the one to change to (selLangId). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.LanguageAction"); %>
<html><head><title>Change language</title></head><body>
<%= s.top("Change language") %>
<%= rows(s.bean instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) s.bean).getList() : null) %>
<%= s.op("confirmLang", "selLangId") %>
</body></html>
