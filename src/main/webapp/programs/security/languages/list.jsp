<%-- Languages (security.LanguageAction): the page of languages with the selection that update, remove and viewDeps read (chkSel<i>, hidLangId<i>), new, the filter (LanguageFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.LanguageAction"); %>
<html><head><title>Languages</title></head><body>
<%= s.top("Languages") %>
<%= s.list("hidLangId=langId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
