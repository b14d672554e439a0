<%-- A profile (security.ProfilesAction new, update): its values and environments, confirm (ProfileBean.getRequestData: txtName, txtDesc, txtEnvs) and the functionalities of an environment (openModal). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ProfilesAction"); Object prf = s.call("getProfVo"); %>
<html><head><title>Profile</title></head><body>
<%= s.top("Profile") %>
<%= table(prf) %>
<h2>Environments</h2><%= rows((Collection<?>) s.call("getProfileEnvs")) %>
<%= s.opFor("confirm", prf, "txtName", "txtDesc", "txtEnvs") %>
<%= s.op("openModal", "envId") %>
<%= s.op("backToList") %>
</body></html>
