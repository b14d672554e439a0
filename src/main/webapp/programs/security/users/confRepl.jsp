<%-- A user of that login was deleted (security.UserAction confirm or confClone answered 2): reactivate it (reactivateClone after a clone, clone=clone), or back to the list. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); %>
<html><head><title>Reactivate user</title></head><body>
<%= s.top("Reactivate user") %>
<%= "clone".equals(request.getParameter("clone")) ? s.op("reactivateClone") : s.op("reactivate") %>
<%= s.op("backToList") %>
</body></html>
