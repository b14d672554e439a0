<%-- The history of the selected substitution (security.UserSubstituteAction history). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserSubstituteAction"); %>
<html><head><title>Substitution history</title></head><body>
<%= s.top("Substitution history") %>
<%= rows((Collection<?>) s.call("getUserHistory")) %>
<%= s.op("backToList") %>
</body></html>
