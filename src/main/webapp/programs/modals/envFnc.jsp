<%-- The functionalities of an environment for the profile (security.ProfilesAction openModal): the tree of envId's functionalities (all: the global ones) as ProfileBean builds it, the functionality ids to add (txtFuncts) in envId (addFnc). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ProfilesAction"); %>
<html><head><title>Environment functionalities</title></head><body>
<%= s.top("Environment functionalities") %>
<% com.talvalor.bean.security.ProfileBean prfBean = (com.talvalor.bean.security.ProfileBean) s.bean; String envId = request.getParameter("envId") == null ? "all" : request.getParameter("envId"); %>
<pre id="tree"><%= esc(prfBean.getProfileFunctionalitiesXML(prfBean.getProfVo() == null ? null : prfBean.getProfVo().getPrfId(), request, envId)) %></pre>
<%= s.op("addFnc", "txtFuncts", "envId") %>
</body></html>
