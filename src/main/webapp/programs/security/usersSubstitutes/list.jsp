<%-- User substitutes (security.UserSubstituteAction initQuery): the page of substitutions with the selection that view, removeSup and history read (chkSel<i>, hidUserId<i>, hidDteFrom<i>, hidDteTo<i>), new, the filter (UserSubstituteFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserSubstituteAction"); %>
<html><head><title>User substitutes</title></head><body>
<%= s.top("User substitutes") %>
<%= s.list("hidUserId=usrLogin,hidDteFrom=startDate,hidDteTo=endDate", "view", "removeSup", "history") %>
<%= s.op("new") %>
<%= s.op("search", "txtLogin", "txtDteFrom", "txtDteTo", "txtStatus", "txtRegUser", "txtRegDate", "hierarchy") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
