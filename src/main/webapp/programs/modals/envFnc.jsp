<%-- The functionalities of an environment for the profile (security.ProfilesAction openModal): the functionality ids to add (txtFuncts) in envId (addFnc). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ProfilesAction"); %>
<html><head><title>Environment functionalities</title></head><body>
<%= s.top("Environment functionalities") %>
<%= s.op("addFnc", "txtFuncts", "envId") %>
</body></html>
